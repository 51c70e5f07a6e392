package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @ClassName: AlarmsPanelItemListener
 * @Description: Utility class to wrap the alarm panel item listener in.
 * 
 */
final class AlarmsPanelItemListener implements ItemListener {
	/**
	 * Forwards combo item events from the alarms panel to its static handler.
	 */
	private AlarmsPanel panel;

	AlarmsPanelItemListener(AlarmsPanel panel) {
		this.panel = panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(ItemEvent)
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.comboBoxMeasurementsItemStateChanged(e);
	}
}
