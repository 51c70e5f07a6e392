// Stands in for Serialio.SerialConfig (Serialio serial port library, served by no registry): the
// port name and line settings, in the library's codes, that a SerialPortLocal opens with.
package Serialio;

public class SerialConfig
{
	String m_strPortName;
	/** Data bits code: 0..3 = 5..8 bits. */
	int m_iDataBits = 3;
	/** Stop bits code: 0 = one, 1 = two. */
	int m_iStopBits = 0;
	/** Parity code: 0 = none, 1 = odd, 2 = even, 3 = mark, 4 = space. */
	int m_iParity = 0;
	/** Bit rate code (9, 10, 11) or a rate in bits per second. */
	int m_iBitRate = 9;
	/** Most bytes one read hands back. */
	int m_iRxLen = 512;

	public SerialConfig(String strPortName)
	{
		m_strPortName = strPortName;
	}

	public void setDataBits(int iCode)
	{
		m_iDataBits = iCode;
	}

	public void setStopBits(int iCode)
	{
		m_iStopBits = iCode;
	}

	public void setParity(int iCode)
	{
		m_iParity = iCode;
	}

	public void setBitRate(int iCode)
	{
		m_iBitRate = iCode;
	}

	public void setRxLen(int iLen)
	{
		m_iRxLen = iLen;
	}
}
