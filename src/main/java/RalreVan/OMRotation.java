/*
 * Turns one accelerometer axis reading into a tilt angle in degrees (the default) or radians. Xfer
 * picks raw[0], raw[1] or raw[2] by axis and scales it with OMAcceleration.calculateAcceleration
 * and the gain. It clamps the value to ±1, takes the arcsine, converts to degrees and adds 90, so
 * results fall in the working range 0 to 180. init fills the two-unit arrays and must run in every
 * constructor. clone copies gain and axis onto the copy made by the base class.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMRotation extends OMeasurement {
    private int gain;
    /**
     * Chooses the raw word: 0 means raw[0], 1 means raw[1], and any other value reads raw[2].
     */
    private int axis;
    public static final int TYPE_X_AXIS = 0; 
    public static final int TYPE_Y_AXIS = 1;
    public static final int TYPE_Z_AXIS = 2;

    public OMRotation() {
        init();
    }

    public OMRotation(String long_prop, String prop, int gain, int axis) {
        super();
        m_strLongProp = long_prop;
        m_strProp = prop;
        // init does not touch the labels, so setting them first leaves them in place.
        init();
        setGain(gain);
        this.axis = axis;
    }

    @Override
    public Object clone() {
        // gain and axis belong to this class, so they are set explicitly on the copy returned by
        // the base clone.
        OMRotation rotation = (OMRotation) super.clone();
        rotation.setGain(getGain());
        rotation.axis = axis;
        return rotation;
    }

    public void init() {
           m_strAllPossibleUnits = new String[2];
           m_strAllPossibleUnits[0] = "\u00B0";
           m_strAllPossibleUnits[1] = olmessageBundle.getString("rad");
           m_iCurrentUnitIndex = 0;
           m_iDefaultSIIndex = 0;
           m_iDefaultUSIndex = 0;
           m_strAllValuePatterns = new String[2];
           m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
           m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
           m_dblRoundingValues = new double[2];
           m_dblRoundingValues[0] = 0.1;
           m_dblRoundingValues[1] = 0.001;
           m_dblMinWorkingReal = 0;
           m_dblMaxWorkingReal = 180;

    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getGain() {
        return gain;
    }

    @Override
    public double Xfer(int[] raw) {
    	// Adding 90 moves the arcsine range of -90 to 90 into 0 to 180; a gravity of 0 reads 90.
    	double degrees = calculateAngle(raw, getGain(), axis) + 90.0;
    	return ULGHelp.roundTo(degrees, getNumDecPlaces());
    }
    
    public static double calculateAngle(int[] raw, int gain, int axis) {
    	double gravity = 0.0;
    	switch (axis) {
		case TYPE_X_AXIS:
			gravity = OMAcceleration.calculateAcceleration(raw[0], gain);
			break;
		case TYPE_Y_AXIS:
			gravity = OMAcceleration.calculateAcceleration(raw[1], gain);
			break;
		// Covers TYPE_Z_AXIS and every other axis value.
		default:
			gravity = OMAcceleration.calculateAcceleration(raw[2], gain);
			break;
		}
    	
    	// Math.asin returns NaN outside -1 to 1, so the value is clamped first. A gravity of 1.2
    	// becomes 1, which is 90 degrees, or 180 after the offset in Xfer.
    	if (gravity > 1.0)
    		gravity = 1.0;
    	
    	if (gravity < -1.0)
    		gravity = -1.0;
    	
    	double radians = Math.asin(gravity);
    	double degrees = Math.toDegrees(radians);    	
		return degrees;
    }

    @Override
    public double convertTo(double base, int iTargetUnitIndex) {
        // From current degrees to radians: 180 gives 3.142 at step 0.001. If the unit indices
        // match, the value is returned unchanged.
        if (m_iCurrentUnitIndex == 0 && iTargetUnitIndex == 1) {
        	double radians = Math.toRadians(base);
            return ULGHelp.roundTo((radians),
                                      m_dblRoundingValues[iTargetUnitIndex]);
        } else if (m_iCurrentUnitIndex == 1 && iTargetUnitIndex == 0) {
        	double degrees = Math.toDegrees(base);
        	return ULGHelp.roundTo(degrees,
                                      m_dblRoundingValues[iTargetUnitIndex]);
        } else {
            return base;
        }
    }

    @Override
    public double convertFrom(double base, int iSourceUnitIndex) {
        // Converts a value in the source unit into the current unit. For example, 1 radian into
        // degrees gives 57.3, rounded with the step at getUnitIndex().
        if (iSourceUnitIndex == 1 && m_iCurrentUnitIndex == 0) {
        	double degrees = Math.toDegrees(base);
        	return ULGHelp.roundTo(degrees,
                                      m_dblRoundingValues[getUnitIndex()]);
        } else if (iSourceUnitIndex == 0 && m_iCurrentUnitIndex == 1) {
        	double radians = Math.toRadians(base);
            return ULGHelp.roundTo((radians),
                                      m_dblRoundingValues[getUnitIndex()]);
        } else {
            return base;
        }
    }

}
