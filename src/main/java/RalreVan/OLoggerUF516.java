/*
 * Drives a multi-bank data shuttle over a command connection. The execute* methods fill the shared
 * m_byCommand buffer, send it with transmitCommand and check m_byResponse; the higher-level
 * methods combine them to initialize the shuttle, list its banks, and read out, mark or delete
 * them. Bank 0 holds the shuttle header, which initializeShuttle writes, and a file-system area
 * that extractHeaderData and buildFSTagList parse into fsTagList. getShuttleFiles later uses that
 * list for the launch time and data length of banks 1 to 63. Each READ returns data from whichever
 * bank the device last selected, so every read sequence begins with a SELCTBANK command. Long
 * readouts run on the inner Thread classes, which report progress and completion through an
 * OMessenger.
 */
package RalreVan;

import java.io.FileOutputStream;

import Milebex.OSwingUtilities;

import Milebex.Milebex;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Shuttle that stores logger readouts in separate banks. Bank 0 holds the shuttle header and the
 * file system information; every other bank starts with its own "HOBO" header.
 * Bank files are read, marked as read out and deleted as separate entities.
 */
public class OLoggerUF516  extends OShuttle implements IOpticShuttle{
	
	/**
	 * Set the current bank value
	 */
	public OLoggerUF516(){
		super();
		// Starting at bank 0 makes readLoggerHeader select the header bank unless a caller chooses
		// another bank first.
		setCurrentBank(BANK_BEING_WRITTEN);
	} //end of constructor

	/**
	 * 
	 * @param myOnsetSystem
	 * @param m_device
	 */
	public OLoggerUF516(OnsetSystem myOnsetSystem, ODevice m_device) {
		super();
		setCurrentBank(BANK_BEING_WRITTEN);
		// The bank is set before initObject so that a connection opened there already sees a
		// defined currentBank.
		initObject(myOnsetSystem, m_device);
	}

	/** Logger Constants and characteristics **/
	protected final short LOGGER_DEVICE_ID = 0x0A04;
	protected final String LOGGER_PRODUCT_NAME = "HOBO Waterproof Shuttle U-DTW-1";
	protected final short LOGGER_VERSION_NUMBER = 0x01;
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 0x0001;
	protected final double LOGGER_START_BATTERY = 3.02;
	/**
	 * Highest bank number, 63. getShuttleFiles walks banks 1 to this value, and the free-bank and
	 * free-memory estimates count from it.
	 */
	public static final int DEFINED_BANK_LIST_SIZE = 0x3F;
	/**
	 * Besides being a state value, 0 is passed as the bank number itself to SELCTBANK, READPAGE
	 * and WRITEPAGE whenever bank 0, the header bank, is meant.
	 */
	public static final byte BANK_BEING_WRITTEN = 0;
	/**
	 * Used as the first bank number in the getShuttleFiles loop, so bank 0 is never listed as a
	 * file.
	 */
	public static final byte BANK_READY_TO_READ = 1;
	public static final byte BANK_AVAILABLE = 2;
	/**
	 * Bytes per bank. 64 banks of 65536 bytes give the 4194304 total that OBulkReadout measures
	 * progress against. The default header also stores this value under tag 0x880D.
	 */
	public static final int SIZE_OF_SHUTTLE_BANK = 0x10000; 	
	/**
	 * Written under tag 0x884F in both header builders. extractHeaderData also uses it as the
	 * file-system offset when a header lacks that tag.
	 */
	public static final int SIZE_OF_HEADER_DATA = 0x1000; 
	public static final int SIZE_OF_HEADER_TO_READ = 0x40; 
	public static final int FULL_MEM_SIZE = 0x10000;
	/**
	 * Every READ must return exactly this many bytes (64). Dividing the memory size by it gives
	 * the last block number, 4096000 / 64 = 64000.
	 */
	protected final int LOGGER_BLOCK_SIZE = SIZE_OF_HEADER_TO_READ;
	protected final int LOGGER_MEMORY_SIZE = 4096000;
	protected final int CFR_SIGNATURE_SIZE = 0x100;

	/**
	 * The next four constants feed the OChannel constructor for the single battery channel. A bit
	 * offset of 0 makes bit 0 of the enabled mask the battery's enable flag.
	 */
	protected final int UF516_BATT_CHAN_BITS = 8;
	protected final int UF516_BATT_OFFSET = 0;
	protected final int UF516_CHAN_COUNT = 1;
	protected final int UF516_BATT_BIT_OFFSET = 0;	

	/**
	 * Indexed by channel index when building each channel's ObjectId. There is one entry because
	 * setUpChannels builds only index 0.
	 */
	protected final String[] ASN1_CHANNEL_IDS = {"1.1"};
	protected final byte BATTERY_CHANNEL_INDEX = 0;

	/**
	 * Parsed file-system area of bank 0. It stays null until buildFSTagList reads all its blocks;
	 * while it is null, getShuttleFiles falls back to the generic header values for launch time
	 * and length.
	 */
	private OTagDataList fsTagList = null;
	/**
	 * Offset of the file-system area. It is -1 until extractHeaderData reads tag 0x884F or applies
	 * the 0x1000 default.
	 */
	private int fsTagOffset = -1;

	/**
	 * initializeShuttle writes tags in exactly this order, so the order fixes the header's byte
	 * layout. With the four-byte marker first, the 0x880D placeholder lands at byte 7 and the
	 * 0x881D placeholder at byte 21. Entries that have no case in that switch are only logged.
	 */
	protected TagTable[] m_headerTags = {
			new TagTable(0x880D,3),
			new TagTable(0x884F,3),
			new TagTable(0x881D,3),
			new TagTable(0x881B,2),
			new TagTable(0x881C,2),
			new TagTable(0x8801,2),
			new TagTable(0x8802,2),
			new TagTable(0x8803,2),
			new TagTable(0x8804,4),
			new TagTable(0x8805,4),
			new TagTable(0x8806,4),
			new TagTable(0x8807,5),
			new TagTable(0x8834,4),
			new TagTable(0x880E,3),
			new TagTable(0x880F,5),
			new TagTable(0x8811,8),
			new TagTable(0x8812,3),
			new TagTable(0x8813,6),
			new TagTable(0x8814,4),
			new TagTable(0x881E,9),
			new TagTable(0x881F,3),
			new TagTable(0x8888,8),
			new TagTable(0xFFFF,8)};

	/**
	 * Bank that readLoggerHeader selects. getShuttleFiles updates it after each successful
	 * selection; buildFSTagList and readoutBank select banks without touching it.
	 */
	private byte currentBank; // Determine which bank is now writing.

	@Override
	public void initObject(OnsetSystem myOnsetSystem, ODevice m_device) {
		// The base initialization runs first; the fields set below then override what it chose for
		// memory size, channels and response buffer.
		super.initObject(myOnsetSystem, m_device);

		m_ODeviceRef = m_device;
		getConnection(myOnsetSystem,m_device);

		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// 4096000 / 64 gives 64000 blocks.
		setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);

		m_objChannelCollection = new ArrayList<OChannel>(2);    // Data structure to hold channel info

		// The buffer holds the full memory plus CFR_SIGNATURE_SIZE, 4096000 + 256 = 4096256 bytes.
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE+CFR_SIGNATURE_SIZE);

		setProductID(LOGGER_DEVICE_ID);
		setVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(m_ODeviceRef.getVendorName());
		setProductName(m_ODeviceRef.getDescription());
		setDeploymentCount(0);
		setReadDelay(500);
		setCreationDate(Calendar.getInstance());
		TimeZone tz = TimeZone.getDefault(); 
		// getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 stores
		// seconds, for example 3600000 becomes 3600. DST is recorded separately on the next line.
		setStartTZOffset(tz.getRawOffset()/1000);
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()));  
		setDTFBehavior(LOGGER_DTF_BEHAVIOR); 
		setDTFVersion(LOGGER_DTF_VERSION); 
		setStartBattery(LOGGER_START_BATTERY);
	}//end of initObject

	/**
	 * setUpChannels() - Creates the battery voltage channel. If the logger is running, the
	 * enabled channels are read from the logger, otherwise from the header tags.
	 * 
	 * @return always 1, the built in battery voltage channel
	 * @throws OException
	 */
	@Override
	public int setUpChannels() throws OException{
		// Bit mask of enabled channels. Only bit 0 (UF516_BATT_BIT_OFFSET + 0) is read when the
		// channel is built below.
		int m_iEnabledChannels = 0;

		// A running logger whose header was not recovered from storage is asked directly with
		// GETCHAN. Otherwise the enable flags come from the already parsed header tag list, so
		// that list must be filled before this call.
		if(isRunning() && !wasHeaderRecovered()){
			// Get complimentary information from logger
			try {
				m_iEnabledChannels = executeGETCHANCommand();
			} catch (Exception e) {
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		} else {
			// Determine which channels are enabled
			for (int i = 0; i < UF516_CHAN_COUNT; i++){
				OChannelTag channel = null;

				channel = new OChannelTag();
				// getGroupData returns false when no group exists for index i. The bit stays clear
				// in that case, and the channel is then created disabled.
				if(channel.getGroupData(m_objTagDataList.tags, i))
					if(channel.isEnabled())
						m_iEnabledChannels = (m_iEnabledChannels | (1 << (UF516_BATT_BIT_OFFSET + i)));
			}
		}

		// Clearing first keeps repeated calls from adding a second battery channel.
		if(m_objChannelCollection.size() > 0) m_objChannelCollection.clear();

		// BATTERY_CHANNEL_INDEX is 0, so this loop builds exactly one channel.
		for(int i = 0; i <= BATTERY_CHANNEL_INDEX; i++){
			OChannel theChannel;

			// The enabled argument tests bit 0 of the mask: a mask of 1 gives (1 & 1) > 0, which
			// is true; a mask of 0 gives false.
			theChannel = new OChannel(UF516_BATT_CHAN_BITS, UF516_BATT_OFFSET + i, UF516_BATT_BIT_OFFSET + i,5,((m_iEnabledChannels & (1 << (UF516_BATT_BIT_OFFSET + i))) > 0),this);
			theChannel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[i]));

			// create the measurement object for the voltage channel
			theChannel.setObjMeasurement(new OMVoltage_StdShuttleBattery());

			theChannel.setLongDescription(theChannel.getMeasurementObj().getLongProp());
			theChannel.setShortDescription(theChannel.getMeasurementObj().getProp());

			// Set the battery flag to true for this channel
			theChannel.setLoggersBatteryChannel(true);

			theChannel.setBitOffsetInChanData(i);
			theChannel.setRawBitOffset(UF516_BATT_BIT_OFFSET + i);

			m_objChannelCollection.add(theChannel);
		}

		// The value is fixed at 1, whatever the mask, because the battery channel is the only
		// channel built.
		return 1;
	}

	// Convenience method for constructing the channel list
	@Override
	public boolean constructSensorData(DataOutputStream connDataOut){
		try
		{
			// The sequence is two identical five-tag groups. The one-byte values of 0x880B and
			// 0x880C are 0 in the first group and 1 in the second. The other tags carry
			// zero-length values.
			connDataOut.writeShort(0x8816);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x8888);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x880B);
			connDataOut.writeByte(0x01);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x880C);
			connDataOut.writeByte(0x01);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x8811);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x8816);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x8888);
			connDataOut.writeByte(0x00);

			connDataOut.writeShort(0x880B);
			connDataOut.writeByte(0x01);
			connDataOut.writeByte(0x01);

			connDataOut.writeShort(0x880C);
			connDataOut.writeByte(0x01);
			connDataOut.writeByte(0x01);

			connDataOut.writeShort(0x8811);
			connDataOut.writeByte(0x00);
		}
		catch (Exception ex)
		{
			// Any stream failure leaves a partial sequence in the caller's stream and reports
			// false.
			return false;
		}

		return true;
	} // End ConstructSensorData	



	@Override
	public boolean hasLED(){
		return true;
	}

	@Override
	public boolean hasStateBattery(){
		return false;
	}


	/**
	 * @return isBlinkable() - True (Supports the HiddenBlink Button.)
	 */
	public static boolean isBlinkable(){
		return true;
	}

	/**
	 * @return readLoggerHeader() - Wrapper for the super class readLoggerHeader() which selects the current bank first
	 * @throws OException
	 */
	@Override
	protected int readLoggerHeader() throws OException{
		//Select a bank
		if(executeSELCTBANKCommand(getCurrentBank())){
			//Get and Save the clock
			saveShuttleClock(executeCLOCKGETCommand());
			// Reached only after currentBank was selected and the device clock was copied into
			// m_shuttleClock. The base class header read then works on that selected bank.
			return(super.readLoggerHeader());
		}else{
			// A rejected bank selection ends the read with a warning; no header bytes are read.
			throw new OException(OMessageLibrary.SEVERITY_WARNING,OMessageLibrary.COULD_NOT_SELECT_SHUTTLE_BANK,OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_SELECT_SHUTTLE_BANK));
		}
	}


	@Override
	protected int constructDefaultHeader(ODevice loggerType) throws OException{
		int newDataOffset = 0;

		// Set up the channel collection
		try {
			// Channels are set up before any header bytes are built, so a failure returns -1 and
			// leaves m_objResponseData untouched.
			setUpChannels();
		} catch (OException e) {
			getOnsetSystem().writeLoggingMessage("Error setting up channels in default header");
			return -1;
		}

		setBeenReadout();

		ByteArrayOutputStream headerOutputStream = null;
		DataOutputStream dataOutputStream = null;
		try {
			headerOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(headerOutputStream);

			Calendar calLaunchDate = Calendar.getInstance();
			DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
			dateFormat.setTimeZone(calLaunchDate.getTimeZone());

			getOnsetSystem().writeLoggingMessage ("Initialization time = " + (dateFormat.format(calLaunchDate.getTime())));
			// One eight-byte buffer is filled once and written under both 0x880F and 0x8807, so
			// the creation and launch entries always carry the same date and time.
			byte[] dateTime = new byte[8];

			// OID "HOBO"
			dataOutputStream.writeBytes ("HOBO");

			// DTF Behavior
			dataOutputStream.writeShort (0x881B);
			// Each entry is a big-endian two-byte tag, a one-byte length, and that many value
			// bytes; DataOutputStream writes all multi-byte values high byte first.
			dataOutputStream.writeByte (0x02);
			dataOutputStream.writeShort (0x2005);

			// DTF Version
			dataOutputStream.writeShort (0x881C);
			dataOutputStream.writeByte (0x02);
			dataOutputStream.writeShort (LOGGER_DTF_VERSION);

			dataOutputStream.writeShort (0x8801);
			dataOutputStream.writeByte (0x02);
			dataOutputStream.writeShort (0x0F1B);

			// Product ID
			dataOutputStream.writeShort (0x8802);
			dataOutputStream.writeByte (0x02);
			dataOutputStream.writeShort ((short)getDevice().getPID());

			// Version Number
			dataOutputStream.writeShort (0x8803);
			dataOutputStream.writeByte (0x02);
			dataOutputStream.writeShort ((short)loggerType.getVersionNumber());

			dataOutputStream.writeShort (0x884F);
			dataOutputStream.writeByte (0x04);
			dataOutputStream.size();
			dataOutputStream.writeInt (SIZE_OF_HEADER_DATA);

			dataOutputStream.writeShort (0x880D);
			dataOutputStream.writeByte (0x04);
			dataOutputStream.writeInt (SIZE_OF_SHUTTLE_BANK);

			// Manufacturer
			dataOutputStream.writeShort (0x8804);
			byte[] manufacturer = getDevice().getVendorName().getBytes();
			// The length byte keeps only the low eight bits of the array length, so a name longer
			// than 255 bytes would no longer match its length byte. The same holds for the product
			// and serial strings below.
			dataOutputStream.writeByte (manufacturer.length);
			dataOutputStream.write(manufacturer);

			// Product Name
			dataOutputStream.writeShort (0x8805);
			byte[] product = getDevice().getDescription().getBytes();
			dataOutputStream.writeByte (product.length);
			dataOutputStream.write(product);

			// Serial Number
			dataOutputStream.writeShort (0x8806);
			byte[] serialNumber = getDevice().getSerialNumber().getBytes();
			dataOutputStream.writeByte (serialNumber.length);
			dataOutputStream.write(serialNumber);

			// Memory Size
			dataOutputStream.writeShort (0x881F);
			dataOutputStream.writeByte (0x04);
			dataOutputStream.writeInt (getMemorySize());

			// Deployment Count
			dataOutputStream.writeShort (0x880E);
			dataOutputStream.writeByte (0x04);
			dataOutputStream.writeInt (0);

			// Creation Date
			dataOutputStream.writeShort (0x880F);
			dataOutputStream.writeByte (0x08);

			// The layout is: century, year within century, month made 1-based from Calendar's
			// 0-based field, day, hour, minute, second, then a zero byte.
			dateTime[0] = (byte)(calLaunchDate.get(Calendar.YEAR)/100);
			dateTime[1] = (byte)(calLaunchDate.get(Calendar.YEAR)%100);
			dateTime[2] = (byte)(calLaunchDate.get(Calendar.MONTH) + 1);
			dateTime[3] = (byte)(calLaunchDate.get(Calendar.DAY_OF_MONTH));
			dateTime[4] = (byte)(calLaunchDate.get(Calendar.HOUR_OF_DAY));
			dateTime[5] = (byte)(calLaunchDate.get(Calendar.MINUTE));
			dateTime[6] = (byte)(calLaunchDate.get(Calendar.SECOND));
			dateTime[7] = 0;
			dataOutputStream.write (dateTime, 0, 8);

			// Launch time as HWS time
			dataOutputStream.writeShort (0x8844);
			dataOutputStream.writeByte (0x04);

			int seconds;
			// calculateHWSTime turns the same launch instant into a seconds count, stored as a
			// four-byte int under tag 0x8844.
			seconds = calculateHWSTime(calLaunchDate);
			dataOutputStream.writeInt (seconds);

			// Launch time in Date/Time format
			dataOutputStream.writeShort (0x8807);
			dataOutputStream.writeByte (0x08);
			dataOutputStream.write (dateTime, 0, 8);

			// Time Zone Offset
			dataOutputStream.writeShort (0x8812);
			dataOutputStream.writeByte (0x04);
			// getOffset includes daylight saving at that instant, unlike initObject's raw offset,
			// and is converted from milliseconds to seconds; for example 7200000 becomes 7200.
			dataOutputStream.writeInt (calLaunchDate.getTimeZone().getOffset(calLaunchDate.getTimeInMillis())/1000);

			// Time Zone String
			dataOutputStream.writeShort (0x8814);
			byte[] tzdesc = (calLaunchDate.getTimeZone().getDisplayName()).getBytes();
			dataOutputStream.writeByte (tzdesc.length);
			dataOutputStream.write (tzdesc);

			// Daylight Savings is true? Yes/No
			dataOutputStream.writeShort (0x8813);
			dataOutputStream.writeByte (0x01);
			dataOutputStream.writeBoolean (calLaunchDate.getTimeZone().inDaylightTime(calLaunchDate.getTime()));


			// Starting Battery Voltage
			dataOutputStream.writeShort(0x881E);
			dataOutputStream.writeByte(0x4);
			dataOutputStream.writeFloat((float)getBatteryVoltageLevel());

			// End Tag
			dataOutputStream.writeShort (0xFFFF);

			// Make sure data is limited to multiple of four bytes
			int iExtraBytes = 4 - (dataOutputStream.size() % 4);
			// For a 45-byte header, 45 % 4 is 1, so iExtraBytes is 3 and three 0xFF bytes pad it
			// to 48. A 48-byte header gives 4, which the range check skips.
			if (iExtraBytes < 4 && iExtraBytes > 0){
				for (int i = 0; i < iExtraBytes; i++)
					dataOutputStream.writeByte(0xFF);
			}
			// Copy the header data to the Response Object
			m_objResponseData.m_byLoggerData = headerOutputStream.toByteArray();

			dataOutputStream.close();
			headerOutputStream.close();

			// The return value is the pad count, not the header length. It is 4 when the header
			// was already a multiple of four and nothing was added.
			return iExtraBytes;

		} catch (Exception e) {
			// m_objResponseData is assigned only after padding succeeds, so a failure before that
			// point leaves the previous response bytes in place.
			try {
				if (dataOutputStream != null)
					dataOutputStream.close();
				if (headerOutputStream != null)
					headerOutputStream.close();
			} catch (Exception e2) {}
			throw new OException(OMessageLibrary.SEVERITY_WARNING,OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_CONTRUCT_DEFAULT_HEADER));
		}
	}

	//Use header to get other important information
	@Override
	protected void extractHeaderData()throws OException{
		// The base class fills m_objTagDataList first; the 0x884F lookup below depends on it.
		super.extractHeaderData();		

		// Get the offset of the shuttle filesystem data and use the information to create the FS tag list
		if(m_objTagDataList.getTag(0x884F) == null) fsTagOffset = SIZE_OF_HEADER_DATA;
		else fsTagOffset = m_objTagDataList.getTagIntValue(0x884F); // Already tested for null tag
		// Only a non-negative offset triggers the bank-0 read. The default 0x1000 always
		// qualifies.
		if(fsTagOffset >= 0) buildFSTagList(fsTagOffset);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Control usage for the shuttle 
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Get accessor for the current bank
	public byte getCurrentBank(){
		return(currentBank);
	}

	// Set accessor for the current bank
	public void setCurrentBank(byte byBank){
		currentBank = byBank;
	}

	// Reads the shuttle clock, falling back to the saved clock on failure
	@Override
	public Calendar getShuttleClock(){
		// The live clock is preferred. If the command throws, a copy of the last saved clock is
		// returned, or null if none was saved. A null returned by executeCLOCKGETCommand itself is
		// passed through.
		try{
			return executeCLOCKGETCommand();
		}catch(OException ex){
			getOnsetSystem().writeLoggingMessage("Exception thrown from executeCLOCKGETCommand");
			return (m_shuttleClock != null ? (Calendar)m_shuttleClock.clone():null);
		}
	}


	// Sets the shuttle clock 
	@Override
	public void setShuttleClock (Calendar theCalendar){
		// The clone is stored before the command is sent, so m_shuttleClock takes the new time
		// even when the device rejects it; that failure is only logged.
		m_shuttleClock = (Calendar)theCalendar.clone();
		try{
			executeCLOCKSETCommand(m_shuttleClock);
		}catch(OException ex){
			getOnsetSystem().writeLoggingMessage("Exception thrown from executeCLOCKSETCommand");
		}

	}

	// Saves a copy of the shuttle clock
	public void saveShuttleClock(Calendar theCalendar){
		// Cloning keeps later changes to the caller's Calendar out of the saved value.
		m_shuttleClock = (Calendar)theCalendar.clone();
	}


	// Read the file system from bank 0 and save it to be parsed
	public void buildFSTagList(int nextStartOffset){
		// 0x800 bytes are fetched in 64-byte reads, 32 in all. From offset 0x1000, reads start at
		// 0x1000 and stop before 0x1800.
		byte[] abyFileList = new byte[0x800];
		int nextEndOffset = nextStartOffset + abyFileList.length;
		int currentReadOffset;
		int offsetInFSbuffer = 0;

		// Create a bank list
		try{
			// Selecting bank 0 leaves the device on bank 0 afterwards, while currentBank keeps its
			// earlier value.
			if(!executeSELCTBANKCommand(BANK_BEING_WRITTEN)) throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_SELECT_SHUTTLE_BANK , OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_SELECT_SHUTTLE_BANK));
			for(currentReadOffset = nextStartOffset; currentReadOffset < nextEndOffset; currentReadOffset += 64){
				if(executeREADCommand(currentReadOffset)){ 
					// m_byResponse is reused by every command, so each block is copied out before
					// the next READ overwrites it.
					System.arraycopy(m_byResponse, 0, abyFileList, offsetInFSbuffer, 64);
				}else{
					throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER));
				}
				offsetInFSbuffer += 64;
			}
		}catch(OException ex){
			getOnsetSystem().writeLoggingMessage("OException thrown creating BankInfoList");
			ex.printStackTrace();
			// On any failure the method returns before assigning, so fsTagList keeps its previous
			// value, which may be null.
			return;
		}catch(Exception ex){
			getOnsetSystem().writeLoggingMessage("Exception thrown creating BankInfoList");
			ex.printStackTrace();
			return;
		}

		// The tag list is built only from a buffer in which all 32 blocks were read.
		fsTagList = new OTagDataList(abyFileList, this);

	} // End buildFSTagList method 


	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Primary control methods to be called by tasks
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void initializeShuttle(){
		//Delete all the banks in the shuttle and reset clock.
		try{
			// A failed or thrown delete is only logged, and initialization goes on to set the
			// clock and rewrite the header.
			if(!executeDELALLBANKSCommand()) getOnsetSystem().writeLoggingMessage("DeleteAllBanks command failed");
		}catch(Exception ex){
			getOnsetSystem().writeLoggingMessage("DeleteAllBanks exception");
		}

		//Syncronize time and create header.
		Calendar theCalendar = Calendar.getInstance();
		// The device clock is set, and the same instant is kept locally, so the launch time
		// written below matches the shuttle clock.
		setShuttleClock(theCalendar);
		saveShuttleClock(theCalendar);

		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
		dateFormat.setTimeZone(theCalendar.getTimeZone());
		getOnsetSystem().writeLoggingMessage ("Initialization time = " + (dateFormat.format(theCalendar.getTime())));

		// This is a separate Calendar for the same instant; the zone values below are taken from
		// it.
		Calendar calLaunchDate = Calendar.getInstance();
		calLaunchDate.setTime(theCalendar.getTime());
		
		getOnsetSystem().writeLoggingMessage ("calLaunchDate launch time = " + (dateFormat.format(calLaunchDate.getTime())));

		dateFormat.setTimeZone(calLaunchDate.getTimeZone());
		getOnsetSystem().writeLoggingMessage ("Launch time after launch-type adjustment = " + (dateFormat.format(theCalendar.getTime())));

		// Store the time zone of the launch in the launch parameters
		TimeZone launchZone = calLaunchDate.getTimeZone();
		// The offset is stored in seconds and includes daylight saving if it applies at launch.
		getLaunchParameters().setStartTZOffset(launchZone.getOffset(calLaunchDate.getTimeInMillis())/1000);
		getLaunchParameters().setTZisDST(launchZone.inDaylightTime(calLaunchDate.getTime()));
		// The long display name is chosen by the DST flag just stored, so the name matches the
		// offset.
		getLaunchParameters().setStartTZString(launchZone.getDisplayName(getLaunchParameters().isTZisDST(), TimeZone.LONG));

		String strLoader = "LOAD";
		String strHOBO = "HOBO";
		int endOfHeaderOffset = 0;
		int headerSizeOffset = 0;
		int size = 0;
		int hdrSize = 0;

		// Construct a buffer and fill it with the device tag list
		byte[] dateandtime = new byte[8];
		ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream();
		DataOutputStream headerDataOutputStream = new DataOutputStream(headerOutputStream);
		byte[] buf;
		try 
		{
			// The four-byte marker is written first, so the placeholder offsets recorded below are
			// counted from the start of the whole header.
			headerDataOutputStream.writeBytes(strHOBO);
			// Build the tag list based on the information in the tag table
			for (int t = 0; t < m_headerTags.length; t++)
			{
				TagTable TT = m_headerTags[t];
				// Each table entry selects one case. Entries with no case, such as 0x8811, 0x8888
				// and 0xFFFF, reach default and are only logged; the real end tag is written after
				// the loop.
				switch (TT.getTagValue())
				{
				case 0x881B:
					// DTF Behavior
					headerDataOutputStream.writeShort (0x881B);
					headerDataOutputStream.writeByte (0x02);
					headerDataOutputStream.writeShort (getLaunchParameters().getDTFBehavior());
					break;
				case 0x881C:
					// DTF Version
					headerDataOutputStream.writeShort (0x881C);
					headerDataOutputStream.writeByte (0x02);
					headerDataOutputStream.writeShort (getLaunchParameters().getDTFVersion());
					break;
				case 0x8801:
					headerDataOutputStream.writeShort (0x8801);
					headerDataOutputStream.writeByte (0x02);
					headerDataOutputStream.writeShort (0x0F1B);
					break;
				case 0x8802:
					// Product ID
					headerDataOutputStream.writeShort (0x8802);
					headerDataOutputStream.writeByte (0x02);
					headerDataOutputStream.writeShort (getLaunchParameters().getProductID());
					break;
				case 0x8803:
					// Version Number
					headerDataOutputStream.writeShort (0x8803);
					headerDataOutputStream.writeByte (0x02);
					headerDataOutputStream.writeShort (getLaunchParameters().getVersionNumber());
					break;
				case 0x8804:
					// Manufacturer
					headerDataOutputStream.writeShort (0x8804);

					// An empty manufacturer is replaced by the library's default name and also
					// saved back into the launch parameters.
					if (getLaunchParameters().getManufacturer().length() == 0)	// Make sure something is in there
						getLaunchParameters().setManufacturer(OMessageLibrary.getMessage(OMessageLibrary.MANUFACTURER_NAME));
					byte[] manu = getLaunchParameters().getManufacturer().getBytes();
					headerDataOutputStream.writeByte (manu.length);
					headerDataOutputStream.write(manu);

					break;
				case 0x8805:
					// Product Name
					headerDataOutputStream.writeShort (0x8805);

					// An empty product name produces an entry with length 0 and no value bytes.
					if (getLaunchParameters().getProductName().length() == 0)
						headerDataOutputStream.writeByte (0x00);
					else
					{
						byte[] prodName = getLaunchParameters().getProductName().getBytes();
						headerDataOutputStream.writeByte (prodName.length);
						headerDataOutputStream.write(prodName);
					}

					break;
				case 0x8806:
					// Serial Number
					headerDataOutputStream.writeShort (0x8806);

					// The launch parameters' serial number wins. Without one, the device's serial
					// is used, and if that is empty a zero-length entry is written.
					if (getLaunchParameters().getSerialNumber() == null) 
					{
						if (getDevice().getSerialNumber().length() > 0) {
							byte[] serialNum = getDevice().getSerialNumber().getBytes();
							headerDataOutputStream.writeByte (serialNum.length);
							headerDataOutputStream.write(serialNum);
						} else {
							headerDataOutputStream.writeByte (0x00);
						}
					} else {
						byte[] serialNum = getLaunchParameters().getSerialNumber().getBytes();
						headerDataOutputStream.writeByte (serialNum.length);
						headerDataOutputStream.write(serialNum);
					}

					break;
				case 0x8807:
					// Launch time
					headerDataOutputStream.writeShort (0x8807);
					headerDataOutputStream.writeByte (0x08);

					dateandtime[0] = (byte)(theCalendar.get(Calendar.YEAR)/100);
					dateandtime[1] = (byte)(theCalendar.get(Calendar.YEAR)%100);
					dateandtime[2] = (byte)(theCalendar.get(Calendar.MONTH) + 1);
					dateandtime[3] = (byte)(theCalendar.get(Calendar.DAY_OF_MONTH));
					dateandtime[4] = (byte)(theCalendar.get(Calendar.HOUR_OF_DAY));
					dateandtime[5] = (byte)(theCalendar.get(Calendar.MINUTE));
					dateandtime[6] = (byte)(theCalendar.get(Calendar.SECOND));
					dateandtime[7] = 0;
					headerDataOutputStream.write (dateandtime, 0, 8);

					// The launch time recorded in this object is the same instant written into the
					// header.
					setLastLaunchTime(theCalendar);

					break;

				case 0x8812:
					// Time Zone Offset
					headerDataOutputStream.writeShort (0x8812);
					headerDataOutputStream.writeByte (0x04);
					headerDataOutputStream.writeInt (getLaunchParameters().getStartTZOffset());
					break;

				case 0x8814:
					// Time Zone String
					headerDataOutputStream.writeShort (0x8814);

					// A missing zone string is taken from the launch time's zone and stored, so
					// later headers reuse the same text.
					if (getLaunchParameters().getStartTZString() == null) {
						// Time zone description text string from OS in current language
						String tzd_temp = getLaunchParameters().getNewLaunchTime().getTimeZone().getDisplayName();
						byte[] tzd = tzd_temp.getBytes();
						headerDataOutputStream.writeByte (tzd.length);
						headerDataOutputStream.write(tzd);
						getLaunchParameters().setStartTZString(tzd_temp);
					} else {
						byte[] startTZString = getLaunchParameters().getStartTZString().getBytes();
						headerDataOutputStream.writeByte (startTZString.length);
						headerDataOutputStream.write(startTZString);
					}

					break;

				case 0x8813:
					// Daylight Savings is true? Yes/No
					headerDataOutputStream.writeShort (0x8813);
					headerDataOutputStream.writeByte (0x01);
					headerDataOutputStream.writeBoolean(getLaunchParameters().isTZisDST());
					break;

				case 0x881D:
					// The four value bytes are written as zero and later backfilled with the
					// unpadded header length. The offset recorded here, 21 with the current table
					// order, marks where they go.
					headerDataOutputStream.writeShort (0x881D);
					headerDataOutputStream.writeByte (0x04);

					//Note the position so the header length can be inserted later.
					endOfHeaderOffset = headerDataOutputStream.size();

					headerDataOutputStream.writeInt (0);  // Placeholder for the header length
					break;

				case 0x880D:
					// The placeholder is backfilled with the padded header size. With 0x880D first
					// in the table, its value starts at byte 7.
					headerDataOutputStream.writeShort (0x880D);
					headerDataOutputStream.writeByte (0x04);

					//Note the position so the padded header size can be inserted later.
					headerSizeOffset = headerDataOutputStream.size();

					headerDataOutputStream.writeInt (0);  // Placeholder for the padded header size
					break;

				case 0x880E:
					// Deployment Count
					headerDataOutputStream.writeShort (0x880E);
					headerDataOutputStream.writeByte (0x04);
					// The deployment count rises by one each time a header is built, and the
					// raised value is the one written.
					getLaunchParameters().setDeploymentCount(getLaunchParameters().getDeploymentCount()+1);
					headerDataOutputStream.writeInt (getLaunchParameters().getDeploymentCount());
					break;

				case 0x880F:
					// Creation Date
					headerDataOutputStream.writeShort (0x880F);
					headerDataOutputStream.writeByte (0x08);

					Calendar creation = getLaunchParameters().getCreationDate();
					// A missing creation date becomes the current time and is saved, so later
					// headers repeat it.
					if(getLaunchParameters().getCreationDate()==null) {
						creation = Calendar.getInstance();
						getLaunchParameters().setCreationDate(creation);
					}
					dateandtime[0] = (byte)(creation.get(Calendar.YEAR)/100);
					dateandtime[1] = (byte)(creation.get(Calendar.YEAR)%100);
					dateandtime[2] = (byte)(creation.get(Calendar.MONTH) + 1);
					dateandtime[3] = (byte)(creation.get(Calendar.DAY_OF_MONTH));
					dateandtime[4] = (byte)(creation.get(Calendar.HOUR_OF_DAY));
					dateandtime[5] = (byte)(creation.get(Calendar.MINUTE));
					dateandtime[6] = (byte)(creation.get(Calendar.SECOND));
					dateandtime[7] = 0;
					headerDataOutputStream.write (dateandtime, 0, 8);
					break;


				case 0x881F:
					// Memory size
					headerDataOutputStream.writeShort (0x881F);
					headerDataOutputStream.writeByte (0x04);

					// The value written is the native memory size, 4096000 as set in initObject.
					headerDataOutputStream.writeInt (getNativeMemorySize());
					break;

				case 0x881E:
					// Starting Battery Voltage
					headerDataOutputStream.writeShort(0x881E);
					headerDataOutputStream.writeByte(0x4);
					float fBatLevel = (float)getBatteryVoltageLevel();
					headerDataOutputStream.writeFloat(fBatLevel);
					// The float written to the header is also kept as the starting battery value.
					setStartBattery(fBatLevel);							// Keep the value in the object as well
					break;

				case 0x8834:
					// Launching application name, version and build
					headerDataOutputStream.writeShort(0x8834);
					// The value is the application name, a hyphen, then the version and build
					// number with no separator between them.
					byte[] appInfo = (Milebex.getApplicationName()+"-"+Milebex.getApplicationVersion()+Milebex.getBuildNumber()).getBytes();
					headerDataOutputStream.writeByte (appInfo.length);
					headerDataOutputStream.write(appInfo);
					break;

				case 0x884F:
					headerDataOutputStream.writeShort(0x884F);
					headerDataOutputStream.writeByte(0x04);
					headerDataOutputStream.writeInt(SIZE_OF_HEADER_DATA);
					break;

				default:	
					// Only logged at FINER; no bytes are written for the tag.
					getOnsetSystem().writeLoggingMessage
					(Level.FINER,"Advisory - Unhandled tag type encountered, " + Integer.toHexString(TT.getTagValue()));
				}
			}

			// Write the end tag to the device
			headerDataOutputStream.writeShort (0xFFFF);

			// hdrSize is the length through the end tag, before padding; it becomes the 0x881D
			// value.
			hdrSize = headerDataOutputStream.size();

			// Make sure data is limited to multiple of four bytes
			int iExtraBytes = 4 - (headerDataOutputStream.size() % 4);
			// Padding uses the same rule as constructDefaultHeader, so the WRITE loop below can
			// send whole four-byte groups.
			if (iExtraBytes < 4 && iExtraBytes > 0){
				for (int i = 0; i < iExtraBytes; i++)
					headerDataOutputStream.writeByte(0xFF);
			}
			size = headerDataOutputStream.size();

			// Insert the header length and the padded header size into the header
			buf = headerOutputStream.toByteArray();
			// Both values are stored big-endian into the copied array, not the stream. Example: a
			// 117-byte header pads to 120, so bytes 21 to 24 become 00 00 00 75 and bytes 7 to 10
			// become 00 00 00 78.
			buf[endOfHeaderOffset] = (byte)(hdrSize>>>24);
			buf[endOfHeaderOffset+1] = (byte)(hdrSize>>16);
			buf[endOfHeaderOffset+2] = (byte)(hdrSize>>8);
			buf[endOfHeaderOffset+3] = (byte)(hdrSize);

			buf[headerSizeOffset] = (byte)(size>>>24);
			buf[headerSizeOffset+1] = (byte)(size>>16);
			buf[headerSizeOffset+2] = (byte)(size>>8);
			buf[headerSizeOffset+3] = (byte)(size);


			headerDataOutputStream.close();
			headerOutputStream.close();

		} catch (Exception e) {
			getOnsetSystem().writeLoggingMessage("Exception encountered when creating shuttle header, "
					+ e.getMessage());
			try {
				headerDataOutputStream.close();
				headerOutputStream.close();
			} catch (Exception e2) {}
			// Nothing reaches the device when the header cannot be built, though the earlier bank
			// delete and clock set have already happened.
			return;
		}

		//Write the above header to bank 0
		try{
			// Prepare for header write
			if(!executeREADPAGECommand(BANK_BEING_WRITTEN, (short)500)){
				getOnsetSystem().writeLoggingMessage("Initialize -Error sending READPAGE command");
				headerDataOutputStream.close();
				headerOutputStream.close();
				return;
			}
			// Between READPAGE and WRITEPAGE, the header goes out as four-byte WRITE commands at
			// increasing offsets. A 120-byte header takes 30 commands, and padding leaves no
			// partial group.
			int iOffset = 0;
			int numOfCommands = size/4;
			for(int i = 0; i < numOfCommands; ++i, iOffset += 4){
				// Actual data write
				if(executeWRITECommand(iOffset, buf, iOffset, 4) != 4){
					// A short write stops initialization without sending WRITEPAGE.
					getOnsetSystem().writeLoggingMessage("Initialize -Error sending WRITE command");
					headerDataOutputStream.close();
					headerOutputStream.close();
					return;
				}
			}
			// Finish the header write
			if(!executeWRITEPAGECommand(BANK_BEING_WRITTEN, (short)500)){
				getOnsetSystem().writeLoggingMessage("Initialize - Error sending WRITEPAGE command");
				return;
			}
			headerOutputStream = new ByteArrayOutputStream();
			headerDataOutputStream = new DataOutputStream(headerOutputStream);
			getOnsetSystem().writeLoggingMessage("Initialize - header written...");
		}catch(Exception ex){
			// Problems, close streams
			try{
				ex.printStackTrace();
				headerDataOutputStream.close();
				headerOutputStream.close();
				return;
			}catch(Exception ex2){
				return;
			}
		}
		try{
			// After a fresh header is written, the header no longer counts as recovered.
			// setUpChannels then asks a running logger directly instead of using stored tags.
			setHeaderWasRecovered(false);
		}catch(Exception ex){
			getOnsetSystem().writeLoggingMessage("Exception when setting header recovered to false");
		}
		//Set the shuttle and save clock with latest values.
		setShuttleClock(Calendar.getInstance());
		// The clock is set once more after the slow header write, and the saved copy is read back
		// from the device, falling back to the previous copy on failure.
		saveShuttleClock(getShuttleClock());
	}


	// Returns the number of banks in a shuttle with files
	@Override
	public int getNumFilesInShuttle(){
		// The three flag words use subtypes 0, 1 and 2, the same work-in-progress, full and dead
		// words that getShuttleFiles reads. Bit n of each word describes bank n.
		long fileWIP = 0;
		long fileFull = 0;
		long fileDead = 0;
		int nNumberOfFiles = 0;
		try{
			fileWIP = executeREADFLGSCommand((byte)0);
			fileFull = executeREADFLGSCommand((byte)1);
			fileDead = executeREADFLGSCommand((byte)2);
		}catch(Exception ex){
			// Any failed flag read reports 0 banks rather than an error.
			return 0;
		}
		//Run through banks 1 to 63 and see what is in them.
		for(int i = 1; i < 64; ++i){
			// A bank counts when any of its three bits is set. For example, a full word of 0b110
			// with the other words 0 counts banks 1 and 2, giving 2.
			Boolean bIsFull = ((fileFull >> i) & 0x01) == 1;
			Boolean bIsWIP = ((fileWIP >> i) & 0x01) == 1;
			Boolean bIsDead = ((fileDead >> i) & 0x01) == 1;

			if(bIsFull || bIsDead || bIsWIP) nNumberOfFiles++;
		}
		getOnsetSystem().writeLoggingMessage("Found " + nNumberOfFiles + " banks with data in them");
		return nNumberOfFiles;
	}

	//Rough estimate
	@Override
	public double getAvailableMemoryMB(){
		// The estimate counts unlisted banks times LOGGER_BLOCK_SIZE, divided by 1024. With 13
		// banks listed, (63 - 13) * 64 / 1024 = 3.125.
		double d = (DEFINED_BANK_LIST_SIZE - m_shuttleBanks.size())*LOGGER_BLOCK_SIZE;
		return(d/1024L);
	}

	@Override
	public String getModel(){
		return "U-DTW-1";
	}

	@Override
	public int getNumberOfEmptyBanks(){
		// The result is meaningful only after getShuttleFiles has filled m_shuttleBanks and
		// dropped its empty entries.
		return(DEFINED_BANK_LIST_SIZE - m_shuttleBanks.size());
	}


	/**
	 * Builds m_shuttleBanks from the device. It reads and checks the three flag words, then for
	 * each bank 1 to 63 it classifies the bank, selects it, reads its header and records the
	 * launch time and data length. A problem with one bank marks only that entry as an error and
	 * moves on to the next bank.
	 */
	public void getShuttleFiles(OMessenger messenger){
		int nBanksToRead = 0;                       // Used to update the percent complete;
		long fileFlags_01 = 0;
		long fileFlags_02 = 0;
		long fileFlags_03 = 0;
		// Read in each flag and verify 
		try{
			fileFlags_01 = executeREADFLGSCommand((byte)0);
			fileFlags_02 = executeREADFLGSCommand((byte)1);
			fileFlags_03 = executeREADFLGSCommand((byte)2);
		}catch(Exception ex){
			messenger.setErrorCode(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		// Flag words that claim two states for the same bank end the scan before any bank is
		// touched.
		if(!verifyFlags(fileFlags_01, fileFlags_02, fileFlags_03)){
			messenger.setErrorCode(OMessageLibrary.INVALID_SHUTTLE_FLAGS);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		// byLoop is a byte; its highest value, 63, still fits, so the loop ends normally.
		for(byte byLoop = BANK_READY_TO_READ; byLoop <= DEFINED_BANK_LIST_SIZE; ++byLoop){
			if(messenger.getWorkerQuit()) break;

			if(byLoop > 0x29){
				System.out.println("byLoop = " + byLoop);
			}

			// Subtype 1 is treated as full, 2 as dead and 0 as work in progress, the same mapping
			// getNumFilesInShuttle uses.
			boolean bFull = (((fileFlags_02 >> byLoop) & 0x01) == 1);
			boolean bDead = (((fileFlags_03 >> byLoop) & 0x01) == 1);
			boolean bWIP = (((fileFlags_01 >> byLoop) & 0x01) == 1);

			// Create a shuttle bank
			OShuttleBank bankEntry = new OShuttleBank(this, byLoop);
			// Every bank gets an entry, even an empty one; empty entries are removed after the
			// loop.
			m_shuttleBanks.add(bankEntry);

			// A bank that is neither full nor dead but has its work-in-progress bit set is an
			// error entry. With no bit set, it is empty, and no command is sent to it.
			if(!(bFull | bDead) ){
				if(bWIP){ // Bank is in an error state per flag.
					bankEntry.markHasError(true); // Mark the shuttle bank entry with a error
					getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: flag in shuttle is set to error");
					continue;
				}else{ // Bank is empty
					bankEntry.markIsEmpty(true);
					continue;
				}
			} // End if(!(bFull | bDead) )

			// Update the progress
			messenger.setPercentComplete(++nBanksToRead);

			// Dead banks are marked as already read out; full banks are not.
			bankEntry.markBeenReadout(!bFull);

			try {
				boolean bSelectSuccess = executeSELCTBANKCommand(byLoop); 
				if(bSelectSuccess)
				{
					// currentBank follows the device only when the selection succeeded.
					setCurrentBank(byLoop);
				}
				else
				{
					
					getOnsetSystem().writeLoggingMessage
							("Shuttle Bank Error: SELECTBANK returned false - failed");
					throw(new Exception());
				}
			}catch(Exception ex){
				getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: SELECTBANK failed");
				bankEntry.markHasError(true); // Mark the shuttle bank entry with a error

				// Error entries still get default text and FULL_MEM_SIZE as their end of file, so
				// they can be listed and read out.
				updateBank(bankEntry,null,null,OLoggerUF516.FULL_MEM_SIZE);
				continue;
			}

			// Read the first block of the bank header
			byte[] byTestforHeader = null;
			// The first 64 bytes come from the bank just selected.
			byTestforHeader = readLoggerBytes(this, 0, 64);
			if(byTestforHeader == null){
				getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: no data returned from readLoggerBytes (1)");
				bankEntry.markHasError(true); // Mark the shuttle bank entry with a error
				updateBank(bankEntry,null,null,OLoggerUF516.FULL_MEM_SIZE);
				continue;
			}

			// The tag is parsed starting at byte 11 of that block. Its ID must be 0x881D, and its
			// int value is used as the number of header bytes to read next.
			OTagData testTag = new OTagData(byTestforHeader,11);

			if(testTag.getTagID() != 0x881D){
				getOnsetSystem().writeLoggingMessage("First readLoggerBytes yielded page without the END_OF_HEADER tag - exiting");
				bankEntry.markHasError(true); // Mark the shuttle bank entry with a error

				updateBank(bankEntry,null,null,OLoggerUF516.FULL_MEM_SIZE);
				continue;

			}
			
			// Read in the whole header up to the end of header offset
			byTestforHeader = readLoggerBytes(this, 0, testTag.getTagIntValue());

			if(byTestforHeader == null){
				getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: no data returned from readLoggerBytes (2)");
				bankEntry.markHasError(true); // Mark the shuttle bank entry with a error

				updateBank(bankEntry,null,null,OLoggerUF516.FULL_MEM_SIZE);
				continue;

			}

			// Parse the bank header with a generic logger object
			ODevice me = new ODevice("999", 2);
			// A throwaway generic logger parses the bank's header bytes, so each bank is read with
			// its own header values rather than this shuttle's.
			OLoggerUFGeneric generatedLI = new OLoggerUFGeneric((getOnsetSystem()), me);

			try{
				if(!generatedLI.getLoggerInfo (byTestforHeader)){
					getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: getLoggerInfo returned false");
					bankEntry.markHasError(true); // Mark the shuttle bank entry with a error
					
					try {
						updateBank(bankEntry,generatedLI,null,OLoggerUF516.FULL_MEM_SIZE);
					}catch(Exception ex){
							getOnsetSystem().writeLoggingMessage("Exception caught when updating the shuttle bank = " + ex.getMessage());
					}
					continue;				}
			}catch(Exception ex){
				getOnsetSystem().writeLoggingMessage("Shuttle Bank Error: getLoggerInfo threw Exception");
				getOnsetSystem().writeLoggingMessage("Exception = " + ex.getMessage());
				bankEntry.markHasError(true); // Mark the shuttle bank entry with a error

				updateBank(bankEntry,null,null,OLoggerUF516.FULL_MEM_SIZE);

				continue;
			}

			// The launch time defaults to the moment of the scan, and it is replaced only when the
			// file-system entry for this bank supplies one.
			Calendar launchTime =  Calendar.getInstance();

			// The memory size from the bank's own header is the default end of file.
			int nNumbBytes = generatedLI.getMemorySize();
			OTagData theTag = null;

			// Use the bank information from the file system, if present, for the launch time and data length
			if((fsTagList != null) && ((theTag = fsTagList.getTag(0x8857, 0, byLoop)) != null) && (theTag instanceof OTagDataGroup)){
				OTagDataGroup bankGroup = (OTagDataGroup)theTag;
				OTagData paramTag = bankGroup.getTagInGroup(0x8844, 0);
				// The 0x8844 value is a seconds count converted to a Calendar.
				launchTime = convertHWSTimeToCalendar(paramTag.getTagIntValue());
				// The launch time is moved to the time zone offset stored in the launch parameters,
				// not the zone of the bank.
				launchTime.setTimeZone(new SimpleTimeZone((int)(getLaunchParameters().getStartTZOffset() * 1000L), "LaunchTZ"));

				paramTag = bankGroup.getTagInGroup(0x8856, 0);
				byte[] segmentInfo = paramTag.getTagDataBytes();
				int nDataLength;
				// The file-system length is used only when the first segment byte is nonzero with
				// its low bit clear and the two-byte length is nonzero. In that case the end of
				// file is the length plus 64; a length of 1000 gives 1064.
				if(((segmentInfo[0] & 0x01) == 0) && (segmentInfo[0] != 0)
						&& ((nDataLength = OLoggerUtilities.convertToInteger(segmentInfo, 1, 2)) != 0)){
					nNumbBytes = nDataLength + 64;
				}
			}
			
			try{
				// If recording the parsed values throws, the bank is marked as an error and
				// recorded again with the full bank size as its end of file.
				updateBank(bankEntry,generatedLI,launchTime,nNumbBytes);
			}catch(Exception ex){
				getOnsetSystem().writeLoggingMessage("Caught exception " + ex.getLocalizedMessage() + ", Shuttle Bank Error");
				bankEntry.markHasError(true);
				updateBank(bankEntry,generatedLI,launchTime,OLoggerUF516.FULL_MEM_SIZE);
			}

		} // end of banks for loop

		// Drop the empty banks
		for(int i=m_shuttleBanks.size()-1;i>=0;i--){
			// Removing from the end keeps the indexes of entries not yet checked from shifting.
			if(m_shuttleBanks.get(i).isBankEmpty())
				m_shuttleBanks.remove(i);

		}

		try
		{
			// The order comes from OShuttleBank's own Comparable implementation. A failed sort is
			// logged and the unsorted list is kept.
			Collections.sort(m_shuttleBanks);
		}
		catch(Exception e)
		{
			getOnsetSystem().writeLoggingMessage("Exception caught on Shuttle bank header sort, ex = " + e.getMessage());
		}
		getOnsetSystem().writeLoggingMessage("Shuttle bank header readouts is complete");
		messenger.setPercentComplete(DEFINED_BANK_LIST_SIZE);
	} // end of getShuttleFiles
	 

	/**
	 * Fills a bank entry from the parsed header. Any null value, or a null logger, is replaced by
	 * the current time or fixed placeholder text, so listed banks show no empty fields.
	 */
	private static void updateBank(OShuttleBank currentBank, OLogger generatedLI, Calendar launchTime, int nNumbBytes){

		currentBank.setIsEmpty(false);
		if(generatedLI != null){
			try{
				if(generatedLI.getLastLaunchTime() !=null)
					currentBank.setCalLastLaunchTime(generatedLI.getLastLaunchTime());
				else
					currentBank.setCalLastLaunchTime(Calendar.getInstance());
			}catch(Exception ex){
				currentBank.setCalLastLaunchTime(Calendar.getInstance());
			}
			if(generatedLI.getProductName() != null)
				currentBank.setDeviceName(generatedLI.getProductName());
			else
				currentBank.setDeviceName("Unknown");

			if(generatedLI.getLaunchDescription() != null)
				currentBank.setLaunchDescription(generatedLI.getLaunchDescription());
			else
				currentBank.setLaunchDescription("No Description");

			if(generatedLI.getSerialNumber() != null)
				currentBank.setSerialNumber(generatedLI.getSerialNumber());
			else
				currentBank.setSerialNumber("No serial number");
		}else{
			currentBank.setCalLastLaunchTime(Calendar.getInstance());
			currentBank.setDeviceName("Unknown");
			currentBank.setLaunchDescription("No Description");
			currentBank.setSerialNumber("No serial number");
		}
		// The readout time field receives the launch time chosen by the caller, or now when none
		// is given.
		if(launchTime != null) currentBank.setCalReadoutTime(launchTime);
		else currentBank.setCalReadoutTime(Calendar.getInstance());
		// The end of file decides how many bytes readoutBank later copies from this bank.
		currentBank.setEndOfFile(nNumbBytes);
	
	}

	/**
	 * Checks the three flag words bit by bit, for all 64 bits. It fails as soon as any bank has
	 * two of the three bits set; for example, bit 1 set in both the first and second word returns
	 * false.
	 */
	public boolean verifyFlags(long currentFlag, long historicFlag, long futureFlag){
		boolean currentFile = false;                // BankTable WIP flag
		boolean historicFile = false;				// BankTable full flag
		boolean futureFile = false;					// BankTable dead flag
		for(int i = 0; i < 64; i++){
			currentFile = (((currentFlag >> i) & 0x01) > 0);
			historicFile = (((historicFlag >> i) & 0x01) > 0);
			futureFile = (((futureFlag >> i) & 0x01) > 0);
			// No two of these can be TRUE
			if((currentFile && historicFile) || (currentFile && futureFile) || (historicFile && futureFile))
				return false;// Fail on first disqualification
		}
		// All 64 bit positions passed, so each bank has at most one state.
		return true;
	}

	
	// Reads the bank into a temporary file on a separate thread
	@Override
	public File readoutBank(OShuttleBank readTarget,OMessenger messenger){
		// The caller gets the file right away while OReadout is still filling it; completion and
		// errors arrive through the messenger.
		File readFile = null;
		try {
			// Get a temporary File
			readFile = File.createTempFile("Onset", null);
			readFile.deleteOnExit();
		} catch (IOException e) {
			// Fail if temp file could not be created
			messenger.setPercentComplete(100);
			messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
			return null;
		}

		// Select the bank for read out
		try{
			// The file ID is cast to a byte and used directly as the device bank number.
			if(!executeSELCTBANKCommand((byte)readTarget.getFileIDNumber())){
				messenger.setPercentComplete(100);
				messenger.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				return null;
			}
		} catch (OException e) {
			messenger.setPercentComplete(100);
			messenger.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
			return null;
		}
		
		// Launch a thread to do the read out
		OReadout read = new OReadout(messenger, this, readFile,readTarget.getEndOfFile());
		read.start();

		// Return the File used for read out;
		return readFile;
	} // End of ReadoutBank

	@Override
	public File[] bulkReadout(OMessenger messenger) {
		// The array is returned empty and filled one bank at a time by the thread. An entry stays
		// null until its bank has been fully written, or for good if the thread stops early.
		File[] readFiles = new File[64];
		OBulkReadout bulkReadout = new OBulkReadout(messenger, this, readFiles);
		bulkReadout.start();
		return readFiles;
	}// End of bulkReadout Method

	@Override
	public boolean deleteBank(OShuttleBank deleteBank){
		// Walk through the bank table list searching for entry with matching number
		for (int i = 0; i < m_shuttleBanks.size(); i++){
			// Matching is by file ID number, so a different OShuttleBank object with the same ID
			// also matches.
			OShuttleBank theEntry = m_shuttleBanks.get(i);
			// If the entry is found, clean it up and delete it from the list
			if(theEntry.getFileIDNumber() == deleteBank.getFileIDNumber())
			{

				try
				{
					executeDELSELCTCommand((byte)deleteBank.getFileIDNumber());
				}
				catch(OException ex)
				{
					return false;
				}

				// Only an exception from the delete command makes the method return false;
				// otherwise the entry leaves the list and is flagged empty.
				m_shuttleBanks.remove(i);
				deleteBank.setIsEmpty(true);
				return true;
			}

		}
		return false;
	}

	@Override
	public boolean setBankReadOut(OShuttleBank setBank){
		try{
			// As with deleteBank, only an exception counts as failure. Otherwise the local entry
			// is marked as read out.
			executeSETBANKRDCommand((byte)setBank.getFileIDNumber());
		}catch(OException ex){
			return false;
		}

		setBank.setBeenReadout(true);
		return true;
	}

	@Override
	public boolean readBankHeaders(OMessenger messenger){
		// The bank headers are read on a separate thread
		OBankHeaderRead bankRead = new OBankHeaderRead(messenger, this);
		// Returns true as soon as the thread starts; the real result arrives through the
		// messenger.
		bankRead.start();
		return true;
	}

	@Override
	public boolean readLoggerStatus() throws OException{
		// Reset first, so a successful call leaves 0 as the last status.
		m_iLastStatus = 0;
		try{
			if(!executeSTATUSCommand()){
				m_iLastStatus = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return false;
			}
		}catch(Exception ex){
			throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, ex.getMessage());
		}

		// Any returned data sets the state to unknown and then to running, whatever the bytes
		// contain.
		if(getOConnect().getDataSize() > 0){
			OLoggerUtilities.convertToInteger(m_byResponse, 3, 3);

			setStatusUnknown();
			setRunning();

		}else{
			m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
			return false;
		}

		return true;
	}

	@Override
	public boolean wipeShuttleHeader(){
		try{
			// The wipe uses the same page sequence as the header write: READPAGE on bank 0, WRITE,
			// WRITEPAGE.
			if(!executeREADPAGECommand(BANK_BEING_WRITTEN, (short)500)) return false;
		}catch(Exception ex){ return false;	}
		byte[] data = {(byte)0,(byte)0,(byte)0,(byte)0};
		try{
			// Four zero bytes go to offset 0, where initializeShuttle puts the marker. A reply of
			// zero bytes counts as failure.
			if(executeWRITECommand(0,data,0,4) == 0) return false;
		}catch(Exception ex){ return false; }
		try{
			if(!executeWRITEPAGECommand(BANK_BEING_WRITTEN, (short)500)){ return false; }
		}catch(Exception ex){ return false; }
		return true;
	}

	@Override
	public boolean isPowerFailed(){
		try{
			Calendar theClock = executeCLOCKGETCommand();
			getOnsetSystem().writeLoggingMessage("isPowerFailed: time is " + theClock.getTimeInMillis());
			// A clock reading below this fixed millisecond threshold, or no reading at all, is
			// reported as a power failure.
			if(theClock.getTimeInMillis() >= 189388800000L)
				return(false);
			else{
				getOnsetSystem().writeLoggingMessage("Clock_get failed in isPowerFailed");
				return(true);
			}
		}catch(Exception ex){
			getOnsetSystem().writeLoggingMessage("Clock_get failed in isPowerFailed");
			return(true);
		}
	}

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Lower level control methods dealing directly with the hardware
	////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Reads the logger status and returns the second response byte.
	 *
	 * @return a two byte array holding the second response byte at index 0
	 * @throws OException if the status command fails or returns no data
	 */
	@Override
	public byte[] executeNEWREADCommand() throws OException{
		// A STATUS command that fails or returns no data becomes an exception, never a null
		// result.
		if(!executeSTATUSCommand()){
			throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE));
		}
		if(getOConnect().getDataSize() > 0){
			// Only index 0 is filled, with the second response byte; index 1 stays 0.
			byte[] response = new byte[2];
			response[0] = m_byResponse[1];
			return response;
		}
		throw new OException(getOConnect().getStatusSeverity(), OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_SHUTTLE));
	}

	
	/**
	 * Method to read a 64 byte block from memory beginning at the passed in address
	 *
	 * @param address	The starting address of the memory to be read.
	 * @param timeout	The command timeout.
	 *  
	 * @return true if read was successful
	 */
	@Override
	public boolean executeREADCommand(int address, int timeout) throws OException
	{
		// Reads 64 bytes from the currently selected bank. It returns true or throws; it never
		// returns false.
		try 
		{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 4;
			m_byCommand[1] = 0;
			// Only the low 16 bits of the address are sent. For example, 0x1040 goes out as 0x10
			// and 0x40, which covers the 0 to 65535 range of one bank.
			m_byCommand[2] = (byte)(address>>8);       // hi byte
			m_byCommand[3] = (byte)(address);          // lo byte

			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)timeout, 2);
			// Check that the response is expected
			if (getOConnect().getDataSize() != LOGGER_BLOCK_SIZE )
			{
				// A size of -1 means no answer at all and is logged. Any other wrong size falls
				// straight through to the status checks.
				if (getOConnect().getDataSize() == -1) {
					getOnsetSystem().writeLoggingMessage(
					"executeREADCommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage(
					"Logger did not respond (data size = -1).");
				}
				// The plain Exceptions thrown in this try are caught by the catch below and turned
				// into an OException with warning severity, so callers only ever see OException.
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION) {
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				} else if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}
				setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
			return true;
		}
		catch(Exception e)
		{
			// An OException is passed on as a copy, with the last status set to its severity.
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());				
				throw new OException((OException)e);
			}
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	@Override
	public boolean executeREADPAGECommand(byte bank, short timeout) throws OException{
		// READPAGE for a bank must return exactly 8 bytes, and the first byte must be 3. A wrong
		// first byte returns false; a wrong size throws.
		try{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 3;
			m_byCommand[1] = 16;
			m_byCommand[2] = (byte)(0x00);      // bank high byte
			m_byCommand[3] = bank;      // bank address

			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, timeout, 2);
			// Check that the response is expected
			if (getOConnect().getDataSize() != 8 ){
				if (getOConnect().getDataSize() == -1) {
					getOnsetSystem().writeLoggingMessage("executeREADCommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION) {
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				} else if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}
				setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
			if(m_byResponse[0] == 3) return true; 
			getOnsetSystem().writeLoggingMessage("executeREADPAGECommand: Command did not return proper data.");
			return false;
		}catch(Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());				
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	/**
	 * Ends the page write that READPAGE began. The four fixed bytes after the bank number must be
	 * sent as they are. The reply checks match READPAGE.
	 */
	public boolean executeWRITEPAGECommand(byte bank, short timeout) throws OException{
		try{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 3;
			m_byCommand[1] = 17;
			m_byCommand[2] = (byte)(0x00);      	// page high byte
			m_byCommand[3] = bank;      	// page address
			m_byCommand[4] = (byte)(0x55);   		// Control mask byte
			m_byCommand[5] = (byte)(0xaa);   		// Control mask byte
			m_byCommand[6] = (byte)(0x12);
			m_byCommand[7] = (byte)(0x43);

			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, timeout, 2);
			// Check that the response is expected
			if (getOConnect().getDataSize() != 8 ){
				if (getOConnect().getDataSize() == -1) {
					getOnsetSystem().writeLoggingMessage("executeWRITECommand: Read Command did not return any data.");
					getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
				}
				if (getLastStatus() == OMessageLibrary.MISSING_HID_KERNEL_EXTENSION) {
					setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION));
				} else if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}
				setLastStatus(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
			if(m_byResponse[0] == 3) return true; 
			getOnsetSystem().writeLoggingMessage("executeWRITEPAGECommand: Command did not return proper data.");
			return false;
		}catch(Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());				
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}



	@Override
	public long executeREADFLGSCommand(byte bySubType) throws OException{
		// Returns the first eight response bytes as one long, with bit n giving bank n's flag. An
		// empty reply throws rather than returning 0.
		try{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 2;
			m_byCommand[1] = 10;
			m_byCommand[2] = bySubType;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Validate response
			if(getOConnect().getDataSize() > 0){
				return OLoggerUtilities.convertToLong(m_byResponse, 0, 8);
			}
			if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
				setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
				throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
			}
			throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));

		}catch(Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	@Override
	public boolean executeSELCTBANKCommand(byte byBank) throws OException{
		// If the first reply echoes anything but 3, the command is sent once more, and the second
		// reply decides. A second empty reply returns false here instead of throwing.
		try{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 3;
			m_byCommand[1] = 10;
			m_byCommand[2] = byBank;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Validate response
			if(getOConnect().getDataSize() > 0){
				if(m_byResponse[0] == 3) return true;
				// Retry once
				getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
				if(getOConnect().getDataSize() <= 0) return false;
				if (m_byResponse[0] != 3) return false;
				return true;
			}else{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER){
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				} else throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		} catch (Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	@Override
	public byte executeGETSELCTCommand() throws OException{
		try {
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 2;
			m_byCommand[1] = 13;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Validate response
			if(getOConnect().getDataSize() > 0){
				// Returns -1 when the reply does not echo 2; otherwise it returns the selected
				// bank number from the second byte.
				if(m_byResponse[0] != 2) return (byte)-1;
				return m_byResponse[1];
			}else{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		}catch (Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	@Override
	public boolean executeDELSELCTCommand(byte byBank) throws OException{
		// Deletes one bank. The same four fixed bytes as the page write are sent in bytes 4 to 7;
		// byte 3 stays zero from the buffer clear.
		try{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 1;
			m_byCommand[1] = 10;
			m_byCommand[2] = byBank;
			m_byCommand[4] = (byte)0x55;   		// Control mask byte
			m_byCommand[5] = (byte)0xaa;   		// Control mask byte
			m_byCommand[6] = (byte)0x12;
			m_byCommand[7] = (byte)0x43;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Check that the response is expected
			if(getOConnect().getDataSize() > 0){
				if(m_byResponse[0] != 1) return false;
				return true;
			}else
			{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) 
				{ 
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER)); 
				} 
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		}catch(Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	@Override
	public boolean executeDELALLBANKSCommand() throws OException{
		// Deletes every bank. There is no bank byte; the four fixed bytes occupy the same
		// positions as in the single-bank delete.
		try {
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 1;
			m_byCommand[1] = 11;
			m_byCommand[4] = (byte)0x55;   		// Control mask byte
			m_byCommand[5] = (byte)0xaa;   		// Control mask byte
			m_byCommand[6] = (byte)0x12;
			m_byCommand[7] = (byte)0x43;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Check that the response is expected
			if(getOConnect().getDataSize() > 0){
				if(m_byResponse[0] != 1) return false;
				return true;
			}else{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) { setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
				throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER)); }
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		}catch (Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}


	@Override
	public boolean executeSETBANKRDCommand(byte byBank) throws OException{
		// Marks a bank as read out. Success means the reply echoes 1 in its first byte.
		try{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 1;
			m_byCommand[1] = 12;
			m_byCommand[2] = byBank;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Validate response
			if(getOConnect().getDataSize() > 0){
				if(m_byResponse[0] != 1) return false; 
				return true;
			}else{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		}catch(Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	/**
	 * Method to set the time in the Logger. The logger expects
	 * BCD values in GMT, with the year counted from 2000.
	 *
	 * @throws OException
	 */
	@Override
	public boolean executeCLOCKSETCommand(Calendar newTime) throws OException
	{
		try
		{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);
			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 5;
			m_byCommand[1] = 10;
			// The bcd conversion should convert to gmt time.
			Calendar theConversion = Calendar.getInstance();
			// The instant is re-expressed in GMT, so the device receives GMT fields whatever the
			// local zone is.
			theConversion.setTimeZone(TimeZone.getTimeZone("GMT"));
			theConversion.setTime(newTime.getTime());
			// The year is stored as a two-digit BCD offset from 2000; a value of 25 becomes 0x25.
			m_byCommand[2] = intToBcd(theConversion.get(Calendar.YEAR)-2000);
			m_byCommand[3] = (byte)(intToBcd(theConversion.get(Calendar.MONTH))+1);
			m_byCommand[4] = intToBcd(theConversion.get(Calendar.DAY_OF_MONTH));
			m_byCommand[5] = intToBcd(theConversion.get(Calendar.HOUR_OF_DAY));
			m_byCommand[6] = intToBcd(theConversion.get(Calendar.MINUTE));
			m_byCommand[7] = intToBcd(theConversion.get(Calendar.SECOND));

			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			// Validate response
			if(getOConnect().getDataSize() > 0){
				// Unlike the other commands, success here is a first reply byte of 0 rather than
				// an echo of the command type.
				if(m_byResponse[0] != 0) return false;
				return true;
			}else{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) {
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				}
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));
			}
		}catch(Exception e){
			if(e instanceof OException){
				setLastStatus(((OException)e).getSeverity());				
				throw new OException((OException)e);
			}else{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	/**
	 * Method to read the time held by the logger.
	 * The logger sends BCD values in GMT, with the year counted from 2000.
	 * @throws OException
	 */
	@Override
	public Calendar executeCLOCKGETCommand() throws OException
	{
		try
		{
			// Clear the response buffer
			getOConnect().nullOutBuffer(m_byResponse, 64);

			// Clear the command buffer
			getOConnect().nullOutBuffer(m_byCommand, 8);
			// Create command
			m_byCommand[0] = 2;
			m_byCommand[1] = 7;
			// Send command
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500, 2);
			// Validate response
			if (getOConnect().getDataSize() > 0) 
			{
				// Check for correct sub type
				if (m_byResponse[0] != 2) return null;
				// The device fields are read as GMT values.
				Calendar theCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

				// Each BCD byte is decoded. For example, 0x25 in byte 1 gives year 2025, and the
				// month is lowered by one for Calendar's 0-based months.
				theCalendar.set(bcdToInt(m_byResponse[1])+2000, bcdToInt(m_byResponse[2])-1, bcdToInt(m_byResponse[3]), bcdToInt(m_byResponse[4]), bcdToInt(m_byResponse[5]), bcdToInt(m_byResponse[6]));
				Calendar software_calendar = Calendar.getInstance();
				// The instant is copied into a default-zone Calendar, so callers get local time
				// for the same moment.
				software_calendar.setTimeInMillis(theCalendar.getTimeInMillis());
				return(software_calendar);
			}
			else
			{
				if (getLastStatus() == OMessageLibrary.COULD_NOT_OPEN_LOGGER) 
				{ 
					setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
					throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OPEN_LOGGER));
				} 
				throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.COULD_NOT_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_FROM_LOGGER));				
			}
		}
		catch(Exception e)
		{
			if(e instanceof OException)
			{
				setLastStatus(((OException)e).getSeverity());				
				throw new OException((OException)e);
			}
			else
			{
				setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
				throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER, e.getMessage());
			}
		}
	}

	//For the bcd counter
	private static int bcdToInt(byte bBCD)
	{
		String value;
		// Joins the decimal digits of the two nibbles: 0x59 gives "5" + "9", which parses to 59.
		value = String.valueOf((bBCD >> 4) & 0xF) + String.valueOf(bBCD & 0xF);
		return(Integer.parseInt(value));
	}

	private static byte intToBcd(int nValue)
	{
		// Converts by writing the number in decimal and packing each digit into a nibble: 25 gives
		// "25", then 0x25. This works for values 0 to 99.
		byte b_value = (byte) nValue; // shorten to 1 byte int to use String value of some number
		byte aux_value = 0;
		String strTest = String.valueOf(b_value);
		for(int bCounter = 0; bCounter < strTest.length(); bCounter++)
		{
			aux_value = (byte) ((aux_value << 4) + (byte)(Character.getNumericValue(strTest.charAt(bCounter))&0x0F));
		}
		return(aux_value);
	}

	/**
	 * Always false for this shuttle. **/
	@Override
	public boolean hasBeenReadout() {
		return false;
	}
	/**
	 * Does nothing for this shuttle. **/
	@Override
	public void setBeenReadout() {}

	@Override
	protected boolean readLinearScaling(){
		return true;
	}

	/** This inner class implements the reading of shuttle file headers */
	public class OBankHeaderRead extends Thread
	    {
	        /**
	         * The one-argument-shorter constructor passes the enclosing instance as owner. Both
	         * the owner and p_OConnect refer to this shuttle when readBankHeaders creates the
	         * thread.
	         */
	        protected OBankHeaderRead( OMessenger p_Messenger, OLoggerUF516 p_OConnect )
	        {
	        	this( OLoggerUF516.this, p_Messenger, p_OConnect );
	        }

	        protected OBankHeaderRead( OLoggerUF516 p_Owner, OMessenger p_Messenger, OLoggerUF516 p_OConnect )
	        {
	            m_owner = p_Owner;
	            m_messenger = p_Messenger;
	            m_OConnect = p_OConnect;
	        }

	        //buffers used  shuttle and messenger
	        private OLoggerUF516 m_OConnect;
	        private OMessenger m_messenger = null;
	        private OLoggerUF516 m_owner;

	        @Override
	        public void run()
	        {
	            // The bank list is emptied before the scan, because getShuttleFiles only appends.
	            m_OConnect.m_shuttleBanks.clear();
	            m_messenger.setErrorCode(0);
	            try {
	                m_owner.getShuttleFiles( m_messenger );
	            }
	            catch (Exception e) {
	                // we can't continue with getShuttleFiles() and the possible exception will be shown
	                m_owner.getOnsetSystem().writeLoggingMessage("OBankHeaderRead: Exception e - " + e.getMessage() +
	                        ", we can't continue with getShuttleFiles");
	                OSwingUtilities.printStackTrace(e, m_owner.getOnsetSystem());
	            }
	            // Completion is signalled even when the scan throws, so a waiting caller is not
	            // left blocked.
	            m_messenger.setTaskComplete();
	        }
	    }

	    /**
	     * This inner class implements the 'bulk readout' of shuttle memory where memory size is huge (4MB)
	     */
	public class OBulkReadout extends Thread
	    {
	        /**
	         * Reads all 64 banks, including bank 0, into one temporary file per bank. It stops the
	         * whole run at the first bank that cannot be selected or read.
	         */
	        protected OBulkReadout( OMessenger p_Messenger, OLoggerUF516 p_OConnect, File[] p_Files )
	        {
	        	this( OLoggerUF516.this, p_Messenger, p_OConnect, p_Files );
	        }

	        protected OBulkReadout( OLoggerUF516 p_Owner, OMessenger p_Messenger, OLoggerUF516 p_OConnect, File[] p_Files)
	        {
	            m_owner = p_Owner;
	            m_messenger = p_Messenger;
	            m_OConnect = p_OConnect;
	            m_Files = p_Files;
	        }

	        //buffers used  shuttle and messenger
	        private OShuttle m_OConnect = null;
	        private OMessenger m_messenger = null;
	        private File[] m_Files;
	        private OLoggerUF516 m_owner;

	        @Override
	        public void run()
	        {
	            m_messenger.setErrorCode(0);

	            //bookmark the current time
	            long lStartBookmark = Calendar.getInstance().getTimeInMillis();

	            // The retry count and progress marker are reset for each bank, so the first
	            // successful read of every bank reports progress again.
	            for (int iBankNum = 0; iBankNum < 64; ++iBankNum)
	            {
	                int iLbaStart = 0;
	                int iPercentComplete = -1;
	                int iRetryCount = 0;
	                int i = 0;

	            	// Create a file to dump data
	                File file;
	                try
	            	{
	            		file = File.createTempFile("Onset", null);

	            		file.deleteOnExit();
	            	}
	                catch ( IOException ex )
	                {
	                    m_messenger.setPercentComplete(0);
	                    m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
	                    // This early return, like the bank-select failures, calls
	                    // setTaskComplete.
	                    m_messenger.setTaskComplete();
	                    return;
	                }

	                // Select the bank first
	                try
	                {
	                    // The bank is selected before any read, so each READ below returns this
	                    // bank's bytes.
	                    if ( !m_owner.executeSELCTBANKCommand( (byte)iBankNum ) )
	                    {

	                    	m_messenger.setPercentComplete(0);
	                        m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
	                        m_messenger.setTaskComplete();
	                        return;
	                    }
	                }
	                catch ( OException ex )
	                {
	              	  m_messenger.setPercentComplete(0);
	                    m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
	                    m_messenger.setTaskComplete();
	                    return;
	                }

	                m_OConnect.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " +
	                                              	DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));

	                DataOutputStream out;
	                try
	                {
	                    out = new DataOutputStream( new FileOutputStream( file ) );
	                }
	                catch ( IOException ex )
	                {
	                    m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);
	                    m_messenger.setTaskComplete();
	                    return;
	                }

	                // Perform the bulk READ command
	                for (i = 1; i <= 1024; ++i)
	                {
	                	// The loop makes 1024 reads of 64 bytes, covering one 65536-byte bank.
	                	boolean readSuccess;
	            		try { 
	            			readSuccess = m_owner.executeREADCommand(iLbaStart);
	            		}
	            		catch (OException ex ){
	            			readSuccess = false;        			
	            		}

	                	// test to see if we received data
	            		if ( readSuccess )
	            		{             			
	            			iRetryCount = 0;                    // successful, reset retry count
	            			// The actual reply size is written and added to the offset, so the
	            			// next READ continues right after the bytes just received.
	            			int bytesToWrite = m_owner.getOConnect().getDataSize();      // Get the data size from response packet

	            			try
	            			{
	            				out.write( m_OConnect.m_byResponse,  0, bytesToWrite);
	            			}
	            			catch ( IOException ex )
	            			{
	            				m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_WRITE_TO_DATAFILE);
	            				m_messenger.setTaskComplete();
	            				return;
	            			}

	            			iLbaStart += bytesToWrite;

	            			// 64 banks of 65536 bytes each
	            			double dPercentComplete = (iLbaStart + 65536.0 * iBankNum) / 4194304.0 * 100.0;
	            			// Progress is measured across all 64 banks. For bank 2 at offset
	            			// 32768, (32768 + 131072) / 4194304 * 100 gives about 3.9, which
	            			// rounds to 4.
	            			int iPercentReport = (int) Math.round(dPercentComplete);

	            			if ( iPercentReport > iPercentComplete )
	            			{
	            				System.out.println("Percent Complete = "+dPercentComplete);
	            				m_messenger.setPercentComplete(iPercentReport);
	            				m_OConnect.getOnsetSystem().writeLoggingMessage(iPercentReport + "% complete");
	            				iPercentComplete = iPercentReport;
	            			}

	            			if ( m_messenger.getWorkerQuit() )
	            			{
	                        	m_messenger.setPercentComplete(0);
	            				m_messenger.setTaskComplete();

	            				return;
	            			}

	            			// The position passed on is the offset in the whole shuttle: the bank
	            			// number shifted left by 16 (times 65536) plus the offset within the
	            			// bank.
	            			m_messenger.updateUIRead( iLbaStart + (iBankNum << 16), 4194304);
	            		}
	            		else
	            		{
	            			// Error occurred -- no data returned--retry twice, then report error
	            			m_OConnect.getOnsetSystem().writeLoggingMessage( Level.SEVERE,"No data returned on READ (block) # = "
	                			+ i + ", retry # " + ++iRetryCount );
	            			// Decrementing i repeats the same block without moving on. The third
	            			// failure in a row ends the run.
	            			if ( iRetryCount < 3 )
	            			{
	            				i--;                // do not increment progress
	            				continue;           // try again
	            			}
	            			// not successful three times; report error
	            			m_messenger.setErrorCode(OMessageLibrary.SHUTTLE_ERROR_READING_FILE);
	            			m_messenger.setTaskComplete();

	            			return;
	            		}
	                }
	                try
	                {
	                	out.close();
	                }
	                catch ( Exception e )
	                {
	                	e.printStackTrace();
	                }

	                // The slot is filled only after the bank's file is closed.
	                m_Files[iBankNum] = file;
	            }

	            //bookmark the current time
	            long lEndBookmark = Calendar.getInstance().getTimeInMillis();
	            // convert milliseconds to minutes
	            double dTotalTime = (lEndBookmark - lStartBookmark) * 1.67e-05;

	            // Multiplying by 1.67e-05, about 1/60000, converts milliseconds to minutes.
	            System.out.println("Full Readout took: " + dTotalTime + "minutes");

	            m_messenger.setTaskComplete();
	        }
	    }

	/** This inner class implements the 'offload' of shuttle 'banks' */
	public class OReadout extends Thread
	    {
	        /**
	         * Reads one bank, already selected by readoutBank, from offset 0 up to the bank's end
	         * of file. The bytes go into the given file.
	         */
	        protected OReadout( OMessenger p_Messenger, OLoggerUF516 p_OConnect, File p_File, int p_iTotalSize )
	        {
	        	this( OLoggerUF516.this, p_Messenger, p_OConnect, p_File, p_iTotalSize );
	        }

	        protected OReadout( OLoggerUF516 p_Owner, OMessenger p_Messenger, OLoggerUF516 p_OConnect, File p_File, int p_iTotalSize )
	        {
	            m_owner = p_Owner;
	            m_messenger = p_Messenger;
	            m_OConnect = p_OConnect;
	            m_File = p_File;
	            m_iTotalSize = p_iTotalSize;
	        }

	        //buffers used  shuttle and messenger
	        private OShuttle m_OConnect = null;
	        private OMessenger m_messenger = null;
	        private File m_File;
	        private int m_iTotalSize;
	        private OLoggerUF516 m_owner;

	        @Override
	        public void run()
	        {
	            // Perform the bulk READ command
	            int iLbaStart = 0;
	            int iPercentComplete = -1;
	            double dPercentComplete;
	            int iRetryCount = 0;

	            // Compute how many 64-byte reads we need
	            int iIterations = m_iTotalSize / 64;

	            // The iteration count rounds up: 1000 bytes gives 15 full blocks plus 40 bytes, so
	            // 16 reads.
	            if (m_iTotalSize % 64 > 0)
	                iIterations++; // round up for a partial last block

	            m_messenger.setErrorCode(0);

	            m_OConnect.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " +
	                                              	DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));

	            DataOutputStream out;
	            try
	            {
	            	 out = new DataOutputStream( new FileOutputStream( m_File ));
	            }	
	            catch (IOException e)
	            {
	                m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_CREATE_TEMP_FILE);

	                m_messenger.setTaskComplete();
                
	                return;
	            }

	            // Reads go in order from offset 0; the retry path steps i back so a failed block
	            // is not counted.
	            for (int i = 1; i <= iIterations; ++i)
	            {
	            	boolean readSuccess;
	            		try { 
	            			readSuccess = m_owner.executeREADCommand(iLbaStart);
	            		}
	            		catch (OException ex ){
	            			readSuccess = false;        			
	            		}

	            		// test to see if we received data
	            		if ( readSuccess )
	            		{             			
	            			iRetryCount = 0;                    // successful, reset retry count
	            			int bytesToWrite = m_owner.getOConnect().getDataSize();      // Get the data size from response packet

	            			try
	            			{
	            				out.write( m_OConnect.m_byResponse,  0, bytesToWrite);
	            			}
	            			catch ( IOException ex )
	            			{
	            				m_messenger.setErrorCode(OMessageLibrary.COULD_NOT_WRITE_TO_DATAFILE);
	            				m_messenger.setTaskComplete();
	            				return;
	            			}

	            			iLbaStart += bytesToWrite;

	            			// Progress is taken from the bytes read so far; 640 of 1000 gives 64.
	            			dPercentComplete = (iLbaStart / (double)m_iTotalSize) * 100.0f;

	            			dPercentComplete = Math.round(dPercentComplete);

	            			if ( (int)dPercentComplete > iPercentComplete )
	            			{
	            				iPercentComplete = (int)dPercentComplete;
	            				m_messenger.setPercentComplete(iPercentComplete);
	            				m_OConnect.getOnsetSystem().writeLoggingMessage(String.valueOf((int)dPercentComplete) + "% complete");
	            			}

	            			if ( m_messenger.getWorkerQuit() )
	            			{
	                        	m_messenger.setPercentComplete(0);
                        	
	            				m_messenger.setTaskComplete();

	            				return;
	            			}

	            			// The UI receives the bytes read so far and the bank total, both
	            			// counted within this bank.
	            			m_messenger.updateUIRead( iLbaStart, m_iTotalSize );
	            		}
	            		else
	            		{
	            			// Error occurred -- no data returned--retry twice, then report error
	            			 m_OConnect.getOnsetSystem().writeLoggingMessage( Level.SEVERE,"No data returned on READ (block) # = "
	                			+ i + ", retry # " + ++iRetryCount );
	            			// Three failures in a row end the readout with a file-read error.
	            			if ( iRetryCount < 3 )
	            			{
	            				i--;                // do not increment progress
	            				continue;           // try again
	            			}
	            			// not successful three times; report error
	            			 m_messenger.setErrorCode(OMessageLibrary.SHUTTLE_ERROR_READING_FILE);

	            			 m_messenger.setTaskComplete();

	            			return;
	            		}
	            }
	            try {
	              	 out.close();
	              }
	              catch (Exception e) {
	            	  e.printStackTrace();
	              }

	            // Reached only after every block was read, so completion here means the file holds
	            // the whole bank range.
	            m_messenger.setTaskComplete();
	        }
	    }
}// end of class
