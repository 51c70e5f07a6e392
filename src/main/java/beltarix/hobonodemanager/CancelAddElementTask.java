/*
 * Runnable that cancels a pending click-to-add of an element on the map, re-enables the device
 * table and tabbed pane, then clears the element's map flag and refreshes the table.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Element;

final class CancelAddElementTask implements Runnable {
	/** the element to work on. */
	private Element element;

	/** the dialog to work on. */
	private BeltarixManagerDialog dialog;
	
	/**
	 * Constructor.
	 */
	CancelAddElementTask(BeltarixManagerDialog argManagerDialog, Element argElement) {
		dialog = argManagerDialog;
		element = argElement;
	}


	@Override
	public final void run() {
		try {
			
			dialog.mapViewer.cancelAddElement(element);
			
		} finally {
			// These sit in finally so the table and tabs come back even if cancelAddElement
			// throws; the flag reset and refresh below run only when it returns normally.
			dialog.deviceTable.setEnabled(true);
			dialog.tabbedPane.setEnabled(true);
		
		}
		
		element.setShowOnMap(0);
		dialog.refreshTable();
	}
}
