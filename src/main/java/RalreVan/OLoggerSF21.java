package RalreVan;

import Milebex.MilebexFrame;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * OLoggerSF21.java - This class is used by OnsetSystem.java to handle all interaction
 * with an SF21 logger over a serial port or a TCP connection.
 * 
 * @see OnsetSystem.java
 */
public class OLoggerSF21 extends OLoggerOSER
{
	protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF"); //$NON-NLS-1$
	public final int LOGGER_HEADER_SIZE = 412;
	public final int LOGGER_MEMORY_SIZE = 524288;
	public final int SENSOR_BLOCK_SIZE = 100;
	public final int LOGGER_WS_LOGGER = 3;
	public final int MAX_BLOCK_NUMBER = 2048;
	
	@Override
	public void initObject(OnsetSystem os, ODevice dev)
	{
		super.initObject(os, dev);
		// Sized above LOGGER_HEADER_SIZE so header tag blocks fit; getLoggerInfo may later grow it
		// to the full memory size.
		m_byLoggerHeader = new byte[9912];
		// The response buffer is sized from the header buffer, so it must be created after it.
		m_objResponseData = new OResponseData(m_byLoggerHeader.length);
		
		// Comm class 0 is a serial port, 5 is TCP
		if(dev.getCommClass() == 0)
		{
			// Which platform is in use will determine which class object to instantiate
			switch(OnsetSystem.getPlatform())
			{
			case 1:
				setOConnect( new OConnectMacOSER(m_objResponseData, os, dev.getCommPort()));
				break;
			case 3:
				setOConnect( new OConnectPCOSER(m_objResponseData, os, dev.getCommPort()));
				break;
			default:
				setOConnect( null);
				break;
			}
		}
		else if(dev.getCommClass() == 5)
		{
			setOConnect( new OConnectOSERTCP(m_objResponseData, os, dev.getIPAddress(),dev.getTCPPort()));
		}
		else
			setOConnect( null);
		m_instrumentData = new ArrayList<>();
		
		m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
		setMemorySize(LOGGER_MEMORY_SIZE);
		// Block count is memory size over 256, e.g. 524288 / 256 = 2048, which matches
		// MAX_BLOCK_NUMBER.
		setLastBlockNumber(getMemorySize() / 256);
		setMaxBlockNumber(MAX_BLOCK_NUMBER);
		setNativeMemorySize(getMemorySize());
		setSampleSize(0);
		
	}
	/**
	 * Check Hardware Start Flag.  This logger always reports that it is
	 * in the HWS mode.
	 *
	 * @return Always true
	 */
	@Override
	public boolean isHWS()
	{
		// Loggers with a Hardware Start are only initialize to launch on a Logger Start
		return true;
	}	
	
	/**
	 * This method is called to determine if the selected logger supports
	 * external battery options
	 *
	 * @return A boolean indicating if the current instrument supports
	 * external batteries.
	 * 
	 */
	@Override
	public boolean hasBatteryChoices()
	{
		return true;
	}	
	
	/**
	 * This method will return the product ID assigned to the logger.
	 * 
	 * @return The product ID 
	 */
	@Override
	public String getProductIDString() {
		return  oLoggerSFBundle.getString("ProductID.SF21"); //$NON-NLS-1$
	}
	
	/**
	 * This method will return the program number assigned to the logger.
	 * 
	 * @return The program number 
	 */
	@Override
	public int getProgramNumber() {
		return LOGGER_WS_LOGGER;
	}	
	/**
	 * This method will read the current value of one channel, or of all channels.
	 * If specified by a value of usUnits, the values will be converted to US Units.
	 * Busy channels are reported as an error, and channels of a logger waiting on
	 * a trigger or delay are reported as not available.
	 * 
	 * @param event the channel to be read (-1 = all channels)
	 * 
	 * @param usUnits Return values in US Units
	 * 
	 * @return The OParameters object with the readings
	 */
	@Override
	public OParameters getCurrentReading(int event, boolean usUnits)
	{
		boolean ASCIIMODE = MilebexFrame.ENABLE_ASCII_MODE;
		m_iLastStatus = 0;
		// Assume a failure.
		
		int i; // Loop control
		OParameters myODataReturned = new OParameters(15);
		myODataReturned.m_bReturnValue = false;
		// Prepare for verification
		
		OParameters myODataWorking;
		// The serial number is read first so a reading is never taken from a different logger than
		// the one this object describes; both failure paths report 2065 unless a code is already
		// set.
		myODataWorking = this.readSerialNumber();
		if (!myODataWorking.m_bReturnValue)
		{
			myODataWorking.m_bReturnValue = false;
			if(myODataWorking.m_iReturnStatusCode == 0)
				myODataWorking.m_iReturnStatusCode = OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH;
			return(myODataWorking);
		}
		// Is the instrument ID the same as the one we think we're talking
		// with?
		if(this.getSerialNumber().compareTo(myODataWorking.m_strLoggerSerialNumber) != 0)
		{
			myODataWorking.m_bReturnValue = false;
			if(myODataWorking.m_iReturnStatusCode == 0)
				myODataWorking.m_iReturnStatusCode = OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH;
			return(myODataWorking);
		}
		// Current Status
		try
		{
			if(!(readLoggerStatus()))
			{
				myODataWorking.m_bReturnValue = false;
				myODataWorking.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return(myODataWorking);
			}
		}
		catch(Exception error)
		{
			myODataWorking.m_bReturnValue = false;
			myODataWorking.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
			return(myODataWorking);
		}

		// Set up the channels from the header if launched, otherwise from the logger
		if(isLaunched())
		{
			try
			{
				readLoggerHeader(this.LOGGER_HEADER_SIZE, false);
				setUpChannelsFromHeader(false);
			}
			catch (Exception e)
			{
				myODataWorking.m_bReturnValue = false;
				myODataWorking.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return(myODataWorking);
			}
		}
		else
		{
			try
			{
				setUpChannelsFromLogger(true);
			}
			catch (OException e)
			{
				myODataWorking.m_bReturnValue = false;
				myODataWorking.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return(myODataWorking);
			}
		}
		myODataWorking = new OParameters(this.m_objChannelCollection.size());
		
		// While waiting on a trigger or delay, every channel is reported as "n.a" and no
		// measurement is made.
		if(isOnTrigger() || isOnDelay())
		{
			// The logger is waiting on a trigger or delay, so report every channel as not available
			for(i = 0; i < this.m_objChannelCollection.size(); i++)
			{
				OChannel curChannel;
				OMeasurementH21 curMeasurement;
				
				curChannel = this.m_objChannelCollection.get(i);
				curMeasurement = (OMeasurementH21)curChannel.getMeasurementObj();
				getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " +curChannel.getLongDescription() + " N/A " + curChannel.getCurrentUnit());	
				myODataWorking.addParam(i, olmessageBundle.getString("n.a"),curMeasurement.getLongProp(),curMeasurement.getLabel(),
						(usUnits==true)?curMeasurement.getUnitOptions()[curMeasurement.getPrefUSUnitIndex()]:curMeasurement.getUnitOptions()[curMeasurement.getPrefSIUnitIndex()], curMeasurement.getLabel(),
						true, curChannel.hashCode());		
			}
			return(myODataWorking);				
		}
		// Only send the make measurement command if the logger is not launched
		if(!isLaunched())
		{
			getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");		

			// A failure counts only when the logger actually sent a response; a non-zero result
			// with an empty response falls through and readings continue.
			if(writeCCommand((byte) 0) != 0)
			{
				if(m_objResponseData.getResponseLength() > 0)
				{
					if(!isLaunched())
					{
						m_instrumentData.clear();
					}
					getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
					myODataWorking.m_iReturnStatusCode = this.getLastStatus();
					getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(myODataWorking.m_iReturnStatusCode));	
					return(myODataWorking);
				}
			}
		}
		
		// Wait one second before reading
		try
		{
			// Gives the logger time to finish the measurement before values are read; an interrupt
			// just shortens the wait.
			Thread.sleep(1000);
		}
		catch(InterruptedException myException)
		{
		}
		
		// Safety check...
		if((event != -1) && ((event <= 0) || (event > m_instrumentData.size())))
		{
			m_instrumentData.clear();
			myODataWorking.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(myODataWorking.m_iReturnStatusCode));	
			return(myODataWorking);
		} // end if
		
		getOnsetSystem().writeLoggingMessage("Contacting logger for instrument reading(s)");

		// Read a single channel
		if(event > 0)
		{
            if (isActiveChannel(event))
            {
                return (getSensorReading(event, usUnits));
            }
            else
            {
            	if(!isLaunched())
				{
					m_instrumentData.clear();
				}
				myODataWorking.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
				getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(myODataWorking.m_iReturnStatusCode));	
				return(myODataWorking);
            }
		}	

		if(event == -1)
		{
			OChannel myChannel;
			OMeasurementH21 myMeasurement;
			double readingValue;
			readingValue = 0;
			int rawValue=0;
			int instrumentNum = 0;
			getOnsetSystem().writeLoggingMessage("getCurrentReading: CHANNEL MAP = " + (int)m_chChannelMap);
			for(i = 0; i < m_objChannelCollection.size(); i++)
			{
				myChannel = m_objChannelCollection.get(i);
				myMeasurement = (OMeasurementH21)myChannel.getMeasurementObj();
				if(myChannel.isReal())
				{
					readingValue = 0;
					rawValue = getSensorReading(myMeasurement.getSlotNumber(), myMeasurement.getSampleBits());
					// The raw value is stored so derived channels later in the collection can
					// compute from it; real channels must come before the derived channels that
					// use them.
					myChannel.setTempRawValue(rawValue);
					// Integer.MAX_VALUE marks a busy channel and Integer.MIN_VALUE marks no
					// reading; any other value is converted.
					if(rawValue == Integer.MAX_VALUE)
					{
						// Channel busy: report an error value
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " +myChannel.getLongDescription() + " BUSY " + myChannel.getCurrentUnit());	
						myODataWorking.addParam(i, olmessageBundle.getString("error"),myMeasurement.getLongProp(),myMeasurement.getLabel(),
								(usUnits==true)?myMeasurement.getUnitOptions()[myMeasurement.getPrefUSUnitIndex()]:myMeasurement.getUnitOptions()[myMeasurement.getPrefSIUnitIndex()],
								myMeasurement.getLabel(),true, myChannel.hashCode());
					}
					else if (rawValue != Integer.MIN_VALUE)
					{
						// Fill channel.Value with current value
						int[] value = new int[1];
						value[0] = rawValue;
						// instrumentNum counts only real channels, so m_instrumentData is indexed
						// in the order the real channels appear, not by i.
						readingValue = m_instrumentData.get(instrumentNum).Xfer(value);
						String format =  m_instrumentData.get(instrumentNum).getCurrentDisplayFormat();
						
						if(usUnits)
						{
							readingValue = m_instrumentData.get(instrumentNum).convertTo(readingValue, m_instrumentData.get(instrumentNum).getPrefUSUnitIndex());
							format =  m_instrumentData.get(instrumentNum).getDisplayFormat(myMeasurement.getPrefUSUnitIndex());
						}
						
						DecimalFormat df = new DecimalFormat(format);
						String valString = df.format(readingValue);
						
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " +myChannel.getLongDescription() + " " + valString + " " + myChannel.getCurrentUnit());	
						myODataWorking.addParam(i, valString,myMeasurement.getLongProp(),myMeasurement.getLabel(),
								(usUnits==true)?myMeasurement.getUnitOptions()[myMeasurement.getPrefUSUnitIndex()]:myMeasurement.getUnitOptions()[myMeasurement.getPrefSIUnitIndex()], 
								myMeasurement.getLabel(),true, myChannel.hashCode());
							
					}
					else
					{
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: MIN VALUE RETURNED (" + i + ")");	
					}
					if(ASCIIMODE)
					{
						String strV = this.writeVCommand(myMeasurement.getSlotNumber());
						myODataWorking.addParam(i, strV, myMeasurement.getLongProp()+"-ASCII", myMeasurement.getLabel(), "", myMeasurement.getLabel(),true, myChannel.hashCode());
					}
					// Advanced even when the reading was busy or missing, so later real channels
					// still line up with their instruments.
					instrumentNum++;
					int pointCount = generatePointData(myODataWorking, myChannel, readingValue, usUnits);
					getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + pointCount + " \"channels\" to the OParameters collection");
				} // end if
				else if(myChannel.getSecondaryChannelCount() > 0)
				{
					boolean isBusy = false;
					OChannel curChan;
					int[] sensorValues = new int[myChannel.getSecondaryChannelCount()];
					
					for(int j = 0; j < myChannel.getSecondaryChannelCount(); j++)
					{
						curChan = m_objChannelCollection.get(myChannel.getSecondaryChannelIndex(j));
						rawValue = curChan.getTempRawValue();
						if(rawValue == Integer.MAX_VALUE)
						{
							isBusy = true;
							break;
						}
						sensorValues[j] = curChan.getTempRawValue();
					}
					// Fill channel.Value with calculated value
					myMeasurement = (OMeasurementH21)myChannel.getMeasurementObj();
					if(isBusy)
					{
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " +myChannel.getLongDescription() + " BUSY " + myChannel.getCurrentUnit());	
						myODataWorking.addParam(i, olmessageBundle.getString("error"),myMeasurement.getLongProp(),myMeasurement.getLabel(),
								(usUnits==true)?myMeasurement.getUnitOptions()[myMeasurement.getPrefUSUnitIndex()]:myMeasurement.getUnitOptions()[myMeasurement.getPrefSIUnitIndex()],
								myMeasurement.getLabel(),true, myChannel.hashCode());
					}
					else
					{
						readingValue = myMeasurement.Xfer(sensorValues);

						String format =  myMeasurement.getCurrentDisplayFormat();
						
						if(usUnits)
						{
							readingValue = myMeasurement.convertTo(readingValue, myMeasurement.getPrefUSUnitIndex());
							format =  myMeasurement.getDisplayFormat(myMeasurement.getPrefUSUnitIndex());
						}
						
						DecimalFormat df = new DecimalFormat(format);
						String valString = df.format(readingValue);
						
						getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " +myChannel.getLongDescription() + " " + valString + " " + myChannel.getCurrentUnit());	
						myODataWorking.addParam(i, valString,myMeasurement.getLongProp(),myMeasurement.getLabel(),
								(usUnits==true)?myMeasurement.getUnitOptions()[myMeasurement.getPrefUSUnitIndex()]:myMeasurement.getUnitOptions()[myMeasurement.getPrefSIUnitIndex()],
								myMeasurement.getLabel(),true, myChannel.hashCode());
							
					}
				} // end else
			} // end for loop			
		} // end if
		// Sent only after an all-channel read, because the single-channel path returns earlier.
		writeICommand();
		
		return(myODataWorking);
		
	} // getCurrentReading
	
	
	  //----------------------------------------------------------------------------------
	  /**
	   * Get Logger Information.  Stops the logger if it is not static and
	   * reads its header.
	   * @param pLoggerData The header data object to be used to get the instrument
	   * information from.  If null, this information is read from the instrument
	   * headers.
	   * @return A boolean indicating success of the function.
	   */
	  @Override
	  public boolean getLoggerInfo(byte[] pLoggerData) throws OException
	  {
	    int i, iTempIndex;
	    byte[] byTempBuffer;
	
	    m_iLastStatus = 0;
	    if (pLoggerData != null)
		    {
		      setResponseData(pLoggerData);
		      // Guards the copy; the buffer starts at 9912 bytes and only grows, so with the shown
		      // sizes this always holds.
		      if (m_byLoggerHeader.length >= LOGGER_HEADER_SIZE)
		      {
		        System.arraycopy(pLoggerData, 0, m_byLoggerHeader, 0, LOGGER_HEADER_SIZE);
		      }
		      // Skip past the block tags (tag 39) that follow the header
		      iTempIndex = LOGGER_HEADER_SIZE + 1;
		      i = findTag(39, pLoggerData, iTempIndex);
		      while (i >= 0)
		      {
		        // A set high bit in the byte after the tag means the length field takes one more
		        // byte, so the skip is size + 3 instead of size + 2.
		        if((pLoggerData[i + 1] & 0x80) > 0)
		          iTempIndex = i + getTagSize(i, pLoggerData) + 3;
		        else
		          iTempIndex = i + getTagSize(i, pLoggerData) + 2;
		        i = getTagIndex(39, pLoggerData, iTempIndex);
		      }
		      // Loop until we get to the end of the logger blocks
		      // If we have still not read in the entire buffer
		      // Do so now.
		      if(iTempIndex > LOGGER_HEADER_SIZE)
		      {
		        // Copies only the tag blocks found past the header, so m_byLoggerHeader holds the
		        // header plus its trailing blocks; 9912 bytes is the initial capacity for this.
		        System.arraycopy(pLoggerData, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, iTempIndex - LOGGER_HEADER_SIZE);
		      }
		    }
		
		    // If the logger is not in stop mode stop it
		    if (!isStatic())
		    {
		      // The logger must be stopped before its header is read; any non-zero result aborts
		      // with 2083.
		      if (writeACommand(3) != 0)
		      {
		        getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
					throw new OException(OMessageLibrary.SEVERITY_WARNING,
								OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER,
							OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
		      }
		
		      try
		      {
		        if (!(readLoggerStatus()))
		        {
		      			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
					throw new OException(OMessageLibrary.SEVERITY_WARNING,
								OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS,
							OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
		        }
		      }
		      catch(Exception error)
		      {
		    	  getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
					throw new OException(OMessageLibrary.SEVERITY_WARNING,
								OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS,
							OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
		      }
		      if(isOnTrigger() || isOnDelay())
		      {
		        // A zero-length response is treated as a failure too, since the battery byte below
		        // is read from index 0 of the response.
		        if((writeGCommand() != 0) || (m_objResponseData.getResponseLength() <= 0))
		        {
		        	getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
					throw new OException(OMessageLibrary.SEVERITY_WARNING,
								OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION,
							OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
		        }
		        if(convertBatteryState(m_objResponseData.m_byLoggerData[0]))
		          getLaunchParameters().setBatteryState(m_strBatteryState);
		      }
		    
		      // Read the logger, but DON'T reset the command status flag.
		      if((!(readLoggerHeader(this.LOGGER_HEADER_SIZE, false))))
		      {
		    	  getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
					throw new OException(OMessageLibrary.SEVERITY_WARNING,
								OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER,
							OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
		      }
		    }
		    else if(pLoggerData == null)
		    {
		    	getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
					throw new OException(OMessageLibrary.SEVERITY_WARNING,
								OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER,
							OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
		    }
		
		    // Extract the information from the header
		    extractHeaderData();
		
		    // Change log buffer size to always reflect the correct memory size
		    if(m_byLoggerHeader.length < getMemorySize())
		    {
		      byTempBuffer = m_byLoggerHeader;
		      m_byLoggerHeader = new byte[getMemorySize()];
		      System.arraycopy(byTempBuffer, 0, m_byLoggerHeader, 0, byTempBuffer.length);
		    }
		
		    return(true);
	  }	  
}
