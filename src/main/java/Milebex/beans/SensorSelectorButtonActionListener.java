package Milebex.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the sensor popup, with the current choice ticked, whenever the selector button fires an
 * action.
 */
final class SensorSelectorButtonActionListener implements ActionListener 
{
	private SensorSelectorButton sensorSelectorButton;

	/**
	 * internal ActionListener
	 * 
	 * This class handles presenting the popup menu when the user clicks 
	 * on the sensor selection button
	 * 
	 * @param sensorSelectorButton
	 */
	SensorSelectorButtonActionListener(SensorSelectorButton sensorSelectorButton)
	{
		this.sensorSelectorButton = sensorSelectorButton;
	}
	
	/**
	 * When the user clicks on the sensor selection button,
	 * tell the button to show the popup menu
	 * 
	 */
	public final void actionPerformed(ActionEvent e) 
	{
		sensorSelectorButton.showPopupMenu();
	}

}
