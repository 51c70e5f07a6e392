/*
 * Hands the enable-logging menu action and its event to the frame's
 * jMenuHelpEnableLoggingActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableLoggingListener
  implements ActionListener
{
  private MilebexFrame frame;

  EnableLoggingListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuHelpEnableLoggingActionPerformed(event);
  }
}
