/*
 * Opens the excitation power dialog for the configurator's current channel, then refreshes the
 * configurator's excitation label from that channel's warm-up and sub warm-up values.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HwsExcitationPowerListener
        implements ActionListener {
    private HWSConfiguratorDialog dialog;

    HwsExcitationPowerListener(HWSConfiguratorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        HWSConfiguratorDialog.ExcitationPowerDialog put = new HWSConfiguratorDialog.ExcitationPowerDialog(this.dialog, this.dialog.frame, this.dialog.dialogSelf, true, this.dialog.channel);
        // Components are built before the window is shown.
        put.initComponents();
        put.showWindow();
        this.dialog.setCurrentExcitationPowerLabel(this.dialog.channel.getWarmUp(), this.dialog.channel.getSubWarmUp());
    }
}
