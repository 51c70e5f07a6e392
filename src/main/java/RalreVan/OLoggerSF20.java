/*
 * Drives one model of data logger over a serial or TCP link; the logger's memory begins with a
 * tagged header made of a tag byte, a length byte whose top bit signals one more length byte, and
 * then the payload. Reading runs readLoggerHeader, which uses E commands to fill m_byLoggerHeader,
 * then extractHeaderData and setUpChannelsFromHeader, which turn those bytes into launch settings,
 * OMeasurementH21 sensor records in m_instrumentData and channels in m_objChannelCollection.
 * getCurrentReading pairs those two lists by position to turn raw counts into formatted values.
 * tagDataToString and tagDataToNode render the same tags for display. The nested OLaunch thread
 * rebuilds the launch-parameter and user-area tags and writes them back in B commands of at most
 * 10 bytes. Many methods read m_byLoggerHeader by tag offset, so the header must be read or fed in
 * before they run.
 */
package RalreVan;

import java.text.DateFormat;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Specializes OLoggerOSER for this model: it fixes the sizes, the program number and the header
 * layout, and it overrides the header, status, channel and tag-display methods that the base class
 * calls.
 */
public class OLoggerSF20 extends OLoggerOSER
{
	/**
	 * Bundle holding this model's display strings; in this class only the product ID text is read
	 * from it, and a missing key makes ResourceBundle.getString throw MissingResourceException.
	 */
	protected static ResourceBundle oLoggerSFBundle =
		ResourceBundle.getBundle( "RalreVan/OLoggerSF");

/**
 * Bytes in the fixed part of the header. getLoggerInfo copies this many bytes before the variable
 * sensor tags, and the user-area tag searches begin one past it, at 413.
 */
public final int LOGGER_HEADER_SIZE = 412;
/**
 * Default logger memory in bytes (32 * 1024 = 32768). initObject sets it as both the memory size
 * and the native memory size and divides it by 256 to get 128 blocks.
 */
public final int LOGGER_MEMORY_SIZE = (32 * 1024);
public final int SENSOR_BLOCK_SIZE = 100;
/**
 * Program number returned by getProgramNumber and sent with the A command in getLoggerInfo;
 * extractHeaderData also falls back to it when the header has no program tag.
 */
public final int LOGGER_WS_LOGGER = 3;
/**
 * Block limit handed to setMaxBlockNumber in initObject.
 */
public final int MAX_BLOCK_NUMBER = 2048;

/**
 * The offsets from here through LP_LAUNCH_INFO_OFFSET are counted from the start of the
 * launch-parameters tag payload, which is the tag index plus 2 or 3 depending on the length form.
 * The trailing comments give the field widths. OLaunch writes the multi-byte fields
 * most-significant byte first.
 */
public static final int LP_LOAD_TIME_OFFSET				= 0;		// 4 bytes
public static final int LP_LAUNCH_TIME_OFFSET				= 4;		// 4 bytes
public static final int LP_LOGGING_TIME_OFFSET			= 8;		// 4 bytes
public static final int LP_SAMPLE_INTERVAL_OFFSET			= 12;	// 2 bytes
public static final int LP_WRAP_ENABLE_OFFSET				= 14;	// 1 byte
/**
 * Used in two ways. setUpChannelsFromHeader and getLoggerInfo treat 280 as an absolute header
 * position where the first sensor tag must sit, and OLaunch writes the user-area end address to
 * absolute address 280. extractHeaderData only logs the 3-byte value found at payload offset 280.
 */
public static final int LP_SENSOR_START_OFFSET			= 280;	// 3 bytes
/**
 * The 3-byte data-end byte address is followed at payload offset 19 by a bit-offset byte.
 * extractHeaderData combines the two into a bit address, and setDatafilePtrInHeader writes both.
 */
public static final int LP_DATA_END_OFFSET				= 16;	// 3 bytes
public static final int LP_WRAP_COUNT_OFFSET				= 20;	// 2 bytes
/**
 * Signed minutes from GMT. The field is read as 4 bytes and then cast to short, so only the low 16
 * bits count: OLaunch writes -300 as 00 00 FE D4, and that reads back as -300.
 */
public static final int LP_ZONE_INFO_OFFSET				= 63;	// 4 bytes
/**
 * Null-terminated launch description. OLaunch copies the description bytes here and follows them
 * with a zero byte.
 */
public static final int LP_LAUNCH_INFO_OFFSET				= 22;	// 41 bytes
/**
 * Absolute fallback addresses that readLoggerStatus uses when the cached header has no
 * launch-parameters tag: 59 for the data-end field and 62 for the wrap-count field.
 */
public static final int TAG_LAUNCH_PARAMS_TAG_DATA_END = 59;
public static final int TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT = 62;

	@Override
	public boolean isHWS()
	{
		return true;
	}

	// Does this loggerModel support battery type selection?
	@Override
	public boolean hasBatteryChoices()
	{
		return true;
	}

	@Override
	public String getProductIDString()
	{
		return oLoggerSFBundle.getString( "ProductID.SF20");
	}

	@Override
	public int getProgramNumber()
	{
		return LOGGER_WS_LOGGER;
	}

	/**
	 * Must run before any command is sent, because it creates the response buffer and the
	 * connection object that all the write*Command calls share. Comm class 0 picks a serial
	 * connection by platform code (1 or 3), comm class 5 opens a TCP connection to the device's IP
	 * address and port, and any other value leaves no connection.
	 */
	@Override
	public void initObject( OnsetSystem oOnsetSystem, ODevice objDevice)
	{
		super.initObject( oOnsetSystem, objDevice);
		// 9912 bytes leaves room beyond the 412-byte fixed header for the sensor and user-area
		// tags that readLoggerHeader and getLoggerInfo append, and for the location tag that
		// OLaunch mirrors in.
		m_byLoggerHeader = new byte[9912];

		// A single 32768-byte response buffer shared by the connection and by every reply read
		// here through m_objResponseData.m_byLoggerData and getResponseLength.
		m_objResponseData = new OResponseData( 32768);
		if ( objDevice.getCommClass() == 0)
		{
			switch( OnsetSystem.getPlatform())
			{
				case 1:
					setOConnect( new OConnectMacOSER( m_objResponseData, oOnsetSystem, objDevice.getCommPort()));
					break;
				case 3:
					setOConnect( new OConnectPCOSER( m_objResponseData, oOnsetSystem, objDevice.getCommPort()));
					break;
				// An unknown platform code leaves the connection null, so later commands have no
				// link to use.
				default:
					setOConnect( null);
			}
		}
		else if ( objDevice.getCommClass() == 5)
			setOConnect( new OConnectOSERTCP( m_objResponseData, oOnsetSystem, objDevice.getIPAddress(), objDevice.getTCPPort()));
		else
			setOConnect( null);
		// Raw ArrayList of OMeasurementH21 sensor records. setUpChannelsFromHeader fills it in
		// header order, and getCurrentReading indexes it by position.
		m_instrumentData = new ArrayList();

		m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
		setMemorySize( LOGGER_MEMORY_SIZE);
		// 32768 / 256 = 128 blocks of 256 bytes at the default memory size.
		setLastBlockNumber( getMemorySize() / 256);
		setMaxBlockNumber( MAX_BLOCK_NUMBER);
		// Starts at 0 because readInstrumentBlock adds each parsed sensor's sample bits to this
		// running total.
		setSampleSize( 0);																			// these are initial values
		setNativeMemorySize( LOGGER_MEMORY_SIZE);
	}

	// takes care of the particulars
	@Override
	public OParameters getCurrentReading( int iChannel, boolean bPreferUS)
	{
		// Reads live values for one channel (iChannel > 0) or for all channels (iChannel == -1)
		// and returns an OParameters of formatted strings in US or SI units. It first confirms
		// that the attached logger's serial number matches this object, refreshes status, and
		// rebuilds the channels: from the header if the logger is launched, from the logger
		// otherwise. It then either requests a measurement and reads the sensors, or, on trigger
		// or delay, returns "n.a" entries. Any other iChannel value (0, or below -1) is rejected
		// as an invalid instrument number.
		boolean bASCIIMODE = MilebexFrame.ENABLE_ASCII_MODE;

		// Cleared first so that getLastStatus later reflects only failures from this call.
		m_iLastStatus = 0;			// first clear the error status

		OParameters retParams = new OParameters( 15);

		retParams.m_bReturnValue = false;
		// A failed read or a different serial number means another logger is attached. The failed
		// read's own status code is kept when it has one; otherwise the mismatch code is used.
		OParameters tmpParams = readSerialNumber();
		if ( !tmpParams.m_bReturnValue || (getSerialNumber().compareTo( tmpParams.m_strLoggerSerialNumber) != 0))
		{
			tmpParams.m_bReturnValue = false;
			if ( tmpParams.m_iReturnStatusCode == 0)
				tmpParams.m_iReturnStatusCode = OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH;
			return tmpParams;
		}

		try
		{
			// readLoggerStatus sets the on-hold, launched, button and delay flags that isLaunched,
			// isOnTrigger and isOnDelay read below, so it must run before those checks.
			if ( !this.readLoggerStatus())
			{
				tmpParams.m_bReturnValue = false;
				tmpParams.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return tmpParams;
			}
		}
		catch( Exception oException)
		{
			tmpParams.m_bReturnValue = false;
			tmpParams.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
			return tmpParams;
		}

		// then if the logger is already running we must retrieve the channel list from the
		// launch parameters template
		if ( this.isLaunched())
		{
			try
			{
				// The header is reread first because setUpChannelsFromHeader parses only the
				// cached m_byLoggerHeader. Any exception from either call is reported as a failed
				// read.
				this.readLoggerHeader( LOGGER_HEADER_SIZE, false);
				setUpChannelsFromHeader( false);
			}
			catch ( Exception oException)
			{
				tmpParams.m_bReturnValue = false;
				tmpParams.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return tmpParams;
			}
		}
		else
		{
			try
			{
				// Here only OException is caught; in the launched branch above, any Exception is
				// caught.
				this.setUpChannelsFromLogger( true);
			}
			catch( OException oException)
			{
				tmpParams.m_bReturnValue = false;
				tmpParams.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
				return tmpParams;
			}
		}

		// Sized to the channel count. The earlier 15-entry object is dropped here; the early exits
		// above return tmpParams, not that object.
		retParams = new OParameters( m_objChannelCollection.size());	// one result entry per channel

		// A logger waiting on a trigger or a delay is not sampled. The final else branch returns
		// placeholder entries instead.
		if ( !isOnTrigger() && !isOnDelay())
		{
			if ( !isLaunched())				// start a new measurement
			{
				getOnsetSystem().writeLoggingMessage( "Sending global makeMeasurement");
				// Command byte 0 requests a new measurement. The failure path runs only when the
				// command returns non-zero and a reply arrived, so a non-zero result with an empty
				// reply falls through to reading.
				if ( writeCCommand( (byte)0) != 0 && m_objResponseData.getResponseLength() > 0)
				{
					if ( !isLaunched())
						m_instrumentData.clear();
					getOnsetSystem().writeLoggingMessage( "Make new measurement command failed");
					retParams.m_iReturnStatusCode = getLastStatus();	// map the error to the return code
					// report the error message
					getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( retParams.m_iReturnStatusCode));
					return retParams;
				}
			}
			try
			{
				// Waits one second after the measurement request before any reading is fetched. An
				// interrupt just ends the wait early.
				Thread.sleep( 1000L);
			}
			catch ( InterruptedException objInterruptedException)
			{
			}
			if ( iChannel != -1)	// retrieve only a single reading
			{
				// Channel numbers are 1-based against m_instrumentData: with three sensor records,
				// 1 to 3 pass and 0 or 4 fail. Failing also clears the records, so the next call
				// must rebuild them.
				if ( iChannel <= 0 || iChannel > m_instrumentData.size()) // check for out-of-bounds condition
				{
					m_instrumentData.clear();
					retParams.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;	// invalid channel number
					getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( retParams.m_iReturnStatusCode));
					return retParams;
				}
			}

			getOnsetSystem().writeLoggingMessage( "Contacting logger for instrument reading(s)");
			if ( iChannel > 0)
			{
				if ( isActiveChannel( iChannel))
					return getSensorReading( iChannel, bPreferUS);
				else
				{
					if ( !isLaunched())
						m_instrumentData.clear();
					retParams.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;	// attempt to read a disabled channel
					getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( retParams.m_iReturnStatusCode));
					return retParams;
				}
			}	// done retrieving only one reading

			int iReading;
			int iPacketNumber = 0;
			int iInstrumentCounter = 0;

			getOnsetSystem().writeLoggingMessage( "getCurrentReading: CHANNEL MAP = " + (int)m_chChannelMap);
			// Walks the channels in collection order. Real channels read their sensor and store
			// the raw count on the channel. Derived channels rebuild their value from counts that
			// earlier real channels stored during this same pass, so a derived channel must come
			// after its source channels, which is the order setUpChannelsFromHeader builds.
			for ( int iCount = 0; iCount < m_objChannelCollection.size(); iCount++)
			{
				OChannel objChannel = m_objChannelCollection.get( iCount);
				OMeasurementH21 objMeasurement = (OMeasurementH21)objChannel.getMeasurementObj();

				if ( objChannel.isReal())
				{
					double dNumber = 0.0;
					// Reads the raw count for the sensor's slot, sized by its sample bits.
					// Integer.MAX_VALUE means the sensor was busy and gives an error entry;
					// Integer.MIN_VALUE is logged and adds no entry.
					iReading = getSensorReading( objMeasurement.getSlotNumber(), objMeasurement.getSampleBits());	// slotNumber

					// Stored even when busy, so that a derived channel later in the loop can see
					// MAX_VALUE and report an error too.
					objChannel.setTempRawValue( iReading);
					if ( iReading == Integer.MAX_VALUE)		// sensor busy
					{
						getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
						retParams.addParam( iCount, olmessageBundle.getString( "error"), objMeasurement.getLongProp(), objMeasurement.getLabel(), bPreferUS ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()], objMeasurement.getLabel(), true, objChannel.hashCode());
					}
					else if ( iReading == Integer.MIN_VALUE)
						getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: MIN VALUE RETURNED (" + iCount + ")");
					else
					{
						int[] iReadings = new int[1];
						iReadings[0] = iReading;
						// iInstrumentCounter advances only on real channels, so the Nth real
						// channel uses the Nth record in m_instrumentData. A real channel placed
						// out of that order would be paired with the wrong conversion.
						OMeasurement objRecMeas = m_instrumentData.get( iInstrumentCounter);
						// Xfer passes the one-element count array through the record's transfer
						// function. For US output, convertTo moves the value into the preferred US
						// unit, and the display pattern for that unit replaces the current one.
						dNumber = objRecMeas.Xfer( iReadings);
						String sFmt = objRecMeas.getCurrentDisplayFormat();
						if ( bPreferUS)
						{
							dNumber = objRecMeas.convertTo( dNumber, objRecMeas.getPrefUSUnitIndex());
							sFmt = objRecMeas.getDisplayFormat( objMeasurement.getPrefUSUnitIndex());
						}
						// The format string is a DecimalFormat pattern. For example, the pattern
						// 0.00 turns 21.456 into 21.46 under DecimalFormat's default half-even
						// rounding.
						DecimalFormat sfmt = new DecimalFormat( sFmt);
						String sTmp = sfmt.format( dNumber);
						getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + sTmp + " " + objChannel.getCurrentUnit());
						retParams.addParam( iCount, sTmp, objMeasurement.getLongProp(), objMeasurement.getLabel(), bPreferUS ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()], objMeasurement.getLabel(), true, objChannel.hashCode());
					}

					// When ASCII mode is on, a second entry is added under the same index. It
					// carries the raw V command reply for the slot, with -ASCII appended to the
					// property name.
					if ( bASCIIMODE)	// Helpful for debugging
					{
						String sVCommand = writeVCommand( objMeasurement.getSlotNumber());
						retParams.addParam( iCount, sVCommand, objMeasurement.getLongProp() + "-ASCII", objMeasurement.getLabel(), "", objMeasurement.getLabel(), true, objChannel.hashCode());
					}

					iInstrumentCounter++;		// by one for each high-level object (serial number) we retrieve

					// Chanel Specific Housekeeping
					int iReadingsCounter = generatePointData( retParams, objChannel, dNumber, bPreferUS);
					// generatePointData adds any channel-specific extra entries and returns how
					// many it added. It receives dNumber still at 0.0 when the reading was busy or
					// MIN_VALUE.
					getOnsetSystem().writeLoggingMessage( "getCurrentReading: Added " + iReadingsCounter + " \"channels\" to the OParameters collection");

				}	// end of isReal()
				else if ( objChannel.getSecondaryChannelCount() > 0)
				{
					// Gathers the stored raw counts of the source channels named by the secondary
					// indices, in the order they were added. For a dew point channel, these are
					// the two positions setUpChannelsFromHeader recorded.
					int[] piReadings = new int[objChannel.getSecondaryChannelCount()];
					boolean bFoundABusy = false;

					for ( int iCounter = 0; iCounter < objChannel.getSecondaryChannelCount(); iCounter++)
					{
						OChannel objLinkedChannel = m_objChannelCollection.get( objChannel.getSecondaryChannelIndex( iCounter));

						int iTmp = objLinkedChannel.getTempRawValue();
						// A single busy source turns the whole derived value into an error entry.
						// The loop stops at the first busy source, leaving later slots of
						// piReadings unset.
						if ( iTmp == Integer.MAX_VALUE)
						{
							bFoundABusy = true;
							break;
						}
						piReadings[iCounter] = objLinkedChannel.getTempRawValue();
					}
					OMeasurementH21 objComputed = (OMeasurementH21)objChannel.getMeasurementObj();
					if ( bFoundABusy)
					{
						getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: " + objChannel.getLongDescription() + " BUSY " + objChannel.getCurrentUnit());
						retParams.addParam( iCount, olmessageBundle.getString( "error"), objComputed.getLongProp(), objComputed.getLabel(), bPreferUS ? objComputed.getUnitOptions()[objComputed.getPrefUSUnitIndex()] : objComputed.getUnitOptions()[objComputed.getPrefSIUnitIndex()], objComputed.getLabel(), true, objChannel.hashCode());
					}
					else
					{
						// Xfer on the derived measurement combines the source counts, for example
						// the two counts of a dew point pair, into one value.
						double dNumber = objComputed.Xfer( piReadings);

						String sFmt = objComputed.getCurrentDisplayFormat();
						if ( bPreferUS)
						{
							dNumber = objComputed.convertTo( dNumber, objComputed.getPrefUSUnitIndex());
							sFmt = objComputed.getDisplayFormat( objMeasurement.getPrefUSUnitIndex());
						}
						DecimalFormat sfmt = new DecimalFormat( sFmt);
						String sTmp = sfmt.format( dNumber);

						getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: " + objChannel.getLongDescription() + " " + sTmp + " " + objChannel.getCurrentUnit());
						retParams.addParam( iCount, sTmp, objComputed.getLongProp(), objComputed.getLabel(), bPreferUS ? objComputed.getUnitOptions()[objComputed.getPrefUSUnitIndex()] : objComputed.getUnitOptions()[objComputed.getPrefSIUnitIndex()], objComputed.getLabel(), true, objChannel.hashCode());
					}
				}
			}	// that for loop

			// Sent once after the loop, and only on the sampling path. The early returns above and
			// the single-channel path never reach it.
			writeICommand();	// flush the i command
		}	// if we really asked for the current reading
		else	// just the status please
		{
			// On trigger or delay, each channel gets the localized n.a string in its preferred
			// unit, so the caller still receives one entry per channel.
			for ( int iCount = 0; iCount < m_objChannelCollection.size(); iCount++)
			{
				OChannel objChannel = m_objChannelCollection.get( iCount);
				OMeasurementH21 objMeasurement = (OMeasurementH21)objChannel.getMeasurementObj();

				getOnsetSystem().writeLoggingMessage( "getCurrentReading: PARAM: " + objChannel.getLongDescription() + " N/A " + objChannel.getCurrentUnit());
				retParams.addParam( iCount, olmessageBundle.getString( ( "n.a")), objMeasurement.getLongProp(), objMeasurement.getLabel(), bPreferUS ? objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()] : objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()], objMeasurement.getLabel(), true, objChannel.hashCode());
			}
		}

		return retParams;
	}

	/**
	 * Loads header information from the bytes in byData, from the logger, or both, and then
	 * decodes it with extractHeaderData. When byData is given, its first 412 bytes and the run of
	 * sensor tags after them are copied into m_byLoggerHeader. When the logger is not static, it
	 * is then identified, its status is read, its battery state is read if it is on trigger or
	 * delay, and its header is reread, so live bytes replace the supplied ones. A static logger
	 * with no byData throws.
	 */
	@Override
	public boolean getLoggerInfo( byte[] byData) throws OException
	{
		m_iLastStatus = 0;

		// See if we've already been fed a valid header
		if ( byData != null)
		{
			// process the data feed
			int iTagOffset = LP_SENSOR_START_OFFSET;
			// Hands the supplied bytes to the base class as response data before they are copied
			// into the header cache.
			setResponseData( byData);
			// copy in the common header stuff first
			if ( m_byLoggerHeader.length >= LOGGER_HEADER_SIZE)
			{
				// The length check guards this copy against a header buffer shorter than the fixed
				// part. initObject allocates 9912 bytes, so the check passes after initialization.
				System.arraycopy( byData, 0, m_byLoggerHeader, 0, LOGGER_HEADER_SIZE);
			}

			// copy in the sensor block
			int iTagIndex = findTag( TAG_SENSOR, byData , iTagOffset);
			// Walks consecutive sensor tags from offset 280 to find where the last one ends. Each
			// step skips the tag byte, a one-byte length (or two bytes when the top bit of the
			// first length byte is set) and the payload. For example, a sensor tag at 280 with
			// one-byte length 100 moves the offset to 280 + 100 + 2 = 382.
			while ( iTagIndex >= 0)
			{
				if ( ( byData[iTagIndex + 1] & 0x80) > 0)
					iTagOffset = iTagIndex + getTagSize( iTagIndex, byData) + 3;
				else
					iTagOffset = iTagIndex + getTagSize( iTagIndex, byData) + 2;
				iTagIndex = getTagIndex( TAG_SENSOR, byData, iTagOffset);
			}

			// Copies only the bytes from the end of the fixed header to the end of the last sensor
			// tag. If no sensor tag was found, the offset stays at 280, below 412, and nothing
			// more is copied.
			if ( iTagOffset > LOGGER_HEADER_SIZE)
				System.arraycopy( byData, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, iTagOffset - LOGGER_HEADER_SIZE);
		}

		if ( !isStatic())	// just go get the data
		{
			// A non-zero result from the A command, which carries this model's program number,
			// means the logger did not identify itself, and the method throws a warning.
			if ( writeACommand( LOGGER_WS_LOGGER) != 0)
			{
				getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
			}

			try
			{
				// The catch below also catches the OException thrown inside this try, so both
				// kinds of failure end in the same status exception.
				if ( !this.readLoggerStatus())
				{
					getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
					throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
				}
			}
			catch( Exception objException)
			{
				getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
			}

			if ( isOnTrigger() || isOnDelay())
			{
				// The first byte of the G command reply is the battery state. It is queried only
				// on trigger or delay, and an empty reply counts as failure.
				if ( writeGCommand() != 0  || m_objResponseData.getResponseLength() <= 0)
				{
					getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
					throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
				}

				// m_strBatteryState is copied into the launch parameters only when
				// convertBatteryState accepts the byte.
				if ( convertBatteryState( m_objResponseData.m_byLoggerData[0]))
					getLaunchParameters().setBatteryState( m_strBatteryState);
			}

			// get the header data
			if ( !readLoggerHeader( LOGGER_HEADER_SIZE, false))
			{
				// This header reread replaces any bytes copied from byData. When it fails, the
				// method throws instead of falling back to the supplied bytes.
				getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
				throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			}
		}
		else if ( byData == null)
		{
			// A static logger can only be described by supplied bytes, so with byData null there
			// is nothing to decode.
			getOnsetSystem().writeLoggingMessage( OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
			throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage( OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
		}

		// Runs for both sources and parses whatever m_byLoggerHeader holds at this point.
		extractHeaderData();

		return true;
	}

	/**
	 * Returns the wrap count stored in the cached header: the 2-byte value at payload offset 20 of
	 * the launch-parameters tag, or 0 when that tag is missing. It never contacts the logger;
	 * readLoggerStatus and replaceWrapCountInCache read the live value.
	 */
	@Override
	public short readWrapCountFromHeader()
	{
		int iTagOffset = 0;
		int iTagIndex = 0;

		iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			// When the top bit of the first length byte is set, the length takes two bytes, so the
			// payload starts 3 bytes after the tag instead of 2.
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagOffset = iTagIndex + 3;
			else
				iTagOffset = iTagIndex + 2;
			return (short)OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagOffset + LP_WRAP_COUNT_OFFSET, 2);
		}
		else
			return 0;
	}

	// The tag based setup method.
	@Override
	public int setUpChannelsFromHeader( boolean bSetHoboWareInfo) throws OException
	{
		// Rebuilds m_instrumentData and m_objChannelCollection from the sensor tags in the cached
		// header. Each sensor tag becomes an OMeasurementH21 with a 1-based slot number and one
		// real channel. A channel matching the bundle's temp string, directly followed by one
		// matching its rh string with the same serial number, gets a derived dew point channel
		// right after the pair. A battery channel is appended last when battery logging is on.
		// Returns 0 on success and also when no sensor tag sits at offset 280; an incomplete
		// sensor block throws instead.
		getOnsetSystem().writeLoggingMessage( "Setting Up Channels From Header");
		int iDataSize = 0;
		int iTagIndex = 0;
		int iTagOffset = 0;
		// Both lists are cleared together so that positions in m_instrumentData keep lining up
		// with the real channels.
		if ( m_objChannelCollection.size() > 0)
		{
			m_objChannelCollection.clear();
			m_instrumentData.clear();
		}
		// There should ALWAYS be a sensor descriptor block after LP_SENSOR_START_OFFSET
		if ( m_byLoggerHeader[LP_SENSOR_START_OFFSET] != TAG_SENSOR)
		{
			getOnsetSystem().writeLoggingMessage( "Didn't find " + "0x" + Integer.toHexString( TAG_SENSOR).toUpperCase() + " at offset " + LP_SENSOR_START_OFFSET + " in header");
			// Returning here leaves both lists empty and skips setUpLaunchParamChannels.
			return 0;
		}

		// Find the first sensor descriptor block.
		iTagIndex = getTagIndex( TAG_SENSOR, m_byLoggerHeader, LP_SENSOR_START_OFFSET);
		// Slot numbers count up from 1 in header order. getCurrentReading later passes them to
		// getSensorReading.
		int nextInstrument = 1;
		OMeasurementH21 objRecMeas;
		OChannel objChannel;
		// rh_index and t_index hold the instrument indices of a candidate pair while channels are
		// built below; -1 means no candidate.
		int rh_index = -1, t_index = -1;
		// While there is another sensor block found, parse it.
		while ( iTagIndex > 0)
		{
			if ( m_byLoggerHeader[iTagIndex] == TAG_SENSOR)
			{
				// The whole sensor payload is copied into byTemp so that the name sub-tag can be
				// searched from offset 0.
				iDataSize = getTagSize( iTagIndex, m_byLoggerHeader);
				byte[] byTemp = new byte[iDataSize];
				getTagData( iTagIndex, m_byLoggerHeader, byTemp);

				// Just get the sensor name right here...
				int longPropIndex = -1;
				String sensor_name = "";
				String sensor_code = "H20-Temp";
				// The sensor name is the LXLITE_STREAM text up to its first NUL, trimmed; if there
				// is no NUL it stays empty. sensor_code stays the fixed part string given to
				// getOMeasurementType.
				longPropIndex = getTagIndex( TAG_LXLITE_STREAM, byTemp, 0);
				if ( longPropIndex >= 0)
				{
					int iNameSize = getTagSize( longPropIndex, byTemp);
					byte[] by_Temp = new byte[iNameSize];
					getTagData( longPropIndex, byTemp, by_Temp);

					for ( int tagcount = 0; tagcount < iNameSize; tagcount++)
					{
						if ( by_Temp[tagcount] == 0)
						{
							sensor_name = new String( by_Temp, 0, tagcount);
							sensor_name = sensor_name.trim();
							break;
						}
					}
					getOnsetSystem().writeLoggingMessage( "SetupChannelsFromHeader: adding " + sensor_name);
				}

				// getOMeasurementType picks the measurement object from the code and the name. The
				// slot number is assigned before the block is parsed, and it increments even when
				// parsing later throws.
				OMeasurementH21 sensorInfo = getOMeasurementType( sensor_code, sensor_name);
				sensorInfo.setSlotNumber( nextInstrument++);
				// readInstrumentBlock returns how many fields it set. Reaching 12 needs serial and
				// part (which always count), sample bits, preconverter, property and unit strings,
				// transfer function, parameter size, two parameters and both design limits. One
				// missing field gives 11 and makes the whole setup throw.
				if ( readInstrumentBlock( iTagIndex, sensorInfo, m_byLoggerHeader) < 12)
				{
					throw new OException( OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER, "");
				}
				m_instrumentData.add( sensorInfo);
			}
			// Advances past this tag, using the payload size plus the 2- or 3-byte prefix, and
			// searches for the next sensor tag. The loop ends when getTagIndex returns 0 or less.
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagOffset = iTagIndex + iDataSize + 3;
			else
				iTagOffset = iTagIndex + iDataSize + 2;

			iTagIndex = getTagIndex( TAG_SENSOR, m_byLoggerHeader, iTagOffset);
		}

		// offset counts the derived channels inserted so far, so a real channel's position is its
		// instrument index plus offset. For example, instrument 0 (temp) and instrument 1 (rh)
		// with equal serials give channels 0 and 1, the dew point at 2, and instrument 2 at
		// channel 3.
		int offset = 0;
		boolean bCreateDP = false;
		for ( int iCount = 0; iCount < m_instrumentData.size(); iCount++)
		{
			if ( m_instrumentData.get( iCount) != null)
			{
				objRecMeas = (OMeasurementH21)m_instrumentData.get( iCount);

				objChannel = new OChannel( objRecMeas.getSampleBits(), 0, iCount + offset, this.getChanType( objRecMeas.getPartNumber(), objRecMeas.getProp()), true, this);
				objChannel.setObjMeasurement( objRecMeas);
				objChannel.setLongDescription( objRecMeas.getLongProp());
				objChannel.setShortDescription( objRecMeas.getProp());
				objChannel.setSelected( true);
				objChannel.setSensorInfoSupported( true);
				objChannel.setLabel( objRecMeas.getLabel());
				objChannel.setSerialNumber( objRecMeas.getSerialNumber());
				objChannel.setSubSensorNumber( objRecMeas.getSubSensorNumber());
				objChannel.setPartNumber( objRecMeas.getPartNumber());
				objChannel.setWarmUpTime( objRecMeas.getCurrentWarmUpString());
				objChannel.setSensorPartNumber( objRecMeas.getAttachedSensorPartNumber());
				objChannel.setUserConfigurationMin( objRecMeas.getUserConfigLow());
				objChannel.setUserConfigurationMax( objRecMeas.getUserConfigHigh());
				objChannel.setNativeLow( objRecMeas.getNativeLow());
				objChannel.setNativeHigh( objRecMeas.getNativeHigh());
				objChannel.setNativeUnits( objRecMeas.getNativeUnitString());
				// Pairing rules: a temp match makes that instrument the candidate in rh_index. The
				// next instrument, if it matches rh and has the same serial, sets t_index; an rh
				// match with a different serial drops the candidate; any other channel clears
				// both. A pair therefore forms only from adjacent instruments in temp-then-rh
				// order.
				if ( rh_index >= 0 && objChannel.getShortDescription().indexOf( olmessageBundle.getString( ("rh"))) >= 0)
					if ( ((OMeasurementH21)m_instrumentData.get( rh_index)).getSerialNumber().equals( objChannel.getSerialNumber()))
						t_index = iCount;
					else
						rh_index = -1;
				else if ( objChannel.getShortDescription().indexOf( olmessageBundle.getString( ("temp"))) >= 0)
				{
					rh_index = iCount;
					t_index = -1;
				}
				else
				{
					rh_index = -1;
					t_index = -1;
				}

				getOnsetSystem().writeLoggingMessage( "setUpChannelsFromHeader ---> adding chan " + objChannel.getShortDescription());
				m_objChannelCollection.add( objChannel);
				// Checked after the real channel is added, so the dew point lands directly after
				// the second member of the pair, with both sources ahead of it as
				// getCurrentReading requires.
				bCreateDP = ( rh_index >= 0 && t_index >= 0 ) ? true : false;
				if ( bCreateDP)
				{
					OMeasurementH21 objRHMeas = (OMeasurementH21)m_instrumentData.get( rh_index);
					OMeasurementH21 objTempMeas = (OMeasurementH21)m_instrumentData.get( t_index);
					// The dew point measurement takes the instrument at rh_index first and the one
					// at t_index second, and the secondary indices below are added in that same
					// order, so Xfer receives the counts in that order. Serial and part come from
					// the first.
					OMDewPoint_HWS objDPMeas = new OMDewPoint_HWS( objRHMeas, objTempMeas);
					objDPMeas.setSerialNumber( objRHMeas.getSerialNumber());
					objDPMeas.setPartNumber( objRHMeas.getPartNumber());

					// Marked not real, so getCurrentReading computes it from the stored raw values
					// of its two source channels instead of reading a slot.
					objChannel = new OChannel( objRHMeas.getSampleBits(), 0, 0, 6, true, this);
					objChannel.setReal( false);
					objChannel.addSecondaryChannelIndex( rh_index + offset);
					objChannel.addSecondaryChannelIndex( t_index + offset);
					objChannel.setObjMeasurement( objDPMeas);
					objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp());
					objChannel.setShortDescription( objChannel.getMeasurementObj().getProp());
					objChannel.setSensorInfoSupported( false);
					objChannel.setLabel( objDPMeas.getLabel());
					objChannel.setSerialNumber(objDPMeas.getSerialNumber());
					objChannel.setSubSensorNumber(objDPMeas.getSubSensorNumber());
					objChannel.setPartNumber( objDPMeas.getPartNumber());
					objChannel.setWarmUpTime( objDPMeas.getCurrentWarmUpString());
					objChannel.setSensorPartNumber( objDPMeas.getAttachedSensorPartNumber());
					objChannel.setUserConfigurationMin( objDPMeas.getUserConfigLow());
					objChannel.setUserConfigurationMax( objDPMeas.getUserConfigHigh());
					objChannel.setNativeLow( objDPMeas.getNativeLow());
					objChannel.setNativeHigh( objDPMeas.getNativeHigh());
					objChannel.setNativeUnits( objDPMeas.getNativeUnitString());

					getOnsetSystem().writeLoggingMessage( "setUpChannelsFromHeader ---> adding chan " + objChannel.getShortDescription());
					m_objChannelCollection.add( objChannel);
					// Clearing the candidate stops the same instrument from pairing twice. offset
					// grows by one for the inserted channel, which shifts all later positions.
					rh_index = -1;
					t_index = -1;
					offset++;
				}
			}
		}

		// The battery channel is added only when battery logging is on and at least one sensor
		// channel exists. It always comes last.
		if ( getLaunchParameters().getLogBattery() && m_objChannelCollection.size() > 0)
		{
			// Adds the logger's battery channel
			OChannel objBatChannel = null;

			// Product ID 769 is one of the IDs that extractHeaderData assigns from the part-number
			// prefix. With a version above 0x0100 it uses the 10-bit battery measurement,
			// otherwise the 8-bit one; every other product uses the flex battery measurement.
			if ( this.getProductID() == 769)
				if ( getLoggerVersionNumber() > 0x0100)
				{
					objBatChannel = new OChannel( 10, 0, 4, 5, true, this);
					objBatChannel.setObjMeasurement( new OMVoltage_PipeBattery10());
				}
				else
				{
					objBatChannel = new OChannel( 8, 0, 4, 5, true, this);
					objBatChannel.setObjMeasurement( new OMVoltage_PipeBattery());
				}
			else
			{
				objBatChannel = new OChannel( 8, 0, 4, 5, true, this);
				objBatChannel.setObjMeasurement( new OMVoltage_FlexBattery());
			}

			// Registers the channel as the logger's internal battery sensor, which gives it its
			// property strings before the descriptions are copied.
			objBatChannel.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", objBatChannel.getMeasurementObj(), false, 5);
			objBatChannel.setLongDescription( objBatChannel.getMeasurementObj().getLongProp());
			objBatChannel.setShortDescription( objBatChannel.getMeasurementObj().getProp());
			objBatChannel.setLoggersBatteryChannel( true);

			m_objChannelCollection.add( objBatChannel);
		}

		getOnsetSystem().writeLoggingMessage( "setUpChannelsFromHeader: found " + m_objChannelCollection.size() + " channels");

		// The launch parameters rebuild their channel list from the collection just built, so this
		// call must come after all channels are added.
		getLaunchParameters().setUpLaunchParamChannels();

		return 0;
	}

	/**
	 * Fills objMeasurement from the sub-tags of the sensor tag at iOffset and returns the number
	 * of fields set. It returns 0 for an offset out of range or a block without a name stream, and
	 * -1 when iOffset is not a sensor tag. Serial and part number fall back to fixed defaults but
	 * still count. Sub-sensor number defaults to 1 and never counts. Each sample-bits tag also
	 * adds to the logger's running sample size.
	 */
	@Override
	public int readInstrumentBlock(
		int iOffset,
		OMeasurementH21 objMeasurement,
		byte[] byCurrentFile)
	{
		int iTagIndex;
		int iSize = 0;

		// Verify that the incoming iOffset is valid
		if ( iOffset <= 0 || iOffset > byCurrentFile.length)
			return 0;
		// Once the tag byte is confirmed, the offset moves past the tag and its 1- or 2-byte
		// length, so the sub-tag searches below start inside the payload.
		if ( byCurrentFile[iOffset] != TAG_SENSOR)
			return -1;
		if ( ( byCurrentFile[iOffset + 1] & 0x80) > 0)
			iOffset += 3;
		else
			iOffset += 2;

		iTagIndex = getTagIndex( TAG_SERIAL_NUMBER, byCurrentFile, iOffset);
		if ( iTagIndex >= 0)	// If there is a serial number
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
			getTagData( iTagIndex, byCurrentFile, byTemp);

			// The serial bytes are combined into one integer and stored as decimal text. A missing
			// serial tag still counts toward the total with a placeholder.
			objMeasurement.setSerialNumber( Integer.toString( OLoggerUtilities.convertToInteger( byTemp, 0, byTemp.length)));
			iSize++;
		}
		else
		{
			objMeasurement.setSerialNumber( "1234567890");
			iSize++;
		}

		iTagIndex = getTagIndex( TAG_PRODUCT_PART, byCurrentFile, iOffset);
		if ( iTagIndex >= 0)	// If there is a part number then log that.
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
			getTagData( iTagIndex, byCurrentFile, byTemp);
			objMeasurement.setPartNumber( new String( byTemp));
			iSize++;
		}
		else
		{
			objMeasurement.setPartNumber( "H20-Temp");
			iSize++;
		}

		iTagIndex = getTagIndex( TAG_SUBSENSOR_NUMBER, byCurrentFile, iOffset);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[1];
			getTagData( iTagIndex, byCurrentFile, byTemp);
			objMeasurement.setSubSensorNumber( OLoggerUtilities.convertToInteger( byTemp, 0, byTemp.length));
		}
		else
			objMeasurement.setSubSensorNumber( 1);

		// Sets the label if one was found.
		String sLabel = getLabelForChannel( objMeasurement.getSerialNumber(), objMeasurement.getSubSensorNumber());
		// Labels are looked up by serial and sub-sensor number, so both are set above first. An
		// empty result keeps the measurement's existing label.
		if ( !sLabel.equals( ""))
			objMeasurement.setLabel( sLabel);

		iTagIndex = getTagIndex( TAG_SAMPLE_BITS, byCurrentFile, iOffset);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
			getTagData( iTagIndex, byCurrentFile, byTemp);

			// Only the first byte is used. The logger's sample size becomes the running sum over
			// the parsed sensors, for example 10 + 12 = 22 after two blocks.
			objMeasurement.setSampleBits( byTemp[0]);
			setSampleSize( getSampleSize() + objMeasurement.getSampleBits());
			iSize++;
		}

		iTagIndex = getTagIndex( TAG_PRECONVERTER, byCurrentFile, iOffset);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
			getTagData( iTagIndex, byCurrentFile, byTemp);

			objMeasurement.setPreConverter( byTemp[0]);
			iSize++;
		}

		iTagIndex = getTagIndex( TAG_LXLITE_STREAM, byCurrentFile, iOffset);
		// The name stream holds the property name up to the first NUL, then the unit up to the
		// second NUL, then one transfer-function byte, one parameter-size byte and two 4-byte
		// parameters. For Temp NUL C NUL, the property is bytes 0 to 3, the unit is byte 5, and i
		// stops at 7, where the transfer byte sits.
		if ( iTagIndex >= 0)
		{
			int i, iPrev;
			byte[] byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
			getTagData( iTagIndex, byCurrentFile, byTemp);
			i = 0;
			iPrev = 0;
			boolean bUnit = true;

			while ( i < byTemp.length)
			{
				if ( byTemp[i] == 0)
				{
					if ( !bUnit)
					{
						String sTemp;

						try
						{
							// ISO-8859-1 maps each byte to one character. The catch falls back to
							// the platform charset.
							sTemp = new String( byTemp, iPrev, i - iPrev, "ISO-8859-1");
						}
						catch ( Exception e)
						{
							sTemp = new String( byTemp, iPrev, i - iPrev);
						}

						sTemp = sTemp.trim();
						if ( objMeasurement.getCurrentUnit().equals( ""))
							objMeasurement.setUnit( sTemp);	// Units
						i++;
						iSize++;
						break;
					}
					String sTemp;
					try
					{
						// The property text passes through translateSensorName. If decoding
						// throws, the untranslated slice from iPrev is used; iPrev is still 0 at
						// that point, so the slice covers the same bytes.
						sTemp = translateSensorName( new String( byTemp, 0, i, "ISO-8859-1"));
					}
					catch ( Exception e)
					{
						sTemp = new String( byTemp, iPrev, i - iPrev);
					}
					sTemp = sTemp.trim();
					// Non-empty property, long property and unit values are kept; only empty ones
					// are filled from the stream.
					if ( objMeasurement.getLongProp().equals( ""))
						objMeasurement.setLongProp( sTemp);
					if ( objMeasurement.getProp().equals( ""))
						objMeasurement.setProp( sTemp);
					bUnit = false;
					iPrev = i + 1;
					iSize++;
				}
				i++;
			}

			// These reads need at least 10 bytes after the unit's NUL. A stream without a second
			// NUL or with fewer trailing bytes throws ArrayIndexOutOfBoundsException.
			objMeasurement.setXferFunction( byTemp[i++]);
			iSize++;
			objMeasurement.setParamSize( byTemp[i++]);
			iSize++;
			byte[] temp4 = new byte[4];
			for ( int j = 0; j < 4; j++)
			{
				temp4[j] = byTemp[i++];
			}
			objMeasurement.setFirstParam( OLoggerUtilities.convertToInteger( temp4, 0, temp4.length));
			iSize++;
			for ( int j = 0; j < 4; j++)
			{
				temp4[j] = byTemp[i++];
			}
			objMeasurement.setSecondParam( OLoggerUtilities.convertToInteger( temp4, 0, temp4.length));
			iSize++;
			// Get design limits
			iTagIndex = getTagIndex( TAG_DESIGN_LIMITS, byCurrentFile, iOffset);
			if ( iTagIndex >= 0)
			{
				byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
				getTagData( iTagIndex, byCurrentFile, byTemp);
				temp4 = new byte[4];
				int j = 0;

				for ( int ibyte = 0; ibyte < 4; ibyte++)	// get the low value
				{
					temp4[ibyte] = byTemp[j++];
				}
				// Each design limit is 4 bytes of float bits. Going through Float.toString before
				// parseDouble keeps the float's short decimal form, so 0.1f becomes 0.1 instead of
				// 0.10000000149011612.
				float floatValue = Float.intBitsToFloat( OLoggerUtilities.convertToInteger( temp4, 0, temp4.length));
				objMeasurement.setLowLimit( Double.parseDouble( new Float( floatValue).toString()));
				iSize++;

				for ( int ibyte = 0; ibyte < 4; ibyte++)	// get the high value
				{
					temp4[ibyte] = byTemp[j++];
				}
				floatValue = Float.intBitsToFloat( OLoggerUtilities.convertToInteger( temp4, 0, temp4.length));
				objMeasurement.setHighLimit( Double.parseDouble( new Float( floatValue).toString()));
				iSize++;
			}
			// get the configuration info, if present
			iTagIndex = getTagIndex( TAG_CONFIGURATION, byCurrentFile, iOffset);
			if ( iTagIndex >= 0)
			{
				byTemp = new byte[getTagSize( iTagIndex, byCurrentFile)];
				getTagData( iTagIndex, byCurrentFile, byTemp);
				// Byte 0 of the configuration payload selects native units and byte 21 holds the
				// warm-up. These match the NATIVE MEASUREMENT and WARMUP positions that
				// tagDataToString prints.
				if ( byTemp[0] == 1)
					objMeasurement.setNativeUnits( true);
				else
					objMeasurement.setNativeUnits( false);
				objMeasurement.setWarmUp( (int)byTemp[21]);
				objMeasurement.setSupportsExcitationPower( true);
			}

			// Rounding patterns are computed only when none exist yet.
			if ( objMeasurement.m_strAllValuePatterns == null)
				objMeasurement.calculateRoundingPatterns();

			return iSize;
		}
		return 0;
	}

	/**
	 * Turns one tag's payload into text for diagnostic display, with one case per known tag ID and
	 * a hex dump for unknown IDs. IDs above 255 are two-byte tags; for example, 33030 prints as
	 * 0x8106. The sensor case recurses into its sub-tags, so nested tags appear on indented lines.
	 * iSize matters only in the name-stream case; the other cases read fixed offsets from byData.
	 */
	@Override
	public String tagDataToString( int iTag, int iSize, byte[] byData)
	{
		String sPrefix = "";
		String sHex = Integer.toHexString( iTag).toUpperCase();
		// Pads single-digit IDs, so tag 1 prints as 0x01.
		if ( sHex.length() < 2)
			sHex = "0" + sHex;
		String sTagId = "0x" + sHex;
		String sResult;

		switch( iTag)
		{
			case 1:
				sResult = "TAG_SERIAL(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 4);
				break;
			case 2:
				sResult = "TAG_FIRMVERS(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 3:
				sResult = "TAG_BEHAVIOR(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 4:
				sResult = "TAG_PROGRAM(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 5:
				sResult = "TAG_SEQ_COMMAND_LIST(" + sTagId + "): USELESS DATA";
				break;
			case 6:
				sResult = "TAG_MEMORY_SIZE_K(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 2);
				break;
			case 10:
				sResult = "TAG_LAUNCH_COUNT(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 2);
				break;
			case 11:
				sResult = "TAG_USER_AREA_START(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 3);
				break;
			case 12:
				sResult = "TAG_DATA_START(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 3);
				break;
			case 24:
				sResult = "TAG_DESCRIPTION(" + sTagId + "): " + new String( byData).trim();
				break;
			case 28:
			{
				// Splits the payload with the same layout readInstrumentBlock uses: property text,
				// unit text, a transfer byte, a parameter-size byte, then two 4-byte values
				// printed as floats.
				String sTmp = "TAG_LXLITE_STREAM(" + sTagId + "): ";
				boolean bUnit = true;
				int i = 0;
				int iPrev = 0;
				for ( ; i < iSize; i++)
				{
					if ( byData[i] == 0)
					{
						if ( !bUnit)
						{
							sTmp = sTmp + "\n\t UNIT_STRING: " + new String( byData, iPrev, i - iPrev);
							i++;
							break;
						}
						sTmp = sTmp + "\n\t PROPERTY_STRING: " + new String( byData, 0, i);
						bUnit = false;
						iPrev = i + 1;
					}
				}
				sTmp = sTmp + "\n\t Lx01_LINEAR: " + OLoggerUtilities.convertToInteger( byData, i, 1);
				i++;
				sTmp = sTmp + "\n\t PARAM_BYTES: " + OLoggerUtilities.convertToInteger( byData, i, 1);
				i++;
				sTmp = sTmp + "\n\t PARAM_O_MAP: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, i, 4)));
				i += 4;
				sResult = sTmp + "\n\t PARAM_1_MAP: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, i, 4)));
				break;
			}
			case 29:
				sResult = "TAG_LAUNCH_TEMPLATE(" + sTagId + "):USELESS DATA";
				break;
			case 30:
			{
				String sTmp = "TAG_LAUNCH_PARAMS_DATA(" + sTagId + "): ";
				// Stored times are 4-byte second counts. A fixed offset in seconds is added before
				// each one is converted for formatting.
				double dLoadTime = OLoggerUtilities.convertToInteger( byData, LP_LOAD_TIME_OFFSET, 4) + 946684800L;
				SimpleDateFormat oDateFormat = OSwingUtilities.getDateFormat( 2);
				// Zone minutes come from the low 16 bits of the 4-byte field, so bytes 00 00 FE D4
				// give -300. The raw offset then becomes -300 * 60000 = -18000000 ms.
				short sZoneMinutes = (short)OLoggerUtilities.convertToInteger( byData, LP_ZONE_INFO_OFFSET, 4);
				TimeZone oZone = TimeZone.getDefault();
				oZone.setRawOffset( sZoneMinutes * 60000);
				oZone.setID( OSwingUtilities.getCustomTimeZoneID( oZone, (long)dLoadTime));
				sTmp = sTmp + "\n\tLP_LOAD_TIME: " + oDateFormat.format( ULGHelp.DoubleToDateTime( dLoadTime, oZone.getDisplayName()).getTime());
				sTmp = sTmp + "\n\tLP_LAUNCH_TIME: " + oDateFormat.format( ULGHelp.DoubleToDateTime( OLoggerUtilities.convertToInteger( byData, LP_LAUNCH_TIME_OFFSET, 4) + 946684800L, oZone.getDisplayName()).getTime());
				sTmp = sTmp + "\n\tLP_LOGGING_TIME: " + oDateFormat.format( ULGHelp.DoubleToDateTime( OLoggerUtilities.convertToInteger( byData, LP_LOGGING_TIME_OFFSET, 4) + 946684800L, oZone.getDisplayName()).getTime());
				sTmp = sTmp + "\n\tLP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger( byData, LP_SAMPLE_INTERVAL_OFFSET, 2);
				sTmp = sTmp + "\n\tLP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger( byData, LP_WRAP_ENABLE_OFFSET, 1);
				sTmp = sTmp + "\n\tTAG_LP_SENSOR_START: 280";
				sTmp = sTmp + "\n\tTAG_DATA_END: " + OLoggerUtilities.convertToInteger( byData, LP_DATA_END_OFFSET, 3);
				sTmp = sTmp + "\n\tWRAP_COUNT: " + OLoggerUtilities.convertToInteger( byData, LP_WRAP_COUNT_OFFSET, 2);
				sTmp = sTmp + "\n\tLP_ZONE_INFO: " + (short)OLoggerUtilities.convertToInteger( byData, LP_ZONE_INFO_OFFSET, 4) + " minutes from GMT";
				// The launch info is read as 41 bytes and cut at its first NUL, if there is one.
				String sInfo = new String( byData, LP_LAUNCH_INFO_OFFSET, 41);
				int iEnd = sInfo.indexOf( 0);
				if ( iEnd >= 0)
					sInfo = sInfo.substring( 0, iEnd);
				sResult = sTmp + "\n\tLP_LAUNCH_INFO: " + sInfo;
				break;
			}
			case 31:
				sResult = "TAG_PROGRAM(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 32:
				sResult = "TAG_SAMPLE_BITS(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 35:
			{
				// Creation and modification dates are 2-byte day counts. Days times 86400 gives
				// seconds; for example, day 10 is 864000 seconds before the fixed offset is added.
				double dDate = OLoggerUtilities.convertToInteger( byData, 0, 2) * 86400 + 946684800L;
				SimpleDateFormat oDateFormat = OSwingUtilities.getDateFormat( 3);
				sResult = "TAG_CREATION_DATE(" + sTagId + "): " + oDateFormat.format( ULGHelp.DoubleToDateTime( dDate, TimeZone.getTimeZone( "GMT").getDisplayName()).getTime());
				break;
			}
			case 36:
			{
				double dDate = OLoggerUtilities.convertToInteger( byData, 0, 2) * 86400 + 946684800L;
				SimpleDateFormat oDateFormat = OSwingUtilities.getDateFormat( 3);
				sResult = "TAG_MODIFICATION_DATE(" + sTagId + "): " + oDateFormat.format( ULGHelp.DoubleToDateTime( dDate, TimeZone.getDefault().getDisplayName()).getTime());
				break;
			}
			case 37:
				sResult = "TAG_DESIGN_LIMITS(" + sTagId + "): "
					+ "\n\t LOW: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 0, 4)))
					+ "\n\t HIGH: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 4, 4)));
				break;
			case 38:
				sResult = "TAG_PRECONVERTER(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 39:
			{
				// Each sub-tag's size and payload are pulled out first. A first byte above 128
				// marks a two-byte tag ID, read from both bytes, and the position moves one byte
				// so the length check lands on the length byte. Bytes 81 34 01 05 read as 0x8134 =
				// 33076, the sub-sensor tag.
				sResult = "TAG_SENSOR(" + sTagId + "): ";
				int iPos = 0;
				while ( iPos < byData.length)
				{
					int iSubSize = getTagSize( iPos, byData);
					byte[] bySub = new byte[iSubSize];
					getTagData( iPos, byData, bySub);
					int iSubTag = byData[iPos] & 0xff;
					if ( iSubTag > 128)	// two byte tag
					{
						iSubTag = OLoggerUtilities.convertToInteger( byData, iPos, 2);
						iPos++;
					}
					sResult = sResult + "\n\t" + tagDataToString( iSubTag, iSubSize, bySub);
					if ( ( byData[iPos + 1] & 0x80) > 0)
						iPos += iSubSize + 3;
					else
						iPos += iSubSize + 2;
				}
				break;
			}
			case 40:
				sResult = "TAG_OBUS_BEHAVIOR(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 41:
				sResult = "TAG_OBUS_REVISION(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 50:
				sResult = "TAG_PRODUCT_PART(" + sTagId + "): " + new String( byData).trim();
				break;
			case 51:
				sResult = "TAG_PRODUCT_NAME(" + sTagId + "): " + new String( byData).trim();
				break;
			case 52:
				sResult = "TAG_LP_USER_NOTES(" + sTagId + "): " + new String( byData);
				break;
			case 80:
			{
				String sTmp = "TAG_CONFIGURATION(" + sTagId + "): ";
				// The configuration payload has fixed positions: bytes 0 and 1 are flags, 2 to 5
				// are two 2-byte values, 6 to 13 are two floats, 14 to 21 are single-byte fields,
				// 22 to 41 are cal factors, 42 to 44 are displayable and 45 to 47 are modifiable.
				// Byte 16 is not shown.
				sTmp = sTmp + "\n\t\t NATIVE MEASUREMENT: " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				sTmp = sTmp + "\n\t\t TRANSFER SELECT: " + OLoggerUtilities.convertToInteger( byData, 1, 1);
				sTmp = sTmp + "\n\t\t MAX VALUE: " + OLoggerUtilities.convertToInteger( byData, 2, 2);
				sTmp = sTmp + "\n\t\t MIN VALUE: " + OLoggerUtilities.convertToInteger( byData, 4, 2);
				sTmp = sTmp + "\n\t\t USER MAX: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 6, 4)));
				sTmp = sTmp + "\n\t\t USER MIN: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 10, 4)));
				sTmp = sTmp + "\n\t\t ONSET PART INDEX: " + OLoggerUtilities.convertToInteger( byData, 14, 1);
				sTmp = sTmp + "\n\t\t OFFSET: " + OLoggerUtilities.convertToInteger( byData, 15, 1);
				sTmp = sTmp + "\n\t\t GAIN: " + OLoggerUtilities.convertToInteger( byData, 17, 1);
				sTmp = sTmp + "\n\t\t DECIMAL: " + OLoggerUtilities.convertToInteger( byData, 18, 1);
				sTmp = sTmp + "\n\t\t LOCKOUT: " + OLoggerUtilities.convertToInteger( byData, 19, 1);
				sTmp = sTmp + "\n\t\t SUB WARMUP: " + OLoggerUtilities.convertToInteger( byData, 20, 1);
				sTmp = sTmp + "\n\t\t WARMUP: " + OLoggerUtilities.convertToInteger( byData, 21, 1);
				sTmp = sTmp + "\n\t\t CAL FACTORS: ";
				for ( int i = 22; i < 42; i++)
				{
					// Each byte becomes two upper-case hex digits and a space; for example, 0x0A
					// gives "A " and is padded to "0A ".
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sTmp = sTmp + sByte;
				}
				sTmp = sTmp + "\n\t\t DISPLAYABLE: ";
				for ( int i = 42; i < 45; i++)
				{
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sTmp = sTmp + sByte;
				}
				sResult = sTmp + "\n\t\t MODIFIABLE: ";
				for ( int i = 45; i < 48; i++)
				{
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sResult = sResult + sByte;
				}
				break;
			}
			case 33030:
			{
				// Entries repeat until the payload ends: a 4-byte serial, a 1-byte channel and a
				// NUL-terminated name. A name without its NUL runs past the array.
				sResult = "TAG_LP_LOCATION(" + sTagId + "): ";
				int iPos = 0;
				while ( iPos < byData.length)
				{
					int iSerial = OLoggerUtilities.convertToInteger( byData, iPos, 4);
					int iChan = OLoggerUtilities.convertToInteger( byData, iPos + 4, 1);
					int iEnd = iPos + 5;
					int iStart = iEnd;
					while ( byData[iEnd] != 0)
						iEnd++;
					String sLoc = new String( Arrays.copyOfRange( byData, iStart, iEnd));
					iPos = iEnd + 1;
					sResult = sResult + "\n\tSerial: " + iSerial + " Chan: " + iChan + " Loc: " + sLoc;
				}
				break;
			}
			case 33033:
				sResult = "TAG_USER_AREA_TEMPLATE(" + sTagId + "):USELESS DATA";
				break;
			case 33075:
				sResult = "TAG_INTERFACE(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 33076:
				sResult = "TAG_SUBSENSOR_NUMBER(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 33077:
				sResult = "TAG_LOG_BATTERY(" + sTagId + "): " + OLoggerUtilities.convertToInteger( byData, 0, 1);
				break;
			case 65535:
				sResult = "TAG_END(" + sTagId + ")";
				break;
			default:
				// Unknown tags show every payload byte in hex.
				sResult = sPrefix + "UNKNOWN_TAG(" + sTagId + "): ";
				for ( int i = 0; i < byData.length; i++)
				{
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sResult = sResult + sByte;
				}
				break;
		}
		return sResult;
	}

	/**
	 * Decodes the same tags as tagDataToString into a Swing tree node, with a Size child and one
	 * child per field, and recurses for sensor sub-tags. It also handles the launching-user,
	 * DA-parameter and filter tags. The filter node gets no children, and unknown tags show their
	 * hex bytes only when iSize is positive.
	 */
	@Override
	public DefaultMutableTreeNode tagDataToNode( int iTag, int iSize, byte[] byData)
	{
		String sHex = Integer.toHexString( iTag).toUpperCase();
		if ( sHex.length() < 2)
			sHex = "0" + sHex;
		String sTagId = "0x" + sHex;
		DefaultMutableTreeNode node;

		switch( iTag)
		{
			case 1:
				node = new DefaultMutableTreeNode( "TAG_SERIAL(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 4))));
				break;
			case 2:
				node = new DefaultMutableTreeNode( "TAG_FIRMVERS(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 3:
				node = new DefaultMutableTreeNode( "TAG_BEHAVIOR(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 4:
				node = new DefaultMutableTreeNode( "TAG_PROGRAM(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 5:
				node = new DefaultMutableTreeNode( "TAG_SEQ_COMMAND_LIST(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( "USELESS DATA"));
				break;
			case 6:
				node = new DefaultMutableTreeNode( "TAG_MEMORY_SIZE_K(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 2))));
				break;
			case 10:
				node = new DefaultMutableTreeNode( "TAG_LAUNCH_COUNT(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 2))));
				break;
			case 11:
				node = new DefaultMutableTreeNode( "TAG_USER_AREA_START(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 3))));
				break;
			case 12:
				node = new DefaultMutableTreeNode( "TAG_DATA_START(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 3))));
				break;
			case 24:
				node = new DefaultMutableTreeNode( "TAG_DESCRIPTION(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( new String( byData).trim()));
				break;
			case 28:
			{
				// Unlike the text version, this case decodes both strings as ISO-8859-1 and passes
				// the property through translateSensorName.
				node = new DefaultMutableTreeNode( "TAG_LXLITE_STREAM(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				boolean bUnit = true;
				int i = 0;
				int iPrev = 0;
				for ( ; i < iSize; i++)
				{
					if ( byData[i] == 0)
					{
						if ( !bUnit)
						{
							DefaultMutableTreeNode unitNode = new DefaultMutableTreeNode( "UNIT_STRING");
							String sTemp;
							try
							{
								sTemp = new String( byData, iPrev, i - iPrev, "ISO-8859-1");
							}
							catch ( Exception e)
							{
								sTemp = new String( byData, iPrev, i - iPrev);
							}
							unitNode.add( new DefaultMutableTreeNode( sTemp));
							node.add( unitNode);
							i++;
							break;
						}
						DefaultMutableTreeNode propNode = new DefaultMutableTreeNode( "PROPERTY_STRING");
						String sTemp;
						try
						{
							sTemp = new String( byData, 0, i, "ISO-8859-1");
						}
						catch ( Exception e)
						{
							sTemp = new String( byData, 0, i);
						}
						// The translated name is what appears in the tree, so the tree can differ
						// from the raw bytes shown by tagDataToString.
						propNode.add( new DefaultMutableTreeNode( translateSensorName( sTemp)));
						node.add( propNode);
						bUnit = false;
						iPrev = i + 1;
					}
				}
				DefaultMutableTreeNode linearNode = new DefaultMutableTreeNode( "Lx01_LINEAR");
				linearNode.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, i, 1))));
				node.add( linearNode);
				i++;
				DefaultMutableTreeNode paramBytesNode = new DefaultMutableTreeNode( "PARAM_BYTES");
				paramBytesNode.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, i, 1))));
				node.add( paramBytesNode);
				i++;
				DefaultMutableTreeNode param0Node = new DefaultMutableTreeNode( "PARAM_O_MAP");
				param0Node.add( new DefaultMutableTreeNode( Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, i, 4)))));
				node.add( param0Node);
				i += 4;
				DefaultMutableTreeNode param1Node = new DefaultMutableTreeNode( "PARAM_1_MAP");
				param1Node.add( new DefaultMutableTreeNode( Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, i, 4)))));
				node.add( param1Node);
				break;
			}
			case 29:
				node = new DefaultMutableTreeNode( "TAG_LAUNCH_TEMPLATE(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( "USELESS DATA"));
				break;
			case 30:
			{
				node = new DefaultMutableTreeNode( "TAG_LAUNCH_PARAMS_DATA(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				// The same time decoding as the text version: a fixed second offset is added, and
				// the zone minutes come from the low 16 bits of the zone field.
				double dLoadTime = OLoggerUtilities.convertToInteger( byData, LP_LOAD_TIME_OFFSET, 4) + 946684800L;
				SimpleDateFormat oDateFormat = OSwingUtilities.getDateFormat( 2);
				short sZoneMinutes = (short)OLoggerUtilities.convertToInteger( byData, LP_ZONE_INFO_OFFSET, 4);
				TimeZone oZone = TimeZone.getDefault();
				oZone.setRawOffset( sZoneMinutes * 60000);
				oZone.setID( OSwingUtilities.getCustomTimeZoneID( oZone, (long)dLoadTime));
				String sLoadTime = oDateFormat.format( ULGHelp.DoubleToDateTime( dLoadTime, oZone.getDisplayName()).getTime());
				DefaultMutableTreeNode loadNode = new DefaultMutableTreeNode( "LP_LOAD_TIME");
				loadNode.add( new DefaultMutableTreeNode( sLoadTime));
				node.add( loadNode);
				String sLaunchTime = oDateFormat.format( ULGHelp.DoubleToDateTime( OLoggerUtilities.convertToInteger( byData, LP_LAUNCH_TIME_OFFSET, 4) + 946684800L, oZone.getDisplayName()).getTime());
				DefaultMutableTreeNode launchNode = new DefaultMutableTreeNode( "LP_LAUNCH_TIME");
				launchNode.add( new DefaultMutableTreeNode( sLaunchTime));
				node.add( launchNode);
				String sLoggingTime = oDateFormat.format( ULGHelp.DoubleToDateTime( OLoggerUtilities.convertToInteger( byData, LP_LOGGING_TIME_OFFSET, 4) + 946684800L, oZone.getDisplayName()).getTime());
				DefaultMutableTreeNode loggingNode = new DefaultMutableTreeNode( "LP_LOGGING_TIME");
				loggingNode.add( new DefaultMutableTreeNode( sLoggingTime));
				node.add( loggingNode);
				DefaultMutableTreeNode intervalNode = new DefaultMutableTreeNode( "LP_SAMPLE_INTERVAL");
				intervalNode.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, LP_SAMPLE_INTERVAL_OFFSET, 2))));
				node.add( intervalNode);
				DefaultMutableTreeNode wrapEnableNode = new DefaultMutableTreeNode( "LP_WRAP_ENABLE");
				wrapEnableNode.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, LP_WRAP_ENABLE_OFFSET, 1))));
				node.add( wrapEnableNode);
				DefaultMutableTreeNode dataEndNode = new DefaultMutableTreeNode( "TAG_DATA_END");
				dataEndNode.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, LP_DATA_END_OFFSET, 3))));
				node.add( dataEndNode);
				DefaultMutableTreeNode wrapCountNode = new DefaultMutableTreeNode( "WRAP_COUNT");
				wrapCountNode.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, LP_WRAP_COUNT_OFFSET, 2))));
				node.add( wrapCountNode);
				DefaultMutableTreeNode zoneNode = new DefaultMutableTreeNode( "LP_ZONE_INFO");
				zoneNode.add( new DefaultMutableTreeNode( (short)OLoggerUtilities.convertToInteger( byData, LP_ZONE_INFO_OFFSET, 4) + " minutes from GMT"));
				node.add( zoneNode);
				String sInfo = new String( byData, LP_LAUNCH_INFO_OFFSET, 41);
				int iEnd = sInfo.indexOf( 0);
				if ( iEnd >= 0)
					sInfo = sInfo.substring( 0, iEnd);
				DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode( "LP_LAUNCH_INFO");
				infoNode.add( new DefaultMutableTreeNode( sInfo));
				node.add( infoNode);
				break;
			}
			case 31:
				node = new DefaultMutableTreeNode( "TAG_PROGRAM(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 32:
				node = new DefaultMutableTreeNode( "TAG_SAMPLE_BITS(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 35:
			{
				node = new DefaultMutableTreeNode( "TAG_CREATION_DATE(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				double dDate = OLoggerUtilities.convertToInteger( byData, 0, 2) * 86400 + 946684800L;
				SimpleDateFormat oDateFormat = OSwingUtilities.getDateFormat( 3);
				node.add( new DefaultMutableTreeNode( oDateFormat.format( ULGHelp.DoubleToDateTime( dDate, TimeZone.getTimeZone( "GMT").getDisplayName()).getTime())));
				break;
			}
			case 36:
			{
				node = new DefaultMutableTreeNode( "TAG_MODIFICATION_DATE(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				double dDate = OLoggerUtilities.convertToInteger( byData, 0, 2) * 86400 + 946684800L;
				SimpleDateFormat oDateFormat = OSwingUtilities.getDateFormat( 3);
				node.add( new DefaultMutableTreeNode( oDateFormat.format( ULGHelp.DoubleToDateTime( dDate, TimeZone.getDefault().getDisplayName()).getTime())));
				break;
			}
			case 37:
				node = new DefaultMutableTreeNode( "TAG_DESIGN_LIMITS(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( "LOW: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 0, 4)))));
				node.add( new DefaultMutableTreeNode( "HIGH: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 4, 4)))));
				break;
			case 38:
				node = new DefaultMutableTreeNode( "TAG_PRECONVERTER(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 39:
			{
				// Sub-tags become child nodes through recursion, using the same two-byte ID rule:
				// a first byte above 128 is combined with the next byte, and the position shifts
				// by one.
				node = new DefaultMutableTreeNode( "TAG_SENSOR(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				int iPos = 0;
				while ( iPos < byData.length)
				{
					int iSubSize = getTagSize( iPos, byData);
					byte[] bySub = new byte[iSubSize];
					getTagData( iPos, byData, bySub);
					int iSubTag = byData[iPos] & 0xff;
					if ( iSubTag > 128)	// two byte tag
					{
						iSubTag = OLoggerUtilities.convertToInteger( byData, iPos, 2);
						iPos++;
					}
					node.add( tagDataToNode( iSubTag, iSubSize, bySub));
					if ( ( byData[iPos + 1] & 0x80) > 0)
						iPos += iSubSize + 3;
					else
						iPos += iSubSize + 2;
				}
				break;
			}
			case 40:
				node = new DefaultMutableTreeNode( "TAG_OBUS_BEHAVIOR(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 41:
				node = new DefaultMutableTreeNode( "TAG_OBUS_REVISION(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 50:
				node = new DefaultMutableTreeNode( "TAG_PRODUCT_PART(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( new String( byData).trim()));
				break;
			case 51:
				node = new DefaultMutableTreeNode( "TAG_PRODUCT_NAME(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( new String( byData).trim()));
				break;
			case 52:
				node = new DefaultMutableTreeNode( "TAG_LP_USER_NOTES(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( new String( byData)));
				break;
			case 66:
				node = new DefaultMutableTreeNode( "TAG_LP_LAUNCHING_USER(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( new String( byData)));
				break;
			case 80:
			{
				// One child per configuration field, at the same byte positions the text version
				// uses; each byte group is shown as padded hex.
				node = new DefaultMutableTreeNode( "TAG_CONFIGURATION(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( "NATIVE MEASUREMENT: " + OLoggerUtilities.convertToInteger( byData, 0, 1)));
				node.add( new DefaultMutableTreeNode( "TRANSFER SELECT: " + OLoggerUtilities.convertToInteger( byData, 1, 1)));
				node.add( new DefaultMutableTreeNode( "MAX VALUE: " + OLoggerUtilities.convertToInteger( byData, 2, 2)));
				node.add( new DefaultMutableTreeNode( "MIN VALUE: " + OLoggerUtilities.convertToInteger( byData, 4, 2)));
				node.add( new DefaultMutableTreeNode( "USER MAX: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 6, 4)))));
				node.add( new DefaultMutableTreeNode( "USER MIN: " + Float.toString( Float.intBitsToFloat( OLoggerUtilities.convertToInteger( byData, 10, 4)))));
				node.add( new DefaultMutableTreeNode( "ONSET PART INDEX: " + OLoggerUtilities.convertToInteger( byData, 14, 1)));
				node.add( new DefaultMutableTreeNode( "OFFSET: " + OLoggerUtilities.convertToInteger( byData, 15, 1)));
				node.add( new DefaultMutableTreeNode( "GAIN: " + OLoggerUtilities.convertToInteger( byData, 17, 1)));
				node.add( new DefaultMutableTreeNode( "DECIMAL: " + OLoggerUtilities.convertToInteger( byData, 18, 1)));
				node.add( new DefaultMutableTreeNode( "LOCKOUT: " + OLoggerUtilities.convertToInteger( byData, 19, 1)));
				node.add( new DefaultMutableTreeNode( "SUB WARMUP: " + OLoggerUtilities.convertToInteger( byData, 20, 1)));
				node.add( new DefaultMutableTreeNode( "WARMUP: " + OLoggerUtilities.convertToInteger( byData, 21, 1)));
				String sCalFactors = "CAL FACTORS: ";
				for ( int i = 22; i < 42; i++)
				{
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sCalFactors = sCalFactors + sByte;
				}
				node.add( new DefaultMutableTreeNode( sCalFactors));
				String sDisplayable = "DISPLAYABLE: ";
				for ( int i = 42; i < 45; i++)
				{
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sDisplayable = sDisplayable + sByte;
				}
				node.add( new DefaultMutableTreeNode( sDisplayable));
				String sModifiable = "MODIFIABLE: ";
				for ( int i = 45; i < 48; i++)
				{
					String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
					if ( sByte.length() < 3)
						sByte = "0" + sByte;
					sModifiable = sModifiable + sByte;
				}
				node.add( new DefaultMutableTreeNode( sModifiable));
				break;
			}
			case 33030:
			{
				node = new DefaultMutableTreeNode( "TAG_LP_LOCATION(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				int iPos = 0;
				while ( iPos < byData.length)
				{
					int iSerial = OLoggerUtilities.convertToInteger( byData, iPos, 4);
					int iChan = OLoggerUtilities.convertToInteger( byData, iPos + 4, 1);
					int iEnd = iPos + 5;
					int iStart = iEnd;
					while ( byData[iEnd] != 0)
						iEnd++;
					String sLoc = new String( Arrays.copyOfRange( byData, iStart, iEnd));
					iPos = iEnd + 1;
					node.add( new DefaultMutableTreeNode( "Serial: " + iSerial + " Chan: " + iChan + " Loc: " + sLoc));
				}
				break;
			}
			case 33033:
				node = new DefaultMutableTreeNode( "TAG_USER_AREA_TEMPLATE(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( "USELESS DATA"));
				break;
			case 33075:
				node = new DefaultMutableTreeNode( "TAG_INTERFACE(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 33076:
				node = new DefaultMutableTreeNode( "TAG_SUBSENSOR_NUMBER(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 33077:
				node = new DefaultMutableTreeNode( "TAG_LOG_BATTERY(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				node.add( new DefaultMutableTreeNode( Integer.toString( OLoggerUtilities.convertToInteger( byData, 0, 1))));
				break;
			case 33146:
			{
				node = new DefaultMutableTreeNode( "TAG_LP_DA_DATA(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				ArrayList listDAParams = new ArrayList();
				// OLoggerUSB.parseDATagData splits the payload into OLDataAssistantParamsX
				// records. Each non-null record becomes a set of children labelled with fixed
				// sub-tag IDs in hex (34917 shows as 8865), and sizes are taken from string
				// lengths or, for the notes, byte length.
				OLoggerUSB.parseDATagData( byData, listDAParams);
				for ( OLDataAssistantParamsX objParams : (ArrayList<OLDataAssistantParamsX>)listDAParams)
				{
					if ( objParams != null)
					{
						Integer.toHexString( iTag).toUpperCase();
						DefaultMutableTreeNode idNode = new DefaultMutableTreeNode( "TAG_DA_ID(" + Integer.toHexString( 34917).toUpperCase() + ")");
						idNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getDA_ID().length()));
						idNode.add( new DefaultMutableTreeNode( objParams.getDA_ID()));
						node.add( idNode);
						DefaultMutableTreeNode rawSeriesNode = new DefaultMutableTreeNode( "TAG_DA_RAW_SERIES(" + Integer.toHexString( 34918).toUpperCase() + ")");
						rawSeriesNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getDARawSeries().length()));
						rawSeriesNode.add( new DefaultMutableTreeNode( objParams.getDARawSeries()));
						node.add( rawSeriesNode);
						DefaultMutableTreeNode versionNode = new DefaultMutableTreeNode( "TAG_DA_VERSION(" + Integer.toHexString( 34921).toUpperCase() + ")");
						versionNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getDA_Version().length()));
						versionNode.add( new DefaultMutableTreeNode( objParams.getDA_Version()));
						node.add( versionNode);
						DefaultMutableTreeNode serialNode = new DefaultMutableTreeNode( "TAG_DA_SERIAL(" + Integer.toHexString( 34919).toUpperCase() + ")");
						serialNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getSerialNumber().length()));
						serialNode.add( new DefaultMutableTreeNode( objParams.getSerialNumber()));
						node.add( serialNode);
						DefaultMutableTreeNode subSerialNode = new DefaultMutableTreeNode( "TAG_DA_SUB_SERIAL(" + Integer.toHexString( 34920).toUpperCase() + ")");
						subSerialNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getSubSerialNumber().length()));
						subSerialNode.add( new DefaultMutableTreeNode( objParams.getSubSerialNumber()));
						node.add( subSerialNode);
						DefaultMutableTreeNode notesNode = new DefaultMutableTreeNode( "TAG_DA_SERIES_NOTES(" + Integer.toHexString( 34924).toUpperCase() + ")");
						notesNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getNewSeriesNotes().getBytes().length));
						notesNode.add( new DefaultMutableTreeNode( objParams.getNewSeriesNotes()));
						node.add( notesNode);
						// Each series name and each DA parameter string gets its own child, so a
						// record with two names adds two name nodes.
						for ( int i = 0; i < objParams.getNewSeriesName().size(); i++)
						{
							DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode( "TAG_DA_SERIES_NAME(" + Integer.toHexString( 34922).toUpperCase() + ")");
							nameNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getNewSeriesName().get( i).length()));
							nameNode.add( new DefaultMutableTreeNode( objParams.getNewSeriesName().get( i)));
							node.add( nameNode);
						}
						for ( int i = 0; i < objParams.getDA_Params().size(); i++)
						{
							DefaultMutableTreeNode paramsNode = new DefaultMutableTreeNode( "TAG_DA_PARAMS(" + Integer.toHexString( 34923).toUpperCase() + ")");
							paramsNode.add( new DefaultMutableTreeNode( "Size: " + objParams.getDA_Params().get( i).length()));
							paramsNode.add( new DefaultMutableTreeNode( objParams.getDA_Params().get( i)));
							node.add( paramsNode);
						}
					}
				}
				break;
			}
			case 33147:
				node = new DefaultMutableTreeNode( "TAG_LP_FILTERS_DATA(" + sTagId + ")");
				break;
			case 65535:
				node = new DefaultMutableTreeNode( "TAG_END(" + sTagId + ")");
				break;
			default:
				node = new DefaultMutableTreeNode( "UNKNOWN_TAG(" + sTagId + ")");
				node.add( new DefaultMutableTreeNode( "Size: " + iSize));
				// An empty payload shows only its size.
				if ( iSize > 0)
				{
					String sBytes = "";
					for ( int i = 0; i < byData.length; i++)
					{
						String sByte = ( Integer.toHexString( byData[i] & 0xff) + " ").toUpperCase();
						if ( sByte.length() < 3)
							sByte = "0" + sByte;
						sBytes = sBytes + sByte;
					}
					node.add( new DefaultMutableTreeNode( sBytes));
				}
				break;
		}
		return node;
	}

	/**
	 * Decodes the cached m_byLoggerHeader into logger fields and launch parameters, one tag at a
	 * time. Fixed tags are searched from offset 4, and user-area tags from past the 412-byte fixed
	 * part or from m_iUserAreaStart. A missing tag falls back to a default and a log line instead
	 * of throwing. It reads only the cache and never contacts the logger, so the header must have
	 * been loaded first.
	 */
	@Override
	protected void extractHeaderData()
	{
		int				i1 = 0;
		int				iTagIndex;
		String			sProduct = "";
		String			sTmp = "";

		// Cleared first so that intervals from an earlier header do not survive.
		getLaunchParameters().clearIntervals();
		// Product ID
		iTagIndex = getTagIndex( TAG_PRODUCT_PART, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			// Takes the byte after the tag as a one-byte length and the bytes after it as text.
			// The part prefixes are tested in order and mapped to product IDs; an unmatched prefix
			// or a missing tag gives 0.
			sProduct = new String( m_byLoggerHeader, iTagIndex + 2, m_byLoggerHeader[iTagIndex + 1]).trim();
			if ( sProduct.startsWith( "H22"))
				setProductID( (short)22);
			else
				if ( sProduct.startsWith( "H21"))
					setProductID( (short)21);
			else
				if ( sProduct.startsWith( "U30"))
					setProductID( (short)769);
			else
				if ( sProduct.startsWith( "H20"))
					setProductID( (short)20);
			else
				if ( sProduct.startsWith( "H14"))
					setProductID( (short)14);
			else
				setProductID( (short)0);
		}
		else
			setProductID( (short)0);

		// Serial number
		iTagIndex = getTagIndex( TAG_SERIAL_NUMBER, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);

			// Every byte of the serial tag forms one long value, stored as decimal text. A missing
			// tag gives a fixed placeholder.
			sTmp = Long.toString( OLoggerUtilities.convertToLong( byTemp, 0, byTemp.length));
			setSerialNumber( sTmp);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Serial: " + sTmp);
		}
		else
		{
			sTmp = "123456789";	// no serial number
			setSerialNumber( sTmp);
			getOnsetSystem().writeLoggingMessage( "----->Serial Number not found! Replacing with: " + sTmp);
		}

		// Launch behavior
		iTagIndex = getTagIndex( TAG_BEHAVIOR, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			setDTFBehavior( (short)OLoggerUtilities.convertToInteger( byTemp, 0, 1));
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Behavior: " + getDTFBehavior());
		}
		else
		{
			// Behavior falls back to 11 when the tag is missing.
			setDTFBehavior( (short)11);
			getOnsetSystem().writeLoggingMessage( "----->Behavior not found! Replacing with: " + getDTFBehavior());
		}

		// Logger program
		iTagIndex = getTagIndex( 4, m_byLoggerHeader, 4);
		// The tag searched above is ID 4, which tagDataToString labels as the program tag. When it
		// is missing, the program defaults to LOGGER_WS_LOGGER, 3.
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			m_iLoggerProgram = OLoggerUtilities.convertToInteger( byTemp, 0, 1);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Logger Program: " + m_iLoggerProgram);
		}
		else
		{
			m_iLoggerProgram = LOGGER_WS_LOGGER;
			getOnsetSystem().writeLoggingMessage( "----->Logger Program not found! Replacing with: " + m_iLoggerProgram);
		}

		// Revision Number
		iTagIndex = getTagIndex( TAG_FIRMVERS, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			// The firmware byte is shifted into the high byte, so firmware 2 is stored as 0x0200
			// and logged as 2. The same value is pushed to the device object, where a failure is
			// only logged.
			short sVersion = (short)( byTemp[0] << 8);
			setVersionNumber( sVersion);

			try
			{
				this.getDevice().setVersionNumber( sVersion);
			}
			catch ( Exception e)
			{
				logger.error( "Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
			}

			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Firmware Version: " + (sVersion >> 8));
		}
		else
		{
			// The default 0x100 is firmware 1 in the same shifted form.
			setVersionNumber( (short)0x100);

			try
			{
				this.getDevice().setVersionNumber( 0x100);
			}
			catch ( Exception e)
			{
				logger.error( "Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
			}

			getOnsetSystem().writeLoggingMessage( "----->Firmware Version not found! Replacing with: 1");
		}

		// Header Revision
		iTagIndex = getTagIndex( 31, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			// i1 holds getTagData's return value only for logging; it is reused as a scratch
			// variable further down.
			i1 = getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Header Revision: " + i1);
		}
		else
		{
			i1 = 0;
			getOnsetSystem().writeLoggingMessage( "----->Header Version not found! Replacing with: " + i1);
		}

		iTagIndex = getTagIndex( TAG_LAUNCH_COUNT, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			i1 = getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			// The launch count is read from all bytes of the tag and becomes the deployment count;
			// a missing tag gives 0.
			int iCount = OLoggerUtilities.convertToInteger( byTemp, 0, byTemp.length);
			setDeploymentCount( iCount);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Launch Count: " + iCount);
		}
		else
		{
			setDeploymentCount( 0);
			getOnsetSystem().writeLoggingMessage( "----->Deployment Count not found! Replacing with: 0");
		}

		iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
		// Launch-parameter fields are read relative to the payload start, after iTagIndex moves
		// past the tag byte and the 1- or 2-byte length.
		if ( iTagIndex >= 0)
		{
			long lTemp = 0;
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagIndex += 3;
			else
				iTagIndex += 2;

			// Get the creation date
			lTemp = (long)OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_LOAD_TIME_OFFSET, 4) + 946684800L;
			// Seconds become milliseconds for java.util.Date. The load time becomes the creation
			// date in the default zone.
			lTemp *= 1000;		// to milliseconds

			Calendar cCreateDate = Calendar.getInstance();
			cCreateDate.setTime( new Date( lTemp));
			SimpleDateFormat oSimpleDateFormat = new SimpleDateFormat();
			sTmp = oSimpleDateFormat.format( new Date( lTemp));
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Load Time: " + sTmp);

			setCreationDate( cCreateDate);

			// time zone from the stored offset in minutes
			String sTimezone = "GMT";
			// Builds a custom GMT zone ID from signed minutes. For -330, integer division gives -5
			// hours and the absolute remainder gives 30, which is padded to two digits, so the ID
			// is GMT-5:30.
			short sTimezoneMinutes = (short)OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_ZONE_INFO_OFFSET, 4);
			int iTimezoneHour = (int)sTimezoneMinutes / 60;
			int iTimezoneMinutes = Math.abs((int)sTimezoneMinutes % 60);
			String sTimezoneMinutes2 = "" + iTimezoneMinutes;
			while ( sTimezoneMinutes2.length() < 2)
				sTimezoneMinutes2 = "0" + sTimezoneMinutes2;
			TimeZone tTmp = TimeZone.getTimeZone( sTimezone + (sTimezoneMinutes >= 0 ? "+" : "-") + Math.abs(iTimezoneHour) + ":" + sTimezoneMinutes2);

			// Get the last launch date, since this is the displayed date
			double dLaunchDate = OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_LAUNCH_TIME_OFFSET, 4) + 946684800L;
			dLaunchDate *= 1000;		// to milliseconds

			Calendar cLaunchTime = Calendar.getInstance();
			cLaunchTime.setTimeZone( tTmp);
			cLaunchTime.setTime( new Date( (long)dLaunchDate));
			getLaunchParameters().setLastLaunchTime( cLaunchTime);
			sTmp = oSimpleDateFormat.format( new Date( (long)dLaunchDate));
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Launch Time: " + sTmp);

			double dLoggingTime = OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_LOGGING_TIME_OFFSET, 4) + 946684800L;
			dLoggingTime *= 1000;

			Calendar cLogTime = Calendar.getInstance();
			cLogTime.setTimeZone( tTmp);
			cLogTime.setTime( new Date( (long)dLoggingTime));
			sTmp = oSimpleDateFormat.format( new Date( (long)dLoggingTime));

			// The delay is the gap in whole seconds between the logging start and the launch; a
			// launch at second 1000 with logging at 1600 gives 600.
			getLaunchParameters().setDelay( (int)( (cLogTime.getTimeInMillis() - cLaunchTime.getTimeInMillis()) / 1000));
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Logging Time: " + sTmp);

			// How long between samples
			setLoggingInterval( OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_SAMPLE_INTERVAL_OFFSET, 2));
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Logging Interval: " + OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_SAMPLE_INTERVAL_OFFSET, 2));

			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Triggered Enable: " + false);

			// Get the delay, and not the time when the sampling occurs
			getOnsetSystem().writeLoggingMessage( "----->Delay in seconds: " + ( (cLogTime.getTimeInMillis() - cLaunchTime.getTimeInMillis()) / 1000));

			// approximate test of whether a delay was used or not
			if ( cLogTime.getTimeInMillis() > cLaunchTime.getTimeInMillis() + ( 123 * 1000))
				getLaunchParameters().setLaunchType( 3);
			else
				getLaunchParameters().setLaunchType( 0);

			// Wrap mode or not
			if ( OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_WRAP_ENABLE_OFFSET, 1) > 0)
			{
				getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Wrap Enable: " + "true");
				getLaunchParameters().setWrapEnabled( true);
			}
			else
			{
				getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Wrap Enable: " + "false");
				getLaunchParameters().setWrapEnabled( false);
			}

			// This model reports no state battery, so the logged battery type is always alkaline.
			m_bhasStateBattery = false;
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Battery Type: " + "Alkaline");

			// The sensor start is fixed at 280 whatever the header field holds; the field is only
			// logged.
			m_iSensorStart = LP_SENSOR_START_OFFSET;
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Sensor Start: " + OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_SENSOR_START_OFFSET, 3));

			// Combines the 3-byte byte address with the following bit byte into a bit address.
			// Bytes 00 01 00 followed by 5 give 256 * 8 + 5 = 2053 bits, logged as byte 256.
			m_lDataEndBits = OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_DATA_END_OFFSET, 3);	// 24 bit byte address
			m_lDataEndBits <<= 3;
			m_lDataEndBits += OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_DATA_END_OFFSET + 3, 1);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Data End (bit address): " + m_lDataEndBits);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "------->Data End (byte address): " + m_lDataEndBits / 8);

			short wrapCount = (short)OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_WRAP_COUNT_OFFSET, 2);
			getLaunchParameters().setWrapCount( wrapCount);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Wrap Count: " + (short)OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_WRAP_COUNT_OFFSET, 2));

			sTmp = "";
			short sTemp = (short)OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + LP_ZONE_INFO_OFFSET, 4);
			// Stored in seconds (minutes times 60) before setTimeZoneOffsets derives the zone
			// values from it.
			setStartTZOffset( sTemp * 60);
			setTimeZoneOffsets();
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->TimeZone: " + sTemp);

			int iInfoOffset = iTagIndex + LP_LAUNCH_INFO_OFFSET;
			// Takes at most 161 bytes of launch description, stopping at the first NUL.
			byte[] byCreator = new byte[161];
			int i2 = 0;

			while ( i2 < byCreator.length && m_byLoggerHeader[iInfoOffset + i2] != 0)
			{
				byCreator[i2] = m_byLoggerHeader[iInfoOffset + i2];
				i2++;
			}
			sTmp = new String( byCreator, 0, i2);
			setLaunchDescription( sTmp);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Description: " + sTmp);
		}
		else
		{
			setCreationDate( Calendar.getInstance());
			getLaunchParameters().setLastLaunchTime( Calendar.getInstance());
			getLaunchParameters().setDelay( 0);
			setLoggingInterval( 5);
			getLaunchParameters().setSubInterval( 0);

			getLaunchParameters().setWrapEnabled( false);
			m_bhasStateBattery = false;

			// Without launch parameters, the sensor start falls back to one past the fixed header,
			// 413, and the other launch fields get fixed defaults.
			m_iSensorStart = m_iLoggerHeaderSize + 1;

			m_lDataEndBits = 0;
			getLaunchParameters().setWrapCount( 0);
			setStartTZOffset( 0);
			setTimeZoneOffsets();
			setLaunchDescription( "Test");
			getOnsetSystem().writeLoggingMessage( "----->Launch Parameters not found! Replacing with default values");
		}

		// Creator String
		iTagIndex = getTagIndex( TAG_DESCRIPTION, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			sTmp = new String( byTemp);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Creator: " + sTmp.trim());
		}
		else
		{
			getOnsetSystem().writeLoggingMessage( "----->Creator String not found! Replacing with Onset Computer Corporation");
		}

		// Memory size
		iTagIndex = getTagIndex( TAG_MEMORY_SIZE_K, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			// Memory size is the first byte in kilobytes, so 32 << 10 = 32768. A missing tag
			// leaves the size from initObject unchanged, despite the log text.
			setMemorySize( OLoggerUtilities.convertToInteger( byTemp, 0, 1) << 10);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Mem Size: " + OLoggerUtilities.convertToInteger( byTemp, 0, byTemp.length));
		}
		else
		{
			getOnsetSystem().writeLoggingMessage( "----->Memory Size not found! Replacing with 512K");
		}

		// Interface info
		iTagIndex = getTagIndex( TAG_INTERFACE, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			int i4 = OLoggerUtilities.convertToInteger( byTemp, 0, 1);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Interface: " + i4);
		}
		else
		{
			i1 = 3;
			getOnsetSystem().writeLoggingMessage( "----->Interface not found! Replacing with " + i1);
		}

		// Data Start
		iTagIndex = getTagIndex( TAG_DATA_START, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			int i4 = OLoggerUtilities.convertToInteger( byTemp, 0, 3);
			// The data start is a 3-byte address; when it is missing it becomes 0, the same value
			// readLoggerHeader sets when the tag is absent.
			setStartOfData( i4);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Data Start: " + i4);
		}
		else
		{
			setStartOfData( 0);
			getOnsetSystem().writeLoggingMessage( "----->Start Of Data not found! Replacing with 0");
		}

		// User Area Start
		iTagIndex = getTagIndex( TAG_USER_AREA_START, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			// OLaunch writes the location, notes, user name, DA and filter tags starting at this
			// address. When the tag is missing, it falls back to 413.
			m_iUserAreaStart = OLoggerUtilities.convertToInteger( byTemp, 0, 3);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->User Area Start: " + m_iUserAreaStart);
		}
		else
		{
			m_iUserAreaStart = m_iLoggerHeaderSize + 1;
			getOnsetSystem().writeLoggingMessage( "----->User Area Start not found! Replacing with " + m_iUserAreaStart);
		}

		// Creation Date
		iTagIndex = getTagIndex( TAG_CREATION_DATE, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			int i4 = OLoggerUtilities.convertToInteger( byTemp, 0, 2);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Creation Date: " + i4);
		}
		else
		{
			getOnsetSystem().writeLoggingMessage( "----->Creation Date not found! Replacing with today");
		}

		// Product Name
		iTagIndex = getTagIndex( TAG_PRODUCT_NAME, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			sTmp = new String( byTemp);
			sTmp = sTmp.trim();
			setProductName( sTmp);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Product Name: " + sTmp);
		}
		else
		{
			setProductName( olmessageBundle.getString( ("corrupted.logger")));
			getOnsetSystem().writeLoggingMessage( "----->Product Name not found, replacing with Corrupted Logger");
		}

		// Product Part
		iTagIndex = getTagIndex( TAG_PRODUCT_PART, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			sTmp = new String( byTemp);
			getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Part Number: " + sTmp.trim());
		}
		else
		{
			getOnsetSystem().writeLoggingMessage( "----->Product Part not found, replacing with NO-PART");
		}

		// User area location information
		int i = 0, l = 0, k = 0;
		// The location tag is searched for past the fixed header, but its entries are read from
		// the tag at m_iUserAreaStart. Each entry is a 4-byte serial, a 1-byte channel and a
		// NUL-terminated name, and a zero serial ends the list.
		iTagIndex = getTagIndex( TAG_LP_LOCATION, m_byLoggerHeader, m_iLoggerHeaderSize + 1);
		if ( iTagIndex >= 0)
		{
			int userAreaSize = getTagSize( m_iUserAreaStart, m_byLoggerHeader);
			if ( userAreaSize > 0)	// If the user area exists
			{
				byte[] byTemp = new byte[userAreaSize];
				getTagData( m_iUserAreaStart, m_byLoggerHeader, byTemp);
				while ( i < userAreaSize && (i1 = OLoggerUtilities.convertToInteger( byTemp, i, 4)) != 0)
				{
					i += 4;
					k = OLoggerUtilities.convertToInteger( byTemp, i, 1);
					i += 1;
					int j = i;
					while ( byTemp[i] != 0)
						i++;
					String loc = new String( Arrays.copyOfRange( byTemp, j, i));
					i++;
					getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Location: " + Integer.toString( i1) + " " + Integer.toString( k) + " " + loc);
					// Gotta add this for safekeeping
					String[] tmp = new String[3];
					tmp[0] = Integer.toString( i1);
					tmp[1] = Integer.toString( k);
					tmp[2] = loc;
					boolean isGood = true;

					// An entry whose serial and channel already appear in m_strLocations is
					// skipped, so existing entries win over later duplicates.
					for ( l = 0; l < m_strLocations.size(); l++)
						if ( ((String[])m_strLocations.get( l))[0].equals( tmp[0]) && ((String[])m_strLocations.get( l))[1].equals( tmp[1]))
							isGood = false;
					if ( isGood)
						m_strLocations.add( tmp);
				}
			}
		}

		m_strUserNotes = "";
		iTagIndex = getTagIndex( TAG_LP_USER_NOTES, m_byLoggerHeader, m_iUserAreaStart);
		if ( iTagIndex >= 0)
		{
			int size = getTagSize( iTagIndex, m_byLoggerHeader);
			byte[] byTemp = new byte[size];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			// A one-byte payload holding 0 means empty notes. Otherwise the last character is
			// dropped, matching the trailing NUL that OLaunch writes, and any remaining NULs are
			// removed; hi followed by NUL becomes hi.
			if ( size != 1 || byTemp[0] != 0)
			{
				m_strUserNotes = new String( byTemp);
				if ( !m_strUserNotes.equals( ""))
					m_strUserNotes = m_strUserNotes.substring( 0, m_strUserNotes.length() - 1);
				m_strUserNotes = m_strUserNotes.replaceAll( "\0", "");
			}
			else
				m_strUserNotes = "";
		}

		getLaunchParameters().setDeployNotes( m_strUserNotes);
		getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Deployment Notes: " + m_strUserNotes);

		// Log Battery
		if ( isConfigurable())
		{
			// Read only for configurable loggers. A non-configurable logger keeps its previous
			// log-battery setting.
			iTagIndex = getTagIndex( TAG_LOG_BATTERY, m_byLoggerHeader, 4);
			if ( iTagIndex >= 0)
			{
				byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
				getTagData( iTagIndex, m_byLoggerHeader, byTemp);
				if ( byTemp[0] == 1)
				{
					getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Log Battery: " + "true");
					getLaunchParameters().setLogBattery( true);
				}
				else
				{
					getOnsetSystem().writeLoggingMessage( Level.FINER, "----->Log Battery: " + "false");
					getLaunchParameters().setLogBattery( false);
				}
			}
			else
			{
				getOnsetSystem().writeLoggingMessage( "Log Battery not found, assuming false");
				getLaunchParameters().setLogBattery( false);
			}
		}

		// The launching user name is searched past the fixed header; when it is missing, a
		// placeholder is stored.
		iTagIndex = getTagIndex( TAG_LP_LAUNCHING_USER, m_byLoggerHeader, LOGGER_HEADER_SIZE + 1);
		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);
			String launchingUserName = new String( byTemp);
			setLaunchingUserName( launchingUserName);
		}
		else
			setLaunchingUserName( "Unknown username");

		iTagIndex = getTagIndex( TAG_LP_DA_DATA, m_byLoggerHeader, LOGGER_HEADER_SIZE + 1);

		if ( iTagIndex >= 0)
		{
			byte[] byTemp = new byte[getTagSize( iTagIndex, m_byLoggerHeader)];
			getTagData( iTagIndex, m_byLoggerHeader, byTemp);

			getOnsetSystem().writeLoggingMessage( Level.FINEST, "DA Params found in the logger header, size = " + byTemp.length);
			getLaunchParameters().getDA_Params().clear();

			// The list is cleared first so repeated calls do not accumulate entries. A negative
			// result is the negated error position; otherwise the result is the number of
			// parameter sets found.
			i = OLoggerUSB.parseDATagData( byTemp, getLaunchParameters().getDA_Params());

			if ( i < 0)
				getOnsetSystem().writeLoggingMessage( "Error processing the DA tagged data, at position " + (-i));
			else
			{
				int iNumRegs = i;
				getOnsetSystem().writeLoggingMessage( Level.FINEST, iNumRegs + " DA Params found in the logger header");
			}
		}
		else
			getOnsetSystem().writeLoggingMessage( Level.FINEST, "No DA Params found in the logger header");

		getTagIndex( TAG_LP_FILTERS_DATA, m_byLoggerHeader, LOGGER_HEADER_SIZE + 1);
	}

	// Returns false if the header could not be read.
	@Override
	public boolean readLoggerHeader( int iSize, boolean bForce)
	{
		// Reads the header from logger memory into m_byLoggerHeader with E commands: an initial
		// read at address 0, then whole 256-byte blocks up to the data start, then a final partial
		// block. The data-start tag in the first read sets the length; without it, 280 is used
		// when launch parameters exist, and otherwise the method returns false. A failed block
		// read drops the baud rate and retries once; a second failure zeroes the first iSize
		// header bytes and returns false.
		if ( writeECommand( 0, 0) == 0)
		{
			int iLastRead = m_objResponseData.getResponseLength();
			System.arraycopy( m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, 0, iLastRead);
			int offset = iLastRead;

			// check for multiple blocks here
			int iTagIndex = getTagIndex( TAG_DATA_START, m_byLoggerHeader, 4);
			int iDataStart = 0;

			if ( iTagIndex >= 0)
			{
				// The payload is read at tag plus 2, which takes the length as a single byte.
				iDataStart = OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagIndex + 2, 3);
				setStartOfData( iDataStart);
			}
			else
			{
				setStartOfData( 0);
			}

			// Data start 0 means either no tag or a stored 0; both fall back to reading up to the
			// sensor area.
			if ( iDataStart == 0)
			{
				// without a data start tag, read up to the sensor blocks if launch parameters exist
				iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
				if ( iTagIndex >= 0)
				{
					iDataStart = LP_SENSOR_START_OFFSET;
				}
				if ( iDataStart == 0)
				{
					return false;
				}
			}
			// For data start 700 there are 2 whole blocks and a 188-byte remainder. The loop
			// starts at j = 1 because the initial read counts as the first block, so it reads one
			// more block and then the 188-byte part.
			int iBlocks = iDataStart / 256;

			int iPartialLength = iDataStart % 256;
			int iSpeedTries = 5;

			// Read up to the user area
			for ( int j = 1; j < iBlocks; j++)
			{
				// Over a serial link at 38400 that is not flagged slow, the first two loop passes
				// request baud setting 2 (tries 5 and 4) and the next three request setting 1
				// (tries 3 to 1). After five tries no further change is requested.
				if ( getOConnect() instanceof OConnectOSER)
				{
					if ( ((OConnectOSER)getOConnect()).getSpeed() == 38400 && !m_bSlowSerial)
						if ( iSpeedTries > 0)
						{
							if ( iSpeedTries > 3)
							{
								writeBaudRateCommand( 2);
								iSpeedTries--;
							}
							else
							{
								writeBaudRateCommand( 1);
								iSpeedTries--;
							}

							getOnsetSystem().writeLoggingMessage( "readLoggerHeader: Increasing COM speed, " + iSpeedTries + " more tries");
						}
				}
				if ( writeECommand( offset, 0) == 0)
				{
					iLastRead = m_objResponseData.getResponseLength();
					System.arraycopy( m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, offset, iLastRead);
					offset += iLastRead;
				}
				else
				{
					// A failed read falls back to baud setting 0, logged as 38400, and retries the
					// same address once.
					getOnsetSystem().writeLoggingMessage( "readLoggerHeader: Reducing speed to 38400");
					writeBaudRateCommand( 0);

					if ( writeECommand( offset, 0) != 0)
					{
						// Zeroing the header keeps a half-read header from being parsed as valid.
						for ( int i = 0; i < iSize; i++)
							m_byLoggerHeader[i] = 0;
						return false;
					}

					iLastRead = m_objResponseData.getResponseLength();
					System.arraycopy( m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, offset, iLastRead);
					offset += iLastRead;
				}
			}

			// read the last partial data block
			if ( writeECommand( offset, iPartialLength) == 0)
			{
				iLastRead = m_objResponseData.getResponseLength();
				System.arraycopy( m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, offset, iLastRead);
			}
			else
			{
				getOnsetSystem().writeLoggingMessage( "readLoggerHeader: Reducing speed to 38400(2)");
				writeBaudRateCommand( 0);

				if ( writeECommand( offset, 0) != 0)
				{
					for ( int i = 0; i < iSize; i++)
						m_byLoggerHeader[i] = 0;
					return false;
				}

				iLastRead = m_objResponseData.getResponseLength();
				System.arraycopy( m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, offset, iLastRead);
			}
		}	// do only if "e" command success
		else
			return false;

		return true;
	}	// end of readLoggerHeader()

	/** Process the instrument response to " o\r ".
	 *
	 *  Status byte responses handled:
	 *    0 - Onhold
	 *    1 - Launched
	 *    3 - Button
	 *    5 - OnDelay
	 *  Launched status side effect could be a different wrap count
	 */

	@Override
	public boolean readLoggerStatus() throws OException
	{
		// Sends the O command and sets at most one of four flags from the first reply byte: 0 on
		// hold, 1 launched, 3 button, 5 delay; any other value leaves all four false. On hold, it
		// also reads the 3-byte data-end field from the logger. Launched, it stores the live
		// 2-byte wrap count in the launch parameters. Returns false, with a communication status,
		// only when the O command fails.
		int iTest;

		if ( writeOCommand() == 0)
		{
			m_bStatusOnHold = false;
			m_bStatusLaunched = false;
			m_bStatusButton = false;
			m_bStatusDelay = false;

			if ( m_objResponseData.m_byLoggerData[0] == 0x0)
				m_bStatusOnHold = true;
			if ( m_objResponseData.m_byLoggerData[0] == 0x1)
				m_bStatusLaunched = true;
			if ( m_objResponseData.m_byLoggerData[0] == 0x3)
				m_bStatusButton = true;
			if ( m_objResponseData.m_byLoggerData[0] == 0x5)
				m_bStatusDelay = true;
			if ( m_bStatusOnHold)
			{
				int offset;
				// if in onhold status, we need to get the data end address here, or 59 if not found
				int tagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
				// Offset 18 or 19 after the tag is the payload start (2 or 3) plus
				// LP_DATA_END_OFFSET, 16.
				if ( tagIndex  != -1)
				{
					if ( (m_byLoggerHeader[tagIndex + 1] & 0x80) > 0)
						offset = tagIndex + 19;
					else
						offset = tagIndex + 18;
				}
				else
					offset = TAG_LAUNCH_PARAMS_TAG_DATA_END;

				if ( writeECommand( offset, 3) == 0 && m_objResponseData.getResponseLength() > 0)
				{
					// A non-zero end address means data is already logged, so the logger is not
					// reported as on hold.
					iTest = OLoggerUtilities.convertToInteger ( m_objResponseData.m_byLoggerData, 0, 3);
					if ( iTest > 0)
					{
						m_bStatusOnHold = false;
					}
				}
				// A power-failed logger is not reported as on hold either.
				if ( this.isPowerFailed())	// battery low bit
				{
					m_bStatusOnHold = false;
				}
			}
			else if ( m_bStatusLaunched)
			{
				int offset;
				// get the current wrap count
				int tagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
				if ( tagIndex != -1)
				{
					// Offset 22 or 23 after the tag is the payload start plus
					// LP_WRAP_COUNT_OFFSET, 20.
					if ( (m_byLoggerHeader[tagIndex + 1] & 0x80) > 0)
						offset = tagIndex + 23;
					else
						offset = tagIndex + 22;
				}
				else
					offset = TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT;
				// A failed or empty read leaves the stored wrap count unchanged.
				if ( writeECommand( offset, 2) == 0 && m_objResponseData.getResponseLength() > 0)
				{
					iTest = OLoggerUtilities.convertToInteger( m_objResponseData.m_byLoggerData, 0, 2);
					getLaunchParameters().setWrapCount( iTest);
				}
				if ( this.isPowerFailed())	// battery low bit
				{
					m_bStatusOnHold = false;
				}
			}
		}
		else
		{
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
			return false;
		}
		return true;
	}

	@Override
	protected OLoggerOSER.ODataAddress getDatafilePtrFromHeader()
	{
		// Returns the data-end address and bit offset from the cached header. With no
		// launch-parameters tag, the new ODataAddress is returned as constructed.
		ODataAddress objDataAddress = new ODataAddress( this);
		int iTagIndex;
		int iTagOffset = 0;

		iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagOffset = iTagIndex + 3;
			else
				iTagOffset = iTagIndex + 2;
			objDataAddress.iAddress = OLoggerUtilities.convertToInteger( m_byLoggerHeader, iTagOffset + LP_DATA_END_OFFSET, 3);
			objDataAddress.byBitOffset = m_byLoggerHeader[iTagOffset + LP_DATA_END_OFFSET + 3];
		}
		return objDataAddress;
	}

	@Override
	protected boolean setDatafilePtrInHeader( OLoggerOSER.ODataAddress objDataAddress)
	{
		int iTagIndex;
		int iTagOffset = 0;

		iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			byte byHigh, byMiddle, byLow;

			// Writes into the cached header only, most-significant byte first: 0x012345 becomes 01
			// 23 45, followed by the bit offset. The byte casts drop anything above 24 bits.
			// Returns false without writing when the header has no launch-parameters tag.
			byHigh = (byte)( objDataAddress.iAddress >> 16);
			byMiddle = (byte)( objDataAddress.iAddress >> 8);
			byLow = (byte)objDataAddress.iAddress;
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagOffset = iTagIndex + 3;
			else
				iTagOffset = iTagIndex + 2;
			m_byLoggerHeader[iTagOffset + LP_DATA_END_OFFSET] = byHigh;
			m_byLoggerHeader[iTagOffset + LP_DATA_END_OFFSET + 1] = byMiddle;
			m_byLoggerHeader[iTagOffset + LP_DATA_END_OFFSET + 2] = byLow;
			m_byLoggerHeader[iTagOffset + LP_DATA_END_OFFSET + 3] = objDataAddress.byBitOffset;
			return true;
		}
		return false;
	}

	// replace the data end value with the memory size for onhold states
	@Override
	public boolean replaceEndAddrInCache( OLoggerOSER.ODataCache objDataStorage)
	{
		byte byHigh, byMiddle, byLow, byBitOffset;

		// Writes the memory size as the data end into objDataStorage.m_byDataBlocks. The position
		// comes from m_byLoggerHeader, so the cache must share the header's layout.
		int iMemorySize = getMemorySize();

		int iTagIndex;
		int iTagOffset = 0;

		iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagOffset = iTagIndex + 3;
			else
				iTagOffset = iTagIndex + 2;
			// 32768 becomes 00 80 00 with bit offset 0.
			byHigh = (byte)( iMemorySize >> 16);
			byMiddle = (byte)( iMemorySize >> 8);
			byLow = (byte)iMemorySize;
			byBitOffset = 0;
			objDataStorage.m_byDataBlocks[iTagOffset + LP_DATA_END_OFFSET] = byHigh;
			objDataStorage.m_byDataBlocks[iTagOffset + LP_DATA_END_OFFSET + 1] = byMiddle;
			objDataStorage.m_byDataBlocks[iTagOffset + LP_DATA_END_OFFSET + 2] = byLow;
			objDataStorage.m_byDataBlocks[iTagOffset + LP_DATA_END_OFFSET + 3] = byBitOffset;
			return true;
		}
		return false;
	}

	@Override
	public boolean replaceWrapCountInCache( ODataCache objDataStorage)
	{
		// Get the wrap count from executing the ECommand
		int iTagIndex;
		int iTagOffset = 0;

		iTagIndex = getTagIndex( TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
		if ( iTagIndex >= 0)
		{
			if ( ( m_byLoggerHeader[iTagIndex + 1] & 0x80) > 0)
				iTagOffset = iTagIndex + 3;
			else
				iTagOffset = iTagIndex + 2;
			// Reads the logger's live 2-byte wrap count at the field's address and copies it into
			// the cache at the same offset. If the read fails, the cache is left as it was, and
			// true is still returned because the tag was found.
			if ( writeECommand( iTagOffset + LP_WRAP_COUNT_OFFSET, 2) == 0)
			{
				objDataStorage.m_byDataBlocks[iTagOffset + LP_WRAP_COUNT_OFFSET] = m_objResponseData.m_byLoggerData[0];
				objDataStorage.m_byDataBlocks[iTagOffset + LP_WRAP_COUNT_OFFSET + 1] = m_objResponseData.m_byLoggerData[1];
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs a launch on its own thread and reports through the OMessenger. It verifies and stops
	 * the logger, builds the launch-parameter payload and the user-area tags, writes them with B
	 * commands of at most 10 bytes, and starts logging unless the launch type is 4. On each
	 * failure it sets percent 0, an error code and task complete, then returns.
	 */
	public static class OLaunch extends Thread
	{
		/**
		 * sf20 is used for this class's fields and commands; baseLogger is used for calls made
		 * through the OLogger type.
		 */
		protected OLaunch(OLoggerSF20 sf20, OMessenger messageClient, OLaunchParameters launchParams, OLogger baseLogger) {
			sf20Logger = sf20;
			messenger = messageClient; launchParameters = launchParams; logger = baseLogger; } 
		private OLogger logger = null;
		private OMessenger messenger = null;
		private OLaunchParameters launchParameters; private OLoggerSF20 sf20Logger;

		@Override
		public void run() {
			// Starts progress at zero and clears the status so later checks see only this launch's
			// errors.
			messenger.setPercentComplete(0);
			sf20Logger.m_iLastStatus = 0;
			OParameters params;
			// A failed read or a serial mismatch with status 0 aborts. A failure that carries a
			// non-zero status code only records that status, and the launch continues.
			if (((params =  sf20Logger.readSerialNumber()).m_bReturnValue == false)
					|| (sf20Logger.getSerialNumber().compareTo(
					params.m_strLoggerSerialNumber) != 0))
			{
				if (params.m_iReturnStatusCode == 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH);
					messenger.setTaskComplete();
					return;
				}
				sf20Logger.m_iLastStatus = params.m_iReturnStatusCode;
			}
		
			try
			{
				// The status read sets the delay, on-hold and launched flags tested next; a thrown
				// exception ends the launch.
				if (!logger.readLoggerStatus())
				{
					sf20Logger.getOnsetSystem().writeLoggingMessage(
							OMessageLibrary.getMessage(
							sf20Logger.m_iLastStatus));
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
					messenger.setTaskComplete();
					return;
				}
			}
			catch (Exception statusException)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
				messenger.setTaskComplete();
				return;
			}
		
			// A logger that is delayed, on hold or launched is stopped before it is relaunched; a
			// failed stop aborts.
			if (((sf20Logger.m_bStatusDelay) || (sf20Logger.m_bStatusOnHold) || (sf20Logger.m_bStatusLaunched))
					&& (!sf20Logger.stopLogger()))
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
				messenger.setTaskComplete();
				return;
			}
		
			Calendar newLaunchTime = sf20Logger.getLaunchParameters()
					.getNewLaunchTime();
			// The launch time's own zone is used so the message shows the time as entered.
			DateFormat launchTimeFormat = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.FULL);
			launchTimeFormat.setTimeZone(newLaunchTime.getTimeZone());
			logger.getOnsetSystem().writeLoggingMessage(
					"New launch time = "
					+ launchTimeFormat.format(newLaunchTime.getTime()));
		
			// Types 1 and 3 turn the requested start into seconds from now, so a start 600 s ahead
			// gives 600. A start already past becomes a 1 s delay from now and is stored as the
			// new launch time and creation date. Type 2 uses no delay, and every other type uses 1
			// s.
			switch (sf20Logger.getLaunchParameters().getLaunchType())
			{
			case 1: 
			case 3: 
			{
				Calendar calendarr = Calendar.getInstance();
				int delay = (int)(newLaunchTime.getTimeInMillis() / 1000L - calendarr.getTimeInMillis() / 1000L);
			
				System.out.println("Start time msecs = " + newLaunchTime.getTimeInMillis() + ", Current time msecs = " + calendarr.getTimeInMillis());
			
				if (delay <= 0)
				{
					delay = 1;
					newLaunchTime = calendarr;
					sf20Logger.getLaunchParameters().setNewLaunchTime(newLaunchTime);
					logger.setCreationDate(newLaunchTime);
				}
			
				sf20Logger.getLaunchParameters().setDelay(delay);
			
				// This moves newLaunchTime back by the delay. When the
				// delay was forced to 1, this also shifts the calendar just stored as the launch time.
				newLaunchTime.add(Calendar.SECOND, -delay);
				break;
			}
			case 2: 
				sf20Logger.getLaunchParameters().setDelay(0);
				Calendar.getInstance();
				break;
			default: 
				sf20Logger.getLaunchParameters().setDelay(1);
				break;
			}
		

			int loggerTime;
			// writeLCommand returns the logger's clock value, or -1 on failure. That value becomes
			// the load time and, with the delay added, the logging time written below.
			if ((loggerTime = sf20Logger.writeLCommand()) == -1)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
				messenger.setTaskComplete();
				return;
			}
		

			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set the logger's clock");
		
			byte[] temp0;

			// 33 fixed bytes plus the description bytes and a NUL; a 10-byte description gives 44
			// bytes.
			int launchParamSize = 33 + sf20Logger.getLaunchParameters().getLaunchDescription().getBytes().length + 1;
		
			temp0 = new byte[launchParamSize];
		
			// Bytes 0 to 3 hold the load time, most-significant byte first, matching
			// LP_LOAD_TIME_OFFSET.
			temp0[0] = ((byte)(loggerTime >> 24));
			temp0[1] = ((byte)(loggerTime >> 16));
			temp0[2] = ((byte)(loggerTime >> 8));
			temp0[3] = ((byte)loggerTime);
		
			// After the delay is added, bytes 8 to 11 hold the logging time, at
			// LP_LOGGING_TIME_OFFSET.
			loggerTime += sf20Logger.getLaunchParameters().getDelay();
			temp0[8] = ((byte)(loggerTime >> 24));
			temp0[9] = ((byte)(loggerTime >> 16));
			temp0[10] = ((byte)(loggerTime >> 8));
			temp0[11] = ((byte)loggerTime);
		
			// The interval goes into bytes 12 and 13, high byte first; 300 gives 01 2C.
			temp0[12] = ((byte)((int)sf20Logger.getLaunchParameters().getLoggingInterval() >> 8 & 0xFF));
			temp0[13] = ((byte)(int)sf20Logger.getLaunchParameters().getLoggingInterval());
			temp0[14] = ((byte)sf20Logger.getLaunchParameters().getSubInterval());
		
			if (sf20Logger.getLaunchParameters().getLaunchType() == 2) {
				temp0[15] = 1;
			} else {
				temp0[15] = 0;
			}
			// Byte 14, at LP_WRAP_ENABLE_OFFSET, ends up holding the wrap flag.
			if (sf20Logger.getLaunchParameters().getWrapEnabled()) {
				temp0[14] = 1;
			} else {
				temp0[14] = 0;
			}
			if (((OLoggerOSER)logger).hasStateBattery()) {
				temp0[17] = 1;
			} else {
				temp0[17] = 0;
			}
			temp0[280] = 0;
			temp0[281] = 0;
			temp0[282] = 0;
			temp0[283] = 0;
			temp0[16] = 0;
		
			temp0[17] = 0;
			temp0[18] = 0;
			temp0[19] = 0;
		
			temp0[20] = 0;
			temp0[21] = 0;
			// Byte 28 records the units preference: 0 when getUnitsPreference is true, 1
			// otherwise.
			if (logger.getOnsetSystem().getMilebexFrame().getUnitsPreference())
				temp0[28] = 0;
			else {
				temp0[28] = 1;
			}
			// Local time zone offset in minutes
			int n = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60000;
		
			// TimeZone.getOffset includes any daylight saving in effect now. Only the low two
			// bytes carry the minutes, matching the short cast in extractHeaderData, so -300 is
			// written as 00 00 FE D4.
			temp0[63] = 0;
			temp0[64] = 0;
			temp0[65] = ((byte)(n >> 8 & 0xFF));
			temp0[66] = ((byte)n);
		

			int descIndex;
			String strLaunchDescription;
			byte[] descriptionBytes = (strLaunchDescription = sf20Logger.getLaunchParameters().getLaunchDescription()).getBytes();
			// The description bytes start at 22, LP_LAUNCH_INFO_OFFSET, and are followed by a NUL.
			for (descIndex = 0; descIndex < descriptionBytes.length; descIndex++) {
				temp0[(descIndex + 22)] = descriptionBytes[descIndex];
			}
			temp0[(descIndex + 22)] = 0;
		

			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up LAUNCH_PARAM_DATA launch parameters to copy");
		
			// Channels are reread from the logger and any error is ignored; an empty result gets
			// one more attempt.
			try
			{
				((OLoggerOSER)logger).setUpChannelsFromLogger(false);
			}
			catch (Exception channelException) {}
		
			ArrayList channels;
			if ((channels = logger.getChannels()).size() == 0)
			{
				logger.getOnsetSystem().writeLoggingMessage("No channels found during launch");
				try
				{
					((OLoggerOSER)logger).setUpChannelsFromLogger(false);
					channels = logger.getChannels();
				
					logger.getOnsetSystem().writeLoggingMessage("Second channel read produced " + channels.size() + " sensors");
				}
				catch (Exception retryException) {}
			}

			sf20Logger.fillInLocationsCollection(channels);
			// Drop locations whose sensor is not among the logger's channels
			for (int locIndex = sf20Logger.m_strLocations.size() - 1; locIndex >= 0; locIndex--)
			{
				// Iterating backward keeps the unchecked indices valid after each remove. Only
				// channels whose measurement is an OMeasurementH21 can match a location's serial.
				String[] location = (String[])sf20Logger.m_strLocations.get(locIndex);
				String locationSerial = location[0];
				int found = 0;
				for (int chanIndex = 0; chanIndex < channels.size(); chanIndex++)
				{
					OChannel channel = (OChannel)channels.get(chanIndex);
					if (channel.getMeasurementObj() instanceof OMeasurementH21)
					{
						OMeasurementH21 measurement = (OMeasurementH21)channel.getMeasurementObj();
						if (measurement.getSerialNumber().equals(location[0]))
						{
							found = 1;
							break;
						}
					}
				}
				if (found == 0)
				{
					logger.getOnsetSystem().writeLoggingMessage("Didn't find sensor with serial " + locationSerial);
				
					sf20Logger.m_strLocations.remove(locIndex);
				}
			}
			// Builds the location tag in a 1894-byte buffer. Bytes 0 and 1 are the two-byte ID
			// 0x81 0x06, which is 33030, the location tag in tagDataToString. Bytes 2 and 3 are
			// the length, with the top bit of byte 2 set to mark the two-byte length form.
			byte[] locationData = new byte[1894];
	
			locationData[0] = -127;
			locationData[1] = 6;
			locationData[2] = Byte.MIN_VALUE; locationData[3] = 0;
			int locationIndex = 4;

			logger.getOnsetSystem().writeLoggingMessage("Begin location strings, count = " + sf20Logger.m_strLocations.size());
		
			for (int locNum = 0; locNum < sf20Logger.m_strLocations.size(); locNum++)
			{
				String[] location = (String[])sf20Logger.m_strLocations.get(locNum);
				logger.getOnsetSystem().writeLoggingMessage("Processing location string " + locNum + ", index=" + locationIndex);
				if (location != null)
				{
					// Each entry is a 4-byte serial, a 1-byte channel, the name bytes, padding
					// with a fixed byte up to 30 name bytes, and a NUL. The name Lab (3 bytes)
					// gives 5 + 3 + 27 + 1 = 36 bytes.
					int serial = Integer.parseInt(location[0]);
					locationData[locationIndex] = ((byte)(serial >>> 24));
					locationData[(locationIndex + 1)] = ((byte)(serial >> 16));
					locationData[(locationIndex + 2)] = ((byte)(serial >> 8));
					locationData[(locationIndex + 3)] = ((byte)serial);
					locationData[(locationIndex + 4)] = ((byte)Integer.parseInt(location[1]));
					locationIndex += 5;
					byte[] locationNameBytes = location[2].getBytes();
					logger.getOnsetSystem().writeLoggingMessage("Location string is " + locationNameBytes.length + " bytes");
					int nameIndex;
					for (nameIndex = 0; nameIndex < locationNameBytes.length; nameIndex++)
					{
						locationData[(locationIndex++)] = locationNameBytes[nameIndex];
					}
				
					// Pad the name to 30 bytes
					if (nameIndex < 30)
					{
						// Names of 30 bytes or more get no padding; only the NUL follows.
						for (; nameIndex < 30; nameIndex++) {
							locationData[(locationIndex++)] = 27;
						}
					}
				
					locationData[(locationIndex++)] = 0;
				}
			}
		

			// The length excludes the 4-byte prefix. Byte 2 keeps its top bit and gains the three
			// high length bits, so one 36-byte entry gives 80 24.
			int locationTagLength = locationIndex - 4;
			locationData[2] += (byte)(locationTagLength >> 8 & 0x7);
			locationData[3] = ((byte)locationTagLength);
		

			// The same bytes are mirrored into the cached header at the user-area start, so the
			// cache matches what is written below.
			int headerPos = sf20Logger.m_iUserAreaStart;
			for (int copyIndex = 0; copyIndex < locationIndex; copyIndex++)
			{
				sf20Logger.m_byLoggerHeader[headerPos] = locationData[copyIndex];
				headerPos++;
			}
			int locationLength = locationIndex;
		
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up locations to copy");
		
			int bytesWritten = 0;
			// totalBytes only scales the progress value. It sums the launch payload, the location
			// tag, the notes, the battery flag when configurable, the user name, the DA sets (33
			// bytes each plus their fixed size) and the filters, plus fixed allowances.
			int totalBytes = launchParamSize + 10 + locationLength + 10;
			if (sf20Logger.m_strUserNotes != null) {
				totalBytes += sf20Logger.m_strUserNotes.getBytes().length;
			}
			if (logger.isConfigurable()) {
				totalBytes += 10;
			}
			String userName;
			// An empty user.name system property is replaced by a fixed placeholder.
			if ((userName = System.getProperty("user.name")).length() <= 0) {
				userName = "Unknown username";
			}
			int userNameLength = userName.length();
			totalBytes += userNameLength + 3;
		
			boolean[] daPRefFound;
			OLDataAssistantParamsX dap;
			OChannel currChan;
			// A DA parameter set is kept only if some channel has its serial number and a
			// sub-sensor number equal to its sub-serial parsed as an integer. The others are
			// removed back to front so that the remaining indices stay valid.
			if ((daPRefFound = new boolean[logger.getLaunchParameters().getDA_Params().size()]).length > 0)
			{
				for (int daIndex = 0; daIndex < logger.getLaunchParameters().getDA_Params()
						.size(); daIndex++)
				{
					dap = (OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(daIndex);
				
					for (int i = 0; i < channels.size(); i++)
					{
						if (((currChan = (OChannel)channels.get(i)) != null) && (currChan.getSerialNumber() != null)
								&& (dap.getSerialNumber().equals(currChan.getSerialNumber()))
								&& (Integer.parseInt(dap.getSubSerialNumber()) == currChan.getSubSensorNumber()))
							daPRefFound[daIndex] = true;
					}
				}
				for (int daIndex = daPRefFound.length - 1; daIndex >= 0; daIndex--) {
					if (!daPRefFound[daIndex])
					{
						dap = (OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(daIndex);
					
						logger.getOnsetSystem().writeLoggingMessage(
								"OLaunch: removing " + dap.getNewSeriesName() + " (" + dap.getSerialNumber() + ", "
								+ dap.getSubSerialNumber() + ") from the DA Parameter set collection");
						logger.getLaunchParameters().getDA_Params().remove(daIndex);
					}
				}
			}
		
			int daFixedSize = 0;
			int numDAParams = 
				logger.getLaunchParameters().getDA_Params().size();
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: handling " + numDAParams + " DA Parameter sets");
		
			if (numDAParams > 0)
			{
				for (int daIndex = 0; daIndex < numDAParams; daIndex++)
				{
					dap = (OLDataAssistantParamsX)
							logger.getLaunchParameters().getDA_Params().get(daIndex);
					daFixedSize += dap.getFixedSize();
				}
			}
			// Each DA set adds 33 bytes on top of its fixed size, the same sizing used for the DA
			// buffer below.
			totalBytes += (daFixedSize + 33 * numDAParams);

			int filterFixedSize = 0;
			int numFilters = logger.getLaunchParameters().getFilter_Params().size();
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: handling " + numFilters + " Filters Parameter sets");
		
			if (numFilters > 0)
			{
				for (int filterIndex = 0; filterIndex < numFilters; filterIndex++)
				{
					OLFilterParamsX fp = (OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(filterIndex);
					filterFixedSize += fp.getFixedSize();
				}
			}
			totalBytes += filterFixedSize;
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Total bytes to write: " + totalBytes);
		
			byte[] paramChunk = new byte[10];
			int paramOffset = 0;
			int paramChunkSize;

			// Tag 30 is the launch-parameters tag. Its index in the cached header is used directly
			// as a logger memory address, which works because readLoggerHeader fills the cache
			// from address 0 at the same offsets.
			int tagIndex = sf20Logger.getTagIndex(30, sf20Logger.m_byLoggerHeader, 4);
			// Skip the tag byte and its one- or two-byte length
			if ((sf20Logger.m_byLoggerHeader[tagIndex + 1] & 0x80) > 0) {
				tagIndex += 3;
			} else {
				tagIndex += 2;
			}
			// Writes temp0 in chunks of up to 10 bytes. 44 bytes go out as 10, 10, 10, 10 and 4,
			// because at offset 40 the test 40 + 9 >= 44 takes the remainder.
			while (paramOffset < temp0.length)
			{
				if (paramOffset + 9 >= temp0.length) {
					paramChunkSize = temp0.length - paramOffset;
				} else {
					paramChunkSize = 10;
				}
				System.arraycopy(temp0, paramOffset, paramChunk, 0, paramChunkSize);
				if (sf20Logger.writeBCommand((long)tagIndex + paramOffset, paramChunkSize, paramChunk) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
					messenger.setTaskComplete();
					return;
				}
				bytesWritten += paramChunkSize;
				// Progress is bytesWritten / totalBytes * 100; 45 of 300 gives 15.
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				paramOffset += paramChunkSize;
			}
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launch params");
		
			byte[] batteryFlag = new byte[2];
		
			// The flag is written 3 bytes past the log-battery tag (ID 33077: two ID bytes and one
			// length byte), and only after a successful J command.
			if (logger.isConfigurable()) {
				if (sf20Logger.getLaunchParameters().getLogBattery()) {
					batteryFlag[0] = 1;
				} else {
					batteryFlag[0] = 0;
				}
				if (sf20Logger.writeJCommand() == 0)
				{
					if (sf20Logger.writeBCommand(sf20Logger.getTagIndex(33077, sf20Logger.m_byLoggerHeader, 4) + 3L, 1, batteryFlag) != 0)
					{
						messenger.setPercentComplete(0);
						messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
						messenger.setTaskComplete();
						return;
					}
					bytesWritten++;
					messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				}
			
				logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote log battery flag");
			}
		
			// Byte 3 of the A command reply is taken as the logger's firmware byte. When it
			// differs from the high byte of the launch parameters' version, it is written 2 bytes
			// past the firmware tag, tag 2, after a J command.
			if (sf20Logger.writeACommand(((OLoggerOSER)logger).getProgramNumber()) == 0)
			{
				byte[] firmwareVersion = new byte[1];
				firmwareVersion[0] = sf20Logger.m_objResponseData.m_byLoggerData[3];
			
				if (firmwareVersion[0] != logger.getLaunchParameters().getVersionNumber() >> 8
						&& sf20Logger.writeJCommand() == 0)
				{
					if (sf20Logger.writeBCommand(sf20Logger.getTagIndex(2, sf20Logger.m_byLoggerHeader, 4) + 2L, 1, firmwareVersion) != 0)
					{
						messenger.setPercentComplete(0);
						messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
						messenger.setTaskComplete();
						return;
					}
					logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote firmware version");
					bytesWritten++;
					messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				}
			}
			byte[] locationChunk = new byte[10];
			int locationSrc = 0;
			// The locations go to m_iUserAreaStart in 10-byte chunks; writeAddress then marks
			// where the next user-area tag starts.
			int writeAddress = sf20Logger.m_iUserAreaStart;
		
			while (locationSrc < locationLength)
			{
				int locationChunkSize = 10;
				for (int begI = 0; begI < 10; begI++)
				{
					if (locationSrc >= locationLength)
					{
						locationChunkSize = begI;
						break;
					}
					locationChunk[begI] = locationData[locationSrc];
					locationSrc++;
				}
			
				if (sf20Logger.writeBCommand(writeAddress, locationChunkSize, locationChunk) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
					messenger.setTaskComplete();
					return;
				}
			
				bytesWritten += locationChunkSize;
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				writeAddress += locationChunkSize;
			}
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote locations");
		
			// The notes tag, 52, starts with a placeholder two-byte length (0x80, 0) because the
			// length is known only after the notes are written.
			byte[] notesTag = new byte[3];
			notesTag[0] = 52;
			notesTag[1] = Byte.MIN_VALUE;
			notesTag[2] = 0;
			if (sf20Logger.writeBCommand(writeAddress, 3, notesTag) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
				messenger.setTaskComplete();
				return;
			}
			bytesWritten += 10;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		
			// The notes length is patched in after the notes are written
			int notesLengthAddress = writeAddress + 1;
			// notesLengthAddress, set just above, points at the placeholder; the notes themselves
			// start past the 3-byte prefix.
			writeAddress += 3;
			String deployNotes;
			// Notes are written with a trailing NUL, which extractHeaderData strips when reading
			// them back.
			byte[] notesBytes = (deployNotes = launchParameters.getDeployNotes() + '\000').getBytes();
			int notesSrc = 0;
			byte[] notesChunk = new byte[10];
			int notesLength = 0;
			while (notesSrc < notesBytes.length)
			{
				int notesChunkSize = 10;
				for (int begI = 0; begI < 10; begI++)
				{
					if (notesSrc >= notesBytes.length)
					{
						notesChunkSize = begI;
						break;
					}
					notesChunk[begI] = notesBytes[notesSrc];
					notesSrc++;
				}

				if (sf20Logger.writeBCommand(writeAddress, notesChunkSize, notesChunk) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
					messenger.setTaskComplete();
					return;
				}
				bytesWritten += 10;
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			
				notesLength += notesChunkSize;
				writeAddress += notesChunkSize;
			}
			byte[] notesLengthBytes = new byte[2];
			// Notes hi plus NUL are 3 bytes, giving length bytes 80 03, where the top bit marks
			// the two-byte form.
			notesLengthBytes[0] = ((byte)(128 + (notesLength >> 8 & 0x7F)));
			notesLengthBytes[1] = ((byte)notesLength);
			if (sf20Logger.writeBCommand(notesLengthAddress, 2, notesLengthBytes) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
				messenger.setTaskComplete();
				return;
			}
			bytesWritten += 2;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote deployment notes");
		
			// The launching-user tag, 66, uses a one-byte length equal to the name's character
			// count, followed by the name's bytes.
			byte[] userNameTagBytes = new byte[userNameLength + 2];
			userNameTagBytes[0] = 66;
			userNameTagBytes[1] = ((byte)userNameLength);
			int j = 0; for (int d = 2; j < userNameLength; d++)
			{
				userNameTagBytes[d] = userName.getBytes()[j];
				j++;
			}
		
			byte[] userNameChunk = new byte[10];
			int userNameSrc = 0;

			// Written in chunks of up to 10 bytes directly after the notes.
			while (userNameSrc < userNameTagBytes.length)
			{
				int userNameChunkSize = 10;
				for (int begI = 0; begI < 10; begI++)
				{
					if (userNameSrc >= userNameTagBytes.length)
					{
						userNameChunkSize = begI;
						break;
					}
				
					userNameChunk[begI] = userNameTagBytes[userNameSrc];
					userNameSrc++;
				}

				if (sf20Logger.writeBCommand(writeAddress, userNameChunkSize, userNameChunk) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
					messenger.setTaskComplete();
					return;
				}
				bytesWritten += userNameChunkSize;
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				writeAddress += userNameChunkSize;
			}
		
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launching username");
		
			if (daFixedSize > 0)
			{
				// The DA buffer holds 33 bytes per set plus the fixed and variable sizes. Its
				// header 0x81 0x7A is tag 33146, and the length gets the same two-byte marker bit
				// as the notes.
				int daTagSize = numDAParams * 33 + daFixedSize;
				for (int daIndex = 0; daIndex < numDAParams; daIndex++)
				{
					OLDataAssistantParamsX daParams = (OLDataAssistantParamsX)
							logger.getLaunchParameters().getDA_Params().get(daIndex);
					daTagSize += daParams.getVariableTagSize();
				}
			
				byte[] daTagHeader = new byte[4];
				byte[] daTagData = new byte[daTagSize];
				daTagHeader[0] = -127;
				daTagHeader[1] = 122;
				int daDataLength;
				// The tag is written only when OLoggerUSB.writeDATagData reports a positive
				// length; otherwise nothing is written and writeAddress stays put.
				if ((daDataLength = OLoggerUSB.writeDATagData(daTagData, null, logger.getLaunchParameters().getDA_Params())) > 0)
				{
					daTagHeader[2] = (byte)(128 + (daDataLength >> 8 & 0x7F));
					daTagHeader[3] = (byte)daDataLength;
					if (sf20Logger.writeBCommand(writeAddress, 4, daTagHeader) != 0)
					{
						messenger.setPercentComplete(0);
						messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
						messenger.setTaskComplete();
						return;
					}
					bytesWritten += 4;
					writeAddress += 4;
					int daSrc = 0;
					byte[] daChunk = new byte[10];
					while (daSrc < daTagData.length)
					{
						int daChunkSize = Math.min(daTagData.length - daSrc, 10);
						System.arraycopy(daTagData, daSrc, daChunk, 0, daChunkSize);
						if (sf20Logger.writeBCommand(writeAddress, daChunkSize, daChunk) != 0)
						{
							messenger.setPercentComplete(0);
							messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
							messenger.setTaskComplete();
							return;
						}
						writeAddress += daChunkSize;
						daSrc += daChunkSize;
						bytesWritten += daChunkSize;
						messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
					}
				}
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			}
		
			if (filterFixedSize > 0)
			{
				int filterTagSize = 0;
				for (int filterIndex = 0; filterIndex < numFilters; filterIndex++)
				{
					OLFilterParamsX currFP = 
							(OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(filterIndex);
					filterTagSize += currFP.getFixedSize();
				}
			
				// The filter header 0x81 0x7B is tag 33147. Only filterDataLength bytes of the
				// buffer are written, in chunks of up to 10.
				byte[] filterTagHeader = new byte[4];
				byte[] filterTagData = new byte[filterTagSize];
				filterTagHeader[0] = -127;
				filterTagHeader[1] = 123;
				int filterDataLength;
				if ((filterDataLength = OLoggerUSB.writeFiltersTagData(filterTagData, null,
						logger.getLaunchParameters().getFilter_Params())) > 0)
				{
					filterTagHeader[2] = (byte)(128 + (filterDataLength >> 8 & 0x7F));
					filterTagHeader[3] = (byte)filterDataLength;
					if (sf20Logger.writeBCommand(writeAddress, 4, filterTagHeader) != 0)
					{
						messenger.setPercentComplete(0);
						messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
						messenger.setTaskComplete();
						return;
					}
					bytesWritten += 4;
					writeAddress += 4;
					int filterSrc = 0;
					byte[] filterChunk = new byte[10];
					while (filterSrc < filterDataLength)
					{
						int filterChunkSize = Math.min(filterDataLength - filterSrc, 10);
						System.arraycopy(filterTagData, filterSrc, filterChunk, 0, filterChunkSize);
						if (sf20Logger.writeBCommand(writeAddress, filterChunkSize, filterChunk) != 0)
						{
							messenger.setPercentComplete(0);
							messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
							messenger.setTaskComplete();
							return;
						}
						writeAddress += filterChunkSize;
						filterSrc += filterChunkSize;
						bytesWritten += filterChunkSize;
						messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
					}
				}
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			}
		
			// Record where the user area ends
			int userAreaEnd = writeAddress;
			byte[] userAreaEndBytes = new byte[4];
			userAreaEndBytes[0] = ((byte)(userAreaEnd >> 16));
			userAreaEndBytes[1] = ((byte)(userAreaEnd >> 8));
			userAreaEndBytes[2] = ((byte)userAreaEnd);
			userAreaEndBytes[3] = 0;
			// The user-area end goes to absolute address 280 as three bytes, most-significant
			// first, plus a zero bit byte; 930 becomes 00 03 A2 00.
			if (sf20Logger.writeBCommand(280L, 4, userAreaEndBytes) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(OMessageLibrary.GENERAL_COULD_NOT_CONNECT_TO_LOGGER);
				messenger.setTaskComplete();
				return;
			}
			bytesWritten += 4;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Done writing header");
		
			// Launch type 4 skips the F command, so the logger is programmed here but not started
			// by this thread.
			if (launchParameters.getLaunchType() != 4)
			{
				logger.getOnsetSystem().writeLoggingMessage("OLaunch: Sending launch command");
			
				if (sf20Logger.writeFCommand() != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(OMessageLibrary.COULD_NOT_LAUNCH_LOGGER);
					messenger.setTaskComplete();
					return;
				}
				try
				{
					// Waits 500 ms after the start command before reading status; an interrupted
					// sleep is ignored.
					sleep(500L);
				}
				catch (Exception sleepException) {}
				try
				{
					// The refreshed flags decide whether the log says started or waiting for a
					// button start.
					sf20Logger.readLoggerStatus();
				}
				catch (OException statusException) {}
			
				if (!sf20Logger.isOnTrigger()) {
					sf20Logger.getOnsetSystem().writeLoggingMessage("Logger started");
				} else
					sf20Logger.getOnsetSystem().writeLoggingMessage("Logger on hold pending a button start");
				try
				{
					// getLoggerInfo(null) rereads and decodes the header from the logger,
					// refreshing the cached launch values. Any exception is only printed.
					sf20Logger.getLoggerInfo(null);
				}
				catch (Exception infoException) {
					System.out.println("Error getting logger info");
				}
			}

			logger.postLaunchProcessing();
				
			sf20Logger.writeICommand();
			logger.getOConnect().close();
			messenger.setPercentComplete(100);
			messenger.setTaskComplete();
		}
	}
}
