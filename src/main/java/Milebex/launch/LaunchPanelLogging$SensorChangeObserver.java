package Milebex.launch;

import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes sensor change events which originate from the SensorLaunchPanel
 * objects and updates the sample template, burst logging listeners, logging
 * options and duration of a LaunchPanelLogging.
 */
public class LaunchPanelLogging$SensorChangeObserver implements Observer{
    private LaunchPanelLogging loggingPanel;
    
    public LaunchPanelLogging$SensorChangeObserver(LaunchPanelLogging loggingPanelToUse) {
        loggingPanel = loggingPanelToUse;
    }
    
    @Override
    public void update(Observable obj, Object arg) {
        // Remove or add a member based on the enabled state of the sensor panel
        if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) ||
            ((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
            ((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {
            // The cast assumes arg is always a SensorChangeObject.
            SensorChangeObject$SensorState sensorState = 
                    (SensorChangeObject$SensorState)((SensorChangeObject)arg).getChangeData();
            // A null state skips the member update, but the interval indices and duration below
            // are still refreshed.
            if (sensorState != null) {
                if (sensorState.isEnabled){
                    SampleTemplateMember sensor;
                    // Without a sensor type the member is created from the panel's source sensor
                    if (sensorState.sensorType == null) {
                        if (sensorState.sensorPanel.getSourceSensor() != null) {
                            sensor = loggingPanel.memoryModel.createMember(
                                loggingPanel.logger,
                                sensorState.sensorPanel.getSourceSensor());
                        }
                        else {
                            // Needs a sensor type or a source sensor; missing both is treated as
                            // invalid.
                            throw new IllegalArgumentException("Both sensor mode and source sensor are undefined at display index: " + sensorState.sensorPanel.getDisplayIndex());
                        }
                    }
                    else if (sensorState.sensorType.equals(OExternalSensor.SENSOR_TYPE.ANALOG_TYPE) ||
                            sensorState.sensorType.equals(OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE)){
                        sensor = loggingPanel.memoryModel.createMember(
                                loggingPanel.logger,
                                sensorState.sensorPanel.getSourceSensor());
                            // Burst listeners are updated here only for thermocouple inputs on
                            // loggers and sensors that support event burst logging and that have a
                            // burst model.
                            if (sensorState.sensorType.equals(OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE) &&
                                loggingPanel.logger.isEventBurstLoggingSupported() && loggingPanel.burstLoggingModel != null &&
                                sensorState.sensorPanel.getSourceSensor().isEventBurstLoggingSupported()) {
                                loggingPanel.updateBurstLoggingListeners(loggingPanel.burstLoggingModel, sensorState.sensorPanel);
                            }
                        LaunchPanelLogging.launchLogger.debug("Created member " + sensor);
                    }
                    else {
                        sensor = loggingPanel.memoryModel.createMember(
                                loggingPanel.logger,
                                sensorState.sensorType,
                                sensorState.sensor);
                        LaunchPanelLogging.launchLogger.debug("Created member " + sensor);
                        // The null check on sensorType comes after sensorType.equals() has already
                        // used it; in this branch sensorType is never null because the first
                        // branch handles null.
                        if (sensorState.sensorType.equals(OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR) &&
                            sensorState.sensorType != null && sensorState.sensor.getIdentifier() == -88 &&
                            sensorState.sensorDetails != null) {
                            if (sensor instanceof PulseCountMember) {
                                PulseCountMember pulseSensor = (PulseCountMember)sensor;
                                pulseSensor.setMaxPulseRate( sensorState.sensorDetails.getMaxPulseFrequency() );
                            } else {
                                LaunchPanelLogging.launchLogger.warn("Expected pulse member instead of " + sensor);
                            }
                        }
                    }
                    
                    // Puts the member in the slot of the panel's display index, replacing whatever
                    // was there before.
                    loggingPanel.memoryModel.getSampleTemplate().setMember(sensorState.sensorPanel.getDisplayIndex(), sensor);
                }
                // If enable has been changed and is false, set the member to null
                else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.ENABLE_CHANGED)){
                    loggingPanel.memoryModel.getSampleTemplate().setMember(sensorState.sensorPanel.getDisplayIndex(), null);
                }
                // Enable state changed: update the burst logging listeners for this input
                if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) &&
                    loggingPanel.logger.isEventBurstLoggingSupported() && loggingPanel.burstLoggingModel != null &&
                    sensorState.sensorPanel.getSourceSensor().isEventBurstLoggingSupported()) {
                    loggingPanel.updateBurstLoggingListeners(loggingPanel.burstLoggingModel, sensorState.sensorPanel);
                }
            }
            // Update the interval info structures to account for this new member
            if (loggingPanel.logger.getMaxIntervals() > 1)
                loggingPanel.updateIntervalInfoIndices();
            loggingPanel.updateDuration2();
        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS)) {
            // The event data must be a Boolean; a null would throw when it is unboxed.
            loggingPanel.enableLoggingInterval((Boolean)(((SensorChangeObject)arg).getChangeData()));
        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.HAS_NONBATTERY)) {
            loggingPanel.loggingOptionsLabel.setEnabled((Boolean)((SensorChangeObject)arg).getChangeData());
            loggingPanel.loggingModeCombo.setEnabled((Boolean)((SensorChangeObject)arg).getChangeData());
            loggingPanel.editOptionsButton.setEnabled((Boolean)((SensorChangeObject)arg).getChangeData());
            // Without non-battery sensors the logging mode is set to "none" as well as disabled.
            if ((Boolean)((SensorChangeObject)arg).getChangeData() == false) {
                loggingPanel.loggingModeCombo.setSelectedItem(LaunchPanel.launchBundle.getString("none"));
            }
        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.AFTER_REFRESH)) {
            loggingPanel.updateDuration2();
        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject$SENSOR_CHANGE_EVENTS.GENERIC_PULSE_CONFIG)) {
            loggingPanel.updateDuration2();
        }
    }
}
