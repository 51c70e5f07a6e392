/*
 * Thread that enables or disables a list of alarms through the panel, passing the enabled and
 * forced flags through, and stops the shared progress panel once toggleAlarms returns.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ProgressPanel;

import java.util.List;

final class AlarmToggleThread extends Thread 
{
    private List alarmList;
    private boolean enabled, forced;
    private AlarmsPanel panel;
    
    AlarmToggleThread(AlarmsPanel p, List alarms, boolean isEnabled, boolean isForced)
    {
        panel = p;
        alarmList = alarms;
        this.enabled = isEnabled;
        this.forced = isForced;
    }
    
    @Override
    public final void run()
    {
        panel.toggleAlarms(alarmList, enabled, forced);
        ProgressPanel.getInstance().stop();
    }
}
