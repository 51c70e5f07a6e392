/*
 * Passes mouse presses, releases, clicks and exits on the map view to handler methods of the panel
 * given at construction; other mouse events are ignored.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseListener that forwards the mouse events to the MapViewerPanel.
 *
 *
 */
final class MapViewerMouseListener extends MouseAdapter
{
	private MapViewerPanel panel = null;

	MapViewerMouseListener(MapViewerPanel mvp)
	{
		this.panel = mvp;
	}

	/**
	 * A press goes to the panel's entered handler, and a release to its exited handler.
	 */
	public final void mousePressed(MouseEvent pEvt)
	{
		panel.mapViewerMouseEntered(pEvt);
	}

	public final void mouseReleased(MouseEvent pEvt)
	{
		panel.mapViewerMouseExited(pEvt);
	}

	public final void mouseClicked(MouseEvent pEvt)
	{
		panel.mapViewerMouseClicked(pEvt);
	}

	/**
	 * Leaving the component hands the event to constrainMouseToMap.
	 */
	public final void mouseExited(MouseEvent pEvt)
	{
		panel.constrainMouseToMap(pEvt);
	}
}
