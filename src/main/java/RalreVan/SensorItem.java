package RalreVan;

import java.util.Vector;

/**
 * Pairs one measurement object with the alarms assigned to it, and gives a one-line text for
 * lists.
 */
public class SensorItem {

	/**
	 * Stays null until setAlarmsForThisSensor is called.
	 */
	private Vector alarms;
	private OMeasurementH21 measurementObject;
		
	public SensorItem(OMeasurementH21 measurementObject) {
		this.measurementObject = measurementObject;
	}

	public void setAlarmsForThisSensor(Vector aList) {
		alarms = aList;
	}

	public Vector getAlarmsForThisSensor(){
		return alarms;
	}
	
	public OMeasurementH21 getMeasurementObject(){
		return measurementObject;
	}

    @Override
	public String toString() {
		// Example: a label "North" gives "prop (part) SN: serial Label: North"; an empty label
		// leaves the Label part out.
		String item = measurementObject.getProp() + " (" + measurementObject.getPartNumber() + ") SN: " + measurementObject.getSerialNumber();

		if(measurementObject.getLabel().length() > 0){
			item = item + " Label: " + measurementObject.getLabel();
		}
		
		return item;
	}
	
}
