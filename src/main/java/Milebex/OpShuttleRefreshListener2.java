package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keep-alive timer of the shuttle dialog
 */
final class OpShuttleRefreshListener2 implements ActionListener 
{
  private OpShuttleConfigDialog dialog; // Enclosing-this reference
  
  OpShuttleRefreshListener2(OpShuttleConfigDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Each tick keeps the shuttle session alive.
   */
  public final void actionPerformed(ActionEvent e) 
  {
    OpShuttleConfigDialog.keepAliveTick(dialog);
  }
} // end of OpShuttleRefreshListener2
