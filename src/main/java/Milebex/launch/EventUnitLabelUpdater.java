/*
 * On every change to a document it listens to, copies the event panel's current unit, cut to three
 * characters, into the sensors panel's eventUnitsField. Inserts, removals and attribute changes
 * all trigger the same update.
 */
package Milebex.launch;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class EventUnitLabelUpdater implements DocumentListener {

    private EventSensorPanel eventPanel;
    
    private LaunchPanelSensors sensorsPanel;
    
    EventUnitLabelUpdater(LaunchPanelSensors sensorsPanel, EventSensorPanel eventPanel) {
        
        this.sensorsPanel = sensorsPanel;
        
        this.eventPanel = eventPanel;
    }
    
    @Override
    public final void changedUpdate(DocumentEvent evt) {
        
        updateUnitLabel();
    }

    @Override
    public final void removeUpdate(DocumentEvent evt) {
        
        updateUnitLabel();
    }

    @Override
    public final void insertUpdate(DocumentEvent evt) {
        
        updateUnitLabel();
    }

    private void updateUnitLabel() {

        // The unit is read from the panel, not from the event's document, so the label always
        // reflects the panel's current unit text.
        String unit = eventPanel.getUnit();
        
        // Show at most the first three characters of the unit
        if (unit.length() > 3) {
            
            // For example, "meters" becomes "met"; units of three characters or fewer pass through
            // unchanged.
            unit = unit.substring(0, 3);
        }
        
        sensorsPanel.eventUnitsField.setText(unit);
    }
}
