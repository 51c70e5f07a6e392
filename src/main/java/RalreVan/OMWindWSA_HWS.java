package RalreVan;

import Graphing.ULGHelp;

/**
 * A measurement for <en>WSA</en> measurements.
 */
public class OMWindWSA_HWS extends OMeasurementH21
{
  /**
   * Constructor.
   * 
   */
  public OMWindWSA_HWS()
  {
    super();

    // With raw display on, the unit tables are left as the parent constructor set them.
    if (!m_bDisplayRaw)
    {
      // These four arrays run in parallel; the index order must match the case order in both
      // conversion switches.
      m_strAllPossibleUnits = new String[4];
      m_strAllPossibleUnits[0] = "m/s";
      m_strAllPossibleUnits[1] = "km/hr";
      m_strAllPossibleUnits[2] = "mph";
      m_strAllPossibleUnits[3] = "knots";

      m_iCurrentUnitIndex = 0;
      m_iDefaultSIIndex = 0;
      m_iDefaultUSIndex = 2;

      m_strAllValuePatterns = new String[4];
      m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
      // Every unit here, km/hr included, shows two decimals and rounds to 0.01.
      m_strAllValuePatterns[1] = "#,##0.00;-#,##0.00";
      m_strAllValuePatterns[2] = "#,##0.00;-#,##0.00";
      m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00";

      m_dblRoundingValues = new double[4];
      m_dblRoundingValues[0] = 0.01;
      m_dblRoundingValues[1] = 0.01;
      m_dblRoundingValues[2] = 0.01;
      m_dblRoundingValues[3] = 0.01;

      m_dblMinWorkingReal = 0;
      m_dblMaxWorkingReal = 45.0;
    }
  }

  /**
   * Detail: Converts a number of units to another.
   * 
   * @param dblUnitConvertFrom double to convert.
   * @param iUnitConvertTo in value.
   * @return double converted number.
   */
  @Override
  public double convertTo(double dblUnitConvertFrom, int iUnitConvertTo)
  {
    // The value -888.88 skips conversion and rounding entirely.
    if (dblUnitConvertFrom == -888.88)
      return dblUnitConvertFrom;

    // Normalise from the current unit to m/s; an unknown current index returns the input
    // unchanged.
    switch (m_iCurrentUnitIndex)
    {
      case 0:
        break;
      case 1:
        dblUnitConvertFrom = KPHtoMPS(dblUnitConvertFrom);
        break;
      case 2:
        dblUnitConvertFrom = MPHtoMPS(dblUnitConvertFrom);
        break;
      case 3:
        dblUnitConvertFrom = KNOTStoMPS(dblUnitConvertFrom);
        break;
      default:
        return dblUnitConvertFrom;
    }

    // Convert m/s to the requested unit and round, e.g. 5 m/s to index 3 gives 5 / 0.514444444,
    // about 9.72 knots.
    switch (iUnitConvertTo)
    {
      case 0:
        return ULGHelp.roundTo(dblUnitConvertFrom, 
          m_dblRoundingValues[iUnitConvertTo]);
      case 1:
        return ULGHelp.roundTo(MPStoKPH(dblUnitConvertFrom), 
          m_dblRoundingValues[iUnitConvertTo]);
      case 2:
        return ULGHelp.roundTo(MPStoMPH(dblUnitConvertFrom), 
          m_dblRoundingValues[iUnitConvertTo]);
      case 3:
        return ULGHelp.roundTo(MPStoKNOTS(dblUnitConvertFrom), 
          m_dblRoundingValues[iUnitConvertTo]);
      default:
        // Unknown target indexes return the m/s value without rounding.
        return dblUnitConvertFrom;
    }

  }

  /**
   * Detail: Converts from a number from user interface in to internal.
   * 
   * @param dblUnitConvertFrom double to set.
   * @param iUnitInterface in to set.
   * @return double converted number.
   */
  @Override
  public double convertFrom(double dblUnitConvertFrom, int iUnitInterface)
  {
    if (dblUnitConvertFrom == -888.88)
      return dblUnitConvertFrom;

    // The interface unit is converted to m/s first, then the second switch scales it to the
    // current unit.
    switch (iUnitInterface)
    {
      case 0:
        break;
      case 1:
        dblUnitConvertFrom = KPHtoMPS(dblUnitConvertFrom);
        break;
      case 2:
        dblUnitConvertFrom = MPHtoMPS(dblUnitConvertFrom);
        break;
      case 3:
        dblUnitConvertFrom = KNOTStoMPS(dblUnitConvertFrom);
        break;
      default:
        return dblUnitConvertFrom;
    }

    switch (m_iCurrentUnitIndex)
    {
      case 0:
        return ULGHelp.roundTo(dblUnitConvertFrom, 
          m_dblRoundingValues[iUnitInterface]);
      case 1:
        return ULGHelp.roundTo(MPStoKPH(dblUnitConvertFrom), 
          m_dblRoundingValues[iUnitInterface]);
      case 2:
        return ULGHelp.roundTo(MPStoMPH(dblUnitConvertFrom), 
          m_dblRoundingValues[iUnitInterface]);
      case 3:
        return ULGHelp.roundTo(MPStoKNOTS(dblUnitConvertFrom), 
          m_dblRoundingValues[iUnitInterface]);
      default:
        return dblUnitConvertFrom;
    }
  }

  /**
   * Conversion rate.
   * 
   * @param dblValue to convert.
   * @return Convert value.
   */
  public double KPHtoMPS(double dblValue)
  {
    // 3.6 km/hr per m/s, so 36 km/hr gives 10 m/s.
    return dblValue / 3.6;
  }

  /**
   * Conversion rate.
   * 
   * @param dblValue to convert.
   * @return Convert value.
   */
  public double MPHtoMPS(double dblValue)
  {
    return dblValue * .44704;
  }

  /**
   * Conversion rate.
   * 
   * @param dblValue to convert.
   * @return Convert value.
   */
  public double KNOTStoMPS(double dblValue)
  {
    // One knot is taken as 0.514444444 m/s; the inverse below divides by the same factor so round
    // trips match.
    return dblValue * .514444444;
  }

  /**
   * Conversion rate.
   * 
   * @param dblValue to convert.
   * @return Convert value.
   */
  public double MPStoKPH(double dblValue)
  {
    return dblValue * 3.6;
  }

  /**
   * Conversion rate.
   * 
   * @param dblValue to convert.
   * @return Convert value.
   */
  public double MPStoMPH(double dblValue)
  {
    return dblValue / .44704;
  }

  /**
   * Conversion rate.
   * 
   * @param dblValue to convert.
   * @return Convert value.
   */
  public double MPStoKNOTS(double dblValue)
  {
    return dblValue / .514444444;
  }

}
