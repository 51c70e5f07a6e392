/*
 * Declares the full set of operations a logger device exposes to the rest of the program. These
 * cover header and EEPROM parsing, launch, stop, readout, current readings, battery and memory
 * status, and capability queries. Nine members declare OException; the rest report failure only
 * through their return values.
 */
package RalreVan;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public interface OLoggerInterface 
{
	public boolean blinkLogger();
	public OLoggerChannels getLoggerChannels();
	/**
	 * Like getLoggerInfo and deviceSpecificSetup, this takes the raw EEPROM_data bytes as a
	 * parameter.
	 */
	public boolean readoutLogger(byte [] EEPROM_data,boolean SignBit) throws OException;
	public byte [] readEEPROMData() throws OException;
	public int getDatafilePtr();
	public int getCachedDatafilePtr();
	public boolean getLoggerInfo(byte [] EEPROM_data) throws OException;
	public boolean isEmpty();
	public boolean isIntact();
	public boolean isWrapSupported();
	public boolean isFirmwareUpgradeable();
	public boolean startLogger(OLaunchParameters olnp_parameter, OMessenger omngr_channel);
	public boolean stopLogger();
	public void checkForUIInteraction(ODataSet ods);
	/**
	 * The two getCurrentReading overloads differ only by the packetBuffer argument.
	 */
	public OParameters getCurrentReading(int nchannel_no,boolean command_mode, byte [] packetBuffer) throws OException;
	public OParameters getCurrentReading(int nchannel_no,boolean command_mode) throws OException;
	public boolean supportsTriggeredStart();
	public boolean isDeviceLoggerFilter();
	public boolean isStopButtonSupported();
	public boolean isStealthOptionSupported();
	public boolean clearLoggerStatusBits();
	public boolean deviceSpecificSetup(byte [] EEPROM_data);
	public boolean deviceSpecificSerialize(DataOutputStream serializedSensorConfig) throws OException;
	public double getLoggingInterval();
	public int getMinimumLoggingInterval();
	public boolean isStopTimeSupported();
	public int getMaxStoptime();
	public boolean hasCoupler();
	public boolean hasButton();
	public boolean hasLED();
	public boolean hasLCD();
	public boolean hasEEPROM();
	public boolean hasStateBattery();
	public int getMaxDelay();
	public int getMaxInterval();
	public String getEventProperty(int nID);
	public String getEventDescription(int nID);
	public boolean isASCIIRDSupported();
	public void closeLoggerConnection();
	public boolean readLoggerStatus() throws OException;
	public boolean deleteLogger();
	public short getLoggerVersionNumber();
	/**
	 * Of the two isLoggerFull overloads, only this one takes the checkPercentage flag.
	 */
	public boolean isLoggerFull(boolean checkPercentage);
	public boolean isLoggerFull();
	public OLaunchParameters getLaunchParameters();
	public Calendar getLastLaunchTime();
	public boolean isODeviceCurrent();
	public ArrayList getIntervalCollection();
	public OEEPROM getEEPROM();
	public int getMemorySize();
	public int getMaxMemorySize();
	public int[] getPrelaunchWarning(boolean [] passedWarning);
	public boolean isBatteryFieldReplaceable();
	/**
	 * The battery queries come in pairs: one overload takes a supplied level or EEPROM_data, and
	 * the other takes no arguments.
	 */
	public int getBatteryState(double dly_battery_level);
	public int getDisplayableBatteryLevel(double dly_battery_level);
	public double getBatteryVoltageLevel(byte[] EEPROM_data);
	public int getBatteryState();
	public double getBatteryVoltageLevel();
	public boolean realtimeRead(OMessenger omess_obj, int nseconds);
	/**
	 * This readout form works through an OMessenger, unlike the byte-array form above, and it is
	 * not declared to throw OException.
	 */
	public boolean readoutLogger(OMessenger omess_obj,boolean ShowData, boolean resumeLogger);
	public double getMinimumStatusInterval();
	public String[] getExternalSensors();
	public String[] getCurrentEvents() throws OException;
	public String getProductIDString();
	public int getPotentialHeaderSize();
	public double getPercentFull() throws OException;
	public String getStealthOptionText();
	
	public boolean isSigned();
	public byte[] signLoggerData();
}
