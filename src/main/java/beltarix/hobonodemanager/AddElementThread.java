package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * Thread class to add an element to the map by clicking on a background thread.
 */
final class AddElementThread extends Thread {

	/** The element to add. */
	private Element element;

	/** The dialog to work on. */
	private BeltarixManagerDialog dialog;

	/** 
	 * Constructor for the thread that adds an element to the map.
	 */
	AddElementThread(BeltarixManagerDialog argManagerDialog, Element argElement) {
		// The element is stored so that addElementByClicking can run on this thread instead of the
		// event dispatch thread.
		dialog = argManagerDialog;
		element = argElement;
	}

	@Override
	public final void run() {
		
		// This call runs on a background thread, so any Swing changes inside it have to make their
		// own way to the event dispatch thread.
		dialog.mapViewer.addElementByClicking(element);
		
		
	}
}
