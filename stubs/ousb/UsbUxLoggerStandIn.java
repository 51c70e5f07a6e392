package ousb;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for the UX90 motor on/off logger (PID 4361) that UsbLoggerStandIn presents beside its other devices, and
 * for the maker's firmware library "JavaDLL" that updates it: stubs/native/JavaDLL.c hands PerformFirmwareUpdate and
 * IssueDeviceReset to the static methods of the same name here. It plays the logger from its own state: a blank
 * memory read in 64-byte blocks, its firmware (flash image and version) and a boot loader that BOOTLOAD starts. In
 * the boot loader it takes an Intel HEX file's image into its flash and the file's version as its own; the program
 * names the files FW_version_... and reads the device's version in hexadecimal digits as that decimal number
 * (version 102 is 0x102). A bad file or no boot loader fails the update.
 */
class UsbUxLoggerStandIn
{
	static final int PID = 4361;

	private static final byte[] m_Memory = UsbLoggerStandIn.blankMemory();
	private static byte[] m_Flash = new byte[65536];
	private static int m_nVersion = 0x101;
	private static boolean m_bBootLoader;

	static synchronized int version()
	{
		return m_nVersion;
	}

	/**
	 * Answers one command of the logger protocol; returns the reply's length.
	 */
	static synchronized int execute(byte[] cmd, byte[] reply)
	{
		int op = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
		reply[0] = cmd[0];
		reply[1] = cmd[1];
		switch (op)
		{
			case 0x0902:	// GETBASE: PID and version
				reply[1] = (byte) (PID >> 8);
				reply[2] = (byte) PID;
				reply[3] = (byte) (version() >> 8);
				reply[4] = (byte) version();
				return 8;
			case 0x0202:	// STATUS: never launched
				java.util.Arrays.fill(reply, 0, 8, (byte) 0);
				return 8;
			case 0x0300:	// READ (speed 3 or 4): one block of memory
			case 0x0400:
				System.arraycopy(m_Memory, address, reply, 0, 64);
				return 64;
			case 0x0500:	// WRITE: four bytes into memory
				System.arraycopy(cmd, 4, m_Memory, address, 4);
				return 8;
			case 0x0108:	// BOOTLOAD: the boot loader waits for an image
				m_bBootLoader = true;
				return 8;
			default:
				return 8;	// every other command is acknowledged
		}
	}

	/**
	 * Takes the firmware file into the flash; false when no boot loader runs or the file is no Intel HEX image.
	 */
	public static synchronized boolean PerformFirmwareUpdate(String updateFile)
	{
		if (!m_bBootLoader)
		{
			return false;
		}
		byte[] image = new byte[65536];
		try
		{
			for (String line : Files.readAllLines(new File(updateFile).toPath()))
			{
				line = line.trim();
				if (line.isEmpty())
				{
					continue;
				}
				byte[] record = new byte[(line.length() - 1) / 2];
				int sum = 0;
				for (int i = 0; i < record.length; i++)
				{
					record[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
					sum += record[i];
				}
				if (line.charAt(0) != ':' || record.length != (record[0] & 0xFF) + 5 || (sum & 0xFF) != 0)
				{
					return false;
				}
				if (record[3] == 0)	// data record
				{
					System.arraycopy(record, 4, image, ((record[1] & 0xFF) << 8) | (record[2] & 0xFF), record[0] & 0xFF);
				}
			}
			String name = new File(updateFile).getName();
			int version = Integer.decode(name.substring(name.indexOf('_') + 1, name.indexOf('_', name.indexOf('_') + 1)));
			m_nVersion = Integer.parseInt(Integer.toString(version), 16);
			m_Flash = image;
		}
		catch (Exception e)
		{
			System.out.println("UX logger stand-in: firmware file not taken: " + e);
			return false;
		}
		System.out.println("UX logger stand-in: firmware version " + Integer.toHexString(m_nVersion) + " taken");
		m_bBootLoader = false;
		return true;
	}

	/** Leaves the boot loader and restarts the logger */
	public static synchronized boolean IssueDeviceReset()
	{
		m_bBootLoader = false;
		return true;
	}
}
