/*
 * Runnable that clears an alarm's log entries and refreshes the log view when the caller reported
 * any logs, then removes the alarm with the same id from the panel's battery alarm list and
 * redraws that list.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

import java.util.List;

final class AlarmRemovalTask implements Runnable
{
    private int logCount;
    private Alarms alarms;
    private AlarmsPanel panel;
    
    AlarmRemovalTask(AlarmsPanel p, int numberOfLogs, Alarms a)
    {
        panel = p;
        logCount = numberOfLogs;
        alarms = a;
    }
    
    
    @Override
    public final void run()
    {
    	if (logCount > 0)
    	{
    		alarms.getAlarmLogs().clear();
    		panel.alarmLogsToForm(alarms);
    	}
    	
        for (Alarms battery : (List<Alarms>) panel.batteryAlarms)
        {
        	if (battery.getId().equals(alarms.getId()))
        	{
        		// The break is needed, since stepping the for-each again after removing from the
        		// list it walks could throw.
        		panel.batteryAlarms.remove(battery);
    			break;
        	}
        }
        
    	panel.refreshBatteryAlarms(panel.batteryAlarms);
    }
}
