/*
 * Renders a table cell holding a Calendar as text in one reused label, using the date format
 * OSwingUtilities returns for the FULL style, and colors it by the row's selection state.
 */
package beltarix.hobonodemanager.alarms.renderers;

import Milebex.OSwingUtilities;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JTable;

public class AlarmLogTimeRenderer extends DefaultAlarmTableCellRenderer {
	
	private JLabel timeLabel = new JLabel();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			timeLabel.setBackground(table.getSelectionBackground());
			timeLabel.setForeground(Color.WHITE);
		} else {
			timeLabel.setBackground(table.getBackground());
			timeLabel.setForeground(Color.BLACK);
		}
		timeLabel.setFont(timeLabel.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		// The label must be opaque, or the background set above is not painted.
		timeLabel.setOpaque(true);
		// The cell value must be a Calendar: any other type throws ClassCastException here, and a
		// null value fails at getTime below.
		Calendar cal = (Calendar) value;

		DateFormat timeFormat;
		timeFormat = OSwingUtilities.getDateFormat(DateFormat.FULL);
		timeLabel.setText(timeFormat.format(cal.getTime()));
		return timeLabel;
	}

	
}
