/*
 * Property change listener that passes only changes to the "value" property on to the launch
 * dialog's jSpinnerSubSecondValueChanged and ignores every other property the source reports.
 */
package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LaunchSubSecondListener implements PropertyChangeListener
{
    private LaunchDialog owner;

    LaunchSubSecondListener(LaunchDialog owner)
    {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent e)
    {
        // Did we receive a new value?
        if (e.getPropertyName().equals("value"))
            owner.jSpinnerSubSecondValueChanged(e);
    }
}
