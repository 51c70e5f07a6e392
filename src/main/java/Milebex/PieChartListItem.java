/*
 * Holds one pie chart list entry: a series UUID, a display order, a label and an optional array of
 * derived series UUIDs, each read and written through plain accessors.
 */
package Milebex;

import java.util.UUID;

public class PieChartListItem {
  private int displayOrder;
  private String label;
  private UUID seriesUUID;
  private UUID[] ux90DerivedSeries;

  PieChartListItem(UUID id, int order, String label) {
    this.label = label;
    displayOrder = order;
    seriesUUID = id;
  }


  public int getDisplayOrder() {
    return displayOrder;
  }


  public void setDisplayOrder(int displayOrder) {
    this.displayOrder = displayOrder;
  }


  public String getLabel() {
    return label;
  }


  public void setLabel(String label) {
    this.label = label;
  }


  public UUID getSeriesUUID() {
    return seriesUUID;
  }


  public void setSeriesUUID(UUID seriesUUID) {
    this.seriesUUID = seriesUUID;
  }


  public UUID[] getUx90DerivedSeries() {
    return ux90DerivedSeries;
  }


  public void setUx90DerivedSeries(UUID[] ux90DerivedSeries) {
    this.ux90DerivedSeries = ux90DerivedSeries;
  }


  /**
   * List and combo renderers that call toString show the label.
   */
  @Override
  public String toString() {
    return label;
  }
}
