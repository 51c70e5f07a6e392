/*
 * Lets the perform-clear check box reach a static handler on AlarmActionPanel, passing along the
 * panel captured at construction so the handler knows which panel fired.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events of the perform-clear check box to
 * AlarmActionPanel.performClearActionPerformed.
 */
final class AlarmActionPanelPerformClearListener implements ActionListener
{
    private AlarmActionPanel panel;
    
    AlarmActionPanelPerformClearListener(AlarmActionPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmActionPanel.performClearActionPerformed(panel, e);
    }
}
