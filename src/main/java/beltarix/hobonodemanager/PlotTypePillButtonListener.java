package beltarix.hobonodemanager;

import Milebex.beans.events.PillButtonEvent;
import Milebex.beans.listeners.PillButtonListener;

/**
 * Listener for the plot type pill buttons.
 */
final class PlotTypePillButtonListener extends PillButtonListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the PlotTypePillButtonListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    PlotTypePillButtonListener(BeltarixManagerDialog argManagerDialog) {
    	// The dialog decides how the plot type pill button behaves; this listener only forwards the
    	// click to it.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void pillButtonClicked(PillButtonEvent e) {
    	// The pill button event reaches pillButtonChartTypeClicked unchanged.
    	mManagerDialog.pillButtonChartTypeClicked(e);
    }
}
