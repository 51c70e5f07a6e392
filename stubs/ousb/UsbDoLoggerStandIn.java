package ousb;

/**
 * Stand-in for the U26 dissolved-oxygen logger (PID 297) that UsbLoggerStandIn presents beside its other devices,
 * reached through the "ousb" stand-in (stubs/native/ousb.c). It plays the logger from its own state, on the commands of UsbLoggerBase: a
 * blank memory read in 64-byte blocks, a 256-byte EEPROM (the lab calibration date, gain and offset at 12 to 27, erased at first)
 * that EEWRITE changes and EEREAD answers, the memory of its fitted sensor cap (EEREAD at 0xFF00: its clock, serial
 * number, and manufacture, start and expiration times, in s since 1970) and its current readings: dissolved oxygen
 * (12 bits, hundredths of mg/L above -5, uncalibrated), temperature (12 bits, 0.02 C above -5) and battery (8 bits).
 */
class UsbDoLoggerStandIn extends UsbLoggerBase
{
	static final int PID = 297;
	static final int HANDLE = 0x4000;

	private static final UsbDoLoggerStandIn DO = new UsbDoLoggerStandIn();
	private final byte[] m_EEPROM = new byte[256];
	private final byte[] m_Cap = new byte[128];

	private UsbDoLoggerStandIn()
	{
		super(65536, 7, 412);
		java.util.Arrays.fill(m_EEPROM, (byte) 0xFF);
		long now = System.currentTimeMillis() / 1000;
		put(m_Cap, 12, 29700001, 4);
		put(m_Cap, 20, (int) (now - 60 * 86400L), 4);
		put(m_Cap, 28, (int) (now - 30 * 86400L), 4);
		put(m_Cap, 36, (int) (now + 335 * 86400L), 4);
	}

	/**
	 * Answers one command of the logger protocol; returns the reply's length.
	 */
	static int execute(byte[] cmd, byte[] reply)
	{
		return DO.answer(cmd, reply);
	}

	int pid()
	{
		return PID;
	}

	int versionNumber()
	{
		return 1;
	}

	/** Logs nothing: this logger is not launched or read out here */
	void logStep(long seconds)
	{
	}

	/** NEWREAD: dissolved oxygen, temperature and battery as they read now */
	int newRead(byte[] reply)
	{
		long seconds = System.currentTimeMillis() / 1000;
		java.util.Arrays.fill(reply, 0, 8, (byte) 0);
		putBits(reply, 0, 1326 + (int) Math.round(10 * Math.sin(seconds / 60.0)), 12);
		putBits(reply, 12, 1500 + (int) Math.round(25 * Math.sin(seconds / 90.0)), 12);
		putBits(reply, 24, 230, 8);
		return 8;
	}

	/** The EEPROM and sensor cap reads and writes, and the event status */
	int other(byte[] cmd, byte[] reply)
	{
		int op = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
		switch (op)
		{
			case 0x0401:	// EEREAD: 64 bytes of the EEPROM, or of the sensor cap from 0xFF00 on its clock
				if ((address & 0xFF00) == 0xFF00)
				{
					put(m_Cap, 4, (int) (System.currentTimeMillis() / 1000), 4);
					System.arraycopy(m_Cap, address & 0x3F, reply, 0, 64);
				}
				else
				{
					for (int i = 0; i < 64; i++)
					{
						reply[i] = m_EEPROM[(address + i) & 0xFF];
					}
				}
				return 64;
			case 0x0502:	// EEWRITE: four bytes into the EEPROM at the address' low byte
				for (int i = 0; i < 4; i++)
				{
					m_EEPROM[(address + i) & 0xFF] = cmd[4 + i];
				}
				return 8;
			case 0x0203:	// EVENTST: no events, the readings are current and the cap is fitted and registered
				java.util.Arrays.fill(reply, 1, 8, (byte) 0);
				return 8;
			default:
				return 8;	// every other command is acknowledged
		}
	}
}
