package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for measurement plot sort index combo boxes.
 * Simply runs the measPlotSortIndexChanged callback.
 */
final class MeasPlotSortIndexListener implements ActionListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the MeasPlotSortIndexListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    MeasPlotSortIndexListener(BeltarixManagerDialog argManagerDialog) {
    	// Every action on the sort index combo box simply triggers a re-sort of the measurement
    	// plot.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is ignored, and the handler is always called with true.
    	mManagerDialog.measPlotSortIndexChanged(true);
    }
}
