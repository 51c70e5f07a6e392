/*
 * Window listener that, once the window has closed, broadcasts a CLOSING status action through the
 * shared StatusActionObservable instance; the observer passed to the constructor is not stored.
 */
package Milebex;

import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LaunchDialog2WindowClosedListener extends WindowAdapter {
   LaunchDialog2WindowClosedListener(LaunchDialog2.StatusActionObserver observer) {
   }

   public final void windowClosed(WindowEvent e) {
      StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
   }
}
