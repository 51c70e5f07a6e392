package RalreVan;

/**
<P>
OLoggerUF310 is a member of the RalreVan code package and describes the HOBO U14-002 Temp/RH logger.
It is based on OLoggerUF309 and records temperature, relative humidity and battery channels, plus a
derived dew point channel.

@see OLoggerUF309
@see ODevice
@see OChannel
 */
public class OLoggerUF310 extends OLoggerUF309{

  /**
   * Constructs a logger with no specific connection or device
   */
  public OLoggerUF310(){
    super();
    setBatteryType((byte)4);
  }

  public OLoggerUF310(OnsetSystem objOnsetSystem, ODevice arDeviceMap){
    super(objOnsetSystem, arDeviceMap);
    // Device versions above 304 use battery type 7; version 304 and below use type 4.
    if(m_ODeviceRef.getVersionNumber() > 304)
      setBatteryType((byte)7);
    else
      setBatteryType((byte)4);
    //Battery voltage levels depend on the device version
    if(m_ODeviceRef.getVersionNumber() > 304){
      m_dblFullBatteryVoltage = 4.5d;
      m_dblLowBatteryVoltage = 3.6d;
      m_dblDeadBatteryVoltage = 3.3d;
      m_dblFourLEDBatteryVoltage = 4.2d;
      m_dblThreeLEDBatteryVoltage = 3.9d;
      m_dblTwoLEDBatteryVoltage = 3.6d;
      // The one-LED level equals the dead level, so one LED shows only at the dead threshold.
      m_dblOneLEDBatteryVoltage = m_dblDeadBatteryVoltage;
    }else{
      m_dblFullBatteryVoltage = 4.5d;
      m_dblLowBatteryVoltage = 3.7d;
      m_dblDeadBatteryVoltage = 2.4d;
      m_dblFourLEDBatteryVoltage = 4.29d;
      m_dblThreeLEDBatteryVoltage = 3.978d;
      m_dblTwoLEDBatteryVoltage = 2.925d;
      m_dblOneLEDBatteryVoltage = m_dblDeadBatteryVoltage;
    }
  }

  /**
   * Product Id unique to the product line
   */
  protected final short LOGGER_DEVICE_ID = (short)310;
  /**
  Commercial product name of the logger
  */
  protected final String LOGGER_PRODUCT_NAME = "HOBO U14-002 Temp/RH";

  /**
   * Initializes the object and sets the battery type, which depends on the device version.
   * @see OLoggerUF309
   * @param objOnsetSystem - reference to the communication interface
   * @param deviceMap the device type of the logger
   */
  @Override
  public void initObject(OnsetSystem objOnsetSystem, ODevice deviceMap){
    super.initObject(objOnsetSystem, deviceMap);
    //Set the information describing the current battery
    if(m_ODeviceRef.getVersionNumber() > 304)
      setBatteryType((byte)7);
    else
      setBatteryType((byte)4);
  }
  /**
   * Returns the model of this logger.
   * @return String - A string representing the model of the data logger.
   */
  @Override
  public String getModel(){
    return "U14-002";
  }
  /**
   * Initializes the channels that this logger generates and the data sources from
   * which those channels derive their data: temperature, relative humidity, battery
   * and, when both temperature and RH are enabled, a derived dew point channel.
   * @see OLoggerUF309
   * @return the number of channels contructed
   * @throws OException - if the enabled channels cannot be read from a running logger
   */
  @Override
  public int    setUpChannels() throws OException{
    int iChannelFlags = 0;
    int iReturnValue = 0;
    OChannelTag objChanTag = null;
    int iPowerOf2 = 1;  //convert to bit flags
    if(isRunning() && !wasHeaderRecovered()){
      //Use the getchan command to determine which channels are enabled
      try{
        iChannelFlags = executeGETCHANCommand();
      } catch (Exception e){
        throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
      }
    } else{//Read the enabled channels from the stored channel tags
      // Three tags give bits 1, 2 and 4 for temperature, RH and battery. Dew point has no tag and
      // is derived below.
      for(int i = 0; i < 3; i++){
        objChanTag = new OChannelTag();
        if(objChanTag.getGroupData(m_objTagDataList.tags, i)){
          if(objChanTag.isEnabled()){
            iChannelFlags |= iPowerOf2;
          }
        }
        iPowerOf2 = iPowerOf2 << 1;
      }
    }
    //Clear any previously created channels
    if(m_objChannelCollection.size() > 0){
        m_objChannelCollection.clear();
    }
    //Create the channels that the logger can produce and add them the collection of channels
    OChannel objChannel = null;

    //create the Temperature Channel
    objChannel = new OChannel(12, 0, 0, 1
      , ((iChannelFlags & 1) > 0), this);
    objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));
    objChannel.setObjMeasurement(new OMTemp_U14_002());
    objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);
    // The minimum working raw value is larger than the maximum because the temperature raw table
    // is inverted, so a higher raw value means a lower temperature.
    objChannel.getObjMeasurement().setMinWorkingRaw(909);
    objChannel.getObjMeasurement().setMaxWorkingRaw(169);
    objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
    objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
    objChannel.setBitOffsetInChanData(0);
    objChannel.setRawBitOffset(0);
    objChannel.setAlarmValues(getTempAlarmValues());
    objChannel.setRawTableInverted(true);
    // The launch alarm channel is given the same inversion as the data channel, so alarm raw
    // values convert the same way.
    getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
    objChannel.setAlarmSupported(true);
    objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
    objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
    //Set the sample Number Values
    objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
    objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
    objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
    objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
    //Now set the specifics depending on what types of alarms are being set
    if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled()){  //set the low alarm
      objChannel.setAlarmLowRaw(getLaunchParameters().getAlarmChannel(0).getAlarmLowRaw());
      // Temperature alarm limits are converted through the alarm table, while RH limits below go
      // through the measurement's Xfer.
      objChannel.setAlarmLow(OChannel.convertRawToTemp(objChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel(0).getAlarmLowRaw()));
    }
    if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled()){  //set the high alarm
      objChannel.setAlarmHighRaw(getLaunchParameters().getAlarmChannel(0).getAlarmHighRaw());
      objChannel.setAlarmHigh(OChannel.convertRawToTemp(objChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel(0).getAlarmHighRaw()));
    }
    m_objChannelCollection.add(objChannel);
    iReturnValue++;
    //create the Relative Humidity Channel
    objChannel = new OChannel(12, 0, 1, 2
      , ((iChannelFlags & 2) > 0), this);
    objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[1]));
    objChannel.setObjMeasurement(new OMRH_U14_002());
    objChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", new OMRH_U14_002(), false, 2);
    objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
    objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
    // RH occupies bits 12 to 23 and battery occupies bits 24 to 31 of the channel data.
    objChannel.setBitOffsetInChanData(12);
    objChannel.setRawBitOffset(12);
    objChannel.setAlarmValues(getTempAlarmValues());
    objChannel.setRawTableInverted(false);
    getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);
    objChannel.setAlarmSupported(true);
    objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
    objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
    //Set the sample Number Values
    objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
    objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
    objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
    objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
    //Now set the specifics depending on what types of alarms are being set
    if(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled()){  //set the low alarm
      objChannel.setAlarmLowRaw(getLaunchParameters().getAlarmChannel(1).getAlarmLowRaw());
      int[] iValue = new int[1];
      iValue[0] = getLaunchParameters().getAlarmChannel(1).getAlarmLowRaw();
      objChannel.setAlarmLow(objChannel.getObjMeasurement().Xfer(iValue));
    }
    if(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled()){  //set the high alarm
      objChannel.setAlarmHighRaw(getLaunchParameters().getAlarmChannel(1).getAlarmHighRaw());
      int[] iValue = new int[1];
      iValue[0] = getLaunchParameters().getAlarmChannel(1).getAlarmHighRaw();
      objChannel.setAlarmHigh(objChannel.getObjMeasurement().Xfer(iValue));
    }
    m_objChannelCollection.add(objChannel);
    iReturnValue++;


    //create the Battery Channel
    objChannel = new OChannel(8, 0, 2, 5
            , ((iChannelFlags & 4) > 0), this);
    objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[2]));
    objChannel.setObjMeasurement(new OMVoltage_Type4Battery());
    objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc"
      , new OMVoltage_Type4Battery(), false, 5);
    objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
    objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
    objChannel.setLoggersBatteryChannel(true);
    objChannel.setBitOffsetInChanData(24);
    objChannel.setRawBitOffset(24);
    m_objChannelCollection.add(objChannel);
    iReturnValue++;

    //create the synthetic virtual Dewpoint Channel
    if(((iChannelFlags & 1) > 0) && ((iChannelFlags & 2) > 0)){
            //Note: the Dewpoint channel is only created when both temperature and RH are enabled
            objChannel = new OChannel(12, 0, 3, 6, true, this);
            objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[3]));
            // The dew point channel is marked as not real because it is computed from secondary
            // channels rather than read from memory.
            objChannel.setReal(false);
            objChannel.addSecondaryChannelIndex(0);
            objChannel.addSecondaryChannelIndex(1);
            objChannel.setObjMeasurement(new OMDewPoint_U14());
            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
            m_objChannelCollection.add(objChannel);
            iReturnValue++;
      }

    //Set the return value
    return iReturnValue;
  }

  /**
   Determines if any additional conditions must be met to allow the logger to be launched.
   This logger reports no prelaunch warnings.
   @param arlEnables the launch options that are enabled
   @return null, as there are no warnings
    */
  @Override
  public int[] getPrelaunchWarning(boolean[] arlEnables){//Note: this version ignores the arlEnables
    // Null, not an empty array, means there are no warnings.
    return null;  //no warnings
  }

}
