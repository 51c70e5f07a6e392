package Milebex.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Connects a sensor menu item's click to its select method, which records the choice, notifies
 * listeners and closes the popup.
 */
final class SensorMenuItemActionListener implements ActionListener 
{
	private SensorSelectorButton.SensorMenuItem menuItem;
	/**
	 * internal ActionListener
	 * 
	 * This class is responsible for handling a click on a 
	 * sensor menu item
	 * 
	 * @param menuItem
	 * @param sensorSelectorButton
	 */
	SensorMenuItemActionListener(SensorSelectorButton.SensorMenuItem menuItem, SensorSelectorButton sensorSelectorButton)
	{
		this.menuItem = menuItem;
	}
	
	/**
	 * When the user clicks on a sensor menu item, 
	 * tell that menu item itself to perform select.
	 * 
	 */
	public final void actionPerformed(ActionEvent e) 
	{
		menuItem.select();
	}

}
