package RalreVan;

/**
 * HT framing: BOF1, BOF2, host, target, two length bytes, a header checksum, the command, the
 * payload and then the CRC from appendCRC.
 */
public class OConnectUSBHT$OWrapperHT extends OConnectUSBHT$OProtocolWrapper
{
// method members:

    public OConnectUSBHT$OWrapperHT(OConnectUSBHT objConnectUSBHT)
    {
        super(objConnectUSBHT);
        usbConnection = objConnectUSBHT;
        // Only a single device sits on the USB bus
        setHostDeviceAddress(HOBOTALK_DEFAULT_HOST_ADDRESS);
        // Fixed target address used when a wrap names none.
        setTargetDeviceAddress((byte)0x02);
    }
    
    @Override
    public OConnectUSBHT$OWrapperData wrap(byte[] buffer)
    {
        // Uses the current target device address
        return wrap(buffer, getTargetDeviceAddress());
    }
    @Override
    public OConnectUSBHT$OWrapperData wrap(byte[] buffer, byte targetDevice)
    {
        // HT only supports 8 bit commands
        final int commandSize = 1;
        
        // payload length plus 10 bytes of HT overhead must fit into a 64 byte USB report
        if( ((byte)(buffer.length + commandSize) + 10) > 64 )
        {
            System.out.println( "!!!!!!OWrapperHT.wrap - payload length + HT overhead > USB report size!!!!!");
            return null;
        }
        byte packetLen;
        byte[] packet = new byte[64];
        // Data size is the payload length plus the command byte
        packetLen = (byte)(buffer.length + commandSize );
        // Frame start bytes
        packet[0] = HOBOTALK_BOF1;
        packet[1] = HOBOTALK_BOF2;
        packet[2] = getHostDeviceAddress();
        packet[3] = targetDevice;
        // packetLen is a byte, so this high byte is 0 for packets under 128 bytes.
        packet[4] = (byte)(packetLen >> 8);// Payload size high byte
        packet[5] = (byte)packetLen;
        // Header checksum is the byte sum of address and length fields; a 3 byte payload to target
        // 2 from host 0xFF gives 0x04+0x00+0x02+0xFF = 0x05.
        packet[6] = (byte)(packet[5] + packet[4] + packet[3] + packet[2] );
        // Message Type and command
        packet[7] = getCommandByte();
        // append the payload at index 8
        System.arraycopy(buffer, 0, packet, (7 + commandSize), buffer.length);
        // append the checksum at the end of the payload
        int pktLength = usbConnection.appendCRC( packet, 2,  (7 + commandSize + buffer.length ));
        // packet was allocated as the usb report size, so return an OWrapperData object
        // providing just the proper length of the packet
        OConnectUSBHT$OWrapperData wData = new OConnectUSBHT$OWrapperData(usbConnection, packet, pktLength );
        return wData;
    }

    @Override
    public OConnectUSBHT$OWrapperData unwrap(byte[] buffer, int bufferlen)
    {
        // Success is the default, so a valid reply leaves no earlier error standing.
        setLastStatus(usbConnection.HT_STATUS_SUCCESS);
        // check minimum size of a packet is bigger than the overhead and contains BOF1
        if ( bufferlen < 7 ||
             buffer[0] != HOBOTALK_BOF1 )
        {
            setLastStatus(PWHT_UNWRAP_INVALID_PROTOCOL);
            return null;
        }
// Check Checksum
        byte checkSum = (byte)(buffer[5] + buffer[4] + 
                               buffer[3] + buffer[2] );
        // Validate the header checksum
        if( checkSum != buffer[6] )
        {
            setLastStatus(PWHT_UNWRAP_CHECKSUM_ERROR);
            return null;
        }
// checking 2 bytes to get packed data size
        int dataSize = OLoggerUtilities.convertToInteger(buffer, 4, 2); 
        // The packed data must lie within the received bytes
        if( dataSize < 0 || dataSize > bufferlen - 7 || dataSize > buffer.length - 7 )
        {
            setLastStatus(PWHT_UNWRAP_INVALID_PROTOCOL);
            return null;
        }
// Copy buffer into the response object 
        
        OConnectUSBHT$OWrapperData dataObj = new OConnectUSBHT$OWrapperData(usbConnection);
        dataObj.m_byData = new byte[dataSize];
        dataObj.setStatus(PW_SYSTEM_SUCCESS);
        // Only the payload is copied; the trailing CRC is neither copied nor checked here.
        System.arraycopy( buffer, 7, dataObj.getData(), 0, dataSize);
        dataObj.setDataLen(dataSize);
        
// a zero first byte carries a status in the next byte
        if( dataSize > 1 && dataObj.m_byData[0] == 0 )
        {
            dataObj.setStatus(dataObj.m_byData[1]);			
            setLastStatus(dataObj.getStatus());
        }
        return dataObj;
    }
    
// data members:
    private OConnectUSBHT usbConnection;
    protected byte HOBOTALK_BOF1 = (byte)0xC0;    //Byte One is 0xC0
    protected byte HOBOTALK_BOF2 = (byte)0xFD;    //Byte Two is 0xFD
    
    protected byte HOBOTALK_DEFAULT_HOST_ADDRESS = (byte)0xFF; 

    protected final int PWHT_UNWRAP_INVALID_PROTOCOL = (HT_BASE + 1);	// - Invalid packet from HobbTalk device
    protected final int PWHT_UNWRAP_CHECKSUM_ERROR = (HT_BASE + 2);		// - Checksum on packet is invalid

}
// End OWrapperHT
