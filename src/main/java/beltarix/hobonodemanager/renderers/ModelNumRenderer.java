/*
 * Shows each Element's product code as plain text on one reused JLabel, without selection colours.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for model number column
 *
 */
public class ModelNumRenderer extends DefaultTableCellRenderer
{
	private JLabel label;

	public ModelNumRenderer()
	{
		super();
		label = new JLabel();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The value must be an Element with a product, or this cast or call throws.
		label.setText(((Element)value).getProductId().getProductCode());
		return label;
	}
}
