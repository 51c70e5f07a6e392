/*
 * Forwards item events to AlarmActionPanel's static actionTypeItemStateChanged, passing along the
 * panel captured at construction because the handler is static and needs it explicitly.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AlarmActionPanelItemListener implements ItemListener {
    private AlarmActionPanel panel;

    AlarmActionPanelItemListener(AlarmActionPanel alarmActionPanel) {
        panel = alarmActionPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        AlarmActionPanel.actionTypeItemStateChanged(panel, itemEvent);
    }
}
