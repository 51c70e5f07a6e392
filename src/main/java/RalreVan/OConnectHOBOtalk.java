package RalreVan;

import Milebex.OSwingUtilities;

import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JLabel;

import lombok.SneakyThrows;

public abstract class OConnectHOBOtalk extends OConnect {

    /**
     * Offsets in an unstuffed OSER response: BOF, type and length come first, then the command
     * echo at 3 and data from 4.
     */
    protected final int CMD_RESP_CMD_POS = 3;
    protected final int DATA_START_POS = 4;

    protected final int COMMAND_BUFFER_SIZE = 25;
    protected final int LOGGER_HEADER_SIZE = 256;

    protected final int RESPONSE_BUFFER_SIZE = LOGGER_HEADER_SIZE + 256;

    protected final byte BOF_VALUE = (byte) 0xC0;
    protected final byte EOF_VALUE = (byte) 0xFD;
    protected final byte STUFF_CHAR = (byte) 0x7D;

    protected final byte COMM_BYTE_COMM = 0x20;
    protected final byte COMM_BYTE_LOGGER = 0x00;

    protected final int LOGGER_LOGGER_LEN = 522;

    protected byte[] m_byLoggerCmdRaw = new byte[COMMAND_BUFFER_SIZE];
    /**
     * This is twice the raw size because stuffing can turn every byte after BOF into a two-byte
     * escape.
     */
    protected byte[] m_byLoggerCmdStuffed = new byte[(COMMAND_BUFFER_SIZE * 2)];

    protected byte[] m_bySerialNumber;      // Serial number read from device
    protected byte[] m_byLastSerialNumber;  // Serial number read from device

    protected byte m_bySequenceNumber = 12;
    protected byte m_byExpectedInvCmd;

    protected int m_iLastStatus;
    protected int m_iReadDataLength;

    protected String m_strCommPortName;
    protected boolean m_bFlowControl = false;
    protected int m_iStopBits = 2;
    protected int m_iCurrentBaudRate;

    protected int m_iRetries = 0;
    protected int m_iCommands = 0;
    protected int m_iFlushes = 0;
    protected int m_iReadSize;

    public OResponseData m_objResponseData;

    @Override
    public abstract void close();

    @Override
    public abstract void flush();

    public abstract int readBytes(byte[] byBuff, int iOffset, int iLength);

    public abstract int writeBytes(byte[] byBuff, int iLength);

    public abstract int getIOStatus();

    public abstract int dataAvailable();

    public abstract boolean open(String strTCPIP, int iPort);

    public abstract void mark(int readLimit);

    public abstract void reset();

    public abstract int read(byte[] byBuff, int iOffset, int iLength) throws IOException;

    //Static Class variables
    public final int DEFAULT_DATA_RATE = 38400;
    public static int FLEXSMART_ADDRESS = 0x02;
    /**
     * The 9 overhead bytes are two BOF bytes, host, address, two length bytes and the header check
     * byte, plus the two CRC bytes appended after the payload.
     */
    public static int HOBOTALK_OVERHEAD = 9;
    public static byte HOBOTALK_BOF1 = (byte) 0xC0;
    public static byte HOBOTALK_BOF2 = (byte) 0xFD;
    public static byte HOBOTALK_HOST_ADDRESS = (byte) 0x81;

    public OConnectHOBOtalk(String strCommPortName) {
        m_strCommPortName = strCommPortName;

        m_iCurrentBaudRate = DEFAULT_DATA_RATE;

    }

    // Make sure inverse of command matches expected inverse command
    protected boolean checkExpectedCommand(byte[] byFullDataBuffer) {
        if (byFullDataBuffer[CMD_RESP_CMD_POS] == m_byExpectedInvCmd) {
            return true;
        } else {
            return false;
        }
    }

    protected int constructOSERCommandString(byte[] byCmdBuff, int addressByte) {

        // Cleanup raw command and shuffle commands bytes for shorter commands.
        // Buffer must be cleared to make sure long commands followed by short commands
        // do not leave unwanted data next to the command bytes.
        int byPos = 0;

        for (int byIndex = 0; byIndex < COMMAND_BUFFER_SIZE; byIndex++) {
            m_byLoggerCmdRaw[byIndex] = 0;
        }
        m_byLoggerCmdRaw[byPos++] = BOF_VALUE;
        // The following 2 bytes will be filled in after the command is added.
        m_byLoggerCmdRaw[byPos++] = 0x00;  //Command type (0x00 for OSER, 0x20 for BOOTLDR)
        m_byLoggerCmdRaw[byPos++] = 0x00;  //Length of Data
        m_objResponseData.setCommandByte(byCmdBuff[0]);

        // A valid response echoes the bitwise inverse of the command byte at CMD_RESP_CMD_POS. For
        // example, command 0x12 expects 0xED.
        m_byExpectedInvCmd = (byte) ~byCmdBuff[0];
        for (byPos = 0; byPos < byCmdBuff.length; byPos++) {
            m_byLoggerCmdRaw[byPos + 3] = byCmdBuff[byPos];
        }
        //Fill in command length
        m_byLoggerCmdRaw[2] = (byte) byPos;

        // The BOF byte is not included in the CRC calculation (# of bytes = data length +
        // the two header bytes (CmdType & Length)
        int byBuffLen = appendCRC(m_byLoggerCmdRaw, 1, byPos + 3);

        // byteStuff returns 0 when the raw buffer lacks BOF, which would leave EOF at index 0.
        byBuffLen = byteStuff(byBuffLen);

        // EOF is appended after stuffing so it is never escaped and always marks the frame end.
        m_byLoggerCmdStuffed[byBuffLen++] = EOF_VALUE;

        // This replaces the stuffed buffer with a new, larger array holding the wrapped packet.
        // From here on m_byLoggerCmdStuffed.length is the wrapped packet size, and byteStuff
        // starts from a new full-size array on the next call.
        m_byLoggerCmdStuffed = constructHOBOtalkCommandString(m_byLoggerCmdStuffed, byBuffLen, addressByte);

        String s = OSwingUtilities.byteArrayToString(m_byLoggerCmdStuffed, m_byLoggerCmdStuffed.length);

        System.out.println("Command: " + s);

        // The response buffer is cleared before sending so leftover bytes from an earlier reply
        // cannot pass the header, CRC or echo checks.
        nullOutResponseBuffer();

        // This returns the wrapped packet length, which is what gets written, not the stuffed OSER
        // length.
        return (m_byLoggerCmdStuffed.length);
    }

    //Builds the command packet for FlexSmart loggers
    protected byte[] constructHOBOtalkCommandString(byte[] byDataPayload, int payloadLength, int addressByte) {
        //C0 FD 81 02 0000 00 xx  Payload xxxx
        // payload amount + 9 bytes overhead
        byte[] byCmdArray = new byte[(payloadLength + HOBOTALK_OVERHEAD)];
        byCmdArray[0] = HOBOTALK_BOF1;
        byCmdArray[1] = HOBOTALK_BOF2;
        byCmdArray[2] = HOBOTALK_HOST_ADDRESS;
        byCmdArray[3] = (byte) addressByte;

        byCmdArray[4] = (byte) (payloadLength >> 8);
        byCmdArray[5] = (byte) (payloadLength);
        // The header check byte is the low 8 bits of the sum of host, address and both length
        // bytes. For example, 0x81 + 0x02 + 0x00 + 0x0C = 0x8F, and any carry past 0xFF is dropped
        // by the byte cast.
        byCmdArray[6] = (byte) (byCmdArray[2] + byCmdArray[3] + byCmdArray[4] + byCmdArray[5]);

        System.arraycopy(byDataPayload, 0, byCmdArray, 7, payloadLength);
        // The CRC covers the host byte through the end of the payload, skipping the two BOF bytes.
        // It lands in the last two of the 9 overhead bytes, at payloadLength + 7, so the array is
        // sized exactly.
        appendCRC(byCmdArray, 2, payloadLength + 7);

        return byCmdArray;
    }

    protected int constructCommCommandString(byte[] byCmdBuff) {
        // Cleanup raw command and shuffle commands bytes for shorter commands.
        // Buffer must be cleared to make sure long commands followed by short commands
        // do not leave unwanted data next to the command bytes.
        int byPos = 0;

        for (int byIndex = 0; byIndex < COMMAND_BUFFER_SIZE; byIndex++) {
            m_byLoggerCmdRaw[byIndex] = 0;
        }
        m_byLoggerCmdRaw[byPos++] = BOF_VALUE;
        // The following 2 bytes will be filled in after the command is added.
        m_byLoggerCmdRaw[byPos++] = COMM_BYTE_COMM;  //Command type (0x00 for OSER, 0x20 for BOOTLDR)
        m_byLoggerCmdRaw[byPos++] = 0x00;  //Length of Data
        m_objResponseData.setCommandByte(byCmdBuff[0]);

        m_byExpectedInvCmd = (byte) ~byCmdBuff[0];
        for (byPos = 0; byPos < byCmdBuff.length; byPos++) {
            m_byLoggerCmdRaw[byPos + 3] = byCmdBuff[byPos];
        }
        //Fill in command length
        m_byLoggerCmdRaw[2] = (byte) byPos;

        // The BOF byte is not included in the CRC calculation (# of bytes = data length +
        // the two header bytes (CmdType & Length)
        int byBuffLen = appendCRC(m_byLoggerCmdRaw, 1, byPos + 3);

        byBuffLen = byteStuff(byBuffLen);

        m_byLoggerCmdStuffed[byBuffLen++] = EOF_VALUE;
        nullOutResponseBuffer();
        // Comm commands are not wrapped in a HOBOtalk header. The return is the stuffed length
        // including EOF.
        return (byBuffLen);

    }

    @Override
    protected int getDataStart() {
        return DATA_START_POS;
    }

    @Override
    public boolean transmitCommand(byte[] byCommand, byte[] byResponse, short iLoggerType, int iReadDelay) {
        return false;
    }

    //Sends the command and returns 'true' if response received from logger
    public boolean transmitOSERCommand(byte[] byCommand, int sDelay, int cDelay, int max_transmits) {
        OMessenger messenger = new OMessenger(new JLabel());
        return transmitOSERCommand(byCommand, sDelay, cDelay, max_transmits, messenger);
    }

    public boolean transmitOSERCommand(byte[] byCommand, int sDelay, int cDelay, int max_transmits, OMessenger messenger) {
        m_objMyOnset.writeLoggingMessage(Level.FINE, "Starting OConnectOSER.transmitCommand, sdelay=" + sDelay + ", cdelay=" + cDelay + ", retries=" + max_transmits
                + " on port " + m_strCommPortName);
        int transmitCount;
        int commandLength;
        int packetLength;
        int avail;
        boolean foundHeader;

        m_iLastStatus = 0;
        commandLength = constructOSERCommandString(byCommand, OConnectHOBOtalk.FLEXSMART_ADDRESS);

        // Loop for number of re-transmissions
        for (transmitCount = 0; transmitCount < max_transmits; transmitCount++) {

            // If half of the re-try attempts have been used, report the
            // increased character delay.
            if (transmitCount > max_transmits / 2) {
                m_objMyOnset.writeLoggingMessage("OConnectOSER: Increasing iCDelay to: " + (int) (cDelay + (cDelay * 0.5)) + " on port " + m_strCommPortName);
            }
            if (transmitCount > 0) {
                m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectOSER: Retrying command on port " + m_strCommPortName);
            }

            //purge send and receive buffers (from previous attempts) befor setting up current attempt
            this.flush();
            if (messenger.getWorkerQuit()) {
                m_objMyOnset.writeLoggingMessage("OConnectOSER - User canceled device scan " + m_strCommPortName);
                return false;
            }
            // Place command on the serial bus
            if (writeBytes(m_byLoggerCmdStuffed, commandLength) > 0) {
                long start = Calendar.getInstance().getTimeInMillis();
                long finish = start + sDelay;
                long charDelay = start + 10;
                packetLength = -1;
                m_iReadSize = 0;
                foundHeader = false;
                // read response until the whole packet is available or the delay expires
                while (Calendar.getInstance().getTimeInMillis() < finish) {
                    if (messenger.getWorkerQuit()) {
                        m_objMyOnset.writeLoggingMessage(
                                "OConnectHOBOtalkTCP - User canceled device scan " + m_strCommPortName);
                        return false;
                    }
                    // This busy-waits until charDelay, giving a poll roughly every 10 ms.
                    while (Calendar.getInstance().getTimeInMillis() < charDelay) {
                    }
                    if (messenger.getWorkerQuit()) {
                        m_objMyOnset.writeLoggingMessage(
                                "OConnectHOBOtalkTCP - User canceled device scan " + m_strCommPortName);
                        return false;
                    }
                    if (!foundHeader) {
                        //we don't have the header yet - check to see if we have 7 bytes (if so, we have the header (possibly)
                        if ((avail = dataAvailable()) >= 7) {
                            //we have 7 bytes - grab them for inspection (we won't necessarily keep them)
                            this.readBytes(m_objResponseData.m_byLoggerData, 0, 7);

                            if (m_objResponseData.m_byLoggerData[0] == OConnectHOBOtalk.HOBOTALK_BOF1 && m_objResponseData.m_byLoggerData[1] == OConnectHOBOtalk.HOBOTALK_BOF2) {
                                //this is almost certainly the packet header (C0-FD)
                                //determine the length
                                packetLength = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 4, 2) + 2;
                                // This rejects lengths whose remainder would not fit after offset
                                // 7 in the response buffer, so the later readBytes at offset 7
                                // cannot run past its end.
                                if (packetLength < 0 || packetLength > m_objResponseData.m_byLoggerData.length - 7) {
                                    //length does not fit the response buffer - not a usable header
                                    packetLength = -1;
                                    // The 7 bytes just read are dropped. The next pass polls at
                                    // once because charDelay is already in the past.
                                    continue;
                                }
                                foundHeader = true;
                                System.out.println("Found header");
                            } else {
                                //not a packet header - go straight back to reading
                                continue;
                            }
                        }
                    } //else if we get here, we have the header

                    if (messenger.getWorkerQuit()) {
                        m_objMyOnset.writeLoggingMessage("OConnectHOBOtalkTCP - User canceled device scan " + m_strCommPortName);
                        return false;
                    }

                    if (!foundHeader) {
                        //we got through all our checks and we don't have the header, just keep reading
                        charDelay = Calendar.getInstance().getTimeInMillis() + 10;
                    } else if ((avail = dataAvailable()) >= packetLength) {
                        //the packet is all here - break out of this loop and process it
                        System.out.println("Read packet");
                        // m_iReadSize counts the 7 header bytes plus whatever this read returned,
                        // so it is the full wrapped packet length.
                        m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, 7, packetLength) + 7;
                        break;

                    } else {
                        //the packet isn't all here yet - keep reading...
                        System.out.println("Avail=" + avail + ", packetLength= " + packetLength);
                        charDelay = Calendar.getInstance().getTimeInMillis() + 10;
                    }
                } //Check for a valid response

                // If response not valid, do nothing.
                if (m_iReadSize > 0) {

                    String s = OSwingUtilities.byteArrayToString(m_objResponseData.m_byLoggerData, m_iReadSize);
                    System.out.println("Read: " + s);

                    // The CRC range starts at index 2, matching constructHOBOtalkCommandString:
                    // the two BOF bytes are excluded and the last two bytes are the CRC.
                    if (checkCRC(this.m_objResponseData.m_byLoggerData, 2, m_iReadSize)) {

                        //copy the remaining data (minus the hobotalk header) over
                        System.arraycopy(m_objResponseData.m_byLoggerData, 7, m_objResponseData.m_byLoggerData, 0, m_iReadSize - 7);
                        // Subtracting 9 removes the header and the trailing wrapper CRC. For
                        // example, 7 + 20 + 2 = 29 read bytes leave a 20-byte OSER packet.
                        m_iReadSize = m_iReadSize - 9; //9 is the overhead for hobotalk

                        String s1 = OSwingUtilities.byteArrayToString(m_objResponseData.m_byLoggerData, m_iReadSize);
                        System.out.println("OSER packet: " + s1);

                        //this is now an OSER packet...process OSER
                        return processOSERCommand();
                    } else {
                        // On a CRC mismatch the status is recorded and the loop goes on to the
                        // next transmit.
                        m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
                    }
                } else {
                    m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectHOBOtalkTCP: Command timeout exceeded on port " + m_strCommPortName);
                }
            } //End wait for response
        } //End Entry/Retransmission For loop
        // Retry and command counters are updated here only on the failing path; a successful
        // return skips them.
        m_iRetries += transmitCount;
        m_iCommands++;
        // A more specific status set during the attempts is kept; 2014 is used only when none was
        // recorded.
        if (m_iLastStatus == 0) {
            m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
        }
        this.flush();
        return false;

    }

    public boolean processOSERCommand() {

        // Make sure packet is of the right length and remove the DLE-stuffing. New size returned.
        int iRetDataLength = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);

        if (iRetDataLength > 0) {
            //Remove the extra byte stuff on the response
            m_iReadDataLength = byteUnStuff(m_objResponseData.m_byLoggerData, iRetDataLength);
            // Make sure inverse of command matches expected inverse command. If it doesn't then it's not a valid response.
            if (checkExpectedCommand(m_objResponseData.m_byLoggerData)) {

                // Make sure that the CRCs match.
                // The data length value includes the checksum.
                if (checkCRC(m_objResponseData.m_byLoggerData, 1, m_iReadDataLength - 1)) {
                    // Remove the BOF, command echo, and length fields
                    try {
                        // Skipping DATA_START_POS bytes drops BOF, command type, length and the
                        // command echo.
                        m_objResponseData.setResponseLength(
                                preprocResponseData(m_objResponseData.m_byLoggerData, DATA_START_POS, m_iReadDataLength));

                    } catch (Exception e) {
                        // Data length was not what we expected, thus we cannot use it
                        m_objResponseData.setResponseLength(0);
                        this.flush();
                        m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
                        return false;
                    }
                    // This return occurs on every good reading
                    m_iLastStatus = 0;
                    return true;
                } else {
                    m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
                }    //End CheckCRC

            }

        }

        return false;
    }

    protected int byteStuff(int length) {

        int iInPos, iOutPos = 0;

        m_byLoggerCmdStuffed = new byte[(COMMAND_BUFFER_SIZE * 2)];
        for (int byIndex = 0; byIndex < m_byLoggerCmdStuffed.length; byIndex++) {
            m_byLoggerCmdStuffed[byIndex] = 0;
        }
        //Make sure there is a BOF
        if (m_byLoggerCmdRaw[0] != BOF_VALUE) {
            return 0;
        }
        m_byLoggerCmdStuffed[iOutPos++] = m_byLoggerCmdRaw[0];

        // Don't scan for byte stuffing in the first byte. It contains the new command
        // information added after the byte stuffing process is done and might be the
        // the same as a command or data value.
        for (iInPos = 1; iInPos < length; iInPos++) {

            // BOF, EOF and the stuff byte itself are sent as 0x7D followed by the byte XOR 0x20.
            // For example, 0xC0 becomes 7D E0 and 0x7D becomes 7D 5D, so only the real frame ends
            // carry 0xC0 or 0xFD.
            if (m_byLoggerCmdRaw[iInPos] == BOF_VALUE
                    || m_byLoggerCmdRaw[iInPos] == EOF_VALUE
                    || m_byLoggerCmdRaw[iInPos] == STUFF_CHAR) {
                m_byLoggerCmdStuffed[iOutPos++] = STUFF_CHAR;

                byte temp = m_byLoggerCmdRaw[iInPos];
                temp ^= 0x20;
                m_byLoggerCmdStuffed[iOutPos++] = temp;
            } else {
                m_byLoggerCmdStuffed[iOutPos++] = m_byLoggerCmdRaw[iInPos];
            }
        }
        return iOutPos;
    }

    /**
     * Unstuffing is done in place: each escape pair shrinks to one byte, so the write position
     * never passes the read position. The freed tail is zeroed.
     */
    protected int byteUnStuff(byte[] data, int length) {
        int iPos = 0;
        int iOutPos = 0;

        // Fail immediately if there isn't a BOF
        if (data[0] != BOF_VALUE) {
            return 0;
        }
        for (iPos = 0; iPos < length; iPos++) {
            if (data[iPos] == STUFF_CHAR) {
                iPos++;
                byte temp = data[iPos];
                temp ^= 0x20;
                data[iOutPos] = temp;
            } else {
                data[iOutPos] = data[iPos];
            }
            iOutPos++;
        }
        // Clear out old data
        int ret = iOutPos;
        for (; iOutPos < iPos; iOutPos++) {
            data[iOutPos] = 0x00;
        }
        return ret;
    }

    /*******************************************
     * Places the actual response starting at the
     * beginning of the receive buffer.
     * NOTE: the func assumes that the received packet
     * is proper size? (other places make sure)
     */
    @SneakyThrows
    protected int preprocResponseData(byte[] data, int iStartPos, int length) {

        int iTempPtr = 0;

        // Shift data to beginning of buffer
        // Get rid of START, Command, Length
        for (int iIndex = iStartPos; iIndex < length; iIndex++) {
            data[iTempPtr] = data[iIndex];
            iTempPtr++;
        }
        //Double check that we have a terminiator char
        if (data[iTempPtr - 1] == EOF_VALUE) {
            // Finally get rid of the CRCs and EOF
            return (iTempPtr - 3);
        } else {
            throw new Exception(OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
        }
    }

    /**
     * Initialize array just in case it looks like old data
     *
     */
    protected void nullOutResponseBuffer() {
        for (int iIdx = 0; iIdx < m_objResponseData.m_byLoggerData.length; iIdx++) {
            m_objResponseData.m_byLoggerData[iIdx] = 0;
        }
    }

    public String getCommPortName() {
        return m_strCommPortName;
    }

    public void setCommPortName(String string) {
        m_strCommPortName = string;
    }

    public int getSpeed() {
        return m_iCurrentBaudRate;
    }

    public void setSpeed(int newSpeed) {
        m_iCurrentBaudRate = newSpeed;
        // The connection is closed so it is reopened at the new rate.
        this.close();

    }

    /**
     * Each block reply carries a 3-byte offset followed by 256 data bytes. The data is copied into
     * byResponse at that offset, and the block index offset / 256 is flagged; for example, offset
     * 0x000200 = 512 marks block 2.
     */
    public boolean transmitCommandMultiBlock(byte[] byCommand, byte[] byResponse, int sDelay, int cDelay, int max_transmits, int[] retry_counts, int blocks, boolean[] blocksReceivedRef) {
        int transmitCount, commandLength;
        int readTimeout = cDelay;
        int avail = 0;
        m_iLastStatus = 0;

        //purge send and receive buffers (from previous attempts) befor setting up current attempt
        this.flush();

        commandLength = constructOSERCommandString(byCommand, OConnectHOBOtalk.FLEXSMART_ADDRESS);

        for (transmitCount = 0; transmitCount < max_transmits; transmitCount++) {

            // If a response was received, then an error must have occurred.
            if (transmitCount > 0 & m_iReadSize > 0) {
                this.flush();
            }

            // If half of the re-try attempts have been used, then increase
            // the read timeout.
            if (transmitCount > max_transmits / 2) {
                readTimeout = (int) (cDelay + (cDelay * 0.5));
                System.out.println("Increase port read timeout to: " + readTimeout);
            }
            // Count the retry for the caller
            if (transmitCount > 0) {
                System.out.println("Retrying Command");
                retry_counts[0]++;

            }

            if (dataAvailable() > 0) {
                this.flush();
            }
            // Place command on the serial bus
            if (writeBytes(m_byLoggerCmdStuffed, commandLength) > 0) {
                for (int i = 0; i < blocks; i++) {
                    m_iReadSize = 0;
                    long start = Calendar.getInstance().getTimeInMillis();
                    long finish = start + sDelay;
                    long charDelay = start + 10;
                    while (Calendar.getInstance().getTimeInMillis() < finish) {
                        while (Calendar.getInstance().getTimeInMillis() < charDelay) {
                        }
                        // Reading starts only once more than LOGGER_HEADER_SIZE bytes are waiting,
                        // enough for a full block reply to be under way.
                        if ((avail = dataAvailable()) > LOGGER_HEADER_SIZE) {
                            try {
                                m_iReadSize = readBytesMultiBlock(m_objResponseData.m_byLoggerData, avail, readTimeout);
                            } catch (Exception e) {
                                System.out.println("Error in newReadBytes");
                            }
                            if (m_iReadSize > 0) {
                                break;
                            }
                        }
                        charDelay = Calendar.getInstance().getTimeInMillis() + 10;
                    }

                    // Check for a valid response
                    if (m_iReadSize > 0) {
                        // Make sure packet is of the right length and remove the DLE-stuffing
                        int iRetDataLength = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
                        if (iRetDataLength > 0) {
                            //Remove the extra byte stuff on the response
                            m_iReadDataLength = byteUnStuff(m_objResponseData.m_byLoggerData, iRetDataLength);
                            // Make sure inverse of command matches expected inverse command
                            // If it doesn't then it's not a valid response
                            if (checkExpectedCommand() == false) {
                                if (m_objResponseData.m_byLoggerData[1] == (byte) 0x60) {
                                    System.out.println("Error packet returned");
                                } else {
                                    System.out.println("This packet is a response to a different command");
                                    String s = OSwingUtilities.byteArrayToString(this.m_objResponseData.m_byLoggerData, this.m_objResponseData.getResponseLength(), 16);
                                    System.out.println("Packet: " + s);
                                }
                                m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_UNDERSTAND;
                                return false;
                            }

                            // Make sure that the CRCs match.
                            // The data length value includes the 2-byte checksum.
                            if (checkCRC(m_objResponseData.m_byLoggerData, 1, m_iReadDataLength - 1) == false) {
                                System.out.println("CRC Check failed");
                                String s = OSwingUtilities.byteArrayToString(this.m_objResponseData.m_byLoggerData, m_iReadSize, 16);
                                System.out.println("Packet: " + s);
                                m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;
                                return false;
                            }

                            // Remove the command echo and length field
                            try {
                                m_objResponseData.setResponseLength(
                                        preprocResponseData(m_objResponseData.m_byLoggerData, DATA_START_POS, m_iReadDataLength));
                            } catch (Exception e) {
                                // Data length was not what we expected, thus we cannot use it
                                m_objResponseData.setResponseLength(0);
                                this.flush();
                                System.out.println("Error in packet");
                                m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;
                                return false;
                            }

                            int responseBlock = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 3);
                            try {
                                // Offsets that would overrun byResponse or blocksReceivedRef are
                                // only logged, and that block stays unflagged.
                                if (responseBlock >= 0
                                        && responseBlock <= byResponse.length - 256
                                        && responseBlock / 256 < blocksReceivedRef.length) {
                                    System.arraycopy(m_objResponseData.m_byLoggerData, 3, byResponse, responseBlock, 256);
                                    blocksReceivedRef[responseBlock / 256] = true;
                                } else {
                                    System.out.println("Block offset out of range: " + responseBlock);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            m_iRetries += transmitCount;
                            m_iCommands++;
                            m_iLastStatus = 0;
                        } else {
                            System.out.println("No Packet Found");
                            m_iLastStatus = OMessageLibrary.NO_PACKET_FOUND;
                        }
                    } else {
                        System.out.println("Logger did not respond");
                        m_iLastStatus = OMessageLibrary.LOGGER_DID_NOT_RESPOND;
                    }
                }

                // This returns true once the command is written, whatever happened to each block.
                // Callers learn per-block results from blocksReceivedRef and m_iLastStatus.
                return true;
            }

        }

        m_iRetries += transmitCount;
        m_iCommands++;
        if (m_iLastStatus == 0) {
            m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;
        }
        this.flush();
        return false;
    }

    /**
     * The stream is marked so that, if the read runs past the first EOF, reset() and a re-read up
     * to that EOF leave the following bytes for the next block.
     */
    public int readBytesMultiBlock(byte[] byBuff, int iLength, int iDelay) throws IOException {
        this.mark(2000);
        int iCurrentRead = read(byBuff, 0, Math.min(iLength, byBuff.length));
        if (iCurrentRead >= 0) {
            int packetTermIndex = -1;
            for (int i = 0; i < iCurrentRead; i++) {
                if (byBuff[i] == this.EOF_VALUE) {
                    packetTermIndex = i;
                    break;
                }
            }
            if (packetTermIndex >= 0 && packetTermIndex != iCurrentRead - 1) {
                //extra data here
                reset();
                iCurrentRead = read(byBuff, 0, packetTermIndex + 1);

            } else if (packetTermIndex == -1) {
                //not enough data
                long startTime = Calendar.getInstance().getTimeInMillis();

                while (dataAvailable() <= 0 && Calendar.getInstance().getTimeInMillis() - startTime < 2000) {
                }

                int bytesAvail = dataAvailable();

                bytesAvail = Math.min(bytesAvail, byBuff.length - iCurrentRead);

                if (bytesAvail > 0) {
                    int iRead = read(byBuff, iCurrentRead, bytesAvail);
                    iCurrentRead += iRead;

                    packetTermIndex = -1;

                    for (int i = 0; i < iCurrentRead; i++) {
                        if (byBuff[i] == this.EOF_VALUE) {
                            packetTermIndex = i;
                            break;
                        }
                    }

                    if (packetTermIndex >= 0 && packetTermIndex != iCurrentRead - 1) {
                        //extra data here - reset and read for the real
                        reset();
                        iCurrentRead = read(byBuff, 0, packetTermIndex + 1);
                    }
                }
            }

        }

        return iCurrentRead;
    }

    protected boolean checkCRC(byte[] m_bySerPortData, int iStartPostion, int iDataEndPos) {
        //Generate and compare two checksum bytes
        int crc = 0xFFFF, //Start value
                CRChigh;
        // iDataEndPos is moved back to the first CRC byte. The stored CRC is the inverted running
        // value, low byte first, then high byte.
        iDataEndPos -= 2;

        // Skip the two checksum bytes
        for (int iIndex = iStartPostion; iIndex < iDataEndPos; iIndex++) {
            crc = crcTable[(crc ^ m_bySerPortData[iIndex]) & 0xff] ^ (crc >> 8);
        }
        CRChigh = ~crc;
        //Invert result and shift high (1st) byte into low byte
        // Calculation leaves little endian CRC so bring the high byte into
        // the 1st byte position for the comparison below.

        // Check High and Low checksum
        if ((m_bySerPortData[iDataEndPos + 1]) == (byte) (CRChigh >> 8)
                && m_bySerPortData[iDataEndPos] == (byte) CRChigh) {
            //Good return
            return (true);

        } else {
            return (false);
        }
    }

    // Make sure inverse of command in the response buffer matches expected inverse command
    protected boolean checkExpectedCommand() {
        if (m_objResponseData.m_byLoggerData[CMD_RESP_CMD_POS] == m_byExpectedInvCmd) {
            return true;
        } else {
            return false;
        }
    }

}
