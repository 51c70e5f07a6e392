package RalreVan;

/**
 * OSER framing: byte stuffed frames between BOF 0xC0 and EOF 0xFD, carrying a length, the command
 * and a CRC.
 */
public class OConnectUSBHT$OWrapperOSER extends OConnectUSBHT$OProtocolWrapper
{
// method members:

    public OConnectUSBHT$OWrapperOSER(OConnectUSBHT objConnectUSBHT)
    {
        super(objConnectUSBHT);
        usbConnection = objConnectUSBHT;
        // Raw frame holds 25 bytes; the stuffed copy is twice that, since every byte can expand to
        // two.
        m_byLoggerDataRaw = new byte[COMMAND_BUFFER_SIZE];
        m_byLoggerDataProtocoled = new byte[(COMMAND_BUFFER_SIZE * 2)];
        m_bySequenceNumber = 12;
    }
    
    @Override 
    public OConnectUSBHT$OWrapperData wrap(byte[] buffer)
    {
        int stuffedDataLen = constructCommandString(buffer);
        // store the protocoled command in an OWrapperData to return
        OConnectUSBHT$OWrapperData dataOs = new OConnectUSBHT$OWrapperData(usbConnection, m_byLoggerDataProtocoled, stuffedDataLen);
        dataOs.setStatus(PW_SYSTEM_SUCCESS);// set status to success                         
        return dataOs;
    }

    /**
     * OSER has no device addressing, so this form always returns null.
     */
    @Override
    public OConnectUSBHT$OWrapperData wrap(byte[] buffer, byte targetDevice)
    {
        // Not supported for OSER
        return null;
    }

    @Override
    public OConnectUSBHT$OWrapperData unwrap(byte[] buffer, int bufferlen)
    {
        OConnectUSBHT$OWrapperData dataC = null;
        try
        {
            // Byte 0 is the response byte, so BOF is looked for at index 1; a reply shorter than 2
            // bytes ends in the catch below.
            if(buffer[1] != BOF_VALUE )
            {
                    setLastStatus(PWOSER_UNWRAP_INVALID_PROTOCOL);
                    return dataC;
            }
            // Get Response byte
            setResponseByte(buffer[0]);
            // Copy from the BOF on in order to do the byte unstuffing
            OConnectUSBHT$OWrapperData dataByteUnstuffed = new OConnectUSBHT$OWrapperData(usbConnection, buffer, 1, bufferlen - 1);
            // Byte Unstuffing, the prior byte stuffing is removed
            int dataLen = byteUnStuff(dataByteUnstuffed);
            // Negative value indicates byteUnStuffing err
            if( dataLen < 0 )
            {
                // byteUnStuff reports errors as negatives, so this stores a positive code.
                setLastStatus(-dataLen);// returns positive error value
                return dataC;
            }
            // Make Sure the command sent was received
            if(checkExpectedCommand(dataByteUnstuffed) == false )
            {
                setLastStatus(PWOSER_UNWRAP_UNEXPECTED_CMD);
                return dataC; // returns error_status
            }
            // Compute the CRC
            if(checkCRC(dataByteUnstuffed, dataLen) == false )
            {
                setLastStatus(PWOSER_UNWRAP_CHECKSUM_ERROR);
                return dataC; // returns error_status
            }
            // Extract the data
            try
            {
                extractResponseData(dataByteUnstuffed);
                // Copy data to return object
                dataC = dataByteUnstuffed;  
            }
            // Checks for the expected value for the EOF
            catch(OException ex)
            {
                setLastStatus(PWOSER_INVALID_EOF_VALUE);// returns positive error value
            }       
        }
        catch(Exception ex)
        {
            setLastStatus(PWOSER_EXTRACT_DATA_EXCEPTION);// returns positive error value
        }
        return dataC;// returns the status and data
    }// unwrap

// Constructs the command with the byte stuffing and CRC
    /**
     * Assembles the command string to send to the device.  Stores the inverted
     * command byte as the expected response command, frames the buffer,
     * appends the CRC and byte stuffs it for transmission to the device.
     * @param buffer
     * @return  the length of the protocoled command
     */
    protected int constructCommandString(byte[] buffer)
    {
        int byteStuffedLen = 0;
        int dataIndex = 0;
// The logger command string is assembled in m_byLoggerDataRaw
// zero the data buffer
        for( int index = 0; index < COMMAND_BUFFER_SIZE; index++)
            m_byLoggerDataRaw[index] = 0x00;

// Beginning of Frame
        m_byLoggerDataRaw[dataIndex++] = BOF_VALUE;
// Sequence Number
        m_byLoggerDataRaw[dataIndex++] = 0x00;
// Command Length
        m_byLoggerDataRaw[dataIndex++] = 0x00;
// Set Response Value
		((OConnectUSBHT)usbConnection).m_objResponseData.setCommandByte(buffer[0]);
// Inverted Command
		m_byExpectedInvCmd = (byte)(~buffer[0]);
// data for command
        for(dataIndex = 0; dataIndex < buffer.length; dataIndex++ )
        {
            m_byLoggerDataRaw[dataIndex + 3] = buffer[dataIndex];
        }
        dataIndex = dataIndex + 3;
// Command Length
        m_byLoggerDataRaw[2] = (byte)(dataIndex - 3);
// CRC and byte stuffing
        byteStuffedLen = byteStuff(usbConnection.appendCRC( m_byLoggerDataRaw, 1, (dataIndex))) + 1;
// EOF
        m_byLoggerDataProtocoled[byteStuffedLen - 1] = EOF_VALUE;
// clear the response buffer
        nullOutResponseBuffer(); 
// how many bytes in the protocoled array
        return byteStuffedLen;
    }// construct command string

//  Uses two buffers (m_byLoggerDataProtocoled and m_byLoggerDataRaw) as input and places byte stuffed data into
//  m_byLoggerDataProtocoled.  Assumes appendCRC() has been called.
    protected int byteStuff(int nRawCommandLength)
    {
        int nProtocoledCommandLength;
        int index, offset;

        // Clear the Protocoled data buffer
        for(index = 0; index < m_byLoggerDataProtocoled.length; index++)
            m_byLoggerDataProtocoled[index] = 0x00;

        nProtocoledCommandLength = 0;
        offset = 0;

        // Place BOF_VALUE (it is not stuffed)
        if( m_byLoggerDataRaw[offset] == BOF_VALUE )
            m_byLoggerDataProtocoled[nProtocoledCommandLength++] = m_byLoggerDataRaw[offset];
        else
        {
            // BOF not in the correct place (this is a fatal error  assumes it is called after the CRC is appended.)
            nProtocoledCommandLength = 0;
            return nProtocoledCommandLength;
        }

        // Place the rest of the command (stuff it)
        for(offset =  1; offset < nRawCommandLength; offset++ )    // starts after BOF (filled in above)
        {
            // BOF, EOF and STUFF_CHAR in data become STUFF_CHAR and the byte XOR 0x20, so 0xC0 is
            // sent as 0x7D 0xE0.
            if( m_byLoggerDataRaw[offset] == BOF_VALUE || m_byLoggerDataRaw[offset] ==  EOF_VALUE || m_byLoggerDataRaw[offset] == STUFF_CHAR )
            {   // STUFF and place it
                m_byLoggerDataProtocoled[nProtocoledCommandLength++] = STUFF_CHAR;
                {   // place the byte XORed with 0x20
                    m_byLoggerDataProtocoled[nProtocoledCommandLength++] = (byte)((int)m_byLoggerDataRaw[offset] ^ 0x20);
                }
            }
            else
            {   // Place it 
                m_byLoggerDataProtocoled[nProtocoledCommandLength++] = m_byLoggerDataRaw[offset];
            }
        }
        return (nProtocoledCommandLength);
    }// byteStuff

    /**
     * Unstuffs in place; the output never runs ahead of the input since each stuffed pair becomes
     * one byte. A stuffed byte at the very end reads past the length and throws.
     */
    protected int byteUnStuff(OConnectUSBHT$OWrapperData dataObj)
    {
            // Check for BOF
        if( dataObj.getData()[0] != BOF_VALUE )
            return -PWOSER_INVALID_BOF_VALUE;
        int index = 0;
        int outIndex = 0;
        int dataLen = 0;
        
        boolean charStuffed = false;

        // Unstuff the data in place
        while (index < dataObj.getDataLen())
        {
            charStuffed = false;
            if( dataObj.getData()[index] == STUFF_CHAR )
            {
                charStuffed = true;
                index++;
            }
            if( charStuffed == true )
            {   // Is stuffed
                dataObj.getData()[outIndex] = (byte)(dataObj.getData()[index++] ^ 0x20);
            }
            else
            {   // Not stuffed
                dataObj.getData()[outIndex] = dataObj.getData()[index++];
            }
            outIndex++;
        }
        dataLen = outIndex;
        // Clear the unused part of the buffer
        for (int nCount = outIndex; nCount < index; nCount++) 
            dataObj.getData()[nCount] = 0x00;
        dataObj.setDataLen(dataLen);
        return dataLen;
    }// byteUnStuff
    
    protected void nullOutResponseBuffer()
    {
        for( int index = 0; index < ((OConnectUSBHT)usbConnection).m_objResponseData.m_byLoggerData.length; index++)
            ((OConnectUSBHT)usbConnection).m_objResponseData.m_byLoggerData[index] = 0;
    }
    
    /*
     * extracts the data from the unstuffed response
     * removing the command and sequence number
     * Checks the value of the EOF (End Of Frame)
     */
    protected int extractResponseData(OConnectUSBHT$OWrapperData dataObj) throws Exception
    {
        int dataLen;
        // Get the data length
        byte[] tempByte = new byte[2];
        tempByte[0] = (byte)(dataObj.getData()[1] & 0x01);// high bit of the length is carried in the sequence byte
        tempByte[1] = dataObj.getData()[DATA_LENGTH_POS];
        dataLen = OLoggerUtilities.convertToInteger(tempByte, 0, 2) - 1;// excludes command
        
        // Check for EOF
        if(dataObj.getData()[dataLen + DATA_START_POS + 2] != EOF_VALUE )
        {
            throw new Exception(OMessageLibrary.getMessage(2042));
        }
        // Copy data to return object
        byte[] trimmedByte = new byte[dataLen];
        System.arraycopy(dataObj.getData(), DATA_START_POS, trimmedByte, 0, dataLen);
        dataObj.setData(trimmedByte);
        dataObj.setDataLen(dataLen);

        return dataObj.getDataLen();// returns length
    }// extractResponseData

    protected boolean checkExpectedCommand(OConnectUSBHT$OWrapperData dataObj)
    {
        // If it is received a NACK this will not work
        if( dataObj.getData()[CMD_RESP_CMD_POS] != m_byExpectedInvCmd )
            return false;
        else
            return true;
    }// checkExpectedCommand
    
    /**
     * Checks the CRC of a received message after unstuffing
     * @param dataObj
     * @param dataLength
     * @return  true if the CRC matches
     */
    protected boolean checkCRC(OConnectUSBHT$OWrapperData dataObj, int dataLength)
    {
        // Compute CRC 
        int crc = 0xFFFF;
        int count = dataLength - 3;
        for (int i = 1; i < count; i++)
        crc =(int)(crc >>8) ^ OConnect.crcTable[(crc ^ dataObj.getData()[i]) & 0xFF];

        crc = ~crc;
        // CRC was computed 
        if( dataObj.getData()[dataLength - 2] != (byte)(crc >> 8 ) ||
            dataObj.getData()[dataLength - 3] != (byte)(crc)     )
            return false;
        else
            return true;
    }// checkCRC
    
// data members:
    private OConnectUSBHT usbConnection;
    
    protected final int PWOSER_UNWRAP_INVALID_PROTOCOL = (OSER_BASE + 1);	// - BOF(C0) value not found in received buffer.
    protected final int PWOSER_UNWRAP_UNEXPECTED_CMD = (OSER_BASE + 2);	    // - Received command byte is not equal to sent command byte.
    protected final int PWOSER_UNWRAP_CHECKSUM_ERROR = (OSER_BASE + 3);	    // - Checksum on packet is invalid.
    protected final int PWOSER_EXTRACT_DATA_ERROR = (OSER_BASE + 4);	    // - Cannot extract data.
    protected final int PWOSER_EXTRACT_DATA_EXCEPTION = (OSER_BASE + 5);    // - Cannot extract data, an exception was thrown.
    protected final int PWOSER_INVALID_BOF_VALUE = (OSER_BASE + 6);	    // - BOF(C0) value not found where expected after byte unstuffing.
    protected final int PWOSER_INVALID_EOF_VALUE = (OSER_BASE + 7);	    // - EOF(FD) value not found after data.
    
    protected final int CMD_RESP_CMD_POS = 3;
    protected final int DATA_START_POS = 4;
    protected final int DATA_LENGTH_POS = 2;

    protected final byte BOF_VALUE = (byte)0xC0;
    protected final byte EOF_VALUE = (byte)0xFD;
    protected final byte STUFF_CHAR         = (byte)0x7D;// Character replacing BOF and EOF when they appear in data.
    protected final byte COMM_BYTE_COMM     = (byte)0x20;// Communication byte sent
    protected final byte COMM_BYTE_LOGGER   = (byte)0x00;// Communication byte sent

    protected final int COMMAND_BUFFER_SIZE = 25;
    
    protected byte m_bySequenceNumber;
    protected byte m_byExpectedInvCmd;    
}
// End OWrapperOSER
