// Stands in for Serialio.SerOutputStream (Serialio serial port library, served by no registry): an
// OutputStream that sends its bytes out through a SerialPortLocal.
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

public class SerOutputStream extends OutputStream
{
	private final SerialPortLocal m_port;

	public SerOutputStream(SerialPortLocal port)
	{
		m_port = port;
	}

	public void write(int iByte) throws IOException
	{
		m_port.putData(new byte[] { (byte) iByte }, 0, 1);
	}

	public void write(byte[] abyBuffer, int iOffset, int iLen) throws IOException
	{
		m_port.putData(abyBuffer, iOffset, iLen);
	}
}
