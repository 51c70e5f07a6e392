/*
 * Passes each window-closing event to the static handler on AlarmEditorDialog, along with the
 * dialog this adapter was built for, so the handler knows which instance is closing.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AlarmEditorWindowCloseAdapter
extends WindowAdapter {

  private AlarmEditorDialog dialog;

  AlarmEditorWindowCloseAdapter(final AlarmEditorDialog editorDialog) {
    dialog = editorDialog;
  }

  public final void windowClosing(WindowEvent event) {
    AlarmEditorDialog.thisWindowClosing(dialog, event);
  }
}
