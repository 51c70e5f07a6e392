/*
 * Binds one editor dialog to the Help button's events, so the static handler in AlarmEditorDialog
 * receives the dialog it must act on with each event.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the Help button to AlarmEditorDialog.helpButtonActionPerformed.
 */
final class AlarmEditorHelpListener implements ActionListener
{
    private AlarmEditorDialog dialog;
    
    AlarmEditorHelpListener(AlarmEditorDialog d)
    {
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmEditorDialog.helpButtonActionPerformed(dialog, e);
    }
}
