/*
 * Temperature measurement offering °C and °F at two decimals over a -40..75 °C working range.
 * convertTo and convertFrom move values between the current unit and a requested one, passing
 * -888.88 through unchanged.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMTemp8bit_HWS extends OMeasurementH21 {

	public OMTemp8bit_HWS(){

    	// In raw display mode only the labels are set.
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
            = new String[]{"#,##0.00;-#,##0.00", "#,##0.00;-#,##0.00" };
        m_dblRoundingValues
            = new double[]{0.01, 0.01};

        m_dblMinWorkingReal = -40;
        m_dblMaxWorkingReal = 75;

    }

    public double convertToMetric(double dValueUSUnits) {

        return (dValueUSUnits - 32.0)*(5.0/9.0);

    }

    public double convertToUS(double dValueMetricUnits) {

        return (dValueMetricUnits*(9.0/5.0)) + 32.0;

    }

    public double convertTo( double dVal, int iUnitIndex ) {
    	if(dVal == -888.88) return(dVal);
    	// From Celsius to Fahrenheit, 75 becomes 167.00, rounded with the target unit's 0.01 step.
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
       // There is no raw-mode branch, so the Celsius bounds always go through convertFrom; with
       // Fahrenheit as the current unit the range becomes -40..167.
       double[] daSensorWorkingRange = new double[2];
       daSensorWorkingRange[0] = convertFrom(m_dblMinWorkingReal, 0);
       daSensorWorkingRange[1] = convertFrom(m_dblMaxWorkingReal, 0);

       return daSensorWorkingRange;
    }




}
