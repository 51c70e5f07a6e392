/*
 * Change handler for the maximum-sensor spinner that can check the new limit against the number of
 * sensors already plotted, show an error and reset the spinner.
 */
package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PreferencesSensorLimitListener implements ChangeListener
{
	private PreferencesDialog owner;

	PreferencesSensorLimitListener( PreferencesDialog owner )
		{ this.owner = owner; }

	public final void stateChanged( ChangeEvent e )
	{
		// The check below runs only while this flag is false, and this line sets it to true right
		// before the test.
		owner.ignoreSensorLimitCheck = true;
		if ( !owner.ignoreSensorLimitCheck )
		{
			int allowableSensors = 0;
			int value = owner.maxSensorLimitSpinner.getValue().hashCode();
			String messageString = PreferencesDialog.preferencesBundle.getString("current.sensor.plots.will.exceed.new.maximum");

			allowableSensors = value;

			// Inside the check, a limit lower than the number of plotted sensors triggers a modal
			// error dialog, parented to a new untitled frame.
			if ( BeltarixManagerDialog.m_NumberSensorsPlotted > allowableSensors )
			{
				JFrame messageBox = new JFrame( "" );
				JOptionPane.showMessageDialog(messageBox, messageString, 
					PreferencesDialog.preferencesBundle.getString( "maximum.number.of.sensors" ), 
					JOptionPane.ERROR_MESSAGE);
				// After the error, the spinner is reset to the stored failure value.
				owner.maxSensorLimitSpinner.setValue( BeltarixManagerDialog.m_MaxSensorsFailureValue );
			}
		}
	} // stateChanged(ChangeEvent e)
}
