package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the copy menu's Copy to Type and Label item to
 * AlarmsPanel.menuItemCopyToTypeLabelActionPerformed.
 */
final class AlarmsPanelCopyToTypeLabelMenuListener implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelCopyToTypeLabelMenuListener(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // No state is kept or checked here; the event goes unchanged to the panel handler.
        panel.menuItemCopyToTypeLabelActionPerformed(e);
    }
}
