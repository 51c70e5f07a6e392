/*
 * Draws the alarm column of the element table as a flat button whose icon and tooltip come from an
 * element's alarm state, and orders rows by alarm severity when sorting. One JButton is reused for
 * every cell, so each call resets its tooltip, icon, text, background and border before returning
 * it. Hover styling reads the hovered cell from static fields on BeltarixManagerDialog, which must
 * be kept current by the dialog.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Implementation for the alarms state cell renderer.  
 * 
 * Alarm state cells are rendered as buttons with a different icon hard-coded for each state.
 * 
 *
 */
public class AlarmStateRenderer implements Comparator, TableCellRenderer {
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	private String noAlarmsTooltip = resourceBundle.getString("this.sensor.has.no.alarms.configured");
	private String trippedTooltip = resourceBundle.getString("this.sensor.has.tripped.alarms");
	private String enabledTooltip = resourceBundle.getString("this.sensor.has.enabled.alarms");
	private String disabledTooltip = resourceBundle.getString("this.sensor.has.disabled.alarms");
	private String viewAlarmsTooltip = resourceBundle.getString("view.the.alarms.tab");
	private String addAlarmTooltip = resourceBundle.getString("to.add.an.alarm.to.this.sensor");
	
	/**
	 * A null state means no alarms exist and gets the no-alarms text; a state not listed here
	 * returns null, which clears the tooltip.
	 */
	protected String getTooltip(ALARM_STATE state) {
		String tooltip = null;
		if (state == null) {
			tooltip = noAlarmsTooltip;
		} else {
			switch (state) {
			case TRIPPED:
				tooltip = trippedTooltip;
				break;
			case UNTRIPPED:
				tooltip = enabledTooltip;
				break;
			case INACTIVE:
				tooltip = disabledTooltip;
				break;
			case NOT_SUPPORTED:
				tooltip = viewAlarmsTooltip;
				break;
			default:
				break;
			}
		}
		return tooltip;
	}

	// This is done to be able to paint cell selection over the icon.
	private JButton button = new JButton();

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	// Renders the Icon Column based on Status
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		
		Element element = (Element) value;
		
		ALARM_STATE alarmState = BeltarixUtilities.getAlarmStateForElement(element);
		
		ALARM_STATE icon = alarmState;
		
		button.setToolTipText(getTooltip(alarmState));
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);

		// For sensors only, a missing state falls back to the INACTIVE icon, while the tooltip set
		// above stays the no-alarms text.
		if (element.isSensor()) {
			// A sensor without an alarm state shows the inactive icon.
			if (alarmState == null) {
				icon = ALARM_STATE.INACTIVE;
			}
			
			// Reads the last DeploymentDeviceSensors entry, so a sensor must have at least one; if
			// that entry's product has no sensor type selected, the add-alarm hint replaces the
			// state tooltip.
			DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
			if (dds.getProductId().isSensorTypeSelected() == false) {
				button.setToolTipText(addAlarmTooltip);
			}
		}

		// With no icon for the state a dash is shown, and the icon is cleared so the previous
		// cell's icon does not linger.
		Icon iconPicture = AlarmsPanel.getIcon(icon);
		if (iconPicture != null) {
			button.setIcon(iconPicture);
			button.setText("");
		} else {
			button.setText("-");
			button.setIcon(null);
		}
		
		if (isSelected) {
			button.setBackground(table.getSelectionBackground());
		} else {
			button.setBackground(table.getBackground());
		}
		
		button.setOpaque(true);
		
		// The button face and border appear only while the mouse is over this very sensor cell;
		// every other cell draws flat.
		if (element.isSensor() && BeltarixManagerDialog.mouseInRow == row && BeltarixManagerDialog.mouseInColumn == column) {
			button.setBorderPainted(true);
			button.setContentAreaFilled(true);
		} else {
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
		}
		
		return button;
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@SuppressWarnings("unused")
	public int compare(Object first, Object second) {
		
		Element o1;
		Element o2;
		
		// A non-Element argument makes the cast throw, and the pair is then treated as equal.
		try {
			o1 = (Element) first;
			o2 = (Element) second;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		// Two devices are equal; a sensor sorts before a device.
		if (!o1.isSensor() && !o2.isSensor()) {
			// Devices never rank among themselves, and a sensor always sorts ahead of a device.
			return 0;
		} else if (o1.isSensor() && !o2.isSensor()) {
			return -1;
		} else if (!o1.isSensor() && o2.isSensor()) {
			return 1;
		} 
		
		// Only sensors reach here; a null alarm list sorts after a non-null one, while an empty
		// list counts as severity 0.
		List<AlarmConditions> list1 = o1.getSensor().getAlarmConditions();
		List<AlarmConditions> list2 = o2.getSensor().getAlarmConditions();
		
		// If neither sensor has alarms.
		if (list1 == null && list2 == null) {
			return 0;
		} else if (list1 == null) {
			return 1;
		} else if (list2 == null) {
			return -1;
		}
		
		AlarmConditions alarmConditions;
		
		// Each decision is the highest getInt() over the sensor's alarm states, starting from 0.
		int decision1 = 0;
		Iterator<AlarmConditions> iterator = list1.iterator();
		while (iterator.hasNext()) {
			alarmConditions = iterator.next();
			if (alarmConditions.getAlarmId().getAlarmState().getInt() > decision1) {
				decision1 = alarmConditions.getAlarmId().getAlarmState().getInt();
			}
		}
		
		int decision2 = 0;
		iterator = list2.iterator();
		while (iterator.hasNext()) {
			alarmConditions = iterator.next();
			if (alarmConditions.getAlarmId().getAlarmState().getInt() > decision2) {
				decision2 = alarmConditions.getAlarmId().getAlarmState().getInt();
			}
		}
		
		// Higher severity sorts first: decision1 = 3 and decision2 = 1 gives -1, putting o1 ahead.
		if (decision1 < decision2) {
			return 1;
		} else if (decision1 > decision2) {
			return -1;
		} else {
			return 0;
		}
	}
}
