package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor dialog's first-action handler.
 */
final class AlarmEditorFirstActionListener
implements ActionListener {

  private AlarmEditorDialog dialog;

  AlarmEditorFirstActionListener(final AlarmEditorDialog editorDialog) {
    dialog = editorDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    AlarmEditorDialog.defaultsButtonActionPerformed(dialog, event);
  }
}
