package ousb;

/**
 * Stand-in for the devices behind the native USB library "ousb", which these machines lack. stubs/native/ousb.c
 * hands every native of RalreVan.MacUSBDriver and RalreVan.OnsetSystem to the static method of the same name here.
 * It plays one USB temperature logger (PID 260: a 10-bit temperature and an 8-bit battery channel, 64 KiB of memory
 * read in 64-byte blocks) from its own state: it keeps its memory, takes the writes and the launch, logs a sample of
 * its own at the launched interval by its own clock into memory, and answers reads from memory. Beside it stands an
 * optic shuttle (PID 516, UsbShuttleStandIn) that offloads this logger, and a UX90 logger (PID 4361,
 * UsbUxLoggerStandIn) whose firmware can be updated, and a dissolved-oxygen logger (PID 297, UsbDoLoggerStandIn). Its
 * run loop reports the devices as plugged in once the program listens for device changes.
 */
public class UsbLoggerStandIn
{
	static final int LOGGER_HANDLE = 0x1000;
	static final int SHUTTLE_HANDLE = 0x2000;
	static final int UX_HANDLE = 0x3000;
	private static final int[] HANDLES = { LOGGER_HANDLE, SHUTTLE_HANDLE, UX_HANDLE, UsbDoLoggerStandIn.HANDLE };
	private static final String[] SERIAL_NUMBERS = { "260000001", "516000001", "436800001", "297000001" };

	private static final byte[] m_Memory = blankMemory();
	private static final boolean[] m_bOpen = new boolean[HANDLES.length];
	private static volatile boolean m_bKilled;
	private static boolean m_bRunning;
	private static boolean m_bStarted;
	private static int m_nStartOfData;
	private static int m_nInterval;
	private static long m_lFirstSampleMillis;
	private static int m_nSamples;
	private static int m_nBits;
	private static int m_nChannelMask = 3;

	/** 64 KiB of erased memory */
	static byte[] blankMemory()
	{
		byte[] memory = new byte[65536];
		java.util.Arrays.fill(memory, (byte) 0xFF);
		return memory;
	}

	/** A copy of the logger's memory, with the samples due so far */
	static synchronized byte[] memory()
	{
		logDueSamples();
		return m_Memory.clone();
	}

	/** When the logger's last launch took its first sample */
	static synchronized long launchMillis()
	{
		return m_lFirstSampleMillis;
	}

	public static short init(int nLogLevel, byte[] logPath)
	{
		return 0;
	}

	public static void resetLogLevel(int nLogLevel)
	{
	}

	public static void beginTransaction()
	{
	}

	public static void endTransaction()
	{
	}

	public static int getDeviceCount()
	{
		return HANDLES.length;
	}

	public static short findDeviceWithLocationID(int nLocationID)
	{
		for (short i = 0; i < HANDLES.length; i++)
		{
			if (HANDLES[i] == nLocationID)
			{
				return i;
			}
		}
		return -1;
	}

	public static String getDescription(short index)
	{
		return new String[] { "USB temperature logger stand-in", "U-DTW-1 optic shuttle stand-in", "Logger UX90-004 stand-in", "U26-001 dissolved oxygen logger stand-in" }[index];
	}

	public static String getSerialNumber(short index)
	{
		return SERIAL_NUMBERS[index];
	}

	public static String getVendorNumber(short index)
	{
		return "3867";
	}

	public static String getVendorName(short index)
	{
		return "Stand-in";
	}

	public static String getModelNumber(short index)
	{
		return Integer.toString(getPID(index));
	}

	public static int getVersionNumber(short index)
	{
		return (index == 2) ? UsbUxLoggerStandIn.version() : 1;
	}

	public static int getPID(short index)
	{
		return new int[] { 260, 516, UsbUxLoggerStandIn.PID, UsbDoLoggerStandIn.PID }[index];
	}

	public static int getLocationID(short index)
	{
		return HANDLES[index];
	}

	public static synchronized short open(int nHandle)
	{
		m_bOpen[findDeviceWithLocationID(nHandle)] = true;
		return 0;
	}

	public static synchronized short close(int nHandle)
	{
		m_bOpen[findDeviceWithLocationID(nHandle)] = false;
		return 0;
	}

	public static synchronized short isOpen(int nHandle)
	{
		return (short) (m_bOpen[findDeviceWithLocationID(nHandle)] ? 1 : 0);
	}

	public static int executeCommand(int nHandle, byte[] cmd, byte[] reply, short nTimeout)
	{
		return (nHandle == SHUTTLE_HANDLE) ? UsbShuttleStandIn.execute(cmd, reply)
				: (nHandle == UX_HANDLE) ? UsbUxLoggerStandIn.execute(cmd, reply)
				: (nHandle == UsbDoLoggerStandIn.HANDLE) ? UsbDoLoggerStandIn.execute(cmd, reply) : execute(cmd, reply);
	}

	public static int executeCommand2(int nHandle, byte[] cmd, byte[] reply, short nTimeout)
	{
		return executeCommand(nHandle, cmd, reply, nTimeout);
	}

	public static int executeCommand3(int nHandle, byte[] cmd, byte[] reply, int nTimeout)
	{
		return executeCommand(nHandle, cmd, reply, (short) nTimeout);
	}

	public static int executeCommand5(int nHandle, byte[] cmd, byte[] reply, short nTimeout)
	{
		return executeCommand(nHandle, cmd, reply, nTimeout);
	}

	public static int getRawBytes(byte[] buffer)
	{
		return 0;
	}

	/**
	 * Reports each device as plugged in through the system's own callback, once the program listens for device
	 * changes, as a system reports the devices that are attached when its run loop starts.
	 */
	public static short runLoop(RalreVan.OnsetSystem system)
	{
		try
		{
			while (RalreVan.DeviceChangeObservable.getInstance().countObservers() == 0 && !m_bKilled)
			{
				Thread.sleep(100);
			}
		}
		catch (InterruptedException e)
		{
			return 0;
		}
		for (int i = 0; i < SERIAL_NUMBERS.length && !m_bKilled; i++)
		{
			system.notifyUIOfDeviceChange(Integer.parseInt(SERIAL_NUMBERS[i]), 1);
		}
		return 0;
	}

	public static short killRunLoop()
	{
		m_bKilled = true;
		return 0;
	}

	public static short release()
	{
		return 0;
	}

	/**
	 * Answers one command of the logger protocol; returns the reply's length.
	 */
	private static synchronized int execute(byte[] cmd, byte[] reply)
	{
		logDueSamples();
		int op = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
		reply[0] = cmd[0];
		switch (op)
		{
			case 0x0902:	// GETBASE: PID and version
				put(reply, 1, 260, 2);
				put(reply, 3, 1, 2);
				return 8;
			case 0x0202:	// STATUS: flags, data pointer, interval, delay
				reply[0] = (byte) (m_bRunning ? (m_bStarted ? 0x82 : 0x06) : (m_bStarted ? 0x80 : 0));
				put(reply, 1, m_bStarted ? dataPointer() : 0, 2);
				put(reply, 3, m_nInterval, 2);
				put(reply, 5, m_bStarted ? 0 : (int) Math.max(0, (m_lFirstSampleMillis - System.currentTimeMillis()) / 1000), 3);
				return 8;
			case 0x0300:	// READ (speed 3 or 4): one block of memory
			case 0x0400:
				System.arraycopy(m_Memory, address, reply, 0, 64);
				return 64;
			case 0x0500:	// WRITE: four bytes into memory
				System.arraycopy(cmd, 4, m_Memory, address, 4);
				return 8;
			case 0x0301:	// SETCHAN
				m_nChannelMask = address;
				return 8;
			case 0x0204:	// GETCHAN: the mask, no echo
				put(reply, 0, m_nChannelMask, 2);
				return 8;
			case 0x0201:	// NEWREAD: the channels as they read now, packed as a sample
				java.util.Arrays.fill(reply, 0, 8, (byte) 0);
				putBits(reply, 0, temperature(System.currentTimeMillis() / 1000), 10);
				putBits(reply, 10, battery(), 8);
				return 8;
			case 0x0100:	// STOP: the data pointer stays
				m_bRunning = false;
				return 8;
			default:
				if ((cmd[0] & 0xFF) == 6)	// LAUNCH: start of data, interval in s, delay in s
				{
					m_nStartOfData = ((cmd[1] & 0xFF) << 8) | (cmd[2] & 0xFF);
					m_nInterval = ((cmd[3] & 0xFF) << 8) | (cmd[4] & 0xFF);
					int delay = ((cmd[5] & 0xFF) << 16) | ((cmd[6] & 0xFF) << 8) | (cmd[7] & 0xFF);
					m_lFirstSampleMillis = System.currentTimeMillis() + delay * 1000L;
					m_nSamples = 0;
					m_nBits = 0;
					m_bStarted = false;
					m_bRunning = true;
				}
				return 8;	// every other command is acknowledged
		}
	}

	/**
	 * Logs the samples that fell due since the last call, at the launched interval from the first sample's time.
	 */
	private static void logDueSamples()
	{
		while (m_bRunning && System.currentTimeMillis() >= m_lFirstSampleMillis + m_nSamples * m_nInterval * 1000L
				&& m_nStartOfData * 8 + m_nBits + 18 <= m_Memory.length * 8)
		{
			int temp = temperature(m_lFirstSampleMillis / 1000 + (long) m_nSamples * m_nInterval);
			if ((m_nChannelMask & 1) != 0)
			{
				putBits(m_Memory, m_nStartOfData * 8 + m_nBits, temp, 10);
				m_nBits += 10;
			}
			if ((m_nChannelMask & 2) != 0)
			{
				putBits(m_Memory, m_nStartOfData * 8 + m_nBits, battery(), 8);
				m_nBits += 8;
			}
			System.out.println("USB logger stand-in: sample " + m_nSamples + " logged, temperature raw " + temp
					+ ", battery raw " + battery());
			m_nSamples++;
			m_bStarted = true;
		}
	}

	/** The byte just past the last sample */
	private static int dataPointer()
	{
		return m_nStartOfData + (m_nBits + 7) / 8;
	}

	/** The raw temperature at a time in s: a slow swing about raw 520 (near 25 C) */
	private static int temperature(long seconds)
	{
		return 520 + (int) Math.round(20 * Math.sin(seconds / 60.0));
	}

	/** The raw battery reading: 3.0 V */
	private static int battery()
	{
		return 139;
	}

	static void put(byte[] to, int offset, int value, int length)
	{
		for (int i = 0; i < length; i++)
		{
			to[offset + i] = (byte) (value >> (8 * (length - 1 - i)));
		}
	}

	/** Stores a value of some bits at a bit position, most significant bit first */
	static void putBits(byte[] to, int bitPosition, int value, int bits)
	{
		for (int i = 0; i < bits; i++, bitPosition++)
		{
			int mask = 0x80 >> (bitPosition % 8);
			if (((value >> (bits - 1 - i)) & 1) != 0)
			{
				to[bitPosition / 8] |= mask;
			}
			else
			{
				to[bitPosition / 8] &= ~mask;
			}
		}
	}
}
