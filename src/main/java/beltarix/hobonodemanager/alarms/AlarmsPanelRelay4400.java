package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 4400.
 */
final class AlarmsPanelRelay4400 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay4400(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.menuItemCopyToTypeActionPerformed(e);
    }
}
