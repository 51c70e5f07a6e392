package beltarix.hobonodemanager.charts.types;

/**
 * Pair of an alarm type string and its value; both start as null and 0.0.
 */
public class ALARMRECORD
{

	private String strType;
	private double dblValue;
	/**
	 * @return the strType
	 */
	public String getStrType() {
		return strType;
	}
	/**
	 * @param strType the strType to set
	 */
	public void setStrType(String strType) {
		this.strType = strType;
	}
	/**
	 * @return the dblValue
	 */
	public double getDblValue() {
		return dblValue;
	}
	/**
	 * @param dblValue the dblValue to set
	 */
	public void setDblValue(double dblValue) {
		this.dblValue = dblValue;
	}
}
