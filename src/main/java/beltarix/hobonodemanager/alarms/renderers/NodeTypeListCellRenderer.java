/*
 * Renders entries of a node-model list as a label with a battery node-type icon and the entry's
 * text. The icon choice depends on whether the entry's text equals the localized "node.or.router"
 * string.
 */
package beltarix.hobonodemanager.alarms.renderers;

import Milebex.OSwingUtilities;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

/**
 * A ListCellRenderer for displaying labels and icons in the Node
 * Model dropdown list.
 */
public class NodeTypeListCellRenderer extends JLabel
						implements ListCellRenderer {
	
	protected static Logger logger = Logger.getLogger(AlarmsPanel.class);

    //for internationalization
    private static ResourceBundle resourceBundle =
    						   ResourceBundle.getBundle("Milebex/BeltarixManager");
    

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		//set icon for enabled/disabled buttons
		try {
			// The flag is true for every entry whose text differs from that resource string. A
			// null value or a missing key throws before any setter runs and is caught below, so
			// the label keeps its previous text and icon.
			setIcon(AlarmsPanel.getBatteryNodeTypeIcon(!value.toString().equals(resourceBundle.getString("node.or.router"))));
			setText(value.toString());
        } catch (Exception e) {
        	logger.error("Exception setting dropdown icons for "+value);
            OSwingUtilities.printStackTrace(e, logger);
        }
		
		return this;
	}
}
