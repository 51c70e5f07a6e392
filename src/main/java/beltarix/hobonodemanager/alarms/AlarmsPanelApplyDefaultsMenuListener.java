package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the sensor menu's Apply Default Actions item to
 * AlarmsPanel.menuItemApplyDefaultActionsActionPerformed.
 */
final class AlarmsPanelApplyDefaultsMenuListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelApplyDefaultsMenuListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // No checks are made here; the event goes unchanged to the panel, which holds all the
        // logic.
        panel.menuItemApplyDefaultActionsActionPerformed(e);
    }
}
