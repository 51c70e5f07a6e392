/*
 * Requests a garbage collection through Runtime.gc on each action. The frame passed to the
 * constructor is not stored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener that runs the garbage collector.
 */

final class GarbageCollectListener implements ActionListener {

    GarbageCollectListener(MilebexFrame frame) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Runtime rt;
        rt = Runtime.getRuntime();
        // gc is only a request, so the JVM may not reclaim memory at once.
        rt.gc();
    }
}
