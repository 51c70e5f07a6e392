/*
 * Draws a delete button in alarm and alarm-log tables, with a 20 by 20 icon and a tooltip chosen
 * by the type of the cell value. Border and fill are shown only in the cell matching AlarmsPanel's
 * static mouse row and column.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.AlarmLogs;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;

public class SensorAlarmRemoveRenderer extends DefaultAlarmTableCellRenderer {
	private JButton removeButton = new JButton();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			removeButton.setBackground(table.getSelectionBackground());
		} else {
			removeButton.setBackground(table.getBackground());
		}
		
		removeButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/beltarix/hobonodemanager/icons/delete.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));

		// An AlarmLogs value gets the log-deletion tooltip, and every other value, including null,
		// gets the alarm-deletion text.
		if(value instanceof AlarmLogs)
			removeButton.setToolTipText(resourceBundle.getString("delete.sensor.alarm.log.tooltip"));
		else
			removeButton.setToolTipText(resourceBundle.getString("delete.sensor.alarm.tooltip"));
		
		//setup button to the proper properties
		if(AlarmsPanel.mouseInRow == row && AlarmsPanel.mouseInColumn == column) {
			//set for selected cell
			removeButton.setBorderPainted(true);
			removeButton.setFocusPainted(false);
			removeButton.setContentAreaFilled(true);
			removeButton.setOpaque(true);
		} else {
			//set for unselected cell
			removeButton.setBorderPainted(false);
			// Other cells keep the button opaque but unfilled and borderless, so only the icon
			// shows on the row background.
			removeButton.setFocusPainted(false);
			removeButton.setContentAreaFilled(false);
			removeButton.setOpaque(true);
		}
		
		return removeButton;
	}

}
