// Stands in for Serialio.SerInputStream (Serialio serial port library, served by no registry): the
// received bytes of a SerialPortLocal as an InputStream; reads wait up to the port's receive timeout.
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream
{
	private final SerialPortLocal m_port;

	public SerInputStream(SerialPortLocal port)
	{
		m_port = port;
	}

	/** Returns -1 when no byte came within the receive timeout. */
	public int read() throws IOException
	{
		return m_port.getByte();
	}

	/** Returns -1 when no byte came within the receive timeout. */
	public int read(byte[] abyBuffer, int iOffset, int iLen) throws IOException
	{
		if (iLen == 0)
		{
			return 0;
		}
		int iRead = m_port.getData(abyBuffer, iOffset, iLen);
		return iRead > 0 ? iRead : -1;
	}

	public int available() throws IOException
	{
		return m_port.rxReadyCount();
	}
}
