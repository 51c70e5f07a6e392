package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for MilebexFrame's Dev Tools -> Lab calibration menu item
 */

final class FrameLabCalibrationListener implements ActionListener {

    /**
     * Frame whose lab calibration menu handler receives every action; set once by the constructor.
     */
    private MilebexFrame af;

    FrameLabCalibrationListener(MilebexFrame mainFrame) {
        af = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        af.jMenuDevToolsLabCalibrationActionPerformed(evt);
    }
}
