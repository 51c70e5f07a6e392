package Milebex.launch;

import Milebex.utilities.LoggingIntervalPanel;

import java.util.Observable;
import java.util.Observer;

/**
 * Observe the intervalPanel for changes in fast logging intervals
 * so we can set the fast start check mark enabled/disabled as appropriate
 */
public class LaunchPanelDeployment$LoggingIntervalChangeObserver implements Observer {

    private LaunchPanelDeployment deployment;
    
    public LaunchPanelDeployment$LoggingIntervalChangeObserver(LaunchPanelDeployment deployment) {
        
        this.deployment = deployment;
    }
    
    /**
     * Does nothing unless the logger supports fast logging. Only TIME_CHANGED events toggle fast
     * start.
     */
    @Override
    public void update(Observable o, Object arg) {
        
        if (deployment.logger.isFastLoggingSupported()) {

            LoggingIntervalChangeObject changeObject = (LoggingIntervalChangeObject)arg;
            
            if (changeObject.getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED)) {

                LoggingIntervalPanel newValue = (LoggingIntervalPanel)changeObject.getEventData();
                
                deployment.enableFastStart(newValue.isFast());
            }
        }
    }
}
