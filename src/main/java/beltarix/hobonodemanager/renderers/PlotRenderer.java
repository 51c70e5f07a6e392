/*
 * Renders the plot column. Non-sensors, and sensors without a selected type, get an N/A label.
 * Other rows get a checkbox that reflects showOnPlot on the last DeploymentDeviceSensors entry.
 * compare puts sensors first, then those whose model number parses as a non-negative integer, then
 * plotted rows before unplotted ones.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renderer for Plot column
 *
 */
public class PlotRenderer extends DefaultTableCellRenderer implements Comparator
{
   private JCheckBox checkBox = new JCheckBox();
   private JLabel naLabel = new JLabel(BeltarixUtilities.NA_STR);
	
	public PlotRenderer()
	{
	}

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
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
      if (!element.isSensor() || !element.getProductId().isSensorTypeSelected()) return naLabel;
      
      boolean b;
      try
      {
         try
         {
            // The last list entry is read as the current deployment. A null list, entry or flag is
            // caught just below and shows the box unchecked. An empty list makes get(-1) throw,
            // which the outer catch prints, leaving the checkbox with its previous state.
            DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
            b = dds.getShowOnPlot().intValue() == 1? true : false;
         }
         catch (NullPointerException npex)
         {
            b = false;
         }
         
         checkBox.setSelected(b);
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
         element1 = (Element) o1;
         element2 = (Element) o2;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
         return 0;
      }
      
      // Only isSensor is checked here, so sensors with no type selected are still ordered by model
      // number and plot flag.
      if (!element1.isSensor() && !element2.isSensor()) return 0;
      if (element1.isSensor() && !element2.isSensor()) return -1;
      if (!element1.isSensor() && element2.isSensor()) return 1;
      
      boolean display1;
      try
      {
         // For example, "12" is displayable, while "-3", "ABC" or a null model number are not;
         // parseInt throws NumberFormatException on null.
         int dummy = Integer.parseInt(element1.getProductId().getModelNumber());
         display1 = dummy >= 0;
      }
      catch (NumberFormatException ex)
      {
         // A model number that fails to parse counts as not displayable for the first element.
         display1 = false;
      }
      
      boolean display2;
      try
      {
         int dummy = Integer.parseInt(element2.getProductId().getModelNumber());
         display2 = dummy >= 0;
      }
      catch (NumberFormatException ex)
      {
         display2 = false;
      }
      
      if (display1 && !display2) return -1;
      if (!display1 && display2) return 1;
      
      // Nothing catches here, so a null or empty deployment list, or a null flag, makes compare
      // throw.
      int i1 = element1.getDeploymentDeviceSensors().get(element1.getDeploymentDeviceSensors().size() - 1).getShowOnPlot().intValue();
      int i2 = element2.getDeploymentDeviceSensors().get(element2.getDeploymentDeviceSensors().size() - 1).getShowOnPlot().intValue();
      
      boolean b1 = i1 == 1;
      boolean b2 = i2 == 1;
      
      // Rows with equal flags tie. Otherwise the plotted row, flag 1, sorts first.
      if (b1 == b2) return 0;
      if (b1) return -1;
      return 1;
   }
}
