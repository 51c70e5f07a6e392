package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3100.
 */
final class AlarmsPanelRelay3100 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3100(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.editBatteryActionPerformed(e);
    }
}
