package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action makes the delimiter dialog re-read the current delimiter selection.
 */
final class TextImportDelimiterListener implements ActionListener
{
  
  private TextImportDelimiterDialog dialog;
  
  TextImportDelimiterListener(TextImportDelimiterDialog dialog)
  {
     this.dialog = dialog;
  }
  

  public final void actionPerformed(ActionEvent e)
  { dialog.delimiterSelectionChanged();
  }
  
}
