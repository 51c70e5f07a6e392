package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportHelpListener implements ActionListener {
  private OExportDialog dialog;
  
  ExportHelpListener(OExportDialog dialog)
  {
    this.dialog = dialog;
  }
  /**
   * Opens web help at the export dialog's topic, through the owning frame.
   */
  public final void actionPerformed(ActionEvent evt) {  
    // launch help for the export dialog's Help Topic
    dialog.frame.showWebHelp(OExportDialog.getHelpPath(), OExportDialog.getHelpTopic());
  }
} // end of ExportHelpListener
