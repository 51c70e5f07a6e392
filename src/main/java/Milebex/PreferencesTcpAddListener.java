/*
 * Action listener that adds a TCP address panel, built with an empty address string and 1001, to
 * tcpAddressPanels and then calls layoutTCPAddress. It does nothing while the dialog's blocked
 * flag is set.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesTcpAddListener implements ActionListener
{
    private PreferencesDialog owner;

    PreferencesTcpAddListener(PreferencesDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Exit if we are blocking events
        if (owner.blocked) return;

        // Add a new address panel
        PreferencesDialog.TCPAddressPanel panel =
            owner.new TCPAddressPanel("", 1001);
        owner.tcpAddressPanels.add(panel);
        owner.layoutTCPAddress();
    }
}
