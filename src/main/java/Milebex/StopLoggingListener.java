/*
 * Hands the stop-logging menu action and its event to the frame's
 * jMenuLoggerStopLoggingActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopLoggingListener
  implements ActionListener
{
  private MilebexFrame frame;

  StopLoggingListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuLoggerStopLoggingActionPerformed(event);
  }
}
