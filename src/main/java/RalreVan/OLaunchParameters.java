/*
 * Holds one logger's launch settings as plain fields with getters and setters, plus the
 * collections that carry rules: the channel list copied from the logger, the view collection built
 * from that copy by setUpLaunchParamChannels, the interval list whose first item doubles as the
 * logging interval, the logging options packed as bits of one byte, and the nested OEventChannels
 * that gathers event values, units and descriptions. Getters hand out the lists themselves rather
 * than copies, so callers read and reorder them in place. setChannels and setChannelViewCollection
 * each replace one list outright without rebuilding the other, so keeping them in step is the
 * caller's job.
 */
package RalreVan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import Milebex.LoggerUtilities;

/**
 * OLaunchParameters holds the launch settings of a logger: the ones read from its header and
 * the ones the user chose for the next launch (channels and their views, logging intervals,
 * delay, alarms, logging options, event and state channel names).
 */
public class OLaunchParameters
{
	/** Bits of the logging options byte, in the order the SETLOGGINGOPTIONS command takes them. */
	private static final byte LOGGING_OPTION_MINIMUM = 0x01;
	private static final byte LOGGING_OPTION_MAXIMUM = 0x02;
	private static final byte LOGGING_OPTION_AVERAGE = 0x04;
	/**
	 * Each option is its own single bit, so options combine by OR: minimum plus average is 0x01 |
	 * 0x04 = 0x05. Only these four bits have getters; setLoggingOptionsBits can store others, and
	 * the isLoggingOptions getters ignore them.
	 */
	private static final byte LOGGING_OPTION_STD_DEVIATION = 0x08;

	/**
	 * Set once in the constructor; setUpLaunchParamChannels reads this logger's channels and also
	 * passes the logger to the view builder.
	 */
	private OLogger m_objLogger;
	/**
	 * Starts as an empty list rather than null, so getNumberOfChannels and the loops below give 0
	 * or nothing before channels are set up.
	 */
	private ArrayList<OChannel> m_channels = new ArrayList<OChannel>();
	/**
	 * getAlarmChannelList returns this list itself, so changes made through the returned list are
	 * seen here.
	 */
	private ArrayList<OChannel> m_alarmChannels = new ArrayList<OChannel>();
	/**
	 * Raw list whose items are cast to OChannelView on every read; an item of another type makes
	 * getChannelViewFromCollection throw ClassCastException.
	 */
	private ArrayList m_channelViewCollection = new ArrayList();
	/**
	 * Kept in launch order: item 0 is the logging interval read and written by getLoggingInterval
	 * and setLoggingInterval.
	 */
	private ArrayList<OIntervalItem> m_intervals = new ArrayList<OIntervalItem>();
	private ArrayList m_DA_Params = new ArrayList();
	private ArrayList m_filter_Params = new ArrayList();
	/**
	 * A non-static inner class, so the event settings are tied to this instance; created eagerly
	 * so getEventChannels never returns null.
	 */
	private OEventChannels m_eventChannels = new OEventChannels();
	/**
	 * Starts at 0, meaning no logging option is selected.
	 */
	private byte m_loggingOptionsBits;
	private boolean m_eventStateChannelsOpted;
	private boolean m_shuttleReLaunchImmediate;
	private int m_alarmHysteresisMode;
	private int m_alarmSamplingRate;
	private boolean m_alarmUntilHostContact;
	private double m_burstLoggingInterval;
	private boolean m_buttonRestartOption;
	private boolean m_contactsNormallyClosed;
	private Calendar m_creationDate;
	private short m_dTFBehavior;
	private short m_dTFVersion;
	private int m_delay;
	private String m_deployNotes;
	private int m_deploymentCount;
	private int m_headerSize;
	private short m_intervalChangeTriggerMaxValue;
	private short m_intervalChangeTriggerMinValue;
	private int m_intervalRemainder;
	private Calendar m_lastLaunchTime;
	private String m_launchDescription;
	private int m_launchType;
	private String m_launchingUserName;
	private short m_lockoutMap;
	private int m_lockoutMilliseconds;
	private boolean m_logBattery;
	private boolean m_lowBatteryAlarms;
	private byte m_maintainAlarmMode;
	private String m_manufacturer;
	private short m_maxAlarmSamples;
	private short m_minAlarmSamples;
	private short m_maxDepthAlarmLimit;
	private short m_minDepthAlarmLimit;
	private int m_memorySize;
	private Calendar m_newLaunchTime;
	private short m_productID;
	private String m_productName;
	/**
	 * Held apart from the interval list; setLoggingInterval and the interval methods never change
	 * it.
	 */
	private double m_samplingInterval;
	private String m_serialNumber;
	private double m_startBattery;
	private int m_startTZOffset;
	private String m_startTZString;
	private boolean m_stealthOption;
	private boolean m_stopButtonOption;
	private Date m_stopDate;
	private int m_stopTime;
	private int m_subInterval;
	private double m_tempSamplingIntervalSeconds;
	private boolean m_uSUnits;
	private short m_vendorID;
	private short m_versionNumber;
	private double m_waterDensity;
	private double m_waterTemp;
	private int m_wrapCount;
	private boolean m_wrapEnabled;
	private boolean m_eventAlarmingSelected;
	private boolean m_eventBurstLoggingSelected;
	private boolean m_loggerFilteredChannelsSelected;
	private boolean m_variableResolutionSelected;
	private boolean m_tZisDST;
	private String m_batteryState;
	private byte m_gain;

	/**
	 * Only the logger reference is kept; every collection starts empty and nothing is read from
	 * the logger here.
	 */
	public OLaunchParameters(OLogger logger)
	{
		m_objLogger = logger;
	}

	/**
	 * Takes the logger's channel collection as the launch channels and builds their channel view
	 * collection; called once the logger has set up its channels.
	 */
	public void setUpLaunchParamChannels()
	{
		// A new list rather than clearing the old one, so a list handed out earlier by getChannels
		// keeps its previous contents.
		m_channels = new ArrayList<OChannel>();
		// A null channel collection from the logger leaves the launch channels empty instead of
		// throwing.
		if (m_objLogger.getChannels() != null)
			m_channels.addAll(m_objLogger.getChannels());
		// Views are built from the fresh copy, replacing the whole view collection, so any earlier
		// ordering of views is lost.
		m_channelViewCollection = LoggerUtilities.buildChannelViewCollection(m_channels, m_objLogger);
	}

	public ArrayList<OChannel> getChannels()
	{
		// Returns the live list; adding or removing through it changes the launch channels.
		return m_channels;
	}

	public void setChannels(ArrayList channels)
	{
		// Stored as given, unchecked and uncopied, and the view collection is left alone, so views
		// can describe channels no longer in the list; a null list makes later size, get and loop
		// calls throw NullPointerException.
		m_channels = channels;
	}

	public OChannel getChannel(int index)
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to getNumberOfChannels() - 1.
		return m_channels.get(index);
	}

	public int getNumberOfChannels()
	{
		return m_channels.size();
	}

	/** @return the real channel with the given index among the real channels, or null */
	public OChannel findNextRealChannel(int realIndex)
	{
		// Counts real channels seen, starting at -1 so the first real one gets index 0.
		int iReal = -1;
		for (OChannel channel : m_channels)
		{
			// The increment runs only for real channels because of short-circuit evaluation.
			// Example: channels [real A, non-real B, real C] and realIndex 1: A makes the count 0,
			// B is skipped, C makes it 1 and is returned. A negative index, or one past the last
			// real channel, falls through to null.
			if (channel.isReal() && ++iReal == realIndex)
				return channel;
		}
		return null;
	}

	/** The alarm channels: one per channel that can alarm, holding its alarm settings. */
	public ArrayList<OChannel> getAlarmChannelList()
	{
		return m_alarmChannels;
	}

	public OChannel getAlarmChannel(int index)
	{
		return m_alarmChannels.get(index);
	}

	public ArrayList getChannelViewCollection()
	{
		return m_channelViewCollection;
	}

	public void setChannelViewCollection(ArrayList channelViewList)
	{
		m_channelViewCollection = channelViewList;
	}

	/** @return the view in the channel view collection that shows the given channel, or null */
	public OChannelView getChannelViewFromCollection(OChannel channel)
	{
		for (Object objView : m_channelViewCollection)
		{
			// Matches by identity (==), not equals, so only that very channel object counts; the
			// first matching view in collection order wins.
			if (((OChannelView) objView).getChanOrSensor() == channel)
				return (OChannelView) objView;
		}
		return null;
	}

	public ArrayList<OIntervalItem> getIntervals()
	{
		return m_intervals;
	}

	public int getIntervalCount()
	{
		return m_intervals.size();
	}

	public OIntervalItem getIntervalItem(int index)
	{
		// Like the interval getters below, throws IndexOutOfBoundsException for an index outside 0
		// to getIntervalCount() - 1.
		return m_intervals.get(index);
	}

	public double getLogIntervalSeconds(int index)
	{
		return m_intervals.get(index).getLogIntervalSeconds();
	}

	public int getIntervalSamples(int index)
	{
		return m_intervals.get(index).getSamplesToTake();
	}

	public void addIntervalItem(double dSeconds, int iSamplesToTake)
	{
		m_intervals.add(new OIntervalItem(dSeconds, iSamplesToTake));
	}

	public void addIntervalItem(double dSeconds, int iSamplesToTake, String strFromUser)
	{
		m_intervals.add(new OIntervalItem(dSeconds, iSamplesToTake, strFromUser));
	}

	/** Adds an interval of the given seconds that logs until the logger stops. */
	public void addIntervalItem(short shSeconds)
	{
		// Appended after any existing intervals, so it becomes the logging interval only when the
		// list was empty.
		m_intervals.add(new OIntervalItem(shSeconds, OIntervalItem.LOGGING_TO_INFINITY));
	}

	public void clearIntervals()
	{
		// Afterwards getLoggingInterval returns 0, and the next setLoggingInterval adds a new
		// open-ended interval instead of editing one.
		m_intervals.clear();
	}

	public ArrayList getDA_Params()
	{
		// Returns the live list; there is no setter, so callers change the parameters through it.
		return m_DA_Params;
	}

	public ArrayList getFilter_Params()
	{
		return m_filter_Params;
	}

	public void setFilter_Params(ArrayList params)
	{
		// Replaces the list reference; a list obtained earlier from getFilter_Params is no longer
		// the one held.
		m_filter_Params = params;
	}

	public OEventChannels getEventChannels()
	{
		return m_eventChannels;
	}

	public boolean isEventStateChannelsOpted()
	{
		return m_eventStateChannelsOpted;
	}

	public boolean isShuttleReLaunchImmediate()
	{
		return m_shuttleReLaunchImmediate;
	}

	public byte getLoggingOptionsBits()
	{
		return m_loggingOptionsBits;
	}

	public void setLoggingOptionsBits(byte bits)
	{
		// Overwrites every option bit at once, discarding whatever the single-option setters had
		// set.
		m_loggingOptionsBits = bits;
	}

	public boolean isLoggingOptionsMinimum()
	{
		// Tests one bit only; other bits being set does not affect the answer.
		return (m_loggingOptionsBits & LOGGING_OPTION_MINIMUM) != 0;
	}

	public void setLoggingOptionsMinimum(boolean selected)
	{
		setLoggingOption(LOGGING_OPTION_MINIMUM, selected);
	}

	public boolean isLoggingOptionsMaximum()
	{
		return (m_loggingOptionsBits & LOGGING_OPTION_MAXIMUM) != 0;
	}

	public void setLoggingOptionsMaximum(boolean selected)
	{
		setLoggingOption(LOGGING_OPTION_MAXIMUM, selected);
	}

	public boolean isLoggingOptionsAverage()
	{
		return (m_loggingOptionsBits & LOGGING_OPTION_AVERAGE) != 0;
	}

	public void setLoggingOptionsAverage(boolean selected)
	{
		setLoggingOption(LOGGING_OPTION_AVERAGE, selected);
	}

	public boolean isLoggingOptionsStdDeviation()
	{
		return (m_loggingOptionsBits & LOGGING_OPTION_STD_DEVIATION) != 0;
	}

	public void setLoggingOptionsStdDeviation(boolean selected)
	{
		setLoggingOption(LOGGING_OPTION_STD_DEVIATION, selected);
	}

	private void setLoggingOption(byte bit, boolean selected)
	{
		// Sets the bit with OR or clears it with AND NOT, leaving the other bits untouched.
		// Example: with 0x05, clearing 0x04 gives 0x05 & ~0x04 = 0x01, and then setting 0x08 gives
		// 0x09. The int result is cast back to byte, keeping the low eight bits.
		m_loggingOptionsBits = (byte) (selected ? (m_loggingOptionsBits | bit) : (m_loggingOptionsBits & ~bit));
	}

	public int getAlarmHysteresisMode()
	{
		return m_alarmHysteresisMode;
	}

	public int getAlarmSamplingRate()
	{
		return m_alarmSamplingRate;
	}

	public void setAlarmSamplingRate(int value)
	{
		m_alarmSamplingRate = value;
	}

	public boolean getAlarmUntilHostContact()
	{
		return m_alarmUntilHostContact;
	}

	public void setAlarmUntilHostContact(boolean value)
	{
		m_alarmUntilHostContact = value;
	}

	public double getBurstLoggingInterval()
	{
		return m_burstLoggingInterval;
	}

	public void setBurstLoggingInterval(double value)
	{
		m_burstLoggingInterval = value;
	}

	public boolean getButtonRestartOption()
	{
		return m_buttonRestartOption;
	}

	public void setButtonRestartOption(boolean value)
	{
		m_buttonRestartOption = value;
	}

	public boolean getContactsNormallyClosed()
	{
		return m_contactsNormallyClosed;
	}

	public void setContactsNormallyClosed(boolean value)
	{
		m_contactsNormallyClosed = value;
	}

	public Calendar getCreationDate()
	{
		return m_creationDate;
	}

	public void setCreationDate(Calendar value)
	{
		m_creationDate = value;
	}

	public short getDTFBehavior()
	{
		return m_dTFBehavior;
	}

	public void setDTFBehavior(short value)
	{
		m_dTFBehavior = value;
	}

	public short getDTFVersion()
	{
		return m_dTFVersion;
	}

	public void setDTFVersion(short value)
	{
		m_dTFVersion = value;
	}

	public int getDelay()
	{
		return m_delay;
	}

	public void setDelay(int value)
	{
		m_delay = value;
	}

	public String getDeployNotes()
	{
		return m_deployNotes;
	}

	public void setDeployNotes(String value)
	{
		m_deployNotes = value;
	}

	public int getDeploymentCount()
	{
		return m_deploymentCount;
	}

	public void setDeploymentCount(int value)
	{
		m_deploymentCount = value;
	}

	public int getHeaderSize()
	{
		return m_headerSize;
	}

	public void setHeaderSize(int value)
	{
		m_headerSize = value;
	}

	public short getIntervalChangeTriggerMaxValue()
	{
		return m_intervalChangeTriggerMaxValue;
	}

	public void setIntervalChangeTriggerMaxValue(short value)
	{
		m_intervalChangeTriggerMaxValue = value;
	}

	public short getIntervalChangeTriggerMinValue()
	{
		return m_intervalChangeTriggerMinValue;
	}

	public void setIntervalChangeTriggerMinValue(short value)
	{
		m_intervalChangeTriggerMinValue = value;
	}

	public int getIntervalRemainder()
	{
		return m_intervalRemainder;
	}

	public void setIntervalRemainder(int value)
	{
		m_intervalRemainder = value;
	}

	public Calendar getLastLaunchTime()
	{
		return m_lastLaunchTime;
	}

	public void setLastLaunchTime(Calendar value)
	{
		m_lastLaunchTime = value;
	}

	public String getLaunchDescription()
	{
		return m_launchDescription;
	}

	public void setLaunchDescription(String value)
	{
		m_launchDescription = value;
	}

	public int getLaunchType()
	{
		return m_launchType;
	}

	public void setLaunchType(int value)
	{
		m_launchType = value;
	}

	public String getLaunchingUserName()
	{
		return m_launchingUserName;
	}

	public void setLaunchingUserName(String value)
	{
		m_launchingUserName = value;
	}

	public short getLockoutMap()
	{
		return m_lockoutMap;
	}

	public void setLockoutMap(short value)
	{
		m_lockoutMap = value;
	}

	public int getLockoutMilliseconds()
	{
		return m_lockoutMilliseconds;
	}

	public void setLockoutMilliseconds(int value)
	{
		m_lockoutMilliseconds = value;
	}

	public boolean getLogBattery()
	{
		return m_logBattery;
	}

	public void setLogBattery(boolean value)
	{
		m_logBattery = value;
	}

	/** The logging interval is the first interval of the launch, or 0 when none is set. */
	public double getLoggingInterval()
	{
		// Only the first interval counts: a launch of 60 s then 300 s reports 60.
		return m_intervals.isEmpty() ? 0 : m_intervals.get(0).getLogIntervalSeconds();
	}

	/**
	 * Sets the logging interval: the first interval of the launch, added as one that logs until
	 * the logger stops when no interval is set yet.
	 */
	public void setLoggingInterval(double value)
	{
		// An empty list gets one open-ended interval; otherwise only the seconds of item 0 are
		// rewritten and its sample count is kept, so a limited first interval stays limited.
		if (m_intervals.isEmpty())
			m_intervals.add(new OIntervalItem(value, OIntervalItem.LOGGING_TO_INFINITY));
		else
			m_intervals.get(0).setLogIntervalSeconds(value);
	}

	public boolean getLowBatteryAlarms()
	{
		return m_lowBatteryAlarms;
	}

	public void setLowBatteryAlarms(boolean value)
	{
		m_lowBatteryAlarms = value;
	}

	public byte getMaintainAlarmMode()
	{
		return m_maintainAlarmMode;
	}

	public void setMaintainAlarmMode(byte value)
	{
		m_maintainAlarmMode = value;
	}

	public String getManufacturer()
	{
		return m_manufacturer;
	}

	public void setManufacturer(String value)
	{
		m_manufacturer = value;
	}

	public short getMaxAlarmSamples()
	{
		return m_maxAlarmSamples;
	}

	public void setMaxAlarmSamples(short value)
	{
		m_maxAlarmSamples = value;
	}

	public short getMinAlarmSamples()
	{
		return m_minAlarmSamples;
	}

	public short getMaxDepthAlarmLimit()
	{
		return m_maxDepthAlarmLimit;
	}

	public void setMaxDepthAlarmLimit(short value)
	{
		m_maxDepthAlarmLimit = value;
	}

	public short getMinDepthAlarmLimit()
	{
		return m_minDepthAlarmLimit;
	}

	public int getMemorySize()
	{
		return m_memorySize;
	}

	public void setMemorySize(int value)
	{
		m_memorySize = value;
	}

	public Calendar getNewLaunchTime()
	{
		return m_newLaunchTime;
	}

	public void setNewLaunchTime(Calendar value)
	{
		m_newLaunchTime = value;
	}

	public short getProductID()
	{
		return m_productID;
	}

	public void setProductID(short value)
	{
		m_productID = value;
	}

	public String getProductName()
	{
		return m_productName;
	}

	public void setProductName(String value)
	{
		m_productName = value;
	}

	public double getSamplingInterval()
	{
		return m_samplingInterval;
	}

	public void setSamplingInterval(double value)
	{
		m_samplingInterval = value;
	}

	public String getSerialNumber()
	{
		return m_serialNumber;
	}

	public void setSerialNumber(String value)
	{
		m_serialNumber = value;
	}

	public double getStartBattery()
	{
		return m_startBattery;
	}

	public void setStartBattery(double value)
	{
		m_startBattery = value;
	}

	public int getStartTZOffset()
	{
		return m_startTZOffset;
	}

	public void setStartTZOffset(int value)
	{
		m_startTZOffset = value;
	}

	public String getStartTZString()
	{
		return m_startTZString;
	}

	public void setStartTZString(String value)
	{
		m_startTZString = value;
	}

	public boolean getStealthOption()
	{
		return m_stealthOption;
	}

	public void setStealthOption(boolean value)
	{
		m_stealthOption = value;
	}

	public boolean getStopButtonOption()
	{
		return m_stopButtonOption;
	}

	public void setStopButtonOption(boolean value)
	{
		m_stopButtonOption = value;
	}

	public Date getStopDate()
	{
		return m_stopDate;
	}

	public void setStopDate(Date value)
	{
		m_stopDate = value;
	}

	public int getStopTime()
	{
		return m_stopTime;
	}

	public void setStopTime(int value)
	{
		m_stopTime = value;
	}

	public int getSubInterval()
	{
		return m_subInterval;
	}

	public void setSubInterval(int value)
	{
		m_subInterval = value;
	}

	public double getTempSamplingIntervalSeconds()
	{
		return m_tempSamplingIntervalSeconds;
	}

	public void setTempSamplingIntervalSeconds(double value)
	{
		m_tempSamplingIntervalSeconds = value;
	}

	public boolean getUSUnits()
	{
		return m_uSUnits;
	}

	public void setUSUnits(boolean value)
	{
		m_uSUnits = value;
	}

	public short getVendorID()
	{
		return m_vendorID;
	}

	public void setVendorID(short value)
	{
		m_vendorID = value;
	}

	public short getVersionNumber()
	{
		return m_versionNumber;
	}

	public void setVersionNumber(short value)
	{
		m_versionNumber = value;
	}

	public double getWaterDensity()
	{
		return m_waterDensity;
	}

	public void setWaterDensity(double value)
	{
		m_waterDensity = value;
	}

	public double getWaterTemp()
	{
		return m_waterTemp;
	}

	public void setWaterTemp(double value)
	{
		m_waterTemp = value;
	}

	public int getWrapCount()
	{
		return m_wrapCount;
	}

	public void setWrapCount(int value)
	{
		m_wrapCount = value;
	}

	public boolean getWrapEnabled()
	{
		return m_wrapEnabled;
	}

	public void setWrapEnabled(boolean value)
	{
		m_wrapEnabled = value;
	}

	public boolean isEventAlarmingSelected()
	{
		return m_eventAlarmingSelected;
	}

	public void setEventAlarmingSelected(boolean value)
	{
		m_eventAlarmingSelected = value;
	}

	public boolean isEventBurstLoggingSelected()
	{
		return m_eventBurstLoggingSelected;
	}

	public void setEventBurstLoggingSelected(boolean value)
	{
		m_eventBurstLoggingSelected = value;
	}

	public boolean isLoggerFilteredChannelsSelected()
	{
		return m_loggerFilteredChannelsSelected;
	}

	public void setLoggerFilteredChannelsSelected(boolean value)
	{
		m_loggerFilteredChannelsSelected = value;
	}

	public boolean isVariableResolutionSelected()
	{
		return m_variableResolutionSelected;
	}

	public void setVariableResolutionSelected(boolean value)
	{
		m_variableResolutionSelected = value;
	}

	public boolean isTZisDST()
	{
		return m_tZisDST;
	}

	public void setTZisDST(boolean value)
	{
		m_tZisDST = value;
	}

	public void setBatteryState(String value)
	{
		m_batteryState = value;
	}

	public void setGain(byte value)
	{
		m_gain = value;
	}

	/**
	 * The event and state channel settings: the event name, units and step value, the names of
	 * the states and of the open and closed conditions of each line, and the description of each
	 * event channel by its event type.
	 */
	public class OEventChannels
	{
		private String eventName;
		private String eventUnits;
		/**
		 * Kept apart from eventValues: addEventValue fills it from the first value only, and
		 * setEventStepValue changes it without touching the list.
		 */
		private double eventStepValue;
		/**
		 * Nothing here empties these two lists, so adding values or units for a second set appends
		 * after the first, and the step value and units stay those added first unless set
		 * directly.
		 */
		private ArrayList<Double> eventValues = new ArrayList<Double>();
		private ArrayList<String> eventUnitsList = new ArrayList<String>();
		/**
		 * One description per event type; a second addChannel with the same type overwrites the
		 * first.
		 */
		private java.util.HashMap<Integer, String> channelDescriptions = new java.util.HashMap<Integer, String>();
		private String state1Name, state2Name, state3Name;
		private String line1Open, line1Close, line2Open, line2Close, line3Open, line3Close, line4Open, line4Close;

		/** Records an event channel of the given event type, with its name and description. */
		public void addChannel(int eventType, String name, String description)
		{
			// Falls back to the name when the description is null; the name itself is not stored
			// otherwise.
			channelDescriptions.put(eventType, description != null ? description : name);
		}

		public String getChannelDescription(int eventType)
		{
			String description = channelDescriptions.get(eventType);
			// An unrecorded event type, or one stored with both name and description null, yields
			// an empty string instead of null.
			return description != null ? description : "";
		}

		/** Adds the step value of the next event channel; the first one is the event step value. */
		public void addEventValue(double value)
		{
			// Checked before adding, so only the very first value becomes the step value. Example:
			// adding 0.5 then 2.0 leaves the step value 0.5 and the list [0.5, 2.0].
			if (eventValues.isEmpty())
				eventStepValue = value;
			eventValues.add(value);
		}

		/** Adds the units of the next event channel; the first ones are the event units. */
		public void addEventUnits(String units)
		{
			// Same rule as for values: adding "mm" then "in" keeps eventUnits "mm" while the list
			// holds both.
			if (eventUnitsList.isEmpty())
				eventUnits = units;
			eventUnitsList.add(units);
		}

		public String getEventName() { return eventName; }
		public void setEventName(String value) { eventName = value; }
		public String getEventUnits() { return eventUnits; }
		/**
		 * Overwrites eventUnits only; eventUnitsList keeps what was added.
		 */
		public void setEventUnits(String value) { eventUnits = value; }
		public double getEventStepValue() { return eventStepValue; }
		public void setEventStepValue(double value) { eventStepValue = value; }
		/**
		 * State and line names start null and are returned exactly as stored, with no default text
		 * filled in.
		 */
		public String getState1Name() { return state1Name; }
		public void setState1Name(String value) { state1Name = value; }
		public String getState2Name() { return state2Name; }
		public void setState2Name(String value) { state2Name = value; }
		public String getState3Name() { return state3Name; }
		public void setState3Name(String value) { state3Name = value; }
		public String getLine1Open() { return line1Open; }
		public void setLine1Open(String value) { line1Open = value; }
		public String getLine1Close() { return line1Close; }
		public void setLine1Close(String value) { line1Close = value; }
		public String getLine2Open() { return line2Open; }
		public void setLine2Open(String value) { line2Open = value; }
		public String getLine2Close() { return line2Close; }
		public void setLine2Close(String value) { line2Close = value; }
		public String getLine3Open() { return line3Open; }
		public void setLine3Open(String value) { line3Open = value; }
		public String getLine3Close() { return line3Close; }
		public void setLine3Close(String value) { line3Close = value; }
		public String getLine4Open() { return line4Open; }
		public String getLine4Close() { return line4Close; }
	}
}
