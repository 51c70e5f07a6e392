/*
 * Wraps a SensorSelectorButton, set up for one sensor type and optionally a list of thermocouple
 * types, in a single-cell grid. The selected sensor lives only in the button, and this panel asks
 * the button for it. The panel itself keeps just an AdvancedSensorDetails object, created the
 * first time a sensor with identifier -88 arrives through setSelectedSensor or through the
 * button's listener into sensorSelectorChanged. Once created, it is kept for the life of the
 * panel. Both constructors call initLayout before initSelector, so the GridBagLayout is in place
 * when the button is added with its constraints.
 */
package Milebex.launch;

import Milebex.beans.SensorSelectorButton;

import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;
import RalreVan.OLogger;
import RalreVan.OLogger.THERMOCOUPLE_TYPES;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

public class ExternalSensorPanel extends SensorSettingsPanel {
    
    private SensorSelectorButton selectorButton;
    
    private PropertyChangeListener selectionListener;

    private OExternalSensor.SENSOR_TYPE sensorType;
    
    /**
     * This stays null when the single-argument constructor is used.
     */
    private OLogger.THERMOCOUPLE_TYPES[] thermocoupleTypes;
    
    protected static Logger log = Logger.getLogger(ExternalSensorPanel.class);
    
    private boolean useThermocouples = false;
    
    private AdvancedSensorDetails sensorDetails;
    
    public ExternalSensorPanel(OExternalSensor.SENSOR_TYPE sensorType) {
        
        this.sensorType = sensorType;

        initLayout();
        
        initSelector();
    }
    
    public ExternalSensorPanel(OExternalSensor.SENSOR_TYPE sensorType, boolean useThermocouples, OLogger.THERMOCOUPLE_TYPES[] thermocoupleTypes) {
        
        this.sensorType = sensorType;
        
        this.useThermocouples = useThermocouples;
        
        this.thermocoupleTypes = thermocoupleTypes;

        initLayout();

        initSelector();
    }
    
    @Override
    public void setSettingsEnabled(boolean enabled) {
        
        selectorButton.setEnabled(enabled);
    }

    @Override
    public void validateForm() {
        
        // A missing selection is reported by throwing IllegalArgumentException with a localized
        // message from launchBundle.
        OExternalSensor selectedSensor = getSelectedSensor();
        
        if (selectedSensor == null) {
            
            throw new IllegalArgumentException(launchBundle.getString("must.select.sensor.type"));
        }
    }
    
    @Override
    public void setDefaultFocus() {
        
        // No-op
    }

    @Override
    public void setSelectedSensor(OExternalSensor sensor) {
        
        // A null sensor is ignored, so the button keeps its previous selection.
        if (sensor != null) {
            
            selectorButton.setSelectedSensor(sensor);
            
            if (sensor != null && sensor.getIdentifier() == -88) {
                
                if (sensorDetails == null) {
                    
                    // Details are only created when none exist yet, so selecting another -88
                    // sensor later keeps the first details object.
                    sensorDetails = new AdvancedSensorDetails(sensor, null, -1);
                }
            }
        }
    }

    @Override
    public OExternalSensor getSelectedSensor() {

        return selectorButton.getSelectedSensor();
    }

    @Override
    public AdvancedSensorDetails getSensorDetails() {

        return sensorDetails;
    }

    public void addSensorChangeListener(PropertyChangeListener sensorChangeListener) {

        selectorButton.addSelectionListener(sensorChangeListener);
    }

    public void removeSensorChangeListener(PropertyChangeListener sensorChangeListener) {

        selectorButton.removeSelectionListener(sensorChangeListener);
    }

    public void sensorSelectorChanged(PropertyChangeEvent evt) {

        // The new value of the selection event is taken to be the chosen OExternalSensor. A null
        // value leaves the details untouched.
        OExternalSensor sensor = (OExternalSensor) evt.getNewValue();
        
        if (sensor != null && sensor.getIdentifier() == -88) {
            
            if (sensorDetails == null) {
                
                sensorDetails = new AdvancedSensorDetails(sensor, null, -1);
            }
        }
    }
    
    private void initSelector() {
        
        // When useThermocouples is false, the thermocouple types are not passed to the button,
        // even if some were supplied.
        if (useThermocouples) {

            selectorButton = new SensorSelectorButton(sensorType, useThermocouples, thermocoupleTypes);
        } else {

            selectorButton = new SensorSelectorButton(sensorType);
        }
        
        // Place the button at the left of the containing cell
        add(selectorButton, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // The listener calls back into sensorSelectorChanged, so button selections and
        // setSelectedSensor follow the same details rule.
        selectionListener = new SensorSelectorChangeListener(this);
        
        // Listen for sensor selection changes on the button
        selectorButton.addSelectionListener(selectionListener);
    }
    
    private void initLayout() {

        setLayout(new GridBagLayout());
        ((GridBagLayout) getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((GridBagLayout) getLayout()).rowWeights = new double[]{1.0, 1.0E-4};
    }
}
