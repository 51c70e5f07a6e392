package ousb;

/**
 * Stand-in for the devices behind the native USB library "ousb", which these machines lack. stubs/native/ousb.c
 * hands every native of RalreVan.MacUSBDriver and RalreVan.OnsetSystem to the static method of the same name here.
 * It plays one USB temperature logger (PID 260: a 10-bit temperature and an 8-bit battery channel, 64 KiB of memory
 * read in 64-byte blocks) from its own state, on the commands and clock of UsbLoggerBase: it keeps its memory, takes
 * the writes and the launch, logs a sample of its own at the launched interval by its own clock into memory, and
 * answers reads from memory. Beside it stand an optic shuttle (PID 516, UsbShuttleStandIn) that offloads this
 * logger, a UX90 motor on/off logger (PID 4361, UsbUxLoggerStandIn) that logs its lines and takes firmware, and a
 * dissolved-oxygen logger (PID 297, UsbDoLoggerStandIn). Its run loop reports the devices as plugged in once the
 * program listens for device changes.
 */
public class UsbLoggerStandIn extends UsbLoggerBase
{
	static final int LOGGER_HANDLE = 0x1000;
	static final int SHUTTLE_HANDLE = 0x2000;
	static final int UX_HANDLE = 0x3000;
	private static final int[] HANDLES = { LOGGER_HANDLE, SHUTTLE_HANDLE, UX_HANDLE, UsbDoLoggerStandIn.HANDLE };
	private static final String[] SERIAL_NUMBERS = { "260000001", "516000001", "436800001", "297000001" };

	private static final UsbLoggerStandIn UF260 = new UsbLoggerStandIn();
	private static final boolean[] m_bOpen = new boolean[HANDLES.length];
	private static volatile boolean m_bKilled;

	private UsbLoggerStandIn()
	{
		super(65536, 3, 340);
	}

	/** A copy of the logger's memory, with the samples due so far */
	static byte[] memory()
	{
		synchronized (UF260)
		{
			UF260.logDueSteps();
			return UF260.m_Memory.clone();
		}
	}

	/** When the logger's last launch took its first sample */
	static long launchMillis()
	{
		synchronized (UF260)
		{
			return UF260.m_lFirstSampleMillis;
		}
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
	private static int execute(byte[] cmd, byte[] reply)
	{
		return UF260.answer(cmd, reply);
	}

	int pid()
	{
		return 260;
	}

	int versionNumber()
	{
		return 1;
	}

	/** NEWREAD: the channels as they read now, packed as a sample */
	int newRead(byte[] reply)
	{
		java.util.Arrays.fill(reply, 0, 8, (byte) 0);
		putBits(reply, 0, temperature(System.currentTimeMillis() / 1000), 10);
		putBits(reply, 10, battery(), 8);
		return 8;
	}

	/** Logs a sample of the channels in the mask: temperature 10 bits, battery 8 bits */
	void logStep(long seconds)
	{
		int temp = temperature(seconds);
		if ((m_nChannelMask & 1) != 0)
		{
			log(temp, 10);
		}
		if ((m_nChannelMask & 2) != 0)
		{
			log(battery(), 8);
		}
		System.out.println("USB logger stand-in: sample " + m_nSamples + " logged, temperature raw " + temp
				+ ", battery raw " + battery());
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
}
