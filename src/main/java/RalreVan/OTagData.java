/*
 * Holds one tag of a tagged byte stream: its id, data length, data bytes and, when found by
 * findTag in OSignVerify, the positions of the tag and of its data in that stream. The byte-stream
 * constructor parses a single tag whose id and length fields each have a width given by their
 * leading set bits. It then copies the data bytes out. The typed getters decode those copied bytes
 * through OLoggerUtilities. The static helper writes a string in the same id, length, data order.
 */
package RalreVan;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 *
 * This class represents one tag of a tagged data stream: its id, length, data
 * and position in the stream.<br/><br/>
 * 
 * @see    RalreVan.OSign
 * @see	   RalreVan.OSignGenerate
 * @see	   RalreVan.OSignVerify
 * @see	   RalreVan.OLoggerUtilities
 */
public class OTagData {

	// If no tag is present it might be "-1"
    protected int m_iTagID = -1;

	// Number of bytes of the length field
	private int tagLengthLength = 0;
    // Data size

    protected int m_iTagLength = 0;
    // Original representation of data

    protected byte[] m_byTagData;
	private int tagDataAddress;
	private int tagAddress;

    /**
     * findTag returns an instance built here when a tag is missing. Callers therefore see id 0
     * (not the field's -1), size 0 and both addresses -1.
     */
    OTagData() {
		m_iTagID = 0;
		m_iTagLength		= 0;
		m_byTagData   = null;
		setTagDataAddress(-1);
		setTagAddress(-1);
	}

    OTagData(int tagId, int tagLength, byte[] tagData) {
		m_iTagID		= tagId;
		m_iTagLength	= tagLength;
        m_byTagData    = tagData;
		setTagDataAddress(-1);
		setTagAddress(-1);
	}

    /**
     * On any early return the id stays -1, the data stays null, and both addresses stay 0, because
     * the setters at the end are not reached.
     */
    OTagData(byte[] zipStream, int offset) {
        int fieldSize = 1;

		// The minimal tag size is: 1 byte id and 1 byte length
		if(zipStream.length < 3)
			return;

		// The tag is read from the fixed position 11; the offset argument is not used
		int position = 11;
		if (position >= zipStream.length)
			return;

		// Each leading set bit adds one byte to the id field
        if ((zipStream[position] & 0x80) > 0) {      fieldSize++;
            if ((zipStream[position] & 0x40) > 0) {  fieldSize++;
                if ((zipStream[position] & 0x20) > 0) {  fieldSize++;
                    if ((zipStream[position] & 0x10) > 0) {  fieldSize++;
                        if ((zipStream[position] & 0x08) > 0) {  fieldSize++;
                            if ((zipStream[position] & 0x04) > 0) {  fieldSize++;
                                if ((zipStream[position] & 0x02) > 0) {  fieldSize++;
                                    if ((zipStream[position] & 0x01) > 0) {  fieldSize++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

		if (position + fieldSize > zipStream.length)
			return;
        // The width marker bits are not masked off here, so they become part of the id value.
        m_iTagID = OLoggerUtilities.convertToInteger(zipStream, position, fieldSize);
		position += fieldSize;
		fieldSize = 1;
		if (position >= zipStream.length)
			return;

		// Each leading set bit adds one byte to the length field
		if ((zipStream[position] & 0x80) > 0) {      fieldSize++;
			if ((zipStream[position] & 0x40) > 0) {  fieldSize++;
				if ((zipStream[position] & 0x20) > 0) {  fieldSize++;
					if ((zipStream[position] & 0x10) > 0) {  fieldSize++;
						if ((zipStream[position] & 0x08) > 0) {  fieldSize++;
							if ((zipStream[position] & 0x04) > 0) {  fieldSize++;
								if ((zipStream[position] & 0x02) > 0) {  fieldSize++;
									if ((zipStream[position] & 0x01) > 0) {  fieldSize++;
									}
								}
							}
						}
					}
				}
			}
		}
		if (position + fieldSize > zipStream.length)
			return;
        // As with the id, the marker bits are passed to convertToInteger unmasked.
        m_iTagLength = OLoggerUtilities.convertToInteger(zipStream, position, fieldSize);
		position += fieldSize;
		// A negative length, or one that runs past the end of the stream, is reset to 0 and leaves
		// the data null.
		if (m_iTagLength < 0 || m_iTagLength > zipStream.length - position) {
			m_iTagLength = 0;
			return;
		}
        // The data is copied into its own array, so later changes to the stream do not affect this
        // tag.
        m_byTagData = new byte[m_iTagLength];
        System.arraycopy(zipStream, position, m_byTagData, 0, m_iTagLength);
		setTagDataAddress(-1);
		setTagAddress(-1);
    }

	public void deleteCollections() {
		m_byTagData = null;
	}
     
	public int getTagID() {
		return m_iTagID;
	}

	public void setTagID(int tagId) {
		m_iTagID = tagId;
	}

	public int getTagDataSize() {
		return m_iTagLength;
	}

	public void setTagDataSize(int tagSize) {
		this.m_iTagLength = tagSize;
	}
	
	public byte[] getTagDataBytes() {
		return m_byTagData;
	}

	public void setTagDataBytes(byte[] tagData) {
		m_byTagData = tagData;
	}

	/**
	 * This decodes the 8-byte layout written for tag 0x8C07: year as byte0*100+byte1, then month,
	 * day, hour, minute and second. The stored month is 1-based, so a stored 1 becomes Calendar
	 * month 0, and the last byte times 10 gives milliseconds. Any other data size yields null.
	 */
	public Calendar getTagCalendar() {
		if(getTagDataSize() == 8)
		{
			Calendar c = Calendar.getInstance();
			c.set(
				m_byTagData[0] * 100 + m_byTagData[1],
				m_byTagData[2] -1,
				m_byTagData[3],
				m_byTagData[4],
				m_byTagData[5],
				m_byTagData[6]
				);

			c.set(Calendar.MILLISECOND, m_byTagData[7]*10);
			return c;
		}
		else
			return null;
	}

	/**
	 * These getters read the copied data bytes, so they need the data to be non-null.
	 * getTagByteValue also needs at least one byte.
	 */
	public int getTagIntValue() {
		return OLoggerUtilities.convertToInteger(getTagDataBytes(), 0, getTagDataSize()); 
	}

	public long getTagLongValue() {
		return OLoggerUtilities.convertToLong(getTagDataBytes(), 0, getTagDataSize()); 
	}

	public byte getTagByteValue() {
		return getTagDataBytes()[0]; 
	}

	public short getTagShortValue() {
		return (short)getTagIntValue(); 
	}

	/**
	 * Only a decoded value above zero is true, so negative values read as false.
	 */
	public boolean getTagBooleanValue() {
		int i = getTagIntValue();
		return i > 0 ? true : false;
	}

	public float getTagFloatValue() {
		int i;
		i = getTagIntValue();
		// The integer bits are reinterpreted as an IEEE float, not converted numerically.
		return Float.intBitsToFloat(i);
	}

	public int getTagDataAddress() {
		return tagDataAddress;
	}

	public void setTagDataAddress(int tagDataAddress) {
		this.tagDataAddress = tagDataAddress;
	}

	public int getTagAddress() {
		return tagAddress;
	}

	public void setTagAddress(int tagAddress) {
		this.tagAddress = tagAddress;
	}

	public int getTagLengthLength() {
		return tagLengthLength;
	}

	public void setTagLengthLength(int tagLengthLength) {
		this.tagLengthLength = tagLengthLength;
	}

	public static void writeStringToDataOutputStream(DataOutputStream contentStream, int iString, String currentOSString)
	{
		try
		{
			// A null or empty string writes nothing, not even the tag id.
			if (currentOSString == null || currentOSString.length() == 0)
			{
				//String was null, don't write to stream
				return;
			}

			// writeChar emits the id as two big-endian bytes, so only the low 16 bits of iString
			// are kept.
			contentStream.writeChar(iString);
			// getBytes uses the platform default charset, and the length field counts bytes rather
			// than characters.
			byte[] bytesString = currentOSString.getBytes();
			//Write the length field for the string bytes
			OLoggerUtilities.writeTagLength(contentStream, 
									bytesString.length);
			contentStream.write(bytesString);
		}
		catch(IOException ex)
		{
			// The exception is logged at trace level and swallowed, so the stream may hold a
			// partly written tag.
			Logger.getLogger(OTagData.class).trace("IOException on processing string with tag ID = " + Integer.toHexString(iString));
		}
	}
}
