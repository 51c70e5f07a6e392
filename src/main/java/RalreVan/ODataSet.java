/*
 * Holds one logging run's channel list, events, timing settings and start times, built from
 * channels supplied alongside a source. The constructor clones every channel and gives each
 * enabled one a running bit offset, so enabled channels sit end to end in the packed channel data,
 * and it counts them in enabledSize. Interval setters reach the source only when it is an OLogger.
 * Calendar setters copy values into calendars created at construction, so later changes to a
 * caller's calendar do not affect them.
 */
package RalreVan;

import java.util.ArrayList;
import java.util.Calendar;

public class ODataSet
{
    public ODataSet(ArrayList channels, ODataSetSource source) 
    {
        this.interval = 0;
        this.events = new ArrayList();
        this.channels = new ArrayList( channels.size() );
        int bitOffset = 0;
        for (int i = 0; i < channels.size(); i++) 
        {
            OChannel c = (OChannel)channels.get(i);
            // Offsets are written to the clone, not to the caller's channel object.
            OChannel myC = (OChannel) c.clone();
            // Example: enabled sizes 8, then a disabled channel, then 16 give offsets 0 and 8, and
            // bitOffset ends at 24; disabled clones are still added, so list indices match the
            // input list.
            if ( c.isEnabled() ) {
                myC.setBitOffsetInChanData( bitOffset );
                bitOffset += c.getBitSize();
                this.enabledSize++;
            }
            this.channels.add( myC );
        }
        this.lastLaunchTime = Calendar.getInstance();
        this.firstSampleTime = Calendar.getInstance();
        this.source = source;
		// Every new data set starts with a single start time of 0.
		this.setStartTimes(new ArrayList());
		this.addStartTime(0L);
    }
    
    /**
     * After this, calls that touch channels or events throw NullPointerException.
     */
    public void deleteCollections()
    {
        this.channels = null;
        this.events = null;
        this.m_loggerImage = null;
    }
    
    
    /**
     * Sources that are not loggers give null, so callers must check the result.
     */
    public OLogger getLogger(){
        if ( this.source instanceof OLogger ) {
            return (OLogger)source;
        } else {
            return null;
        }
    }
    
    public ODataSetSource getChannelSource() {
        return this.source;
    }
    
    public ArrayList<OChannel> getChannels() {
        return this.channels;
    }
    
    public ArrayList getSensors() {
        return this.channels;
    }
    
    public boolean addEvent( OEvent e ) {
        this.events.add( e );
        return true;
    }
    
    public ArrayList<OEvent> getEvents() {
    	return this.events;
    }
    
    public OChannel getSensorDataChannel(int ch) {
        OChannel o = null;
        try {
            o = this.channels.get(ch);
        } catch (Exception e) {
            // an invalid index yields null
        }
        return o;
    }
    
    /**
     * The returned size minus one is the new channel's index; enabledSize and bit offsets are not
     * recomputed.
     */
    public int addChannelObject( OChannel d ) {
        this.channels.add(d);
        return this.channels.size();
    }
    
    /**
     * The index must lie from 0 to the current size, or the list throws IndexOutOfBoundsException.
     */
    public int insertChannelObject( OChannel d, int i ) {
        this.channels.add(i, d);
        return this.channels.size();
    }
    
    private ArrayList<OChannel> channels;
    private ArrayList<OEvent> events;
    private ODataSetSource source;
    
    private Calendar lastLaunchTime;
    
    /**
     * @return Returns the lastLaunchTime.
     */
    public Calendar getLastLaunchTime() {
        return lastLaunchTime;
    }
    /**
     * @param lastLaunchTime The lastLaunchTime to set.
     */
    public void setLastLaunchTime(Calendar lastLaunchTime) {
        // Copies the instant and zone into the existing calendar instead of keeping the caller's
        // object.
        this.lastLaunchTime.setTime(lastLaunchTime.getTime());
        this.lastLaunchTime.setTimeZone(lastLaunchTime.getTimeZone());
    }
    
    private double interval;
    /**
     * @return Returns the interval.
     */
    public double getInterval() {
        return interval;
    }
    /**
     * @param interval The interval to set.
     */
    public void setInterval(double interval) {
        // The single interval is sent to logger slot 0.
        this.interval = interval;
        OLogger l = this.getLogger();
        if ( l != null ) {
            l.setIntervalTime(0, interval);
        }
    }
    
    /**
     * Each element i[a] goes to logger slot a; the stored interval is left unchanged, and nothing
     * happens when the source is not a logger.
     */
    public void setIntervals( double[] i ) 
    {
        OLogger l = this.getLogger();
        if ( l != null ) {
            for ( int a = 0; a < i.length; a++ ) {
                l.setIntervalTime(a, i[a]);
            }
        }
    }
    
    public OResponseData m_loggerImage;

    public OResponseData getLoggerImage() {
        return m_loggerImage;
    }
    
    private int enabledSize;
    /**
     * @return Returns the enabledSize.
     */
    public int getEnabledSize() {
        return enabledSize;
    }
    /**
     * @param enabledSize The enabledSize to set.
     */
    public void setEnabledSize(int enabledSize) {
        this.enabledSize = enabledSize;
    }
    private Calendar firstSampleTime;
    /**
     * @return Returns the firstSampleTime.
     */
    public Calendar getFirstSampleTime() {
        // Clears milliseconds on the stored calendar itself each time it is read.
        this.firstSampleTime.set(Calendar.MILLISECOND, 0);
        return firstSampleTime;
    }
    /**
     * @param firstSampleTime The firstSampleTime to set.
     */
    public void setFirstSampleTime(Calendar firstSampleTime) {
        this.firstSampleTime.setTimeZone(firstSampleTime.getTimeZone());
        this.firstSampleTime.setTime(firstSampleTime.getTime());
        // Example: 12:00:00.750 is stored as 12:00:00.000.
        this.firstSampleTime.set(Calendar.MILLISECOND, 0);
    }
    
    private int tzOffset;
    
    public int getTZOffset(){
        return this.tzOffset ; 
    }
    
    public void  setTZOffset( int off ){
        this.tzOffset = off ;
    }
    
    private int rawTZOffset;

    public int getRawTZOffset(){
        return this.rawTZOffset;
    }
    public void setRawTZOffset( int off){
        this.rawTZOffset = off;
    }
	
	private ArrayList startTimes;

	/**
	 * @return Returns an ArrayList of start times.
	 */
	public ArrayList getStartTimes() {
		return this.startTimes;
	}

	/**
	 * @param startimes The ArrayList of start times to set.
	 */
	public void setStartTimes(ArrayList startimes) {
		this.startTimes = startimes;
	}
	
	/**
	 * The count includes the initial 0 entry, so the first call after construction returns 2.
	 */
	public int addStartTime(long st) {
		this.getStartTimes().add(Long.valueOf(st));
		return this.getStartTimes().size();
	}	
}
