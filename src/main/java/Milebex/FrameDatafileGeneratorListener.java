/*
 * Passes each action from the Datafile Generator menu item, with the same event, to MilebexFrame's
 * jMenuDevToolsDatafileGeneratorActionPerformed. It holds no state but the frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Dev Tools -> Datafile Generator item
 */

final class FrameDatafileGeneratorListener implements ActionListener {

    private MilebexFrame af;

    FrameDatafileGeneratorListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        af.jMenuDevToolsDatafileGeneratorActionPerformed(evt);
    }
}
