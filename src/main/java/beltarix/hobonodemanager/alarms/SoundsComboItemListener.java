/*
 * Forwards every item event, selection and deselection alike, unfiltered to
 * comboBoxSoundsItemStateChanged on the action panel given at construction.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SoundsComboItemListener implements ItemListener {
    private AlarmActionPanel panel;

    SoundsComboItemListener(AlarmActionPanel alarmActionPanel) {
        panel = alarmActionPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        panel.comboBoxSoundsItemStateChanged(itemEvent);
    }
}
