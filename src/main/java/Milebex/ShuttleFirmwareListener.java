/*
 * Forwards the shuttle firmware help menu action and its event to the frame's
 * jMenuHelpShuttleFirmwareActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShuttleFirmwareListener
  implements ActionListener
{
  private MilebexFrame frame;

  ShuttleFirmwareListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuHelpShuttleFirmwareActionPerformed(event);
  }
}
