/*
 * Holds the state of a series unit change: the series UUID, the unit index to apply, and the value
 * and time axis bounds and UUIDs. ChangeSeriesUnitsCommand reads its unit index on restore.
 */
package Milebex.Command;

import java.util.UUID;

public class ChangeUnitMemento {

  private UUID seriesUUID;
  private int unitIndex;
  private double[] valueAxisBounds;
  private double[] timeAxisBounds;
  private UUID valueAxisUUID;
  private UUID timeAxisUUID;

  /**
   * Both bound arrays are copied, so later edits to the caller's arrays do not change the memento;
   * neither may be null, since copyBounds reads its length.
   */
  public ChangeUnitMemento(UUID seriesUUID, int unitIndex, double[] valueAxisBounds, double[] timeAxisBounds, UUID valueAxisUUID,
      UUID timeAxisUUID) {
    super();
    this.seriesUUID = seriesUUID;
    this.unitIndex = unitIndex;
    this.valueAxisBounds = copyBounds(valueAxisBounds);
    this.timeAxisBounds = copyBounds(timeAxisBounds);
    this.valueAxisUUID = valueAxisUUID;
    this.timeAxisUUID = timeAxisUUID;
  }

  /**
   * Element-by-element copy of any length; an empty array yields an empty copy.
   */
  private static double[] copyBounds(double[] bounds) {
    double[] copy = new double[bounds.length];
    for (int i = 0; i < bounds.length; i++) {
      copy[i] = bounds[i];
    }
    return copy;
  }

  public UUID getSeriesUUID() {
    return seriesUUID;
  }

  public void setSeriesUUID(UUID seriesUUID) {
    this.seriesUUID = seriesUUID;
  }

  public int getUnitIndex() {
    return unitIndex;
  }

  public void setUnitIndex(int unitIndex) {
    this.unitIndex = unitIndex;
  }

  /**
   * The getters return and the setters store the arrays themselves, without the copy the
   * constructor makes.
   */
  public double[] getValueAxisBounds() {
    return valueAxisBounds;
  }

  public void setValueAxisBounds(double[] valueAxisBounds) {
    this.valueAxisBounds = valueAxisBounds;
  }

  public double[] getTimeAxisBounds() {
    return timeAxisBounds;
  }

  public void setTimeAxisBounds(double[] timeAxisBounds) {
    this.timeAxisBounds = timeAxisBounds;
  }

  public UUID getValueAxisUUID() {
    return valueAxisUUID;
  }

  public void setValueAxisUUID(UUID valueAxisUUID) {
    this.valueAxisUUID = valueAxisUUID;
  }

  public UUID getTimeAxisUUID() {
    return timeAxisUUID;
  }

  public void setTimeAxisUUID(UUID timeAxisUUID) {
    this.timeAxisUUID = timeAxisUUID;
  }
}
