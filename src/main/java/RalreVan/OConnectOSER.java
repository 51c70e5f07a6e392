package RalreVan;

import Milebex.OSwingUtilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JLabel;

/**
 *
 * Represents a connection to a serial port
 */

public abstract class OConnectOSER extends OConnect
{
		//Constructor
		public OConnectOSER(String CommPortName)
		{
			// The raw buffer holds one whole unstuffed frame: BOF, address byte, length byte,
			// command and data, then the CRC appended later. A command must therefore leave room
			// within 25 bytes for those 3 header bytes and the CRC.
			m_byLoggerCmdRaw = new byte[COMMAND_BUFFER_SIZE];
			// The stuffed buffer is twice the raw size because stuffing can turn every byte after
			// BOF into two bytes. It also holds the trailing EOF.
			m_byLoggerCmdStuffed = new byte[2 * COMMAND_BUFFER_SIZE];
			// The sequence number starts at 12. The command builders here write 0 into byte 1
			// rather than this value.
			m_bySequenceNumber = 12;
			m_bFlowControl = false;
			m_iStopBits = 2;
			m_iRetries = 0;
			m_iCommands = 0;
			m_iFlushes = 0;
			m_strCommPortName = CommPortName;
		}
		//open port
		public abstract boolean open(String portName, int baudRate);
		public abstract int readBytes(byte[] readBuffer, int inputBufferLength, int timeOut);
		public abstract int dataAvailable();
		public abstract int writeBytes(byte[] sendBuffer, int sendBufferSize);

		//and close port
		@Override
		public abstract void close();
		public abstract int getIOStatus();
		
		//and flush port buffer
		@Override
		public abstract void flush();

		public final int DEFAULT_DATA_RATE = 38400;
		/**
		 * The response layout after unstuffing is BOF at 0, address at 1, length at 2, the command
		 * at 3 and data from 4.
		 */
		protected final int CMD_RESP_CMD_POS = 3;	// command and response are at byte 3
		protected final int DATA_START_POS = 4;		// data start position in the response array
		protected final int COMMAND_BUFFER_SIZE = 25;
		protected final int LOGGER_HEADER_SIZE = 256;
		protected final int RESPONSE_BUFFER_SIZE = 512;
		/**
		 * BOF, EOF and STUFF_CHAR are the three values byteStuff escapes. Any value added to that
		 * set must also be handled by byteUnStuff.
		 */
		protected final byte BOF_VALUE = (byte) 0xC0;
		protected final byte EOF_VALUE = (byte) 0xFD;
		protected final byte STUFF_CHAR = (byte) 0x7D;
		protected final byte COMM_BYTE_COMM = 0x20;
		protected final byte COMM_BYTE_LOGGER = 0x00;
		public static final int COMM_SPEED_38400=0;
		public static final int COMM_SPEED_57600=1;
		public static final int COMM_SPEED_115200=2;
		
		protected final int LOGGER_LOGGER_LEN = 522;
		protected boolean m_bFoundEOF;
		protected boolean m_bFoundBOF;
		protected byte[] m_byLoggerCmdRaw;
		protected byte[] m_byLoggerCmdStuffed;
		protected byte[] m_bySerialNumber;
		protected byte[] m_byLastSerialNumber;
		protected byte m_bySequenceNumber;
		protected byte m_byExpectedInvCmd;
		protected int m_iLastStatus;
		protected int m_iReadDataLength;
		protected String m_strCommPortName;
		protected boolean m_bFlowControl;
		protected int m_iStopBits;
		protected int m_iCurrentBaudRate = DEFAULT_DATA_RATE;
		protected int m_iRetries;
		protected int m_iCommands;
		protected int m_iFlushes;
		protected int m_iReadSize;

		//check whether the command byte of the response matches the expected inverted command
		protected boolean checkExpectedCommand()
		{
			if (m_objResponseData.m_byLoggerData[CMD_RESP_CMD_POS] == m_byExpectedInvCmd )
				return true;
			else
				return false;
		}

		/**
		 * constructCommandString
		 *
		 * just add header, command and CRC to command byte array
		 */
		protected int constructCommandString(byte[] byCommandData)
		{
			// This method must run before any transmit loop. It sets m_byExpectedInvCmd and the
			// response command byte, and it zeroes the response buffer, so calling it mid-exchange
			// discards received data.
			int iCurrentPosition = 0;
			int iStuffedLength;

			// clear out array
			for (int iX=0; iX < COMMAND_BUFFER_SIZE ; iX++)
			{
				m_byLoggerCmdRaw[iX] = 0;
			}
			//add header
			m_byLoggerCmdRaw[iCurrentPosition++] = BOF_VALUE;
			m_byLoggerCmdRaw[iCurrentPosition++] = 0; // no sequence from logger
			m_byLoggerCmdRaw[iCurrentPosition++] = 0; //add zero length for now
			// byCommandData must hold at least one byte; an empty array throws here. More than 22
			// bytes overrun the 25-byte raw buffer once the 3 header bytes are counted.
			m_objResponseData.setCommandByte(byCommandData[0]);
			// expected command type on response
			m_byExpectedInvCmd = (byte) ~byCommandData[0];
			// copy command and data to logger command buffer
			int iLX;
			for (iLX = 0; iLX < byCommandData.length; iLX++ ) {
   				m_byLoggerCmdRaw[iCurrentPosition++] = byCommandData[iLX] ;
    		}
			// The length byte counts command plus data only, without header or CRC. For example,
			// command {0x10, 0x01, 0x02} gives length 3.
			m_byLoggerCmdRaw[2] = (byte) iLX;		// data length = number of logger commands and data
			// do byte stuffing after adding CRC. Returns length of stuffed array
			iStuffedLength = byteStuff(appendCRC(m_byLoggerCmdRaw, 1, iCurrentPosition));
			// add EOF to stuffed array
			m_byLoggerCmdStuffed[iStuffedLength] = EOF_VALUE;
			// increment iStuffedLength for EOF now we are done
			nullOutResponseBuffer();
			// The returned length includes the EOF byte. That is the count handed to writeBytes.
			return (++iStuffedLength);
		} //end constructCommandString


		/**
		 * constructCommCommandString
		 *
		 * just add header, command and CRC to command byte array
		 */
		protected int constructCommCommandString(byte[] byCommandData)
		{
			int iCurrentPosition = 0;
			int iStuffedLength;

			// clear out array
			for (int iX=0; iX < COMMAND_BUFFER_SIZE ; iX++)
			{
				m_byLoggerCmdRaw[iX] = 0;
			}
			//add header
			m_byLoggerCmdRaw[iCurrentPosition++] = BOF_VALUE;
			m_byLoggerCmdRaw[iCurrentPosition++] = COMM_BYTE_COMM;
			m_byLoggerCmdRaw[iCurrentPosition++] = 0; //add zero length for now
			m_objResponseData.setCommandByte(byCommandData[0]);
			// expected command type on response
			m_byExpectedInvCmd = (byte) ~byCommandData[0];
			// copy command and data to logger command buffer
			int iLX;
			for (iLX = 0; iLX < byCommandData.length; iLX++ ) {
   				m_byLoggerCmdRaw[iCurrentPosition++] = byCommandData[iLX] ;
    		}
			m_byLoggerCmdRaw[2] = (byte) iLX;		// data length = number of logger commands and data
			// do byte stuffing after adding CRC. Returns length of stuffed array
			iStuffedLength = byteStuff(appendCRC(m_byLoggerCmdRaw, 1, iCurrentPosition));
			// add EOF to stuffed array
			m_byLoggerCmdStuffed[iStuffedLength] = EOF_VALUE;
			// increment iStuffedLength for EOF now we are done
			nullOutResponseBuffer();
			return (++iStuffedLength);
		} //end constructCommCommandString

	@Override
	protected int getDataStart( )
	{
		return DATA_START_POS;
	}

	/**
	 * transmitCommand (byte[] byCommandData, byte[] responseData, short sCommandLength, int iMaxBlocks)
	 *
	 * not supported by this connection - always returns false
	 */
	@Override
	public boolean transmitCommand (byte[] byCommandData, byte[] responseData, short sCommandLength, int iMaxBlocks)
	{
		return false;
	} //end transmitCommand


	/**
	 * simpleTransmitCommand
	 * sends a command using protected int byteStuff methods
	 * @param byCommandData byte[] with command sequence;
	 * @param iDelayBeforeResponseMillis delay before response in milliseconds
	 * @param iBlockRequestTimeoutMillis
	 * @param iMaxRetries maximum number of tries
	 * @return false if any errors or retries exceed max retries
	 *
	 * commands use escape sequence char 0x7D and BOF EOF values 0xC0 0xFD
	 *
	 */
	public boolean simpleTransmitCommand(byte[] byCommandData, int iDelayBeforeResponseMillis, int iBlockRequestTimeoutMillis, int iMaxRetries) {
		m_objMyOnset.writeLoggingMessage(Level.FINE,"Starting OConnectOSER.simpleTransmitCommand"+ m_strCommPortName);
		int iCommandLength;
		int iWaitTimeBetweenRequests = iDelayBeforeResponseMillis;
		int iReadBlockTimeOut = iBlockRequestTimeoutMillis;
		m_iLastStatus = 0;
		// construct command string and return full length of command + EOM character
		iCommandLength = constructCommandString(byCommandData);
		int iTries;
		for (iTries = 0; iTries < iMaxRetries; iTries++) {
			// The single & evaluates both sides. The port is flushed only on a retry after the
			// previous attempt read something.
			if ((iTries > 0) & (m_iReadSize > 0)) {
				// clear port before retrying
				flush();
			}
			// From the eleventh attempt onward the read timeout grows by half. For example, 1000
			// ms becomes 1500 ms. It is only reached when iMaxRetries exceeds 10.
			if (iTries == 10) {
				iReadBlockTimeOut = (int) (iBlockRequestTimeoutMillis+(iBlockRequestTimeoutMillis*.5));
			}
	// send to serial comm device
			int iLength;
			if ( ( iLength = writeBytes(m_byLoggerCmdStuffed, iCommandLength)) > 0) {
// Put a slight delay for slower devices
				try {
					Thread.sleep(iWaitTimeBetweenRequests);
				} catch (Exception eSleep) {}

			// not logger - check response data for packet
				m_iReadSize = (readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iReadBlockTimeOut));
				int iRemoveLen;
				if (m_iReadSize > 0 && (iRemoveLen = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
					// move array up the space removed and then unstuff
					m_iReadDataLength = byteUnStuff(iRemoveLen);
					// Check the command portion of response for CRC
					if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength )) {
						// CRC Good - multiple retries related to CRC stats
						m_iRetries = m_iRetries + iTries;
						m_iCommands++;
						// success
						m_iLastStatus = 0;
						return true;
					// CRC failed - add error code to last status
					} else {
						// A CRC failure sets status 2080. That value then survives to the end, so
						// the 2014 no-response code is used only when no CRC failure occurred.
						m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
						// retry with progressivily longer times
						iWaitTimeBetweenRequests = iWaitTimeBetweenRequests <= 1600 ? iWaitTimeBetweenRequests * 2 : iWaitTimeBetweenRequests;
					}
				}
			} // end if write successful
		} // end for

		// no success after max retries increment stats increment retries
		m_iRetries = m_iRetries + iTries;
		m_iCommands++;
		// change status from no response only if CRC errors were encountered
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		// Flush incoming buffer
		flush();
		return false;
	} //end simpleTransmitCommand

	
	
	@Override
	public boolean transmitCommand(byte[] byCommandData, int iDelayBeforeResponseMillis, int iBlockRequestTimeoutMillis, int iMaxRetries) {
		// This uses a messenger built on a fresh JLabel so the cancel check has an object to
		// query. No one else holds that messenger to set the quit flag.
		return transmitCommand(byCommandData,iDelayBeforeResponseMillis,iBlockRequestTimeoutMillis, iMaxRetries, new OMessenger(new JLabel()));
	}

	/**
	 * transmitCommand
	 * Send a command using protected int byteStuff methods
	 * commands use escape sequence char 0x7D and BOF EOF values 0xC0 0xFD
	 * sets m_objResponseData.m_iResponseLength to data size returned
	 * @param byCommandData
	 * @param iDelayBeforeResponseMillis delay before response in milliseconds
	 * @param iBlockRequestTimeoutMillis
	 * @param iMaxRetries
	 * @param oMessenger used to check whether the user canceled
	 * @return true if a valid response was received
	 */
	public boolean transmitCommand(byte[] byCommandData, int iDelayBeforeResponseMillis, int iBlockRequestTimeoutMillis, int iMaxRetries,  OMessenger oMessenger) {
		int iCommandLength;
		int iWaitTimeBetweenRequests = iDelayBeforeResponseMillis;
		long nEndTime;
		m_iLastStatus = 0;		//Initialize the status to 00
		//clear the response buffer array and then construct command string and return command length max 25 incl EOMChar
		Arrays.fill(m_objResponseData.m_byLoggerData, (byte) 0);
		iCommandLength = constructCommandString(byCommandData);
		int iTries;
		long nStartTime=-1;
		for (iTries = 0; iTries < iMaxRetries; iTries++) {		//Loop until maxreties is reached
			 // The read size is reset at the start of every attempt. Bytes kept from a previous
			 // attempt are never appended to.
			 m_iReadSize = 0;										//Initialize to 0 after each read operation
			if (iTries>0) {
				m_objMyOnset.writeLoggingMessage("Retrying Command");
			}
			if ((iTries > 0) & (m_iReadSize > 0)) {
				// clear port before retrying - If response is non zero and if data is being fetched
				flush();
			}
			// The port is flushed before every write so stale bytes from an earlier reply cannot
			// be taken as this reply's BOF.
			flush();
			if (oMessenger.getWorkerQuit()){
				m_objMyOnset.writeLoggingMessage("OConnectOSER: User canceled device scan "+ m_strCommPortName);
		
				return false;
			}
			m_bFoundEOF = false;
			m_bFoundBOF = false;
			int iLength;
			// WRITE COMMAND TO PORT
			if ( ( iLength = writeBytes(m_byLoggerCmdStuffed, iCommandLength)) > 0) {
			// wait for the response until the timeout expires
			nEndTime = (nStartTime = Calendar.getInstance().getTimeInMillis() ) + iWaitTimeBetweenRequests;			while (Calendar.getInstance().getTimeInMillis() < nEndTime) {
				if (oMessenger.getWorkerQuit()){
					m_objMyOnset.writeLoggingMessage("OConnectOSER: User canceled device scan "+ m_strCommPortName);
					return false;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			int bytesAvailable = dataAvailable();
			if (bytesAvailable > 0) {
				//if BOF flag is not enabled look for response start of the packet(BOF) 
				if(!m_bFoundBOF){//if bFoundBOF==false then look for BOF 
					int i=0;
					while(i<bytesAvailable){
						byte[] b = new byte[1];
						try {
							read(b,0,1);
						} catch (IOException e1) {
							e1.printStackTrace();
							break;
						}
						if ((b[0] == BOF_VALUE)) {//look for 0xC0
							m_objResponseData.m_byLoggerData[0] = b[0];//if you find this then enable the flag
							m_iReadSize++;//increment the size by 1
							m_bFoundBOF = true;//Set the flag to true.
							bytesAvailable = dataAvailable();//Find out the number of bytes available on the port
							break;
						}
						i++;
					}
				}
				if(m_bFoundBOF){
					if(bytesAvailable > 0){//if there is data available on the port
						try {
							// Bytes go straight into the response buffer after the read size. This
							// assumes a reply plus any noise fits in that buffer.
							m_iReadSize+=read(m_objResponseData.m_byLoggerData,m_iReadSize,bytesAvailable);
							// m_bFoundEOF is cleared before each attempt and not set in this loop.
							// Reading therefore ends when no new bytes arrive for the wait period.
							if(m_bFoundEOF) break;
							//no EOF yet, so wait for the timeout period again
							nEndTime = System.currentTimeMillis() + iWaitTimeBetweenRequests;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}//end-if- bytesAvailable>0
				}//end-if -m_bFoundBOF
			}//end-if -bytesAvailable
			} // end while loop to check for response or timeout
			if (m_iReadSize > 0) {
				String strPacket = OSwingUtilities.byteArrayToString(m_objResponseData.m_byLoggerData, m_iReadSize, 16);
				m_objMyOnset.writeLoggingMessage(Level.FINER,"Read from port:\n " + strPacket);
				
				int iRemoveLen;
				if ((iRemoveLen = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
					// move array up the space removed and then unstuff
					m_iReadDataLength = byteUnStuff(iRemoveLen);
					// A well-framed reply with the wrong inverted command is treated as a sign of
					// a wrong port speed rather than a CRC error, and the status is left
					// unchanged.
					if (checkExpectedCommand()) {
					
						// Check the command portion of response for CRC
						if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
							try {
								// shift data in the array to remove header and CRC - returns length of array
								m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData, DATA_START_POS, m_iReadDataLength));
							} catch (Exception ePre) {
								// Error in response
								m_objResponseData.setResponseLength(0);
								flush();
								m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
								long elapsedTimeMillis =System.currentTimeMillis()-nStartTime;
								m_objMyOnset.writeLoggingMessage(Level.FINER, "Command time: "+elapsedTimeMillis+" ms");
								return false;
							}
							// CRC Good - multiple retries related to CRC stats
							m_iRetries = m_iRetries + iTries;
							m_iCommands++;
							// success
							m_iLastStatus = 0;
							long elapsedTimeMillis =System.currentTimeMillis()-nStartTime;
							m_objMyOnset.writeLoggingMessage(Level.FINER, "Command time: "+elapsedTimeMillis+" ms");
							return true;
							
						}else {
							// CRC failed - add error code to last status
							m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
							// retry with progressively longer times
							if(iWaitTimeBetweenRequests<=1600)
								iWaitTimeBetweenRequests=iWaitTimeBetweenRequests*2;
						}//end else CRC check failed
					}//else if port configuration is not correct
					else {
						// setSpeed also closes the port. Only the stored rate changes here, and
						// reopening at that rate is left to whoever opens the port next.
						if(getSpeed()!=DEFAULT_DATA_RATE){//lower the port setting to 38400
							m_objMyOnset.writeLoggingMessage("OConnectOSER: Reducing speed to 38400 on port "+m_strCommPortName);
							setSpeed(DEFAULT_DATA_RATE);
						}
					}
					
				}
			}
			else{
				m_objMyOnset.writeLoggingMessage(Level.FINER,"OConnectOSER: Command timeout exceeded on "+m_strCommPortName);
			}
			} // end if command successful
		} // end for
		

		// no success after max retries increment stats increment retries
		m_iRetries = m_iRetries + iTries;
		m_iCommands++;
		// change status from no response only if CRC errors were encountered
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		// Flush incoming buffer
		flush();
		long elapsedTimeMillis =System.currentTimeMillis()-nStartTime;
		m_objMyOnset.writeLoggingMessage(Level.FINER, "Command time: "+elapsedTimeMillis+" ms");
		return false;
	} // end transmitCommand

	/**
	 * transmitCommCommand
	 * sends a command using protected int byteStuff methods
	 *
	 * @param byCommandData byte[] with command sequence;
	 * @param iDelayBeforeResponseMillis delay before response in milliseconds
	 * @param iBlockRequestTimeoutMillis
	 * @param iMaxRetries maximum number of tries
	 * @return false if any errors or retries exceed max retries
	 *
	 * commands use escape sequence char 0x7D and BOF EOF values 0xC0 0xFD
	 *
	 * sets m_objResponseData.m_iResponseLength to data size returned
	 *
	 */
	public boolean transmitCommCommand (byte[] byCommandData, int iDelayBeforeResponseMillis, int iBlockRequestTimeoutMillis, int iMaxRetries) {
		m_objMyOnset.writeLoggingMessage(Level.FINE,"Starting OConnectOSER.transmitCommCommand on port "+ m_strCommPortName);
		int iCommandLength;
		int iWaitTimeBetweenRequests = iDelayBeforeResponseMillis;
		int iReadBlockTimeOut = iBlockRequestTimeoutMillis;
		m_iLastStatus = 0;
		// construct command string and return full length of command + EOM character
		iCommandLength = constructCommCommandString(byCommandData);
		int iTries;
		for (iTries = 0; iTries < iMaxRetries; iTries++) {
			if ((iTries > 0) & (m_iReadSize > 0)) {
				// clear port before retrying
				flush();
			}
			if (iTries == 10) {
				iReadBlockTimeOut = (int) (iBlockRequestTimeoutMillis+(iBlockRequestTimeoutMillis*.5));
			}
	// send to serial comm device
			int iLength;
			if ( ( iLength = writeBytes(m_byLoggerCmdStuffed, iCommandLength)) > 0) {
// Put a slight delay for slower devices
				try {
					Thread.sleep(iWaitTimeBetweenRequests);
				} catch (Exception eSleep) {}

			// not logger - check response data for packet
				m_iReadSize = (readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iReadBlockTimeOut));
				int iRemoveLen;
				if (m_iReadSize > 0 && (iRemoveLen = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
					// move array up the space removed and then unstuff
					m_iReadDataLength = byteUnStuff(iRemoveLen);
					// A wrong command byte neither changes the status nor lengthens the delay. The
					// loop simply retries.
					if (checkExpectedCommand()) {
						// Check the command portion of response for CRC
						if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
							try {
								// shift data in the array to remove header and CRC - returns length of array
								m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData, DATA_START_POS, m_iReadDataLength));
							} catch (Exception ePre) {
								// Error in response
								m_objResponseData.setResponseLength(0);
								flush();
								m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
								return false;
							}
							// CRC Good - multiple retries related to CRC stats
							m_iRetries = m_iRetries + iTries;
							m_iCommands++;
							// success
							m_iLastStatus = 0;
							return true;
						// CRC failed - add error code to last status
						} else {
							m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
							// retry with progressivily longer times
								iWaitTimeBetweenRequests = iWaitTimeBetweenRequests <= 1600 ? iWaitTimeBetweenRequests * 2 : iWaitTimeBetweenRequests;
						}
					}
				}
			} // end if write successful
		} // end for

		// no success after max retries increment stats increment retries
		m_iRetries = m_iRetries + iTries;
		m_iCommands++;
		// change status from no response only if CRC errors were encountered
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		// Flush incoming buffer
		flush();
		return false;
	} // end transmitCommCommand

	/**
	 * byteStuff
	 * byte stuff commands or responses
	 * bytes matching 0xC0, 0xFD or 0x7D are escaped with 0x7D and XORed with 0x20
	 *
	 */
	protected int byteStuff(int len) {

		int iNewLen = 0;
		//make byte array with byte stuffing
		// clear out array
		for (int iX=0; iX < m_byLoggerCmdStuffed.length; iX++)
		{
			m_byLoggerCmdStuffed[iX] = 0;
		}
			if ( m_byLoggerCmdRaw[0] != BOF_VALUE) {
				return 0;
			}
			m_byLoggerCmdStuffed[iNewLen++] = m_byLoggerCmdRaw[0];
			for (int i=1;i<len;i++)
			{
				// stuff array except for last byte EOM
				if (m_byLoggerCmdRaw[i] == BOF_VALUE | m_byLoggerCmdRaw[i] == EOF_VALUE | m_byLoggerCmdRaw[i] == STUFF_CHAR)

				{
					m_byLoggerCmdStuffed[iNewLen++] = STUFF_CHAR;
					// Each escaped byte is XORed with 0x20. For example, C0 becomes 7D E0, FD
					// becomes 7D DD and 7D becomes 7D 5D.
					m_byLoggerCmdStuffed[iNewLen++] = (byte) (m_byLoggerCmdRaw[i] ^ 0x20);					
	
				} else {
					m_byLoggerCmdStuffed[iNewLen++] = m_byLoggerCmdRaw[i];
				}
			}
		return iNewLen;
	} // end byteStuff

	/**
	 * byteUnStuff
	 * byte unstuff responses
	 * a byte following 0x7D is XORed with 0x20
	 *
 	 *
	 */
	protected int byteUnStuff(int len) {
		//make byte array without byte stuffing
		if (m_objResponseData.m_byLoggerData[0] != BOF_VALUE) {
			return 0;
		}
		int iLenX=0, iLenY=0;
		while (iLenX < len) {
			if (m_objResponseData.m_byLoggerData[iLenX] == STUFF_CHAR) {
				// An escape as the very last byte reads one position past len.
				m_objResponseData.m_byLoggerData[iLenY] = (byte)(m_objResponseData.m_byLoggerData[++iLenX] ^ 0x20);
			} else {
				m_objResponseData.m_byLoggerData[iLenY] = m_objResponseData.m_byLoggerData[iLenX];
			}
			iLenX++;
			iLenY++;
		}
        len = iLenY;	// set len to new length after shifts
		for (;iLenY < iLenX; iLenY++) {
			m_objResponseData.m_byLoggerData[iLenY] = 0;
		}
		return len;
	} // end byteUnStuff


	/**
	 * removes the header, CRC and EOF from the response
	 * @param iRX - start position of the data
	 * @return final response length
	 * @throws Exception if the packet does not end with EOF
	 */
	protected int preprocResponseData(byte[] byLoggerData, int iRX, int iLen) throws Exception {
		int iLX = 0;
		// subtract CRC and Delimiter from the length
		int iDataEnd = iLen - 3;

		// Check for FD at end of packet
		if (byLoggerData[iLen-1] != EOF_VALUE) {
			// error in packet - no FD at end
			throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
		}
		// move data up array to remove header
		for (int iX = iRX; iX < iDataEnd; iX++) {
			byLoggerData[iLX++] = byLoggerData[iX];
		}
		for (int i = iLX; i < iLX + iRX; i++) {
			// This marks iRX bytes after the moved data with 0xFF. Bytes beyond that keep their
			// old values.
			byLoggerData[i] = (byte)0xFF;	// null out the freed space
		}

		return iLX;	// return length of data
	} // end preprocResponseData


	//clear out the response buffer
	protected void nullOutResponseBuffer()
	{
		for(int iX=0; iX<m_objResponseData.m_byLoggerData.length; iX++)
		{
			m_objResponseData.m_byLoggerData[iX]=0;
		}
	} // end nullOutResponseBuffer

	public String getCommPortName() {
		return m_strCommPortName;
	}

	public void setCommPortName(String commPortName) {
		m_strCommPortName = commPortName;
	}

	public int getSpeed() {
		return m_iCurrentBaudRate;
	}

	/**
	 * Changing the speed closes the port. Any caller must reopen the port before the next
	 * transmit.
	 */
	public void setSpeed(int p_iBaudRate) {
		m_iCurrentBaudRate = p_iBaudRate;
		close();
	}
	
	
	
	/**
	 * A single write asks for iNumberOfMemoryBlocks replies. Each reply is placed by its own
	 * 3-byte address, so replies may arrive in any order. bReceived records which 256-byte blocks
	 * arrived.
	 */
	public boolean transmitCommandMultiBlock (byte[] byCommandData,  byte[] byResponseData, int iDelayBeforeResponseMillis, int iBlockRequestTimeoutMillis, int iMaxRetries, int[] iRetry, int iNumberOfMemoryBlocks, boolean[] bReceived) {

		int iCommandLength;
		long nEndTime;
		int iReadBlockTimeOut = iBlockRequestTimeoutMillis;
		m_iLastStatus = 0;		//Initialize the status to 00
		flush();
		iCommandLength = constructCommandString(byCommandData);
		int iTries;
		for (iTries = 0; iTries < iMaxRetries; iTries++) {
			if ((iTries > 0) & (m_iReadSize > 0)) {
				// clear port before retrying
				flush();
			}
			// The read timeout grows by half once more than half the retries are used.
			if (iTries > (iMaxRetries/2)) {
				iReadBlockTimeOut = (int) (iBlockRequestTimeoutMillis+(iBlockRequestTimeoutMillis*.5));
				System.out.println("Increase port read timeout to: "+ iReadBlockTimeOut);
			}
			if(iTries>0){
				System.out.println("Retrying Command");
				// iRetry is a one-element array so the caller can see the retry count.
				iRetry[0]++;
			}
			if (dataAvailable() > 0) {
				// clear port before retrying
				flush();
			}
			int iLength;
			if ( ( iLength = writeBytes(m_byLoggerCmdStuffed, iCommandLength)) > 0) {
				for(int BLK_NO=0;BLK_NO<iNumberOfMemoryBlocks;BLK_NO++){
					long nStartTime = Calendar.getInstance().getTimeInMillis();
					nEndTime = nStartTime + iDelayBeforeResponseMillis;					
					long nCheckTime=nStartTime+10;	//allow 10ms between check or more for busy systems                    
					while (Calendar.getInstance().getTimeInMillis() < nEndTime) {
						// This busy-waits about 10 ms between polls rather than sleeping.
						while(Calendar.getInstance().getTimeInMillis()<nCheckTime){}
									int iNumBytes=dataAvailable();
									// A reply is read only once more than a 256-byte header's
									// worth of data is waiting. Smaller replies are left until the
									// delay expires.
									if (iNumBytes > LOGGER_HEADER_SIZE) {		//If more than a header is available, read the response
										try {
											m_iReadSize = (readBytesMultiBlock( m_objResponseData.m_byLoggerData,iNumBytes, iReadBlockTimeOut)); 		
										} catch (Exception eRead){
											System.out.println("Error in newReadBytes");
										}
										if( m_iReadSize>0)
											break;
									}
									nCheckTime=Calendar.getInstance().getTimeInMillis()+10;	//allow atleast 10ms between check
							}
							if (m_iReadSize > 0) {		//If the size of the response from the logger is > 0, process the response
								int iRemoveLen;
								if ((iRemoveLen = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {			//remove the header and other match bytes

									// move array up the space removed and then unstuff
									m_iReadDataLength = byteUnStuff(iRemoveLen);		//Unstuff the remained of the bytes
									if(!checkExpectedCommand()){//Check if the command received is expected command
										// Byte 1 equal to 0x60 is reported as an error packet.
										// Either way the status becomes 2089 and the whole call
										// ends.
										if(m_objResponseData.m_byLoggerData[1] == (byte) 0x60 ){
											System.out.println("Error packet returned");
										}else{
											System.out.println("This packet is a response to a different command");
											String strPacket = OSwingUtilities.byteArrayToString(		//Get the packet in hex and display
													               m_objResponseData.m_byLoggerData, m_objResponseData.getResponseLength(), 16);
											System.out.println( "Packet: " + strPacket);
										}
										m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_UNDERSTAND;
										return false;
									}


									if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {	//check the CRC
										try {
											// shift data in the array to remove header and CRC - returns length of array
											m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData, DATA_START_POS, m_iReadDataLength));
										} catch (Exception ePre) {
											// Error in response
											m_objResponseData.setResponseLength(0);
											flush();														//Flush the bytes if error in response
											System.out.println("Error in packet");
											m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
											return false;
										}
										// The first 3 data bytes give the memory offset, and the
										// next 256 bytes are that block. For example, offset 512
										// fills byResponseData from 512 to 767 and marks block 2.
										int iMemLoc=OLoggerUtilities.convertToInteger(	//Get the memory location from the command response
												m_objResponseData.m_byLoggerData, 0, 3);
										try{
											System.arraycopy(								//Store the data received int the memory block offset
													m_objResponseData.m_byLoggerData,3, 
													byResponseData, iMemLoc, 256);
											bReceived[iMemLoc/256]=true;					//Set the block to true, so that it can be later populated once all blocks are received
										}catch(Exception eTransmitCommandMultiBlockError4){			//Catch the exception if any and print the error message
											eTransmitCommandMultiBlockError4.printStackTrace();
										}
										// CRC Good - multiple retries related to CRC stats
										m_iRetries = m_iRetries + iTries;

										m_iCommands++;
										// success
										m_iLastStatus = 0;
									}else { //Check if the CRC is matching
										System.out.println("CRC Check failed");				//Print an error message
										String strPacket = OSwingUtilities.byteArrayToString(m_objResponseData.m_byLoggerData, m_iReadSize, 16);	//convert the packet to hexstring format
										System.out.println( "Packet: " + strPacket);
										// CRC failed - add error code to last status
										m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
										return false;
									} // end else if CRC Check fails
								}else{
									System.out.println("No Packet Found");
									
									// A missing frame or a missing reply only sets a status. The
									// loop moves on to the next block.
									m_iLastStatus = OMessageLibrary.NO_PACKET_FOUND;
								}
							} else { //if response size is <=0, print error message and set the response
									System.out.println("Logger did not respond");
									m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_RESPOND;
							}
				} 
				// The call returns true after any successful write once all block slots have been
				// tried. Missed blocks must be found through bReceived and m_iLastStatus.
				return true;
			} // end if write successful
		} // end for
		// no success after max retries increment stats increment retries
		m_iRetries = m_iRetries + iTries;		//If it reached here, it means that maximum number of retries has happened
		m_iCommands++;
		// change status from no response only if CRC errors were encountered
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
		}
		// Flush incoming buffer
		flush();		//flush the data in the input stream
		return false;
	} // end transmitCommandMultiBlock

	
	/**
	 * This reads everything available, then cuts the result back to the first EOF.
	 */
	public int readBytesMultiBlock(byte inputBuffer[], int inputBufferLength,int readTimeOut) throws IOException {

		int iSizeOfRead = 0;

		// The mark keeps up to 2000 bytes so reset can rewind and re-read exactly up to EOF. Bytes
		// after EOF then stay in the stream for the next block.
		mark(2000);
		if ((iSizeOfRead = read(inputBuffer, 0, inputBufferLength)) >= 0) {	//Check if there are any data available
			int iEOF=-1;
			for(int i=0;i<iSizeOfRead;i++)
				if(inputBuffer[i]==EOF_VALUE){
					iEOF=i;
					break;
				}
			if (iEOF<0 || iEOF==iSizeOfRead-1) {
				if(iEOF==-1){
					//Wait for 2 seconds to check for any more data. If no data, then return the current iSizeOfRead
					long nCheckTime=Calendar.getInstance().getTimeInMillis();//Initiate the gTime Value
						// This spins up to 2 seconds waiting for more data when no EOF has
						// appeared yet.
						while ( dataAvailable() <= 0 
								&& Calendar.getInstance().getTimeInMillis()-nCheckTime<2000 ){
						}
						
						int iAvailable;
						if((iAvailable=dataAvailable())>0){
							iSizeOfRead+=read(inputBuffer, iSizeOfRead, iAvailable);
							iEOF=-1;
							for(int i=0;i<iSizeOfRead;i++)
								if(inputBuffer[i]==EOF_VALUE){
									iEOF=i;
									break;
								}
							// When EOF is still missing or is the final byte, everything read so
							// far is returned.
							if(iEOF<0 || iEOF==iSizeOfRead-1){
								return iSizeOfRead;
							}else{
								reset();
								iSizeOfRead=read(inputBuffer, 0, iEOF+1);
							}
						}				
				}				
				return iSizeOfRead;	//Return the iSizeOfRead, if EOF is not found
			} else {
				//Read the data upto the EOF
				reset();
				iSizeOfRead=read(inputBuffer, 0,iEOF+1);
				return iSizeOfRead;
			}
		}
		return iSizeOfRead;	//Return the result of the failed read

	}
	 
	public abstract void mark(int readlimit);
	public abstract void reset();
	public abstract int read(byte[] b,int off, int len) throws IOException;
	
}
