/*
 * Forwards OK button clicks to SetLabelDialog's jButtonOKActionPerformed, which takes no
 * arguments, so the event is dropped.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetLabelOKListener implements ActionListener
{
  private LaunchDialogHWS.SetLabelDialog dialog;


  SetLabelOKListener(LaunchDialogHWS.SetLabelDialog dialog)
  {
    this.dialog = dialog;
  }


  public final void actionPerformed(ActionEvent event)
  {
    dialog.jButtonOKActionPerformed();
  }


}
