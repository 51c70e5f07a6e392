/*
 * Forwards item-state changes to the battery condition panel's nodeTypeComboItemStateChanged,
 * using the panel given at construction as the single target for every event.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BatteryConditionListener implements ItemListener
{
	private AlarmConditionPanelBattery battery;
	BatteryConditionListener(AlarmConditionPanelBattery alarmConditionPanel)
    {
    	battery = alarmConditionPanel;
    }
    @Override
    public final void itemStateChanged(ItemEvent e)
    {
    	battery.nodeTypeComboItemStateChanged(e);
    }
}
