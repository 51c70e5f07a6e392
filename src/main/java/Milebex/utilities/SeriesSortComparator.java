/*
 * Orders OChannelView entries for display by a sort order and a direction, both given as enum
 * ordinals from DisplaySeriesPanel. Sorting by logger position or enabled state ignores the
 * direction, while label and measurement sorts follow it. For any other order value, every pair
 * compares equal.
 */
package Milebex.utilities;

import Milebex.DisplaySeriesPanel;

import RalreVan.OChannelView;

import java.util.Comparator;

public class SeriesSortComparator
	implements	Comparator
{
	/**
	 * Held as Integer and matched with equals against the enum ordinals, so callers must pass
	 * those ordinal numbers.
	 */
	private Integer					sortOrder, sortDirection;

	/**
	 * Constructor prepares the thing for sorting by specific directions
	 * and orders--ascending, descending, logger number, measurement type,
	 * etc.
	 * 
	 * @param orderOfSort
	 * @param directionOfSort
	 */
	public SeriesSortComparator(Integer orderOfSort, Integer directionOfSort)
	{
		sortOrder		= orderOfSort;
		sortDirection	= directionOfSort;
	}
	
	/** 
	 * Take a pair of values and compare one against the other.
	 * Return a negative value, 0, or a positive value.
	 * 
	 * @param param1 Channel/Sensor combination
	 * @param param2 Channel/Sensor combination
	 */
	public int compare(OChannelView param1, OChannelView param2)
	{
		int ret	= 0;
    
    // Ascending by position whatever the direction, e.g. position 3 before 7.
    if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal()))
    {
      if (param1.getPosition() > param2.getPosition())
          return 1;
      if (param1.getPosition() < param2.getPosition())
          return -1;
      return 0;
    }
    
    // Enabled entries come first in both directions.
    if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.ENABLED.ordinal()))
    {
      if (!param1.getChanOrSensor().isEnabled() && param2.getChanOrSensor().isEnabled())
          return 1;
      if (param1.getChanOrSensor().isEnabled() && !param2.getChanOrSensor().isEnabled())
          return -1;
      return 0;
    }
    if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.LABEL.ordinal()))
    {
    	String	labelA	= param1.getChanOrSensor().getLabel();
    	String 	labelB	= param2.getChanOrSensor().getLabel();
    	// Entries with a label always come before unlabeled ones, in either direction. Two labels
    	// compare case-sensitively, so ascending puts "B" before "a", because 'B' is 66 and 'a' is
    	// 97.
    	if ((labelA != null && !labelA.isEmpty()) && (labelB == null || labelB.isEmpty()))
    		ret	= -1;
    	else if ((labelA == null || labelA.isEmpty()) && (labelB != null && !labelB.isEmpty()))
	        ret	= 1;
	    else if ((labelA == null || labelA.isEmpty()) && 
	    			(labelB == null || labelB.isEmpty()))
	        ret	= 0;
	    else
	    {
	    	if(sortDirection.equals(DisplaySeriesPanel.SORT_DIRECTION.ASCENDING.ordinal()))
	    		ret = labelA.compareTo(labelB);
	    	else 
	    		ret = labelB.compareTo(labelA);
	    }
    }
    else if(sortOrder.equals(DisplaySeriesPanel.SORT_ORDER.MEASUREMENT.ordinal()))
    {
    	// A missing description counts as empty, so it sorts first when ascending; the comparison
    	// ignores case.
    	String sensorDescA = param1.getChanOrSensor().getSensorDescription() == null ? "" : param1.getChanOrSensor().getSensorDescription();
    	String sensorDescB = param2.getChanOrSensor().getSensorDescription() == null ? "" : param2.getChanOrSensor().getSensorDescription();
    	
		if(sortDirection.equals(DisplaySeriesPanel.SORT_DIRECTION.ASCENDING.ordinal()))
			ret = sensorDescA.compareToIgnoreCase(sensorDescB);
		else 
			ret = sensorDescB.compareToIgnoreCase(sensorDescA);
    }
	
    return ret;
	}
	
	@Override
	public int compare(Object param1, Object param2)
	{
		// The raw Comparator entry point casts both arguments, so a list holding other types
		// throws ClassCastException.
		return compare((OChannelView)param1, (OChannelView)param2);
	}
}
