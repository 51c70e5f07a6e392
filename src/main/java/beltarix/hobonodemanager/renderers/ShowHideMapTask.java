package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * Runnable object to show/hide map on the UI thread, when the edit button of the MapCellEditor has been pressed.
 */
final class ShowHideMapTask implements Runnable {
	private MapRendererEditor editor = null ;
	private Element element = null ;
	ShowHideMapTask( MapRendererEditor editor , Element element ) {
		this.editor = editor ;
		this.element = element ;
	}
	@Override
	public final void run() {
		System.out.println("Calling showhidemap") ;
		// mapController must already be set on the editor when this runs.
		editor.dialog.showHideMap( this.element );
	}
}
