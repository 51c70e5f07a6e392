package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for sort order combo boxes.
 * Simply runs the measPlotSortOrderChanged callback.
 */
final class MeasPlotSortOrderListener implements ActionListener {

    //The beltarix manager dialog.
    private BeltarixManagerDialog mManagerDialog = null;

    /** 
     * Constructor for the MeasPlotSortOrderListener.
     * @param argManagerDialog The beltarix manager dialog that called this action
     */
    MeasPlotSortOrderListener(BeltarixManagerDialog argManagerDialog) {
    	// Every action on the sort order combo box simply triggers a re-sort of the measurement
    	// plot.
    	mManagerDialog = argManagerDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is ignored, and the handler is always called with true.
    	mManagerDialog.measPlotSortOrderChanged(true);
    }
}
