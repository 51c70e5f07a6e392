package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the sensor menu's Enable item to
 * AlarmsPanel.menuItemEnableActionPerformed.
 */
final class AlarmsPanelEnableMenuListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelEnableMenuListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Nothing is enabled here; the event goes straight to the panel's handler.
        panel.menuItemEnableActionPerformed(e);
    }
}
