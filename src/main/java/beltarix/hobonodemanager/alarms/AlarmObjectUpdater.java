/*
 * Runnable that hands an Alarms object to the panel's updateObjectsInTable when run, so the table
 * update can be scheduled apart from the change.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

final class AlarmObjectUpdater implements Runnable
{
    private Alarms alarms;
    private AlarmsPanel panel;
    
    AlarmObjectUpdater(AlarmsPanel p, Alarms a)
    {
        panel = p;
        alarms = a;
    }
    
    @Override
    public final void run()
    {
        panel.updateObjectsInTable(alarms);
    }
}
