/*
 * Shows an alarm's checked flag in a table cell as one reused check box whose background follows
 * the row's selection color.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.Alarms;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class SensorAlarmCheckRenderer extends DefaultAlarmTableCellRenderer {
	
	private JCheckBox checkBox = new JCheckBox();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			checkBox.setBackground(table.getSelectionBackground());
		} else {
			checkBox.setBackground(table.getBackground());
		}
		checkBox.setOpaque(true);
		// The cell value must be an Alarms object, and its isChecked result alone decides whether
		// the box is drawn ticked.
		Alarms currSensorAlarm = (Alarms)value;
		
		//set selected appropriately
		checkBox.setSelected(currSensorAlarm.isChecked());

		return checkBox;
	}

	
}
