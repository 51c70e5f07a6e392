package ousb;

/**
 * Stand-in for the U26 dissolved-oxygen logger (PID 297) that UsbLoggerStandIn presents beside its other devices,
 * reached through the "ousb" stand-in (stubs/native/ousb.c). It plays the logger from its own state: a blank memory
 * read in 64-byte blocks, a 256-byte EEPROM (the lab calibration date, gain and offset at 12 to 27, erased at first)
 * that EEWRITE changes and EEREAD answers, the memory of its fitted sensor cap (EEREAD at 0xFF00: its clock, serial
 * number, and manufacture, start and expiration times, in s since 1970) and its current readings: dissolved oxygen
 * (12 bits, hundredths of mg/L above -5, uncalibrated), temperature (12 bits, 0.02 C above -5) and battery (8 bits).
 */
class UsbDoLoggerStandIn
{
	static final int PID = 297;
	static final int HANDLE = 0x4000;

	private static final byte[] m_Memory = UsbLoggerStandIn.blankMemory();
	private static final byte[] m_EEPROM = new byte[256];
	private static final byte[] m_Cap = new byte[128];

	static
	{
		java.util.Arrays.fill(m_EEPROM, (byte) 0xFF);
		long now = System.currentTimeMillis() / 1000;
		UsbLoggerStandIn.put(m_Cap, 12, 29700001, 4);
		UsbLoggerStandIn.put(m_Cap, 20, (int) (now - 60 * 86400L), 4);
		UsbLoggerStandIn.put(m_Cap, 28, (int) (now - 30 * 86400L), 4);
		UsbLoggerStandIn.put(m_Cap, 36, (int) (now + 335 * 86400L), 4);
	}

	/**
	 * Answers one command of the logger protocol; returns the reply's length.
	 */
	static synchronized int execute(byte[] cmd, byte[] reply)
	{
		int op = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
		java.util.Arrays.fill(reply, 0, 8, (byte) 0);
		reply[0] = cmd[0];
		switch (op)
		{
			case 0x0902:	// GETBASE: PID and version
				UsbLoggerStandIn.put(reply, 1, PID, 2);
				UsbLoggerStandIn.put(reply, 3, 1, 2);
				return 8;
			case 0x0202:	// STATUS: never launched
				reply[0] = 0;
				return 8;
			case 0x0300:	// READ (speed 3 or 4): one block of memory
			case 0x0400:
				System.arraycopy(m_Memory, address, reply, 0, 64);
				return 64;
			case 0x0500:	// WRITE: four bytes into memory
				System.arraycopy(cmd, 4, m_Memory, address, 4);
				return 8;
			case 0x0401:	// EEREAD: 64 bytes of the EEPROM, or of the sensor cap from 0xFF00 on its clock
				if ((address & 0xFF00) == 0xFF00)
				{
					UsbLoggerStandIn.put(m_Cap, 4, (int) (System.currentTimeMillis() / 1000), 4);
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
			case 0x0201:	// NEWREAD: dissolved oxygen, temperature and battery as they read now
				long seconds = System.currentTimeMillis() / 1000;
				UsbLoggerStandIn.putBits(reply, 0, 1326 + (int) Math.round(10 * Math.sin(seconds / 60.0)), 12);
				UsbLoggerStandIn.putBits(reply, 12, 1500 + (int) Math.round(25 * Math.sin(seconds / 90.0)), 12);
				UsbLoggerStandIn.putBits(reply, 24, 230, 8);
				return 8;
			case 0x0203:	// EVENTST: no events, the readings are current and the cap is fitted and registered
				return 8;
			case 0x0204:	// GETCHAN: the mask of the three channels, no echo
				UsbLoggerStandIn.put(reply, 0, 7, 2);
				return 8;
			default:
				return 8;	// every other command is acknowledged
		}
	}
}
