/*
 * Renders a Boolean table cell as one centered check box whose background follows the table's
 * selection or normal color. A value that is not a Boolean is logged through the export dialog's
 * logger.
 */
package Milebex;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class CheckRenderer extends DefaultTableCellRenderer {
	
	/**
	 * One box is reused for every cell, so each call resets its background and checked state
	 * before returning it.
	 */
	private JCheckBox checkBox = new JCheckBox(); 

	CheckRenderer(OExportDialog2 dialog) {
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		if (isSelected) {
			checkBox.setBackground(table.getSelectionBackground());
		} else {
			checkBox.setBackground(table.getBackground());
		}
		checkBox.setOpaque(true);
		try {
			checkBox.setSelected((Boolean) value); 
		} catch (ClassCastException e) {
			OExportDialog2.log3.error("Value: " + value);
			OSwingUtilities.printStackTrace(e, OExportDialog2.log3);
		}
		return checkBox;
	}
}
