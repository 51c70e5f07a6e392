/*
 * Starts the open-query action by calling jMenuFileOpenQueryActionPerformed with the event and
 * null as the second argument.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileOpenQueryListener
  implements ActionListener
{
  private MilebexFrame frame;

  FileOpenQueryListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFileOpenQueryActionPerformed(event, null);
  }
}
