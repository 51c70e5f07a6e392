/*
 * On selection of a preset, announces a TIME_CHANGED logging-interval change for the panel and,
 * unless the custom entry was picked, copies the preset's value into the seconds spinner of the
 * fast time panel. The preset value is read as milliseconds and converted to seconds.
 */
package Milebex.utilities;

import Milebex.launch.LoggingIntervalChangeObject;
import Milebex.launch.LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS;
import Milebex.launch.LoggingIntervalChangeObservable;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

final class PresetSecondsListener implements java.awt.event.ItemListener
{
	private LoggingIntervalPanel panel;

	PresetSecondsListener(final LoggingIntervalPanel panel)
	{
		super();
		this.panel = panel;
	}


	public final void itemStateChanged(final java.awt.event.ItemEvent event)
	{
		if(event.getStateChange() == java.awt.event.ItemEvent.SELECTED)
		{
			LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, this.panel));
			// Every item other than the custom entry must be a PresetsCustomPanel.PresetEntry,
			// because of the cast below.
			if(!event.getItem().equals(this.panel.getCustomPresetEntry()))
			{
				SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)this.panel.fastTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();
				// The long is cast to double before dividing, so the fraction is kept: a preset
				// value of 1500 becomes 1.5 seconds, where integer division would give 1.
				secondsModel.setValue(((double)((PresetsCustomPanel.PresetEntry)event.getItem()).getValue().longValue()/1000));
			}
		}
	}
}
