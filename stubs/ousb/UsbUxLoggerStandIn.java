package ousb;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for the UX90 motor on/off logger (PID 4361) that UsbLoggerStandIn presents beside its other devices, and
 * for the maker's firmware library "JavaDLL" that updates it: stubs/native/JavaDLL.c hands PerformFirmwareUpdate and
 * IssueDeviceReset to the static methods of the same name here. It plays the logger from its own state, on the
 * commands and clock it shares with the temperature logger (UsbLoggerBase): 128 KiB of memory read in 64-byte
 * blocks, its two lines (the motor line is on for 3 s and off for 3 s, the second line on and off for 5 s each),
 * their states in the event status and the 64-byte current readings (each channel 32 bits at bit 32 i, the battery
 * byte at byte 8), and once launched it logs each change of an enabled line as the event the readout parses (a
 * 4-bit line event, 6 + 2 line + 1 when on, a length of 4 nibbles and the seconds since the event before, for the
 * first the launch delay plus its seconds since the launch, as the readout takes the delay off), or, with no line
 * enabled, a battery byte a sample. Its firmware (flash image and version) takes an update in a boot
 * loader that BOOTLOAD starts: an Intel HEX file's image goes into its flash and the file's version becomes its
 * own; the program names the files FW_version_... and reads the device's version in hexadecimal digits as that
 * decimal number (version 102 is 0x102). A bad file or no boot loader fails the update.
 */
class UsbUxLoggerStandIn extends UsbLoggerBase
{
	static final int PID = 4361;

	private static final UsbUxLoggerStandIn UX90 = new UsbUxLoggerStandIn();
	private static byte[] m_Flash = new byte[65536];
	private static int m_nVersion = 0x101;
	private static boolean m_bBootLoader;
	private final boolean[] m_bLoggedOn = new boolean[2];
	private long m_lLastEventSeconds;

	private UsbUxLoggerStandIn()
	{
		super(0x20000, 1, 4096);
	}

	static synchronized int version()
	{
		return m_nVersion;
	}

	/**
	 * Answers one command of the logger protocol, whose replies echo the command's two bytes; returns the reply's
	 * length.
	 */
	static int execute(byte[] cmd, byte[] reply)
	{
		reply[1] = cmd[1];
		return UX90.answer(cmd, reply);
	}

	int pid()
	{
		return PID;
	}

	int versionNumber()
	{
		return version();
	}

	/** Whether a line is on (closed) at a time in s */
	private static boolean on(int line, long seconds)
	{
		return (seconds / (3 + 2 * line)) % 2 == 0;
	}

	/** NEWREAD64: each channel 32 bits, the battery byte at byte 8: 3.0 V */
	int newRead(byte[] reply)
	{
		long now = System.currentTimeMillis() / 1000;
		java.util.Arrays.fill(reply, 0, 64, (byte) 0);
		put(reply, 0, on(0, now) ? 1 : 0, 4);
		put(reply, 4, on(1, now) ? 1 : 0, 4);
		reply[8] = 104;
		return 64;
	}

	/** The lines change by the second; the battery alone is logged at the launched interval */
	int stepSeconds()
	{
		return ((m_nChannelMask & 3) != 0) ? 1 : m_nInterval;
	}

	void logStep(long seconds)
	{
		if ((m_nChannelMask & 3) == 0)
		{
			log(104, 8);
			return;
		}
		for (int line = 0; line < 2; line++)
		{
			if ((m_nChannelMask & (1 << line)) != 0 && (m_nSamples == 0 || on(line, seconds) != m_bLoggedOn[line]))
			{
				m_bLoggedOn[line] = on(line, seconds);
				log(event(line, seconds), 4);
				log(4, 4);
				log((m_nSamples == 0) ? 2 * m_nDelay : (int) (seconds - m_lLastEventSeconds), 16);
				m_lLastEventSeconds = seconds;
				System.out.println("UX logger stand-in: line " + line + (m_bLoggedOn[line] ? " on" : " off") + " logged at " + new java.util.Date(seconds * 1000));
			}
		}
	}

	/** A line's event at a second: 6 + 2 line when off (open), the next when on */
	int event(int line, long seconds)
	{
		return 6 + 2 * line + (on(line, seconds) ? 1 : 0);
	}

	/** EVENTST: the status word holds, for each line the channel mask enables, the bit of its present event; BOOTLOAD starts the boot loader */
	int other(byte[] cmd, byte[] reply)
	{
		if (cmd[0] == 2 && cmd[1] == 3)
		{
			long now = System.currentTimeMillis() / 1000;
			java.util.Arrays.fill(reply, 2, 8, (byte) 0);
			int word = 0;
			for (int line = 0; line < 2; line++)
			{
				if ((m_nChannelMask & (1 << line)) != 0)
				{
					word |= 1 << event(line, now);
				}
			}
			put(reply, 2, word, 2);
		}
		else if (cmd[0] == 1 && cmd[1] == 8)
		{
			startBootLoader();
		}
		return 8;
	}

	private static synchronized void startBootLoader()
	{
		m_bBootLoader = true;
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
