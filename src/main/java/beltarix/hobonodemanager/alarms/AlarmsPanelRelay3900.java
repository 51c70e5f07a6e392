package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3900.
 */
final class AlarmsPanelRelay3900 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3900(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.menuItemCopyToSelectedActionPerformed(e);
    }
}
