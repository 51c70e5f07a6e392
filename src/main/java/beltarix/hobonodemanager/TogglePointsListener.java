package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for toggling points on and off.
 */
final class TogglePointsListener implements ActionListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the TogglePointsListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    TogglePointsListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog handles the toggle points button, and this listener only forwards the click
    	// to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is forwarded unchanged to jButtonTogglePointsActionPerformed.
    	mManagerDialog.jButtonTogglePointsActionPerformed(e);
    }
}
