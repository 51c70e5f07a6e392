/*
 * Renders the map column of an Element table. Sensors get a shared N/A label, and every other
 * element gets a checkbox that is checked when getShowOnMap is 1. compare orders non-sensors
 * first, and among those, rows shown on the map come before hidden ones.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for map column
 *
 */
public class MapRenderer extends DefaultTableCellRenderer implements Comparator
{
   private JCheckBox checkBox = new JCheckBox();
   private JLabel naLabel = new JLabel(BeltarixUtilities.NA_STR);
   
	public MapRenderer()
	{
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Both shared components are recoloured on every call because either one may be returned
		// for this cell.
		if (isSelected) 
      {
         checkBox.setBackground(table.getSelectionBackground());
         naLabel.setBackground(table.getSelectionBackground());
      }
      else
      {
         checkBox.setBackground(table.getBackground());
         naLabel.setBackground(table.getBackground());
      }
      
      checkBox.setOpaque(true);
      naLabel.setOpaque(true);
      
      Element element = (Element)value;
      if (element.isSensor()) return naLabel;
      
      try
      {
         // If this throws, for example on a null showOnMap, the trace is printed and the checkbox
         // keeps the selection state from the last cell it rendered.
         checkBox.setSelected((element.getShowOnMap().intValue() == 1)? true : false);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      
      return checkBox;
	}
	
   public int compare(Object o1, Object o2)
   {
      Element element1;
      Element element2;
      
      try
      {
         // A value that is not an Element makes the pair compare as equal instead of throwing.
         element1 = (Element) o1;
         element2 = (Element) o2;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         return 0;
      }
      
      // Sensors tie with each other and sort after non-sensors, matching their N/A cells. For
      // example, two non-sensors with showOnMap 1 and 0 return -1.
      if (element1.isSensor() && element2.isSensor()) return 0;
      if (element1.isSensor() && !element2.isSensor()) return 1;
      if (!element1.isSensor() && element2.isSensor()) return -1;

      boolean b1 = element1.getShowOnMap().intValue() == 1; 
      boolean b2 = element2.getShowOnMap().intValue() == 1;
      
      if (b1 == b2) return 0;
      if (b1) return -1;
      return 1;
   }
}
