package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor dialog's Defaults button handler.
 */
final class AlarmEditorDefaultsListener
implements ActionListener {

  private AlarmEditorDialog dialog;

  AlarmEditorDefaultsListener(final AlarmEditorDialog editorDialog) {
    dialog = editorDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    // The static handler takes the dialog explicitly; the one bound at construction is passed each
    // time.
    AlarmEditorDialog.defaultsButtonActionPerformed(dialog, event);
  }
}
