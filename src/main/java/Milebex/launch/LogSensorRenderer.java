/*
 * Renders a table cell as one reused check box, ticked from the cell's Boolean value and shaded
 * with the table's selection or plain background.
 */
package Milebex.launch;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LogSensorRenderer extends DefaultTableCellRenderer {

	private JCheckBox checkBox;

	public LogSensorRenderer() {
		checkBox = new JCheckBox();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (isSelected) {
			checkBox.setBackground(table.getSelectionBackground());
		} else {
			checkBox.setBackground(table.getBackground());
		}
		// Without opacity the check box would not paint the background set above.
		checkBox.setOpaque(true);

		// The cell value must be a non-null Boolean, or this cast fails.
		boolean selected = ((Boolean)value).booleanValue();
		checkBox.setSelected(selected);

		return checkBox;
	}
}
