/*
 * Forwards the U30 alarms action and its event to the frame's configureU30Alarms method.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class U30AlarmsListener
  implements ActionListener
{
  private MilebexFrame frame;

  U30AlarmsListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.configureU30Alarms(event);
  }
}
