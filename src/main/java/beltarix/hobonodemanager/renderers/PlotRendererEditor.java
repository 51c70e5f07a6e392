/*
 * Supplies the plot column's rules to AbstractCheckBoxRendererEditor. The checked state comes from
 * showOnPlot on the last DeploymentDeviceSensors entry. Only sensors with a selected type get a
 * checkbox. A toggle is handed to the inherited dialog's showHidePlot on the calling thread.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * renderer/editor for Plot column
 *
 */
public class PlotRendererEditor extends AbstractCheckBoxRendererEditor implements Comparator
{
	public PlotRendererEditor(int rowHeight, BeltarixManagerDialog dialog, Logger log)
	{
		super(rowHeight, dialog, log);
	}
	
	public boolean isChecked(Element element)
	{
		// Unlike PlotRenderer, nothing is caught here: an empty list throws
		// IndexOutOfBoundsException, and a null flag throws NullPointerException.
		DeploymentDeviceSensors dds = element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
		if (dds.getShowOnPlot().intValue() == 1) return true;
		return false;
	}
	
	public boolean showLabel(Element element)
	{
		// This mirrors PlotRenderer's N/A rule: a label is shown unless the element is a sensor
		// with a sensor type selected.
		if (element.isSensor() && element.getProductId().isSensorTypeSelected()) return false;
		return true;
	}
	
	public void performAction(Element element)
	{
		// This runs synchronously on the caller's thread, whereas MapRendererEditor starts a
		// separate thread for its action.
		dialog.showHidePlot(element);
	}	

   /**
    * Sensors come first. Next, a non-negative integer model number sorts ahead, where an
    * unparsable number counts as not displayable. Last,
    * plotted rows come first.
    */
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
      
      boolean display1;
      try
      {
         // For example, "0" counts as displayable. A null model number throws
         // NumberFormatException and so is not displayable.
         int dummy = Integer.parseInt(element1.getProductId().getModelNumber());
         display1 = dummy >= 0;
      }
      catch (NumberFormatException ex)
      {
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
            
      // Exceptions from a null or empty deployment list are not caught and leave compare.
      int i1 = element1.getDeploymentDeviceSensors().get(element1.getDeploymentDeviceSensors().size() - 1).getShowOnPlot().intValue();
      int i2 = element2.getDeploymentDeviceSensors().get(element2.getDeploymentDeviceSensors().size() - 1).getShowOnPlot().intValue();
      
      boolean b1 = i1 == 1;
      boolean b2 = i2 == 1;
      
      if (b1 == b2) return 0;
      if (b1) return -1;
      return 1;
   }
}
