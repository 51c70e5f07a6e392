package beltarix.hobonodemanager;

/**
 * Shows the panel's default balloon about 2.5 seconds after the thread starts.
 */
final class PanelShowThread extends Thread {

    private PanelShowingListener listener;

    PanelShowThread(PanelShowingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // If the sleep is interrupted, the balloon is shown early and is not cancelled.
            sleep(2500);
        } catch (Exception e) {
            /*
             * Who cares if we were interrupted for some reason?
             */
        }
        listener.panel.showBalloonDefault(true);
    }
}
