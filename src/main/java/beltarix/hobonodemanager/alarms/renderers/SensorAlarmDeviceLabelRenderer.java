/*
 * Renders any cell value as plain text in one reused opaque label, with white text on the
 * selection color or black text on the table background, at the shared application font size.
 */
package beltarix.hobonodemanager.alarms.renderers;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class SensorAlarmDeviceLabelRenderer extends DefaultAlarmTableCellRenderer {
	
	private JLabel deviceLabel = new JLabel();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			deviceLabel.setBackground(table.getSelectionBackground());
			deviceLabel.setForeground(Color.WHITE);
		} else {
			deviceLabel.setBackground(table.getBackground());
			deviceLabel.setForeground(Color.BLACK);
		}
		deviceLabel.setFont(deviceLabel.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		// It is opaque so the background color is painted, and a null value below shows as empty
		// text rather than "null".
		deviceLabel.setOpaque(true);

        //make sure we have it before displaying it        
        deviceLabel.setText(value == null ? "" : value.toString());

		return deviceLabel;
	}

	
}
