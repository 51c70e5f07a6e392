/*
 * Handles a generic logger whose header is read either as tagged OSER fields or, failing that, as
 * a fixed SquareBox layout. getLoggerInfo tries the tagged parse first and falls back to the fixed
 * one on any exception. Both parsers fill the product ID, serial number and last launch time, and
 * the tagged one also fills the launch description and product name. Most device operations are
 * stubs returning false, zero or null. The program number is derived from the decimal text of the
 * product ID.
 */
package RalreVan;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerHFGeneric extends OLoggerOSER 
{
	public OLoggerHFGeneric (OnsetSystem _onsetsys, ODevice od_obj)
	{
		super(_onsetsys, od_obj);
		initObject(_onsetsys, od_obj);
	}
	@Override
	public void initObject(OnsetSystem _onsetsys, ODevice od_obj)
	{
		super.initObject(_onsetsys, od_obj);
		m_objResponseData = new OResponseData (1);
		this.setStatic(true);
	}

	/**
	 * Most members from here to signLoggerData return constant defaults and do not touch the
	 * device.
	 */
	public boolean establishDependencies(ODataSet ods_dataSet) { return false; }
	
	@Override
	public void dumpHeaderToConsole() {}
	@Override
	public int setUpChannelsFromHeader(boolean inAscii) { return 0; }
	@Override
	public int setUpChannelsFromLogger(boolean inAscii) { return 0; }
	@Override
	public int getBatteryState() { return 0; }
	@Override
	public double getBatteryVoltageLevel() { return 0; }
	public int parseSensorData(ODataSet getDataOn) { return 0; }
	@Override
	public OParameters getCurrentReading(int channel_no, boolean b) { return null; }
	@Override
	public OParameters getCurrentReading(int channel_no, boolean b, byte [] packetBuffer) 
	{
		// The packet buffer is ignored, so this also returns null.
		return getCurrentReading(channel_no, b);
	}
	
	@Override
	public String[] getExternalSensors() { String [] a = new String[1];return a; }
	@Override
	public boolean supportsTriggeredStart() { return false; }
	@Override
	public boolean hasButton() { return false; }
	@Override
	public boolean hasCoupler()	 { return false; }
	@Override
	public boolean hasLED () { return false; }
	@Override
	public boolean hasStateBattery() { return false; }
	@Override
	public boolean readLoggerStatus() { return false; }
	public boolean readoutLogger(OMessenger omess, boolean bSignIt) { return false; }
	public boolean readoutLogger(byte [] EEPROM_data) { return false; }
	public boolean startLogger(OLaunchParameters olnp_parameter) { return false; }
	@Override
	public boolean stopLogger() { return false; }
	@Override
	public short readWrapCountFromHeader() { return 0; }
	public boolean launchLogger() { return false; }
	@Override
	public byte [] signLoggerData() { return null; }
	
	@Override
	public boolean getLoggerInfo(byte [] EEPROM_data) throws OException
	{
		// Any exception from the OSER parse, including bounds errors, triggers the SquareBox
		// parse; an OException from that second parse propagates to the caller.
		try
        {
			// first try OSER
			getLoggerInfoOSER(EEPROM_data);
        }
        catch(Exception otherEx)
        {
        	// next try SquareBox 
        	getLoggerInfoSquareBox(EEPROM_data);
        }
		return true;
	}
	
	public boolean getLoggerInfoOSER(byte [] EEPROM_data) throws OException
	{
		// Every failure inside, whether a missing tag or an out-of-range index, is rethrown as the
		// same COULD_NOT_READ_LOGGER_HEADER exception.
		try
        {
			// product code tag
			int nFieldIndex = getTagIndex(50, EEPROM_data, 4);
			if (nFieldIndex < 0)
			{
				// 	doesn't support the field
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
			// The byte after the tag gives the text length and the text starts two bytes after the
			// tag.
			String strProductCode = new String (EEPROM_data, (nFieldIndex+2), EEPROM_data[nFieldIndex+1]).trim();
			// Maps the code prefix to a product ID, for example "U30..." to 769; an unknown prefix
			// gives 0.
			if (strProductCode.startsWith("H22"))
			{
				setProductID ((short)22);
			}
			else if (strProductCode.startsWith("H21"))
			{
				setProductID ((short)21);
			}
			else if (strProductCode.startsWith("U30"))
			{
				setProductID ((short)769);
			}
			else if (strProductCode.startsWith("H20"))
			{
				setProductID ((short)20);
			}
			else if (strProductCode.startsWith("H14"))
			{
				setProductID ((short)14);
			}
			else
			{
				setProductID ((short)0);
			}

			nFieldIndex = getTagIndex(1, EEPROM_data, 4);
			if (nFieldIndex < 0)
			{
				// 	doesn't support the field
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
			// read the data
			byte[] serial = new byte[getTagSize(nFieldIndex, EEPROM_data)];
			getTagData(nFieldIndex, EEPROM_data , serial);
			// The serial tag's bytes are read as one long value and stored as decimal text.
			setSerialNumber(Long.toString(OLoggerUtilities.convertToLong(serial, 0, serial.length)));
			
			// get the launch time
			nFieldIndex = getTagIndex(30, EEPROM_data, 4);
			if (nFieldIndex < 0)
			{
				// 	doesn't support the field
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
			// Every offset below is measured from nFieldOffset, which points past the tag and its
			// length byte or bytes.
			int nFieldOffset = nFieldIndex+2;// tag - 1 byte, length - 1 byte
			// a set high bit in the length byte means one more length byte follows
			if ((EEPROM_data[nFieldOffset -1] & 0x80 ) > 0)
			{
				nFieldOffset ++; // get more length
			}
			// The launch time occupies 4 bytes starting 4 bytes into the field.
			int launchTime = OLoggerUtilities.convertToInteger(EEPROM_data,(nFieldOffset+4),4);
		
			// get the time zone
			String szTimeZone = "GMT";
			short timeZoneNum = (short)OLoggerUtilities.convertToInteger(EEPROM_data,(nFieldOffset+29),4);
			// split the offset in minutes into hours and minutes
			int hours = timeZoneNum/60;
			// Java division truncates toward zero. For -330 this gives hours -5 and minutes 30, so
			// the result is "GMT-5:30". For -30 it gives hours 0, which is why the sign is taken
			// from the whole offset, giving "GMT-0:30".
			int minutes=Math.abs(timeZoneNum % 60);
			String szMin = (new Integer(minutes)).toString();
			while (szMin.length() < 2)
			{
				szMin = "0" + szMin;
			}
			// The sign comes from the whole offset, and hours and minutes are written without
			// their own signs.
			szTimeZone += ((timeZoneNum>=0?"+":"-")+Math.abs(hours)+":"+szMin);
			
			TimeZone tzTimeZone =  TimeZone.getTimeZone(szTimeZone);
			Calendar launchCal = convertHWSTimeToCalendar(launchTime);
			
			launchCal.setTimeZone(tzTimeZone);
			setLastLaunchTime (launchCal);
			
			// This comes to nFieldOffset + 33, the byte just after the 4-byte time zone value at
			// nFieldOffset + 29.
			int startIndex = nFieldOffset  + 4 + 16 + 4 + 4 + 4 + 1;// start of the description text

			byte[] description = new byte[41];
			int i = 0;
			// Copies at most 41 bytes and stops at the first zero byte, so i is the text length;
			// if no zero byte is found, i ends at 41.
			for (i = 0; i < 41; i++)
			{
				if (EEPROM_data[startIndex+i] == 0)
				{	
					break;
				}
				description[i] = EEPROM_data[startIndex+i];
			}
			String strDescription = new String(description, 0,i);
			setLaunchDescription(strDescription);
			this.getOnsetSystem().writeLoggingMessage(Level.FINER,"----->Description: " + strDescription);
		
			// get product title
			nFieldIndex = getTagIndex(51, EEPROM_data, 4);
			if (nFieldIndex < 0)
			{
				// 	doesn't support the field
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
			// read the data
			byte[] product_title = new byte[getTagSize(nFieldIndex, EEPROM_data)];
			getTagData(nFieldIndex, EEPROM_data , product_title);
			// The product name is trimmed, since the tag's full stored length is read.
			String szProductName = (new String (product_title)).trim();
			setProductName(szProductName);
			this.getOnsetSystem().writeLoggingMessage(Level.FINER,"----->Product Name: " + szProductName);
        }
        catch(Exception otherEx)
        {
        	throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
        }  
		return true;
	}
	public boolean getLoggerInfoSquareBox(byte [] EEPROM_data) throws OException
	{
		try
        {
			// Bytes 6 and 7 must hold an ID from 1 to 13; anything else means this layout does not
			// apply.
			int nProductID = OLoggerUtilities.convertToInteger(EEPROM_data, 6, 2);
			if (nProductID <= 0 || nProductID >= 14)
			{
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
			setProductID((short)nProductID);
			// The first 4 bytes are read as an integer and stored as decimal text.
			setSerialNumber(Long.toString(OLoggerUtilities.convertToInteger(EEPROM_data, 0, 4)));
			
			// fixed time zone GMT-5:00
			String szTimeZone = "GMT";
			// The offset is a constant 300 minutes, split into 5 hours and "00", and written with
			// a fixed minus sign as "GMT-5:00".
			short timeZoneNum = (short) (5 * 60); 
			// split the offset in minutes into hours and minutes
			int hours = timeZoneNum/60;
			int minutes=timeZoneNum % 60;
			String szMin = (new Integer(minutes)).toString();
			while (szMin.length() < 2)
			{
				szMin = "0" + szMin;
			}
			szTimeZone += ("-"+hours+":"+szMin);
			
			TimeZone tzTimeZone =  TimeZone.getTimeZone(szTimeZone);
			// This layout has no launch time, so the hardware time value 0 is used.
			Calendar launchCal = convertHWSTimeToCalendar(0);
			
			launchCal.setTimeZone(tzTimeZone);
			setLastLaunchTime (launchCal);
        }
        catch(Exception otherEx)
        {
        	throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
        }
		return true;
	}
	
	@Override
	public String getProductIDString() 
	{
		// Gives the product ID as plain decimal text, for example 769 becomes "769".
		return (new Short(getProductID())).toString();
	}
	
	@Override
	public int getProgramNumber()
	{
		// Matches a substring, not the whole ID, and "21" is checked first. ID 21 gives 3, ID 22
		// gives 4, and ID 769 gives 0.
		if (getProductIDString().indexOf("21") >= 0) 
		{
			return 3;
		}
		if (getProductIDString().indexOf("22") >= 0) 
		{
			return 4;
		}
		
		return 0;
	}
}
