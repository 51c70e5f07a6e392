package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the low-battery alarm's check box to
 * AlarmsPanel.checkBatteryActionPerformed.
 */
final class AlarmsPanelBatteryCheckListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelBatteryCheckListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The check box's new state is not read here; the handler gets the raw event.
        panel.checkBatteryActionPerformed(e);
    }
}
