package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes sensor change events and disables the status button of a
 * LaunchPanelDevice while the sensors are being refreshed.
 */
public class LaunchPanelDevice$SensorChangeObserver implements Observer{
    private LaunchPanelDevice device;
    
    public LaunchPanelDevice$SensorChangeObserver(LaunchPanelDevice deviceToUse) {
        device = deviceToUse;
    }
    
    @Override
    public void update(Observable obj, Object arg) {
        // Keeps the status button disabled while sensors refresh, then restores it to the value
        // the panel was created with; other event types leave it alone; the cast assumes arg is
        // always a SensorChangeObject.
        if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.BEFORE_REFRESH))
            device.statusButton.setEnabled(false);
        else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.AFTER_REFRESH))
            device.statusButton.setEnabled(device.statusAvailable);
    }
}
