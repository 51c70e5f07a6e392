package RalreVan;

import java.io.DataOutputStream;

/**
 * Generic USB logger whose device operations are mostly not implemented.
 *
 */
public class OLoggerUFGeneric extends OLoggerUSB
{
    public OLoggerUFGeneric(OnsetSystem onsetSystem, ODevice device)
    {
        super(onsetSystem, device);
        // initObject runs again after the superclass constructor, so if that constructor also
        // calls it, the setup is repeated.
        initObject(onsetSystem, device);
    }

    /**
     * Set the member variables.
     *
     * @param onsetSystem
     *            a link to the current onset system for accessing the current OLogger family and data set.
     * @param device
     *            A reference to the current device.
     */
    @Override
    public void initObject(OnsetSystem onsetSystem, ODevice device)
    {
        super.initObject(onsetSystem, device);

        // Replaces any response data object set by the superclass initialisation with a new one
        // built with argument 1.
        m_objResponseData = new OResponseData(1);

        // Marks this logger as static once the superclass setup has finished.
        setStatic(true);
    }

    /**
     * Creates the data set and channels.  This method is not implemented in OLoggerUFGeneric.
     *
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param initDataSet
     *            the data set to associate
     *
     * @return - boolean of whether or not the process succeeded
     */
    public boolean establishDependencies(ODataSet initDataSet)
    {
        return false;
    }

    /**
     * Creates the needed channels.  This method is not implemented in OLoggerUFGeneric.
     *
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @return the total number of channels needed for this device
     */
    @Override
    public int setUpChannels()
    {
        // Returning zero channels means no channels are created for this logger.
        return 0;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param dos
     *              the container that will house the sensor data
     *
     * @return a boolean
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos)
    {
        // Reports success while writing nothing to the stream.
        return true;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @return Battery state as an integer
     */
    @Override
    public int getBatteryState()
    {
        return 0;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param infoBlock
     *            the information for block 0
     * @return the battery voltage level
     */
    @Override
    public double getBatteryVoltageLevel(byte[] infoBlock)
    {
        return 0.0;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @return the battery voltage level
     */
    @Override
    public double getBatteryVoltageLevel()
    {
        return 0.0;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param response
     *             Response Data information which includes logger configuration, logger status, sensor configuration and temperature data.
     *
     * @return the number of bytes of data that was available
     */
    public int parseSensorData(ODataSet response)
    {
        return 0;
    }

    /**
     * Gives the current reading of the sensor based on the channel number passed in.  This method is not implemented in OLoggerUFGeneric.
     *
     * @param nChannelNumber
     *            the current channel of interest
     * @param ExternalCtrlTempFlag
     *            boolean to indicate if the Temperature is the test object
     *
     * @return the current readings
     */
    @Override
    public OParameters getCurrentReading(int nChannelNumber, boolean ExternalCtrlTempFlag)
    {
        // Returns null, so callers must check for it before using the reading.
        return null;
    }

    /**
     * Returns a list of the external sensors.  This method is not implemented in OLoggerUFGeneric.
     *
     * @return an array holding a single null entry for this class
     */
    @Override
    public String[] getExternalSensors()
    {
        // The single entry is left null, so callers that iterate the array must handle null.
        return new String [1];
    }

    /**
     * Does the logger support triggered start?  This method is not implemented in OLoggerUFGeneric.
     *
     * @return a boolean indicating if this logger has the ability to start recording when triggered
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return false;
    }

    /**
     * Does this device have a button?  This method is not implemented in OLoggerUFGeneric.
     *
     * @return true if the logger has a button; false otherwise
     */
    @Override
    public boolean hasButton()
    {
        return false;
    }

    /**
     * Does the logger have a coupler?  This method is not implemented in OLoggerUFGeneric.
     *
     * @return - return if a coupler is available
     */
    @Override
    public boolean hasCoupler()
    {
        return false;
    }

    /**
     * Does the logger have an LED?  This method is not implemented in OLoggerUFGeneric.
     *
     * @return return if the logger has an LED
     */
    @Override
    public boolean hasLED()
    {
        return false;
    }

    /*
     * Does the logger report a battery state?
     *
     * @return whether this device reports a battery state
     */
    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @return a boolean - always returns false
     */
    @Override
    public boolean readLoggerStatus()
    {
        return false;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param msg
     *             the messenger to pass to reader thread to report progress
     * @param forceUSBComm
     *            flag indicating if communication is forced to go through usb
     *
     * @return boolean of whether or not the reading was successful
     */
    public boolean readoutLogger(OMessenger msg, boolean forceUSBComm)
    {
        return false;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param dos
     *              the container for the readout logger data
     *
     * @return a boolean
     */
    public boolean readoutLogger(byte[] dos)
    {
        return false;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @param msg
     *             the messenger to pass to reader thread to report progress
     * @param iRepeatPeriod
     *            seconds between readouts
     *
     * @return boolean of whether or not the reading was successful
     */
    @Override
    public boolean realtimeRead(OMessenger msg, int iRepeatPeriod)
    {
        return false;
    }

    /**
     * Constructs the output buffer used to send the start command and send it to the logger.  This method is not implemented in OLoggerUFGeneric.
     *
     * @return boolean indicating if the operation was successful or not
     */
    public boolean startLogger(OLaunchParameters launchParams)
    {
        return false;
    }

    /**
     * This method is not implemented in OLoggerUFGeneric.
     *
     * @return boolean of whether or not the process succeeded
     */
    @Override
    public boolean stopLogger()
    {
        return false;
    }

    /**
     * Extracts a logger header. It reads the header from the logger, stores the header size in the launch parameters,
     * builds the tag data collection and then extracts the header data.
     *
     * @return a boolean indicating if the operation succeeded or not
     * @throws OException
     *             if the header cannot be read or is not supported
     */
    public boolean extractLoggerHeader() throws OException
    {
        // Assigned only inside the try; every catch throws, so it is always set once execution
        // reaches the size check below.
        int headerSize;
        boolean successfulReadout = false;

        // reset status
        m_iLastStatus = 0;

        try
        {
            // get logger header
            headerSize = readLoggerHeader();
        } catch (OException exception)
        {
            System.out.println("OException on readLoggerHeader, Severity=" + exception.getSeverity()
                    + ", status=" + exception.getStatus() + ", message=" + exception.getMessage());
            // Rethrows a new OException carrying the same severity, status and message, so callers
            // see the original codes but not the original stack trace.
            throw new OException(exception.getSeverity(), exception.getStatus(), exception.getMessage());
        } catch (Exception e)
        {
            // Any non-OException failure while reading the header is reported as severity 2,
            // status 2015, the same code used below for an empty header.
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
        }

        // A size of zero or below is treated as a failed read, not as an empty header.
        if (headerSize > 0)
        {
            // The size is stored before the tag collection is built, so later steps can read it
            // from the launch parameters.
            this.getLaunchParameters().setHeaderSize(headerSize);

            // Header data is extracted only when at least one tag was built; zero tags throws
            // status 2042 at severity 3.
            if (buildTagDataCollection() > 0)
            {
                extractHeaderData();
                successfulReadout = true;
            } else
            {
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.INVALID_DATA_READ_FROM_LOGGER));
            }
        }
        else
        {
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
        }

        // The method either returns true or throws, so callers never receive false from it.
        return successfulReadout;
    }

}
