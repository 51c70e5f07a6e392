package RalreVan;

import java.util.ResourceBundle;

/**
 * Event logger with the SF06 header layout but one event description and a per-event step value.
 */
public class OLoggerSF07 extends OLoggerSF06
{
  // this logger uses the same resource file as OLoggerSF06
  protected static ResourceBundle oLoggerSFBundle = ResourceBundle
      .getBundle("RalreVan/OLoggerSF");

  private String eventDesc;
  private double eventValue;
  /**
   * Static, so the running total is shared by every instance and persists between downloads until
   * setCurrentEventValue resets it.
   */
  private static double accumulatedValue = 0;

  public OLoggerSF07()
  {
    super();
  }

  public String getProductIDString()
  {
    return oLoggerSFBundle.getString("ProductID.SF07");
  }

  public void setLoggerProductName()
  {
    setProductName(oLoggerSFBundle.getString("ProductName.SF07"));
  }

  protected String getEventDesc()
  {
    return eventDesc;
  }

  protected void setEventDesc(String eventDesc)
  {
    this.eventDesc = eventDesc;
  }

  protected double getEventValue()
  {
    return eventValue;
  }

  protected void setEventValue(double eventValue)
  {
    this.eventValue = eventValue;
  }

  protected void setCurrentEventValue(double value)
  {
    accumulatedValue = value;
  }

  /**
   * A single description of up to 41 bytes follows the main description, with a 4-byte float right
   * after it.
   */
  protected void parseDescriptions(byte[] abLaunchParameters)
  {
    //we don't have Stop/Start desc, we only have one event description
    int index;
    //Get Description - 41 bytes
    for (index = 0; index < DESCRIPTION_BYTES; index++)
      {
        if (abLaunchParameters[DESCRIPTION_OFFSET + DESCRIPTION_BYTES + index] == 0)
          break;
      }
    setEventDesc(new String(abLaunchParameters, DESCRIPTION_OFFSET + DESCRIPTION_BYTES, index));
    //read float values
    int tempInt;
    // DESCRIPTION_OFFSET + 2 * DESCRIPTION_BYTES = 67 + 82 = 149, where the step value starts.
    tempInt = OLoggerUtilities.convertToInteger(abLaunchParameters,
        DESCRIPTION_OFFSET + DESCRIPTION_BYTES * 2, 4);
    //convert to float 
    setEventValue(Float.intBitsToFloat(tempInt));
    String stateString = getEventDesc() + " (" + getEventValue() + ")";
    setStateName(stateString);
  }

  /**
   *  This method sets up the channels.
   *  In this logger, there is a single channel for the event input.
   *
   */
  public void setupChannels()
  {
    OChannel ch;
    ch = new OChannel(OLoggerSF06.SAMPLE_LENGTH_32BIT, OLoggerSF06.STATE_CHANNEL_INDEX, 0, 9, true,
        this);
    ch.setLongDescription(getStateName());
    ch.setShortDescription(getStateName());
    ch.setEventStepValue(getEventValue());
    ch.setEventUnits("Units");
    ch.setEventOrStateName(getStateName());
    OMeasurement StateMeas = new OMeasurement(ch.getLongDescription(), ch.getShortDescription(), "");
    ch.setObjMeasurement(StateMeas);
    ch.setUsedInCalculation(true);
    this.m_objChannelCollection.add(ch);
    return;
  }

  /**
   * Each bit value of 1 adds one step to the running total; other values record the total
   * unchanged, so the channel holds cumulative values.
   */
  public boolean processEventChannelData(ODataSet objDataSet, byte bBitValue, long lTimeStamp)
  {
    //Add the accumulated value and time to channel 0 of the data set object.
    if (bBitValue == 1)
      accumulatedValue += eventValue;
    objDataSet.getChannels().get(0).getDataOArray().addItem(accumulatedValue);
    objDataSet.getChannels().get(0).getEventTimeOArray().addItem(lTimeStamp);
    return true;
  }
}
