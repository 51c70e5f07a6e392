package RalreVan;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
   Thread handling the "wrap" retrieval of logging data from UF-type loggers.
   It informs the main thread of the progress and completion of the readout.
*/

public class OLoggerUFWrap$OWrapReadout extends Thread {

	protected OLoggerUFWrap$OWrapReadout(OLoggerUFWrap wrattaper, OMessenger om, ODataSet ds, OLogger lggr) {
		super();
		wrapper = wrattaper;
		messenger = om;
		dataSet = ds;
		logger = lggr;
		blockSize = logger.getBlockSize();
		wrapPageSize = wrapper.getWrapPageSize();
		// start with the maximum page count; run() sets the real one once it is known
		wrapper.setWrapPageCount(wrapper.getMaxWrapPageCount());
		maxWrapPageCount = wrapper.getMaxWrapPageCount();
	}

	private byte[] readLoggerPage(int pageNo) {
		// Pages outside 0 to the maximum page count minus 1 return null, the same result as a
		// failed read.
		if ((pageNo < 0) || (pageNo > wrapper.getMaxWrapPageCount() - 1))
			return null;
		byte[] resulting = new byte[wrapper.getWrapPageSize()];
		int sourceAddress;
		int j = 0;
		// Integer division: any part of a page beyond whole blocks is never read and stays zero in
		// the result.
		int k = wrapper.getWrapPageSize() / blockSize;
		for (int i = 0; i < k; i++) {
			sourceAddress = pageNo * wrapper.getWrapPageSize() + wrapper.getBlockSize() * i;
			try {
				// read one block of the page
				if (!((OLoggerUSB)logger).executeREADCommand(sourceAddress)) {
					logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Error on executeREADCommand");
					return null;
				}
				// check for possibly illegitimate page (BEH in first 4 bytes)
				if ((sourceAddress % wrapper.getWrapPageSize()) == 0) {
					// this MWBP is first in its page extract BEH
					if (OLoggerUtilities.convertToInteger(wrapper.m_byResponse, 0, 4) == -1) {
						// An all-ones header on page 1 is expected for an empty logger launched
						// with wrap enabled, so that page is still copied.
						if (logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty() && (pageNo == 1))
							logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Found unused page # 1, logge on delayed launch");
						else {
							// This flag lets run() tell the end of used memory apart from a read
							// error when null is returned.
							unusedBehFound = true;
							logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Encountered unused BEH in page # " + pageNo);
							return null;
						}
					}
				}
				// Each block's response is packed one after the other, so the page holds k times
				// the data size.
				System.arraycopy(wrapper.m_byResponse, 0, resulting, j, wrapper.getOConnect().getDataSize());
				j += wrapper.getOConnect().getDataSize();
			}
			catch (Exception e) {
				logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Exception = " + e.getMessage());
				return null;
			}
		}
		return resulting;
	}

	// scans the page at multiples of the channel bit size for a logger note event with sub-code 4
	// and returns its block number, or -1 if none is found
	private int findBlockNumberEvent(byte[] pageBytes, int channelBitSize) {
		// Bits are counted from the page start; scanning begins one channel sample in, and each
		// event is followed by one more channel sample before the next event.
		int bitCount = pageBytes.length << 3;
		int bitCursor = channelBitSize;
		int code, percent, temp;
		long value = 0L;
		while (bitCursor < bitCount) {
			try {
				code = OSample.intGetXBits(pageBytes, bitCursor, 4);
			}
			catch (Exception e) {
				wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Error when extracting event code, message = " + e.getMessage());
				return -1;
			}
			bitCursor += 4;
			try {
				percent = OSample.intGetXBits(pageBytes, bitCursor, 4);
			}
			catch (Exception e) {
				wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Error when extracting event code, message = " + e.getMessage());
				return -1;
			}
			bitCursor += 4;
			if (percent > 0) {
				try {
					// The 4-bit count gives the value length in 4-bit steps, so 3 means a 12-bit
					// value; 0 means no value follows and the previous value is kept.
					temp = percent << 2;
					value = OSample.longGetXBits(pageBytes, bitCursor, temp);
				}
				catch (Exception e) {
					wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Error when extracting event interval, message = " + e.getMessage());
					return -1;
				}
				bitCursor += temp;
			}
			switch (code) {
				case 0:
					break;
				case 4:
					break;
				case 14:	// sub-code is in the top byte of the event value
					// Event values are 4 bits per count step, so the sub-code byte sits just below
					// the top; e.g. a count of 4 gives a 16-bit value and a shift of 8.
					long subcode = (value >> ((percent << 2) - 8)) & 0xFFL;
					if (subcode == 4L) {
						// The block number is the low byte of the event value, so it is always
						// between 0 and 255.
						int blockNo = (int)(value & 0xFF);
						return blockNo;
					}
					break;
				case 2:
				case 9:
					break;
				default:
					wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findBlockNumberEvent - Unexpected event code encountered = " + code);
					break;
			}
			bitCursor += channelBitSize;
		}
		return -1;
	}

	// scans the page at multiples of the channel bit size for extended event 0x11
	// and returns its time and event data
	private long[] findPhoenixExtendedEvent(byte[] pageBytes, int channelBitSize, byte eventCode) throws OException {
		// Every event here must begin with nibble 0xE; any other code ends the scan with an
		// exception instead of skipping.
		int bitCount = pageBytes.length << 3;
		int bitCursor = channelBitSize;
		int code, percent, temp;
		long[] values = new long[2];
		// A value stays -1 when its 4-bit length count is 0, so callers can tell a missing field
		// from a zero.
		values[0] = -1L;
		values[1] = -1L;
		while (bitCursor < bitCount) {
			try {
				// primary event code is first nibble, 0xE
				code = OSample.intGetXBits(pageBytes, bitCursor, 4);
				if (code != 0xE) {
					throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - wrong Event code");
				}
				bitCursor += 4;
				// next byte is the extended event code
				code = OSample.intGetXBits(pageBytes, bitCursor, 8);
				bitCursor += 8;
				percent = OSample.intGetXBits(pageBytes, bitCursor, 4);
				bitCursor += 4;
				if (percent > 0) {
					try {
						temp = percent << 2;
						values[0] = OSample.longGetXBits(pageBytes, bitCursor, temp);
					}
					catch (Exception e) {
						wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = " + e.getMessage());
						throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid time data");
					}
					bitCursor += temp;
				}
				percent = OSample.intGetXBits(pageBytes, bitCursor, 4);
				bitCursor += 4;
				if (percent > 0) {
					try {
						temp = percent << 2;
						values[1] = OSample.longGetXBits(pageBytes, bitCursor, temp);
					}
					catch (Exception e) {
						wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = " + e.getMessage());
						throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid event data");
					}
					bitCursor += temp;
				}
			}
			catch (Exception e) {
				wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting event code, message = " + e.getMessage());
				throw new OException(e);
			}
			OLoggerUSB$EventTable evT;
			if ((evT = wrapper.getEventEntryCustom((byte)code)) != null) {
				wrapper.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.findPhoenixExtendedEvent - found extended event " + evT.getDescription());
			}
			// Only the time and data of extended event 0x11 are returned; other extended events
			// are logged and skipped.
			if (code == 0x11)
				return values;
			bitCursor += channelBitSize;
		}
		// Reaching the page end without 0x11 is treated as a failure, and run() reports it with
		// error code 1.
		throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - didn't find event");
	}

	@Override
	public void run() {
		int k = 0, pageNo = 0, percent, previousPercent = -1, byteCtr;
		int channelByteSize = 0;

		messenger.setErrorCode(0);
		logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Start of readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
		// An image already in the data set means a readout was done; the thread refuses to
		// overwrite it and reports 2077.
		if (dataSet.getLoggerImage() != null) {
			// only allowed if there is no current logger image in the data set
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2077);
			messenger.setTaskComplete();
			return;
		}
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
		// Wrap readout needs data to start at the wrap start address and wrapping to be enabled;
		// otherwise it reports 2156.
		if (logger.getStartOfData() == wrapper.getStartOfDataAddress()) {
			if (!logger.getLaunchParameters().getWrapEnabled()) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2156);
				messenger.setTaskComplete();
				return;
			}
		}
		else {
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2156);
			messenger.setTaskComplete();
			return;
		}

		OChannel onc;
		for (int h = 0; h < dataSet.getChannels().size(); h++) {
			onc = (OChannel)(dataSet.getChannels().get(h));
			if (onc == null)
				continue;
			// The first enabled channel whose type is not 9 or 10 sets the sample bit size used to
			// step between events; it stays 0 if none matches.
			if ((onc.isEnabled()) && (onc.getChannelTypeIdentifier() != 9) && (onc.getChannelTypeIdentifier() != 10)) {
				channelByteSize = onc.getBitSize();
				break;
			}
		}
		// read the first two pages
		byte[] byArray;

		try {
			byArray = readLoggerPage(0);
			if (byArray == null) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(1);
				messenger.setTaskComplete();
				return;
			}
			System.arraycopy(byArray, 0, dataSet.m_loggerImage.m_byLoggerData, 0, byArray.length);
			byteCtr = 0 + byArray.length;
			dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + byArray.length);
			byArray = readLoggerPage(1);
			if (byArray == null) {
				messenger.setPercentComplete(0);
				messenger.setErrorCode(1);
				messenger.setTaskComplete();
				return;
			}
			int dataEndAddress = wrapper.getDatafilePtr();
			if (logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty()) {
				logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, set EOF in page 1.");
				// An empty wrapping logger has no header in page 1, so an all-ones EOF marker is
				// written there before the page is copied into the image.
				byArray[0] = (byte)0xFF;
				byArray[1] = (byte)0xFF;
				byArray[2] = (byte)0xFF;
				byArray[3] = (byte)0xFF;
			}
			System.arraycopy(byArray, 0, dataSet.m_loggerImage.m_byLoggerData, byteCtr, byArray.length);
			byteCtr += byArray.length;
		    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + byArray.length);
			if (logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty()) {
				logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, so no BEH's will have been set up.");
			}
			else if (logger.isEmpty()) {
				logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Read first two blocks, no more data to be read");
				messenger.setPercentComplete(100);
				messenger.setTaskComplete();
				return;
			}
			else {
				long apexValue;
				if (logger.getDevice().isPhoenixDevice()) {
					long[] timeAndData = findPhoenixExtendedEvent(byArray, channelByteSize, (byte)0x11);
					apexValue = timeAndData[1];
				}
				else
					apexValue = findBlockNumberEvent(byArray, channelByteSize);
		    	// A block number of 1 means memory has not wrapped yet; e.g. with an end address
		    	// of 5000 and 2048-byte pages the count is 5000 / 2048 + 1 = 3.
		    	if (apexValue == 1L) { 
		    		// not wrapped yet: last page is the one holding the end of data
		    		maxWrapPageCount = dataEndAddress / wrapPageSize + 1;
				}
				else {
					// wrapped: the whole memory is in use
					maxWrapPageCount = logger.getMemorySize() / wrapPageSize;
				}

		    	logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Current EOF = " + dataEndAddress + ", Last page = " + maxWrapPageCount);
		    	wrapper.setWrapPageCount(maxWrapPageCount);
				// This is a byte total used only for progress, so the percentage can pass 100 when
				// more pages are read than counted.
				int totalPagesToRead = wrapper.getWrapPageCount() * wrapPageSize;

			    // read the other pages
				int lastPageNo = (logger.getMemorySize() / wrapPageSize) - 1;
				// Pages are read up to the end of memory whatever the count above is; reading
				// stops early only at an unused page.
				for (pageNo = 2; pageNo <= lastPageNo; pageNo++) {
					byArray = readLoggerPage(pageNo);
					if (byArray == null) {
						if (unusedBehFound) {
							// fill up presumed last 4 bytes with EOF marker
							for (int i = 0; i < 4; i++) {
								// The 0xFF marker goes just after the last copied page, so parsing
								// stops where the valid data ends.
								dataSet.m_loggerImage.m_byLoggerData[byteCtr + i] = (byte)0xFF;
							}
							break;
						}
						else {
							messenger.setPercentComplete(0);
							messenger.setErrorCode(1);
							messenger.setTaskComplete();
							return;
						}
					}
					System.arraycopy(byArray, 0, dataSet.m_loggerImage.m_byLoggerData, byteCtr, byArray.length);
					byteCtr += byArray.length;
				    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + byArray.length);
					percent = (int)Math.round(((double)byteCtr / (double)totalPagesToRead) * 100.0);

					if (percent > previousPercent) {
						messenger.setPercentComplete(percent);
						logger.getOnsetSystem().writeLoggingMessage(percent + "% complete");
						previousPercent = percent;
					}
					// this will cause a cancel command from UI to be processed:
					if (messenger.getWorkerQuit()) {
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}
					// this will cause the UI to update the read progress:
					messenger.updateUIRead(byteCtr, totalPagesToRead);
				}
				if (pageNo > lastPageNo)
					logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Page readout processed last page, done");
			}
		}
		catch (Exception e) {
			messenger.setPercentComplete(0);
			messenger.setErrorCode(1);
			messenger.setTaskComplete();
			return;
		}
		// A second cancel check covers a quit that arrives after the last page, before the slow
		// parse starts.
		if (messenger.getWorkerQuit()) {
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		// we now have the entire image, we can call parseSensorData
		try {
			// byteCtr, not the full memory size, limits parsing to the bytes actually copied into
			// the image.
			k = wrapper.parseSensorData(dataSet, byteCtr, messenger);
			logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.OWrapReadout.run: Processed sample count = " + k);
		}
		catch (OException e) {
			messenger.setPercentComplete(0);
			messenger.setErrorCode(e.getStatus());
			messenger.setTaskComplete();
			return;
		}
		// Status bits are cleared only after a successful parse, so failed or cancelled readouts
		// leave them set.
		logger.clearLoggerStatusBits();
		messenger.setTaskComplete();
	}

	private OLogger logger = null;
	private OMessenger messenger = null;
	private ODataSet dataSet;
	private boolean unusedBehFound = false;

	private int blockSize, wrapPageSize, maxWrapPageCount;

	private OLoggerUFWrap wrapper;

}
