/*
 * Renders an element's status as a coloured label and orders elements by status for sorting. For a
 * sensor the status is taken from its parent device, and for any other element from the element
 * itself; rendering, the external-sensor check and the comparator each repeat this lookup. One
 * label instance is reused for every cell, so each call sets its text, font and colours before
 * returning it. The display texts are resolved from the resource bundle once for each renderer
 * instance.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.SensorFamily;
import com.onset.cosmos.persistence.pojos.Status;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays the status of an element in a table. This is a table cell renderer.
 */
public class StatusRenderer extends DefaultTableCellRenderer implements
		Comparator {
	/**
	 * Loaded once when the class is initialised, so all renderer instances share it; a key missing
	 * from the bundle makes getString throw MissingResourceException while a renderer is being
	 * constructed.
	 */
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle
			.getBundle("Milebex/BeltarixManager");

	private JLabel label = new JLabel();
	private Font font = label.getFont().deriveFont( BeltarixUtilities.FONT_SIZE );
	
	private String connectedText = hobonodedialogBundle.getString("connected");
	private String offText = hobonodedialogBundle.getString("off");
	private String activeText = hobonodedialogBundle.getString("active");
	private String disconnectedText = hobonodedialogBundle.getString("disconnected");
	private String missingText = hobonodedialogBundle.getString("missing");
	private String lostText = hobonodedialogBundle.getString("lost");
		
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
		// The label is shared across cells, so its background is cleared first; otherwise it would
		// keep the colour of the cell rendered before.
		label.setBackground( null );
		
		// The column must hold Element values; any other type throws ClassCastException here.
		Element e = (Element)value ;
		Status.STATUS sStatus ;
		if( e.isSensor() ) sStatus = e.getParentDevice().getStatusId().getStatus() ;
		else sStatus = e.getStatusId().getStatus() ;
		
		switch( sStatus ) {
			case ACTIVE :
				// Receivers use connected/disconnected wording. An active external sensor with no
				// sensor type selected is shown as off rather than active.
				if( e.isReceiver() ) label.setText( connectedText );
				else if( isUnselectedExternalSensor(e) ) label.setText( offText );
				else label.setText( activeText );
				break ;
			case MISSING :
				if( e.isReceiver() ) label.setText( disconnectedText );
				else label.setText( this.missingText );
				break ;
			case LOST :
				label.setText( lostText );
				break ;
			case REMOVED :
				label.setText("REMOVED (error)") ;
				break ;
			default :
				label.setText("UNKNOWN") ;
		}
	
		label.setOpaque(true) ;
		label.setFont( font );
			
		if( isSelected ) {
			label.setBackground(table.getSelectionBackground());
		}
		else {	
			// LOST is coloured orange here rather than red.
			switch( sStatus ) {
				case ACTIVE :
					label.setForeground( new Color(0,100,0) ) ;
					// Derives from the font set just above, so the configured size is kept and
					// only the style changes: plain for active, bold for lost and every other
					// status.
					label.setFont(label.getFont().deriveFont(Font.PLAIN));
					break;
				case LOST :
					label.setForeground(Color.orange.darker()) ;
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					break ;
				default :
					label.setForeground(Color.red.darker()) ;
					label.setFont(label.getFont().deriveFont(Font.BOLD));
			}
		}
		
		return label ;
	}
	
	/**
	 * Returns true when the element is an external sensor with no sensor type selected whose device is neither missing nor lost
	 */
	private static boolean isUnselectedExternalSensor( Element e ){
		Status.STATUS sStatus ;
		boolean sensor = e.isSensor() ;
		if( sensor ) sStatus = e.getParentDevice().getStatusId().getStatus() ;
		else sStatus = e.getStatusId().getStatus() ;
		
		// The status test runs before the sensor test, so an element whose device is missing or
		// lost returns false whatever its family.
		if( sStatus == Status.STATUS.MISSING || sStatus == Status.STATUS.LOST ) return false ;
		if( !sensor ) return false ;
		if( e.getProductId().getSensorFamilyId().getSensorFamily() == SensorFamily.SENSOR_FAMILY.EXTERNAL ){
			if( e.getProductId().isSensorTypeSelected() ) return false ;
			return true ;
		}
		return false ;
	}

	/**
	 * Helps to sorts Elements based on their Status.
	 * 
	 * @param o1 the first Element
	 * @param o2 the second Element
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Unselected external sensors sort first, then ACTIVE before MISSING before LOST; equal
		// statuses, and any pairing with REMOVED or another status, give 0. Example: ACTIVE
		// against LOST meets the first condition below and returns -1, while REMOVED against
		// ACTIVE meets neither and returns 0.
		Element e1, e2 ;
		// A non-Element argument is printed to stderr and treated as equal instead of being
		// propagated to the sort.
		try {
			e1 = (Element) o1;
			e2 = (Element) o2;	
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
		if( isUnselectedExternalSensor(e1) && !isUnselectedExternalSensor(e2) ) return -1 ;
		if( !isUnselectedExternalSensor(e1) && isUnselectedExternalSensor(e2) ) return 1 ;
		Status.STATUS sStatus1,sStatus2 ;
		if( e1.isSensor() ) sStatus1 = e1.getParentDevice().getStatusId().getStatus() ;
		else sStatus1 = e1.getStatusId().getStatus() ;
		if( e2.isSensor() ) sStatus2 = e2.getParentDevice().getStatusId().getStatus() ;
		else sStatus2 = e2.getStatusId().getStatus() ;
		
		if( sStatus1 == sStatus2 ) return 0;
		if( ( sStatus1 == Status.STATUS.ACTIVE && ( sStatus2 == Status.STATUS.MISSING || sStatus2 == Status.STATUS.LOST ) ) || ( ( sStatus1 == Status.STATUS.MISSING ) && ( sStatus2 == Status.STATUS.LOST ) ) ) return -1 ;
		if( ( sStatus2 == Status.STATUS.ACTIVE && ( sStatus1 == Status.STATUS.MISSING || sStatus1 == Status.STATUS.LOST ) ) || ( ( sStatus2 == Status.STATUS.MISSING ) && ( sStatus1 == Status.STATUS.LOST ) ) ) return 1 ;
		else return 0 ;
	}
}
