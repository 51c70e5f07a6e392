package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
<P>
OLoggerUF293.java is a member of the RalreVan code package and is an implementation of a connected device that
is based on OLoggerUSB. It describes the TidbiT UTBI-001 temperature logger, which records a temperature
channel and a battery channel.

@see         OLoggerUSB
@see         ODevice
@see         OChannel
*/
public class OLoggerUF293 extends OLoggerUSB{
    /**
     * Constructs a logger with no specific connection or device
     */
    public OLoggerUF293(){
        super();
    }

    /**
     * Constructs the logger for the given system and device and initializes it.
     * @param system the interface to communications being used
     * @param device the device type of the logger
    */
  public OLoggerUF293(OnsetSystem system, ODevice device){
    super(system, device);
    initObject(system, device);
  }

  /**
   * Product Id unique to the product line
   */
  protected final short LOGGER_DEVICE_ID = (short)293;
  /**
  Name of the logger's manufacturer
  */
  protected final String        LOGGER_MFG_NAME = "Onset Computer Corporation";
  /**
  Commercial product name of the logger
  */
  protected final String        LOGGER_PRODUCT_NAME = "TidbiT UTBI-001 Temp";
  /**
  Version number of the logger software
  */
  protected final short         LOGGER_VERSION_NUMBER = (short)1;
  /**
  Configuration flags describing the behavior of the logger
  */
  protected final short         LOGGER_DTF_BEHAVIOR = (short)8194;
  /**
  Dtf Version number
  */
  protected final short         LOGGER_DTF_VERSION = (short)1;
  /**
  Initial battery voltage before the logger has been used
  */
  protected final float         LOGGER_START_BATTERY = (float)3.02;
  /**
  Size in bytes of a block of logger memory
  */
  protected final int LOGGER_BLOCK_SIZE = 64;
  /**
  Size of the memory of this logger in bytes
  */
  protected final int LOGGER_MEMORY_SIZE = 65536;
  /**Size in bytes of the CFR signature in logger memory*/
  protected final int CFR_SIGNATURE_SIZE = 256;
  /** Number of bits used to store temperature channel data*/
  protected final int UF293_TEMP_CHAN_BITS = 12;
  /** Number of bits used to store battery channel data*/
  protected final int UF293_BATT_CHAN_BITS = 8;
  /** Offset of the temperature channel from beginning of channel data*/
  protected final int UF293_TEMP_OFFSET = 0;
  /** Offset of the battery channel from beginning of channel data*/
  protected final int UF293_BATT_OFFSET = 1;
  /** Number of channels being logged*/
  protected final int UF293_CHAN_COUNT = 2;
  /** Temperature channel offset within bits*/
  protected final int UF293_TEMP_BIT_OFFSET = 0;
  /** Battery channel offset within bits*/
  protected final int UF293_BATT_BIT_OFFSET = 12;
  /** Maximum number of Intervals expected to be used with this model*/
  protected final int MAXIMUM_INTERVAL_COUNT = 8;
  /** Interval size in the header */
  protected final int INTERVAL_SIZE = 23;
    /** Channel identifiers for the various channels the logger can record. */
    protected final String []ASN1_CHANNEL_IDS =
            {"1.1",  //Temp
             "2.1"   //Battery
            };
    /** Array indices to the Channel Identifier Array. */
    protected final byte TEMP_CHANNEL_INDEX = (byte)0;
    protected final byte BATTERY_CHANNEL_INDEX = (byte)1;

  /**
   * Initializes the memory layout, descriptive fields, time zone information, event descriptions
   * and external sensor table of the logger.
   * @param system the interface to communications being used
   * @param device the device type of the logger
   */
  @Override
  public void initObject(OnsetSystem system, ODevice device){
    super.initObject(system, device);
    m_ODeviceRef = device;
    getConnection(system, device);
    setMemorySize(LOGGER_MEMORY_SIZE);
    setNativeMemorySize(LOGGER_MEMORY_SIZE);
    // The last block number is the memory size divided by the block size, so 65536 / 64 = 1024
    // blocks; this relies on setMemorySize having been called first.
    setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);

    m_objChannelCollection = new ArrayList<OChannel>(UF293_CHAN_COUNT);
    // The response buffer holds the whole logger memory plus the CFR signature, 65536 + 256 =
    // 65792 bytes, so a full readout with its signature fits.
    m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);
    setProductID(LOGGER_DEVICE_ID);
    setVersionNumber(LOGGER_VERSION_NUMBER);
    setManufacturer(new String(LOGGER_MFG_NAME));
    setProductName(new String(LOGGER_PRODUCT_NAME));
    setDeploymentCount(0);
    setReadDelay(500);
    Calendar objCalendar = Calendar.getInstance();
    setCreationDate(objCalendar);
    TimeZone obj = TimeZone.getDefault();
    // The raw offset is in milliseconds and is stored in seconds; for example, a zone at UTC-5
    // gives -18000000 / 1000 = -18000.
    setStartTZOffset(obj.getRawOffset() / 1000);
    // Daylight time is judged at the creation date set just above, so setCreationDate must run
    // before this line.
    setTZisDST(obj.inDaylightTime(getCreationDate().getTime()));
    setStartTZString(new String(obj.getDisplayName()));
    setDTFBehavior(LOGGER_DTF_BEHAVIOR);
    setDTFVersion(LOGGER_DTF_VERSION);
    setStartBattery(LOGGER_START_BATTERY);
    // Event entries 0 and 1 are the coupler detach and attach events; their descriptions come from
    // the message bundle.
    getEventEntry((byte)0).setDescription(olmessageBundle.getString("coupler.detached"));
    getEventEntry((byte)1).setDescription(olmessageBundle.getString("coupler.attached"));
    OExternalSensor.SENSOR_TYPE[] eSensorType = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
    // Only analog external sensors are offered for this logger.
    m_externalSensorTable = SensorListInterface.useInstance().getSensorList(eSensorType);
  }

  /**
   * Returns the model of this logger.
   * @return String - A string representing the model of the data logger.
   */
  @Override
  public String getModel(){
    return LOGGER_PRODUCT_NAME;
  }

  /**
   * Initializes the channels that this logger generates and the data sources from which those channels derive their data.
   *
   * @return The number of channels created.
   * @exception OException If the enabled channels cannot be read from a running logger.
   *
   * @see OChannel
   */
  @Override
  public int    setUpChannels() throws OException{
      int iChannelFlags = 0;
      int iReturnValue = 0;
      OChannelTag objChanTag = null;

      // A running logger whose header was not recovered is asked directly which channels are
      // enabled; in every other case the stored channel tags decide.
      if(isRunning() && !wasHeaderRecovered()){
          //Use the getchan command to determine which channels are enabled
          try{
                iChannelFlags = executeGETCHANCommand();
              }catch (Exception e){
                  // Any failure of the query is rethrown as an OException carrying the original
                  // message, so callers only need to handle OException.
                  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
              }
      }
      else{//Read the enabled channels from the stored channel tags
          // Each tag index i sets bit 2^i when that channel is enabled: bit 1 is temperature and
          // bit 2 is battery, matching the masks tested below.
          int iPowerOf2=1;    //convert to bit flags
          for(int i=0; i<UF293_CHAN_COUNT; i++){
                objChanTag = new OChannelTag();
                if(objChanTag.getGroupData(m_objTagDataList.tags, i)){
                      if(objChanTag.isEnabled())
                            iChannelFlags |=iPowerOf2;
                }
                // The bit advances even when a tag cannot be read, so later channels keep their
                // bit positions.
                iPowerOf2=iPowerOf2<<1;
          }
      }
      //Clear any previously created channels
      if(m_objChannelCollection.size()>0)
        m_objChannelCollection.clear();
      //Create the channels that the logger can produce and add them the collection of channels
      OChannel objChannel = null;

      //create the Temperature Channel
      objChannel = new OChannel(UF293_TEMP_CHAN_BITS, TEMP_CHANNEL_INDEX, UF293_TEMP_OFFSET, 1
                                  ,((iChannelFlags & 1) > 0), this);
      // Channel identifiers pair the serial number with the ASN.1 id for the channel, so the same
      // channel keeps the same id on every call.
      objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
      objChannel.setObjMeasurement(new OMTemp_Thermistor());
      objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature"
              , new OMTemp_Thermistor(), false, 1);
      objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
      objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
      // Temperature occupies bits 0 to 11 of the channel data and battery starts at bit 12, so the
      // 12-bit and 8-bit fields do not overlap.
      objChannel.setBitOffsetInChanData(UF293_TEMP_BIT_OFFSET);
      objChannel.setRawBitOffset(UF293_TEMP_BIT_OFFSET);
      m_objChannelCollection.add(objChannel);

      //create the Battery Channel
      objChannel = new OChannel(UF293_BATT_CHAN_BITS, 0, UF293_BATT_OFFSET, 5
              ,((iChannelFlags & 2) > 0), this);
      objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
      objChannel.setObjMeasurement(new OMVoltage_StdBattery5());
      objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc"
              , new OMVoltage_StdBattery5(), false, 5);
      objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
      objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
      // This flag marks the channel as the logger's own battery reading.
      objChannel.setLoggersBatteryChannel(true);
      objChannel.setBitOffsetInChanData(UF293_BATT_BIT_OFFSET);
      objChannel.setRawBitOffset(UF293_BATT_BIT_OFFSET);
      m_objChannelCollection.add(objChannel);

      //Set the return value
      iReturnValue = UF293_CHAN_COUNT;
      return iReturnValue;
  }
  /**
   * Writes the sensor table of this logger to the given stream.
   *
   * @param objDataOutPutStream the stream the sensor table is written to
   * @return true or false indicating success
   */
  @Override
  public boolean constructSensorData(DataOutputStream objDataOutPutStream){
    try{
      // The sensor table is written as two records of the same shape that differ only in one byte
      // after 0x880B. Any exception stops the write partway and returns false, which can leave a
      // partial table on the stream.
      objDataOutPutStream.writeShort(0x8816);
      objDataOutPutStream.writeByte(0);
      objDataOutPutStream.writeShort(0x8888);
      objDataOutPutStream.writeByte(0);
      objDataOutPutStream.writeShort(0x880B);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeShort(0x880C);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeShort(0x8811);
      objDataOutPutStream.writeByte(0);

      objDataOutPutStream.writeShort(0x8816);
      objDataOutPutStream.writeByte(0);
      objDataOutPutStream.writeShort(0x8888);
      objDataOutPutStream.writeByte(0);
      objDataOutPutStream.writeShort(0x880B);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeByte(0);
      objDataOutPutStream.writeShort(0x880C);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeByte(1);
      objDataOutPutStream.writeShort(0x8811);
      objDataOutPutStream.writeByte(0);

    } catch (Exception e){
      return false;
    }
    return true;
  }
    /**
     * Returns the external sensors of this logger.
     *
     * @return String array containing a single unset (null) item
     */
    @Override
    public String[]	getExternalSensors()   {
        // The single array element is left null.
        String[] strsArray = new String[1];
        return strsArray;
    }

  /**
   * Returns the number of times the logger's memory has wrapped; always 0 for this logger.
   * @return the wrap count
   */
    public short getWrapCount() {
        return 0;
    }

  /**
   * Determines if the logger supports a triggered start, which depends on the device version.
   * @return true if the device version is 265 or higher
   */
  @Override
  public boolean supportsTriggeredStart(){
    // Triggered start depends only on the device version number; 265 and above support it.
    if (getDevice().getVersionNumber() >= 265)
      return true;
    return false;
  }

  /**
   * Determines if the logger has a button than can serve as input.
   * @return TRUE if the logger has an on-board button false otherwise.
   */
  @Override
  public boolean hasButton(){
    return false;
  }
  /**
   * Determines if the logger requires the use of a USB coupler.
   * @return TRUE if the logger requires a coupler false otherwise.
   */
  @Override
  public boolean hasCoupler(){
    return true;
  }
  /**
   * Determines if the logger has an LED capable of generating visible light.
   * @return TRUE if the logger has a visible light false otherwise.
   */
  @Override
  public boolean hasLED(){
    return true;
  }
  /**
   * Returns TRUE if the logger can be blinked
   * @return FALSE
   */
  public static boolean isBlinkable(){
    return false;
  }

  /**
   * Determines if the logger can provide battery status using the LED.
   * @return TRUE if the logger provides battery status using the on board LED.
   */
  @Override
  public boolean hasStateBattery(){
    return false;
  }

  /**
   * Determines if the logger's battery can be replaced in the field.
   * @return T if the battery is officially field-replaceable, F if not
   */
  @Override
  public boolean isBatteryFieldReplaceable(){
    return false;
  }

  /**
   * Can the logger receive and record ASCII data.
   * @return TRUE if the logger supports ASCII data transmission.
   */
  @Override
  public boolean isASCIIRDSupported(){
      return true;
  }

  /**
   * Real time reading is not supported by this logger; the messenger is marked complete
   * with an error code.
   *
   * @param messenger a messenger with which to communicate progress
   * @param timeout unused
   * @return false
   */
 @Override
 public boolean realtimeRead(OMessenger messenger, int timeout){
    // The messenger is marked complete with error 3002 so a caller waiting on it does not stall.
    messenger.setTaskComplete();
    messenger.setPercentComplete(0);
    messenger.setErrorCode(OMessageLibrary.FEATURE_NOT_IMPLEMENTED);
    return false;
  }

  /**
   * Returns the potential header size of this logger, adjusted for its interval entries.
   *
   * @return the potential header size in bytes
   */
  @Override
  public int getPotentialHeaderSize(){
    int potentialHeaderSize = 0;
      try{
        // If the base size cannot be obtained, a base of 0 is used in its place.
        potentialHeaderSize = super.getPotentialHeaderSize();
      }catch(Exception e){
        // fall back to a base size of 0
      }
    // Seven bytes are subtracted from the base size and room for 8 intervals of 23 bytes (184
    // bytes) is added; for a base of 100 the result is 277.
    return potentialHeaderSize - 7 + MAXIMUM_INTERVAL_COUNT * INTERVAL_SIZE;
  }
  @Override
  public int getMaxIntervals(){
    // This matches the 8 interval entries reserved in getPotentialHeaderSize.
    return MAXIMUM_INTERVAL_COUNT;
  }
}
