/*
 * Copies the frame's raw checkbox state into the static raw-measurement flag, which every frame
 * shares, and then clears this frame's logger reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RawMeasurementModeListener
        implements ActionListener {
    private MilebexFrame frame;

    RawMeasurementModeListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE = this.frame.showAllAdRawCheck.isSelected();
        this.frame.m_OLogger = null;
    }
}
