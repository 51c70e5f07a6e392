package RalreVan;

import Milebex.RemoteConnectionDialog;

import java.util.Calendar;
import java.util.logging.Level;

/**
 * An abstract class describing a connection to a remote device. This class defines the data interface to any
 * particular type of communication.
 */
abstract public class OConnectRemote extends OConnect {
	/**
	 * Baud rate restored after a response to the wrong command.
	 */
	public final int DEFAULT_DATA_RATE = 38400;

	// Position of the command byte in the logger's response
	protected final int CMD_RESP_CMD_POS = 3;
	protected final int DATA_START_POS = 4;

	/**
	 * The command buffer size.
	 */
	protected final int COMMAND_BUFFER_SIZE = 25;

	/**
	 * The size of the logger's header block.
	 */
	protected final int LOGGER_HEADER_SIZE = 256;

	/**
	 * The size of the response buffer whenever a driver requests data from the logger.
	 */
	protected final int RESPONSE_BUFFER_SIZE = 512;

	/**
	 * The byte values that mark the beginning and the end of a frame.
	 */
	protected final byte BOF_VALUE = (byte) 0xC0;
	protected final byte EOF_VALUE = (byte) 0xFD;

	/**
	 * The byte value used to escape all data bytes that collide with the frame delimiters, as well as the
	 * <i>STUFF_CHAR</i> itself.
	 *
	 * @see #BOF_VALUE
	 * @see #EOF_VALUE
	 */
	protected final byte STUFF_CHAR = (byte) 0x7D;

	// Byte that switches to a) command mode (COMM_BYTE_COMM)
	// or b) logger mode (COMM_BYTE_LOGGER)
	protected final byte COMM_BYTE_COMM = (byte) 0x20;
	protected final byte COMM_BYTE_LOGGER = (byte) 0x00;

	/**
	 * Port speed preferences.
	 */
	public final static int COMM_SPEED_38400 = 0;
	public final static int COMM_SPEED_57600 = 1;
	public final static int COMM_SPEED_115200 = 2;

	/**
	 * Not used in this class.
	 */
	protected final int LOGGER_LOGGER_LEN = 522;

	/**
	 * The raw command buffer used to construct a command destined for the remote device.
	 */
	protected byte[] m_byLoggerCmdRaw = new byte[COMMAND_BUFFER_SIZE];

	/**
	 * The byte-stuffed command that is sent to the remote device.
	 */
	protected byte[] m_byLoggerCmdStuffed = new byte[COMMAND_BUFFER_SIZE * 2];

	protected byte[] m_bySerialNumber;
	protected byte[] m_byLastSerialNumber;

	/**
	 * Starts at 12; nothing in this class changes it.
	 */
	protected byte m_bySequenceNumber = 12;

	/** The inverted command byte expected in the response. */
	protected byte m_byExpectedInvCmd;

	/** Status code of the last command, 0 on success. */
	protected int m_iLastStatus;

	/** Length of the last unstuffed response. */
	protected int m_iReadDataLength;

	protected boolean m_bFlowControl = false;

	protected int m_iStopBits = 2;

	/** The number of retries made communicating with the remote device. */
	protected int m_iRetries = 0;

	/** The number of commands sent. */
	protected int m_iCommands = 0;

	/** The number of flushes. */
	protected int m_iFlushes = 0;

	/** The number of bytes last read into the response buffer. */
	protected int m_iReadSize;

	/** Holds the response received from the logger. */
	public OResponseData m_objResponseData;

	protected byte[] m_byDataRaw;

	/**
	 * The name of the port used by the driver.
	 */
	protected String m_strCommPortName;

	/**
	 * The current baud rate.
	 */
	protected int m_iCurrentBaudRate = DEFAULT_DATA_RATE;

	/**
	 * Indicates whether the port has been opened successfully.
	 */
	protected boolean m_bIsOpen;

	/**
	 * When set, open() waits for the remote device to report "CONN" before sending commands.
	 *
	 * @see #getCommPortName()
	 */
	public boolean m_bWaitForConnected;

	public OConnectRemote(String strCommPortName, boolean bWaitForConnected) {
		m_strCommPortName = strCommPortName;
		m_bWaitForConnected = bWaitForConnected;
	}

	/**
	 * Opens the port, optionally waits for the device to report its connection, then pings the
	 * logger until it answers. Returns true only after a good reply.
	 */
	public boolean open(String strPort, int iSpeed)
	{
		byte[] byTestCMD = {0x54, (byte) 0xff};


		if (openPort(strPort, iSpeed))

		{
			System.out.println("Port open");

			int iNumRead = 0;
			byte[] byBuffer = new byte[512];
			int iBufferIndex = 0;

			// Wait for the remote device to report that it is connected.
			long iStartTime = Calendar.getInstance().getTimeInMillis();
			// Waits up to 25 s for "CONN" when m_bWaitForConnected is set. The same start time
			// also limits the ping loop below, so both phases share a single 25 s budget.
			while ((m_bWaitForConnected) && (Calendar.getInstance().getTimeInMillis() < iStartTime + 25000)) {
				iNumRead = dataAvailable();
				if (iNumRead > 0) {
					// The return value of readBytes is ignored; the text is built from iNumRead
					// bytes, which dataAvailable reported.
					readBytes(byBuffer, iNumRead, 50);
					String strResponse = new String(byBuffer, 0, iNumRead);
					System.out.print("Got response: ");
					System.out.println(strResponse);

					if (strResponse.indexOf("CONN") >= 0) {
						break;
					}
				}

				//re-check in 100 ms
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}

			// Ping the logger until it responds or the overall timeout expires
			boolean bSuccess = false;
			while (true) {
				//Check for timeout
				if (Calendar.getInstance().getTimeInMillis() > iStartTime + 25000) {
					System.out.println("Timed out");
					close();
					break;
				}

				// Pings with command 0x54, allowing 5 s per response and up to 3 tries, then
				// pauses 1 s between rounds.
				if (transmitCommand(byTestCMD, 5000, 100, 3)) {
					bSuccess = true;
					break;
				}

				//Wait 1 second and try again.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
				}

			}

			if (bSuccess) {
				m_bIsOpen = true;
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Attempt to read the specified number of bytes from the port within the timeout interval.
	 *
	 * @param byBuffer  the buffer that receives the bytes read.
	 * @param iBytes    the number of bytes to be read.
	 * @param iTimeOnMs number of milliseconds to wait.
	 * @return the number of bytes read.
	 */
	public abstract int readBytes(byte[] byBuffer, int iBytes, int iTimeOnMs);

	/**
	 * Get the number of bytes available on the port.
	 *
	 * @return The number of bytes.
	 */
	public abstract int dataAvailable();


	/**
	 * Attempt to write the specified number of bytes to the port.
	 *
	 * @param byBuffer  the bytes to send
	 * @param iBytes    the number of bytes to be sent
	 * @return the number of actual bytes sent.
	 */
	public abstract int writeBytes(byte[] byBuffer, int iBytes);

	public abstract int getIOStatus();


	/**
	 * Flush the serial port or network socket. Any data currently in the socket or serial port is discarded.
	 */
	@Override
	public abstract void flush();


	/**
	 * Open the specified port.
	 *
	 * @param strPort
	 * @param iSpeed
	 * @return true if the specified port is opened, otherwise false.
	 */
	public abstract boolean openPort(String strPort, int iSpeed);


	/**
	 * Close the port: close the socket connection if the port is tcp, or give up control of the serial port.
	 */
	@Override
	public abstract void close();


	/**
	 * Sends a command and reads the response after a fixed delay, retrying as needed. The command byte of the
	 * response is not checked.
	 */
	public boolean simpleTransmitCommand(byte[] rgbCommand, int iSDelay, int iCDelay, int iRetries) {
		m_objMyOnset.writeLoggingMessage(Level.FINE, "Starting OConnectOSER.simpleTransmitCommand");

		int iDelay = iSDelay, iCDRead = iCDelay;
		m_iLastStatus = 0;
		int iLocalCMDLength = constructCommandString(rgbCommand);
		int iLeave, iWriteSize, iStuffedSize;

		for (iLeave = 0; iLeave < iRetries; iLeave++) {
			// Flushes before a retry only when the previous attempt read something.
			if (iLeave > 0 & m_iReadSize > 0) {
				flush();
			}

			// The read timeout grows only once the eleventh attempt is reached, and only if
			// retries is more than 10.
			if (iLeave == 10) {
				iCDRead = (int)(iCDelay + iCDelay * .5);
			}

			if ((iWriteSize = writeBytes(m_byLoggerCmdStuffed, iLocalCMDLength)) > 0) {
				try {
					Thread.sleep(iDelay);
				} catch (Exception e) {
				}

				m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDRead);

				// Unlike transmitCommand, the command byte is not checked, and the data is not
				// moved to the start of the buffer.
				if (m_iReadSize > 0 && (iStuffedSize = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
					m_iReadDataLength = byteUnStuff(iStuffedSize);
					if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
						m_iRetries += iLeave;
						m_iCommands++;
						m_iLastStatus = 0;
						return true;
					} else {
						m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST; // CRC check failed
						if (iDelay <= 1600) {
							iDelay = iDelay << 1;
						}
					}
				}
			}
		}
		// Failed to get data
		m_iRetries += iLeave;
		m_iCommands++;
		// Keeps the more specific status of the last failure; 2014 is used only when no other
		// status was set.
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER; // no data
		}
		flush();
		return false;
	}

	/**
	 * Sends a command to the logger and waits for a response to that command that passes the CRC check, retrying as
	 * needed.
	 *
	 * @param rgbCommand
	 * @param sDelay
	 * @param cDelay
	 * @param retries
	 * @return true if a valid response was received
	 */
	@Override
	public boolean transmitCommand(byte[] rgbCommand, int sDelay, int cDelay, int retries) {
		m_objMyOnset.writeLoggingMessage(Level.FINE, "Starting OConnectOSER.transmitCommand, " + "sdelay=" + sDelay + ", " +
				"cdelay=" + cDelay + ", " + "retries=" + retries);

		int iDelay = sDelay, iCDRead = cDelay;
		m_iLastStatus = 0;

		// Discards stale input so that an earlier reply can't be taken for the answer to this
		// command.
		flush();

		int iLocalCMDLength = constructCommandString(rgbCommand);
		int iLeave, iWriteSize, iStuffedSize;

		// Let's try sending a command retries times, and then finish up.
		for (iLeave = 0; iLeave < retries; iLeave++) {
			if (iLeave > 0 & m_iReadSize > 0) {
				flush();
			}

			//Just increase iCDRead
			if (iLeave > retries / 2) {
				iCDRead = (int)(cDelay + cDelay * .5);
				m_objMyOnset.writeLoggingMessage("OConnectOSER: Increasing iCDelay to: " + iCDRead);
			}

			if (iLeave > 0) {
				m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Retrying command");
			}

			// Input that arrives between retries is thrown away before the command is sent again.
			if (dataAvailable() > 0) {
				flush();
			}

			// Only wait for a response if the command was written.
			if ((iWriteSize = writeBytes(m_byLoggerCmdStuffed, iLocalCMDLength)) > 0) {
				m_iReadSize = 0;
				long iStartTime = Calendar.getInstance().getTimeInMillis();
				long iEndTime = iStartTime + iDelay;
				long iMillTime = iStartTime + 10;
				int iCurrentAvail = 0;
				// Polls every 10 ms until iDelay ends. The inner loop waits on the clock and keeps
				// the thread busy rather than sleeping.
				while (Calendar.getInstance().getTimeInMillis() < iEndTime) {

					while (Calendar.getInstance().getTimeInMillis() < iMillTime) {

					}
					if ((iCurrentAvail = dataAvailable()) <= 0) {
						iMillTime = Calendar.getInstance().getTimeInMillis() + 10;
						continue;
					}
					m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Data Available: " + iCurrentAvail);

					m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDRead);

					m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Command Response Time: " + 
							(Calendar.getInstance().getTimeInMillis() - iStartTime) + " iReadSize = " + m_iReadSize);

					// A read that returns nothing doesn't end the wait; polling resumes until
					// iEndTime.
					if (m_iReadSize <= 0) {
						iMillTime = Calendar.getInstance().getTimeInMillis() + 10;
						continue;
					}
					break;
				}
				if (m_iReadSize > 0) {
					if ((iStuffedSize = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
						m_iReadDataLength = byteUnStuff(iStuffedSize);
						if (checkExpectedCommand()) {
							if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
								try {
									m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,
											DATA_START_POS, m_iReadDataLength));
								} catch (Exception ex) {
									m_objResponseData.setResponseLength(0);
									flush();
									m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER; // invalid data
									return false;
								}

								m_iRetries += iLeave;
								m_iCommands++;
								m_iLastStatus = 0;
								return true;
							} else {
								m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST; // CRC check failed
								// Back off the response delay
								if (iDelay <= 1600)
								{
									iDelay = iDelay << 1;
								}
								continue;
							}
						} else {
							m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_UNDERSTAND; // response to a different command
							//Force speed reset
							if (getSpeed() != DEFAULT_DATA_RATE) {
								m_objMyOnset.writeLoggingMessage("OConnectOSER: Reducing speed to " + DEFAULT_DATA_RATE);
								setSpeed(DEFAULT_DATA_RATE);
							}
							continue;
						}
					} else {
						m_iLastStatus = OMessageLibrary.NO_PACKET_FOUND; // no packet found
						continue;
					}
				} else {
					m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_RESPOND; // command timeout
					m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Command timeout exceeded");
					continue;
				}
			}
		}
		// Failed to get data
		m_iRetries += iLeave;
		m_iCommands++;
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER; // no data
		}
		flush();
		return false;
	}

	/**
	 * Same as transmitCommand above, but also reports progress, retries and failures to the
	 * dialog's log and counts retries in the dialog.
	 */
	public boolean transmitCommand(byte[] rgbCommand, int sDelay, int cDelay, int retries, RemoteConnectionDialog connectionDlg) {
		m_objMyOnset.writeLoggingMessage(Level.FINE, "Starting OConnectOSER.transmitCommand, " + "sdelay=" + sDelay + ", " +
				"cdelay=" + cDelay + ", " + "retries=" + retries);

		int iDelay = sDelay, iCDRead = cDelay;
		m_iLastStatus = 0;

		flush();

		int iLocalCMDLength = constructCommandString(rgbCommand);
		int iLeave, iWriteSize, iStuffedSize;

		// Let's try sending a command retries times, and then finish up.
		for (iLeave = 0; iLeave < retries; iLeave++) {
			if (iLeave > 0 & m_iReadSize > 0) {
				flush();
			}

			//Just increase iCDRead
			if (iLeave > retries / 2) {
				iCDRead = (int)(cDelay + cDelay * .5);
				connectionDlg.addToLog("Increase port read timeout to: " + iCDRead);
				m_objMyOnset.writeLoggingMessage("OConnectOSER: Increasing iCDelay to: " + iCDRead);
			}

			if (iLeave > 0) {
				connectionDlg.numRetries++;
				connectionDlg.addToLog("Retrying Command");
				m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Retrying command");
			}

			if (dataAvailable() > 0) {
				flush();
			}

			// Only wait for a response if the command was written.
			if ((iWriteSize = writeBytes(m_byLoggerCmdStuffed, iLocalCMDLength)) > 0) {
				m_iReadSize = 0;
				long iStartTime = Calendar.getInstance().getTimeInMillis();
				long iEndTime = iStartTime + iDelay;
				long iMillTime = iStartTime + 10;
				int iCurrentAvail = 0;
				while (Calendar.getInstance().getTimeInMillis() < iEndTime) {

					while (Calendar.getInstance().getTimeInMillis() < iMillTime) {

					}
					if ((iCurrentAvail = dataAvailable()) <= 0) {
						iMillTime = Calendar.getInstance().getTimeInMillis() + 10;
						continue;
					}
					m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Data Available: " + iCurrentAvail);

					m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDRead);

					m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Command Response Time: " + 
							(Calendar.getInstance().getTimeInMillis() - iStartTime) + " iReadSize = " + m_iReadSize);

					if (m_iReadSize <= 0) {
						iMillTime = Calendar.getInstance().getTimeInMillis() + 10;
						continue;
					}
					break;
				}
				if (m_iReadSize > 0) {
					if ((iStuffedSize = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
						m_iReadDataLength = byteUnStuff(iStuffedSize);
						if (checkExpectedCommand()) {
							if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {

								try {
									m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,
											DATA_START_POS, m_iReadDataLength));
								} catch (Exception ex) {
									m_objResponseData.setResponseLength(0);
									flush();
									connectionDlg.addToLog("Error in packet");
									m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER; // invalid data
									return false;
								}

								m_iRetries += iLeave;
								m_iCommands++;
								m_iLastStatus = 0;
								return true;
							} else {
								connectionDlg.addToLog("CRC Check failed");
								m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST; // CRC check failed
								// Back off the response delay
								if (iDelay <= 1600)
								{
									iDelay = iDelay << 1;
								}
								continue;
							}
						} else {
							// Byte 1 equal to 0x60 is reported to the user as an error packet
							// rather than a reply to another command; the status is 2089 either
							// way.
							if (m_objResponseData.m_byLoggerData[1] == (byte) 0x60) {
								connectionDlg.addToLog("Error packet returned");
							} else {
								connectionDlg.addToLog("This packet is a response to a different command");
							}
							m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_UNDERSTAND; // response to a different command
							//Force speed reset
							if (getSpeed() != DEFAULT_DATA_RATE) {
								m_objMyOnset.writeLoggingMessage("OConnectOSER: Reducing speed to " + DEFAULT_DATA_RATE);
								setSpeed(DEFAULT_DATA_RATE);
							}
							continue;
						}
					} else {
						connectionDlg.addToLog("No Packet Found");
						m_iLastStatus = OMessageLibrary.NO_PACKET_FOUND; // no packet found
						continue;
					}
				} else {
					m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_RESPOND; // command timeout
					m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Command timeout exceeded");
					continue;
				}
			}
		}
		// Failed to get data
		m_iRetries += iLeave;
		m_iCommands++;
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER; // no data
		}
		flush();
		return false;
	}

	/**
	 * Not implemented for remote connections.
	 *
	 * @return false
	 */
	@Override
	public boolean transmitCommand(byte[] rgbCommand, byte[] rgbParamBuffer, short wParamsRawLength, int iDelay) {
		return false;
	}

    /**
	 * Transmit commands with data. Not implemented for remote connections; only logs a message.
	 *
	 * @param rgbCommand        - the command
	 * @param rgbParamBuffer    - parameter buffer
	 * @param iDelay            - delay in milliseconds
	 * @param wParamsRawLength  - parameter buffer size
	 * @return false
	 */
	@Override
	public boolean transmitCommand(byte[] rgbCommand, byte[] rgbParamBuffer, int iDelay, short wParamsRawLength) {
		m_objMyOnset.writeLoggingMessage(Level.FINER,
				"OConnectRemote: This variant of transmitCommand() not implemented");
		return false;
	}

	/**
	 * Sends a command in command mode and waits for a response to that command that passes the CRC check, retrying as
	 * needed.
	 *
	 * @param rgbCommand
	 * @param sDelay
	 * @param cDelay
	 * @param retries    number of times the command is sent, if it fails
	 * @return true if a valid response was received
	 */
	public boolean transmitCommCommand(byte[] rgbCommand, int sDelay, int cDelay, int retries) {
		m_objMyOnset.writeLoggingMessage(Level.FINE, "Starting OConnectOSER.transmitCommCommand");

		int iDelay = sDelay, iCDRead = cDelay;
		m_iLastStatus = 0;

		int iLocalCMDLength = constructCommCommandString(rgbCommand);
		int iLeave, iWriteSize, iStuffedSize;

		// Let's try sending a command retries times, and then finish up.
		for (iLeave = 0; iLeave < retries; iLeave++) {
			if (iLeave > 0 & m_iReadSize > 0) {
				flush();
			}

			// As in simpleTransmitCommand, the read timeout grows only from the eleventh attempt
			// on. A response to a different command isn't counted as an error here; the loop
			// simply retries.
			if (iLeave == 10) {
				iCDRead = (int)(cDelay + cDelay * .5);
			}


			// Only wait for a response if the command was written.
			if ((iWriteSize = writeBytes(m_byLoggerCmdStuffed, iLocalCMDLength)) > 0) {
				try {
					Thread.sleep(iDelay);
				} catch (Exception e) {
				}

				m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDRead);
				if (m_iReadSize > 0) {
					if ((iStuffedSize = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize)) > 0) {
						m_iReadDataLength = byteUnStuff(iStuffedSize);
						if (checkExpectedCommand()) {
							if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
								try {
									m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,
											DATA_START_POS, m_iReadDataLength));
								} catch (Exception ex) {
									m_objResponseData.setResponseLength(0);
									flush();
									m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER; // invalid data
									return false;
								}
								m_iRetries += iLeave;
								m_iCommands++;
								m_iLastStatus = 0;
								return true;
							} else {
								m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST; // CRC check failed
								// Back off the response delay
								if (iDelay <= 1600)
								{
									iDelay = iDelay << 1;
								}
							}
						}
					}
				}
			}
		}
		// Failed to get data
		m_iRetries += iLeave;
		m_iCommands++;
		if (m_iLastStatus == 0) {
			m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER; // no data
		}
		flush();
		return false;
	}

	/**
	 * Check the command response to be sure it answers the command sent. The command byte is at position 3 of the
	 * m_byLoggerData buffer.
	 *
	 * @return true if we can accept the returned message
	 */
	protected boolean checkExpectedCommand() {
		// Compares byte 3 of the unstuffed response against the inverted command byte stored when
		// the command was built.
		if (m_objResponseData.m_byLoggerData[CMD_RESP_CMD_POS] == m_byExpectedInvCmd) {
			return true;
		}
		return false;
	}

    /**
	 * Builds the framed, byte-stuffed logger command in m_byLoggerCmdStuffed.
	 *
	 * @param rgbCommand
	 * @return the length of the stuffed command including the end of frame byte
	 */
	protected int constructCommandString(byte[] rgbCommand) {
		int iBofOffset = 1;
		int iLength = 0, iCount;

		for (iCount = 0; iCount < COMMAND_BUFFER_SIZE; iCount++) {
			m_byLoggerCmdRaw[iCount] = 0;
		}

		// Frame start, logger mode byte and length placeholder
		m_byLoggerCmdRaw[iLength++] = BOF_VALUE;
		m_byLoggerCmdRaw[iLength++] = COMM_BYTE_LOGGER;
		m_byLoggerCmdRaw[iLength++] = (byte) 0x00;
		m_objResponseData.setCommandByte(rgbCommand[0]);

		// The logger answers with the bitwise inverse of the command byte, for example 0x54 comes
		// back as 0xAB; checkExpectedCommand compares against this value.
		m_byExpectedInvCmd = (byte) ~rgbCommand[0];

		// Copy the logger command data to the command/data buffer
		for (iCount = 0; iCount < rgbCommand.length; iCount++) {
			m_byLoggerCmdRaw[iLength++] = rgbCommand[iCount];
		}

		// The length byte counts only the command bytes, without header or CRC; a two-byte command
		// stores 2 here.
		m_byLoggerCmdRaw[2] = (byte) iCount;
		// Append the checksum and byte-stuff the frame
		int iStuffedSize = byteStuff(appendCRC(m_byLoggerCmdRaw, iBofOffset, iLength));

		// Add the End Of Frame byte
		m_byLoggerCmdStuffed[iStuffedSize] = EOF_VALUE;

		// The response buffer is cleared after each command is built, so a new response is never
		// mixed with an old one.
		nullOutResponseBuffer();

		// The returned count includes the EOF byte, so writeBytes sends the whole frame.
		return (iStuffedSize + 1);
	}

    /**
	 * Builds the framed, byte-stuffed command-mode command in m_byLoggerCmdStuffed.
	 * @param rgbCommand
	 * @return the length of the stuffed command including the end of frame byte
	 */
	protected int constructCommCommandString(byte[] rgbCommand) {
		int iBofOffset = 1;
		int iLength = 0, iCount;

		for (iCount = 0; iCount < COMMAND_BUFFER_SIZE; iCount++) {
			m_byLoggerCmdRaw[iCount] = 0;
		}

		// Frame start, command mode byte and length placeholder
		m_byLoggerCmdRaw[iLength++] = BOF_VALUE;
		m_byLoggerCmdRaw[iLength++] = COMM_BYTE_COMM;
		m_byLoggerCmdRaw[iLength++] = (byte) 0x00;
		m_objResponseData.setCommandByte(rgbCommand[0]);

		m_byExpectedInvCmd = (byte) ~rgbCommand[0];

		// Copy the logger command data to the command/data buffer
		for (iCount = 0; iCount < rgbCommand.length; iCount++) {
			m_byLoggerCmdRaw[iLength++] = rgbCommand[iCount];
		}

		m_byLoggerCmdRaw[2] = (byte) iCount;
		// Append the checksum and byte-stuff the frame
		int iStuffedSize = byteStuff(appendCRC(m_byLoggerCmdRaw, iBofOffset, iLength));

		// Add the End Of Frame byte
		m_byLoggerCmdStuffed[iStuffedSize] = EOF_VALUE;

		nullOutResponseBuffer();

		return (iStuffedSize + 1);
	}

	/**
	 * Returns the position at which data starts in a response.
	 */
	@Override
	protected int getDataStart() {
		return DATA_START_POS;
	}

    /**
	 * Byte-stuffs the raw command into m_byLoggerCmdStuffed.
	 *
	 * @param length    the number of raw bytes
	 * @return the stuffed length, or 0 if the raw command doesn't start with BOF_VALUE
	 */
	protected int byteStuff(int length) {
		int iOffset = 0;

		// Make sure we start with nothing
		for (int i = 0; i < m_byLoggerCmdStuffed.length; i++) {
			m_byLoggerCmdStuffed[i] = 0;
		}

		// Double-check beginning of frame
		if (m_byLoggerCmdRaw[iOffset] != BOF_VALUE)//Invalid buffer
		{
			return 0;
		}

		// The leading BOF is copied without escaping; every later byte is checked.
		m_byLoggerCmdStuffed[iOffset++] = m_byLoggerCmdRaw[0];
		for (int iCount = 1; iCount < length; iCount++) {
			// BOF, EOF and STUFF_CHAR in the body each become two bytes, STUFF_CHAR then the byte
			// XOR 0x20; for example 0xC0 becomes 0x7D 0xE0. The stuffed buffer is twice
			// COMMAND_BUFFER_SIZE so that even a body made entirely of such bytes fits.
			if ((m_byLoggerCmdRaw[iCount] != BOF_VALUE)
					&& (m_byLoggerCmdRaw[iCount] != EOF_VALUE)
					&& (m_byLoggerCmdRaw[iCount] != STUFF_CHAR)) {
				m_byLoggerCmdStuffed[iOffset++] = m_byLoggerCmdRaw[iCount];
			} else {
				m_byLoggerCmdStuffed[iOffset++] = STUFF_CHAR;
				m_byLoggerCmdStuffed[iOffset++] = (byte)
						(m_byLoggerCmdRaw[iCount] ^ 0x20);
			}
		}
		return iOffset;
	}

    /**
	 * Removes the byte stuffing from the response buffer in place.
	 *
	 * @param length the length of the stuffed response in bytes.
	 * @return the unstuffed length, or 0 if the response doesn't start with BOF_VALUE
	 */
	protected int byteUnStuff(int length) {
		int iOffset = 0, iInOffset;

		// Double-check beginning of frame
		if (m_objResponseData.m_byLoggerData[iOffset] != BOF_VALUE)
			//Invalid buffer
		{
			return 0;
		}

		// Unstuffs in place: the write index never passes the read index, so no byte is
		// overwritten before it is read.
		for (iInOffset = iOffset; iInOffset < length; iInOffset++) {
			// A STUFF_CHAR takes the next byte and XORs it with 0x20, undoing byteStuff; a
			// STUFF_CHAR as the last byte reads one position past length.
			if (m_objResponseData.m_byLoggerData[iInOffset] == STUFF_CHAR) {
				m_objResponseData.m_byLoggerData[iOffset] = (byte)
						(m_objResponseData.m_byLoggerData[++iInOffset] ^ 0x20);
			} else {
				m_objResponseData.m_byLoggerData[iOffset] =
						m_objResponseData.m_byLoggerData[iInOffset];
			}
			iOffset++;
		}
		length = iOffset;
		// Zero the bytes freed by unstuffing, from the new end up to where reading stopped, so
		// leftover stuffed bytes never look like frame data.
		for (; iOffset < iInOffset; iOffset++) {
			m_objResponseData.m_byLoggerData[iOffset] = 0;
		}
		return length;
	}

    /**
	 * Moves the response data to the start of the buffer and checks the trailing end of frame byte.
	 *
	 * @param  byBuffer the response buffer.
	 * @param  iStart   the position at which the response data starts.
	 * @param  iEnd     the end of the response.
	 * @return the data length without the trailing bytes
	 */
	protected int preprocResponseData(byte[] byBuffer, int iStart, int iEnd) {
		int iOutIndex = 0;
		try {
			// Strip off the header bytes (iStart)
			for (int iInIndex = iStart; iInIndex < iEnd; iInIndex++) {
				byBuffer[iOutIndex] = byBuffer[iInIndex];
				iOutIndex++;
			}
			// The last copied byte must be EOF, otherwise the frame is incomplete and the call
			// fails with message 2042.
			if (byBuffer[iOutIndex - 1] != EOF_VALUE) {
				// Didn't find EOF_VALUE at end
				throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
			}
			// Taking 3 off the copied length drops the trailing bytes that come after the data,
			// ending with EOF; for example a 20-byte frame read from position 4 copies 16 bytes
			// and returns 13.
			iOutIndex -= 3;
		} catch (Exception ex) {
			throw rethrowUnchecked(ex);
		}
		return iOutIndex;
	}

	/**
	 * Clears the response buffer.
	 */
	protected void nullOutResponseBuffer() {
		for (int i = 0; i < m_objResponseData.m_byLoggerData.length; i++) {
			m_objResponseData.m_byLoggerData[i] = 0;
		}
	}

    /**
	 * Get the name of the port currently in use.
	 *
	 * @return the name of the comm port
	 */
	public String getCommPortName() {
		return m_strCommPortName;
	}

	/**
	 * Set the name of the port currently in use. ie: com1, com2, etc.
	 *
	 * @param strCommPortName
	 */
	public void setCommPortName(String strCommPortName) {
		m_strCommPortName = strCommPortName;
	}

	/**
	 * Returns the current baud rate (communication speed).
	 *
	 * @return baud rate
	 */
	public int getSpeed() {
		return m_iCurrentBaudRate;
	}

	/**
	 * Sets the baud rate (communication speed) and closes the port.
	 *
	 * @param iSpeed
	 */
	public void setSpeed(int iSpeed) {
		// Closing forces the next open to use the new rate.
		m_iCurrentBaudRate = iSpeed;
		close();
	}

    /**
     * Reads unsolicited frames every 50 ms until a frame passes the CRC check or the messenger
     * asks the worker to quit. The command argument is not used.
     */
    public boolean waitForIncommingPackets(byte[] rgbCommand, OMessenger objMessenger) {
		int iStuffedSize;
		int iCDRead = 50;
		while (!objMessenger.getWorkerQuit()) {

			if ((dataAvailable()) > 0) {
				int iNumRead = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDRead);

				if (iNumRead > 0) {
					if ((iStuffedSize = filterCommandResponse(m_objResponseData.m_byLoggerData, iNumRead)) > 0) {
						m_iReadDataLength = byteUnStuff(iStuffedSize);
						// A bad CRC only records status 2080; listening continues.
						if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
							try {
								m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,
										DATA_START_POS, m_iReadDataLength));
							} catch (Exception ex) {
								m_objResponseData.setResponseLength(0);
								flush();
								m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER; // invalid data
								return false;
							}
							m_iLastStatus = 0;
							return true;
						} else {
							m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST; // CRC check failed
						}
					}
				}
			}
			try {
				Thread.sleep(50);
			} catch (Exception ex) {
			}
		}
		return false;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to the inferred type T lets a checked exception leave the method without being
		// declared; the return type lets callers write "throw".
		throw (T) thrown;
	}

}
