package beltarix.hobonodemanager.alarms;

import javax.swing.JRadioButtonMenuItem;

/**
 * @ClassName: SensorMenuItem
 * @Description: Radio button menu item that carries an associated object.
 */
public class SensorMenuItem extends JRadioButtonMenuItem {
	/**
	 * Associated payload, returned as given; the item's label is set separately.
	 */
	private Object object;

	public SensorMenuItem(Object object) {
		this.object = object;
	}

	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * @param object
	 *            the object to set
	 */
	public void setObject(Object object) {
		this.object = object;
	}
}
