/*
 * Relays component resize events to the alarms panel's formComponentResized handler; the other
 * ComponentAdapter callbacks stay empty.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class AlarmsPanelResizeAdapter extends ComponentAdapter {
	private AlarmsPanel panel;

	AlarmsPanelResizeAdapter(AlarmsPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public final void componentResized(ComponentEvent e) {
		// Runs for every resize, including repeated ones during a drag.
		panel.formComponentResized(e);
	}
}
