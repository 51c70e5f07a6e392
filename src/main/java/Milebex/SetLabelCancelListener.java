/*
 * Forwards Cancel button action events to LaunchDialogHWS's nested SetLabelDialog, passing the
 * event through to its cancel handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetLabelCancelListener implements ActionListener
{
  private LaunchDialogHWS.SetLabelDialog dialog;


  SetLabelCancelListener(LaunchDialogHWS.SetLabelDialog dialog)
  {
    this.dialog = dialog;
  }


  public final void actionPerformed(ActionEvent event)
  {
    dialog.jButtonCancelActionPerformed(event);
  }


}
