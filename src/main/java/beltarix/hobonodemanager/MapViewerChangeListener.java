package beltarix.hobonodemanager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The ChangeListener that forwards change events to the MapViewerPanel.
 *
 *
 */
final class MapViewerChangeListener implements ChangeListener
{
	private MapViewerPanel panel = null;

	MapViewerChangeListener(MapViewerPanel mvp)
	{
		super();

		this.panel = mvp;
	}

	/**
	 * Every change event is passed to the panel unchanged.
	 */
	public final void stateChanged(final ChangeEvent pEvt)
	{
		panel.zoomSliderStateChanged(pEvt);
	}
}
