package Milebex;

import RalreVan.ODataSet;
import RalreVan.ONetworkLogQuery;

/**
 * Container class to hold an {@link RalreVan.ODataSet ODataSet}, an {@link RalreVan.ONetworkLogQuery
 * ONetworkLogQuery}, or a HOBOView for a plot.
 * <p>
 * The source of the data is given by the {@link #source} field.
 * <ul>
 * <li>If source is {@link PlotControlData.Source#DATASET} then dataset is used.
 * <li>If source is {@link PlotControlData.Source#HOBOVIEW} then the data comes from the hoboView.
 * <li>If source is {@link PlotControlData.Source#QUERY} then the query is what is used to populate the plot.
 * </ul>
 */
public class PlotControlData {
  /**
   * Indicator of the source of the data
   */
  public final PlotControlData.Source source;
  /**
   * Data that composes this dataset
   */
  public ODataSet dataset;
  /**
   * Query associated with this plot
   */
  public ONetworkLogQuery networkQuery;
  /**
   * Source of the hoboview data
   */
  public HOBOViewX hoboView;


  /**
   * Just hold the source of the data and otherwise construct objects as empty
   * 
   * @param source Enum the indicates the source of the data
   */
  public PlotControlData(PlotControlData.Source source) {
    // The other fields start null and are filled in by the caller.
    this.source = source;
  }

	/**
	 * Indicate the source of the data, whether from a dataset, a copy of the hobo view, or a network
	 * query.
	 * <ul>
	 * <li>If source is {@link #DATASET} then the dataset is used.
	 * <li>If source is {@link #HOBOVIEW} then the data comes from the hoboView.
	 * <li>If source is {@link #QUERY} then the query is what is used to populate the plot.
	 * </ul>
	 */
	public enum Source {
	  /**
	   * The order of the constants sets their ordinal values.
	   */
	  DATASET, HOBOVIEW, QUERY
	}
}
