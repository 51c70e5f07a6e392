/*
 * Temperature measurement with Celsius and Fahrenheit units, three-decimal rounding and a -40..100
 * working range held in Celsius. convertTo and convertFrom move values between the current unit
 * and a requested one, and getSensorWorkingRange passes the Celsius bounds through convertFrom.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMTemp12bit_HWS extends OMeasurementH21 {

	public OMTemp12bit_HWS(){

    	// Raw display mode returns after setting the labels, so units, patterns and range are not
    	// set here.
    	if(m_bDisplayRaw) {
    		setLongProp( olmessageBundle.getString( "temperature" ) );
    		setProp( olmessageBundle.getString( "temp" ) );
    		return;
    	}

    	setLongProp( olmessageBundle.getString( "temperature" ) );
    	setProp( olmessageBundle.getString( "temp" ) );

        m_strAllPossibleUnits
      		= new String[]{"\u00B0C","\u00B0F" };
        m_iCurrentUnitIndex = 0;
        m_iDefaultSIIndex = 0;
        m_iDefaultUSIndex = 1;

        m_strAllValuePatterns
            = new String[]{"#,##0.000;-#,##0.000", "#,##0.000;-#,##0.000" };
        m_dblRoundingValues
            = new double[]{0.001, 0.001};

        m_dblMinWorkingReal = -40;
        m_dblMaxWorkingReal = 100;

    }

    public double convertToMetric(double dValueUSUnits) {

        return (dValueUSUnits - 32.0)*(5.0/9.0);

    }

    public double convertToUS(double dValueMetricUnits) {

        return (dValueMetricUnits*(9.0/5.0)) + 32.0;

    }

    public double convertTo( double dVal, int iUnitIndex ) {
    	// -888.88 is passed through unconverted in both directions.
    	if(dVal == -888.88) return(dVal);
    	// Converts from the current unit to iUnitIndex, e.g. 100 °C to 212.000 °F, rounded with
    	// the target unit's step.
    	if(m_iCurrentUnitIndex == 0 && iUnitIndex ==1){
    		return(ULGHelp.roundTo(convertToUS(dVal), m_dblRoundingValues[iUnitIndex]));
    	}
    	if(m_iCurrentUnitIndex == 1 && iUnitIndex ==0){
    		return(ULGHelp.roundTo(convertToMetric(dVal), m_dblRoundingValues[iUnitIndex]));
    	}
    	return( dVal );
    }

    public double convertFrom( double dVal, int iUnitIndex ) {
    	if(dVal == -888.88) return(dVal);
    	// Treats dVal as being in unit iUnitIndex and returns it in the current unit, rounded with
    	// the step at getUnitIndex().
    	if( iUnitIndex == 1 && m_iCurrentUnitIndex == 0 ) {
    		return(ULGHelp.roundTo(convertToMetric(dVal),m_dblRoundingValues[getUnitIndex()]));
    	}
    	if( iUnitIndex == 0 && m_iCurrentUnitIndex == 1 ) {
    		return(ULGHelp.roundTo(convertToUS(dVal),m_dblRoundingValues[getUnitIndex()]));
    	}
    	return( dVal );
    }

    public double[] getSensorWorkingRange() {
        if (m_bDisplayRaw) {
            return (new double[]{ 0.0, getFullRaw()  });
        }
        else {
            double[] daSensorWorkingRange = new double[2];
            // With Fahrenheit as the current unit, the stored -40 and 100 become -40 and 212.
            daSensorWorkingRange[0] = convertFrom(m_dblMinWorkingReal, 0);
            daSensorWorkingRange[1] = convertFrom(m_dblMaxWorkingReal, 0);

            return daSensorWorkingRange;
        }
    }




}
