package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Focuses the "Plot" button of the OPlotDialog whenever the dialog regains focus.
 */ 
final class OPlotFocusListener extends WindowAdapter
{
  private OPlotDialog dialog;
  
  OPlotFocusListener(OPlotDialog dialog)
  {
    this.dialog = dialog;
  }
 /**
  * Gives the Plot button the focus each time the window regains focus.
  */
 public final void windowGainedFocus(WindowEvent evt)
 {
   dialog.jButtonOK.requestFocusInWindow();
 } // end of windowGainedFocus
}
