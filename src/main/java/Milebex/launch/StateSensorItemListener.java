package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards the preset choice to the state sensor panel.
 */
final class StateSensorItemListener implements ItemListener
{
    private StateSensorPanel panel;

    StateSensorItemListener(StateSensorPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        // Both selection and deselection events come through; the panel receives each one and must
        // tell them apart.
        panel.presetComboBoxItemStateChanged(event);
    }
}
