package RalreVan;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Background task that launches an OS-ER logger. It writes the launch parameters, the sensor
 * locations, the deployment notes, the username and any DA and filter tags into the logger's
 * flash, then sends the start command. Every outcome is reported through the messenger, which
 * always ends with setTaskComplete.
 */
public class OLoggerOSER$OLaunch extends Thread 
{
   protected OLoggerOSER$OLaunch(OLoggerOSER oserLogger, OMessenger messenger, OLaunchParameters objLaunchParameters, OLogger logger)
   {
      this.oserLogger = oserLogger;
      this.messenger = messenger;
      launchParameters = objLaunchParameters;
      this.logger = logger;
   }

   private OLogger         logger = null;
   private OMessenger      messenger = null;
   private OLaunchParameters launchParameters = null;
   private OLoggerOSER     oserLogger;
   
   /**
    * Each failing step sets percent to 0, sets an error code (2065 for a serial mismatch, 2008 if
    * the start command fails, otherwise 2005), marks the task complete and returns. A failure
    * partway leaves the earlier flash writes in place.
    */
   public void run()
   {
      Calendar now;
      DateFormat df;
      OParameters params;
      byte[] tagData = null;
      String strDeployNotes = null;
      byte[]  byNullTerminatedBytes = null;
      int iByteIndex = 0;
      int iOffset = 0;
      byte[] byBuffer = null, byTagHeader=null;
      final int iBlockSize = 10;
      int iTotalBytes = 0;
      int iLocParamBytesToWrite = 0;
      byte[] byLaunchParams = null;
      byte[] byLocations = null;
      Calendar calLaunch = null;
      int iTimeInSecs = 0;
      String strUserName = null;
      byte[] byUserName = null;
      int iTZOffset = 0;
      int iBytesWritten = 0, iBytesReadIn = 0, iCounter = 0;
      int iDescLength = 0;
      int iDeployNotesIndex = 0;
      int iUserNameLength = 0;
      int iIndex = 0, iStatus = 0,   iTagSize = 0, iTagDataLength = 0;
      int iNumFilterParams = 0, iNumDATags = 0;
      int iTotalFilterBytes = 0, iTotalDATagBytes = 0;
      byte[] byFilterTagData = null;

      ArrayList
         arrChannels = null;

      OChannel
         chnl = null;
      OMeasurementH21
         h21 = null;

      messenger.setPercentComplete(0);
      oserLogger.m_iLastStatus = 0;
      
      params = oserLogger.readSerialNumber();
      
      // A failed serial read or a different serial number only aborts when no status code came
      // back. With a nonzero status code, the code is stored in m_iLastStatus and the launch goes
      // on.
      if (params.m_bReturnValue == false || 
          oserLogger.getSerialNumber().compareTo(params.m_strLoggerSerialNumber) != 0)
      {
         if (params.m_iReturnStatusCode != 0)
         {
            oserLogger.m_iLastStatus = params.m_iReturnStatusCode;
         } 
         else
         {
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2065);
            messenger.setTaskComplete();
            return;
         }
      }
      try
      {
         // The status flags read here decide whether the logger must be stopped below. If they
         // cannot be read, the launch stops.
         if (logger.readLoggerStatus() == false)
         {
            String strMessage = OMessageLibrary.getMessage(oserLogger.m_iLastStatus);
            oserLogger.getOnsetSystem().writeLoggingMessage(strMessage);
            
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2005);
            messenger.setTaskComplete();
            return;
         }
       
      } catch (Exception e)
      {
         messenger.setPercentComplete(0);
         messenger.setErrorCode(2005);
         messenger.setTaskComplete();
         return;
      }
      
      // if the logger is in on-hold, delayed-start, or running mode, stop it first:
      if ((oserLogger.m_bStatusDelay || oserLogger.m_bStatusOnHold || oserLogger.m_bStatusLaunched) &&
            oserLogger.stopLogger() == false)
      {
         messenger.setPercentComplete(0);
         messenger.setErrorCode(2005);
         messenger.setTaskComplete();
         return;
      }
      
      now = oserLogger.getLaunchParameters().getNewLaunchTime();
      df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                          DateFormat.FULL);
      df.setTimeZone(now.getTimeZone());
      logger.getOnsetSystem().writeLoggingMessage(
            "New launch time = " + df.format(now.getTime()));
      
      switch (oserLogger.getLaunchParameters().getLaunchType())
      {
         case 1:
         case 3:
            calLaunch = Calendar.getInstance();
            // Whole seconds from now until the requested start. For example, a start 90.4 s ahead
            // gives 90. A start in the past or at the current second becomes an immediate start
            // with a 1-second delay, and the stored launch time is reset to now.
            iTimeInSecs = (int)((now.getTimeInMillis() / 1000) - (calLaunch.getTimeInMillis() / 1000));
            logger.getOnsetSystem().writeLoggingMessage(
                  "Start time msecs = " + now.getTimeInMillis() +
                  ", Current time msecs = " + calLaunch.getTimeInMillis());
            if (iTimeInSecs <= 0)
            {
               iTimeInSecs = 1;
               now = calLaunch;
               oserLogger.getLaunchParameters().setNewLaunchTime(now);
               logger.setCreationDate(now);
            }
            
            oserLogger.getLaunchParameters().setDelay(iTimeInSecs);
            // Moves the shared Calendar back by the delay, so it ends up holding the current time
            // rather than the start time.
            now.add(Calendar.SECOND, -iTimeInSecs);
            break;

         case 2:
            oserLogger.getLaunchParameters().setDelay(0);
            calLaunch = Calendar.getInstance();
            break;

         // Launch types other than 1, 2 and 3 get a fixed delay of 1 second.
         default:
            oserLogger.getLaunchParameters().setDelay(1);
            break;
      }

      iIndex = oserLogger.writeLCommand();
      if (iIndex == -1)
      {
         messenger.setPercentComplete(0);
         messenger.setErrorCode(2005);
         messenger.setTaskComplete();
         return;
      }
      
      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set the logger's clock");
      
      // Write first 1/2 of launch parameters.
      iDescLength =
         Math.min(oserLogger.getLaunchParameters().getLaunchDescription().getBytes().length,
                  41);

      // Layout is 33 fixed bytes, then the description, then a NUL. A 10-byte description gives 44
      // bytes and a 41-byte one gives 75. Bytes 4 to 7 and any bytes not set below stay zero from
      // allocation.
      byLaunchParams = new byte[iDescLength + 33 + 1];
      // The index returned by the L command is stored big-endian in bytes 0 to 3.
      byLaunchParams[0] = (byte) (iIndex >> 24);
      byLaunchParams[1] = (byte) (iIndex >> 16);
      byLaunchParams[2] = (byte) (iIndex >> 8);
      byLaunchParams[3] = (byte) iIndex;
      // Bytes 8 to 11 hold that index plus the delay in seconds, also big-endian. For index 1000
      // and delay 90, that is 1090.
      iIndex += oserLogger.getLaunchParameters().getDelay();
      byLaunchParams[8] = (byte) (iIndex >> 24);
      byLaunchParams[9] = (byte) (iIndex >> 16);
      byLaunchParams[10] = (byte) (iIndex >> 8);
      byLaunchParams[11] = (byte) iIndex;
      // The logging interval is cast to int and stored as a 16-bit big-endian value. Higher bits
      // are dropped.
      byLaunchParams[12] = (byte) (((int) oserLogger.getLaunchParameters().getLoggingInterval() >> 8) & 0xFF);
      byLaunchParams[13] = (byte) (int) oserLogger.getLaunchParameters().getLoggingInterval();
      byLaunchParams[14] = (byte) oserLogger.getLaunchParameters().getSubInterval();
      // Launch type 2 sets flag byte 15.
      if (oserLogger.getLaunchParameters().getLaunchType() == 2)
      {
         byLaunchParams[15] = 1;
      } else
      {
         byLaunchParams[15] = 0;
      }
      if (oserLogger.getLaunchParameters().getWrapEnabled() == true)
      {
         byLaunchParams[16] = 1;
      } else
      {
         byLaunchParams[16] = 0;
      }
      if (((OLoggerOSER)logger).hasStateBattery())
      {
         byLaunchParams[17] = 1; // logger has state battery
      } else
      {
         byLaunchParams[17] = 0; // logger does not have state battery
      }
      byLaunchParams[18] = 0;
      byLaunchParams[19] = 0;
      byLaunchParams[20] = 0;
      byLaunchParams[21] = 0;
      byLaunchParams[22] = 0;
      byLaunchParams[23] = 0;
      byLaunchParams[24] = 0;
      byLaunchParams[25] = 0;
      byLaunchParams[26] = 0;
      byLaunchParams[27] = 0;
      // units flag
      if (logger.getOnsetSystem().getMilebexFrame().getUnitsPreference() == true)
      {
          byLaunchParams[28] = 0;
      } else
      {
          byLaunchParams[28] = 1;
      }
      byLaunchParams[29] = 0;
      byLaunchParams[30] = 0;
      // The current UTC offset of the default time zone, in minutes and including DST. It is
      // stored as a 16-bit two's-complement value. For example, UTC-5 is -300, stored as 0xFE
      // 0xD4.
      iTZOffset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / (60 * 1000);
      byLaunchParams[31] = (byte) ((iTZOffset >> 8) & 0xFF);
      byLaunchParams[32] = (byte) iTZOffset;
      byNullTerminatedBytes = oserLogger.getLaunchParameters().getLaunchDescription().getBytes();
      for (iCounter = 0; iCounter < iDescLength; iCounter++)
      {
         byLaunchParams[iCounter+33] = byNullTerminatedBytes[iCounter];
      }
      
      // After the loop iCounter equals iDescLength, so the NUL lands in the last slot of the
      // array.
      byLaunchParams[iCounter+33] = '\0';
      
      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up LAUNCH_PARAM_DATA launch parameters to copy");

      // sanity check to make sure the sensors can still be read from the logger
      try
      {
         ((OLoggerOSER)logger).setUpChannelsFromLogger(false);
      } catch (Exception ex)
      {
      }
      arrChannels = logger.getChannels();
      if (arrChannels.size() == 0)
      {
         logger.getOnsetSystem().writeLoggingMessage(
               "No channels found during launch");
         try
         {
            ((OLoggerOSER)logger).setUpChannelsFromLogger(false);
            arrChannels = logger.getChannels();
            logger.getOnsetSystem().writeLoggingMessage(
                  "Second channel read produced " + arrChannels.size() + " sensors");
         } catch (Exception ex)
         {
         }         
      }
      // Builds m_strLocations from the channel list. That list is then pruned so only sensors
      // actually present keep a location.
      oserLogger.fillInLocationsCollection(arrChannels);

      //remove the saved sensor locations associated 
      //with sensors that can no longer be found
      boolean blnSensorFound;
      int iChannelIndex, iLocationIndex;
      String[] locationRecs;
      // Walks backwards, so removing an entry does not shift the entries still to be checked.
      for (iLocationIndex = oserLogger.m_strLocations.size()-1; iLocationIndex >= 0; iLocationIndex--)
      {
         locationRecs = (String[]) oserLogger.m_strLocations.get(iLocationIndex);
         blnSensorFound = false;
         for (iChannelIndex = 0; iChannelIndex < arrChannels.size(); iChannelIndex++)
         {
            chnl = (OChannel) arrChannels.get(iChannelIndex);
            // Only OMeasurementH21 channels can match a location. A location whose serial appears
            // on no such channel is dropped.
            if (chnl.getMeasurementObj() instanceof OMeasurementH21)
            {
               h21 = (OMeasurementH21) chnl.getMeasurementObj();
               if (h21.getSerialNumber().equals(locationRecs[0]))
               {
                  blnSensorFound = true;
                  break;
               }
            }
         }
         if (!blnSensorFound)
         {
            logger.getOnsetSystem().writeLoggingMessage(
                  "Didn't find sensor with serial " + locationRecs[0]);
            oserLogger.m_strLocations.remove(iLocationIndex);
         }
      }

      // The locations tag starts with ID bytes 0x81 0x06, followed by two length bytes. The top
      // bit of the first length byte marks the long length form.
      byLocations = new byte[1894];
      byLocations[0] = (byte) -127; // 0x81
      byLocations[1] = (byte) 6;
      byLocations[2] = (byte) 0x80;
      byLocations[3] = (byte) 0;
      iIndex = 4;
      logger.getOnsetSystem().writeLoggingMessage(
            "Begin location strings, count = " + 
            oserLogger.m_strLocations.size());
      for (iLocationIndex = 0; iLocationIndex < oserLogger.m_strLocations.size(); iLocationIndex++)
      {
         locationRecs = (String[]) oserLogger.m_strLocations.get(iLocationIndex);
         logger.getOnsetSystem().writeLoggingMessage(
               "Processing location string " + iLocationIndex + 
               ", index=" + iIndex);
         if (locationRecs != null)
         {
            // Each record is a 4-byte big-endian serial, one byte from field 1, then the field-2
            // string padded with 0x1B up to 30 bytes, then a NUL. A 12-byte string gives 5 + 30 +
            // 1 = 36 bytes. Strings of 30 bytes or more are not padded, so the record grows. The
            // serial must parse as an int.
            iCounter = Integer.parseInt(locationRecs[0]);
            byLocations[iIndex] = (byte)(iCounter >>> 24);
            byLocations[iIndex+1] = (byte) (iCounter >> 16);
            byLocations[iIndex+2] = (byte) (iCounter >> 8);
            byLocations[iIndex+3] = (byte) iCounter;
            byLocations[iIndex+4] = (byte) Integer.parseInt(locationRecs[1]);
            iIndex += 5;
            byNullTerminatedBytes = locationRecs[2].getBytes();
            logger.getOnsetSystem().writeLoggingMessage(
                  "Location string is " +
                  byNullTerminatedBytes.length + " bytes");
            //write the string
            for (iCounter = 0; iCounter < byNullTerminatedBytes.length; iCounter++)
            {
               byLocations[iIndex++] = byNullTerminatedBytes[iCounter];
            }
            // pad to 30 chars
            if (iCounter < 30)
            {
               for (; iCounter < 30; iCounter++)
               {
                  byLocations[iIndex++] = 0x1B; // escape char
               }
            }
            byLocations[iIndex++] = '\0';
         }
      }
      // we have measured the locations block's size, now tag it
      iStatus = iIndex - 4;
      byLocations[2] = (byte)((byte) byLocations[2] + ((iStatus >> 8) & 0x7)) ;
      byLocations[3] = (byte) iStatus;
      
      // copy the locations block into the cached header
      int iFlashAddress = oserLogger.m_iUserAreaStart;
      for (iCounter = 0; iCounter < iIndex; iCounter++)
      {
         oserLogger.m_byLoggerHeader[iFlashAddress] = byLocations[iCounter];
         iFlashAddress += 1;
      }
      iLocParamBytesToWrite = iIndex;

      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Set up locations to copy");

      // Total byte count for progress reporting: the launch parameters,
      // the locations block and the fixed tag overhead.
      iTotalBytes = byLaunchParams.length + 
                    iLocParamBytesToWrite + 10 + 
                    4 + 4 + 1 + 1; 
      
      if (oserLogger.m_strUserNotes != null)
      {
         iTotalBytes += oserLogger.m_strUserNotes.getBytes().length;
      }
      if (logger.isConfigurable())
      {
         iTotalBytes += 10; // for the log batt. flag set command
      }

      strUserName = System.getProperty("user.name");
      // An empty user.name falls back to a fixed text, so the username tag is never empty.
      if (strUserName.length() <= 0)
      {
         strUserName = "Unknown username";
      }
      iUserNameLength = strUserName.length();
      // Adds the username bytes plus 3 bytes of overhead.
      iTotalBytes += iUserNameLength + 3; // 3 for the letter B, prefix byte, and delim
      
      // find and remove all the DA parameters not referring to a known sensor
      boolean blnTagFound[] = new boolean[logger.getLaunchParameters().getDA_Params().size()];
      OLDataAssistantParamsX
         da = null;
      for (iCounter = 0; iCounter <  logger.getLaunchParameters().getDA_Params().size(); iCounter++)
      {
         da = (OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(iCounter);
         for (iIndex = 0; iIndex < arrChannels.size(); iIndex++)
         {
            chnl = (OChannel) arrChannels.get(iIndex);
            if (chnl != null && chnl.getSerialNumber() != null)
            {
               if (da.getSerialNumber().equals(chnl.getSerialNumber()) &&
                   Integer.parseInt(da.getSubSerialNumber()) == 
                   chnl.getSubSensorNumber())
               {
                  blnTagFound[iCounter] = true;
               }
            }
         }
      }
      // Removes from the end, so the indices in blnTagFound still line up with the list.
      for (iCounter = blnTagFound.length - 1; iCounter >= 0; iCounter--)
      {
         if (blnTagFound[iCounter] == false)
         {
            da = (OLDataAssistantParamsX) logger.getLaunchParameters().getDA_Params().get(iCounter);
            logger.getOnsetSystem().writeLoggingMessage(
                  "OLaunch: removing " + da.getNewSeriesName() + " (" +
                  da.getSerialNumber() + ", " +
                  da.getSubSerialNumber() + ") from the DA Parameter set collection"
                  );
            logger.getLaunchParameters().getDA_Params().remove(iCounter);
         }
      }
      
      iNumDATags = logger.getLaunchParameters().getDA_Params().size();
      logger.getOnsetSystem().writeLoggingMessage(
            "OLaunch: handling " + iNumDATags + " DA Parameter sets");
      if ( iNumDATags > 0)
      {
         for (iCounter = 0; iCounter < iNumDATags; iCounter++)
         {
            iTotalDATagBytes += ((OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(iCounter)).getFixedSize();
         }
      }
      
      // add DA Params tag size header
      iTotalBytes += iTotalDATagBytes + 33 * iNumDATags;

      iNumFilterParams = logger.getLaunchParameters().getFilter_Params().size();
      logger.getOnsetSystem().writeLoggingMessage(
            "OLaunch: handling " + iNumFilterParams + " Filters Parameter sets");
      if ( iNumFilterParams > 0)
      {
         for (iCounter = 0; iCounter < iNumFilterParams; iCounter++)
         {
            iTotalFilterBytes += ((OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(iCounter)).getFixedSize();
         }
      }
	  // no tag header
      iTotalBytes += iTotalFilterBytes;
      
      logger.getOnsetSystem().writeLoggingMessage(
            "OLaunch: Total bytes to write: " + iTotalBytes);

      // Keep track of the amount written so we can report to the messenger.
      iBytesWritten = 0;
      
      // Allocate 10 byte buffer for writing command.
      byBuffer = new byte[iBlockSize];

      // Write first 1/2 of launch parameters.
      // Flash memory address where parameters are stored on the logger.
      iOffset = 0;

      // Finds tag 30 in the cached header. The data starts after a 2-byte header, or a 3-byte
      // header when the long-length flag bit is set in the byte after the ID.
      iIndex = oserLogger.getTagIndex(30, oserLogger.m_byLoggerHeader, 4);
      if ((oserLogger.m_byLoggerHeader[iIndex+1] & 0x80) > 0)
      {
         iIndex = iIndex + 3;
      } else
      {
         iIndex = iIndex + 2;
      }
      
      while (iOffset < byLaunchParams.length)
      {
         // Number of bytes written set to next full block.
         iCounter = iBlockSize;
         // True when 10 or fewer bytes remain, so the last chunk is just the remainder. A 44-byte
         // array is written as 10, 10, 10, 10 and 4 bytes.
         if (iOffset + (iBlockSize - 1) >= byLaunchParams.length)
         {
            // Write whatever is remaining up to the end of the byte array.
            iCounter = byLaunchParams.length - iOffset;
         }

         System.arraycopy(byLaunchParams, iOffset, byBuffer, 0, iCounter);
            
         // Write to the logger using B Command.
         iStatus = oserLogger.writeBCommand((long) iIndex + iOffset, iCounter, byBuffer);
         if (iStatus != 0)
         {
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2005);
            messenger.setTaskComplete();
            return;
         }

         // Advance iOffset to next set of bytes to write.
         iOffset += iCounter;

         iBytesWritten += iCounter;
         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
      }
      
      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launch params");

      // Now write the OS-ER specific parts of the launch parameters.
      byTagHeader = new byte[2];
      if (logger.isConfigurable())
      {
         if (oserLogger.getLaunchParameters().getLogBattery())
         {
            byTagHeader[0] = (byte) 1;
         } else
         {
            byTagHeader[0] = (byte) 0;
         }
         
         // It's okay if the J command fails.
         iStatus = oserLogger.writeJCommand();
         if (iStatus == 0)
         {
            // The battery flag goes 3 bytes past the start of tag 33077.
            iStatus = oserLogger.writeBCommand(oserLogger.getTagIndex(33077, oserLogger.m_byLoggerHeader, 4) + 3L, 1, byTagHeader);
            if (iStatus != 0)
            {
               messenger.setPercentComplete(0);
               messenger.setErrorCode(2005);
               messenger.setTaskComplete();
               return;
            }
            
            iBytesWritten++;
            messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
         }
         logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote log battery flag");
      }

      iStatus = oserLogger.writeACommand(((OLoggerOSER)logger).getProgramNumber());
      if (iStatus == 0)
      {
         byTagHeader = new byte[1];
         // Byte 3 of the A response is compared with the high byte of the launch parameters'
         // version number. Tag 2 is rewritten only when they differ.
         byTagHeader[0] = oserLogger.m_objResponseData.m_byLoggerData[3];
         if (byTagHeader[0] != (logger.getLaunchParameters().getVersionNumber() >> 8))
         {
            // Need to write the firmware revision.
            iStatus = oserLogger.writeJCommand();
            if (iStatus == 0)
            {
               iStatus = oserLogger.writeBCommand(oserLogger.getTagIndex(2, oserLogger.m_byLoggerHeader, 4) + 2L, 1, byTagHeader);
               if (iStatus != 0)
               {
                  messenger.setPercentComplete(0);
                  messenger.setErrorCode(2005);
                  messenger.setTaskComplete();
                  return;
               }
               logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote firmware version");
               iBytesWritten++;
               messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
            }
         }
      }
      
      // Now write the array of updated and new locations.
      iFlashAddress = oserLogger.m_iUserAreaStart;
      byBuffer = new byte[iBlockSize];
      iOffset = 0;
      //the locations, including the header, are located in byLocations
      while (iOffset < iLocParamBytesToWrite)
      {
         // Number of bytes written set to next full block.
         iCounter = iBlockSize;
         // Copies up to 10 bytes. On the last pass iCounter becomes the number actually copied.
         for (iIndex = 0; iIndex < iBlockSize; iIndex++)
         {
            // break on overflow condition
            if (iOffset >= iLocParamBytesToWrite)
            {
               iCounter = iIndex;
               break;
            }
            byBuffer[iIndex] = byLocations[iOffset++]; 
         }

         // Write to the logger using B Command.
         iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
         if (iStatus != 0)
         {
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2005);
            messenger.setTaskComplete();
            return;
         }
         iBytesWritten += iCounter;
         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
         iFlashAddress += iCounter;
      }
      
      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote locations");

      // write the deployment notes tag's beginning
      byBuffer = new byte[iBlockSize];
      // Deployment notes tag 0x34 with a zero long-form length. The real length is written after
      // the body, once it is known.
      byBuffer[0] = 0x34;
      byBuffer[1] = (byte)0x80;
      byBuffer[2] = (byte)0;
      iStatus = oserLogger.writeBCommand(iFlashAddress, 3,byBuffer);
      if (iStatus != 0)
      {
         messenger.setPercentComplete(0);
         messenger.setErrorCode(2005);
         messenger.setTaskComplete();
         return;
      }

      iBytesWritten += iBlockSize;
      messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
      
      // Remembers where the two length bytes sit so they can be patched later.
      iDeployNotesIndex =  iFlashAddress + 1;  // length bytes go here
      iFlashAddress += 3; // point to the body of the tag 
      
      // Now write the deployment notes      
      strDeployNotes = launchParameters.getDeployNotes() + '\0';
      byNullTerminatedBytes = strDeployNotes.getBytes();
      iByteIndex = iIndex = 0;
      byBuffer = new byte[iBlockSize];
      iBytesReadIn = 0;
      while (iByteIndex < byNullTerminatedBytes.length)
      {
         // Number of bytes written set to next full block.
         iCounter = iBlockSize;
         for (iIndex = 0; iIndex < iBlockSize; iIndex++)
         {
            // break on overflow condition
            if (iByteIndex >= byNullTerminatedBytes.length)
            {
               iCounter = iIndex;
               break;
            }
            byBuffer[iIndex] = byNullTerminatedBytes[iByteIndex++]; 
         }

         // Write to the logger using B Command.
         iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
         if (iStatus != 0)
         {
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2005);
            messenger.setTaskComplete();
            return;
         }
         iBytesWritten += iBlockSize;
         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
         iBytesReadIn += iCounter;
         iFlashAddress += iCounter;
      }
      
      // write deployment notes length at deployment notes tag
      byBuffer = new byte[2];
      // Long-form length: top bit set, then 15 bits big-endian. A body of 300 bytes gives 0x81
      // 0x2C.
      iStatus = iBytesReadIn;
      byBuffer[0] &= 0x00;
      byBuffer[0] |= 0x80; // top bit is 1
      byBuffer[0] |= ((byte)(iStatus >> 8) & 0x7F);
      byBuffer[1] = (byte)iStatus;
      iStatus = oserLogger.writeBCommand(iDeployNotesIndex, 2, byBuffer);
      if (iStatus != 0)
      {
         messenger.setPercentComplete(0);
         messenger.setErrorCode(2005);
         messenger.setTaskComplete();
         return;
      }

      iBytesWritten += 2;
      messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));

      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote deployment notes");

      // write the launch username tag
      byUserName = new byte[2+iUserNameLength];
      byUserName[0] = 0x42; // letter B
      byUserName[1] = (byte) iUserNameLength;
      iIndex = 0;
      iOffset = 2;
      while (iIndex < iUserNameLength)
      {
         byUserName[iOffset++] = strUserName.getBytes()[iIndex];
         iIndex += 1;
      }
      iByteIndex = iIndex = 0;
      byBuffer = new byte[iBlockSize];
      while (iByteIndex < byUserName.length)
      {
         // Number of bytes written set to next full block.
         iCounter = iBlockSize;
         for (iIndex = 0; iIndex < iBlockSize; iIndex++)
         {
            // break on overflow condition
            if (iByteIndex >= byUserName.length)
            {
               iCounter = iIndex;
               break;
            }
            byBuffer[iIndex] = byUserName[iByteIndex++]; 
         }

         // Write to the logger using B Command.
         iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
         if (iStatus != 0)
         {
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2005);
            messenger.setTaskComplete();
            return;
         }
         iBytesWritten += iCounter;
         messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
         iFlashAddress += iCounter;
      }

      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Wrote launching username");
      
      // No DA tag is written when every DA set was removed above.
      if (iTotalDATagBytes > 0)
      {
         // tag size covers the per-set headers, the fixed and the variable parts
         iTagSize = 33 * iNumDATags + iTotalDATagBytes;
         for (iCounter = 0; iCounter < iNumDATags; iCounter++)
         {
            iTagSize += ((OLDataAssistantParamsX)logger.getLaunchParameters().getDA_Params().get(iCounter)).getVariableTagSize();
         }
         byTagHeader = new byte[4];
         tagData = new byte[iTagSize];
         // set the next 2 IDs here
         byTagHeader[0] = (byte) 0x81;
         byTagHeader[1] = 0x7a; // for data assistant

         // now, convert the parameter objects into an array of bytes
         iTagDataLength = OLoggerUSB.writeDATagData(tagData, null, logger.getLaunchParameters().getDA_Params());
         // A zero or negative length writes nothing for this tag.
         if (iTagDataLength > 0) // number of bytes
         {
            byTagHeader[2] = (byte)((0x01 << 7) & 0xFF);
            byTagHeader[2] |= (byte)((iTagDataLength >> 8) & 0x7F);
            byTagHeader[3] = (byte)iTagDataLength;
            iStatus = oserLogger.writeBCommand(iFlashAddress, byTagHeader.length, byTagHeader);
            if (iStatus != 0)
            {
               messenger.setPercentComplete(0);
               messenger.setErrorCode(2005);
               messenger.setTaskComplete();
               return;
            }
            iBytesWritten += byTagHeader.length;
            iFlashAddress += byTagHeader.length;
            
            iByteIndex = 0;
            // rewrite the byBuffer again
            byBuffer = new byte[iBlockSize];
            while (iByteIndex < iTagDataLength)
            {
               // Write block size chunks
               iCounter = Math.min(iTagDataLength - iByteIndex,byBuffer.length);
               System.arraycopy(tagData, iByteIndex, byBuffer, 0, iCounter);
               
               iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
               if (iStatus != 0)
               {
                  messenger.setPercentComplete(0);
                  messenger.setErrorCode(2005);
                  messenger.setTaskComplete();
                  return;
               }
               iFlashAddress += iCounter;
               iByteIndex += iCounter;
               iBytesWritten += iCounter;
               messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
            }
         }
         messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
      }


      if (iTotalFilterBytes > 0)
      {
         iTagSize = 0;
         for (iCounter = 0; iCounter < iNumFilterParams; iCounter++)
         {
            iTagSize += ((OLFilterParamsX)logger.getLaunchParameters().getFilter_Params().get(iCounter)).getFixedSize();
         }
         byTagHeader = new byte[4];
         byFilterTagData = new byte[iTagSize];
         // set the next 2 IDs here
         byTagHeader[0] = (byte) 0x81;
         byTagHeader[1] = (byte) 0x7b; // for filters

         // now, convert the parameter objects into an array of bytes
         iTagDataLength = OLoggerUSB.writeFiltersTagData(byFilterTagData, null, logger.getLaunchParameters().getFilter_Params());
         if (iTagDataLength > 0) // number of bytes
         {
            byTagHeader[2] = (byte)((0x01 << 7) & 0xFF);
            byTagHeader[2] |= (byte)((iTagDataLength >> 8) & 0x7F);
            byTagHeader[3] = (byte)iTagDataLength;
            iStatus = oserLogger.writeBCommand(iFlashAddress, byTagHeader.length, byTagHeader);
            if (iStatus != 0)
            {
               messenger.setPercentComplete(0);
               messenger.setErrorCode(2005);
               messenger.setTaskComplete();
               return;
            }
            iBytesWritten += byTagHeader.length;
            iFlashAddress += byTagHeader.length;
            iByteIndex = 0;
            // rewrite the byBuffer again
            byBuffer = new byte[iBlockSize];
            while (iByteIndex < iTagDataLength)
            {
               // Write block size chunks
               iCounter = Math.min(iTagDataLength - iByteIndex,byBuffer.length);
               System.arraycopy(byFilterTagData, iByteIndex, byBuffer, 0, iCounter);
               
               iStatus = oserLogger.writeBCommand(iFlashAddress, iCounter, byBuffer);
               if (iStatus != 0)
               {
                  messenger.setPercentComplete(0);
                  messenger.setErrorCode(2005);
                  messenger.setTaskComplete();
                  return;
               }
               iFlashAddress += iCounter;
               iByteIndex += iCounter;
               iBytesWritten += iCounter;
               messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
            }
         }
         messenger.setPercentComplete((int)(iBytesWritten / (double)iTotalBytes * 100));
      }
      
      
      // Update the header with the pointer to free space.
      byTagHeader = new byte[4];
      iIndex = iFlashAddress;
      byTagHeader[0] = (byte) (iIndex >> 16);
      byTagHeader[1] = (byte) (iIndex >> 8);
      byTagHeader[2] = (byte) iIndex; 
      byTagHeader[3] = (byte) 0;
     
      // The pointer sits 20 bytes into tag 30, or 21 when the flag bit is set in the tag's first
      // byte.
      iIndex = oserLogger.getTagIndex(30, oserLogger.m_byLoggerHeader, 4);
      if ((oserLogger.m_byLoggerHeader[iIndex] & 0x80) > 0)
      {
         iIndex = iIndex + 21;
      } else
      {
         iIndex = iIndex + 20;
      }
      iStatus = oserLogger.writeBCommand(iIndex, byTagHeader.length, byTagHeader);
      if (iStatus != 0)
      {
         messenger.setPercentComplete(0);
         messenger.setErrorCode(2005);
         messenger.setTaskComplete();
         return;
      }
      
      iBytesWritten += byTagHeader.length;
      messenger.setPercentComplete((int) (iBytesWritten / (double) iTotalBytes * 100));
      logger.getOnsetSystem().writeLoggingMessage("OLaunch: Done writing header");
      // Launch type 4 writes all the settings but sends no start command.
      if (launchParameters.getLaunchType() != 4)
      {
         logger.getOnsetSystem().writeLoggingMessage("OLaunch: Sending launch command");
         iStatus = oserLogger.writeFCommand();
         if (iStatus == 0)
         {
            // allow the logger some time to switch to on hold/delayed status
            try
            {
               // Gives the logger 500 ms to switch to on-hold or delayed status before the status
               // is read back.
               Thread.sleep(500);
            } catch (Exception ex)
            {
            }
            try
            {
               // Errors are ignored here. The status read only feeds the log message below.
               oserLogger.readLoggerStatus();
            } catch (OException oe)
            {
            }
            if (!oserLogger.isOnTrigger())
            {
               oserLogger.getOnsetSystem().writeLoggingMessage("Logger started");
            } else
            {   
               oserLogger.getOnsetSystem().writeLoggingMessage("Logger on hold pending a button start");
            }
            try
            {
               // keep the newly modified real-time data up to date
               oserLogger.getLoggerInfo(null);
            } catch (Exception ec)
            {
               oserLogger.getOnsetSystem().writeLoggingMessage("Error getting logger info");
            }
         } else
         {
            messenger.setPercentComplete(0);
            messenger.setErrorCode(2008);
            messenger.setTaskComplete();
            return;
         }
      }
         
      logger.postLaunchProcessing();
         
      iStatus = oserLogger.writeICommand();
      logger.getOConnect().close();
      messenger.setPercentComplete(100);
      messenger.setTaskComplete();
   }
  
}
