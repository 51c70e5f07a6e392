package Milebex.launch;

import Milebex.utilities.LoggingIntervalPanel;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;

/**
 * Observes LoggingIntervalChange events and keeps the memory model and the
 * duration display of a LaunchPanelLogging up to date.
 */
public class LaunchPanelLogging$LoggingIntervalChangeObserver implements Observer{
    private LaunchPanelLogging loggingPanel;
    
    public LaunchPanelLogging$LoggingIntervalChangeObserver(LaunchPanelLogging loggingPanelToUse) {
        loggingPanel = loggingPanelToUse;
    }
    
    @Override
    public void update(Observable obj, Object arg) {
        // Interval panel events only matter when the logger supports more than one logging interval
        if (loggingPanel.logger.getMaxIntervals() > 1) {
            // The event data is the MultipleLoggingIntervalPanel that was removed; its channels
            // are unlinked and the dialog is packed again to its smaller size.
            if (((LoggingIntervalChangeObject)arg).getEventType().equals(LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS.REMOVED)) {
                MultipleLoggingIntervalPanel intervalPanel = 
                        (MultipleLoggingIntervalPanel)((LoggingIntervalChangeObject)arg).getEventData();
                loggingPanel.notifyUnlinkChannel(intervalPanel);
                loggingPanel.parentWindow.pack();
            } else if (((LoggingIntervalChangeObject)arg).getEventType().equals(
                    LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS.SAMPLES_CHANGED)) {
                MultipleLoggingIntervalPanel intervalPanel = 
                        (MultipleLoggingIntervalPanel)((LoggingIntervalChangeObject)arg).getEventData();
                loggingPanel.updateMemoryModelForSamplesChange(intervalPanel);
            } else if (((LoggingIntervalChangeObject)arg).getEventType().equals(
                    LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED)) {
                // TIME_CHANGED carries the inner LoggingIntervalPanel, so its owning panel is
                // searched to find the memory segment to update.
                LoggingIntervalPanel intervalPanel = (LoggingIntervalPanel)((LoggingIntervalChangeObject)arg).getEventData();
                
                /* Find the multiple logging interval panel which owns the other panel */
                for (MultipleLoggingIntervalPanel panel : loggingPanel.intervalPanels) {
                    if (panel.containsLoggingIntervalPanel(intervalPanel)) {
                        // Update the memory segment with the new interval value
                        int value = (int)intervalPanel.getValue();
                        panel.getMemorySegment().setLoggingInterval(value);
                        // The search stops at the first panel found; if none owns the interval
                        // panel, no segment is updated.
                        break;
                    }
                }
            }
        }
        // Duration is updated for every event
        loggingPanel.updateDuration2();
        // If the event carries a duration label, its text is set here after the call
        // to updateDuration2() has completed.
        if (((LoggingIntervalChangeObject)arg).getEventType().equals(LoggingIntervalChangeObject$LOGGING_INTERVAL_CHANGE_EVENTS.DURATION_CHANGED)) {
            // The label is only refreshed when the data really is a JLabel; null or other data is
            // ignored.
            Object data = ((LoggingIntervalChangeObject)arg).getEventData();
            if (data != null) {
                if (data instanceof JLabel) {
                    JLabel durationLabel = (JLabel)data;
                    // The duration always uses usage segment 0 and the value of the main logging
                    // interval panel.
                    LaunchPanelLogging.setDurationText(durationLabel,
                            loggingPanel.memoryModel.getUsageSegment(0).getDuration(loggingPanel.loggingIntervalPanel.getValue()),
                            false);
                }
            }
        }
    }
}
