/*
 * Shows the measurement-type text in an alarm table cell. For sensors whose product is scalable,
 * it adds an icon marking whether a scaled series is set. The alarm is not the cell value but is
 * read from the table at column 8 of the same row, so the column layout must keep the alarm there.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class SensorAlarmMeasTypeRenderer extends DefaultAlarmTableCellRenderer {
	
	private JLabel measTypeLabel = new JLabel();

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		try{
			//column 8 holds the row's alarm
			Alarms alarm = (Alarms)table.getValueAt(row, 8);
			Element sensor = alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId();
			// Scalability is stored as an integer flag: only the value 1 counts, and a null flag
			// means no icon.
			if(sensor.getProductId().getIsScalable() != null && sensor.getProductId().getIsScalable().intValue() == 1){
				// A non-null scaled series id selects the enabled image, and a null one selects
				// the disabled image.
				if(sensor.getSensor().getScaledSeriesId() != null){
					measTypeLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Enabled.png"))));
				}else{
					measTypeLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Disabled.png"))));
				}
				measTypeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
			}else{
				measTypeLabel.setIcon(null);
			}
		}catch(Exception e){
			// Any failure reading the row's alarm, including a value in column 8 that is not
			// Alarms, only drops the icon and does not stop the text from rendering.
			measTypeLabel.setIcon(null);
		}
		
		if(isSelected) {
			measTypeLabel.setBackground(table.getSelectionBackground());
			measTypeLabel.setForeground(Color.WHITE);
		} else {
			measTypeLabel.setBackground(table.getBackground());
			measTypeLabel.setForeground(Color.BLACK);
		}
		measTypeLabel.setFont(measTypeLabel.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		measTypeLabel.setOpaque(true);
		measTypeLabel.setText(value.toString());
				
		return measTypeLabel;
	}

	
}
