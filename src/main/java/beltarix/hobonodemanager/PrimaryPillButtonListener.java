package beltarix.hobonodemanager;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

/**
 * Listener for "Primary" Pill Button.
 */
final class PrimaryPillButtonListener extends PillButtonListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the PrimaryPillButtonListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    PrimaryPillButtonListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog decides how the primary pill button behaves; this listener only forwards the
    	// click to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void pillButtonClicked(PillButtonEvent e) {
    	// The pill button event reaches handlePrimaryPillButton unchanged.
    	mManagerDialog.pillButtonChartTypeClicked(e);
    }
}
