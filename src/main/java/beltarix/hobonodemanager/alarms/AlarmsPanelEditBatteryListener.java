package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the low-battery alarm's Edit button to
 * AlarmsPanel.editBatteryActionPerformed.
 */
final class AlarmsPanelEditBatteryListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelEditBatteryListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The button's event is passed on unchanged, and all editing happens in the panel.
        panel.editBatteryActionPerformed(e);
    }
}
