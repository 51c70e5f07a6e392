package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Element;

/**
  * Thread class to handle sensor deselect on a background thread.
  */
 final class SensorTypeDeselectThread extends Thread {
 	
 	/** The element to change status on. */
 	private Element element;
 
 	/** the dialog to work on. */
 	private BeltarixManagerDialog dialog;
 	/** 
 	 * Constructor for the thread.
 	 * @param argManagerDialog The manager working for.
 	 * @param argElement The deselected element.
 	 */
 	SensorTypeDeselectThread(BeltarixManagerDialog argManagerDialog, Element argElement) {
 		// The deselected element is handed over to sensorTypeDeselected when the thread runs.
 		dialog = argManagerDialog;
 		element = argElement;
 	}
 
 	/**
 	 * The actual work to be done in this thread.
 	 * 
 	 */
 	@Override
 	public final void run() {
 	
 		// The finally block stops the progress bar even when sensorTypeDeselected throws.
 		try {
 			dialog.sensorTypeDeselected(element);
 		} finally {
 			//Stop the progress bar.
 			ProgressPanel.getInstance().stop();
 		}
 	}
 }
