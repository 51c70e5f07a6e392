/*
 * Renders a battery reading as one of five level icons, or an alarm icon, with a tooltip showing
 * the rounded level. A single JLabel is shared by all cells, so each call clears its text, icon
 * and background before setting them again. The cell value is a Float that may carry an extra 1000
 * as a tripped-alarm flag on top of the level.
 */
package beltarix.hobonodemanager.renderers;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implementation for the battery state cell renderer.  
 * 
 * Battery state cells are rendered as labels with a different icon hard-coded for each state.
 * 
 *
 */
public class BatteryRenderer extends DefaultTableCellRenderer {
	
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	// This is done to be able to paint cell selection over the icon.
	private JLabel label = new JLabel();

	// Used to round off the battery reading.
	private static DecimalFormat format = new DecimalFormat("##0");
	
	private static ImageIcon level0Icon = new ImageIcon(ClassLoader
			.getSystemResource("Milebex/Images/newschenkcons/battery state 0_4.png"));
	
	private static ImageIcon level1Icon = new ImageIcon(ClassLoader
			.getSystemResource("Milebex/Images/newschenkcons/battery state 1_4.png"));
	
	private static ImageIcon level2Icon = new ImageIcon(ClassLoader
			.getSystemResource("Milebex/Images/newschenkcons/battery state 2_4.png"));
	
	private static ImageIcon level3Icon = new ImageIcon(ClassLoader
			.getSystemResource("Milebex/Images/newschenkcons/battery state 3_4.png"));
	private static ImageIcon level4Icon = new ImageIcon(ClassLoader
			.getSystemResource("Milebex/Images/newschenkcons/battery state 4_4.png"));

	private static ImageIcon alarmIcon = new ImageIcon(ClassLoader
			.getSystemResource("beltarix/hobonodemanager/icons/alarms-tripped-small.png"));


	/**
	 * The rounded battery level is passed to this pattern as its only argument.
	 */
	private String batteryTooltipPattern = hobonodedialogBundle.getString("battery.0");

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		label.setText("");
		label.setIcon(null);
		label.setBackground(null);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		boolean alarmTripped = false;

		// A non-Float value makes this cast throw; null is allowed and shows the N/A text.
		Float batteryLevel = (Float) value;

		// Values of 1000 and above carry a tripped alarm on top of the battery level.
		if ((batteryLevel != null) && (batteryLevel >= 1000)) {
			// Example: 1050 marks a tripped alarm and leaves 50, which still drives the tooltip.
			alarmTripped = true;
			batteryLevel -= 1000f;
		}
		
		// Null and -1 mean no reading. The alarm icon takes priority over the level bands, which
		// run 0-12.5, 12.5-37.5, 37.5-62.5, 62.5-87.5 and 87.5-1000; a negative reading other than
		// -1 matches no band and leaves the cell without icon or text.
		if (batteryLevel != null && batteryLevel != -1) {
			if (alarmTripped) {
				label.setIcon(alarmIcon);
			} else if (batteryLevel >= 0 && batteryLevel <= 12.5) {
				label.setIcon(level0Icon);
			} else if (batteryLevel > 12.5 && batteryLevel <= 37.5) {
				label.setIcon(level1Icon);
			} else if (batteryLevel > 37.5 && batteryLevel <= 62.5) {
				label.setIcon(level2Icon);
			} else if (batteryLevel > 62.5 && batteryLevel <= 87.5) {
				label.setIcon(level3Icon);
			} else if (batteryLevel > 87.5 && batteryLevel <= 1000) {
				label.setIcon(level4Icon);
			}
		} else {
			label.setText(BeltarixUtilities.NA_STR);
		}

		if (batteryLevel == null || batteryLevel == -1) {
			label.setToolTipText(null);
		} else {
			// The "##0" format rounds to a whole number, so a level of 62.6 appears as 63.
			label.setToolTipText(MessageFormat.format(batteryTooltipPattern, format.format(batteryLevel)));
		}

		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
		} else {
			label.setBackground(table.getBackground());
		}

		label.setOpaque(true);

		return label;
	}
}
