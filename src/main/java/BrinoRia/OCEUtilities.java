package BrinoRia;

import Graphing.ULGHelp;
import Milebex.OSwingUtilities;
import RalreVan.OLogger;
import RalreVan.OLoggerUtilities;
import RalreVan.OnsetSystem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Byte, hex, time and CRC helpers of the Collection Engine. Multi-byte values travel
 * most significant byte first, the order in which the command parsers read them.
 */
public class OCEUtilities
{
	// Seconds from 1970-01-01 to 2000-01-01 UTC, the start of the Receiver's clock
	private static final long SECONDS_1970_TO_2000 = 946684800L;

	//=======================================================================//
	// Byte conversions
	//=======================================================================//
	public static byte[] convertByteToBytes(byte value)
	{
		byte[] buf = new byte[1];
		buf[0] = value;
		return buf;
	}

	public static byte[] convertShortToBytes(short value)
	{
		byte[] buf = new byte[2];
		// The shift keeps the sign bits but the byte cast drops them, so (short)0x8001 gives
		// {0x80, 0x01}.
		buf[0] = (byte)(value >> 8);
		buf[1] = (byte)value;
		return buf;
	}

	public static byte[] convertIntToBytes(int value)
	{
		return OLoggerUtilities.convertIntToBytes(value);
	}

	public static short convertToShort(byte[] arr, int start, int len)
	{
		// The cast keeps only the low 16 bits of the converted value.
		return (short) OLoggerUtilities.convertToInteger(arr, start, len);
	}

	public static int convertToInteger(byte[] arr, int start, int len)
	{
		return OLoggerUtilities.convertToInteger(arr, start, len);
	}

	public static long convertToLong(byte[] arr, int start, int len)
	{
		return OLoggerUtilities.convertToLong(arr, start, len);
	}

	/**
	 * Key of a command in the Receiver's command list: the command byte above the node's short ID.
	 */
	public static int makeHash(byte command, short shortID)
	{
		// Masking stops sign extension, so command 0x81 with ID -1 gives 0x81FFFF and not a
		// negative int.
		return ((command & 0xFF) << 16) | (shortID & 0xFFFF);
	}

	//=======================================================================//
	// Hex formatting
	//=======================================================================//
	public static String formatHexByte(byte value)
	{
		// The mask gives the unsigned value 0-255, so a byte of -1 prints as 0xFF.
		return String.format("0x%02X", value & 0xFF);
	}

	public static String shortToHexString(short value)
	{
		return String.format("0x%04X", value & 0xFFFF);
	}

	public static String formatHexBytes(byte[] bytes)
	{
		return formatHexBytes(bytes, bytes.length);
	}

	/**
	 * The first count bytes as two-digit hex, separated by spaces, e.g. "01 2F FF".
	 */
	public static String formatHexBytes(byte[] bytes, int count)
	{
		StringBuilder text = new StringBuilder();
		// Stops at the array end, so a count larger than the array does not throw; a count of zero
		// or less gives "".
		for (int i = 0; i < count && i < bytes.length; i++)
		{
			if (i > 0)
			{
				text.append(' ');
			}
			text.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return text.toString();
	}

	//=======================================================================//
	// Time of the Receiver and its nodes: seconds since 2000-01-01 00:00 UTC
	//=======================================================================//
	public static int calculateHWSTime(Calendar calendarValue)
	{
		return OLogger.calculateHWSTime(calendarValue);
	}

	public static Calendar convertHWSTimeToCalendar(long seconds2000)
	{
		Calendar calendarValue = Calendar.getInstance();
		// Moves the 2000-based count to the Unix epoch in milliseconds, e.g. 0 becomes
		// 946684800000 ms, 2000-01-01 00:00 UTC.
		calendarValue.setTimeInMillis((seconds2000 + SECONDS_1970_TO_2000) * 1000L);
		return calendarValue;
	}

	//=======================================================================//
	// Other helpers
	//=======================================================================//
	public static void printStackTrace(Exception ex, Logger logger)
	{
		OSwingUtilities.printStackTrace(ex, logger);
	}

	public static double[] computeSlopeAndIntercept(double x1, double x2, double y1, double y2)
	{
		return ULGHelp.computeSlopeAndIntercept(x1, x2, y1, y2);
	}

	/**
	 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) over the first length bytes.
	 */
	public static int calculateCRC16(byte[] data, int length)
	{
		int crc = 0xFFFF;
		// A length over data.length throws ArrayIndexOutOfBoundsException; a length of zero
		// returns 0xFFFF unchanged.
		for (int i = 0; i < length; i++)
		{
			// Each byte enters at the top of the 16-bit register, most significant bit first, with
			// no reflection.
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++)
			{
				if ((crc & 0x8000) != 0)
				{
					crc = (crc << 1) ^ 0x1021;
				}
				else
				{
					crc = crc << 1;
				}
			}
			// The left shifts carry bits past bit 15; masking after each byte keeps the register
			// 16 bits wide. For the ASCII bytes "123456789" the result is 0x29B1.
			crc &= 0xFFFF;
		}
		return crc;
	}

	public static void readHobowareProps()
	{
		OLoggerUtilities.readHobowareProps();
	}

	/**
	 * Copies the Collection Engine settings ("ce." and "hoboce." keys) of the HOBOware
	 * properties file into the system properties. A missing file leaves the defaults in place.
	 */
	public static void readBrinoRiaProps()
	{
		Properties propertySet = new Properties();

		try (FileInputStream propFileInputStream = new FileInputStream(OnsetSystem.getHOBOwarePropertiesFullPathString()))
		{
			propertySet.load(propFileInputStream);
		}
		catch (IOException ex)
		{
			// A read failure only prints; the loop below then runs over an empty set, so no system
			// property changes.
			System.out.println("OCEUtilities.readBrinoRiaProps: properties not read, " + ex.getMessage());
		}

		for (Iterator it = propertySet.stringPropertyNames().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			if (key.startsWith("ce.") || key.startsWith("hoboce."))
			{
				// Values are trimmed, so spaces around a value in the file do not reach the
				// property; keys without these prefixes are skipped.
				System.setProperty(key, propertySet.getProperty(key).trim());
				System.out.println("Set: " + key + " = " + System.getProperty(key));
			}
		}
	}
}
