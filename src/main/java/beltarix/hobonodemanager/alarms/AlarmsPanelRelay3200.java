package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3200.
 */
final class AlarmsPanelRelay3200 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3200(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.buttonToggleLogActionPerformed(e);
    }
}
