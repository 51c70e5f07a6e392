package RalreVan;
import Milebex.PreferencesDialog;

import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public abstract class OLoggerUSB extends OLogger {
    protected OReadout m_OReadout = null;

    protected OLaunch m_OLaunch = null;

    private int currentTagIndex;

    private boolean slowReadFlag;

    private boolean debugEnabled;

    @Override
    public boolean readoutLogger(OMessenger om, boolean bStopBeforeReadout, boolean bClearMemoryAfterReadout) {
	if (isStatic())
	    return false;
	double d = (Runtime.getRuntime().totalMemory()) / 1048576.0D;
	DecimalFormat df = new DecimalFormat("####.00");
	getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Used = " + df.format(d) + " MB)");
	d = (Runtime.getRuntime().freeMemory()) / 1048576.0D;
	getOnsetSystem().writeLoggingMessage("Beginning Readout: Mem. Free = " + df.format(d) + " MB)");
	ODataSet theDataSet = new ODataSet(this.m_objChannelCollection, this);
	checkForUIInteraction(theDataSet);
	ArrayList<OChannel> duoChannels = new ArrayList();
	for (int j = 0; j < theDataSet.getChannels().size(); j++) {
	    OChannel theChannel = (OChannel) theDataSet.getChannels().get(j);
	    if (theChannel.getChannelTypeIdentifier() == 45 && theChannel.isReal() && theChannel.isEnabled()) {
		duoChannels.add(theChannel);
	    }
	}
	// Channels of type 45 are collected first and expanded after the loop, since building runtime
	// channels can change the channel list being walked.
	for (OChannel theChannel : duoChannels)
	    buildRuntimeChannelCollection(theDataSet, theChannel);
	setLoggerParameters(new OLogger.OLoggerParameters(theDataSet, this));
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    ((OChannel) theDataSet.getChannels().get(j)).setLoggerParameters(getLoggerParameters());
	Calendar cLaunch = Calendar.getInstance();
	cLaunch.setTimeZone(getLastLaunchTime().getTimeZone());
	cLaunch.setTime(getLastLaunchTime().getTime());
	// Field 14 is MILLISECOND and field 13 is SECOND, so launch and first sample times are whole
	// seconds, with the first sample coming the launch delay in seconds after launch.
	cLaunch.clear(14);
	// The data set keeps this calendar instance, and the add below changes the same object, so the
	// stored last launch time may also move by the delay.
	theDataSet.setLastLaunchTime(cLaunch);
	cLaunch.add(13, getLaunchParameters().getDelay());
	cLaunch.clear(14);
	// Every channel gets the same first sample time as the data set, and this must happen after
	// the delay has been added.
	theDataSet.setFirstSampleTime(cLaunch);
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    ((OChannel) theDataSet.getChannels().get(j)).setFirstSampleTime(theDataSet.getFirstSampleTime());

	theDataSet.setTZOffset(getTZOffset());
	theDataSet.setRawTZOffset(getRawTZOffset());
	DateFormat theDate = DateFormat.getDateTimeInstance(3, 0);
	theDate.setTimeZone(theDataSet.getLastLaunchTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("Last launch time in ODataSet before parse= " + theDate.format(theDataSet.getLastLaunchTime().getTime()));
	theDate.setTimeZone(theDataSet.getFirstSampleTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial((SimpleDateFormat) theDate, theDataSet.getFirstSampleTime().getTime()));
	theDataSet.setInterval(getLoggingInterval());
	boolean foundNonDuo = false;
	for (int k = 0; k < theDataSet.getChannels().size(); k++) {
	    OChannel theChannel = (OChannel) theDataSet.getChannels().get(k);
	    // The search looks for any real, enabled channel whose type is neither 10 nor 9; if none
	    // is found, a custom event is sent before readout.
	    if (theChannel.isReal() && theChannel.isEnabled() && theChannel.getChannelTypeIdentifier() != 10 && theChannel.getChannelTypeIdentifier() != 9) {
		foundNonDuo = true;
		break;
	    }
	}
	if (!foundNonDuo)
	    if (!getDevice().isPhoenixDevice() || this instanceof OLoggerUSBUX90 || getDevice().getVersionNumber() >= 561) {
		getOnsetSystem().writeLoggingMessage("Logger has no real, enabled, analog channels, issuing custom event");
		try {
		    executeCONNECTCommand();
		    executeCUSTEVTCommand(new byte[]{15, 0, 0, 0, 0, 0});
		} catch (OException e) {
		    getOnsetSystem().writeLoggingMessage("Exception caught while issuing CONNECT or CUSTEVT commands, ex = " + e.getLocalizedMessage());
		}
	    } else {
		getOnsetSystem().writeLoggingMessage("Logger is a Phoenix device with firmware version " + Integer.toHexString(getDevice().getVersionNumber()) + ", less than the required 2.31 for the CUSTEVT command");
	    }
	// If the stop fails, the messenger is marked done with error 2009 and no readout thread is
	// started.
	if (bStopBeforeReadout && !stopLogger()) {
	    om.setErrorCode(2009);
	    om.setPercentComplete(0);
	    om.setTaskComplete();
	    return false;
	}
	// The collection only ever holds the one data set being read out.
	this.m_objDataSetCollection.clear();
	this.m_objDataSetCollection.add(theDataSet);
	this.m_OReadout = new OReadout(this, om, theDataSet, this);
	this.m_OReadout.start();
	return true;
    }

    @Override
    public boolean readoutLogger(byte[] m_byLoggerData, boolean autoaddLightOcc) throws OException {
	ODataSet theDataSet = new ODataSet(this.m_objChannelCollection, this);
	checkForUIInteraction(theDataSet);
	ArrayList<OChannel> duoChannels = new ArrayList();
	for (int j = 0; j < theDataSet.getChannels().size(); j++) {
	    OChannel theChannel = (OChannel) theDataSet.getChannels().get(j);
	    if (theChannel.getChannelTypeIdentifier() == 45 && theChannel.isReal() && theChannel.isEnabled()) {
		duoChannels.add(theChannel);
	    }
	}
	for (OChannel theChannel : duoChannels) {
	    buildRuntimeChannelCollection(theDataSet, theChannel);
	}
	boolean showChannels;
	// Light and occupancy channels are added only for PIDs 4099 and 4131, and only when the
	// preference allows it.
	switch (getDevice().getPID()) {
	    case 4099:
	    case 4131:
		showChannels = getOnsetSystem().getPreferences().getBoolean("show_light_and_occ", PreferencesDialog.bSHOW_LIGHT_AND_OCC);
		if (showChannels) {
		    createLightOccupancyChannels(theDataSet);
		}
		break;
	    default:
		break;
	}
	setLoggerParameters(new OLogger.OLoggerParameters(theDataSet, this));
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    ((OChannel) theDataSet.getChannels().get(j)).setLoggerParameters(getLoggerParameters());
	Calendar cLaunch = Calendar.getInstance();
	cLaunch.setTimeZone(getLastLaunchTime().getTimeZone());
	cLaunch.setTime(getLastLaunchTime().getTime());
	cLaunch.clear(14);
	theDataSet.setLastLaunchTime(cLaunch);
	cLaunch.add(13, getLaunchParameters().getDelay());
	// recomputes the calendar fields after the delay was added
	cLaunch.getTime();
	cLaunch.clear(14);
	theDataSet.setFirstSampleTime(cLaunch);
	for (int j = 0; j < theDataSet.getChannels().size(); j++)
	    ((OChannel) theDataSet.getChannels().get(j)).setFirstSampleTime(theDataSet.getFirstSampleTime());
	theDataSet.setTZOffset(getTZOffset());
	theDataSet.setRawTZOffset(getRawTZOffset());
	DateFormat theDate = DateFormat.getDateTimeInstance(3, 0);
	theDate.setTimeZone(cLaunch.getTimeZone());
	getOnsetSystem().writeLoggingMessage("Starting time in local object= " + theDate.format(cLaunch.getTime()));
	theDate.setTimeZone(theDataSet.getLastLaunchTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("Last Launch time in ODataSet before parse= " + theDate.format(theDataSet.getLastLaunchTime().getTime()));
	theDate.setTimeZone(theDataSet.getFirstSampleTime().getTimeZone());
	getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial((SimpleDateFormat) theDate, theDataSet.getFirstSampleTime().getTime()));
	theDataSet.setInterval(getLoggingInterval());
	// The 65536 capacity set here is then replaced by the caller's array, so the image length is
	// the given data's length.
	theDataSet.m_loggerImage = new OResponseData(65536);
	theDataSet.getLoggerImage().m_byLoggerData = m_byLoggerData;
	theDataSet.getLoggerImage().setResponseLength(m_byLoggerData.length);
	this.m_objDataSetCollection.clear();
	this.m_objDataSetCollection.add(theDataSet);
	try {
	    parseSensorData(theDataSet, m_byLoggerData.length, null);
	} catch (OException e) {
	    // The exception is rethrown with the same severity, status and message.
	    throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
	}
	return true;
    }

    @Override
    public boolean partialReadoutLogger(OMessenger om, OLogger.OPartialReadoutInfo partialReadoutInfo) {
	try {
	    readLoggerStatus();
	} catch (Exception e) {
	}
	// A partial readout is refused with error 2016 while the logger is on hold, waiting for a
	// trigger or in its delay. If the status read fails, its error is ignored and the flags from
	// the last read are used.
	if (isOnHold() || isOnTrigger() || isOnDelay()) {
	    om.setErrorCode(2016);
	    om.setPercentComplete(0);
	    om.setTaskComplete();
	    return false;
	}
	OPartialReadout thePartialReadout = new OPartialReadout(this, om, this, partialReadoutInfo);
	thePartialReadout.start();
	return true;
    }

    @Override
    public boolean stopLogger() {
	return executeSTOPCommand(true);
    }

    protected boolean executeSTOPCommand(boolean bGetStatus) {
	getOConnect().nullOutBuffer(this.m_byCommand, 8);
	try {
	    getOConnect().nullOutBuffer(this.m_byResponse, 8);
	    this.m_byCommand[0] = 1;
	    this.m_byCommand[1] = 0;
	    // Command byte 0 set to 1 is STOP. Non-Phoenix devices get it sent a second time.
	    getOConnect().transmitCommand(this.m_byCommand, this.m_byResponse, (short) 500, 2);
	    if (!getDevice().isPhoenixDevice())
		getOConnect().transmitCommand(this.m_byCommand, this.m_byResponse, (short) 500, 2);
	    // An empty reply counts as success; otherwise the first reply byte must echo the command.
	    if (getOConnect().getDataSize() <= 0) {
		return true;
	    }
	    if (this.m_byResponse[0] != 1) {
		return false;
	    }
	    if (bGetStatus)
		readLoggerStatus();
	    return true;
	} catch (Exception exc) {
	    exc.printStackTrace();
	    return false;
	}
    }

    @Override
    public byte[] signLoggerData() {
	if (getOnsetSystem().getOSignObject() != null && getOnsetSystem().getOSignObject() instanceof OSignGenerate) {
	    return ((OSignGenerate) getOnsetSystem().getOSignObject()).writeWrappedData(getDataSet().getLoggerImage().getLoggerData(), getDataSet().getLoggerImage().getResponseLength(), this);
	}
	return null;
    }

    @Override
    public boolean startLogger(OLaunchParameters olp, OMessenger om) {
	if (isStatic())
	    return false;
	this.m_OLaunch = new OLaunch(this, om, olp, this);
	this.m_OLaunch.start();
	return true;
    }

    @Override
    public boolean readLoggerStatus() throws OException {
	// m_iLastStatus is 0 on success, 2013 if the STATUS command fails, and 2042 if the reply is
	// empty.
	this.m_iLastStatus = 0;
	try {
	    if (!executeSTATUSCommand()) {
		this.m_iLastStatus = 2013;
		return false;
	    }
	} catch (Exception exc) {
	    setStatusUnknown();
	    throw new OException(2, 2014, exc.getMessage());
	}
	if (getOConnect().getDataSize() > 0) {
	    // Known state flags are reset before the new flag byte is decoded, so a flag the reply no
	    // longer sets does not carry over from the last read.
	    setStatusUnknown();
	    byte iSF = this.m_byResponse[0];
	    // The STATUS reply is laid out as one flag byte, a 2-byte data pointer at offset 1, a
	    // 2-byte interval at offset 3 and a 3-byte delay at offset 5.
	    int iDTFP = OLoggerUtilities.convertToInteger(this.m_byResponse, 1, 2);
	    int iINTV = OLoggerUtilities.convertToInteger(this.m_byResponse, 3, 2);
	    int iDELAY = OLoggerUtilities.convertToInteger(this.m_byResponse, 5, 3);
	    getOnsetSystem().writeLoggingMessage("OLoggerUSB:readLoggerStatus - STATUS command, iINTV = " + iINTV + ", iDELAY = " + iDELAY);
	    // Treat bit 0 of the status flags, or an all-zero pointer, interval and flags, as a
	    // just-powered logger: the data pointer is set to the last memory address and no other
	    // flag is decoded.
	    if ((iSF & 0x1) != 0 || (iDTFP == 0 && iINTV == 0 && iSF == 0)) {
		setJustPowered(true);
		setDatafilePtr(getMemorySize() - 1);
		getOnsetSystem().writeLoggingMessage("Just-powered condition (maybe) detected, iSF=" + iSF + ", iDTFP=" + iDTFP + ", iINTV=" + iINTV);
		getOnsetSystem().writeLoggingMessage("Full response from STATUS command = " + Integer.toHexString(this.m_byResponse[0]) + " " + Integer.toHexString(this.m_byResponse[1]) + " " + Integer.toHexString(this.m_byResponse[2]) + " " + Integer.toHexString(this.m_byResponse[3]) + " " + Integer.toHexString(this.m_byResponse[4]) + " " + Integer.toHexString(this.m_byResponse[5]) + " " + Integer.toHexString(this.m_byResponse[6]) + " " + Integer.toHexString(this.m_byResponse[7]));
		return true;
	    }
	    if ((iSF & 0x2) != 0)
		setRunning();
	    if ((iSF & 0x4) != 0) {
		setOnDelay(true);
	    }
	    if ((iSF & 0x8) != 0) {
		setOnTrigger(true);
	    }
	    boolean bStarted = false;
	    if ((iSF & 0x80) != 0) {
		bStarted = true;
	    }
	    // A zero data pointer on a logger that has an interval but has not set the started bit
	    // (0x80) means nothing is logged yet, so the pointer is placed at the end of memory rather
	    // than at zero.
	    if (iDTFP == 0 && !bStarted && iINTV > 0) {
		setDatafilePtr(getMemorySize() - 1);
	    } else {
		setDatafilePtr(iDTFP);
	    }
	    return true;
	}
	this.m_iLastStatus = 2042;
	return false;
    }

    public static int getLoggerStatus(ODevice currentDevice, OnsetSystem theSystem) {
	OResponseData myResponse = new OResponseData();
	OConnectUSB myConnectObject = null;
	switch (OnsetSystem.getPlatform()) {
	    case 1:
		myConnectObject = new OConnectMacUSB(theSystem, currentDevice);
		break;
	    case 2:
		myConnectObject = new OConnectLinuxUSB(theSystem, currentDevice);
		break;
	    case 3:
		myConnectObject = new OConnectPCUSB(theSystem, currentDevice);
		break;
	}
	if (myConnectObject != null) {
	    byte[] m_byCommand = new byte[8];
	    byte[] theResponse = new byte[256];
	    m_byCommand[0] = 2;
	    m_byCommand[1] = 2;
	    boolean bSucceeded = myConnectObject.transmitCommand(m_byCommand, theResponse, (short) 500, 2);
	    if (bSucceeded) {
		byte result = theResponse[0];
		// Flags are checked in priority order, so running (0x2) wins over delay (0x4), and delay
		// wins over trigger (0x8); a reply with none of these gives 1, and a failed send or an
		// unknown platform gives 0.
		if ((result & 0x2) != 0)
		    return 2;
		if ((result & 0x4) != 0)
		    return 4;
		if ((result & 0x8) != 0)
		    return 3;
		return 1;
	    }
	}
	return 0;
    }

    @Override
    public int getPotentialHeaderSize() {
	// This is an upper bound: 268 bytes of fixed header, plus 17 per channel, plus the device
	// description length. For example, 4 channels and a 10-character description give 346. A part
	// that throws is left out of the sum.
	int size = 268;
	try {
	    size += getChannels().size() * 17;
	} catch (Exception localException) {
	}
	try {
	    size += getDevice().getDescription().length();
	} catch (Exception localException1) {
	}
	return size;
    }

    public int parseSensorData(ODataSet theDataSet, int nResponseLength, OMessenger om) throws OException {
	return parseSensorData(theDataSet, nResponseLength, om, false);
    }
}
