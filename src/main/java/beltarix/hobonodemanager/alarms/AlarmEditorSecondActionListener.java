package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor dialog's second-action handler.
 */
final class AlarmEditorSecondActionListener
implements ActionListener {

  private AlarmEditorDialog dialog;

  AlarmEditorSecondActionListener(final AlarmEditorDialog editorDialog) {
    dialog = editorDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    AlarmEditorDialog.prefsButtonActionPerformed(dialog, event);
  }
}
