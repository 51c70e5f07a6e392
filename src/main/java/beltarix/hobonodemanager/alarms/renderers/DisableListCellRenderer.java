package beltarix.hobonodemanager.alarms.renderers;

import beltarix.hobonodemanager.alarms.CustomComboBoxItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * A ListCellRenderer for the device and sensor dropdown lists of the alarm editor: an item that is
 * not enabled is shown greyed out and never highlighted.
 */
public class DisableListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Values that are not a CustomComboBoxItem, null included, count as enabled.
		boolean enabled = !(value instanceof CustomComboBoxItem) || ((CustomComboBoxItem) value).isEnabled();
		// Masking isSelected and cellHasFocus keeps a disabled item from being painted with the
		// selection or focus highlight.
		super.getListCellRendererComponent(list, value, index, isSelected && enabled, cellHasFocus && enabled);
		setEnabled(enabled && list.isEnabled());
		if (!enabled) {
			// This is set after super, which would otherwise reset the foreground to the list's
			// colour.
			setForeground(UIManager.getColor("Label.disabledForeground"));
		}
		return this;
	}
}
