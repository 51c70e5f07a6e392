/*
 * Shows and sorts alarms by the label of their sensor. The renderer and the comparator both take
 * the first alarm condition of an Alarms value and look up its sensor label through
 * BeltarixUtilities. This makes the column's text and its sort order come from the same string.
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

public class SensorAlarmLabelRenderer extends DefaultAlarmTableCellRenderer implements Comparator {
	private static Logger logger = Logger.getLogger(AlarmsPanel.class);
	
	private JLabel label = new JLabel();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			label.setBackground(table.getSelectionBackground());
			label.setForeground(Color.WHITE);
		} else {
			label.setBackground(table.getBackground());
			label.setForeground(Color.BLACK);
		}
		label.setFont(label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		label.setOpaque(true);

		Alarms currSensorAlarm = (Alarms)value;
		// Only the first condition is read, and an alarm with an empty condition list throws here.
		AlarmConditions alarmCondition = currSensorAlarm.getAlarmConditions().get(0);
		
        //find the correct sensor label based on ID
        String sensorType = BeltarixUtilities.getLabelForSensor(alarmCondition.getDeploymentDeviceSensorId());
        label.setText(sensorType);

		return label;
	}
	
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object firstTimeObject, Object secondTimeObject) {
		Alarms currSensorAlarm = null;
		String firstSensorLabel;
		String secondSensorLabel;
        try {
    		currSensorAlarm = (Alarms)firstTimeObject;
    		AlarmConditions alarmCondition = currSensorAlarm.getAlarmConditions().get(0);
            firstSensorLabel = BeltarixUtilities.getLabelForSensor(alarmCondition.getDeploymentDeviceSensorId());
    		currSensorAlarm = (Alarms)secondTimeObject;
    		alarmCondition = currSensorAlarm.getAlarmConditions().get(0);
            secondSensorLabel = BeltarixUtilities.getLabelForSensor(alarmCondition.getDeploymentDeviceSensorId());

            // Each comparison is logged at info level, so sorting a large table writes one log
            // line per comparison.
            logger.info("=== Comparing " + firstSensorLabel + " to " + secondSensorLabel);
            
            // This is a plain String comparison, so the order is case-sensitive and by character
            // code: "Zone" sorts before "air".
            return firstSensorLabel.compareTo(secondSensorLabel);
        } catch (Exception e) {
            logger.error("Exception while sorting sensor alarms on Sensor Label column - "+e.getMessage());
            // Any failure returns 1, such as a null label, an argument that is not Alarms, or an
            // alarm without conditions, and the first argument is placed after the second.
            return 1;
        }
    }
	
}
