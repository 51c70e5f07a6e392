package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to AlarmActionPanel handler number 100.
 */
final class AlarmActionPanelRelay100 implements ActionListener
{
    private AlarmActionPanel panel;
    
    AlarmActionPanelRelay100(AlarmActionPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        AlarmActionPanel.performClearActionPerformed(panel, e);
    }
}
