/*
 * Keeps the export dialog's sample file name labels in step with the prefix field by rereading the
 * field and rebuilding both labels on every key event.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for keystrokes in order to pick up the text from the prefix field
 * and update the sample file name labels.
 */
final class ExportFileNameKeyListener extends KeyAdapter
{
  private OExportDialog dialog;
  
  ExportFileNameKeyListener(OExportDialog dialog)
  {
    this.dialog = dialog;
  }
  
 /**
  * All three handlers do the same work: with prefix "run" and extension "csv", the labels read
  * run_Page0.csv and run_Page1.csv.
  */
 public final void keyTyped (KeyEvent e) { 
    // Writing baseName back here makes the dialog's stored prefix follow the field as the user
    // types.
    dialog.baseName = dialog.prefixField.getText();
    dialog.sample0Label.setText(dialog.baseName + "_Page0." + dialog.fileExtension);
    dialog.sample1Label.setText(dialog.baseName + "_Page1." + dialog.fileExtension);
    dialog.repaint();
  } 
 public final void keyPressed (KeyEvent e) { 
    dialog.baseName = dialog.prefixField.getText();
    dialog.sample0Label.setText(dialog.baseName + "_Page0." + dialog.fileExtension);
    dialog.sample1Label.setText(dialog.baseName + "_Page1." + dialog.fileExtension);
    dialog.repaint();
  }
 public final void keyReleased(KeyEvent e) { 
    dialog.baseName = dialog.prefixField.getText();
    dialog.sample0Label.setText(dialog.baseName + "_Page0." + dialog.fileExtension);
    dialog.sample1Label.setText(dialog.baseName + "_Page1." + dialog.fileExtension);
    dialog.repaint();
  }
 
}
