/*
 * Sends every item state change from the modes combo box to the panel's
 * modesComboBoxItemStateChanged handler.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SensorPanelItemListener implements ItemListener {

    private SensorPanel panel;

    SensorPanelItemListener(SensorPanel panel) {

        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {

        panel.modesComboBoxItemStateChanged(evt);
    }
}
