/*
 * Parses one node observation out of a raw byte array, starting at a given offset, into header
 * fields and a list of per-channel sensor measurements. load reads a fixed 20-byte header, rejects
 * observations older than the device cache's last timestamp, and maps the radio signal level onto
 * a 1-5 scale. It then brings the stored firmware version up to date and picks the sensor
 * configuration that was active at the measurement time. Finally each channel's raw reading is
 * converted to a real value. The cache timestamp and a saved raw temperature live in
 * OCEDataStorage and are shared across observations, so the order in which observations and
 * channels are processed affects results.
 */
package BrinoRia;

import RalreVan.OMRH_Sensirion;
import RalreVan.OMTemp_Thermistor;
import RalreVan.OMeasurement;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.utilities.BeltarixUtilities;

import java.text.DateFormat;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OCENodeMeasurement {
	private static Logger logger = Logger
			.getLogger(OCENodeMeasurement.class);
	/**
	 * Byte offsets relative to the start of an observation, matching the positions load reads:
	 * serial number at +2, short id at +6 and timestamp at +8, after the length byte at +0 and the
	 * format byte at +1.
	 */
	public final static int EUI_NUMBER_OFFSET = 2;
	public final static int SHORT_ID_OFFSET = 6;
	public final static int TIME_OF_DATA_OFFSET = 8;
	
	/**
	 * Set true only when load runs to the end of the channel loop; every early return or caught
	 * exception leaves it false.
	 */
	private boolean okayToProcess = false;
	
	/**
	 * Set true at the start of every load, even one that later fails, so it marks that the object
	 * holds a parse attempt rather than a valid one.
	 */
	private boolean used;
	
	private byte measurementLength;
	private byte packetFormat;
	private long serialNumber;
	private short shortId;
	private long hwsTimeStamp;
	/**
	 * Holds the scaled 1-5 signal level, not the raw decibel byte.
	 */
	private byte rssi;
	private byte lqi;
	private byte batteryPercentage;
	private byte status;
	private short wid;
	private byte firmwareVersionInObservation;
	private byte numberOfChannels;
	
	/**
	 * Holds OCESensorMeasurement entries indexed by channel; load writes into existing entries by
	 * index and never adds any.
	 */
	private Vector oceSensorMeasurements;

	public OCENodeMeasurement() {
		setOkayToProcess(false);
		setIsUsed(false);
	}
	
	/**
	 * The vector must exist before createNewMeasurementEntries fills it, and the entries must
	 * exist before load indexes into them, so these three steps must stay in this order.
	 */
	public OCENodeMeasurement(byte [] rawObservation, int startingDataPosition,
			OCEDataStorage ocedata) {
	
		setOCESensorMeasurements(new Vector());
		createNewMeasurementEntries();
		load(rawObservation, startingDataPosition, ocedata);
	}
		
	/**
	 * Validates, decodes and converts one observation in place; failures are logged and end the
	 * parse early, not thrown. Header layout from the start offset: 0 length, 1 format, 2-5
	 * serial, 6-7 short id, 8-11 timestamp, 12 RSSI, 13 LQI, 14 battery, 15 status, 16-17 WID, 18
	 * firmware, 19 channel count.
	 */
	public void load(
			byte [] rawObservation,
			int startingDataPosition,
			OCEDataStorage ocedata){
		
		setOkayToProcess(false);
		setIsUsed(true);
		
		try {
			
			int dataPosition = startingDataPosition;
			
			logger.info("OCENodeMeasurement: Starting offset = " + dataPosition + 
					", overall data length = " + rawObservation.length);
			
			if (dataPosition >= rawObservation.length){
				logger.error("OCENodeMeasurement: Address to be accessed in data array " +
						"is beyond the end of the data array");
				return;
			}
			// Offsets 0 through 19 must all exist, so at least 20 bytes must follow the start; 19
			// or fewer is rejected.
			if (((rawObservation.length - startingDataPosition)) <= 19){
				logger.error("OCENodeMeasurement: This aren't enough bytes in this data " +
						"array for the fixed fields that are to be extracted"); 
				return;
			}
			// The first byte gives the observation's own length, and the whole observation must
			// fit in the array; for example a start of 10 with length 30 needs an array of at
			// least 40 bytes.
			if ((dataPosition + rawObservation[dataPosition]) >
				rawObservation.length){
				logger.error("OCENodeMeasurement: This isn't enough data left in this data array");
				return;
			}
			setMeasurementLength(rawObservation[dataPosition++]);
			setPacketFormat(rawObservation[dataPosition++]);
			setSerialNumber(OCEUtilities.convertToInteger(rawObservation, dataPosition, 4));
			dataPosition += 4;
			
			setShortID(OCEUtilities.convertToShort(rawObservation, dataPosition, 2));
			dataPosition += 2;
			setHWSTimeStamp(OCEUtilities.convertToLong(rawObservation, dataPosition, 4));
			dataPosition += 4;
	
			OCEDeviceCacheEntry cacheEntry = null;
			if ((cacheEntry = (OCEDeviceCacheEntry)
					ocedata.getHoboCEServer().getDeviceCache().
						get(getSerialNumber())) == null){
				logger.error("OCENodeMeasurement: Failed to retrieve cache entry matching serial " +
						"number from observation = " + getSerialNumber());
				return;
			}
			// An equal timestamp passes and is stored again, while a strictly older one is
			// dropped. The cache is advanced here, before the later checks, so an observation that
			// fails further on still moves the cache timestamp forward.
			if (cacheEntry.getTimeStampLastObservation() > getHWSTimeStamp()){
				try {
					logger.error("!!!!! OCENodeMeasurement: observation timestamp = " + 
								DateFormat.getDateTimeInstance(DateFormat.SHORT, 
								DateFormat.FULL).
								format(OCEUtilities.convertHWSTimeToCalendar(getHWSTimeStamp()).getTime()) + 
								" older than last timestamp recorded in cache = " + 
								DateFormat.getDateTimeInstance(DateFormat.SHORT, 
								DateFormat.FULL).format(OCEUtilities.convertHWSTimeToCalendar(cacheEntry.
								getTimeStampLastObservation()).getTime()) + 
								" !!!!!");
				} catch (Exception exc){
					logger.error("OCENodeMeasurement: Processing observation timestamps caught exception = " + 
							exc.getLocalizedMessage());
				}
				return;
			} else {
				cacheEntry.setTimeStampLastObservation(getHWSTimeStamp());
			}

			// Map the raw RSSI decibel level onto a 1-5 signal scale
			setRSSI((byte) 1);
			try {
				logger.info("OCENodeMeasurement: Raw RSSI decible level = " + rawObservation[dataPosition]);
				// Only values at or below -30 dB are scaled. For example -80 is not at or below
				// -86 but is at or below -75, giving level 2, and -40 falls through every
				// threshold to give 5.
				if (rawObservation[dataPosition] <= -30){
					byte rawDecibelScore = rawObservation[dataPosition];
					if (rawDecibelScore <= -86){
						setRSSI((byte) 1);
					} else if (rawDecibelScore <= -75){
						setRSSI((byte) 2);
					} else if (rawDecibelScore <= -62){
						setRSSI((byte) 3);
					} else if (rawDecibelScore <= -47){ 
						setRSSI((byte) 4);
					} else {
						setRSSI((byte) 5);
					}
					logger.info("OCENodeMeasurement: Scaled RSSI signal level = " + getRSSI());
				} else {
					logger.error("OCENodeMeasurement: Invalid raw RSSI decibel level encountered");
				}
			} catch (Exception exc){}
			// Steps past the RSSI byte whether or not the scaling above succeeded, keeping later
			// offsets aligned.
			dataPosition++;
			setLQI(rawObservation[dataPosition++]);
			setBatteryPercentage(rawObservation[dataPosition++]);
			setStatus(rawObservation[dataPosition++]);
			setWID(OCEUtilities.convertToShort(rawObservation, dataPosition, 2));
			dataPosition += 2;
			setFirmwareVersionInObservation(rawObservation[dataPosition++]);
			setNumberOfChannels(rawObservation[dataPosition++]);

			// Four is the number of measurement entries created for each observation, so higher
			// counts are refused.
			if (getNumberOfChannels() < 0 || getNumberOfChannels() > 4) {
				logger.error("OCENodeMeasurement: Invalid number of channels encountered, should " +
						"be 0-4, was " + getNumberOfChannels());
				return;
			} 

			Element currentNode = null;
			DeploymentDeviceSensors currentNodeSensors = null;
			List currentNodeSensorList = null, rawNodeSensorList = null;
			try {
				if ((currentNode = ocedata.lookUpDevice(Long.toString(getSerialNumber()))) == null){
					logger.error("OCENodeMeasurement: Lookup of serial number " + getSerialNumber() +
							" failed");
				} else {
					byte rawFirmwareDeviceValue = 0;
					try {
						// Compares the stored firmware string, parsed as a byte, with the version
						// in the observation. A parse failure or any error in the update is
						// swallowed, so a firmware problem never stops the measurement parse.
						rawFirmwareDeviceValue = Byte.parseByte(currentNode.getFirmwareVersion());
						if (rawFirmwareDeviceValue != getFirmwareVersionInObservation()){
							// Right after a firmware update the node may still report its old
							// number, so a mismatch is ignored while the cache entry carries the
							// updated flag.
							if (cacheEntry.isFirmwareUpdated()) {
								logger.info("OCENodeMeasurement: Firmware in Node = " + getSerialNumber() +
										" was just updated, ignoring an apparent change in version number " +
										"from "	+ rawFirmwareDeviceValue + " to " + getFirmwareVersionInObservation());
							} else{
								logger.info("OCENodeMeasurement: Found firmware version number difference - Node = " +
									getFirmwareVersionInObservation() + ", DB = " + 
									rawFirmwareDeviceValue + ", updating DB");
								// Writes the reported version to the database and then notifies
								// observers through deviceAdded so they see the changed device.
								currentNode.setFirmwareVersion(Byte.toString(getFirmwareVersionInObservation()));
								ocedata.updateDevice(currentNode);
								ocedata.getHoboCEServer().getServiceInterface().getCEObservable().
									deviceAdded(
											ocedata.getCurrentDeployment(),
											currentNode.getSerialNumber());
							}
						}
					} catch (Exception exc){}
					
					try {
						// Takes the last deployment record in the device's list and reads both its
						// active sensor list and its full sensor history from it.
						DeploymentDevices dd = currentNode.getDeploymentDevices().get(currentNode.getDeploymentDevices().size() - 1);
						currentNodeSensorList = dd.getActiveDeploymentDeviceSensors();
						rawNodeSensorList = dd.getDeploymentDeviceSensors();
						if (currentNodeSensorList == null){
							logger.error("OCENodeMeasurement: Error on retrieval of DDS from Node " + 
									currentNode.getSerialNumber());
						}
						
						// Replace sensors created after this measurement with the ones that were active at its time
						if (currentNodeSensorList.size() < rawNodeSensorList.size()){
							logger.info("OCENodeMeasurement: More nodes in the rawNodeSensors collection " +
									"than in the currentNodeSensors collection - look for proper timestamp match");

							int dd_Start_Index = 0;
							long completeDateTimeOfCurrentMeasurement = OCEUtilities.convertHWSTimeToCalendar(getHWSTimeStamp()).getTimeInMillis();
							
					        for(dd_Start_Index = 0; dd_Start_Index < currentNodeSensorList.size(); dd_Start_Index++) {      
					        	currentNodeSensors = (DeploymentDeviceSensors) currentNodeSensorList.get(dd_Start_Index);
					        	if (currentNodeSensors == null){
					        		continue;
					        	}
					        	// Example: measurement at 1000 ms, active sensor created at 1500
					        	// ms, history entries for the same serial and sub-serial created
					        	// at 400 and 900 ms; the 900 ms entry is chosen as the latest one
					        	// strictly before 1000. An entry created exactly at 1000 ms would
					        	// not qualify.
					        	if (currentNodeSensors.getCreatedAt() > completeDateTimeOfCurrentMeasurement) {
						        	long storedDateTimeToCompare = 0;
						        	DeploymentDeviceSensors prezzyDDSToSave = null;
						        	for (int rawIndex = 0; rawIndex < rawNodeSensorList.size(); rawIndex++){
						        		DeploymentDeviceSensors td = (DeploymentDeviceSensors)rawNodeSensorList.get(rawIndex);
						        		if ((td.getSensorId().getSerialNumber().equals(
						        				currentNodeSensors.getSensorId().getSerialNumber()))&&
						        			(td.getSensorId().getSubSerialNumber().equals(
						        				currentNodeSensors.getSensorId().getSubSerialNumber()))){
		
						        			if ((td.getCreatedAt() < completeDateTimeOfCurrentMeasurement) && 
						        					(td.getCreatedAt() > storedDateTimeToCompare)){
						        				storedDateTimeToCompare = td.getCreatedAt();
						        				prezzyDDSToSave = td;
						        			}
						        		}
						        	}
						        	if (prezzyDDSToSave == null){
						        		logger.error("OCENodeMeasurement: Didn't find correct previous DDS for " +
						        				"measurement with timestamp " + getHWSTimeStamp()); 
						        	} else {
		
				        				// Replaces in the same index so the channel-to-sensor
				        				// order is kept; if no earlier match exists the newer
				        				// entry stays and is used.
				        				currentNodeSensorList.remove(dd_Start_Index);
										currentNodeSensorList.add(dd_Start_Index, prezzyDDSToSave);
										logger.debug("OCENodeMeasurement: Found previous matching DDS, " +
												"id " + prezzyDDSToSave.getId());
										
						        	}
						        }
					        }
						} else {
							logger.info("OCENodeMeasurement: rawNodeSensors collection size = " +
									"currentNodeSensors collection size - no need to look for " +
									"proper timestamp match");
						}
					} catch (Exception e){
						logger.error("OCENodeMeasurement: Caught exception " + e.getMessage() + " on " +
								"retrieval of DDS from Node " + currentNode.getSerialNumber());
					}
				}
			} catch (Exception e){
				logger.error("OCENodeMeasurement: Caught exception " + e.getMessage() + " on " +
						"lookup of serial number " + getSerialNumber());
			}
			
			// Without a device record or a sensor list there is nothing to convert channels with,
			// so the observation is abandoned with okayToProcess still false.
			if ((currentNode == null)||(currentNodeSensorList == null)){
				if (currentNode == null) {
					logger.error("OCENodeMeasurement: Failed to retrieve a Device object for serial " +
							"number " + getSerialNumber());			
				}
				if (currentNodeSensorList == null) {
					logger.error("OCENodeMeasurement: Failed to retrieve the sensor object(s) that " +
							"go with device " + getSerialNumber());			
				}
				logger.error("OCENodeMeasurement: Cannot construct the OCENodeMeasurement object " +
						"for device " + getSerialNumber());
				return;
			}
			
			
			// Resets to offset 20 from the start, the first byte after the fixed header, ignoring
			// wherever the cursor ended above.
			dataPosition = startingDataPosition + 19 + 1;
			
			// Each channel takes 3 bytes: a bit-size byte and a 2-byte raw value. Example: start
			// 0, 2 channels and 2 sensors gives 20 + 1 + 6 + 3 = 30, so the array must hold at
			// least 30 bytes.
			if (dataPosition + 1 + (Math.max((int)getNumberOfChannels(), currentNodeSensorList.size()) * 3) + 3 > rawObservation.length){
				logger.error("OCENodeMeasurement: This isn't enough data left in this data array to contain the sensor data");
				return;
			}
			// Skips one byte plus one byte per channel before the channel records begin; with 2
			// channels the records start at offset 23, channel 0 at 23-25 and channel 1 at 26-28.
			dataPosition += (1 + getNumberOfChannels());
			
			// Runs once for each of the channel count or the active sensor count, whichever is
			// larger, filling the entry with the same index.
			for (int sensorCount = 0; sensorCount < Math.max((int)getNumberOfChannels(), currentNodeSensorList.size()); sensorCount++){
				OCESensorMeasurement sensorMeasure;
				sensorMeasure = (OCESensorMeasurement) getOCESensorMeasurements().get(sensorCount);
				sensorMeasure.setChannelBitSize(rawObservation[dataPosition++]);
				sensorMeasure.setChannelRawMeasurement(OCEUtilities.convertToShort(rawObservation, dataPosition, 2));
				// Starts the real value as a copy of the raw value, so a channel that skips
				// conversion still carries its raw reading.
				sensorMeasure.setChannelRealMeasurement(((OCESensorMeasurement) getOCESensorMeasurements().get(sensorCount)).getChannelRawMeasurement());

	
				try {
					// The sensor's model number is decoded with Integer.decode, so decimal and
					// 0x-prefixed hex are both accepted, then cut down to a byte. Any failure,
					// including a missing sensor at this index, yields -2, which the checks below
					// treat as undefined.
					sensorMeasure.setSID(Integer.decode(((DeploymentDeviceSensors) currentNodeSensorList.
						get(sensorCount)).getProductId().getModelNumber()).byteValue());
				} catch (Exception e){
					sensorMeasure.setSID((byte) -2);
				}
				
				
				if (currentNodeSensorList == null){
					logger.error("OCENodeMeasurement: Previous lookup of node failed, bypassing conversion of measurement data to real");
				} else if (sensorMeasure.getSID() == -2){
					logger.info("OCENodeMeasurement: SID is not defined for this channel, bypassing conversion of measurement data to real");
				} else if (currentNodeSensorList.size() < sensorCount + 1){
					logger.error("OCENodeMeasurement: Previous lookup of node retrieved " +
							currentNodeSensorList.size() + " DDSs, fewer than are needed");
				} else if ((DeploymentDeviceSensors) currentNodeSensorList.get(sensorCount) != null){
					// Builds an identifier of the form node serial, colon, sensor serial, dash,
					// one-based channel number, for example 12345:678-2.
					sensorMeasure.setSensorSerialNumber(
							getSerialNumber() + ":" +  
							((DeploymentDeviceSensors) currentNodeSensorList.get(sensorCount)).getSensorId().getSerialNumber() + "-" + 
							(sensorCount + 1));
					
					try {
						OMeasurement smokeSignalsMeasurementObject;
						if ((smokeSignalsMeasurementObject = 
							BeltarixUtilities.getSmokeSignalsMeasurementObject(
							(DeploymentDeviceSensors) currentNodeSensorList.
							get(sensorCount))) == null){
							logger.error("OCENodeMeasurement: failure to retrieve OMeasurement object from DDS");
						} else {
							// Uses the scaled series' type and units only when the product is
							// marked scalable with value 1 and a scaled series is attached;
							// otherwise it uses the default measurement type's translated name and
							// SI units.
							if (((((DeploymentDeviceSensors) currentNodeSensorList.get(sensorCount)).getProductId().getIsScalable() != null) &&
								(((DeploymentDeviceSensors) currentNodeSensorList.get(sensorCount)).getProductId().getIsScalable().intValue() == 1)) &&
								(((DeploymentDeviceSensors) currentNodeSensorList.get(sensorCount)).getScaledSeriesId() != null)){
								sensorMeasure.setMeasurementType(
									((DeploymentDeviceSensors) currentNodeSensorList.
										get(sensorCount)).getScaledSeriesId().
											getScaledMeasurementType());
								sensorMeasure.setUnitOfMeasurement(
									((DeploymentDeviceSensors) currentNodeSensorList.
										get(sensorCount)).getScaledSeriesId().
											getScaledUnits());
							} else {
								sensorMeasure.setMeasurementType(
									((DeploymentDeviceSensors) currentNodeSensorList.
										get(sensorCount)).getDefaultMeasurementTypeId().
											getTranslatedMeasurementType());
								sensorMeasure.setUnitOfMeasurement(
									((DeploymentDeviceSensors) currentNodeSensorList.
										get(sensorCount)).getDefaultMeasurementTypeId().
											getSiUnits());
							}
							// The converter receives a two-element array; both elements hold this
							// channel's raw value unless the relative humidity case below replaces
							// the first.
							int []dataArray = new int[2];
							dataArray[0] = sensorMeasure.getChannelRawMeasurement();
							dataArray[1] = sensorMeasure.getChannelRawMeasurement();
							// RH conversion needs the raw temperature saved from the thermistor channel
							if (smokeSignalsMeasurementObject instanceof OMRH_Sensirion){
								logger.info("OCENodeMeasurement: Retrieving the raw temperature value previously saved, value = "
										+ ocedata.getTempValue());
								dataArray[0] = ocedata.getTempValue();
							}
							// For SID -69 only raw values from 145 to 4000 inclusive are
							// converted; for SID -68 a raw value of zero is rejected. A skipped
							// channel advances the cursor by 2 before continue, because continue
							// bypasses the increment at the end of the loop, and the channel stays
							// marked unused.
							if (sensorMeasure.getSID() == -69){
								if ((dataArray[0] > 4000)||(dataArray[0] < 145)){
									logger.error("OCENodeMeasurement: Detected an out of range value for U23 temp channel, skipping");
									dataPosition += 2;
									continue;
								}
							} else if (sensorMeasure.getSID() == -68){
								if (dataArray[1] == 0){
									logger.error("OCENodeMeasurement: Detected an out of range value for U23 RH channel, skipping");
									dataPosition += 2;
									continue;
								}
							}
							sensorMeasure.setChannelRealMeasurement((float)smokeSignalsMeasurementObject.Xfer(dataArray));
							// A NaN from the converter is stored as -888 so the channel still gets
							// a numeric value.
							if (Float.isNaN(sensorMeasure.getChannelRealMeasurement())){
								sensorMeasure.setChannelRealMeasurement(-888.0F);
								logger.error("OCENodeMeasurement: Detected a NaN value, converted to -888");
							}
							// The raw value is saved only after this channel's own conversion, so
							// a later relative humidity channel in the same loop reads it.
							if (smokeSignalsMeasurementObject instanceof OMTemp_Thermistor){
								ocedata.saveTempValue(sensorMeasure.getChannelRawMeasurement());
								logger.info("OCENodeMeasurement: Saving the raw temperature value for future use, value = " 
										+ ocedata.getTempValue());
							}
							sensorMeasure.setIsUsed(true);
						}
					} catch (SensorTypeNotSelectedException e){
						logger.error("OCENodeMeasurement: SensorTypeNotSelectedException Exception caught while processing OMeasurement"); 
					} catch (Exception e){
						logger.error("OCENodeMeasurement: Exception caught while processing OMeasurement, exception = " + e.getMessage()); 
					}
				}
				// Moves past this channel's 2-byte raw value; together with the bit-size byte read
				// at the top of the loop this gives the 3 bytes per channel.
				dataPosition += 2;
			}
			setOkayToProcess(true);
		} catch (Exception e) {
			logger.error("OCENodeMeasurement: exception caught, ex = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the four per-channel entries that load fills by index; the vector must already be
	 * set, as the data constructor does.
	 */
	public void createNewMeasurementEntries() {
		oceSensorMeasurements.add(new OCESensorMeasurement(this)); 
		oceSensorMeasurements.add(new OCESensorMeasurement(this)); 
		oceSensorMeasurements.add(new OCESensorMeasurement(this)); 
		oceSensorMeasurements.add(new OCESensorMeasurement(this));
	}
	
	/**
	 * Marks every entry unused and blanks its type, serial and unit strings. The numeric fields
	 * keep their last values, so callers should check isUsed before reading them.
	 */
	public void unuseMeasurements() {
		for (int i = 0; i < oceSensorMeasurements.size(); i++){
			((OCESensorMeasurement)oceSensorMeasurements.get(i)).setIsUsed(false);
			((OCESensorMeasurement)oceSensorMeasurements.get(i)).setMeasurementType("");
			((OCESensorMeasurement)oceSensorMeasurements.get(i)).setSensorSerialNumber("");
			((OCESensorMeasurement)oceSensorMeasurements.get(i)).setUnitOfMeasurement("");
		}
	}
	
	public byte getMeasurementLength() {
		return measurementLength;
	}

	public void setMeasurementLength(byte measurementLength) {
		this.measurementLength = measurementLength;
	}

	public byte getPacketFormat() {
		return packetFormat;
	}

	public void setPacketFormat(byte packetFormat) {
		this.packetFormat = packetFormat;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(long serialNumber) {
		this.serialNumber = serialNumber;
	}

	public short getShortID() {
		return shortId;
	}

	public void setShortID(short shortID) {
		this.shortId = shortID;
	}

	public long getHWSTimeStamp() {
		return hwsTimeStamp;
	}

	public void setHWSTimeStamp(long timeStamp) {
		this.hwsTimeStamp = timeStamp;
	}

	public byte getRSSI() {
		return rssi;
	}

	public void setRSSI(byte rssi) {
		this.rssi = rssi;
	}

	public byte getLQI() {
		return lqi;
	}

	public void setLQI(byte lqi) {
		this.lqi = lqi;
	}

	public byte getBatteryPercentage() {
		return batteryPercentage;
	}

	public void setBatteryPercentage(byte batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public short getWID() {
		return wid;
	}

	public void setWID(short wid) {
		this.wid = wid;
	}
	
	public byte getFirmwareVersionInObservation() {
		return firmwareVersionInObservation;
	}

	public void setFirmwareVersionInObservation(byte firmwareVersionInObservation) {
		this.firmwareVersionInObservation = firmwareVersionInObservation;
	}

	public byte getNumberOfChannels() {
		return numberOfChannels;
	}

	public void setNumberOfChannels(byte numberOfChannels) {
		this.numberOfChannels = numberOfChannels;
	}
	
	public Vector getOCESensorMeasurements() {
		return oceSensorMeasurements;
	}

	public void setOCESensorMeasurements(Vector rssiToSensorMeasurements) {
		this.oceSensorMeasurements = rssiToSensorMeasurements;
	}

	public boolean isOkayToProcess() {
		return okayToProcess;
	}

	public void setOkayToProcess(boolean okayToProcess) {
		this.okayToProcess = okayToProcess;
	}
	
	public boolean isUsed() {
		return used;
	}

	public void setIsUsed(boolean isUsed) {
		this.used = isUsed;
	}

	/**
	 * Holds one channel's decoded values. Only entries that complete conversion are marked used;
	 * channels that are skipped, fail or have no sensor stay unused.
	 */
	public static class OCESensorMeasurement {
		private byte sid;
		private byte channelBitSize;
		private short channelRawMeasurement;
		/**
		 * Holds a copy of the raw value until conversion succeeds, -888 when conversion gives NaN,
		 * otherwise the converted value.
		 */
		private float channelRealMeasurement;
		private String measurementType;
		private String unitOfMeasurement;
		private String sensorSerialNumber;
		private boolean used; 
	
		public OCESensorMeasurement(OCENodeMeasurement oceMeasurement) {
			setIsUsed(false);
		}
		
		public OCESensorMeasurement(OCENodeMeasurement oceMeasurement, byte sid) {
			setSID(sid);
			setIsUsed(true);
		}
	
		public byte getSID() {
			return sid;
		}
	
		public void setSID(byte sid) {
			this.sid = sid;
		}
	
		public byte getChannelBitSize() {
			return channelBitSize;
		}
	
		public void setChannelBitSize(byte bitSize) {
			this.channelBitSize = bitSize;
		}
	
		public short getChannelRawMeasurement() {
			return channelRawMeasurement;
		}
	
		public void setChannelRawMeasurement(short channelRawMeasurement) {
			this.channelRawMeasurement = channelRawMeasurement;
		}
		
		public float getChannelRealMeasurement() {
			return channelRealMeasurement;
		}

		public void setChannelRealMeasurement(float f) {
			this.channelRealMeasurement = f;
		}

		public String getMeasurementType() {
			return measurementType;
		}
	
		public void setMeasurementType(String measurementType) {
			this.measurementType = measurementType;
		}
	
		public String getUnitOfMeasurement() {
			return unitOfMeasurement;
		}
	
		public void setUnitOfMeasurement(String unitOfMeasurement) {
			this.unitOfMeasurement = unitOfMeasurement;
		}
	
		public String getSensorSerialNumber() {
			return sensorSerialNumber;
		}
	
		public void setSensorSerialNumber(String sensorSerialNumber) {
			this.sensorSerialNumber = sensorSerialNumber;
		}
		
		public boolean isUsed() {
			return used;
		}

		public void setIsUsed(boolean isUsed) {
			this.used = isUsed;
		}

	}
}
