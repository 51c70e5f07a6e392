package interfaces;

/**
 * A measurement whose alarm thresholds can be converted between its units. The plain forms
 * round the result to the measurement's precision, the WithoutRound forms keep the full value
 * so that a threshold converted there and back does not drift.
 */
public interface ThresholdMeasurement
{
	/**
	 * Converts a value in the current unit to the unit at the given index, rounded.
	 */
	public double convertTo(double value, int unitIndex);

	/**
	 * Converts a value in the current unit to the unit at the given index, not rounded.
	 */
	public double convertToWithoutRound(double value, int unitIndex);

	/**
	 * Converts a value in the unit at the given index back to the current unit, not rounded.
	 */
	public double convertFromWithoutRound(double value, int unitIndex);

	/**
	 * Index of the unit preferred when US units are shown.
	 */
	public int getPrefUSUnitIndex();
}
