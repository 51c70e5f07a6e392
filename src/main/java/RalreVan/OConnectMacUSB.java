package RalreVan;

import java.util.logging.Level;

/*
 * Mac implementation of a USB connection.
 */
public class OConnectMacUSB extends OConnectUSB
{
    /**
     * Driver error codes compared against the low 24 bits of a failed result.
     */
    protected final int MAC_MISSING_HID_KERNEL_EXTENSION = 743;
    protected final int MAC_COULD_NOT_COMMUNICATE = 729;
    protected final int MAC_LOGGER_DIDNT_EUMERATE = 942;
    protected final int MAC_LOGGER_DEVICE_NOT_FOUND = 1003;

    public OConnectMacUSB(OnsetSystem myOnsetSys, ODevice newDevice)
    {
        this.m_objMyOnset = myOnsetSys;
        this.m_objDevice = newDevice;
    }

    /**
     * See method signature definition in OConnect for description
     */
    @Override
    public boolean transmitCommand(byte[] byCmdString, byte[] byAnswerBuffer, short byTimeout, int nRetry)
    {
        //set result code
        int iResult = 0;
        //set value to pass if success
        setStatusSeverity(0);
        setReadDataLength(0);

        //if the device isn't already open
        if (!m_objDevice.isOpen())
        {
            //if unable to open the device
            if (!open())
            {
                return false;
            }
        }

        short nDelay;

        //if the override value is set use only that value, otherwise use
        //whatever the model has passed
        if (this.getUSBReadTimeout() == 300)
        {
            nDelay = byTimeout;
        }
        else
        {
            //the override value is set use only that value
            nDelay = getUSBReadTimeout();
        }

        //these string messages are debug logger values, not text to be put up in dialog boxes and therefore are not localized
        m_objMyOnset.writeLoggingMessage("transmitCommand timeout (delay) value = " + nDelay);

        if ((m_objMyOnset.isUSBLoggingEnabled())
                || (m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue()))
        {
            //only log the first two bytes
            byte[] cmd = {byCmdString[0], byCmdString[1]};
            writeUSBLoggingMessage(byCmdString, cmd, true);
        }

        int currentError = 0;
        //try the send nRetry times
        for (int n = 0; n < nRetry; n++)
        {

            // The answer buffer is cleared before each attempt, so a failed try leaves no stale
            // data.
            nullOutBuffer(byAnswerBuffer, byAnswerBuffer.length);

            iResult = m_objMyOnset.getDriverInterface().executeCommand(m_objDevice.getDeviceHandle(), byCmdString, byAnswerBuffer, nDelay);
            // Zero counts as success here, so a command with no reply data passes.
            if (iResult >= 0)
            {
                //set the amount of data read
                setReadDataLength(iResult);

                setStatusSeverity(0);
                return true;

            }
            else
            {
                //strip the severity carried in the high order byte
                currentError = iResult & 0x0000000000FFFFFF;
                m_objMyOnset.writeLoggingMessage("TransmitCommand reported error = 0x" + Integer.toHexString(currentError) + " (" + Integer.toString(currentError) + ".)");
                //If the status says it's a device not found then stop
                if ((iResult & 0x0000000000FFFFFF) == MAC_COULD_NOT_COMMUNICATE) //means device was disconnected
                {
                    m_objMyOnset.writeLoggingMessage("TransmitCommand, bailing early on error = 0x2d9, Mac IO device-not-attached error");
                    break;
                }
                int nAddr = OLoggerUtilities.convertToInteger(byCmdString, 2, 2);
                m_objMyOnset.writeLoggingMessage("Retrying cmd=" + byCmdString[0] + "," + byCmdString[1] + ", addr=" + nAddr);

                //increase the delay for the next pass to possibly clear the error
                nDelay = (short)(nDelay + (nDelay * 0.25));
                m_objMyOnset.writeLoggingMessage("transmitCommand timeout (delay) value = " + nDelay);
            }
        }

        //set the last status to the last return value
        setLastStatus(currentError);
        //set the severity
        setStatusSeverity((iResult & 0x0F000000) >> 24); //shift bits over 24 to get the high order byte
        m_objMyOnset.writeLoggingMessage("Retries exhausted, status = " + currentError);

        if (currentError == MAC_MISSING_HID_KERNEL_EXTENSION)
        {
            //This handles the missing hid.kext - kernel extension
            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
            setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
        }
        else if (currentError == MAC_COULD_NOT_COMMUNICATE)
        {
            //Not sure which onset errors we'd want to raise here - so just putting a generic one
            setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
            setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
        }
        else if ((currentError == MAC_LOGGER_DIDNT_EUMERATE) || (currentError == MAC_LOGGER_DEVICE_NOT_FOUND))
        {
            //logger did not enumerate or was not found
            setLastStatus(OMessageLibrary.LOGGER_GONE_MISSING);
            setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
        }
        else if (currentError > MAC_LOGGER_DEVICE_NOT_FOUND)
        {
            //Not sure which onset errors we'd want to raise here - so just putting a generic one
            setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
            setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
        }

        return false;
    }

    /**
     * Sends a command through executeCommand2, retrying up to nRetry times.
     * @param byCmdString
     * @param byAnswerBuffer
     * @param nRetry
     * @param usTimeout
     * @return true if the command succeeded
     */
    @Override
    public boolean transmitCommand(byte[] byCmdString, byte[] byAnswerBuffer,
            int nRetry, short usTimeout)
    {
        int iResult = 0;
        setStatusSeverity(0);
        setReadDataLength(0);

        //if the device isn't already open and can't be opened
        if (!m_objDevice.isOpen() && !open())
        {
            return false;
        }

        if ((m_objMyOnset.isUSBLoggingEnabled())
                || (m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue()))
        {
            //only log the first two bytes
            byte[] cmd = {byCmdString[0], byCmdString[1]};
            writeUSBLoggingMessage(byCmdString, cmd, true);
        }

        for (int n = 0; n < nRetry; n++)
        {
            nullOutBuffer(byAnswerBuffer, byAnswerBuffer.length);

            // The timeout stays fixed across retries in this variant.
            iResult = m_objMyOnset.getDriverInterface().executeCommand2(m_objDevice.getDeviceHandle(), byCmdString, byAnswerBuffer, usTimeout);
            if (iResult >= 0)
            {
                setReadDataLength(iResult);
                setStatusSeverity(0);
                return true;
            }
            // Masks only 12 bits here, unlike the 24-bit mask used elsewhere.
            if ((iResult & 0xFFF) == MAC_COULD_NOT_COMMUNICATE) //means device was disconnected
            {
                m_objMyOnset.writeLoggingMessage("TransmitCommand, bailing early on error = 0x2d9, Mac IO device-not-attached error");
                break;
            }
            int nAddr = OLoggerUtilities.convertToInteger(byCmdString, 2, 2);
            m_objMyOnset.writeLoggingMessage("Retrying cmd=" + byCmdString[0] + "," + byCmdString[1] + ", addr=" + nAddr);
        }

        // Unlike the other variant, this one has no branch for 942 or 1003 and no catch-all above
        // 1003.
        int currentError = iResult & 0xFFFFFF;
        setLastStatus(currentError);
        setStatusSeverity((iResult & 0x0F000000) >> 24); //shift bits over 24 to get the high order byte
        m_objMyOnset.writeLoggingMessage("Retries exhausted, status = " + currentError);

        if (currentError == MAC_MISSING_HID_KERNEL_EXTENSION)
        {
            //This handles the missing hid.kext - kernel extension
            setLastStatus(OMessageLibrary.MISSING_HID_KERNEL_EXTENSION);
            setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
        }
        else if (currentError == MAC_COULD_NOT_COMMUNICATE)
        {
            setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
            setStatusSeverity(OMessageLibrary.SEVERITY_NO_LOGGER);
        }
        return false;

    }
    @Override
    public boolean transmitCommand(byte[] array, int size, int timeout,
                int nRetry) {
           m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectMacUSB: This variant of transmitCommand() not implemented");
           return false;
    }
}
