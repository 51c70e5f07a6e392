/*
 * Forwards the close-all menu action to the frame's jMenuFileCloseAllActionPerformed handler along
 * with the triggering event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAllListener
  implements ActionListener
{
  private MilebexFrame frame;

  CloseAllListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileCloseAllActionPerformed(event);
  }
}
