/*
 * Copies the ASCII status checkbox state into the static MilebexFrame.ENABLE_ASCII_MODE flag, then
 * sets the frame's m_OLogger reference to null.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AsciiModeListener
  implements ActionListener
{
  private MilebexFrame frame;

  AsciiModeListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    MilebexFrame.ENABLE_ASCII_MODE = this.frame.showAsciiOnStatusCheck.isSelected();
    this.frame.m_OLogger = null;
  }
}
