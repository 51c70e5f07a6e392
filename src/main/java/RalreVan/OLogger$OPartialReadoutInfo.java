package RalreVan;

/**
 * Holder for information about a partial readout from an OLogger.
 */
public class OLogger$OPartialReadoutInfo {

	private long previousEOF; //Point in file to start reading from.
	private int previousDepCount; //DepCount indicated at the last launch time.
	private int previousWrapCount; //WrapCount indicated at time of last successful readout.
	private long newEOF; //Point in file to stop readout after.	
	private int newWrapCount;  //WrapCount indicated at time of current readout.
    
    /**
     * Fixed at 16 flags; the accessors below keep positions within 0..15.
     */
    private boolean[] eventFlags = new boolean[16]; //Event flags at the EOF.
    private long lastEventTime; //Timestamp for last event.
    
    private int newDepCount; // DepCount at the time of readout.
    private long lastSampleTime; //Timestamp for last sample

	private boolean stopped; //Is logger stopped?
	private int errorCode; //Error code returned.
	private int eofBitSize; //Number of bits used to hold EOF pointer value in memory.
	
	/**
	 * Constructor which takes the logger as an argument.
	 */
	public OLogger$OPartialReadoutInfo(OLogger logger) {}
	
	public long getPreviousEOF() {
		return previousEOF;
	}
	public void setPreviousEOF(long previousEOF) {
		this.previousEOF = previousEOF;
	}
	public int getPreviousDepCount() {
		return previousDepCount;
	}
	public void setPreviousDepCount(int previousDepCount) {
		this.previousDepCount = previousDepCount;
	}
	public int getPreviousWrapCount() {
		return previousWrapCount;
	}
	public void setPreviousWrapCount(int previousWrapCount) {
		this.previousWrapCount = previousWrapCount;
	}
	public long getNewEOF() {
		return newEOF;
	}
	public void setNewEOF(long newEOF) {
		this.newEOF = newEOF;
	}
	public int getNewWrapCount() {
		return newWrapCount;
	}
	public void setNewWrapCount(int newWrapCount) {
		this.newWrapCount = newWrapCount;
	}
	public int getNewDepCount() {
		return newDepCount;
	}
	public void setNewDepCount(int newDepCount) {
		this.newDepCount = newDepCount;
	}
	public boolean isStopped() {
		return stopped;
	}
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * @return the lastSampleTime
	 */
	public long getLastSampleTime() {
		return lastSampleTime;
	}
	/**
	 * @param lastSampleTime the lastSampleTime to set
	 */
	public void setLastSampleTime(long lastSampleTime) {
		this.lastSampleTime = lastSampleTime;
	}
	/**
	 * @return the lastEventTime
	 */
	public long getLastEventTime() {
		return lastEventTime;
	}
	/**
	 * @param lastEventTime the lastEventTime to set
	 */
	public void setLastEventTime(long lastEventTime) {
		this.lastEventTime = lastEventTime;
	}
	/**
	 * Gets the eofBitSize.
	 * @return the eofBitSize, number of bits that define the EOF.
	 */
	public int getEOFBitSize() {
		return eofBitSize;
	}
	/**
	 * Sets the eofBitSize.
	 * @param eofBitSize the eofBitSize to set
	 */
	public void setEOFBitSize(int eofBitSize) {
		this.eofBitSize = eofBitSize;
	}
	
	/**
	 * Sets an event flag; positions outside 0..15 are ignored.
	 * @param pos flag position
	 * @param value flag value
	 */
	public void setEventFlag(int pos, boolean value) {
		if ((pos >= 0) && (pos <= 15)) eventFlags[pos] = value;
	}
	public boolean getEventFlag(int pos) {
		// Positions out of range read as false instead of throwing.
		if ((pos >= 0) && (pos <= 15)) return eventFlags[pos];
		return false;
	}
	
}
