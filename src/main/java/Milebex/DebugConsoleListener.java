/*
 * Opens the debug console path by forwarding the action event to jMenuDebugConsoleActionPerformed
 * on the frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugConsoleListener
  implements ActionListener
{
  private MilebexFrame frame;

  DebugConsoleListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuDebugConsoleActionPerformed(event);
  }
}
