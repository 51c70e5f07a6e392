package RalreVan;

import Milebex.OSwingUtilities;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * A Mac implementation of a serial port connector.
 */
public class OConnectMacOSER extends OConnectOSER
{
    protected File m_fCommPortIn;
    protected File m_fCommPortOut;
    protected InputStream m_inputPort;
    protected OutputStream m_outputPort;
    protected BufferedInputStream m_buffInput;
    protected SerialPortLocal m_serPort;

    /**
     * The port name goes to the parent; the port itself is not opened until open() is called or a
     * write needs it.
     */
    public OConnectMacOSER(OResponseData objNewResponseData, OnsetSystem m_objMyOnset, String strCommPortName)
    {
        super(strCommPortName);
        m_objResponseData = objNewResponseData;
        this.m_objMyOnset = m_objMyOnset;
    }

    /**
     * Closes the serial port, retrying once if the first attempt fails.
     */
    @Override
    public void close()
    {
        // A second attempt repeats the whole sequence, and m_serPort is cleared afterwards even if
        // both attempts fail.
        if (m_serPort != null)
        {
            m_objMyOnset.writeLoggingMessage("Closing Port (" + m_strCommPortName + ")");
            try
            {
                // Pending input is flushed before the port and its streams are closed.
                m_serPort.rxFlush();
                m_serPort.close();
                m_buffInput.close();
                m_inputPort.close();
                m_outputPort.close();
                m_objMyOnset.writeLoggingMessage("OConnectMacOSER: Closed the connection (" + m_strCommPortName + ")");
            }
            catch (Exception exc)
            {
                m_objMyOnset.writeLoggingMessage("OConnectMacOSER: Exception thrown from close " + m_strCommPortName);
                OSwingUtilities.printStackTrace(exc, m_objMyOnset);
                m_objMyOnset.writeLoggingMessage("OConnectMacOSER: Closing again " + m_strCommPortName);
                try
                {
                    m_serPort.rxFlush();
                    m_serPort.close();
                    m_buffInput.close();
                    m_inputPort.close();
                    m_outputPort.close();
                    m_objMyOnset.writeLoggingMessage("OConnectMacOSER: Closed the connection (" + m_strCommPortName + ")");
                }
                catch (Exception exc2)
                {
                    m_objMyOnset.writeLoggingMessage("OConnectMacOSER: Exception thrown again from close " + m_strCommPortName);
                    OSwingUtilities.printStackTrace(exc2, m_objMyOnset);
                }
            }
        }
        m_serPort = null;
    }

    @Override
    public void flush()
    {
        // Counts every call, including calls made while no port is open.
        m_iFlushes++;
        if (m_serPort != null)
        {
            try
            {
                // New streams are built after the flush, so nothing left in the old buffer or its
                // mark is read afterwards.
                m_serPort.rxFlush();
                m_inputPort = new SerInputStream(m_serPort);
                m_buffInput = new BufferedInputStream(m_inputPort);
            }
            catch (IOException exc)
            {
                // If the flush fails, the port is reopened under the same device name and speed;
                // open() closes the current port first.
                open(m_serPort.getDevName(), this.getSpeed());
                m_objMyOnset.writeLoggingMessage("IOException caught in flush " + m_strCommPortName);
            }
        }
    }

    /**
     * Always returns 0.
     *
     * @return 0
     */
    @Override
    public int getIOStatus()
    {
        return 0;
    }

    /**
     * @param psPortName
     * @param piBaudRate
     * @return boolean indicating successful open
     */
    @Override
    public boolean open(String psPortName, int piBaudRate)
    {
        //ensure only one open at a time
        if (m_serPort != null)
        {
            // Only one port may be open at a time, so reopening always closes the current port and
            // its streams first.
            close();
        }

        // Open the serial port.
        try
        {
            SerialConfig serConf = new SerialConfig(psPortName);

            // These are enum codes from the Serialio library, not literal counts; the code 9 is
            // the one the switch below uses for 38400.
            serConf.setDataBits(3);
            serConf.setStopBits(0);
            serConf.setParity(0);
            serConf.setBitRate(9);
            serConf.setRxLen(512);

            // Open the serial port.
            m_serPort = new SerialPortLocal(serConf);

            //Set the baud rate per the constant passed in
            switch (piBaudRate)
            {
                // The switch has no effect because the rate is forced back to code 9 (38400) right
                // after it.
                case 38400:
                    m_serPort.setBitRate(9);
                    break;
                case 57600:
                    m_serPort.setBitRate(10);
                    break;
                case 115200:
                    m_serPort.setBitRate(11);
                    break;
            }
            //defaulting to 38400 regardless of passed rate. Can set with the above implementation if desired.
            m_serPort.setBitRate(9);

            // Sets the receive timeout that SerInputStream reads wait on.
            m_serPort.setTimeoutRx(100);

            m_inputPort = new SerInputStream(m_serPort);
            m_outputPort = new SerOutputStream(m_serPort);
            m_buffInput = new BufferedInputStream(m_inputPort);

            // Registers this connection with the system only after the port and all three streams
            // exist.
            m_objMyOnset.setObjConnect(this);
            return true;
        }
        catch (Exception exc)
        {
            m_objMyOnset.writeLoggingMessage("Error opening port" + m_strCommPortName);
            return false;
        }
    }

    @Override
    public boolean isOpen()
    {
        if (m_serPort != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public int dataAvailable()
    {
        try
        {
            // Also returns 0 when no port is open, because the resulting NullPointerException is
            // caught below.
            return m_buffInput.available();
        }
        catch (Exception exc)
        {
            m_objMyOnset.writeLoggingMessage("Exception caught in dataAvailable()" + m_strCommPortName);
        }

        return 0;
    }

    /**
     * This readBytes method has the 0xFD checking logic built in
     *
     * @param byBuffer
     * @param nGoal
     * @param nTimeout
     * @return number of bytes read, or -1 on error
     */
    @Override
    public int readBytes(byte[] byBuffer, int nGoal, int nTimeout)
    {
        try
        {
            long startTime = Calendar.getInstance().getTimeInMillis();

            // The mark lets the stream be rewound so that exactly the bytes up to the first 0xFD
            // can be read again.
            m_buffInput.mark(2000);

            int nGot = 0;

            // nGoal is reused: it starts as the caller's goal, then holds the number of available
            // bytes once that count stops changing.
            while (Calendar.getInstance().getTimeInMillis() < (startTime + nTimeout))
            {
                // wait until the available count stops changing
                while (nGoal != dataAvailable())
                {
                    nGoal = dataAvailable();

                    try
                    {
                        Thread.sleep(5);
                    }
                    catch (Exception exc)
                    {
                        m_objMyOnset.writeLoggingMessage("Sleep interrupted" + m_strCommPortName);
                    }
                }

                if (nGoal > 0)
                {
                    // read at most 512 bytes at a time
                    if (nGoal > 512)
                    {
                        // Caps one read at 512 bytes per pass.
                        nGoal = 512;
                    }

                    // Each read appends at nGot, so the buffer must hold everything read over all
                    // passes until timeout.
                    if ((nGot += m_buffInput.read(byBuffer, nGot, nGoal)) > 0)
                    {
                        //Check for the EOF (0xFD)
                        int iEOF = -1;
                        for (int i = 0; i < nGot; i++)
                        {
                            // -3 is the signed byte value of 0xFD, the frame end marker.
                            if (byBuffer[i] == -3)
                            {
                                iEOF = i;
                                break; // Stop on first EOF found
                            }
                        }
                        if ((iEOF >= 0) && (iEOF != (nGot - 1)))   // Found EOF and it's not at the end of the buffer
                        {
                            // Rewinds to the mark and reads again only up to and including 0xFD,
                            // so any bytes after it stay in the stream for the next read.
                            m_buffInput.reset();
                            int bytesRead = m_buffInput.read(byBuffer, 0, (iEOF + 1));
                            if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
                            {
                                String strHexDatOut = "";
                                for (int i = 0; i < bytesRead; i++)
                                {
                                    if (i % 50 == 0)    //add a line break every 50 so debug logging doesn't scroll right off
                                    {
                                        strHexDatOut = strHexDatOut + "\n";
                                    }
                                    String strTemp = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
                                    if (strTemp.length() < 2)
                                    {
                                        strTemp = "0" + strTemp;
                                    }
                                    strHexDatOut = strHexDatOut + "0x" + strTemp + " ";
                                }
                                m_objMyOnset.writeLoggingMessage(Level.FINEST, strHexDatOut);
                            }
                            return bytesRead;
                        }
                        else
                        {
                            if (iEOF >= 0)   // Found EOF and it's at the end of the buffer (or all of it is)
                            {
                                if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
                                {
                                    String strHexDatOut = "";
                                    for (int i = 0; i < nGot; i++)
                                    {
                                        if (i % 50 == 0)    //add a line break every 50 so debug logging doesn't scroll right off
                                        {
                                            strHexDatOut = strHexDatOut + "\n";
                                        }
                                        String strTemp = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
                                        if (strTemp.length() < 2)
                                        {
                                            strTemp = "0" + strTemp;
                                        }

                                        strHexDatOut = strHexDatOut + "0x" + strTemp + " ";
                                    }
                                    m_objMyOnset.writeLoggingMessage(Level.FINEST, strHexDatOut);
                                }
                                // A 0xFD in the last position means the frame is complete, so the
                                // whole count is returned without rewinding.
                                return nGot;
                            }
                        }
                    }
                }
            }

            m_objMyOnset.writeLoggingMessage("Read Timed out without 0xFD" + " (" + m_strCommPortName + ")");

            if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
            {
                String strHexDatOut = "";
                for (int i = 0; i < nGot; i++)
                {
                    if (i % 50 == 0)    //add a line break every 50 so debug logging doesn't scroll right off
                    {
                        strHexDatOut = strHexDatOut + "\n";
                    }
                    String strTemp = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
                    if (strTemp.length() < 2)
                    {
                        strTemp = "0" + strTemp;
                    }
                    strHexDatOut = strHexDatOut + "0x" + strTemp + " ";
                }
                m_objMyOnset.writeLoggingMessage(Level.FINEST, strHexDatOut);
            }

            // On timeout the partial count is returned, so a caller cannot tell it from a complete
            // frame by the count alone.
            return nGot;
        }
        catch (Exception exc)
        {
            m_objMyOnset.writeLoggingMessage("IO Exception in readBytes" + m_strCommPortName);
            exc.printStackTrace();
        }
        return -1;
    }

    /**
     * Writes the specified number of bytes from the byBuffer array
     * to the serial port.
     *
     * @return int
     */
    @Override
    public int writeBytes(byte[] byBuffer, int nCount)
    {
        if (m_serPort == null)
        {
            try
            {
                // Opens the port lazily on the first write using the stored baud rate; if the open
                // fails, nothing is written and 0 is returned.
                boolean bOpen = open(this.getCommPortName(), m_iCurrentBaudRate);
                if (!bOpen)
                {
                    return 0;
                }
            }
            catch (Exception exc2)
            {
                // Resets the stored rate to 38400 when open throws.
                m_iCurrentBaudRate = 38400;
                return 0;
            }
        }

        try
        {
            // Clears stale input before sending, so any reply read later belongs to this command.
            m_serPort.rxFlush();
            m_outputPort.write(byBuffer, 0, nCount);
            if (m_objMyOnset.getLogMessageLevel() == Level.FINEST)
            {
                StringBuffer sbLogMessage = new StringBuffer();
                sbLogMessage.append("OConnectPCOSER: Writing to " + m_strCommPortName + " - ");
                for (int i = 0; i < nCount; i++)
                {
                    String strTemp = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
                    if (strTemp.length() < 2)
                    {
                        strTemp = "0" + strTemp;
                    }
                    sbLogMessage.append(strTemp + " ");
                }
                m_objMyOnset.writeLoggingMessage(sbLogMessage.toString());
            }
            return nCount;
        }
        catch (IOException exc)
        {
            m_objMyOnset.writeLoggingMessage("I/O exception on write " + m_strCommPortName + ", " + exc.toString());
            return 0;
        }
    }

    /**
     * @param piSpeed
     */
    @Override
    public void setSpeed(int piSpeed)
    {
        // Only stores the rate and closes the port; the new rate applies on the next lazy open,
        // though open() still forces 38400.
        this.m_iCurrentBaudRate = piSpeed;
        close();
    }

    /**
     * Not implemented for the Mac serial connection; logs and returns false.
     * @param byCmdString
     * @param byAnswerBuffer
     * @param nCount
     * @param usTimeout
     * @return false
     */
    @Override
    public boolean transmitCommand(byte[] byCmdString, byte[] byAnswerBuffer, int nCount, short usTimeout)
    {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectMacOSER: This variant of transmitCommand() not implemented");
        return false;
    }
    /**
    * Marks the current position in this input stream.
    *
    * readLimit - the maximum limit of bytes that can be read before the mark position becomes invalid.
    */
    @Override
    public void mark(int readLimit)
    {
        m_buffInput.mark(readLimit);
    }

    /**
    * Repositions this stream to the position at the time the mark method was last called on this input stream.
    */
    @Override
    public void reset()
    {
        try
        {
            m_buffInput.reset();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
    * Reads some number of bytes from the input stream and stores them into the buffer
    * array b. The number of bytes actually read is returned as an integer.
    */
    @Override
    public int read(byte[] buff,int offset,int length)
    {

        try
        {
            // don't read at all if there isn't enough data available
            if ((dataAvailable() < length) || (length <= 0))
            {
                return -1;
            }

            m_buffInput.mark(2000);


            // read at most 512 bytes at a time
            if (length > 512)
            {
                length = 512;
            }

            int nLocalGot;

            if ((nLocalGot = m_buffInput.read(buff,offset,length)) > 0)
            {
                int iEOF = -1;
                // Scans only the bytes just read, starting at offset.
                for (int i=offset;i<(offset+nLocalGot);i++)
                {
                    if (buff[i] == -3) // 0xFD
                    {
                        iEOF = i;
                        break; // Stop on first EOF found
                    }
                }
                if ((iEOF >= 0) && (iEOF != ((nLocalGot+offset-1))) ) // Found EOF and it's not at the end of the buffer
                {
                    m_buffInput.reset();
                    // The re-read goes back to offset and stops at the first 0xFD, so the frame
                    // lands where the first read put it.
                    int bytesRead = m_buffInput.read(buff, offset, (iEOF - offset + 1));
                    // m_bFoundEOF tells the caller whether the returned bytes ended on 0xFD.
                    m_bFoundEOF = true;
                    return bytesRead;
                }
                else
                {
                    if (iEOF >= 0)   // Found EOF and it's at the end of the buffer (or all of it is)
                    {
                        m_bFoundEOF = true;
                        return nLocalGot;
                    }
                }
                m_bFoundEOF = false;
                return nLocalGot;
            }

        }
        catch (Exception exc)
        {
            m_objMyOnset.writeLoggingMessage("IO Exception in readBytes " + m_strCommPortName);
            exc.printStackTrace();
        }
        m_bFoundEOF = false;
        return -1;
    }

}
