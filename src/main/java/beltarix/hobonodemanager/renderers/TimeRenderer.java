/*
 * Renders the last measurement time of sensor elements and sorts elements by it. getTimeString
 * either formats the sensor's stored millisecond time or throws, and both the renderer and the
 * comparator turn that failure into the unavailable text. The date format is built lazily on the
 * first render and then shared with the comparator. Elements that are not sensors show NA_STR and
 * sort after sensors.
 */
package beltarix.hobonodemanager.renderers;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays the last measurement time of an element in a table.  This is a table cell renderer.
 */
public class TimeRenderer extends DefaultTableCellRenderer implements Comparator  {
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	private JLabel label = new JLabel();
	private Font font = label.getFont().deriveFont( BeltarixUtilities.FONT_SIZE );
	private String unavailableText = hobonodedialogBundle.getString("unavailable");
	private SimpleDateFormat dateFormat = null;
			
	/** 
	 * {@inheritDoc}
	 * 
	 * Shows the last measurement time of the element.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
		Element e = (Element)value ;
		// Built once, on the first render: the pattern from OSwingUtilities.getDateFormat(0) is
		// passed through removeTimeZoneChars and applied back to the same format object.
		if( dateFormat == null ){
			dateFormat = OSwingUtilities.getDateFormat( 0 ) ;
			String pattern = OSwingUtilities.removeTimeZoneChars(dateFormat.toPattern());
			dateFormat.applyPattern( pattern ) ;
		}
		boolean exception = false ;
		if( e.isSensor() ) 
			try{
				label.setText( getTimeString( e , dateFormat ) );
			}  
			catch (Exception ex) {
				label.setText( unavailableText );
				exception = true ;
			}
		else {
			label.setText( BeltarixUtilities.NA_STR );
			label.setToolTipText(null);
		}
		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
		} else {
			label.setBackground(table.getBackground());
			label.setForeground(Color.black);
		}
			
		// Set after the selection branch, so unavailable text stays gray even in a selected row.
		if( exception ) label.setForeground( Color.gray ) ;
		label.setFont( this.font );
		label.setOpaque(true) ;
		return label;
	}

	public static String getTimeString( Element e , DateFormat df ) {
		try{
			// Throws when no sensor type is selected or no time is recorded. That exception, and
			// any other one raised by the getters, is rethrown unchanged and undeclared through
			// sneakyThrow, so callers must catch Exception.
			if( !e.getProductId().isSensorTypeSelected() || e.getSensor().getLastMeasurementTime() == null || "".equals( e.getSensor().getLastMeasurementTime() ) ) throw new Exception() ;
			return df.format( new Date(e.getSensor().getLastMeasurementTime().longValue()) ) ;
		}
		catch( Exception ex ) {
			// sneakyThrow never returns; the throw keyword only lets the compiler accept the
			// method without a return statement.
			throw sneakyThrow( ex ) ;
		}
	}

	/**
	 * Helps to sorts Elements based on their TimeStamp.
	 * 
	 * @param o1 the first Element
	 * @param o2 the second Element
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Element e1, e2 ;
		try {	
			e1 = (Element) o1;
			e2 = (Element) o2;	
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
			
		// elements that are not sensors have no measurement time
		if( !e1.isSensor() && !e2.isSensor() ){
			return 0 ;
		}
		// Sensors sort ahead of elements that are not sensors.
		if( e1.isSensor() && !e2.isSensor() ) return -1 ;
		if( !e1.isSensor() && e2.isSensor() ) return 1 ;
		
		// otherwise, sort by last measurement date
		String s1,s2 ;
		try{ s1 = getTimeString( e1 , dateFormat ) ; }
		catch( Exception ex ){ s1 = unavailableText ; } 
		try{ s2 = getTimeString( e2 , dateFormat ) ; }
		catch( Exception ex ){ s2 = unavailableText ; }   
		if( s1.equals( BeltarixUtilities.NA_STR ) && s2.equals( unavailableText ) ) return -1 ;
		if( s1.equals( unavailableText ) && s2.equals( BeltarixUtilities.NA_STR ) ) return 1 ;
		if( s1.equals( unavailableText ) && s2.equals( unavailableText ) ) return 0 ;
		// A sensor whose time cannot be formatted sorts after any sensor whose time can.
		if( s1.equals( unavailableText ) && !s2.equals( unavailableText ) ) return 1 ;
		if( !s1.equals( unavailableText ) && s2.equals( unavailableText ) ) return -1 ;
		// Remaining pairs are ordered by raw millisecond time, oldest first: times 1000 and 2000
		// give -1.
		Long d1 = e1.getSensor().getLastMeasurementTime() ;
		Long d2 = e2.getSensor().getLastMeasurementTime() ;
		if( d1 == null && d2 != null ) return -1 ;
		if( d1 != null && d2 == null ) return 1 ;
		if( d1 == d2 ) return 0 ;
		if( d1 > d2 ) return 1 ;
		if( d1 < d2 ) return -1 ;					
		else return 0;
	}

	/**
	 * Rethrows the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original exception object, checked or not, is thrown without a throws clause.
		throw (T) thrown ;
	}
}
