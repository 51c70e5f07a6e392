/*
 * Draws an edit button with a scaled icon and a localized tooltip in an alarm table cell. Border
 * and fill are shown only in the cell whose row and column match the mouse position that
 * AlarmsPanel keeps in static fields.
 */
package beltarix.hobonodemanager.alarms.renderers;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;

public class SensorAlarmEditRenderer extends DefaultAlarmTableCellRenderer {

	private JButton editButton = new JButton();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			editButton.setBackground(table.getSelectionBackground());
		} else {
			editButton.setBackground(table.getBackground());
		}
		
		// The icon is rebuilt from the class-path image and scaled to 20 by 20 pixels on each
		// render call.
		editButton.setIcon(new ImageIcon(this.getToolkit().getImage(this.getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		editButton.setToolTipText(resourceBundle.getString("edit.sensor.alarm.tooltip"));
		
		//setup button to the proper properties
		if(AlarmsPanel.mouseInRow == row && AlarmsPanel.mouseInColumn == column) {
			//set for selected cell
			editButton.setBorderPainted(true);
			editButton.setFocusPainted(false);
			// Filling the content area only for the hovered cell makes that one button look
			// raised, while the other cells show a bare icon.
			editButton.setContentAreaFilled(true);
			editButton.setOpaque(true);
		} else {
			//set for unselected cell
			editButton.setBorderPainted(false);
			editButton.setFocusPainted(false);
			editButton.setContentAreaFilled(false);
			editButton.setOpaque(true);
		}
		
		return editButton;
	}

	
}
