/*
 * Action listener that makes the preferences dialog run updateComponents each time the registered
 * launch mode control fires an action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesLaunchModeUpdateListener implements ActionListener
{
    private PreferencesDialog owner;

    PreferencesLaunchModeUpdateListener(PreferencesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.updateComponents();
    }
}
