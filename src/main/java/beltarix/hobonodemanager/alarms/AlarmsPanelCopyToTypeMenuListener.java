package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the copy menu's Copy to Type item to
 * AlarmsPanel.menuItemCopyToTypeActionPerformed.
 */
final class AlarmsPanelCopyToTypeMenuListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelCopyToTypeMenuListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The listener keeps no state beyond the panel, so one instance can serve repeated events.
        panel.menuItemCopyToTypeActionPerformed(e);
    }
}
