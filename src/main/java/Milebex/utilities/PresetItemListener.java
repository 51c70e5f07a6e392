/*
 * Reacts to a preset being selected by showing the fast panel only for the fast preset entry and
 * the time panel only for the custom entry, then announcing a TIME_CHANGED logging-interval change
 * for the panel.
 */
package Milebex.utilities;

import Milebex.launch.LoggingIntervalChangeObject;
import Milebex.launch.LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS;
import Milebex.launch.LoggingIntervalChangeObservable;

final class PresetItemListener implements java.awt.event.ItemListener
{
	private LoggingIntervalPanel panel;


	PresetItemListener(final LoggingIntervalPanel panel)
	{
		super();

		this.panel = panel;
	}


	public final void itemStateChanged(final java.awt.event.ItemEvent event)
	{
		// Only SELECTED events act, so DESELECTED events change no visibility and send no
		// notification.
		if(event.getStateChange() == java.awt.event.ItemEvent.SELECTED)
		{
			this.panel.fastPanel.setVisible(event.getItem().equals(this.panel.getFastPresetEntry()));
			this.panel.timePanel.setVisible(event.getItem().equals(this.panel.getCustomPresetEntry()));
			// The notification goes out after the visibility updates, so observers see the panels
			// already shown or hidden.
			LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, this.panel));
		}
	}
}
