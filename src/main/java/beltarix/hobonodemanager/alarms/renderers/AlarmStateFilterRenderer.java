/*
 * Draws entries of the alarm-state filter list. An ALARM_STATE entry shows the icon AlarmsPanel
 * supplies for that state beside its text, while any other entry shows text alone.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * A ListCellRenderer for displaying labels in the alarm states
 * dropdown list.
 */
public class AlarmStateFilterRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// The icon is cleared for non-state entries so a reused renderer does not keep the
		// previous row's icon.
		if(value instanceof Alarms.ALARM_STATE)
			setIcon(AlarmsPanel.getIcon((Alarms.ALARM_STATE)value));
		else
			setIcon(null);
		
		setText(value == null ? "" : value.toString());
		setHorizontalTextPosition(SwingConstants.TRAILING);
		return this;
	}
}
