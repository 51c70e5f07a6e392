/*
 * Binds one editor dialog to the Cancel button's events, so the static handler in
 * AlarmEditorDialog receives the dialog it must act on with each event.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the Cancel button to AlarmEditorDialog.cancelButtonActionPerformed.
 */
final class AlarmEditorCancelListener implements ActionListener
{
    private AlarmEditorDialog dialog;
    
    AlarmEditorCancelListener(AlarmEditorDialog d)
    {
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmEditorDialog.cancelButtonActionPerformed(dialog, e);
    }
}
