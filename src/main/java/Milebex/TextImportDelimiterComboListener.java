package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that notifies the delimiter dialog of a change.
 */
final class TextImportDelimiterComboListener implements ActionListener 
{
  private TextImportDelimiterDialog dialog; // Enclosing-this reference
  
  TextImportDelimiterComboListener(TextImportDelimiterDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Any action on the delimiter control tells the dialog that the delimiter changed.
   */
  public final void actionPerformed(ActionEvent e)
  {
    // The event is dropped, so every action, including a selection changed from code, triggers a
    // preview refresh with new delimiters.
    dialog.refreshPreviewSettingDelimiters();
  }
} // end of TextImportDelimiterComboListener
