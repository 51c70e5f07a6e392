/*
 * Reports a thermocouple channel as plain millivolts, reusing the thermocouple parent for the
 * sensor type and raw scaling.
 */
package RalreVan;

import Graphing.ULGHelp;

public class OMJustMilliVolts extends OMTemp_Thermocouple {
	public OMJustMilliVolts() {
		super();
		setSensorType(0);
		// Runs after the parent constructor so that the millivolt unit and the 0.001 rounding
		// replace the parent's setup.
		initUnits();
	}

	public OMJustMilliVolts(int iType) {
		super(iType);
		setSensorType(iType);
		initUnits();
	}

	private void initUnits() {
		m_strLongProp = olmessageBundle.getString("voltage");
		m_strProp = olmessageBundle.getString("volt");
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = "mV";
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
		m_dblRoundingValues = new double [1];
		m_dblRoundingValues[0] = 0.001;

		setScalable(true);
	}

	@Override
	public double Xfer(int iRaw[]) {
		double fl;

		if (m_bDisplayRaw) {
			return iRaw[0];
		}

		fl = 0.0;
		// Scaling coefficients depend on the configured sensor type
		switch (getSensorType()) {
		case 0:
			fl = GetMV(iRaw[0], getFullRaw(), 45.0141, 3468.0);
			break;
		case 1:
			fl = GetMV(iRaw[0], getFullRaw(), 52.0998, 5091.0);
			break;
		case 2:
			fl = GetMV(iRaw[0], getFullRaw(), 125.7958, 2246.0);
			break;
		case 3:
			fl = GetMV(iRaw[0], getFullRaw(), 177.5556, 42133.0);
			break;
		default:
			break;
		}

		return ULGHelp.roundTo(fl, getNumDecPlaces());
	}
}
