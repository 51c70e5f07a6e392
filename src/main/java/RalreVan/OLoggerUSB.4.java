package RalreVan;

import Milebex.Milebex;
import interfaces.ApplicationInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;

public abstract class OLoggerUSB extends OLogger
{
	/* relay variables */
	private boolean alarmActive = false;
	private boolean slowReadFlag = false;
	private boolean alarmUntilHostContact = false;
	private boolean alarmOnLowBattery = false;
	private boolean debugEnabled = false;

	/* basic read command */
	protected boolean executeREADCommand(int startAddress, int timeOut)
	{
		try
		{
			try 
			{
				/* execute the command.
				byte 0	;read speed
				byte 1	;0
				byte 2	;addr (MSB) 
				byte 3	;addr (LSB) 
				 */
				getOConnect().nullOutBuffer(m_byResponse, 64);
				getOConnect().nullOutBuffer(m_byCommand, 8);
				// The read speed byte comes first; the address follows as MSB then LSB, so only
				// the low 16 bits of startAddress are sent.
				m_byCommand[0] =  getReadSpeed(); 
				m_byCommand[1] =  (byte)0;
				m_byCommand[2] =  (byte)(startAddress >> 8);
				m_byCommand[3] =  (byte)(startAddress);
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) timeOut, 2);
				// Any reply whose size differs from getExpectedReadResponseSize() is a failure,
				// including -1 for no reply at all.
				if ( getOConnect().getDataSize() != getExpectedReadResponseSize() ) 
				{
					if ( getOConnect().getDataSize() == -1 )
					{
						getOnsetSystem().writeLoggingMessage( "executeREADCommand: Read Command did not return any data." );
						getOnsetSystem().writeLoggingMessage( "Logger did not respond (data size = -1)." );
					}
					// An existing status of 3007 or 2011 is kept and rethrown with its own
					// message; every other mismatch is reported as 2013.
					if ( getLastStatus() == 3007 )
					{
						setLastStatus(3007);
						throw new Exception( OMessageLibrary.getMessage( 3007 ) );
					}
					else if ( getLastStatus() == 2011 )
					{
						setLastStatus(2011);
						throw new Exception( OMessageLibrary.getMessage( 2011 ) );
					}
					setLastStatus(2013);
					throw new OException ( 3, 2013, OMessageLibrary.getMessage(2013) );
				}
			}
			catch ( Exception e ) 
			{
				if ( e instanceof OException ) 
				{
					// The status is overwritten with the exception's severity, not its message
					// code.
					setLastStatus( ((OException) e).getSeverity() );
					throw new OException( (OException) e );
				}
				setLastStatus(2014);
				throw new OException( 2, 2014, e.getMessage() );
			}
			return true;
		}
		catch ( Throwable undeclared )
		{
			// Checked exceptions leave through rethrow$ so the method need not declare them.
			throw rethrow$( undeclared );
		}
	}

	/* assisting re-read function */
	public boolean executeReRead( int address, byte[] dataToCheck, int numBytes )
	{
		// Setting the system property optical.readout.retries to "off" skips verification and
		// reports a match.
		String inhibit = System.getProperty( "optical.readout.retries", "on" );
		if ( inhibit.equals( "off" ) ) return true;
		
		// The data is copied first because the re-read below overwrites m_byResponse, which may be
		// the array passed in.
		byte[] copyData = new byte[numBytes];
		System.arraycopy( dataToCheck, 0, copyData, 0, numBytes );
		try
		{
			// Any exception from the re-read counts as a mismatch and falls through to the
			// corrupt-data count.
			if ( executeREADCommand( address ) )
			{
				boolean match = true;
				if ( getOConnect().getDataSize() == numBytes )
				{
					for ( int ie = 0; ie < numBytes; ie++ )
					{
						if ( copyData[ie] != m_byResponse[ie] )
						{
							match = false;
							break;
						}
					}
				}
				else
				{
					match = false;
				}
				if ( match == true ) 
				{
					return true;
				}
			}
		}
		catch ( Exception e )
		{	
		}
		getOnsetSystem().writeLoggingMessage( "OLoggerUSB.OReadout.executeReRead: Found data mismatch, re-read failed" );
		ApplicationInterface.useInstance().incrementCorruptDataCount( 1 );
		return false;
	}
	

	/**
	 * In slow mode at most three reads are made; two identical reads, sizes included, are accepted
	 * and m_byResponse then holds the last read. A failed read returns false at once with no
	 * further tries.
	 */
	protected boolean executeEEREADCommand( int startAddress )
	{
		if ( willReadsBeSlow() )
		{
			getOnsetSystem().writeLoggingMessage("executeEEREADCommand: EEREAD Command running in slow/retry mode.");
			// read up to three times and accept the data once two reads agree
			if ( !executeEEREADCommand( startAddress, 500 ) )
			{
				return false;
			}
			int nSize1 = getOConnect().getDataSize();
			byte[] firstRead = new byte[nSize1];
			System.arraycopy( m_byResponse, 0, firstRead, 0, nSize1 );

			if ( !executeEEREADCommand( startAddress, 500 ) )
			{
				return false;
			}
			int nSize2 = getOConnect().getDataSize();
			byte[] secondRead = new byte[nSize2];
			System.arraycopy( m_byResponse, 0, secondRead, 0, nSize2 );
			if ( Arrays.equals( firstRead, secondRead ) )
			{
				return true;
			}

			if ( !executeEEREADCommand( startAddress, 500 ) )
			{
				return false;
			}
			int nSize3 = getOConnect().getDataSize();
			byte[] thirdRead = new byte[nSize3];
			System.arraycopy( m_byResponse, 0, thirdRead, 0, nSize3 );
			if ( Arrays.equals( firstRead, thirdRead ) )
			{
				return true;
			}
			if ( Arrays.equals( secondRead, thirdRead ) )
			{
				return true;
			}
			getOnsetSystem().writeLoggingMessage( Level.ALL, "executeEEREADCommand: EEREAD Command failed, running in slow/retry mode." );
			return false;
		}
		// Fast mode: a single read with a 500 ms timeout.
		return executeEEREADCommand(startAddress, 500);
	}
	
	
	protected String executeASCIIRDCommand( int startAddress, boolean bGet )
	{
		try
		{
			try
			{
				/* execute the command.
				byte 0	;8
				byte 1	;0
				byte 2	;addr
				byte 3	;0 = get, 1 = otherwise
				*/
				getOConnect().nullOutBuffer( m_byResponse, 64 );
				getOConnect().nullOutBuffer( m_byCommand, 8 );
				m_byCommand[0] =  (byte)8; 
				m_byCommand[1] =  (byte)0;
				// Only the low byte of startAddress is sent, so addresses above 255 wrap.
				m_byCommand[2] =  (byte)(startAddress);
				m_byCommand[3] =  (byte)(bGet?0:1);
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
				if ( getOConnect().getDataSize() <= 0 )
				{
					if ( getLastStatus() == 2011 )
					{
						setLastStatus(2011);
						throw new Exception( OMessageLibrary.getMessage( 2011 ) );
					}
					throw new OException ( 3, 2013, OMessageLibrary.getMessage(2013) );
				}
				// The reply bytes become a String with the platform default charset.
				return new String(m_byResponse,0,getOConnect().getDataSize());
			}
			catch ( Exception e )
			{
				if ( e instanceof OException )
				{
					throw new OException( (OException) e );
				}
				throw new OException( 2, 2014, e.getMessage() );
			}
		}
		catch ( Throwable undeclared )
		{
			throw rethrow$( undeclared );
		}
	}

	protected boolean executeEEREADCommand( int startAddress, int timeOut )
	{
		try
		{
			try
			{
				getOConnect().nullOutBuffer( m_byResponse, 64 );
				getOConnect().nullOutBuffer( m_byCommand, 8 );
				m_byCommand[0] =  (byte)4;
				m_byCommand[1] =  (byte)1;
				m_byCommand[2] =  (byte)(startAddress >> 8);
				m_byCommand[3] =  (byte)(startAddress);
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) timeOut, 2);
				// An EEREAD reply must be exactly 64 bytes, the full response buffer.
				if ( getOConnect().getDataSize() != 64 )
				{
					if ( getLastStatus() == 3007 )
					{
						setLastStatus(3007);
						throw new Exception( OMessageLibrary.getMessage( 3007 ) );
					}
					else if ( getLastStatus() == 2011 )
					{
						setLastStatus(2011);
						throw new Exception( OMessageLibrary.getMessage( 2011 ) );
					}
					setLastStatus(2013);
					throw new OException ( 3, 2013, OMessageLibrary.getMessage(2013) );
				}
			}
			catch ( Exception e )
			{
				if ( e instanceof OException )
				{
					setLastStatus( ((OException) e).getSeverity() );
					throw new OException( (OException) e );
				}
				setLastStatus(2014);
				throw new OException( 2, 2014, e.getMessage() );
			}
			return true;
		}
		catch ( Throwable undeclared )
		{
			throw rethrow$( undeclared );
		}
	}

	/**
	 * Each flag sets one bit, 1, 2, 4, 8 and 0x10 in argument order, matching the bits
	 * executeGETRLYCommand decodes.
	 */
	protected boolean executeSETRLYCommand( boolean alarmActiveIn, boolean contactsNormallyClosedIn, boolean alarmUntilHostContactIn, boolean alarmOnLowBatteryIn, boolean ignoreAlarmStateIn )
		throws OException 
	{
		// one bit per relay setting
		byte setRLYStateByte = 0x00;
		
		if( alarmActiveIn )
			setRLYStateByte = 1;
		if( contactsNormallyClosedIn )
			setRLYStateByte |= 2;
		if( alarmUntilHostContactIn )
			setRLYStateByte |= 4;
		if( alarmOnLowBatteryIn )
			setRLYStateByte |= 8;
		if( ignoreAlarmStateIn )
			setRLYStateByte |= 0x10;

		try 
		{
			getOConnect().nullOutBuffer( m_byResponse, 64 );
			getOConnect().nullOutBuffer( m_byCommand, 8 );
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)6;
			m_byCommand[2] = setRLYStateByte;
			getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
			if ( getOConnect().getDataSize() <= 0 )
			{
				throw new OException ( Integer.valueOf(getOConnect().getStatusSeverity()).intValue(), 2013, OMessageLibrary.getMessage(2013) );
			}
			// The logger echoes command byte 5 on success; any other first byte returns false
			// without an exception.
			if ( m_byResponse[0] != 5 )
			{
				return false;
			}
		}
		catch ( Exception e ) 
		{
			if ( e instanceof OException ) 
			{
				throw new OException( (OException) e );
			}
			throw new OException( 2, 2014, e.getMessage() );
		}
		return true;
	}

	protected boolean executeGETRLYCommand()
	    throws OException 
	{
		try {
			getOConnect().nullOutBuffer( m_byResponse, 64 );
			getOConnect().nullOutBuffer( m_byCommand, 8 );
			m_byCommand[0] = (byte)2;
			m_byCommand[1] = (byte)7;
			getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
			if ( getOConnect().getDataSize() <= 0 )
			{
				throw new OException ( Integer.valueOf(getOConnect().getStatusSeverity()).intValue(), 2013, OMessageLibrary.getMessage(2013) );
			}
			// The cached relay fields are only updated on a non-empty reply; earlier values remain
			// after a failure.
			alarmActive				= ( m_byResponse[0] & (byte)1 ) != 0;
			slowReadFlag		= ( m_byResponse[0] & (byte)2 ) != 0;
			alarmUntilHostContact	= ( m_byResponse[0] & (byte)4 ) != 0;
			alarmOnLowBattery		= ( m_byResponse[0] & (byte)8 ) != 0;
			debugEnabled			= ( m_byResponse[0] & 0x10 ) != 0;
		}
		catch ( Exception e ) {
			if ( e instanceof OException ) {
				throw new OException( (OException) e );
			}
			throw new OException( 2, 2014, e.getMessage() );
		}
		return true;
		
	}

	
	protected boolean executeSETSAMPCommand( double nSamplingInterval )
		throws OException
	{
		try 
		{
			getOConnect().nullOutBuffer( m_byResponse, 64 );
			getOConnect().nullOutBuffer( m_byCommand, 8 );
			// The interval is truncated to int and only its low 16 bits are sent, e.g. 300.7 goes
			// out as 0x01 0x2C.
			int nInterval = (int)nSamplingInterval;
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)7;
			m_byCommand[2] = (byte)(nInterval>>8);
			m_byCommand[3] = (byte)nInterval;
			getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
			if ( getOConnect().getDataSize() <= 0 )
			{
				throw new OException ( Integer.valueOf(getOConnect().getStatusSeverity()).intValue(), 2013, OMessageLibrary.getMessage(2013) );
			}
			if ( m_byResponse[0] != 5 )
			{
				return false;
			}
		}
		catch ( Exception e ) 
		{
			if ( e instanceof OException ) 
			{
				throw new OException( (OException) e );
			}
			throw new OException( 2, 2014, e.getMessage() );
		}
		return true;
	}
	
	
	protected boolean executeSETTRIGCommand(byte byTriggerType, short nAlarmTemp, short nTurnOnTemp, boolean bOn)
		throws OException
	{
		try
		{
			getOConnect().nullOutBuffer(m_byResponse, 64);
			getOConnect().nullOutBuffer(m_byCommand, 8);
			m_byCommand[0] = (byte)5;
			m_byCommand[1] = (byte)8;
			m_byCommand[2] = byTriggerType;
			// Temperatures are sent big-endian, turn-on before alarm, though the parameters list
			// alarm first.
			m_byCommand[3] = (byte)(nTurnOnTemp>>8);
			m_byCommand[4] = (byte)nTurnOnTemp;
			m_byCommand[5] = (byte)(nAlarmTemp>>8);
			m_byCommand[6] = (byte)nAlarmTemp;
			// bOn true sends 0 and false sends 1.
			m_byCommand[7] = bOn?(byte)0:(byte)1;
			getOConnect().transmitCommand(m_byCommand, m_byResponse, (short)500, 2);
			if (getOConnect().getDataSize() <= 0)
			{
				throw new OException ( Integer.valueOf(getOConnect().getStatusSeverity()).intValue(), 2013, OMessageLibrary.getMessage(2013));
			}
			if (m_byResponse[0] != 5)
			{
				return false;
			}
		}
		catch(Exception excep)
		{
			if (excep instanceof OException) 
			{
				throw new OException((OException)excep);
			}
			throw new OException(2, 2014, excep.getMessage());
		}
		return true;
	}	
	
	protected boolean executeWRAPCommand(boolean bWrapData)
		throws OException
		{
			try 
			{
				getOConnect().nullOutBuffer( m_byResponse, 64 );
				getOConnect().nullOutBuffer( m_byCommand, 8 );
				m_byCommand[0] = (byte)3;
				m_byCommand[1] = (byte)7;
				m_byCommand[2] = bWrapData?(byte)1:(byte)0;
				getOConnect().transmitCommand( m_byCommand, m_byResponse, (short) 500, 2);
				if ( getOConnect().getDataSize() <= 0 )
				{
					throw new OException ( Integer.valueOf(getOConnect().getStatusSeverity()).intValue(), 2013, OMessageLibrary.getMessage(2013));
				}
				// The WRAP command expects its own command byte 3 echoed back.
				if ( m_byResponse[0] != 3 )
				{
					return false;
				}
			}
			catch ( Exception il ) 
			{
				if ( il instanceof OException ) 
				{
					throw new OException( (OException) il );
				}
				throw new OException( 2, 2014, il.getMessage() );
			}
			return true;
		}

	/**
	 * Sets the alarm relay state, keeping the other relay settings read from the logger.
	 */
	public boolean setAlarm(boolean newAlarmValue) {
		try
		{
			// Reading the relay state first keeps the other four settings as the logger has them,
			// so only the alarm bit changes.
			if ( executeGETRLYCommand() )
			{
				if ( executeSETRLYCommand( newAlarmValue, slowReadFlag, alarmUntilHostContact, alarmOnLowBattery, debugEnabled ) == false )
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch ( OException e )
		{
			return false;
		}
		return true;
	}

	/**
	 * Refreshes the cached relay fields; false on any failure.
	 */
	public boolean getU14ExtraInfo() {
		try
		{
			if ( executeGETRLYCommand() == false )
			{
				return false;
			}
		}
		catch ( OException e )
		{
			return false;
		}
		return true;
	}

	public boolean getAlarmActive() {
		return alarmActive;
	}

	/**
	 * This returns the second relay bit, the same bit executeSETRLYCommand sets from
	 * contactsNormallyClosedIn.
	 */
	public boolean getContactsNormallyClosed() {
		return slowReadFlag;
	}

	public boolean getAlarmUntilHostContact() {
		return alarmUntilHostContact;
	}
	public boolean getAlarmOnLowBattery() {
		return alarmOnLowBattery;
	}

	/**
	 * Returns the 0x10 relay bit that executeSETRLYCommand sets from ignoreAlarmStateIn.
	 */
	public boolean getIgnoreAlarmState() {
		return debugEnabled;
	}

	/**
	 * Reads the relay state first so only the 0x10 bit changes.
	 */
	public boolean loggerIgnoreAlarmState(boolean newIgnoreValue) {
		try
		{
			if ( executeGETRLYCommand() )
			{
				if ( executeSETRLYCommand( alarmActive, slowReadFlag, alarmUntilHostContact, alarmOnLowBattery, newIgnoreValue ) == false )
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch ( OException e )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Builds the file header as tagged fields (2-byte tag, length, value) ending in 0xFFFF, stores
	 * it in m_objResponseData.m_byLoggerData and returns its length.
	 */
	protected int constructDefaultHeader( ODevice od )
		throws OException
	{
		int nLoggerSize = 0, nLongBlockSize = 0, nShortBlockSize = 0;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		String strTemp;
		byte byTimeData[];
		byte[] temp;

		Calendar cal;
		try 
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream( baos );
			cal = Calendar.getInstance();
			byTimeData = new byte[8];
			
			dos.writeBytes("HOBO");
			dos.writeShort(0x881D);
			dos.writeByte(4);    				// length of data field - always 4
			// dos.size() here is the offset of the int that follows; it is patched in the finished
			// byte array, so nothing may be inserted before it without keeping these offsets in
			// step.
			nLongBlockSize = dos.size();
			dos.writeInt(0);     				// long block size
			dos.writeShort(0x880D);
			dos.writeByte(4);    				// length of data field - always 4
			// Same as above: this offset marks the short block size int that is filled in once the
			// full length is known.
			nShortBlockSize = dos.size();
			dos.writeInt(0);     				// short block size
			dos.writeShort( 0x881B );
			dos.writeByte(2);    				// length of data field - always 2
			dos.writeShort(2002);
			dos.writeShort( 0x881C );
			dos.writeByte(2);    				// length of data field - always 2
			dos.writeShort(1);
			dos.writeShort( 0x8001 );
			dos.writeByte(2);    				// length of data field - always 2
			dos.writeShort(0x0f1b);				// vendor ID (3867) 
			dos.writeShort( 0x8002 );
			dos.writeByte(2);   				// length of data field - always 2
			dos.writeShort((short)od.getPID());    // device ID number
			dos.writeShort( 0x8003 );
			dos.writeByte(2);   				// length of data field - always 2
			dos.writeShort((short)od.getVersionNumber());	// version number
			dos.writeShort(0x8004);
			temp = od.getVendorName().getBytes();
			// String fields carry a one-byte length, so a byte count above 255 wraps when cast and
			// the length no longer matches the bytes written.
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);					// vendor name
			dos.writeShort(0x8005);
			temp = od.getDescription().getBytes();
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);					// product description
			dos.writeShort(0x8006);
			temp = od.getSerialNumber().getBytes();
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);					// logger serial number
			dos.writeShort(0x8007);
			dos.writeByte(8);    				// length of data field - always 8	
			// The year is split into century and year-of-century, e.g. 2024 becomes 20 and 24;
			// Calendar months are zero-based, hence the + 1.
			byTimeData[0] = (byte)(cal.get(Calendar.YEAR)/100);
			byTimeData[1] = (byte)(cal.get(Calendar.YEAR)%100);
			byTimeData[2] = (byte)(cal.get(Calendar.MONTH) + 1);
			byTimeData[3] = (byte)(cal.get(Calendar.DAY_OF_MONTH));
			byTimeData[4] = (byte)(cal.get(Calendar.HOUR_OF_DAY));
			byTimeData[5] = (byte)(cal.get(Calendar.MINUTE));
			byTimeData[6] = (byte)(cal.get(Calendar.SECOND));
			byTimeData[7] = (byte)0;
			dos.write(byTimeData, 0, 8);		// time stamp of download
			dos.writeShort(0x8008);				// sampling interval
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt((int)(getLoggingInterval()));
			dos.writeShort(0x805A);
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt(1);
			dos.writeShort(0x8009);
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt(1);
			dos.writeShort(0x800a);
			strTemp = olmessageBundle.getString("experiment");
			temp = strTemp.getBytes();
			dos.writeByte(temp.length);			// first byte = length of string, followed by string...
			dos.write(temp);
			dos.writeShort(0x800e);				// start time offset - always 0
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt(0);
			dos.writeShort(0x800f);				// time stamp again
			dos.writeByte(8);    				// length of data field - always 8
			dos.write(byTimeData, 0, 8);
			dos.writeShort(0x8012);				// UTC offset of local time
			dos.writeByte(4);    				// length of data field - always 4
			// Offset in milliseconds from UTC for the current instant, so it already includes any
			// daylight saving shift.
			dos.writeInt(cal.getTimeZone().getOffset(cal.getTimeInMillis()));		
			dos.writeShort(0x8013);				// daylight savings time flag (1 = active, 0 = inactive)   
			dos.writeByte(1);    				// length of data field - always 1
			dos.writeBoolean(cal.getTimeZone().inDaylightTime(cal.getTime()));   			
			dos.writeShort(0x8014);				// Name of timezone.  
			strTemp = cal.getTimeZone().getDisplayName();
			temp = strTemp.getBytes();
			dos.writeByte(temp.length);			// first byte = length of string
			dos.write(temp);
			dos.writeShort( 0x88A0 );
			dos.writeByte(2);    				// length of data field - always 2			
			dos.writeShort(OLoggerUtilities.stripVersionDecimals( Milebex.getApplicationVersion() ) );	// client software version
			dos.writeShort( 0x881E );
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeFloat( (float) 3.0 );		// file format version (3.0)  
			dos.writeShort( 0x881F );
			dos.writeByte(4);    				// length of data field - always 4
			dos.writeInt( getMemorySize() );
			// A false return from constructSensorData aborts the whole header with error 1003
			// rather than writing a partial one.
			if ( !constructSensorData( dos ) )
			{
				throw new OException( 2, 1003, OMessageLibrary.getMessage( 1003 ) );
			}
			
			deviceSpecificSerialize( dos );
			
			//Termination is 0xFFFF followed by padding to a multiple of 4 bytes
			dos.writeShort(0xFFFF);				// termination
			// The header is padded with 0xFF so its length is a multiple of 4; e.g. a size of 250
			// gives 4 - 2 = 2 pad bytes, while a size of 252 gives 4 and the guard below writes
			// none.
			int nPadding = 4 - dos.size()%4;
			if(nPadding < 4 && nPadding > 0)
			{
				for (int ii = 0; ii < nPadding; ++ii)
				{
					dos.writeByte((byte)0xFF);
				}
			}
			nLoggerSize = dos.size();

			m_objResponseData.m_byLoggerData = baos.toByteArray(); // working array for header
			// the padding count goes into the long block size field
			m_objResponseData.m_byLoggerData[nLongBlockSize] = (byte)(nPadding >>> 24);
			m_objResponseData.m_byLoggerData[nLongBlockSize + 1] = (byte)(nPadding >> 16);
			m_objResponseData.m_byLoggerData[nLongBlockSize + 2] = (byte)(nPadding >> 8);
			m_objResponseData.m_byLoggerData[nLongBlockSize + 3] = (byte)nPadding;

			// the header size goes into the short block size field
			m_objResponseData.m_byLoggerData[nShortBlockSize] = (byte)(nLoggerSize >>> 24);
			m_objResponseData.m_byLoggerData[nShortBlockSize + 1] = (byte)(nLoggerSize>> 16);
			m_objResponseData.m_byLoggerData[nShortBlockSize + 2] = (byte)(nLoggerSize >> 8);
			m_objResponseData.m_byLoggerData[nShortBlockSize + 3] = (byte)(nLoggerSize);
			dos.close();
			baos.close();
			return nLoggerSize;
		} 
		catch (Exception e) 
		{
			try
			{
				if(dos != null)
				{	
					dos.close();
				}
				if(baos != null)
				{
					baos.close();
				}
			} catch (Exception e1){}
			// Any failure, including I/O or a null field from the device, is reported as error
			// 1003 after closing the streams; close errors are ignored.
			throw new OException( 2, 1003, OMessageLibrary.getMessage(1003));
		}
	}
	
	@Override
	public boolean clearLoggerStatusBits() 
	{ 
		try
		{
			return executeCLRREADCommand(); 
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	} 
}
