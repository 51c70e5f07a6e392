package RalreVan;

import Milebex.OSwingUtilities;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

public abstract class OLoggerOSER extends OLogger 
{
	private static final HashMap lookupTable = new OLoggerOSERClosure();
	protected ArrayList m_strLocations = new ArrayList<>();
	
		/**
		 * Parses one tagged sensor block into a channel; any exception while parsing is logged and
		 * yields null, so callers must handle a null channel.
		 */
		protected OSensorChannel parseBlockIntoSensorChannel(OSensor sensor, byte[] sensorBlock, 
				boolean calibration, int type, int offset, int version)
		{
			OSensorChannel chan;
			String label;
			int warm, gain, subsensor, pno, type2, warmup, decpt, subWarmUp;
			int m_iHighest,m_iLowest;
			double measuredLow,measuredHigh, displayLow, displayHigh, userLow, userHigh;
			float firmwareVersion;
			
			try {
				getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
				getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Enumerating new channel for sensor S/N: " +
							sensor.getSerialNumber());
				
				getOnsetSystem().writeLoggingMessage(Level.FINEST, "parseBlockIntoSensorChannel: processing this sensor block");
				getOnsetSystem().writeLoggingMessage(Level.FINEST, "\n" + 
						OSwingUtilities.byteArrayToString(sensorBlock, sensorBlock.length, 16));
				
				// read the sample size
				int indexOfSampleSize = getTagIndex(0x20, sensorBlock, 0);
				int sampleSizeSize = getTagSize(indexOfSampleSize, sensorBlock);
				byte[] sampleSizeBline = new byte[sampleSizeSize];
				int sampleSize = 0;
				
				getTagData(indexOfSampleSize, sensorBlock, sampleSizeBline);
				sampleSize = OLoggerUtilities.convertToInteger(sampleSizeBline, 0, sampleSizeSize);
				
				
				int indexChannelText = getTagIndex(0x1C, sensorBlock, 0);
				int tagSize = getTagSize(indexChannelText, sensorBlock);
				byte[] channelText = new byte[tagSize];
				String name = "", units = "";
				
				getTagData(indexChannelText, sensorBlock, channelText);
				
				// The channel text holds the zero-terminated name and units, read as ISO-8859-1.
				int numChar1 =0;
				
				// The name ends at the first zero byte; with no terminator numChar1 stays 0 and
				// the name is empty.
				for (int i=0; i<tagSize; i++)
				{
					if (channelText[i] == 0)
					{
						numChar1=i;
						break;
					}
				}
				int numChar2 = 0;
				// The units end at the second zero byte; with none found numChar2 stays 0, the
				// length below goes negative, the String constructor throws and the whole block
				// parses to null.
				for (int i=numChar1+1; i<tagSize; i++)
				{
					if (channelText[i] == 0)
					{
						numChar2=i;
						break;
					}
				}
				
				try {
					name = new String(channelText, 0, numChar1, "ISO-8859-1");
					units = new String(channelText, numChar1 + 1, numChar2 - numChar1-1, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					name = new String(channelText, 0, numChar1);
					units = new String(channelText, numChar1 + 1, numChar2 - numChar1-1);
				}
				
				name = name.trim();
				units = units.trim();
				String property = translateSensorName(name);
				
				// The measured low and high follow two bytes after the units terminator.
				int off = numChar2+1;

				off = off + 2;
				
				// Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1
				// rather than 0.10000000149011612.
				measuredLow = Double.parseDouble(new Float((Float.intBitsToFloat(OLoggerUtilities.convertToInteger(channelText, off, 4)))).toString());
				off = off + 4;
				measuredHigh = Double.parseDouble(new Float((Float.intBitsToFloat(OLoggerUtilities.convertToInteger(channelText, off, 4)))).toString());
				
				getOnsetSystem().writeLoggingMessage("\tProperty: " + property);
				getOnsetSystem().writeLoggingMessage("\tUnits: " + units);
				getOnsetSystem().writeLoggingMessage("\tMeasured Low: " + Double.toString(measuredLow));
				getOnsetSystem().writeLoggingMessage("\tMeasured High: " + Double.toString(measuredHigh));
				
				//get the display low and high
				int indexOfDRange = getTagIndex(0x25, sensorBlock, 0);
				tagSize = getTagSize(indexOfDRange, sensorBlock);
				byte[] dRangeBlock = new byte[tagSize];
				getTagData(indexOfDRange, sensorBlock, dRangeBlock);
				displayLow = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(dRangeBlock, 0, 4))).toString());
				displayHigh = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(dRangeBlock, 4, 4))).toString());
				
				getOnsetSystem().writeLoggingMessage("\tDisplay Low: " + Double.toString(displayLow));
				getOnsetSystem().writeLoggingMessage("\tDisplay High: " + Double.toString(displayHigh));

				// get the subsensor number
				subsensor = 1;
				// 0x8134 is a two-byte tag, found only through the two-byte comparison inside
				// getTagIndex.
				int indexOfSubSensorNumber = getTagIndex(0x8134, sensorBlock, 0);
				if(indexOfSubSensorNumber >= 0)
				{	
					int tagSize2 = getTagSize(indexOfSubSensorNumber, sensorBlock);
					byte[] subSensorBuffer = new byte[tagSize2];
					getTagData(indexOfSubSensorNumber, sensorBlock, subSensorBuffer);

					subsensor = OLoggerUtilities.convertToInteger(subSensorBuffer, 0, subSensorBuffer.length);
					
				}
				getOnsetSystem().writeLoggingMessage("\tSub-Sensor Number: " + subsensor);
				
				// firmware version: major in the high nibble, minor in the low nibble
				int indexOfFirmwareBuffer = getTagIndex(0x29, sensorBlock, 0);
				if (indexOfFirmwareBuffer >= 0)
				{	
					int tagSize2 = getTagSize(indexOfFirmwareBuffer, sensorBlock);
					byte[] firmwareBuffer = new byte[tagSize2];
					getTagData(indexOfFirmwareBuffer, sensorBlock, firmwareBuffer);
					int m_iFirmwareMajor = (firmwareBuffer[0] >> 4) & 0x0F;
					int m_iFirmwareMinor = (firmwareBuffer[0]) & 0x0F;
					if ((firmwareBuffer[0] & 0x0F) < 10)
						firmwareVersion =  (float)m_iFirmwareMajor + (float)m_iFirmwareMinor/10;
					else
						firmwareVersion =  (float)m_iFirmwareMajor + (float)m_iFirmwareMinor/100;
				}
				else
				{	
					firmwareVersion=(float)1.0;
				}
				
				getOnsetSystem().writeLoggingMessage("\tFirmware Version: " + firmwareVersion);
				
				label = getLabelForChannel(sensor.getSerialNumber(), subsensor);
				getOnsetSystem().writeLoggingMessage("\tLabel: " + label);
				
				// The -1 values stand when no configuration block (tag 0x50) is present and are
				// passed to the channel unchanged.
				warm = -1;
				gain = -1;
				decpt = -1;
				type2 = -1;
				pno = -1;
				subWarmUp = -1;
				userLow = -1;
				userHigh = -1;
				
				int indexOfBlock = getTagIndex(0x50, sensorBlock, 0);

				if (indexOfBlock >= 0)
				{
					int tagSize2 = getTagSize(indexOfBlock, sensorBlock);
					byte[] buffer = new byte[tagSize2];
					getTagData(indexOfBlock, sensorBlock, buffer);
					
					// configuration block
					type2 = OLoggerUtilities.convertToInteger(buffer, 0, 1);
					m_iHighest = OLoggerUtilities.convertToInteger(buffer, 2, 2);
					// The cast sign-extends the 16-bit value, so 0xFFFE becomes -2.
					m_iHighest = (short)m_iHighest;
					m_iLowest = OLoggerUtilities.convertToInteger(buffer, 4, 2);
					m_iLowest = (short)m_iLowest;
					String high = Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(buffer, 6, 4)));					
					String low = Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(buffer, 10, 4)));
					userHigh = Double.parseDouble(high);
					userLow =  Double.parseDouble(low);
					gain = OLoggerUtilities.convertToInteger(buffer, 17, 1);
					decpt = OLoggerUtilities.convertToInteger(buffer, 18, 1);
					warmup = OLoggerUtilities.convertToInteger(buffer, 21, 1);
					
					// A warm-up byte of 255 means no warm-up at all.
					if (warmup == 255)
					{
						warm = -1;
						subWarmUp = 0;
					}
					else
					{
						// Each unit of byte 20 takes 5 off 1000; a byte of 0 gives exactly 1000,
						// meaning no sub warm-up. Byte 20 of 40 gives 800, and a warm-up byte of 3
						// then gives warm 2.
						subWarmUp = 1000 - OLoggerUtilities.convertToInteger(buffer, 20, 1) * 5;
					
						if (subWarmUp == 1000)
						{
							warm = warmup;
							subWarmUp = 0;
						}
						else
						{
							if (warmup > 0)
								warm = warmup - 1;
							else
							{	
								// A sub warm-up with a zero warm-up byte cannot be borrowed from,
								// so the sub warm-up is dropped.
								warm = warmup;
								subWarmUp = 0;
							}
						}
					}
					
					pno = OLoggerUtilities.convertToInteger(buffer, 14, 1);
					
					getOnsetSystem().writeLoggingMessage("\t-----Configuration Block----");
					getOnsetSystem().writeLoggingMessage("\tNative Units: " + type2);
					getOnsetSystem().writeLoggingMessage("\tUser Max: " + Double.toString(userHigh));
					getOnsetSystem().writeLoggingMessage("\tUser Min: " + Double.toString(userLow));
					getOnsetSystem().writeLoggingMessage("\tGain: " + gain);
					getOnsetSystem().writeLoggingMessage("\tDecimal Point: " + decpt);
					getOnsetSystem().writeLoggingMessage("\tASCII Max: " + m_iHighest);
					getOnsetSystem().writeLoggingMessage("\tASCII Min: " + m_iLowest);
					getOnsetSystem().writeLoggingMessage("\tSub Warm Up: " + subWarmUp);
					getOnsetSystem().writeLoggingMessage("\tWarm Up: " + warm);
					getOnsetSystem().writeLoggingMessage("\tOnset Part Index: " + pno);
					getOnsetSystem().writeLoggingMessage("\tOnset Module Type: " + version);
				}
				else
				{
					getOnsetSystem().writeLoggingMessage("\tNo Configuration Present");
				}
				
				chan = new OSensorChannel(sensor, property, units, calibration, type, offset, true);
				
				chan.setModuleType(version);
				chan.setSampleSize(sampleSize);
				
				chan.setSubsensorNumber(subsensor);
				chan.setFirmware(firmwareVersion);
	
				// setlow, high settings
				chan.setDecimal(decpt);
				chan.setMeasurementLow(measuredLow);
				chan.setMeasurementHigh(measuredHigh);
				chan.setDisplayLow(displayLow);
				chan.setDisplayHigh(displayHigh);
				chan.setUserLow(userLow);
				chan.setUserHigh(userHigh);
				// Only a type byte of 0 selects native units; the -1 default (no configuration
				// block) selects user units.
				if(type2 == 0)
					chan.setNativeUnits(true);
				else
					chan.setNativeUnits(false);
				chan.setGain(gain);
				chan.setWarmUp(warm);
				chan.setSubWarmUp(subWarmUp);
				
				// Subclasses add module definition data here, before calculateUserEnteredRaw uses
				// the ranges set above.
				addModuleDefInformation(chan);
	
				chan.calculateUserEnteredRaw();
	
				chan.setPartNumberSelected(pno);
				
				// The label is looked up again from the channel's own serial and subsensor rather
				// than reusing the earlier value.
				label = getLabelForChannel(chan.getSerialNumber(), chan.getSubsensorNumber());
				chan.setLabel(label);
				
				// Two header bytes are added to the block length, three for configurable sensors.
				chan.setSizeOfBlock(sensorBlock.length + (sensor.isConfigurable() ? 3 : 2));
				
				getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
				return chan;
			} catch (Exception e) {
				
				getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Error parsing channel");
				e.printStackTrace();
				getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
				return null;
			}
		}
		
		
		/**
		* Returns a previously set label for a channel, cut at the first ESC character.
		*
		* @param serialNumber the sensor's serial number
		* @param subSensor the subsensor number
		* @return The label, or an empty string if none is set
		*/
		public String getLabelForChannel(String serialNumber, int subSensor) 
		{
			String hlabel;
			// Each entry is a String array of serial number, subsensor number as text and label;
			// the subsensor text must parse as an integer or this throws.
			if(m_strLocations != null)
			{
				for (int i=0; i < m_strLocations.size(); i++)
				{
					if (serialNumber.equals(((String[])m_strLocations.get(i))[0]) && subSensor == Integer.parseInt(((String[])m_strLocations.get(i))[1]))
					{
						StringBuffer test = new StringBuffer(((String[])m_strLocations.get(i))[2]);
						for(int j = 0; j < test.length(); j += 1)
						{
							if(test.charAt(j) == '\u001b')
							{
								hlabel = test.substring(0,j);
								return hlabel;
							}
						}
						return ((String[])m_strLocations.get(i))[2];
					}
				}
			}
			return "";
		}
		
		/**
		* Verifies whether the array of bytes is a valid sensor.
		*
		* @param sensorBlock An array of bytes that should contain the header
		* @return true if valid, false otherwise
		*/
		public boolean verifySensorHeader(byte[] sensorBlock) 
		{
			int offset = 0;
			// A valid header starts with tag 0x27 followed by a two-byte length (high bit set on
			// the first length byte).
			if (sensorBlock[offset] != 0x27) // the start of the sensor header
				return false;
			if ((sensorBlock[offset+1] & 0x80) == 0)
				return false;
			
			// The block spans the payload plus 3 header bytes: the tag byte and two length bytes.
			int sizeOfBlock = getTagSize(offset, sensorBlock) + 3;
			offset += 3;
			
			// Each step skips the tag (1 or 2 bytes), the length (1 or 2 bytes) and the tag data;
			// the header is valid only when the walk lands exactly on the block end.
			while (offset < sizeOfBlock)
			{
				int block = offset;
				if ((sensorBlock[block] & 0x80) > 0)
				{
					block += 2;
				}
				else
				{
					block++;
				}
				if ((sensorBlock[block] & 0x80) > 0)
				{
					block += 2;
				}
				else
				{
					block++;
				}
				offset += getTagSize(offset, sensorBlock) + block-offset;
			}
			
			if (offset != sizeOfBlock)
				return false;
			
			return true;
		}
		
		public void addModuleDefInformation(OSensorChannel sensorChannel) 
		{
		}
		
		public OMeasurementH21 getOMeasurementType(String sensorName, String property) 
		{
			OMeasurementH21 m;

			// The first matching prefix wins, so a more specific prefix must be tested before a
			// broader one; unmatched names get the plain OMeasurementH21.
			if (sensorName.startsWith("S-TMB") || (sensorName.startsWith("H20") && property.equals("Temperature")) || 
				(sensorName.startsWith("H14") && property.equals("Temperature")))
				m = new OMTemp12bit_HWS();
			else if (sensorName.startsWith("S-WSA"))
				m = new OMWindWSA_HWS();
			else if (sensorName.startsWith("S-WDA"))
				m = new OMeasurementH21();
			else if ((sensorName.startsWith("S-THA") || sensorName.startsWith("S-TMA")) && property.equals("Temperature"))
				m = new OMTemp8bit_HWS();
			else if (((sensorName.startsWith("S-THA") || sensorName.startsWith("S-TMA")) && property.equals("RH")) || (sensorName.startsWith("H14") && property.equals("RH")))
				m = new OMRH_HWS();
			else if (sensorName.startsWith("S-RGA") || sensorName.startsWith("S-RGB") || sensorName.startsWith("S-RGC") || 
				sensorName.startsWith("S-RGD"))
				m = new OMRain_HWS();
			else if (sensorName.startsWith("S-WC"))
			{
				// Wind direction from any S-WC sensor uses the plain measurement, whatever the
				// model letter.
				if (property.equals("Wind Direction"))
					m = new OMeasurementH21();
				else
				{
					if (sensorName.startsWith("S-WCA"))
						m = new OMWindWCA_HWS();
					else if (sensorName.startsWith("S-WCB"))
						m = new OMWindWCB_HWS();
					else if (sensorName.startsWith("S-WCC"))
						m = new OMWindWCC_HWS();
					else if (sensorName.startsWith("S-WCD"))
						m = new OMWindWCD_HWS();
					else if (sensorName.startsWith("S-WCE"))
						m = new OMWindWCE_HWS();
					else
						m = new OMeasurementH21();
				}
			}
			else if (sensorName.startsWith("S-BPA") | sensorName.startsWith("S-BPB"))
				m = new OMPressure_HWS();
			else if (sensorName.startsWith("S-THB") && property.equals("Temperature"))
				m = new OMTemp12bit_HWS();
			else if (sensorName.startsWith("S-THB") && property.equals("RH"))
				m = new OMRH_HWS();
			else if (sensorName.startsWith("S-SMA") || sensorName.startsWith("S-SMB") || sensorName.startsWith("S-SMC"))
				m = new OMWaterContent_HWS();
			else if (sensorName.startsWith("S-SMD"))
				m = new OMWaterContent2_HWS();
			else if (sensorName.startsWith("S-LIB"))
				m = new OMSolarRad_HWS();
			else
				m = new OMeasurementH21();
			
			return m;
		}
		
		/**
		 * Returns the logger's battery level, retrying the command once on failure. 
		 *
		 * @return The battery percentage as a double, or Double.MIN_VALUE on error
		 */
		@Override
		public double getBatteryVoltageLevel() 
		{
			double batteryPercentage;
			
			// The first response byte is the battery percentage.
			if (writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
			{
				batteryPercentage = (double )m_objResponseData.m_byLoggerData[0];
				getOnsetSystem().writeLoggingMessage("Battery Percentage = " + batteryPercentage);
				return batteryPercentage;
			}
			
			getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel: First Battery command failed, trying one more time");

			try{
				// A 100 ms pause before the single retry; an interrupted sleep is ignored.
				Thread.sleep(100);
			} catch (Exception e) { }
			
			if (writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
			{
				batteryPercentage = (double )m_objResponseData.m_byLoggerData[0];
				getOnsetSystem().writeLoggingMessage("Battery Percentage = " + batteryPercentage);
				return batteryPercentage;
			}
			else
			{
				getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel: Second Battery command also failed, returning error");
				// Double.MIN_VALUE is the smallest positive double, not a negative value, so
				// getDisplayableBatteryLevel maps it to level 0.
				return Double.MIN_VALUE;
			}
		}
		
		/**
		 * Converts the logger's battery level (its percentage) into a displayable value (0-4). 
		 *
		 * @param percentage - Battery percentage as a double
		 * @return the displayable level as an int
		 */
		@Override
		public int getDisplayableBatteryLevel(double percentage) 
		{
			// Bands are 20 points wide: 80 and up is 4, 60-79 is 3, 40-59 is 2, 20-39 is 1, below
			// 20 is 0.
			if(percentage >= 80)
				return 4;
			else if (percentage >= 60)
				return 3;
			else if (percentage >= 40)
				return 2;
			else if (percentage >= 20)
				return 1;
			else
				return 0;
		}
		protected int computeBatteryCharge(byte statebyte)
		{
			m_iBatteryState = statebyte;
			return statebyte;
		}
		
		protected boolean convertBatteryState(byte statebyte)
		{
			String batteryState;
			// With the high bit set the byte is a coded state: 0x80 (-128) is empty through 0x89
			// (-119) unknown; other coded values are undefined. Without it the byte is a charge
			// percentage.
			if ((statebyte & 0x80) > 0)
			{
				setStateBattery(true);
				switch (statebyte)
				{
				case -128:
					batteryState = olmessageBundle.getString("empty");
					break;
				case -127:
					batteryState = olmessageBundle.getString("poor");
					break;
				case -126:
					batteryState = olmessageBundle.getString("fair");
					break;
				case -125:
					batteryState = olmessageBundle.getString("good");
					break;
				case -124:
					batteryState = olmessageBundle.getString("full");
					break;
				case -123:
					batteryState = olmessageBundle.getString("defctv");
					break;
				case -122:
					batteryState = olmessageBundle.getString("resrve");
					break;
				case -121:
					batteryState = olmessageBundle.getString("chrgng");
					break;
				case -120:
					batteryState = olmessageBundle.getString("extrnl");
					break;
				case -119:
					batteryState = olmessageBundle.getString("unknwn");
					break;
				default:
					batteryState = olmessageBundle.getString("undef");
					break;
				}
				m_strBatteryState = batteryState;
			}
			else
			{
				setStateBattery(false);
				batteryState = Integer.toString(computeBatteryCharge(statebyte)) + "%";
				m_strBatteryState = batteryState;
			}
			return true;
		}
		@Override
		public double getBatteryVoltageLevel(byte[] batteryData)
		{
			return getBatteryVoltageLevel();
		}
		@Override
		public double getBatteryPercentage()
		{
			return getBatteryVoltageLevel();
		}
		@Override
		public double getBatteryPercentage(double voltage)
		{
			return voltage;
		}
		
		/**
		 * Releases the logger's collections and closes its connection.
		 *
		 * @return always true
		 */
		@Override
		public boolean deleteLogger()
		{
			int i;
			// Channel and data set collections are emptied before their references are dropped;
			// any exception is swallowed and the method still returns true.
			try{
				if(m_objChannelCollection != null)
				{
					for(i = 0; i < m_objChannelCollection.size(); i ++)
						((OChannel)m_objChannelCollection.get(i)).deleteCollections();
					m_objChannelCollection.clear();
					m_objChannelCollection = null;
				}
				if(m_objDataSetCollection != null)
				{
					for(i = 0; i < m_objDataSetCollection.size(); i ++)
						((ODataSet)m_objDataSetCollection.get(i)).deleteCollections();
					m_objDataSetCollection.clear();
					m_objDataSetCollection = null;
				}
					
				if(m_objTagDataList != null)
				{
					m_objTagDataList.deleteCollection();
					m_objTagDataList = null;
				}
				
				m_objLaunchParams = null;
				m_objResponseData = null;
				
			
				if(getOConnect() != null)
				{
					writeICommand();
					getOConnect().close();
				}
			}
			catch(Exception ex)	{}
			return true;
		}

		
		/**
		* Reads the serial.
		*
		* @return OParameters
		* @see OParameters
		*/
		public OParameters readSerialNumber()
		{
			OParameters retval = new OParameters(1);
			int retstatus, len;
				
	
			retval.m_bReturnValue = false;
	
			// The E command must return exactly 10 bytes: a shorter reply or failed write gives
			// status 2014, a wrong length or byte 4 other than 1 gives 2042.
			retstatus = writeECommand(0, 10);
			if(retstatus != 0 || m_objResponseData.getResponseLength() < 10)
			{
				retval.m_iReturnStatusCode = 2014;
				return retval;
			}
			
			
			if((len = m_objResponseData.getResponseLength()) != 10 || m_objResponseData.m_byLoggerData[4] != 1)
			{
				retval.m_iReturnStatusCode = 2042;
				return retval;
			}
	
	
			// The serial is read from bytes 6-9 as a long.
			retval.m_strLoggerSerialNumber = Long.toString(OLoggerUtilities.convertToLong(m_objResponseData.m_byLoggerData, 6, 4));
			retval.m_bReturnValue = true;
			return retval;
		}
		@Override
		public boolean verifySerialNumber()
		{
			OParameters params;
			
			params = readSerialNumber();
			if(params.m_strLoggerSerialNumber.equals(getSerialNumber()))
				return true;
			else
				return false;
		}
		
		/* Find the position of an encoded  tag in the buffer */
		public int findTag(int find, byte[] outBuffer, int offs)
		{
			int tag, len, lenSize;
			short tlen;
			
			if(outBuffer == null)
				return -1;
			int size = outBuffer.length;
			// Tags with the high bit set are two bytes wide; zero bytes are padding and are
			// skipped one at a time.
			for(int offset = offs; offset < size;)
			{
				len = 1;
				lenSize = 1;
				if((outBuffer[offset] & 0x80) > 0)
				{
					len = 2;
					tag = OLoggerUtilities.convertToInteger(outBuffer, offset, 2);
				}
				else
				{	
					tag = outBuffer[offset];
				}
				
				
				if(tag == find)
					return offset;
				if(tag == 0)
				{
					offset ++;
					continue;
				}
				
				if((outBuffer[offset + len] & 0x80) > 0)
				{
					// A length byte with the high bit set starts a 15-bit length: 0x81 0x02 gives
					// (1 << 8) + 2 = 258.
					tlen = (short)((int)(((short)(outBuffer[offset + len] & 0x7F)) << 8) + (outBuffer[offset + len + 1] & 0xFF));
					lenSize = 2;
				}
				else
					tlen = (short)outBuffer[offset + len];
				
				if (tlen < 0)
					return -1;
				offset = offset + len + lenSize + tlen;
			}
			
			/* tag not found */
			return -1;
		}

		/**
		 * Copies at most returnData.length bytes of the tag data and returns the number copied, or
		 * -1 for an out-of-range location.
		 */
		public int getTagData(int loc, byte[] onsetLineIBlock, byte[] returnData)
		{
			int addr, len, x, e;
			
			if(loc < 0 || loc > onsetLineIBlock.length)
				return -1;
	 
			len = getTagSize(loc, onsetLineIBlock);
			
			if((onsetLineIBlock[loc] & 0x80) > 1)
				loc += 1;
			
			// Data starts after the tag byte and a one- or two-byte length.
			if((onsetLineIBlock[loc + 1] & 0x80) > 1)
				addr = loc + 3;
			else
				addr = loc + 2;
			
			if (len > returnData.length)
				e = returnData.length;
			else
				e = len;
			
			for(x = 0; x < e; x++)
				returnData[x] = onsetLineIBlock[addr++];
			return e;
		}

		public int getTagIndex(int tag, byte[] onsetLineIBlock, int offset)
		{
			short tlen;
			int size;
			
			if(onsetLineIBlock == null)
				return -1;
		
			size = onsetLineIBlock.length;
			while(offset < size)
			{
				// A byte compared with an int tag can only match one-byte tags; two-byte tags are
				// matched below.
				if(onsetLineIBlock[offset] == tag)	// Have to look at byte as may have high bit set
					return offset;
				// 0xFF marks the end of the sensor data.
				if(onsetLineIBlock[offset] == (byte)0xFF)	// Reached end of sensor data after end tag
					return -1;
				if(onsetLineIBlock[offset] == 0)	// skip a zero byte
				{
					offset ++;
						continue;
				}
				
				if((onsetLineIBlock[offset] & 0x80) > 0)
				{
					if(OLoggerUtilities.convertToInteger(onsetLineIBlock, offset, 2) == tag)
						return offset;	
					if((onsetLineIBlock[offset + 2] & 0x80) > 0)
					{
						// Skip counts include the extra length byte: one-byte tag with length 0x05
						// skips 2 + 5 = 7; two-byte length 0x81 0x02 skips 258 + 1 + 2 = 261.
						tlen = (short)((int)(((short)(onsetLineIBlock[offset + 2] & 0x7F)) << 8) + (onsetLineIBlock[offset + 3] & 0xFF));
						tlen += 1;
					}
					else
						tlen = (short)onsetLineIBlock[offset + 2];
					tlen += 3;
				}
				else
				{
					if((onsetLineIBlock[offset + 1] & 0x80) > 0)
					{
						tlen = (short)((int)(((short)(onsetLineIBlock[offset + 1] & 0x7F)) << 8) + (onsetLineIBlock[offset + 2] & 0xFF));
						tlen += 1;
					}
					else
						tlen = (short)onsetLineIBlock[offset + 1];
					tlen += 2;
				}
				
				// A non-positive skip would loop forever or walk backwards, so the search stops.
				if (tlen <= 0)
					return -1;
				offset += tlen;
			}
			
			return -1;
		}
		
}
