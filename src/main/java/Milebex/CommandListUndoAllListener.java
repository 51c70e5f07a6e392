/*
 * Routes each action to the frame's moreOptionPressedUndo handler and passes the event through
 * unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandListUndoAllListener
  implements ActionListener
{
  CommandListUndoAllListener(MilebexFrame adaptee)
  {
    this.frame = adaptee;
  }

  private MilebexFrame frame;

  public final void actionPerformed(ActionEvent e)
  {
    this.frame.moreOptionPressedUndo(e);
  }
}
