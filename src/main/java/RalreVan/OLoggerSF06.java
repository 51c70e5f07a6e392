/*
 * Describes a state logger model with one state channel: header offsets for the base class, two
 * state labels parsed from the launch parameters, and the recording of each state change.
 * parseDescriptions reads the open and closed labels and builds the state name. setupChannels then
 * uses those for the channel descriptions, so it must run after the parse. processEventChannelData
 * appends each raw bit and its time stamp to that channel.
 */
package RalreVan;

import java.util.ArrayList;
import java.util.ResourceBundle;

/*
 *  State logger with a single state channel.
 */

public class OLoggerSF06 extends OLoggerSquareBoxEvt
{
  protected static ResourceBundle oLoggerSFBundle = ResourceBundle
      .getBundle("RalreVan/OLoggerSF");

  protected static final int SAMPLE_LENGTH_32BIT = 32;
  protected static final int STATE_CHANNEL_INDEX = 0;

  protected static final int H06_MAX_MEMORY_SIZE = 65536;

  private String stateOpenDesc;
  private String stateCloseDesc;

  /**
   * Header layout: checksum 50..51, launch count 52..53, start time 54..57, launch delay 58..60,
   * memory size map at 61, wrap count 64..65 and description 67..107; the state labels follow from
   * 108.
   */
  protected static final int CHECKSUM_OFFSET = 50;
  protected static final int CHECKSUM_BYTES = 2;

  protected static final int LAUNCH_COUNT_OFFSET = 52;
  protected static final int LAUNCH_COUNT_BYTES = 2;

  protected static final int START_TIME_OFFSET = 54;
  protected static final int START_TIME_BYTES = 4;

  protected static final int LAUNCH_DELAY_OFFSET = 58;
  protected static final int LAUNCH_DELAY_BYTES = 3;

  protected static final int MEMORY_SIZE_MAP_OFFSET = 61;

  protected static final int WRAP_COUNT_OFFSET = 64;
  protected static final int WRAP_COUNT_BYTES = 2;

  protected static final int DESCRIPTION_OFFSET = 67;
  protected static final int DESCRIPTION_BYTES = 41;
  protected static final int END_HEADER_OFFSET = 159;

  public OLoggerSF06()
  {
    super();
  }

  public String getProductIDString()
  {
    return oLoggerSFBundle.getString("ProductID.SF06");
  }

  public void setLoggerProductName()
  {
    setProductName(oLoggerSFBundle.getString("ProductName.SF06"));
  }

  public int getMaxMemorySize()
  {
    return H06_MAX_MEMORY_SIZE;
  }

  protected String getStateOpenDesc()
  {
    return stateOpenDesc;
  }

  protected void setStateOpenDesc(String stateOpenDesc)
  {
    this.stateOpenDesc = stateOpenDesc;
  }

  protected String getStateCloseDesc()
  {
    return stateCloseDesc;
  }

  protected void setStateCloseDesc(String stateCloseDesc)
  {
    this.stateCloseDesc = stateCloseDesc;
  }

  protected int getChecksumOffset()
  {
    return CHECKSUM_OFFSET;
  }

  protected int getChecksumBytes()
  {
    return CHECKSUM_BYTES;
  }

  protected int getLaunchCountOffset()
  {
    return LAUNCH_COUNT_OFFSET;
  }

  protected int getLaunchCountBytes()
  {
    return LAUNCH_COUNT_BYTES;
  }

  protected int getStartTimeOffset()
  {
    return START_TIME_OFFSET;
  }

  protected int getStartTimeBytes()
  {
    return START_TIME_BYTES;
  }

  protected int getLaunchDelayOffset()
  {
    return LAUNCH_DELAY_OFFSET;
  }

  protected int getLaunchDelayBytes()
  {
    return LAUNCH_DELAY_BYTES;
  }

  protected int getMemorySizeMapOffset()
  {
    return MEMORY_SIZE_MAP_OFFSET;
  }

  protected int getDescriptionOffset()
  {
    return DESCRIPTION_OFFSET;
  }

  protected int getDescriptionBytes()
  {
    return DESCRIPTION_BYTES;
  }

  protected int getWrapCountOffset()
  {
    return WRAP_COUNT_OFFSET;
  }

  protected int getWrapCountBytes()
  {
    return WRAP_COUNT_BYTES;
  }

  public void initObject(OnsetSystem obs, ODevice deviceObj)
  {
    super.initObject(obs, deviceObj);
    // Runs after super.initObject, so this end offset is the one left in place.
    setEndOfHeader(END_HEADER_OFFSET);
  }

  /**
   * Does nothing here; together with getEventValue returning -1, this model carries no per-event
   * amount.
   */
  protected void setCurrentEventValue(double value)
  {
  }

  protected double getEventValue()
  {
    return (-1);
  }

  /**
   * Gives the logger empty collections and fresh launch parameters without a device, so tests can
   * set up channels.
   */
  public void initObjectForTesting()
  {
    setTestingFlag(true);
    m_objDataSetCollection = new ArrayList();
    m_objTagDataList = new OTagDataList(this);
    m_objChannelCollection = new ArrayList();
    m_objLaunchParams = new OLaunchParameters(this);
    m_bStatic = false;
    setHeaderWasRecovered(false);
  }

  /**
   *  This method sets up the channels.
   *  In this logger, there is a single channel for the state input.
   *
   */
  public void setupChannels()
  {
    OChannel ch;
    // Uses state channel index 0, the same index processEventChannelData writes to.
    ch = new OChannel(SAMPLE_LENGTH_32BIT, STATE_CHANNEL_INDEX, 0, 10, true, this);
    // Set the channel descriptions to the event descriptions
    ch.setLongDescription(getStateName());
    ch.setShortDescription(getStateName());
    // The closed label is shown for state 1 (high) and the open label for state 0 (low), matching
    // the " (0)" and " (1)" tags in the state name.
    ch.setChannelHighDescription(getStateCloseDesc());
    ch.setChannelLowDescription(getStateOpenDesc());
    ch.setEventOrStateName(getStateName());
    OMeasurement StateMeas;
    // The measurement only carries the channel descriptions, with an empty third argument.
    StateMeas = new OMeasurement(ch.getLongDescription(), ch.getShortDescription(), "");
    ch.setObjMeasurement(StateMeas);
    ch.setUsedInCalculation(true);
    this.m_objChannelCollection.add(ch);  // Add the channel object to the collection
    return;
  }

  protected void parseDescriptions(byte[] abLaunchParameters)
  {
    // Each label is read up to 21 bytes or up to the first zero byte: open from 108..128 and
    // closed from 129..149, both after the 41-byte description.
    int index;
    //Get Description - 21 bytes
    for (index = 0; index < 21; index++)
    {
      if (abLaunchParameters[DESCRIPTION_OFFSET + DESCRIPTION_BYTES + index] == 0)
        break;
    }
    // e.g. the bytes 'O','p','e','n',0 stop with index 4 and give "Open"; the bytes decode with
    // the platform default charset.
    setStateOpenDesc(new String(abLaunchParameters, DESCRIPTION_OFFSET + DESCRIPTION_BYTES, index));
    for (index = 0; index < 21; index++)
    {
      if (abLaunchParameters[DESCRIPTION_OFFSET + DESCRIPTION_BYTES + 21 + index] == 0)
        break;
    }
    setStateCloseDesc(new String(abLaunchParameters, DESCRIPTION_OFFSET + DESCRIPTION_BYTES + 21, index));
    // e.g. the labels "Open" and "Closed" give "Open (0)   /   Closed (1)".
    setStateName(getStateOpenDesc() + " (0)   /   " + getStateCloseDesc() + " (1)");
  }

  /**
   * Appends the bit as given and its time stamp to the state channel's two arrays in step, so
   * entry n of each belongs to the same change; it always returns true.
   */
  public boolean processEventChannelData(ODataSet objDataSet, byte bBitValue, long lTimeStamp)
  {
    //Add data and time to the state channel of the data set object.
    objDataSet.getChannels().get(STATE_CHANNEL_INDEX).getDataOArray().addItem(bBitValue);
    objDataSet.getChannels().get(STATE_CHANNEL_INDEX).getEventTimeOArray().addItem(lTimeStamp);
    return true;
  }

}
