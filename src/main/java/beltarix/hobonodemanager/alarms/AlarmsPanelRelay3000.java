package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3000.
 */
final class AlarmsPanelRelay3000 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3000(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.checkBatteryActionPerformed(e);
    }
}
