/*
 * Renders combo box entries as text, except entries whose string form equals SEPARATOR, which
 * appear as a horizontal line. SeparatorComboBoxListener keeps such entries from staying selected.
 */
package Milebex.utilities;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * A class to be able to draw a horizontal line in a list (JComboBox).
 *
 */
public class SeparatorComboBoxRenderer extends DefaultListCellRenderer {
	private JSeparator separatorComponent;
	public static final String SEPARATOR = "SEPARATOR";

	public SeparatorComboBoxRenderer() {
		super();
		setOpaque(true);
		setBorder(new EmptyBorder(1, 1, 1, 1));
		// The same separator instance is returned for every separator row.
		separatorComponent = new JSeparator(SwingConstants.HORIZONTAL);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		String str = (value == null) ? "" : value.toString();
		if (SEPARATOR.equals(str)) {
			return separatorComponent;
		}
		// Colors are set on every call because this one component is reused for all rows.
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		setFont(list.getFont());
		setText(str);

		return this;
	}

}
