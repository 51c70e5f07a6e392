/*
 * Runnable that redraws the alarm log view of the observer's owning panel from the Alarms object
 * given at construction, once it is run.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

final class AlarmLogsUpdater implements Runnable
{
    private Alarms alarms;
    private AlarmTrippedObserver holder;
    
    AlarmLogsUpdater(AlarmTrippedObserver container, Alarms a)
    {
        holder = container;
        alarms = a;
    }
    
    @Override
    public final void run()
    {
        holder.owner.alarmLogsToForm(alarms);
    }
}
