package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Saves a sensor label when its text field loses focus, so edits are kept without pressing Enter.
 */
final class LabelFocusListener
  extends FocusAdapter
{
	private LaunchPanelSensors sensors;
	
	/** 
	 * Default constructor for this focus listener.  This recognizes when
	 * a Label component loses focus on the Launch Panel and needs to
	 * be saved.
	 */
	LabelFocusListener(LaunchPanelSensors sensorPanel)
	{
		super();
		sensors	= sensorPanel;
	}
	
	/** Handler that fires when the label component loses focus. */
	@Override
  public final void focusLost(FocusEvent evt)
  {
	LaunchPanel.log.debug("Label Textfield Lost Focus! Save the label...");
	
  // The text field must sit exactly three containers below its SensorPanel; moving it to a
  // different nesting depth makes this cast fail at runtime.
  sensors.updateSerialSensorLabel((SensorPanel) ((JTextField)evt.getSource()).getParent().getParent().getParent());
  }
}
