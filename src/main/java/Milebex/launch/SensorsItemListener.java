package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards the pulse scale choice to the sensors panel.
 */
final class SensorsItemListener implements ItemListener
{
    private LaunchPanelSensors sensors;

    SensorsItemListener(LaunchPanelSensors sensors)
    {
        this.sensors = sensors;
    }

    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        // Both SELECTED and DESELECTED events are forwarded; the handler must filter them.
        sensors.pulseScaleComboItemStateChanged(event);
    }
}
