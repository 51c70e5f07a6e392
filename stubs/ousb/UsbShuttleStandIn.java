package ousb;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for the optic shuttle (PID 516) that UsbLoggerStandIn presents beside its logger, reached through the
 * "ousb" stand-in (stubs/native/ousb.c). It plays the shuttle from its own state: 64 banks of 64 KiB (bank 0 its own
 * header, banks 1 to 63 offloaded loggers), the bank flags, a selected bank, a clock and a battery. When asked for its
 * flags it offloads the stand-in logger into an empty bank 1 once that logger holds a launched header.
 */
class UsbShuttleStandIn
{
	private static final byte[][] m_Banks = new byte[64][];
	private static final boolean[] m_bReadOut = new boolean[64];
	private static int m_nSelected;
	private static int m_nPageBank;
	private static long m_lClockOffsetMillis;
	private static long m_lOffloadedLaunch;

	static
	{
		m_Banks[0] = UsbLoggerStandIn.blankMemory();
	}

	/**
	 * Answers one command of the shuttle protocol; returns the reply's length.
	 */
	static synchronized int execute(byte[] cmd, byte[] reply)
	{
		int op = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
		int bank = cmd[2] & 0x3F;
		reply[0] = cmd[0];
		switch (op)
		{
			case 0x0902:	// GETBASE: PID and version
				reply[1] = 0x02;
				reply[2] = 0x04;
				reply[4] = 1;
				return 8;
			case 0x0202:	// STATUS: running, the battery reading in byte 1 (117: 3.0 V)
				reply[1] = 117;
				return 8;
			case 0x0400:	// READ: one block of the selected bank
				System.arraycopy(m_Banks[m_nSelected] != null ? m_Banks[m_nSelected] : UsbLoggerStandIn.blankMemory(),
						address, reply, 0, 64);
				return 64;
			case 0x0310:	// READPAGE: the page that the WRITEs go to
				m_nPageBank = cmd[3] & 0x3F;
				if (m_Banks[m_nPageBank] == null)
				{
					m_Banks[m_nPageBank] = UsbLoggerStandIn.blankMemory();
				}
				return 8;
			case 0x0500:	// WRITE: four bytes into the page
				System.arraycopy(cmd, 4, m_Banks[m_nPageBank], address, 4);
				return 8;
			case 0x030A:	// SELCTBANK
				m_nSelected = bank;
				return 8;
			case 0x020D:	// GETSELCT
				reply[1] = (byte) m_nSelected;
				return 8;
			case 0x020A:	// READFLGS: 0 banks being written, 1 full banks, 2 banks read out; no echo
				offloadLogger();
				long flags = 0;
				for (int i = 1; i < 64; i++)
				{
					if (m_Banks[i] != null && ((cmd[2] == 1 && !m_bReadOut[i]) || (cmd[2] == 2 && m_bReadOut[i])))
					{
						flags |= 1L << i;
					}
				}
				for (int i = 0; i < 8; i++)
				{
					reply[i] = (byte) (flags >> (56 - 8 * i));
				}
				return 8;
			case 0x010A:	// DELSELCT
				m_Banks[bank] = (bank == 0) ? m_Banks[0] : null;
				return 8;
			case 0x010B:	// DELALLBANKS
				java.util.Arrays.fill(m_Banks, 1, 64, null);
				return 8;
			case 0x010C:	// SETBANKRD
				m_bReadOut[bank] = true;
				return 8;
			case 0x050A:	// CLOCKSET: BCD, GMT, from 2000; answers 0
				Calendar set = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				set.clear();
				set.set(2000 + bcd(cmd[2]), bcd(cmd[3]) - 1, bcd(cmd[4]), bcd(cmd[5]), bcd(cmd[6]), bcd(cmd[7]));
				m_lClockOffsetMillis = set.getTimeInMillis() - System.currentTimeMillis();
				reply[0] = 0;
				return 8;
			case 0x0207:	// CLOCKGET: BCD, GMT, from 2000
				Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				now.setTimeInMillis(System.currentTimeMillis() + m_lClockOffsetMillis);
				int[] fields = { now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
						now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) };
				for (int i = 0; i < fields.length; i++)
				{
					reply[i + 1] = (byte) (((fields[i] / 10) << 4) | (fields[i] % 10));
				}
				return 8;
			default:
				return 8;	// every other command is acknowledged
		}
	}

	/** Offloads the stand-in logger into an empty bank 1: a copy of its memory, once for each of its launches */
	private static void offloadLogger()
	{
		byte[] logger = UsbLoggerStandIn.memory();
		long launch = UsbLoggerStandIn.launchMillis();
		if (m_Banks[1] == null && launch != m_lOffloadedLaunch && new String(logger, 0, 4).equals("HOBO"))
		{
			m_Banks[1] = logger;
			m_bReadOut[1] = false;
			m_lOffloadedLaunch = launch;
		}
	}

	private static int bcd(byte value)
	{
		return ((value >> 4) & 0x0F) * 10 + (value & 0x0F);
	}
}
