package Milebex.launch;

import RalreVan.ILaunchSensorView;
import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;
import RalreVan.OIntervalItem;
import RalreVan.OLogger;
import RalreVan.OLoggerUSB;
import RalreVan.OLoggerUSBPhoenix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * Models the memory of a logger.
 */
public class LoggerMemoryModel implements Cloneable, Observer {

	private final long baseMemory;
	private long reservedMemory;

	/** Whether or not block storage is used. */
	private boolean blockStorageModel;

	private ArrayList usageSegments;

	private LoggerSampleTemplate sampleTemplate = new LoggerSampleTemplate();

	/** Class-level logger. */
	public static Logger logWriter = Logger.getLogger(LoggerMemoryModel.class);

	/**
	 * Creates a logger memory model with the specified base memory.  The base
	 * memory is the memory size of the logger minus any overhead, like,
	 * for example, store launch header size or missing sector memory.
	 * @param baseMemory the total memory size of the logger (in bytes).
	 */
	public LoggerMemoryModel(long baseMemory) {
		// The model observes its own template so changes to metadata size resize the first
		// segment.
		sampleTemplate.addObserver(this);
		this.baseMemory = baseMemory;
		blockStorageModel = false;
		reservedMemory = 0;
		usageSegments = new ArrayList();

		// add a segment representing whole logger memory to the usage segment list
		MemoryUsageSegment segment = new MemoryUsageSegment(
					this, baseMemory, 1.0);
		logWriter.debug("Added segment " + segment +
			" at pos " + 0);

		usageSegments.add(segment);
	}

	public LoggerMemoryModel(OLogger selectedLogger) {
		sampleTemplate.addObserver(this);
		this.baseMemory = selectedLogger.getMemorySize();
		// Reserved memory starts at the potential header size, so segments are sized from memory
		// minus that header.
		this.reservedMemory = selectedLogger.getPotentialHeaderSize();
		blockStorageModel = false;
		usageSegments = new ArrayList();
		addSegmentsFromIntervals(selectedLogger.getLaunchParameters().getIntervals(),
				selectedLogger.getMinimumLoggingInterval());

	}

	/**
	 * Adds a usage segment to the end of the segment list.
	 *
	 * @param memorySize the memory size of the segment.
	 * @param loggingInterval the logging interval of the segment.
	 */
	public MemoryUsageSegment addUsageSegment(long memorySize, double loggingInterval) {
		MemoryUsageSegment segment = new MemoryUsageSegment(
			this, memorySize, loggingInterval);
		usageSegments.add(segment);
		return segment;
	}

	/**
	 * Adjust the base reserved memory by the specified amount.
	 * This is a convenience method for <code>setBaseReservedMemory</code>.
	 *
	 * @param difference the difference to adjust the memory by.
	 */
	public void adjustBaseReservedMemory(int difference) {
		// The difference may be negative to release reserved memory.
		setBaseReservedMemory(reservedMemory + difference);
	}

	/** Clones the model. */
	@Override
	protected Object clone() throws CloneNotSupportedException {

		LoggerMemoryModel clone = createCloneBase(baseMemory);
		// Called while the base segment still exists; it is removed right after, and its size is
		// not carried into the clone.
		clone.setBaseReservedMemory(reservedMemory);
		clone.setBlockStorageModel(blockStorageModel);

		// remove the usage segment the constructor "createCloneBase()" put in
		clone.removeUsageSegment(0);

		// clone the sample template information
		LoggerSampleTemplate cloneSampleTemplate = clone.getSampleTemplate();
		Iterator iterator = sampleTemplate.getMemberEntryIterator();
		while (iterator.hasNext()) {
			LoggerSampleTemplate.Entry entry = (LoggerSampleTemplate.Entry)iterator.next();
			// Template members are deep-copied so editing the clone leaves this model's template
			// unchanged.
			cloneSampleTemplate.setMember(entry.getPosition(),
				(SampleTemplateMember)entry.getMember().clone());
		}

		// clone the usage segment information
		Iterator segments = usageSegments.iterator();
		while (segments.hasNext()) {
			MemoryUsageSegment segment = (MemoryUsageSegment)segments.next();
			// Segments are rebuilt from size and interval in their original order, since each
			// segment holds its owning model.
			clone.addUsageSegment(segment.getMemorySize(), segment.getLoggingInterval());
		}

		return clone;
	}

	/**
	 * Returns a new LoggerMemoryModel initialized with the specified base memory.  Useful in
	 * subclass implementations of <code>clone()</code>.
	 * @param baseMemory the base memory of the cloned object.
	 */
	protected LoggerMemoryModel createCloneBase(long baseMemory) {
		return new LoggerMemoryModel(baseMemory);
	}

	/**
	 * Convenience method for creating a sampling member based on the information
	 * in the specified launch sensor view.
	 */
	public SampleTemplateMember createMember(OLogger logger, ILaunchSensorView sensor) {

		if (logger instanceof OLoggerUSBPhoenix) {
			// On these loggers channel types 15 and 43 are pulse channels sized by their maximum
			// pulse frequency.
			if (sensor.getChannelTypeIdentifier() == 15 || sensor.getChannelTypeIdentifier() == 43) {

				double maxFreq;

				// First assume they are using a default logging type
				if ((maxFreq = sensor.getMaxPulseFrequency()) == 0.0 || Double.isNaN(maxFreq)) {	
					maxFreq = ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency();

					// Update if they are using an external pulse sensor and the sensor max frequency is lower
					if (sensor.getSensorTableIndex()> 0) {
						OExternalSensor externalSensor = ((OLoggerUSB)logger).getExternalSensorArray()[sensor.getSensorTableIndex()];
						if (Double.isNaN(externalSensor.getFrequency())) {
							logWriter.error("Max pulse frequency undefined; using default for " + sensor);
						} else if (externalSensor.getFrequency() < ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency()) {
							maxFreq = externalSensor.getFrequency();
						}
					} else {
						// unlikely, try it anyway.
						logWriter.warn("Expected external pulse definition for " + sensor);
					}
				}
				return new PulseCountMember(maxFreq);
			}
			if (sensor.getChannelTypeIdentifier() == 45) {
				// pulse, runtime counter
				return new PulseCountMember(1.0);
			}
		}

		// special case:  event and state channels take no bits
		if (sensor.getChannelTypeIdentifier() == 9 ||
				sensor.getChannelTypeIdentifier() == 10) {
			// Zero bits, so these channels add no sample size.
			return new FixedWidthMember(0,0);
		}
		int baseWidth = sensor.getBitSize();
		// channel type 5 gets no filter channels
		int totalWidth = baseWidth;
		if (sensor.getChannelTypeIdentifier() != 5) {
			// Each enabled statistic adds one more copy of the base width, e.g. 12 bits with min
			// and max gives 36.
			totalWidth += logger.getLaunchParameters().isLoggingOptionsMinimum() ? baseWidth : 0; // length of minimum channel for this sensor.
			totalWidth += logger.getLaunchParameters().isLoggingOptionsMaximum() ? baseWidth : 0; // length of maximum channel for this sensor.
			totalWidth += logger.getLaunchParameters().isLoggingOptionsAverage() ? baseWidth : 0; // length of average channel for this sensor.
			totalWidth += logger.getLaunchParameters().isLoggingOptionsStdDeviation() ? baseWidth : 0; // length of std deviation channel for this sensor
		}
		
		logWriter.info("Channel bit size is: " + baseWidth + ", Total bit size is: " + totalWidth + " after checking for logged filters");
		return new FixedWidthMember(baseWidth, totalWidth);
	}

	/**
	 * Convenience method for creating a sampling member based on the
	 * specified sensor type and external sensor.
	 */
	public SampleTemplateMember createMember(OLogger logger, OExternalSensor.SENSOR_TYPE sensorType, OExternalSensor sensor) {

		if (logger instanceof OLoggerUSBPhoenix) {

			if(sensorType.equals(OExternalSensor.SENSOR_TYPE.PULSE_TYPE)) {
				double maxFreq = ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency();
				// A null sensor keeps the logger maximum pulse frequency.
				if (sensor != null) {
					if (Double.isNaN(sensor.getFrequency())) {
						logWriter.error("Max pulse frequency undefined; using default for " + logger);
					} else if (sensor.getFrequency() < ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency()) {
						maxFreq = sensor.getFrequency();
					} else if (sensor.getFrequency() > ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency() && 
							((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency() > 0) {
						maxFreq = ((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency();
					}
				} else {
					// unlikely, try it anyway.
					logWriter.warn("Expected external sensor definition");
				}

				return new PulseCountMember(maxFreq);
			}
			if (sensorType.equals(OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE)) {
				// pulse, runtime cntr
				return new PulseCountMember(1.0);
			}
		}

		// Special case:  state and event sensors take no bits
		if (sensorType == OExternalSensor.SENSOR_TYPE.STATE_TYPE ||
				sensorType == OExternalSensor.SENSOR_TYPE.EVENT_TYPE) {
			return new FixedWidthMember(0, 0);
		}
		
		// Otherwise process the whole bit length
		if (sensorType == OExternalSensor.SENSOR_TYPE.BATTERY_TYPE) {
			return new FixedWidthMember(logger.getBatteryChannelBits(), logger.getBatteryChannelBits());
		}
		
		String msg = "Bit width undefined for logger " + logger + " and sensor mode " + sensorType;
		logWriter.error(msg);
		// Sensor types not handled above have no defined width, so they are rejected instead of
		// getting a guessed size.
		throw new IllegalArgumentException(msg);
	}

	/**
	 * Adds usage segments from the list of intervals.
	 * @param intervals the list of OIntervalItems.
	 */
	private void addSegmentsFromIntervals(List intervals, double defaultLogInterval) {
		Iterator iterator = intervals.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			OIntervalItem item = (OIntervalItem)iterator.next();
			if (item.getLogIntervalSeconds()==0) {
				logWriter.debug("A logging interval of ZERO just came through the OLaunchParameters -- RESETTING to " + defaultLogInterval);
				// A zero interval is written back into the caller's OIntervalItem, not only into
				// the segment.
				item.setLogIntervalSeconds(defaultLogInterval);
			}
			MemoryUsageSegment segment = new MemoryUsageSegment(
				this, getAvailableMemory(), item.getLogIntervalSeconds());
			usageSegments.add(segment);
			logWriter.info("Added segment " + segment +
				" at pos " + (index++));
		}
	}

	/**
	 * Returns the amount of logger memory available for remaining usage.  This is computed
	 * as the base memory size minus any reserved memory and the sample template's metadata size.
	 * @return the remaining memory in bytes.
	 */
	public long getAvailableMemory() {
		// Can go negative when reserve plus metadata exceed base memory; no floor is applied.
		return baseMemory - reservedMemory - sampleTemplate.sumMemberMetadataSize();
	}

	/**
	 * Returns the base memory of this logger.
	 */
	public long getBaseMemory() {
		return baseMemory;
	}

	/**
	 * Returns the base reserved memory.
	 */
	public long getBaseReservedMemory() {
		return reservedMemory;
	}

	/**
	 * Returns the last usage segment or null if there are none.
	 */
	public MemoryUsageSegment getLastSegment() {
		if (usageSegments.size()>0) {
			return (MemoryUsageSegment)usageSegments.get(usageSegments.size()-1);
		} else {
			return null;
		}
	}

	/**
	 * Returns the number of samples that would be taken if every segment is filled.
	 */
	public long getMaxSamples() {
		long sampleCount = 0;
		Iterator iterator = usageSegments.iterator();
		while (iterator.hasNext()) {
			MemoryUsageSegment segment = (MemoryUsageSegment)iterator.next();
			// A sum over all segments; an empty list gives 0.
			sampleCount += segment.getFullSampleCount();
		}
		return sampleCount;
	}
	/**
	 * Returns the number of segments representing logging intervals in this model.
	 */
	public int getSegmentCount() {
		return usageSegments.size();
	}

	public LoggerSampleTemplate getSampleTemplate() {
		return sampleTemplate;
	}


	/**
	 * Returns an unmodifiable view of the list of usage segments.
	 */
	public List getUsageSegments() {
		return Collections.unmodifiableList(usageSegments);
	}

	/**
	 * Returns the usage segment at the specified index.
	 */
	public MemoryUsageSegment getUsageSegment(int index) {
		return (MemoryUsageSegment)usageSegments.get(index);
	}
	
	
	/**
	 * Inserts a usage segment into the usage segment list at the specified position.
	 *
	 * @param index the index of the new segment.  Must be <= getSegmentCount().

	 * @param memorySize the memory size of the segment.
	 * @param loggingInterval the logging interval of the segment.
	 */
	public MemoryUsageSegment insertSegment(int index, long memorySize, int loggingInterval) {
		// index equal to the segment count appends at the end.
		if (index < 0 || index > usageSegments.size()) {
			throw new IllegalArgumentException(
				"Insertion at " + index + " out of range");
		}

		MemoryUsageSegment segment = new MemoryUsageSegment(
			this, memorySize, loggingInterval);
		usageSegments.add(index, segment);
		return segment;
	}

	/**
	 * Returns whether or not block storage is being used.
	 */
	public boolean isBlockStorageModel() {
		return blockStorageModel;
	}

	/**
	 * Removes all usage segments.
	 */
	public void removeAllSegments() {
		usageSegments.clear();
		logWriter.info("Removed all usage segments");
	}

	/**
	 * Removes a usage segment at the specified position.
	 *
	 * @param index the index of the segment to remove.
	 */
	public void removeUsageSegment(int index) {
		// Throws for an index outside the list.
		usageSegments.remove(index);
	}

	/**
	 * Replaces a list of existing intervals with a new list.
	 */
	public void replaceSegments(List intervals, double defaultLogInterval) {
		// Clears first, so a failure while adding leaves the model with only the segments added so
		// far.
		removeAllSegments();
		addSegmentsFromIntervals(intervals, defaultLogInterval);
	}

	/**
	 * Sets the base reserved memory.  This represents memory set aside for non-sample
	 * storage before any logging happens.
	 * @param baseReservedMemory the base reserved memory size.
	 */
	public void setBaseReservedMemory(long baseReservedMemory) {

		long oldBase = reservedMemory;
		reservedMemory = baseReservedMemory;

		// also update the first usage segment
		if (usageSegments.size() > 0) {
			MemoryUsageSegment firstSegment = (MemoryUsageSegment)usageSegments.get(0);
			// Only the first segment absorbs the reserve change; later segments keep their sizes.
			firstSegment.setMemorySize(getAvailableMemory());
		}
	}

	/**
	 * Sets whether or not block storage model should be used when computing memory.
	 */
	public void setBlockStorageModel(boolean useBlockStorageModel) {
		blockStorageModel = useBlockStorageModel;
		logWriter.info("Setting use of block storage model to " + useBlockStorageModel);
	}

	/**
	 * Returns a text representation of this object.
	 */
	@Override
	public String toString() {
		return getClass().getName() + "[baseMemory " + baseMemory + ", reservedMemory " + reservedMemory + "]";
	}

	@Override
	public void update(Observable o, Object arg) {
		// update the available memory size
		if (o instanceof LoggerSampleTemplate) {
			// With no segments the memory change is not recorded anywhere; it is picked up when
			// segments are next built from getAvailableMemory.
			if (usageSegments.size() > 0) {
				MemoryUsageSegment firstSegment = (MemoryUsageSegment)usageSegments.get(0);
				firstSegment.setMemorySize(getAvailableMemory());
			}
		}
	}
}
