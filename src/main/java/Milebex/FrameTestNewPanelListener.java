/*
 * Relays each Test New Panel menu action with its event to MilebexFrame's
 * jMenuDevToolsTestNewPanelActionPerformed. Only the frame is stored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// an ActionListener for menu "Dev Tools/Test New Panel"

final class FrameTestNewPanelListener implements ActionListener {

    private MilebexFrame af;

    FrameTestNewPanelListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        af.jMenuDevToolsTestNewPanelActionPerformed(evt);
    }
}
