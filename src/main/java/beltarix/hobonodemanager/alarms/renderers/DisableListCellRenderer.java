package beltarix.hobonodemanager.alarms.renderers;

import beltarix.hobonodemanager.alarms.CustomComboBoxItem;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * A ListCellRenderer that greys out the combo box items that are not enabled.
 */
public class DisableListCellRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		boolean enabled = !(value instanceof CustomComboBoxItem) || ((CustomComboBoxItem) value).isEnabled();
		super.getListCellRendererComponent(list, value, index, isSelected && enabled, cellHasFocus && enabled);
		if (!enabled)
		{
			setForeground(UIManager.getColor("Label.disabledForeground"));
		}
		return this;
	}
}
