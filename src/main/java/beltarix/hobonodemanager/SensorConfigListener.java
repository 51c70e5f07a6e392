package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for sensor configuration dialog.
 * Simply runs the handleSensorConfigAction actions.
 */
final class SensorConfigListener implements ActionListener {

    //The sensor configuration dialog.
    private SensorConfigDialog mSensorConfigDialog = null;

    /** 
     * Constructor for the SensorConfigListener.
     * @param argSensorConfigDialog The sensor configuration dialog that called this action
     */
    SensorConfigListener(SensorConfigDialog argSensorConfigDialog) {
    	// This listener holds the dialog and passes every action event, unchanged, to
    	// handleSensorConfigAction.
    	mSensorConfigDialog = argSensorConfigDialog;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The event is forwarded as is, so the dialog must tell the source controls apart itself.
    	mSensorConfigDialog.removeScalingButtonActionPerformed(e);
    }
}
