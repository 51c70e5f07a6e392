/*
 * Handles a button click by taking the JButton's grandparent as a SensorPanel and asking the
 * sensors object to edit it. Any other layout throws ClassCastException.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class SensorButtonActionListener implements ActionListener{
  private LaunchPanelSensors sensors;

  SensorButtonActionListener(LaunchPanelSensors sensors) {
    this.sensors = sensors;
  }

  public final void actionPerformed(ActionEvent ae) {
    JButton button = (JButton)ae.getSource();
    SensorPanel panel = (SensorPanel)button.getParent().getParent();
    sensors.editSerialSensor(panel);
  }
}
