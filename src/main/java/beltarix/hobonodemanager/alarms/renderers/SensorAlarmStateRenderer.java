/*
 * Shows an alarm state as a centered icon with the state name as its tooltip, and sorts states by
 * their integer code. A null state is rendered as INACTIVE. A state for which AlarmsPanel returns
 * no icon shows a dash instead.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class SensorAlarmStateRenderer extends DefaultAlarmTableCellRenderer implements Comparator {
	
	private JLabel stateLabel = new JLabel();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The cell value must be an ALARM_STATE or null.
		Alarms.ALARM_STATE state = (Alarms.ALARM_STATE)value;
        if( state == null )
            state = Alarms.ALARM_STATE.INACTIVE;

        Icon icon = AlarmsPanel.getIcon(state);

        if(icon != null) {
        	stateLabel.setIcon(icon);
        	stateLabel.setToolTipText(state.toString());
        } else {
        	// A state with no icon shows "-". The old icon is cleared, so a reused label does not
        	// still show it.
        	stateLabel.setIcon(null);
        	stateLabel.setText("-");
        	stateLabel.setToolTipText("");
        }

		if(isSelected) {
			stateLabel.setBackground(table.getSelectionBackground());
		} else {
			stateLabel.setBackground(table.getBackground());
		}
		// The label is opaque so the background color set above is painted.
		stateLabel.setOpaque(true);
		// Centering both the text position and the alignment keeps the icon or the dash in the
		// middle of the cell.
		stateLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		stateLabel.setHorizontalAlignment(SwingConstants.CENTER);
		return stateLabel;
	}
	
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object first, Object second) {
        Alarms.ALARM_STATE alarm0 = null;
        Alarms.ALARM_STATE alarm1 = null;
        try {
        	// An argument that is not a state returns 0, leaving the pair in place.
        	alarm0 = (Alarms.ALARM_STATE)first;
        	alarm1 = (Alarms.ALARM_STATE)second;
        } catch (Exception e){
        	e.printStackTrace();
        	return 0;
        }
        // Higher integer codes sort first: a state with code 2 against one with code 1 returns -1.
        if(alarm0.getInt() < alarm1.getInt()) return 1;
        else if(alarm0.getInt() > alarm1.getInt()) return -1;
        else return 0;
    }
	
}
