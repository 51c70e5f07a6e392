package RalreVan;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public abstract class OLoggerUSB extends OLogger
{
	private int datafilePtr;

	private int currentTagIndex;
	private boolean slowReadFlag;

	@Override
	public double getBatteryPercentage(double battVoltage)
	{
		double percentage =  0.0;
		double battVoltageLevel;

		// A voltage of 0.0 is a sentinel meaning "read the level from the device".
		if (battVoltage == 0.0)
			battVoltageLevel = getBatteryVoltageLevel() - getDeadBatteryVoltage();
		else
			battVoltageLevel = battVoltage - getDeadBatteryVoltage();

		// Below the dead level, 1.0 is reported rather than 0. For example, with dead at 2.0 V and
		// full at 3.0 V, a reading of 2.5 V gives 50, and any reading above 3.0 V is capped at
		// 100.
		if (battVoltageLevel < 0.0)
			percentage =  1.0;
		else
		{
			percentage = ((battVoltageLevel / (getFullBatteryVoltage() - getDeadBatteryVoltage())) * 100.0);
			if (percentage > 100.0)
				percentage =  100.0;
		}

		return percentage;

	}

	/**
	 * Parses filter parameter groups from the tag data and adds them to filters.
	 * @return The number of filters added, or the negated index at which parsing stopped
	 *		when not all of the tag data was consumed.
	 */
	public static int parseFiltersTagData(byte[] tagData, ArrayList filters)
	{
		// Each group is a fixed sequence: a group tag, a filter tag, then nine value tags in
		// exactly the order writeFiltersTagData emits them. Any tag out of place stops parsing at
		// that index.
		int currentTagIndex = 0;
		int filterCount = 0;
		int tagID;

		while (currentTagIndex < tagData.length)
		{
			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            // Group tags carry no data, so skipping 3 bytes passes the 2 byte ID and its zero
            // length byte.
            if (tagID == 34928)
				currentTagIndex += 3;
			else
				break;

			OLFilterParamsX filterParms = new OLFilterParamsX();

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34952)
				currentTagIndex += 3;
			else
				break;

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            // Value tags skip only the 2 byte ID. The length byte that follows is read separately
            // below.
            if (tagID == 34929)
				currentTagIndex += 2;
			else
				break;

			// The length byte is read as a signed Java byte.
			int stringLength = tagData[currentTagIndex++];
			String seriesName = new String(tagData, currentTagIndex, stringLength);
			currentTagIndex += stringLength;
			filterParms.setRawSeries(seriesName);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34930)
				currentTagIndex += 2;
			else
				break;

			int length = tagData[currentTagIndex++];
			int deviceSerialNumber = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			// The index advances by the stored length, not by the 4 bytes converted, so a longer
			// field is skipped over whole.
			currentTagIndex += length;
			filterParms.setSerialNumber(deviceSerialNumber);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34931)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			int subSerialNumber = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			currentTagIndex += length;
			filterParms.setSubSerialNumber(subSerialNumber);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34932)
				currentTagIndex += 2;
			else
				break;

			int nameCount = tagData[currentTagIndex++];
			String channelSourceString = new String(tagData, currentTagIndex, nameCount);
			currentTagIndex += nameCount;
			filterParms.setChannelSource(channelSourceString);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34933)
				currentTagIndex += 2;
			else
				break;

			stringLength = tagData[currentTagIndex++];
			String propertyName = new String(tagData, currentTagIndex, stringLength);
			currentTagIndex += stringLength;
			filterParms.setPropertyName(propertyName);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34934)
				currentTagIndex += 2;
			else
				break;

			stringLength = tagData[currentTagIndex++];
			String resultantSeries = new String(tagData, currentTagIndex, stringLength);
			currentTagIndex += stringLength;
			filterParms.setResultantSeries(resultantSeries);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34935)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			int filterType = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			currentTagIndex += length;
			filterParms.setFilterType(filterType);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34936)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			// Only 2 bytes are converted for the multiplier, which matches the 2 that
			// writeFiltersTagData writes.
			short filterMultiplier = (short)OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
			currentTagIndex += length;
			filterParms.setMultiplier(filterMultiplier);

			tagID = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 2);
            if (tagID == 34937)
				currentTagIndex += 2;
			else
				break;

			length = tagData[currentTagIndex++];
			int filterInterval = OLoggerUtilities.convertToInteger(tagData,currentTagIndex, 4);
			currentTagIndex += length;
			filterParms.setEnumeratedInterval(filterInterval);

			// skip the end group tag
			currentTagIndex += 3;
			filters.add(filterParms);
			filterCount++;
		}

		// A group cut short by a break leaves the index inside the data, so the negated index
		// tells the caller where the bytes stopped matching.
		if (currentTagIndex < tagData.length)
			return -currentTagIndex;
		else
			return filterCount;
	}

	/**
	 * Writes the filters as tag groups to tagDataOutputStream, or to an internal buffer when it is null,
	 * and copies the written bytes into destinationByteArray when one is given.
	 * @return The size of the written stream, or -1 if it does not fit into destinationByteArray
	 *		or writing failed.
	 */
	public static int writeFiltersTagData(byte[] destinationByteArray, DataOutputStream tagDataOutputStream, ArrayList filters)
	{
		int filterParmsTagDataByteSize = -1;
		DataOutputStream dos = null;
		ByteArrayOutputStream bos = null;
		byte[] buffer;

		if (tagDataOutputStream == null)
		{
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream( bos );
		}
		else
			dos = tagDataOutputStream;

		try
		{
			for (int i=0; i<filters.size(); i++)
			{
				OLFilterParamsX param = (OLFilterParamsX)filters.get(i);

				// writeChar emits the 2 byte ID big-endian, which is the layout convertToInteger
				// reads back with a width of 2.
				dos.writeChar(34928);
				// A zero length byte follows each group tag, and the parser skips it as part of
				// its 3 byte step.
				dos.writeByte(0);
				dos.writeChar(34952);
				dos.writeByte(0);
				dos.writeChar(34929);

				buffer = param.getRawSeries().getBytes();
				// A single length byte is written, so a string of more than 255 bytes cannot be
				// described by it.
				dos.writeByte(buffer.length);
				dos.write(buffer);

				dos.writeChar(34930);
				dos.writeByte(4);
				dos.writeInt(param.getSerialNumber());

				dos.writeChar(34931);
				dos.writeByte(4);
				dos.writeInt(param.getSubSerialNumber());

				// This tag is written only when an object ID exists. parseFiltersTagData does not
				// expect it, but extractFiltersTagData looks it up by ID.
				if (param.getObjectId() != null)
				{
					dos.writeChar(34858);
					buffer = param.getObjectId().get().getBytes();
					dos.writeByte(buffer.length);
					dos.write(buffer);
				}
				String actualChannelList = param.getChannelSource();
				buffer = actualChannelList.getBytes();
				dos.writeChar(34932);
				dos.writeByte(buffer.length);
				dos.write(buffer);

				buffer = param.getPropertyName().getBytes();
				dos.writeChar(34933);
				dos.writeByte(buffer.length);
				dos.write(buffer);

				buffer = param.getResultantSeries().getBytes();
				dos.writeChar(34934);
				dos.writeByte(buffer.length);
				dos.write(buffer);

				dos.writeChar(34935);
				dos.writeByte(4);
				dos.writeInt(param.getFilterType());

				dos.writeChar(34936);
				dos.writeByte(2);
				dos.writeShort(param.getMultiplier());

				dos.writeChar(34937);
				dos.writeByte(4);
				dos.writeInt(param.getEnumeratedInterval());

				dos.writeChar(34833);
				dos.writeByte(0);
			}

			// This counts every byte written through dos, including anything the caller's stream
			// held before this call.
			filterParmsTagDataByteSize = dos.size();
			if (destinationByteArray != null)
			{
				try
				{
					// When the data does not fit, destinationByteArray is left untouched and -1 is
					// returned.
					if (filterParmsTagDataByteSize <= destinationByteArray.length)
						System.arraycopy(bos.toByteArray(), 0, destinationByteArray, 0, dos.size());
					else
						filterParmsTagDataByteSize =  -1;
				}
				catch (Exception e)
				{
					System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData while copying byte array") ;
				}
			}

			// Only streams created here are closed. A stream passed in by the caller stays open.
			if (tagDataOutputStream == null)
			{
				dos.close();
				bos.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeFiltersTagData") ;
		}

		// This remains -1 if an exception was thrown before the size was taken.
		return filterParmsTagDataByteSize;
	}

	/**
	 * Clears filters and fills it with the filter parameters found in the group tags of tagsToWrite.
	 * @return Always true.
	 */
	public static boolean extractFiltersTagData(ArrayList tagsToWrite, ArrayList filters)
	{
		// filters is cleared even when tagsToWrite holds no group tags, so the caller ends up with
		// an empty list.
		filters.clear();
		try
		{
			for (int i=0; i < tagsToWrite.size(); i++)
			{
				OTagData tag = (OTagData)tagsToWrite.get(i);
				// Every tag with this ID is cast to OTagDataGroup, so a tag with this ID that is
				// not a group throws. The exception is caught below, and the filters added up to
				// that point are kept.
				if (tag.getTagID() == 34928)
				{
					OLFilterParamsX filterParms = new OLFilterParamsX();
					// Index 0 takes the first tag with that ID in the group. A missing tag leaves
					// that field at the OLFilterParamsX default.
					OTagData rawSeriesTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34929, 0);
					if (rawSeriesTag != null)
						filterParms.setRawSeries(new String(rawSeriesTag.getTagDataBytes()));

					OTagData ObjectIdTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34858, 0);
					if (ObjectIdTag != null)
						filterParms.setObjectId(new ObjectId(new String(ObjectIdTag.getTagDataBytes())));

					OTagData deviceSerialNumberTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34930, 0);
					if (deviceSerialNumberTag != null)
						filterParms.setSerialNumber(deviceSerialNumberTag.getTagIntValue());

					OTagData subSerialNumberTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34931, 0);
					if (subSerialNumberTag != null)
						filterParms.setSubSerialNumber(subSerialNumberTag.getTagIntValue());

					OTagData channelSourceTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34932, 0);
					if (channelSourceTag != null)
						filterParms.setChannelSource(new String(channelSourceTag.getTagDataBytes()));

					OTagData propertyNameTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34933, 0);
					if (propertyNameTag != null)
						filterParms.setPropertyName(new String(propertyNameTag.getTagDataBytes()));

					OTagData resultantSeriesTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34934, 0);
					if (resultantSeriesTag != null)
						filterParms.setResultantSeries(new String(resultantSeriesTag.getTagDataBytes()));

					OTagData filterTypeTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34935, 0);
					if (filterTypeTag != null)
						filterParms.setFilterType(filterTypeTag.getTagIntValue());

					OTagData filterMultiplierTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34936, 0);
					if (filterMultiplierTag != null)
						filterParms.setMultiplier(filterMultiplierTag.getTagShortValue());

					OTagData filterStartTimeOffsetTag = (OTagData)((OTagDataGroup)tag).getTagInGroup(34937, 0);
					if (filterStartTimeOffsetTag != null)
						filterParms.setEnumeratedInterval(filterStartTimeOffsetTag.getTagIntValue());
					filters.add(filterParms);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.extractFiltersTagData") ;
		}

		return true;
	}

	@Override
	public double getPercentFull() throws OException
	{
		readLoggerStatus();

		// The pointer addresses the last byte written, so adding 1 turns it into a byte count. For
		// example, a pointer of 32767 with a 65536 byte memory gives 0.5, a fraction rather than a
		// percentage.
		int currentAddress = (datafilePtr + 1);
		return ((double)currentAddress / getMemorySize());
	}

	@Override
	public int getMaxMemorySize()
	{
		return 65536;
	}

	@Override
	public String getProductIDString()
	{
		return Short.toString(getLaunchParameters().getProductID());
	}

	@Override
	public double getBatteryVoltageLevel()
	{
		return getBatteryVoltageLevel(null);
	}

	@Override
	public int getBatteryState()
	{
		// NaN is the sentinel for "read the voltage from the device", because 0.0 is treated as a
		// reading failure below.
		return getBatteryState(Double.NaN);
	}

	@Override
	public int getBatteryState(double batteryVoltage)
	{
		double batteryLevel;
		try
		{
			if (Double.isNaN(batteryVoltage))
				batteryLevel = getBatteryVoltageLevel();
			else
				batteryLevel = batteryVoltage;

			// A zero reading and any exception both map to state 4.
			if (batteryLevel == 0.0)
				return 4;
		}
		catch (Exception e)
		{
			return 4;
		}

		// Readings above 2.85 give 1, readings from 2.7 through 2.85 give 2, and anything lower
		// gives 3.
		if (batteryLevel > 2.85)
			return 1;
		else if (batteryLevel >= 2.7)
			return 2;
		else
			return 3;
	}

	@Override
	public double getBatteryPercentage()
	{
		return getBatteryPercentage(0.0);
	}

	/**<b>Purpose:</b><br>
	 *  Returns the pause used before the first OREAD command for individual logger types
	 * 
	 * @return	The default value is 100
	 * 
	 */
	public int getNEWREADPause()
	{
		return 100;
	}

	/**<b>Purpose:</b><br>
	 *   Returns a boolean indicating whether or not the logger is full
	 * 
	 * <b>Notes:</b><br>
	 *  The logger is full when the datafile pointer has reached the memory size less half
	 * 	of a sample size, or of an event size when there is no sample size.
	 * 
	 * @return	true if the logger is full, otherwise false.
	 * 
	 */
	@Override
	public boolean isLoggerFull()
	{
		return isLoggerFull(false);
	}

	/**<b>Purpose:</b><br>
	 *   Returns a boolean indicating whether or not the logger is full
	 * 
	 * <b>Notes:</b><br>
	 *  The logger is full when the datafile pointer has reached the memory size less half
	 * 	of a sample size, or of an event size when there is no sample size.  The useCache
	 * 	parameter determines if the cached datafile pointer is used.
	 * 
	 * @param useCache	Set to true to use the cached datafile pointer, otherwise, set to false
	 * @return	true if the logger is full, otherwise false.
	 * 
	 */
	@Override
	public boolean isLoggerFull(boolean useCache)
	{ 
		boolean loggerFull = false;
		int comparisonPointer;
		int memoryThreshold;
		int memSize = super.getMemorySize();

		// For example, with a 65536 byte memory and a sample size of 4, the logger counts as full
		// once the pointer reaches 65534. The event size is used only when there is no sample
		// size.
		if (getSampleSize() > 0)
			memoryThreshold = memSize - getSampleSize()/2;
		else
			memoryThreshold = memSize - getEventSize()/2;

		if (useCache)
			comparisonPointer = getCachedDatafilePtr();
		else
			comparisonPointer = getDatafilePtr();

		if (comparisonPointer >= memoryThreshold)
			loggerFull = true;

		return loggerFull;
	} 

	/**<b>Purpose:</b><br>
	 *   Determines if the OLogger object's device reference is still valid
	 * 
	 * <b>Notes:</b><br>
	 *  The device is current if the driver interface method findDeviceWithLocationID 
	 *  still finds the device's handle.
	 * 
	 * @return	true if the device is current, otherwise false
	 * 
	 */
	@Override
	public boolean isODeviceCurrent()
	{
		try
		{
			// A negative result means the handle was not found. An exception counts as not
			// current.
			if (getOnsetSystem().getDriverInterface().findDeviceWithLocationID(getDevice().getDeviceHandle()) < 0)		
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**<b>Purpose:</b><br>
	 *   Determines if the launched tags of the logger are vendor signed
	 * 
	 * @return	true if the headers are vendor signed, otherwise false
	 * 
	 */
	@Override
	public boolean isSigned()
	{
		return false;
	}

	/**<b>Purpose:</b><br>
	 *   Determines if the launched tags of the logger are intact
	 * 
	 * @return	true if the headers are intact, otherwise false
	 * 
	 */
	@Override
	public boolean isIntact()
	{
		if (isSigned())
			return true;
		else
			return true;
	}

	/**<b>Purpose:</b><br>
	 * Determines if the data file is empty
	 * 
	 * <b>Notes:</b><br>
	 * If the datafile pointer is equal to the start of data the file is empty
	 * 
	 * @return   true if the datafile is empty, otherwise false
	 */
	@Override
	public boolean isEmpty()
	{
		if (getDatafilePtr() == getStartOfData())
			return true;
		else
			return false;
	}

	/**<b>Purpose:</b><br>
	 *   This method reads the blocks following lastReadAddress and copies them into the
	 * m_byLoggerData buffer of the LoggerResponseData object.
	 *
	 * @param  lastReadAddress The address of the previously read block.
	 * 		The next block starts at lastReadAddress plus the expected read response size.
	 * @param filePointer Blocks are read until the block containing filePointer has been obtained.
	 * @return The address of the last block read, -1 if a read fails or for an exception.
	 */
	protected int readNextHeaderBlocks(int lastReadAddress, int filePointer)
	{
		int readAddress = lastReadAddress;
		int dataCount = 0;

		try
		{
			do
			{
				// The first block read is at lastReadAddress plus one block, so callers pass minus
				// one block size to start at address 0.
				readAddress += getExpectedReadResponseSize();
				int endBlockAddress = readAddress + (getExpectedReadResponseSize() - 1);

				if (executeREADCommand(readAddress))
				{
					// The block is copied at its own address, so m_byLoggerData is indexed by
					// device address.
					System.arraycopy(m_byResponse, 0, m_objResponseData.m_byLoggerData, readAddress, getOConnect().getDataSize());
					m_objResponseData.setBufferLength(endBlockAddress);

					// At least one block is always read. Reading stops once the block extends past
					// filePointer.
					if (endBlockAddress > filePointer)
						break;
				}
				else
					return -1;
			}
			while (true);

			return readAddress;
		}
		catch (Exception e)
		{
			return -1;
		}
	}	//readNextHeaderBlocks


	/**<b>Purpose:</b><br>
	 *   This method reads the 64 byte blocks following lastReadAddress and copies them into
	 * the headerBytes array.
	 *
	 * @param  lastReadAddress The address of the previously read block.
	 * 		The next block starts at lastReadAddress + 64.
	 * @param filePointer Blocks are read until the block containing filePointer has been obtained.
	 * @param headerBytes The array receiving the blocks.
	 * @return The address of the last block read, -1 if a read fails or for an exception.
	 */
	protected int readNextHeaderBlocksToArray(int lastReadAddress, int filePointer, byte[] headerBytes)
	{
		int readAddress = lastReadAddress;
		int dataCount = 0;

		try
		{
			do
			{
				// This uses fixed 64 byte blocks, whatever the expected read response size is.
				readAddress += 64;
				int endBlockAddress = readAddress + 63;

				if (executeREADCommand(readAddress))
				{
					// headerBytes must be large enough to hold the block at readAddress.
					System.arraycopy(m_byResponse, 0, headerBytes, readAddress, getOConnect().getDataSize());

					if (endBlockAddress > filePointer)
						break;
				}
				else
					return -1;
			}
			while (true);

			return readAddress;
		}
		catch (Exception e)
		{
			return -1;
		}

	}	//readNextHeaderBlocksToArray


	/**<b>Purpose:</b><br>
	 *     Reads the header of the device tag by tag into the m_byLoggerData buffer.
	 *
	 *<b>Notes:</b><br>
	 *     If the first block does not start with "HOBO", or a tag is not found in the tag
	 *tables, a default header is constructed instead.  The end tag is only accepted once the
	 *file pointer and channel enable tags were found and no filter group is open.
	 *
	 * @return The larger of the reached header index and the data file pointer, or the result
	 *		of constructDefaultHeader when a default header was constructed.
	 */
	protected int readLoggerHeader()
	{
		try
		{
			final int DEFAULT_HEADER = 1;
			final int HOBO_HEADER = 3;

			int endPointer;
			int filePointer = 65535;
			// Starting one block below 0 makes the first read land at address 0.
			int lastByte = -getExpectedReadResponseSize();
			int filePage = 0;
			// The tag list begins after the 4 byte signature.
			int currentTagIndex = 4;
			int tagID;
			boolean filePointerFound = false;
			boolean enableBufferFound = false;
			boolean filterGroupOpen = false;

			int tagLength;
			int size;

			try
			{
			    int readAddress = readNextHeaderBlocks(lastByte, 4);
			    if (readAddress == -1)
			    	throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
			    int lastBufferedAddress = -1 + getExpectedReadResponseSize();

			    // First block read: a header without the HOBO signature is replaced by a default header
			    if (readAddress == 0)
			    {
			    	int dataPointer = DEFAULT_HEADER;
			    	checkLoggerHeader(m_objResponseData.getLoggerData());
			    	if (m_objResponseData.getLoggerData()[0] == 72 && m_objResponseData.getLoggerData()[1] == 79 && m_objResponseData.getLoggerData()[2] == 66
			    			&& m_objResponseData.getLoggerData()[3] == 79) // "H","O","B","O"
			    		dataPointer = HOBO_HEADER;

			    	switch (dataPointer)
			    	{
			    	case DEFAULT_HEADER:
			    		try
			    		{
			    			endPointer = constructDefaultHeader(getDevice());
			    			setHeaderWasRecovered(true);
			    			if ( ! isStatic())
			    				setVersionNumber((short) this.getDevice().getVersionNumber());
			    			getOnsetSystem().writeLoggingMessage("Header was reconstructed, first 4 bytes = " + m_objResponseData.getLoggerData()[0] + m_objResponseData.getLoggerData()[1] + m_objResponseData.getLoggerData()[2] + m_objResponseData.getLoggerData()[3]);

			    			m_objResponseData.setCurrentIndex(0);
			    			executeCLRREADCommand();
			    			return endPointer;
			    		}
			    		catch (OException e)
			    		{
			    			throw new OException(e.getSeverity(), e.getStatus(), e.getMessage());
			    		}
			    	default:
			    		break;
			    	}
			    }

			    do
			    {
			    	//Get the tag ID
			    	tagID = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, currentTagIndex, 2);
			    	if (!findTagInTables(tagID))
			    	{
			    		getOnsetSystem().writeLoggingMessage("Header reconstructed, bad tag " + Integer.toHexString(tagID) + " encountered at = " + Integer.toHexString(currentTagIndex));
			    		endPointer = constructDefaultHeader(getDevice());
			    		setHeaderWasRecovered(true);
			    		m_objResponseData.setCurrentIndex(0);
			    		executeCLRREADCommand();
			    		return endPointer;
			    	}

			    	currentTagIndex += 2;
			    	// This ensures the length byte or bytes are buffered before they are read.
			    	if ((currentTagIndex + 1) > lastBufferedAddress)
			    	{
			    		readAddress = readNextHeaderBlocks(readAddress, currentTagIndex);
			    		if (readAddress == -1)
			    			throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
			    		// Only one 64 byte step is added, even if readNextHeaderBlocks read
			    		// several blocks.
			    		lastBufferedAddress += 64;
			    	}

			    	// a set top bit marks a 2 byte length
			    	if ((m_objResponseData.m_byLoggerData[currentTagIndex] & 0x80) > 0)
			    		size = 2;
			    	else
			    		size = 1;
			    	tagLength = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, currentTagIndex, size);
			    	// With the top bit set, the length is 15 bits. For example, the bytes 0x81
			    	// 0x20 give 0x0120, which is 288.
			    	if (size == 2)
			    		tagLength &= 0x7fff;

			    	if (tagID == 34829)
			    	{
			    		filePointerFound = true;
			    		filePage = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, (currentTagIndex + size), tagLength);
			    		// If several file pointer tags appear, the smallest value is kept, and the
			    		// loop reads until the buffer passes it.
			    		if (filePage < filePointer)
			    			filePointer = filePage;
			    	}
			    	else if (tagID == 34845)
			    	{
			    		enableBufferFound = true;
			    	}
			    	else if (tagID == 34952)
			    	{
			    		filterGroupOpen = true;
			    	}
			    	else if (tagID == 34833)
			    	{
			    		filterGroupOpen = false;
			    	}
			    	else if (tagID == 34976)
			    	{
			    		setOriginalLauncherVersion((short) OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, currentTagIndex + size, tagLength));
			    	}
			    	else if (tagID == 65535)
			    	{
			    		// The end tag counts only after both required tags have been seen and no
			    		// filter group is left open. Otherwise the header is rejected with status
			    		// 2042.
			    		if (enableBufferFound && filePointerFound && !filterGroupOpen)
			    			break;
			    		throw new OException(3, 2042, OMessageLibrary.getMessage(2042));
			    	}

			    	// Increment index to next tag for the next pass.
			    	currentTagIndex += tagLength + size;

			    	// ensure we have at least 1 byte left
			    	if ((currentTagIndex + 1) > lastBufferedAddress)
			    	{
			    		readAddress = readNextHeaderBlocks(readAddress, currentTagIndex);
			    		if (readAddress == -1)
			    			throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
			    		lastBufferedAddress += 64;
			    	}
			    } while (lastBufferedAddress < filePointer);
			}	//try

			catch (OException e)
			{
				// OException is rethrown unchanged, so only other exceptions are mapped to a
				// status.
				throw e;
			}
			catch (Exception e)
			{
				int lastStatus;
				lastStatus = getLastStatus();
				// A stored status above 1000 is reported as is. Anything else becomes the generic
				// read failure 2013.
				if (lastStatus > 1000)
				{
					setLastStatus(lastStatus);
					throw new OException(3, lastStatus, OMessageLibrary.getMessage(lastStatus));
				}
				else
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
			}

			m_objResponseData.setCurrentIndex(0);
			// The header index can lie beyond the data file pointer, so the larger of the two is
			// returned.
			return Math.max(currentTagIndex, filePage);
		}
		catch (Throwable thrown)
		{
			// Any checked exception leaves as an unchecked one, since the signature declares none.
			throw rethrowUnchecked(thrown);
		}
	}	//ReadLoggerHeader


	/**<b>Purpose:</b><br>
	 *     Returns the launched header information in a byte array so that the same header can be
	 *created during another logger launch.
	 *
	 *<b>Notes:</b><br>
	 *     The header is read in 64 byte blocks until the end tag is found or the data file
	 *pointer is reached.
	 *
	 * @return A byte array containing the header data.
	 */
	public byte[] readOriginalHeader()
	{
		try
		{
			int filePointer = 65535;
			final int HEADER_FIRST_BLOCK_SIZE = 64;
			int lastReadAddress = -HEADER_FIRST_BLOCK_SIZE;
			int expectedBlockSize;
			int readAddress;
			int currentTagIndex = 4;
			int tagID;
			int filePage;
			// The buffer covers the whole 65535 byte address space, because blocks are copied at
			// their device addresses.
			byte[] originalLoggerHeader = new byte[65535];

			int tagLength;
			int tagSizeType;

			try
			{
				readAddress = readNextHeaderBlocksToArray(lastReadAddress, 4, originalLoggerHeader);
				if (readAddress == -1)
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));

				// This is the last buffered index of the first 64 byte block.
				expectedBlockSize = HEADER_FIRST_BLOCK_SIZE - 1;

				do
				{
					tagID = OLoggerUtilities.convertToInteger(originalLoggerHeader, currentTagIndex, 2);

					currentTagIndex += 2;
					if ((currentTagIndex+1) > expectedBlockSize)
					{
						lastReadAddress = readNextHeaderBlocksToArray(readAddress, currentTagIndex, originalLoggerHeader);
						if (lastReadAddress == -1)
							throw new OException(3, 2013, OMessageLibrary.getMessage(2013));

						expectedBlockSize += HEADER_FIRST_BLOCK_SIZE;
						readAddress = lastReadAddress;
					}

					if ((originalLoggerHeader[currentTagIndex] & 0x80) > 0)  //if first bit is 1 then multibyte
						tagSizeType = 2;
					else   //LBYTE data size
						tagSizeType = 1;
					tagLength = OLoggerUtilities.convertToInteger(originalLoggerHeader, currentTagIndex, tagSizeType);
					if (tagSizeType == 2)
						tagLength &= 0x7fff;

					if (tagID == 34829)
					{
						filePage = OLoggerUtilities.convertToInteger(originalLoggerHeader,(currentTagIndex + tagSizeType), tagLength);
						if (filePage < filePointer)
							filePointer = filePage;  //make sure we read beyond this later
					}
					else if (tagID == 65535)
					{
						// The whole buffer is returned, including the unused space after the end
						// tag.
						return originalLoggerHeader;
					}

					currentTagIndex += tagLength + tagSizeType;

					/* ensure we have at least 1 byte left */
					if ((currentTagIndex+1) > expectedBlockSize)
					{
						lastReadAddress = readNextHeaderBlocksToArray(readAddress, currentTagIndex, originalLoggerHeader);

						if (lastReadAddress == -1)
							throw new OException(3, 2013, OMessageLibrary.getMessage(2013));

						expectedBlockSize += HEADER_FIRST_BLOCK_SIZE;
						readAddress = lastReadAddress;
					}
				} while (expectedBlockSize < filePointer);

				// This is reached when the buffer passes the file pointer without an end tag being
				// found.
				return originalLoggerHeader;
			}
			catch (OException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				int lastStatus;
				lastStatus = getLastStatus();
				if (lastStatus > 1000)
				{
					setLastStatus(lastStatus);
					throw new OException(3, lastStatus, OMessageLibrary.getMessage(lastStatus));
				}
				else
					throw new OException(3, 2013, OMessageLibrary.getMessage(2013));
			}
		}
		catch (Throwable thrown)
		{
			throw rethrowUnchecked(thrown);
		}
	}	//readOriginalHeader
}
