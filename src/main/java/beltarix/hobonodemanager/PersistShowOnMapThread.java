package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.DatabaseUtilities;

/**
  * Thread to persist the show on map option of an element.
  */
 final class PersistShowOnMapThread extends Thread {

 	/** The element to work on. */
 	private Element element;
 	/** The dialog to work on. */
 	private BeltarixManagerDialog dialog;
 	
 	/** 
 	 * Constructor for the thread that persists the show on map option.
 	 */
 	PersistShowOnMapThread(BeltarixManagerDialog argManagerDialog, Element argElement) {
 		// The element and dialog are stored so that the save can run off the event dispatch
 		// thread.
 		dialog = argManagerDialog;
 		element = argElement;
 	}
 	
 	@Override
 	public final void run() {
 		
 				
 		// Reflection calls setShowOnMap with the element's current value on the deployment copy,
 		// which then gets saved as a map event.
 		DatabaseUtilities.persistToDBUsingReflection(element, 
 				dialog.getCurrentDep(),
 				new Integer[] {element.getShowOnMap()},
 				new String[] {"setShowOnMap"},
 				DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT, false,
 				BeltarixManagerDialog.logger);
 		
 		//Stop the progress bar.
 		ProgressPanel.getInstance().stop();
 	}
 }
