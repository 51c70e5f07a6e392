package Milebex.utilities;

import Milebex.DisplaySeriesPanel;

import RalreVan.OParameters;

import java.util.Comparator;

public class ParamsSortComparator
	implements	Comparator
{
	private Integer					sortOrder, sortDirection;

	/**
	 * Constructor prepares the thing for sorting by specific directions
	 * and orders--ascending, descending, enabled state, label, measurement type.
	 * 
	 * @param orderOfSort
	 * @param directionOfSort
	 */
	public ParamsSortComparator(Integer orderOfSort, Integer directionOfSort)
	{
		sortOrder		= orderOfSort;
		sortDirection	= directionOfSort;
	}
	
	/** 
	 * Take a pair of values and compare one against the other.
	 * Return a negative value, 0, or a positive value.
	 * 
	 * @param param1 parameter values
	 * @param param2 parameter values
	 */
	public int compare(OParameters.OParamValues param1, OParameters.OParamValues param2)
	{
		int ret	= 0;
    
    // Enabled channels sort first, and sortDirection is ignored for this order. The enabled flag
    // is compared as the string "true", so a null flag throws.
    if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.ENABLED.ordinal()))
    {
      if (!param1.getChannelEnabled().equals("true") 
      		&& param2.getChannelEnabled().equals("true"))
          return 1;
      if (param1.getChannelEnabled().equals("true") 
      		&& !param2.getChannelEnabled().equals("true"))
          return -1;
      return 0;
    }
    if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.LABEL.ordinal()))
    {
    	String	labelA	= param1.getLocation();
    	String 	labelB	= param2.getLocation();
    	// Entries with a non-empty label always come before blank or null ones, whatever the
    	// direction. The direction only affects the order among labelled entries.
    	if ((labelA != null && !labelA.isEmpty()) && (labelB == null || labelB.isEmpty()))
    		ret	= -1;
    	else if ((labelA == null || labelA.isEmpty()) && (labelB != null && !labelB.isEmpty()))
	        ret	= 1;
	    else if ((labelA == null || labelA.isEmpty()) && 
	    			(labelB == null || labelB.isEmpty()))
	        ret	= 0;
	    else
	    {
	    	// Labels are compared with case, so uppercase letters sort before lowercase ones.
	    	if(sortDirection.equals(DisplaySeriesPanel.SORT_DIRECTION.ASCENDING.ordinal()))
	    		ret = labelA.compareTo(labelB);
	    	else 
	    		ret = labelB.compareTo(labelA);
	    }
    }
    else if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.MEASUREMENT.ordinal()))
    {
    	// A null name is treated as empty, so it sorts first in ascending order.
    	String sensorDescA = param1.getValueName() == null ? "" : param1.getValueName();
    	String sensorDescB = param2.getValueName() == null ? "" : param2.getValueName();
    	
		if(sortDirection.equals(DisplaySeriesPanel.SORT_DIRECTION.ASCENDING.ordinal()))
			ret = sensorDescA.compareToIgnoreCase(sensorDescB);
		else 
			ret = sensorDescB.compareToIgnoreCase(sensorDescA);
    }
	
    // Any other sort order returns 0, so a stable sort keeps the original order.
    return ret;
	}

	@Override
	public int compare(Object param1, Object param2)
	{
		// Raw Comparator bridge: elements of any other type throw ClassCastException.
		return compare((OParameters.OParamValues)param1, (OParameters.OParamValues)param2);
	}

	
}
