/*
 * Holds one logger channel's settings, readings and derived values: its type code, its sensor
 * choices, a measurement object that supplies names and units, a reading store with a parallel
 * time store, logging intervals, statistics, alarm limits and scaling points. Writers set
 * dataArrayIndex and dataSampleCount, and the readers and time lookups use these two as bounds.
 * Each time lookup picks one source: an absolute time array, the first sample time plus multiples
 * of the first interval, or the first sample time plus stored offsets. clone copies most mutable
 * members so that convertToUnits can rewrite a copy. Static helpers map sensor values to table
 * indices and enums to byte codes.
 */
package RalreVan;

import Milebex.OSwingUtilities;
import Milebex.utilities.DurationFormat;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;

import Graphing.ULGHelp;

import interfaces.SensorListInterface;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class OChannel implements IChannelColumnView, ILaunchSensorView, Cloneable {

    /**
     * Sets every field to its starting state before any logger is attached. Field initializers run
     * before this body, so the values set here win wherever the two differ. For example, the
     * maximum starts at -Double.MAX_VALUE rather than the field's Double.MIN_VALUE, so the first
     * value passed to addMinMax becomes both the minimum and the maximum. The data factory comes
     * from IDataAbstractFactory and is tagged with dataSetId. A default OSensorChoices in internal
     * channel mode is created so that the sensor and unit queries have an object to read.
     */
    public OChannel(String dataSetId) {
        longDescription = "";
        shortDescription = "";
        tempRawValue = 0;
        setChannelNumber(0);
        setPhysicalChannelNumber(getChannelNumber());
        bitOffsetInChanData = -1;
        rawBitOffset = 0;
        roundToCount = 2;
        enabled = false;
        real = true;
        setIsDerived(false);
        processed = false;
        external = false;
        sensorTableIndex = -1;
        individualValue = 0.0;
        minimumValue = Double.MAX_VALUE;
        maximumValue = -Double.MAX_VALUE;
        average = 0.0;
        m_iSecondaryChannels = new int[]{-1, -1, -1};
        usedInCalculation = false;
        firstSampleTime = Calendar.getInstance();
        firstSampleTime.getTimeZone().getRawOffset();
        setUseAsSingle(false);
        intervals = new ArrayList<>();
        setRunningEventValue(0.0);
        setDependentValue(Integer.MIN_VALUE);
        setAlarmSupported(false);
        setEventBurstLoggingSupported(false);
        setRawTableInverted(true);
        setBitSize(12);
        this.dataSetId = dataSetId;
        dataFactory = IDataAbstractFactory.getFactory();
        dataFactory.setId(dataSetId);
        setOSensorChoices(new OSensorChoices(this, OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL));
    }

    /**
     * Takes the data set id from the logger's hash code, so a null logger throws before anything
     * else runs. initialize then applies the caller's settings over the defaults from the base
     * constructor.
     */
    public OChannel(int bitSize, int reserved, int channelNumber, int channelType, boolean enabled,
                    OLogger logger) {
        this(String.valueOf(logger.hashCode()));
        initialize(bitSize, channelNumber, channelType, enabled, logger);
    }

    /**
     * Same as the constructor above, then records the sensor device id. getSensorList and
     * isAccumulatedPhoenixInputType later match against this id.
     */
    public OChannel(int bitSize, int reserved, int channelNumber, int channelType, boolean enabled,
                    OLogger logger, byte sensorDeviceID) {
        this(String.valueOf(logger.hashCode()));
        initialize(bitSize, channelNumber, channelType, enabled, logger);
        setSensorDeviceID(sensorDeviceID);
    }

    /**
     * Applies the caller's settings in a fixed order. The logger and the channel number must both
     * be stored before setUSBSerialAndSubSN runs, because it reads the logger and copies the
     * channel number into the sub sensor number. The type identifier is assigned directly, so it
     * bypasses the range check in setChannelTypeIdentifier. A fresh OSensorChoices replaces the
     * one made by the base constructor.
     */
    private void initialize(int bits, int channelNumber, int channelType, boolean enabled, OLogger logger) {
        setBitSize((byte) bits);
        setChannelNumber(channelNumber);
        setPhysicalChannelNumber(getChannelNumber());
        this.channelTypeIdentifier = channelType;
        this.enabled = enabled;
        this.logger = logger;
        setUSBSerialAndSubSN();
        setOSensorChoices(new OSensorChoices(this, OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL));
    }

    /**
     * Starts from Object.clone, which copies every field by reference. It then replaces each
     * member that must not be shared with a copy of its own: the sensor choices (relinked to the
     * new channel), the measurement, the sensor and time data, the secondary index and handle
     * arrays, the sign parameters, every interval item, the custom info, both OArrays, the alarm
     * values and the start times. Fields not handled here, such as the logger, data factory,
     * logger parameters and extra data, stay shared with the original. Any exception while copying
     * is swallowed, and null is returned instead.
     */
    @Override
    public Object clone() {
        try {
            OChannel cloneChannel;
            cloneChannel = (OChannel) super.clone();

            cloneChannel.setObjectId(this.getObjectId());
            if (sensorChoices != null) {
                cloneChannel.sensorChoices = (OSensorChoices) this.sensorChoices.clone();
                // link back to the cloned channel
                cloneChannel.sensorChoices.setParentChannel(cloneChannel);
            }
            if (m_objMeasurement != null) {
                cloneChannel.setMeasurementObj((OMeasurement) this.getMeasurementObj().clone());
            }
            if (sensorData != null) {
                cloneChannel.sensorData = this.sensorData.deepClone();
            }
            if (timeData != null) {
                cloneChannel.timeData = this.timeData.deepClone();
            }
            // Copied without a null check. firstSampleTime is set by its initializer, and
            // setFirstSampleTime only updates it in place.
            cloneChannel.firstSampleTime = (Calendar) this.getFirstSampleTime().clone();
            if (m_iSecondaryChannels != null) {
                cloneChannel.m_iSecondaryChannels = this.m_iSecondaryChannels.clone();
            }
            // The new array starts as three nulls, and each source entry is re-added into the
            // first free slot. Adding a null fills nothing, so non-null handles end up packed at
            // the front in their original order; for example, {null, A, B} becomes {A, B, null}.
            if (this.secondaryChannelHandles != null) {
                // allocate new array
                cloneChannel.allocateSecondaryChannelHandles();
                for (ObjectId oid : this.secondaryChannelHandles) {
                    cloneChannel.addSecondaryChannelHandle(oid);
                }
            }
            if (signParameters != null) {
                cloneChannel.signParameters = (OSignParameters)this.signParameters.clone();
            }
            // Each interval item is cloned separately, so changing an interval on the copy leaves
            // the original's unchanged. A plain ArrayList copy would share the items.
            if (intervals != null) {
                cloneChannel.intervals = new ArrayList(this.intervals.size());
                for (OIntervalItem item : (ArrayList<OIntervalItem>) this.intervals){
                    cloneChannel.intervals.add((OIntervalItem) item.clone());
                }
            }
            if (customInfo != null) {
                cloneChannel.customInfo = new String[this.customInfo.length];
                for (int i = 0; i < this.customInfo.length; i++){
                    cloneChannel.customInfo[i] = this.customInfo[i];
                }
            }
            if (dataOArray != null) {
                cloneChannel.dataOArray = (OArray)this.dataOArray.clone();
            }
            if (eventTimeOArray != null) {
                cloneChannel.eventTimeOArray = (OArray)this.eventTimeOArray.clone();
            }
            if (m_dblAlarmValues != null) {
                cloneChannel.m_dblAlarmValues = this.m_dblAlarmValues.clone();
            }
            // ArrayList.clone copies the list but not its elements, so the start time entries
            // themselves stay shared.
            if (this.getStartTimes() != null) {
                cloneChannel.setStartTimes((ArrayList) this.getStartTimes().clone());
            }

            return cloneChannel;
        } catch (Exception e) {
            return null;
        }
    }




    /**
     * Source of the channel mode and the sensor lists. The sensor queries below dereference it
     * without a null check. clone points the copy's parent back at the new channel.
     */
    private OSensorChoices sensorChoices = null;

    private int bitSize;

    /**
     * Stays -1 until setBitOffsetInChanData is called.
     */
    private int bitOffsetInChanData = -1;

    private int physicalChannelNumber = 0;

    private int channelNumber = 0;

    private int rawBitOffset = 0;

    private int roundToCount = 2;

    private int tempRawValue = 0;

    private byte sensorDeviceID;

    /**
     * Stays -1 until it is set through setSensorTableIndex or setSensorIndex.
     */
    private int sensorTableIndex = -1;

    private boolean loggersBatteryChannel = false;

    private boolean enabled = false;

    private boolean derivedParent;

    private boolean selected;

    private boolean real = true;

    private boolean channelLoggerFiltered = false;

    private boolean usesRealForLimits = false;

    private boolean processed = false;

    private boolean derived = false;

    private boolean filter;

    private boolean external = false;

    private boolean useAsSingle = false;

    private String longDescription = "";

    private String shortDescription = "";

    private String lcdUnits = "";

    private float lcdScale;

    private byte lcdTimeOfUseMode;

    /**
     * The reading store. It stays null until first requested, at which point getSensorData creates
     * it sized by the sample count. createDataArray and addSensorData replace it.
     */
    private IData sensorData;

    /**
     * The time store, created lazily by getTimeData in the same way as the sensor data. It holds
     * either absolute times or offsets from the first sample time, depending on
     * storingAbsoluteTime.
     */
    private IData timeData;

    /**
     * Made by IDataAbstractFactory in the constructor. Clones share it, because clone does not
     * replace it.
     */
    private IDataFactory dataFactory;

    private String dataSetId;

    private double individualValue = 0;

    private int dependentValue = Integer.MIN_VALUE;

    /**
     * Next write position for addSensorDataValue. getSensorDataCount reports this value plus one
     * as the bound for getSensorDataValue and removeSensorDataValue.
     */
    private int dataArrayIndex;

    /**
     * Number of valid readings. It bounds getEpochTimeAtIndex, sizes lazily created stores through
     * getSeriesLength, and selects the last sample in getElapsedTime. addSensorData can set it
     * independently of the store's length.
     */
    private int dataSampleCount;

    /**
     * Running extremes kept by addMinMax. The constructor replaces the maximum's initial value
     * shown below.
     */
    private double minimumValue = Double.MAX_VALUE;

    private double maximumValue = Double.MIN_VALUE;

    private double average = 0;

    private double stdDev;

    private double totalOnTime = 0;

    private double totalOffTime = 0;

    private double percentTimeOn = 0;

    private double percentTimeOff = 0;

    private long numberTransitionsToOn = 0;

    private long numberTransitionsToOff = 0;

    /**
     * Supplies descriptions, units, display formats, ranges and unit conversion. Most readers
     * catch the exception that a null measurement causes and return a fallback value instead.
     */
    protected OMeasurement m_objMeasurement;

    // indices of the secondary channels, -1 when unused
    protected int[] m_iSecondaryChannels = new int[]{-1, -1, -1};
    // handles of the secondary channels, null when unused
    private ObjectId[] secondaryChannelHandles =
            (this.allocateSecondaryChannelHandles());


    private boolean usedInCalculation = false;

    /**
     * Base instant for interval and offset timing, and the zone used for GMT offset times.
     * setFirstSampleTime updates it in place.
     */
    private Calendar firstSampleTime = Calendar.getInstance();

    private boolean chanSigned;

    private boolean digitalSignatureValid = false;

    private OSignParameters signParameters;

    private OLogger logger;

    /**
     * List of OIntervalItem entries, held as a raw type. Entry 0 drives the single-interval
     * getters and the interval-based time spacing.
     */
    private ArrayList intervals = new ArrayList<>();

    /**
     * Set by setTimeArray. isStoringAbsoluteTime also checks the first stored time before treating
     * the data as absolute.
     */
    private boolean storingAbsoluteTime = false;

    protected String[] customInfo = null;

    private OLogger.OLoggerParameters loggerParameters;

    private int networkQueryId;

    /**
     * Defaults to 500 ms until setLockoutMilliseconds changes it.
     */
    private int lockoutMilliseconds = 500;

    private float maxPulseFrequency = 0;

    private boolean alarmSupported = false;

    private boolean highAlarmEnabled;

    private boolean lowAlarmEnabled;

    private double alarmLow;

    private double alarmHigh;

    private short alarmLowRaw;

    private short alarmHighRaw;

    private double alarmMin;

    private double alarmMax;

    private short numSamplesHighAlarm;

    private short numSamplesLowAlarm;

    private byte alarmMode;

    private boolean rawTableInverted = true;

    private String channelHighDescription;

    private String channelLowDescription;

    private String statusStateName;

    private String eventOrStateName;

    private int firstEventIndex;

    private int runtimeAccumulator;

    /**
     * clone copies both OArrays. createEventTimeArray and createEventDataArray take their contents
     * from OArrays passed in, not from these fields.
     */
    private OArray dataOArray = null;

    private OArray eventTimeOArray = null;

    private double eventStepValue;

    private double runningEventValue = 0;

    private String eventUnits;

    // this specifies the calibration method (auto, manual low, or manual high) for a state channel
    private STATE_CALIBRATION stateCalibration = STATE_CALIBRATION.AUTO;

    private boolean supportsManualCalibration = false;

    protected double[] m_dblAlarmValues;




    private Date dOCalDate;

    private double dOCalGain;

    private double dOCalOffset;

    /**
     * Both fields are transient, so Java serialization leaves them out. isDataEvent needs both the
     * flag and a non-null list.
     */
    private transient boolean dataEvent;

    private transient ArrayList extraData;

    private ArrayList startTimes;



    public void setLCDUnits(String units) {
        lcdUnits = units;
    }

    @Override
    public String getLCDUnits() {
        return lcdUnits;
    }

    public void setLCDScale(float scale) {
        lcdScale = scale;
    }

    @Override
    public float getLCDScale() {
        return lcdScale;
    }

    public void setLCDTimeOfUseMode(byte mode) {
        lcdTimeOfUseMode = mode;
    }

    @Override
    public byte getLCDTimeOfUseMode() {
        return lcdTimeOfUseMode;
    }

    @Override
    public boolean isLockoutEnabled() {
        return this.lockoutEnabled;
    }

    @Override
    public void setLockoutEnabled(boolean lockoutEnabled) {
        this.lockoutEnabled = lockoutEnabled;
    }

    @Override
    public float getMaxPulseFrequency() {
        return this.maxPulseFrequency;
    }

    public void setMaxPulseFrequency(float frequency) {
        this.maxPulseFrequency = frequency;
    }

    public String getStatusStateName() {
        return statusStateName;
    }

    public void setStatusStateName(String statusStateName) {
        this.statusStateName = statusStateName;
    }

    public int getFirstEventIndex() {
        return firstEventIndex;
    }

    public void setFirstEventIndex(int firstEventIndex) {
        this.firstEventIndex = firstEventIndex;
    }

    public int getRuntimeAccumulator() {
        return runtimeAccumulator;
    }

    public void setRuntimeAccumulator(int runtimeAccumulator) {
        this.runtimeAccumulator = runtimeAccumulator;
    }

    @Override
    public int getPhysicalChannelNumber() {
        return physicalChannelNumber;
    }

    public void setPhysicalChannelNumber(int physicalChannelNumber) {
        this.physicalChannelNumber = physicalChannelNumber;
    }

    public OSensorChoices getOSensorChoices() {
        return this.sensorChoices;
    }

    public void setOSensorChoices(OSensorChoices sensorChoice) {
        this.sensorChoices = sensorChoice;
    }

    /**
     * Delegates to the sensor choices, so it throws if no OSensorChoices has been set.
     */
    @Override
    public OExternalSensor.CHANNEL_MODE getChannelMode() {
        return getOSensorChoices().getChannelMode();
    }

    /**
     * In external mode the result has one entry per sensor choice, in list order, holding that
     * choice's sensor type. For example, a pulse choice followed by an event choice gives
     * {PULSE_TYPE, EVENT_TYPE}. In internal mode the result is a one-element array with the
     * internal sensor's channel type.
     */
    @Override
    public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes() {
        if (getOSensorChoices().getChannelMode()
                == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL) {
            OExternalSensor.SENSOR_TYPE[] types =
                    new OExternalSensor.SENSOR_TYPE[getOSensorChoices().
                            getOSensorChoiceList().size()];

            for (int i = 0; i < getOSensorChoices().getOSensorChoiceList().size(); ++i) {
                types[i] = ((OSensorChoices.OSensorChoice) getOSensorChoices().
                        getOSensorChoiceList().get(i)).getSensorType();
            }
            return types;
        } else {  // INTERNAL_CHANNEL
            return new OExternalSensor.SENSOR_TYPE[]{getOSensorChoices().
                    getInternalSensor().getChannelType()};
        }
    }

    /**
     * Internal channels always return just the internal sensor, whatever the option. For external
     * channels, SENSOR_POSSIBILITIES gathers every external sensor of every choice and drops
     * repeats by equals, so a sensor offered under two choices appears once. SENSOR_ASSIGNED
     * returns a one-element list with the first external sensor whose identifier equals this
     * channel's sensor device id, or an empty list if none matches. Any other option gives an
     * empty list.
     */
    @Override
    public ArrayList getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS options) {
        ArrayList sensorList = new ArrayList();
        if (getOSensorChoices().getChannelMode() ==
                OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL) {
            sensorList.add(getOSensorChoices().getInternalSensor());
            // only the internal sensor applies here
            return sensorList;
        }
        switch (options) {
            case SENSOR_POSSIBILITIES:
                for (int i = 0; i < getOSensorChoices().getOSensorChoiceList().size(); ++i) {
                    OSensorChoices.OSensorChoice choice = (OSensorChoices.OSensorChoice)
                            getOSensorChoices().getOSensorChoiceList().get(i);
                    for (int j = 0; j < choice.getExternalSensors().size(); ++j) {
                        OExternalSensor es = (OExternalSensor) choice.getExternalSensors().get(j);
                        if (!sensorList.contains(es)) {
                            sensorList.add(es);
                        }
                    }
                }
                break;
            case SENSOR_ASSIGNED:
                for (int i = 0; i < getOSensorChoices().getOSensorChoiceList().size(); ++i) {
                    OSensorChoices.OSensorChoice choice = (OSensorChoices.OSensorChoice)
                            getOSensorChoices().getOSensorChoiceList().get(i);
                    for (int j = 0; j < choice.getExternalSensors().size(); ++j) {
                        OExternalSensor es =
                                (OExternalSensor) choice.getExternalSensors().get(j);
                        // The identifiers are compared as primitives. The first match ends the
                        // search at once, so later sensors with the same identifier are never
                        // reached.
                        if (es.getIdentifier() == this.getSensorDeviceID()) {
                            sensorList.add(es);
                            return sensorList;
                        }
                    }
                }
                break;
            default:
                // nothing
        }
        return sensorList;
    }

    @Override
    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    @Override
    public boolean supportsManualCalibration() {
        return this.supportsManualCalibration;
    }

    public void setSupportsManualCalibration(boolean supportsManualCalibration) {
        this.supportsManualCalibration = supportsManualCalibration;
    }

    @Override
    public boolean isEventBurstLoggingEnabled() {
        return this.eventBurstLoggingEnabled;
    }

    @Override
    public void setEventBurstLoggingEnabled(boolean enabled) {
        this.eventBurstLoggingEnabled = enabled;
    }

    @Override
    public boolean isEventBurstLoggingSupported() {
        return this.eventBurstLoggingSupported;
    }

    public void setEventBurstLoggingSupported(boolean supported) {
        this.eventBurstLoggingSupported = supported;
    }


    public ArrayList getStartTimes() {
        return this.startTimes;
    }

    public void setStartTimes(ArrayList startTimes) {
        this.startTimes = startTimes;
    }

    @Override
    public ObjectId getObjectId() {
        return this.objectId;
    }

    /**
     * Alias of getObjectId. clone copies the id, so a clone and its source share one handle.
     */
    public ObjectId getHandle() {
        return this.getObjectId();
    }

    public void setObjectId(ObjectId id) {
        this.objectId = id;
    }

    public boolean usesRealForLimits() {
        return this.usesRealForLimits;
    }

    public void setUsesRealForLimits(boolean usesRealForLimits) {
        this.usesRealForLimits = usesRealForLimits;
    }

    /**
     * Stays -1 until setRangeSelection stores a range.
     */
    private byte rangeSelection = -1;

    private boolean lockoutEnabled = false;

    private boolean channelRaw;
    private boolean linearScaled;
    private String scaledChannelName;

    /**
     * All four scaling points start as NaN until set. getChannelScaledRange builds its line from
     * them.
     */
    private double firstRawScalingValue = Double.NaN;
    private double secondRawScalingValue = Double.NaN;
    private double firstRealScalingValue = Double.NaN;
    private double secondRealScalingValue = Double.NaN;
    private String scaledUnits;

    private boolean sensorInfoSupported;
    private String serialNumber;
    private int subSensorNumber;
    private String partNumber;
    private String location;
    private String sensorPartNumber;
    private String warmUpTime;
    private float userConfigurationMax;
    private float userConfigurationMin;
    private float nativeLow;
    private float nativeHigh;
    private String nativeUnits;

    private boolean psdaChannel = false;

    /**
     * stateType starts at 1, the value of CHAN_STATE_TYPE_STATE.
     */
    private int stateType = 1;
    private boolean eventBurstLoggingEnabled = false;
    private boolean eventBurstLoggingSupported = false;

    private ObjectId objectId;

    private int channelTypeIdentifier;


    /**
     * Get the Longest description for this channel
     *
     * @return description
     */
    public String getLongDescription() {
        // The measurement's long property is returned when it is present and non-empty. Otherwise,
        // and whenever the lookup throws, the stored long description is returned.
        try {
            String property = getMeasurementObj().getLongProp();
            if ((property != null) && (!"".equals(property))) {
                return property;
            }
            return longDescription;
        } catch (Exception e) { // may be a null pointer, keep safe
            return longDescription;
        }

    }

    /**
     * Get the shortest description for this channel
     *
     * @return description
     */
    @Override
    public String getShortDescription() {
        // Same rule as getLongDescription, using the measurement's short property and the stored
        // short description.
        try {
            String property = getMeasurementObj().getProp();
            if ((property != null) && (!"".equals(property))) {
                return property;
            }
            return shortDescription;
        } catch (Exception e) { // may be null pointer, keep safe

            return shortDescription;
        }
    }

    /**
     * For state, event and runtime channels this returns the event or state name,
     * otherwise (or when that name is null) the long description.
     *
     * @return description
     */
    @Override
    public String getSensorDescription(){
        // State, event and runtime channels use their event or state name. Every other type falls
        // back to getLongDescription, and so do those three when the name is null. An empty name
        // is returned as it is, because only null triggers the fallback.
        String sensorDescription = null;

        if (this.getChannelTypeIdentifier() == CHAN_TYPE_STATE) {
            sensorDescription = this.getEventOrStateName();
        }else if (this.getChannelTypeIdentifier() == CHAN_TYPE_EVENT){
            sensorDescription = this.getEventOrStateName();
        }
        else if (this.getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME) {
            sensorDescription = this.getEventOrStateName();
        }

        if (sensorDescription == null){
            sensorDescription = getLongDescription();
        }

        return sensorDescription;
    }

    /**
     * Exceptions while reading the unit do not bubble up, an empty string is returned instead
     * @return current unit
     */
    public String getCurrentUnit() {
        // Event channels take their unit from the event units string, which may be null. All other
        // channels ask the measurement. Any exception, such as a missing measurement, becomes an
        // empty string.
        try {
            if (this.getChannelTypeIdentifier() == CHAN_TYPE_EVENT) {
                return getEventUnits();
            }
            else {
                return (this.getMeasurementObj().getCurrentUnit());
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getUnitName() {
        // getCustomFormatter and getNonformattedUnits both inspect the unit text returned here.
        return getCurrentUnit();
    }

    @Override
    public String[] getUnitOptions() {
        // Always returns at least one entry. Event channels get a single-element array of their
        // event units, and a failing measurement lookup gives a single empty string.
        try{
            if (this.getChannelTypeIdentifier() == CHAN_TYPE_EVENT) {
                String[] unitOptions = new String[1];
                unitOptions[0] = this.getEventUnits();
                return unitOptions;
            }
            else {
                return (this.getMeasurementObj().getUnitOptions());
            }
        }catch(Exception e){
            String[] unitOptions = new String[1];
            unitOptions[0] = "";
            return unitOptions;
        }
    }

    @Override
    public int getUnitIndex() {
        // Returns 0 when the measurement lookup throws. The two preferred-index getters below
        // behave the same way.
        try {
            return (this.getMeasurementObj().getUnitIndex());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getPrefUSUnitIndex() {
        try {
            return (this.getMeasurementObj().getPrefUSUnitIndex());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getPrefSIUnitIndex() {
        try {
            return (this.getMeasurementObj().getPrefSIUnitIndex());
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Gets the Measurement object for this channel
     *
     * @return the measurement associated with this channel
     */
    public OMeasurement getMeasurementObj() {
        return m_objMeasurement;
    }

    /**
     * Sets the Measurement object associated with this channel.
     *
     * @param obj OMeasurement Object to be associated with this channel
     */
    public void setMeasurementObj(OMeasurement obj) {
        this.m_objMeasurement = obj;
    }


    public String getMeasurementClassname() {
        // Throws if no measurement is set.
        return this.getMeasurementObj().getClass().getName();
    }

    @Override
    public int getBitSize() {
        return this.bitSize;
    }

    @Override
    public void setBitSize(int bits) {
        // Negative sizes are clamped to 0; for example, -4 stores 0 and 12 stores 12.
        if (bits < 0) {
            this.bitSize = 0;
        } else {
            this.bitSize = bits;
        }
    }

    public double getMinimumValue() {
        return minimumValue;
    }

    public double getMaximumValue() {
        return maximumValue;
    }

    /**
     * Check to see if this min/max instance of Channel needs set based on adding this value
     *
     * @param value
     */
    public void addMinMax(double value) {
        // Widens the stored range to include the value. The comparisons are strict, so a value
        // equal to the current minimum or maximum changes nothing. Starting from the constructor's
        // extremes, the values 5, 3 and 8 leave a minimum of 3 and a maximum of 8.
        if (this.getMinimumValue() > value) {
            this.setChannelMin(value);
        }
        if (this.getMaximumValue() < value) {
            this.setChannelMax(value);
        }
    }


    /**
     * For USB loggers (other than OLoggerOSER) on real channels, uses the logger's serial
     * number as this channel's serial number and the channel number as the sub sensor number
     */
    public void setUSBSerialAndSubSN() {
        // Four conditions must all hold: a logger is set, its device reports comm class 2, the
        // logger is not an OLoggerOSER, and the channel is real. The null check comes first so the
        // other calls never run without a logger. If any condition fails, the serial and sub
        // sensor numbers are left as they were.
        if ((getOLogger() != null) &&
                (getOLogger().getDevice().getCommClass() == 2) &&
                !(getOLogger() instanceof OLoggerOSER) && isReal()) {
            setSerialNumber(getOLogger().getSerialNumber());
            setSubSensorNumber(getChannelNumber());
        }
    }

    public void setChannelMax(double newMax) {
        this.maximumValue = newMax;
    }

    public void setChannelMin(double newMin) {
        this.minimumValue = newMin;
    }

    public void setLongDescription(String newLongDesc) {
        this.longDescription = newLongDesc;
    }

    public void setShortDescription(String newShortDesc) {
        this.shortDescription = newShortDesc;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDerivedParent() {
        return this.derivedParent;
    }

    /**
     * @param isDerivedParentForTest The isDerivedParent value to set
     */
    public void setIsDerivedParent(boolean isDerivedParentForTest) {
        this.derivedParent = isDerivedParentForTest;
    }

    /**
     * Gets the number of digits after the decimal place for this channel
     *
     * @return the desired number of digits
     */
    public int getRoundToCount() {
        return roundToCount;
    }

    /**
     * Sets the number of digits after the decimal place for this channel
     *
     * @param count the desired number of digits
     */
    public void setRoundToCount(int count) {
        this.roundToCount = count;
    }


    /**
     * Gets the value format pattern for this channel.
     *
     * @return format pattern
     */
    public String getValuePattern() {
        // Asks the measurement for the display format of its current unit index. Throws if no
        // measurement is set.
        return getObjMeasurement().getDisplayFormat(getObjMeasurement().getUnitIndex());
    }


    /**
     * Gets the format pattern for this channel.
     *
     * @return format pattern
     */
    @Override
    public String getDisplayFormat() {
        return getValuePattern();
    }


    @Override
    public NumberFormat getCustomFormatter() {
        // Two cases show durations as hh:mm:ss: runtime channels whose unit has no percent sign,
        // and state filter channels whose unit reads "time" in any case. Every other channel gets
        // null, meaning default formatting. These conditions must stay in step with
        // getNonformattedUnits, which reports sec for exactly the same cases.
        if (getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME && getUnitName().indexOf("%") < 0) {
            return new DurationFormat("hh:mm:ss", ":", false);
        } else if (getChannelTypeIdentifier() == CHAN_TYPE_STATE_FILTER &&
                "time".equalsIgnoreCase(getUnitName())) {
            return new DurationFormat("hh:mm:ss", ":", false);
        } else {
            return null;
        }
    }


    /**
     * Gets the units the values are stored in when a custom formatter is used.
     * Otherwise, this returns null.
     *
     * @return nonformatted units
     */
    @Override
    public String getNonformattedUnits() {
        // Mirrors getCustomFormatter: the values behind a duration display are stored in seconds.
        if (getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME && getUnitName().indexOf("%") < 0) {
            return "sec";
        } else if (getChannelTypeIdentifier() == CHAN_TYPE_STATE_FILTER &&
                "time".equalsIgnoreCase(getUnitName())) {
            return "sec";
        } else {
            return null;
        }
    }


    /**
     * Returns the raw integer value of this channel
     *
     * @return integer
     */
    public int getTempRawValue() {
        return tempRawValue;
    }

    /**
     * Sets the raw integer value of this channel
     *
     * @param tempRawValue raw value
     */
    public void setTempRawValue(int tempRawValue) {
        this.tempRawValue = tempRawValue;
    }

    /**
     * Returns the sensor device ID for external sensor channels
     *
     * @return sensor device ID
     */
    @Override
    public byte getSensorDeviceID() {
        return sensorDeviceID;
    }

    /**
     * Sets the sensor device ID for external sensor channels
     *
     * @param newDeviceID sensor device ID
     */
    @Override
    public void setSensorDeviceID(byte newDeviceID) {
        sensorDeviceID = newDeviceID;
    }

    /**
     * Gets the model type class ID - an integer
     * constant specifying the type of measurement
     *
     * @return temperature, pressure, pulse, rain fall, etc
     */
    @Override
    public int getChannelTypeIdentifier() {
        return this.channelTypeIdentifier;
    }

    /**
     * Sets the model type class ID - an integer
     * constant specifying the type of measurement
     *
     * @param theIdentifier temperature, pressure, pulse, rain fall, etc
     */
    @Override
    public void setChannelTypeIdentifier(int theIdentifier) {

        // Accepts MIN_CHAN_TYPE_ID through MAX_CHAN_TYPE_ID inclusive, that is -1 to 49. Anything
        // else throws IllegalArgumentException and leaves the old type in place.
        if ((theIdentifier <= MAX_CHAN_TYPE_ID) &&
                (theIdentifier >= MIN_CHAN_TYPE_ID)) {
            this.channelTypeIdentifier = theIdentifier;
        } else {
            throw new IllegalArgumentException("Identifier out of bounds: " + theIdentifier);
        }
    }

    /**
     * Get the bit offset of this channel within the channel data
     *
     * @return the bit offset to apply within an array
     */
    public int getBitOffsetInChanData() {
        return bitOffsetInChanData;
    }

    /**
     * Set the bit offset of this channel within the channel data
     *
     * @param theOffset the offset into the data chunk
     */
    public void setBitOffsetInChanData(int theOffset) {
        this.bitOffsetInChanData = theOffset;
    }

    /**
     * Allocates the sensor data array and resets the data index and sample count
     *
     * @param maxSize maximum number of readings this array may hold
     */

    public void createDataArray(int maxSize) {
        // Replaces any existing store with a fresh one of maxSize and resets both the write
        // position and the sample count, so earlier readings are dropped.
        this.sensorData = this.dataFactory.getInstance(maxSize);
        setDataArrayIndex(0);
        setDataSampleCount(0);
    }

    /**
     * Returns a copy of this channel with the data, statistics and alarm limits
     * converted to the given units.
     *
     * @param newUnitsIndex The internal index for whatever unit existing within the filled
     *                      Measurement object that this channel us responsible for
     * @return OChannel with data converted to new units
     */
    public OChannel convertToUnits(int newUnitsIndex) {
        // Works on a clone, so the original keeps its data and its unit. Every slot of the source
        // store is converted, including any past the sample count. The result replaces the clone's
        // store and carries the original's sample count. All conversions, including the alarm
        // limits, run while the clone's measurement still reports its old unit index; the index is
        // switched only at the very end.
        OChannel convertedChannel = (OChannel) this.clone();
        OMeasurement measurementObject = convertedChannel.getMeasurementObj();
        IData sourceData = convertedChannel.getSensorData();
        IData destinationData = dataFactory.getInstance(sourceData.length());
        sourceData.begin();
        destinationData.begin();
        // note that we are completely ignoring the actual data sampling count
        for (int i = 0; i < sourceData.length(); ++i) {
            destinationData.set(i, measurementObject.convertTo(sourceData.get(i), newUnitsIndex));
        }
        sourceData.complete();
        destinationData.complete();
        convertedChannel.addSensorData(destinationData, this.getDataSampleCount());
        // convert min/max/average members and compute standard deviation
        double convertedMinimumValue = measurementObject.
                convertTo(convertedChannel.getMinimumValue(), newUnitsIndex);
        double convertedMaximumValue = measurementObject.
                convertTo(convertedChannel.getMaximumValue(), newUnitsIndex);
        double convertedAverage = measurementObject.
                convertTo(convertedChannel.getAverage(), newUnitsIndex);
        // The standard deviation is recomputed from the converted readings instead of being
        // converted. It is element 3 of the statistics over the first getSampleCount readings. The
        // minimum, maximum and average are converted directly.
        double[] statisticsArray =
                OSwingUtilities.getStatistics(destinationData.getDataArray(), convertedChannel.getSampleCount());
        double standardDeviation = statisticsArray[3];
        // apply to channel
        convertedChannel.setChannelMin(convertedMinimumValue);
        convertedChannel.setChannelMax(convertedMaximumValue);
        convertedChannel.setAverage(convertedAverage);
        convertedChannel.setStdDev(standardDeviation);
        // convert the alarm limits
        double convertedAlarmUpper = measurementObject.
                convertTo(convertedChannel.getAlarmHigh(), newUnitsIndex);
        double convertedAlarmLower = measurementObject.
                convertTo(convertedChannel.getAlarmLow(), newUnitsIndex);
        convertedChannel.setAlarmHigh(convertedAlarmUpper);
        convertedChannel.setAlarmLow(convertedAlarmLower);
        // switch the measurement to the new unit last
        measurementObject.setUnitIndex(newUnitsIndex);
        return convertedChannel;
    }


    /**
     * Add a value at the current data index
     *
     * @param sensorValue
     */
    public void addSensorDataValue(double sensorValue) {
        // Writes at the current position, then advances the position and the sample count
        // together. They stay equal as long as only this method adds readings. Any failure, such
        // as a store too small for the position, is printed and rethrown wrapped in an Exception
        // through sneakyThrow. Callers therefore receive a checked exception that the signature
        // does not declare.
        try {

            this.getSensorData().set(dataArrayIndex, sensorValue);
            setDataArrayIndex(getDataArrayIndex() + 1);
            incrementSampleCount();
        } catch (Exception e) {
            System.out.println("Exception caught in addSensorDataValue, index = " + dataArrayIndex);
            throw sneakyThrow(new Exception(e));
        }
    }


    public double getLastSensorDataValue() {
        double returnVal = 0;

        try {
            // Returns 0 when nothing has been written yet or when the lookup fails. Otherwise it
            // returns the reading just before the write position, which is the latest one added
            // through addSensorDataValue.
            if (dataArrayIndex > 0) {
                if (getSensorData() != null) {
                    returnVal = getSensorDataValue(dataArrayIndex - 1);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception caught in getLastSensorDataValue, index = " + dataArrayIndex);
        }
        return returnVal;
    }


    /**
     * Replaces the sensor data with the given array
     *
     * @param newArray array to add
     */
    public void addSensorData(double[] newArray, int sampleCount) {
        // Replaces the store with one built from the array and takes the sample count from the
        // caller, which may differ from the array's length. The write position goes back to 0, so
        // a later addSensorDataValue writes over the first entry.
        this.sensorData = this.dataFactory.getInstance(newArray);
        dataArrayIndex = 0;
        dataSampleCount = sampleCount;
    }

    public void addSensorData(IData newData, int sampleCount) {
        // Same as the overload above, but adopts the caller's store object itself.
        this.sensorData = newData;
        dataArrayIndex = 0;
        dataSampleCount = sampleCount;
    }

    public IData getSensorData() {
        // Created on first use: sized by the current sample count when that is positive, otherwise
        // with the factory's default size.
        if (this.sensorData == null) {
            if (this.getSeriesLength() > 0) {
                this.sensorData = this.dataFactory.getInstance(this.getSeriesLength());
            } else {
                this.sensorData = this.dataFactory.getInstance();
            }
        }
        return this.sensorData;
    }

    public void setSensorData(IData data) {
        this.sensorData = data;
    }

    public IData getTimeData() {
        // Same lazy creation as getSensorData, sized by the sample count.
        if (this.timeData == null) {
            if (this.getSeriesLength() > 0) {
                this.timeData = this.dataFactory.getInstance(this.getSeriesLength());
            } else {
                this.timeData = this.dataFactory.getInstance();
            }
        }
        return this.timeData;
    }

    public void setTimeData(IData data) {
        this.timeData = data;
    }

    protected int getSensorDataCount() {
        // One more than the write position. The index checks below use it as the exclusive upper
        // bound, so with a write position of 3 the indices 0 through 3 pass.
        return dataArrayIndex + 1;
    }


    /**
     * Gets the sensor table index
     *
     * @return zero-based index
     */
    public int getSensorIndex() {
        return this.getSensorTableIndex();
    }


    public void setSensorIndex(int index) {
        this.setSensorTableIndex(index);
    }


    /**
     * Returns the specified sensor values at a particular index
     *
     * @param index - offset index into an array
     * @return sensorValue
     */
    public double getSensorDataValue(int index) {
        double returnVal = 0;

        // Out-of-range indices, negative ones included, return 0 instead of throwing. In-range
        // reads go through getSensorData and so may create the store.
        if ((index >= 0) && (index < getSensorDataCount())) {
            returnVal = getSensorData().get(index);
        }
        return returnVal;
    }

    @Override
    public double getDataAtIndex(int index) {
        // Unlike getSensorDataValue, this reads the field directly with no bounds check and no
        // lazy creation, so it throws when the store is null.
        return sensorData.get(index);
    }

    /**
     * Removes a Data Array Value
     *
     * @param index
     * @return true if the index was in range
     */

    public boolean removeSensorDataValue(int index) {
        boolean returnValue = false;

        // Zeroes the slot in place. Nothing shifts, and neither the write position nor the sample
        // count changes.
        if ((index >= 0) && (index < getSensorDataCount())) {
            sensorData.set(index, 0);
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Gets the Measurement object for this channel
     *
     * @return the measurement associated with this channel
     */
    public OMeasurement getObjMeasurement() {
        // Reads the same field as getMeasurementObj, so the two accessor pairs can be used
        // interchangeably.
        return m_objMeasurement;
    }

    /**
     * Sets the Measurement object associated with this channel.
     *
     * @param obj OMeasurement Object to be associated with this channel
     */
    public void setObjMeasurement(OMeasurement obj) {
        this.m_objMeasurement = obj;
    }


    /**
     * @return indices of the secondary channels, -1 meaning no channel
     */
    public int[] getSecondaryChannels() {
        return this.m_iSecondaryChannels;
    }

    public void setSecondaryChannels(int[] theSecondaryChannels) {
        this.m_iSecondaryChannels = theSecondaryChannels;
    }


    public void addSecondaryChannelIndex(int index) {
        // Fills the first slot holding -1; when all three slots are taken, the index is silently
        // dropped. For example, adding 7 to {4, -1, -1} gives {4, 7, -1}. Throws once
        // deleteCollections has cleared the array.
        for (int i = 0; i < m_iSecondaryChannels.length; i++) {
            if (m_iSecondaryChannels[i] == -1) {
                m_iSecondaryChannels[i] = index;
                break;
            }
        }

    }

    /**
     * @return index of the secondary channel, or -1 if there is none
     */
    public int getSecondaryChannelIndex(int iSeconday) {
        int iSecondaryChannel;
        try {
            // Positions out of range, and a cleared array, return -1 through the caught exception.
            iSecondaryChannel = m_iSecondaryChannels[iSeconday];
        } catch (Exception e) {
            iSecondaryChannel = -1;
        }

        return iSecondaryChannel;
    }

    public int getSecondaryChannelCount() {
        int secondaryCount = 0;
        // Counts the slots not equal to -1; for example, {4, 7, -1} gives 2.
        for (int i = 0; i < m_iSecondaryChannels.length; i++) {
            if (m_iSecondaryChannels[i] != -1) {
                secondaryCount++;
            }

        }
        return secondaryCount;
    }

    /**
     * Allocate the secondary channel handle array
     * @return      The array reference
     */
    protected ObjectId[] allocateSecondaryChannelHandles()
    {
        // Also runs from the field initializer, so every channel starts with three empty handle
        // slots. clone calls it to give the copy its own array.
        secondaryChannelHandles = new ObjectId[]{null, null, null};
        return secondaryChannelHandles;
    }

    /**
     * @return handles of the secondary channels, null entries meaning no channel
     */
    public ObjectId[] getSecondaryChannelHandles() {
        return this.secondaryChannelHandles;
    }

    public void setSecondaryChannelHandles(ObjectId[] theSecondaryChannels) {
        this.secondaryChannelHandles = theSecondaryChannels;
    }


    public void addSecondaryChannelHandle(ObjectId key) {
        // Same first-free-slot rule as the index array, with null as the free marker. A fourth
        // handle is dropped.
        for (int i = 0; i < secondaryChannelHandles.length; i++) {
            if (secondaryChannelHandles[i] == null) {
                secondaryChannelHandles[i] = key;
                break;
            }
        }

    }
    public int getSecondaryChannelHandleCount() {
        int secondaryCount = 0;
        for (int i = 0; i < secondaryChannelHandles.length; i++) {
            if (secondaryChannelHandles[i] != null) {
                secondaryCount++;
            }

        }
        return secondaryCount;
    }
    public boolean isReal() {
        return (real);
    }

    public boolean isProcessed() {
        return (processed);
    }

    public void setProcessed(boolean value) {
        processed = value;
    }

    public void setReal(boolean realState) {
        this.real = realState;
    }

    public boolean isDerived() {
        return (derived);
    }

    @Override
    public boolean isChannelLoggerFiltered() {
        return channelLoggerFiltered;
    }

    public void setChannelIsLoggerFiltered(boolean isFiltered) {
        this.channelLoggerFiltered = isFiltered;
    }

    public void setIsDerived(boolean state) {
        this.derived = state;
    }

    public boolean isFilter() {
        return this.filter;
    }

    public void setIsFilter(boolean filterState) {
        this.filter = filterState;
    }

    /**
     * During fills, we move through sensor array, this is our index
     *
     * @return index
     */
    public int getDataArrayIndex() {
        return dataArrayIndex;
    }

    public void setDataArrayIndex(int dataArrayIndex) {
        this.dataArrayIndex = dataArrayIndex;
    }

    public int getDataSampleCount() {
        return dataSampleCount;
    }

    public int getSampleCount() {
        return getDataSampleCount();
    }

    public void setDataSampleCount(int dataSampleCount) {
        this.dataSampleCount = dataSampleCount;
    }

    public void setSampleCount(int dataSampleCount) {
        setDataSampleCount(dataSampleCount);
    }

    @Override
    public int getSeriesLength() {
        // The series length is the sample count, not the store's capacity.
        return getDataSampleCount();
    }

    public void incrementSampleCount() {
        ++dataSampleCount;
    }

    @Override
    public int getSensorTableIndex() {
        return sensorTableIndex;
    }

    public void setSensorTableIndex(int newSensorTableIndex) {
        this.sensorTableIndex = newSensorTableIndex;
    }

    public double getIndividualValue() {
        return individualValue;
    }

    public void setIndividualValue(double individualValue) {
        this.individualValue = individualValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setStdDev(double stdDev) {
        this.stdDev = stdDev;
    }

    public double getStdDev() {
        return stdDev;
    }

    public void setTotalOnTime(double totalOnTime) {
        this.totalOnTime = totalOnTime;
    }

    public double getTotalOnTime() {
        return totalOnTime;
    }

    public void setTotalOffTime(double totalOffTime) {
        this.totalOffTime = totalOffTime;
    }

    public double getTotalOffTime() {
        return totalOffTime;
    }

    public void setPercentTimeOn(double percentTimeOn) {
        this.percentTimeOn = percentTimeOn;
    }

    public double getPercentTimeOn() {
        return percentTimeOn;
    }

    public void setPercentTimeOff(double percentTimeOff) {
        this.percentTimeOff = percentTimeOff;
    }

    public double getPercentTimeOff() {
        return percentTimeOff;
    }

    public void setNumberTransitionsToOn(long numberTransitionsToOn) {
        this.numberTransitionsToOn = numberTransitionsToOn;
    }

    public long getNumberTransitionsToOn() {
        return numberTransitionsToOn;
    }

    public void setNumberTransitionsToOff(long numberTransitionsToOff) {
        this.numberTransitionsToOff = numberTransitionsToOff;
    }

    public long getNumberTransitionsToOff() {
        return numberTransitionsToOff;
    }

    /**
     * @param batteryChannel true for battery channels
     */
    public void setLoggersBatteryChannel(boolean batteryChannel) {
        this.loggersBatteryChannel = batteryChannel;
    }

    public boolean isLoggersBatteryChannel() {
        return loggersBatteryChannel;
    }

    public boolean isUsedInCalculation() {
        return usedInCalculation;
    }

    public void setUsedInCalculation(boolean usedInCalc) {
        usedInCalculation = usedInCalc;
    }

    public int getRawBitOffset() {
        return rawBitOffset;
    }

    public void setRawBitOffset(int rawBitOffset) {
        this.rawBitOffset = rawBitOffset;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean externalState) {
        this.external = externalState;
    }

    public int getLoggerInterval() {
        // Reports the first interval's log interval truncated to whole seconds, so 2.5 becomes 2.
        // Returns 0 when there are no intervals.
        if (intervals.size() > 0) {
            return (int) ((OIntervalItem) intervals.get(0)).getLogIntervalSeconds();
        } else {
            return 0;
        }
    }

    public double getLoggerInterval(int intervalIndex) {

        // An out-of-range index gives 0 here, whereas getLogIntervalSeconds returns -1 for the
        // same case.
        if ((intervalIndex >= 0) && (intervalIndex < intervals.size())) {
            return ((OIntervalItem) intervals.get(intervalIndex)).getLogIntervalSeconds();
        } else {
            return 0;
        }
    }

    public void setLoggerInterval(int seconds) {
        // Does nothing when the list is empty; otherwise only entry 0 is updated.
        if (intervals.size() > 0) {
            ((OIntervalItem) intervals.get(0)).setLogIntervalSeconds(seconds);
        }


    }

    public void setLoggerInterval(double seconds) {
        if (intervals.size() > 0) {
            ((OIntervalItem) intervals.get(0)).setLogIntervalSeconds(seconds);
        }
    }

    public void setLoggerInterval(int seconds, int intervalIndex) {
        if ((intervalIndex >= 0) && (intervalIndex < intervals.size())) {
            ((OIntervalItem) intervals.get(intervalIndex)).setLogIntervalSeconds(seconds);
        }
    }

    public boolean hasSingleLoggerInterval() {
        // Returns true for an empty list as well as for a list with one entry.
        if (intervals.size() <= 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Uses the logger's interval collection for this channel
     *
     * @return true if the logger has intervals
     */
    public boolean copyIntervalsFromLogger() {
        // The old list is cleared in place before the reference moves to the logger's collection,
        // so anything else holding the old list sees it emptied. Throws if no logger is set.
        if (getOLogger().getLoggerIntervalCount() > 0) {
            clearIntervals();
            intervals = getOLogger().getIntervalCollection();
            return true;
        } else {
            return false;
        }
    }


    public ArrayList getIntervals() {
        return intervals;
    }

    public void setIntervals(ArrayList receivedIntervals) {
        // The equals check comes first. If the incoming list is the current list, or holds equal
        // items in the same order, nothing is cleared. This keeps clearIntervals from emptying the
        // very list being passed in.
        if (!intervals.equals(receivedIntervals)) {
            clearIntervals();
            intervals = receivedIntervals;
        }
    }

    public void clearIntervals() {
        if (getIntervals() != null) {
            getIntervals().clear();
        }
    }

    public int getIntervalCount() {
        // Returns -1 for a list removed by deleteCollections, which distinguishes it from an empty
        // list's 0.
        if (getIntervals() != null) {
            return getIntervals().size();
        } else {
            return -1;
        }
    }


    /**
     * Log interval of the first interval item
     *
     * @return double seconds, or -1 if there is no interval
     */
    public double getLoggingInterval() {
        // Returns -1 when there are no intervals.
        return getLogIntervalSeconds(0);
    }

    public void setLoggingInterval(double seconds) {
        // Appends a new item with a sample count of -1 rather than replacing entry 0. Calling it
        // twice therefore leaves two intervals, and getLoggingInterval still reports the first.
        addIntervalItem(seconds, -1);
    }

    public double getSamplingInterval() {
        // Needs at least one interval. On an empty list getIntervalItem returns null and this call
        // throws; the setter below has the same requirement.
        return getIntervalItem(0).getSampleIntervalSeconds();
    }

    public void setSamplingInterval(double samplingInterval) {
        getIntervalItem(0).setSampleIntervalSeconds(samplingInterval);
    }

    /**
     * Add interval at the end of the list
     *
     * @param logIntervalSeconds    how frequently to log data, in seconds
     * @param continuousSampleCount number of samples to take
     */

    public void addIntervalItem(double logIntervalSeconds, int continuousSampleCount) {
        // The sample interval is copied from the log interval.
        OIntervalItem intervalItem = new OIntervalItem(logIntervalSeconds, continuousSampleCount);
        intervalItem.setSampleIntervalSeconds(logIntervalSeconds);
        intervals.add(intervalItem);
    }

    /**
     * Add interval at the end of the list
     *
     * @param logIntervalSeconds   how frequently to log data, in seconds
     * @param sampleIntervalSecond how frequently to sample data, in seconds
     * @param samplesToTake        how many samples to take
     */

    public void addIntervalItem(double logIntervalSeconds,
                                double sampleIntervalSecond, int samplesToTake) {
        OIntervalItem intervalItem = new OIntervalItem(logIntervalSeconds,
                sampleIntervalSecond, samplesToTake);
        intervals.add(intervalItem);
    }

    /**
     * @param logIntervalSeconds
     * @param samplesToTake
     * @param loggingIntervalDesc A string describing the setting
     */
    public void addIntervalItem(double logIntervalSeconds, int samplesToTake,
                                String loggingIntervalDesc) {

        // As in the two-argument form, the sample interval copies the log interval; the
        // description is stored alongside.
        OIntervalItem intervalItem = new OIntervalItem(logIntervalSeconds, samplesToTake);
        intervalItem.setSampleIntervalSeconds(logIntervalSeconds);
        intervalItem.setIntervalDescription(loggingIntervalDesc);
        intervals.add(intervalItem);
    }

    public OIntervalItem getIntervalItem(int intervalIndex) {
        if ((intervalIndex >= 0) && (intervalIndex < intervals.size())) {
            return (OIntervalItem) intervals.get(intervalIndex);
        } else {
            return null;
        }
    }

    /**
     * @param intervalIndex Specify a specific interval index
     * @return Double seconds, of -1 if not found
     */
    public double getLogIntervalSeconds(int intervalIndex) {
        if ((intervalIndex >= 0) && (intervalIndex < intervals.size())) {
            return ((OIntervalItem) intervals.get(intervalIndex)).getLogIntervalSeconds();
        } else {
            return -1;
        }
    }

    public double getSampleIntervalSeconds(int intervalIndex) {
        if ((intervalIndex >= 0) && (intervalIndex < intervals.size())) {
            return ((OIntervalItem) intervals.get(intervalIndex)).getSampleIntervalSeconds();
        } else {
            return -1;
        }
    }

    /**
     * @param intervalIndex Specify a specific interval index
     * @return int number of samples to take
     */
    public int getIntervalSamples(int intervalIndex) {
        if ((intervalIndex >= 0) && (intervalIndex < intervals.size())) {
            return ((OIntervalItem) intervals.get(intervalIndex)).getSamplesToTake();
        } else {
            return -1;
        }
    }

    /**
     * True when a time array was set and its first entry is an absolute time
     */
    public boolean isStoringAbsoluteTime() {
        // Requires all three conditions: setTimeArray has been called, the time store is not
        // empty, and its first entry exceeds 31536000000.0. A time array whose first value is at
        // or below that threshold is read as offsets even after setTimeArray. Because it calls
        // getTimeData, the store is created if it is missing.
        if (storingAbsoluteTime && (getTimeData().length() > 0) &&
                (getTimeData().get(0) > 31536000000.0)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUsingIntervalForTime() {
        // True when there is no time array or only one entry. In that case the time spacing comes
        // from the first interval instead.
        if ((getTimeArray() == null) || (getTimeArray().length <= 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Access an iterator to return epoch time, not gmt offset time
     *
     * @return time iterator
     */
    public ChannelTimeIterator getEpochTimeIterator() {
        return createTimeIterator(false);
    }

    /**
     * Access an iterator to return gmt offset time, not epoch time
     *
     * @return time iterator
     */
    public ChannelTimeIterator getGmtOffsetTimeIterator() {
        return createTimeIterator(true);
    }

    /**
     * Encapsulate iterator creation for internal use, return the correct iterator type
     *
     * @param isGmtOffset
     * @return time iterator
     */
    private ChannelTimeIterator createTimeIterator(boolean isGmtOffset) {
        return new ChannelTimeIterator(this, isGmtOffset);
    }

    /**
     * Get the length of time represented in milliseconds by this channel
     *
     * @return elapsed time
     */
    public double getElapsedTime() {
        double elapsedTime;
        // Picks the same time source as getEpochTimeAtIndex. With interval timing, 10 samples at a
        // 60 s interval give 60 × 9 × 1000 = 540000 ms. The absolute branch subtracts the first
        // time from the last. The offset branch takes the last offset as it is, since offsets
        // count from the first sample. Both array branches read index sampleCount - 1, so they
        // need at least one sample.
        if (this.isStoringAbsoluteTime()) {
            elapsedTime = getTimeArray()[getSampleCount() - 1] - getTimeArray()[0];
        } else if (this.isUsingIntervalForTime()) {
            elapsedTime = getLoggingInterval() * (getSampleCount() - 1) * 1000.0;
        } else {
            elapsedTime = getTimeArray()[getSampleCount() - 1];
        }

        return elapsedTime;
    }


    /**
     * Gets the start date of the channel
     *
     * @return Calendar corresponding to the first sample time
     */
    public Calendar getFirstSampleTime() {
        return firstSampleTime;
    }


    public void setFirstSampleTime(Calendar newTime) {
        // Updates the existing Calendar in place rather than replacing it, so any reference
        // obtained from getFirstSampleTime sees the new time. The zone, the instant and the
        // millisecond field are all copied from the argument.
        firstSampleTime.setTimeZone(newTime.getTimeZone());
        firstSampleTime.setTime(newTime.getTime());
        firstSampleTime.set(Calendar.MILLISECOND, newTime.get(Calendar.MILLISECOND));
        // recompute the calendar fields
        firstSampleTime.getTime();
        firstSampleTime.getTimeZone().getRawOffset();
    }


    @Override
    public String getSeriesTimeZoneId() {
        // The series time zone is the first sample time's zone, as last set by setFirstSampleTime.
        return firstSampleTime.getTimeZone().getID();
    }

    public boolean isUseAsSingle() {
        return useAsSingle;
    }

    public void setUseAsSingle(boolean useAsSingle) {
        this.useAsSingle = useAsSingle;
    }

    public OLogger getOLogger() {
        return this.logger;
    }

    public void setOLogger(OLogger Ologger) {
        this.logger = Ologger;
    }

    public String[] getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String[] customInfo) {
        this.customInfo = customInfo;
    }


    @Override
    public double[] getTimeArray() {
        // Goes through getTimeData, so asking for the array creates an empty store if none exists.
        return this.getTimeData().getDataArray();
    }

    public void setTimeArray(double[] timeArray) {
        // Marks the channel as holding absolute times. isStoringAbsoluteTime still checks the
        // first value before relying on that mark.
        this.storingAbsoluteTime = true;
        this.getTimeData().setDataArray(timeArray);
    }

    /**
     * Retrieves the time at a specific index position
     *
     * @param index
     * @return epoch time or -1 if the index is out of range
     */
    @Override
    public double getEpochTimeAtIndex(int index) {
        // Valid indices run from 0 to the sample count minus one; any other index gives -1.
        if ((index >= 0) && (index < getDataSampleCount())) {
            boolean storingAbsoluteTime = this.isStoringAbsoluteTime();
            boolean usingIntervalTime = this.isUsingIntervalForTime();

            if (storingAbsoluteTime) {   // use the logger channel-defined epoch entries
                return this.getTimeData().get(index);
            } else if (usingIntervalTime) { // use the interval for time spacing of readings, relative to
                // the start time
                double interval = ((OIntervalItem) this.intervals.get(0)).getLogIntervalSeconds();
                // Example of interval mode: with the first sample at T, a 60 s first interval and
                // index 3, the result is T + 3 × 60 × 1000 = T + 180000 ms. This branch needs at
                // least one interval item.
                return this.firstSampleTime.getTimeInMillis() + index * interval * 1000.0;
            } else {
                // the time data holds offsets relative to the start time
                return this.firstSampleTime.getTimeInMillis() + this.getTimeData().get(index);
            }
        } else {
            return -1;
        }

    }

    /**
     * Retrieves the time at a specific index position in GMT offset time (different from
     * epoch time)
     *
     * @param index
     * @return gmt offset time
     */
    @Override
    public double getGmtOffsetTimeAtIndex(int index) {
        // Adds the zone's raw offset from TimeZone.getRawOffset, which leaves out daylight saving.
        // An out-of-range index gives -1 plus that offset rather than -1.
        return this.getEpochTimeAtIndex(index) + firstSampleTime.getTimeZone().getRawOffset();
    }


    public OArray getDataOArray() {
        return dataOArray;
    }

    public void setDataOArray(OArray dataOArray) {
        this.dataOArray = dataOArray;
    }

    /**
     * Gets the TimeStamp OArray
     *
     * @return the OArray to be associated with this channel
     */
    public OArray getEventTimeOArray() {
        return this.eventTimeOArray;
    }

    /**
     * Sets the TimeStamp OArray to be associated with this channel.
     *
     * @param dataOArray OArray Object to be associated with this channel
     */
    public void setEventTimeOArray(OArray dataOArray) {
        this.eventTimeOArray = dataOArray;
    }

    /**
     * Gets the running accumulated value of an event or runtime channel
     *
     * @return running value
     */
    public double getRunningEventValue() {
        return runningEventValue;
    }

    /**
     * Sets the running accumulated value of an event or runtime channel
     *
     * @param newValue
     */
    public void setRunningEventValue(double newValue) {
        this.runningEventValue = newValue;
    }

    @Override
    public double getEventStepValue() {
        return this.eventStepValue;
    }

    @Override
    public void setEventStepValue(double newValue) {
        this.eventStepValue = newValue;
    }

    /**
     * Fills the time data from the given array
     *
     * @param valueArray
     */
    public void createEventTimeArray(OArray valueArray) {
        int maxSize;
        // Only a non-empty source is applied. Unlike setTimeArray, this does not set
        // storingAbsoluteTime, so the times count as absolute only if that flag was already set.
        if ((maxSize = valueArray.getLength()) > 0) {
            double[] outValues = valueArray.getArray();
            IData timeArray = this.getTimeData(); // ensures memory
            timeArray.setDataArray(outValues);
        }
    }


    public void createEventDataArray(OArray valueArray) {
        int maxSize;
        maxSize = valueArray.getLength();
        // createDataArray resets the store and both counters first. A non-empty source then fills
        // the store, and the write position and sample count are both set to its length, so the
        // channel reads as full. An empty source leaves an empty store with zero samples.
        this.createDataArray(maxSize); //trigger memory
        if (maxSize > 0) {
            double[] outValues = valueArray.getArray();
            IData dataArray = this.getSensorData(); // ensure memory
            dataArray.setDataArray(outValues);
        }
        setDataArrayIndex(maxSize);
        setDataSampleCount(maxSize);
    }

    /**
     * Returns the description of the high state of an event or state channel
     *
     * @return description
     */
    @Override
    public String getChannelHighDescription() {
        return channelHighDescription;
    }

    @Override
    public void setChannelHighDescription(String newValue) {
        this.channelHighDescription = newValue;
    }

    /**
     * see getChannelHighDescription
     *
     * @return description
     */
    @Override
    public String getChannelLowDescription() {
        return channelLowDescription;
    }

    @Override
    public void setChannelLowDescription(String newValue) {
        this.channelLowDescription = newValue;
    }


    public OLogger.OLoggerParameters getLoggerParameters() {
        return loggerParameters;
    }

    public void setLoggerParameters(OLogger.OLoggerParameters paramsIn) {
        this.loggerParameters = paramsIn;
    }

    @Override
    public String getDeviceSnListText() {
        // Returns an empty string when no logger parameters are set.
        if (loggerParameters != null) {
            return loggerParameters.getSerialNumber();
        }
        return "";
    }

    public int getDependentValue() {
        return this.dependentValue;
    }

    public void setDependentValue(int value) {
        this.dependentValue = value;
    }

    @Override
    public String getEventUnits() {
        return this.eventUnits;
    }

    @Override
    public void setEventUnits(String strUnits) {
        this.eventUnits = strUnits;
    }

    /**
     * A description of an event or state, "Horn on"
     *
     * @return name
     */
    public String getEventOrStateName() {
        return this.eventOrStateName;
    }

    public void setEventOrStateName(String stateName) {
        this.eventOrStateName = stateName;
    }

    public double getEventStepValueDouble() {
        // Reads the same field as getEventStepValue.
        return eventStepValue;
    }

    public void setEventStepValueDouble(double pulseStepValue) {
        this.eventStepValue = pulseStepValue;
    }


    @Override
    public Boolean isAlarmSupported() {
        // Autoboxed to Boolean for the interface, and never null here.
        return this.alarmSupported;
    }

    public void setAlarmSupported(boolean yesNo) {
        this.alarmSupported = yesNo;
    }


    @Override
    public boolean isHighAlarmEnabled() {
        return (highAlarmEnabled);
    }

    @Override
    public void setHighAlarmEnabled(boolean enableState) {
        this.highAlarmEnabled = enableState;
    }

    @Override
    public boolean isLowAlarmEnabled() {
        return (lowAlarmEnabled);
    }

    @Override
    public void setLowAlarmEnabled(boolean enableState) {
        this.lowAlarmEnabled = enableState;
    }

    @Override
    public double getAlarmHigh() {
        return alarmHigh;
    }

    @Override
    public void setAlarmHigh(double alarmHigh) {
        this.alarmHigh = alarmHigh;
    }

    public short getAlarmHighRaw() {
        return alarmHighRaw;
    }

    public void setAlarmHighRaw(short alarmHighRaw) {
        this.alarmHighRaw = alarmHighRaw;
    }

    @Override
    public double getAlarmLow() {
        return alarmLow;
    }

    @Override
    public void setAlarmLow(double alarmLow) {
        this.alarmLow = alarmLow;
    }

    public short getAlarmLowRaw() {
        return alarmLowRaw;
    }

    public void setAlarmLowRaw(short alarmLowRaw) {
        this.alarmLowRaw = alarmLowRaw;
    }

    public double getAlarmMax() {
        return alarmMax;
    }

    public void setAlarmMax(double alarmMax) {
        this.alarmMax = alarmMax;
    }

    public double getAlarmMin() {
        return alarmMin;
    }

    public void setAlarmMin(double alarmMin) {
        this.alarmMin = alarmMin;
    }

    public short getLockoutHighAlarm() {
        // The lockout accessors are aliases for the sample-count alarm fields.
        return this.getNumSamplesHighAlarm();
    }

    @Override
    public short getNumSamplesHighAlarm() {
        return numSamplesHighAlarm;
    }

    public void setLockoutHighAlarm(short lockoutHigh) {
        this.setNumSamplesHighAlarm(lockoutHigh);
    }

    @Override
    public void setNumSamplesHighAlarm(short lockoutHigh) {
        this.numSamplesHighAlarm = lockoutHigh;
    }

    public short getLockoutLowAlarm() {
        return this.getNumSamplesLowAlarm();
    }

    @Override
    public short getNumSamplesLowAlarm() {
        return numSamplesLowAlarm;
    }

    public void setLockoutLowAlarm(short lockoutLow) {
        this.setNumSamplesLowAlarm(lockoutLow);
    }


    @Override
    public void setNumSamplesLowAlarm(short lockoutLow) {
        this.numSamplesLowAlarm = lockoutLow;
    }

    @Override
    public byte getAlarmMode() {
        return alarmMode;
    }

    @Override
    public void setAlarmMode(byte alarmMode) {
        this.alarmMode = alarmMode;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    /**
     * @param newChannelNumber
     */
    public void setChannelNumber(int newChannelNumber) {
        this.channelNumber = newChannelNumber;
    }

    public boolean isRawTableInverted() {
        return rawTableInverted;
    }

    public void setRawTableInverted(boolean setValue) {
        this.rawTableInverted = setValue;
    }

    public double[] getAlarmValues() {

        return m_dblAlarmValues;
    }

    public void setAlarmValues(double[] m_dblAlarmValues) {
        this.m_dblAlarmValues = m_dblAlarmValues;
    }

    @Override
    public byte getRangeSelection() {
        return rangeSelection;
    }

    @Override
    public void setRangeSelection(byte newRange) {
        this.rangeSelection = newRange;
    }

    public static double convertRawToTemp(double[] tempCal, int rawVal) {
        double returnVal;
        try {
            // Treats the raw value as a direct index into the calibration table. A negative or
            // too-large index, or a null table, is caught and gives NaN.
            returnVal = tempCal[rawVal];
        } catch (Exception e) {
            returnVal = Double.NaN;
        }
        return (returnVal);
    }

    /**
     * find the raw value whose table entry best matches a sensor value
     *
     * @param rawSensorArray the sorted calibration table
     * @param sensorValue the sensor value
     * @return the array index in the table
     */
    public static int convertSensorValueToRaw(double[] rawSensorArray, double sensorValue) {
        int rawVal;

        // Arrays.binarySearch requires the table to be sorted in ascending order. On a miss it
        // returns -(insertion point) - 1, so rawDown and rawUp below become the entries just under
        // and just over the value.
        rawVal = Arrays.binarySearch(rawSensorArray, sensorValue);
        if (rawVal >= 0) {
            return (rawVal);   // we got an exact match
        }
        int length = rawSensorArray.length;
        int last = length - 1;
        int rawDown = -rawVal - 2;              // -1 for insertion point, -1 for "less than"
        int rawUp = -rawVal - 1;                // -1 for insertion point

        // Clamping keeps both neighbours inside the table. Example with the table {10, 20, 30}: 24
        // has insertion point 2, giving rawDown 1 and rawUp 2; 5 gives rawDown 0 and rawUp 0; 35
        // has rawUp clamped to 2 and rawDown set to 1.
        if (rawDown < 0) {
            rawDown = 0;
        } else if (rawDown > last) {
            rawDown = last;
        }

        if (rawUp < 0) {
            rawDown = 0;
            rawUp = 1;
        } else if (rawUp > last) {
            rawUp = last;
            rawDown = last - 1;
        }

        // Picks the nearer neighbour. For 24, the difference down is 24 - 20 = 4 and up is 30 - 24
        // = 6, so index 1 is returned. For 35, down is 15 and up is -5, so the top index 2 is
        // returned. For 5, down is -5 and up is 5, so index 0 is returned.
        double diffDown = sensorValue - rawSensorArray[rawDown];    // before insertion pt
        double diffUp = rawSensorArray[rawUp] - sensorValue;        // after insertion pt
        if (diffDown > diffUp) {
            return rawUp;
        }
        return rawDown;              // lower one is better, or tie
    }

    /**
     * find the raw value whose table entry best matches a sensor value
     *
     * @param rawSensorArray the sorted calibration table
     * @param sensorValue the sensor value
     * @param ascendingTable selects which neighbouring entry is taken when there is no exact match
     * @return the array index in the table
     */
    public static int convertSensorValueToRaw(double[] rawSensorArray, double sensorValue,
                                              boolean ascendingTable) {
        int rawVal;

        // Same search and clamping as the two-argument form; only the final choice differs.
        rawVal = Arrays.binarySearch(rawSensorArray, sensorValue);
        if (rawVal >= 0) {
            return (rawVal);   // we got an exact match
        }
        int length = rawSensorArray.length;
        int last = length - 1;
        int rawDown = -rawVal - 2;              // -1 for insertion point, -1 for "less than"
        int rawUp = -rawVal - 1;

        if (rawDown < 0) {
            rawDown = 0;
        } else if (rawDown > last) {
            rawDown = last;
        }

        if (rawUp < 0) {
            rawDown = 0;
            rawUp = 1;
        } else if (rawUp > last) {
            rawUp = last;
            rawDown = last - 1;
        }

        double diffDown = rawSensorArray[rawDown];
        double diffUp = rawSensorArray[rawUp];
        // The choice is made by direction rather than by nearest distance. With ascendingTable
        // true, the lower neighbour is taken unless the upper entry does not exceed the value: for
        // {10, 20, 30}, 24 gives index 1 and 35 gives 2. With it false, the upper neighbour is
        // taken whenever the lower entry is below the value, so 24 gives index 2 and 5 gives 0.
        if (ascendingTable) {
            if (diffUp > sensorValue) {
                rawVal = rawDown;
            } else {
                rawVal = rawUp;
            }
            return rawVal;
        } else {
            if (diffDown < sensorValue) {
                rawVal = rawUp;
            } else {
                rawVal = rawDown;
            }
            return rawVal;
        }

    }

    /**
     * @return an array [0]= lower limit, [1]= upper limit, inclusive
     */
    public double[] getChannelFullRange() {
        double[] range = new double[]{Double.NaN, Double.NaN};
        try {
            // Returns a NaN pair when the measurement is missing or its lookup throws.
            return this.getMeasurementObj().getSensorFullRange();
        } catch (Exception e) {
            try {
                return new double[]{Double.NaN, Double.NaN};
            } catch (Exception e2) {
                return range;
            }
        }
    }

    public double[] getChannelWorkingRange() {
        double[] range = new double[]{Double.NaN, Double.NaN};
        try {
            // Same NaN fallback as the full range.
            return this.getMeasurementObj().getSensorWorkingRange();
        } catch (Exception e) {
            return range;
        }
    }


    /**
     * Returns the working range, linearly scaled with the scaling values when
     * linear scaling is enabled
     *
     * @return double array of [2] number, [0]=min, [1]=max
     */
    public double[] getChannelScaledRange() {
        double[] range = new double[]{Double.NaN, Double.NaN};
        try {
            // With linear scaling on, both ends of the working range are mapped through the line
            // given by the two raw/real scaling points. Element 0 of the helper's result is used
            // as the slope and element 1 as the intercept; for example, slope 10 and intercept 5
            // would turn [0, 2] into [5, 25]. Any exception falls back to the unscaled working
            // range, and if that also fails, to NaN.
            if (this.isLinearScaled()) {
                double[] workingRange = getChannelWorkingRange();

                double[] computedSlopeIntercept =
                        ULGHelp.computeSlopeAndIntercept(this.getFirstRawScalingValue(), this.getSecondRawScalingValue(),
                                this.getFirstRealScalingValue(), this.getSecondRealScalingValue());

                workingRange[0] = (computedSlopeIntercept[0] * workingRange[0]) + computedSlopeIntercept[1];
                workingRange[1] = (computedSlopeIntercept[0] * workingRange[1]) + computedSlopeIntercept[1];
                return workingRange;
            } else {
                return getChannelWorkingRange();
            }
        } catch (Exception e) {
            try {
                return getChannelWorkingRange();
            } catch (Exception e2) {
                return range;
            }
        }
    }


    public boolean isChannelRaw() {
        return channelRaw;
    }

    public void setChannelRaw(boolean channelRaw) {
        this.channelRaw = channelRaw;
    }

    public boolean isLinearScaled() {
        return linearScaled;
    }

    public void setLinearScaled(boolean linearScaled) {
        this.linearScaled = linearScaled;
        if (linearScaled) {
            getChannelScaledRange();
        }
    }

    public String getScaledChannelName() {
        return scaledChannelName;
    }

    public void setScaledChannelName(String scaledChannelName) {
        this.scaledChannelName = scaledChannelName;
    }

    public double getFirstRawScalingValue() {
        return firstRawScalingValue;
    }

    public void setFirstRawScalingValue(double firstRawScalingValue) {
        this.firstRawScalingValue = firstRawScalingValue;
    }

    public double getSecondRawScalingValue() {
        return secondRawScalingValue;
    }

    public void setSecondRawScalingValue(double secondRawScalingValue) {
        this.secondRawScalingValue = secondRawScalingValue;
    }

    public double getFirstRealScalingValue() {
        return firstRealScalingValue;
    }

    public void setFirstRealScalingValue(double firstRealScalingValue) {
        this.firstRealScalingValue = firstRealScalingValue;
    }

    public double getSecondRealScalingValue() {
        return secondRealScalingValue;
    }

    public void setSecondRealScalingValue(double secondRealScalingValue) {
        this.secondRealScalingValue = secondRealScalingValue;
    }

    public double[] getMaxMinScaledValues() {
        return new double[]{Double.NaN, Double.NaN};
    }

    public String getScaledUnits() {
        return scaledUnits;
    }

    public void setScaledUnits(String scaledUnits) {
        this.scaledUnits = scaledUnits;
    }

    public void setSensorInfoSupported(boolean sensorInfoCapable) {
        this.sensorInfoSupported = sensorInfoCapable;
    }

    public boolean isSensorInfoSupported() {
        return sensorInfoSupported;
    }

    /**
     * @param serialNumber
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String getSensorSn() {
        return this.serialNumber;
    }

    /**
     * @param subSensorNumber
     */
    public void setSubSensorNumber(int subSensorNumber) {
        this.subSensorNumber = subSensorNumber;
    }

    public int getSubSensorNumber() {
        return subSensorNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    @Override
    public String getPartNumber() {
        return partNumber;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public void setLabel(String location) {
        // Writes the same location field as setLocation; getLabel and getUserLabel read it back.
        this.location = location;
    }

    public void setLabelOrName(String labelOrName) {
        // State, event and runtime channels keep the text as their event or state name, which
        // getSensorDescription prefers. All other types store it as the label.
        if ((getChannelTypeIdentifier() == CHAN_TYPE_STATE)||
                (getChannelTypeIdentifier() == CHAN_TYPE_EVENT)
                ||(getChannelTypeIdentifier() == CHAN_TYPE_RUNTIME) ){
            setEventOrStateName(labelOrName);
        }
        else{
            setLabel(labelOrName);
        }
    }

    /**
     * no alias
     *
     * @return label or null
     */
    @Override
    public String getLabel() {
        return location;
    }

    @Override
    public String getUserLabel(){
        return getLabel();
    }

    public void setWarmUpTime(String warmUpTime) {
        this.warmUpTime = warmUpTime;
    }

    public String getWarmUpTime() {
        return warmUpTime;
    }

    public void setSensorPartNumber(String sensorPartNumber) {
        this.sensorPartNumber = sensorPartNumber;
    }

    public String getSensorPartNumber() {
        return sensorPartNumber;
    }

    /**
     * user compensation
     *
     * @param userConfigurationMin
     */
    public void setUserConfigurationMin(float userConfigurationMin) {
        this.userConfigurationMin = userConfigurationMin;
    }

    public float getUserConfigurationMin() {
        return userConfigurationMin;
    }

    public void setUserConfigurationMax(float userConfigurationMax) {
        this.userConfigurationMax = userConfigurationMax;
    }

    public float getUserConfigurationMax() {
        return userConfigurationMax;
    }

    public void setNativeLow(float nativeLow) {
        this.nativeLow = nativeLow;
    }

    public float getNativeLow() {
        return nativeLow;
    }

    public void setNativeHigh(float nativeHigh) {
        this.nativeHigh = nativeHigh;
    }

    public float getNativeHigh() {
        return nativeHigh;
    }

    public void setNativeUnits(String nativeUnits) {
        this.nativeUnits = nativeUnits;
    }

    public String getNativeUnits() {
        return nativeUnits;
    }

    public boolean isChanSigned() {
        return chanSigned;
    }

    public void setChanIsSigned(boolean chanSigned) {
        this.chanSigned = chanSigned;
    }

    public boolean isDigitalSignatureValid() {
        return this.digitalSignatureValid;
    }

    public void setDigitalSignatureValid(boolean valid) {
        this.digitalSignatureValid = valid;
    }

    public OSignParameters getSignParameters() {
        return this.signParameters;
    }

    public void setSignParameters(OSignParameters params) {
        this.signParameters = params;
    }

    public boolean isPSDAChannel() {
        return this.psdaChannel;
    }

    public void setIsPSDAChannel(boolean true_false) {
        this.psdaChannel = true_false;
    }

    public int getNetworkQueryId() {
        return networkQueryId;
    }

    public void setNetworkQueryId(int networkQueryId) {
        this.networkQueryId = networkQueryId;
    }

    public void setDataSetId(String value){
        this.dataSetId = value;
    }

    public String getDataSetId(){
        return this.dataSetId;
    }

    /**
     * @return true if is only presented as time
     */
    @Override
    public boolean isTimeOnly() {
        return false;
    }

    @Override
    public int getGroupIndex() {
        return -1;
    }


    public boolean isAccumulatedInputType(){
        // True only for counts and rain channels. isAccumulatedPhoenixInputType accepts more
        // types.
        if (channelTypeIdentifier == CHAN_TYPE_COUNTS ||
                channelTypeIdentifier == CHAN_TYPE_RAIN){
            return true;
        }
        return false;
    }

    /**
     * True for pulse, runtime, event and state sensors; without a known sensor the channel
     * type decides
     *
     * @return true for accumulated inputs
     */
    public boolean isAccumulatedPhoenixInputType() {

        // If the shared SensorListInterface instance knows a sensor under this channel's device
        // id, that sensor's type decides: pulse, runtime, event and state count as accumulated.
        // Only when no sensor is found does the channel type decide; in that case counts, rain,
        // runtime, state, event and liquid flow qualify.
        SensorListInterface sensrList = SensorListInterface.useInstance();
        byte sensorDeviceID = this.getSensorDeviceID();
        OExternalSensor sensor = sensrList.getSensorObject(sensorDeviceID);
        if (sensor != null) {
            if (sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.PULSE_TYPE ||
                    sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE ||
                    sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.EVENT_TYPE ||
                    sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.STATE_TYPE) {
                return true;
            } else {
                return false ;
            }
        }else{
            if (channelTypeIdentifier == CHAN_TYPE_COUNTS  ||
                    channelTypeIdentifier == CHAN_TYPE_RAIN  ||
                    channelTypeIdentifier == CHAN_TYPE_RUNTIME  ||
                    channelTypeIdentifier == CHAN_TYPE_STATE  ||
                    channelTypeIdentifier == CHAN_TYPE_EVENT  ||
                    channelTypeIdentifier == CHAN_TYPE_LIQUID_FLOW) {
                return true;
            } else {
            return false ;
            }
        }
    }


    @Override
    public int getLockoutMilliseconds() {
        return lockoutMilliseconds;
    }

    @Override
    public void setLockoutMilliseconds(int milliseconds) {
        this.lockoutMilliseconds = milliseconds;
    }

    @Override
    public boolean isDisplayed() {
        // Shown only for real channels that are neither of display-only type nor filtered by the
        // logger.
        if (this.isReal() && (this.getChannelTypeIdentifier() != CHAN_DISPLAY_ONLY) &&
                (!this.isChannelLoggerFiltered())) {
            return true;
        } else {
            return false;
        }
    }

    // ILaunchSensorView interface
    @Override
    public boolean isEditable(){
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isParent() {
        return false;
    }

    @Override
    public boolean isChild() {
        return false;
    }

    @Override
    public ILaunchSensorView getParent(){
        return null;
    }

    /**
     * @param aValue runtime description byte value
     * @return ERUNTIME_DESCRIPTION
     */
    public static ERUNTIME_DESCRIPTION fromRuntimeDescriptionByteValue(byte aValue) {

        // Byte codes 0, 1 and 2 map to high/low, on/off and open/closed, and any other byte maps
        // to undefined. toRuntimeDescriptionByteValue is the inverse and writes 3 for undefined,
        // so all four values round-trip.
        switch (aValue) {
            case 0:
                return ERUNTIME_DESCRIPTION.ERUNTIME_DESC_HIGHLOW;
            case 1:
                return ERUNTIME_DESCRIPTION.ERUNTIME_DESC_ONOFF;
            case 2:
                return ERUNTIME_DESCRIPTION.ERUNTIME_DESC_OPENCLOSED;
            default:
                return ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED;



        }
    }

    public static byte toRuntimeUnitByteValue(ERUNTIME_UNITS eunits) {

        // Percent is 0 and time is 1; undefined and any other value give 2, which
        // fromRuntimeUnitByteValue maps back to undefined.
        switch (eunits) {
            case ERUNTIME_UNIT_PERCENT:
                return 0;

            case ERUNTIME_UNIT_TIME:
                return 1;

            default:
                return 2; //not defined;
        }
    }

    public static ERUNTIME_UNITS fromRuntimeUnitByteValue(byte aValue) {

        switch (aValue) {
            case 0:
                return ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT;
            case 1:
                return ERUNTIME_UNITS.ERUNTIME_UNIT_TIME;
            default:
                return ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED;
        }
    }

    public static byte toRuntimeDescriptionByteValue(ERUNTIME_DESCRIPTION eUnits) {

        switch (eUnits) {
            case ERUNTIME_DESC_HIGHLOW:
                return 0;
            case ERUNTIME_DESC_ONOFF:
                return 1;

            case ERUNTIME_DESC_OPENCLOSED:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public String toString() {
        // Uses the stored short description, not the measurement property that getShortDescription
        // prefers.
        return "OChannel[chan # " + channelNumber +
                ", chan type " + this.channelTypeIdentifier +
                ", short desc " + this.shortDescription + "]";
    }

    @Override
    public STATE_CALIBRATION getStateCalibration() {
        return stateCalibration;
    }

    public void setStateCalibration(STATE_CALIBRATION stateCalibration) {
        this.stateCalibration = stateCalibration;
    }

    public static OChannel.STATE_CALIBRATION fromStateCalibrationByteValue(byte aValue) {

        // 0 and 1 give AUTO and MANUAL_LOW; every other byte, negative ones included, gives
        // MANUAL_HIGH. toStateCalibrationByteValue writes 0, 1 and 2, so the three values
        // round-trip.
        switch (aValue) {
            case 0:
                return OChannel.STATE_CALIBRATION.AUTO;
            case 1:
                return OChannel.STATE_CALIBRATION.MANUAL_LOW;
            default:
                return OChannel.STATE_CALIBRATION.MANUAL_HIGH;
        }
    }

    public static byte toStateCalibrationByteValue(OChannel.STATE_CALIBRATION eStateCalibration) {

        switch (eStateCalibration) {
            case AUTO:
                return 0;
            case MANUAL_LOW:
                return 1;
            default:
                return 2;
        }
    }

    public Date getDOCalDate() {
        return dOCalDate;
    }

    public void setDOCalDate(Date dOCalDate) {
        this.dOCalDate = dOCalDate;
    }

    public double getDOCalGain() {
        return dOCalGain;
    }

    public void setDOCalGain(double dOCalGain) {
        this.dOCalGain = dOCalGain;
    }

    public double getDOCalOffset() {
        return dOCalOffset;
    }

    public void setDOCalOffset(double dOCalOffset) {
        this.dOCalOffset = dOCalOffset;
    }

    /**
     * @param isDataEvent
     */
    public void setDataEvent(boolean isDataEvent) {
        this.dataEvent = isDataEvent;

    }

    /**
     * True when flagged as a data event and extra data is present
     *
     * @return data event state
     */
    @Override
    public boolean isDataEvent() {
        // Both conditions are needed: the flag from setDataEvent and a non-null extra data list.
        if (dataEvent && (extraData != null)) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList getExtraData() {
        return extraData;
    }

    @Override
    public void setExtraData(ArrayList value) {
        this.extraData = value;
    }

    @Override
    public String getExtraDataAtIndex(int index) {
        // An index at or past the end gives an empty string. A negative index or a null list still
        // throws, and each entry is cast to String.
        if (index >= extraData.size()) {
            return "";
        } else {
            return (String) extraData.get(index);
        }
    }

    /**
     * MIN_CHAN_TYPE_ID and MAX_CHAN_TYPE_ID bound setChannelTypeIdentifier, so together they must
     * enclose every CHAN_TYPE value below.
     */
    public static final int MIN_CHAN_TYPE_ID = -1;
    public static final int CHAN_TYPE_UNDEFINED = -1;
    public static final int CHAN_DISPLAY_ONLY = 0;
    public static final int CHAN_TYPE_TEMPERATURE = 1;
    public static final int CHAN_TYPE_RH = 2; // humidity
    public static final int CHAN_TYPE_LIGHT = 3;
    public static final int CHAN_TYPE_EXTERNAL = 4;
    public static final int CHAN_TYPE_BATTERY = 5;
    public static final int CHAN_TYPE_DEWPOINT = 6;
    public static final int CHAN_TYPE_PRESSURE = 7;
    public static final int CHAN_TYPE_DEPTH = 8;
    public static final int CHAN_TYPE_EVENT = 9;
    public static final int CHAN_TYPE_STATE = 10;
    public static final int CHAN_TYPE_RAW = 11;
    public static final int CHAN_TYPE_SCALED = 12;
    public static final int CHAN_TYPE_GPP = 13;
    public static final int CHAN_TYPE_GDD = 14;
    public static final int CHAN_TYPE_COUNTS = 15;

    public static final int CHAN_TYPE_WIND_SPEED = 16;
    public static final int CHAN_TYPE_RAIN = 17;
    public static final int CHAN_TYPE_SOIL_MOISTURE = 18;
    public static final int CHAN_TYPE_SOLAR_RADIATION = 19;
    public static final int CHAN_TYPE_WIND_DIRECTION = 20;
    public static final int CHAN_TYPE_LEAF_WETNESS = 21;
    public static final int CHAN_TYPE_PAR = 22; // photosynthetically active radiation
    public static final int CHAN_TYPE_RAW_CURRENT = 23;
    public static final int CHAN_TYPE_RAW_VOLTAGE = 24;
    public static final int CHAN_TYPE_THERMOCOUPLE = 25;
    public static final int CHAN_TYPE_CURRENT = 26;

    public static final int CHAN_TYPE_CO2 = 27;
    public static final int CHAN_TYPE_POWER = 28;
    public static final int CHAN_TYPE_WATER_PRESSURE = 29;
    public static final int CHAN_TYPE_X_ACCELERATION = 30;
    public static final int CHAN_TYPE_Y_ACCELERATION = 31;

    public static final int CHAN_TYPE_Z_ACCELERATION = 32;
    public static final int CHAN_TYPE_X_TILT = 33;
    public static final int CHAN_TYPE_Y_TILT = 34;
    public static final int CHAN_TYPE_Z_TILT = 35;
    public static final int CHAN_TYPE_SUM_VECTOR = 36;
    public static final int CHAN_TYPE_CONDUCTIVITY = 37;
    public static final int CHAN_TYPE_CONDUCTANCE = 38;
    public static final int CHAN_TYPE_VOLATILE_COMPOUND = 39;
    public static final int CHAN_TYPE_VOLTAGE = 40;
    public static final int CHAN_TYPE_AIR_VELOCITY = 41;
    public static final int CHAN_TYPE_COMPRESSED_AIR_FLOW = 42;
    public static final int CHAN_TYPE_LIQUID_FLOW = 43;
    public static final int CHAN_TYPE_SALINITY = 44;
    public static final int CHAN_TYPE_RUNTIME = 45;




    public static final int CHAN_TYPE_STATE_FILTER = 46;
    public static final int CHAN_TYPE_EVENT_FILTER = 47;
    public static final int CHAN_TYPE_DO_CONC = 48;
    public static final int CHAN_TYPE_DO_SAT = 49;


    /**
     * Equals the highest type code, CHAN_TYPE_DO_SAT. A new type needs this value raised before
     * setChannelTypeIdentifier will accept it.
     */
    public static final int MAX_CHAN_TYPE_ID = 49;

    public static final byte INTERNAL_PULSE_CHANNEL = 4;
    public static final byte INTERNAL_STATE_CHANNEL = 5;
    public static final byte INTERNAL_EVENT_CHANNEL = 6;
    public static final byte INTERNAL_RUNTM_CHANNEL = 7;
    public static final byte INTERNAL_ANALOG_CHANNEL = 8;
    public static final byte INTERNAL_BATTERY_TYPE1 = 33;
    public static final byte INTERNAL_BATTERY_TYPE2 = 34;
    public static final byte INTERNAL_BATTERY_TYPE3 = 35;
    public static final byte INTERNAL_BATTERY_TYPE4 = 36;
    public static final byte INTERNAL_BATTERY_TYPE5 = 37;
    public static final byte INTERNAL_BATTERY_TYPE6 = 38;
    public static final byte INTERNAL_BATTERY_TYPE7 = 39;
    public static final byte INTERNAL_BATTERY_TYPE8 = 40;
    public static final byte INTERNAL_BATTERY_TYPE9 = 41;

    public static final byte T_VER_E50B2_Wh = (byte) 0xAB;
    public static final byte T_VER_E50B2_VARh = (byte) 0xAC;
    public static final byte T_VER_E50B2_Ah = (byte) 0xAD;
    public static final byte UX_STATE_SID = (byte) 0xAE;
    public static final byte UX_EVENT_SID = (byte) 0xAF;
    public static final byte UX_PULSE_SID = (byte) 0xA8;
    public static final byte UX_RUNTIME_SID = (byte) 0xA9;
    public static final byte UX_LUX_SID =  (byte) 0xC8;
    public static final byte UX_UNDEFINED_SID =  (byte) 0xFE;


    public static final int ALARM_MODE_CUMULATIVE = 0;
    public static final int ALARM_MODE_CONSECUTIVE = 1;

    public static final byte TRIGGER_TYPE_LOW = 1;
    public static final byte TRIGGER_TYPE_HIGH = 2;
    public static final byte TRIGGER_TYPE_OUTSIDE_RANGE = 3;

    /**
     * CHAN_STATE_TYPE_STATE, with value 1, is the starting value of stateType.
     */
    public static final int CHAN_STATE_TYPE_STATE = 1;
    public static final int CHAN_STATE_TYPE_MOTOR = 2;
    public static final int CHAN_STATE_TYPE_OCCUPANCY = 3;
    public static final int CHAN_STATE_TYPE_LIGHT = 4;
    public static final int CHAN_STATE_TYPE_LIGHTS_ON_OCCUPIED = 5;
    public static final int CHAN_STATE_TYPE_LIGHTS_ON_UNOCCUPIED = 6;
    public static final int CHAN_STATE_TYPE_LIGHTS_OFF_OCCUPIED = 7;
    public static final int CHAN_STATE_TYPE_LIGHTS_OFF_UNOCCUPIED = 8;


    public enum ERUNTIME_DESCRIPTION{
        ERUNTIME_DESC_HIGHLOW,
        ERUNTIME_DESC_ONOFF,
        ERUNTIME_DESC_OPENCLOSED,
        ERUNTIME_DESC_UNDEFINED,
    }

    public enum ERUNTIME_UNITS{
        ERUNTIME_UNIT_PERCENT,
        ERUNTIME_UNIT_TIME,
        ERUNTIME_UNIT_UNDEFINED,
    }


    public enum STATE_CALIBRATION {
        AUTO,
        MANUAL_LOW,
        MANUAL_HIGH
    }



    public void deleteCollections() {


        // The store is dropped, but getSensorData creates a new empty one on its next use.
        this.sensorData = null;

        // the secondary entries are not objects, but an index holder (watch out for null pointers)
        this.m_iSecondaryChannels = null;

        // After this, getIntervalCount returns -1 and clearIntervals does nothing, while the
        // interval getters that read the list directly throw. Likewise, addSecondaryChannelIndex
        // and getSecondaryChannelCount throw on the cleared index array.
        if (intervals != null) {
            intervals.clear();
            intervals = null;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable, checked or
        // not, is thrown unchanged. At the call site T is inferred as an unchecked type, so the
        // caller needs no throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(...), so the compiler sees that path end.
        throw (T) thrown;
    }

}
