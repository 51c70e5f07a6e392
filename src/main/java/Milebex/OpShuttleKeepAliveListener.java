package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For the keep-alive timer
 */
final class OpShuttleKeepAliveListener implements ActionListener 
{
  private OpShuttleConfigDialog dialog; // Enclosing-this reference
  
  OpShuttleKeepAliveListener(OpShuttleConfigDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Each tick keeps the shuttle awake.
   */
  public final void actionPerformed(ActionEvent e) 
  {
    // The timer event itself is ignored; only the dialog is passed on each tick.
    OpShuttleConfigDialog.keepAliveTick(dialog);
  }
} // end of OpShuttleKeepAliveListener
