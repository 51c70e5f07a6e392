package RalreVan;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;

import org.apache.log4j.Logger;

public abstract class OLoggerUSBUX100 extends OLoggerUSBPhoenix {
	protected final short LOGGER_VERSION_NUMBER = 0x0001;
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 0x0001;
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 131072;
	// EEPROM retrieval constants
	protected final int EEPROM_MEMORY_SIZE = 256; 	// 0x100
	protected final int EEPROM_READ_BLOCK_SIZE = 64;	// 0x40
	protected final int EEPROM_READ_BLOCK_COUNT = EEPROM_MEMORY_SIZE/EEPROM_READ_BLOCK_SIZE;
	protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
	protected final int EEPROM_WRITE_BLOCK_COUNT = 64;
	protected final int LOGGER_FILTERED_MAX = 0;
	protected final int LOGGER_FILTERED_MIN = 1;
	protected final int LOGGER_FILTERED_AVG = 2;
	protected final int LOGGER_FILTERED_SD = 3;
	protected static final byte MODE_EVENT_ALARM = 0x01;
	protected static final byte MODE_EVENT_BURST = 0x02;
	private OEEPROM eeprom;              // EEPROM data
	 protected OMBattery_Type m_objBattery;
	public static final byte MAINTAIN_ALARM_UNTIL_SENSOR_IN_LIMITS = 0;
	public static final byte MAINTAIN_ALARM_UNTIL_BUTTON_PRESSED = 1;
	public static final byte MAINTAIN_ALARM_UNTIL_RELAUNCH = 2;

	@Override
	public boolean supportsVariableIntervals() {
		return true;
	}
	
	/**
	 * Get property value is logger supports a Triggered or Delayed start.
	 *
	 * @return boolean
	 */
	@Override
	public boolean supportsTriggeredStart() { 
		return true;
	} 
	
	/** 
	* Is there a button on the logger?
	* @return boolean
	 */
	@Override
	public boolean hasButton() { 
		return true;
	} 
	
   /** 
    * Is the button restart option supported by this logger?
    * @return boolean
   */
	@Override
	public boolean isButtonRestartSupported() { 
		return true;
	} 
   
   /** 
    * Does the logger have a coupler?
    * @return boolean
   */
	@Override
	public boolean hasCoupler() { 
		return false; 
	} 
	
   /** 
    * Does the logger have state and battery voltage channels?
    * @return boolean
   */
	@Override
	public boolean hasStateBattery() {
		return false; 
	} 

   /** 
    * Does the logger have an LCD display?
    * @return boolean
    */
	@Override
	public boolean hasLCD() { return true; } 

	/** 
	* Does the logger have an LED display?
	* @return boolean
	*/
	@Override
	public boolean hasLED() { 
		return false; 
	} 
	
   /** 
    * Does the logger have event or state channels?
    * @return boolean
   */
	@Override
	public boolean hasEventOrStateChannels() { 
		return false; 
	} 
	
   /** 
    * Is the ASCII RD command supported?
    * @return boolean
   */
	@Override
	public boolean isASCIIRDSupported() {
		return false;
	}
   
	/**
	 * Returns the visibility option of the sensors.
	 * 
	 * @return boolean
	 */
	public static boolean isBlinkable() {
		return false;
	}
   
   /** 
    * Does the logger support logger filtered channels?
    * @return boolean
   */
	@Override
	public boolean isDeviceLoggerFilter() { 
		return true; 
	} 
	
   /**
    * Is event burst logging supported?
    * @return boolean
   */
	@Override
	public boolean isEventBurstLoggingSupported() {
		return true;
	}
   
   /**
    * Is variable sampling resolution supported?
    * @return boolean
   */
	@Override
	public boolean isVariableResolutionSupported() {
		return false;
	}
   
   /**
    * Get the maximum memory supported for the logger
    * @return int
    */
	@Override
	public int getMaxMemorySize() {
		return LOGGER_MEMORY_SIZE;
	}

	
	/**
	 * Does this logger have an EEPROM chip?
	 *
	 * @return BOOLEAN
	 */
	@Override
	public boolean hasEEPROM() {
		return true;
	} 
	
   //----------------------------------------------------------------------
   /**
    * Did we successfully reach the EEPROM and pull off all the correction information and validated it?
    * @return boolean
    */
   @Override
   public boolean isEEPROMValid() {
     return true;
   } // end isEEPROMValid()

   // Return a list of the valid alarm mode supported
   @Override
   public OLogger.ALARM_TYPE[] getAlarmTypesSupported() {
      return new OLogger.ALARM_TYPE[]{OLogger.ALARM_TYPE.HYSTERESIS_FIXED, OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON, OLogger.ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING};
   }
	
   /**
    * Get the number of seconds the display will be shown after a button push
    * @return integer number of seconds
    */
   @Override
   public int getDisplayInterval() {
      return 15;
   }
	
   //----------------------------------------------------------------------
   /**
    * Retrieve the device dependent EEPROM settings
    * @return (OEEPROM) Returns the correct OEEPROM class for this device
    */   
	@Override
	public OEEPROM getEEPROM() {
		// When no EEPROM object has been stored, a new one is built on every call and is not kept.
		// Changes made to it are lost unless it is passed to setEEPROM.
		if (eeprom == null ) {
		  return new OEEPROMSteinhart(this);
		}
		return eeprom;
	} // end getEEPROM 
	
   //----------------------------------------------------------------------
   /**
    * Set the EEPROM data for this logger or calibration class. All coeficients and other calibration information
    * are fetched/set into this class.
    * @return boolean Returns false if the data is null or invalid, true if it was stored
    */
   public boolean setEEPROM(OEEPROMSteinhart newEEPROM) {

      // Null or invalid data never replaces the stored EEPROM object.
      if (newEEPROM==null || !newEEPROM.isValid()) {
         return false;
      }
      
     // Valid class so place it in our class
      this.eeprom = newEEPROM;
      return true;
   }  
	
   /**
    * Creates a new instance without a system or device.
    */
	public OLoggerUSBUX100() {
		initChannelGroup();
		m_objBattery = new OMBattery_Type10();
	}
	
   /**
    * Creates a new instance of OLoggerUSBUX100
    */
	public OLoggerUSBUX100(OnsetSystem objMain, ODevice myDevice) {
		super(objMain, myDevice);
		initChannelGroup();
		m_objBattery = new OMBattery_Type10();
	}

	/** 
	 * Initialize the internal group of channels.
	 */
	private void initChannelGroup() {
		// Set the button alarm setting to name used in the UX-100 selection dialog
		getEventEntryCustom((byte) 8).setDescription(olmessageBundle.getString("alarm.button.up"));
		getEventEntryCustom((byte) 9).setDescription(olmessageBundle.getString("alarm.button.down"));
	}

   //----------------------------------------------------------------------
   /**
    * Method to serialize the device-specific dynamic logger data to the DataOutputStream
    * @param out DataOutputStream containing serialization information
	* @return boolean Error checking
    * @throws OException if the EEPROM could not be read
    */
   @Override
   public boolean deviceSpecificSerialize(java.io.DataOutputStream out) throws OException {
		try {
			super.deviceSpecificSerialize(out);
		
		  // Write the EEPROM calibration values go here
		  if (!readCalibrationData()) {
			 getOnsetSystem().writeLoggingMessage("Reading the EEPROM in deviceSpecificSerialize() reported a failure");
			 throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.EEPROM_READ_ERROR_ON_LAUNCH, OMessageLibrary.getMessage(OMessageLibrary.EEPROM_READ_ERROR_ON_LAUNCH));
		  }
		  // Passing true includes the class-level information, unlike the write to hardware, which
		  // passes false.
		  this.getEEPROM().serialize(out, true);

		  // If no event or burst logging and no logger filtered channels, reset the sampling interval.
		  if (!getLaunchParameters().isEventAlarmingSelected() && !getLaunchParameters().isEventBurstLoggingSelected() && !getLaunchParameters().isLoggerFilteredChannelsSelected()) {
			 // With no event, burst or filtered logging selected, the interval is reset to -1 and
			 // none of the interval or event records are written.
			 getLaunchParameters().setSamplingInterval(-1.0);
		  }
		  else {
			 // Write the sampling interval (burst interval when burst logging).
			 if (getLaunchParameters().isEventBurstLoggingSelected()) {
				// Each record is a big-endian short tag, a one-byte length and a value of that
				// length. Here the tag is 34913 with four bytes of interval.
				out.writeShort(34913);
				out.writeByte(4);
				out.writeInt((int)getLaunchParameters().getBurstLoggingInterval());
			 } else {
				out.writeShort(34913);
				out.writeByte(4);
				// The sampling interval is narrowed to a short before being written as four bytes,
				// so only values within the short range come through unchanged.
				out.writeInt((short)getLaunchParameters().getSamplingInterval());
			 }

			 // -1 means no event mode. Alarming takes precedence over burst when both are
			 // selected, and the 34996 record is written only when one of them is set.
			 int eventRaw = -1;
			 if (getLaunchParameters().isEventAlarmingSelected()) {
				eventRaw = MODE_EVENT_ALARM;
			 } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
				eventRaw = MODE_EVENT_BURST;
			 }
			 if (eventRaw != -1) {
				out.writeShort(34996);
				out.writeByte(1);
				out.writeByte(eventRaw);
			 }
		  }

		  // The logging options and maintain-alarm records are written in every case, including
		  // when the interval was reset.
		  out.writeShort(34992);
		  out.writeByte(1);
		  out.writeByte(getLaunchParameters().getLoggingOptionsBits());
		  out.writeShort(34995);
		  out.writeByte(1);
		  out.writeByte(getLaunchParameters().getMaintainAlarmMode());
		} catch (IOException ex) {
		  // IO errors are only printed; the method still returns true. Failure is reported only
		  // through the OException for the EEPROM read.
		  ex.printStackTrace();
		}
	  return true;
   }

	//----------------------------------------------------------------------
   /**
    * Set any dynamic header information to the given logger class
    * @param headerData Byte array containing the channel info, serial number and all other dynamic info
    * @return boolean Return true if the data was loaded properly, false otherwise
    */
   @Override
   public boolean deviceSpecificSetup(byte[] headerData) {
	   OEEPROMSteinhart obj;
	   
	   // Try the EEPROM data already held by this logger first; for non-static loggers fall back
	   // to reading it from the EEPROM hardware.
	   obj = new OEEPROMSteinhart(this);
	   // The EEPROM object built from this logger is tried first. Static loggers stop here, and
	   // only non-static loggers go on to query the hardware.
	   if (setEEPROM(obj)) {
		   return true;
	   }
	   if (isStatic()) {
		   getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header data failed!");
		   return false;
	   }
	   
	   getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header failed - attempting from EEPROM hardware");
	   return readCalibrationData();
   }

   //----------------------------------------------------------------------
   /**
    * Returns a USB specific change stealth mode specific text to display for this device when jobs are being executed in stealth mode.
    * @return String Stealthable text for this logger
    */   
	@Override
	public String getStealthOptionText() {
		return olmessageBundle.getString("turn.lcd.off");
	}
   
  

	protected void createTemperatureArray(int totalBitSize) {
		int[] intRawValues = new int[2];
		intRawValues[0] = 0;
		intRawValues[1] = 0;
		// rawCount is one below the full code range. For example, 12 bits gives 2^12 - 1 = 4095.
		// The table therefore has 4095 entries, for raw values 0 to 4094, while the thermistor
		// object is built for 4096 counts.
		int rawCount = (int)(Math.pow(2d,totalBitSize)-1d);

		// Determine the end-point based on the actual raw count and generate a thermistor conversion object 
		// of the same bit size.
		m_dblTempAlarmValues = new double[rawCount];
		OMTemp_Thermistor objMS = new OMTemp_Thermistor(rawCount+1, -1);
		
		for (int i=0; i<rawCount; i++) {
			intRawValues[0] = i;
			try {
				// A failed conversion stores NaN rather than stopping, so the table always has
				// rawCount entries.
				m_dblTempAlarmValues[i] = objMS.Xfer(intRawValues);
			} catch (Exception ex) {
				// do something to continue processing
				m_dblTempAlarmValues[i] = Double.NaN;
			}	
		}
		
		if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
			for (int i=0; i<m_dblTempAlarmValues.length; i++) {
				getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realC=" + m_dblTempAlarmValues[i]);
			}
		}
		
		// After sorting, the array index is no longer the raw count it was computed from.
		// Arrays.sort on doubles places any NaN entries from failed conversions at the end. The
		// alarm limit code converts values against this sorted order and mirrors the index back.
		Arrays.sort(getTempAlarmValues());
		// Debug output
		if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
			for (int i=0; i<m_dblTempAlarmValues.length; i++) {
				getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realC=" + m_dblTempAlarmValues[i]);
			}
		}
	}

	/**
	 * Initialize the RH alarm value array.
	 * @param intRHI Heartbeat index
	 */
	protected void createRHArray(int intRHI) {
		// Initialize the array for regular processing
		int[] intRawValues = new int[3];
		m_dblRHAlarmValues = new double[4096];
		if (!getDevice().getSerialNumber().trim().isEmpty()) {
			setSerialNumber(getDevice().getSerialNumber().trim());
		}
		OMRH_Sensirion objRH = new OMRH_Sensirion(this);
		intRawValues[0] = intRHI; // Use passed heartbeat index
		for (int i=0; i<4096; i++) {
			intRawValues[1] = i;
			m_dblRHAlarmValues[i] = objRH.Xfer(intRawValues);
		}
		
		// debug output
		if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
			for (int i=0; i<m_dblRHAlarmValues.length; i++) {
				getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realRH=" + m_dblRHAlarmValues[i]);
			}
		}
	}

	
	//----------------------------------------------------------------------
	/**
	* Use of NEWREAD command to obtain current sensor readings.
	* @param time time value
	* @param useUSUnits Metric units returned unless set to true
	* @param data NEWREAD data to use; read from the logger when null
	* @return Current Parameters
	* @throws OException
	*/
	@Override
	public OParameters getCurrentReading(int time, boolean useUSUnits, byte[] data) throws OException {
		m_iLastStatus = 0;
		OParameters objTempParam = new OParameters(6);
		objTempParam.m_bReturnValue = false;
		byte[] newReadData;
		
		if (data == null) {
			try {
				newReadData = executeNEWREADCommand(getNEWREADPause());
			} catch (OException objExcp) {
				getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + objExcp.getSeverity() + ", status code=" + objExcp.getStatus() + ", message=" + objExcp.getMessage());		
				// Severity 3 and above is rethrown. Lower severities return an unsuccessful result
				// with status 2013, which is also kept in m_iLastStatus.
				if (objExcp.getSeverity() >= 3) {
					// Serious error, pass it upstream
					throw new OException(objExcp);
				} else {
					// pass along USB error status
					objTempParam.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
					m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
					return objTempParam;
				}
			}
		} else {
			// Caller-supplied NEWREAD data is used as is, and the logger is not queried.
			newReadData = data;
		}
		
		int intChLen = 0;
		OChannel objInnerChannel;
		OChannelView objCheckChannel;
      Iterator channelList;
     
		// Have valid data so extract the data from the byte array.
      int[] intValues = new int[3];
      DecimalFormat decFormat = new DecimalFormat();

		// Loop through channels, convert data and store in objChannel.lngIndividualValue
		channelList = getChannelViewCollection().iterator();
		while (channelList.hasNext()) {
			// intValues[1] is reset to 0 for every channel. Measurements that read a second input
			// then see 0 unless secondary values fill it in the second pass.
			intValues[1] = 0;					// Default for calculated data
			objCheckChannel = (OChannelView)channelList.next();
			objInnerChannel = (OChannel) objCheckChannel.getChanOrSensor();
			// Type 5 channels occupy 8 bits of the NEWREAD record and all other real channels 32
			// bits. The same widths are used when laying out the shuttle info.
			if (objInnerChannel.getChannelTypeIdentifier() == 5) {
				intChLen = 8;					// Preserve byte data
			} else {
				intChLen = 32;
			}
			if (objInnerChannel.isReal() && !(objInnerChannel.isChannelLoggerFiltered())) {
				// Using (byte[]) newReadData area to retrieve raw values, get xbits from the byte array
				try {
					// If bit extraction fails, intValues[0] keeps the previous channel's raw
					// value, and that value is stored and converted.
					intValues[0] = OSample.intGetXBits(newReadData, objInnerChannel.getRawBitOffset(), intChLen);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			
				// The raw value is stored on every real, non-filtered channel so that the second
				// pass can collect it as a secondary input.
				objInnerChannel.setTempRawValue(intValues[0]);

				// Convert channels without secondary channels right away
            OMeasurement meas;
				// Channels with secondary channels are converted only in the second pass, after
				// all raw values have been gathered.
				if (objInnerChannel.getSecondaryChannelCount() <= 0) {
               meas = objInnerChannel.getObjMeasurement();
               if (meas != null) {
                 double tempVal = meas.Xfer(intValues);
                 if (useUSUnits) {
                   tempVal = meas.convertTo(tempVal, meas.getPrefUSUnitIndex());
                 }
                 objInnerChannel.setIndividualValue(tempVal);
               }
            }
			}
		}

		// Branch back through the channels, looking for linked channels with the primary channel data previously retrieved,
		// and add a parameter entry for each channel that is not logger filtered.
      OChannelView objChannelView;
      channelList = getChannelViewCollection().iterator();
      while (channelList.hasNext()) {
         objChannelView = (OChannelView)channelList.next();
			if (!((OChannel) objChannelView.getChanOrSensor()).isChannelLoggerFiltered()) {
            // The primary processing does not need to occur for the logger filtered channels as the required
            // values were retrieved from logger.
            objInnerChannel = (OChannel) objChannelView.getChanOrSensor();
            OChannel objChannel = objInnerChannel;

				// Look for secondary channels associated with this channel and load those values to the parent
				if (objInnerChannel.getSecondaryChannelHandleCount() > 0 || objInnerChannel.getSecondaryChannelCount() > 0) {
					if (objInnerChannel.getSecondaryChannelCount() > 0) {
						// Secondary raw values go into the three-slot intValues array, so a
						// channel can combine at most three inputs. Slots not filled keep values
						// from earlier channels.
						for (int j=0; j<objInnerChannel.getSecondaryChannelCount(); j++) {
							// Secondary channel indexes take precedence over handles when a
							// channel has both.
							objChannel = m_objChannelCollection.get(objInnerChannel.getSecondaryChannelIndex(j));
							intValues[j] = objChannel.getTempRawValue();
						}
					} else if (objInnerChannel.getSecondaryChannelHandleCount() > 0) {
						for (int j=0; j<objInnerChannel.getSecondaryChannelHandleCount(); j++) {
							objChannel = getOnsetSystem().findChannel(m_objChannelCollection, objInnerChannel.getSecondaryChannelHandles()[j]);
							intValues[j] = objChannel.getTempRawValue();
						}
					}
					
					// Recalculate using passed values
					OMeasurement obj = objInnerChannel.getObjMeasurement();
					if (obj != null) {
						double tempVal = obj.Xfer(intValues);
						if (useUSUnits) {
							tempVal = obj.convertTo(tempVal, obj.getPrefUSUnitIndex());
						}
						objInnerChannel.setIndividualValue(tempVal);
					}
				}
				
				// Log the point area...
				decFormat.applyPattern(objInnerChannel.getValuePattern());
				String sensorLongName;
				String sensorUnitName;
				OMeasurement measurement = objInnerChannel.getObjMeasurement();
				if (measurement != null) {
					sensorLongName = measurement.getLongProp();
					if (measurement.getAddonProp() != null && measurement.getAddonProp().length() > 0) {
						sensorLongName = measurement.getAddonProp();
					}
					if (useUSUnits) {
						sensorUnitName = measurement.getUnitOptions()[measurement.getPrefUSUnitIndex()];
					} else {
						sensorUnitName = measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()];
					}
				} else {
					sensorLongName = objInnerChannel.getLongDescription();
					sensorUnitName = objInnerChannel.getCurrentUnit();	
				}
				getOnsetSystem().writeLoggingMessage(Level.FINEST, "getCurrentReading for " + sensorLongName + " : " + decFormat.format(objInnerChannel.getIndividualValue()));
				// Add 1 point
				objTempParam.addParam(-1, decFormat.format(objInnerChannel.getIndividualValue()), sensorLongName, sensorUnitName, "", objInnerChannel.isEnabled(), objInnerChannel.getChannelTypeIdentifier(), objChannel.hashCode());
			}
		}

		// Generate the point data for each enabled real channel
		channelList = getChannelViewCollection().iterator();
		while (channelList.hasNext()) {
			objCheckChannel = (OChannelView)channelList.next();
			objInnerChannel = (OChannel) objCheckChannel.getChanOrSensor();
			if (objInnerChannel.isReal() && objInnerChannel.isEnabled()) {
				int intNewValueCount = generatePointData(objTempParam, objInnerChannel, objInnerChannel.getIndividualValue(), useUSUnits);
				getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + intNewValueCount + " \"channels\" to the OParameters collection");
			}
		}

		// The result is marked successful only after all three passes complete.
		objTempParam.m_bReturnValue = true;
		return objTempParam;
	}
	

	//----------------------------------------------------------------------
	/**
	 * Set any USB MCU firmware specific settings (temperature units, burst, alarm and filtered channel settings).
	 * Other settings are performed through the base class method. Each command is saved to the relaunch buffer,
	 * or, when counting, only the number of commands is returned.
	 * @param logger
	 * @param byCmdChunks - Output
	 * @param intCount - Current offset into the relaunch buffer
	 * @param blnCount - Only count the commands when true
	 * @return command count when counting, otherwise the new buffer offset
	 */
	@Override
	public int execLoggerSpecificCommands(Logger logger, byte[] byCmdChunks, int intCount, boolean blnCount) {
		// Set the temperature units as the first command thing after setting the time (in the base class during processing).
		int byteCount = intCount;
		int intKindCount = 0;
		String sCmdName = "OLoggerUSBUX100:execLoggerSpecificCommands - ";

		// Get the US units from the ODeviceParameter class, default metric
		byte tempUnits = (getLaunchParameters().getUSUnits()) ? (byte)0x00 : (byte)0x01;
		try {
			// In counting mode no command is sent, and only the number of relaunch commands is
			// accumulated. Otherwise commands are executed and appended to the relaunch buffer.
			if (blnCount) {
				intKindCount++;
			} else {
				boolean result = executeSETTEMPUNITSCommand(tempUnits);
				// The first saved command goes at the caller's offset. Later saves chain from the
				// returned byteCount.
				byteCount = copyCommandToRelaunchBuffer(byCmdChunks, intCount);		// Save command
				logger.info("" + sCmdName + " completed SETTEMPUNITS command, result = " + result);
			}
		} catch (Exception e) {
			logger.error("" + sCmdName + "error on SETTEMPUNITS command = " + e.getMessage());
		}

		// Let the lower level parse the relaunch commands
		if (blnCount) {
			// The base class's result is a count in counting mode and the new buffer offset
			// otherwise, so it is either added or replaces byteCount.
			intKindCount = intKindCount + super.execLoggerSpecificCommands(logger, byCmdChunks, intCount, blnCount);
		} else {
			byteCount = super.execLoggerSpecificCommands(logger, byCmdChunks, byteCount, blnCount);
		}

		// Event burst logging?
		if (getLaunchParameters().isEventBurstLoggingSelected()) {
			if (blnCount) {
				// Burst mode is counted as four commands, regardless of how many channels or
				// limits are actually sent below.
				intKindCount = intKindCount + 4;
			} else {
				// Set the sampling interval
				try {
					// An interval of zero or less sends no SETSAMP command.
					if (getLaunchParameters().getBurstLoggingInterval() > 0) {
						executeSETSAMPCommand(getLaunchParameters().getBurstLoggingInterval());
						byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
					}
				} catch (Exception e) {
					logger.error("" + sCmdName + "exception on SETSAMP command = " + e.getMessage());
				}

				// Write high/low limits and the alarm mode for each configured channel
				double alarmValue;
				// In burst mode every launch channel with any limit enabled is configured. Unlike
				// the alarm path, it does not check whether the channel is enabled.
				for (OChannel objChannel : getLaunchParameters().getChannels()) {
					if (objChannel.isHighAlarmEnabled() || objChannel.isLowAlarmEnabled()) {
						// Real limits are sent as float values. Other channels need a raw index
						// derived from the sorted temperature table.
						if (objChannel.usesRealForLimits()) {
							try {
								if (objChannel.isHighAlarmEnabled()) {
									executeSETREALHIGHLIMITCommand((byte)objChannel.getPhysicalChannelNumber(), (float)objChannel.getAlarmHigh());
									byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command									
								}
							} catch (Exception e) {
								logger.error("" + sCmdName + "exception on SETREALHIGHLIMIT command = " + e.getMessage());
							}
							
							try {
								if (objChannel.isLowAlarmEnabled()) {
									executeSETREALLOWLIMITCommand((byte)objChannel.getPhysicalChannelNumber(), (float)objChannel.getAlarmLow());
									byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command									
								}
							} catch (Exception e) {
								logger.error("" + sCmdName + "exception on SETREALLOWLIMIT command = " + e.getMessage());
							}
						} else {
							try {
								if (objChannel.isHighAlarmEnabled()) {
									// SETHIGHLIMIT works differently in that you need to pass the raw value...
									alarmValue = objChannel.getAlarmHigh();
									int iLimitRaw = OChannel.convertSensorValueToRaw(getTempAlarmValues(), alarmValue);
									// The raw limit is a mirrored index into the sorted
									// temperature table: |raw - length| - 1 turns index i into
									// length - 1 - i whenever i is below length. For example, with
									// a 4095-entry table, index 1000 becomes |1000 - 4095| - 1 =
									// 3094.
									short limitRawVal = (short)(Math.abs(iLimitRaw - getTempAlarmValues().length) - 1);	// Adjust...
									executeSETHIGHLIMITCommand((byte)objChannel.getPhysicalChannelNumber(), limitRawVal);
									byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
								}
							} catch (Exception e) {
								logger.error("" + sCmdName + "exception on SETHIGHLIMIT command = " + e.getMessage());
							}
							
							try {
								if (objChannel.isLowAlarmEnabled()) {
									// SETLOWLIMIT works differently in that you need to pass the raw value... 
									alarmValue = objChannel.getAlarmLow();
									int iLimitRaw = OChannel.convertSensorValueToRaw(getTempAlarmValues(), alarmValue);
									short limitRawVal = (short)(Math.abs(iLimitRaw - getTempAlarmValues().length) - 1);	// Adjust...
									executeSETLOWLIMITCommand((byte)objChannel.getPhysicalChannelNumber(), limitRawVal);
									byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
								}
							} catch (Exception e) {
								logger.error("" + sCmdName + "exception on SETLOWLIMIT command = " + e.getMessage());
							}
						}

						// Set the alarm mode for this channel
						try {
							// Mode 1 is low only, 2 is high only and 3 is both; 1 is also the
							// default if neither check matches.
							int alarmMode = 1;
							if (objChannel.isHighAlarmEnabled()) {
								alarmMode = 2;
							}
							if (objChannel.isHighAlarmEnabled() && objChannel.isLowAlarmEnabled()) {
								alarmMode = 3;
							}
							// In burst mode the hysteresis setting goes in the 16-bit input field,
							// and the sample byte is always 3.
							executeSETTRIGGERCommand((byte)objChannel.getPhysicalChannelNumber(), (byte)alarmMode, (short)getLaunchParameters().getAlarmHysteresisMode(), (byte)0x03);
							byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
						} catch (Exception e) {
							logger.error("" + sCmdName + "exception on SETTRIGGER command = " + e.getMessage());
						}
					}
				}
			}
		// Alarm and/or filtered channel logging
		} else { // not burst
			// Event alarming?
			if (getLaunchParameters().isEventAlarmingSelected()) {
				if (blnCount) {
					intKindCount++;
					// Count alarm channel limits    
					for (int i=0; i<getLaunchParameters().getAlarmChannelList().size(); i++) {
						OChannel objChannel = getLaunchParameters().getAlarmChannel(i);
						if (objChannel != null) {
							byte channelNumber = (byte) objChannel.getChannelNumber();
							if (getLaunchParameters().getChannel(channelNumber).isEnabled()) {
								if (objChannel.isHighAlarmEnabled()) {
									intKindCount++;
								}
								if (objChannel.isLowAlarmEnabled()) {
									intKindCount++;
								}
								intKindCount++;		// counts for the ALARM mode command
							}
						}
					}
				} else {
					double alarmValue;
					for (int i=0; i<getLaunchParameters().getAlarmChannelList().size(); i++) {
						OChannel objChannel = getLaunchParameters().getAlarmChannel(i);
						if (objChannel != null) {
							short numberCount = 0;
							short numberCount2 = 0;
							byte channelNumber = (byte) objChannel.getChannelNumber();
							// The enabled check uses the launch channel with the same channel
							// number, not the alarm channel object itself.
							if (getLaunchParameters().getChannel(channelNumber).isEnabled()) {
								// If no alarm limits set for channel, cancel limits, alarm mode
								if (!objChannel.isHighAlarmEnabled() && !objChannel.isLowAlarmEnabled()) {
									try {
										// A channel with no limits enabled gets a cleared trigger:
										// flags 0, input 1, mode 0. No limits are sent, and only
										// that one command is saved for it.
										executeSETTRIGGERCommand(channelNumber, (byte)0x00, (short)1, (byte)0x00);
										byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
									} catch (Exception e) {
										logger.error("" + sCmdName + "exception on SETTRIGGER command = " + e.getMessage());
									}
									continue; // Look at next channel
								} else { // Update limits
									if (objChannel.isHighAlarmEnabled()) {
										alarmValue = objChannel.getAlarmHigh();
										// Type 1 sends a raw table index. Types 2 and 25 send
										// float limits, and any other type sends no limit command.
										switch (objChannel.getChannelTypeIdentifier()) {
											case 1:
												int iLimitRaw = OChannel.convertSensorValueToRaw(getTempAlarmValues(), alarmValue);
												short limitRawVal = (short)(Math.abs(iLimitRaw - getTempAlarmValues().length) - 1);	// Adjust...
												try {
													executeSETHIGHLIMITCommand(channelNumber, limitRawVal);
													byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command

												} catch (Exception e) {
													logger.error("" + sCmdName + "exception on SETHIGHLIMIT command = " + e.getMessage());
												}
												break;
	
											case 2:
												try {
													executeSETREALHIGHLIMITCommand(channelNumber, (float)alarmValue);
													byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command

												} catch (Exception e) {
													logger.error("" + sCmdName + "exception on SETHIGHLIMIT command = " + e.getMessage());
												}
												break;
												
											case 25:
												try {
													executeSETREALHIGHLIMITCommand(channelNumber, (float)alarmValue);
													byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
												} catch (Exception e) {
													logger.error("" + sCmdName + "exception on SETHIGHLIMIT command = " + e.getMessage());
												}
												break;

											default:
												break;
										}
									}
									
									if (objChannel.isLowAlarmEnabled()) {
										alarmValue = objChannel.getAlarmLow();
										switch (objChannel.getChannelTypeIdentifier()) {
											case 1:
												// SETLOWLIMIT works differently in that you need to pass the raw value... 
												int iLimitRaw = OChannel.convertSensorValueToRaw(getTempAlarmValues(), alarmValue);
												short limitRawVal = (short)(Math.abs(iLimitRaw - getTempAlarmValues().length) - 1);	// Adjust...
												try {
													executeSETLOWLIMITCommand(channelNumber, limitRawVal);
													byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command

												} catch (Exception e) {
													logger.error("" + sCmdName + "exception on SETLOWLIMIT command = " + e.getMessage());
												}
												break;
	
											case 2:
												try {
													executeSETREALLOWLIMITCommand(channelNumber, (float)alarmValue);
													byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
												} catch (Exception e) {
													logger.error("" + sCmdName + "exception on SETLOWLIMIT command = " + e.getMessage());
												}
												break;
												
											case 25:
												try {
													executeSETREALLOWLIMITCommand(channelNumber, (float)alarmValue);
													byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
												} catch (Exception e) {
													logger.error("" + sCmdName + "exception on SETLOWLIMIT command = " + e.getMessage());
												}
												break;

											default:
												break;
										}
									}
									
									// Set the alarm mode (level or for tripping)
									short numberCount3;
									int flags = 0;
									int triggerMode;
									byte tempMode3 = objChannel.getAlarmMode();
									// This is true only for mode 0, which maps to trigger mode 2.
									// Every other mode maps to 1.
									if (tempMode3 != 1 && tempMode3 == 0) {
										triggerMode = 2;
									} else {
										triggerMode = 1;
									}

									numberCount = objChannel.getNumSamplesLowAlarm();
									// -1 means no sample count is set, and it is treated as one
									// sample.
									if (numberCount == -1) {
										numberCount = 1;
									}
									numberCount2 = objChannel.getNumSamplesHighAlarm();
									if (numberCount2 == -1) {
										numberCount2 = 1;
									}

									// When both limits are enabled, the high-alarm sample count is
									// used.
									if (objChannel.isHighAlarmEnabled() && objChannel.isLowAlarmEnabled()) {
										flags = 3;
										numberCount3 = numberCount2;
									} else if (objChannel.isHighAlarmEnabled()) {
										flags = 2;
										numberCount3 = numberCount2;
									} else if (objChannel.isLowAlarmEnabled()) {
										flags = 1;
										numberCount3 = numberCount;
									} else {
										flags = 0;
										numberCount3 = 1;
									}

									try {
										executeSETTRIGGERCommand(channelNumber, (byte)flags, numberCount3, (byte)triggerMode);
										byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command

									} catch (Exception e) {
										logger.error("" + sCmdName + "exception on SETTRIGGER command = " + e.getMessage());
									}
								}
							}
						}
					}
					
					try {
						// Set button mode...
						executeALARMBTNCommand(getLaunchParameters().getMaintainAlarmMode());
						byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
					} catch (Exception e) {
						logger.error("" + sCmdName + "exception on ALARMBTN command = " + e.getMessage());
					}
				}
			}

			// Any filtered sensors..
			if (getLaunchParameters().isLoggerFilteredChannelsSelected()) {
				if (blnCount) {
					// Filtered logging is counted as two commands even when the sampling interval
					// is not positive and SETSAMP is skipped.
					intKindCount = intKindCount + 2;
				} else {
					// Set the sampling interval
					try {
						if (getLaunchParameters().getSamplingInterval() > 0) {
							executeSETSAMPCommand(getLaunchParameters().getSamplingInterval());
							byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
						}
					} catch (Exception e) {
						logger.error("" + sCmdName + "exception on SETSAMP command = " + e.getMessage());
					}

					try {
						// Set the stats type bits for relaunch commands to ensure they
						// get processed according to those settings.
						executeSETLOGGINGOPTIONSCommand((byte)-1, getLaunchParameters().isLoggingOptionsMinimum(), getLaunchParameters().isLoggingOptionsMaximum(), getLaunchParameters().isLoggingOptionsAverage(), getLaunchParameters().isLoggingOptionsStdDeviation());
						byteCount = copyCommandToRelaunchBuffer(byCmdChunks, byteCount);		// Save command
					} catch (Exception e) {
						logger.error("" + sCmdName + "exception on SETLOGGINGOPTIONS command = " + e.getMessage());
					}
				}
			}
		}	// end if non-burst

		// To close, return the count if both command and result
		return (blnCount) ? intKindCount : byteCount;
	}

   /**
    * Add a logger filtered (statistics) channel derived from the given channel.
    * @param cbChannel Channel the statistics channel is derived from
    * @param responseKey Key for the new channel's object id
    * @param secondaryHandle Handle of the associated channel, or null
    * @param statsTextFormatDescription Message key of the long description format
    * @param statsTextFormatShort Message key of the short description format
    * @param intAddOffset Current bit offset
    * @return The bit offset after the added channel; unchanged if the channel is not enabled
    */
	protected int setUpLoggerFilteredChannel(OChannel cbChannel, String responseKey, ObjectId secondaryHandle,
												String statsTextFormatDescription, String statsTextFormatShort, int intAddOffset) {
		// The offset is returned unchanged when the source channel is disabled, and no channel is
		// added.
		int intBitFiledOffset = intAddOffset;

		// process any secondary channel handle for rolling up filtered channels
		if (cbChannel.isEnabled()) {
			// The new channel takes the next index in the channel list and copies the source's bit
			// size and type.
			OChannel objChannel = new OChannel(cbChannel.getBitSize(), 0, getChannels().size(), cbChannel.getChannelTypeIdentifier(), true, this);

			objChannel.setObjectId(new ObjectId(getSerialNumber(), responseKey));
			objChannel.setChannelIsLoggerFiltered(true);
			objChannel.setBitOffsetInChanData(intBitFiledOffset);
			// This is a regular expression, so each dot matches any character.
			if (statsTextFormatShort.matches("0.std.dev")) {
				if (cbChannel.getObjMeasurement() instanceof OMRH_Sensirion) {
					objChannel.setObjMeasurement(new OMRH_SensirionStdDev(((OMRH_Sensirion) cbChannel.getObjMeasurement()).getTempMeasurement(), cbChannel.getObjMeasurement().getLogger()));
				} else if (cbChannel.getObjMeasurement() instanceof OMRH_Ohmic) {
					objChannel.setObjMeasurement(new OMRH_OhmicStdDev(((OMRH_Ohmic) cbChannel.getObjMeasurement()).getTempMeasurement()));
				} else if (cbChannel.getObjMeasurement() instanceof OMTemp_Thermistor) {
					objChannel.setObjMeasurement(new OMTemp_ThermistorStdDev());
				} else if (cbChannel.getObjMeasurement() instanceof OMTemp_Thermocouple) {
					objChannel.setObjMeasurement(new OMTemp_Thermocouple_StdDev());
					objChannel.getObjMeasurement().setSensorType(cbChannel.getObjMeasurement().getSensorType());
					objChannel.getObjMeasurement().setLongProp(cbChannel.getObjMeasurement().getLongProp());
					objChannel.getObjMeasurement().setProp(cbChannel.getObjMeasurement().getProp());
				} else if (cbChannel.getObjMeasurement() instanceof OMTemp_Thermistor_Steinhart_Hart) {
					OMTemp_Thermistor_Steinhart_StdDev objStdDev = new OMTemp_Thermistor_Steinhart_StdDev();
					// The std dev measurement takes the Steinhart coefficients from the current
					// EEPROM object, so the EEPROM must be loaded before filtered channels are set
					// up.
					objStdDev.setCoefficientArray(((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients());
					objChannel.setObjMeasurement(objStdDev);
				} else {
					objChannel.setObjMeasurement((OMeasurement) cbChannel.getObjMeasurement().clone());
				}
			} else {
				objChannel.setObjMeasurement((OMeasurement) cbChannel.getObjMeasurement().clone());
			}
			String sLongDesc = MessageFormat.format(olmessageBundle.getString(statsTextFormatDescription), objChannel.getObjMeasurement().getLongProp());
			String sShortDesc = MessageFormat.format(olmessageBundle.getString(statsTextFormatShort), objChannel.getObjMeasurement().getProp());
			objChannel.getObjMeasurement().setLongProp(sLongDesc);
			objChannel.getObjMeasurement().setProp(sShortDesc);
			objChannel.setLongDescription(sLongDesc);
			objChannel.setShortDescription(sShortDesc);
			objChannel.setOSensorChoices(objChannel.getOSensorChoices());
			if (secondaryHandle != null) {
				// The filtered channel needs a link to the associated statistic temp or rh channel being blocked.
				objChannel.addSecondaryChannelHandle(secondaryHandle);
				// The handle order is significant: first the associated channel, then this channel
				// itself, and for the three std dev kinds the channel last added before this one.
				objChannel.addSecondaryChannelHandle(objChannel.getHandle());

				// For stdDev objects, we need to add the last channel to get the right count of channels
				if (objChannel.getObjMeasurement() instanceof OMRH_SensirionStdDev || 
					objChannel.getObjMeasurement() instanceof OMRH_OhmicStdDev || 
					objChannel.getObjMeasurement() instanceof OMTemp_Thermocouple_StdDev) {
					// The channel used here is the last one in the list before this channel is
					// added.
					objChannel.addSecondaryChannelHandle(getChannels().get(getChannels().size()-1).getHandle());
				}
			}

			getChannels().add(objChannel);
			// Move the offset to the next column
			intBitFiledOffset = intBitFiledOffset + cbChannel.getBitSize();
		}
		
		return intBitFiledOffset;
	}

   //----------------------------------------------------------------------
   /**
    * Have the logger class read the EEPROM data from the hardware.
    * @return boolean Returns true if the logger EEPROM was read properly
    */
   @Override
   public boolean readCalibrationData() {
      try {
         byte[] byResponse = readEEPROMData();
         if (byResponse == null) {
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
            return false;
         }
         // The parsed data is kept only if setEEPROM finds it valid; otherwise the previously
         // stored EEPROM object stays in place.
         return setEEPROM(new OEEPROMSteinhart(byResponse, this));
      } catch (OException ex) {
		 getOnsetSystem().writeLoggingMessage(ex.getMessage());
         return false;
      } catch (Exception ex) {
	     getOnsetSystem().writeLoggingMessage("Exception on processing EEPROM data");
         // some parsing error was encountered
         return false;
      }
   }

   //----------------------------------------------------------------------
   /**
    * Methods to return byte array of EEPROM data by making multiple calls to the EEREAD command
    * @return byte[] Returns the EEPROM information.
    * @throws OException if read failure
    */   
	@Override
	public byte[] readEEPROMData() throws OException {
		byte[] byResponse =  new byte[EEPROM_MEMORY_SIZE];
	  
	  int intOffset = 0;
      getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");
	  try {
		// The EEPROM is read in 256 / 64 = 4 blocks. Each block is placed at the running offset,
		// which advances by the size the connection reports. A reported size that would overrun
		// the 256-byte buffer makes arraycopy throw, and that surfaces as error 1010.
		for (int i=0; i<EEPROM_READ_BLOCK_COUNT; i++) {
			if (executeEEREADCommand(intOffset)) {
						// copy the results to the overall result
						System.arraycopy(m_byResponse, 0, byResponse, intOffset, getOConnect().getDataSize());
						intOffset += getOConnect().getDataSize();
			} else {
				// Any failed block aborts the whole read; no partial data is returned.
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
			}
		}
		return byResponse;
	  } catch (Exception ex) {
		  // Every failure, including the explicit one above, is rethrown as severity 2, code 1010.
		  throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_EEPROM_DATA, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_EEPROM_DATA));
	  } 	
	}
	
	/**
	 * Have the logger class write the current EEPROM data to the hardware.
	 * @return boolean Returns true if the logger EEPROM was written properly
	 */
	@Override
	public boolean writeCalibrationData() {
		int intBufferCount = 0;
		int intOffset = 0;
		boolean bytFlag = false;
		// Serialize the data to the BAO and then convert it to a byte array.
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bao);
		// don't serialize to get member level class info in the EEPROM data
		getEEPROM().serialize(dos, false);
		// The data is written relative to the start pointer held by the EEPROM object, not from
		// address zero.
		int iStartLocation = ((OEEPROMSteinhart)getEEPROM()).getStartOfDataPtr();

		byte[] data = bao.toByteArray();
		intBufferCount = data.length / EEPROM_WRITE_BLOCK_SIZE;
		// One write beyond the whole 4-byte blocks covers any remainder. For example, 37
		// serialized bytes give 37 / 4 = 9 blocks, so 10 writes.
		int totalCount = intBufferCount + 1;
		
		// Only write data that starts with the expected marker bytes
		if (data[0] == (byte)0x88 && data[1] == (byte)0xA7) {
			try {
				if (getOnsetSystem().getLogMessageLevel().intValue() > Level.WARNING.intValue()) {
					getOnsetSystem().writeLoggingMessage(Level.ALL, "EEWRITE command loop about to execute!");
					String sData = "";
					for (int j=0; j<data.length; j++) {
						sData += Integer.toHexString(data[j] & 0xFF) + " ";
					}
					getOnsetSystem().writeLoggingMessage(Level.ALL, "Data bytes = " + sData);
				}
				
				for (int i=0; i<totalCount; i++) {
					// From the ninth block (i == 8) onward the flag stays true for every remaining
					// write. With the flag set, executeEEWRITECommand copies only three data bytes
					// per block and skips its bounds check. intOffset still advances by four.
					if (i==8) {
						bytFlag = true;
					}
					if (executeEEWRITECommand(iStartLocation, data, intOffset, EEPROM_WRITE_BLOCK_SIZE, bytFlag) <= 0) {
						getOnsetSystem().writeLoggingMessage("EEWRITE command failed, writing the EEPROM data into hardware");
						getOnsetSystem().writeLoggingMessage("EEWRITE #=" + i + ", addr=" + intOffset + ", status code=" + getOConnect().getLastStatus() + ", data=" + Integer.toHexString(data[intOffset] & 0xFF) + "," + Integer.toHexString(data[intOffset+1] & 0xFF) + "," + Integer.toHexString(data[intOffset+2] & 0xFF) + "," + Integer.toHexString(data[intOffset+3] & 0xFF));
						return false;
					}
					intOffset += EEPROM_WRITE_BLOCK_SIZE;
				}

		        if (getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue()) {
					float[] steinhartCoef = ((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients();
					if ( steinhartCoef != null && steinhartCoef.length == 5) {
						getOnsetSystem().writeLoggingMessage("EEPROM calibration coefficient values=" + steinhartCoef[0] + ", " + steinhartCoef[1] + ", " + steinhartCoef[2] + ", " + steinhartCoef[3] + ", " + steinhartCoef[4]);
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			getOnsetSystem().writeLoggingMessage("Avoided attempt to write all 0xFF's into EEPROM");
		}
		
		return false;
	}

//----------------------------------------------------------------------
	/**
	* Issue an ALARMBTN command to tell hardware alarming setup.
     * @param newMode  Specifies the button mode as defined in OLoggerUSBUX100 class: MAINTAIN_ALARM_UNTIL_SENSOR_IN_LIMITS, MAINTAIN_ALARM_UNTIL_BUTTON_PRESSED or MAINTAIN_ALARM_UNTIL_RELAUNCH 
	* @return boolean The method call that was performed was sucessful
      * @throws OException upon response errors
	*/   
	protected boolean executeALARMBTNCommand(byte newMode) throws OException {
		try {
			// Both buffers are cleared first, so command bytes that are not set are sent as zero.
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x03;
			m_byCommand[1] = 0x0F;
			// button mode determines how the Alarm channels are handled if alarming is enabled
			m_byCommand[2] = (newMode >= 0 && newMode <= 2) ? newMode : (byte)0x00;

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			// An empty response is a severity 3 error (2012); other exceptions become severity 2
			// (2014).
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			// Success requires the response 0x03 0x0E with a zero status byte.
			return (m_byResponse[0] == 0x03 && m_byResponse[1] == 0x0E && m_byResponse[2] == 0x00);
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
	}

//----------------------------------------------------------------------
   /**
    * Write EEPROM address space in blocks of up to 4 bytes.
    * @param startAddr Start address of the data in the EEPROM
    * @param data Data to write
    * @param offset Offset of the block in the data
    * @param blockSize Number of bytes in the block (1 to 4)
    * @param skipAddr100NoWriteAllow When set, the fourth byte is not copied and the bounds check is skipped
    * @return int Number of bytes written, 0 on failure
	 * @throws OException
    */  
	protected int executeEEWRITECommand(int startAddr, byte[] data, int offset, int blockSize, boolean skipAddr100NoWriteAllow) throws OException {
		int dataByteIndex = offset;
		// Sanity check the passed in parameters
		if (blockSize <= 0 || blockSize > 4) {
			return 0;
		}
		
		// Make sure we don't run past the end of the data
		if ((offset < 0 || offset+blockSize > data.length) && !skipAddr100NoWriteAllow) {
			return 0;
		}
	
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x05;
			m_byCommand[1] = 0x02;
			m_byCommand[2] = (byte)0xC0;	// Hardware
			// The address is sent as a single byte, so startAddr + offset is truncated to 0..255,
			// which covers the 256-byte EEPROM.
			m_byCommand[3] = (byte)(startAddr+offset);
			for (int i=0; i<blockSize; i++) {
				// The fourth byte is not copied when the flag is set
				if (!skipAddr100NoWriteAllow || i != 3) {
					m_byCommand[i + 4] = data[dataByteIndex++];
				}
			}


			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			
			// Only the first response byte is checked; on success the requested block size is
			// reported as written, whatever the hardware actually stored.
			if (m_byResponse[0] != 0x05) {
				return 0;
			} else {
				// Return actual count written.
				return blockSize;
			}

		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
   }

   //----------------------------------------------------------------------
   /**
    * Sets the raw high alarm limit for a channel.
    * @return boolean The method call that was performed was sucessful
    * @throws OException
    */  
	protected boolean executeSETHIGHLIMITCommand(byte chNum, int highLimit) throws OException {
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x05;
			m_byCommand[1] = 0x18;
			m_byCommand[2] = chNum;
			// The limit is sent big-endian in command bytes 3 to 6.
			m_byCommand[3] = (byte)(highLimit >>> 24);
			m_byCommand[4] = (byte)(highLimit >> 16);
			m_byCommand[5] = (byte)(highLimit >> 8);
			m_byCommand[6] = (byte)(highLimit);

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			return (m_byResponse[0] == 0x05 && m_byResponse[1] == 0x18 && m_byResponse[2] == 0x00);
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
	}

   //----------------------------------------------------------------------
   /**
    * Sets the raw low alarm limit for a channel.
    * @return boolean The method call that was performed was sucessful
    * @throws OException
    */  
	protected boolean executeSETLOWLIMITCommand(byte chNum, int lowLimit) throws OException {
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x05;
			m_byCommand[1] = 0x17;
			m_byCommand[2] = chNum;
			m_byCommand[3] = (byte)(lowLimit >>> 24);
			m_byCommand[4] = (byte)(lowLimit >> 16);
			m_byCommand[5] = (byte)(lowLimit >> 8);
			m_byCommand[6] = (byte)(lowLimit);

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			return (m_byResponse[0] == 0x05 && m_byResponse[1] == 0x17 && m_byResponse[2] == 0x00);
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
   }


   //----------------------------------------------------------------------
   /**
    * Sets the temperature units (Fahrenheit or Celsius).
    * @param byTempUnit byte containing the units to set, 0x00 = Fahrenheit
	* @return boolean The method call that was performed was sucessful
	 * @throws OException
    */  
	public boolean executeSETTEMPUNITSCommand(byte byTempUnit) throws OException {
		boolean status = false;
	
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x03;
			m_byCommand[1] = 0x0E;
			m_byCommand[2] = byTempUnit;

			status = getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			// Fewer than two response bytes, or a failed transmit, is treated as no response
			// (2012).
			if (status && getOConnect().getDataSize() > 1) {
				// Reply OK?
				if((m_byResponse[0] == 0x03) && (m_byResponse[1]==0x0E)) {
					status = true;
				}
				else {			// Error response
					return false;
				}
			} else {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			return status;
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
	}

   //----------------------------------------------------------------------
   /**
    * Sets the alarm trigger settings for a channel.
    * @param chNum Channel number
    * @param trigVal Trigger value
    * @param inputVal Input value
    * @param samples Sample setting
	* @return boolean The method call that was performed was sucessful
	 * @throws OException
    */  
	
	protected boolean executeSETTRIGGERCommand(byte chNum, byte trigVal, short inputVal, byte samples) throws OException {
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x05;
			m_byCommand[1] = 0x19;
			m_byCommand[2] = chNum;
			m_byCommand[3] = trigVal;
			// inputVal is sent big-endian in two bytes.
			m_byCommand[4] = (byte)(inputVal >> 8);
			m_byCommand[5] = (byte)inputVal;
			m_byCommand[6] = samples;

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			return (m_byResponse[0] == 0x05 && m_byResponse[1] == 0x19 && m_byResponse[2] == 0x00);
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
	}

	//----------------------------------------------------------------------
	/**
	 * Sets the real low alarm limit for a channel.
	 * @return boolean The method call that was performed was sucessful
	 * @throws OException
	*/  
	protected boolean executeSETREALLOWLIMITCommand(byte chNum, float lowLimit) throws OException {
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x05;
			m_byCommand[1] = 0x1A;
			m_byCommand[2] = chNum;

			// The float limit is sent as its IEEE 754 bit pattern, big-endian.
			int lowLimitVal = Float.floatToIntBits(lowLimit);
			m_byCommand[3] = (byte)(lowLimitVal >>> 24);
			m_byCommand[4] = (byte)(lowLimitVal >> 16);
			m_byCommand[5] = (byte)(lowLimitVal >> 8);
			m_byCommand[6] = (byte)(lowLimitVal);

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			return (m_byResponse[0] == 0x05 && m_byResponse[1] == 0x1A && m_byResponse[2] == 0x00);
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
	}

   //----------------------------------------------------------------------
   /**
    * Sets the real high alarm limit for a channel.
    * @return boolean The method call that was performed was sucessful
    * @throws OException
    */  
	protected boolean executeSETREALHIGHLIMITCommand(byte chNum, float highLimit) throws OException {
		try {
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);

			m_byCommand[0] = 0x05;
			m_byCommand[1] = 0x1B;
			m_byCommand[2] = chNum;

			int highLimitVal = Float.floatToIntBits(highLimit);
			m_byCommand[3] = (byte)(highLimitVal >>> 24);
			m_byCommand[4] = (byte)(highLimitVal >> 16);
			m_byCommand[5] = (byte)(highLimitVal >> 8);
			m_byCommand[6] = (byte)(highLimitVal);

			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			if (getOConnect().getDataSize() <= 0) {
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_WRITE_TO_LOGGER));
			}
			return (m_byResponse[0] == 0x05 && m_byResponse[1] == 0x1B && m_byResponse[2] == 0x00);
		} catch (Exception ex) {
			if (ex instanceof OException) {
				throw new OException((OException) ex);
			}
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}
    }
	
	//----------------------------------------------------------------------
	/**
	 * Get the current firmware revision of the on board sensor processor.
	 * @return String containing firmware revision
	 */
	public String getSensorFirmwareVersionNumber () {
		return Integer.toString(getDevice().getVersionNumber());
	}
	
	//----------------------------------------------------------------------
	/**
	 * Get the current firmware revision of the on board USB processor.
	 * @return String containing firmware revision
	 */
	public String getUSBFirmwareVersionNumber () {
		return Integer.toString(getDevice().getUSBPicVersionNumber());
	}
	
	//----------------------------------------------------------------------
	/**
	 * Get the combined USB and sensor firmware revisions.
	 * @return String containing firmware revision
	 */
	public String getFirmwareVersionNumber () {
		// The combined version puts the USB version first and the sensor version second, for
		// example "5-12".
		return getUSBFirmwareVersionNumber() + "-" + getSensorFirmwareVersionNumber();
	}

   //----------------------------------------------------------------------
   /**
    * Writes the High and Low alarm limits and the alarm mode of a channel.
    * @param objChannel Sensor being Initialized
    * @param dos DataOutputStream to write to
    * @param isLowerCaseChannelValueRequired Also write the alarm lockout values when true
	* @return boolean Set to true unless errors occur
    */   
   public boolean writeChannelAlarmBurstConfiguration(OChannel objChannel, DataOutputStream dos, boolean isLowerCaseChannelValueRequired) {
      try {
         if (objChannel.isHighAlarmEnabled()) {
            dos.writeShort(34860);
            dos.writeByte(4);
			dos.writeFloat((float)objChannel.getAlarmHigh());
			// Lockout values are written only when requested, each as a two-byte record after its
			// limit.
			if (isLowerCaseChannelValueRequired) {
				dos.writeShort(34852);
				dos.writeByte(2);
				dos.writeShort(objChannel.getLockoutHighAlarm());
			}
         }
         if (objChannel.isLowAlarmEnabled()) {
            dos.writeShort(34859);
            dos.writeByte(4);
			dos.writeFloat((float)objChannel.getAlarmLow());
			if (isLowerCaseChannelValueRequired) {
				dos.writeShort(34851);
				dos.writeByte(2);
				dos.writeShort(objChannel.getLockoutLowAlarm());
			}
         }
         // The alarm mode record is always written, even when no limit is enabled.
         dos.writeShort(34994);
         dos.writeByte(1);
         dos.writeByte(objChannel.getAlarmMode());
      } catch (Exception e) {
         return false;
      }
      return true;
   }
   
   
   /**
    * Return the battery type.
    * @return byte of the Battery Type
    */
   @Override
   public byte getBatteryType() {
	   return m_objBattery.getBatteryType();
   }
   
	//---------------------------------------------------------------------
	/**
	* Method to write UX100 shuttle info to DataOutputStream to be written to hex file.
	* @param outputStream shuttle info
	* @throws java.io.IOException
	*/
	@Override
	protected void writeShuttleInfoChannelData(DataOutputStream outputStream) throws IOException {
		int intBitTotal = 0;
		int intTempBitOffsets = 0;
		for (int i=0; i<getChannels().size(); i++) {
			OChannel objChannel = getChannels().get(i);
			if (objChannel != null) {
				if (objChannel.isReal()) {
					int intLen = 32;
					if (objChannel.getChannelTypeIdentifier() == 5) {
						intLen = 8;
					}
					
					// The temperature offset is the bit total just before the last type 5 channel,
					// written as one byte.
					if (objChannel.getChannelTypeIdentifier() == 5) {
						intTempBitOffsets = intBitTotal;
					}
					// Types 9 and 10 and logger filtered channels take no space in the logging
					// record.
					if (objChannel.getChannelTypeIdentifier() != 9 && objChannel.getChannelTypeIdentifier() != 10 && !objChannel.isChannelLoggerFiltered()) {
						intBitTotal += intLen;
					}
				}
			}
		}
		// The bit total is written as a single byte, so totals above 255 are truncated.
		outputStream.writeByte((byte)intBitTotal);		// Bit size
		outputStream.writeByte((byte)intTempBitOffsets);		// Logger temp byte offset from start of logging record
		outputStream.writeByte(m_objBattery.getBatteryType());		// Battery type
	}

}
