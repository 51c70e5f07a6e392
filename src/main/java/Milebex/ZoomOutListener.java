/*
 * Forwards the zoom-out button action and its event to the frame's jButtonZoomOutActionPerformed
 * handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutListener
  implements ActionListener
{
  private MilebexFrame frame;

  ZoomOutListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jButtonZoomOutActionPerformed(event);
  }
}
