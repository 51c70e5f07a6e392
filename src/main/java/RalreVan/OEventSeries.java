package RalreVan;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>Title: RalreVan.OEventSeries</p>
 * <p>Description: A channel (OChannel) that presents one event description of a
 * logger's data set as a series. The data and time arrays are sized by the number
 * of events in the data set, and the first sample time is taken from the
 * reference event.</p>
 */

public class OEventSeries extends OChannel
{
    /**
     * A container for the events that apply to the current channel
     */
    private ArrayList eventSeries = new ArrayList();
    /**
     * A container for all samples (Y-values)
     */
    private double[] dataArray;
    /**
     * A container for times (x-values)
     */
    private double[] timeArray;
    /**
     * The first sample time
     */
    private Calendar firstSampleTime;
    /**
     * The reference Event for this channel
     */
    private OEvent theEvent;
    /**
     * The parent logger
     */
    private OLogger objLogger;
    /**
     * Current events data array position
     */
    private int dataArrayPos;
    /**
     * Current event time position
     */
    private int timeArrayPos;

    /*
     * Parameterized Constructor
     */
    /**
     * Builds the channel for one event of a data set.
     * @param theSession ODataSet The data set whose logger and events back this channel
     * @param theEvent OEvent The event this channel describes
     */
    public OEventSeries(ODataSet theSession, OEvent theEvent)
    {
        // The channel name is the logger's hash code as text, so every event series built from the
        // same logger object gets the same name.
        super(theSession.getLogger().hashCode() + "");

        // Both arrays get one slot per event in the data set, not per occurrence of this event; a
        // data set with no events gives zero-length arrays and a series length of 0.
        int length = theSession.getEvents().size();
        this.dataArray = new double[length];
        this.timeArray = new double[length];
        // The position cursors start at the first slot; nothing in this class moves them.
        this.dataArrayPos = 0;
        this.timeArrayPos = 0;

        Calendar eventOpening = theEvent.getDateTime();

        // The event's own Calendar is stored, not a copy, so the series time zone follows any
        // later change to that Calendar.
        this.firstSampleTime = eventOpening;
        this.theEvent = theEvent;
        this.objLogger = theSession.getLogger();
    }

    //Interfaces reimplemented

    /**
     * Returns the value of the time array at the given index.
     * @param index int The index
     * @return double The time for that portion of the series
     */
    public double getEpochTimeAtIndex(int index)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getSeriesLength() - 1.
        return this.getTimeArray()[index];
    }

    /**
     * Get GMT-Offset altered time
     * @param index int The index of the series
     * @return double The GMT-Offset time of this sample for the series
     */
    public double getGmtOffsetTimeAtIndex(int index)
    {
        // Adds the zone's raw offset in milliseconds, ignoring daylight saving; for a zone at
        // UTC+1 every time grows by 3600000. The epoch times must therefore be in milliseconds for
        // the sum to make sense.
        return this.getEpochTimeAtIndex(index) +
                this.getFirstSampleTime().getTimeZone().getRawOffset();
    }

    /**
     * Returns the sample stored at the given index of the data array
     * @param index int The index of the sample
     * @return double The sample value
     */
    public double getDataAtIndex(int index)
    {
        // The data and time arrays are separate references; after setDataArray or setTimeArray
        // they may differ in length, and an index valid for the series length may then fail here.
        return this.getDataArray()[index];
    }

    /**
     * The series length is the length of the time array
     * @return int The length
     */
    public int getSeriesLength()
    {
        // Length is taken from the time array only, so callers looping to this bound rely on the
        // data array being at least as long.
        return this.getTimeArray().length;
    }

    /**
     * Returns the fixed Y-value format pattern for event series
     * @return String The format pattern
     */
    public String getDisplayFormat()
    {
        // Two decimals with grouping; the negative pattern keeps the leading minus sign.
        return "#,##0.00;-#,##0.00";
    }

    /**
     * Not used in this context
     * @return NumberFormat Always null
     */
    public NumberFormat getCustomFormatter()
    {
        // Callers must handle null and fall back to getDisplayFormat.
        return null; //Not used in this context
    }

    /**
     * Not used in this context
     * @return String Always null
     */
    public String getNonformattedUnits()
    {
        return null; //Not used in this context
    }

    /**
     * The series is always time-based
     * @return boolean always true
     */
    public boolean isTimeOnly()
    {
        return true;
    }

    /**
     * This object is tied to the time zone of its first sample time, which we
     * report here
     * @return String The ID String for the calendar
     */
    public String getSeriesTimeZoneId()
    {
        // Depends on firstSampleTime being non-null; setFirstSampleTime(null) makes this throw.
        return getFirstSampleTime().getTimeZone().getID();
    }

    /**
     * The event description is used as the label
     * @return String The event description
     */
    public String getShortDescription()
    {
        // Throws if the reference event has been set to null.
        return this.getTheEvent().getDescription();
    }

    /**
     * There is no user supplied labeling for events
     * @return null
     */
    public String getUserLabel()
    {
        //User labels aren't implemented as events, so no
        return null;
    }

    /**
     * Events have no units
     * @return String Always the empty String
     */
    public String getUnitName()
    {
        return "";
    }

    /**
     * Group index of this channel
     * @return Always 0
     */
    public int getGroupIndex()
    {
        // Every event series reports group 0.
        return 0;
    }

    /**
     * Returns the serial number of the parent logger
     * @return String The logger serial number, or the empty String if no logger is set
     */
    public String getDeviceSnListText()
    {
        String deviceNumber;
        // A null logger gives the empty string rather than null, so callers can concatenate
        // without a check.
        if (this.getObjLogger() != null)
            deviceNumber = this.getObjLogger().getSerialNumber();
        else
            deviceNumber = "";

        return deviceNumber;
    }

    /**
     * Same as getDeviceSnListText
     * @return String The device number
     */
    public String getSensorSn()
    {
        return getDeviceSnListText();
    }


    /**
     * Who are we?
     * @return The event channel type, 9
     */
    public int getChannelTypeIdentifier()
    {
        // Same value that OExternalSensor maps to the event sensor type and source.
        return 9;
    }


    //Accessors and Mutators

    /**
     * return the eventSeries references
     * @return ArrayList The container of events for this channel
     */
    public ArrayList getEventSeries() {
        // Returns the live list; changes by the caller change this channel.
        return eventSeries;
    }

    /**
     * Set the event series reference
     * @param eventSeries ArrayList The new data
     */
    public void setEventSeries(ArrayList eventSeries) {
        // Stores the caller's list itself, without copying.
        this.eventSeries = eventSeries;
    }

    /**
     * The data array contains the samples of this series
     * @return double[] The sample values
     */
    public double[] getDataArray() {
        return dataArray;
    }

    /**
     * Set the sample data reference to a possibly new container
     * @param dataArray double[] The new container
     */
    public void setDataArray(double[] dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * The time array stores temporal values that relate
     * to its associated data array
     * @return double[] The time series
     */
    public double[] getTimeArray() {
        return timeArray;
    }

    /**
     * Set the time reference to a (possible new) time array
     * @param timeArray double[] The new time array
     */
    public void setTimeArray(double[] timeArray) {
        this.timeArray = timeArray;
    }

    /**
     * The first sample time, used for the time zone of this series
     * @return Calendar The beginning of the series
     */
    public Calendar getFirstSampleTime() {
        return firstSampleTime;
    }

    /**
     * Set the first sample time entry for this series
     * @param firstSampleTime Calendar The Calendar entry
     */
    public void setFirstSampleTime(Calendar firstSampleTime) {
        this.firstSampleTime = firstSampleTime;
    }

    /**
     * Return the event that we are keying for
     * @return OEvent The event object
     */
    public OEvent getTheEvent() {
        return theEvent;
    }

    /**
     * Set the event that we key for
     * @param theEvent OEvent The event that this series reflects
     */
    public void setTheEvent(OEvent theEvent) {
        this.theEvent = theEvent;
    }

    /**
     * Return the parent logger that logged this series
     * @return OLogger The logger associated with of this series of events
     */
    public OLogger getObjLogger() {
        return objLogger;
    }

    /**
     * Set a new parent logger to service this series of events
     * @param objLogger OLogger The new parent logger object
     */
    public void setObjLogger(OLogger objLogger) {
        this.objLogger = objLogger;
    }

    /**
     * Data array position is used to track the sample (data)
     * @return int Sample index
     */
    public int getDataArrayPos() {
        return dataArrayPos;
    }

    /**
     * Set the current sample index
     * @param dataArrayPos int A valid index for the sample array
     */
    public void setDataArrayPos(int dataArrayPos) {
        this.dataArrayPos = dataArrayPos;
    }

    /**
     * Return the time array position
     * @return int The index currently selected
     */
    public int getTimeArrayPos() {
        return timeArrayPos;
    }

    /**
     * Set the time value index
     * @param timeArrayPos int The index of the time series
     */
    public void setTimeArrayPos(int timeArrayPos) {
        this.timeArrayPos = timeArrayPos;
    }
}
