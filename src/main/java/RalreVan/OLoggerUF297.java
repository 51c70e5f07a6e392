package RalreVan;

import Milebex.OSwingUtilities;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Provides support for the U-Lobster logger.
 */
public class OLoggerUF297 extends OLoggerUSB
{
   protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
   protected static ResourceBundle olMessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

   /**************************    OLoggerUF297 constructor                  ***
   *** Default constructor.                                                   ***
   ******************************************************************************/
   public OLoggerUF297(){
      super();
      setBatteryType((byte) 5);
   } /** End of OLoggerUF297 default constructor **/


   /**************************    OLoggerUF297 constructor(s)               ***
   *** Constructor that accepts a system and ODevice.                         ***
   ******************************************************************************/
   public OLoggerUF297(OnsetSystem sys, ODevice deviceRef){
     super(sys, deviceRef);
     initObject(sys, deviceRef);
     setBatteryType((byte) 5);
   }
   /** End of OLoggerUF297 constructor **/


   /** Device ID for the U26-001. */
   protected final short      LOGGER_DEVICE_ID = 297;

   /** Product name to use. */
   protected final String     LOGGER_PRODUCT_NAME = "HOBO U26-001 Dissolved Oxygen";

   /** Product code name */
   protected final String     LOGGER_CODE_NAME = "Lobster";

   protected final String     LOGGER_MODEL_NUMBER = "U26-001";

   /** Default product version number. */
   protected final short      LOGGER_VERSION_NUMBER = 1;

   /** The default DTF behavior. */
   protected final short      LOGGER_DTF_BEHAVIOR = 0x2002;

   /** What DTF version number to use. */
   protected final short      LOGGER_DTF_VERSION = 1;

   /** Default start voltage for the battery in volts. */
   protected final float      LOGGER_START_BATTERY = (float) 3.02;

   /** Number of bytes per block for a read command. */
   protected final int        READ_BLOCK_SIZE = 64;

   /** Number of bytes per block. */
   protected final int        LOGGER_BLOCK_SIZE = 64;

   /** Size of logger memory in bytes. */
   protected final int        LOGGER_MEMORY_SIZE = 0x10000;

   /** Number of bytes used for the CFR signature. */
   protected final int        CFR_SIGNATURE_SIZE = 256;

   /** Default # of bits each sample uses. */
   protected final int        BITS_PER_SAMPLE_DFLT = 16;

   /** Channel offsets. */
   protected final int        UF297_DO_OFFSET   = 0,
                              UF297_TEMP_OFFSET = 1,
                              UF297_BATT_OFFSET = 2;

   /** The number of channels supported. */
   protected final int        UF297_CHAN_COUNT = 3;

   /** Bit sizes for each channel. */
   protected final int        UF297_DO_BITSIZE    = 12,
                              UF297_TEMP_BITSIZE  = 12,
                              UF297_BATT_BITSIZE  = 8;

   /** The offset (in bits) of the DO sample in each logged "event". */
   protected final int        UF297_PRES_BIT_OFFSET = 0;

   /** The offset (in bits) of the temperature sample in each logged "event". */
   protected final int        UF297_TEMP_BIT_OFFSET = UF297_DO_BITSIZE;

   /** The offset (in bits) of the battery voltage sample in each logged "event". */
   protected final int        UF297_BATT_BIT_OFFSET = (UF297_DO_BITSIZE + UF297_TEMP_BITSIZE);

   /** The number of bytes in the EEPROM memory. */
   protected final int        EEPROM_MEMORY_SIZE = 256;

   /** The number of bytes per block for an EEPROM read command. */
   protected final int        EEPROM_READ_BLOCK_SIZE = 64;

   /** The number of blocks to read for an EEPROM read command. */
   protected final int        EEPROM_READ_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_READ_BLOCK_SIZE;

   /** The number of bytes per block for an EEPROM write command. */
   protected final int        EEPROM_WRITE_BLOCK_SIZE = 4;

   /** The number of blocks to write for an EEPROM write command. */
   protected final int        EEPROM_WRITE_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE;

   /** The maximum number of intervals that this logger can support. */
   protected final int        MAXIMUM_INTERVAL_COUNT = 1;

   /** The number of fields in an interval. */
   protected final int        INTERVAL_SIZE = 23;

   /** The minimum logging interval in seconds. */
   protected final int        MINIMUM_LOGGING_INTERVAL = 60;


   /** The maximum and minimum gain values for calibrating a DO channel. */
   public static final double GAIN_MAXIMUM = 1.5, GAIN_MINIMUM = 0.5;

   /** The maximum and minimum offset values for calibrating a DO channel. */
   public static final double OFFSET_MAXIMUM = 1.0, OFFSET_MINIMUM = -1.0;

   /** The factory gain and offset used when there is no lab calibration date. */
   public static final double FACTORY_GAIN = 1.0, FACTORY_OFFSET = 0.0;

   private double labCalibrationGain, labCalibrationOffset;

   private Calendar labCalibrationDate; // UTC date.

   protected int m_iU26SpecialEvents;

   protected boolean m_bCapExpired, m_bCapMissing, m_bCapUninit;

   public final int DO_CAP_EXPIRED            = 0x00000001,
                    DO_CAP_MISSING            = 0x00000002,
                    DO_CAP_UNINITIALIZED      = 0x00000004,
                    STATUS_IS_CURRENT         = 0x00000008;

   /** The number of times to try the calls that use the U26_EVENTST method. */
   public static final int U26_DATA_STATUS_RETRIES = 15;

   /**
    * The label identifiers for the DO, temperature and battery channels.
    */
   protected final String[] ASN1_CHANNEL_IDS = {"1.1",
                                                "2.1",
                                                "3.1"};

   protected final byte DO_CHANNEL_INDEX = 0, TEMP_CHANNEL_INDEX = 1, BATTERY_CHANNEL_INDEX = 2;


   /**************************    initObject(2args)                         ***
   *** Initialization fields for OLogger objects.                             ***
   ******************************************************************************/
   @Override
   public void initObject(OnsetSystem sys, ODevice deviceRef) {
      super.initObject(sys, deviceRef);
      m_ODeviceRef = deviceRef;
      getConnection(sys, deviceRef);
      setMemorySize(LOGGER_MEMORY_SIZE);
      setNativeMemorySize(LOGGER_MEMORY_SIZE);
      // 0x10000 bytes / 64 bytes per block = 1024 blocks.
      setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
      m_objChannelCollection = new ArrayList<OChannel>(UF297_CHAN_COUNT);
      m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);

      setProductID(LOGGER_DEVICE_ID);
      setVersionNumber(LOGGER_VERSION_NUMBER);
      setManufacturer("Example Instruments Inc.");
      setProductName(LOGGER_PRODUCT_NAME);
      setDeploymentCount(0);
      setReadDelay(500);
      setCreationDate(Calendar.getInstance());
      TimeZone tz = TimeZone.getDefault();
      // The raw offset in seconds excludes DST; whether DST applies at creation time is recorded
      // separately.
      setStartTZOffset(tz.getRawOffset()/1000);
      setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
      setStartTZString(tz.getDisplayName());
      setDTFBehavior(LOGGER_DTF_BEHAVIOR);
      setDTFVersion(LOGGER_DTF_VERSION);
      setStartBattery(LOGGER_START_BATTERY);
      setBatteryType((byte) 5);

      // Event entries 0, 1 and 14 get coupler-detached, coupler-attached and DO-cap descriptions;
      // the other entries keep their inherited text.
      getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
      getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));
      getEventEntry((byte) 14).setDescription(olmessageBundle.getString("do.cap.event"));

      OExternalSensor.SENSOR_TYPE[] sensorTypes = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};

      m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);

      labCalibrationGain = FACTORY_GAIN;
      labCalibrationOffset = FACTORY_OFFSET;

      // The date starts as the current UTC time until deviceSpecificSetup replaces it, which may
      // set it to null.
      labCalibrationDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
  } /** End of OLoggerUF297.initObject(2args) **/



   /**************************    getDeadBatteryVoltage                     ***
   *** Abstracts the retrieval of an appropriate dead battery voltage level   ***
   *** for this logger.                                                       ***
   ******************************************************************************/
   @Override
   protected double getDeadBatteryVoltage() {
     return getDEAD_BATTERY_VOLTAGE();
   } /** End of OLoggerUF297.getDeadBatteryVoltage(0args) **/


   /**************************    getLowBatteryVoltage                      ***
   *** Abstracts the retrieval of an appropriate low battery voltage level    ***
   *** for this logger.                                                       ***
   ******************************************************************************/
   @Override
   protected double getLowBatteryVoltage() {
     return getLOW_BATTERY_VOLTAGE();
   } /** End of OLoggerUF297.getLowBatteryVoltage(0args) **/


   /**************************    getFullBatteryVoltage                     ***
   *** Abstracts the retrieval of an appropriate full battery voltage level   ***
   *** for this logger.                                                       ***
   ******************************************************************************/
   @Override
   protected double getFullBatteryVoltage() {
     return getFULL_BATTERY_VOLTAGE();
   } /** End of OLoggerUF297.getFullBatteryVoltage(0args) **/


   /**************************    deviceSpecificSetup                       ***
   *** Perform a device specific setup after an NLogger has been initialized. ***
   *** This method will retrieve the LabCalibrationDate, Gain and Offset from ***
   *** the logger's tag data.                                                 ***
   *** @param buf The data that will be used by this initializer.             ***
   ******************************************************************************/
   @Override
   public boolean deviceSpecificSetup(byte[] buf) {
      int i = 0;
      OTagDataGroup tempDataGroupTag;
      OTagDataGroup tempOLDSCDataGroupTag;
      OTagData dataTag;

      // Get the outer group tag.

      tempDataGroupTag = (OTagDataGroup) getTag(34864);
      // Without the outer tag 34864, calibration falls back to factory gain 1.0, offset 0.0 and no
      // date.
      if (tempDataGroupTag != null) {
        dataTag = tempDataGroupTag.getTagInGroup(34867, 0);
        if (dataTag != null) {
           i = 0;
           byte[] data = dataTag.getTagDataBytes();
           // Check for dates filled with -1 (representing unset).
           for (byte b : data) {
             if (b != (byte) 0xFF)
                i = 1;
           }
           if (i != 0) {
              setLabCalibrationDate(dataTag.getTagCalendar());
              DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
              df.setTimeZone(getLabCalibrationDate().getTimeZone());
              getOnsetSystem().writeLoggingMessage("EEPROM calibration timestamp = "
                 + df.format(getLabCalibrationDate().getTime()));
           }
           else {
              setLabCalibrationDate(null);
              getOnsetSystem().writeLoggingMessage("EEPROM calibration timestamp = no lab calibration performed yet");
           }
        }
        else
           setLabCalibrationDate(null);

        // Get the calibration group and its gain and offset parameters.
        tempOLDSCDataGroupTag = (OTagDataGroup) tempDataGroupTag.getTagInGroup(34838, 0);
        // The inner group from getTagInGroup(34838, 0) is used without a null check, so the outer
        // group must contain it.
        dataTag = tempOLDSCDataGroupTag.getTagInGroup(34865, 0);
        if (dataTag != null) {
           byte[] dat = dataTag.getTagDataBytes();
           // Gain and offset are two 4-byte IEEE floats, gain at bytes 0..3 and offset at bytes
           // 4..7 of the tag data.
           setLabCalibrationGain(Float.intBitsToFloat(
              OLoggerUtilities.convertToInteger(dat, 0, 4)));
           setLabCalibrationOffset(Float.intBitsToFloat(
              OLoggerUtilities.convertToInteger(dat, 4, 4)));
        }
        else {
           setLabCalibrationGain(FACTORY_GAIN);
           setLabCalibrationOffset(FACTORY_OFFSET);
        }
      }
      else {
        // Default values.

        setLabCalibrationDate(null);
        setLabCalibrationGain(FACTORY_GAIN);
        setLabCalibrationOffset(FACTORY_OFFSET);
      }
      return true;
   } /** End of OLoggerUF297.deviceSpecificSetup() **/


   /**************************    deviceSpecificSerialize                   ***
   *** Serialize the lab calibration data of this device, as read from the    ***
   *** logger's EEPROM.                                                       ***
   *** @param dos The data output stream to write device specific data to.    ***
   *** @return true, also if an exception is caught.                          ***
   ******************************************************************************/
   @Override
   public boolean deviceSpecificSerialize(DataOutputStream dos) {
     try {
       // The serialized layout mirrors what deviceSpecificSetup parses: outer group 34864, date
       // tag 34867 with 8 bytes, calibration group 34838, parameter tag 34865 with 8 bytes, then
       // two 34833 group end tags.
       dos.writeShort(34864);

       // For the serialized representation no deployment instance index is needed.

       dos.writeByte(0);

       // This tag group has no data.

       dos.writeShort(34952);

       // Write out the one data byte representing the optional data group.

       dos.writeByte(0);

       dos.writeShort(34867);

       // Serialize the calibration date/time.

       dos.writeByte(8);
       // The date, gain and offset are re-read from the EEPROM rather than taken from the cached
       // fields. Each read is a separate logger round trip.
       Calendar cal = readCalibrationDateFromLogger();
       if (cal == null) {
         // This device did not have a lab calibration performed.

         dos.writeByte(-1);
         // Eight 0xFF bytes encode "no lab calibration"; deviceSpecificSetup checks for exactly
         // this pattern.
         dos.writeByte(-1);
         dos.writeByte(-1);
         dos.writeByte(-1);
         dos.writeByte(-1);
         dos.writeByte(-1);
         dos.writeByte(-1);
         dos.writeByte(-1);
       }
       else {
         // The year is written as century and year of century.

         dos.writeByte(cal.get(Calendar.YEAR) / 100);
         dos.writeByte(cal.get(Calendar.YEAR) % 100);
         dos.writeByte(cal.get(Calendar.MONTH) + 1); // zero based.
         dos.writeByte(cal.get(Calendar.DAY_OF_MONTH));
         dos.writeByte(cal.get(Calendar.HOUR_OF_DAY));
         dos.writeByte(cal.get(Calendar.MINUTE));
         dos.writeByte(cal.get(Calendar.SECOND));
         dos.writeByte(cal.get(Calendar.MILLISECOND) / 10); // (hundredths)
       }

       // Serialize the calibration group tag.

       dos.writeShort(34838);

       // For the serialized representation no deployment instance index is needed.

       dos.writeByte(0);

       // This tag group has no data.

       dos.writeShort(34952);

       // Write out the one byte representing the optional data group.

       dos.writeByte(0);

       dos.writeShort(34839);
       dos.writeByte(1);
       dos.writeByte(0);

       dos.writeShort(34865);

       // Serialize the calibration parameters.

       dos.writeByte(8);  // 2 4-byte floats.
       float gain = (float) readCalibrationGainFromLogger();
       // A gain below 0.01, including 0 from an unset or zero EEPROM, is replaced by the factory
       // gain of 1.0. The offset has no such substitution.
       if (gain < .01F)
         gain = (float) FACTORY_GAIN;
       byte[] data = floatToBytes(gain);
       dos.write(data, 0, data.length);
       float offset = (float) readCalibrationOffsetFromLogger();
       data = floatToBytes(offset);
       dos.write(data, 0, data.length);

       // Group end tags.

       dos.writeShort(34833);
       dos.writeByte(0);
       dos.writeShort(34833);
       dos.writeByte(0);
     }
     catch (Exception e) {
       // Any write failure is only printed, and true is still returned, so a caller cannot detect
       // a truncated stream.
       System.out.println("Exception caught in serialize()");
     }
     return true;
   } /** End of OLoggerUF297.deviceSpecificSerialize(dos) **/


   /**************************    setUpChannels                             ***
   ***                                                                     ***
   *** The logger sets up internal and external channels informatio for use ***
   *** in the OLV export, import and quick export commands.                 ***
   *** NOTE: This makes sure that the OChannel uses the proper mesurement   ***
   ***       and that the channel is turned on or off in agreement with the ***
   ***       status of the measurement input enabled/disabled.              ***
   ***                                                                     ***
   *** @returns The number of internal channels in the logger.              ***
   ******************************************************************************/
   @Override
   public int setUpChannels() throws OException {
      int temp = 0;
      OChannelTag objChanTag = null;
      int i = 1, j = 0;

      // A running logger whose header was not recovered is asked for its channel mask directly. A
      // failure there becomes error 2014.
      if (isRunning() && ! wasHeaderRecovered()) {
        try {
          temp = executeGETCHANCommand();
        }
        catch (Exception e) {
          throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
               e.getMessage());
        }
      }
      else {
        // Build the enabled channel mask from the channel tags.
        while (j < UF297_CHAN_COUNT) {
          objChanTag = new OChannelTag();
          // When channel state cannot be read live, bit j of the mask is set from the enabled flag
          // of channel tag j: bit 0 DO, bit 1 temperature, bit 2 battery.
          if (objChanTag.getGroupData(m_objTagDataList.tags, j)) {
            if (objChanTag.isEnabled())
              temp |= i;
          }
          i <<= 1;
          j++;
        }
      }

      // Set up channels based on the data we should have by now...make sure all previous info is cleared

      if (m_objChannelCollection.size() > 0)
         m_objChannelCollection.clear();

      boolean isActive = false;

      // DO channel.

      isActive = (temp & (1 << DO_CHANNEL_INDEX)) > 0;

      final int dataPointStartBitPosition = UF297_PRES_BIT_OFFSET;

      OChannel tempChannel = new OChannel(UF297_DO_BITSIZE, 0, DO_CHANNEL_INDEX,
                 48, isActive, this); // 0 is the first data point.
      tempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DO_CHANNEL_INDEX]));
      tempChannel.setObjMeasurement(new OMDissolvedOxygen_Concentration()); // Special DO measurement for calibration capability.
      ((OMDissolvedOxygen_Concentration)tempChannel.getMeasurementObj()).setLabCalibrationDate(labCalibrationDate);
      ((OMDissolvedOxygen_Concentration)tempChannel.getMeasurementObj()).setLabCalibrationGain(labCalibrationGain);
      ((OMDissolvedOxygen_Concentration)tempChannel.getMeasurementObj()).setLabCalibrationOffset(labCalibrationOffset);
      tempChannel.getOSensorChoices().setUpInternalSensor("do", "dissolved.oxygen", tempChannel.getObjMeasurement(), false,
        48);

      tempChannel.getObjMeasurement().setWorkingRangeIndex(-1);

      // setWorkingRealToRawConversion
      tempChannel.getObjMeasurement().setFullRaw(Math.pow(
            Float.valueOf(2).doubleValue(), Integer.valueOf(UF297_DO_BITSIZE).doubleValue()));

      tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
      tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
      // The event packs DO in bits 0..11, temperature in bits 12..23 and battery in bits 24..31, a
      // 32-bit record per sample.
      tempChannel.setBitOffsetInChanData(dataPointStartBitPosition);        // Set this channel's bit offset in logged data
      tempChannel.setRawBitOffset(dataPointStartBitPosition);               // Set this channel's bit offset in raw data
      tempChannel.addSecondaryChannelIndex(0);
      tempChannel.addSecondaryChannelIndex(1);
      // The DO channel carries the lab calibration date, gain and offset read in
      // deviceSpecificSetup. A null date means no lab calibration.
      if (getLabCalibrationDate() == null)
         tempChannel.setDOCalDate(null);
      else
         tempChannel.setDOCalDate(getLabCalibrationDate().getTime());
      tempChannel.setDOCalGain(getCalibrationGain());
      tempChannel.setDOCalOffset(getCalibrationOffset());
      m_objChannelCollection.add(tempChannel);  // add the channel to the list

      // temperature channel.

      isActive = (temp & (1 << TEMP_CHANNEL_INDEX)) > 0;

      tempChannel = new OChannel(UF297_TEMP_BITSIZE, 0, TEMP_CHANNEL_INDEX,
                 1, isActive, this); // 1 is the second data point.
      tempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
      tempChannel.setObjMeasurement(new OMTemp_U26());
      // This passes 2^12 as the full raw value, as the DO channel uses.
      tempChannel.getObjMeasurement().setFullRaw(Math.pow(
            Float.valueOf(2).doubleValue(), Integer.valueOf(UF297_TEMP_BITSIZE).doubleValue()));
      tempChannel.getObjMeasurement().resetFullWorkingReal();
      tempChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", tempChannel.getObjMeasurement(), false,
        1);
      tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
      tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
      tempChannel.setBitOffsetInChanData(UF297_TEMP_BIT_OFFSET);        // Set this channel's bit offset in logged data
      tempChannel.setRawBitOffset(UF297_TEMP_BIT_OFFSET);       // Set this channel's bit offset in raw data
      // An inactive temperature channel is marked to use a single fixed raw value of 10, and that
      // choice is logged.
      if (! isActive) {
         tempChannel.setUseAsSingle(true);
         tempChannel.setTempRawValue(10);

         String tempName = OMessageLibrary.getMessage(OMessageLibrary.TEMP_CHAN_DISABLED_SET_TO_TEN)
               + tempChannel.getTempRawValue();
         getOnsetSystem().writeLoggingMessage(tempName);
      }
      m_objChannelCollection.add(tempChannel);  // add the channel to the list

      // battery channel

      isActive = (temp & (1 << BATTERY_CHANNEL_INDEX)) > 0;

      tempChannel = new OChannel(UF297_BATT_BITSIZE, 0, BATTERY_CHANNEL_INDEX,
                                           5, isActive, this); // 2 is the third data point
      tempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
      tempChannel.setObjMeasurement(new OMVoltage_StdU24Battery());
      tempChannel.getObjMeasurement().setLongProp(olmessageBundle.getString("logger.battery.voltage"));
      tempChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", tempChannel.getObjMeasurement(), false,
        5);
      tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
      tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
      tempChannel.setLoggersBatteryChannel(true);
      tempChannel.setBitOffsetInChanData(UF297_BATT_BIT_OFFSET);        // Set this channel's bit offset in logged data
      tempChannel.setRawBitOffset(UF297_BATT_BIT_OFFSET);       // Set this channel's bit offset in raw data
      m_objChannelCollection.add(tempChannel);  // add the channel to the list

      return UF297_CHAN_COUNT;      // return number of channels possible
   } /** End of OLoggerUF297.setUpChannels(0args) **/


   /**************************    getExternalSensors                        ***
   *** Returns an array of the names of the sensors available for this       ***
   *** logger, or an array of one null entry if there are none.             ***
   ******************************************************************************/
  @Override
  public String[] getExternalSensors() {

    /** Array of external sensor descriptions  **/
    if (m_externalSensorTable == null || m_externalSensorTable.length <= 0)
       return new String[1];

    String[] externalSensors = new String[m_externalSensorTable.length];

    for (int i=0; i<m_externalSensorTable.length; i++)
       externalSensors[i] = m_externalSensorTable[i].getNameFromBundle();
    return externalSensors;
  } /** End of getExternalSensors **/


  /** *************************** constructSensorData                      ***
   *** Builds the SensorData group tags and writes the serialized bytes.    ***
   *** @param  dos A stream used to write the output.                        ***
   *** @return true if the data is written successfully, false otherwise.    ***
   ******************************************************************************/
  @Override
  public boolean constructSensorData(DataOutputStream dos) {

    try {
      // First sensor group.

      dos.writeShort(34838);
      dos.writeByte(0);  // Instance #
      dos.writeShort(34952);  // no data
      dos.writeByte(0);  // optional data group

      dos.writeShort(34827);
      dos.writeByte(1);
      dos.writeByte(1);

      dos.writeShort(34828);
      dos.writeByte(1);
      dos.writeByte(0);

      dos.writeShort(34833);
      dos.writeByte(0);

      // Second sensor group.

      dos.writeShort(34838);
      dos.writeByte(0);  // Instance #
      dos.writeShort(34952);  // no data
      dos.writeByte(0);  // optional data group

      dos.writeShort(34827);
      dos.writeByte(1);
      dos.writeByte(1);

      dos.writeShort(34828);
      dos.writeByte(1);
      dos.writeByte(0);

      dos.writeShort(34833);
      dos.writeByte(0);

      // Third sensor group.

      dos.writeShort(34838);
      dos.writeByte(0);  // Instance #
      dos.writeShort(34952);  // no data
      dos.writeByte(0);  // optional data group

      dos.writeShort(34827);
      dos.writeByte(1);
      dos.writeByte(0);

      dos.writeShort(34828);
      dos.writeByte(1);
      dos.writeByte(0);

      dos.writeShort(34833);
      dos.writeByte(0);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  } /** End of OLoggerUF297.constructSensorData(dos) **/


   /**************************    getWrapCount                              ***
   *** The number of times the internal clock has changed (wrapped) since    ***
   *** this logger was initialized. This will always be zero for the U26-xxx ***
   *** device.                                                               ***
   *** @return 0 for the U26-001.                                            ***
   ******************************************************************************/
                   public short getWrapCount()          { return 0; }


   /**************************    supportsTriggeredStart                    ***
   *** Determine whether or not the U26-001 supports a triggered start.       ***
   *** @return True for the U26-001.                                          ***
   ******************************************************************************/
   @Override
   public boolean supportsTriggeredStart() { return true; }


   /**************************    hasButton                                 ***
   *** Determine whether or not the U26-001 contains a button connected to the***
   *** microprocessor.                                                       ***
   *** @return False for the U26-001.                                        ***
   ******************************************************************************/
  @Override
  public boolean hasButton() {
     return false;
  } /** End of OLoggerUF297.hasButton(0args) **/


   /**************************    hasCoupler                                ***
   *** Determine whether or not the U26-001 has a coupler.                    ***
   *** @return True for the U26-001.                                          ***
   ******************************************************************************/
   @Override
   public boolean hasCoupler() { return true; }


   /**************************    hasLED                                    ***
   *** Determine whether or not the U26-001 has LEDs.                         ***
   *** @return False for the U26-001.                                         ***
   ******************************************************************************/
   @Override
   public boolean hasLED() { return false; }


   /**************************    hasStateBattery                           ***
    *** Aids in differentiating between on-board and external batteries, in   ***
    *** GUI label depiction.                                                  ***
    *** @return      True for the U26-001.                                    ***
    ******************************************************************************/
   @Override
   public boolean hasStateBattery() {
     return true;
   } /** End of OLoggerUF297.hasStateBattery(0args) **/


   /**************************    supportsLabCalibration                    ***
   *** Determine whether or not the U26-001 supports lab calibration.        ***
   *** @return True for the U26-001.                                         ***
   ******************************************************************************/
   @Override
   public boolean supportsLabCalibration() { return true; }


   /**************************    hasSensorCap                              ***
   *** Determine whether or not the U26-001 has a Sensor Cap.                ***
   *** @return True for the U26-001.                                         ***
   ******************************************************************************/
   @Override
   public boolean hasSensorCap() { return true; }


   /**************************    getBatteryVoltageLevel(0args)             ***
   *** Convenience method overload to getBatteryVoltageLevel(LoggerInstance), ***
   *** passing null.                                                          ***
   ******************************************************************************/
  @Override
  public double getBatteryVoltageLevel() {
    return getBatteryVoltageLevel(null);
  } /** End of OLoggerUF297.getBatteryVoltageLevel(0args) **/


   /**************************    getBatteryState(0args)                    ***
   *** Given this devices latest battery voltage level, return an integer that***
   *** represents what "state" the battery is in:  Good, Weak, or Dead       ***
   *** @return This is a convenience method to the parameter-taking method.   ***
   ******************************************************************************/
  @Override
  public int getBatteryState() {
     return getBatteryState(Double.NaN);
  } /** End of OLoggerUF297.getBatteryState(0args) **/


  /**************************    getBatteryState(1args)                    ***
  *** Given this devices last battery voltage level, return an integer that  ***
  *** represents what "state" the battery is in:  Good, Weak, or Dead        ***
  *** @returns 1 represents Good, 2 represents Weak, 3 represents Dead and   ***
  ***          4 represents Unknown (a zero level or an error).              ***
  *** @param voltageLevel The voltage level to use as a baseline when        ***
  ***          determining a loggers' battery life; If it contains NaN (e.g. ***
  ***          if no voltage level was passed in), then this logger's battery***
  ***          voltage will be used.                                         ***
  ******************************************************************************/
 @Override
 public int getBatteryState(double voltageLevel) {
   try {
     // NaN means no level was given, so the logger's own voltage is read.
     if (Double.isNaN(voltageLevel))
       voltageLevel = getBatteryVoltageLevel();

     // Return what the battery state is.

     if (voltageLevel == 0.0d)
       return 4;
   }
   catch (Exception e) {
       return 4;
   }
   // Above 3.2 V is Good, 3.1 to 3.2 V is Weak, and below 3.1 V is Dead. A zero reading or any
   // failure yields 4 (Unknown).
   if (voltageLevel > 3.2d)
      return 1;
   if (voltageLevel >= 3.1d)
      return 2;
   return 3;
 } /** End of OLoggerUF297.getBatteryState(1args) **/


  @Override
  public int getMinimumLoggingInterval() {
    return MINIMUM_LOGGING_INTERVAL;
  } /** End of OLoggerUF297.getMinimumLoggingInterval(0args) **/


  @Override
  public int getMaxIntervals() {
    return MAXIMUM_INTERVAL_COUNT;
  } /** End of OLoggerUF297.getMaxIntervals(0args) **/


  @Override
  public String getModel() {
    return LOGGER_MODEL_NUMBER;
  } /** End of OLoggerUF297.getModel(0args) **/


  public static boolean isBlinkable() {
    return false;
  } /** End of OLoggerUF297.isBlinkable(0args) **/


  @Override
  public boolean isASCIIRDSupported() {
    return true;
  } /** End of OLoggerUF297.isASCIIRDSupported(0args) **/


  @Override
  public boolean isBatteryFieldReplaceable() {
    return false;
  } /** End of OLoggerUF297.isBatteryFieldReplaceable(0args) **/


  public double getDEAD_BATTERY_VOLTAGE() {
    return 3.1;
  }

  public double getLOW_BATTERY_VOLTAGE() {
    return 3.2;
  }

  public double getFULL_BATTERY_VOLTAGE() {
    return 3.6;
  }

  @Override
  public double getFOUR_LED_BATTERY_VOLTAGE() {
    return 3.5;
  }

  @Override
  public double getTHREE_LED_BATTERY_VOLTAGE() {
    return 3.2;
  }

  @Override
  public double getTWO_LED_BATTERY_VOLTAGE() {
    return 3.0;
  }

  @Override
  public double getONE_LED_BATTERY_VOLTAGE() {
    return 2.95;
  }

  @Override
  public double getMinimumStatusInterval() {
    return 15.0;
  }


  /*##########################  LAB CALIBRATION ACCESSORS  ###################################*/

  public double getCalibrationGain() {
    return labCalibrationGain;
  }

  public void setLabCalibrationGain(double gain) {
    labCalibrationGain = gain;
  }

  public double getCalibrationOffset() {
    return labCalibrationOffset;
  }

  public void setLabCalibrationOffset(double offset) {
    labCalibrationOffset = offset;
  }

  public Calendar getLabCalibrationDate() {
    return labCalibrationDate;
  }

  public void setLabCalibrationDate(Calendar date) {
    labCalibrationDate = date;
  }



  /*##########################  SUPPORT METHODS USED  #########################################*/

  /**************************    floatToBytes                              ***
  *** Interface to create a big endian byte array from a single float.  No  ***
  *** error checking is done.                                               ***
  ******************************************************************************/
  private static byte[] floatToBytes(float data) {
      byte[] outData = new byte[4];
      int temp = Float.floatToIntBits(data);
      // The high byte goes first, big endian. The unsigned shift on the top byte leaves the same
      // low 8 bits as a signed shift would.
      outData[0] = (byte)( temp >>> 24);
      outData[1] = (byte)( temp >> 16);
      outData[2] = (byte)( temp >> 8);
      outData[3] = (byte)(temp);
      return outData;
  } /** End of OLoggerUF297.floatToBytes(1arg) **/



  /*##########################  EEPROM METHODS USED  #########################################*/

   /**************************    readCalibrationDateFromLogger             ***
   *** Reads the lab calibration date as 8 bytes: century, year of century,   ***
   *** month, day, hour, minute, second and hundredths.                       ***
   ***                                                                        ***
   *** @return The calendar date of the last lab calibration or null if there  ***
   ***         isn't a lab calibration or the read failed.                    ***
   ******************************************************************************/
   public Calendar readCalibrationDateFromLogger()
   {
      getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading lab calibration date from EEPROM");

      final int TIMESTAMP_INDEX = 0;
      Calendar cal = null;
      int i2;
      boolean isValueSet = false;

      try
      {
         // The date, gain and offset readers all issue the EEPROM read with index 0 and then slice
         // one shared response. Each reader therefore does its own round trip and relies on
         // m_byResponse not changing between the read and the slicing.
         if (! executeEEREADCommand(TIMESTAMP_INDEX))
            return null;

         // The date is taken as set if any of bytes 12..19 differs from 0xFF. An erased EEPROM
         // reads all 0xFF, and that case returns null rather than a date.
         for (i2 = 12; i2 < 20; i2++)
           if (m_byResponse[i2] != (byte) 0xFF)
              isValueSet = true;

         if (! isValueSet)
            return null;

         cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
         // Century and year of century are recombined as century*100 + year, e.g. bytes 20 and 25
         // give 2025. Both bytes are signed, so a century or year byte above 127 reads as
         // negative; writeLabCalToLogger writes the same layout.
         int year = (m_byResponse[12] * 100) + m_byResponse[13];
         int month = m_byResponse[14] - 1;  // zero based.
         byte day = m_byResponse[15];
         byte hour = m_byResponse[16];
         byte minute = m_byResponse[17];
         byte second = m_byResponse[18];
         byte centisecond = m_byResponse[19];
         cal.set(Calendar.YEAR, year);
         cal.set(Calendar.MONTH, month);
         cal.set(Calendar.DAY_OF_MONTH, day);
         cal.set(Calendar.HOUR_OF_DAY, hour);
         cal.set(Calendar.MINUTE, minute);
         cal.set(Calendar.SECOND, second);
         cal.set(Calendar.MILLISECOND, centisecond * 10);
      }
      catch (Exception ex)
      {
         return null;
      }
      return cal;
   } /** End of OLoggerUF297.readCalibrationDateFromLogger(0args) **/


   /**************************    readCalibrationGainFromLogger             ***
   ***                                                                        ***
   *** Reads the lab calibration gain as a 4-byte float.                      ***
   ***  @return The gain of the last lab calibration or 1 if there is no lab  ***
   ***          calibration.                                                  ***
   ******************************************************************************/
   public double readCalibrationGainFromLogger()
   {
      getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading lab calibration gain from EEPROM");

      final int CALIBRATON_GAIN_INDEX = 0;
      double gain = 1.0D;
      try
      {
         if (! executeEEREADCommand(CALIBRATON_GAIN_INDEX))
            return gain;

         int i = 0;
         // The gain is read only if at least one of bytes 20..23 is not 0xFF. When all four are
         // 0xFF, the default gain of 1.0 is kept.
         for (int i2 = 20; i2 < 24; i2++)
            if (m_byResponse[i2] != (byte) 0xFF)
               i++;

         if (i == 0)
             return gain;

         // Process the gain data.

         gain = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(m_byResponse, 20, 4));
      }
      catch (Exception ex)
      {
         // Return the default gain.
      }
      return gain;
   } /** End of OLoggerUF297.readCalibrationGainFromLogger(0args) **/


   /**************************    readCalibrationOffsetFromLogger           ***
   ***                                                                        ***
   *** Reads the lab calibration offset as a 4-byte float.                    ***
   *** @return The offset of the last lab calibration or 0 if there is no lab  ***
   ***         calibration.                                                   ***
   ******************************************************************************/
   public double readCalibrationOffsetFromLogger()
   {
     getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading lab calibration offset from EEPROM");

     final int CALIBRATION_OFFSET_INDEX = 0;
     double offset = 0.0D;
     try
     {
       if (! executeEEREADCommand(CALIBRATION_OFFSET_INDEX))
         return offset;

       int i = 0;
       // Bytes 24..27 hold the offset. If all four are 0xFF, the default offset of 0.0 is kept.
       for (int i2 = 24; i2 < 28; i2++)
          if (m_byResponse[i2] != (byte) 0xFF)
             i++;

       if (i == 0)
           return offset;

       // Process the offset data.

       offset = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(m_byResponse, 24, 4));
     }
      catch (Exception ex) {
           // Return the default offset.
     }
     return offset;
   } /** End of OLoggerUF297.readCalibrationOffsetFromLogger(0args) **/


   /**************************    writeLabCalToLogger                       ***
   ***                                                                        ***
   *** Writes the date and gain to their respective EEPROM memory locations.  ***
   ***  @calibrationDate This is the date of the lab calibration.             ***
   ***  @gain this is the lab gain of the calibration.                        ***
   ***  @offset this is the lab offset of the calibration.                    ***
   *** @return The value of bytes written. If it is zero then there was an    ***
   ***         error.                                                         ***
   ******************************************************************************/
   public int writeLabCalToLogger(Calendar calibrationDate, float gain,
         float offset) throws OException
   {
      int ret = 0;
      int temp = 0;
      // The block is written starting at EEPROM address 12. Each pass advances both the address
      // and the source offset by EEPROM_WRITE_BLOCK_SIZE.
      final int CALIBRATION_DATE_INDEX = 12;
      byte[] bytes = new byte[16];

      // 16 bytes / 4 bytes per block = 4 write commands: the 8 date bytes, then the 4 gain bytes,
      // then the 4 offset bytes.
      int writeLoopCount = bytes.length / EEPROM_WRITE_BLOCK_SIZE;

      // The date layout matches deviceSpecificSerialize: century, year of century, month 1..12,
      // day, hour, minute, second and hundredths. For example, 2025-03-07 14:05:09.450 becomes 20,
      // 25, 3, 7, 14, 5, 9, 45.
      bytes[0] = (byte) (calibrationDate.get(Calendar.YEAR) / 100);
      bytes[1] = (byte) (calibrationDate.get(Calendar.YEAR) % 100);
      bytes[2] = (byte) (calibrationDate.get(Calendar.MONTH) + 1); // zero based.
      bytes[3] = (byte) calibrationDate.get(Calendar.DAY_OF_MONTH);
      bytes[4] = (byte) calibrationDate.get(Calendar.HOUR_OF_DAY);
      bytes[5] = (byte) calibrationDate.get(Calendar.MINUTE);
      bytes[6] = (byte) calibrationDate.get(Calendar.SECOND);
      // Milliseconds are truncated to hundredths, so 459 ms is stored as 45 and reads back as 450
      // ms.
      bytes[7] = (byte) (calibrationDate.get(Calendar.MILLISECOND) / 10); // (hundredths)

      // Store the gain and offset.

      int data = Float.floatToIntBits(gain);
      // Gain bits are stored big endian, the same order floatToBytes produces for the serialized
      // tag.
      bytes[8] = (byte)(data >>> 24);
      bytes[9] = (byte)(data >> 16);
      bytes[10] = (byte)(data >> 8);
      bytes[11] = (byte)data;
      data = Float.floatToIntBits(offset);
      bytes[12] = (byte)(data >>> 24);
      bytes[13] = (byte)(data >> 16);
      bytes[14] = (byte)(data >> 8);
      bytes[15] = (byte)data;

      int startInc = 0;
      int index = 0;

      for (int i = 0; i < writeLoopCount; i++)
      {
         try
         {
            temp = executeEEWRITECommand(CALIBRATION_DATE_INDEX + index, bytes,
                        startInc, EEPROM_WRITE_BLOCK_SIZE);
            // A zero or negative block result stops the loop and returns the count written so far,
            // so a partial write returns a value below 16 rather than 0.
            if (temp <= 0)
               return ret;
         }
         catch (OException e)
         {
            throw e;
         }
         ret += temp;
         index += EEPROM_WRITE_BLOCK_SIZE;
         startInc += EEPROM_WRITE_BLOCK_SIZE;
      }
      return ret;
   } /** End of OLoggerUF297.writeLabCalToLogger(3args) **/


   /**************************    readMSP430RealTimeClock                   ***
   *** Reads the real time clock bytes from the logger, where the resolution  ***
   ***      is in whole seconds.                                              ***
   *** @return Will return null if the logger does not answer the reads, or a ***
   ***      Calendar object with the converted time value from the bytes sent ***
   ***      by the logger.                                                    ***
   ******************************************************************************/
   public Calendar readMSP430RealTimeClock() throws OException
   {
      Calendar cal = null;
      int lsbAddr = 0x00;

      // Each 4-byte clock or cap value takes two EEPROM reads, at base and base+4, with a pause
      // between them. The value is decoded from the first four bytes of the second response only.
      if (executeEEREADCommand(0xFF00 + lsbAddr))
      {
         try {
            Thread.sleep(250);
         }
         catch (InterruptedException e) {}
         if (executeEEREADCommand(0xFF00 + lsbAddr + 4))
         {
            // NOTE:  The data we get back is in seconds since 1970 (January 1 1970 0:0:0 UTC)
            Date secondsSince1970 = new Date(OLoggerUtilities.convertToInteger(
                      m_byResponse, 0, 4) * 1000L); // We need milliseconds
            cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTime(secondsSince1970);
         }
      }
      return cal;
   }/** End of readMSP430RealTimeClock(0args) **/


  /**************************    readSensorCapSerialNumber                 ***
  *** Reads the sensor cap serial number and returns it as an unsigned long. ***
  *** @return 0 if the logger does not answer the reads, else returns the   ***
  ***      value of the serial number in a long variable.                    ***
  ***      NOTE: As a unsigned long, the serial number can range upto        ***
  ***      4,294,967,295 in decimal.
  ******************************************************************************/
  public long readSensorCapSerialNumber() throws OException {

    long serialNum = 0;
    int addrOffset = 8;

    // Cap fields live at 0xFF00 plus an offset: 0 clock, 8 serial number, 16 manufacture time, 24
    // start time, 32 expiration time, and 40 is read by initializeSensorCap.
    if (executeEEREADCommand(0xFF00 + addrOffset)) {
      try {
        Thread.sleep(250);
      }
      catch (InterruptedException e) {}
      if (executeEEREADCommand(0xFF00 + 4 + addrOffset)) {
        // The serial number is read as an unsigned 32-bit value into a long, so it ranges from 0
        // to 4,294,967,295. A value of 0 also means a read was not answered.
        serialNum = OLoggerUtilities.convertToLong(m_byResponse, 0, 4);
      }
    }
    return serialNum;
  } /** End of OLoggerUF297.readSensorCapSerialNumber(0args) **/


   /**************************    readSensorCapManufactureTime              ***
   *** Reads the sensor cap manufacture time, where the resolution is in      ***
   ***      whole seconds.                                                    ***
   *** @return Will return null if the logger does not answer the reads, or a ***
   ***      Calendar object with the converted time value from the bytes sent ***
   ***      by the logger.                                                    ***
   ******************************************************************************/
   public Calendar readSensorCapManufactureTime() throws OException
   {
      Calendar cal = null;
      int addrOffset = 16;
      if (executeEEREADCommand(0xFF00 + addrOffset))
      {
         try {
            Thread.sleep(250);
         }
         catch (InterruptedException e) {}
         if (executeEEREADCommand(0xFF00 + 4 + addrOffset))
         {
            // NOTE:  The data we get back is in seconds since 1970 (January 1 1970 0:0:0 UTC)
            Date secondsSince1970 = new Date(OLoggerUtilities.convertToInteger(
                      m_byResponse, 0, 4) * 1000L); // We need milliseconds
            cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTime(secondsSince1970);
         }
      }
      return cal;
   } /** End of OLoggerUF297.readSensorCapManufactureTime(0args) **/


   /**************************    readSensorCapStartTime                                       ***
   *** Reads the sensors start time. We only return the date if any of its bytes is non-zero ***
   *** since the EEPROM bytes should be 0's when they are erased.                           ***
   ***      The resolution is in whole seconds.                               ***
   *** @return Will return null if the logger does not answer the reads or    ***
   ***      the bytes are all 0's, or a Calendar object with the converted    ***
   ***      time value from the bytes sent by the logger.                     ***
   ******************************************************************************/
   public Calendar readSensorCapStartTime() throws OException
   {
      Calendar cal = null;
      int addrOffset = 24;
      if (executeEEREADCommand(0xFF00 + addrOffset))
      {
         // Give the logger some time between the reads.
         try {
            Thread.sleep(250);
         }
         catch (InterruptedException e) {}
         if (executeEEREADCommand(0xFF00 + 4 + addrOffset))
         {
            boolean isSet = false;
            for (int i = 0; i < 4; i++)
            {
               // Erased start-time bytes are 0x00 here, unlike the 0xFF used for calibration data.
               // Four zero bytes mean the start time is unset and null is returned.
               if (m_byResponse[i] != (byte) 0x00)
               {
                  isSet = true;
                  break;
               }
            }
            if (isSet)
            {
               // NOTE:  The data we get back is in seconds since 1970 (January 1 1970 0:0:0 UTC)
               Date secondsSince1970 = new Date(OLoggerUtilities.convertToInteger(
                           m_byResponse, 0, 4) * 1000L); // We need milliseconds
               cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
               cal.setTime(secondsSince1970);
             }
         }
      }
      return cal;
   } /** End of OLoggerUF297.readSensorCapStartTime(0args) **/


   /**************************    readSensorCapExpirationTime               ***
   *** Reads the sensor cap expiration time, where the resolution is in       ***
   ***      whole seconds.                                                    ***
   *** @return Will return null if the logger does not answer the reads, or a ***
   ***      Calendar object with the converted time value from the bytes sent ***
   ***      by the logger.                                                    ***
   ******************************************************************************/
   public Calendar readSensorCapExpirationTime() throws OException
   {
      Calendar cal = null;
      int addrOffset = 32;
      if (executeEEREADCommand(0xFF00 + addrOffset))
      {
         try {
            Thread.sleep(250);
         }
         catch (InterruptedException e) {}
         if (executeEEREADCommand(0xFF00 + 4 + addrOffset))
         {
            // NOTE:  The data we get back is in seconds since 1970 (January 1 1970 0:0:0 UTC)
            Date secondsSince1970 = new Date(OLoggerUtilities.convertToInteger(
                      m_byResponse, 0, 4) * 1000L); // We need milliseconds
            cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTime(secondsSince1970);
         }
      }
      return cal;
   } /** End of OLoggerUF297.readSensorCapExpirationTime(0args) **/


    /**************************    initializeSensorCap                      ***
   *** Performs the Sensor Cap initialization on the cap.                     ***
   *** @return Will return false if not initialized and true if we believe    ***
   ***      it is registered.                                                 ***
   ******************************************************************************/
   public boolean initializeSensorCap() throws OException
   {
      boolean isInit = false;
      int addrOffset = 40;
      // This returns true as soon as the read at offset 40 is answered; no result data is
      // examined.
      if (executeEEREADCommand(0xFF00 + addrOffset))
         isInit = true;
      return isInit;
   } /** End of OLoggerUF297.initializeSensorCap(0args) **/



   /**************************    isSensorCapInitialized                    ***
   *** Tells the user whether the Sensor Cap is initialized or not by reading ***
   *** the Start Time in EEPROM. If any of the 4 bytes is not 0 then we       ***
   *** return true, otherwise we return false.                                ***
   *** @return false if all 4 bytes of start time EEPROM are 0's.             ***
   ******************************************************************************/
   public boolean isSensorCapInitialized() throws OException
   {
      boolean isInit = false;
      int addrOffset = 24;
      if (executeEEREADCommand(0xFF00 + addrOffset))
      {
         // Give the logger some time between the reads.
         try {
            Thread.sleep(250);
         }
         catch (InterruptedException e) {}
         if (executeEEREADCommand(0xFF00 + 4 + addrOffset))
         {
            for (int i = 0; i < 4; i++)
            {
               if (m_byResponse[i] != (byte) 0x00)
               {
                  isInit = true;
                  break;
               }
            }
        }
      }
      return isInit;
   } /** End of OLoggerUF297.isSensorCapInitialized(0args) **/



   /**************************    isSensorCapStartTimeValid                 ***
   *** Reads the Sensor Cap Start Time from the cap, and then compares it to ***
   *** System Date-time. The start time should not be more than 2 days after ***
   *** the system time, nor before February 1 2012.                          ***
   *** @return false if there is no start time or it is out of that range.   ***
   ******************************************************************************/
  public boolean isSensorCapStartTimeValid() throws OException {
    Calendar cap = readSensorCapStartTime();
    if (cap == null)
      return false;
    // GregorianCalendar months are zero based, so month 1 is February and this is 1 February 2012,
    // built in the default time zone.
    GregorianCalendar gc70 = new GregorianCalendar(2012, 1, 1);
    Calendar system = Calendar.getInstance();
    // The start time is accepted up to 2 days after the current system time, which allows for
    // clock differences between the logger and the host.
    system.add(Calendar.DATE, 2);
    if (cap.after(system))  // Sensor Cap Start Time should not be in future.
      return false;
    else if (cap.before(gc70))
      return false;
    return true;
   } /** End of OLoggerUF297.isSensorCapStartTimeValid(0args) **/


   /**************************    isSensorCapInitializedAndRegistered       ***
   *** Reads the status bits and tells whether the Sensor Cap is present and ***
   *** initialized.                                                          ***
   ******************************************************************************/
   public boolean isSensorCapInitializedAndRegistered() throws OException {

     try {
        // U26_EVENTST refreshes m_byResponse and returns the high-level status byte; the cap flags
        // are derived from that byte.
        m_iU26SpecialEvents = U26_EVENTST(U26_DATA_STATUS_RETRIES);
        m_bCapMissing = (m_iU26SpecialEvents & DO_CAP_MISSING) != 0 ? true : false;
        // The cap counts as registered only when neither the uninitialized bit nor the missing bit
        // is set.
        boolean result = (m_iU26SpecialEvents & DO_CAP_UNINITIALIZED) != 0 ? false : true;
        if (m_bCapMissing)
          result = false;
        return result;
      }
      catch (OException ex) {
        throw new OException(ex);
      }
      catch (Exception e) {
        throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
      }
    } /** End of OLoggerUF297.isSensorCapInitializedAndRegistered(0args) **/


   /**************************    getSalinityMaximumFor                     ***
   *** Returns the maximum acceptable salinity value in easy math terms. The  ***
   *** units are passed in and should be in english.                          ***
   ***  @return The maximum salinity value in proper units.                   ***
   ******************************************************************************/
   public static double getSalinityMaximumFor(String unit) {
     // The unit is compared with localized bundle strings, so the caller must pass the string from
     // the same bundle. Any unmatched unit gets an unbounded limit.
     if (unit.equals(processorsBundle.getString("parts.per.thousand")))
       return 42.0;
     else
       return Double.MAX_VALUE;
   } /** End of OLoggerUF297.getSalinityMaximumFor(1arg) **/


   /**************************    getSalinityMinimumFor                     ***
   *** Returns the minimum acceptable salinity value in easy math terms. The  ***
   *** units are passed in and should be in english.                          ***
   ***  @return The minimum salinity value in proper units.                   ***
   ******************************************************************************/
   public static double getSalinityMinimumFor(String unit) {
     if (unit.equals(processorsBundle.getString("parts.per.thousand")))
        return 0.0;
     else
       return -Double.MAX_VALUE;
   } /** End of OLoggerUF297.getSalinityMinimumFor(1arg) **/


   /**************************    getSpecificConductanceMaximumFor          ***
   *** Returns the maximum acceptable specific conductance value in easy math ***
   *** terms. The units are passed in and should be in english.               ***
   ***  @return The maximum specific conductance value in proper units.       ***
   ******************************************************************************/
   public static double getSpecificConductanceMaximumFor(String unit) {
     if (unit.equals(processorsBundle.getString("micro.seimens.per.centimeter")))
       return 65000;
     else if (unit.equals(processorsBundle.getString("milli.seimens.per.centimeter")))
       return 65.0;
     else
       return Double.MAX_VALUE;
   } /** End of OLoggerUF297.getSpecificConductanceMaximumFor(1arg) **/


   /**************************    getSpecificConductanceMinimumFor          ***
   *** Returns the minimum acceptable specific conductance value in easy math ***
   *** terms. The units are passed in and should be in english.               ***
   ***  @return The minimum specific conductance value in proper units.       ***
   ******************************************************************************/
   public static double getSpecificConductanceMinimumFor(String unit) {
     if (unit.equals(processorsBundle.getString("micro.seimens.per.centimeter")))
       return 0.0;
     else if (unit.equals(processorsBundle.getString("milli.seimens.per.centimeter")))
       return 0.0;
     else
        return -Double.MAX_VALUE;
   } /** End of OLoggerUF297.getSpecificConductanceMinimumFor(1arg) **/


   /**************************    getPressureMaximumFor                     ***
   *** Returns the maximum acceptable pressure value in easy math terms. The  ***
   *** units are passed in and should be in english.                          ***
   ***  @return The maximum pressure value in proper units.                   ***
   ******************************************************************************/
  public static double getPressureMaximumFor(String unit) {
    if (unit.equals(processorsBundle.getString("millimeters.mercury.short")))
      return 836.0;
    else if (unit.equals(processorsBundle.getString("inches.mercury.short")))
      return 32.91;
    else if (unit.equals(processorsBundle.getString("millibars.short")))
      return 1114.0;
    else if (unit.equals(processorsBundle.getString("kilo.pascals.short")))
      return 112.0;
    else if (unit.equals(processorsBundle.getString("pascals.short")))
      return 112000.0;
    else if (unit.equals(processorsBundle.getString("pounds.per.square.inch.short")))
      return 16.16;
    else if (unit.equals(processorsBundle.getString("atmospheres.short")))
      return 1.1;
    else
      return Double.MAX_VALUE;
  } /** End of OLoggerUF297.getPressureMaximumFor(1arg) **/


   /**************************    getPressureMinimumFor                     ***
   *** Returns the minimum acceptable pressure value in english terms. The    ***
   *** units are passed in and should be in english.                          ***
   ***  @return The minimum pressure value in proper units.                   ***
   ******************************************************************************/
   public static double getPressureMinimumFor(String unit)
   {
      if (unit.equals(processorsBundle.getString("millimeters.mercury.short")))
         return 380.0;
      else if (unit.equals(processorsBundle.getString("inches.mercury.short")))
         return 14.97;
      else if (unit.equals(processorsBundle.getString("millibars.short")))
         return 507.0;
      else if (unit.equals(processorsBundle.getString("kilo.pascals.short")))
         return 51.0;
      else if (unit.equals(processorsBundle.getString("pascals.short")))
        return 51000.0;
      else if (unit.equals(processorsBundle.getString("pounds.per.square.inch.short")))
         return 7.348;
      else if (unit.equals(processorsBundle.getString("atmospheres.short")))
         return 0.5;
      else
         return -Double.MAX_VALUE;
   } /** End of OLoggerUF297.getPressureMinimumFor(1arg) **/


   /**************************    getElevationMaximumFor                    ***
   *** Returns the maximum acceptable elevation value in easy math terms. The***
   *** units are passed in and should be in english.                          ***
   ***  @return The maximum elevation value in proper units.                  ***
   ******************************************************************************/
   public static double getElevationMaximumFor(String unit)
   {
      if (unit.equals(processorsBundle.getString("meters")))
         return 2438.4;
      else if (unit.equals(processorsBundle.getString("feet")))
         return 8000.0;
      else
         return Double.MAX_VALUE;
   } /** End of OLoggerUF297.getElevationMaximumFor(1arg) **/


   /**************************    getElevationMinimumFor                    ***
   *** Returns the minimum acceptable elevation value in easy math terms. The***
   *** units are passed in and should be in english.                          ***
   ***  @return The minimum elevation value in proper units.                  ***
   ******************************************************************************/
   public static double getElevationMinimumFor(String unit)
   {
      if (unit.equals(processorsBundle.getString("meters")))
         return -304.8;
      else if (unit.equals(processorsBundle.getString("feet")))
         return -1000.0;
      else
         return -Double.MAX_VALUE;
   } /** End of OLoggerUF297.getElevationMinimumFor(1arg) **/



   /**************************    getDoMeterMaximumFor                      ***
   *** Returns the maximum acceptable DO mg/l value in easy math terms. The***
   *** units are passed in and should be in english.                          ***
   ***  @return The maximum DO value in proper units.                         ***
   ******************************************************************************/
   public static double getDoMeterMaximumFor(String unit)
   {
      // The DO units are compared with literal strings rather than bundle entries; any other unit
      // is unbounded.
      if (unit.equals("mg/L"))
         return 30;
      else if (unit.equals("ppm"))
         return 30;
      else
         return Double.MAX_VALUE;
   } /** End of OLoggerUF297.getDoMeterMaximumFor(1arg) **/


   /**************************    getDoMeterMinimumFor                      ***
   *** Returns the minimum acceptable DO mg/l value in easy math terms. The***
   *** units are passed in and should be in english.                          ***
   ***  @return The minimum DO value in proper units.                         ***
   ******************************************************************************/
   public static double getDoMeterMinimumFor(String unit) {
     if (unit.equals("mg/L"))
       return 0.0;
     else if(unit.equals("ppm"))
        return 0.0;
     else
       return -Double.MAX_VALUE;
   } /** End of OLoggerUF297.getDoMeterMinimumFor(1arg) **/


  /**************************    getCurrentEvents                          ***
  *** Returns the current events for U26-001 in display form.    ***
  ******************************************************************************/
  @Override
  public String[] getCurrentEvents() throws OException
  {
    // Slots: 0 status events, 1 fire events, 2 expiration text or cap state, 3 manufacture time, 4
    // cap start or registration state. A missing cap fills 2..4 with the same message.
    String[] events = new String[]{"", "", "", "", ""};
    String eolBuffer;
    String fireBuffer;
    boolean isFirstTime = true;
    int currentBit;

    eolBuffer = "";
    fireBuffer = "";
    try
    {
      // Refresh the event status held in m_byResponse.

      U26_EVENTST(U26_DATA_STATUS_RETRIES);
      // These decodes depend on U26_EVENTST having just left the EVENTST response in m_byResponse:
      // status at bytes 2..3, special events at byte 4, fire bits at bytes 6..7.
      m_iStat = OLoggerUtilities.convertToInteger(m_byResponse, 2, 2);
      m_iU26SpecialEvents = OLoggerUtilities.convertToInteger(m_byResponse, 4, 1);
      m_iFire = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);
      m_iSubCode2 = 0;
      m_iSubCode1 = 0;

      // Each set bit among the 16 status bits appends that event's description, joined with ", ".
      // Bit n maps to m_localEvents[n].
      for (currentBit = 0; currentBit < 16; currentBit++)
      {
        if ((m_iStat >> currentBit & 0x01) == 1)
        {
          if (isFirstTime)
          {
            eolBuffer += m_localEvents[currentBit].getDescription();
            isFirstTime = false;
          }
          else
          {
            eolBuffer += ", " + m_localEvents[currentBit].getDescription();
          }
        }
      }
      m_bCapExpired = (m_iU26SpecialEvents & DO_CAP_EXPIRED) != 0 ? true : false;
      m_bCapMissing = (m_iU26SpecialEvents & DO_CAP_MISSING) != 0 ? true : false;
      m_bCapUninit = (m_iU26SpecialEvents & DO_CAP_UNINITIALIZED) != 0 ? true : false;

      if (m_bCapMissing)
      {
        events[2] = "<HTML> <b>" + olMessageBundle.getString("do.cap.missing") + "</b>";
        events[3] = "<HTML> <b>" + olMessageBundle.getString("do.cap.missing") + "</b>";
        events[4] = "<HTML> <b>" + olMessageBundle.getString("do.cap.missing") + "</b>";
      }
      else
      {
        if (m_bCapUninit)
        {
          // For an uninitialized cap, a plausible start time means the cap is registered but
          // unmarked, so initializeSensorCap is issued. Without a valid start time the cap is
          // reported as new.
          if (isSensorCapStartTimeValid())
          {
            events[4] = "<HTML> <b>" + olMessageBundle.getString("do.cap.unregistered") + "</b>";
            events[2] = initChannelGroup();
            // The initialize read runs only after the expiration time has been read for slot 2.
            initializeSensorCap();
          }
          else
          {
            events[4] = "<HTML> <b>" + olMessageBundle.getString("do.cap.new") + "</b>";
            events[2] = initChannelGroup();
          }
        }
        else
        {
          events[4] = capStartString();
          if (m_bCapExpired)
          {
            events[2] = "<HTML> <b>" + olMessageBundle.getString("do.cap.expired") + "</b>";
          }
          else
          {
            events[2] = initChannelGroup();
          }
        }
        events[3] = capManufactureString();
      }
      isFirstTime = true;
      for (currentBit = 0; currentBit < 16; currentBit++)
      {
        if ((m_iFire >> currentBit & 0x01) == 1)
        {
          if (isFirstTime)
          {
            fireBuffer += m_localEvents[currentBit].getDescription();
            isFirstTime = false;
          }
          else
          {
            fireBuffer += ", " + m_localEvents[currentBit].getDescription();
          }
        }
      }
    }
    catch (OException ex)
    {
      throw new OException(ex);
    }
    catch (Exception e)
    {
      throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
    }
    events[0] = eolBuffer;
    events[1] = fireBuffer;
    return events;
  } /** End of OLoggerUF297.getCurrentEvents(0args) **/

  /** Formats the sensor cap expiration time for display. */
  private String initChannelGroup(){
      SimpleDateFormat dFormat = (SimpleDateFormat) OSwingUtilities.getDateFormat(100).clone();
      Calendar t;
      try
      {
         t = readSensorCapExpirationTime();
         dFormat.setTimeZone(TimeZone.getDefault());
      }
      catch (OException ex)
      {
         return (olMessageBundle.getString("do.cap.missing"));
      }
      // readSensorCapExpirationTime returns null when a read is not answered. This format call
      // then dereferences null, and getCurrentEvents converts the failure to message 2014.
      return dFormat.format(t.getTime());
  } /** End of OLoggerUF297.initChannelGroup(0args) **/

 private String capStartString(){
      SimpleDateFormat dFormat = (SimpleDateFormat) OSwingUtilities.getDateFormat(100).clone();
      Calendar t;
      try
      {
         t = readSensorCapStartTime();
         dFormat.setTimeZone(TimeZone.getDefault());
      }
      catch (OException ex)
      {
         return (olMessageBundle.getString("do.cap.missing"));
      }
      return dFormat.format(t.getTime());
  } /** End of OLoggerUF297.capStartString(0args) **/


 private String capManufactureString(){
      SimpleDateFormat dFormat = (SimpleDateFormat) OSwingUtilities.getDateFormat(100).clone();
      Calendar t;
      try
      {
         t = readSensorCapManufactureTime();
         dFormat.setTimeZone(TimeZone.getDefault());
      }
      catch (OException ex)
      {
         return (olMessageBundle.getString("do.cap.missing"));
      }
      return dFormat.format(t.getTime());
  } /** End of OLoggerUF297.capManufactureString(0args) **/


   /**************************    isDOSensorCapExpired                      ***
   *** Returns true if the logger reports the sensor cap as expired.         ***
   ******************************************************************************/
   public boolean isDOSensorCapExpired()
   {
      // readSpecialEvents returns 0 on any read failure, so these three checks report false (not
      // expired, present, initialized) when the logger does not answer.
      if ((readSpecialEvents() & DO_CAP_EXPIRED) != 0)
         return true;
      return false;
   } /** End of OLoggerUF297.isDOSensorCapExpired(0args) **/


   /**************************    isDOSensorCapMissing                      ***
   *** Returns true if sensor cap is missing.                                ***
   ******************************************************************************/
   public boolean isDOSensorCapMissing()
   {
      if ((readSpecialEvents() & DO_CAP_MISSING) != 0)
         return true;
      return false;
   } /** End of OLoggerUF297.isDOSensorCapMissing(0args) **/


   /**************************    isDOSensorCapUninitialized                ***
   *** Returns true if sensor cap is NOT initialized.                        ***
   ******************************************************************************/
   public boolean isDOSensorCapUninitialized()
   {
      if ((readSpecialEvents() & DO_CAP_UNINITIALIZED) != 0)
         return true;
      return false;
   } /** End of OLoggerUF297.isDOSensorCapUninitialized(0args) **/


   /**************************    getStatusBit_CapExpired                   ***
   *** Determine if flag turned on.                                           ***
   ******************************************************************************/
   public boolean getStatusBit_CapExpired() {
      return m_bCapExpired;
   } /** End of OLoggerUF297.getStatusBit_CapExpired(0args) **/


   /**************************    getStatusBit_CapMissing                   ***
   *** Determine if flag turned on.                                           ***
   ******************************************************************************/
   public boolean getStatusBit_CapMissing() {
     return m_bCapMissing;
   } /** End of OLoggerUF297.getStatusBit_CapMissing(0args) **/


   /**************************    getStatusBit_CapUninitialized             ***
   *** Determine if flag turned on.                                           ***
   ******************************************************************************/
   public boolean getStatusBit_CapUninitialized() {
     return m_bCapUninit;
   }  /** End of OLoggerUF297.getStatusBit_CapUninitialized(0args) **/


   /**************************    readStatusBitsFromLogger                  ***
   *** Reads the status bits from the logger and stores the sensor cap flags.***
   *** @return True if read operation successful.                            ***
   ******************************************************************************/
   public boolean readStatusBitsFromLogger() throws OException {
      try {
        m_iU26SpecialEvents = U26_EVENTST(U26_DATA_STATUS_RETRIES);
        // These flags are cached for the getStatusBit_ accessors and are only as current as the
        // last call that read the status.
        m_bCapExpired = (m_iU26SpecialEvents & DO_CAP_EXPIRED) != 0 ? true : false;
        m_bCapMissing = (m_iU26SpecialEvents & DO_CAP_MISSING) != 0 ? true : false;
        m_bCapUninit = (m_iU26SpecialEvents & DO_CAP_UNINITIALIZED) != 0 ? true : false;
        return true;
      }
      catch (OException ex) {
        throw new OException(ex);
      }
   } /** End of OLoggerUF297.readStatusBitsFromLogger(0args) **/


   /** Reads the status bits from the logger; 0 if the read fails. */
   private int readSpecialEvents() {
     int statusBits = 0;
      try {
        statusBits = U26_EVENTST(U26_DATA_STATUS_RETRIES);
        return statusBits;
      }
      catch (OException ex) {
        return 0;
      }
   } /** End of OLoggerUF297.readSpecialEvents(0args) **/

    /**************************    U26_NEWREAD()                             ***
     *** Performs the NEWREAD call once the event status reports current data.***
     *** @return returns the response of the NEWREAD command.                  ***
     ******************************************************************************/
    public byte []U26_NEWREAD(int retry) throws OException {
       // A retry count of zero or less is raised to 1, so at least one status poll always happens.
       if (retry <= 0) retry = 1;
       try {
          executeNEWREADCommand();
          do {
            if (retry-- > 0) {
              // The loop accepts only once EVENTST succeeds and bit 0x08 (STATUS_IS_CURRENT) of
              // response byte 4 reads 0, then re-issues NEWREAD. After retry attempts without
              // that, it throws message 2090.
              if (executeEVENTSTCommand() && ((OLoggerUtilities.convertToInteger(m_byResponse, 4, 1) & STATUS_IS_CURRENT) == 0)) {
                return executeNEWREADCommand();
              }
              try {
                Thread.sleep(200);
              }
              catch (InterruptedException e){}
            }
            else
               throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.LOGGER_DID_NOT_RESPOND, OMessageLibrary.getMessage(OMessageLibrary.LOGGER_DID_NOT_RESPOND));
          }
          while (true);
       }
       catch (OException ex){
          throw new OException(ex);
       }
    } /** End of U26_NEWREAD(1arg) **/

   /**************************    U26_EVENTST(1args)                        ***
   *** Performs the EVENTST call until the status is current.                 ***
   *** @return The status bits.                                               ***
   ******************************************************************************/
  public int U26_EVENTST(int retry) throws OException {
    if (retry <= 0) retry = 1;
    try {
      executeNEWREADCommand();
      boolean isSensorCapMissing;
      do {
        if (retry-- > 0) {
          try {
             // Each attempt sleeps 200 ms before polling. With U26_DATA_STATUS_RETRIES of 15, a
             // logger that never reports current data waits about 3 seconds before the 2090 error.
             Thread.sleep(200);
           }
           catch (InterruptedException e){}
           isSensorCapMissing = executeEVENTSTCommand();  // Note: bit 3 tell us whether we have a good set of data or not.
           // Byte 4 is returned only when the EVENTST command succeeded and bit 0x08 is clear. The
           // same byte carries the cap bits 0x01, 0x02 and 0x04.
           if (isSensorCapMissing && (OLoggerUtilities.convertToInteger(m_byResponse, 4, 1) & STATUS_IS_CURRENT) == 0) {
             return OLoggerUtilities.convertToInteger(m_byResponse, 4, 1); // High level status bits
           }
        }
        else {
           throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.LOGGER_DID_NOT_RESPOND, OMessageLibrary.getMessage(OMessageLibrary.LOGGER_DID_NOT_RESPOND));
        }
      }
      while (true);
    }
    catch (OException ex){
       throw new OException(ex);
    }
  } /** End of OLoggerUF297.U26_EVENTST(1args) **/

}
/** End of OLoggerUF297 class **/
