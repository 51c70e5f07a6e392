/*
 * Plugs the map column's rules into AbstractCheckBoxRendererEditor. The checked state comes from
 * showOnMap, sensors show a label instead of a checkbox, and a toggle runs a ShowHideMapTask on a
 * new thread. compare gives the same ordering as MapRenderer.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * renderer/editor for Map column
 *
 */
public class MapRendererEditor extends AbstractCheckBoxRendererEditor implements Comparator
{
	public MapRendererEditor(int rowHeight, BeltarixManagerDialog dialog, Logger log)
	{
		super(rowHeight, dialog, log);
	}
	
	public boolean isChecked(Element element)
	{
		// Only the value 1 counts as checked, so 0 or 2 both read as unchecked. A null value
		// throws NullPointerException when unboxed.
		if (element.getShowOnMap().intValue() == 1) return true;
		return false;
	}
	
	public boolean showLabel(Element element)
	{
		return element.isSensor();
	}
	
	public void performAction(Element element)
	{
		// Each action starts its own thread, so the task runs off the caller's thread. Two quick
		// clicks start two independent tasks.
		ShowHideMapTask task = new ShowHideMapTask(this, element);
		Thread t = new Thread(task);
		t.start();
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
      
      // Sensors sort last and tie with each other. Non-sensors that are on the map come first.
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
