package RalreVan;

/**
 * A measurement that covers the <en>Wind WCC</en> measurement.
 */
public class OMWindWCC_HWS extends OMWindWCA_HWS
{
  /**
   * Constructor.
   * 
   */
  public OMWindWCC_HWS()
  {
    super();

    // Outside raw display, only the upper working limit differs from OMWindWCA_HWS.
    if (!m_bDisplayRaw)
      m_dblMaxWorkingReal = 49.6997;

  }

}
