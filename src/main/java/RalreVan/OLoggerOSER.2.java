package RalreVan;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ResourceBundle;

public abstract class OLoggerOSER extends OLogger
{

	protected byte[] m_byLoggerHeader; //raw header data
	/**
	 * A value of 0 means no channels, and setUpChannelsFromLogger stops early in that case.
	 */
	protected char m_chChannelMap = 0;	// keeps track of the channel map reported by the logger
											// set in getAssignedInstruments()				
	public ArrayList m_instrumentData;				// vector of all instruments found by inquiry
	protected static ResourceBundle olsensorlistBundle = ResourceBundle.getBundle("RalreVan/OLSensorList");	

	public int getChanType(String pn, String label)
	{
		// The tests run in order, so the prefix and label checks above take precedence. For
		// example, an S-TMB part with a label containing "DEW" gets 6, not 1. A null pn throws. A
		// null label is allowed.
		if(pn.startsWith("S-FS-CVI") || pn.startsWith("S-FS-TRMS") || pn.startsWith("91-U30-CVI") || pn.startsWith("91-U30-TRMS"))
			return 4;
		else if(((label != null) && (label.toUpperCase().indexOf("DEW") >= 0)) || ((label != null) && (label.toUpperCase().indexOf(olmessageBundle.getString("dew.point")) >= 0)))
			return 6;
		else if(pn.startsWith("S-TMB") || pn.startsWith("S-THA") || pn.startsWith("S-THB") || pn.startsWith("S-TMA"))
		{
			// a missing label is treated as temperature
			if((label == null) || (label.toUpperCase().indexOf("TEMP") >= 0) || (label.toUpperCase().indexOf(olmessageBundle.getString("temp")) >= 0))
				return 1;
			else if((label.toUpperCase().indexOf("RH") >= 0) || (label.toUpperCase().indexOf(olmessageBundle.getString("rh")) >= 0))
				return 2;
			else
				return 4;
		}
		else if(pn.startsWith("S-WS") || pn.startsWith("S-WC"))
		{
			// see if it's a wind speed or wind direction by checking label
			if( ((label != null) && (label.toUpperCase().indexOf("DIRECT") >= 0)) || ((label != null) && (label.toUpperCase().indexOf(olsensorlistBundle.getString("wind.direction")) >= 0)))
				return 20;
			else
				return 16;
		}
		else if(pn.contains("S-WDA"))
				return 20;
		else if(pn.startsWith("S-RGA") || pn.startsWith("S-RGB") || pn.startsWith("S-RGC") || pn.startsWith("S-RGD"))
			return 17;
		else if(pn.startsWith("S-BPA") | pn.startsWith("S-BPB"))
			return 7;
		else if(pn.startsWith("S-SMA") || pn.startsWith("S-SMB") || pn.startsWith("S-SMC") || pn.startsWith("S-SMD"))
			return 18;
		else if(pn.startsWith("S-LIB"))
			return 19;
		else if(pn.startsWith("S-LWA"))
			return 21;
		else if(pn.startsWith("S-LIA"))
			return 22;
		else if(pn.startsWith("S-CIA"))
			return 23;
		else if(pn.startsWith("S-VIA"))
			return 24;
		else if(pn.startsWith("S-UCA") || pn.startsWith("S-UCB") || pn.startsWith("S-UCC") || pn.startsWith("S-UCD"))
			return 15;
		else
			return 4;
	}

	/**
	 * Set up the channels from the hardware attached
	 * @param addDewPoint true if you want a Dew Point channel added
	 * @return 0
	 */
	@Override
	public int setUpChannelsFromLogger(boolean addDewPoint) throws OException
	{
		// The excitation loop below iterates over this copy and writes the ready time back into
		// the matching entries of m_instrumentData, looked up by serial number and sub-sensor
		// number.
		ArrayList localInstrData = (ArrayList)m_instrumentData.clone();
		int i, realChanCount = 0;
		int indexA1k=-1;
		int indexB1k=-1;
		OChannel logChannel=null;
		
		if(m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();	// remove the information if it already exists.
		
		getOnsetSystem().writeLoggingMessage("Setting Up Channels From Logger");
		
		// A static logger is not queried. Channels are built from whatever m_instrumentData
		// already holds.
		if(!isStatic()) {
			if(!getAssignedInstruments())	// retrieve the instruments' text info
			{
				throw new OException( 2, 2014, "" );//Error getting measurement info from logger
			}
			// This returns before the channel and launch parameter setup, leaving the channel
			// collection empty.
			if(m_chChannelMap == 0x00) return 0;	// no channel map to load.	
			if(!loadInstrumentObjects())		// loads instrument objects given text info
				throw new OException( 2, 2056, "" );// Error getting data from logger
		
			getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Inside setUpChannelsFromLogger ---> chans = ").append((int) m_chChannelMap).toString());
		
			// turn on the excitation bit for every instrument that needs it at startup.
			for(int i1=0; i1 < localInstrData.size();i1++){
				OMeasurementH21 nextInstrument = (OMeasurementH21)localInstrData.get(i1);
				if(nextInstrument.getExcitationReadyTime() > 0){
					int nslot = nextInstrument.getSlotNumber();
					// The command goes to the instrument's slot. A nonzero result is only logged,
					// and setup continues.
					int retval = writeConfiguratorCommand(nslot, 11, 1, new byte[]{(byte)0x01 });									
					if ( retval!=0){
						getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
					}
					// copy the excitation ready time back to the matching entry of the base instrument data
					for(int i2=0; i2 < m_instrumentData.size();i2++){
						OMeasurementH21 baseData = (OMeasurementH21)m_instrumentData.get(i2);
						if(baseData.getSerialNumber().equals(nextInstrument.getSerialNumber()) && 
							baseData.getSubSensorNumber() == nextInstrument.getSubSensorNumber()) {
								baseData.setExcitationReadyTime(nextInstrument.getExcitationReadyTime() );
								break;
						}
					}
				}
			}

		}
		
		
		// set up the channels for each of the instruments
		for(i = 0,indexA1k=-1, indexB1k=-1; i < m_instrumentData.size(); i++)
		{
			if(m_instrumentData.get(i) != null)
			{
			  OMeasurementH21 currInstr = (OMeasurementH21)m_instrumentData.get(i);	// current instrument to deal with	
			  // The channel index is i + realChanCount because each dew point channel added
			  // earlier takes a slot. For example, with temp at 0 and RH at 1, a dew point channel
			  // follows them, so the instrument at i = 2 gets index 3.
			  OChannel chan = new OChannel(currInstr.getSampleBits(), 0, i+realChanCount, getChanType(currInstr.getPartNumber(), currInstr.getProp()), true, this);  
			  chan.setObjMeasurement(currInstr); // set the OValidatedData object in the channel-log heirarchy

			  chan.setLongDescription(currInstr.getLongProp());
			  chan.setShortDescription(currInstr.getProp());
			  chan.setSelected(true); // indicate that the channel has been set up
			  chan.setOLogger(this);		// set the channel's logger reference.
			  chan.setSensorInfoSupported(true);	//each channel has all of the sensor info returned from inquiry.

 			  // add special properties
 
			  // set the warm up time from the current warm up string
			  chan.setWarmUpTime(currInstr.getCurrentWarmUpString());
			  chan.setSensorPartNumber(currInstr.getAttachedSensorPartNumber());
			  chan.setUserConfigurationMin(currInstr.getUserConfigLow());
			  chan.setUserConfigurationMax(currInstr.getUserConfigHigh());
			  chan.setLabel(currInstr.getLabel());
			  chan.setSerialNumber(currInstr.getSerialNumber());
			  chan.setSubSensorNumber(currInstr.getSubSensorNumber());
			  chan.setPartNumber(currInstr.getPartNumber());
			  chan.setNativeLow(currInstr.getNativeLow());
			  chan.setNativeHigh(currInstr.getNativeHigh());
			  chan.setNativeUnits(currInstr.getNativeUnitString());

			  getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Inside setUpChannelsFromLogger ---> adding chan ").append(chan.getLongDescription()).toString());
			  m_objChannelCollection.add(chan);	// add the channel (object) to the collection
			  
			  if (addDewPoint) {
				// A dew point channel is built only for a temperature channel immediately followed
				// by an RH channel with the same serial number. Any other channel in between
				// clears the pending pair.
				if((indexA1k >= 0) && (chan.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0)) {
					OMeasurementH21 S18Measurement = (OMeasurementH21)m_instrumentData.get(indexA1k);
					// check to see if the RH channel is on the same sensor
					// as the preceding temperature channel
					if(S18Measurement.getSerialNumber().equals(currInstr.getSerialNumber() ))
						indexB1k = i;
					else
						// if here, the RH channel belongs to a separate sensor
						// so reset indexA1k
						indexA1k = -1;
				}
				else if(chan.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0) {
					// remember the temperature channel
					indexA1k = i;
					indexB1k = -1;
				}
				else {
					indexA1k = -1;
					indexB1k = -1;
				}

				// If here, indexA1k and indexB1k represent a temperature
				// and an RH channel on one sensor.  So we can add a
				// new DewPoint channel.
				if (indexA1k >=0 && indexB1k >= 0) {
                                	OMeasurementH21 tempA=(OMeasurementH21)m_instrumentData.get(indexA1k);
                                	OMeasurementH21 tempB=(OMeasurementH21)m_instrumentData.get(indexB1k);
                                	//create new hyperlog for DewPoint
					OMDewPoint_HWS newHyperLog = null;
					newHyperLog = new OMDewPoint_HWS(tempA, tempB);
					newHyperLog.setSerialNumber(tempA.getSerialNumber());
					newHyperLog.setPartNumber(tempA.getPartNumber());
					//add a new Channel
					OChannel dewPointChan = new OChannel(tempA.getSampleBits(), 0, 0, 6, true, this);
					//set it to dummy
					dewPointChan.setReal(false);
					// These are computed before realChanCount is incremented, so they match the
					// indexes already given to the temperature and RH channels. For example, with
					// temp at i = 2 and RH at i = 3 after one earlier dew point channel, they are
					// 3 and 4.
					dewPointChan.addSecondaryChannelIndex(indexA1k+realChanCount);
					dewPointChan.addSecondaryChannelIndex(indexB1k+realChanCount);
					dewPointChan.setObjMeasurement(newHyperLog); // set the derived OHyperValidatedData object in the channel heirarchy
					// set it's properties based on the logical sensor
					dewPointChan.setLongDescription(dewPointChan.getMeasurementObj().getLongProp());
				  	dewPointChan.setShortDescription(dewPointChan.getMeasurementObj().getProp());
					dewPointChan.setOLogger(this);		// set the channel's logger reference.
					dewPointChan.setSensorInfoSupported(false);
					dewPointChan.setWarmUpTime(currInstr.getCurrentWarmUpString());
					dewPointChan.setSensorPartNumber(currInstr.getPartNumber());
					dewPointChan.setUserConfigurationMin(currInstr.getUserConfigLow());
					dewPointChan.setUserConfigurationMax(currInstr.getUserConfigHigh());
					dewPointChan.setLabel(newHyperLog.getLabel());
					dewPointChan.setSerialNumber(newHyperLog.getSerialNumber());
					dewPointChan.setSubSensorNumber(newHyperLog.getSubSensorNumber());
					dewPointChan.setPartNumber(newHyperLog.getPartNumber());
					dewPointChan.setNativeLow(newHyperLog.getNativeLow());
					dewPointChan.setNativeHigh(newHyperLog.getNativeHigh());
					dewPointChan.setNativeUnits(newHyperLog.getNativeUnitString());
					getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Inside setUpChannelsFromLogger ---> adding chan ").append(dewPointChan.getLongDescription()).toString());
					m_objChannelCollection.add(dewPointChan);  // add the channel (object) to the collection
					//reset temp markers
					indexA1k=-1;
					indexB1k=-1;
					// Every dew point channel added shifts the index of every later real channel
					// by one.
					realChanCount++;
				} 
			  }
			}
			else
			{
				getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> instrument = null");
			}
		}
		// set up a channel for logging the logger's battery voltage
		if(getLaunchParameters().getLogBattery() && (m_objChannelCollection.size() > 0))
		{
				logChannel = null;
				// For product 0x0301, versions above 0x100 use a 10-bit sample. All other cases
				// use 8 bits.
				if(getProductID() == 0x0301){
					if (getLoggerVersionNumber() > 0x100){
						logChannel = new OChannel(10, 0, 4, 5, true, this);
						logChannel.setObjMeasurement(new OMVoltage_PipeBattery10());
					}
					else{
						logChannel = new OChannel(8, 0, 4, 5, true, this);
						logChannel.setObjMeasurement(new OMVoltage_PipeBattery());
					}
				}
				else
				{
					logChannel = new OChannel(8, 0, 4, 5, true, this);
					logChannel.setObjMeasurement(new OMVoltage_FlexBattery());
				}
				logChannel.getOSensorChoices().setUpInternalSensor("battery" , "logger.battery.voltage.uc", logChannel.getMeasurementObj(), false, 5);
				logChannel.setLongDescription(logChannel.getMeasurementObj().getLongProp());
				logChannel.setShortDescription(logChannel.getMeasurementObj().getProp());
				logChannel.setLoggersBatteryChannel(true);	// designate it as the battery channel.
				m_objChannelCollection.add(logChannel);	// add the channel (object) to the collection
		}
		// This runs after all channels are added, so launch parameters see the final collection.
		getLaunchParameters().setUpLaunchParamChannels();
		return 0;
	}

	public int setUpChannelsFromHeader(boolean addDewPoint) throws OException
	{
		getOnsetSystem().writeLoggingMessage("Setting Up Channels From Header");
		OMeasurementH21 currInstr = null;	// current instrument to deal with
	
		int indexA1k=-1;
		int indexB1k=-1;
		OChannel logChannel=null;

		// Instruments are cleared together with the channels only when channels already exist.
		if(m_objChannelCollection.size() > 0)
		{
			m_objChannelCollection.clear();	// remove the information if it already exists.
			m_instrumentData.clear();
		}

		// from the Logger Header, get TAG_LAUNCH_PARAMS_DATA, then use it to
		// find its last top level tag, which should be TAG_TAG_INDEX_DATA.

		// get TAG_LAUNCH_PARAMS_DATA
		int launchParamTagOffset = getTagIndex(30, m_byLoggerHeader, 4);
		// A result below 4 means the tag was not found past the header start. The method then
		// returns with no instruments and skips setUpLaunchParamChannels.
		if (launchParamTagOffset < 4)   {
			getOnsetSystem().writeLoggingMessage("Didn't find TAG_LAUNCH_PARAMS_DATA tag in header");
			// the header has no TAG_LAUNCH_PARAMS_DATA tag,
			// so it has no instruments in it; handle it gracefully.
			return 0;
		}
		// if it has a slave, move over 1 more byte
		if ((((int) m_byLoggerHeader[launchParamTagOffset]) & 0x80)>0)
			launchParamTagOffset += 1;
		// The 3-byte integer read here is the offset of the last tag inside the launch parameters.
		launchParamTagOffset += 20;
		int lastLaunchParamsOffset = OLoggerUtilities.convertToInteger(m_byLoggerHeader, launchParamTagOffset, 3);
		// this is the start of the last tag in the launch params tag. This should be tag_tag_index_data.
		byte lastTagByte = m_byLoggerHeader[lastLaunchParamsOffset];
		// Tag 39 starts the list of per-instrument tags. Anything else ends parsing without
		// channels.
		if (lastTagByte != 39) {
			getOnsetSystem().writeLoggingMessage("Didn't find 0x27 at offset " + lastLaunchParamsOffset + " in header");
			// the last tag was not 0x27 (TAG_TAG_INDEX_DATA); handle it gracefully.
			return 0;
		}

		// at this point, we just want to walk through the collection of 
		// TAG_TAG_INDEX_DATA tags, figuring out what it is and getting
		// text.
		int slHeaderStart = lastLaunchParamsOffset; //start at beginning of TAGS
		// Slot numbers are assigned from 1 in the order the tags appear in the header.
		int slotNumber = 1; //start at slot number 1
		int instrumentDataSize = 0;
		int tagTagIndexStart = getTagIndex(39, m_byLoggerHeader, slHeaderStart);
		while (tagTagIndexStart > 0)   {
			// Only tags whose first byte is 39 create an instrument, but every tag found still
			// advances the cursor.
			if (m_byLoggerHeader[tagTagIndexStart]==39)   {
				instrumentDataSize = getTagSize(tagTagIndexStart, m_byLoggerHeader);
				byte[] instrumentTagData = new byte[instrumentDataSize];
				getTagData(tagTagIndexStart, m_byLoggerHeader, instrumentTagData);
				String basePartNo = "";
				String sensorType = "";
				// get the base part number
				int b50Offset = getTagIndex(50, instrumentTagData, 0);
				if (b50Offset >= 0) {
					int b50TagSize = getTagSize(b50Offset, instrumentTagData);
					byte[] basePNData = new byte[b50TagSize];
					getTagData(b50Offset, instrumentTagData, basePNData);
					basePartNo = new String(basePNData);
				}

				// get the text prop
				int stringTextOffset = getTagIndex(28, instrumentTagData, 0);
				if (stringTextOffset >= 0) {
					int stringTextSize = getTagSize(stringTextOffset, instrumentTagData);
					byte[] stringTextData = new byte[stringTextSize];
					getTagData(stringTextOffset, instrumentTagData, stringTextData);
					String outStr = "";
					// The text ends at the first zero byte. If no zero byte is present, sensorType
					// stays empty.
					for (int sti = 0; sti < stringTextSize; sti++) {
						if (stringTextData[sti]==0)   {
							try {
								// ISO-8859-1 maps each byte to one character. The fallback uses
								// the platform default charset.
								outStr = new String(stringTextData, 0, sti, "ISO-8859-1");
							} catch (UnsupportedEncodingException uee) {
								outStr = new String(stringTextData, 0, sti);
							}
							break;
						}
					}
					sensorType = outStr.trim();
					getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + sensorType);
				}

				// now get the object specific to the sensor type
				currInstr = getOMeasurementType(basePartNo, sensorType);
				currInstr.setSlotNumber(slotNumber);
				slotNumber++;
				// read the extra information from the area specific to that instrument and set it in the object
				if ( (readInstrumentBlock(tagTagIndexStart, currInstr, m_byLoggerHeader) < 12 ) ) {
			         	throw new OException(2, 2042, "");
			    	}

				m_instrumentData.add(currInstr);
			}
			// The byte after the tag carries the slave flag. A flagged tag has 3 bytes of overhead
			// instead of 2 before the next tag.
			if ( (((int) m_byLoggerHeader[tagTagIndexStart + 1]) & 0x80)>0)
				tagTagIndexStart += instrumentDataSize + 3;  // this tag is flagged as a slave, so this will have 3 bytes of info below
			else
				tagTagIndexStart += instrumentDataSize + 2;
			// The search resumes past the current tag. The loop ends when getTagIndex returns 0 or
			// less.
			tagTagIndexStart = getTagIndex(39, m_byLoggerHeader, tagTagIndexStart);
		}
		
		int realChanCount = 0;
		// set up the CHANNELS for each of the instruments	
		for(int i = 0; i < m_instrumentData.size(); i++)
		{      
		    if(m_instrumentData.get(i) != null)
		    {
		        currInstr = (OMeasurementH21)m_instrumentData.get(i);	// current instrument to deal with	
				OChannel chan = new OChannel(currInstr.getSampleBits(), 0, i+realChanCount, getChanType(currInstr.getPartNumber(), currInstr.getProp()), true, this);

				chan.setObjMeasurement(currInstr); // set the OValidatedData object in the channel-log heirarchy

				// set remaining properties
				chan.setLongDescription(currInstr.getLongProp());
				chan.setShortDescription(currInstr.getProp());
				chan.setSelected(true); // indicate that the channel has been set up
				chan.setSensorInfoSupported(true);	//each channel has all of the sensor info returned from inquiry.
 
 				// add special properties
 			
				// set the warm up time from the current warm up string
				chan.setWarmUpTime(currInstr.getCurrentWarmUpString());
				chan.setSensorPartNumber(currInstr.getAttachedSensorPartNumber());
				chan.setUserConfigurationMin(currInstr.getUserConfigLow());
				chan.setUserConfigurationMax(currInstr.getUserConfigHigh());
				chan.setLabel(currInstr.getLabel());
				chan.setSerialNumber(currInstr.getSerialNumber());
				chan.setSubSensorNumber(currInstr.getSubSensorNumber());
				chan.setPartNumber(currInstr.getPartNumber());
				chan.setNativeLow(currInstr.getNativeLow());
				chan.setNativeHigh(currInstr.getNativeHigh());
				chan.setNativeUnits(currInstr.getNativeUnitString());

				getOnsetSystem().writeLoggingMessage(new StringBuilder().append("setUpChannelsFromHeader ---> adding chan ").append(chan.getShortDescription()).toString());
				m_objChannelCollection.add(chan);	// add the channel (object) to the collection
			   
			    	// This uses the same pairing rule as setUpChannelsFromLogger. The temperature
			    	// and RH entries must be adjacent and share a serial number.
			    	if((indexA1k >= 0) && (chan.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0))
			    	{
			    		OMeasurementH21 S18Measurement = (OMeasurementH21)m_instrumentData.get(indexA1k);
			    		// check to see if the RH channel is on the same sensor
			    		// as the preceding temperature channel
			        	if(S18Measurement.getSerialNumber().equals(chan.getSerialNumber()))
			        		indexB1k = i;
			        	else
					indexA1k = -1;
			    	}
			    	else if(chan.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0) {
			     	// remember the temperature channel
			        	indexA1k = i;
			        	indexB1k = -1;
			    	}
			    	else {
			        	indexA1k = -1;
			        	indexB1k = -1;
			    	} 
		    
				// If here, indexA1k and indexB1k represent a temperature
				// and an RH channel on one sensor.  So we can add a
				// new DewPoint channel.
		    		if (indexA1k >=0 && indexB1k >= 0) {
		    			OMeasurementH21 tempA = (OMeasurementH21)m_instrumentData.get(indexA1k);
		    			OMeasurementH21 tempB = (OMeasurementH21)m_instrumentData.get(indexB1k);
		    			//create new hyperlog for DewPoint
					OMDewPoint_HWS newHyperLog = null;
				    	newHyperLog = new OMDewPoint_HWS(tempA, tempB);
				    	newHyperLog.setSerialNumber(tempA.getSerialNumber());
                               		newHyperLog.setPartNumber(tempA.getPartNumber());
					//add a new Channel
					OChannel dewPointChan = new OChannel(tempA.getSampleBits(), 0, 0, 6, true, this);
				    	//set it to dummy
					dewPointChan.setReal(false);
					// As in setUpChannelsFromLogger, the secondary indexes are taken before
					// realChanCount is incremented, so they point at the temperature and RH
					// channels just added.
					dewPointChan.addSecondaryChannelIndex(indexA1k+realChanCount);
					dewPointChan.addSecondaryChannelIndex(indexB1k+realChanCount);
					dewPointChan.setObjMeasurement(newHyperLog); // set the derived OMDewPoint_HWS object in the channel heirarchy
				   	// set it's properties based on the logical sensor
				   	dewPointChan.setLongDescription(dewPointChan.getMeasurementObj().getLongProp());
                                    	dewPointChan.setShortDescription(dewPointChan.getMeasurementObj().getProp());
					//turn off user choice since we are hyper
                                	dewPointChan.setSensorInfoSupported(false);
                                	dewPointChan.setLabel(newHyperLog.getLabel());
					dewPointChan.setSerialNumber(newHyperLog.getSerialNumber());
                                    	dewPointChan.setSubSensorNumber(newHyperLog.getSubSensorNumber());
                                	dewPointChan.setPartNumber(newHyperLog.getPartNumber());
					dewPointChan.setWarmUpTime(newHyperLog.getCurrentWarmUpString());
                                    	dewPointChan.setSensorPartNumber(newHyperLog.getAttachedSensorPartNumber());
                                    	dewPointChan.setUserConfigurationMin(newHyperLog.getUserConfigLow());
                                    	dewPointChan.setUserConfigurationMax(newHyperLog.getUserConfigHigh());
					dewPointChan.setNativeLow(newHyperLog.getNativeLow());
                                	dewPointChan.setNativeHigh(newHyperLog.getNativeHigh());
				    	dewPointChan.setNativeUnits(newHyperLog.getNativeUnitString());

					getOnsetSystem().writeLoggingMessage(new StringBuilder().append("setUpChannelsFromHeader ---> adding chan ").append(dewPointChan.getShortDescription()).toString());
				    	m_objChannelCollection.add(dewPointChan);  // add the channel (object) to the collection
				   	//reset temp markers
				   	indexA1k=-1;
				   	indexB1k=-1;
				   	// This shifts the indexes of all later instrument channels by one.
				   	realChanCount++;
				    }
		    }
		}

		// set up a channel for logging the logger's battery voltage
		if(getLaunchParameters().getLogBattery() && (m_objChannelCollection.size() > 0))
		{
			logChannel = null;
			if(getProductID() == 0x0301){
				if (getLoggerVersionNumber() > 0x100){
					logChannel = new OChannel(10, 0, 4, 5, true, this);
					logChannel.setObjMeasurement(new OMVoltage_PipeBattery10());
				}
				else{
					logChannel = new OChannel(8, 0, 4, 5, true, this);
					logChannel.setObjMeasurement(new OMVoltage_PipeBattery());
				}
			}
			else
			{
				logChannel = new OChannel(8, 0, 4, 5, true, this);
				logChannel.setObjMeasurement(new OMVoltage_FlexBattery());
			}
			logChannel.getOSensorChoices().setUpInternalSensor("battery" , "logger.battery.voltage.uc", logChannel.getMeasurementObj(), false, 5);
							
			logChannel.setLongDescription(logChannel.getMeasurementObj().getLongProp());
			logChannel.setShortDescription(logChannel.getMeasurementObj().getProp());
			logChannel.setLoggersBatteryChannel(true);	// designate it as the battery channel.
			m_objChannelCollection.add(logChannel);	// add the channel (object) to the collection
		}
		
		getOnsetSystem().writeLoggingMessage(new StringBuilder().append("setUpChannelsFromHeader: found ").append(m_objChannelCollection.size()).append(" channels").toString());
		
		getLaunchParameters().setUpLaunchParamChannels();

		return 0;
	}

	/**
	 * Reads the channel map with three Q commands 250 ms apart and keeps the largest. The method
	 * returns true only if the last status is 0. On failure the map is reset to 0, and
	 * setUpChannelsFromLogger then throws.
	 */
	protected boolean getAssignedInstruments()
	{
		// get the instruments assigned to this logger
		getOConnect().setLastStatus(0);
		setLastStatus(0);
		// Slot addresses are reassigned only when the logger is not launched.
		if(!isLaunched())
		{
			writeRCommand();		// reassign the slot adresses
			getOnsetSystem().writeLoggingMessage("Reassigning slots");
		}
		m_chChannelMap = writeQCommand();		// channel map

		getOnsetSystem().writeLoggingMessage(new StringBuilder().append("getAssignedInstruments: Map First reading: ").append((int) m_chChannelMap).toString());
		  // get the channels map
                try {
	       	  // An interrupt during the pause is only printed, and the readings continue.
	       	  Thread.sleep(250);
		} catch (InterruptedException e) {
		  System.out.println("Sleep interrupted");  		
    		}
		char chan2 = writeQCommand();		// channel map

		getOnsetSystem().writeLoggingMessage(new StringBuilder().append("getAssignedInstruments: Map Second reading: ").append((int) chan2).toString());
                try {
	       	  Thread.sleep(250);
		} catch (InterruptedException e) {
		  System.out.println("Sleep interrupted");  		
    		}
		char chan3 = writeQCommand();		// channel map

	
		getOnsetSystem().writeLoggingMessage(new StringBuilder().append("getAssignedInstruments: Map Third reading: ").append((int) chan3).toString());
		// keep the highest of the three readings
		if (chan2 > m_chChannelMap) m_chChannelMap = chan2;
		
		if (chan3 > m_chChannelMap) m_chChannelMap = chan3;
		getOnsetSystem().writeLoggingMessage(new StringBuilder().append("OLoggerOSER: Channel map = ").append((int) m_chChannelMap).toString());

		// The status reflects the commands issued after the reset at the top of this method.
		if(getLastStatus() == 0)
		{
			return true;
		}
		m_chChannelMap = 0;
		return false;
	}
}
