/*
 * Runnable that redraws the panel's battery alarm list from the list it currently holds.
 */
package beltarix.hobonodemanager.alarms;

final class AlarmTableRefresher implements Runnable
{
    private AlarmsPanel panel;
    
    AlarmTableRefresher(AlarmsPanel p)
    {
        panel = p;
    }
    
    @Override
    public final void run()
    {
    	panel.refreshBatteryAlarms(panel.batteryAlarms);
    }
}
