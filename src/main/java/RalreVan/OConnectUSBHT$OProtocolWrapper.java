package RalreVan;

/**
 * Base for the framing protocols: subclasses build outgoing packets in wrap and parse replies in
 * unwrap, reading the command, response and address bytes held here.
 */
public abstract class OConnectUSBHT$OProtocolWrapper
{
    public OConnectUSBHT$OProtocolWrapper(OConnectUSBHT objConnectUSBHT)
    {
    }

    public abstract OConnectUSBHT$OWrapperData wrap(byte[] buffer);
    public abstract OConnectUSBHT$OWrapperData wrap(byte[] buffer, byte targetDevice);
    /**
     * Sets the command and target address as lasting state, so later wraps that name neither reuse
     * them.
     */
    public OConnectUSBHT$OWrapperData wrap(byte command, byte[] buffer, byte targetDevice)
    {
        setCommandByte(command);
        setTargetDeviceAddress(targetDevice);
        return wrap(buffer);
    }
    /**
     * The response byte is stored too, but only subclasses that read it use it.
     */
    public OConnectUSBHT$OWrapperData wrap(byte command, byte response, byte[] buffer, byte targetDevice)
    {
        setCommandByte(command);
        setResponseByte(response);
        setTargetDeviceAddress(targetDevice);
        return wrap(buffer);        
    }
    /**
     * Leaves the target address as set by the last call or the constructor.
     */
    public OConnectUSBHT$OWrapperData wrap(byte command, byte[] buffer)
    {
        setCommandByte(command);
        return wrap(buffer);
    }
    public OConnectUSBHT$OWrapperData wrap(byte command, byte response, byte[] buffer)
    {
        setCommandByte(command);
        setResponseByte(response);
        return wrap(buffer);        
    }
    /**
     * Returns null on failure; the reason is kept in getLastStatus.
     */
    public abstract OConnectUSBHT$OWrapperData unwrap(byte[] buffer, int bufferLen);
    
    
    public byte[] getLoggerDataRaw() {    return m_byLoggerDataRaw;    }
    public byte[] getLoggerDataProtocoled() {    return m_byLoggerDataProtocoled;    }
    public void setLoggerDataRaw(byte[] loggerData) {    m_byLoggerDataRaw = loggerData;    }
    public void setLoggerDataProtocoled(byte[] loggerData) {    m_byLoggerDataProtocoled = loggerData;    }
    public int getLastStatus() {    return m_iLastStatus;    }
    public void setLastStatus(int status) {    m_iLastStatus = status;    }
    public byte getHostDeviceAddress() {    return  m_byHostDeviceAddress;    }
    public void setHostDeviceAddress(byte hostDeviceAddress) {     m_byHostDeviceAddress = hostDeviceAddress;    }
    public byte getTargetDeviceAddress() {  return  m_byTargetDeviceAddress;  }
    /**
     * Sets the target device address used by subsequent wraps that do not name one
     * @param targetDeviceAddress  - Address of the target device
     */
    public void setTargetDeviceAddress(byte targetDeviceAddress) {   m_byTargetDeviceAddress = targetDeviceAddress;   }
    public byte getCommandByte() {    return  m_byCommand;    }
    public void setCommandByte(byte commandByte) {    m_byCommand = commandByte;    }
    public byte getResponseByte() {    return m_byResponse;    } 
    public void setResponseByte(byte responseByte) {    m_byResponse = responseByte;    }

// data members:   
    protected final int PW_SYSTEM_SUCCESS = 0;
    /**
     * Status bases keep the codes of each protocol apart, so HT errors are 101, 102 and OSER
     * errors 201 to 207.
     */
    protected final int HT_BASE = 100;
    protected final int OSER_BASE = 200;

    // Host to Device (H2D) raw data buffer.
    protected byte[] m_byLoggerDataRaw;
    // Host to Device (H2D) protocoled raw data buffer.
    protected byte[] m_byLoggerDataProtocoled;            

    /**
     * Holds the status of the last unwrap; each wrapper writes it only where its own code does.
     */
    protected int m_iLastStatus;

    protected byte m_byHostDeviceAddress;
    protected byte m_byTargetDeviceAddress;  
    
// Byte for commands
    protected byte m_byCommand;

// Byte for responses
    protected byte m_byResponse;    
}
// end OProtocolWrapper
