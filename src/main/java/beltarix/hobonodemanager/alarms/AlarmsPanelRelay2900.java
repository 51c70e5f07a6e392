package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 2900.
 */
final class AlarmsPanelRelay2900 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay2900(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.editHeartbeatActionPerformed(e);
    }
}
