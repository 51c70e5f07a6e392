/*
 * Passes the developer-tools TCP menu action and its event to the frame's
 * jMenuDevToolsEnableTCPActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsEnableTcpListener
  implements ActionListener
{
  private MilebexFrame frame;

  DevToolsEnableTcpListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuDevToolsEnableTCPActionPerformed(event);
  }
}
