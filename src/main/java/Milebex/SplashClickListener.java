/*
 * On a mouse click, dismisses the splash window only when it is dismissable: marks it dismissed,
 * wakes every thread waiting on the window, then disposes the splash.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SplashClickListener extends MouseAdapter {
    private SplashWindow window;

    SplashClickListener(SplashWindow window) {
        this.window = window;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (!window.dismissable) {
            return;
        }
        // setDismissed and notifyAll share the window's monitor, which notifyAll requires, so a
        // woken waiter rechecking the flag sees it set.
        synchronized (window) {
            SplashWindow.setDismissed(window, true);
            window.notifyAll();
        }
        SplashWindow.disposeSplash();
    }
}
