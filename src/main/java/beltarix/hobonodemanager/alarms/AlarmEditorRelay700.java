package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to AlarmEditorDialog handler number 700.
 */
final class AlarmEditorRelay700 implements ActionListener
{
    private AlarmEditorDialog dialog;
    
    AlarmEditorRelay700(AlarmEditorDialog d)
    {
        dialog = d;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmEditorDialog.helpButtonActionPerformed(dialog, e);
    }
}
