package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3600.
 */
final class AlarmsPanelRelay3600 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3600(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.menuItemEnableActionPerformed(e);
    }
}
