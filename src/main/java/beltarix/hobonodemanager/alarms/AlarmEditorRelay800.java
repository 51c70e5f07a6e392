package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to AlarmEditorDialog handler number 800.
 */
final class AlarmEditorRelay800 implements ActionListener
{
    private AlarmEditorDialog dialog;
    
    AlarmEditorRelay800(AlarmEditorDialog d)
    {
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmEditorDialog.cancelButtonActionPerformed(dialog, e);
    }
}
