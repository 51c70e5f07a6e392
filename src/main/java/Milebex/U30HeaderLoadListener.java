/*
 * Hands the debug menu's U30 header load action and its event to the frame's
 * jMenuDebugLoadU30HeaderActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class U30HeaderLoadListener
  implements ActionListener
{
  private MilebexFrame frame;

  U30HeaderLoadListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuDebugLoadU30HeaderActionPerformed(event);
  }
}
