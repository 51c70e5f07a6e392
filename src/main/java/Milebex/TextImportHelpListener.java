/*
 * Handles the text import dialog's Help button by passing the action event to the dialog's own
 * help handler, keeping only the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help button listener 

 */
final class TextImportHelpListener implements ActionListener {
  private TextImportMetaDialog dialog; // Enclosing-this reference
  
  TextImportHelpListener(TextImportMetaDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonHelpActionPerformed(e);
  }
} // End of TextImportHelpListener
