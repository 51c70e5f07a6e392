/*
 * Forwards the open-file menu action and its event to the frame's jMenuFileOpenActionPerformed
 * handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileOpenListener
  implements ActionListener
{
  private MilebexFrame frame;

  FileOpenListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileOpenActionPerformed(event);
  }
}
