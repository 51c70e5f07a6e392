package RalreVan;

/**
 * Holds a packet or payload together with its length and a status code.
 */
public class OConnectUSBHT$OWrapperData
{
// method members:    
    
    public OConnectUSBHT$OWrapperData(OConnectUSBHT objConnectUSBHT)
    {
        
    }
    /**
     * Copies the first bufferLen bytes, so the caller's buffer can be reused afterwards; a
     * bufferLen above buffer.length throws.
     */
    public OConnectUSBHT$OWrapperData(OConnectUSBHT objConnectUSBHT, byte[] buffer, int bufferLen)
    {
        m_byData = new byte[bufferLen];
        System.arraycopy( buffer, 0, getData(), 0, bufferLen);
        setDataLen(bufferLen);
    }
    /**
     * Copies bufferLen bytes from bufferOffset; for example offset 1 and length 9 of a 10 byte
     * reply drops only the first byte.
     */
    public OConnectUSBHT$OWrapperData(OConnectUSBHT objConnectUSBHT, byte[] buffer, int bufferOffset, int bufferLen)
    {
        m_byData = new byte[bufferLen];
        System.arraycopy( buffer, bufferOffset, getData(), 0, bufferLen);
        setDataLen(bufferLen);         
    }
    public void setStatus(int status) {    m_iStatus = status;    }
    /**
     * Stores the array as given and leaves the length alone, so callers set both.
     */
    public void setData(byte[] data) {    m_byData = data;    }
    public void setDataLen(int datalen) {    m_iDatalen = datalen;    }
    public int getStatus() {    return m_iStatus;    }
    public byte[] getData() {    return m_byData;    }
    public int getDataLen() {    return m_iDatalen;    }
    
// data members:
    public int m_iStatus;
    public byte[] m_byData;
    public int m_iDatalen;
}
// End OWrapperData
