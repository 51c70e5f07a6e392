/*
 * Routes each action to the frame's undo menu handler and passes the event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndoMenuItemListener
  implements ActionListener
{
  UndoMenuItemListener(MilebexFrame adaptee)
  {
    this.frame = adaptee;
  }

  private MilebexFrame frame;

  public final void actionPerformed(ActionEvent e)
  {
    this.frame.jMenuItemUndoActionPerformed(e);
  }
}
