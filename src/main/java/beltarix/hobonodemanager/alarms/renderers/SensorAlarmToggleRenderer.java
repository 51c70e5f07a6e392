/*
 * Shows whether an alarm is active as a check box and sorts alarms by their active flag. The box
 * is ticked when getIsActive is above zero. The tooltip uses the "off" text for an active alarm
 * and the "on" text otherwise.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.Alarms;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class SensorAlarmToggleRenderer extends DefaultAlarmTableCellRenderer implements Comparator {
	
	private JCheckBox toggleCheckBox = new JCheckBox();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Any positive value counts as on, so 1 and 2 both tick the box, while zero or a negative
		// value leaves it clear.
		boolean alarmOn = ((Alarms)value).getIsActive().intValue() > 0;
		
		//set state
		toggleCheckBox.setSelected(alarmOn);
		toggleCheckBox.setOpaque(true);
		toggleCheckBox.setToolTipText(alarmOn ? resourceBundle.getString("AlarmsPanel.off.toolTipText") : resourceBundle.getString("AlarmsPanel.on.toolTipText"));
		if(isSelected) {
			//ensure check box displays properly when selected
			toggleCheckBox.setBackground(table.getSelectionBackground());
		} else {
			toggleCheckBox.setBackground(table.getBackground());
		}
		
		return toggleCheckBox;
	}
	
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object first, Object second) {
        Alarms alarms0 = null;
        Alarms alarms1 = null;
        try {
        	alarms0 = (Alarms)first;
        	alarms1 = (Alarms)second;
        } catch (Exception e){
        	// Arguments that are not Alarms return 0, keeping their order.
        	e.printStackTrace();
        	return 0;
        }
        // Larger isActive values sort first; for example, 1 against 0 returns -1, so active alarms
        // lead the column.
        if(alarms0.getIsActive().intValue() < alarms1.getIsActive().intValue()) return 1;
        else if(alarms0.getIsActive().intValue() > alarms1.getIsActive().intValue()) return -1;
        else return 0;
    }
	
}
