/*
 * When its window has closed, broadcasts a CLOSING status action through the shared status
 * observable.
 */
package Milebex;

import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LaunchDialog2StatusWindowAdapter extends WindowAdapter
{
    /**
     * The observer argument is not stored, so closing is reported only through the observable
     * singleton.
     */
    LaunchDialog2StatusWindowAdapter(LaunchDialog2.StatusActionObserver observer)
    {
    	
    }

    public final void windowClosed(WindowEvent e)
    {
        StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
    }
}
