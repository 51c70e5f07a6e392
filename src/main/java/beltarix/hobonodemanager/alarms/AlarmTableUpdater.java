/*
 * Runnable that passes an Alarms object to updateObjectsInTable on the panel owning the given
 * observer, reached through the observer's owner field.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.Alarms;

final class AlarmTableUpdater implements Runnable
{
    private Alarms alarms;
    private AlarmTrippedObserver observer;
    
    AlarmTableUpdater(AlarmTrippedObserver o, Alarms a)
    {
        this.observer = o;
        this.alarms = a;
    }
    
    @Override
    public final void run()
    {
    	observer.owner.updateObjectsInTable(alarms);
    }
}
