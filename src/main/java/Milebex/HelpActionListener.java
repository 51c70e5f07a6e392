/*
 * Opens web help for the export dialog, using the help page and identifier the dialog reports when
 * the button is clicked.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener
  implements ActionListener
{
  HelpActionListener(OExportDialog2 adaptee)
  {
    this.dialog = adaptee;
  }

  private OExportDialog2 dialog;

  public final void actionPerformed(ActionEvent e)
  {
    MilebexFrame.showWebHelp(this.dialog.getHelpWebPage(), this.dialog.getCshIdentifier());
  }
}
