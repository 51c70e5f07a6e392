/*
 * Action listener that calls the preferences dialog's deviceRadioButtonStateChanged each time the
 * registered radio button fires an action, and ignores the event itself.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesSerialRadioListener implements ActionListener
{
    private PreferencesDialog owner;

    PreferencesSerialRadioListener(PreferencesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.deviceRadioButtonStateChanged();
    }
}
