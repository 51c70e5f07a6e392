package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for zoom out button.
 */
final class ZoomOutListener implements ActionListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the ZoomOutListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    ZoomOutListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog handles the zoom out button, and this listener only forwards the click to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is forwarded unchanged to the dialog's zoom out handler.
    	mManagerDialog.jButtonZoomOutActionPerformed(e);
    }
}
