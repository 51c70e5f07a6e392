package RalreVan;

/**
 * OConnect is the abstract base of every connection to a device (USB, serial, TCP, remote).
 * It holds the system and device it talks to, the response data, the serial-number buffers,
 * the status of the last command and the CRC used by the framed (OSER) protocols.
 *
 * Framed responses are laid out as BOF, address, length, command, data, CRC low byte,
 * CRC high byte, EOF. The CRC runs from the address byte to the end of the data; it starts
 * at 0xFFFF, uses the table below and is stored inverted, low byte first.
 */
public abstract class OConnect
{
	private static final byte FRAME_BOF = (byte) 0xC0;
	private static final byte FRAME_EOF = (byte) 0xFD;

	/** Table for the reflected CRC-16 with polynomial 0x8408. */
	public static final int[] crcTable = new int[256];

	static
	{
		for (int i = 0; i < 256; i++)
		{
			// Each entry is one byte shifted through eight rounds, the bit-by-bit form of the
			// reflected CRC.
			int crc = i;
			for (int bit = 0; bit < 8; bit++)
				crc = ((crc & 1) != 0) ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
			crcTable[i] = crc;
		}
	}

	protected OnsetSystem m_objMyOnset;
	protected ODevice m_objDevice;
	public OResponseData m_objResponseData;

	protected byte[] m_bySerialNumber;		// serial number read from the device
	protected byte[] m_byLastSerialNumber;	// serial number read before it

	protected int m_iFlushes;

	private int m_iReadDataLength;
	private int m_iLastStatus;
	private int m_iStatusSeverity;
	private int m_iCommandBufferSize;
	private int m_iResponseBufferSize;

	public abstract boolean transmitCommand(byte[] byCommand, byte[] byResponse, short shTimeout, int iRetries);

	public abstract boolean transmitCommand(byte[] byCommand, byte[] byResponse, int iLength, short shFlag);

	public abstract boolean transmitCommand(byte[] byCommand, int iDelayBeforeResponse, int iBlockTimeout, int iMaxRetries);

	/**
	 * Opens the connection to its device. Connections that open by port name (open(String, int))
	 * cannot open without one and report false.
	 */
	public boolean open()
	{
		return false;
	}

	public abstract boolean isOpen();

	public abstract void close();

	public abstract void flush();

	/**
	 * Computes the CRC over byData[iStart] to byData[iEnd - 1] and stores it at iEnd (low byte)
	 * and iEnd + 1 (high byte).
	 * @return the length of the data with the CRC, iEnd + 2
	 */
	public int appendCRC(byte[] byData, int iStart, int iEnd)
	{
		int crc = computeCRC(byData, iStart, iEnd);
		byData[iEnd] = (byte) crc;
		// Needs room at iEnd and iEnd + 1, else ArrayIndexOutOfBoundsException; the low byte comes
		// first.
		byData[iEnd + 1] = (byte) (crc >> 8);
		return iEnd + 2;
	}

	/**
	 * Checks the CRC of an unstuffed response of iLength bytes that ends with CRC low, CRC high
	 * and EOF; the CRC covers the bytes after BOF up to the CRC.
	 */
	protected boolean checkCRC(byte[] byData, int iLength)
	{
		// Four bytes is the least that holds BOF, CRC low, CRC high and EOF.
		if (iLength < 4)
			return false;
		// Example: for a 10-byte frame the CRC covers bytes 1 to 6, sits at 7 and 8, and EOF is
		// byte 9.
		int crc = computeCRC(byData, 1, iLength - 3);
		return byData[iLength - 3] == (byte) crc && byData[iLength - 2] == (byte) (crc >> 8);
	}

	private static int computeCRC(byte[] byData, int iStart, int iEnd)
	{
		// The & 0xFF in the loop strips the sign extension a negative byte brings into the XOR.
		int crc = 0xFFFF;
		for (int i = iStart; i < iEnd; i++)
			crc = (crc >> 8) ^ crcTable[(crc ^ byData[i]) & 0xFF];
		// The ~ also sets the bits above 16, which the mask removes.
		return ~crc & 0xFFFF;
	}

	/**
	 * Finds the first framed packet (BOF to EOF) in the iLength bytes read, moves it to the start
	 * of the buffer and returns its length with BOF and EOF, or 0 when no whole packet was read.
	 */
	protected int filterCommandResponse(byte[] byData, int iLength)
	{
		// Only the first BOF counts; any bytes before it are dropped.
		int iBOF = -1;
		for (int i = 0; i < iLength; i++)
		{
			if (byData[i] == FRAME_BOF)
			{
				iBOF = i;
				break;
			}
		}
		if (iBOF < 0)
			return 0;
		int iEOF = -1;
		// The first EOF after BOF ends the packet, so a raw EOF value inside the data would cut
		// the packet short.
		for (int i = iBOF + 1; i < iLength; i++)
		{
			if (byData[i] == FRAME_EOF)
			{
				iEOF = i;
				break;
			}
		}
		if (iEOF < 0)
			return 0;
		int iPacketLength = iEOF - iBOF + 1;
		// Source and target overlap; System.arraycopy copies as if through a temporary array, so
		// this is well defined.
		System.arraycopy(byData, iBOF, byData, 0, iPacketLength);
		return iPacketLength;
	}

	public void nullOutBuffer(byte[] byBuffer, int iLength)
	{
		// Stops at the buffer's end, so an iLength beyond it clears only what is there.
		for (int i = 0; i < iLength && i < byBuffer.length; i++)
			byBuffer[i] = 0;
	}

	public int getReadDataLength()
	{
		return m_iReadDataLength;
	}

	public void setReadDataLength(int iLength)
	{
		m_iReadDataLength = iLength;
	}

	/** The size of the data returned by the last command. */
	public int getDataSize()
	{
		return m_iReadDataLength;
	}

	/** The position of the data in a response; framed connections override it. */
	protected int getDataStart()
	{
		return 0;
	}

	public int getLastStatus()
	{
		return m_iLastStatus;
	}

	public void setLastStatus(int iStatus)
	{
		m_iLastStatus = iStatus;
	}

	public int getStatusSeverity()
	{
		return m_iStatusSeverity;
	}

	public void setStatusSeverity(int iSeverity)
	{
		m_iStatusSeverity = iSeverity;
	}

	public int getCommandBufferSize()
	{
		return m_iCommandBufferSize;
	}

	public void setCommandBufferSize(int iSize)
	{
		m_iCommandBufferSize = iSize;
	}

	public int getResponseBufferSize()
	{
		return m_iResponseBufferSize;
	}

	public void setResponseBufferSize(int iSize)
	{
		m_iResponseBufferSize = iSize;
	}

	public ODevice getODevice()
	{
		return m_objDevice;
	}
}
