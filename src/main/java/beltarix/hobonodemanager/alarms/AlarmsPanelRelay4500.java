package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 4500.
 */
final class AlarmsPanelRelay4500 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay4500(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.menuItemCopyToTypeLabelActionPerformed(e);
    }
}
