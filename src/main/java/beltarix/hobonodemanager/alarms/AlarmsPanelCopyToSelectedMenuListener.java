package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the copy menu's Copy to Selected item to
 * AlarmsPanel.menuItemCopyToSelectedActionPerformed.
 */
final class AlarmsPanelCopyToSelectedMenuListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelCopyToSelectedMenuListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The menu item's event is passed on unchanged, and the panel handler does all the work.
        panel.menuItemCopyToSelectedActionPerformed(e);
    }
}
