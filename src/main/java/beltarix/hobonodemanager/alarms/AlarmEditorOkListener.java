/*
 * Binds one editor dialog to the OK button's events, so the static handler in AlarmEditorDialog
 * receives the dialog it must act on with each event.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the OK button to AlarmEditorDialog.okButtonActionPerformed.
 */
final class AlarmEditorOkListener implements ActionListener
{
    private AlarmEditorDialog dialog;
    
    AlarmEditorOkListener(AlarmEditorDialog d)
    {
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmEditorDialog.okButtonActionPerformed(dialog, e);
    }
}
