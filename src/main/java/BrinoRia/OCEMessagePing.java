package BrinoRia;

import org.apache.log4j.Logger;

/**
 * Ping related child object that represents the ping related data
 * from the message sent from the receiver
 */
public class OCEMessagePing extends OCEMessageObject {
	
	private static Logger logger3 = Logger.getLogger(OCEMessagePing.class);
	private byte pingType;
	/**
	 * Byte offsets into a ping: ping type at 4, 4-byte serial at 9, 2-byte short ID at 13, length
	 * byte at 15, node type at 16, 2-byte WID at 17, then one byte per SID from 19, followed by
	 * the firmware byte.
	 */
	public static final int PING_TYPE_OFFSET = 4;
	public static final int SERIAL_NUMBER_OFFSET = 9;
	public static final int SHORT_ID_OFFSET = 13;
	public static final int DATA_LENGTH_OFFSET = 15;
    public static final int NODE_TYPE_OFFSET = 16;
    public static final int SID_WID_OFFSET = 17;
    public static final int SID_LOCATION_OFFSET = 19;	

    /**
	 * Default ctor
	 */
	public OCEMessagePing() {
		super();
	}
	
	/**
	 * Overloaded ctor
	 */
	public OCEMessagePing(hoboCEServer in_CEServer) {
		super(in_CEServer);
	}

	/**
	 * Overloaded ctor
	 * 
	 * @param byData buffer to map the PING message from
	 */
	public OCEMessagePing(byte[] byData) {
		// SID count is the length byte minus 4. A length of 7 gives 3 SIDs at offsets 19 to 21 and
		// the firmware byte at 22, so the buffer needs at least 20 + count bytes. With a count of
		// 0 or less the SID array stays null.
		super(byData);
		
		// Set the type of message this is
		m_CEMessageType = OCEMessageObject.CE_MessageType.CE_MT_PING;

		// Get ping type
		setPingType(m_byData[PING_TYPE_OFFSET]);

		// Get serial number
		setSerialNumber(OCEUtilities.convertToLong(m_byData, SERIAL_NUMBER_OFFSET, 4));
			
		// Get short ID
		setShortID(OCEUtilities.convertToShort(m_byData, SHORT_ID_OFFSET, 2));
					
		// Get device type
		setNodeType(m_byData[NODE_TYPE_OFFSET]);
		
		// Get device WID
		setDeviceWID(OCEUtilities.convertToShort(m_byData, SID_WID_OFFSET, 2));
	
		// Get the SID count
		setDeviceSIDCount(OCEUtilities.convertToInteger(m_byData, DATA_LENGTH_OFFSET, 1) - 4);
		
		// If there are SID's...
		if (getDeviceSIDCount() > 0) {
			// Allocate buffer to hold them
			setSIDs(new int[getDeviceSIDCount()]);
			
			// Now collect them...
			int lPos = SID_LOCATION_OFFSET;
			// Each SID is one byte read from consecutive offsets.
			for (int lLoopCount=0; lLoopCount<getDeviceSIDCount(); lLoopCount++) {
				getSIDs()[lLoopCount] = OCEUtilities.convertToInteger(m_byData, lPos++, 1);
			}
		}

		// Get the FW revision byte
		setFWVersion(m_byData[SID_LOCATION_OFFSET + getDeviceSIDCount()]);
		
		// Some tracing...
		if (logger3.isDebugEnabled()) {
            logger3.debug("PING components - Ping Type=" + getPingType() +
               ", SN=" + getSerialNumber() + ", shortID=" + OCEUtilities.shortToHexString(getShortID()) + ", Node Type=" + getNodeType() + ", WID=" +
                 OCEUtilities.shortToHexString(getDeviceWID()) + ", SID Count=" + getDeviceSIDCount());
		}
	}

    /**
     * Widens the signed byte, so ping types of 0x80 and above come back negative.
     */
    public int getPingType() {
        return this.pingType;
    }

    public void setPingType(byte pingType) {
        this.pingType = pingType;
    }

}
