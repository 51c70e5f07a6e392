/*
 * Models an air velocity channel whose raw counts run over a full scale of 3276 and are mapped
 * linearly onto a range given as two numbers, then shown in m/s or feet per minute. Both
 * constructors go through configure, which sets either a single raw unit or the two velocity
 * units, with their patterns, rounding steps and working range. convertTo and convertFrom switch
 * between the two units with fixed factors, round by the unit's step, and pass the value -888.88
 * through untouched.
 */
package RalreVan;

import Graphing.ULGHelp;

/**
 *
 * This class defines the functionality for Air Velocity measurements.
 * Extends OMeasurement Abstract Class
 */
public class OMAirVelocity extends OMeasurement
{
	
	//==============================================================================
	public OMAirVelocity()
	{
		//call init
		configure(null);
	}
	
	//==============================================================================
	public OMAirVelocity(double[] dblRanges)
	{
		//call init
		configure(dblRanges);
	}

	//==============================================================================
	private void configure(double[] dblRanges)
	{
		// The full raw scale is set before the branch so both modes use 3276 counts.
		setFullRaw(3276);

		if(m_bDisplayRaw)
		{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			setFullRaw(3276);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			super.setScalable(false);	
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
			super.setScalable(false);	
			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = getFullRaw();
		}
		else
		{
			// initialize parent fields
			m_strLongProp = olmessageBundle.getString("air.velocity");
			m_strProp = olmessageBundle.getString("air.vel");
			m_strAllPossibleUnits = new String[2];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("m.s");
			m_strAllPossibleUnits[1] = olmessageBundle.getString("fpm");
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 1;
			// The array is kept as given, not copied; element 0 is the low end and element 1 the
			// high end, used both as the working range and by Xfer. With null, as from the
			// no-argument constructor, no working range is set here.
			m_dblParams = dblRanges;
			m_strAllValuePatterns = new String[2];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
			m_strAllValuePatterns[1] = "#,##0.0;-#,##0.0";
			m_dblRoundingValues = new double[2];
			m_dblRoundingValues[0] = 0.001;
			m_dblRoundingValues[1] = 0.1; 
			super.setScalable(false);	
			//
			if (m_dblParams != null)
			{
				m_dblMinWorkingReal = m_dblParams[0];
				m_dblMaxWorkingReal = m_dblParams[1];
			}		
		}
	}

	//==============================================================================
	public double Xfer(int iDataValue[])
	{
		if (m_bDisplayRaw)
			return iDataValue[0];
		else
		{
			double x;
			// The count, the full scale of 3276 and the two range ends go to OMeasurement.LinearX,
			// and its result is rounded by getNumDecPlaces().
			x = OMeasurement.LinearX(iDataValue[0], getFullRaw(), m_dblParams[0], m_dblParams[1]);	
			return ULGHelp.roundTo(x,getNumDecPlaces());
		}
	}

	//==============================================================================
	public double convertTo( double value, int index)
	{
		// Converts from the current unit to unit index with 196.85039 feet per minute per m/s and
		// 0.00508 m/s per foot per minute: 2 m/s becomes 393.70078 before rounding to step 0.1.
		// The same unit, or any other index pair, returns value unrounded.
		if (value == -888.88) return value;

		if(m_iCurrentUnitIndex == 0 && index == 1)
		{
			// M/Sec to FPM
			double temp = value;
			temp = value*196.85039; 
			temp = ULGHelp.roundTo(temp, m_dblRoundingValues[index]);
			return temp;
		}
		else if(m_iCurrentUnitIndex == 1 && index == 0)
		{
			// FPM to M/Sec
			double temp = value;
			temp = value*0.00508; 
			temp = ULGHelp.roundTo(temp, m_dblRoundingValues[index]);
			return temp;
		}
		else
		{
			return value;
		}
	}
	
  //==============================================================================
	public double convertFrom(double value, int index)
 	{
		// Converts value from unit index into the current unit with the same factors, rounding by
		// the step at getUnitIndex(); the same unit returns value as is.
		if (value == -888.88) return value;

		if(index == 1 && m_iCurrentUnitIndex == 0)
		{
			// FPM to M/Sec
			double temp = value;
			temp *= 0.00508;
			return ULGHelp.roundTo(temp, m_dblRoundingValues[getUnitIndex()]);
		}
		else if(index == 0 && m_iCurrentUnitIndex == 1)
		{
			// M/Sec to FPM
			double temp = value;
			temp = value*196.85039; 
			return ULGHelp.roundTo(temp, m_dblRoundingValues[getUnitIndex()]);
		}
		else
		{
			return value;
		}
	}
}
