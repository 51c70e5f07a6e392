/*
 * Action listener that copies the raw-pressure check box state into the static ENABLE_RAW_PRESSURE
 * flag, then clears the frame's m_OLogger reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameRawPressureListener implements ActionListener {
   private MilebexFrame frame;

   MilebexFrameRawPressureListener(MilebexFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent e) {
      MilebexFrame.ENABLE_RAW_PRESSURE = this.frame.showRawAbsPressureCheck.isSelected();
      this.frame.m_OLogger = null;
   }
}
