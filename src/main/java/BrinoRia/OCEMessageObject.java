package BrinoRia;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Container class to handle various kinds of messages that are coming back from the receiver
 *
 */
public class OCEMessageObject {
	/**
	 * Only the byte-array constructor sets m_byData and only the server constructor sets
	 * m_CEServer; the other constructors leave that field null.
	 */
	protected hoboCEServer					m_CEServer;							// server reference
	protected byte[]					    m_byData;							// message buffer
	protected CE_MessageType	m_CEMessageType;				// message type enumeration for base class
	protected OCEDevice					    m_objDeviceClass;					// device class instance that belongs to this object
	private Calendar                        timeOfEntry;

	/**
	 * Default ctor
	 */
	public OCEMessageObject() {
	    // Every constructor stamps the creation time. cleanupObject is the only shown path that
	    // sets it back to null.
	    setTimeOfEntry(Calendar.getInstance());
	}
	
	/**
	 * Overloaded ctor
	 */
	public OCEMessageObject(hoboCEServer in_CEServer) {
		m_CEServer = in_CEServer;
		setTimeOfEntry(Calendar.getInstance());
	}
	
	/**
	 * Overloaded ctor
	 */
	public OCEMessageObject(byte[] in_byData) {
		m_byData = in_byData;
		setTimeOfEntry(Calendar.getInstance());
	}

    private static Logger logger = Logger.getLogger(OCEMessageObject.class);
	
	/**
	 * Drops the buffer, device, timestamp and SID array, so those getters return null afterwards.
	 * The server reference and scalar fields such as the serial number keep their values.
	 */
	public void cleanupObject() {
        m_byData = null;
        m_objDeviceClass = null;
        setTimeOfEntry(null);
        setSIDs(null);
	}
	
	/**
	 * Use this function to create an instance of this class
	 * based on the first byte in the data message sent.  If
	 * unknown, return null.
	 * 
	 * @param   byMessage message buffer
	 * @return  Returns OCEMessageObject derived class instance for type
	 */
	public static OCEMessageObject createInstance(byte[] byMessage) {
		// First byte tells which type of object to return
		switch (byMessage[0]) {
			// Only a leading 0 is decoded. An empty array throws ArrayIndexOutOfBoundsException,
			// and so does a one-byte array, because every branch including the default one reads
			// byMessage[1].
			case 0:
				// Test the ID, if 0xFE its a ping message request
				switch (byMessage[1])
				{
					case 0:
				        logger.info("Its a data message, not processed yet");
				       	return(null);

				    // Java bytes are signed, so 0xFE arrives as -2; the cast turns the label into
				    // that byte constant.
				    case (byte) 0xfe:
				        logger.info("Its a PING message");
				    	OCEMessagePing objPingMessage = new OCEMessagePing(byMessage);
				    	return(objPingMessage);
	
				    default:
				        logger.info("Async message type " + byMessage[1] + " not processed yet");
				       	break;
				}
				// Unrecognised second bytes fall through to the final null, so callers get null
				// for everything but a ping.
				break;
			
		   default:
		        logger.info("Async Data Message ID byte = " + byMessage[1] + " not processed yet");
		    	return(null);

		}
		return(null);
	}

	/**
	 * Call this function to allocate the device class that represents
	 * the remote device that caused this message to be created.
	 * 
	 * @return OCEDevice object
	 */
	public OCEDevice deriveDeviceClass() {
		 // Each call replaces any earlier device object. The server passed on is null unless the
		 // server constructor built this message.
		 m_objDeviceClass = new OCEDevice(m_CEServer, this);
		 return(m_objDeviceClass); 
	}

    private long serialNumber;
    private byte nodeType;
    private short deviceWID;
    private int deviceSIDCount;
    private int[] sids;
    private short shortID;
    private byte fwVersion;
    private long parentSerialNumber;
    
    public short getDeviceWID() {
        return deviceWID;
    }

    public void setDeviceWID(short deviceWID) {
        this.deviceWID = deviceWID;
    }

    public int getDeviceSIDCount() {
        return deviceSIDCount;
    }

    public void setDeviceSIDCount(int deviceSIDCount) {
        this.deviceSIDCount = deviceSIDCount;
    }

    public int[] getSIDs() {
        return sids;
    }

    public void setSIDs(int[] sids) {
        this.sids = sids;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public byte getNodeType() {
        return nodeType;
    }

    public void setNodeType(byte nodeType) {
        this.nodeType = nodeType;
    }

    public short getShortID() {
        return shortID;
    }

    public void setShortID(short shortID) {
        this.shortID = shortID;
    }

    public byte getFWVersion() {
        return fwVersion;
    }

    public void setFWVersion(byte fwVersion) {
        this.fwVersion = fwVersion;
    }

    public Calendar getTimeOfEntry() {
        return timeOfEntry;
    }

    public void setTimeOfEntry(Calendar timeOfEntry) {
        this.timeOfEntry = timeOfEntry;
    }

    public long getParentSerialNumber() {
        return parentSerialNumber;
    }

    public void setParentSerialNumber(long parentSerialNumber) {
        this.parentSerialNumber = parentSerialNumber;
    }

public enum CE_MessageType { 
    CE_MT_UNDEFINED,						// Undefined
    CE_MT_PING,								// Ping message class
    CE_MT_DATA								// Data message class
}
}
