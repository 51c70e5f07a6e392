/*
 * Shows an Element's serial number in a table cell and orders Elements by serial number. Sensors
 * display a serial built by BeltarixUtilities.formatSensorSN from the serial and sub-serial, while
 * other devices show their raw serial. Rendering reuses one label. The comparator orders sensors
 * sharing a serial by sub-serial, places receivers after other devices and otherwise compares
 * serials as text.
 */
package beltarix.hobonodemanager.renderers;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class SerialNumRenderer extends DefaultTableCellRenderer implements Comparator{

    private JLabel label = new JLabel();
    private static Logger logger = Logger.getLogger(SerialNumRenderer.class);
    
    private Font font = label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Element elem;
		
		try{
			// These checks only log; a null value or element then throws NullPointerException at
			// its first method call, which the catch below logs before null is returned.
			if(value == null)   logger.error("Error, value is null in SerialNumRenderer.getTableCellRendererComponent");
			
			elem = (Element)value;
			
			
			if(elem == null)    logger.error("Error, Element is null in SerialNumRenderer.getTableCellRendererComponent");
			if(elem.getSerialNumber() == null)	logger.error("Error, Element SN is null in SerialNumRenderer.getTableCellRendererComponent");
						
			if (elem.isSensor()) {
				label.setText(BeltarixUtilities.formatSensorSN(elem.getSerialNumber(),
						elem.getSubSerialNumber()));
			} else {
				label.setText(elem.getSerialNumber());
			}
	
			// When selected, only the background changes; the foreground keeps whatever an earlier
			// call set.
			if (isSelected) {
				label.setBackground(table.getSelectionBackground());
			} else {
				label.setBackground(table.getBackground());
				label.setForeground(java.awt.Color.black);
			}
	
			label.setFont(font);
			
			label.setOpaque(true);
	
			return label;
		}catch(NullPointerException e){
			OSwingUtilities.printStackTrace(e, logger);
		}
		return null;
	}

    @Override
    public int compare(Object first, Object second) {
        Element device1;
        Element device2;

        try {
            device1 = (Element)first;
            device2 = (Element)second;
        }
        catch (Exception e) {
            e.printStackTrace();
            
            return 0;
        }
        
        String serialNum1 = device1.getSerialNumber();
        String serialNum2 = device2.getSerialNumber();

        // first test ... if both are sensors.
        
        if (device1.isSensor() && device2.isSensor()) {
        	// Example: two sensors with equal serials and sub-serials 1 and 2 give 1, so the one
        	// with sub-serial 2 sorts first.
        	if (!serialNum1.equals(serialNum2)) {
        		return serialNum1.compareTo(serialNum2);
        	}
        	
        	// if linked serial numbers match, device 1 should come before device 2 if its sub-serial number
        	// is greater than device 2
        	return device2.getSubSerialNumber().compareTo(device1.getSubSerialNumber());
        }

        // otherwise receivers go after other devices, then serial numbers are compared

        if (device1.isReceiver() && !device2.isReceiver()) {
        	return 1;
        }
        
        if (!device1.isReceiver() && device2.isReceiver()) {
        	return -1;
        }
        
        if (serialNum1.equals(serialNum2)) {
        	// Example: a sensor and a non-receiver device with the same serial give -1, so the
        	// sensor is placed first.
        	if (device1.isSensor() && !device2.isSensor()) {
        		// if serial numbers match, device 1 should come before device 2 if it is a sensor and device 2 isn't
        		return -1;
        	}
        	if (!device1.isSensor() && device2.isSensor()) {
        		return 1;
        	}
        }

        // Different serials, or equal serials where neither side is a sensor, fall through to
        // plain string order, giving 0 for two non-sensors with the same serial.
        return serialNum1.compareTo(serialNum2);
    
    }

}
