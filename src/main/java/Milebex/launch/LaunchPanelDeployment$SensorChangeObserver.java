package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultComboBoxModel;

/**
 * Observe the sensor panel for sensor list refreshes and synchronous sensor changes:<br>
 * <br>
 * <ul>
 * <li>Before a refresh (event type BEFORE_REFRESH), record the value of the selected start logging<br>
 *  choice; after the refresh (event type AFTER_REFRESH), restore that choice if it is still enabled</li>
 * <li>On HAS_SYNCHRONOUS, enable or disable starting at an interval</li>
 * </ul>
 */
public class LaunchPanelDeployment$SensorChangeObserver implements Observer {
    
    /**
     * Save the selection of the start logging combo before it is rebuilt
     * so it can be restored after the rebuild
     */
    private int startLoggingBeforeRefresh;;
    
    private LaunchPanelDeployment deployment;
    
    public LaunchPanelDeployment$SensorChangeObserver(LaunchPanelDeployment deployment) {
        
        this.deployment = deployment;
    }
    
    @Override
    public void update(Observable o, Object arg) {
        
        SensorChangeObject changeObject = (SensorChangeObject)arg;
        
        if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH)) {
            
            try {

                // Stores the entry's numeric value, not its index. If anything fails, this falls
                // back to 0.
                Number value = (Number)((LaunchPanelDeployment.ComboBoxEntry)deployment.launchOptionCombo.getSelectedItem()).getValue();

                startLoggingBeforeRefresh = value.intValue();

                LaunchPanel.log.info("Start logging choice before refresh is " + startLoggingBeforeRefresh);
            } catch (Exception e) {

                LaunchPanel.log.debug("Could not save Start Logging choice before Refresh - Exception: " + e.getMessage());
                
                startLoggingBeforeRefresh = 0;
            }
        } else if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH)) {
            
            LaunchPanel.log.info("Start logging choice after refresh is " + startLoggingBeforeRefresh);
            
            // This compares the saved value with the combo index, so it assumes entry values match
            // their positions. When they match, no search is done.
            if (deployment.launchOptionCombo.getSelectedIndex() != startLoggingBeforeRefresh) {

                DefaultComboBoxModel model = (DefaultComboBoxModel)deployment.launchOptionCombo.getModel();
                
                // Looks for the first entry with the saved value. A disabled match leaves the
                // selection as it is, and no match changes nothing.
                for (int i = 0; i < model.getSize(); i++) {

                    LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry)model.getElementAt(i);
                    
                    int toCheck = ((Number)entry.getValue()).intValue();
                    
                    if (toCheck == startLoggingBeforeRefresh) {
                        
                        if (entry.isEnabled()) {
                        
                            LaunchPanel.log.debug("Previous selection is enabled...restoring selection " + startLoggingBeforeRefresh);
                            
                            deployment.launchOptionCombo.setSelectedItem(entry);
                        } else {
                            
                            LaunchPanel.log.debug("Previous selection is disabled...cannot restore selection " + startLoggingBeforeRefresh);
                        }
                        
                        break;
                    }
                }
            }
        } else if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS)) {
            
            // The change data must be a Boolean for this event.
            boolean sensorHasSync = ((Boolean)changeObject.getChangeData()).booleanValue();
            
            deployment.enableStartAtInterval(sensorHasSync);
        }
    }


    public int getStartLoggingBeforeRefresh() {

        return startLoggingBeforeRefresh;
    }

    public void setStartLoggingBeforeRefresh(int startLoggingBeforeRefresh) {

        this.startLoggingBeforeRefresh = startLoggingBeforeRefresh;
    }
}
