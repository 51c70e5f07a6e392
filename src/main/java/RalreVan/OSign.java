package RalreVan;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Parent class for secure file I/O
 *
 */
public abstract class OSign
{

	/**
	 * Subclasses may use this generator; nothing in this class sets it.
	 */
	protected KeyGenerator m_keyGenerator;
	protected SecretKey m_secretKey;
	protected Mac m_MAC;

	/** Algorithm name string. */
	protected String m_strAlgorithm;
	protected String m_strFormat;

	/** handle into the onsetSystem */
	private OnsetSystem onsetSystem;

	protected boolean m_bIsIntact;

	/** algorithm used by either encryption or signing */
	protected static final String ENCRYPT_ALGORITHM = "HmacMD5";

	/** data types for storing data */
	protected static final int TYPEIDInt8 = 0x01;
	protected static final int TYPEIDInt16 = 0x02;
	protected static final int TYPEIDInt32 = 0x03;
	protected static final int TYPEIDString = 0x04;
	protected static final int TYPEIDDateTime = 0x05;
	protected static final int TYPEIDBoolean = 0x06;
	protected static final int TYPEIDDouble = 0x07;
	protected static final int TYPEIDNAN = 0x08;
	protected static final int TYPEIDFloat32 = 0x09;
	protected static final int TYPEIDByteStream = 0x0A;

	// SIGNTAGS
	protected static final int TAG_SIGN_DATA = 0x8C01;
	protected static final int TAG_SIGN_VERSION = 0x8C02;
	protected static final int TAG_SIGN_ENCRYPT_METHOD = 0x8C03;
	protected static final int TAG_SIGN_SIGNATURE = 0x8C04;
	protected static final int TAG_SIGN_MSG_DIGEST = 0x8C05;
	protected static final int TAG_SIGNERS_NAME = 0x8C06;
	protected static final int TAG_SIGN_TIMESTAMP = 0x8C07;
	protected static final int TAG_SIGN_TIMEZONE_OFFSET = 0x8C08;

	// APPTAGS
	protected static final int TAG_LAUNCHERS_NAME = 0x8C09;

	// EXTERNAL DATA TAGS
	protected static final int TAG_RAW_DATA_FILE = 0x8C10; // group tag
	protected static final int TAG_RAW_DATA_VERSION = 0x8C11;
	protected static final int TAG_RAW_DATA = 0x8C12;

	// TRAILER DATA TAGS
	protected static final int TAG_TRAILER_DATA = 0x8C30; // group tag
	protected static final int TAG_AUDIT_TRAIL = 0x8C31; // group tag
	protected static final int TAG_AUDIT_VERSION = 0x8C32;
	protected static final int TAG_AUDIT_TIMESTAMP = 0x8C33;
	protected static final int TAG_AUDIT_DATA = 0x8C34;

	// Group START TAGS
	// These should be used in the Groups' headers
	protected static final int TAG_GROUP_START = 0x8CCB;
	// Group START END TAGS
	// These should be used in the Groups' footer
	protected static final int TAG_GROUP_END = 0x8CCC;

	// EOF defined for the parser routine
	protected static final int TAG_EOF = 0xFFFF;

	// encryption key structural sizes
	protected static final int KEY_SEGMENT_SIZE = 16;
	/**
	 * The full key is four segments, 4 x 16 = 64 bytes.
	 */
	protected static final int KEY_FULL_SIZE = (4 * KEY_SEGMENT_SIZE);


	/**
	 * Default constructor
	 */
	public OSign()
	{
		// The object stays not intact until a full key has been read.
		setIntact(false);
	}


	/**
	 * Returns the onsetSystem handle.
	 *
	 * @return The onsetSystem.
	 */
	public OnsetSystem getOnsetSystem()
	{
		return onsetSystem;
	}


	/**
	 * Sets the onsetSystem handle.
	 *
	 * @param rootSystem The new onsetSystem.
	 */
	public void setOnsetSystem(OnsetSystem rootSystem)
	{
		onsetSystem = rootSystem;
	}


	/**
	 * Tells whether an encryption key is present.
	 */
	public boolean haveKey()
	{
		if (m_secretKey != null)
		{
			return(true);
		}
		return false;
	}


	/**
	 * Does a sanity check on the system.
	 *
	 * @return true if things are OK, false otherwise
	 */
	public boolean isIntact()
	{
		return m_bIsIntact;
	}


	/**
	 * Sets the flag indicating if the system is intact
	 *
	 * @param bIsIntact true if things are OK, false otherwise
	 */
	public void setIntact(boolean bIsIntact)
	{
		m_bIsIntact = bIsIntact;
	}


	/**
	 * Reads a key in four segments from the driver interface and installs it as the MAC key.
	 *
	 * @param onsetSystem The RootProgram instance
	 * @return true if key read successfully
	 */

	public boolean eraseKey(OnsetSystem onsetSystem)
	{
		// Despite its name, this method reads a key and installs it.
		try
		{
			// Cleared first so that any failure leaves the object not intact.
			setIntact(false);
			byte keySegment[] = new byte[KEY_SEGMENT_SIZE];
			byte keyFull[] = new byte[KEY_FULL_SIZE];

			// Counts only segments read in full; a short read stops the chain, and the check below
			// then rejects the key.
			int total = 0;
			int bytesRead = onsetSystem.getDriverInterface().getRawBytes(keySegment);
			if (bytesRead == KEY_SEGMENT_SIZE)
			{
				total += bytesRead;
				System.arraycopy(keySegment, 0, keyFull, 0, KEY_SEGMENT_SIZE);
				bytesRead = onsetSystem.getDriverInterface().getRawBytes(keySegment);
				if (bytesRead == KEY_SEGMENT_SIZE)
				{
					total += bytesRead;
					System.arraycopy(keySegment, 0, keyFull, KEY_SEGMENT_SIZE, KEY_SEGMENT_SIZE);
					bytesRead = onsetSystem.getDriverInterface().getRawBytes(keySegment);
					if (bytesRead == KEY_SEGMENT_SIZE)
					{
						total += bytesRead;
						System.arraycopy(keySegment, 0, keyFull, 2 * KEY_SEGMENT_SIZE, KEY_SEGMENT_SIZE);
						bytesRead = onsetSystem.getDriverInterface().getRawBytes(keySegment);
						if (bytesRead == KEY_SEGMENT_SIZE)
						{
							total += bytesRead;
							System.arraycopy(keySegment, 0, keyFull, 3 * KEY_SEGMENT_SIZE, KEY_SEGMENT_SIZE);
						}
					}
				}
			}
			// With three good segments, total is 48, not 64, so no key is installed.
			if (total != KEY_FULL_SIZE)
			{
				return false;
			}
			// The key replaces any earlier key only after all 64 bytes arrived.
			m_secretKey = new SecretKeySpec(keyFull, ENCRYPT_ALGORITHM);
			setIntact(true);
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}


	/**
	 * Computes the MAC signature for a data buffer.
	 *
	 * @param data   byte array containing the data to sign
	 * @param first  index of first (offset) byte
	 * @param count  number of bytes to use
	 * @return HashCode (byte array)
	 */
	public byte[] generateSignature(byte[] data, int first, int count ) {
	    // This 16-byte array is returned as is if signing fails, so a failure yields an all-zero
	    // result instead of an exception. HmacMD5 gives a 16-byte tag.
	    byte[] signature = new byte[16];        // 16 bytes MAC
	    try {
	        // A new Mac instance is created and initialised on every call. With no key loaded,
	        // init fails and the zero array is returned.
	        m_MAC = Mac.getInstance(ENCRYPT_ALGORITHM);
	        m_MAC.init(m_secretKey);
	        // The caller must keep first and count within the data array, or the update throws and
	        // the zero array is returned.
	        m_MAC.update(data, first, count);
	        signature = m_MAC.doFinal();
	    } catch (Exception e) {
			System.out.println( e.getMessage() );
	    }
		return signature;
	}


	/**
	 * Calculates the MAC signature and writes the data to a logger file.
	 *
	 * @param data     byte array from which to write the data
	 * @param length   number of bytes to write
	 * @param oLogger  output logger file
	 */
	public abstract byte[] writeWrappedData(byte[] data, int length, OLogger oLogger );


	/**
	 * Verifies the MAC overall digital signature of a file.
	 *
	 * @param fileBytes  byte array representation of fetched LVF file
	 * @return the verification result
	 */
	public abstract byte verifyFile(byte[] fileBytes);

	
	/**
	 * Map in the tags/values from the logger
	 *
	 * @param fileData  byte array with data from logger
	 * @param byteRaw   byte array of user data from file
	 * @return boolean value of whether the extraction was successful
	 */

	public abstract boolean extractRawDataFile(byte[] fileData, byte[] byteRaw);
	
	
	/**
	 * Extract the, signature, digest, time info from the signed file, with tags
	 * and lengths along the way
	 *
	 * @param data   byte array with data from logger
	 * @param signParams   SignParameters structure for storing the data
	 * @return boolean value of whether the extraction was successful
	 */
	abstract public boolean extractSignData(byte[] data, OSignParameters signParams);
	
	
	
	/** 
	 * Extracts a data tag from a signed file.
	 * 
	 * @param data	byte array with data from logger
	 * @param count position in the byte array
	 * @return the tag
	 */
	public abstract int getTag(byte[] data, int count);
	
	
	/**
	 * Extract a specific tag and its associated value from a signed file
	 *
	 * @param sData      byte array with data from logger
	 * @param position   integer value of tell position in the byte array
	 * @return OTagData structure with residual values
	 */
	protected abstract OTagData findTag(byte sData[], int position);

}
