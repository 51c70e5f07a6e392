package RalreVan;

/**
 * A measurement that covers the <en>Wind WCB</en> measurement.
 */
public class OMWindWCB_HWS extends OMWindWCA_HWS
{
  /**
   * Constructor.
   * 
   */
  public OMWindWCB_HWS()
  {
    super();

    // Outside raw display, only the upper working limit differs from OMWindWCA_HWS.
    if (!m_bDisplayRaw)
      m_dblMaxWorkingReal = 51.989;
  }

}
