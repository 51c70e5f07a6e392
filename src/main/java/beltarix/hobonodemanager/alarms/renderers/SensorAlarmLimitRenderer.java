/*
 * Renders an alarm's threshold as text and sorts alarms by their high limit. The renderer converts
 * the first condition's high and low limits into display strings in the chosen unit system. It
 * picks one or both of them by the condition's above, below or outside modifier and adds a tooltip
 * with the sample count and the resulting duration. The comparator orders alarms by high limit,
 * highest first. The constructor's preferences feed only the comparator, while the renderer reads
 * the unit flag from HOBOware's general preferences node.
 */
package beltarix.hobonodemanager.alarms.renderers;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import RalreVan.OMeasurement;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class SensorAlarmLimitRenderer extends DefaultAlarmTableCellRenderer implements Comparator {
	
	private static Logger logger = Logger.getLogger(SensorAlarmLimitRenderer.class);
	
	private JLabel limitLabel = new JLabel();
	
	/**
	 * This is the node that compare reads for the "us_units" flag, which defaults to true when the
	 * key is absent.
	 */
	private Preferences preferences;
	
	public SensorAlarmLimitRenderer(Preferences preferences) {
		this.preferences = preferences;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			limitLabel.setBackground(table.getSelectionBackground());
			limitLabel.setForeground(Color.WHITE);
		} else {
			limitLabel.setBackground(table.getBackground());
			limitLabel.setForeground(Color.BLACK);
		}

		limitLabel.setFont(limitLabel.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		limitLabel.setOpaque(true);

		String hv = null;
		String lv = null;
		String limitText = null;

		Alarms currSensorAlarm = (Alarms)value;
		boolean usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true); 

	     //OK - here is how this works.  First, we display a range based
        //on the modifier.
		AlarmConditions alarmCondition = currSensorAlarm.getAlarmConditions().get(0);

        //used the default "unknown" for the values, display range if we have one
		try{
			// Each limit is converted inside its own try block, so a failure on one limit still
			// lets the other one display.
			if(alarmCondition.getHighLimit() != null)
				hv = (String)BeltarixUtilities.convertValueForSensor(alarmCondition.getHighLimit().doubleValue(), 
						alarmCondition.getDeploymentDeviceSensorId(), null, false, usUnits, true, true);
		}catch(ClassCastException cc){logger.error("ClassCastException thrown on highValue in " +
				"SensorAlarmLimitRenderer.getTableCellRendererComponent");}

		try{
			if(alarmCondition.getLowLimit() != null)
				lv = (String) BeltarixUtilities.convertValueForSensor(alarmCondition.getLowLimit().doubleValue(), 
                		alarmCondition.getDeploymentDeviceSensorId(), null, false, usUnits, true, true);
		}catch(Exception cc){logger.error("ClassCastException thrown on lowValue in " +
				"SensorAlarmLimitRenderer.getTableCellRendererComponent");}

        // A missing or failed limit shows as "Unknown", so an outside condition with no low limit
        // reads "Unknown to" followed by the high-limit text.
        if(lv==null) lv="Unknown";
        if(hv==null) hv="Unknown";

        // If the modifier is none of above, below or outside, limitText stays null and the label
        // shows no text.
        if(alarmCondition.getAlarmConditionModifierId().isAbove()){
        	limitText = hv;
        }
        else if(alarmCondition.getAlarmConditionModifierId().isBelow()){
        	limitText = lv;
        }
        else if(alarmCondition.getAlarmConditionModifierId().isOutside()){
        	limitText = lv +" to "+hv;
        }

		// The tooltip fills the localized "duration.tooltip" pattern with the limit text, the
		// sample count, and the duration BeltarixUtilities computes from the device's logging
		// interval and that sample count.
		limitLabel.setText(limitText);
        //setup tooltip
		limitLabel.setToolTipText(MessageFormat.format(resourceBundle.getString("duration.tooltip"), 
				limitText, alarmCondition.getSampleCount(), 
				BeltarixUtilities.getAlarmDuration(currSensorAlarm.getDeploymentDeviceId().getDeviceId().getLoggingInterval().floatValue(), alarmCondition.getSampleCount().intValue())));

		return limitLabel;
	}


	 /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object thisArg, Object thatArg) {
		// These hold the values compared at the end; for example, 30.0 against 25.0 returns -1, so
		// the alarm with 30.0 sorts first.
		double thisValue;
		double thatValue;
		AlarmConditions thisAlarmCondition;
		AlarmConditions thatAlarmCondition;
        // Arguments that are not Alarms or have no conditions return 0, leaving the pair
        // unordered.
        try {
    		thisAlarmCondition = ((Alarms)thisArg).getAlarmConditions().get(0);
    		thatAlarmCondition = ((Alarms)thatArg).getAlarmConditions().get(0);
        } catch (Exception e){
        	e.printStackTrace();
        	//just leave them in the same order
        	return 0;
        }

        boolean usUnits = preferences.getBoolean("us_units", true);

        // Alarms without a high limit sort after those that have one.
        if(thisAlarmCondition.getHighLimit() == null || thatAlarmCondition.getHighLimit() == null) {
        	// For example, an alarm with a high limit of 5 against one with no high limit returns
        	// -1, and two alarms without high limits compare equal.
        	if(thisAlarmCondition.getHighLimit() != null) return -1;
        	if(thatAlarmCondition.getHighLimit() != null) return 1;
        	return 0;
        }

        // With US units on, both limits go through convertValueForSensor with the display flags
        // off, and the result is cast to Double. If a measurement object cannot be found, the
        // comparison ends as 0.
        if(usUnits){
		OMeasurement smokeSignalsMeasurementObject;
		OMeasurement thatSmokeSignalsMeasurementObject;
			try {
				smokeSignalsMeasurementObject = BeltarixUtilities.getSmokeSignalsMeasurementObject(thisAlarmCondition.getDeploymentDeviceSensorId());
				thatSmokeSignalsMeasurementObject = BeltarixUtilities.getSmokeSignalsMeasurementObject(thatAlarmCondition.getDeploymentDeviceSensorId());
			} catch (SensorTypeNotSelectedException e) {
				e.printStackTrace();
				return 0;
			}
        	thisValue = (Double)BeltarixUtilities.convertValueForSensor(
        			thisAlarmCondition.getHighLimit().doubleValue(), 
        			thisAlarmCondition.getDeploymentDeviceSensorId(), smokeSignalsMeasurementObject, false, usUnits, false, false);
        	thatValue = (Double)BeltarixUtilities.convertValueForSensor(
        			thatAlarmCondition.getHighLimit().doubleValue(), 
        			thatAlarmCondition.getDeploymentDeviceSensorId(), thatSmokeSignalsMeasurementObject, false, usUnits, false, false);
        } else {
        	// Otherwise the raw limits are compared after narrowing to float, so limits that
        	// differ only beyond float precision compare equal.
        	thisValue = thisAlarmCondition.getHighLimit().floatValue();
            thatValue = thatAlarmCondition.getHighLimit().floatValue();
        }
        // Sorts descending: the higher limit comes first. Null high limits were ordered above.
        if(thisValue == thatValue) return 0;
        else if(thisValue < thatValue) return 1;
        else return -1;
    }
	
}
