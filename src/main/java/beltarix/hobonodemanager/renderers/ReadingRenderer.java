/*
 * Renders sensor readings as text from BeltarixUtilities.getReadingString using the given
 * preferences. Non-sensors show N/A, and any exception shows gray unavailable text. compare orders
 * sensors first, then readable readings before failing ones, then by the reading text.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for sensor readings column
 *
 */
public class ReadingRenderer extends DefaultTableCellRenderer implements Comparator
{
	protected static ResourceBundle hobonodedialogBundle = 
	java.util.ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	/**
	 * This is loaded when the class initialises and is also read by MeasTypeRenderer for its
	 * unavailable text.
	 */
	public static String UNAVAILABLE_STR = hobonodedialogBundle.getString("unavailable");
	
	private JLabel label;
	private Font font;
	private Preferences preferences;
	
	public ReadingRenderer(Preferences preferences)
	{
		label = new JLabel();
		font = label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
		this.preferences = preferences;
		setHorizontalTextPosition(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Element element = (Element)value;
		boolean gray = false;
		
		if (!element.isSensor())
			label.setText(BeltarixUtilities.NA_STR);
		else
		{
			try
			{
				label.setText(BeltarixUtilities.getReadingString(element, preferences));
			}
			catch (Exception ex)
			{
				// Any exception while building the reading counts as unavailable, and the cell is
				// grayed below.
				gray = true;
				label.setText(UNAVAILABLE_STR);
			}
		}
		
		if (isSelected)   
			label.setBackground(table.getSelectionBackground());
		else
		{
			label.setBackground(table.getBackground());
			label.setForeground(Color.black);
		}
		
		if (gray) label.setForeground(Color.gray);
		label.setFont(font);

		label.setOpaque(true);
		return label;
	}
	
   public int compare(Object o1, Object o2)
   {
      Element element1;
      Element element2;
      
      try
      {
         element1 = (Element) o1;
         element2 = (Element) o2;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         return 0;
      }
      
      if (!element1.isSensor() && !element2.isSensor()) return 0;
      if (element1.isSensor() && !element2.isSensor()) return -1;
      if (!element1.isSensor() && element2.isSensor()) return 1;

      // b1 and b2 record whether each reading string could be built.
      boolean b1 = true;
      String s1 = "";
      try
      {
         s1 = BeltarixUtilities.getReadingString(element1, preferences); 
      }
      catch (Exception ex)
      {
         b1 = false;
      }
      
      boolean b2 = true;
      String s2 = "";
      try
      {
         s2 = BeltarixUtilities.getReadingString(element2, preferences); 
      }
      catch (Exception ex)
      {
         b2 = false;
      }
      
      // For example, if the first reading fails and the second succeeds, the result is 1. If both
      // fail, they tie. If both succeed, the strings are compared as text, so "10.0" sorts before
      // "9.5".
      if (b1 || b2)
      {
         if (!b1 && b2) return 1;
         if (b1 && !b2) return -1;
         if (b1 && b2) return s1.compareTo(s2);
         return 0;
      }
      return 0;
   }
}
