/*
 * Renders and sorts alarms by the translated text of their first condition's modifier. The
 * renderer and the comparator both read getTranslatedAlarmConditionModifier from that condition,
 * so the column sorts by the words the user sees. Those words depend on the active locale.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class SensorAlarmModifierRenderer extends DefaultAlarmTableCellRenderer implements Comparator {
	/**
	 * The logger is named after AlarmsPanel, so sorting errors from this class appear under that
	 * class's name.
	 */
	private static Logger logger = Logger.getLogger(AlarmsPanel.class);
	
	
	private JLabel modifierLabel = new JLabel();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			modifierLabel.setBackground(table.getSelectionBackground());
			modifierLabel.setForeground(Color.WHITE);
		} else {
			modifierLabel.setBackground(table.getBackground());
			modifierLabel.setForeground(Color.BLACK);
		}
		modifierLabel.setFont(modifierLabel.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		// The label is opaque so the selection background is painted.
		modifierLabel.setOpaque(true);
		
		//setup for table value		
		Alarms currSensorAlarm = (Alarms)value;
		//show the translated modifier as the UI string
		AlarmConditions alarmCondition = currSensorAlarm.getAlarmConditions().get(0);
		
		modifierLabel.setText(alarmCondition.getAlarmConditionModifierId().getTranslatedAlarmConditionModifier());
		return modifierLabel;
	}
	
	 /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object first, Object second) {
    	AlarmConditions alarmCon0 = null;
		AlarmConditions alarmCon1 = null;
        try {
    		alarmCon0 = ((Alarms)first).getAlarmConditions().get(0);
    		alarmCon1 = ((Alarms)second).getAlarmConditions().get(0);
    		// The translated strings are compared with String.compareTo, so the order is
    		// case-sensitive by character code, and the same alarms may sort differently under
    		// another language.
    		return alarmCon0.getAlarmConditionModifierId().getTranslatedAlarmConditionModifier().
                    compareTo(alarmCon1.getAlarmConditionModifierId().getTranslatedAlarmConditionModifier());
        } catch (Exception e) {
            logger.error("Exception while sorting sensor alarms on condition modifier column - "+e.getMessage());
            // Any failure returns 1 and treats the first argument as the greater one, for example
            // a missing condition or modifier, or a null translation.
            return 1;
        }
    }
	
}
