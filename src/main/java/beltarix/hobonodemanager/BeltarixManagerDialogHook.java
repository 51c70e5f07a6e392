package beltarix.hobonodemanager;

import beltarix.utilities.EmbedJetty;

import org.apache.log4j.Logger;

/**
 * The shutdown hook of the manager window: when the program ends with the window open, it stops
 * what the window started outside itself, the observation processing thread and the embedded web
 * server of the network viewer. It registers itself when made.
 */
final class BeltarixManagerDialogHook extends Thread {

    private static Logger logger = Logger.getLogger(BeltarixManagerDialogHook.class);

    /**
     * The window; its fields are read only when the hook runs, after construction.
     */
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogHook(BeltarixManagerDialog dialog) {
        // The thread name identifies the hook in thread dumps and logs.
        super("BeltarixManagerDialogHook");
        this.dialog = dialog;
        // Each new hook object is registered, so making two of them runs the cleanup twice at
        // shutdown.
        Runtime.getRuntime().addShutdownHook(this);
    }

    @Override
    public void run() {
        logger.debug("BeltarixManagerDialogHook: cleaning up");
        // queueThread is checked for null because it may not be set.
        if (dialog.queueThread != null) {
            dialog.queueThread.stopThread();
        }
        // Any failure is logged with its message only, so the hook still ends normally.
        try {
            EmbedJetty jetty = EmbedJetty.getInstance();
            if (jetty.isRunning()) {
                jetty.stopServer();
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
}
