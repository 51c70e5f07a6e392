package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the heartbeat alarm's Edit button to
 * AlarmsPanel.editHeartbeatActionPerformed.
 */
final class AlarmsPanelEditHeartbeatListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelEditHeartbeatListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The button's event is passed on unchanged, and all editing happens in the panel.
        panel.editHeartbeatActionPerformed(e);
    }
}
