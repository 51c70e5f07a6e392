/*
 * Renders an element's tag text, taken from BeltarixUtilities.getTagString, into a reused label
 * and sorts elements by that same text.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays the tag of an element in a table.  This is a table cell renderer.
 */
public class TagRenderer extends DefaultTableCellRenderer implements Comparator {
	private JLabel label = new JLabel();
	private Font font = label.getFont().deriveFont( BeltarixUtilities.FONT_SIZE );
			
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
		Element e = (Element) value;	
		label.setText( BeltarixUtilities.getTagString( e ) );	
		
		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
		} else {
			// The table background and black text are set again when the cell is not selected,
			// because the shared label keeps whatever the previous cell left on it.
			label.setBackground(table.getBackground());
			label.setForeground(Color.black);
		}
		label.setFont( this.font );
		label.setOpaque(true) ;
		return label;
	}

	/**
	 * Helps to sorts elements by their Tag.
	 * 
	 * @param o1 the first Element
	 * @param o2 the second Element
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Element e1, e2 ;
		try {
			e1 = (Element)o1 ;
			e2 = (Element)o2 ;
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	
		// Ordinary tags come first, ordered by case-sensitive String.compareTo, then empty tags,
		// then tags equal to NA_STR. Example: an empty tag against NA_STR passes the first check
		// and returns -1 at the second, so the empty tag sorts ahead.
		String t1 = BeltarixUtilities.getTagString(e1) ;
		String t2 = BeltarixUtilities.getTagString(e2) ;
		if( t1.equals( BeltarixUtilities.NA_STR ) && !t2.equals( BeltarixUtilities.NA_STR ) ) return 1 ;
		if( !t1.equals( BeltarixUtilities.NA_STR ) && t2.equals( BeltarixUtilities.NA_STR ) ) return -1 ;
		if( t1.equals( "" ) && !t2.equals("") ) return 1 ;
		if( !t1.equals("") && t2.equals("")) return -1 ;
		
		return t1.compareTo(t2) ;
	}
}
