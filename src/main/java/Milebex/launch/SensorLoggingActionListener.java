package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Logging check box of a serial sensor row: turns the sensor channel on or off in the logger. The check box sits in the logging panel of its SensorPanel.
 */
final class SensorLoggingActionListener implements ActionListener
{
    private LaunchPanelSensors sensors;

    SensorLoggingActionListener(LaunchPanelSensors sensors)
    {
        this.sensors = sensors;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // Relies on the check box sitting exactly two levels below its SensorPanel; any other
        // nesting throws ClassCastException.
        sensors.toggleSerialSensorEnabled((SensorPanel) ((JCheckBox) event.getSource()).getParent().getParent());
    }
}
