/*
 * Holds the pending settings for one sensor channel in the advanced launch dialog: lockout enable,
 * maximum pulse frequency and calibration mode, copied from the sensor at construction. Setters
 * record edits and mark the entry dirty. applyChanges writes each value back to the sensor only
 * when the sensor supports that feature. isChanged also reads the dialog's shared lockout fields,
 * so its answer depends on dialog state as well as this channel's edits.
 */
package Milebex.launch;

import RalreVan.OChannel;
import RalreVan.OChannel.STATE_CALIBRATION;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;

final class SensorChannelSettings
{
	private int index;
	private SampleTemplateMember member;
	private AdvancedSensorDetails sensor;
	private boolean lockoutEnabled;
	private boolean dirty;
	double maxPulseFrequency;
	private OChannel.STATE_CALIBRATION calibrationMode;

	private AdvancedLaunchDialog dialog;

	SensorChannelSettings(AdvancedLaunchDialog dialog, int index, AdvancedSensorDetails sensor, SampleTemplateMember member)
	{
		this.dialog = dialog;
		this.index = index;
		this.sensor = sensor;
		this.member = member;
		lockoutEnabled = sensor.isLockoutEnabled();
		// Rounds to the dialog's millisPerSecond resolution: with 1000 and a sensor value of
		// 2.34567, 2345.67 rounds to 2346, giving 2.346.
		maxPulseFrequency = (double)Math.round(sensor.getMaxPulseFrequency() * dialog.millisPerSecond) / dialog.millisPerSecond;
		calibrationMode = sensor.getCalibrationMode();
	}

	public final AdvancedSensorDetails getSensor()
	{
		return sensor;
	}

	final int getIndex()
	{
		return index;
	}

	final double getMaxPulseFrequency()
	{
		return maxPulseFrequency;
	}

	final SampleTemplateMember getMember()
	{
		return member;
	}

	public final boolean isChanged()
	{
		boolean lockoutIntervalChangeRequested = false;
		// The requested lockout in milliseconds is the selected preset's value, or the custom
		// seconds times millisPerSecond truncated to a long; any difference from the stored
		// lockout counts as a change even when dirty is false.
		long lockoutInterval = dialog.lockoutPresetsPanel.isPreset() ? ((PresetsCustomPanel.PresetEntry)dialog.lockoutPresetsPanel.getComboBoxPresets().getSelectedItem()).getValue() : (long)(dialog.lockoutCustomPanel.getValueInSeconds() * dialog.millisPerSecond);
		if (lockoutInterval != dialog.lockoutSettings.getLockoutMilliseconds())
		{
			lockoutIntervalChangeRequested = true;
		}

		// && binds tighter than ||, so the lockoutSeconds comparison counts only while lockout is
		// enabled for this channel.
		return dirty || lockoutEnabled && dialog.lockoutSeconds * dialog.millisPerSecond != dialog.lockoutSettings.getLockoutMilliseconds() || lockoutIntervalChangeRequested;
	}

	final boolean isLockoutEnabled()
	{
		return lockoutEnabled;
	}

	final boolean hasVariableMaxPulseFrequency()
	{
		return sensor.hasVariableMaxPulseFrequency();
	}

	final boolean hasLockout()
	{
		return sensor.hasLockout();
	}

	final boolean hasCalibrationMode()
	{
      return sensor.getCalibrationMode() != null;
	}

	final boolean hasTimeout()
	{
		return sensor.hasTimeout();
	}

	final void applyChanges()
	{
		SensorChannelSettings settings = this;
		if (settings.sensor.hasVariableMaxPulseFrequency())
		{
			settings.sensor.setMaxPulseFrequency(settings.maxPulseFrequency);
		}

		settings = this;
		if (settings.sensor.hasLockout())
		{
			settings.sensor.setLockoutEnabled(settings.lockoutEnabled);
		}

		// Calibration support is judged by the sensor's current mode being non-null, while the
		// other two features use dedicated sensor queries.
		if (hasCalibrationMode())
		{
			// Writes this channel's own pending calibration mode.
			sensor.setCalibrationMode(calibrationMode);
		}
	}

	final OChannel.STATE_CALIBRATION getCalibrationMode()
	{
		return calibrationMode;
	}

	final void setCalibrationMode(OChannel.STATE_CALIBRATION calibrationMode)
	{
		// dirty is only ever set to true here, so changing the mode back to its original value
		// does not clear it.
		if (calibrationMode != this.calibrationMode)
		{
			dirty = true;
		}

		this.calibrationMode = calibrationMode;
	}

	final void setLockoutEnabled(boolean lockoutEnabled)
	{
		// As with calibration mode, toggling back does not clear dirty.
		if (lockoutEnabled != this.lockoutEnabled)
		{
			dirty = true;
		}

		this.lockoutEnabled = lockoutEnabled;
	}

	final void setMaxPulseFrequency(double maxPulseFrequency)
	{
		if (maxPulseFrequency != this.maxPulseFrequency)
		{
			dirty = !(this.maxPulseFrequency > dialog.maxPulseFrequencyLimit);
		}

		this.maxPulseFrequency = maxPulseFrequency;

		// The cast limits this setter to pulse-count members and throws ClassCastException for
		// others; the member's rate changes immediately rather than at applyChanges, and the
		// dialog is then refreshed.
		PulseCountMember pulseMember = (PulseCountMember)member;
		pulseMember.setMaxPulseRate(maxPulseFrequency);

		dialog.refresh();
	}

	@Override
	public final String toString()
	{
		// Renders as the index, ") " and the sensor description, so index 2 gives "2) " followed
		// by the description.
		StringBuilder buffer = new StringBuilder();
		SensorChannelSettings settings = this;
		buffer.append(String.valueOf(settings.index)).append(") ").append(sensor.getSensorDescription());

		return buffer.toString();
	}
}
