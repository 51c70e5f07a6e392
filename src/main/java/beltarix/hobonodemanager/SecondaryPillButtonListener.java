package beltarix.hobonodemanager;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

/**
 * Listener for the "Secondary" pill button.
 */
final class SecondaryPillButtonListener extends PillButtonListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the SecondaryPillButtonListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    SecondaryPillButtonListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog decides how the secondary pill button behaves; this listener only forwards
    	// the click to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void pillButtonClicked(PillButtonEvent e) {
    	// The pill button event reaches handleSecondaryPillButton unchanged.
    	mManagerDialog.pillButtonPlotSpanClicked(e);
    }
}
