/*
 * Forwards the print preview dialog's help button action and its event to the dialog's own
 * jButtonHelpActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintPreviewHelpListener
  implements ActionListener
{
  private PrintPreviewDialog printPreviewDialog;

  PrintPreviewHelpListener(PrintPreviewDialog printPreviewDialog)
  {
    this.printPreviewDialog = printPreviewDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.printPreviewDialog.jButtonHelpActionPerformed(event);
  }
}
