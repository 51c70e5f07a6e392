package Milebex;

/**
 * Runs the readout of the checked shuttle banks off the event thread.
 */
final class ShuttleReadoutRunnable
implements Runnable {
private OpShuttleConfigDialog dialog;

ShuttleReadoutRunnable(OpShuttleConfigDialog dialog){
    this.dialog = dialog;
}

public final void run(){
    OpShuttleConfigDialog.doReadout(dialog);
    // This is queued on the event thread once doReadout returns; an exception from the readout
    // skips it.
    javax.swing.SwingUtilities.invokeLater(new OpShuttleConfigResetTask(dialog));
}
}
