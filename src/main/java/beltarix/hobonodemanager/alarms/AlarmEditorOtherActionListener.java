package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor dialog's other-action handler.
 */
final class AlarmEditorOtherActionListener
implements ActionListener {

  private AlarmEditorDialog dialog;

  AlarmEditorOtherActionListener(final AlarmEditorDialog editorDialog) {
    dialog = editorDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    AlarmEditorDialog.addActionButtonActionPerformed(dialog, event);
  }
}
