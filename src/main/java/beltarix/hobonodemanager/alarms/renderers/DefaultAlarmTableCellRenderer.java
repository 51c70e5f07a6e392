package beltarix.hobonodemanager.alarms.renderers;

import java.util.ResourceBundle;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A DefaultTableCellRenderer for storing resource bundle for i18n in all renderers
 * for the alarms table
 */
public class DefaultAlarmTableCellRenderer extends DefaultTableCellRenderer {

	//for internationalization
	protected static ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("Milebex/BeltarixManager");


}
