package Milebex.launch;

import RalreVan.OChannel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renders the last sensor data value of an OChannel table cell
 */
public class SensorReadingRenderer extends DefaultTableCellRenderer
{
	/**
	 * One label is reused for every cell, so each call must reset background, opacity and text.
	 */
	private JLabel rendererLabel = new JLabel();
	
	/**
	 * Returns a label showing the last sensor data value of the channel.
	 *
	 * @param table  the <code>JTable</code>
	 * @param value  the value to assign to the cell at
	 *			<code>[row, column]</code>
	 * @param isSelected true if cell is selected
	 * @param hasFocus true if cell has focus
	 * @param row  the row of the cell to render
	 * @param column the column of the cell to render
	 * @return the label showing the reading
	 *
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,  boolean isSelected, boolean hasFocus, int row, int column)
	{
	
		if (isSelected) {
                rendererLabel.setBackground(table.getSelectionBackground());
            } else {
                rendererLabel.setBackground(table.getBackground());
            }
            // Opaque is needed for the background colour to be painted at all.
            rendererLabel.setOpaque(true);
	
			
			// The cell value must be an OChannel; any other type throws a ClassCastException.
			OChannel channel = (OChannel) value;
			
			rendererLabel.setText(Double.toString(channel.getLastSensorDataValue()));

		return rendererLabel;						  

	}
	
}
