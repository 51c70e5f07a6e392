/*
 * Each time it fires, stores default action preference value 11 through the frame's
 * updateDefaultActionPref.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionReadoutListener
  implements ActionListener
{
  private MilebexFrame frame;

  DefaultActionReadoutListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.updateDefaultActionPref(11);
  }
}
