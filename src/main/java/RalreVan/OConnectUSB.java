/*
 * Abstract base for USB device connections that reach the device through the system object's
 * driver interface by device handle, not through byte streams. readBytes, writeBytes and
 * getIOStatus return 0, and flush only counts. Subclasses carry data through transmitCommand. The
 * constructor sets both serial numbers to all -1 bytes, takes the read timeout from a system
 * property, and fixes the buffer sizes at 8 and 64. writeUSBLoggingMessage turns a command or
 * response buffer into one labelled line, logs it at FINER, and can append it to a file.
 */
package RalreVan;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;

public abstract class OConnectUSB extends OConnect {
	/**
	 * Set from the USBReadTimeout system property, or 300 by default, and only stored and returned
	 * here. A property value that is not a valid short, such as 40000 or text, makes parseShort
	 * throw NumberFormatException out of the constructor.
	 */
	private short m_shUSBReadTimeout;
	
	protected static final int kIOReturnNoMemory		= -1;
	protected static final int kIOReturnNoMatch			= -2;

	protected static final int kIOReturnNotFunctioning = -31;
	
	protected static final int kNoLogger 				= -1167;

	protected static final int kNoLogger2 				= -121;


	public OConnectUSB() {

		super();

		// By default the serial number is -1. Since this is what it is before
		// we put a dongle in, then we'll use this to determine if the serial
		// number has changed.

		m_bySerialNumber 		= new byte[4];
		m_byLastSerialNumber 	= new byte[4];

		for(int i = 0; i < 4; i++)
		{
			m_bySerialNumber[i] = -1;
			m_byLastSerialNumber[i] = -1;
		}

		// Check if a read time out value was specified in the system properties. If not,
		// set default to 300.
		
		if ( System.getProperty("USBReadTimeout") != null) 
			setUSBReadTimeout(Short.parseShort(System.getProperty("USBReadTimeout")));
		else
			setUSBReadTimeout((short) 300);

		// At most the buffer size will be 8 bytes.
		setCommandBufferSize(8);
		
		// At most the buffer size will be 64 bytes.
		setResponseBufferSize(64);

	}

	/**
	 * Closes only when the device reports open, records the driver's status, and clears the
	 * device's open flag. Any exception, including a null device, is printed to standard output
	 * and swallowed.
	 */
	public void close()
	{ 

		try {

			if ( m_objDevice.isOpen() )
			{
				
				short status;
				
				status = m_objMyOnset.getDriverInterface().close(m_objDevice.getDeviceHandle());

				m_objDevice.setOpen(false);
				setLastStatus(status);
			}
		} catch (Exception e) { 
			
			System.out.println("Exception from close()");
			
		}
		
	}

	public void flush() {
		
		// We do not actually purge anything, but we will up our flush count.
		
		m_iFlushes++;

		
	}

	/**
	 * Byte-stream I/O is not used on this connection: reads, writes and the I/O status all report
	 * 0, and data moves through the subclass's transmitCommand.
	 */
	public int readBytes(byte[] buf, int iOffset, int iBufLen) {
		
		return 0;
		
	}

	public int writeBytes(byte buf[], int count) {
		
		return 0;
		
	}

	public int getIOStatus() {
		
		return 0;
		
	}

	public abstract boolean transmitCommand(byte[] abyCmdBuffer, byte[] abyTxBuffer, int iLen, short shFlag);

	/**
	 * Default hooks accept every command and build a command of length 0; subclasses may override
	 * them.
	 */
	protected boolean checkExpectedCommand() 
	{
		return true;
	}

	protected int constructCommandString(byte[] abyCmdBuffer, byte[] abyTxBuffer) {
		return 0;
	}

	/**
	 * A driver status of 0 means success. Any other status marks the device closed and records
	 * COULD_NOT_OPEN_LOGGER as the last status.
	 */
	public boolean open() {

		short s;

		s = m_objMyOnset.getDriverInterface().open(m_objDevice.getDeviceHandle());

		if ( s == 0) {

			m_objDevice.setOpen(true);

			setLastStatus(0);
			return true;

		} else {

			m_objDevice.setOpen(false);
			setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
			return false;
		}


	}	

	// Opening by port name is not supported for USB connections.

	public boolean open(String sCommPort, int iSpeed) {

		return false;
	}


	/**
	 * Asks the driver rather than the device's cached open flag. Any nonzero driver status counts
	 * as open.
	 */
	public boolean isOpen() 
	{
		short s;

		s = m_objMyOnset.getDriverInterface().isOpen(m_objDevice.getDeviceHandle());

		if ( s == 0 ) {

			return false;

		} else {

			return true;

		}

	}

	public short getUSBReadTimeout() {
		
		return m_shUSBReadTimeout;
		
	}

	public void setUSBReadTimeout(short shLength) {
		
		this.m_shUSBReadTimeout = shLength;
		
	}


	/**
	 * fCommand chooses between command rendering, which reads byCmdBuffer, and response rendering,
	 * which reads both buffers. The method is synchronized, so two calls on the same connection
	 * never build or append lines at the same time.
	 */
	public synchronized void writeUSBLoggingMessage(byte[] byCmdBuffer,byte[] abyTxBuffer,boolean fCommand) {
		String strOutput = "";
		String strHexOutput = "";

		// Zero-padded decimal formats of widths 2, 4 and 8, used only on the response path.
		DecimalFormat df2 = new DecimalFormat("00");
		DecimalFormat df4 = new DecimalFormat("0000");
		DecimalFormat df8 = new DecimalFormat("00000000");

		// This method writes the unprocessed hex values of the commands.

		if (fCommand)
		{
			// buffer is 8 bytes so we'll only go this far from the commands that
			// we know about
			int iIndex = 8;
			// Buffers shorter than 8 bytes are dumped in full; for example, a 3-byte buffer prints
			// 3 values.
			if (byCmdBuffer.length < 8) iIndex = byCmdBuffer.length;

			for(int i = 0; i < iIndex; i++)
			{
				// Bytes are printed as unpadded lowercase hex, with "| " after the second byte.
				// For {1, 3, 0} the result is "1 3 | 0 ".
				strOutput += Integer.toHexString(byCmdBuffer[i]&0xff) + " ";

				if ( i == 1)
					strOutput += "| ";
			}

			// The first byte picks a group, and for most groups the second byte picks the label,
			// so byCmdBuffer needs at least 2 bytes. An unknown second byte gives a placeholder
			// without the dump. An unknown first byte matches no case and leaves strHexOutput
			// empty.
			switch(byCmdBuffer[0])
			{

			case 0x1:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<STOPLGR>:" + strOutput;
					break;

				case 0x1:
					strHexOutput += "<CLRREAD>:" + strOutput;
					break;

				case 0x2:
					strHexOutput += "<BLINK>:" + strOutput;
					break;

				case 0x3:
					strHexOutput += "<CONNECT>:" + strOutput;
					break;
				case 0x4:
					strHexOutput += "<GETTYPE>:" + strOutput;
					break;

				case 0x5:
					strHexOutput += "<CRYSTAL>:" + strOutput;
					break;

				case 0x6:
					strHexOutput += "<PHASCAL>:" + strOutput;
					break;
				case 0x7:
					strHexOutput += "<RESET>:" + strOutput;
					break;
				case 0x8:
					strHexOutput += "<BOOTLOAD>:" + strOutput;
					break;

				default:

					strHexOutput += "<01 under dvt>";

				}

				break;

				/*****************************************************************************/
			case 0x2:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<READING>:" + strOutput;
					break;

				case 0x1:
					strHexOutput += "<NEWREAD>:" + strOutput;
					break;

				case 0x2:
					strHexOutput += "<STATUS>:" + strOutput;
					break;

				case 0x3:
					strHexOutput += "<EVENTST>:" + strOutput;
					break;
				case 0x4:
					strHexOutput += "<GETCHAN>:" + strOutput;
					break;

				case 0x5:
					strHexOutput += "<GETSENS>:" + strOutput;
					break;

				case 0x6:
					strHexOutput += "<GETSECS>:" + strOutput;
					break;
				case 0x7:
					strHexOutput += "<GETRLY>:" + strOutput;
					break;
				case 0x8:
					strHexOutput += "<GETBITS>:" + strOutput;
					break;

				case 0x9:
					strHexOutput += "<GETBATT>:" + strOutput;
					break;

				case 0xA:
					strHexOutput += "<GETANALOG>:" + strOutput;
					break;
				case 0xB:
					strHexOutput += "<GETMBREAD>:" + strOutput;
					break;


				default:

					strHexOutput += "<02 " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/*****************************************************************************/
			case 0x3:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<SETADDR>:" + strOutput;
					break;

				case 0x1:
					strHexOutput += "<SETCHAN>:" + strOutput;
					break;

				case 0x2:
					strHexOutput += "<SETSPED>:" + strOutput;
					break;

				case 0x3:
					strHexOutput += "<DOLED>:" + strOutput;
					break;
				case 0x4:
					strHexOutput += "<ACCALIB>:" + strOutput;
					break;

				case 0x5:
					strHexOutput += "<LOGMODE>:" + strOutput;
					break;

				case 0x6:
					strHexOutput += "<SELFTST>:" + strOutput;
					break;
				case 0x7:
					strHexOutput += "<WRAP>:" + strOutput;
					break;
				case 0x8:
					strHexOutput += "<SETSTLH>:" + strOutput;
					break;

				case 0x9:
					strHexOutput += "<STOPBTN>:" + strOutput;
					break;

				case 0xA:
					strHexOutput += "<RESTARTBTN>:" + strOutput;
					break;

				case 0xB:
					strHexOutput += "<TESTLCD>:" + strOutput;
					break;
				case 0xC:
					strHexOutput += "<TESTMEM>:" + strOutput;
					break;

				case 0xD:
					strHexOutput += "<SETTEMPUNITS>:" + strOutput;
					break;

				case 0xE:
					strHexOutput += "<ALARMBTN>:" + strOutput;
					break;

				default:

					strHexOutput += "<03 " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/*****************************************************************************/
			case 0x4:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<READ>:" + strOutput;
					break;

				case 0x1:
					strHexOutput += "<EEREAD>:" + strOutput;
					break;

				case 0x2:
					strHexOutput += "<COMTEST>:" + strOutput;
					break;

				case 0x3:
					strHexOutput += "<READING64>:" + strOutput;
					break;
				case 0x4:
					strHexOutput += "<NEWREAD64>:" + strOutput;
					break;

				case 0x5:
					strHexOutput += "<STATUS64>:" + strOutput;
					break;

				case 0x6:
					strHexOutput += "<GETTHRESHOLD>:" + strOutput;
					break;

				default:

					strHexOutput += "<04 " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/****************************************************************************/
			case 0x5:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<WRITE>:" + strOutput;
					break;

				case 0x1:
					strHexOutput += "<CUSTEVT>:" + strOutput;
					break;

				case 0x2:
					strHexOutput += "<EEWRITE>:" + strOutput;
					break;

				case 0x3:
					strHexOutput += "<SETALRM>:" + strOutput;
					break;
				case 0x4:
					strHexOutput += "<NEWINTV>:" + strOutput;
					break;

				case 0x5:
					strHexOutput += "<SETALOP>:" + strOutput;
					break;

				case 0x6:
					strHexOutput += "<SETRELY>:" + strOutput;
					break;
				case 0x7:
					strHexOutput += "<SETSAMP>:" + strOutput;
					break;
				case 0x8:
					strHexOutput += "<SETTRIG>:" + strOutput;
					break;

				case 0x9:
					strHexOutput += "<SETSTOP>:" + strOutput;
					break;

				case 0xA:
					strHexOutput += "<SETBITS>:" + strOutput;
					break;

				case 0xB:
					strHexOutput += "<SETLCKO>:" + strOutput;
					break;
				case 0xC:
					strHexOutput += "<SETSERIAL>:" + strOutput;
					break;

				case 0xD:
					strHexOutput += "<SETTHRESHOLD>:" + strOutput;
					break;

				case 0xE:
					strHexOutput += "<SETLCDSCALE>:" + strOutput;
					break;
				case 0xF:
					strHexOutput += "<SETLCDUNITS>:" + strOutput;
					break;

				case 0x10:
					strHexOutput += "<LOCKOUT>:" + strOutput;
					break;

				case 0x11:
					strHexOutput += "<LUXCOMMANDS>:" + strOutput;
					break;

				case 0x12:
					strHexOutput += "<SETRESOLUTION>:" + strOutput;
					break;
				case 0x13:
					strHexOutput += "<STARTREADMBREG>:" + strOutput;
					break;

				case 0x14:
					strHexOutput += "<SETUPWRITEMBREG>:" + strOutput;
					break;

				case 0x15:
					strHexOutput += "<STARTWRITEMBREG>:" + strOutput;
					break;

				case 0x16:
					strHexOutput += "<SETLOGGINGOPTIONS>:" + strOutput;
					break;
				case 0x17:
					strHexOutput += "<SETLOWLIMIT>:" + strOutput;
					break;
				case 0x18:
					strHexOutput += "<SETHIGHLIMIT>:" + strOutput;
					break;

				case 0x19:
					strHexOutput += "<SETTRIGGER>:" + strOutput;
					break;

				case 0x1A:
					strHexOutput += "<SETREALLOWLIMIT>:" + strOutput;
					break;

				case 0x1B:
					strHexOutput += "<SETREALHIGHLIMIT>:" + strOutput;
					break;

				default:

					strHexOutput += "<05 " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/****************************************************************************/
			case 0x6:

				// Groups 6 and 7 are labelled by the first byte alone, whatever the second byte
				// is.
				strHexOutput += "<LAUNCH>:" + strOutput;
				break;

				/****************************************************************************/
			case 0x7:

				strHexOutput += "<SETSENS>:" + strOutput;
				break;

				/****************************************************************************/
			case 0x8:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<ASCIIRD>:" + strOutput;
					break;

				default:

					strHexOutput += "<08 " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/****************************************************************************/
			case 0x9:

				switch(byCmdBuffer[1])
				{
				case 0x2:

					strHexOutput += "<GETBASE>:" + strOutput;
					break;

				default:

					strHexOutput += "<09 " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/****************************************************************************/
			case 0xA:

				switch(byCmdBuffer[1])
				{
				case 0x0:

					strHexOutput += "<READ512>:" + strOutput;
					break;

				default:

					strHexOutput += "<0A " + byCmdBuffer[1] + " under dvt>";

				}

				break;

				/****************************************************************************/

			}

			// Else it's a response.
		}
		else
		{
			// Responses dump 8 bytes, or 64 when abyTxBuffer[0] is 4. byCmdBuffer must hold at
			// least that many bytes or indexing throws.
			int iBufLen = 8;

			// A first byte of 4 means a reading64, so we need to display up to 64 bytes
			// of the hex string.

			if(abyTxBuffer[0] == 4)
			{
				// buffer is 64
				iBufLen = 64;
			}

			// Display actual hex values.  For 64, print 8 lines with line breaks.

			for(int i = 0; i < iBufLen; i++)
			{
				// Values are zero-padded decimal of at least two digits; 7 prints as 07 and 250 as
				// 250.
				strOutput += df2.format(byCmdBuffer[i] & 0xff) + " ";

				// A newline follows the values at indices 8, 16, up to 56, so the first line ends
				// after index 8.
				if(iBufLen == 64)
				{
					// Break the lines every 8 for 64 bytes.
					if(i != 0 && i % 8 == 0)
						strOutput += "\n";
				}
			}

			// abyTxBuffer[0] chooses the label: 4 gives the CMD 04 label, 2 goes to the decoded
			// branch, and anything else labels by byCmdBuffer[0].
			if(abyTxBuffer[0] == 4)
			{
				strHexOutput += "<CMD 04 RSP>:" + strOutput;
			}
			else
			{
				if (abyTxBuffer[0] != 4 && abyTxBuffer[0] != 2)
				{
					// First bytes 1 through 10 get a two-digit hex label, with 10 shown as 0A.
					switch(byCmdBuffer[0])
					{
					case 01:
						strHexOutput += "<CMD 01 RSP>:" + strOutput;
						break;
					case 02:
						strHexOutput += "<CMD 02 RSP>:" + strOutput;
						break;
					case 03:
						strHexOutput += "<CMD 03 RSP>:" + strOutput;
						break;
					case 04:
						strHexOutput += "<CMD 04 RSP>:" + strOutput;
						break;
					case 05:
						strHexOutput += "<CMD 05 RSP>:" + strOutput;
						break;
					case 06:
						strHexOutput += "<CMD 06 RSP>:" + strOutput;
						break;
					case 07:
						strHexOutput += "<CMD 07 RSP>:" + strOutput;
						break;
					case 8:
						strHexOutput += "<CMD 08 RSP>:" + strOutput;
						break;
					case 9:
						strHexOutput += "<CMD 09 RSP>:" + strOutput;
						break;
					case 10:
						strHexOutput += "<CMD 0A RSP>:" + strOutput;
						break;
					default:
						strHexOutput += "<RSP to command " + abyTxBuffer + " under dvt>";
						break;
					}
				}

				// Responses to command 02.
				else
				{
					// For 02 02, decode the first bytes of the reading into fields.
					if(abyTxBuffer[0] == 02 && abyTxBuffer[1] == 02)
					{
						try
						{
							// Fields come from convertToLong with argument pairs (0,1), (1,2),
							// (3,2) and (5,4), masked to the low 4, 8, 8 and 16 bits and padded to
							// 2, 4, 4 and 8 digits. For example, 0x2B masked with 0xF gives 11.
							strHexOutput += "<CMD 02 02 RSP>:" + df2.format(OLoggerUtilities.convertToLong(byCmdBuffer, 0, 1) & 0xF) + ", " +
							df4.format(OLoggerUtilities.convertToLong(byCmdBuffer, 1, 2) & 0xFF) + ", " +
							df4.format(OLoggerUtilities.convertToLong(byCmdBuffer, 3, 2) & 0xFF) + ", " +
							df8.format(OLoggerUtilities.convertToLong(byCmdBuffer, 5, 4) & 0xFFFF);
						}
						catch (Exception e)
						{
							// Leave the message empty if the reading can't be decoded.
						}
					}
					else
					{
						// Other responses to group 2 are shown as the raw value dump.
						strHexOutput += "<CMD 02 xx RSP>:" + strOutput;
					}
				}
			}
		}

		// Logged at FINER on every call, even when no label matched and the line is empty.
		m_objMyOnset.writeUSBLoggingMessage(Level.FINER, strHexOutput);


		// Only the exact property value "true" enables file output. Each line, prefixed by the
		// current time, is appended to USB_Command_Log.txt in the user's home directory. Append
		// mode keeps earlier entries, and an IOException is ignored.
		if ( System.getProperty("log_usb_to_file", "false").equals("true") ) {

			try {
				java.io.FileWriter lFile = new java.io.FileWriter(System.getProperty("user.home")+System.getProperty("file.separator")+"USB_Command_Log.txt", true);
				lFile.write(Calendar.getInstance().getTime().toString()+": "+ strHexOutput + System.getProperty("line.separator"));
				lFile.flush();
				lFile.close();
			} catch (IOException e) {
			}

		}

	}
};
