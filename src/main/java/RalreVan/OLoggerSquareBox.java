package RalreVan;

import Milebex.OSwingUtilities;
import Milebex.OTree;

import Graphing.ULGHelp;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * The OLoggerSquareBox class represents the square box series of loggers.
 * These loggers have 2K to 64K of memory depending on the logger model.
 */
public abstract class OLoggerSquareBox extends OLogger {
    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    public boolean isTestingFlag() {
        return testingFlag;
    }

    public void setTestingFlag(boolean testingFlag) {
        this.testingFlag = testingFlag;
    }

    protected boolean testingFlag = false;
    // Seconds between the Unix epoch and the logger's time base.
    protected static final long TIME_DIFFERENCE = 315532800L;
    /**
     * This is the end of data as a bit position, set by getLoggerInfo and read by parseSensorData
     * through getDatafilePtrFromHeader.
     */
    protected long lDataEndBits = 0L;
    protected static final int SERIAL_NUMBER_OFFSET = 0;
    protected static final int SERIAL_NUMBER_BYTES = 4;
    protected static final int VERSION_NUMBER_OFFSET = 4;
    protected static final int VERSION_NUMBER_BYTES = 2;
    protected static final int MODEL_NUMBER_OFFSET = 6;
    protected static final int MODEL_NUMBER_BYTES = 2;
    protected static final int DATAFILE_START_OFFSET_8K_32K = 248;
    protected static final int DATAFILE_START_OFFSET_16K_64K = 244;
    protected static final int DATAFILE_START_OFFSET_H05 = 247;
    protected static final int DATAFILE_START_OFFSET_H06 = 160;

    @Override
    protected double getDeadBatteryVoltage() {
        // TODO Faking it for now.
        return 0.0;
    }

    @Override
    protected double getLowBatteryVoltage() {
        // TODO Faking it for now.
        return 0.0;
    }

    /**
     * This method returns the full battery voltage for the logger.
     * @return the full battery voltage.
     */
    @Override
    protected double getFullBatteryVoltage() {
        // TODO Faking it for now.
        return 0.0;
    }

    
    /**
     * This method constructs an OLoggerSquareBox object.
     */
    public OLoggerSquareBox(){
    }

    /**
     * This constructor creates a logger for a new system.
     * 
     * @param oSystem the system for the object to use.
     * @param oDevice the device for the logger reference.
     */
    public OLoggerSquareBox(OnsetSystem oSystem, ODevice oDevice) {
        super(oSystem, oDevice);
    }

    /**
     * This method initializes the basic object variables.
     * 
     * @param oSystem the system reference.
     * @param oDevice the device reference.
     */
    @Override
    public void initObject(OnsetSystem oSystem, ODevice oDevice) {
        super.initObject(oSystem, oDevice);
    }
    /**
     * This method retrieves and verifies the header for the logger.
     * 
     * @param byLoggerData The byte array should contain the header returned 
     * from the logger.
     * @return true if the header is intact.
     * @throws OException if something isn't as expected. 
     */    
    @Override
    public boolean getLoggerInfo(byte[] byLoggerData) throws OException {
        // Variables used in this function.
        //
        int iIndex = 0;
        long lBaseTime;
        long lStartTime;
        String strLaunchTime;

        DateFormat objDF;
        Calendar objLaunchTime;
        boolean bWrapEnabled = false;
        TimeZone objLauncherTZ = null;

        try {

            setCreationDate(Calendar.getInstance());

            // The model number must be between 1 and 13. Any other value means the header is
            // rejected before the checksum is checked.
            if ((iIndex = OLoggerUtilities.convertToInteger(
                    byLoggerData,
                    OLoggerSquareBox.MODEL_NUMBER_OFFSET,
                    OLoggerSquareBox.MODEL_NUMBER_BYTES)) <= 0 || iIndex >= 14) {
                throw new OException(
                        OMessageLibrary.SEVERITY_NO_LOGGER,
                        OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER,
                        OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
            }

            this.setProductID((short) iIndex);
            getLaunchParameters().setProductID((short) iIndex);
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                        "----->Model: " + iIndex);
            }

            // Verify the Checksum...
            //
            if (!verifyChecksum(byLoggerData)) {
                throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER,
                        OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER,
                        OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));

            }

            // Get the serial number
            // For the Hobo Square Box the serial number is 4 bytes.
            long serialNum = OLoggerUtilities.convertToInteger(
                    byLoggerData,
                    OLoggerSquareBox.SERIAL_NUMBER_OFFSET,
                    OLoggerSquareBox.SERIAL_NUMBER_BYTES);
            
            this.setSerialNumber(Long.toString(serialNum));
            getLaunchParameters().setSerialNumber(Long.toString(serialNum));
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                        "----->Serial: " + serialNum);
            }
            // Get the version number
            short versionNum = (short) OLoggerUtilities.convertToInteger(
                    byLoggerData,
                    OLoggerSquareBox.VERSION_NUMBER_OFFSET,
                    OLoggerSquareBox.VERSION_NUMBER_BYTES);
            
            this.setVersionNumber(versionNum);
            getLaunchParameters().setVersionNumber(versionNum);
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                        "----->Firmware Version: " + versionNum);
            }
            String tempString = "";
            tempString = Calendar.getInstance().getTimeZone().toString();

            objLauncherTZ = Calendar.getInstance().getTimeZone();
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                        "----->TimeZone: " + tempString);
            }
            // Launch Delay (seconds)
            // Except for models 2, 3 and 5 the delay is stored as the
            // complement of a 24 bit counter.

            long holder = 0;
            // Models 2, 3 and 5 store the delay as a plain count of seconds.
            if (iIndex == 5 || iIndex == 3 || iIndex == 2) {
                holder = OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getLaunchDelayOffset(),
                        getLaunchDelayBytes());
            } else {
                // For these models, the stored launch delay value is 0xFFFFFF minus the delay. For
                // example, a stored value of 0xFFFFC3 gives 60 seconds.
                holder = 0xFFFFFF
                        - OLoggerUtilities.convertToInteger(
                                byLoggerData,
                                getLaunchDelayOffset(),
                                getLaunchDelayBytes());

            }
            // The delay is kept in milliseconds here so it can be taken away from the start time
            // below.
            lStartTime = holder * 1000;
            objLaunchTime = Calendar.getInstance();
            objLaunchTime.setTimeZone(objLauncherTZ);
            objLaunchTime.setTime(new Date(lStartTime));

            // Set the launch as delayed
            this.setDelay((int) holder);
            getLaunchParameters().setDelay((int) holder);

            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                        "----->Delay Time in Seconds: " + holder);
            }

            // Calculate the start of the trip
            //
            lBaseTime = OLoggerUtilities.convertToInteger(
                    byLoggerData,
                    getStartTimeOffset(),
                    getStartTimeBytes());

            // Start Time in milliseconds, less the launch delay.
            //
            lStartTime = (lBaseTime + TIME_DIFFERENCE) * 1000 - lStartTime;

            int TZOffset = 0;
            long MSecondsIntoMin = 0;
            if (objLauncherTZ.inDaylightTime(new Date(lStartTime))) {
                MSecondsIntoMin = objLauncherTZ.getRawOffset() + objLauncherTZ.getDSTSavings();
                this.getLaunchParameters().setTZisDST(true);
            } else {
                MSecondsIntoMin = objLauncherTZ.getRawOffset();
                this.getLaunchParameters().setTZisDST(false);
            }

            // The time zone offset is turned into whole minutes. For example, -18000000 ms gives
            // -300 minutes, which becomes the ID "GMT-5:00".
            TZOffset = (int) (MSecondsIntoMin / 1000 / 60); // minutes
            int TZMinutes = Math.abs(TZOffset % 60);

            String tmpme = "GMT" + ((TZOffset >= 0) ? "+" : "")
                    + (TZOffset / 60) + ":"
                    + ((TZMinutes < 10) ? "0" + TZMinutes : "" + TZMinutes);
            TimeZone launchedFromTZ = TimeZone.getTimeZone(tmpme);

            // The local offset is taken away so that the stored launch time carries the launcher's
            // wall-clock time in a fixed GMT offset zone.
            lStartTime = lStartTime - MSecondsIntoMin;

            Calendar launchedFromTime;
            launchedFromTime = Calendar.getInstance();
            launchedFromTime.setTimeZone(launchedFromTZ);
            launchedFromTime.setTime(new Date(lStartTime));
            this.setLastLaunchTime(launchedFromTime);
            getLaunchParameters().setLastLaunchTime(launchedFromTime);

            // Display the time
            objDF = new SimpleDateFormat();

            strLaunchTime = objDF.format(new Date(lStartTime));
            
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                        "----->Launch Time: " + strLaunchTime);
            }

            // Data collection interval.
            // Remove all of the current intervals.
            this.clearIntervals();
            if (iIndex == 8) {
                // Model 8 stores the interval as 65536 minus the interval in half seconds. For
                // example, a stored value of 65416 gives 120 / 2 = 60 seconds.
                double length = (double) (65536 - OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getLoggingIntervalOffset(),
                        getLoggingIntervalBytes())) / 2;
                setLoggingInterval(length);
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Logging Interval: " + length);
                }
            } else if (iIndex == 5 || iIndex == 3) {
                int iInterval = OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getLoggingIntervalOffset(),
                        getLoggingIntervalBytes());

                // A stored zero stands for the largest interval, 65535 half seconds.
                if (iInterval == 0) {
                    iInterval = 65535;
                }

                // Interval values that are multiples of 256 are stored
                // without their upper step.
                if (iInterval % 256 == 0) {
                    // The stored value counts half seconds. For example, 512 is read back as 768,
                    // which is 384 seconds.
                    iInterval = iInterval + 256;
                }

                double length = (double) iInterval / 2;
                setLoggingInterval(length);

                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Logging Interval: " + length);
                }
            } else   // logging Interval set in the parser
            if (iIndex == 6 || iIndex == 7) {
                setLoggingInterval(0);
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(
                            Level.FINER,
                            "----->Logging Interval: No Logging Interval for This Model; set to 0.0");
                }
            }

            // Description
            // Find out how long the description is.
            // Get the description from the logger.
            int iDescOffset = getDescriptionOffset();
            int iLength;
            // The description ends at the first zero byte, or at getDescriptionBytes() if there is
            // no zero byte.
            for (iLength = 0; iLength < getDescriptionBytes()
                    && byLoggerData[iDescOffset + iLength] != 0; iLength++) {
            }
            strLaunchTime = new String(byLoggerData,
                    getDescriptionOffset(),
                    iLength);
            setLaunchDescription(strLaunchTime);
            getLaunchParameters().setLaunchDescription(strLaunchTime);
            this.setLoggerProductName();

            if (iIndex == 8) {
                int memSizeMap = byLoggerData[getMemorySizeMapOffset()];

                // Bits 0x30 of the memory map select the memory size, and bit 0x80 turns on wrap.
                // The start of data changes with the size: 248 for 8K and 32K, and 244 for 16K,
                // 64K and any other value.
                int memSizeBits = memSizeMap & 0x30;
                int memSize = 0;

                if ((memSizeMap & 0x80) > 0) {
                    bWrapEnabled = true;
                } else {
                    bWrapEnabled = false;
                }

                switch (memSizeBits) {
                case 0x00:
                    memSize = 8;
                    setStartOfData(248);
                    if (!this.isTestingFlag()) {
                        this.getOnsetSystem().writeLoggingMessage(
                                Level.FINER,
                                "----->Data File Starting Address: 248");
                    }
                    break;
                case 0x10:
                    memSize = 16;
                    setStartOfData(244);
                    if (!this.isTestingFlag()) {
                        this.getOnsetSystem().writeLoggingMessage(
                                Level.FINER,
                                "----->Data File Starting Address: 244");
                    }
                    break;
                case 0x20:
                    memSize = 32;
                    setStartOfData(248);
                    if (!this.isTestingFlag()) {
                        this.getOnsetSystem().writeLoggingMessage(
                                Level.FINER,
                                "----->Data File Starting Address: 248");
                    }
                    break;
                case 0x30:
                    memSize = 64;
                    setStartOfData(244);
                    if (!this.isTestingFlag()) {
                        this.getOnsetSystem().writeLoggingMessage(
                                Level.FINER,
                                "----->Data File Starting Address: 244");
                    }
                    break;
                default:
                    memSize = getMaxMemorySize() / 1024;
                    setStartOfData(244);
                    if (!this.isTestingFlag()) {
                        this.getOnsetSystem().writeLoggingMessage(
                                Level.FINER,
                                "----->Data File Starting Address: 244");
                    }
                    break;
                 
                }
                this.setMemorySize(memSize * 1024);
                getLaunchParameters().setMemorySize(memSize * 1024);

                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Memory Size in KBytes: " + memSize);
                }

                // Set the parser header
                //
                byte[] spSetHeader = new byte[getParserSize()];
                System.arraycopy(byLoggerData,
                        getParserOffset(),
                        spSetHeader,
                        0,
                        getParserSize());
                // Model 8 passes both the parser block and the full header to readParserHeader.
                readParserHeader(spSetHeader, byLoggerData);

                // settings for launch Count
                int numLaunches = OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getLaunchCountOffset(),
                        getLaunchCountBytes());

                this.setDeploymentCount(numLaunches);
                getLaunchParameters().setDeploymentCount(numLaunches);

                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Launch Count: " + numLaunches);
                }
            }

            if (iIndex == 5 || iIndex == 3) {
                int memSizeMap;
                int memSizeBits;
                int memSize;
                this.setStartOfData(247);
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Data File Starting Address: 247");
                }

                memSizeMap = byLoggerData[getMemorySizeMapOffset()];
                // For models 3 and 5, bits 0x18 select 2K, 8K, 16K or 32K. Wrap is taken from bit
                // 0 of the preferred sensor ID byte, not from the memory map.
                memSizeBits = memSizeMap & 0x18;

                switch (memSizeBits) {
                case 0x00:
                    memSize = 2;
                    break;
                case 0x08:
                    memSize = 8;
                    break;
                case 0x10:
                    memSize = 16;
                    break;
                case 0x18:
                    memSize = 32;
                    break;
                default:
                    memSize = getMaxMemorySize() / 1024;
                }

                this.setMemorySize(memSize * 1024);
                getLaunchParameters().setMemorySize(memSize * 1024);
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Memory Size in KBytes: " + memSize);
                }

                int preferredSensorID = byLoggerData[getPreferedSensorIDOffset()];
                if ((preferredSensorID & 0x01) > 0) {
                    bWrapEnabled = true;
                } else {
                    bWrapEnabled = false;
                }

                int iHighLimit = OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getAlarmHighLimitOffset(),
                        getAlarmHighLimitBytes());
                int iLowLimit = OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getAlarmLowLimitOffset(),
                        getAlarmLowLimitBytes());
                double iArray[] = { iHighLimit, iLowLimit };
                this.setTempAlarmSupported(true);
                this.setTempAlarmValues(iArray);

                // Set the parser header
                //
                byte[] spSetHeader = new byte[getParserSize()];
                System.arraycopy(byLoggerData,
                        getParserOffset(),
                        spSetHeader,
                        0,
                        getParserSize());
                // Models 3 and 5 pass only the copied parser block to readParserHeader.
                readParserHeader(spSetHeader);

            }

            if (iIndex == 6 || iIndex == 7) {

                this.setStartOfData(160);
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Data File Starting Address: 160");
                }

                int memSizeMap = byLoggerData[getMemorySizeMapOffset()];
                int memSizeBits = memSizeMap & 0x30;
                int memSize = 0;

                if ((memSizeMap & 0x80) > 0) {
                    bWrapEnabled = true;
                } else {
                    bWrapEnabled = false;
                }

                switch (memSizeBits) {
                case 0x00:
                    memSize = 8;
                    break;
                case 0x10:
                    memSize = 16;
                    break;
                case 0x20:
                    memSize = 32;
                    break;
                case 0x30:
                    memSize = 64;
                    break;
                default:
                    memSize = getMaxMemorySize() / 1024;
                }

                this.setMemorySize(memSize * 1024);
                getLaunchParameters().setMemorySize(memSize * 1024);
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Memory Size in KBytes: " + memSize);
                }

                // settings for launch Count
                int numLaunches = OLoggerUtilities.convertToInteger(
                        byLoggerData,
                        getLaunchCountOffset(),
                        getLaunchCountBytes());

                this.setDeploymentCount(numLaunches);
                getLaunchParameters().setDeploymentCount(numLaunches);

                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Launch Count: " + numLaunches);

                }

            }

            // The end of data is the first 0x00 byte after the start of data.
            for (int i = getStartOfData(); i < getMemorySize(); i++) {
                if (byLoggerData[i] == 0x00) {
                    // The byte index is shifted left by 3 to turn it into a bit position. For
                    // example, byte 300 becomes bit 2400.
                    lDataEndBits = i << 3;
                    break;
                }
            }

            getLaunchParameters().setWrapEnabled(bWrapEnabled);
            if (bWrapEnabled) {
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Wrap Enable: true");

                    // Wrap count
                    getOnsetSystem().writeLoggingMessage(
                            Level.FINER,
                            "----->Wrap Count: "
                                    + OLoggerUtilities.convertToInteger(
                                            byLoggerData,
                                            getWrapCountOffset(),
                                            getWrapCountBytes()));

                }
                // The wrap count is stored only when wrap is enabled, and parseSensorData uses it
                // to pick the wrapped path.
                getLaunchParameters().setWrapCount(
                        OLoggerUtilities.convertToInteger(
                                byLoggerData,
                                getWrapCountOffset(),
                                getWrapCountBytes()));
            } else {
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(Level.FINER,
                            "----->Wrap Enable: false");
                }
            }
            return true;
        } catch (Exception ex) {
            // Any failure while reading the header, including an index out of range on a short
            // array, is reported as the same header error, 2015.
            throw new OException(
                    OMessageLibrary.SEVERITY_NO_LOGGER,
                    OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER,
                    OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
        }
    }

    
    /**
     * This method checks the checksum from a header against the one calculated 
     * from the bytes of the header.
     * 
     * @param byLoggerData the byte array containing the header.
     * @return true if the checksum matches, false if it does not match.
     */
    private boolean verifyChecksum(byte[] byLoggerData) {
        boolean checksumMatch = false;
        int loggerChecksum = OLoggerUtilities.convertToInteger(
                byLoggerData,
                this.getChecksumOffset(),
                this.getChecksumBytes());
        int calculatedChecksum = 0;
        // The checksum is the plain sum of every unsigned byte before the checksum field. That sum
        // is compared with the stored value in full, with no truncation.
        for (int count = 0; count < this.getChecksumOffset(); count++) {
            calculatedChecksum += OLoggerUtilities.convertToInteger(
                    byLoggerData,
                    count,
                    1);
        }
        if (calculatedChecksum == loggerChecksum) {
            checksumMatch = true;
        }
        return checksumMatch;
    }

    
    /**
     * This methods removes all the information from the logger.  This command 
     * is ignored for these loggers.
     * 
     * @return false - since this command does nothing.
     */
    @Override
    public boolean deleteLogger() {
        return false;
    }

    
    /**
     * This method builds a buffer of data to send to the logger.  It must be overridden 
     * here as it is abstract in the OLogger class.
     * 
     * @param objOutput the DataOutputStream to construct.
     * @return false - nothing is constructed.
     */
    @Override
    public boolean constructSensorData(DataOutputStream objOutput) {
        return false;
    }

    
    /**
     * This method performs a simple blink of the LED lights on the logger.  
     * It is not implemented for these loggers.
     * 
     * @return false - since the Blink command is not issued.
     */
    @Override
    public boolean blinkLogger() {
        return false;
    }

    
    /**
     * This method clears the logger status bits.  In this instance, nothing 
     * has to be done on these loggers.
     * 
     * @return false - since no commands needed to be sent to the logger.
     */
    @Override
    public boolean clearLoggerStatusBits() {
        return false;
    }

    /**
     * Return the battery health.
     * 
     * @param nCount the battery level.
     * @return always 0.
     */
    @Override
    public int getBatteryState(double nCount) {
        return 0;
    }

    @Override
    public int getBatteryState() {
        return 0;
    }

    /**
     * Get the current battery voltage level.
     * 
     * @return double - level.
     */
    @Override
    public double getBatteryVoltageLevel() {
        double batVolt = 0.0;

        return batVolt;
    }
    
    @Override
    public double getBatteryVoltageLevel(byte[] byLoggerData) {
        double batVolt = 0.0;

        return batVolt;
    }  

    @Override
    public int getDisplayableBatteryLevel(double batteryLevel) {
        return 0;
    }

    @Override
    public double getBatteryPercentage(double batteryLevel) {
        // Unsupported currently
        return 0.0;
    }

    /**
     * Get the current battery percentage.
     */
    @Override
    public double getBatteryPercentage() {

        // Unsupported currently for this logger.
        return 0.0;
    }

    @Override
    public int getCachedDatafilePtr() {
        // TODO Faking it for now.
        return 0;
    }

    
    /**
     * This method retrieves the most recent current readings.
     * 
     * @param iSensorIndex the sensor index for which to retrieve the reading.
     * @param bAllRaw checks if the most recent readings should be all raw values.
     * @return an OParameters object that contains the current reading.
     */
    @Override
    public OParameters getCurrentReading(int iSensorIndex, boolean bAllRaw) {
        return null;
    }

    
    /**
     * This method retrieves the most recent value from the logger for the 
     * given sensor index.
     * 
     * @param iSensorIndex the sensor index to retrieve the most recent value for.
     * @param bAllRaw the flag that determines if the values are all raw data.
     * @param byHeader the logger data to process.
     * @return the OParameters object.
     */
    @Override
    public OParameters getCurrentReading(int iSensorIndex,
            boolean bAllRaw,
            byte[] byHeader) {
        return null;
    }

    
    /**
     * This method retrieves the current events defined in the logger's header.
     * 
     * @return a string array of the events.
     */
    @Override
    public String[] getCurrentEvents() {
        // TODO Faking it for now.
        return new String[0];
    }

    
    /**
     * This method retrieves the current read pointer in the logger's data file.
     * 
     * @return the location of the read pointer.
     */
    @Override
    public int getDatafilePtr() {
        // TODO Faking it for now.
        return 0;
    }

    @Override
    public OEEPROM getEEPROM() {
        // TODO Faking it for now.
        return null;
    }

    @Override
    /**
     * This method returns the description of a logger's event.
     * 
     * @param siID the event's ID.
     * @return a string containing the event's description.
     */
    public String getEventDescription(int siID) {
        return null;
    }

    @Override
    /**
     * This method returns the name of an event on the logger.
     * 
     * @param siID the event's ID.
     * @return a string containing the event's name.
     */
    public String getEventProperty(int siID) {
        return null;
    }

    @Override
    /**
     * This method retrieves the external sensors on the logger.
     * 
     * @return the list of external sensors connected to the logger.
     */
    public String[] getExternalSensors() {
        return new String[0];
    }

    @Override
    public int getMaxDelay() {
        // TODO Faking it for now.
        return 0;
    }

    @Override
    public int getMaxInterval() {
        // TODO Faking it for now.
        return 0;
    }

    @Override
    public int getMinimumLoggingInterval() {
        return 1;
    }

    @Override
    public int getPotentialHeaderSize() {
        return 0;
    }

    @Override
    public double getPercentFull() {
        // TODO Faking it for now.
        return 0;
    }

    
    /**
     * This method retrieves whether the logger supports triggered starts.
     * 
     * @return true is triggered starts are supported, otherwise false.
     */
    @Override
    public boolean supportsTriggeredStart() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    /**
     * This method returns whether or not this logger has a coupler.
     * 
     * @return true if this logger has a coupler, otherwise false.
     */
    public boolean hasCoupler() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    /**
     * This method returns whether or not this logger has a button.
     * 
     * @return true if this logger has a button, otherwise false.
     */
    public boolean hasButton() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    /**
     * This method returns whether or not this logger uses an LED.
     * 
     * @return true if this logger uses an LED, otherwise false.
     */
    public boolean hasLED() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    public boolean hasEEPROM() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    public boolean hasStateBattery() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    /**
     * This method returns whether or not this logger is empty.  
     * 
     * @return  true if the logger is empty, otherwise false.
     */
    public boolean isEmpty() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    public boolean isIntact() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    public boolean isLoggerFull() {
        return false;
    }

    @Override
    public boolean isLoggerFull(boolean bRefresh) {
        return false;
    }

    @Override
    /**
     * This method queries the device(s) to determine if the data is signed.
     * 
     * @return true if the data is signed otherwise false.
     */
    public boolean isSigned() {
        // TODO Faking it for now.
        return false;
    }

    @Override
    /**
     * This method queries a device, including coupled loggers, to verify the 
     * presence of all components.
     * 
     * @return true if the device status was read successfully, otherwise false.
     */
    public boolean readLoggerStatus() {
        // TODO Faking it for now.
        return false;
    }

    
    /**
     * This method completes the loggers readout and appends the collected data so that 
     * it can be viewed by HOBOware.
     * 
     * @param objMessenger the OMessenger object to use to report the readout status back 
     * to the GUI.
     * @param bEncrypt true if the data being retrieved is encrypted, otherwise false.
     * @param bReadableFormat true if the data is to be formatted for HOBOware to consume.
     * @return true if the readout was successful, otherwise false.
     */
    @Override
    public boolean readoutLogger(OMessenger objMessenger,
            boolean bEncrypt,
            boolean bReadableFormat) {
        // TODO Faking it for now.
        return false;
    }

    @Override
    public boolean partialReadoutLogger(OMessenger objMessenger,
            OLogger.OPartialReadoutInfo objPartialInfo) {
        return false;
    }

    @Override
    public void dumpHeaderToConsole() {
    }

    @Override
    public OTree generateHeaderTree(byte[] byHeader) {
        return null;
    }

    /**
     * @return the wrap count read from the header.
     */
    public int readWrapCountFromHeader() {
        return getLaunchParameters().getWrapCount();
    }

    /**
     * @return the end of data, in bits, found in the header.
     */
    public long getDatafilePtrFromHeader() {
        return lDataEndBits;
    }

    /**
     * This method parses a logger image that has already been read into a
     * data set.
     * 
     * @param logData the logger image.
     * @param bEncrypt unused.
     * @return true if readout succeeded, otherwise false.
     */
    @Override
    public boolean readoutLogger(byte[] logData, boolean bEncrypt) {
        setupChannels();
        
        ODataSet objDataSet = new ODataSet(m_objChannelCollection, this);
        objDataSet.m_loggerImage = new OResponseData(this.getMemorySize());

        Calendar objTmp;
        objTmp = Calendar.getInstance();

        TimeZone loggerTZ = this.getLastLaunchTime().getTimeZone();

        // A clone is used so that changing the ID and raw offset does not change the launch
        // calendar's own zone.
        TimeZone launcherTime = (TimeZone) loggerTZ.clone();
        
        launcherTime.setID(loggerTZ.getID());
        launcherTime.setRawOffset(loggerTZ.getRawOffset());
        objTmp.setTimeZone(launcherTime);
        String loggerLaunchTime = this.getLastLaunchTime().getTime().toString();

        // The offsets include daylight savings only when the launch moment itself was in daylight
        // time.
        if (launcherTime.inDaylightTime(this.getLastLaunchTime().getTime())) {
            this.setTZOffset(launcherTime.getRawOffset()
                    + launcherTime.getDSTSavings());
            this.setRawTZOffset(launcherTime.getRawOffset()
                    + launcherTime.getDSTSavings());
        } else {
            this.setTZOffset(launcherTime.getRawOffset());
            this.setRawTZOffset(launcherTime.getRawOffset());
        }

        objTmp.setTime(this.getLastLaunchTime().getTime());

        objDataSet.setLastLaunchTime(objTmp);
        // The first sample comes one launch delay after the recorded launch time.
        objTmp.add(Calendar.SECOND, this.getLaunchParameters().getDelay());
        int tz = objTmp.getTimeZone().getRawOffset();
        tz += objTmp.getTimeZone().getDSTSavings();
        String name = objTmp.getTimeZone().getDisplayName();
        objDataSet.setFirstSampleTime(objTmp);

        this.setLoggerParameters(new OLoggerParameters(objDataSet, this));

        for (int i = 0; i < m_objChannelCollection.size(); i++) {
            Calendar sampleTime = objDataSet.getFirstSampleTime();
            sampleTime.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
            m_objChannelCollection.get(i).setFirstSampleTime(sampleTime);
            objDataSet.getChannels().get(i).setLoggerParameters(this.getLoggerParameters());
        }
        objDataSet.setTZOffset(this.getTZOffset());
        objDataSet.setRawTZOffset(this.getRawTZOffset());

        if (!this.isTestingFlag()) {
            DateFormat cf;
            cf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.FULL);
            cf.setTimeZone(objTmp.getTimeZone());
            this.getOnsetSystem().writeLoggingMessage(
                    "Starting time in local object= "
                            + cf.format(objTmp.getTime()));
            cf.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());

            this.getOnsetSystem().writeLoggingMessage(
                    "Starting time in ODataSet before parse= "
                            + cf.format(objDataSet.getLastLaunchTime().getTime()));
            cf.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());

            this.getOnsetSystem().writeLoggingMessage(
                    "First sample time in ODataSet before parse= "
                            + cf.format(objDataSet.getFirstSampleTime().getTime()));
        }

        objDataSet.setInterval(this.getLoggingInterval());

        // Populate the LoggerImage in the objDataSet.
        objDataSet.getLoggerImage().m_byLoggerData = logData;
        // loggerImage's response length is equivalent to the number of
        // sample bytes
        objDataSet.getLoggerImage().setResponseLength(logData.length);

        for (int i = 0; i < objDataSet.getChannels().size(); i++) {
            OChannel channel = objDataSet.getChannels().get(i);
            channel.setIntervals(getIntervalCollection());
        }

        int numSamples = 0;
        try {
            numSamples = parseSensorData(objDataSet, getMemorySize(), null);
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(
                        Level.FINER,
                        "Processed sample count = " + numSamples);
            }
        } catch (OException ex) {
            return false;
        }

        // Replace the container contents
        m_objDataSetCollection.clear();
        m_objDataSetCollection.add(objDataSet);

        return true;
    }

    /**
     * This method parses the data from the logger.
     * 
     * @param objDataSet the data set holding the logger image and channels.
     * @param iMemorySize the memory size used to estimate the running time.
     * @param objMessenger the messenger used to cancel the parse, may be null.
     * @return the number of samples parsed, or -1 if nothing was parsed.
     * @throws OException if the running time cannot be calculated.
     */
    public int parseSensorData(ODataSet objDataSet,
            int iMemorySize,
            OMessenger objMessenger) throws OException {
        int i = 0;

        // Measurement variables.
        int cb = 0;
        int tmpsamples = 0;

        // Sampling variables.
        int iSampleCount = 0;
        int iBitsPerSample = 0;
        int iChannelSize = 0;

        // Bit positions.
        long byBitPosition;
        long lMemoryBits;

        int seconds = 0;
        long eof = 0;

        // Calendar
        Calendar time, newCal;

        // Loop controlling variable.
        boolean fin = false;

        // With no channels there is nothing to size or parse, so -1 is returned before any arrays
        // are made.
        if (objDataSet.getChannels().size() <= 0) {
            if (!isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(
                        "This logger has no channels, and therefore no data to parse");
            }
            return -1;
        }

        OChannel[] channel = new OChannel[objDataSet.getChannels().size()];

        for (i = 0; i < objDataSet.getChannels().size(); i++) {
            channel[i] = objDataSet.getChannels().get(i);
            if (channel[i].isEnabled()) {
                channel[i].setUsedInCalculation(true);
            }
        }

        for (int mask = 0; mask < channel.length; mask++) {
            if (channel[mask].isReal() && channel[mask].isUsedInCalculation()) {
                // Accumulate the size in bits of one sample.
                iBitsPerSample += channel[mask].getBitSize();
            }
        }

        setSampleSize(iBitsPerSample);

        lMemoryBits = this.getMemorySize() << 3;

        // Get the running time.
        try {
            if (iBitsPerSample > 0) {
                // The running time is the number of whole samples that fit between the start of
                // data and iMemorySize, times the interval, in seconds. For example, 8192 bytes
                // less 248 for the header is 63552 bits; at 16 bits per sample that is 3972
                // samples, and at a 60 s interval it is 238320 s.
                seconds = (int) (((iMemorySize - getStartOfData()) << 3) / iBitsPerSample
                        * this.getLoggingInterval());
            } else {
                // With no sample bits, each bit of the data area stands in for one interval, so
                // the division above cannot fail on zero.
                seconds = (int) (((iMemorySize - getStartOfData()) << 3)
                        * this.getLoggingInterval());
            }

            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(
                        "Seconds running=" + seconds + " was calculated");
                this.getOnsetSystem().writeLoggingMessage(
                        "Start of data = "
                                + getStartOfData()
                                + ", Memory size = "
                                + super.getMemorySize());
                this.getOnsetSystem().writeLoggingMessage(
                        "Bits per sample = "
                                + iBitsPerSample
                                + ",  Logging interval = "
                                + this.getLoggingInterval());
            }

        } catch (Exception e) {
            throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER,
                    e.getMessage());
        }

        // get the number of samples
        if (this.getSampleSize() > 0) {
            tmpsamples = (int) (seconds / this.getLoggingInterval());
        } else {
            tmpsamples = (int) ((seconds / this.getLoggingInterval()) * (iBitsPerSample / 8));
        }

        if ((seconds % this.getLoggingInterval()) > 0) {
            tmpsamples += 1;
        }

        // The sample arrays get 10% headroom over the estimate and always at least 5 extra slots,
        // so a few samples beyond the estimate still fit. For example, 3972 estimated samples
        // gives 4369 slots.
        cb = (int) (tmpsamples + (tmpsamples * .10));
        cb = Math.max(cb, tmpsamples + 5);

        // Allocate memory for the samples
        for (i = 0; i < channel.length; i++) {

            if (channel[i].isUsedInCalculation()) {
                channel[i].createDataArray(cb);
            }
        }

        // Start the parsing process ....

        eof = getDatafilePtrFromHeader();

        for (i = 0; i < channel.length; i++) {
            if (channel[i].isUsedInCalculation()) {
                iChannelSize = channel[i].getBitSize();
                break;
            }
        }

        byBitPosition = -1;
        // Without a wrap, parsing starts at the first bit of the data area. With a wrap, the start
        // is worked out below from the end of data.
        if (this.readWrapCountFromHeader() == 0) {
            byBitPosition = getStartOfData() << 3;
        }

        int iStartBit = getStartOfData() << 3;
        int iWrapOffsetBits = 0;
        if (this.readWrapCountFromHeader() > 0) {
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(
                        "iBitsPerSample = " + iBitsPerSample);
            }
            int bytesPerWrapCycle = this.getMemorySize()
                    - this.getStartOfData();
            bytesPerWrapCycle = bytesPerWrapCycle << 3;

            // When memory has wrapped, every wrap shifts the sample grid by the data area size
            // modulo the sample size. This value is the bit offset to the first whole sample
            // boundary. For example, with 63552 bits per cycle, 24 bits per sample and a wrap
            // count of 1, 63552 % 24 = 0, so the offset is a full 24 bits.
            iWrapOffsetBits = iBitsPerSample
                    - (this.readWrapCountFromHeader() * bytesPerWrapCycle) % iBitsPerSample;
        }

        // This scan walks one sample at a time and stops at the first sample whose leading channel
        // reads zero. The bit it stops on replaces the end of data found in the header.
        int iScanBit = iStartBit + iWrapOffsetBits;
        int iValue = 0;
        // Loop to the end of the memory looking for the 0x00 terminator.
        while (iScanBit < (this.getMemorySize() << 3)) {

            try {
                iValue = (int) OSample.longGetXBitsWrap(
                        objDataSet.getLoggerImage().getLoggerData(),
                        iScanBit,
                        this.getStartOfData(),
                        this.getMemorySize(),
                        (byte) iChannelSize);
            } catch (Exception e) {
                if (!isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(
                            Level.FINER,
                            "Error when extracting sample data, message = "
                                    + e.getMessage());
                }
                break;
            }

            if (iValue != 0x00) {
                iScanBit += iBitsPerSample;
            } else {
                // Compare EOF
                if (eof != iScanBit) {
                    if (!isTestingFlag()) {
                        this.getOnsetSystem().writeLoggingMessage(
                                "EOF in header and EOF in data do not match, using data");
                    }
                    eof = iScanBit;
                }

                // EOF is found...terminate
                break;
            }
        }

        if (!this.isTestingFlag()) {
            this.getOnsetSystem().writeLoggingMessage(
                    "---------->Data End Bits = " + eof);
        }

        // For wrapped memory, the oldest surviving sample sits just after the end of data. It is
        // found by stepping back by whole samples from the end of data.
        if (this.readWrapCountFromHeader() > 0) {
            long lEndBit = eof + iChannelSize;

            // Step back from the end of data to the first sample position of
            // the memory.
            byBitPosition = eof;

            // This brings byBitPosition to the lowest sample boundary at or above the start of
            // data that lines up with eof.
            while ((byBitPosition - iBitsPerSample) >= iStartBit) {
                byBitPosition = byBitPosition - iBitsPerSample;
            }

            // Find the oldest sample that was not overwritten.
            if (lMemoryBits - (iBitsPerSample - byBitPosition) > lEndBit) {
                int iCorrectiveBits = (int) ((byBitPosition - iStartBit));
                byBitPosition = (lMemoryBits - (iBitsPerSample - iCorrectiveBits));
                while ((byBitPosition - iBitsPerSample) >= lEndBit) {
                    byBitPosition = byBitPosition - iBitsPerSample;
                }
            }
        } // end if's for memory wrap type

        // Figure out the first sample time.
        time = (Calendar) objDataSet.getFirstSampleTime().clone();

        // Adjust the First Sample Time for a Daylight Savings change between
        // the launch and the first sample.
        TimeZone lastLaunchTimeZone = objDataSet.getLastLaunchTime().getTimeZone();
        TimeZone firstSampleTimeZone = objDataSet.getFirstSampleTime().getTimeZone();
        // If the launch was in daylight time but the first sample is not, the daylight offset is
        // added back. This keeps the wall-clock first sample time consistent for the data set and
        // for every channel.
        if ((lastLaunchTimeZone.inDaylightTime(objDataSet.getLastLaunchTime().getTime()) == true)
                && (firstSampleTimeZone.inDaylightTime(objDataSet.getFirstSampleTime().getTime()) == false)) {
            objDataSet.getFirstSampleTime().add(Calendar.MILLISECOND,
                    firstSampleTimeZone.getDSTSavings());

            for (Iterator itr = objDataSet.getChannels().iterator(); itr.hasNext();) {
                OChannel ref = (OChannel) itr.next();
                ref.getFirstSampleTime().add(Calendar.MILLISECOND,
                        firstSampleTimeZone.getDSTSavings());
            }
        }

        if (readWrapCountFromHeader() > 0) {
            long secondsToAdd = 0;

            int memSize;
            int numberOfCyclesFull;
            double BytesUsedInFirstCycleWithData;
            double BytesUsedInEachWrappedCycle;
            double samplesInFirstCycleWrapped;
            double samplesInAllFullCycles;
            double totalSamplesInAllCycles;
            
            Calendar tmpCal;
            TimeZone UTC = TimeZone.getTimeZone("UTC");

            SimpleDateFormat sdf;

            // The first sample time moves forward by the number of samples that were overwritten.
            // That count is the full wrapped cycles plus the part of the first cycle before the
            // current position, times the interval.
            memSize = super.getMemorySize() - getStartOfData();
            numberOfCyclesFull = readWrapCountFromHeader() - 1;
            BytesUsedInFirstCycleWithData = ((byBitPosition / 8.0) - getStartOfData());
            BytesUsedInEachWrappedCycle = (double) memSize / (iBitsPerSample / 8.0);
            samplesInFirstCycleWrapped = BytesUsedInFirstCycleWithData / (iBitsPerSample / 8.0);
            samplesInAllFullCycles = BytesUsedInEachWrappedCycle * numberOfCyclesFull;
            totalSamplesInAllCycles = samplesInAllFullCycles + samplesInFirstCycleWrapped;
            secondsToAdd = (long) ((long) totalSamplesInAllCycles * this.getLoggingInterval());

            // The time is added as whole hours plus leftover seconds so that each Calendar.add
            // argument stays within int range.
            int hoursElapsed = (int) secondsToAdd / 3600;
            secondsToAdd = (int) secondsToAdd % 3600;

            tmpCal = objDataSet.getFirstSampleTime();
            tmpCal.add(Calendar.HOUR, hoursElapsed);
            tmpCal.add(Calendar.SECOND, (int) secondsToAdd);
            objDataSet.setFirstSampleTime(tmpCal);

            this.setLoggerParameters(new OLoggerParameters(objDataSet, this));

            for (int l = 0; l < m_objChannelCollection.size(); l++) {
                m_objChannelCollection.get(l).setFirstSampleTime(objDataSet.getFirstSampleTime());
                objDataSet.getChannels().get(l).setLoggerParameters(getLoggerParameters());
            }

            short utcOffset = (short) this.getRawTZOffset();
            double firstSampleAsADouble;
            Calendar tmpFirstSampleTime;

            UTC.setRawOffset(utcOffset);
            UTC.setID(OSwingUtilities.getCustomTimeZoneID(tmpCal));

            if (!isTestingFlag()) {
                firstSampleAsADouble = tmpCal.getTimeInMillis() / 1000;
                tmpFirstSampleTime = ULGHelp.DoubleToDateTime(
                        firstSampleAsADouble,
                        UTC.getDisplayName());
                sdf = OSwingUtilities.getDateFormat(2);
                String nts = sdf.format(tmpFirstSampleTime.getTime());
                this.getOnsetSystem().writeLoggingMessage(
                        "New Time: " + nts);

            }
        }
        time.setTimeZone(this.getLastLaunchTime().getTimeZone());
        time.setTime(objDataSet.getFirstSampleTime().getTime());
        objDataSet.getFirstSampleTime().getTimeZone();

        time.set(Calendar.MILLISECOND, objDataSet.getFirstSampleTime().get(
                Calendar.MILLISECOND));

        newCal = (Calendar) objDataSet.getLastLaunchTime().clone();
        newCal.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
        newCal.setTime(objDataSet.getFirstSampleTime().getTime());
        newCal.set(Calendar.MILLISECOND, objDataSet.getFirstSampleTime().get(
                Calendar.MILLISECOND));

        DateFormat cf;
        cf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.FULL);
        cf.setTimeZone(time.getTimeZone());

        if (!this.isTestingFlag()) {
            this.getOnsetSystem().writeLoggingMessage(
                    "First sample time in parser= "
                            + cf.format(time.getTime()));
            this.getOnsetSystem().writeLoggingMessage(
                    "Current EOF (bits) =" + eof + ", Interval="
                            + this.getLoggingInterval());
            this.getOnsetSystem().writeLoggingMessage(
                    "Current bit=" + byBitPosition
                            + ", Bits per sample=" + iBitsPerSample);
            this.getOnsetSystem().writeLoggingMessage(
                    "Wrap Count=" + readWrapCountFromHeader());
            this.getOnsetSystem().writeLoggingMessage(
                    "Number of samples=" + tmpsamples
                            + ", Sample space allocation=" + cb);

            this.getOnsetSystem().writeLoggingMessage(
                    "First Channel bit size=" + iChannelSize);
        }

        // Mark transactions for arrays
        for (i = 0; i < objDataSet.getChannels().size(); i++) {
            OChannel ch = objDataSet.getChannels().get(i);
            ch.getTimeData().begin();
            ch.getSensorData().begin();
        }

        while (!fin) {
            // If the messenger asks to quit, progress is reset and -1 is returned. The
            // transactions begun above are not completed in that case.
            if (objMessenger != null && objMessenger.getWorkerQuit()) {
                objMessenger.setPercentComplete(0);
                objMessenger.setTaskComplete();
                return -1;
            }
            // Nothing to parse without sample bits.
            if (iBitsPerSample <= 0) {
                break;
            }

            try {
                iValue = (int) OSample.longGetXBitsWrap(
                        objDataSet.getLoggerImage().getLoggerData(),
                        (int) byBitPosition,
                        this.getStartOfData(),
                        this.getMemorySize(),
                        (byte) iChannelSize);

            } catch (Exception e) {
                if (!this.isTestingFlag()) {
                    this.getOnsetSystem().writeLoggingMessage(
                            Level.FINER,
                            "Error when extracting sample data, message = "
                                    + e.getMessage());
                }
                // terminate the parse
                break;
            }

            if (iValue == 0) {
                // Terminate the parsing.
                break;
            }

            iSampleCount++;
            newCal.setTime(time.getTime());

            // Display information to the logging console window.
            if (!this.isTestingFlag()) {
                this.getOnsetSystem().writeLoggingMessage(
                        Level.FINER,
                        "Sample "
                                + iSampleCount
                                + " time = "
                                + cf.format(time.getTime()));

            }

            int[] arrMeasurements = { 0, 0, 0 };

            // Loop through the channels from the last bits of the sample
            // backwards.
            int iRemainingBits = iBitsPerSample;
            // The channels are packed so that the last channel holds the lowest bits of a sample.
            // This loop reads them in reverse, taking each channel's bits from the end of the bits
            // still left.
            for (i = channel.length; i > 0; i--) {
                OChannel nextChannel = channel[i - 1];

                // Accumulate the values of the primary channels in a data
                // set in order to perform the calculation but only if the
                // sensor is not disabled
                if (nextChannel.isReal() && nextChannel.isUsedInCalculation()) {
                    int bitSize = nextChannel.getBitSize();
                    long ddata;
                    try {
                        ddata = OSample.longGetXBitsWrap(
                                objDataSet.getLoggerImage().getLoggerData(),
                                (int) (byBitPosition + iRemainingBits - bitSize),
                                this.getStartOfData(),
                                this.getMemorySize(),
                                (byte) bitSize);
                    } catch (Exception ex) {
                        if (!this.isTestingFlag()) {
                            this.getOnsetSystem().writeLoggingMessage(
                                    Level.FINER,
                                    "Error when extracting sample data, message = "
                                            + ex.getMessage());
                        }
                        // terminate the parse
                        fin = true;
                        break;
                    }
                    iRemainingBits -= bitSize;
                    arrMeasurements[0] = (int) ddata;
                    nextChannel.setTempRawValue(arrMeasurements[0]);

                    // Put this in the data array
                    // One and only one calculation for these items.
                    if (nextChannel.getSecondaryChannelCount() <= 0) {
                        OMeasurement tmp = nextChannel.getObjMeasurement();
                        double fData = tmp.Xfer(arrMeasurements);
                        try {
                            nextChannel.addSensorDataValue(fData);
                        } catch (Exception ex) {
                            System.out.println("Exception caught on adding data to array");

                        }
                    }
                }
            }

            if (!fin) {
                // Run through the calculating channels only
                for (i = 0; i < channel.length; i++) {

                    OChannel oChannel = channel[i];
                    if ((oChannel.getSecondaryChannelCount() > 0)
                            && (!oChannel.isUsedInCalculation())) {
                        continue;
                    }

                    if (oChannel.getSecondaryChannelCount() > 0) {

                        for (int j = 0; j < oChannel.getSecondaryChannelCount(); j++) {
                            OChannel oT = channel[oChannel.getSecondaryChannelIndex(j)];

                            if (oT.isEnabled() || oT.isUseAsSingle()) {
                                arrMeasurements[j] = oT.getTempRawValue();
                            }
                        }

                        // Make the calculation
                        OMeasurement tmp = oChannel.getObjMeasurement();
                        double fData = tmp.Xfer(arrMeasurements);

                        // Put this in the data array
                        try {
                            oChannel.addSensorDataValue(fData);
                        } catch (Exception ex) {
                            System.out.println("Exception caught on adding data to array");
                        }
                    }
                }

                int iLastIndex = (objDataSet.getLoggerImage().getLoggerData().length - 1) << 3;

                // Parsing stops when the next sample would pass the end of the image for unwrapped
                // memory, or when the estimated sample count is reached.
                if (((byBitPosition < iLastIndex)
                        && ((byBitPosition + iBitsPerSample) >= iLastIndex)
                        && (this.readWrapCountFromHeader() == 0))
                        || (iSampleCount >= tmpsamples)) {
                    break;
                }

                // Move to the next sample, wrapping to the start of data.
                if ((byBitPosition + iBitsPerSample) < (this.getMemorySize() << 3)) {
                    byBitPosition = byBitPosition + iBitsPerSample;
                } else {
                    // The position wraps to the start of data, carrying over the bits that went
                    // past the top of memory. For example, a memory of 8192 bytes (65536 bits), a
                    // start of 248 bytes (1984 bits), a position of 65528 and 16 bits per sample
                    // gives 1984 + (16 - 8) = 1992.
                    byBitPosition = (this.getStartOfData() << 3)
                            + (iBitsPerSample - ((this.getMemorySize() << 3) - byBitPosition));
                }

                time.add(Calendar.SECOND, (int) this.getLoggingInterval());
            }
        }

        for (i = 0; i < objDataSet.getChannels().size(); i++) {

            OChannel ch = objDataSet.getChannels().get(i);

            // Finish the transactions.
            ch.getTimeData().complete();
            ch.getSensorData().complete();

        }

        for (i = 0; i < channel.length; i++) {

            // Determine the statistics for the channels.
            if (channel[i].isUsedInCalculation()) {
                int iCount = channel[i].getSampleCount();
                double[] dMinMax = OSwingUtilities.getStatistics(
                        channel[i].getSensorData().getDataArray(),
                        iCount);

                channel[i].setChannelMin(dMinMax[0]);
                channel[i].setChannelMax(dMinMax[1]);
                channel[i].setAverage(dMinMax[2]);
                channel[i].setStdDev(dMinMax[3]);
            }
        }

        // Calendar is brought back to last sample recorded then interval is
        // reduced.
        time.add(Calendar.SECOND, -(int) this.getLoggingInterval());

        if (!this.isTestingFlag()) {
            this.getOnsetSystem().writeLoggingMessage(
                    "Parsing complete - Ending sample time = "
                            + cf.format(time.getTime()));
        }

        return iSampleCount;
    }

    /**
     * This method starts a real time read and returns the readings for the most
     * current sensor readings.
     * 
     * @param oMessenger the OMessenger object to use to report the read status back 
     * to the GUI.
     * @param length the number of readings to collect.
     * @return true if the real time read is successful, otherwise false.
     */
    @Override
    public boolean realtimeRead(OMessenger oMessenger, int length) {
        // TODO Faking it for now.
        return false;
    }

    
    /**
     * This method requests the signature from the logger.  This is not implemented for 
     * these loggers.
     * 
     * @return a byte array of the signature.
     */
    @Override
    public byte[] signLoggerData() {
        // TODO Faking it for now.
        return new byte[0];
    }

    
    /**
     * This method starts the logger as defined by the given parameters.
     * 
     * @param objParams the object carrying the parameters to launch the logger as.
     * @param objMessenger the OMessenger to use to report status back to the GUI.
     * @return true if the logger was correctly started, otherwise false.
     */
    @Override
    public boolean startLogger(OLaunchParameters objParams,
            OMessenger objMessenger) {
        // TODO Faking it for now.
        return false;
    }

    /**
     * This method stops a logger deployment from continuing.
     * 
     * @return true if the logger deployment was stopped, otherwise false.
     */
    @Override
    public boolean stopLogger() {
        // TODO Faking it for now.
        return false;
    }

    
    /**
     * This method retrieves the fastest interval that the loggers status can be checked.
     * 
     * @return the minumum interval for status checks.
     */
    @Override
    public double getMinimumStatusInterval() {
        return 0.0;
    }

    @Override
    public boolean needsReadout() {
        return false;
    }

    @Override
    public boolean isAGroupHeading(int numericalID) {
        return false;
    }

    /**
     * 
     * @return the offset of the selectable sensor.
     */
    protected abstract int getSelectableSensorFlagOffset();

    /**
     * 
     * @return the checksum offset.
     */
    protected abstract int getChecksumOffset();

    /**
     * 
     * @return the checksum bytes.
     */
    protected abstract int getChecksumBytes();

    /**
     * 
     * @return the launch count offset.
     */
    protected abstract int getLaunchCountOffset();

    /**
     * 
     * @return the launch count bytes.
     */
    protected abstract int getLaunchCountBytes();

    /**
     * 
     * @return the start time offset.
     */
    protected abstract int getStartTimeOffset();

    /**
     * 
     * @return the start time bytes.
     */
    protected abstract int getStartTimeBytes();

    /**
     * @return the launch delay offset.
     */
    protected abstract int getLaunchDelayOffset();

    /**
     * 
     * @return the launch delay bytes.
     */
    protected abstract int getLaunchDelayBytes();

    /**
     * 
     * @return the memory size map offset.
     */
    protected abstract int getMemorySizeMapOffset();

    /**
     * 
     * @return the logging interval offset.
     */
    protected abstract int getLoggingIntervalOffset();

    /**
     * 
     * @return the logging interval bytes.
     */
    protected abstract int getLoggingIntervalBytes();

    /**
     * 
     * @return the preferred sensor ID offset.
     */
    protected abstract int getPreferedSensorIDOffset();

    /**
     * 
     * @return the description offset.
     */
    protected abstract int getDescriptionOffset();

    /**
     * 
     * @return the description bytes.
     */
    protected abstract int getDescriptionBytes();

    /**
     * 
     * @return the wrap count offset.
     */
    protected abstract int getWrapCountOffset();

    /**
     * 
     * @return the wrap count bytes.
     */
    protected abstract int getWrapCountBytes();

    /**
     * 
     * @return the alarm high limit offset.
     */
    protected abstract int getAlarmHighLimitOffset();

    /**
     * 
     * @return the alarm high limit bytes.
     */
    protected abstract int getAlarmHighLimitBytes();

    /**
     * 
     * @return the alarm low value offset.
     */
    protected abstract int getAlarmLowLimitOffset();

    /**
     * 
     * @return the alarm low limit bytes.
     */
    protected abstract int getAlarmLowLimitBytes();

    
    /**
     * 
     * @return the parser size.
     */
    protected abstract int getParserSize();

    
    /**
     * 
     * @return the parser offset.
     */
    protected abstract int getParserOffset();

    /**
     * This method reads the parser header.
     * 
     * @param headerData the byte array containing the parser header.
     */
    protected abstract void readParserHeader(byte[] headerData);

    /**
     * This method reads the header of the logger as it was read and stores the 
     * information appropriately.
     * 
     * @param parserHeaderData the byte array containing the parser header.
     * @param headerData the header of the logger.
     */
    protected abstract void readParserHeader(byte[] parserHeaderData,
            byte[] headerData);

    /**
     * This method sets the name of the product for the GUI.
     */
    public abstract void setLoggerProductName();

    /**
     * This method sets up the channels for the GUI.
     */
    public abstract void setupChannels();
    
}
