package RalreVan;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Parent class for the loggers whose sensors are addressed by slot. It reads
 * the slot map with the Q command and the sensor headers with the P command,
 * and parses those headers into sensor and measurement objects.
 */
public abstract class OLoggerOSER  extends OLogger {
	/**
	 * list of strings that hold sensors on each slot. Only sensors that are
	 * installed will have an entry in the array:
	 * <ul>
	 * <li>[ n ][ 0 ] = the slot number</li>
	 * <li>[ n ][ 1 ] = the channel number</li>
	 * <li>[ n ][ 2 ] = the location name of the sensor on that channel</li>
	 * </ul>
	 */
	protected ArrayList m_strLocations = new ArrayList<>();
	/**
	 * this variable holds the OMeasurementH21 objects built from the
	 * instrument headers.
	 */
	public ArrayList m_instrumentData;

	/**
	 * this is the OSER channel map. Each set bit marks an active slot.
	 */
	protected char m_chChannelMap = 0x0;
	/***************************************************************************
	 * Hashmap with the sensor name translation table
	 **************************************************************************/
	private static final HashMap lookupTable = new OLoggerOSERClosure();

	/**
	 * resource bundle for sensor list
	 */
	static protected ResourceBundle olsensorlistBundle = ResourceBundle.getBundle("RalreVan/OLSensorList");

	protected boolean loadInstrumentObjects() {
		/*********************************************************************
		 * Scans through the active slots, reads the header of each one and
		 * parses it into a measurement object.
		 ********************************************************************/
		OMeasurementH21 instrument; // access temp data
		int iSlot, iNumRead;
		
		int iTries = 3;
		int iBlockSkip;
		
		// if there are no channels mapped, there is nothing to load
		if (m_chChannelMap > 0) {
			// The list is only cleared when the map has active bits. When the map is zero, the
			// list from the last load is left in place.
			m_instrumentData.clear(); // be sure we are at the beginning
			
			/**
			 * <b> Step 1. </b><br>
			 * Parse through all 15 mapped channels, finding out which ones are
			 * active, and then read the sensor headers associated with them.
			 */
			for (iSlot = 1; iSlot <= 15; iSlot++) {
				// skip slots that are not active
				if (!isActiveChannel(iSlot)) {
					continue;
				}
				// someone's home - start the reading process.
				else {
					if ((writePCommand((byte) iSlot) == 0) && m_objResponseData.getResponseLength() > 0) {
						// 0 bytes were received
						if (m_objResponseData.m_byLoggerData[0] == 0x00) {
							getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> logger returned length 0");
							if (iTries == 0) {
								getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retried, but failed");
								// After three empty headers this slot is skipped and nothing is
								// added for it. A failed P command, by contrast, aborts the whole
								// load below.
								iTries = 3;
								// give up on this slot and go on with the next one
								continue;
							} else {
								getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retry " + iTries);
								// wait a bit, and decrement retries.
								try {
									Thread.sleep(50L);
								} catch (Exception e) {
									System.out.println("Sleep interrupted");
								}
								iTries--;
								// read the same slot again
								iSlot--;
								continue;
							}
						} else {
							// reset number of iTries for next reading
							iTries = 3;
						}
					}
					// an error was encountered
					else {
						// reduce
						if (iTries > 0) {
							getOnsetSystem().writeLoggingMessage("Error getting sensor header, so retrying");
							iTries--;
							// As above, the decrement makes the loop read the same slot again. The
							// counter is not reset here, so retries used on an earlier slot in the
							// same run are not refunded.
							iSlot--;
							continue;
						} else {
							getOnsetSystem().writeLoggingMessage("Error getting sensor header after retries, so fail");
							m_iLastStatus = 2014;
							return false;
						}
					}
					// Any header whose second byte is not 39 is rejected outright, with no retry.
					if (m_objResponseData.m_byLoggerData[1] != 39) {
						m_iLastStatus = 2042;
						return false;
					}
					/**
					 * <b> Step 2. </b><br>
					 * Now that we have a single instrument header, write it to
					 * a measurement object, and store it in the
					 * <code>m_instrumentData</code> ArrayList member data
					 * structure.
					 */
					byte byBlockHeader[] = new byte[getTagSize(1, m_objResponseData.m_byLoggerData)];
					// peel off this block and parse it
					getTagData(1, m_objResponseData.m_byLoggerData, byBlockHeader);
					// get sensor name
					String sensorName = "";
					String sensorVendor = "";
					if ((iBlockSkip = getTagIndex(50, byBlockHeader, 0)) >= 0) {
						byte byBlockContents[] = new byte[getTagSize(iBlockSkip, byBlockHeader)];
						getTagData(iBlockSkip, byBlockHeader, byBlockContents);
						// This uses the platform default charset, unlike the vendor string below,
						// which is decoded as ISO-8859-1.
						sensorName = new String(byBlockContents);
					}
					// get vendor ID, cut off at the first zero byte
					if ((iBlockSkip = getTagIndex(0x1C, byBlockHeader, 0)) >= 0) {
						byte byBlockContents[] = new byte[getTagSize(iBlockSkip, byBlockHeader)];
						getTagData(iBlockSkip, byBlockHeader, byBlockContents);
						for (int i = 0; i < byBlockContents.length; i++) {
							if (byBlockContents[i] == 0x00) {
								try {
									// The vendor string keeps only the bytes before the first zero
									// byte. If there is no zero byte at all, sensorVendor stays
									// empty.
									sensorVendor = new String(byBlockContents, 0, i, "ISO-8859-1").trim();
								} catch (UnsupportedEncodingException e) {
									sensorVendor = new String(byBlockContents, 0, i).trim();
								}
								break;
							}
						}
					}
					// call method to create an OMeasurement object.
					instrument = getOMeasurementType(sensorName, sensorVendor);
					instrument.setSlotNumber(iSlot);
					// Fewer than 12 values read from the instrument block counts as a malformed
					// header, and the load stops. The measurements already added for earlier slots
					// stay in m_instrumentData.
					if ((iNumRead = readInstrumentBlock(1, instrument, m_objResponseData.m_byLoggerData)) < 12) {
						m_iLastStatus = 2042;
						return false;
					}
					// if we succeeded, then stick this object in the list
					m_instrumentData.add(instrument);

				} // end else not returning

			} // end slot reading loop

		} // end if there is an active table
		else {
			// A zero map means no slot can be active, so this reports failure without touching
			// m_iLastStatus.
			return false;
		}

		return true;
	}

	/**
	 * This method checks to see that the channelMap sent to the function is an
	 * active channel based on the current channel mapping contained in the
	 * instance of the object.
	 * 
	 * @param channelToCheck
	 *            the channel to verify is okay
	 * @return true if it is active false otherwise
	 */
	protected boolean isActiveChannel(int channelToCheck) {
		// only slots 1 to 15 can be mapped
		if (channelToCheck <= 0 || channelToCheck > 15) {
			return false;
		}
		// otherwise, process the table.
		else {
			// Bit n of the map stands for slot n, so bit 0 is never read. For example, a map of
			// 0x0006 marks slots 1 and 2 as active.
			return ((m_chChannelMap >> channelToCheck & 0x1) > 0) ? true : false;
		}
	}
	
	@Override
	public boolean isWrapSupported(){
		return true;
	}

	/**
	 * this method handles updating sensor locations and mapping the locations
	 * to data points. The list is kept sorted by slot and then by channel; an
	 * empty location removes an existing entry.
	 * 
	 * @param strLocation
	 *            a string describing the location of the sensor
	 * @param chSlot
	 *            a string holding the slot number of this particular sensor
	 * @param chChannel
	 *            the channel number for this location
	 * @return always true
	 */
	public boolean updateLocations(String strLocation, String chSlot, int chChannel) {
		
		
		// The first entry is stored without parsing chSlot, so even an empty location is added
		// here. The removal rule applies only once the list has entries.
		if (m_strLocations.size() == 0) {
			// this is the first input
			String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
					strLocation };
			m_strLocations.add(0, strnewsensorloc);
			return (true);
		}
		// chSlot and the stored slot and channel strings must all be integers, or parseInt throws
		// NumberFormatException.
		int iSlot = Integer.parseInt(chSlot);
		for (int i = 0; i < m_strLocations.size(); i++) {
			if (iSlot == Integer.parseInt(((String[]) m_strLocations.get(i))[0])) {
				// From the first entry for this slot onward, the new entry goes before the first
				// entry with a higher slot or a higher channel. A matching channel is updated, or
				// removed when the location is empty.
				for (int j = i; j < m_strLocations.size(); j++) {
					if (iSlot < Integer.parseInt(((String[]) m_strLocations
							.get(j))[0])) {
						String strnewsensorloc[] = { chSlot,
								Integer.toString(chChannel), strLocation };
						m_strLocations.add(j, strnewsensorloc);
						return true;
					} else if (chChannel == Integer.parseInt(((String[]) m_strLocations
							.get(j))[1])) {
						if (strLocation.equals("")) {
							m_strLocations.remove(j);
						} else {
							((String[]) m_strLocations.get(j))[2] = strLocation;
						}
						return (true);
					} else if (chChannel < Integer
							.parseInt(((String[]) m_strLocations.get(j))[1])) {
						String strnewsensorloc[] = { chSlot,
								Integer.toString(chChannel), strLocation };
						m_strLocations.add(j, strnewsensorloc);

						return true;

					}
				}
				// if you get through the entire list without an insertion, stick
				// it
				// in at the end .
				String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
						strLocation };
				m_strLocations.add(m_strLocations.size(), strnewsensorloc);
				return true;
			}
			// test this item against exisiting entries
			// if the passed item is less than the current entry in the list.
			// place it before
			// that entry.

			else if (iSlot < Integer.parseInt(((String[]) m_strLocations.get(i))[0])) {
				String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
						strLocation };
				m_strLocations.add(i, strnewsensorloc);
				return (true);
			}
		}
		// if you get through the entire list without an insertion, stick it
		// in at the end .
		String strnewsensorloc[] = { chSlot, Integer.toString(chChannel),
				strLocation };
		m_strLocations.add(m_strLocations.size(), strnewsensorloc);
		return true;

	}

	/***********************************************************************
	 * This is a quick method that tells which sensors are available.<br>
	 * It reads the Q and P data and creates one <code>OSensor</code>
	 * object for each sensor. No measurements are taken from the sensor - this
	 * is a discovery only procedure.
	 * 
	 * @return a list of available sensors.
	 **********************************************************************/
	public ArrayList enumerateAvailableSensors(ArrayList oSensorList) {
		ArrayList<OSensor> availableSensors = new ArrayList<OSensor>();
		
		// Set the baud rate of the logger
		writeBaudRateCommand(0);

		// start the firmware for communication.
		if (writeRCommand() != 0) {
			return new ArrayList<OSensor>();
		}
		// read the mapping
		char activeSensors = writeQCommand();
		getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int) activeSensors);
		// Read the map two more times
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			System.out.println("Sleep Interrupted");
		}
		char tempSensors = writeQCommand();
		getOnsetSystem().writeLoggingMessage(
				"enumerateAvailableSensors: Map Second reading: " + (int) tempSensors);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			System.out.println("Sleep Interrupted");
		}
		char thirdSensors = writeQCommand();
		getOnsetSystem().writeLoggingMessage(
				"enumerateAvailableSensors: Map Third reading: " + (int) thirdSensors);
		// Use the highest of the three map readings
		if (tempSensors > activeSensors) {
			activeSensors = tempSensors;
		}
		if (thirdSensors > activeSensors) {
			activeSensors = thirdSensors;
		}
		
		int iSlot;
		int iRetries = 5;
		for (iSlot = 1; iSlot < 16; iSlot++) {
			// Check to see if bit is on in channel map
			if (((activeSensors >> iSlot) & 0x0001) > 0) {
				if (writePCommand(((byte) iSlot)) == 0
						&& m_objResponseData.getResponseLength() > 0) {
					if (m_objResponseData.m_byLoggerData[0] == 0x00){
						if (iRetries > 0) {
							getOnsetSystem().writeLoggingMessage(
									"enumerateAvailableSensors: zero length header received, "
											+ iRetries + " retries left");
							iRetries--;
							// The slot is retried up to five times. The budget is shared with the
							// next slot until it is reset by a success or by giving up, and after
							// it runs out the slot is skipped.
							iSlot--;
						} else {
							// Intentionally blank, go on and check the next slot
							iRetries = 5;
						}

					} else {
						byte byBlockHeader[] = new byte[(getTagSize(1, m_objResponseData.m_byLoggerData))];
						// Retrieve the first header entry.
						getTagData(1, m_objResponseData.m_byLoggerData,
								byBlockHeader);
						
						OSensor detectedSensor;
						// A null here means the header lacked one of the required tags, or a tag
						// could not be read.
						if ((detectedSensor = parseSensorBlock(byBlockHeader)) == null) {
							if (iRetries > 0) {
								getOnsetSystem().writeLoggingMessage(
										"enumerateAvailableSensors: Error parsing block into sensor, "
												+ iRetries + " retries left");
								iRetries--;
								iSlot--;
							} else {
								getOnsetSystem().writeLoggingMessage(
										"enumerateAvailableSensors: Errors parsing block into sensor (retries exhausted), aborting");
								iRetries = 5;
							}
							
						} else {
							
							// Created a valid sensor, now parse out the channels
							// for the sensor.
							OSensorChannel oChannel;
							if ((oChannel = parseBlockIntoSensorChannel(
									detectedSensor, byBlockHeader, true, iSlot, 0,
									-1)) == null) {
								if (iRetries > 0) {
									getOnsetSystem().writeLoggingMessage(
											"enumerateAvailableSensors:Error parsing block into channel, retrying: "
													+ iRetries + " retries left");
									iRetries--;
									iSlot--;
								} else {
									iRetries = 5;
									getOnsetSystem().writeLoggingMessage(
											"enumerateAvailableSensors:Invalid Channel, not a FlexSmart, so ignoring slot "
													+ iSlot);
								}

							} else {
								iRetries = 5;
								detectedSensor.addSensorChannel(oChannel);
								// merge into the last sensor if it is the same one,
								// otherwise add the sensor to the list
								if (availableSensors.size() > 0
										&& detectedSensor.getSerialNumber()
												.equals(
														((OSensor) availableSensors
																.get(availableSensors
																		.size() - 1)).getSerialNumber())
										&& detectedSensor.getPartNumber().equals(
												((OSensor) availableSensors
														.get(availableSensors.size() - 1))
														.getPartNumber())) {
									for (int j = 0; j < detectedSensor.getChannels()
											.size(); j++) {
										OSensorChannel tempchannel = (OSensorChannel) detectedSensor
												.getChannels().get(j);
										((OSensor) availableSensors
												.get(availableSensors.size() - 1))
												.addSensorChannel(tempchannel);
									}
								} else {
									availableSensors.add(detectedSensor);
								}


							}
						}
					}
				
				} else {
					if (iRetries > 0 ) {
						getOnsetSystem().writeLoggingMessage(
								"enumerateAvailableSensors: Error getting sensor header, so retrying");
						iSlot--;
						iRetries--;
					} else { 
						// retries exhausted, go on with the next slot
						getOnsetSystem()
						.writeLoggingMessage(
								"enumerateAvailableSensors: P command failed five times");
						iRetries = 5;
					}
				} 
			}
		}
		
		// Zero is reported even when slots were skipped after their retries ran out. A failed R
		// command returns an empty list without setting the status.
		m_iLastStatus = 0;
		return availableSensors;

	}

	/**
	 * This method attempts to translate the Smart Sensor value into a <code>String</code>.
	 * @param sensorName <code>String</code> containing the Smart Sensor value to be translated 
	 * @return <code>String</code> containing the translated Smart Sensor name
	 */
	protected String translateSensorName(String sensorName) {
		getOnsetSystem().writeLoggingMessage("In sensor name translator, Sensor Name: " + sensorName);
	 	// The lookup is a linear scan comparing each key with equals. When a key matches, its
	 	// value is used as a key into the OLSensorList bundle, so a value that is missing from the
	 	// bundle throws MissingResourceException.
	 	for (Map.Entry entry : (Set<Map.Entry>) lookupTable.entrySet()) {
	 		if (entry.getKey().equals(sensorName)) { 
	 			getOnsetSystem().writeLoggingMessage("Name matches key in hash, returning: " + olsensorlistBundle.getString((String)entry.getValue()));
	 			return olsensorlistBundle.getString((String)entry.getValue());
	 		}
	 	}	
	 	// the translation could not be done, return the name unchanged
	 	getOnsetSystem().writeLoggingMessage("Does not match senor name is hashmap, returning: " + sensorName);
	 	return sensorName;	
	}
	
	/**********************************************************************
	 * This method is used to take a particular string and convert it into a
	 * <code>OSensor</code> object. <br>
	 * 
	 * @param byBlock
	 *            the data block to parse
	 * @return an OSensor object, or null if the block could not be parsed
	 *********************************************************************/
	protected OSensor parseSensorBlock(byte[] byBlock) {
		int iBlockSkip;
		String sPartNumber = null;
		String sSerialNumber = null;
		String sDescription = null;

		try {
			/*****************************************************************
			 * A missing tag makes the parsing throw, which is reported below.
			 ***************************************************************/
			// get the part number.
			iBlockSkip = getTagIndex(50, byBlock, 0);
			byte byPartContents[] = new byte[getTagSize(iBlockSkip, byBlock)];
			getTagData(iBlockSkip, byBlock, byPartContents);
			sPartNumber = new String(byPartContents);

			//get sensor serial number
			iBlockSkip = getTagIndex(1, byBlock, 0);
			byte bySerialContents[] = new byte[getTagSize(iBlockSkip, byBlock)];
			getTagData(iBlockSkip, byBlock, bySerialContents);
			// The serial tag is a binary number, not text. Its bytes are turned into an integer
			// and then into decimal digits.
			sSerialNumber = Integer.toString(OLoggerUtilities.convertToInteger(
					bySerialContents, 0, bySerialContents.length));

			// get description line
			iBlockSkip = getTagIndex(51, byBlock, 0);
			byte byDescriptionContents[] = new byte[getTagSize(iBlockSkip, byBlock)];
			getTagData(iBlockSkip, byBlock, byDescriptionContents);
			sDescription = new String(byDescriptionContents);

			// lop everything off after the first ':' in the description
			int iSemicolon;

			// Only the text before the first colon is kept; for example "Temp:12bit" becomes
			// "Temp". A description with no colon is kept whole.
			if ((iSemicolon = sDescription.indexOf(':')) >= 0) {
				sDescription = sDescription.substring(0, iSemicolon);
			}

			OSensor localSensor = null;
			
			localSensor = new OSensor(sPartNumber, sSerialNumber, sDescription);

			// If the sensor has a configuration tag, then it
			// is configurable.
			if (getTagIndex(80, byBlock, 0) >= 0) {
				localSensor.setConfigurable(true);
			}

			return localSensor;

		} // end try
		catch (Exception ex) {
			// The fields that were parsed before the failure are logged, and "error" stands in for
			// the ones that were not reached.
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Tagged structure invalid...");
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Part Number = " + (sPartNumber == null ? "error" : sPartNumber));
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Serial Number = " + (sSerialNumber == null ? "error" : sSerialNumber));
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Description = " + (sDescription == null ? "error" : sDescription));
			
			return null;
		}

	}

}
