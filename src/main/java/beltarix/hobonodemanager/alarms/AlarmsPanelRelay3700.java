package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3700.
 */
final class AlarmsPanelRelay3700 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3700(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.menuItemDisableActionPerformed(e);
    }
}
