package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the AlarmsPanel handler number 3500.
 */
final class AlarmsPanelRelay3500 implements ActionListener
{
    private AlarmsPanel panel;
    
    AlarmsPanelRelay3500(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        panel.buttonClearLogActionPerformed(e);
    }
}
