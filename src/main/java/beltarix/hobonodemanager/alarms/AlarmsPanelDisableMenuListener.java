package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the sensor menu's Disable item to
 * AlarmsPanel.menuItemDisableActionPerformed.
 */
final class AlarmsPanelDisableMenuListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelDisableMenuListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Nothing is disabled here; the event goes straight to the panel's handler.
        panel.menuItemDisableActionPerformed(e);
    }
}
