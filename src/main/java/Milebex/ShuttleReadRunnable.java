/*
 * Reads the shuttle's bank headers and shows progress in the dialog's progress bar, then displays
 * the banks and enables the buttons. readBankHeaders is given an OMessenger, which is polled every
 * 100 ms for completion and percent done. If the dialog closes in the meantime, the messenger is
 * told to quit.
 */
package Milebex;

import RalreVan.OMessenger;

import java.text.MessageFormat;

import javax.swing.JLabel;

final class ShuttleReadRunnable
implements Runnable {
private OpShuttleConfigDialog parent;

ShuttleReadRunnable(OpShuttleConfigDialog parent){
    this.parent = parent;
}
public final void run(){
    parent.onsetSystem.writeLoggingMessage("Reading headers of each file on Shuttle...");
    OMessenger messenger = new OMessenger(new JLabel());
    parent.shuttle.readBankHeaders(messenger);
    try {
        while (!messenger.getTaskComplete()){
            if (parent.dialogClosed)
                messenger.setWorkerQuit();
            Thread.sleep(100);
            int progress = messenger.getPercentComplete();
            // The percent value is shown as the first number of the "reading" message, next to
            // bankCount.
            parent.bankProgressBar.setValue(progress);
            parent.bankProgressBar.setString(MessageFormat.format(parent.opShuttleConfigBundle.getString("reading.0.of.1"),
                                                                 new Object[] {
                new Integer(progress), new Integer(parent.bankCount)}));
        }
        // After completion, the bar is set to bankCount and the message reads bankCount of
        // bankCount.
        parent.bankProgressBar.setValue(parent.bankCount);
        parent.bankProgressBar.setString(MessageFormat.format(parent.opShuttleConfigBundle.getString("reading.0.of.1"),
                                                                 new Object[] {
            new Integer(parent.bankCount), new Integer(parent.bankCount)}));
    }
    catch (Exception e){}

    // Any exception from the loop, including an interrupted sleep, is swallowed, so the banks are
    // displayed and the buttons enabled either way.
    parent.displayShuttleBanks();
    // readout needs loaded banks; launch is always enabled
    if (parent.bankCount > 0){
        parent.readoutButton.setEnabled(true);
    }
    parent.launchButton.setEnabled(true);
}
}
