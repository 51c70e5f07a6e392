package RalreVan;

/**
 * A measurement that covers the <en>Wind WCD</en> measurement.
 */
public class OMWindWCD_HWS extends OMWindWCA_HWS
{
  /**
   * Constructor.
   * 
   */
  public OMWindWCD_HWS()
  {
    super();

    // Outside raw display, only the upper working limit differs from OMWindWCA_HWS.
    if (!m_bDisplayRaw)
      m_dblMaxWorkingReal = 63.5;

  }

}
