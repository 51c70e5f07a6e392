// Stands in for Serialio.SerialPortLocal (Serialio serial port library, served by no registry): an
// open serial port, handed on to jSerialComm, which opens any device path, pseudo-terminals included.
package Serialio;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;

public class SerialPortLocal
{
	private final SerialConfig m_config;
	private final SerialPort m_port;

	public SerialPortLocal(SerialConfig config) throws IOException
	{
		m_config = config;
		try
		{
			m_port = SerialPort.getCommPort(config.m_strPortName);
		}
		catch (SerialPortInvalidPortException e)
		{
			throw new IOException("No serial port " + config.m_strPortName, e);
		}
		m_port.setComPortParameters(bitsPerSecond(config.m_iBitRate), 5 + config.m_iDataBits,
			config.m_iStopBits == 0 ? SerialPort.ONE_STOP_BIT : SerialPort.TWO_STOP_BITS, config.m_iParity);
		m_port.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
		if (!m_port.openPort())
		{
			throw new IOException("Cannot open serial port " + config.m_strPortName + " (error " + m_port.getLastErrorCode() + ")");
		}
	}

	/** Library bit rate codes: 9 = 38400, 10 = 57600, 11 = 115200; any other value is a rate itself. */
	private static int bitsPerSecond(int iCode)
	{
		switch (iCode)
		{
			case 9:
				return 38400;
			case 10:
				return 57600;
			case 11:
				return 115200;
			default:
				return iCode;
		}
	}

	/** Names of the serial ports of this machine, as the constructor takes them. */
	public static String[] getPortList()
	{
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for (int i = 0; i < ports.length; i++)
		{
			names[i] = ports[i].getSystemPortName();
		}
		return names;
	}

	public String getDevName()
	{
		return m_config.m_strPortName;
	}

	public void setBitRate(int iCode) throws IOException
	{
		if (!m_port.setBaudRate(bitsPerSecond(iCode)))
		{
			throw new IOException("Cannot set the bit rate of " + getDevName());
		}
	}

	/** Reads wait up to iMillis for their first byte; 0 or less does not wait. */
	public void setTimeoutRx(int iMillis) throws IOException
	{
		int iMode = (iMillis > 0 ? SerialPort.TIMEOUT_READ_SEMI_BLOCKING : SerialPort.TIMEOUT_NONBLOCKING) | SerialPort.TIMEOUT_WRITE_BLOCKING;
		if (!m_port.setComPortTimeouts(iMode, Math.max(iMillis, 0), 0))
		{
			throw new IOException("Cannot set the receive timeout of " + getDevName());
		}
	}

	/** Number of received bytes that can be read without waiting. */
	int rxReadyCount() throws IOException
	{
		int iCount = m_port.bytesAvailable();
		if (iCount < 0)
		{
			throw new IOException("Serial port " + getDevName() + " is not open");
		}
		return iCount;
	}

	/** Drops every byte received and not yet read. */
	public void rxFlush() throws IOException
	{
		byte[] abyDiscard = new byte[m_config.m_iRxLen];
		int iCount;
		while ((iCount = rxReadyCount()) > 0)
		{
			m_port.readBytes(abyDiscard, Math.min(iCount, abyDiscard.length));
		}
	}

	/**
	 * Reads at most iLen bytes (and at most the receive length), waiting up to the receive timeout for
	 * the first; returns the count, 0 when none came.
	 */
	int getData(byte[] abyBuffer, int iOffset, int iLen) throws IOException
	{
		int iRead = m_port.readBytes(abyBuffer, Math.min(iLen, m_config.m_iRxLen), iOffset);
		if (iRead < 0)
		{
			throw new IOException("Read failed on serial port " + getDevName());
		}
		return iRead;
	}

	/** Returns the next byte (0..255), or -1 when none came within the receive timeout. */
	public int getByte() throws IOException
	{
		byte[] aby = new byte[1];
		return getData(aby, 0, 1) == 1 ? (aby[0] & 0xff) : -1;
	}

	public void putData(byte[] abyBuffer, int iOffset, int iLen) throws IOException
	{
		while (iLen > 0)
		{
			int iWritten = m_port.writeBytes(abyBuffer, iLen, iOffset);
			if (iWritten < 0)
			{
				throw new IOException("Write failed on serial port " + getDevName());
			}
			iOffset += iWritten;
			iLen -= iWritten;
		}
	}

	/** Waits until every byte written has left the port. */
	public void txDrain() throws IOException
	{
		int iPending;
		while ((iPending = m_port.bytesAwaitingWrite()) > 0)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				throw new IOException("Interrupted while draining " + getDevName(), e);
			}
		}
		if (iPending < 0)
		{
			throw new IOException("Serial port " + getDevName() + " is not open");
		}
	}

	public void close() throws IOException
	{
		if (!m_port.closePort())
		{
			throw new IOException("Cannot close serial port " + getDevName());
		}
	}
}
