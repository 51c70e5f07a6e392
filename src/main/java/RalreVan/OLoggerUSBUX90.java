package RalreVan;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public abstract class OLoggerUSBUX90 extends OLoggerUSBPhoenix
{
	protected final short LOGGER_VERSION_NUMBER = 0x0001;
	protected final short LOGGER_DTF_BEHAVIOR = (short)0x2002;
	protected final short LOGGER_DTF_VERSION = 0x0001;
	protected final int LOGGER_BLOCK_SIZE = 512;
	protected final int LOGGER_MEMORY_SIZE = 0x20000;
	protected final byte STATE_POWER_RESOLUTION_CHANNEL_MAP	    =(byte)0xFF;
	protected final int STATE_POWER_RESOLUTION_VALUE = 10000;
	protected OMBattery_Type m_objBattery;
	
	@Override
	public int getMaxPulseFrequency()
	{
		return 50;
	}
	
	public boolean hasLCD()
	{
		return true;
	}
	
	public boolean hasLED()
	{
		return false;
	}
	
	public boolean isButtonRestartSupported()
	{
		return false;
	}
	
	public boolean isASCIIRDSupported()
	{
		return false;
	}
	
	public static boolean isBlinkable()
	{
		return false;
	}

	public boolean isVariableResolutionSupported()
	{
		return true;
	}
	
	public OLoggerUSBUX90()
	{
		m_objBattery = new OMBattery_Type9();
	}
	
	public OLoggerUSBUX90(OnsetSystem p, ODevice d)
	{
		super(p, d);
		m_objBattery = new OMBattery_Type9();
	}
	
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream f) throws OException 
	{
		super.deviceSpecificSerialize(f);
		
		return true;
	}
	
	/**
	 * getCurrentReading - UX90 version.  Reads the current raw values (via NEWREAD64
	 * unless cached data is supplied), calculates the channel values and collects
	 * them into an OParameters object.
	 * 
	 * @param p unused index
	 * @param bUseUSUnits boolean to indicate US or SI measurements
	 * @param bCached cached NEWREAD data, or null to read the data from the logger
	 * @return OParameters Object with value of current readings
	 */
	public OParameters getCurrentReading(int p, boolean bUseUSUnits, byte[]bCached)
	{
		try
		{
			m_iLastStatus = 0;
			OParameters objParams = new OParameters(6);
			objParams.m_bReturnValue = false;

			byte[] b = null;
			if (bCached == null)
			{
				m_logger.info("getCurrentReading - getting data from NEWREAD64 command"); 

				try
				{
					b = this.executeNEWREADCommand(getNEWREADPause());  
				}
				catch (OException exp)
				{
					m_logger.error("Exception caught after NEWREAD64 in getCurrentReading, Severity=" + 
							exp.getSeverity() + ", status code=" + exp.getStatus() + ", message=" + exp.getMessage());
					// Severity 3 and above aborts the whole reading; lower severities return the
					// result with status 2013 and m_bReturnValue still false, so callers must
					// check that flag.
					if (exp.getSeverity() >= 3)
					{
						throw new OException(exp);
					}
					else
					{
						objParams.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
						m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
						return objParams;
					}
				}
			}
			else
			{
				b = bCached;
			}

			m_logger.debug("NEWREAD64 data = \n" + OLoggerUtilities.byteArrayToString(b, b.length, 16));
			
			int iCurRaw[] = {0, 0, 0};
			double dblCurrent[] = {0, 0, 0};		
			double dblVal = 0;
			DecimalFormat df = new DecimalFormat();
			OMeasurement objMeasurement = null;
			OChannel objChan = null;
			OChannel objChan2 = null;
			String strGraphLongDesc = null;
			String strGraphUnit = null;
			String strHexValue = "0";

			m_logger.debug("getCurrentReading: STAT = " + Integer.toHexString(m_iStat) + ", Subcode = " +
					Integer.toHexString(m_iSubCode1) + ", FIRE = " + Integer.toHexString(m_iFire) +
					", Subcode2 = " + Integer.toHexString(m_iSubCode2));
			
			/*
			 * First, make sure the raw data has been read from the hardware for each channel
			 * that needs it (all the real channels).  We can also at this point go ahead and 
			 * try calculating actual values for those channels that have a 1-1 correspondence
			 * between raw data and measurement.
			 */ 
			for (int i = 0; i < this.getChannelViewCollection().size(); i++)
			{
				// Only iCurRaw[0] is filled from the raw data; slot 1 is reset so a value left by
				// an earlier complex channel does not reach the single-channel Xfer.
				iCurRaw[1] = 0;
				objChan = (OChannel)((OChannelView)this.getChannelViewCollection().get(i)).getChanOrSensor();
				if (objChan.isReal() == true)
				{
					// Channels of type 5 use 8 raw bits and all others 32;
					// writeShuttleInfoChannelData uses the same widths, so the two must change
					// together.
					int iNumBits = 32;
					if (objChan.getChannelTypeIdentifier() == 5)
					{
						iNumBits = 8;
					}
					// Skip event (9) and state (10) channels here.
					if ((objChan.getChannelTypeIdentifier() == 9 || objChan.getChannelTypeIdentifier() == 10))  
					{
						continue;
					}
					try
					{
						// A failed bit read is logged and counts as raw 0, so one bad offset does
						// not abort the other channels.
						iCurRaw[0] = OSample.intGetXBits(b, objChan.getRawBitOffset(), iNumBits);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
						iCurRaw[0] = 0;
					}
					// if this channel contributes raw data to a secondary, then we should put
					// values into the temp raw value of the channel and skip any value calculation.
					
					objChan.setTempRawValue(iCurRaw[0]);
					// All complex channels will have the temp raw values populated by now, and we can process them -- see below.
					if (objChan.getSecondaryChannelCount() <= 0)
					{
						objMeasurement = objChan.getObjMeasurement();
						if (objMeasurement != null)
						{
							dblVal = objMeasurement.Xfer(iCurRaw);
							// Convert to the preferred US unit if US units are requested.
							if (bUseUSUnits == true)
							{
								dblVal = objMeasurement.convertTo(dblVal, objMeasurement.getPrefUSUnitIndex());
							}
							objChan.setIndividualValue(dblVal);
						}
					}
					// Special case for the calculated channel type 45: the value is a percentage
					// derived from the logging interval and the interval remainder.
					if (objChan.isEnabled() && objChan.getChannelTypeIdentifier() == 45)
					{
						// Worked example: interval 60 and remainder 15 give iEventCount 45, so
						// each event is worth 100/45 = 2.22%; a raw value of 30 gives 100 - (45 -
						// 30) * 2.22 = 66.7%. Math.max(1, ...) keeps the divisor from reaching
						// zero or going negative when the remainder meets or exceeds the interval.
						int iEventCount = Math.max(1, (int)objChan.getOLogger().getLoggingInterval() -
								objChan.getOLogger().getIntervalRemainder());
						double zConstant = 100.0 / iEventCount;
						double dEventsRemaining = 100.0 - Math.max(0, iEventCount -
								objChan.getTempRawValue()) * zConstant;
						// Clamp to 0..100, since a raw count above iEventCount would otherwise
						// push the percentage past 100.
						dEventsRemaining = Math.min(dEventsRemaining, 100.0);
						dEventsRemaining = Math.max(dEventsRemaining, 0);
						objChan.setIndividualValue(dEventsRemaining);
						m_logger.debug("getCurrentReading: Raw value = " + objChan.getTempRawValue() +
								", Interval = " + objChan.getOLogger().getLoggingInterval() + 
								", Remainder = " + objChan.getOLogger().getIntervalRemainder() + 
								", result = " + dEventsRemaining);
						
					}
				}
			}

			// This loop runs after the first has filled every temp raw value, so a complex channel
			// may reference secondaries at any position in the collection.
			for (int i = 0; i < this.getChannelViewCollection().size(); i++)
			{
				objChan = (OChannel)((OChannelView)this.getChannelViewCollection().get(i)).getChanOrSensor();
				objChan2 = objChan;
				// Skip virtual type 45 channels.
				if (objChan.getChannelTypeIdentifier() == 45 && objChan.isReal() == false)
				{
					continue;
				}
				/*
				 *  A complex raw channel (with secondary raw channels) is handled here by
				 *  Xfer'ing all the temp raw values at once. 
				 */  
				if (objChan.getSecondaryChannelCount() > 0)
				{
					boolean bHasRealValues = false;
					// dblCurrent and iCurRaw hold three entries, so a channel with more than three
					// secondaries would index out of bounds.
					for (int j = 0; j < objChan.getSecondaryChannelCount(); j++)
					{
						objChan2 = this.m_objChannelCollection.get(objChan.getSecondaryChannelIndex(j));
						
						// Check to see if sub-channel is a measured item or raw data
						if (objChan2.getObjMeasurement().getSelectableRange() != null) 
						{
							// Subchannel is a measurement channel
							bHasRealValues = true;
							int base[] = { objChan2.getTempRawValue() };
							dblCurrent[j] = objChan2.getObjMeasurement().Xfer(base);
						}
						else
						{
							dblCurrent[j] = objChan2.getTempRawValue();
						}
					}
				
					objMeasurement = objChan.getObjMeasurement();		
					if (objMeasurement != null)
					{
						// If any secondary has a selectable range, all inputs go to Xfer as
						// converted doubles; otherwise the raw counts are passed as integers.
						if (bHasRealValues == true)
						{
							dblVal = objMeasurement.Xfer(dblCurrent);
						}
						else
						{
							for (int j = 0; j < dblCurrent.length; j++)
							{
								iCurRaw[j] = (int)dblCurrent[j];
							}
							dblVal = objMeasurement.Xfer(iCurRaw);
						}
						objChan.setIndividualValue(dblVal);
					}
				}			
				if (objChan.getChannelTypeIdentifier() == 9 || objChan.getChannelTypeIdentifier() == 10)
				{
				    // Physical channels 0, 1 and 2 map to status bit indexes 6, 8 and 10, and
				    // every other channel maps to 12. The event check below reads the next bit up
				    // in m_iFire.
				    if (objChan.getPhysicalChannelNumber() == 0)
				    {
				        objChan.setFirstEventIndex(6);
				    }
				    else if (objChan.getPhysicalChannelNumber() == 1)
				    {
				        objChan.setFirstEventIndex(8);
				    }
				    else if (objChan.getPhysicalChannelNumber() == 2)
				    {
				        objChan.setFirstEventIndex(10);
				    }
				    else
				    {
				        objChan.setFirstEventIndex(12);
				    }
					if (objChan.getChannelTypeIdentifier() == 10) 
					{
						// first bit is 1 when event level is low. For state channel, low = ON.
						int iState = (m_iStat >> objChan.getFirstEventIndex()) & 0x1;
						if (iState == 1)
						{
							objChan.setStatusStateName(objChan.getChannelLowDescription());
							strHexValue = "0";
						}
						else
						{
							objChan.setStatusStateName(objChan.getChannelHighDescription());
							strHexValue = "1";
						}
					}
				}
				df.applyPattern(objChan.getValuePattern());
				if ((objMeasurement = objChan.getObjMeasurement()) != null)
				{
					strGraphLongDesc = objMeasurement.getLongProp();
					if (objMeasurement.getAddonProp() != null && objMeasurement.getAddonProp().length() > 0)
					{
						strGraphLongDesc = objMeasurement.getAddonProp();
					}
					if (bUseUSUnits == true)
					{
						strGraphUnit = objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()];
					}
					else
					{
						strGraphUnit = objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
					}
				}
				else
				{
					strGraphLongDesc = objChan.getLongDescription();
					strGraphUnit = objChan.getCurrentUnit();
				}	
				m_logger.debug("getCurrentReading for " + strGraphLongDesc + " : " + df.format(objChan.getIndividualValue()));
				String strNAMsg = ResourceBundle.getBundle("Milebex/Status").getString("n.a");
				String strDisabledMsg = olmessageBundle.getString("disabled");
				switch (objChan.getChannelTypeIdentifier()) 
				{
					// Type 5 skips the enabled/running checks that apply to every other type.
					case 5: 
						// Always shown, whether or not the logger is running.
						objParams.addParam(-1, df.format(objChan.getIndividualValue()), strGraphLongDesc, strGraphUnit,
								"", objChan.isEnabled(), objChan.getChannelTypeIdentifier(), objChan2.hashCode());
						break;
					case 9:  
						// event channel
						if (!objChan.isEnabled() || isRunning() == false)
						{
							// we want to show disabled channels or the event channel by itself if it's enabled and not running.
							if (!objChan.isEnabled())
							{
								objParams.addParam(-1, strDisabledMsg, strGraphLongDesc, objChan.getEventUnits(), "",
										objChan.isEnabled(), 9, objChan2.hashCode());
							}
							else
							{					
								objParams.addParam(-1, strNAMsg, strGraphLongDesc, objChan.getEventUnits(), "",
										objChan.isEnabled(), 9, objChan2.hashCode());
							}
						}
						else
						{
						    
							double rate;
							
							// The step value is reported only when the fire bit for this channel
							// is set; otherwise an empty value goes out with the event name.
							if ((m_iFire >> (objChan.getFirstEventIndex() + 1) & 0x1) == 1)
							{							
								rate = objChan.getEventStepValue();
								objParams.addParam(-1, Double.toString(rate),
										objChan.getEventOrStateName(), objChan.getEventUnits(), "", true, 9, objChan2.hashCode());
							}
							else
							{
								objParams.addParam(-1, "", objChan.getEventOrStateName(), objChan.getEventUnits(), "",
										objChan.isEnabled(), 9, objChan2.hashCode());
							}
						}
						break;
					case 10:  
						// state channel
						if (objChan.isEnabled() == true && isRunning() == true)
						{
							objParams.addParam(-1, objChan.getStatusStateName(), objChan.getEventOrStateName(),
									strHexValue, "", objChan.isEnabled(), 10, objChan2.hashCode());
						}
						else
						{
							if (objChan.isEnabled() == false)
							{
								// we want to show disabled channels or the state channel by itself if it's enabled and not running.
								objParams.addParam(-1, strDisabledMsg, strGraphLongDesc,
										strGraphUnit, "", objChan.isEnabled(), 10, objChan2.hashCode());
							}
							else
							{
								objParams.addParam(-1, strNAMsg, strGraphLongDesc,
										strGraphUnit, "", objChan.isEnabled(), 10, objChan2.hashCode());
							}
						}
						break;
					case 45:
					case 15:
					case 43:
						/*
						 * we are switching between no recorder running and recorder running
						 * and we display two different things.
						 */ 
						if (objChan.isEnabled() == true && isRunning() == true)
						{
							objParams.addParam(-1, df.format(objChan.getIndividualValue()), strGraphLongDesc, strGraphUnit,
									"", objChan.isEnabled(), objChan.getChannelTypeIdentifier(), objChan2.hashCode());
						}
						else
						{
							if (objChan.isEnabled() == false)
							{
								// we want to show disabled channels by themselves if they're not running.
								objParams.addParam(-1, strDisabledMsg, strGraphLongDesc, strGraphUnit,
										"", objChan.isEnabled(), objChan.getChannelTypeIdentifier(), objChan2.hashCode());
							}
							else
							{
								objParams.addParam(-1, strNAMsg, strGraphLongDesc, strGraphUnit, "", objChan.isEnabled(),
										objChan.getChannelTypeIdentifier(), objChan2.hashCode());
							}
						}
						break;
					default: 
						if (objChan.isEnabled() == true && isRunning() == true)
						{
							objParams.addParam(-1, df.format(objChan.getIndividualValue()), strGraphLongDesc, strGraphUnit,
									"", objChan.isEnabled(), objChan.getChannelTypeIdentifier(), objChan2.hashCode());
						}
						else
						{
							if (objChan.isEnabled() == false)
							{
								// we want to show disabled channels by themselves if they're not running.
								objParams.addParam(-1, strDisabledMsg, strGraphLongDesc, strGraphUnit,
										"", objChan.isEnabled(), objChan.getChannelTypeIdentifier(), objChan2.hashCode());
							}
							else
							{
								objParams.addParam(-1, strNAMsg, strGraphLongDesc, strGraphUnit, "",
										objChan.isEnabled(), objChan.getChannelTypeIdentifier(), objChan2.hashCode());
							}
						}
						break;
				}
			}

			/*
			 * Add the point data of the real, enabled measurement channels.
			 */
			for (int i = 0; i < this.getChannelViewCollection().size(); i++)
			{
				objChan = (OChannel)((OChannelView)this.getChannelViewCollection().get(i)).getChanOrSensor();
				
				// Skip virtual and disabled channels
				if (objChan.isReal() == false || objChan.isEnabled() == false)
				{
					continue;
				}
				// Types 45, 9 and 10 already have their parameters added in the switch and get no
				// point data.
				if (objChan.getChannelTypeIdentifier() != 45 && objChan.getChannelTypeIdentifier() != 9 && objChan.getChannelTypeIdentifier() != 10)
				{
					int iCaptureAdded = this.generatePointData(objParams, objChan, objChan.getIndividualValue(), bUseUSUnits);
					m_logger.info("getCurrentReading: Added " + iCaptureAdded + " \"channels\" to the OParameters collection");
				}
			}

			objParams.m_bReturnValue = true;
			return objParams;
		}
		catch (Throwable t)
		{
			// Every failure, including the OException rebuilt for severity 3 or higher after
			// NEWREAD64, leaves through here with its original type even though the method
			// declares no checked exceptions.
			throw sneakyThrow(t);
		}
	}

	public String getStealthOptionText()
	{
		return olmessageBundle.getString("turn.lcd.off");
	}
	
	/**
	 * execLoggerSpecificCommands - Version for the UX90.  This method can be called
	 * for 2 different reasons - either to count how many commands will be written
	 * without actually doing it (count_only == true), or to actually add the commands
	 * to the relaunch buffer.
	 * @param p - Logger used for messages
	 * @param buf - Relaunch buffer
	 * @param buf_len - Current position in the relaunch buffer
	 * @param count_only - true to only count the commands
	 * @return the number of commands when counting, otherwise the new buffer position
	 */ 
	public int execLoggerSpecificCommands(Logger p, byte buf[], int buf_len, boolean count_only)
	{
		int cant_be_added = 0;
		int bytes_so_far;
		String sRetMsg = "OLoggerUSBUX90:execLoggerSpecificCommands - ";

		// In count mode the parent returns a command count, which becomes the starting total;
		// otherwise it returns the new buffer position.
		if (count_only)
		{
			bytes_so_far = buf_len;
			cant_be_added = super.execLoggerSpecificCommands(p, buf, buf_len, count_only);
		}
		else
		{
			bytes_so_far = buf_len;
			bytes_so_far = super.execLoggerSpecificCommands(p, buf, buf_len, count_only);
		}
		
		// The resolution command is counted in count mode even though a failure during the real
		// write only logs and skips it, so counts may exceed the commands actually written.
		if (getLaunchParameters().isVariableResolutionSelected())
		{
			if (count_only)
			{
				cant_be_added++;				
			}
			else
			{
				try
				{
					// The command has to be executed before copyCommandToRelaunchBuffer, which
					// copies whatever command was built last.
					this.executeSETRESOLUTIONCommand(STATE_POWER_RESOLUTION_CHANNEL_MAP, STATE_POWER_RESOLUTION_VALUE);
					bytes_so_far = copyCommandToRelaunchBuffer(buf, bytes_so_far);
				}
				catch (Exception exp)
				{
					p.error(sRetMsg + "exception on SETRESOLUTION command = " + exp.getMessage());
				}
			}
		}
		int last_channel = -1;
		this.getLaunchParameters();
		for (OChannel chn : this.getChannels())
		{
			if (chn.isEnabled() == false)
			{
				continue;
			}
			int channelNumber = chn.getPhysicalChannelNumber();
			// Only the first enabled channel per physical channel number sends an LCD scale
			// command; this relies on channels sharing a number being adjacent in getChannels().
			if (last_channel != channelNumber)
			{
				last_channel = channelNumber;
				OExternalSensor objSensorObject = SensorListInterface.useInstance().getSensorObject(chn.getSensorDeviceID());
				if (objSensorObject == null)
				{
					// Channels whose sensor is unknown add no command and are not counted either.
					continue;
				}
				if (objSensorObject.getChannelType() == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE || 
						objSensorObject.getChannelType() == OExternalSensor.SENSOR_TYPE.STATE_TYPE)
				{
					if (count_only)
					{
						cant_be_added++;
					}
					else
					{
						try
						{
							// run time or state channel
							int value = Float.floatToIntBits(1f);
							boolean bResult = this.executeSETLCDSCALECommand((byte)channelNumber, chn.getLCDTimeOfUseMode(), value);
							bytes_so_far = copyCommandToRelaunchBuffer(buf, bytes_so_far);
							p.info(sRetMsg + "completed Set Scale command, result = " + bResult);
						}
						catch (Exception exp)
						{
							p.error(sRetMsg + "exception on SETLCDSCALE command = " + exp.getMessage());
						}
					}
				}
				
				else if(objSensorObject.getChannelType() == OExternalSensor.SENSOR_TYPE.EVENT_TYPE )
				{
					if (count_only)
					{
						cant_be_added++;
					}
					else
					{
						try
						{
							double lfRate = chn.getEventStepValue();
							// Event channels send their step value narrowed to float, so precision
							// beyond float is lost.
							boolean bResult = this.executeSETLCDSCALECommand((byte)channelNumber, (byte)2, Float.floatToIntBits((float)lfRate));
							bytes_so_far = copyCommandToRelaunchBuffer(buf, bytes_so_far);
							p.info(sRetMsg + "completed Set Scale command, result = " + bResult);
						}
						catch (Exception exp)
						{
							p.error(sRetMsg + "exception on SETLCDSCALE command = " + exp.getMessage());
						}
					}
				}
				else if (objSensorObject.getChannelType() == OExternalSensor.SENSOR_TYPE.PULSE_TYPE)
				{
					if (count_only)
					{
						cant_be_added++;
					}
					else
					{
						try
						{
							float fl = chn.getLCDScale();

							boolean bResult = this.executeSETLCDSCALECommand((byte)channelNumber, (byte)2, Float.floatToIntBits(fl));
							bytes_so_far = copyCommandToRelaunchBuffer(buf, bytes_so_far);
							p.info(sRetMsg + "completed Set Scale command, result = " + bResult);
						}
						catch (Exception exp)
						{
							p.error(sRetMsg + "exception on SETLCDSCALE command = " + exp.getMessage());
						}
					}
				}
			}
		}
		if (count_only)
			return cant_be_added;
		else
			return bytes_so_far;
	}
	
	public byte getBatteryType()
	{
		return this.m_objBattery.getBatteryType();
	}

	/**
	 * writeShuttleInfoChannelData - UX90 version.  Writes 3 fields: one byte for the
	 * total number of raw data bits of the real channels, one byte for the bit offset
	 * of the channel of type 5, and the battery type for this device.
	 * 
	 * @param f DataOutputStream Object
	 * @throws IOException on IO Failure
	 */ 
	protected void writeShuttleInfoChannelData(DataOutputStream f) throws IOException
	{
		// Sum of raw bit widths of the real, unfiltered, non-event, non-state channels, written as
		// one byte; a total over 255 bits would wrap.
		int iLen = 0;
		OChannel objChan;
		byte iChan5Offset = 0;
		
		for (int i = 0; i < this.getChannels().size(); i++)
		{
			objChan = this.getChannels().get(i);
			if (objChan == null || objChan.isReal() == false)
			{
				// Skip missing and virtual channels.
				continue;
			}
			int iNumBits = 32;
			if (objChan.getChannelTypeIdentifier() == 5)
			{
				iNumBits = 8;
			}
			// The offset is recorded before this channel's bits are added, so it is the channel's
			// starting bit position.
			if (objChan.getChannelTypeIdentifier() == 5)
			{
				iChan5Offset = (byte)iLen;
			}
			// ignore event and state channels
			if ((objChan.getChannelTypeIdentifier() == 9 || objChan.getChannelTypeIdentifier() == 10))
			{
				continue;
			}
			if (objChan.isChannelLoggerFiltered() == false)
			{
				iLen += iNumBits;
			}
		}
		// Field order is fixed: bit length, type 5 offset, battery type.
		f.writeByte((byte)iLen);
		f.writeByte(iChan5Offset);
		f.writeByte(this.m_objBattery.getBatteryType());
		return;
	}

	// Rethrows any throwable without having to declare checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast to T is erased, so the original throwable, checked or not, propagates
		// unchanged; the RuntimeException return type only lets callers write "throw
		// sneakyThrow(t)" so the compiler sees the path end.
		throw (T) thrown;
	}

}
