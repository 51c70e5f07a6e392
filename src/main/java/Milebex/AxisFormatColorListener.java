/*
 * Action listener that makes the owning axis format dialog show its color chooser whenever the
 * component it is registered on fires an action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AxisFormatColorListener implements ActionListener
{
    private AxisFormatDialog owner;

    AxisFormatColorListener(AxisFormatDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Launch the color chooser
        owner.showColorChooser();
    }
}
