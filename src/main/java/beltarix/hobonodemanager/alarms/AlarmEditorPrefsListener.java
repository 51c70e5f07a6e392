package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor dialog's Prefs button handler.
 */
final class AlarmEditorPrefsListener
implements ActionListener {

  private AlarmEditorDialog dialog;

  AlarmEditorPrefsListener(final AlarmEditorDialog editorDialog) {
    dialog = editorDialog;
  }

  public final void actionPerformed(ActionEvent event) {
    // The static handler takes the dialog explicitly; the bound one is passed each time.
    AlarmEditorDialog.prefsButtonActionPerformed(dialog, event);
  }
}
