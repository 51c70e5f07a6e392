package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the alarm log's Clear button to
 * AlarmsPanel.buttonClearLogActionPerformed.
 */
final class AlarmsPanelClearLogListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelClearLogListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Nothing is cleared here; the click goes straight to the panel's handler.
        panel.buttonClearLogActionPerformed(e);
    }
}
