package RalreVan;

import Graphing.ULGHelp;

/**
 * Magnitude of a three-axis acceleration, built on the per-axis conversion in OMAcceleration.
 */
public class OMUnitVector extends OMAcceleration {

	public OMUnitVector() {
		// Super-class default constructor sets up the skeleton
		// of the units data-structures; the defaults are set here
		m_strLongProp = olmessageBundle.getString("sum.vector");
		m_strProp     = olmessageBundle.getString("sum.vector");
		m_dblMinWorkingReal = 0; // 0 g
		// Upper working bound, in g, for the combined magnitude.
		m_dblMaxWorkingReal = 5.543;
	}

	public OMUnitVector(double dblG, int nUnipolar) {
		// Call super-class constructor so that it can
		// set up the gain property
		super(olmessageBundle.getString("sum.vector"), olmessageBundle.getString("sum.vector"),
			  dblG, nUnipolar);

		m_dblMinWorkingReal = 0; // 0 g
		m_dblMaxWorkingReal = 5.543;
	}

    /**
     * OMUnitVector measurement object's transfer function.
     *
     * @param  iArrayOfRawVals - array of raw values
     * @return unit vector  - returns the unit vector of the given raw values.
     */
	public double Xfer(int[] iArrayOfRawVals) {
		// Needs at least three raw values, taken as X, Y and Z.
		double dblUnitVector = calculateUnitVector(iArrayOfRawVals, getGain());

		return ULGHelp.roundTo(dblUnitVector, getNumDecPlaces());
	}

	public static double calculateUnitVector(int[] iArrayOfRawVals, int iGain) {
	    double dblXAcc = calculateAcceleration(iArrayOfRawVals[0], iGain);
		double dblYAcc = calculateAcceleration(iArrayOfRawVals[1], iGain);
		double dblZAcc = calculateAcceleration(iArrayOfRawVals[2], iGain);

		// For example accelerations of 3, 4 and 0 g give 9 + 16 + 0 = 25, whose square root is 5
		// g.
		double dblSum = Math.pow(dblXAcc, 2) + Math.pow(dblYAcc, 2) + Math.pow(dblZAcc, 2);

		// Return the square root of the sum of the squares of Xacc, Yacc, Zacc
		double dblUnitVector = Math.sqrt(dblSum);

		return dblUnitVector;
	}
}
