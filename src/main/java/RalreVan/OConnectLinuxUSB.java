package RalreVan;

import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * Linux USB connection; the command, response and logging rules come from OConnectUSB, and only
 * the transmit loop is specialized here.
 */
public class OConnectLinuxUSB extends OConnectUSB
{
    private static Logger logger = Logger.getLogger(OConnectLinuxUSB.class);

    public OConnectLinuxUSB(OnsetSystem myOnsetSys, ODevice device)
    {
        this.m_objMyOnset = myOnsetSys;
        this.m_objDevice = device;

        // Phoenix devices use an 8-byte command buffer and a 512-byte response buffer; other
        // devices keep the inherited sizes.
        if (device.isPhoenixDevice())
        {
            setCommandBufferSize(8);
            setResponseBufferSize(512);     //maybe in future this should be in the ODevice class?
        }
    }

    @Override
    public boolean transmitCommand(byte[] cmdBytes, byte[] msgBytes, short usTimeout, int nRetries)
    {
        int nResult = 0;
        setStatusSeverity(0);
        setReadDataLength(0);

        // The device is opened on demand, so a failed open returns false before any status beyond
        // severity 0 and read length 0 is set.
        if (!m_objDevice.isOpen())
        {
            if (!open())
            {
                return false;
            }
        }

        byte[] byCmd = new byte[2];
        int nDelay;

        // Reads cmdBytes[0] and cmdBytes[1], so the command must be at least two bytes whenever
        // USB logging is on or the log level is finer than CONFIG.
        if ((m_objMyOnset.isUSBLoggingEnabled()) || (m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue()))
        {
            //only log the first two bytes
            byCmd[0] = cmdBytes[0];
            byCmd[1] = cmdBytes[1];
            writeUSBLoggingMessage(cmdBytes, byCmd, true);
        }

        //if the override value is set use only that value, otherwise use
        //whatever the model has passed
        if (getUSBReadTimeout() == 300)
        {
            // 300 is the value taken as "no override", so the caller's timeout is used only when
            // the read timeout is exactly 300.
            nDelay = usTimeout;
        }
        else
        {
            //the override value is set use only that value
            nDelay = getUSBReadTimeout();
        }

        // With nRetries of zero or less the loop never runs, and the method reports failure with
        // status 0 and severity 2.
        for (int i = 0; i < nRetries; i++)
        {
            nullOutBuffer(msgBytes, msgBytes.length);
            // The call receives nDelay, which grows after each failed attempt as computed below.
            if ((nResult = m_objMyOnset.getDriverInterface().executeCommand(m_objDevice.getDeviceHandle(), cmdBytes, msgBytes, (short) nDelay)) >= 0)
            {
                setReadDataLength(nResult);
                setStatusSeverity(0);
                return true;
            }
            else
            {
                m_objMyOnset.writeLoggingMessage("transmitCommand reported error = " + nResult);
                // Reads bytes 2 and 3 of the command, so a retry needs a command of at least four
                // bytes.
                int nAddr = OLoggerUtilities.convertToInteger(cmdBytes, 2, 2);
                m_objMyOnset.writeLoggingMessage("Retrying cmd=" + cmdBytes[0] + "," + cmdBytes[1] + ", addr=" + nAddr);
                // Grows by a quarter each retry, for example 1000 to 1250 to 1562; the short cast
                // wraps past 32767.
                nDelay = (short)(nDelay + (nDelay * 0.25));
                m_objMyOnset.writeLoggingMessage("transmitCommand timeout (delay) value = " + nDelay);
            }
        }
        setLastStatus(nResult);
        setStatusSeverity(OMessageLibrary.SEVERITY_WARNING);
        m_objMyOnset.writeLoggingMessage("Retries exhausted, status = " + nResult);
        return false;
    }

    /**
     * Not implemented on Linux; logs and returns false.
     */
    @Override
    public boolean transmitCommand(byte[] answerBuffer, byte[] cmdBuffer, int byTimeout, short nRetry)
    {
        logger.debug(" This variant of transmitCommand() not implemented");

        return false;
    }

    @Override
    public boolean transmitCommand(byte[] array, int size, int timeout, int nRetry)
    {
        logger.debug(" This variant of transmitCommand() not implemented");

        return false;
    }
}
