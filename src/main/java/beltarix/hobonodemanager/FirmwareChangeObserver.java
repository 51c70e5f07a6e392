/*
 * Responds to each firmware status notification only by writing a debug log line, keeping no
 * reference to the dialogs given to its constructor.
 */
package beltarix.hobonodemanager;

import java.util.Observable;
import java.util.Observer;

public class FirmwareChangeObserver implements Observer {

    public FirmwareChangeObserver(BeltarixManagerDialog parentDialog, BeltarixManagerDialog mainDialog) {
    }

    @Override
    public void update(Observable o, Object arg) {
        BeltarixManagerDialog.logger.debug("Updating FirmwareChangeObserver from firmware status change.");
    }

}
