package beltarix.hobonodemanager;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

/**
 * Listener for the plot span pill buttons.
 */
final class PlotSpanPillButtonListener extends PillButtonListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the PlotSpanPillButtonListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    PlotSpanPillButtonListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog decides how the plot span pill button behaves; this listener only forwards
    	// the click to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void pillButtonClicked(PillButtonEvent e) {
    	// The pill button event reaches pillButtonPlotSpanClicked unchanged.
    	mManagerDialog.pillButtonPlotSpanClicked(e);
    }
}
