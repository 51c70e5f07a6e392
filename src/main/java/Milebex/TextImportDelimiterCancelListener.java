/*
 * Forwards Cancel action events to the text import delimiter dialog's cancelAction method; the
 * event itself is not passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportDelimiterCancelListener implements ActionListener
{
  
  private TextImportDelimiterDialog dialog;
  
  TextImportDelimiterCancelListener(TextImportDelimiterDialog dialog)
  {
     this.dialog = dialog;
  }
  

  public final void actionPerformed(ActionEvent e)
  { dialog.cancelAction();
  }
  
}
