package RalreVan;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Background task that launches an SF20 logger. It checks the serial number and status, stops any
 * running deployment and computes the start delay. It then writes the launch parameters,
 * locations, notes, user name and optional DA and filter tags into the logger header in chunks of
 * at most 10 bytes. Finally it sends the launch command. Every failure ends the task with an error
 * code and returns early.
 */
public class OLoggerSF20$OLaunch extends Thread
{
	protected OLoggerSF20$OLaunch(OLoggerSF20 paramOLoggerSF20, OMessenger paramOMessenger, OLaunchParameters paramOLaunchParameters, OLogger paramOLogger) {
		sf20Logger = paramOLoggerSF20;
		messenger = paramOMessenger; launchParameters = paramOLaunchParameters; logger = paramOLogger; } 
	private OLogger logger = null;
	private OMessenger messenger = null;
	private OLaunchParameters launchParameters; private OLoggerSF20 sf20Logger;

	@Override
	public void run() {
		messenger.setPercentComplete(0);
		sf20Logger.m_iLastStatus = 0;
		OParameters params;
		// A failed read or a serial number that differs from the connected one only aborts when
		// the status code is 0. Any other code is kept in m_iLastStatus and the launch continues.
		if (((params =  sf20Logger.readSerialNumber()).m_bReturnValue == false)
				|| (sf20Logger.getSerialNumber().compareTo(
				params.m_strLoggerSerialNumber) != 0))
		{
			if (params.m_iReturnStatusCode == 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2065);
				messenger.setTaskComplete();
				return;
			}
			sf20Logger.m_iLastStatus = params.m_iReturnStatusCode;
		}
		
		try
		{
			if (!logger.readLoggerStatus())
			{
				sf20Logger.getOnsetSystem().writeLoggingMessage(
						OMessageLibrary.getMessage(
						sf20Logger.m_iLastStatus));
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2005);
				messenger.setTaskComplete();
				return;
			}
		}
		catch (Exception statusException)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2005);
			messenger.setTaskComplete();
			return;
		}
		
		// A logger that is delayed, on hold or already launched must be stopped before its header
		// can be rewritten.
		if (((sf20Logger.m_bStatusDelay) || (sf20Logger.m_bStatusOnHold) || (sf20Logger.m_bStatusLaunched))
				&& (!sf20Logger.stopLogger()))
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2005);
			messenger.setTaskComplete();
			return;
		}
		
		Calendar newLaunchTime = sf20Logger.getLaunchParameters()
				.getNewLaunchTime();
		// The style constants 3 and 0 are DateFormat.SHORT for the date and DateFormat.FULL for
		// the time. The launch time's own zone is used so the message shows the time as entered.
		DateFormat launchTimeFormat = DateFormat.getDateTimeInstance(
				3, 0);
		launchTimeFormat.setTimeZone(newLaunchTime.getTimeZone());
		logger.getOnsetSystem().writeLoggingMessage(
				"New launch time = "
				+ launchTimeFormat.format(newLaunchTime.getTime()));
		
		switch (sf20Logger.getLaunchParameters().getLaunchType())
		{
		case 1: 
		case 3: 
		{
			Calendar calendarr = Calendar.getInstance();
			// Delay is in whole seconds from now until the requested start. For example, a start
			// 90 s ahead gives a delay of 90.
			int delay = (int)(newLaunchTime.getTimeInMillis() / 1000L - calendarr.getTimeInMillis() / 1000L);
			
			System.out.println("Start time msecs = " + newLaunchTime.getTimeInMillis() + ", Current time msecs = " + calendarr.getTimeInMillis());
			
			// A start time now or in the past becomes an immediate start. The delay is forced to 1
			// s and the stored launch and creation times are reset to now.
			if (delay <= 0)
			{
				delay = 1;
				newLaunchTime = calendarr;
				sf20Logger.getLaunchParameters().setNewLaunchTime(newLaunchTime);
				logger.setCreationDate(newLaunchTime);
			}
			
			sf20Logger.getLaunchParameters().setDelay(delay);
			
			// Field 13 is Calendar.SECOND, so this moves newLaunchTime back by the delay. When the
			// delay was forced to 1, this also shifts the calendar just stored as the launch time.
			newLaunchTime.add(13, -delay);
			break;
		}
		// Type 2 starts on the button, so no delay is counted.
		case 2: 
			sf20Logger.getLaunchParameters().setDelay(0);
			Calendar.getInstance();
			break;
		default: 
			sf20Logger.getLaunchParameters().setDelay(1);
			break;
		}
		

		int loggerTime;
		// writeLCommand returns the logger's current clock value, or -1 on failure.
		if ((loggerTime = sf20Logger.writeLCommand()) == -1)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2005);
			messenger.setTaskComplete();
			return;
		}
		

		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set the logger's clock");
		
		byte[] temp0;

		// 33 fixed bytes, the description bytes and one zero terminator. For example, a 4-byte
		// description gives 38.
		int launchParamSize = 33 + sf20Logger.getLaunchParameters().getLaunchDescription().getBytes().length + 1;
		
		temp0 = new byte[launchParamSize];
		
		// The logger clock goes big-endian into bytes 0-3.
		temp0[0] = ((byte)(loggerTime >> 24));
		temp0[1] = ((byte)(loggerTime >> 16));
		temp0[2] = ((byte)(loggerTime >> 8));
		temp0[3] = ((byte)loggerTime);
		
		// The start time is the logger clock plus the delay, big-endian in bytes 8-11. For
		// example, a clock of 1000 with a delay of 90 stores 1090.
		loggerTime += sf20Logger.getLaunchParameters().getDelay();
		temp0[8] = ((byte)(loggerTime >> 24));
		temp0[9] = ((byte)(loggerTime >> 16));
		temp0[10] = ((byte)(loggerTime >> 8));
		temp0[11] = ((byte)loggerTime);
		
		// The logging interval goes big-endian into bytes 12-13.
		temp0[12] = ((byte)((int)sf20Logger.getLaunchParameters().getLoggingInterval() >> 8 & 0xFF));
		temp0[13] = ((byte)(int)sf20Logger.getLaunchParameters().getLoggingInterval());
		temp0[14] = ((byte)sf20Logger.getLaunchParameters().getSubInterval());
		
		if (sf20Logger.getLaunchParameters().getLaunchType() == 2) {
			temp0[15] = 1;
		} else {
			temp0[15] = 0;
		}
		if (sf20Logger.getLaunchParameters().getWrapEnabled()) {
			temp0[14] = 1;
		} else {
			temp0[14] = 0;
		}
		if (((OLoggerOSER)logger).hasStateBattery()) {
			temp0[17] = 1;
		} else {
			temp0[17] = 0;
		}
		temp0[280] = 0;
		temp0[281] = 0;
		temp0[282] = 0;
		temp0[283] = 0;
		temp0[16] = 0;
		
		temp0[17] = 0;
		temp0[18] = 0;
		temp0[19] = 0;
		
		temp0[20] = 0;
		temp0[21] = 0;
		if (logger.getOnsetSystem().getMilebexFrame().getUnitsPreference())
			temp0[28] = 0;
		else {
			temp0[28] = 1;
		}
		// Local time zone offset in minutes
		int n = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60000;
		
		temp0[63] = 0;
		temp0[64] = 0;
		// The offset in minutes goes big-endian into bytes 65-66. For example, UTC-5 gives -300,
		// stored as 0xFE 0xD4.
		temp0[65] = ((byte)(n >> 8 & 0xFF));
		temp0[66] = ((byte)n);
		

		int descIndex;
		String strLaunchDescription;
		byte[] descriptionBytes = (strLaunchDescription = sf20Logger.getLaunchParameters().getLaunchDescription()).getBytes();
		// The description starts at byte 22 and ends with a zero byte. It uses the platform
		// default charset, matching the size computed above.
		for (descIndex = 0; descIndex < descriptionBytes.length; descIndex++) {
			temp0[(descIndex + 22)] = descriptionBytes[descIndex];
		}
		temp0[(descIndex + 22)] = 0;
		

		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up LAUNCH_PARAM_DATA launch parameters to copy");
		
		// A failed channel read is ignored. If it leaves no channels, it is retried once below.
		try
		{
			((OLoggerOSER)logger).setUpChannelsFromLogger(false);
		}
		catch (Exception channelException) {}
		
		ArrayList channels;
		if ((channels = logger.getChannels()).size() == 0)
		{
			logger.getOnsetSystem().writeLoggingMessage("No channels found during launch");
			try
			{
				((OLoggerOSER)logger).setUpChannelsFromLogger(false);
				channels = logger.getChannels();
				
				logger.getOnsetSystem().writeLoggingMessage("Second channel read produced " + channels.size() + " sensors");
			}
			catch (Exception retryException) {}
		}

		sf20Logger.fillInLocationsCollection(channels);
		// Drop locations whose sensor is not among the logger's channels
		for (int locIndex = sf20Logger.m_strLocations.size() - 1; locIndex >= 0; locIndex--)
		{
			String[] location = (String[])sf20Logger.m_strLocations.get(locIndex);
			String locationSerial = location[0];
			int found = 0;
			for (int chanIndex = 0; chanIndex < channels.size(); chanIndex++)
			{
				OChannel channel = (OChannel)channels.get(chanIndex);
				if (channel.getMeasurementObj() instanceof OMeasurementH21)
				{
					OMeasurementH21 measurement = (OMeasurementH21)channel.getMeasurementObj();
					if (measurement.getSerialNumber().equals(location[0]))
					{
						found = 1;
						break;
					}
				}
			}
			if (found == 0)
			{
				logger.getOnsetSystem().writeLoggingMessage("Didn't find sensor with serial " + locationSerial);
				
				sf20Logger.m_strLocations.remove(locIndex);
			}
		}
		byte[] locationData = new byte[1894];
	
		// Four-byte tag header. Byte 2 starts at 0x80, and the length bits are added into bytes
		// 2-3 once all records are built.
		locationData[0] = -127;
		locationData[1] = 6;
		locationData[2] = Byte.MIN_VALUE; locationData[3] = 0;
		int locationIndex = 4;

		logger.getOnsetSystem().writeLoggingMessage("Begin location strings, count = " + sf20Logger.m_strLocations.size());
		
		for (int locNum = 0; locNum < sf20Logger.m_strLocations.size(); locNum++)
		{
			String[] location = (String[])sf20Logger.m_strLocations.get(locNum);
			logger.getOnsetSystem().writeLoggingMessage("Processing location string " + locNum + ", index=" + locationIndex);
			if (location != null)
			{
				// Each record holds a 4-byte big-endian serial, one byte from location[1], the
				// name padded to 30 bytes with 27, and a zero. A name of up to 30 bytes makes a
				// 36-byte record.
				int serial = Integer.parseInt(location[0]);
				locationData[locationIndex] = ((byte)(serial >>> 24));
				locationData[(locationIndex + 1)] = ((byte)(serial >> 16));
				locationData[(locationIndex + 2)] = ((byte)(serial >> 8));
				locationData[(locationIndex + 3)] = ((byte)serial);
				locationData[(locationIndex + 4)] = ((byte)Integer.parseInt(location[1]));
				locationIndex += 5;
				byte[] locationNameBytes = location[2].getBytes();
				logger.getOnsetSystem().writeLoggingMessage("Location string is " + locationNameBytes.length + " bytes");
				int nameIndex;
				for (nameIndex = 0; nameIndex < locationNameBytes.length; nameIndex++)
				{
					locationData[(locationIndex++)] = locationNameBytes[nameIndex];
				}
				
				// Pad the name to 30 bytes
				if (nameIndex < 30)
				{
					for (; nameIndex < 30; nameIndex++) {
						locationData[(locationIndex++)] = 27;
					}
				}
				
				locationData[(locationIndex++)] = 0;
			}
		}
		

		// The length excludes the 4 header bytes. Its upper 3 bits go into the low bits of byte 2.
		// For example, two records give 72, so byte 2 stays 0x80 and byte 3 is 72.
		int locationTagLength = locationIndex - 4;
		locationData[2] += (byte)(locationTagLength >> 8 & 0x7);
		locationData[3] = ((byte)locationTagLength);
		

		// The cached header copy is kept in step with what is written to the logger's user area
		// below.
		int headerPos = sf20Logger.m_iUserAreaStart;
		for (int copyIndex = 0; copyIndex < locationIndex; copyIndex++)
		{
			sf20Logger.m_byLoggerHeader[headerPos] = locationData[copyIndex];
			headerPos++;
		}
		int locationLength = locationIndex;
		
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up locations to copy");
		
		int bytesWritten = 0;
		// totalBytes is only an estimate used for the progress percentage. Each tag and the notes
		// count 10 extra bytes, and the user name counts its length plus 3.
		int totalBytes = launchParamSize + 10 + locationLength + 10;
		if (sf20Logger.m_strUserNotes != null) {
			totalBytes += sf20Logger.m_strUserNotes.getBytes().length;
		}
		if (logger.isConfigurable()) {
			totalBytes += 10;
		}
		String userName;
		if ((userName = System.getProperty("user.name")).length() <= 0) {
			userName = "Unknown username";
		}
		int userNameLength = userName.length();
		totalBytes += userNameLength + 3;
		
		boolean[] daPRefFound;
		OLDataAssistantParamsX dap;
		OChannel currChan;
		// DA parameter sets whose serial and sub-sensor match no channel are dropped. Removal runs
		// backwards so the flag indices stay aligned.
		if ((daPRefFound = new boolean[logger.getLaunchParameters().getDA_Params().size()]).length > 0)
		{
			for (int daIndex = 0; daIndex < logger.getLaunchParameters().getDA_Params()
					.size(); daIndex++)
			{
				dap = (OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(daIndex);
				
				for (int i = 0; i < channels.size(); i++)
				{
					if (((currChan = (OChannel)channels.get(i)) != null) && (currChan.getSerialNumber() != null)
							&& (dap.getSerialNumber().equals(currChan.getSerialNumber()))
							&& (Integer.parseInt(dap.getSubSerialNumber()) == currChan.getSubSensorNumber()))
						daPRefFound[daIndex] = true;
				}
			}
			for (int daIndex = daPRefFound.length - 1; daIndex >= 0; daIndex--) {
				if (!daPRefFound[daIndex])
				{
					dap = (OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(daIndex);
					
					logger.getOnsetSystem().writeLoggingMessage(
							"OLaunch: removing " + dap.getNewSeriesName() + " (" + dap.getSerialNumber() + ", "
							+ dap.getSubSerialNumber() + ") from the DA Parameter set collection");
					logger.getLaunchParameters().getDA_Params().remove(daIndex);
				}
			}
		}
		
		int daFixedSize = 0;
		int numDAParams = 
			logger.getLaunchParameters().getDA_Params().size();
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: handling " + numDAParams + " DA Parameter sets");
		
		if (numDAParams > 0)
		{
			for (int daIndex = 0; daIndex < numDAParams; daIndex++)
			{
				dap = (OLDataAssistantParamsX)
						logger.getLaunchParameters().getDA_Params().get(daIndex);
				daFixedSize += dap.getFixedSize();
			}
		}
		// Each DA set adds its fixed size plus 33 bytes to the estimate.
		totalBytes += (daFixedSize + 33 * numDAParams);

		int filterFixedSize = 0;
		int numFilters = logger.getLaunchParameters().getFilter_Params().size();
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: handling " + numFilters + " Filters Parameter sets");
		
		if (numFilters > 0)
		{
			for (int filterIndex = 0; filterIndex < numFilters; filterIndex++)
			{
				OLFilterParamsX fp = (OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(filterIndex);
				filterFixedSize += fp.getFixedSize();
			}
		}
		totalBytes += filterFixedSize;
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Total bytes to write: " + totalBytes);
		
		byte[] paramChunk = new byte[10];
		int paramOffset = 0;
		int paramChunkSize;

		// If the byte after the tag has its high bit set, the tag uses a two-byte length.
		// Otherwise it uses one byte. The data begins right after.
		int tagIndex = sf20Logger.getTagIndex(30, sf20Logger.m_byLoggerHeader, 4);
		// Skip the tag byte and its one- or two-byte length
		if ((sf20Logger.m_byLoggerHeader[tagIndex + 1] & 0x80) > 0) {
			tagIndex += 3;
		} else {
			tagIndex += 2;
		}
		while (paramOffset < temp0.length)
		{
			// Chunks are at most 10 bytes, and the last chunk carries the remainder. For example,
			// 38 bytes go out as 10, 10, 10 and 8.
			if (paramOffset + 9 >= temp0.length) {
				paramChunkSize = temp0.length - paramOffset;
			} else {
				paramChunkSize = 10;
			}
			System.arraycopy(temp0, paramOffset, paramChunk, 0, paramChunkSize);
			if (sf20Logger.writeBCommand((long)tagIndex + paramOffset, paramChunkSize, paramChunk) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2005);
				messenger.setTaskComplete();
				return;
			}
			bytesWritten += paramChunkSize;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			paramOffset += paramChunkSize;
		}
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launch params");
		
		byte[] batteryFlag = new byte[2];
		
		if (logger.isConfigurable()) {
			if (sf20Logger.getLaunchParameters().getLogBattery()) {
				batteryFlag[0] = 1;
			} else {
				batteryFlag[0] = 0;
			}
			if (sf20Logger.writeJCommand() == 0)
			{
				// The battery flag goes 3 bytes into tag 33077, and only after writeJCommand
				// succeeds.
				if (sf20Logger.writeBCommand(sf20Logger.getTagIndex(33077, sf20Logger.m_byLoggerHeader, 4) + 3L, 1, batteryFlag) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(2005);
					messenger.setTaskComplete();
					return;
				}
				bytesWritten++;
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			}
			
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote log battery flag");
		}
		
		if (sf20Logger.writeACommand(((OLoggerOSER)logger).getProgramNumber()) == 0)
		{
			byte[] firmwareVersion = new byte[1];
			firmwareVersion[0] = sf20Logger.m_objResponseData.m_byLoggerData[3];
			
			// The byte read back is compared with the high byte of the version number. It is
			// rewritten only when they differ.
			if (firmwareVersion[0] != logger.getLaunchParameters().getVersionNumber() >> 8
					&& sf20Logger.writeJCommand() == 0)
			{
				if (sf20Logger.writeBCommand(sf20Logger.getTagIndex(2, sf20Logger.m_byLoggerHeader, 4) + 2L, 1, firmwareVersion) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(2005);
					messenger.setTaskComplete();
					return;
				}
				logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote firmware version");
				bytesWritten++;
				messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			}
		}
		byte[] locationChunk = new byte[10];
		int locationSrc = 0;
		// Locations go to the start of the user area, the same place they were copied into the
		// cached header.
		int writeAddress = sf20Logger.m_iUserAreaStart;
		
		while (locationSrc < locationLength)
		{
			int locationChunkSize = 10;
			for (int begI = 0; begI < 10; begI++)
			{
				if (locationSrc >= locationLength)
				{
					locationChunkSize = begI;
					break;
				}
				locationChunk[begI] = locationData[locationSrc];
				locationSrc++;
			}
			
			if (sf20Logger.writeBCommand(writeAddress, locationChunkSize, locationChunk) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2005);
				messenger.setTaskComplete();
				return;
			}
			
			bytesWritten += locationChunkSize;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			writeAddress += locationChunkSize;
		}
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote locations");
		
		// Notes tag with a placeholder two-byte length of 0x80 0. The real length is patched in
		// once the notes are written.
		byte[] notesTag = new byte[3];
		notesTag[0] = 52;
		notesTag[1] = Byte.MIN_VALUE;
		notesTag[2] = 0;
		if (sf20Logger.writeBCommand(writeAddress, 3, notesTag) != 0)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2005);
			messenger.setTaskComplete();
			return;
		}
		bytesWritten += 10;
		messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		
		// The notes length is patched in after the notes are written
		int notesLengthAddress = writeAddress + 1;
		writeAddress += 3;
		String deployNotes;
		// A zero character is appended so the notes are always terminated, even when empty.
		byte[] notesBytes = (deployNotes = launchParameters.getDeployNotes() + '\000').getBytes();
		int notesSrc = 0;
		byte[] notesChunk = new byte[10];
		int notesLength = 0;
		while (notesSrc < notesBytes.length)
		{
			int notesChunkSize = 10;
			for (int begI = 0; begI < 10; begI++)
			{
				if (notesSrc >= notesBytes.length)
				{
					notesChunkSize = begI;
					break;
				}
				notesChunk[begI] = notesBytes[notesSrc];
				notesSrc++;
			}

			if (sf20Logger.writeBCommand(writeAddress, notesChunkSize, notesChunk) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2005);
				messenger.setTaskComplete();
				return;
			}
			bytesWritten += 10;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			
			notesLength += notesChunkSize;
			writeAddress += notesChunkSize;
		}
		byte[] notesLengthBytes = new byte[2];
		// The high bit marks a two-byte length. For example, 300 bytes gives 0x81 0x2C.
		notesLengthBytes[0] = ((byte)(128 + (notesLength >> 8 & 0x7F)));
		notesLengthBytes[1] = ((byte)notesLength);
		if (sf20Logger.writeBCommand(notesLengthAddress, 2, notesLengthBytes) != 0)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2005);
			messenger.setTaskComplete();
			return;
		}
		bytesWritten += 2;
		messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote deployment notes");
		
		// User name tag: the tag byte, a single length byte, then the name bytes.
		byte[] userNameTagBytes = new byte[userNameLength + 2];
		userNameTagBytes[0] = 66;
		userNameTagBytes[1] = ((byte)userNameLength);
		int j = 0; for (int d = 2; j < userNameLength; d++)
		{
			userNameTagBytes[d] = userName.getBytes()[j];
			j++;
		}
		
		byte[] userNameChunk = new byte[10];
		int userNameSrc = 0;

		while (userNameSrc < userNameTagBytes.length)
		{
			int userNameChunkSize = 10;
			for (int begI = 0; begI < 10; begI++)
			{
				if (userNameSrc >= userNameTagBytes.length)
				{
					userNameChunkSize = begI;
					break;
				}
				
				userNameChunk[begI] = userNameTagBytes[userNameSrc];
				userNameSrc++;
			}

			if (sf20Logger.writeBCommand(writeAddress, userNameChunkSize, userNameChunk) != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2005);
				messenger.setTaskComplete();
				return;
			}
			bytesWritten += userNameChunkSize;
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
			writeAddress += userNameChunkSize;
		}
		
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launching username");
		
		if (daFixedSize > 0)
		{
			int daTagSize = numDAParams * 33 + daFixedSize;
			for (int daIndex = 0; daIndex < numDAParams; daIndex++)
			{
				OLDataAssistantParamsX daParams = (OLDataAssistantParamsX)
						logger.getLaunchParameters().getDA_Params().get(daIndex);
				daTagSize += daParams.getVariableTagSize();
			}
			
			byte[] daTagHeader = new byte[4];
			byte[] daTagData = new byte[daTagSize];
			daTagHeader[0] = -127;
			daTagHeader[1] = 122;
			int daDataLength;
			// The DA header and data are written only when the encoder reports a positive length.
			// The length uses the same two-byte form as the notes.
			if ((daDataLength = OLoggerUSB.writeDATagData(daTagData, null, logger.getLaunchParameters().getDA_Params())) > 0)
			{
				daTagHeader[2] = (byte)(128 + (daDataLength >> 8 & 0x7F));
				daTagHeader[3] = (byte)daDataLength;
				if (sf20Logger.writeBCommand(writeAddress, 4, daTagHeader) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(2005);
					messenger.setTaskComplete();
					return;
				}
				bytesWritten += 4;
				writeAddress += 4;
				int daSrc = 0;
				byte[] daChunk = new byte[10];
				while (daSrc < daTagData.length)
				{
					int daChunkSize = Math.min(daTagData.length - daSrc, 10);
					System.arraycopy(daTagData, daSrc, daChunk, 0, daChunkSize);
					if (sf20Logger.writeBCommand(writeAddress, daChunkSize, daChunk) != 0)
					{
						messenger.setPercentComplete(0);
						messenger.setErrorCode(2005);
						messenger.setTaskComplete();
						return;
					}
					writeAddress += daChunkSize;
					daSrc += daChunkSize;
					bytesWritten += daChunkSize;
					messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				}
			}
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		}
		
		if (filterFixedSize > 0)
		{
			int filterTagSize = 0;
			for (int filterIndex = 0; filterIndex < numFilters; filterIndex++)
			{
				OLFilterParamsX currFP = 
						(OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(filterIndex);
				filterTagSize += currFP.getFixedSize();
			}
			
			byte[] filterTagHeader = new byte[4];
			byte[] filterTagData = new byte[filterTagSize];
			filterTagHeader[0] = -127;
			filterTagHeader[1] = 123;
			int filterDataLength;
			// The filter tag follows the same layout as the DA tag. Only filterDataLength bytes
			// are sent.
			if ((filterDataLength = OLoggerUSB.writeFiltersTagData(filterTagData, null,
					logger.getLaunchParameters().getFilter_Params())) > 0)
			{
				filterTagHeader[2] = (byte)(128 + (filterDataLength >> 8 & 0x7F));
				filterTagHeader[3] = (byte)filterDataLength;
				if (sf20Logger.writeBCommand(writeAddress, 4, filterTagHeader) != 0)
				{
					messenger.setPercentComplete(0);
					messenger.setErrorCode(2005);
					messenger.setTaskComplete();
					return;
				}
				bytesWritten += 4;
				writeAddress += 4;
				int filterSrc = 0;
				byte[] filterChunk = new byte[10];
				while (filterSrc < filterDataLength)
				{
					int filterChunkSize = Math.min(filterDataLength - filterSrc, 10);
					System.arraycopy(filterTagData, filterSrc, filterChunk, 0, filterChunkSize);
					if (sf20Logger.writeBCommand(writeAddress, filterChunkSize, filterChunk) != 0)
					{
						messenger.setPercentComplete(0);
						messenger.setErrorCode(2005);
						messenger.setTaskComplete();
						return;
					}
					writeAddress += filterChunkSize;
					filterSrc += filterChunkSize;
					bytesWritten += filterChunkSize;
					messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
				}
			}
			messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		}
		
		// Record where the user area ends
		int userAreaEnd = writeAddress;
		byte[] arrayOfByte4 = new byte[4];
		// The end address goes big-endian in 3 bytes at header address 280, with a trailing zero
		// byte.
		arrayOfByte4[0] = ((byte)(userAreaEnd >> 16));
		arrayOfByte4[1] = ((byte)(userAreaEnd >> 8));
		arrayOfByte4[2] = ((byte)userAreaEnd);
		arrayOfByte4[3] = 0;
		if (sf20Logger.writeBCommand(280L, 4, arrayOfByte4) != 0)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2005);
			messenger.setTaskComplete();
			return;
		}
		bytesWritten += 4;
		messenger.setPercentComplete((int)((double)bytesWritten / totalBytes * 100.0D));
		
		logger.getOnsetSystem().writeLoggingMessage("OLaunch: Done writing header");
		
		// Launch type 4 writes the header without sending the launch command.
		if (launchParameters.getLaunchType() != 4)
		{
			logger.getOnsetSystem().writeLoggingMessage("OLaunch: Sending launch command");
			
			if (sf20Logger.writeFCommand() != 0)
			{
				messenger.setPercentComplete(0);
				messenger.setErrorCode(2008);
				messenger.setTaskComplete();
				return;
			}
			try
			{
				// Short pause before the status is read back after the launch command. A failed
				// status or info read does not fail the launch.
				sleep(500L);
			}
			catch (Exception sleepException) {}
			try
			{
				sf20Logger.readLoggerStatus();
			}
			catch (OException localOException) {}
			
			if (!sf20Logger.isOnTrigger()) {
				sf20Logger.getOnsetSystem().writeLoggingMessage("Logger started");
			} else
				sf20Logger.getOnsetSystem().writeLoggingMessage("Logger on hold pending a button start");
			try
			{
				sf20Logger.getLoggerInfo(null);
			}
			catch (Exception infoException) {
				System.out.println("Error getting logger info");
			}
		}

		logger.postLaunchProcessing();
				
		sf20Logger.writeICommand();
		logger.getOConnect().close();
		messenger.setPercentComplete(100);
		messenger.setTaskComplete();
	}
}
