/*
 * Renders Element cells through a single reused JLabel and orders Elements for sorting. Rendering
 * picks text, icon and tooltip from the element's product. Sensors show their product code or, for
 * external sensors without a chosen type, a greyed prompt for the sensor kind. Other devices get
 * an icon from their family's set, chosen by endpoint, repeater or receiver. Icons and localized
 * strings are loaded once per instance in the constructor and field initialisers. The comparator
 * ranks by kind first, then puts elements with a selected sensor type ahead of those without, then
 * compares product codes.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.SensorFamily.SENSOR_FAMILY;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class SensorTypeRenderer extends DefaultTableCellRenderer implements Comparator{

	static {
		Logger.getLogger(SensorTypeRenderer.class);
	}
	
	protected static ResourceBundle hobonodedialogBundle =
			ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	/**
	 * sensorIcons holds the typed and untyped sensor icons at 0 and 1; both device arrays hold
	 * endpoint, repeater and receiver at 0, 1 and 2.
	 */
	private Icon sensorIcons[];
	private Icon smokeSignalsIcons[]; 
	private Icon simplenetIcons[];
    /**
     * One label is returned for every cell, so each call has to reset any property an earlier cell
     * may have set.
     */
    private JLabel label = new JLabel();
    
    private Font font = label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
    private String analogSensorText = hobonodedialogBundle.getString("select.analog.sensor");
    private String pulseSensorText = hobonodedialogBundle.getString("select.pulse.sensor");
    private String selectSensorText = hobonodedialogBundle.getString("select.sensor");
    
    private String configureSensorTip = hobonodedialogBundle.getString("double.click.to.configure.sensor");
    private String configureNodeTip = hobonodedialogBundle.getString("double.click.to.configure.node");
    private String configureRouterTip = hobonodedialogBundle.getString("double.click.to.configure.node.router");
    private String configureReceiverTip = hobonodedialogBundle.getString("double.click.to.configure.receiver");
    private String noSensorTypeTip = hobonodedialogBundle.getString("no.sensor.type.selected.double.click.to.configure.sensor");
    
    
    public SensorTypeRenderer(){
        // Sensor icons pass 0 by 0 to keep their native size, while device icons are scaled to 18
        // by 18.
        sensorIcons = new Icon[2];
        sensorIcons[0] = loadIcon("sensor-small.png", 0, 0);
        sensorIcons[1] = loadIcon("sensor-disconnected-small.png", 0, 0);
        
        smokeSignalsIcons = new Icon[3];
        smokeSignalsIcons[0] = loadIcon("smoke-signals-endpoint-small.png", 18, 18);
        smokeSignalsIcons[1] = loadIcon("smoke-signals-repeater-small.png", 18, 18);
        smokeSignalsIcons[2] = loadIcon("smoke-signals-receiver-small.png", 18, 18);
        
        simplenetIcons = new Icon[3];
        simplenetIcons[0] = loadIcon("simplenet-endpoint-small.png", 18, 18);
        simplenetIcons[1] = loadIcon("simplenet-repeater-small.png", 18, 18);
        simplenetIcons[2] = loadIcon("simplenet-receiver-small.png", 18, 18);
    }
    
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
        // Cleared first because the label is shared between cells.
        label.setBackground(null);
        label.setIcon(null);
        
        // The value must be an Element; any other type throws ClassCastException here.
        Element  element = (Element)value;

        boolean productEnabled = true;
        String productText = "";
        
        if (element.isSensor()) {
            if (element.getProductId().getSensorFamilyId().getSensorFamily() == SENSOR_FAMILY.EXTERNAL){
                // Only external sensors without a chosen type get the greyed prompt, picked by
                // sensor kind, e.g. an analog type shows the analog prompt.
                if (!element.getProductId().isSensorTypeSelected()){
                	productEnabled = false;
                	switch (element.getProductId().getSensorTypeId().getSensorType())
                	{
                  		case ANALOG:
                  			productText = analogSensorText;
                  			break;
                  		case PULSE:
                  			productText = pulseSensorText;
                  			break;
                  		default:
                  			productText = selectSensorText;
                  			break;
                	}
                } else {
                	productText = element.getProductId().getProductCode();
                }
            } else {
            	productText = element.getProductId().getProductCode();
            	
                // no status icon
            	label.setToolTipText(null);
            }
            
            // product description
            label.setText(productText);

            // Icon and tooltip here depend only on whether a sensor type is selected, whichever
            // family branch ran above.
            if (element.getProductId().isSensorTypeSelected()) {
            	label.setIcon(sensorIcons[0]);
            	label.setToolTipText(configureSensorTip);
            } else {
            	label.setIcon(sensorIcons[1]);
            	label.setToolTipText(noSensorTypeTip);
            }
        } else {
        	Icon icons[];
        	
        	switch(element.getProductId().getDeviceFamilyId().getFamily()){
        	case SMOKE_SIGNALS:
        		icons = smokeSignalsIcons;
        		break;
        	case SIMPLENET:
        		icons = simplenetIcons;
        		break;
        	default:
        		// Returns at once, so the label keeps the tooltip, colours, font and opacity left
        		// by the last cell that used it.
        		label.setText("UNKNOWN");
        		return label;
        	}
        	
        	// A device type outside the three cases leaves the icon cleared and removes the
        	// tooltip.
        	switch(element.getProductId().getDeviceTypeId().getDeviceType()){
        	case ENDPOINT:
        		label.setIcon(icons[0]);
        		label.setToolTipText(configureNodeTip);
        		break;
        	case REPEATER:
        		label.setIcon(icons[1]);
        		label.setToolTipText(configureRouterTip);
        		break;
        	case RECEIVER:
        		label.setIcon(icons[2]);
        		label.setToolTipText(configureReceiverTip);
        		break;
        	default:
        		label.setToolTipText(null);
        		break;
        	}
        	
            label.setText(element.getProductId().getProductCode());
        }

        if (isSelected) {
            label.setBackground(table.getSelectionBackground());
            
        } else {
            label.setBackground(table.getBackground());
            label.setForeground(java.awt.Color.black);
        }
        
        label.setFont(font);
        // Applied after the colour block so that grey replaces the black foreground for sensors
        // still awaiting a type.
        if( ! productEnabled) label.setForeground(Color.gray);
        
        label.setOpaque(true);
        
        return label;
	}

	/**
	 * Worked pairs, each element being one kind: a receiver against an endpoint returns -1 at the
	 * receiver checks, an endpoint against a repeater returns -1 at the repeater checks, and any
	 * sensor against a non-sensor returns 1. So non-sensors come before sensors, receivers lead,
	 * and repeaters follow endpoints.
	 */
	@Override
    public int compare(Object first, Object second) {
        Element device1;
        Element device2;

        try {
            device1 = (Element)first;
            device2 = (Element)second;
        }
        catch (Exception e) {
            // A non-Element argument is reported on standard error and treated as equal to the
            // other.
            e.printStackTrace();
            
            return 0;
        }

        // first sort by device type and then on product code

        if (device1.isSensor() && !device2.isSensor()) {
        	return 1;
        }
        
        if (!device1.isSensor() && device2.isSensor()) {
        	return -1;
        }

        if (device1.isReceiver() && !device2.isReceiver()) {
            return -1;
        }
        
        if (!device1.isReceiver() && device2.isReceiver()) {
            return 1;
        }
        
        if (!device1.isRepeater() && device2.isRepeater()) {
            return -1;
        }
        
        if( device1.isRepeater() && !device2.isRepeater()) {
        	return 1;
        }
        
        if( !device1.isEndpoint() && device2.isEndpoint()) {
        	return -1;
        }
        
        if( device1.isEndpoint() && !device2.isEndpoint()) {
        	return 1;
        }

        
        //if same types
        String devicePC1 = device1.getProductId().getProductCode();
        String devicePC2 = device2.getProductId().getProductCode();
        
        // device with unselected sensor types should go to the bottom
        if( !device1.getProductId().isSensorTypeSelected() &&
        	device2.getProductId().isSensorTypeSelected()){
        	// Worked case: two sensors of the same kind where only the second has its type
        	// selected return 1 here before their product codes are looked at.
        	return 1;
        }
        
        if( device1.getProductId().isSensorTypeSelected() &&
        	!device2.getProductId().isSensorTypeSelected()){
        	return -1;
        }
        
        //if both sensor types are selected then compare based on alphabetical order
        return devicePC1.compareTo(devicePC2);
    
    }
	
	private Icon loadIcon(String filename, int x, int y) {
    	// The name is resolved against the icons folder on the classpath through this class's
    	// resource lookup.
    	Image img = getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/" + filename));
    	
    	// Scaling applies only when both sizes are positive; SCALE_SMOOTH favours quality over
    	// speed.
    	if (x > 0 && y > 0) {
    		img = img.getScaledInstance(x, y, Image.SCALE_SMOOTH);
    	}
    	return new ImageIcon(img);
    }

}
