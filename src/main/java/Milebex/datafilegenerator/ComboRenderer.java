/*
 * Greys out a list entry that implements Selectable and reports that it cannot be selected, by
 * disabling the renderer component.
 */
package Milebex.datafilegenerator;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the entries that cannot be selected (see Selectable) greyed out.
 */
final class ComboRenderer extends DefaultListCellRenderer
{
	ComboRenderer(LargeDatafileGenerator generator)
	{
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Values that are not Selectable render as the default renderer leaves them.
		if (value instanceof Selectable)
		{
			component.setEnabled(((Selectable) value).isSelectable());
		}
		return component;
	}
}
