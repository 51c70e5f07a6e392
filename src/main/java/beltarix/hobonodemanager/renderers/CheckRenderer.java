/*
 * Draws a check box in a table cell, ticked when the cell's Element reports isChecked, with its
 * background following row selection. One check box is reused for every cell.
 */
package beltarix.hobonodemanager.renderers;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.Element;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class CheckRenderer extends DefaultTableCellRenderer {
	private JCheckBox checkBox;
	private static Logger logger = Logger.getLogger(CheckRenderer.class);

	public CheckRenderer() {
		checkBox = new JCheckBox();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (isSelected) {
			checkBox.setBackground(table.getSelectionBackground());
		} else {
			checkBox.setBackground(table.getBackground());
		}

		checkBox.setOpaque(true);
		// A value that is not an Element is logged and leaves the box in whatever state the
		// previous cell set.
		try {
			Element element = (Element) value;
			checkBox.setSelected(element.isChecked());
		} catch (ClassCastException cce) {
			logger.error("Value: " + value);
			OSwingUtilities.printStackTrace(cce, logger);
		}

		return checkBox;

	}
}
