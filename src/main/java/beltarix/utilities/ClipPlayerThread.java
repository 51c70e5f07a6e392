/*
 * Starts a sound clip on its own thread, looping it without end when loop is set and otherwise
 * playing it once from its current position.
 */
package beltarix.utilities;

import javax.sound.sampled.Clip;

final class ClipPlayerThread extends Thread {
    private boolean loop;
    private Clip clip;

    ClipPlayerThread(final boolean loop, Clip clip) {
        super();
        this.loop = loop;
        this.clip = clip;
    }

    @Override
    public final void run() {
        if (loop) {
            clip.loop(Clip.LOOP_CONTINUOUSLY);
        } else {
            clip.start();
        }
    }
}
