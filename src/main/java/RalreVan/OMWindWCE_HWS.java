package RalreVan;

/**
 * A measurement that covers the <en>Wind WCE</en> measurement.
 */
public class OMWindWCE_HWS extends OMWindWCA_HWS
{
  /**
   * Constructor.
   */
  public OMWindWCE_HWS()
  {
    super();

    // Outside raw display, only the upper working limit differs from OMWindWCA_HWS.
    if (!m_bDisplayRaw)
      m_dblMaxWorkingReal = 49.6997;
  }

}
