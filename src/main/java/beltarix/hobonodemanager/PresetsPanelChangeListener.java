/*
 * Forwards every change event, unchanged, to the presets panel given at construction, so that
 * panel's radio-button handler runs on each state change.
 */
package beltarix.hobonodemanager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PresetsPanelChangeListener implements ChangeListener{

    private PresetsCustomPanel presetsPanel;
    
    PresetsPanelChangeListener(PresetsCustomPanel jptPresets) {
        this.presetsPanel = jptPresets;
    }
    /** {@inheritDoc} */
    public final
    void stateChanged(ChangeEvent changeEvent) {
        presetsPanel.radioButtonPresetsStateChanged(changeEvent);
    }
    
}
