package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the alarm log's toggle button to
 * AlarmsPanel.buttonToggleLogActionPerformed.
 */
final class AlarmsPanelToggleLogListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelToggleLogListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.buttonToggleLogActionPerformed(e);
    }
}
