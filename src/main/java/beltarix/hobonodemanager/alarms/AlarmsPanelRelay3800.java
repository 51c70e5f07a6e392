package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3800.
 */
final class AlarmsPanelRelay3800 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3800(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.menuItemApplyDefaultActionsActionPerformed(e);
    }
}
