package ousb;

/**
 * What the USB logger stand-ins share (UsbLoggerStandIn, the PID 260 temperature logger, UsbDoLoggerStandIn, the
 * PID 297 dissolved-oxygen logger, and UsbUxLoggerStandIn,
 * the UX90 motor on/off logger): the memory of the logger, the decoding of the commands the loggers answer alike
 * (status, read, write, channel mask, stop, launch) and the logger's clock, which logs each step due since the
 * launch by the time of the step; the subclass says what a step logs and what the current readings are. Also the
 * byte and bit helpers that put values into replies and memory.
 */
abstract class UsbLoggerBase
{
	protected final byte[] m_Memory;
	protected boolean m_bRunning;
	protected boolean m_bStarted;
	protected int m_nStartOfData;
	protected int m_nInterval;
	protected int m_nDelay;
	protected long m_lFirstSampleMillis;
	protected int m_nSamples;
	protected int m_nBits;
	protected int m_nChannelMask;

	/** A logger never launched has its data pointer where a launch's data starts, past the header */
	UsbLoggerBase(int memorySize, int channelMask, int startOfData)
	{
		m_Memory = blankMemory(memorySize);
		m_nChannelMask = channelMask;
		m_nStartOfData = startOfData;
	}

	/** The product id the logger gives */
	abstract int pid();

	/** The firmware version the logger gives */
	abstract int versionNumber();

	/** Logs the step that fell due at a time in s (the launch's first step and each one after) into memory */
	abstract void logStep(long seconds);

	/** The seconds between two steps */
	int stepSeconds()
	{
		return m_nInterval;
	}

	/** Puts the current readings into the reply; returns the reply's length */
	abstract int newRead(byte[] reply);

	/** Answers a command none of the shared ones is; returns the reply's length */
	int other(byte[] cmd, byte[] reply)
	{
		return 8;	// every other command is acknowledged
	}

	/** 64 KiB of erased memory */
	static byte[] blankMemory()
	{
		return blankMemory(65536);
	}

	static byte[] blankMemory(int size)
	{
		byte[] memory = new byte[size];
		java.util.Arrays.fill(memory, (byte) 0xFF);
		return memory;
	}

	/**
	 * Answers one command of the logger protocol; returns the reply's length.
	 */
	synchronized int answer(byte[] cmd, byte[] reply)
	{
		logDueSteps();
		int op = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		int address = ((cmd[2] & 0xFF) << 8) | (cmd[3] & 0xFF);
		reply[0] = cmd[0];
		switch (op)
		{
			case 0x0902:	// GETBASE: PID and version
				put(reply, 1, pid(), 2);
				put(reply, 3, versionNumber(), 2);
				return 8;
			case 0x0202:	// STATUS: flags, data pointer, interval, delay
				reply[0] = (byte) (m_bRunning ? (m_bStarted ? 0x82 : 0x06) : (m_bStarted ? 0x80 : 0));
				put(reply, 1, dataPointer(), 2);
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
			case 0x0201:	// NEWREAD: the channels as they read now
				return newRead(reply);
			case 0x0100:	// STOP: the data pointer stays
				m_bRunning = false;
				return 8;
			default:
				if ((cmd[0] & 0xFF) == 6)	// LAUNCH: start of data, interval in s, delay in s; erases the data memory
				{
					m_nStartOfData = ((cmd[1] & 0xFF) << 8) | (cmd[2] & 0xFF);
					java.util.Arrays.fill(m_Memory, m_nStartOfData, m_Memory.length, (byte) 0xFF);
					m_nInterval = ((cmd[3] & 0xFF) << 8) | (cmd[4] & 0xFF);
					m_nDelay = ((cmd[5] & 0xFF) << 16) | ((cmd[6] & 0xFF) << 8) | (cmd[7] & 0xFF);
					m_lFirstSampleMillis = System.currentTimeMillis() + m_nDelay * 1000L;
					m_nSamples = 0;
					m_nBits = 0;
					m_bStarted = false;
					m_bRunning = true;
					return 8;
				}
				return other(cmd, reply);
		}
	}

	/**
	 * Logs the steps that fell due since the last call, each at its time from the first step's, while they fit.
	 */
	protected void logDueSteps()
	{
		while (m_bRunning && System.currentTimeMillis() >= m_lFirstSampleMillis + m_nSamples * stepSeconds() * 1000L
				&& m_nStartOfData * 8 + m_nBits + 64 <= m_Memory.length * 8)
		{
			logStep(m_lFirstSampleMillis / 1000 + (long) m_nSamples * stepSeconds());
			m_nSamples++;
			m_bStarted = true;
		}
	}

	/** Writes a value of some bits just past the data logged so far */
	protected void log(int value, int bits)
	{
		putBits(m_Memory, m_nStartOfData * 8 + m_nBits, value, bits);
		m_nBits += bits;
	}

	/** The byte just past the last sample */
	protected int dataPointer()
	{
		return m_nStartOfData + (m_nBits + 7) / 8;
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
