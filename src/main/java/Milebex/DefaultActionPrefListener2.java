package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the frame's default-action preference to the fixed code 11.
 */
final class DefaultActionPrefListener2
  implements ActionListener
{
  private MilebexFrame frame;

  DefaultActionPrefListener2(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.updateDefaultActionPref(11);
  }
}
