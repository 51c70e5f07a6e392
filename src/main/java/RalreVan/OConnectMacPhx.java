package RalreVan;

import java.util.logging.Level;

/**
 * A Mac USB connector for Phoenix devices.
 */

public class OConnectMacPhx extends OConnectMacUSB {

    /**
     * 520 bytes, which would fit a 512-byte response plus an 8-byte command.
     */
    private byte[] buffer = new byte[512+8];

    public OConnectMacPhx(OnsetSystem myOnsetSys, ODevice newDevice)
    {
        super(myOnsetSys, newDevice);
        this.m_objMyOnset  = myOnsetSys;
        this.m_objDevice   = newDevice;
    }

    /*
     * Same as above but passes in the command and response buffer sizes
     */
    public OConnectMacPhx(OnsetSystem myOnsetSys, ODevice newDevice, int pnsCommandBufferSize, int pnResponseBufferSize )
    {
        // The base constructor already stores both references; they are assigned again here.
        super(myOnsetSys, newDevice);
        this.m_objMyOnset  = myOnsetSys;
        this.m_objDevice   = newDevice;
        setCommandBufferSize(pnsCommandBufferSize);
        setResponseBufferSize(pnResponseBufferSize);

    }

    /**
     * Sends a command through executeCommand5, retrying up to nRetry times with a growing delay.
     */
    @Override
    public boolean transmitCommand(byte[] cmdBuffer, byte[] answerBuffer, short byTimeout, int nRetry)
    {
        //set result code
        int iResult = 0;

        //set value to pass if success
        setStatusSeverity(0);
        setReadDataLength(0);
        setLastStatus(0);

        String strFunctionName = "OConnectMacPhx.transmitCommand: ";

        //if the device isn't already open
        if (!isOpen())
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

        m_objMyOnset.writeLoggingMessage(strFunctionName + "timeout (delay) value = " + nDelay);

        if ((m_objMyOnset.isUSBLoggingEnabled())
                || (m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue()))
        {
            //only log the first two bytes
            byte[] cmd = {cmdBuffer[0], cmdBuffer[1]};
            writeUSBLoggingMessage(cmdBuffer, cmd, true);
        }

        int currentError = 0;
        //try the send nRetry times
        for (int n = 0; n < nRetry; n++)
        {
            //Null out the byte array - clear the buffer from the last run
            nullOutBuffer(buffer, buffer.length);

            iResult = m_objMyOnset.getDriverInterface().executeCommand5(m_objDevice.getDeviceHandle(), cmdBuffer, answerBuffer, nDelay);

            m_objMyOnset.writeLoggingMessage(Level.ALL,strFunctionName + "executeCommand5 returned - command=" + cmdBuffer[0] +"-"+cmdBuffer[1]
                                                  +", iResult="+iResult);
            // Unlike OConnectMacUSB, a return of 0 counts as failure here.
            if (iResult > 0)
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

                m_objMyOnset.writeLoggingMessage(strFunctionName + "reported error = 0x" + Integer.toHexString(currentError)+ " (" +Integer.toString(currentError)+ ".)");
                //If the status says it's a device not found then stop
                if ((iResult & 0x0000000000FFFFFF) == MAC_COULD_NOT_COMMUNICATE) //means device was disconnected
                {

                    m_objMyOnset.writeLoggingMessage(strFunctionName + "bailing early on error = 0x2d9, Mac IO device-not-attached error");

                    // Code 729 stops retrying at once, because further attempts cannot succeed.
                    break;

                }

                int nAddr = OLoggerUtilities.convertToInteger(cmdBuffer, 2, 2);
                m_objMyOnset.writeLoggingMessage(strFunctionName + "Retrying cmd=" + cmdBuffer[0] + "," + cmdBuffer[1] + ", addr=" + nAddr);

                //increase the delay for the next pass to possibly clear the error
                nDelay = (short)(nDelay + ((double)nDelay * 0.25));
                m_objMyOnset.writeLoggingMessage(strFunctionName + "timeout (delay) value = " + nDelay);
            }
        }

        //set the last status to the last return value
        setLastStatus(currentError);

        // This raw severity is overwritten below for the recognized codes.
        setStatusSeverity((iResult & 0x0F000000) >> 24); //shift bits over 24 to get the high order byte

        m_objMyOnset.writeLoggingMessage("Retries exhausted, status = " + currentError);

        // Maps driver codes to application status codes, each with severity 3; other codes at or
        // below 1003 keep the raw code and severity.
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

}
