package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the preferences dialog's components on any bound action.
 */
final class PreferencesUpdateListener2 implements ActionListener
{
    private PreferencesDialog owner;

    PreferencesUpdateListener2(PreferencesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.updateComponents();
    }
}
