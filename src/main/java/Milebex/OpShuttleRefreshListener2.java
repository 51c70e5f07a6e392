package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For the [Refresh] button
 */
final class OpShuttleRefreshListener2 implements ActionListener 
{
  private OpShuttleConfigDialog dialog; // Enclosing-this reference
  
  OpShuttleRefreshListener2(OpShuttleConfigDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * The Refresh button rebuilds the dialog's tree.
   */
  public final void actionPerformed(ActionEvent e) 
  {
    dialog.RefreshTree();
  }
} // end of OpShuttleRefreshListener2
