/*
 * Sends commands to a logger over a TCP socket and collects replies framed by a 0xC0 start byte
 * and a 0xFD end byte. A connection comes either from open, which connects to the stored address,
 * or from an already connected socket passed to the wrapping constructor; writeBytes also opens
 * one on demand. transmitCommand drives an exchange: it flushes stale input, writes the stuffed
 * command, discards bytes until 0xC0, then pulls the rest through read until it sets m_bFoundEOF.
 * The reply is then filtered, unstuffed and checked before preprocessing. read and readBytes both
 * rely on the buffered stream's mark and reset to push back any bytes past 0xFD, so they share the
 * stream's single mark.
 */
package RalreVan;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JLabel;

/**
 * Serial-style connection carried over TCP; the port name and speed that the parent interface
 * passes in have no effect on the socket here.
 */
public class OConnectOSERTCP extends OConnectOSER {



    protected File m_fCommPortIn;
    protected File m_fCommPortOut;
    protected DataOutputStream m_outputPort;
    /**
     * Buffering is what makes mark and reset available, and read and readBytes use these to return
     * bytes that lie beyond the 0xFD end marker.
     */
    protected DataInputStream m_buffInput;
    /**
     * isOpen reports open whenever this is non-null; a failed open and close both set it back to
     * null.
     */
    protected Socket m_socket;
    protected String m_strIPAddress;
    protected int m_iPortNumber;
    /**
     * Set by read when the bytes it returns end with 0xFD; transmitCommand clears it before each
     * attempt and stops waiting once it is set.
     */
    protected boolean m_bFoundEOF;
    /**
     * Set once 0xC0 has been seen in the reply, after which incoming bytes go through read instead
     * of being scanned one at a time.
     */
    protected boolean m_bFoundBOF;

    /**
     * Stores the target address only; no connection is made until open is called or writeBytes
     * finds no socket.
     */
    public OConnectOSERTCP(OResponseData objResponseData,
                           OnsetSystem objMyOnset,
                           String strIPAddress,
                           int iPortNumber) {

        super("");

        m_objResponseData = objResponseData;
        m_objMyOnset = objMyOnset;
        m_strIPAddress = strIPAddress;
        m_iPortNumber = iPortNumber;
    }


    /**
     * Wraps an already connected socket.
     */
    public OConnectOSERTCP(OResponseData objResponseData,
                           OnsetSystem objMyOnset,
                           Socket socket,
                           String strIPAddress,
                           int iPortNumber) {

        super("");

        m_objResponseData = objResponseData;
        m_objMyOnset = objMyOnset;
        m_strIPAddress = null;
        m_iPortNumber = 0;

        this.m_socket = socket;
        this.m_strIPAddress = strIPAddress;
        this.m_iPortNumber = iPortNumber;

        try {
            // Any exception in this block is printed and the constructor still returns normally.
            m_outputPort = new DataOutputStream(m_socket.getOutputStream());
            m_buffInput = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));
            // A 512-byte receive buffer matches the 512-byte cap applied to each read below.
            m_socket.setReceiveBufferSize(512);
            m_outputPort.writeByte(255); //initial byte

            // Blocks the constructing thread for five seconds after the initial byte is sent.
            Thread.sleep(5000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void close() {

        // Nothing is logged when there is no socket, and m_socket ends up null in either case; an
        // exception while closing is logged and close is called again.
        if (m_socket != null) {
            m_objMyOnset.writeLoggingMessage("Closing Port (" + m_strIPAddress + ":" + m_iPortNumber + ")");
            try {
                m_socket.close();
                if (m_buffInput != null)
                    m_buffInput.close();
                if (m_outputPort != null)
                    m_outputPort.close();
                m_objMyOnset.writeLoggingMessage("OConnectOSERTCP: Closed the connection (" + m_strIPAddress + ":" + m_iPortNumber + ")");
            } catch (Exception e) {
                m_objMyOnset.writeLoggingMessage("OConnectOSERTCP: Exception thrown from close " + m_strIPAddress + ":" + m_iPortNumber);
                OSwingUtilities.printStackTrace(e, m_objMyOnset);
                m_objMyOnset.writeLoggingMessage("OConnectOSERTCP: Closing again " + m_strIPAddress + ":" + m_iPortNumber);
                close(); // Close again
            }
        }
        m_socket = null;
    }


    @Override
    public void flush() {

        // m_iFlushes counts every call, even one made when there is no socket.
        m_iFlushes++;

        if (m_socket != null) {

            try {

                // Discards only what can be read without blocking; bytes still in transit after
                // this point are kept.
                if (m_buffInput.available() > 0)
                    m_buffInput.skip(m_buffInput.available());

            } catch (IOException e) {
                m_objMyOnset.writeLoggingMessage("IOException caught in flush " + m_strIPAddress + ":" + m_iPortNumber);
                return;
            }
        }
    }


    @Override
    public boolean open(String strPortName, int iSpeed) {

        // An existing connection is closed first, so a second open reconnects; strPortName and
        // iSpeed are ignored.
        if (m_socket != null)
            close();

        try {

            m_socket = new Socket();
            // Waits three seconds before every connection attempt.
            Thread.sleep(3000);
            // Gives up after 5000 ms with SocketTimeoutException, which the first catch handles.
            m_socket.connect(new InetSocketAddress(m_strIPAddress, m_iPortNumber), 5000);

            m_outputPort = new DataOutputStream(m_socket.getOutputStream());
            m_buffInput = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));

            m_socket.setReceiveBufferSize(512);

            m_objMyOnset.setObjConnect(this);

        } catch (SocketTimeoutException e) {

            // Both catches log, close the partly built socket and set m_socket to null so that
            // isOpen reports false; only the general catch also prints the stack trace.
            m_objMyOnset.writeLoggingMessage("Error opening socket " + m_strIPAddress + ":" + m_iPortNumber);
            try {
                m_socket.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            m_socket = null;

            return (false);

        } catch (Exception e) {

            m_objMyOnset.writeLoggingMessage("Error opening socket " + m_strIPAddress + ":" + m_iPortNumber);
            e.printStackTrace();
            try {
                m_socket.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            m_socket = null;

            return (false);
        }

        return (true);
    }


    @Override
    public boolean isOpen() {

        // Reflects only whether a socket object is held, not whether the peer is still connected.
        if (m_socket != null)
            return true;
        else
            return false;
    }


    @Override
    public int dataAvailable() {

        try {

            // Any exception, including a missing stream, is reported as 0 bytes, so callers see it
            // as no data.
            return m_buffInput.available();
        } catch (Exception e) {
            m_objMyOnset.writeLoggingMessage("Exception caught in dataAvailable() " + m_strIPAddress + ":" + m_iPortNumber);
            return (0);
        }
    }


    /**
     * Reads into bufBytes until a 0xFD ends the data or iTimeout ms pass. The incoming iNumBytes
     * only seeds the settle loop below. It returns the bytes up to and including the first 0xFD,
     * or on timeout whatever was gathered, or -1 on exception.
     */
    @Override
    public int readBytes(byte[] bufBytes, int iNumBytes, int iTimeout) {

        try {

            long iStartTime = Calendar.getInstance().getTimeInMillis();

            // The mark stays valid for 2000 bytes, more than the 512-byte cap per read, so reset
            // can rewind to this point.
            m_buffInput.mark(2000); //mark the spot in case we read too much...

            //We are now reading in a buffered way and then filling our buffer
            //We cannot allow our read to proceed if we haven't read
            //the end of the current messages (0xFD in OL) so make
            //sure we get them in a loop

            int iTotalBytesRead = 0;
            int iReturnBytesRead;

            while (Calendar.getInstance().getTimeInMillis() < (iStartTime + iTimeout)) {

                // wait until the available byte count stops changing
                while (iNumBytes != dataAvailable()) {

                    iNumBytes = dataAvailable();
                    try {
                        Thread.sleep(25);
                    } catch (Exception e) {
                        m_objMyOnset.writeLoggingMessage("Sleep interrupted " + m_strIPAddress + ":" + m_iPortNumber);
                    }

                }

                if (iNumBytes > 0) {

                    // No single read takes more than 512 bytes.
                    if (iNumBytes > 512) iNumBytes = 512; //This is how much we are ever going to read in
                    iReturnBytesRead = m_buffInput.read(bufBytes, iTotalBytesRead, iNumBytes);

                    iTotalBytesRead += iReturnBytesRead;

                    if (iTotalBytesRead > 0) { //We got something...so check for message end 0xFD

                        int p = -1;

                        // Scans from index 0, so a 0xFD delivered by an earlier read in this call
                        // is also found.
                        for (int i = 0; i < iTotalBytesRead; i++) {
                            if (bufBytes[i] == (byte) 0xFD) {
                                p = i;
                                break; // don't read past 0xFD!
                            }
                        }
                        if (p >= 0) { //We found 0xFD
                            // Example: 20 bytes gathered with 0xFD at index 11 gives p = 11; reset
                            // rewinds and 12 bytes are read again, leaving the other 8 in the
                            // stream for the next call.
                            if (p != (iTotalBytesRead - 1)) { //we've got too many bytes

                                m_buffInput.reset();

                                iReturnBytesRead = m_buffInput.read(bufBytes, 0, p + 1);

                                // At FINEST this logs the returned bytes as 0xNN hex, 16 per line;
                                // byte value -3 prints as 0xFD and 10 prints as 0x0A.
                                if (m_objMyOnset.getLogMessageLevel() == Level.FINEST) {
                                    String output = "";
                                    for (int i = 0; i < iReturnBytesRead; i++) {

                                        if ((i % 16) == 0)
                                            output += "\n";


                                        String hexByte = Integer.toHexString(bufBytes[i] & 0xFF).toUpperCase();
                                        if (hexByte.length() < 2) hexByte = "0" + hexByte;
                                        output += "0x" + hexByte + " ";
                                    }

                                    m_objMyOnset.writeLoggingMessage(Level.FINEST, output);
                                }

                                return iReturnBytesRead;
                            } else { // we read just right.

                                if (m_objMyOnset.getLogMessageLevel() == Level.FINEST) {
                                    String output = "";
                                    for (int i = 0; i < iTotalBytesRead; i++) {

                                        if ((i % 16) == 0)
                                            output += "\n";

                                        String hexByte = Integer.toHexString(bufBytes[i] & 0xFF).toUpperCase();
                                        if (hexByte.length() < 2) hexByte = "0" + hexByte;
                                        output += "0x" + hexByte + " ";
                                    }

                                    m_objMyOnset.writeLoggingMessage(Level.FINEST, output);
                                }

                                return iTotalBytesRead;
                            }
                        }
                    }
                    //Else we didn't get anything so continue
                }
            }


            // Reached only when the deadline passes without a 0xFD; the partial data is still
            // returned.
            m_objMyOnset.writeLoggingMessage("Read Timed out without 0xFD (" + m_strIPAddress + ":" + m_iPortNumber + ")");

            if (m_objMyOnset.getLogMessageLevel() == Level.FINEST) {
                String output = "";
                for (int i = 0; i < iTotalBytesRead; i++) {

                    if ((i % 16) == 0)
                        output += "\n";

                    String hexByte = Integer.toHexString(bufBytes[i] & 0xFF).toUpperCase();
                    if (hexByte.length() < 2) hexByte = "0" + hexByte;
                    output += "0x" + hexByte + " ";
                }

                m_objMyOnset.writeLoggingMessage(Level.FINEST, output);
            }

            return iTotalBytesRead;

        } catch (Exception e) {

            m_objMyOnset.writeLoggingMessage("IO Exception in readBytes " + m_strIPAddress + ":" + m_iPortNumber);
            e.printStackTrace();

            // -1 separates an exception from a timeout with no data, which returns 0.
            return -1;
        }
    }

    @Override
    public int writeBytes(byte[] buf, int iNumBytes) {

        // With no socket, the write first tries open with the parent's port name and current rate;
        // if that fails, it returns 0 without writing.
        if (m_socket == null) {

            try {
                boolean status = this.open(getCommPortName(), m_iCurrentBaudRate);
                if (!status) {
                    return 0;
                }
            } catch (Exception e) {
                // If open throws, the current rate is set to 38400 before returning 0.
                m_iCurrentBaudRate = 38400;
                return 0;
            }
        }

        try {

            m_outputPort.write(buf, 0, iNumBytes);


            if (m_objMyOnset.getLogMessageLevel() == Level.FINEST) {

                String output = "OConnectOSERTCP: Writing to " + m_strIPAddress + ":" + m_iPortNumber + " - ";

                // The write log prints hex bytes on one line without the 0x prefix, for example C0
                // ... FD.
                for (int i = 0; i < iNumBytes; i++) {
                    String hexByte = Integer.toHexString(buf[i] & 0xFF).toUpperCase();
                    if (hexByte.length() < 2) hexByte = "0" + hexByte;
                    output += hexByte + " ";
                }

                m_objMyOnset.writeLoggingMessage(output);

            }

            return iNumBytes;

        } catch (IOException e) {
            // An IOException is logged and reported as 0 bytes written, and the socket is left as
            // it is.
            m_objMyOnset.writeLoggingMessage("I/O exception on write " + m_strIPAddress + ":" + m_iPortNumber + ", " + e.toString());
        }

        return 0;
    }


    /**
     * Has no effect, since a TCP link has no baud rate.
     */
    @Override
    public void setSpeed(int iSpeed) {
    }


    @Override
    public boolean transmitCommand(byte[] byCommand, byte[] byResponse, int iCmdLength, short iTries) {

        // This variant only logs at FINER and returns false.
        m_objMyOnset.writeLoggingMessage(Level.FINER,"OConnectOSERTCP: This variant of transmitCommand() not implemented");

        return false;
    }

    @Override
    public boolean transmitCommand(byte[] byCommand,
                                   int iCmdLength,
                                   int iMaxDataResponseSize,
                                   int iRetryCount) {

        // Passes 0 and 2 in place of iMaxDataResponseSize and iRetryCount, with a messenger built
        // on a new JLabel.
        return transmitCommand(byCommand,
                iCmdLength,
                0,
                2,
                new OMessenger(new JLabel()));
    }


    /**
     * Transmit a command, obtains a response, and pre-processes the data response
     */
    @Override
    public boolean transmitCommand(byte[] byCommand,
                                   int iIgnored,
                                   int iMaxDataResponseSize,
                                   int iRetryCount,
                                   OMessenger objMessenger) {

        // Reply window per attempt in milliseconds, read from user preferences with
        // PreferencesDialog.iNETWORK_TIMEOUT as the default.
        int read_timeout = m_objMyOnset.getMilebexFrame().getPreferences().getInt(
                "network_timeout",
                PreferencesDialog.iNETWORK_TIMEOUT);

        int iTryCount = 0;
        long iStartTime = 0;
        m_iLastStatus = 0;

        // Built once, so every attempt resends the same len bytes of m_byLoggerCmdStuffed.
        int len = constructCommandString(byCommand);

        // At most two attempts, whatever iRetryCount says.
        for (iTryCount = 0; iTryCount < 2; iTryCount++) {   // replay it twice at most

            m_iReadSize = 0;

            if (iTryCount > 0) {
                m_objMyOnset.writeLoggingMessage("Retrying Command");
            }


            if ((iTryCount > 0) & (m_iReadSize > 0))
                this.flush();

            // Drops leftover input before sending so that bytes from an earlier exchange are not
            // taken as this reply.
            this.flush();

            // Cancellation is checked before sending and on every 100 ms poll, and it returns
            // false at once.
            if (objMessenger.getWorkerQuit()) {
                m_objMyOnset.writeLoggingMessage("OConnectTCPOSER: User canceled device scan " + m_strCommPortName);
                return false;
            }


            m_bFoundEOF = false;
            m_bFoundBOF = false;

            int iWritten = this.writeBytes(m_byLoggerCmdStuffed, len);

            // A write that reports 0 bytes skips the wait and moves to the next attempt.
            if (iWritten <= 0) {
                continue;
            }

            iStartTime = Calendar.getInstance().getTimeInMillis();
            int iAvailableBytes;

            // The window restarts whenever frame bytes arrive, so a long reply may take more than
            // read_timeout overall as long as no gap between arrivals exceeds it.
            while (Calendar.getInstance().getTimeInMillis() < iStartTime + read_timeout) {

                if (objMessenger.getWorkerQuit()) {

                    m_objMyOnset.writeLoggingMessage("OConnectTCPOSER: User canceled device scan " + m_strCommPortName);

                    return false;
                }

                try {
                    Thread.sleep(100); //don't hog the CPU
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                iAvailableBytes = dataAvailable(); //ask what's available

                if (iAvailableBytes > 0) { //We got something.

                    // Before the start marker, bytes are consumed one at a time and dropped until
                    // 0xC0 appears; that byte is stored at index 0 so the response begins with it.
                    if (!m_bFoundBOF) { //don't mess around if we've already found the BOF.
                        //read byte by byte.
                        for (int i = 0; i < iAvailableBytes; i++) {
                            byte buf;
                            try {
                                buf = m_buffInput.readByte();
                            } catch (IOException e) {
                                e.printStackTrace();
                                break;
                            }

                            if (buf == (byte) 0xC0) { //found it!
                                m_objResponseData.m_byLoggerData[0] = buf; //move it so we can keep the filtering code.
                                m_iReadSize = 1;
                                m_bFoundBOF = true;
                                // Re-reads the count so the rest of this batch goes through read
                                // in the same poll.
                                iAvailableBytes = dataAvailable(); //check for more
                                break; //get the next chunk
                            }
                        }
                    }

                    if (m_bFoundBOF && iAvailableBytes > 0) { //we're waiting for the rest if we just found the BOF
                        // read takes bytes only when at least iAvailableBytes are available, stops
                        // at the first 0xFD and sets m_bFoundEOF.
                        m_iReadSize += this.read(m_objResponseData.m_byLoggerData, m_iReadSize, iAvailableBytes);

                        if (m_bFoundEOF) { //got end of message
                            break;
                        }
                        iStartTime = System.currentTimeMillis(); // reset the start time because we found more.
                    }
                }
            }

            // The gathered bytes are filtered, unstuffed, checked against the expected command and
            // then CRC-checked, in that order; a failure at any step falls through to the next
            // attempt.
            if (m_iReadSize > 0) {

                int len2 = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);

                if (len2 > 0) {

                    // m_iReadDataLength is the unstuffed length that the CRC check and
                    // preprocessing both use.
                    m_iReadDataLength = byteUnStuff(len2);

                    if (checkExpectedCommand()) {

                        if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {

                            try {
                                // Preprocessing starts at offset 4 of the logger data and sets the
                                // response length.
                                m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData, 4, m_iReadDataLength));
                            } catch (Exception e) {

                                // A preprocessing exception ends the call at once with
                                // INVALID_DATA_READ_FROM_LOGGER, without a further attempt.
                                m_objResponseData.setResponseLength(0);
                                this.flush();
                                m_iLastStatus = OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER;

                                return false;   // error
                            }

                            // On success m_iRetries grows by the number of earlier attempts, which
                            // is 0 or 1.
                            m_iRetries += iTryCount;
                            m_iCommands++;

                            m_iLastStatus = 0;

                            return true;

                        } else {

                            //CRC error in the response telegram:
                            m_iLastStatus = OMessageLibrary.FAILED_CRC_TEST;

                            // Doubles the window after a CRC failure only while it is at most 1600
                            // ms; for example 1000 becomes 2000 and then stops, and 1600 becomes
                            // 3200.
                            if (read_timeout <= 1600)
                                read_timeout <<= 1;  // gradually increase timeout value

                        }

                    }
                }

            } else {
                m_objMyOnset.writeLoggingMessage(Level.FINER,"OConnectTCPOSER: Command timeout exceeded on " + m_strIPAddress);
            }
        }

        // Reached only after both attempts, so iTryCount is 2 here.
        m_iRetries += iTryCount;
        m_iCommands++;

        // A CRC failure in either attempt leaves FAILED_CRC_TEST as the status; otherwise the
        // status becomes COULD_NOT_COMMUNICATE_WITH_LOGGER.
        if (m_iLastStatus == 0)
            m_iLastStatus = OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER;

        this.flush();
        return (false);
    }


    @Override
    public int getIOStatus() {
        // Always reports 0.
        return 0;
    }

    @Override
    public void mark(int readLimit) {
        // read and readBytes set their own marks, which replace any mark set through this method.
        m_buffInput.mark(readLimit);
    }

    @Override
    public void reset() {
        try {
            m_buffInput.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 without blocking unless at least len bytes are available. It reads at most 512
     * bytes, stops at the first 0xFD and records in m_bFoundEOF whether the returned bytes end
     * with it. Unlike readBytes, it scans only from offset onward.
     */
    @Override
    public int read(byte[] b, int offset, int len) {


        try {

            if (dataAvailable() < len)
                return -1;

            if (len <= 0)
                return -1;

            m_buffInput.mark(2000); //mark the spot in case we read too much...
            if (len > 512) len = 512;
            int bytesRead;

            if ((bytesRead = m_buffInput.read(b, offset, len)) > 0) {

                int index = -1;

                for (int i = offset; i < offset + bytesRead; i++) {

                    if (b[i] == (byte) 0xFD) {
                        index = i;
                        break; // don't read past 0xFD!
                    }
                }

                // Example: offset 1 with 0xFD at index 5 resets and rereads index - offset + 1 = 5
                // bytes into positions 1 to 5.
                if (index >= 0 && index != offset + bytesRead - 1) {
                    m_objMyOnset.writeLoggingMessage("We've read too much!");
                    //read too much, so read again only up to the 0xFD
                    m_buffInput.reset();
                    int bytesReread = m_buffInput.read(b, offset, index - offset + 1);

                    String output = "";
                    for (int i = 0; i < bytesReread; i++) {


                        if ((i % 16) == 0)
                            output += "\n";


                        String hexByte = Integer.toHexString(b[i] & 0xFF).toUpperCase();
                        if (hexByte.length() < 2) hexByte = "0" + hexByte;
                        output += "0x" + hexByte + " ";

                    }

                    m_objMyOnset.writeLoggingMessage(Level.FINEST, output);

                    m_bFoundEOF = true;

                    return bytesReread;
                } else if (index >= 0) { //found 0xFD
                    String output = "Read:";
                    for (int i = 0; i < bytesRead; i++) {

                        if ((i % 16) == 0)
                            output += "\n";


                        String hexByte = Integer.toHexString(b[i] & 0xFF).toUpperCase();
                        if (hexByte.length() < 2) hexByte = "0" + hexByte;
                        output += "0x" + hexByte + " ";
                    }

                    m_objMyOnset.writeLoggingMessage(Level.FINEST, output);
                    m_bFoundEOF = true;
                    return bytesRead;
                }

                // With no marker in this chunk, the bytes are kept and EOF stays false, so
                // transmitCommand keeps waiting.
                m_bFoundEOF = false;
                return bytesRead;
            }

        } catch (Exception e) {

            m_objMyOnset.writeLoggingMessage("IO Exception in readBytes " + m_strIPAddress + ":" + m_iPortNumber);
            e.printStackTrace();
        }

        m_bFoundEOF = false;
        return -1;
    }
}
