package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This will call the popup menu on the plot the More option button is being used, but the
 * Undo item was pressed.
 */
final class MoreOptionUndoListener implements ActionListener
{
  private MilebexFrame frame; // Enclosing-this reference
  
  MoreOptionUndoListener(MilebexFrame frame)
  {
    this.frame = frame;
  }
  
  /**
   * Passes the Undo item from the More option menu on to the frame.
   */
  public final void actionPerformed(ActionEvent e)
  {
    frame.moreOptionPressedUndo(e);
  }
} // end of MoreOptionUndoListener
