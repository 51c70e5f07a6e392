package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for zoom in button.
 */
final class ZoomInListener implements ActionListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the ZoomInListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    ZoomInListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog handles the zoom in button, and this listener only forwards the click to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is forwarded unchanged to the dialog's zoom in handler.
    	mManagerDialog.jButtonZoomInActionPerformed(e);
    }
}
