/*
 * Reads, configures and samples one kind of data logger over a serial or TCP link, along with the
 * multi-channel sensor modules plugged into its slots, on top of what OLoggerOSER provides.
 * initObject picks the connection, sizes the header and memory buffers, and loads module
 * definitions from an XML file into m_ModulesDefs, which later lookups by sensor ID and by
 * position depend on. getLoggerInfo and readInstrumentBlock turn the tagged header bytes into
 * measurement objects. getCurrentReading takes live readings and waits on the excitation ready
 * times that prepareLoggerForStatus sets. enumerateAvailableSensors walks the slot bitmap to build
 * sensors and channels, and configureChannel patches a channel's tagged block, writes it in
 * packets and reads it back to verify. Device replies are read from the shared m_objResponseData
 * buffer right after the command that produced them.
 */
package RalreVan;

import Milebex.MilebexFrame;

import Graphing.ULGHelp;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class OLoggerSF22 extends OLoggerOSER {

    /**
     * Header bytes that getLoggerInfo copies unchanged from the start of a dump; the tagged
     * channel blocks are searched for from one past this offset.
     */
    public final int LOGGER_HEADER_SIZE = (0x19C);  // 412
    /**
     * 0x80000 is 524288 bytes. initObject divides it by 256 to get a last block number of 2048,
     * the same as MAX_BLOCK_NUMBER, and getLoggerInfo grows m_byLoggerHeader to this size.
     */
    public final int LOGGER_MEMORY_SIZE = (0x80000);
    public final int SENSOR_BLOCK_SIZE = 200;
    /**
     * Returned by getProgramNumber and also sent with the A command in getLoggerInfo when a live
     * logger is identified.
     */
    public final int LOGGER_WS_LOGGER = 4;
    public final int MAX_BLOCK_NUMBER = 2048;
    /**
     * Set true by prepareLoggerForStatus once it has turned sensor excitation on; the setter for
     * this flag also resets ready times when given false.
     */
    protected boolean m_bExcitationOn = false;
    /**
     * Filled by initObject from getModuleDefsFromFile. addModuleDefInformation and
     * getReconstructedHeaderBlock search it by sensor ID, while readInstrumentBlock takes entries
     * 0 and 1 directly by position.
     */
    public ArrayList m_ModulesDefs;  // holds FlexModuleDef objects with module info for FlexSmart

    /**
     * Resolved once when the class loads; if the bundle is missing, ResourceBundle.getBundle
     * throws MissingResourceException and class initialisation fails.
     */
    protected static ResourceBundle oLoggerSFBundle = ResourceBundle.getBundle("RalreVan/OLoggerSF");

    /**
     * Runs the superclass setup first, then replaces the header and response buffers with
     * 11412-byte arrays, which leaves 11000 bytes after the 412-byte header for the channel blocks
     * that getLoggerInfo appends. The response buffer is handed to the connection object, so it
     * has to exist before setOConnect. The memory size has to be set before setLastBlockNumber and
     * setNativeMemorySize read it back through getMemorySize.
     */
    @Override
    public void initObject(OnsetSystem system, ODevice device) {
        super.initObject(system, device);

        m_byLoggerHeader = new byte[11412];
        m_objResponseData = new OResponseData(11412);

        // comm class 0 is serial, 5 is TCP/IP
        if (device.getCommClass() == 0) {
            // Only platform codes 1 and 3 get a serial connection; any other platform leaves the
            // connection null.
            switch (OnsetSystem.getPlatform()) {
                case 1: // Macintosh
                    this.setOConnect(new OConnectMacOSER(this.m_objResponseData, system, device.getCommPort()));
                    break;
                case 3: // Windows
                    this.setOConnect(new OConnectPCOSER(this.m_objResponseData, system, device.getCommPort()));
                    break;
                default:
                    this.setOConnect(null);
            }
        } else {
            // Comm classes other than 0 and 5 also end up with a null connection.
            if (device.getCommClass() == 5) {
                this.setOConnect(new OConnectOSERTCP(this.m_objResponseData, system, device.getIPAddress(), device.getTCPPort()));
            } else {
                this.setOConnect(null);
            }
        }

        m_instrumentData = new ArrayList(); // modules
        m_iLoggerHeaderSize = LOGGER_HEADER_SIZE;
        setMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(getMemorySize() / 256);
        setMaxBlockNumber(MAX_BLOCK_NUMBER);
        setNativeMemorySize(getMemorySize());
        // Starts at zero because readInstrumentBlock adds each instrument's sample bits to this
        // total.
        setSampleSize(0);

        // The definitions are read once per initObject call. A missing or undecodable file gives
        // an empty list rather than an exception.
        m_ModulesDefs = getModuleDefsFromFile();

    }

    /**
     * Capability flags: this logger returns true from isConfigurable, isHWS and hasBatteryChoices,
     * and none of the three depends on state.
     */
    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public boolean isHWS() {
        return true;
    }

    @Override
    public boolean hasBatteryChoices() {
        return true;
    }

    /**
     * Looks up the product ID text under the bundle key ProductID.SF22 on each call.
     */
    @Override
    public String getProductIDString() {
        return oLoggerSFBundle.getString("ProductID.SF22");
    }

    @Override
    public int getProgramNumber() {
        return LOGGER_WS_LOGGER;
    }

    /**
     * Returns one OParameters entry per channel reading, or a failed OParameters that carries a
     * status code. It first checks that the connected logger's serial number matches this object
     * and refreshes the status. It then rebuilds the channels, from the stored header if the
     * logger is launched or from the logger itself if not. While the logger waits on a trigger or
     * delay it answers N/A for every channel. Otherwise it triggers a measurement, waits a second,
     * and reads either one channel (1 to n) or all channels (-1).
     */
    @Override
    public OParameters getCurrentReading(int channelNumber, boolean bShowSIUnits) {
        // when ASCII mode is enabled the raw ASCII reading is added for each channel
        boolean bAsciiMode = MilebexFrame.ENABLE_ASCII_MODE;
        // Reset so that getLastStatus, which the measurement-failure branch reports, reflects only
        // commands sent during this call.
        m_iLastStatus = 0;
        // Placeholder with room for 15 entries and m_bReturnValue false. It is returned on the
        // early measurement failure and is replaced once the channel count is known.
        OParameters retParams = new OParameters(15);
        retParams.m_bReturnValue = false;
        OParameters nullOParam = readSerialNumber();
        // Continues only when the serial number read back equals this object's. A read failure or
        // a different logger falls to the final else, which keeps any status readSerialNumber set
        // and otherwise reports LOGGER_SERIAL_NUMBER_MISMATCH.
        if (nullOParam.m_bReturnValue && this.getSerialNumber().compareTo(nullOParam.m_strLoggerSerialNumber) == 0) {
            try {
                if (!this.readLoggerStatus()) {
                    nullOParam.m_bReturnValue = false;
                    nullOParam.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                    return nullOParam;
                }
            } catch (Exception e) {
                nullOParam.m_bReturnValue = false;
                nullOParam.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                return nullOParam;
            }
            // A launched logger's channel layout comes from its stored header. An unlaunched one
            // is queried live, with true passed to setUpChannelsFromLogger.
            if (this.isLaunched()) {
                try {
                    this.readLoggerHeader(LOGGER_HEADER_SIZE, false);
                    this.setUpChannelsFromHeader(false);
                } catch (Exception e) {
                    nullOParam.m_bReturnValue = false;
                    nullOParam.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                    return nullOParam;
                }
            } else {
                try {
                    this.setUpChannelsFromLogger(true);
                } catch (OException e3) {
                    nullOParam.m_bReturnValue = false;
                    nullOParam.m_iReturnStatusCode = OMessageLibrary.COULD_NOT_READ_FROM_LOGGER;
                    return nullOParam;
                }
            }

            // Sized to the channel list just rebuilt, so each addParam index i lines up with the
            // same position in m_objChannelCollection.
            retParams = new OParameters(this.m_objChannelCollection.size());
            // Check to see if on Delay or Trigger
            if (this.isOnTrigger() || this.isOnDelay()) {
                // Launched in some way other than Now
                for (int i = 0; i < this.m_objChannelCollection.size(); i++) {
                    OMeasurement tempMeasurement;
                    tempMeasurement = this.m_objChannelCollection.get(i).getMeasurementObj();
                    // Both branches add N/A with the preferred unit's label. Only OMeasurementH21
                    // objects also supply a label and a serial number for the entry.
                    if (tempMeasurement instanceof OMeasurementH21) {
                        tempMeasurement = this.m_objChannelCollection.get(i).getMeasurementObj();
                        getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + this.m_objChannelCollection.get(i).getLongDescription() + " N/A " + this.m_objChannelCollection.get(i).getCurrentUnit());
                        retParams.addParam(i, olmessageBundle.getString("n.a"),
                                tempMeasurement.getLongProp(), ((OMeasurementH21) tempMeasurement).getLabel(), bShowSIUnits
                                ? ((OMeasurementH21) tempMeasurement).getUnitOptions()[(((OMeasurementH21) tempMeasurement).getPrefUSUnitIndex())]
                                : ((OMeasurementH21) tempMeasurement).getUnitOptions()[(((OMeasurementH21) tempMeasurement).getPrefSIUnitIndex())], ((OMeasurementH21) tempMeasurement).getSerialNumber(), true, this.m_objChannelCollection.get(i).hashCode());
                    } else {
                        tempMeasurement = this.m_objChannelCollection.get(i).getMeasurementObj();
                        retParams.addParam(i, olmessageBundle.getString("n.a"),
                                tempMeasurement.getLongProp(), "", bShowSIUnits ? tempMeasurement.getUnitOptions()[(tempMeasurement.getPrefUSUnitIndex())]
                                : tempMeasurement.getUnitOptions()[(tempMeasurement.getPrefSIUnitIndex())], "", true, this.m_objChannelCollection.get(i).hashCode());
                    }
                }
                return retParams;
            }

            // A launched logger is already sampling, so only an unlaunched one is sent the global
            // measurement command. The failure path needs both a non-zero result and a non-empty
            // response.
            if (!this.isLaunched()) {
                getOnsetSystem().writeLoggingMessage("Sending global makeMeasurement");
                if (this.writeCCommand((byte) 0) != 0 && m_objResponseData.getResponseLength() > 0) {
                    // Problem with Makemeasurement command
                    if (!this.isLaunched()) {
                        m_instrumentData.clear();
                    }

                    getOnsetSystem().writeLoggingMessage("Make new measurement command failed");
                    retParams.m_iReturnStatusCode = (this.getLastStatus());
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(retParams.m_iReturnStatusCode));
                    return retParams;
                }
            }

            // pause for a second
            try {
                // Gives the triggered measurement a second before channel values are fetched; an
                // interrupt only shortens the wait.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // Do nothing
            }

            // -1 requests all channels
            if (channelNumber != -1
                    && (channelNumber <= 0 || channelNumber > this.m_instrumentData.size())) {
                // Reached for 0, or for any value other than -1 that is above
                // m_instrumentData.size(). For example, with 4 instruments both 0 and 5 land here,
                // and the instrument list is cleared even on a launched logger.
                m_instrumentData.clear();

                retParams.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(retParams.m_iReturnStatusCode));
                return retParams;
            }

            getOnsetSystem().writeLoggingMessage("Contacting logger for instrument reading(s)");
            if (channelNumber > 0) {
                // read one instrument
                if (this.isActiveChannel(channelNumber)) {
                    retParams = this.getSensorReading(channelNumber, bShowSIUnits);
                } else {
                    // For an inactive channel the instrument list is dropped only when the logger
                    // is unlaunched, so a launched logger keeps its header-based list.
                    if (!this.isLaunched()) {
                        m_instrumentData.clear();
                    }

                    retParams.m_iReturnStatusCode = OMessageLibrary.INVALID_INSTRUMENT_NUMBER;
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(retParams.m_iReturnStatusCode));
                    return retParams;
                }
            } else {
                OChannel tempChannel;
                OMeasurementH21 tempEventLogger;
                int iDataRead = 0;

                // Loop order matters. Real channels store their raw sample and parent channels
                // read those stored values, so a child must come before its parent in
                // m_objChannelCollection for the parent to use this call's reading.
                getOnsetSystem().writeLoggingMessage("getCurrentReading: Channel Map = " + (int) m_chChannelMap);
                // read data into retParams
                for (int i = 0; i < this.m_objChannelCollection.size(); i++) {
                    try {
                        tempChannel = this.m_objChannelCollection.get(i);
                        tempEventLogger = (OMeasurementH21) tempChannel.getMeasurementObj();
                    } catch (Exception e) {
                        break;
                    }
                    if (tempChannel.isReal()) {
                        // A reading is taken at once when the logger is launched, when the sensor
                        // has no excitation power or warm-up, or once the ready time set by
                        // prepareLoggerForStatus has passed; otherwise a countdown is shown. dPad
                        // starts at 0 and keeps that value unless a value is converted.
                        double dPad = 0;
                        // Check to see if channel has warmed up, unless launched
                        if (this.isLaunched()
                                || !tempEventLogger.supportsExcitationPower()
                                || tempEventLogger.getWarmUp() <= 0
                                || tempEventLogger.getExcitationReadyTime() <= Calendar.getInstance().getTimeInMillis()) {
                            // Reads by the sensor's slot number and sample bit count. Storing the
                            // raw value on the channel is what lets a parent channel later in this
                            // loop use it.
                            int iSample = getSensorReading(tempEventLogger.getSlotNumber(), tempEventLogger.getSampleBits());
                            tempChannel.setTempRawValue(iSample);

                            // Get here if no Excitation or Excitation warmed up for this channel
                            if (iSample == Integer.MAX_VALUE || iSample == Integer.MIN_VALUE) {
                                // Integer.MAX_VALUE or MIN_VALUE is reported with the error text.
                                // The raw value has already been stored, so a stored MAX_VALUE
                                // also makes any parent using this channel report busy.
                                getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + tempChannel.getLongDescription() + " BUSY " + tempChannel.getCurrentUnit());
                                retParams.addParam(i, olmessageBundle.getString("error"), tempEventLogger.getLongProp(),
                                        tempEventLogger.getLabel(), bShowSIUnits ? tempEventLogger.getUnitOptions()[(tempEventLogger.getPrefUSUnitIndex())]
                                        : tempEventLogger.getUnitOptions()[(tempEventLogger.getPrefSIUnitIndex())], tempEventLogger.getLabel(), true, tempChannel.hashCode());
                            } else if (iSample != Integer.MIN_VALUE) {
                                // Xfer takes an array so that single-input and multi-input
                                // channels share one call; here the array holds only this
                                // channel's raw count.
                                int[] xferdata = new int[1];
                                xferdata[0] = iSample;
                                double data = tempEventLogger.Xfer(xferdata);
                                // When bShowSIUnits is true, the value is converted to the unit at
                                // getPrefUSUnitIndex and formatted with that unit's pattern.
                                // Otherwise the Xfer result is formatted with the current display
                                // format.
                                DecimalFormat df = new DecimalFormat(tempEventLogger.getCurrentDisplayFormat());
                                // Format according to preference
                                if (bShowSIUnits) {
                                    data = tempEventLogger.convertTo(data, tempEventLogger.getPrefUSUnitIndex());
                                    df = new DecimalFormat(tempEventLogger.getDisplayFormat(tempEventLogger.getPrefUSUnitIndex()));
                                }
                                // dPad keeps the converted value for generatePointData below; busy
                                // channels and channels that are still warming up leave it at 0.
                                dPad = data;

                                String sData = df.format(data);
                                getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + tempChannel.getLongDescription()
                                        + " " + sData + " " + tempChannel.getCurrentUnit());
                                retParams.addParam(i, sData, tempEventLogger.getLongProp(),
                                        tempEventLogger.getLabel(), bShowSIUnits ? tempEventLogger.getUnitOptions()[(tempEventLogger.getPrefUSUnitIndex())]
                                        : tempEventLogger.getUnitOptions()[(tempEventLogger.getPrefSIUnitIndex())], tempEventLogger.getLabel(), true, tempChannel.hashCode());
                            }

                            // ASCII mode
                            if (bAsciiMode) {
                                // Adds a second entry under the same index i, holding the V
                                // command's text and the property name with -ASCII appended.
                                String sHex = writeVCommand(tempEventLogger.getSlotNumber());
                                retParams.addParam(i, sHex, tempEventLogger.getLongProp() + "-ASCII", tempEventLogger.getLabel(), "",
                                        tempEventLogger.getLabel(), true, tempChannel.hashCode());
                            }

                        } else { // Excitation for this channel is not warmed up 
                            // For example, a ready time 4500 ms ahead gives 4 and shows [ 4 sec ].
                            // A ready time 800 ms ahead gives 0 and shows [ < 1 sec ].
                            int secondsLeft = (int) (tempEventLogger.getExcitationReadyTime() - Calendar.getInstance().getTimeInMillis()) / 1000;
                            String data = null;
                            if (secondsLeft > 0) {
                                data = "[ " + Integer.toString(secondsLeft) + " sec ]";
                            } else {
                                data = "[ < 1 sec ]";
                            }

                            retParams.addParam(i, data, tempEventLogger.getLongProp(),
                                    tempEventLogger.getLabel(), tempEventLogger.getCurrentUnit(), tempEventLogger.getSerialNumber(), true, tempChannel.hashCode());
                            getOnsetSystem().writeLoggingMessage("Sensor " + i + "has not warmed up");
                        }

                        // Runs for every real channel, whether it was read, was busy or is still
                        // warming up, and may add further entries to retParams.
                        int iDataPointsAdded = generatePointData(retParams, tempChannel, dPad, bShowSIUnits);
                        getOnsetSystem().writeLoggingMessage("getCurrentReading: generatePointData added " + iDataPointsAdded + " \"channels\" to the OParameters collection");

                    } else // parent channel -- send values from all children to the transfer function
                    {
                        // A parent with no secondary channels adds nothing. Child raw values are
                        // fetched through getSecondaryChannelIndex, and the first MAX_VALUE stops
                        // the gathering and marks the parent busy.
                        if (tempChannel.getSecondaryChannelCount() > 0) {
                            boolean bBusy = false;
                            int[] ivalues = new int[tempChannel.getSecondaryChannelCount()];
                            for (int j = 0; j < tempChannel.getSecondaryChannelCount(); j++) {
                                OChannel childChannel = m_objChannelCollection.get(tempChannel.getSecondaryChannelIndex(j));
                                int iSample = childChannel.getTempRawValue();
                                if (iSample == Integer.MAX_VALUE) {
                                    bBusy = true;
                                    break;
                                }
                                ivalues[j] = childChannel.getTempRawValue();
                            }

                            OMeasurementH21 tempMeasurement = (OMeasurementH21) tempChannel.getMeasurementObj();
                            if (bBusy) {
                                getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + tempChannel.getLongDescription() + " BUSY " + tempChannel.getCurrentUnit());
                                retParams.addParam(i, olmessageBundle.getString("error"), tempMeasurement.getLongProp(),
                                        tempMeasurement.getLabel(), bShowSIUnits ? tempMeasurement.getUnitOptions()[(tempMeasurement.getPrefUSUnitIndex())]
                                        : tempMeasurement.getUnitOptions()[(tempMeasurement.getPrefSIUnitIndex())], tempMeasurement.getLabel(), true, tempChannel.hashCode());
                            } else {
                                // All the children's raw counts go to Xfer together, in the order
                                // of the secondary channel indexes.
                                double data = tempMeasurement.Xfer(ivalues);
                                DecimalFormat df = new DecimalFormat(tempMeasurement.getCurrentDisplayFormat());
                                //Format according to preference
                                if (bShowSIUnits) {
                                    data = tempMeasurement.convertTo(data, tempMeasurement.getPrefUSUnitIndex());
                                    df = new DecimalFormat(tempMeasurement.getDisplayFormat(tempMeasurement.getPrefUSUnitIndex()));
                                }
                                String sData = df.format(data);
                                getOnsetSystem().writeLoggingMessage("getCurrentReading: PARAM: " + tempChannel.getLongDescription()
                                        + " " + sData + " " + tempChannel.getCurrentUnit());
                                retParams.addParam(i, sData, tempMeasurement.getLongProp(),
                                        tempMeasurement.getLabel(), bShowSIUnits ? tempMeasurement.getUnitOptions()[(tempMeasurement.getPrefUSUnitIndex())]
                                        : tempMeasurement.getUnitOptions()[(tempMeasurement.getPrefSIUnitIndex())], tempMeasurement.getLabel(), true, tempChannel.hashCode());

                            }

                        }

                    }

                }
                // The battery entry is added only on the all-channels path and only when battery
                // logging is on. The bracket command's first response byte is taken unsigned (0xC8
                // gives 200) and passed to the battery measurement, which is chosen by a prefix
                // test on the product ID string.
                if (this.getLaunchParameters().getLogBattery()) {
                    this.writeBracketCommand();
                    int[] k = new int[1];
                    k[0] = (int) m_objResponseData.m_byLoggerData[0] & 0xFF;
                    OMeasurement battery;
                    if (Short.toString(this.getProductID()).startsWith("U30")) {
                        battery = new OMVoltage_PipeBattery();
                    } else {
                        battery = new OMVoltage_FlexBattery();
                    }

                    double data = battery.Xfer(k);
                    DecimalFormat df = new DecimalFormat(battery.getCurrentDisplayFormat());
                    // parameter 16 is the battery level, channel type 5 is the battery channel
                    retParams.addParam(16, df.format(data), battery.getLongProp(),
                            null, bShowSIUnits ? battery.getUnitOptions()[(battery.getPrefUSUnitIndex())]
                            : battery.getUnitOptions()[(battery.getPrefSIUnitIndex())], getSerialNumber(), true, 0);
                    retParams.getOParamValues().setChannelType(5);
                }

                // Sent once after all channels are read, and only on this all-channels path.
                this.writeICommand();
            }
        } else {
            // Problem with Serial Number
            nullOParam.m_bReturnValue = false;
            if (nullOParam.m_iReturnStatusCode == 0) {
                nullOParam.m_iReturnStatusCode = OMessageLibrary.LOGGER_SERIAL_NUMBER_MISMATCH;
            }
            return nullOParam;
        }

        return retParams;

    }

    /**
     * Starts excitation on an unlaunched logger for each sensor that needs warm-up, and records
     * when that sensor will be ready; getCurrentReading compares this time with the clock before
     * sampling. A measurement whose ready time is already 1 or more is left alone, so repeated
     * calls do not restart its countdown. setExcitationState(false) resets ready times to -1, so
     * the next call arms them again. A launched logger, or a failure to read the channels, leads
     * to nothing beyond a log line.
     */
    @Override
    public void prepareLoggerForStatus() {
        // Only for a logger that is not launched - turn on excitation for sensors that need warm up
        if (!this.isLaunched()) {
            try {
                this.setUpChannelsFromLogger(true);
            } catch (OException e) {
                getOnsetSystem().writeLoggingMessage("Error getting channels from logger");
                return;
            }
            for (int index = 0; index < m_instrumentData.size(); index++) {
                OMeasurementH21 tempMeasurement = (OMeasurementH21) m_instrumentData.get(index);
                if (tempMeasurement.supportsExcitationPower() && tempMeasurement.getWarmUp() > 0) {

                    long warmTime;
                    // Start excitation unless a ready time is already set
                    if (tempMeasurement.getExcitationReadyTime() < 1) {
                        // Sends the power command, then subcommands 11 and 10 on the sensor's
                        // slot. Each failure is only logged, and the ready time and excitation
                        // state are still recorded.
                        if (write_Command((byte) 0x01) != 0) {
                            getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation power for logger");
                        }

                        if (this.writeConfiguratorCommand(tempMeasurement.getSlotNumber(), 11, 1, new byte[]{0x01}) != 0) {
                            getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation bit");
                        }

                        if (this.writeConfiguratorCommand(tempMeasurement.getSlotNumber(), 10, 1, new byte[]{0x01}) != 0) {
                            getOnsetSystem().writeLoggingMessage("Error -- could not turn on excitation for sensor");
                        }

                        this.setExcitationState(true);

                        // getWarmUp is in seconds; for example, a warm-up of 5 gives a ready time
                        // 5000 ms after now.
                        warmTime = Calendar.getInstance().getTimeInMillis() + tempMeasurement.getWarmUp() * 1000;

                        getOnsetSystem().writeLoggingMessage("Excitation ready at: " + warmTime);

                        tempMeasurement.setExcitationReadyTime(warmTime);
                    }
                }
            }
        }

    }

    /*  Builds the logger header and appends the channel blocks that follow it.
     */
    @Override
    public boolean getLoggerInfo(byte[] data) throws OException {
        // Copies any supplied dump's header and trailing channel blocks into m_byLoggerHeader. It
        // then either queries a live logger or, for a static logger, relies on that dump, before
        // extractHeaderData parses the result. Each failure is logged and then thrown as an
        // OException with warning severity; a static logger given null data fails the same way as
        // an unreadable header. On success the header buffer is grown to getMemorySize.
        int scrollThroughIndex;
        int temp;
        m_iLastStatus = 0;

        if (data != null) {
            this.setResponseData(data);
            if (this.m_byLoggerHeader.length >= this.LOGGER_HEADER_SIZE) {
                System.arraycopy(data, 0, m_byLoggerHeader, 0, this.LOGGER_HEADER_SIZE);
            }
            // If no 0x27 tag is found this stays at 413, one past the header, so the copy below
            // moves a single byte.
            int readChannelBlocks = this.LOGGER_HEADER_SIZE + 1;
            // Now put the channel blocks onto the end of the Logger Header
            scrollThroughIndex = findTag((byte) 0x27, data, this.LOGGER_HEADER_SIZE + 1);
            while (scrollThroughIndex >= 0) {
                if ((data[scrollThroughIndex + 1] & 0x80) > 0) {
                    readChannelBlocks = scrollThroughIndex + getTagSize(scrollThroughIndex, data) + 3;
                } else {
                    readChannelBlocks = scrollThroughIndex + getTagSize(scrollThroughIndex, data) + 2;
                }
                scrollThroughIndex = this.getTagIndex((byte) 0x27, data, readChannelBlocks);
            }

            // Appends everything from the end of the header to the end of the last tag found, at
            // the same offsets in m_byLoggerHeader.
            if (readChannelBlocks > LOGGER_HEADER_SIZE) {
                System.arraycopy(data, LOGGER_HEADER_SIZE, m_byLoggerHeader, LOGGER_HEADER_SIZE, readChannelBlocks - LOGGER_HEADER_SIZE);
            }

        }

        // A live logger is identified with program number 4, has its status read, and refreshes
        // its battery state when on trigger or delay, before its header is read from the device.
        // Any exception from readLoggerStatus is rethrown as the same status OException.
        if (!this.isStatic()) {
            temp = writeACommand(LOGGER_WS_LOGGER);
            if (temp != 0) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_IDENTIFY_LOGGER));
            }
            // if we don't successfully read the status variables, then we are in trouble!
            try {
                if (!this.readLoggerStatus()) {
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
                    throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
                }
            } catch (Exception e) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_LOGGER_STATUS));
            }

            // On trigger or delay, the G command's first response byte goes to
            // convertBatteryState, and the launch parameters are updated only when that returns
            // true.
            if (this.isOnTrigger() || this.isOnDelay()) {
                //Update battery level info when trigger or delay is involved
                if (writeGCommand() != 0 || m_objResponseData.getResponseLength() <= 0) {
                    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
                    throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_OBTAIN_BATTERY_CONDITION));
                }
                if (convertBatteryState(m_objResponseData.m_byLoggerData[0])) {
                    this.getLaunchParameters().setBatteryState(m_strBatteryState);
                }
            }

            //Read header  false indicates do not preserve readings that may appear in the header
            if (!readLoggerHeader(LOGGER_HEADER_SIZE, false)) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
            }

        } // static
        else {
            // a static logger needs the passed in data
            if (data == null) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
                throw new OException(OMessageLibrary.SEVERITY_WARNING, OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER, OMessageLibrary.getMessage(OMessageLibrary.COULD_NOT_READ_LOGGER_HEADER));
            }
        }

        // Runs for both live and static loggers, after the header bytes are in place.
        extractHeaderData();

        //resize logger header to contain memory, using this.getMemorySize()
        if (this.m_byLoggerHeader.length < this.getMemorySize()) {
            // Keeps the existing bytes at the front. With the 11412-byte buffer from initObject
            // and 524288 bytes of memory, the array grows to 524288.
            byte[] temp1 = m_byLoggerHeader;
            this.m_byLoggerHeader = new byte[this.getMemorySize()];
            System.arraycopy(temp1, 0, m_byLoggerHeader, 0, temp1.length);
        }

        return true;
    }

    /**
     * Reads the fxc.dat file (which contains module information) and returns an
     * ArrayList of FlexModuleDef's.
     *
     */
    public ArrayList getModuleDefsFromFile() {
        // Looks for the file in the working directory first. Only on a Macintosh, and only when it
        // is missing there, it asks the frame for an application folder path. The file is decoded
        // with XMLDecoder as one ArrayList. A missing file, a decoding error, or a root object
        // that is not an ArrayList each yield an empty list instead of an exception.
        File f;
        FileInputStream fis;
        ArrayList tmp = null;
        String fileToOpen = "fxc.dat";
        String moduleDataPath = "fxc.dat";

        f = new File(fileToOpen);
        if (!f.exists()) {
            if (getOnsetSystem().isMacintosh()) {
                fileToOpen = getOnsetSystem().getMilebexFrame().getAppFolderPath(moduleDataPath);
            }
        }

        XMLDecoder decoder;

        getOnsetSystem().writeLoggingMessage("-------- FLEXSMART MODULES ---------");

        try {
            f = new File(fileToOpen);
            if (f.exists()) {
                getOnsetSystem().writeLoggingMessage("File Exists");
            } else {
                getOnsetSystem().writeLoggingMessage("File Doesn't Exist");
                getOnsetSystem().writeLoggingMessage("Filename attempted: " + fileToOpen);
                // Logged and printed but not fatal: the FileInputStream below then throws
                // FileNotFoundException, which is caught and gives an empty list.
                System.out.println("Filename attempted: " + fileToOpen);
            }
            fis = new FileInputStream(f);
            try {
                decoder = new XMLDecoder(fis);

                tmp = (ArrayList) decoder.readObject();
                decoder.close();

            } catch (Exception ex) {
                getOnsetSystem().writeLoggingMessage("Error in decoder");
                tmp = new ArrayList();
            }

        } catch (FileNotFoundException fnfEx) {
            getOnsetSystem().writeLoggingMessage("Error in file");
            tmp = new ArrayList();
        }
        return tmp;
    }

    /**
     * Adds module information to an OSensorChannel. This information is from the
     * fxc.dat file and is stored as instances of FlexModuleDef's in the
     * ArrayList "m_ModulesDefs".
     *
     * @param channel the channel we are looking for information about
     */
    @Override
    public void addModuleDefInformation(OSensorChannel channel) {

        // Reads the slot's easy-read data, repairs a negative module index byte, then copies
        // units, gain tables and the parts list from the matching FlexModuleDef onto the channel.
        // A failed easy read returns and leaves the channel untouched.
        if (this.writeConfiguratorCommand(channel.getSlotNum(), 2, channel.getSlotNum(), null) != 0) {
            return;
        }

        int indexOfFlexSmartPartNumber = -1;
        // Response byte 16 is the module index. It is read as a signed byte, so values from 0x80
        // up count as negative and trigger the rewrite below.
        indexOfFlexSmartPartNumber = m_objResponseData.m_byLoggerData[16];

        if (indexOfFlexSmartPartNumber < 0) {

            // Takes response bytes 13 to 16. tempArray[3] is the same byte as the index just read,
            // so setting it to 1 or 2 and writing with subcommand 8 stores the index that the next
            // easy read will return.
            byte[] tempArray = new byte[4];
            System.arraycopy(m_objResponseData.m_byLoggerData, 13, tempArray, 0, 4);

            // module types 1 and 3 are FSA modules, 2 and 4 are TRMS modules
            if (channel.getModuleType() == 1 || channel.getModuleType() == 3) {
                tempArray[3] = 1;
                if (this.writeConfiguratorCommand(channel.getSlotNum(), 8, channel.getSlotNum(), tempArray) != 0) {
                    getOnsetSystem().writeLoggingMessage("Tried to write FSA index to EEPROM failed.");
                } else {
                    getOnsetSystem().writeLoggingMessage("Updated EEPROM with correct index (FSA)");
                    // The local index changes only after the write succeeds; a failed write leaves
                    // it negative.
                    if (channel.getModuleType() == 1) {
                        indexOfFlexSmartPartNumber = FlexModuleDef.FLEX_MODULE_TYPE_CVIA;
                    } else {
                        indexOfFlexSmartPartNumber = FlexModuleDef.U30_MODULE_TYPE_CVIA;
                    }
                }
            } else if (channel.getModuleType() == 2 || channel.getModuleType() == 4) {

                tempArray[3] = 2;
                if (this.writeConfiguratorCommand(channel.getSlotNum(), 8, channel.getSlotNum(), tempArray) != 0) {
                    getOnsetSystem().writeLoggingMessage("Tried to write TRMS index to EEPROM failed.");
                } else {
                    getOnsetSystem().writeLoggingMessage("Updated EEPROM with correct index (TRMS)");
                    if (channel.getModuleType() == 2) {
                        indexOfFlexSmartPartNumber = FlexModuleDef.FLEX_MODULE_TYPE_TRMSA;
                    } else {
                        indexOfFlexSmartPartNumber = FlexModuleDef.U30_MODULE_TYPE_TRMSA;
                    }
                }
            }

        }
        {
            // Every definition whose sensor ID equals the index is applied, so with duplicates the
            // last one wins. Units are copied only when the definition provides them, while the
            // gain tables and parts list are replaced on every match.
            for (int i = 0; i < m_ModulesDefs.size(); i++) {

                if (((FlexModuleDef) (m_ModulesDefs.get(i))).getSensorID() == indexOfFlexSmartPartNumber) {
                    getOnsetSystem().writeLoggingMessage("Found a module def, sensorID = " + indexOfFlexSmartPartNumber);

                    FlexModuleDef currentFlexModuleDef = (FlexModuleDef) (m_ModulesDefs.get(i));
                    if (currentFlexModuleDef.getCurrentUnits() != null) {
                        channel.setNativeCurrentUnit(currentFlexModuleDef.getCurrentUnits());
                    }
                    if (currentFlexModuleDef.getVoltageUnits() != null) {
                        channel.setNativeVoltageUnit(currentFlexModuleDef.getVoltageUnits());
                    }

                    channel.m_GainCurLow = currentFlexModuleDef.getGainCurLowValues();
                    channel.m_GainCurHigh = currentFlexModuleDef.getGainCurHighValues();
                    channel.m_GainVolLow = currentFlexModuleDef.getGainVolLowValues();
                    channel.m_GainVolHigh = currentFlexModuleDef.getGainVolHighValues();
                    channel.m_OnsetPartValues = currentFlexModuleDef.getPartsList();
                }

            }
        }

    }

    //getters and setters
    //----------------------------------------------------------------------------
    public boolean getExcitationState() {
        return m_bExcitationOn;
    }

    /**
     * Setting false also resets every measurement's excitation ready time to -1.
     * prepareLoggerForStatus arms only times below 1, so it will start warm-up again. Setting true
     * leaves the ready times unchanged.
     */
    public void setExcitationState(boolean bInput) {
        m_bExcitationOn = bInput;
        if (!bInput) {
            for (int index = 0; index < m_instrumentData.size(); index++) {
                OMeasurementH21 tempMeasurement = (OMeasurementH21) m_instrumentData.get(index);
                tempMeasurement.setExcitationReadyTime(-1);
            }
        }

    }

    /**
     * Builds a default channel block from the FlexModuleDef whose sensor ID matches the slot's
     * easy-read byte. It patches in the serial number, subsensor number, a digit of the product
     * name, the dates and the calibration data read from the module. Returns null when the easy
     * read fails or no definition matches. Callers use it when a channel's own block cannot be
     * read or parsed.
     */
    protected byte[] getReconstructedHeaderBlock(int slotNum, int channelNum) {
        getOnsetSystem().writeLoggingMessage("--- GETTING DEFAULT CONFIG FOR SLOT " + slotNum + " CHANNEL " + channelNum + " ---");

        byte readEasyRead[] = new byte[16];
        byte tempBytes[] = null;

        // get easy read info
        if (this.writeConfiguratorCommand(slotNum, 2, 0, null) != 0) {
            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_EASYREAD_EEPROM failed");
            return null;
        }

        // copy easy read info into byte array
        for (int i = 1; i < 17; ++i) {
            // Response bytes 1 to 16 become readEasyRead[0..15]. readEasyRead[15] is therefore
            // response byte 16, the same byte other methods read as the module type or index.
            readEasyRead[i - 1] = m_objResponseData.m_byLoggerData[i];
        }

        // Unique for each sensor model
        byte sensorID = readEasyRead[15];
        getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: sensorID = " + sensorID);

        //Go through list of module defs to find defaults
        for (int scrollThrough = 0; scrollThrough < m_ModulesDefs.size(); scrollThrough++) {

            if (((FlexModuleDef) (m_ModulesDefs.get(scrollThrough))).getSensorID() == sensorID) {
                FlexModuleDef currentFlexModuleChannel = (FlexModuleDef) m_ModulesDefs.get(scrollThrough);

                tempBytes = currentFlexModuleChannel.getSensorHeader();

                int tagIndex, length;
                //Write Serial Number into the Header Block
                tagIndex = getTagIndex((byte) 1, tempBytes, 3);
                if (tagIndex >= 0) {
                    tagIndex += 2;

                    tempBytes[tagIndex] = readEasyRead[0];
                    tagIndex += 1;
                    tempBytes[tagIndex] = readEasyRead[1];
                    tagIndex += 1;
                    tempBytes[tagIndex] = readEasyRead[2];
                    tagIndex += 1;
                    tempBytes[tagIndex] = readEasyRead[3];
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote serial number");

                // write subsensor number
                tagIndex = getTagIndex(0x8134, tempBytes, 3);
                if (tagIndex >= 0) {
                    tagIndex += 3;
                    tempBytes[tagIndex] = (byte) (channelNum + 1);
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote subsensor number");

                // update product name with channel number
                tagIndex = getTagIndex((byte) 0x33, tempBytes, 3);
                if (tagIndex >= 0) {
                    int i;
                    length = tagIndex + 2 + getTagSize(tagIndex, tempBytes);
                    // For every ':' in the name, the character three positions later is replaced
                    // by the first digit of channelNum+1. Channel 2 writes '3', while channel 9
                    // would write only the '1' of 10.
                    for (i = tagIndex + 2; i < length; i++) {

                        if (tempBytes[i] == ':') {
                            i += 3;
                            tempBytes[i] = (byte) Integer.toString(channelNum + 1).charAt(0);
                        }
                    }
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: updated product name wit channel number");

                // update SENSOR_TAG_CREATION_DATE
                tagIndex = getTagIndex((byte) 35, tempBytes, 3);
                if (tagIndex >= 0) {
                    tagIndex = tagIndex + 2;
                    tempBytes[tagIndex] = readEasyRead[4];
                    tagIndex = tagIndex + 1;
                    tempBytes[tagIndex] = readEasyRead[5];
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote creation date");

                // update SENSOR_TAG_LAST_CONFIGURED_DATE
                tagIndex = getTagIndex((byte) 36, tempBytes, 3);
                if (tagIndex >= 0) {
                    tagIndex = tagIndex + 2;
                    tempBytes[tagIndex] = readEasyRead[6];
                    tagIndex = tagIndex + 1;
                    tempBytes[tagIndex] = readEasyRead[7];
                }
                getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: wrote modification date");

                // manufacturer calibration for the channel
                tagIndex = getTagIndex((byte) 80, tempBytes, 3);
                if (tagIndex >= 0) {

                    // Calibration data begins 24 bytes into the tag. Each channel owns three
                    // consecutive EEPROM pages starting at (channelNum+1)*3-2, so channel 0 uses
                    // pages 1 to 3 and channel 1 uses pages 4 to 6. Each page is fetched, then
                    // read, and its 16 bytes land at (page-start)*16 in the 48-byte buffer.
                    tagIndex = tagIndex + 24;
                    int start = (channelNum + 1) * 3 - 2;
                    boolean error = false;
                    byte[] tempArray2 = new byte[4 * 12];
                    // three 16 byte EEPROM pages per channel
                    for (int page = start; page < start + 3; page++) {
                        if (this.writeConfiguratorCommand(slotNum, 4, page, null) != 0) {
                            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_FETCH_EEPROM failed");
                            error = true;
                            break;
                        }
                        if (this.writeConfiguratorCommand(slotNum, 5, page, null) != 0) {
                            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: SUB_READ_EEPROM failed");
                            error = true;
                            break;
                        }
                        System.arraycopy(m_objResponseData.m_byLoggerData, 1, tempArray2, (page - start) * 16, 16);
                    }
                    // Once all three pages have been read, only sensor ID 1 gets the first 40
                    // bytes copied into the header. For any matching sensor, byte 40 is then
                    // written two bytes past tag 41.
                    if (!error) {
                        if (sensorID == 1) {

                            getOnsetSystem().writeLoggingMessage("getReconstructedHeaderBlock: copying cal constants into header");

                            System.arraycopy(tempArray2, 0, tempBytes, tagIndex, 10 * 4);

                        }
                        tagIndex = getTagIndex((byte) 41, tempBytes, 3) + 2;
                        if (tagIndex >= 0) {
                            tempBytes[tagIndex] = tempArray2[40];
                        }
                    }
                }

                // Returns at the first matching definition; when none matches, tempBytes is still
                // null.
                return tempBytes;
            }
        }

        return tempBytes;
    }

    @Override
    public int[] getPrelaunchWarning(boolean[] bCheckBattery) {
        // Returns the warning codes that apply, in a fixed order: short single interval, battery
        // not logged, low battery byte, and battery logged with no channels. Each check fills its
        // own variable and bumps count, so the array can be sized exactly before it is filled. For
        // example, a single one-second interval with battery logging off gives 924 and 925, plus
        // 926 if the battery byte is low.
        int count = 0;
        int sample_rate = -1;
        int voltage = -1;
        int batteryLevel = -1;
        int noChannels = -1;

        // Errors are ignored, so the checks run on whatever channel list is already present.
        try {
            this.setUpChannelsFromLogger(false);
        } catch (Exception e) {
        }

        // warm up and part number are queried here but the results are not used
        for (int index = 0; index < m_objChannelCollection.size(); index++) {
            OChannel tempChannel = m_objChannelCollection.get(index);
            if (tempChannel.getObjMeasurement() instanceof OMeasurementH21) {
                ((OMeasurementH21) tempChannel.getObjMeasurement()).getWarmUp();
            }
            if (tempChannel.getMeasurementObj() instanceof OMeasurementH21) {
                ((OMeasurementH21) tempChannel.getMeasurementObj()).getPartNumber().indexOf("TRMS");
            }
        }

        // single logging interval shorter than 2 seconds
        if (this instanceof OLoggerSF22 && this.getLaunchParameters().getIntervalCount() == 1
                && this.getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds() < 2.0) {
            sample_rate = 924;
            count++;
        }

        // does sensor log battery, No
        if (!(this.getLaunchParameters().getLogBattery()) && (this instanceof OLoggerSF22)) {
            batteryLevel = 925;
            count++;
        }

        // is battery near cutoff, yes
        if ((this instanceof OLoggerSF22)) {
            // Reads the battery byte with the bracket command. An unsigned value of 61 or less,
            // for example 0x3D, adds the low-battery warning.
            this.writeBracketCommand();
            short battery_l;
            battery_l = (short) (m_objResponseData.m_byLoggerData[0] & 0xff);
            if (battery_l <= 61) {
                voltage = 926;
                count++;
            }
        }

        // see if logging battery but no channels
        if ((this instanceof OLoggerSF22) && this.getLaunchParameters().getLogBattery()) {
            if (m_objChannelCollection.size() == 0) {
                noChannels = 927;
                count++;
            }
        }

        int[] warnings = new int[count];
        count = 0;

        if (sample_rate != -1) {
            warnings[count] = sample_rate;
            count++;
        }

        if (batteryLevel != -1) {
            warnings[count] = batteryLevel;
            count++;
        }

        if (voltage != -1) {
            warnings[count] = voltage;
            count++;
        }

        if (noChannels != -1) {
            warnings[count] = noChannels;
        }

        return warnings;

    }

    // Erases the channel's config memory and writes the block in 12 byte packets
    protected int writeSensorBlockToChannel(int slotNum, int channelNum, byte[] block) {
        // Returns 0 on success, or the first non-zero configurator result. The erase has to finish
        // before writing, hence the 40 ms pause, and each 12-byte packet is followed by 5 ms. An
        // interrupted sleep just carries on.
        int result = this.writeConfiguratorCommand(slotNum, 6, channelNum, null);
        if (result != 0) {
            getOnsetSystem().writeLoggingMessage("SUB_ERASE_BLOCK failed: result: " + result);
            return result;
        }
        try {
            getOnsetSystem().writeLoggingMessage("Sleeping 40 ms to make sure erase is finished");
            Thread.sleep(40);
        } catch (InterruptedException e) {
        }

        // The packet array is reused, and a short final packet is filled out with 0xFF rather than
        // bytes left from the previous packet. For a 30-byte block the offsets go 0, 12, 24; at 24
        // only 6 bytes remain, so packet bytes 6 to 11 become 0xFF. A 24-byte block sends exactly
        // two full packets.
        byte[] packet = new byte[12];
        int offset = 0;
        while (offset < block.length) {
            if (offset + 11 > block.length - 1) {
                // last packet is padded with 0xFF
                int remaining = block.length - offset;
                System.arraycopy(block, offset, packet, 0, remaining);
                for (int pad = remaining; pad < 12; pad++) {
                    packet[pad] = -1;
                }
                offset += remaining;
            } else {
                System.arraycopy(block, offset, packet, 0, 12);
                offset += 12;
            }
            result = this.writeConfiguratorCommand(slotNum, 7, channelNum, packet);
            if (result != 0) {
                getOnsetSystem().writeLoggingMessage("SUB_WRITE_CONFIGMEM failed: result: " + result);
                return result;
            }
            try {
                getOnsetSystem().writeLoggingMessage("Sleeping 5 ms to make sure write is done");
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
        }
        return 0;
    }

    public int setSensorChannelEnabled(OSensorChannel channel, boolean enabled) {
        // Flips this channel's bit in easy-read byte 1 and writes the four easy-read bytes back
        // with subcommand 8. The write happens only when the updated byte 1 ANDed with byte 0 is
        // positive. For example, with byte 0 = 0x0F and byte 1 = 0x01, disabling channel 0 leaves
        // 0, and the call returns COULD_NOT_DISABLE_CHANNEL without writing. The same code is
        // returned for read or write failures, even when enabling. The channel object changes only
        // after a successful write.
        byte[] easyRead = new byte[4];
        if (this.writeConfiguratorCommand(channel.getSlotNum(), 2, channel.getChannelNum(), null) != 0) {
            return OMessageLibrary.COULD_NOT_DISABLE_CHANNEL;
        }
        for (int i = 0; i < 4; i++) {
            easyRead[i] = m_objResponseData.m_byLoggerData[i + 13];
        }
        // One bit per channel number; for example, channel 3 gives 0x08.
        byte channelBit = (byte) (1 << channel.getChannelNum());
        if (enabled) {
            easyRead[1] |= channelBit;
        } else {
            easyRead[1] &= ~channelBit;
        }
        if ((easyRead[1] & easyRead[0]) > 0) {
            if (this.writeConfiguratorCommand(channel.getSlotNum(), 8, channel.getChannelNum(), easyRead) != 0) {
                return OMessageLibrary.COULD_NOT_DISABLE_CHANNEL;
            }
            channel.setEnabled(enabled);
            return 0;
        }
        return OMessageLibrary.COULD_NOT_DISABLE_CHANNEL;
    }

    // Reads the channel's 0x27 block from the sensor, 16 bytes per read
    protected byte[] getChannelBlockFromSensor(int slotNum, int channelNum) {
        // Returns the whole block, or an empty array on any read failure or when the first reply
        // does not start with tag 39 (0x27). The length comes from the first reply: the tag size
        // plus 2, or plus 3 when the length byte's high bit is set. Reply data starts at response
        // byte 1, and repeated subcommand 3 replies are copied at successive 16-byte offsets. For
        // a length of 42, copies land at 0, 16 and 32, and the last one copies only 10 bytes.
        getOnsetSystem().writeLoggingMessage("getChannelBlockFromSensor: slotNum = " + slotNum + " channelNum: " + channelNum);
        if (this.writeConfiguratorCommand(slotNum, 3, channelNum, null) != 0) {
            getOnsetSystem().writeLoggingMessage("SUB_READ_CONFIGMEM failed in getChannelBlockFromSensor");
            return new byte[0];
        }
        if (m_objResponseData.m_byLoggerData[1] != 39) {
            getOnsetSystem().writeLoggingMessage("getChannelBlockFromSensor: didn't get a 0x27 block back from sensor");
            return new byte[0];
        }
        // getTagSize is given index 1 because the tag byte sits at response byte 1.
        int blockLength = getTagSize(1, m_objResponseData.m_byLoggerData) + 2;
        if ((m_objResponseData.m_byLoggerData[2] & 0x80) > 0) {
            blockLength++;
        }
        byte[] block = new byte[blockLength];
        int copied = 0;
        System.arraycopy(m_objResponseData.m_byLoggerData, 1, block, 0, 16);
        copied += 16;
        for (; copied < blockLength; copied += 16) {
            if (this.writeConfiguratorCommand(slotNum, 3, channelNum, null) != 0) {
                getOnsetSystem().writeLoggingMessage("SUB_READ_CONFIGMEM failed in getChannelBlockFromSensor");
                return new byte[0];
            }
            if (copied + 16 >= block.length) {
                int remaining = block.length - copied;
                System.arraycopy(m_objResponseData.m_byLoggerData, 1, block, copied, remaining);
            } else {
                System.arraycopy(m_objResponseData.m_byLoggerData, 1, block, copied, 16);
            }
        }
        return block;
    }

    //Takes a config block (header block), writes the channel settings into it and writes it to the sensor
    public int configureChannel(OSensorChannel olChannel) {
        // Returns 0 when the block read back matches on the first read. It returns -2 when the
        // block matched only on a second read, or after an earlier attempt was configured
        // incorrectly. It returns -1 when the module type differs or both attempts fail. Each
        // attempt starts from the sensor's own block for a valid channel, or from a reconstructed
        // default otherwise. The attempt patches the block, checks it with verifySensorHeader,
        // writes it (once more if the write fails) and reads it back; a failure at any step uses
        // up one of the two attempts.
        int iRetryAttempt = 2;
        boolean configError = false;
        int temp1;
        // Loop Configuring Channel Block until error or good read back
        while (iRetryAttempt > 0) {
            getOnsetSystem().writeLoggingMessage("---CONFIGURATION STARTING---");
            if (this.writeConfiguratorCommand(olChannel.getSlotNum(), 2, 0, null) != 0) {
                // SUB_EASYREAD_EEPROM Command failed
                getOnsetSystem().writeLoggingMessage("configureChannel: SUB_EASYREAD_EEPROM failed");
                iRetryAttempt--;
                continue;
            }

            // Response byte 16 must equal the channel's module type; a mismatch returns -1 at
            // once, without using the retries.
            byte moduleID = m_objResponseData.m_byLoggerData[16];
            if (moduleID != olChannel.getModuleType()) {
                return -1;
            }

            byte[] tempBlock;
            if (olChannel.isValid()) {
                //Get Channel Block on sensor
                tempBlock = this.getChannelBlockFromSensor(olChannel.getSlotNum(), olChannel.getChannelNum());
                if (tempBlock.length <= 0) {
                    getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Reading block failed---");
                    iRetryAttempt--;
                    continue;
                }
            } else {
                tempBlock = this.getReconstructedHeaderBlock(olChannel.getSlotNum(), olChannel.getChannelNum());
                if (tempBlock == null) {
                    getOnsetSystem().writeLoggingMessage("---ERROR GETTING DEFAULT EEPROM HEADER---");
                    iRetryAttempt--;
                    continue;
                }
                getOnsetSystem().writeLoggingMessage("---BLOCK TAKEN FROM DEFAULT EEPROM HEADER---");
            }

            // Edits are made on a copy, and the copy is what gets written and compared on
            // readback. getTagData copies the tag 0 data into oldBlock.
            byte[] cloneBlock = tempBlock.clone();

            int blockLength = getTagSize((byte) 0, cloneBlock);
            byte[] oldBlock = new byte[blockLength];

            this.getTagData((byte) 0, cloneBlock, oldBlock);

            int tagIndex;

            //Begin Tag mods -- sets up strings
            tagIndex = getTagIndex((byte) 0x1C, cloneBlock, 3);
            // Writes the property name into 16 bytes, padded with spaces and zero-terminated, then
            // the units into 8 bytes the same way; longer strings are cut. For example, the
            // property Temp becomes T e m p followed by 12 spaces and a 0. readInstrumentBlock
            // parses these zero-terminated strings back out of tag 28 (0x1C).
            if (tagIndex > 0) {
                tagIndex += 2;
                int maxPos = tagIndex + 16;
                int nameIndex = 0;
                for (int pos = tagIndex; pos < maxPos; pos++) {
                    if (nameIndex < olChannel.getProperty().length()) {
                        cloneBlock[pos] = (byte) ((olChannel.getProperty().charAt(nameIndex)));
                    } else {
                        cloneBlock[pos] = (byte) (0x20);
                    }
                    nameIndex++;
                }

                cloneBlock[tagIndex + 16] = 0;
                tagIndex += 17;
                nameIndex = 0;
                maxPos = tagIndex + 8;

                // set units array
                for (int pos = tagIndex; pos < maxPos; pos++) {
                    if (nameIndex < olChannel.getMeasurementUnits().length()) {
                        cloneBlock[pos] = (byte) ((olChannel.getMeasurementUnits().charAt(nameIndex)));
                    } else {
                        cloneBlock[pos] = (byte) (0x20);
                    }
                    nameIndex++;
                }
                cloneBlock[tagIndex + 8] = 0;
                // Skipping 11 passes the 8 unit bytes, their terminator, and the two bytes
                // readInstrumentBlock reads as the Xfer function and parameter size, landing on
                // the first 4-byte parameter.
                tagIndex = tagIndex + 11;

                // param[0]: converts the float into its 4 byte integer bits
                Double d4 = new Double(olChannel.getMeasurementLow());
                float tempFloat4 = d4.floatValue();
                int iTempInt4 = Float.floatToIntBits(tempFloat4);
                // Bytes are stored most significant first; for example, 1.0f has the bits
                // 0x3F800000 and is written as 3F 80 00 00.
                cloneBlock[tagIndex++] = (byte) (iTempInt4 >>> 24);
                cloneBlock[tagIndex++] = (byte) (iTempInt4 >> 16);
                cloneBlock[tagIndex++] = (byte) (iTempInt4 >> 8);
                cloneBlock[tagIndex++] = (byte) iTempInt4;

                // param[1]
                Double d3 = new Double(olChannel.getMeasurementHigh());
                float tempFloat3 = d3.floatValue();
                int iTempInt3 = Float.floatToIntBits(tempFloat3);

                cloneBlock[tagIndex++] = (byte) (iTempInt3 >>> 24);
                cloneBlock[tagIndex++] = (byte) (iTempInt3 >> 16);
                cloneBlock[tagIndex++] = (byte) (iTempInt3 >> 8);
                cloneBlock[tagIndex] = (byte) (iTempInt3);
            }

            //Milebex Data
            tagIndex = getTagIndex((byte) 0x50, cloneBlock, 3);
            // Offsets from the data start: 0 native-units flag, 2-3 rounded high, 4-5 rounded low,
            // 6-9 user high, 10-13 user low, 14 part index, 17 gain, 18 decimal, 20 sub-second
            // warm-up, 21 warm-up seconds. readInstrumentBlock reads offsets 0, 6, 10, 14, 17, 20
            // and 21 back from tag 80.
            if (tagIndex > 0) {
                //Handle extended tag length
                if ((cloneBlock[tagIndex + 1] & 0x80) > 0) {
                    tagIndex = tagIndex + 3;
                } else {
                    tagIndex = tagIndex + 2;
                }

                // User low goes at offset 10 and user high at offset 6, the same order
                // readInstrumentBlock uses.
                int index = tagIndex + 10;

                // user low setting
                Double d13 = new Double(olChannel.getUserLow());
                float tempFloat13 = d13.floatValue();
                int iTempInt13 = Float.floatToIntBits(tempFloat13);
                cloneBlock[index++] = (byte) (iTempInt13 >>> 24);
                cloneBlock[index++] = (byte) (iTempInt13 >> 16);
                cloneBlock[index++] = (byte) (iTempInt13 >> 8);
                cloneBlock[index++] = (byte) iTempInt13;

                // user high setting
                index = tagIndex + 6;
                Double d12 = new Double(olChannel.getUserHigh());
                float tempFloat12 = d12.floatValue();
                int iTempInt12 = Float.floatToIntBits(tempFloat12);
                cloneBlock[index++] = (byte) (iTempInt12 >>> 24);
                cloneBlock[index++] = (byte) (iTempInt12 >> 16);
                cloneBlock[index++] = (byte) (iTempInt12 >> 8);
                cloneBlock[index++] = (byte) (iTempInt12);

                int iWarmupLowMS = olChannel.getSubWarmUp();
                int iWarmupHighSeconds = olChannel.getWarmUp();

                getOnsetSystem().writeLoggingMessage("Warm Up received from channel: " + iWarmupHighSeconds + " sec " + iWarmupLowMS + " ms");

                // For example, 3 s 250 ms is sent as 4 seconds and (1000-250)/5 = 150, which
                // readInstrumentBlock decodes back to 1000-150*5 = 250 ms and 3 seconds. A seconds
                // value of -1 is written as the byte 0xFF, which readInstrumentBlock reads as
                // continuous.
                if (iWarmupLowMS != 0) {
                    // sensor counts the sub second part down in 5 ms steps
                    iWarmupLowMS = (1000 - iWarmupLowMS) / 5;
                    iWarmupHighSeconds++;
                    getOnsetSystem().writeLoggingMessage("Warm Up sending to sensor " + iWarmupHighSeconds + " sec " + iWarmupLowMS + " (x5 = ms)");
                } else if (iWarmupHighSeconds == -1) {
                    // continuous 
                    getOnsetSystem().writeLoggingMessage("Warm Up = Continuous");
                } else {
                    getOnsetSystem().writeLoggingMessage("Warm Up = " + iWarmupHighSeconds);
                }

                cloneBlock[tagIndex + 20] = (byte) iWarmupLowMS;
                cloneBlock[tagIndex + 21] = (byte) iWarmupHighSeconds;

                //Write in Gain
                cloneBlock[tagIndex + 17] = (byte) olChannel.getGain();

                // A true getNativeUnits writes 0 at offset 0, and false writes 1.
                if (olChannel.getNativeUnits()) {
                    cloneBlock[tagIndex] = 0;
                } else {
                    cloneBlock[tagIndex] = 1;
                }

                // The rounded limits are truncated to 16 bits and stored high byte first; for
                // example, 1000 is written as 03 E8.
                short temp123 = (short) olChannel.roundedLow;
                short temp321 = (short) olChannel.roundedHigh;

                getOnsetSystem().writeLoggingMessage("Configuring with ASCII Low: " + temp123 + " ASCII High: " + temp321 + " Decimal: " + olChannel.getDecimal());

                cloneBlock[tagIndex + 2] = (byte) (temp321 >> 8);
                cloneBlock[tagIndex + 2 + 1] = (byte) temp321;

                cloneBlock[tagIndex + 4] = (byte) (temp123 >> 8);
                cloneBlock[tagIndex + 4 + 1] = (byte) temp123;

                //Decimal byte
                cloneBlock[tagIndex + 18] = (byte) olChannel.getDecimal();

                //Write FlexSmart part number
                cloneBlock[tagIndex + 14] = (byte) olChannel.getPartNumberSelected();

            }

            // calibration data
            tagIndex = getTagIndex((byte) 0x25, cloneBlock, 3);
            // Tag 0x25 (37) is where readInstrumentBlock gets its low and high limits. The
            // measurement low and high go there as big-endian float bits, the same values written
            // into the 0x1C parameters.
            if (tagIndex > 0) {
                // Handle extended tag length
                if ((cloneBlock[tagIndex + 1] & 0x80) > 0) {
                    tagIndex = tagIndex + 3;
                } else {
                    tagIndex = tagIndex + 2;
                }

                // param[0]: converts the float into its 4 byte integer bits
                Double d9 = new Double(olChannel.getMeasurementLow());
                float tempFloat9 = d9.floatValue();
                int iTempInt9 = Float.floatToIntBits(tempFloat9);

                cloneBlock[tagIndex] = (byte) (iTempInt9 >>> 24);
                cloneBlock[tagIndex + 1] = (byte) (iTempInt9 >> 16);
                cloneBlock[tagIndex + 2] = (byte) (iTempInt9 >> 8);
                cloneBlock[tagIndex + 3] = (byte) (iTempInt9);

                // param[1]
                Double d10 = new Double(olChannel.getMeasurementHigh());
                float tempFloat10 = d10.floatValue();
                int iTempInt10 = Float.floatToIntBits(tempFloat10);

                cloneBlock[tagIndex + 4] = (byte) (iTempInt10 >>> 24);
                cloneBlock[tagIndex + 5] = (byte) (iTempInt10 >> 16);
                cloneBlock[tagIndex + 6] = (byte) (iTempInt10 >> 8);
                cloneBlock[tagIndex + 7] = (byte) (iTempInt10);
            }
            // last configured date
            tagIndex = getTagIndex((byte) 0x24, cloneBlock, 3);
            // Stored high byte first; a count of 8000 days, 0x1F40, is written as 1F 40.
            if (tagIndex > 0) {
                //Handle extended tag length
                if ((cloneBlock[tagIndex + 1] & 0x80) > 0) {
                    tagIndex = tagIndex + 3;
                } else {
                    tagIndex = tagIndex + 2;
                }

                // days since 1 Jan 2000 (GMT)
                Calendar calTemp = Calendar.getInstance();

                calTemp.setTimeZone(TimeZone.getTimeZone("GMT"));
                int intTempCurrentTime = (int) (calTemp.getTimeInMillis() / 1000);
                int intTempOLT1Time = intTempCurrentTime - 946684800;

                // Integer division drops partial days; for example, 172800 seconds past the base
                // gives 2.
                int intTempDate = (intTempOLT1Time / 3600) / 24;

                byte byDate = (byte) intTempDate;
                byte yearOLOld = (byte) (intTempDate >> 8);

                cloneBlock[tagIndex] = yearOLOld;
                cloneBlock[tagIndex + 1] = byDate;
            }

            // A block that fails verifySensorHeader is logged and costs an attempt, without
            // anything being written to the sensor.
            if (this.verifySensorHeader(cloneBlock)) {
                //Passed verification, configure
                getOnsetSystem().writeLoggingMessage("Configuration Passed Verification");
                writeConfigurationToLog(olChannel, cloneBlock);
                temp1 = this.writeSensorBlockToChannel(olChannel.getSlotNum(), olChannel.getChannelNum(), cloneBlock);
            } else {
                //Failed verification, start over
                getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configuration Failed Verification");
                writeConfigurationToLog(olChannel, cloneBlock);
                iRetryAttempt--;
                continue;
            }
            // write failed
            if (temp1 != 0) {
                // try a second time
                getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configuration Write failed, retrying");
                temp1 = this.writeSensorBlockToChannel(olChannel.getSlotNum(), olChannel.getChannelNum(), cloneBlock);
                if (temp1 != 0) {
                    //Failure rewriting to sensor, start over
                    getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Second Configuration Write failed, starting over");
                    iRetryAttempt--;
                    continue;
                }
            }

            // The readback is compared byte for byte with the written copy. A mismatch gets one
            // more read, which returns -2 if it matches, before the attempt is counted as
            // configured incorrectly.
            byte[] tempBlockOfSensor = this.getChannelBlockFromSensor(olChannel.getSlotNum(), olChannel.getChannelNum());
            if (tempBlockOfSensor.length > 0 && Arrays.equals(tempBlockOfSensor, cloneBlock)) {
                getOnsetSystem().writeLoggingMessage("Configured Correctly");
                if (configError) {
                    return -2;
                }
                return 0;
            } else {
                getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Blocks don't match - Reading again");
            }

            tempBlockOfSensor = this.getChannelBlockFromSensor(olChannel.getSlotNum(), olChannel.getChannelNum());
            if (tempBlockOfSensor.length > 0 && Arrays.equals(tempBlockOfSensor, cloneBlock)) {
                getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Second Read verified Configured Correctly");
                return -2;
            }
            getOnsetSystem().writeLoggingMessage("CONFIG_ERROR: Configured Incorrectly");
            configError = true;
            iRetryAttempt--;
        }
        return -1;
    }

    public OSensorChannel getDefaultOSensorChannel(int slotNumber, int channelNum) {
        // Builds a channel from the reconstructed default block for one slot and channel, or
        // returns null if the block, the sensor or the channel cannot be built. The module ID is
        // -1 when the easy read fails. The result is marked invalid, which makes configureChannel
        // start from a reconstructed block instead of reading the sensor's own.
        OSensorChannel channel = null;
        OSensor sensor = null;

        byte[] tempBlock = this.getReconstructedHeaderBlock(slotNumber, channelNum);

        if (tempBlock != null) {
            byte moduleID = -1;
            if (this.writeConfiguratorCommand(slotNumber, 2, 0, null) == 0) {
                moduleID = m_objResponseData.m_byLoggerData[16];
            }

            byte[] sensorBlock = new byte[getTagSize((byte) 0, tempBlock)];
            getTagData((byte) 0, tempBlock, sensorBlock);
            sensor = parseSensorBlock(sensorBlock);
            if (sensor != null) {
                channel = parseBlockIntoSensorChannel(sensor, sensorBlock, true, slotNumber, channelNum, moduleID);
                if (channel != null) {
                    channel.setValid(false);
                }

            } // invalid sensor
        } // no block

        return channel;
    }

    @Override
    public ArrayList enumerateAvailableSensors(ArrayList sensors) {

        // Returns one OSensor per detected module or sensor, with its channels, or an empty list
        // if the R command fails. Slots 1 to 15 are scanned from the slot bitmap. A retry
        // re-examines the same slot by decrementing currentSlot before the loop increments it.
        // failureCount allows five retries before the slot is passed over and the count is reset.
        ArrayList enumeratedSensors = new ArrayList();
        OSensorChannel newChannel;
        OSensor newSensor;
        char byBitMap;
        byte[] tempData;
        int failureCount;

        Calendar.getInstance().getTimeInMillis();

        writeBaudRateCommand(0);
        if (writeRCommand() != 0) {
            return new ArrayList();
        }

        // read the slot map three times and keep the largest value
        byBitMap = writeQCommand();
        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int) byBitMap);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        char secondBitMap = writeQCommand();
        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Second reading: " + (int) secondBitMap);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        char thirdBitMap = writeQCommand();
        getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Third reading: " + (int) thirdBitMap);
        // Keeps the largest of the three readings as a number; for example, 0x06, 0x0E and 0x0A
        // give 0x0E. A larger number does not have to contain every bit set in the others.
        if (secondBitMap > byBitMap) {
            byBitMap = secondBitMap;
        }
        if (thirdBitMap > byBitMap) {
            byBitMap = thirdBitMap;
        }

        failureCount = 5;
        for (int currentSlot = 1; currentSlot < 16; currentSlot++) {
            // Bit n of the map stands for slot n; bit 0 is not tested because the scan starts at
            // slot 1.
            if ((byBitMap >> currentSlot & 1) > 0) {
                if (writePCommand((byte) currentSlot) == 0 && m_objResponseData.getResponseLength() > 0) {
                    // A zero first response byte is logged as a zero-length header and retried.
                    // Once the retries are used up, the count resets and the slot is passed over.
                    if (m_objResponseData.m_byLoggerData[0] == 0) {
                        if (failureCount > 0) {
                            getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: zero length header received, " + failureCount + " retries left");
                            failureCount--;
                            currentSlot--;
                        } else {
                            failureCount = 5;
                        }
                    } else {
                        // The tag 1 data from the P reply is parsed into a sensor. If that still
                        // fails after the retries, the reconstructed default block for channel 0
                        // is used instead, and a slot with neither is skipped.
                        tempData = new byte[getTagSize(1, m_objResponseData.m_byLoggerData)];
                        getTagData(1, m_objResponseData.m_byLoggerData, tempData);
                        newSensor = parseSensorBlock(tempData);
                        if (newSensor == null) {
                            if (failureCount > 0) {
                                getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error parsing block into sensor, " + failureCount + " retries left");
                                failureCount--;
                                currentSlot--;
                                continue;
                            }
                            getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Invalid OSensor -- getting default config for slot " + currentSlot);
                            tempData = this.getReconstructedHeaderBlock(currentSlot, 0);
                            if (tempData != null) {
                                byte[] defaultBlock = new byte[getTagSize(0, tempData)];
                                getTagData(0, tempData, defaultBlock);
                                newSensor = parseSensorBlock(defaultBlock);
                            }
                            if (newSensor == null) {
                                getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Could not get default config for slot " + currentSlot + ", aborting");
                                failureCount = 5;
                                continue;
                            }
                        }

                        // no easy read response: single channel sensor
                        if (this.writeConfiguratorCommand(currentSlot, 2, 0, null) != 0) {
                            newChannel = this.parseBlockIntoSensorChannel(newSensor, tempData, true, currentSlot, 0, (byte) -1);
                            if (newChannel == null) {
                                if (failureCount > 0) {
                                    getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Error parsing block into channel, retrying: " + failureCount + " retries left");
                                    failureCount--;
                                    currentSlot--;
                                } else {
                                    failureCount = 5;
                                    getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:Invalid Channel, not a FlexSmart, so ignoring slot " + currentSlot);
                                }
                            } else {
                                failureCount = 5;
                                newSensor.addSensorChannel(newChannel);
                                // channels of the same sensor in consecutive slots are merged
                                if (enumeratedSensors.size() > 0
                                        && newSensor.getSerialNumber().equals(((OSensor) (enumeratedSensors.get(enumeratedSensors.size() - 1))).getSerialNumber())
                                        && newSensor.getPartNumber().equals(((OSensor) (enumeratedSensors.get(enumeratedSensors.size() - 1))).getPartNumber())) {
                                    for (int newChannelScroll = 0; newChannelScroll < newSensor.getChannels().size(); newChannelScroll++) {
                                        OSensorChannel addOSensorChannel = (OSensorChannel) (newSensor.getChannels().get(newChannelScroll));
                                        ((OSensor) (enumeratedSensors.get(enumeratedSensors.size() - 1))).addSensorChannel(addOSensorChannel);
                                    }
                                } else {
                                    enumeratedSensors.add(newSensor);
                                }
                            }
                        } else {
                            // FlexSmart module: read every channel block
                            byte[] easyRead = new byte[4];
                            for (int loopNum = 0; loopNum < 4; loopNum++) {
                                easyRead[loopNum] = m_objResponseData.m_byLoggerData[loopNum + 13];
                            }
                            // From easy-read bytes 13 to 16: the set bits of byte 0 count the
                            // channel blocks to read, the bits of byte 1 mark subsensor channels
                            // and are counted into subChannel, and byte 3 is passed as the module
                            // ID. For example, byte 0 = 0x0F gives four channels.
                            byte chanMask = easyRead[easyRead.length - 1];
                            byte gate = easyRead[0];
                            byte gatePortion = easyRead[1];
                            // count for channels
                            int channelMaximum = 0;
                            int subChannel = 0;
                            for (int chanNumber = 0; chanNumber < 8; chanNumber++) {
                                if ((gate >> chanNumber & 1) > 0) {
                                    channelMaximum++;
                                }
                            }
                            for (int chanNumber = 0; chanNumber < 8; chanNumber++) {
                                if ((gatePortion >> chanNumber & 1) > 0) {
                                    subChannel++;
                                }
                            }

                            // Each channel gets up to six retries, and the count resets for the
                            // next channel. After that, a reconstructed default block is parsed
                            // and the channel is marked invalid; a channel with no usable default
                            // is left out.
                            int attempts = 6;
                            for (int newChannelLoop = 0; newChannelLoop < channelMaximum; newChannelLoop++) {
                                byte[] channelBlock = getChannelBlockFromSensor(currentSlot, newChannelLoop);
                                newChannel = null;
                                boolean isSubSensor = false;
                                if ((gatePortion >> newChannelLoop & 1) > 0) {
                                    isSubSensor = true;
                                }

                                if (channelBlock != null && channelBlock.length > 0) {
                                    byte[] channelData = new byte[getTagSize(0, channelBlock)];
                                    getTagData(0, channelBlock, channelData);
                                    newChannel = parseBlockIntoSensorChannel(newSensor, channelData, isSubSensor, currentSlot, newChannelLoop, chanMask);
                                }

                                if (newChannel == null) {
                                    if (attempts > 0) {
                                        getOnsetSystem().writeLoggingMessage("Error reading FlexSmart, " + attempts + " retries left");
                                        attempts--;
                                        newChannelLoop--;
                                        continue;
                                    }
                                    // use the default block and mark the channel invalid
                                    byte[] defaultBlock = this.getReconstructedHeaderBlock(currentSlot, newChannelLoop);
                                    if (defaultBlock == null || defaultBlock.length <= 0) {
                                        continue;
                                    }
                                    byte[] channelData = new byte[getTagSize(0, defaultBlock)];
                                    getTagData(0, defaultBlock, channelData);
                                    newChannel = parseBlockIntoSensorChannel(newSensor, channelData, isSubSensor, currentSlot, newChannelLoop, chanMask);
                                    if (newChannel != null) {
                                        newChannel.setValid(false);
                                        getOnsetSystem().writeLoggingMessage("Invalid Channel - adding invalid channel for slot: " + currentSlot + " channel: " + newChannelLoop);
                                    }
                                }
                                if (newChannel != null) {
                                    newSensor.addSensorChannel(newChannel);
                                }

                                attempts = 6;
                            }

                            enumeratedSensors.add(newSensor);
                            // Skips the slots the module occupies. With the loop's increment, a
                            // module at slot 2 with three subchannel bits makes slot 5 the next
                            // one checked.
                            currentSlot = currentSlot + subChannel - 1;
                            failureCount = 5;
                        }
                    }
                } else if (failureCount <= 0) {
                    // A failed P command or an empty reply retries the slot until failureCount is
                    // spent, then the count resets and the scan moves on.
                    getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: P command failed five times");
                    failureCount = 5;
                } else {
                    getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error getting sensor header, so retrying");
                    currentSlot--;
                    failureCount--;
                }
            }
        }

        // Cleared so that errors from commands that were retried during the scan are not left as
        // the last status.
        m_iLastStatus = 0;

        return enumeratedSensors;
    }

    /**
     * Logs the channel's settings, then the block as rows of 12 bytes in two-digit uppercase hex
     * separated by spaces. A final row of fewer than 12 bytes is built by a separate loop with
     * Integer.toHexString and no separators. For example, a 30-byte block logs two full rows and
     * one 6-byte row.
     */
    public void writeConfigurationToLog(OSensorChannel channel, byte[] block) {
        String value;
        value = "     ";
        getOnsetSystem().writeLoggingMessage("/*** ------------------------------------------------------------");
        getOnsetSystem().writeLoggingMessage("     Module Name: " + channel.getParentSensor().getDescription());
        getOnsetSystem().writeLoggingMessage("     Module Part: " + channel.getParentSensor().getPartNumber());
        getOnsetSystem().writeLoggingMessage("     Module S/N: " + channel.getSerialNumber());
        getOnsetSystem().writeLoggingMessage("     Module Chan: " + channel.getSubsensorNumber());
        getOnsetSystem().writeLoggingMessage("     Native Measurement: " + (channel.getNativeUnits() ? "Voltage" : "Current"));
        getOnsetSystem().writeLoggingMessage("     ASCII Max: " + channel.roundedHigh);
        getOnsetSystem().writeLoggingMessage("     ASCII Min: " + channel.roundedLow);
        getOnsetSystem().writeLoggingMessage("     User Max: " + channel.getUserHigh());
        getOnsetSystem().writeLoggingMessage("     User Min: " + channel.getUserLow());
        getOnsetSystem().writeLoggingMessage("     Onset Part Number: " + channel.getPartNumberSelected());
        getOnsetSystem().writeLoggingMessage("     Gain: " + channel.getGain());
        getOnsetSystem().writeLoggingMessage("     Decimal: " + channel.getDecimal());
        getOnsetSystem().writeLoggingMessage("     Warmup: " + channel.getWarmUp());
        getOnsetSystem().writeLoggingMessage("     Sub-Warmup: " + channel.getSubWarmUp());
        getOnsetSystem().writeLoggingMessage("     Property: " + channel.getProperty());
        getOnsetSystem().writeLoggingMessage("     Units: " + channel.getMeasurementUnits());
        getOnsetSystem().writeLoggingMessage("     Transfer: ");
        getOnsetSystem().writeLoggingMessage("     Param0: " + channel.getMeasurementLow());
        getOnsetSystem().writeLoggingMessage("     Param1: " + channel.getMeasurementHigh());
        getOnsetSystem().writeLoggingMessage("     Design Low: " + channel.getMeasurementLow());
        getOnsetSystem().writeLoggingMessage("     Design High: " + channel.getMeasurementHigh());
        getOnsetSystem().writeLoggingMessage("     0x27 Block:");
        for (int index = 0; index < block.length;) {
            value = "     ";
            if (index + 11 < block.length) {
                String temp;
                for (int i = index; i < index + 12; i++) {
                    temp = Integer.toHexString((int) (block[i]) & 0xFF).toUpperCase();
                    if (temp.length() < 2) {
                        temp = "0" + temp;

                    }
                    value = value + temp + " ";
                }
                index += 12;
            } else {
                for (int i = index; i < block.length; i++) {
                    value = value + Integer.toHexString(block[i]);
                }
                index = block.length;
            }
            getOnsetSystem().writeLoggingMessage(value);
        }
        getOnsetSystem().writeLoggingMessage("");
        getOnsetSystem().writeLoggingMessage("------------------------------------------------------- /***");
    }

    @Override
    public int readInstrumentBlock(int tagIndex, OMeasurementH21 newInstrument, byte[] byLoggerData) {
        // Fills newInstrument from one 0x27 instrument block and returns how many fields were
        // parsed. It returns 0 when tagIndex is out of range or the block has no tag 28, and -1
        // when the byte at tagIndex is not 0x27 (39). Every sub-tag search starts just after the
        // block's tag and length bytes. Serial number, part number, subsensor number, label,
        // sample bits and pre-converter are set before tag 28 is parsed, so they stay set even
        // when 0 is returned.
        if (tagIndex <= 0 || tagIndex > byLoggerData.length) {
            return 0;
        }

        int length = 0;
        int foundIndex;

        // instrument block tag
        if (byLoggerData[tagIndex] != 39) {
            return -1;
        }

        int paramCount = 0;

        //If the tag has a extended length size then add three instead of two
        if ((byLoggerData[tagIndex + 1] & 0x80) > 0) {
            tagIndex = tagIndex + 3;
        } else {
            tagIndex = tagIndex + 2;
        }

        // every sub tag is searched from the start of the block
        // get serial number now
        foundIndex = getTagIndex(1, byLoggerData, tagIndex);
        if (foundIndex >= 0) {
            length = 0;
            length = getTagSize(foundIndex, byLoggerData);
            byte[] temp_array = new byte[length];
            getTagData(foundIndex, byLoggerData, temp_array);
            // The tag bytes become an integer through OLoggerUtilities.convertToInteger, which is
            // stored as its decimal string.
            newInstrument.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(temp_array, 0, length)));
            paramCount++;
        }

        //Get Part Number  
        foundIndex = getTagIndex(50, byLoggerData, tagIndex);
        if (foundIndex >= 0) {
            length = 0;
            length = getTagSize(foundIndex, byLoggerData);

            byte[] temp_array2 = new byte[length];
            getTagData(foundIndex, byLoggerData, temp_array2);

            newInstrument.setPartNumber(new String(temp_array2));
            paramCount++;
        }

        //Get SubSensorNumber
        foundIndex = getTagIndex(0x8134, byLoggerData, tagIndex);
        if (foundIndex >= 0) {
            //Value is only 1 byte
            byte[] temp_array3 = new byte[1];
            getTagData(foundIndex, byLoggerData, temp_array3);
            newInstrument.setSubSensorNumber(OLoggerUtilities.convertToInteger(temp_array3, 0, 1));
        } else {
            newInstrument.setSubSensorNumber(1);
        }

        //Use the stored label for this channel, if there is one
        String tempLabel = getLabelForChannel(newInstrument.getSerialNumber(), newInstrument.getSubSensorNumber());
        // The label is looked up by serial number and one-based subsensor number, so both have to
        // be set first. An empty result keeps the existing label.
        if (!tempLabel.equals("")) {
            newInstrument.setLabel(tempLabel);
        }

        //Get Sample Bits 
        foundIndex = getTagIndex(32, byLoggerData, tagIndex);
        if (foundIndex >= 0) {
            length = 0;
            length = getTagSize(foundIndex, byLoggerData);
            byte[] temp_array4 = new byte[length];
            // Accumulates across calls: each instrument read adds its sample bits to the logger's
            // sample size, which initObject starts at 0.
            getTagData(foundIndex, byLoggerData, temp_array4);
            //Set Sample Bits
            newInstrument.setSampleBits(temp_array4[0]);
            //Keep track of size used in data area
            setSampleSize(getSampleSize() + newInstrument.getSampleBits());
            paramCount++;
        }
        //Get Pre-Converter
        foundIndex = getTagIndex(38, byLoggerData, tagIndex);
        if (foundIndex >= 0) {
            length = 0;
            length = getTagSize(foundIndex, byLoggerData);

            byte[] temp_array5 = new byte[length];
            getTagData(foundIndex, byLoggerData, temp_array5);
            newInstrument.setPreConverter(temp_array5[0]);
            paramCount++;
        }

        byte[] temp_array = null;
        // Property information
        foundIndex = getTagIndex(28, byLoggerData, tagIndex);
        if (foundIndex >= 0) {
            length = 0;
            length = getTagSize(foundIndex, byLoggerData);
            //Get Property info
            temp_array = new byte[length];
            getTagData(foundIndex, byLoggerData, temp_array);

            int startCheck = 0;
            boolean property = true;
            int pos = 0;
            String currentItem = null;
            // Tag 28 data is the property text ending in a zero byte, then the units ending in a
            // second zero byte, then the Xfer function, the parameter size and two 4-byte
            // parameters. For example, the data Temp, 0, C, 0 sets the property Temp and the unit
            // C, and leaves pos on the byte after the second zero.
            for (pos = 0; pos < length; pos++) {
                if (temp_array[pos] == 0) {
                    if (property == false) {
                        //------Units-------
                        try {
                            currentItem = new String(temp_array, startCheck, pos - startCheck, "ISO-8859-1");
                        } catch (Exception e) {
                            currentItem = new String(temp_array, startCheck, pos - startCheck);
                        }
                        currentItem = currentItem.trim();
                        //Setup Unit info 
                        if (newInstrument.getCurrentUnit().equals("")) {
                            // Existing values are not overwritten, so a unit or property set
                            // before this call is kept.
                            newInstrument.setUnit(currentItem);
                        }
                        pos++;
                        paramCount++;
                        break;
                    } else {
                        //------Short Prop-------
                        // support international characters
                        try {
                            currentItem = translateSensorName(new String(temp_array, 0, pos, "ISO-8859-1"));
                        } catch (Exception e) {
                            currentItem = new String(temp_array, startCheck, pos - startCheck);
                        }
                        currentItem = currentItem.trim();
                        //Setup Short Prop info
                        if (newInstrument.getLongProp().equals("")) {
                            newInstrument.setLongProp(currentItem);
                        }
                        if (newInstrument.getProp().equals("")) {
                            newInstrument.setProp(currentItem);
                        }
                        property = false;
                        paramCount++;
                    }
                    startCheck = pos + 1;
                }
            }

            //Transfer function 
            newInstrument.setXferFunction(temp_array[pos++]);
            paramCount++;

            // size
            newInstrument.setParamSize(temp_array[pos++]);
            paramCount++;

            //Params
            byte[] data = new byte[4];
            for (int i = 0; i < 4; i++) {
                data[i] = temp_array[pos++];
            }
            // Both parameters are stored as the integers convertToInteger returns, not as float
            // values.
            newInstrument.setFirstParam(OLoggerUtilities.convertToInteger(data, 0, 4));
            paramCount++;

            for (int i = 0; i < 4; i++) {
                data[i] = temp_array[pos++];
            }

            newInstrument.setSecondParam(OLoggerUtilities.convertToInteger(data, 0, 4));
            paramCount++;

            // -------Limits---------
            int tagIndex2 = 0;
            tagIndex2 = getTagIndex(37, byLoggerData, tagIndex);
            //Get Low Limit    
            if (tagIndex2 >= 0) {
                length = 0;
                length = getTagSize(tagIndex2, byLoggerData);
                temp_array = new byte[length];
                getTagData(tagIndex2, byLoggerData, temp_array);
                data = new byte[4];

                int newPos = 0;
                for (int i = 0; i < 4; i++) {
                    data[i] = temp_array[newPos++];
                }
                // The 4 bytes are read as an integer, reinterpreted as float bits, then widened
                // through the float's string form, so 0.1f becomes 0.1 rather than
                // 0.10000000149011612.
                newInstrument.setLowLimit(Double.parseDouble((new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, 0, 4)))).toString()));
                paramCount++;
                //Get High Limit
                for (int i = 0; i < 4; i++) {
                    data[i] = temp_array[newPos++];
                }
                newInstrument.setHighLimit(Double.parseDouble((new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, 0, 4)))).toString()));
                paramCount++;
            }

            // FlexSmart calibration and settings; only CVIA and TRMSA parts have a module configuration
            tagIndex2 = getTagIndex(80, byLoggerData, tagIndex);
            // Only parts whose number contains one of the two markers tested here get module
            // settings. The module definition is picked by marker: entry 0 for the first marker,
            // entry 1 for the second, so m_ModulesDefs needs both entries in that order.
            if (tagIndex2 >= 0 && (newInstrument.getPartNumber().indexOf("CVIA") != -1 || newInstrument.getPartNumber().indexOf("TRMSA") != -1)) {
                length = 0;
                length = getTagSize(tagIndex2, byLoggerData);
                temp_array = new byte[length];
                getTagData(tagIndex2, byLoggerData, temp_array);
                // Data byte 0 equal to 1 means native units; any other value means not.
                if (temp_array[0] == 0x01) {
                    newInstrument.setNativeUnits(true);
                } else {
                    newInstrument.setNativeUnits(false);
                }

                //Get Raw Data Converts
                if (newInstrument.getPreConverter() == 4) {

                    // Raw voltage and current ranges are read as 2-byte values only for
                    // pre-converter 4: voltage high and low at offsets 22 and 24, current high and
                    // low at 42 and 44.
                    int v_high = OLoggerUtilities.convertToInteger(temp_array, 22, 2);
                    int v_low = OLoggerUtilities.convertToInteger(temp_array, 24, 2);
                    int c_high = OLoggerUtilities.convertToInteger(temp_array, 42, 2);
                    int c_low = OLoggerUtilities.convertToInteger(temp_array, 44, 2);

                    newInstrument.setVoltageRawLow(v_low);
                    newInstrument.setVoltageRawHigh(v_high);
                    newInstrument.setCurrentRawLow(c_low);
                    newInstrument.setCurrentRawHigh(c_high);
                }

                // The signed byte at offset 21 is passed on, so a stored 255 arrives as -1.
                newInstrument.setWarmUp(temp_array[21]);
                newInstrument.setSupportsExcitationPower(true);

                //Clear Attached sensor part number until found
                newInstrument.setAttachedSensorPartNumber("");

                // user settings: offset 6 holds the high value, offset 10 the low value
                double pMin = Double.parseDouble((new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp_array, 6, 4)))).toString());
                double pMax = Double.parseDouble((new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp_array, 10, 4)))).toString());

                // pMin, read from offset 6, is the value configureChannel writes as the user high
                // setting. pMax, from offset 10, is the user low setting.
                newInstrument.setUserConfigHigh(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp_array, 6, 4)));
                newInstrument.setUserConfigLow(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp_array, 10, 4)));

                double lNativeRawMin;
                double lNativeRawMax;
                String nativeUnitStr;

                // Get options
                int gain = OLoggerUtilities.convertToInteger(temp_array, 17, 1);

                // Get the module definition for the FlexSmart's voltage or current 
                FlexModuleDef currentModuleDef = null;

                int tempInt = -1;

                if (newInstrument.getPartNumber().indexOf("CVIA") != -1) {
                    tempInt = 0;
                } else if (newInstrument.getPartNumber().indexOf("TRMSA") != -1) {
                    tempInt = 1;
                }

                if (tempInt >= 0) {
                    currentModuleDef = ((FlexModuleDef) (m_ModulesDefs.get(tempInt)));
                }

                // currentModuleDef is set for the CVIA and TRMSA part numbers this block is read for.
                if (newInstrument.getNativeUnits()== false) {
                    // The voltage gain tables are used when native units is false and the current
                    // tables when it is true. gain indexes these lists, so it has to be within
                    // their range.
                    lNativeRawMin = Double.parseDouble(((Float) (currentModuleDef.gainVolLowValues.get(gain))).toString());
                    lNativeRawMax = Double.parseDouble(((Float) (currentModuleDef.gainVolHighValues.get(gain))).toString());
                    nativeUnitStr = currentModuleDef.getVoltageUnits();
                } else {
                    lNativeRawMin = Double.parseDouble(((Float) (currentModuleDef.gainCurLowValues.get(gain))).toString());
                    lNativeRawMax = Double.parseDouble(((Float) (currentModuleDef.gainCurHighValues.get(gain))).toString());
                    nativeUnitStr = currentModuleDef.getCurrentUnits();

                }

                // scale the limits back to native values
                double lPmin = lNativeRawMin - (newInstrument.getLowLimit() - pMax) * (lNativeRawMax - lNativeRawMin)
                        / (newInstrument.getHighLimit() - newInstrument.getLowLimit());
                double lPmax = lNativeRawMax - (newInstrument.getHighLimit() - pMin) * (lNativeRawMax - lNativeRawMin)
                        / (newInstrument.getHighLimit() - newInstrument.getLowLimit());

                new java.text.DecimalFormat("##0.#####");
                // lPmin and lPmax map the limits back to native values. For example, with a raw
                // range of 0 to 5, limits of 0 to 100, pMax 20 and pMin 80: lPmin = 0 - (0 - 20) *
                // 5 / 100 = 1, and lPmax = 5 - (100 - 80) * 5 / 100 = 4. If rounding to 0.0001
                // throws, the unrounded values are kept.
                try {
                    lPmax = ULGHelp.roundToFloatSafe(lPmax, .0001, new java.text.DecimalFormat("###0.0000"));
                    lPmin = ULGHelp.roundToFloatSafe(lPmin, .0001, new java.text.DecimalFormat("###0.0000"));
                } catch (Exception ex) {
                }

                newInstrument.setNativeLow((new Double(lPmin)).floatValue());
                newInstrument.setNativeHigh((new Double(lPmax)).floatValue());
                newInstrument.setNativeUnitString(nativeUnitStr);

                //Extract Warmup info if FlexSmart CVIA
                if (newInstrument.getPartNumber().startsWith("S-FS-CVIA")) {
                    // Only for the part number prefix tested here. The warm-up seconds at offset
                    // 21 and the 5 ms steps at offset 20 decode the way configureChannel encodes
                    // them, and 255 seconds means continuous. Steps of 150 give 1000 - 750 = 250
                    // ms and the seconds drop by one, so the bytes 4 and 150 show 3.25 sec. Zero
                    // steps, or zero seconds, leave no fraction, and 0 with 0 shows excitation
                    // disabled.
                    int warmUp = OLoggerUtilities.convertToInteger(temp_array, 21, 1);
                    int warmUpMS = 0;

                    // 255 means continuous excitation
                    if (warmUp == 255) {
                        warmUp = -1;
                        warmUpMS = 0;
                    } else {
                        warmUpMS = 1000 - (OLoggerUtilities.convertToInteger(temp_array, 20, 1) * 5);
                        if (warmUpMS != 1000 && warmUp > 0) {
                            warmUp--;
                        } else {
                            warmUpMS = 0;
                        }
                    }

                    if (warmUp == -1) {
                        newInstrument.setCurrentWarmUpString(olmessageBundle.getString("continuous.excitation"));
                    } else if (warmUp == 0 && warmUpMS == 0) {
                        newInstrument.setCurrentWarmUpString(olmessageBundle.getString("excitation.disabled"));
                    } else {

                        DecimalFormat df = new DecimalFormat("##0.###");
                        String value = df.format((warmUp + (warmUpMS / 1000.0)));

                        newInstrument.setCurrentWarmUpString(value + " sec");
                    }
                } else {
                    newInstrument.setCurrentWarmUpString(null);
                }

                //Read FlexSmart Part Number
                int temppartIndex = OLoggerUtilities.convertToInteger(temp_array, 14, 1);

                // Index 255 means a custom sensor. Any other index selects from the module
                // definition's parts list, and an index outside that list falls back to the custom
                // text.
                final int CUSTOM_FLEXSMART = 255;
                if (temppartIndex == CUSTOM_FLEXSMART) {
                    newInstrument.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
                } else {
                    try {
                        if (tempInt >= 0) {
                            newInstrument.setAttachedSensorPartNumber((((PartNumberValue) (currentModuleDef.getPartsList().get(temppartIndex))).getPartNumber()));
                        } else {
                            newInstrument.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
                        }
                    } catch (Exception ex) {
                        newInstrument.setAttachedSensorPartNumber(olmessageBundle.getString("custom1"));
                    }
                }
            }

            // Rounding patterns are computed once per instrument, when none exist yet.
            if (newInstrument.m_strAllValuePatterns == null) {
                newInstrument.calculateRoundingPatterns();
            }

            return paramCount;
        }

        return 0;
    }

}
