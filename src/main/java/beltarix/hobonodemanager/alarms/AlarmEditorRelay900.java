package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to AlarmEditorDialog handler number 900.
 */
final class AlarmEditorRelay900 implements ActionListener
{
    private AlarmEditorDialog dialog;
    
    AlarmEditorRelay900(AlarmEditorDialog d)
    {
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmEditorDialog.okButtonActionPerformed(dialog, e);
    }
}
