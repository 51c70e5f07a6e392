package Milebex;

/**
 * Indicate the source of the data, whether from a dataset, a copy of the hobo view, or a network
 * query.
 * <ul>
 * <li>If source is {@link #DATASET} then the dataset is used.
 * <li>If source is {@link #HOBOVIEW} then the data comes from the hoboView.
 * <li>If source is {@link #QUERY} then the query is what is used to populate the plot.
 * </ul>
 */
public enum PlotControlData$Source {
  /**
   * The order of the constants sets their ordinal values.
   */
  DATASET, HOBOVIEW, QUERY
}
