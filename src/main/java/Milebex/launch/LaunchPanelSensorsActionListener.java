package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener that passes action events on to the sensors launch panel. */
final class LaunchPanelSensorsActionListener implements ActionListener {
    private LaunchPanelSensors sensors;

    /**
     * Constructor requires an instance of <code>LaunchPanelSensors</code>.
     *
     * @param sensors
     *            the <code>LaunchPanelSensors</code> to be notified of action events
     */
    LaunchPanelSensorsActionListener(LaunchPanelSensors sensors) {
        // Every action event received is forwarded to this panel instance.
        this.sensors = sensors;
    }

    /** The method that is called when an action event is detected. */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // The event is passed on unchanged, so the panel has to work out the source itself.
        sensors.modeComboBoxActionPerformed(actionEvent);
    }
}
