/*
 * Decodes the memory image of a logger that stores state events, turning 32-bit records into
 * per-channel event states and time offsets. getLoggerInfo reads the base header and then has the
 * subclass parse its descriptions. parseSensorData scans for the zero end marker and, when memory
 * has wrapped, finds the oldest record and moves the first sample time forward to match. It then
 * decodes each record from its last channel back to its first and hands each value to
 * processEventChannelData. Event channels (types 9 and 10) collect times and values in OArrays
 * that become event arrays at the end, and type 10 also gets on/off statistics; parsePostProcess
 * can repeat the last state at a later event time.
 */
package RalreVan;

import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/*******************************************************************************
 * OLoggerSquareBoxEvt
 *******************************************************************************/
public abstract class OLoggerSquareBoxEvt extends OLoggerSquareBox
{
	private String stateName;

	private int endOfHeader;

	/**
	 * Called only for product ID 7, on the first record of a wrapped image, with the number of
	 * record slots before that record multiplied by getEventValue().
	 */
	protected abstract void setCurrentEventValue(
			double currentStateEventState);

	public String getStateName()
	{
		return stateName;
	}

	public void setStateName(String pStateName)
	{
		this.stateName = pStateName;
	}

	public int getEndOfHeader()
	{
		return endOfHeader;
	}

	public void setEndOfHeader(int newEndOfHeader)
	{
		this.endOfHeader = newEndOfHeader;
	}

	public static final int EVENT_LINE_1_OPEN = 0;

	public static final int EVENT_LINE_1_CLOSE = 1;

	/**
	 * Width of the field read at a record's start to test for the end marker; a zero there ends
	 * both the scan and the decode loop.
	 */
	protected static final byte END_CHECK_BITS = 8;

	/**
	 * Selects bit 30 of a channel field, the event state; after the right shifts in
	 * parseSensorData a 32-bit field yields 0 or 1.
	 */
	protected static final long STATE_EVENT_MASK_CODE = 0x40000000l;

	/**
	 * Selects bits 0 to 28, the time offset in half seconds; bits 29 and 31 fall under neither
	 * mask.
	 */
	protected static final long STATE_EVENT_MASK_TIME_OFFSET = 0x1FFFFFFFl;

	/**
	 * At this level each layout getter from here to getParserOffset returns 0; subclasses override
	 * the ones their header layout uses.
	 */
	protected int getSelectableSensorFlagOffset()
	{
		return 0; // Do nothing
	}

	protected int getChecksumOffset()
	{
		return 0; // Do nothing
	}

	protected int getChecksumBytes()
	{
		return 0; // Do nothing
	}

	protected int getLaunchCountOffset()
	{
		return 0; // Do nothing
	}

	protected int getLaunchCountBytes()
	{
		return 0; // Do nothing
	}

	protected int getStartTimeOffset()
	{
		return 0; // Do nothing
	}

	protected int getStartTimeBytes()
	{
		return 0; // Do nothing
	}

	protected int getLaunchDelayOffset()
	{
		return 0; // Do nothing
	}

	protected int getLaunchDelayBytes()
	{
		return 0; // Do nothing
	}

	protected int getMemorySizeMapOffset()
	{
		return 0; // Do nothing
	}

	protected int getLoggingIntervalOffset()
	{
		return 0; // Do nothing
	}

	protected int getLoggingIntervalBytes()
	{
		return 0; // Do nothing
	}

	protected int getPreferedSensorIDOffset()
	{
		return 0; // Do nothing
	}

	protected int getDescriptionOffset()
	{
		return 0; // Do nothing
	}

	protected int getDescriptionBytes()
	{
		return 0;
	}

	protected int getWrapCountOffset()
	{
		return 0; // Do nothing
	}

	protected int getWrapCountBytes()
	{
		return 0; // Do nothing
	}

	protected int getAlarmHighLimitOffset()
	{
		return 0; // Do nothing
	}

	protected int getAlarmHighLimitBytes()
	{
		return 0; // Do nothing
	}

	protected int getAlarmLowLimitOffset()
	{
		return 0; // Do nothing
	}

	protected int getAlarmLowLimitBytes()
	{
		return 0; // Do nothing
	}

	protected int getParserSize()
	{
		return 0; // Do nothing
	}

	protected int getParserOffset()
	{
		return 0; // Do nothing
	}

	/**
	 * Both header readers do nothing at this level.
	 */
	protected void readParserHeader(byte[] fileImage)
	{
		// Do nothing
	}

	protected void readParserHeader(byte[] fileImage, byte[] bDeviceTime)
	{
		// Do nothing
	}

	/*****************************************************************************
	 * getProductIDString
	 ****************************************************************************/
	public String getProductIDString()
	{
		return null;
	}

	/***************************************************************************
	 * getLoggerInfo
	 **************************************************************************/
	public boolean getLoggerInfo(byte[] fileImage)
			throws OException
	{
		// An exception from the base call skips parseDescriptions; a false result does not, and it
		// is passed through unchanged.
		boolean result = super.getLoggerInfo(fileImage);

		parseDescriptions(fileImage);

		return result;
	}

	/***************************************************************************
	 * setupChannels
	 **************************************************************************/
	public void setupChannels()
	{
		// Do nothing
	}

	/*****************************************************************************
	 * getMaxMemorySize
	 ****************************************************************************/
	public int getMaxMemorySize()
	{
		return 0;
	}

	protected abstract void parseDescriptions(byte[] fileImage);

	protected abstract double getEventValue();

	/**
	 * Repeats the last stored state of every event channel at the event's time, so the state holds
	 * up to that point; it relies on parseSensorData having created the channel's OArrays.
	 */
	protected int parsePostProcess(ODataSet data, OEvent event)
	{
		// Time of the event relative to the first sample, in milliseconds; for example, an event
		// 90 s after the first sample gives 90000.
		long currentRelTimeMillis = event.getDateTime().getTimeInMillis()
				- data.getFirstSampleTime().getTimeInMillis();

		for (int i = 0; i < data.getChannels().size(); i++)
		{
			OChannel channel = data.getChannels().get(i);

			if (channel != null
					&& (channel.getChannelTypeIdentifier() == 9 || channel
							.getChannelTypeIdentifier() == 10))
			{
				// getTopItem gives the last value and time added; if the top time is 60000 and the
				// event is at 90000, the pair (90000, last value) is appended.
				double value = channel.getDataOArray().getTopItem();
				double top = channel.getEventTimeOArray().getTopItem();

				// An event that falls exactly on the last stored time adds nothing, so no
				// duplicate point is stored.
				if (top != currentRelTimeMillis)
				{
					channel.getEventTimeOArray().addItem(currentRelTimeMillis);
					channel.getDataOArray().addItem(value);
				}
			}

		}
		return 0;
	}

	/**************************************************************************
	 * parseSensorData
	 * Precondition: the data set must contain the entire memory image
	 **************************************************************************/
	public int parseSensorData(ODataSet data, int nCurrentBit,
			OMessenger messenger)
	{
		int pointer = 0;
		int parseCount = 0; // Number of samples parsed
		long last_round = 0;
		double dItemEventOffset = 0;
		int bitsPerSample = 32;
		int nFirstChannelBitsPerSample = 32; // Bits per sample on the first
												// simple sensor

		boolean bQuitLogging = false;

		// -1 means nothing was parsed, as it does when the job is cancelled.
		if (data.getChannels().size() <= 0)
		{
			if (!testingFlag)
			{
				this.getOnsetSystem()
						.writeLoggingMessage(
								"This logger has no channels, and therefore no data to parse");
			}
			return -1;
		}

		OChannel[] channel = new OChannel[data.getChannels().size()];

		// Only enabled channels are flagged; channels left unflagged are skipped when records are
		// decoded.
		for (int i = 0; i < data.getChannels().size(); i++)
		{
			channel[i] = data.getChannels().get(i);
			if (channel[i].isEnabled())
			{
				channel[i].setUsedInCalculation(true);
			}
		}

		setSampleSize(bitsPerSample);

		long totalBits = getMemorySize() * 8;

		int responseLength = data.getLoggerImage().getResponseLength();

		int dataLength = responseLength - getStartOfData();

		// Record count implied by the buffer length; with a 32-bit sample size, a 1024-byte
		// response and 256 bytes of header give 768 / 4 = 192 records.
		int numSamplesExpected = dataLength / (getSampleSize() / 8);

		if (!testingFlag)
		{
			getOnsetSystem().writeLoggingMessage(
					"Buffer size=" + responseLength + ", Samples expected="
							+ numSamplesExpected);
			getOnsetSystem().writeLoggingMessage(
					"Start of data=" + getStartOfData() + ", Memory size="
							+ super.getMemorySize());
			getOnsetSystem()
					.writeLoggingMessage(
							"Bits per sample=" + bitsPerSample
									+ ",  Initial Logging interval="
									+ getLoggingInterval());
		}

		// Event channels get new growable time and value arrays here, dropping any left over from
		// an earlier parse.
		for (int i = 0; i < channel.length; i++)
		{
			channel[i].setSampleCount(numSamplesExpected);
			channel[i].clearIntervals();

			switch (channel[i].getChannelTypeIdentifier())
			{
				case 9:
				case 10:
				{

					channel[i].setDataOArray(new OArray(100, 100));
					channel[i]
							.setEventTimeOArray(new OArray(100, 100));
					break;
				}
			}
		}

		// End of data from the header, in bits; the scan below replaces it if the end marker is
		// found elsewhere.
		long EOFfileBits = getDatafilePtrFromHeader();

		// Width of the first channel used in calculation; it sets how far past the end marker
		// dataEnd lies.
		for (int i = 0; i < channel.length; i++)
		{
			if (channel[i].isUsedInCalculation())
			{
				nFirstChannelBitsPerSample = channel[i].getBitSize();
				break;
			}
		}

		// With no wrap, decoding starts at the first data bit; in the wrapped case this -1 is
		// replaced below.
		long currentBit = -1;
		if (readWrapCountFromHeader() == 0)
		{
			currentBit = getStartOfData() * 8;
		}

		int dataStartBit = getStartOfData() * 8;
		int startOffset = 0;
		if (readWrapCountFromHeader() > 0)
		{
			if (!testingFlag)
			{
				getOnsetSystem().writeLoggingMessage(
						"iBitsPerSample = " + bitsPerSample);
			}

			// Aligns the scan with where record boundaries fall after wrapping; with one wrap and
			// 1001 bytes of data area, 8008 % 32 = 8 gives an offset of 24, while an exact
			// multiple gives a full 32.
			startOffset = bitsPerSample
					- ((readWrapCountFromHeader()
							* (getMemorySize() - getStartOfData()) * 8) % bitsPerSample);
		}

		pointer = dataStartBit + startOffset;

		int iCount = 0;
		int nNewState = 0;
		// Steps one record at a time until a zero marker byte is found; if none is found before
		// memory ends, the header value is kept.
		while (pointer < getMemorySize() * 8)
		{
			try
			{
				nNewState = (int) OSample.longGetXBitsWrap(data
						.getLoggerImage().getLoggerData(), pointer,
						getStartOfData(), getMemorySize(), END_CHECK_BITS);
			}
			catch (Exception e)
			{
				if (!testingFlag)
				{
					getOnsetSystem()
							.writeLoggingMessage(
									Level.FINER,
									"Error when extracting sample data, message = "
											+ e.getMessage());
				}
				break;
			}

			// A zero marker ends the scan; when its position differs from the header, the scanned
			// position is used.
			if (nNewState == 0)
			{
				if (EOFfileBits == pointer)
				{
					break;
				}
				else
				{
					if (!testingFlag)
					{
						getOnsetSystem()
								.writeLoggingMessage(
										"EOF in header and EOF in data do not match, using data");
					}
					EOFfileBits = pointer;
					break;
				}
			}
			else
			{
				pointer += bitsPerSample;
			}
		}

		if (!testingFlag)
		{
			getOnsetSystem().writeLoggingMessage(
					"---------->Data End Bits = " + EOFfileBits);
		}

		// Finds the oldest record after a wrap; with data starting at bit 2048, 8192 total bits
		// and the end marker at 4096, currentBit drops to 2048, becomes 8160, and steps back to
		// 4128, the record just after the marker.
		if (readWrapCountFromHeader() > 0)
		{
			long dataEnd = EOFfileBits
					+ nFirstChannelBitsPerSample;

			currentBit = EOFfileBits;
			while (currentBit >= dataStartBit + 32)
			{
				currentBit -= 32;
			}

			if ((totalBits - (32 - (currentBit))) > dataEnd)
			{
				currentBit = (totalBits - (32 - (currentBit - dataStartBit)));

				while (currentBit - 32 >= dataEnd)
					currentBit -= 32;

			}

		}

		Calendar m_StartTime_clone = ((Calendar) data.getFirstSampleTime().clone());
		if (readWrapCountFromHeader() > 0)
		{
			double memorySize = super.getMemorySize() - getStartOfData();
			double pointerEnd = ((currentBit) / 8.0)
					- getStartOfData();

			// Records written before the oldest one still held; with 768 data bytes, wrap count 2
			// and currentBit 4128, this is 192 + 65 = 257 records.
			long totalTime = (long) (((memorySize / 4) * (readWrapCountFromHeader() - 1)) + (pointerEnd / 4.0));

			// The split into hours and leftover seconds treats totalTime as seconds; 257 records
			// at an interval of 60 give 15420 s, that is 4 hours and 1020 seconds.
			totalTime *= getLoggingInterval();
			int iHours = (int) totalTime / 3600;
			int iSeconds = (int) totalTime % 3600;
			Calendar currTime = data.getFirstSampleTime();
			currTime.add(Calendar.HOUR, iHours);
			currTime.add(Calendar.SECOND, iSeconds);

			data.setFirstSampleTime(currTime);
			setLoggerParameters(new OLoggerParameters(data, this));

			// Indexes data's channel list with the size of m_objChannelCollection, so data must
			// hold at least as many channels.
			for (int iIndx = 0; iIndx < m_objChannelCollection.size(); iIndx++)

			{
				m_objChannelCollection.get(iIndx)
						.setFirstSampleTime(data
								.getFirstSampleTime());

				data.getChannels().get(iIndx)
						.setLoggerParameters(getLoggerParameters());
			}


			// The time zone built here only supplies the display name for the logged time; the
			// cast to short keeps the low 16 bits of the offset.
			int offset = getRawTZOffset();

			short offsetShort = (short) offset;


			TimeZone tz = TimeZone.getDefault();

			tz.setRawOffset(offsetShort);
			tz.setID(OSwingUtilities
					.getCustomTimeZoneID(currTime));


			if (!testingFlag)
			{
				SimpleDateFormat formatter = OSwingUtilities
						.getDateFormat(DateFormat.MEDIUM);

				String oDateTime = formatter.format(ULGHelp.DoubleToDateTime(
						currTime.getTimeInMillis() / 1000, tz.getDisplayName())
						.getTime());

				getOnsetSystem().writeLoggingMessage("New Time: " + oDateTime);
			}
		}

		// Resetting the earlier clone from data's first sample time makes it carry any shift
		// applied for wrapped memory.
		m_StartTime_clone.setTime(data.getFirstSampleTime().getTime());
		m_StartTime_clone.setTimeZone(data.getFirstSampleTime().getTimeZone());
		m_StartTime_clone.set(Calendar.MILLISECOND, data.getFirstSampleTime()
				.get(Calendar.MILLISECOND));

		// Used only for log messages and the final end-time message.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.FULL);
		df.setTimeZone(m_StartTime_clone.getTimeZone());

		if (!testingFlag)
		{
			getOnsetSystem().writeLoggingMessage(
					"First sample time in parser= "
							+ df.format(m_StartTime_clone.getTime()));

			getOnsetSystem().writeLoggingMessage(
					"Current EOF (bits) =" + EOFfileBits + ", Interval="
							+ getLoggingInterval());
			getOnsetSystem().writeLoggingMessage(
					"Current bit=" + currentBit + ", Bits per sample="
							+ bitsPerSample);

			getOnsetSystem().writeLoggingMessage(
					"Wrap Count=" + readWrapCountFromHeader());

			getOnsetSystem().writeLoggingMessage(
					"Number of samples=" + numSamplesExpected);
			getOnsetSystem().writeLoggingMessage(
					"First Channel bit size="
							+ nFirstChannelBitsPerSample);
		}

		// Each begin here pairs with a complete after the loop; returning on cancellation skips
		// the complete calls.
		for (int i = 0; i < data.getChannels().size(); i++)
		{
			data.getChannels().get(i).getTimeData()
					.begin();
			data.getChannels().get(i).getSensorData()
					.begin();
		}

		while (!bQuitLogging)
		{
			// Checks messenger to see if job is canceled
			if (messenger != null)

			{
				// Cancellation resets progress, marks the task done and returns -1, leaving
				// channel data unfinished.
				if (messenger.getWorkerQuit())
				{
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return -1;
				}

			}


			try
			{
				nNewState = (int) OSample.longGetXBitsWrap(data
						.getLoggerImage().getLoggerData(),
						(int) currentBit, getStartOfData(), getMemorySize(),
						END_CHECK_BITS);
			}
			catch (Exception e)
			{
				if (!testingFlag)
				{
					getOnsetSystem()
							.writeLoggingMessage(
									Level.FINER,
									"Error when extracting sample data, message = "
											+ e.getMessage());
				}
				bQuitLogging = true;
				break;
			}

			// A zero marker byte at the record start means no more data.
			if (nNewState == 0)
			{
				bQuitLogging = true;
				break;
			}

			parseCount++;

			if (!testingFlag)
			{
				getOnsetSystem()
						.writeLoggingMessage(
								Level.FINER,
								"Sample " + parseCount + " time = "
										+ df.format(m_StartTime_clone.getTime()));
			}

			// For two 16-bit channels, the last channel reads bits 16 to 31 of the record and the
			// first reads bits 0 to 15.
			int nChannelBitPointer = 32; // bit offset within the sample,
											// channels are read from its end

			for (int nCh = channel.length; nCh > 0; --nCh)
			{
				// Skipped channels consume no bits, so the remaining channels' fields shift toward
				// the record's end.
				if (!channel[nCh - 1].isReal()
						|| !channel[nCh - 1].isUsedInCalculation())
				{
					continue;
				}

				int nChannelSampleBits = channel[nCh - 1].getBitSize();
				long eventValue;
				long eventOffsetMillis;
				try
				{
					long sampleBits = OSample.longGetXBitsWrap(data
									.getLoggerImage()
									.getLoggerData(),
							((int) (currentBit
									+ nChannelBitPointer - nChannelSampleBits)),
							getStartOfData(), getMemorySize(),
							(byte) nChannelSampleBits);
					nChannelBitPointer -= nChannelSampleBits; // Points to the
																// end of the
																// previous
																// sample

					eventValue = sampleBits & STATE_EVENT_MASK_CODE;

					// Time offset is stored in half seconds
					dItemEventOffset = (sampleBits
							& STATE_EVENT_MASK_TIME_OFFSET) / 2.0;

					// An offset field of 7 gives 3.5 s, stored as 3500 ms.
					eventOffsetMillis = (long) (dItemEventOffset * 1000);
				}
				catch (Exception e)
				{
					if (!testingFlag)
					{
						getOnsetSystem()
								.writeLoggingMessage(
										Level.FINER,
										"Error when extracting sample data, message = "
												+ e.getMessage());
					}
					bQuitLogging = true;
					break;
				}

				// Shifts right by width minus 2; for a 32-bit field that is 30 shifts, moving bit
				// 30 down to bit 0.
				for (int nc = 2; nc < nChannelSampleBits; nc++)
				{
					eventValue = eventValue >>> 1;
				}

				if (getProductID() == 7)
				{
					if (parseCount == 1 && (readWrapCountFromHeader() > 0))
					{
						if (currentBit > dataStartBit)
						{
							// Counts the record slots before the first decoded record; currentBit
							// 4128 with data starting at 2048 gives 2080 / 32 - 1 = 64 slots.
							setCurrentEventValue(
									(((currentBit - dataStartBit) / 32) - 1)
											* getEventValue());
						}
					}

				}

				// The cast to byte keeps the low 8 bits of the shifted state value.
				processEventChannelData(data, (byte) eventValue,
						eventOffsetMillis);

			}

			// An error while decoding a channel also ends the outer loop.
			if (bQuitLogging)
			{
				break;
			}

			// Without a wrap, stops once the next record would reach the buffer's last byte; with
			// 1024 bytes the limit is 8184, so the record at 8160 is decoded and then the loop
			// ends.
			if ((currentBit < (data.getLoggerImage()
					.getLoggerData().length - 1) * 8)
					&& (currentBit + 32 >= (data.getLoggerImage()
							.getLoggerData().length - 1) * 8)
					&& readWrapCountFromHeader() == 0)
			{
				bQuitLogging = true;
				break;
			}

			// If requested samples read, exit
			if (parseCount >= numSamplesExpected)
			{
				bQuitLogging = true;
				break;
			}

			// Advances one record, wrapping into the data area; with 8192 bits of memory, 8160
			// wraps to the first data bit, and 8170 wraps to 10 bits past it.
			if ((currentBit + bitsPerSample) < getMemorySize() * 8)
			{
				currentBit += bitsPerSample;
			}
			else
			{
				currentBit = getStartOfData() * 8
						+ (bitsPerSample - (getMemorySize() * 8 - currentBit));
			}

		}


		for (int i = 0; i < data.getChannels().size(); i++)
		{
			data.getChannels().get(i).getTimeData()
					.complete();
			data.getChannels().get(i).getSensorData()
					.complete();
		}

		// End time starts from the adjusted first sample time and is moved by each event channel's
		// last relative time.
		Calendar endTime = (Calendar) m_StartTime_clone.clone();
		endTime.setTime(m_StartTime_clone.getTime());
		endTime.setTimeZone(m_StartTime_clone.getTimeZone());

		for (int i = 0; i < channel.length; i++)
		{
			// Event arrays are built from the collected OArrays before the OArrays are emptied
			// below.
			if (channel[i].getChannelTypeIdentifier() == 10
					|| channel[i].getChannelTypeIdentifier() == 9)
			{
				channel[i].createEventDataArray(channel[i]
						.getDataOArray());
				channel[i]
						.createEventTimeArray(channel[i]
								.getEventTimeOArray());
				endTime.set(Calendar.MILLISECOND, m_StartTime_clone
						.get(Calendar.MILLISECOND));

				// This reads the last entry stored in the event time array, however many events
				// were parsed.
				endTime.add(Calendar.MILLISECOND, (int) (channel[i]
						.getEventTimeOArray().getTopItem()));

				if (channel[i].getChannelTypeIdentifier() == 10)
				{
					// Indices 0 to 5 hold on time, off time, percent on, percent off, transitions
					// to on and transitions to off.
					double iOnOffStats[] = OSwingUtilities
							.getOnOffStatistics(
									channel[i].getSensorData()
											.getDataArray(),
									channel[i].getTimeData()
											.getDataArray(),
									channel[i]
											.getDataSampleCount());

					channel[i].setTotalOnTime(iOnOffStats[0]);
					channel[i].setTotalOffTime(iOnOffStats[1]);
					channel[i].setPercentTimeOn(iOnOffStats[2]);
					channel[i].setPercentTimeOff(iOnOffStats[3]);
					channel[i]
							.setNumberTransitionsToOn((long) iOnOffStats[4]);
					channel[i]
							.setNumberTransitionsToOff((long) iOnOffStats[5]);
				}

				// These OArrays are no longer necessary and need to be removed.
				channel[i].getDataOArray().emptyCollection();
				channel[i].getEventTimeOArray().emptyCollection();
			}
		}

		if (!testingFlag)
		{
			getOnsetSystem().writeLoggingMessage(
					"Parsing complete - Ending sample time = "
							+ df.format(endTime.getTime()));
		}
		// Number of records decoded, which can be fewer than numSamplesExpected when an end marker
		// or error comes first.
		return parseCount;
	}

}
