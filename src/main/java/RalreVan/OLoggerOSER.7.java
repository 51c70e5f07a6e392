package RalreVan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Abstract base that parses a cached tagged logger header into product, serial, launch, memory,
 * location and note settings. Each tag missing from the header is replaced by a fixed default and
 * a log message.
 */
public abstract class OLoggerOSER extends OLogger {

  /** Holds a cached version of the logger header */
  protected byte[] m_byLoggerHeader;
  protected int m_iLoggerHeaderSize;

  protected boolean m_bhasStateBattery;

  // header data
  protected int m_iLoggerProgram;

  protected long m_lDataEndBits;
  protected int m_iSensorStart;
  protected int m_iUserAreaStart;
  protected String m_strUserNotes;
  protected ArrayList m_strLocations = new ArrayList();

  /**
   * Processing of the logger header. Uses the cached header, so make sure that
   * the header is retrieved first.
   */
  protected void extractHeaderData() {
    // iIndex is reused for every tag lookup and, inside the launch block, is advanced past the tag
    // header. So each lookup must reassign it before use.
    int iIndex = 0;
    int iLength = 0;
    byte abyTaggedData[] = null;

    // Intervals are cleared first so that values from a previously read header do not survive when
    // the launch tag is absent.
    getLaunchParameters().clearIntervals();

    // product ID ("H21", "H22", "H14", "H20", "U30")
    java.lang.String strProductID = "";
    // The length byte after the tag byte gives the string length. Anything but the five listed
    // prefixes, or no tag at all, leaves product ID 0.
    if ((iIndex = getTagIndex(50, m_byLoggerHeader, 4)) >= 0) {
      strProductID =
              new String(m_byLoggerHeader, iIndex + 2, m_byLoggerHeader[iIndex + 1]).trim();
      if (strProductID.startsWith("H22")) {
        setProductID((short) 22);
      } else if (strProductID.startsWith("H21")) {
        setProductID((short) 21);
      } else if (strProductID.startsWith("U30")) {
        // Unlike the others, this product ID is not the digits of its prefix.
        setProductID((short) 769);
      } else if (strProductID.startsWith("H20")) {
        setProductID((short) 20);
      } else if (strProductID.startsWith("H14")) {
        setProductID((short) 14);
      } else {
        setProductID((short) 0);
      }
    } else {
      setProductID((short) 0);
    }

    // serial # (default num is "123456789")
    java.lang.String strSerialNumber = "";
    java.lang.String strBackupSerialNumber = "123456789";
    if ((iIndex = getTagIndex(1, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // The serial number is the tagged bytes read as one integer and printed in decimal. So any
      // leading zeros in the stored form are lost.
      strSerialNumber = java.lang.Long.toString(OLoggerUtilities.convertToLong(abyTaggedData, 0, iLength));
      setSerialNumber(strSerialNumber);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Serial: " + strSerialNumber);
    } else {
      setSerialNumber(strBackupSerialNumber);
      getOnsetSystem().writeLoggingMessage(
              "----->Serial Number not found! Replacing with: " + strBackupSerialNumber);
    }

    // Logger Behavior
    if ((iIndex = getTagIndex(3, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // Only the first byte of the behavior tag is used, whatever the tag size.
      setDTFBehavior((short) OLoggerUtilities.convertToInteger(abyTaggedData, 0, 1));
      getOnsetSystem()
          .writeLoggingMessage(Level.FINER, "----->Behavior: " + getDTFBehavior());
    } else {
      setDTFBehavior((short) 11);
      getOnsetSystem().writeLoggingMessage(
              "----->Behavior not found! Replacing with: " + getDTFBehavior());
    }

    // Logger Program
    if ((iIndex = getTagIndex(4, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      m_iLoggerProgram = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Logger Program: " + m_iLoggerProgram);
    } else {
      m_iLoggerProgram = 3;
      getOnsetSystem().writeLoggingMessage(
              "----->Logger Program not found! Replacing with: " + m_iLoggerProgram);
    }

    // firmware version
    if ((iIndex = getTagIndex(2, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // Only the first tag byte is kept, as the high byte of a short; the low byte is always 0.
      // Example: byte 3 gives 0x0300 = 768, logged as 768 >> 8 = 3.
      short sVersion = (short) (abyTaggedData[0] << 8);
      setVersionNumber(sVersion);
      // A failure on the device object is logged and ignored, so the logger still keeps the
      // version set just above.
      try {
        getDevice().setVersionNumber(sVersion);
      } catch (Exception e) {
        logger.error("Exception while trying to setVersionNumber on ODevice,"+e.getMessage(), e); //$NON-NLS-1$
      }
      getOnsetSystem()
          .writeLoggingMessage(Level.FINER, "----->Firmware Version: " + (sVersion >> 8));
    } else {
      // The fallback matches the encoded form above: version 1 in the high byte, which is 256.
      setVersionNumber((short) (1 << 8));
      try {
        getDevice().setVersionNumber(1 << 8);
      } catch (Exception e) {
        logger.error("Exception while trying to setVersionNumber on ODevice,"+e.getMessage(), e); //$NON-NLS-1$
      }

      getOnsetSystem().writeLoggingMessage("----->Firmware Version not found! Replacing with: 1");

    }

    // header version
    int iHeaderVersion = 0;
    if ((iIndex = getTagIndex(31, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      // The header version is the return value of getTagData, not the content of the tag bytes. It
      // is only logged.
      iHeaderVersion = getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Header Revision: " + iHeaderVersion);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Header Version not found! Replacing with: 0");
    }

    // Launch count
    if ((iIndex = getTagIndex(10, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // The launch count may be any tag size; all iLength bytes are combined into one integer.
      int iDepCount = OLoggerUtilities.convertToInteger(abyTaggedData, 0, iLength);
      setDeploymentCount(iDepCount);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Launch Count: " + iDepCount);
    } else {
      setDeploymentCount(0);
      getOnsetSystem().writeLoggingMessage("----->Deployment Count not found! Replacing with: 0");
    }

    long lLoadTime = 0, lLaunchTime = 0, lLoggingTime = 0;

    // launch parameters
    java.util.Calendar calLaunchTimeAndDate = null;
    java.text.SimpleDateFormat calSDF = null;
    // The launch parameter block is read at fixed offsets straight from the header rather than
    // through getTagData. Its field offsets must match the header layout exactly.
    if ((iIndex = getTagIndex(30, m_byLoggerHeader, 4)) >= 0) {
      // skip past the tag header; it is one byte longer when the high bit of the second byte is set
      if (((int) m_byLoggerHeader[iIndex + 1] & 0x80) > 0) {
        iIndex += 3;
      } else {
        iIndex += 2;
      }
      // The logger stores times as seconds since 2000-01-01 UTC. Adding 946684800 converts them to
      // Unix seconds. Example: stored 0 becomes 946684800 s, which is 946684800000 ms.
      lLoadTime =
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex, 4)
                      + 946684800L;
      lLoadTime *= 1000; // change to millis.

      Calendar generalCalendar = Calendar.getInstance();
      generalCalendar.setTime(new java.util.Date(lLoadTime));
      Date logDate = new java.util.Date(lLoadTime);
      SimpleDateFormat sdf = new SimpleDateFormat();
      String strLogDate = sdf.format(logDate);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Load Time: " + strLogDate);
      setCreationDate(generalCalendar);

      String strTZInitialSetting = "GMT";
      // The offset in minutes is read at +29, while the field at +15+14 (also +29) is read again
      // below for the stored time zone. The value is truncated to a short.
      short sTemp = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 27 + 2, 4);
      // get the hours and minutes out of the 4 bytes and put them in a string
      int iHours = sTemp / 60;
      int iMinutes = sTemp % 60;
      String strMinutes = iMinutes + "";
      while (strMinutes.length() < 2) {
        strMinutes = "0" + strMinutes;
      }
      // create a String that has the following format: GMT+00:00
      // this will be passed into the TimeZone.getTimeZone in order to get a TimeZone object.
      strTZInitialSetting = strTZInitialSetting + (iHours >= 0 ? "+" : "") + iHours + ":" + strMinutes;
      TimeZone calTimeZone = TimeZone.getTimeZone(strTZInitialSetting);

      lLaunchTime =
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 4, 4)
                      + 946684800L;
      lLaunchTime *= 1000; // change to millis.
      calLaunchTimeAndDate = Calendar.getInstance();

      // The zone must be set before setTime so that the stored calendar reports fields in the
      // logger's zone. The instant itself is the same either way.
      calLaunchTimeAndDate.setTimeZone(calTimeZone);

      calLaunchTimeAndDate.setTime(new java.util.Date(lLaunchTime));
      getLaunchParameters().setLastLaunchTime(calLaunchTimeAndDate);

      calSDF = new java.text.SimpleDateFormat();
      getOnsetSystem().writeLoggingMessage(Level.FINER,
              "----->Launch Time: " + calSDF.format(new Date(lLaunchTime)));

      lLoggingTime =
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 8, 4)
                      + 946684800L;
      lLoggingTime *= 1000; // change to millis.

      // delay computation in the logger's time zone
      Calendar origCal = Calendar.getInstance();
      origCal.setTimeZone(calTimeZone);
      origCal.setTime(new java.util.Date(lLoggingTime));

      // The delay is logging start minus launch, in whole seconds. Both are absolute instants, so
      // the time zone does not change the result.
      getLaunchParameters().setDelay(
              (int) ((origCal.getTimeInMillis() - calLaunchTimeAndDate.getTimeInMillis()) / 1000));

      getOnsetSystem().writeLoggingMessage(Level.FINER,
      "----->Logging Time: " + calSDF.format(new Date(lLoggingTime)));

      // The interval is a 2-byte field at +12, and the sub-interval is the 1-byte field at +14.
      setLoggingInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 12, 2));

      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Logging Interval: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 12, 2));

      getLaunchParameters().setSubInterval(
              OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 14, 1));

      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Sub Interval: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 14, 1));

      // Any non-zero trigger byte makes launch type 2, ignoring the delay. Without a trigger, a
      // delay above 123 s gives type 3 and anything shorter gives type 0.
      if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15, 1) > 0) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: true");
        getLaunchParameters().setLaunchType(2);
      } else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: false");
        getOnsetSystem().writeLoggingMessage(
                "----->Delay in seconds: "
                        + ((origCal.getTimeInMillis() - calLaunchTimeAndDate.getTimeInMillis()) / 1000));
        // 2 min and 3 seconds == 123 seconds
        if (origCal.getTimeInMillis() > calLaunchTimeAndDate.getTimeInMillis() + 123000) {
          getLaunchParameters().setLaunchType(3);
        } else {
          getLaunchParameters().setLaunchType(0);
        }
      }

      if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 1, 1) > 0) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: true");
        getLaunchParameters().setWrapEnabled(true);
      } else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: false");
        getLaunchParameters().setWrapEnabled(false);
      }

      if (OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 2, 1) > 0) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Lithium");
        m_bhasStateBattery = true;
      } else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Alkaline");
        m_bhasStateBattery = false;
      }

      // The sensor start is a 3-byte address at +18. The byte at +21 is skipped.
      m_iSensorStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 3, 3);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Sensor Start: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 3, 3));

      // The data end is a 3-byte byte address shifted left 3 plus a 1-byte bit count, giving a bit
      // address. Example: byte 100 with bit 5 gives 805, and 805 / 8 = 100 is logged back.
      m_lDataEndBits =
          OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 7, 3) << 3;
      m_lDataEndBits +=
          OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 7 + 3, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Data End (bit address): " + m_lDataEndBits);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "------->Data End (byte address): " + m_lDataEndBits / 8);

      short wrapCount =
              (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 11, 2);
      getLaunchParameters().setWrapCount(wrapCount);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Wrap Count: "
              + (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 11, 2));
      // This result is discarded; the unit field is only logged below.
      OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 13, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Unit Deg Display: "
              + OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 13, 1));
      short sTimeZone =
          (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader, iIndex + 15 + 14, 4);
      // The header stores the zone in minutes. Multiplying by 60 gives seconds, and the value must
      // be set before setTimeZoneOffsets.
      setStartTZOffset(sTimeZone * 60);
      setTimeZoneOffsets();

      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->TimeZone: " + sTimeZone);
      // The description begins 33 bytes after the field start and can hold at most 161 bytes. It
      // ends at the first zero byte or at the limit.
      iIndex += 15 + 18; // moving to the start of the description bytes
      int iDescrLenMax = 161;
      byte abyDescription[] = new byte[iDescrLenMax];
      int i = 0;
      for (i = 0; i < iDescrLenMax; i++) { // read in the launch description
        if (m_byLoggerHeader[iIndex + i] == 0) {
          break;
        }
        abyDescription[i] = m_byLoggerHeader[iIndex + i];
      }
      java.lang.String strDescription = new java.lang.String(abyDescription, 0, i);
      setLaunchDescription(strDescription);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Description: " + strDescription);
    } else {
      setCreationDate(Calendar.getInstance());
      getLaunchParameters().setLastLaunchTime(Calendar.getInstance());
      getLaunchParameters().setDelay(0);
      setLoggingInterval(5.0);
      getLaunchParameters().setSubInterval(0);
      getLaunchParameters().setWrapEnabled(false);
      m_bhasStateBattery = false;
      // With no launch block, sensor data and the user area (below) both default to just past the
      // header.
      m_iSensorStart = m_iLoggerHeaderSize + 1;
      m_lDataEndBits = 0;
      getLaunchParameters().setWrapCount(0);
      setStartTZOffset(0);
      setTimeZoneOffsets();
      setLaunchDescription("Test");
      getOnsetSystem().writeLoggingMessage(
        "----->Launch Parameters not found! Replacing with default values");
    }


    if ((iIndex = getTagIndex(24, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      java.lang.String strCreator = new java.lang.String(abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creator: " + strCreator.trim());
    } else {
      getOnsetSystem().writeLoggingMessage(
              "----->Creator String not found! Replacing with Example Instruments Inc");
    }

    if ((iIndex = getTagIndex(6, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // The tag holds the size in KB. Blocks are 256 bytes, so 512 KB gives 524288 bytes and 2048
      // blocks.
      setMemorySize(1024 * OLoggerUtilities.convertToInteger(abyTaggedData, 0, iLength));

      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Mem Size: " + getMemorySize());
      setLastBlockNumber(getMemorySize() / 256);
      setMaxBlockNumber(getLastBlockNumber());
      setNativeMemorySize(getMemorySize());
    } else {
      // Despite the message, no memory size is set here; earlier values remain.
      getOnsetSystem().writeLoggingMessage("----->Memory Size not found! Replacing with 512K");
    }

    if ((iIndex = getTagIndex(33075, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      int iInterface = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Interface: " + iInterface);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Interface not found! Replacing with 3");
    }

    if ((iIndex = getTagIndex(12, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      int iStartOfData = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 3);
      setStartOfData(iStartOfData);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data Start: " + iStartOfData);
    } else {
      setStartOfData(0);
      getOnsetSystem().writeLoggingMessage("----->Start Of Data not found! Replacing with 0");
    }

    if ((iIndex = getTagIndex(11, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      m_iUserAreaStart = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 3);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->User Area Start: " + m_iUserAreaStart);
    } else {
      m_iUserAreaStart = m_iLoggerHeaderSize + 1;
      getOnsetSystem().writeLoggingMessage(
              "----->User Area Start not found! Replacing with " + m_iUserAreaStart);
    }

    if ((iIndex = getTagIndex(35, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      int iCreationDate = OLoggerUtilities.convertToInteger(abyTaggedData, 0, 2);
      getOnsetSystem().writeLoggingMessage(Level.FINER,
          "----->Creation Date: " + iCreationDate);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Creation Date not found! Replacing with today");
    }

    if ((iIndex = getTagIndex(51, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      java.lang.String strProdName = new java.lang.String(abyTaggedData);
      strProdName = strProdName.trim();
      setProductName(strProdName);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Product Name: " + strProdName);
    } else {
      setProductName(olmessageBundle.getString("corrupted.logger"));
      getOnsetSystem().writeLoggingMessage(
              "----->Product Name not found, replacing with Corrupted Logger");
    }

    if ((iIndex = getTagIndex(50, m_byLoggerHeader, 4)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      java.lang.String strProdPart = new java.lang.String(abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Part Number: " + strProdPart.trim());
    } else {
      getOnsetSystem().writeLoggingMessage(
              "----->Product Part not found, replacing with NO-PART");
    }

    // Locations are read only when tag 33030 appears after the header and the tag at
    // m_iUserAreaStart has a positive size. Each entry is a 4-byte timestamp, a 1-byte type and a
    // zero-ended name.
    if ((iIndex =
            getTagIndex(33030, m_byLoggerHeader,
                    m_iLoggerHeaderSize + 1)) >= 0
            && (iLength = getTagSize(m_iUserAreaStart, m_byLoggerHeader)) > 0) {
      // Location tags exist and user area exists -- read locations from user area
      int iTimeStamp, iOffset = 0, iNewOffset = 0;
      byte abyUserArea[] = new byte[iLength];
      getTagData(m_iUserAreaStart, m_byLoggerHeader, abyUserArea);

      while (iOffset < iLength) {
        iTimeStamp = OLoggerUtilities.convertToInteger(abyUserArea, iOffset, 4);
        // A zero timestamp ends the list before iLength is reached.
        if (iTimeStamp == 0) {
          // end of the location list
          break;
        }
        iOffset += 4;

        int iType = OLoggerUtilities.convertToInteger(abyUserArea, iOffset, 1);
        iNewOffset = ++iOffset;

        // The name scan has no bound against iLength, so it relies on each name being zero-ended
        // inside the user area.
        while (abyUserArea[iOffset] != 0) {
          iOffset++;
        }

        java.lang.String strLocationName =
                new java.lang.String(Arrays.copyOfRange(abyUserArea, iNewOffset, iOffset));
        iOffset++;

        getOnsetSystem().writeLoggingMessage(Level.FINER,
                "----->Location: "+Integer.toString(iTimeStamp)+" "+Integer.toString(iType)+" "+strLocationName);
        String[] strLocation =
          new String[] {Integer.toString(iTimeStamp), Integer.toString(iType), strLocationName};

        // An entry is a duplicate when its timestamp and type match an existing entry, even if the
        // name differs. m_strLocations is never cleared, so calling this again keeps entries from
        // before.
        boolean bAlreadyExists = false;
        for (int i = 0; i < m_strLocations.size(); i++) {
          String[] strExisting = (String[]) m_strLocations.get(i);
          if (strExisting[0].equals(strLocation[0])
                  && strExisting[1].equals(strLocation[1])) {
            bAlreadyExists = true;
          }
        }
        if (!bAlreadyExists) {
          m_strLocations.add(strLocation);
        }
      }
    }

    if ((iIndex = getTagIndex(52, m_byLoggerHeader, m_iUserAreaStart)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      // A single zero byte means no notes. Otherwise the last byte is removed and any remaining
      // zero characters are stripped.
      if (!(iLength == 1 && abyTaggedData[0] == 0)) {
        m_strUserNotes = new String(abyTaggedData);
        if (!m_strUserNotes.equals("")) {
          m_strUserNotes = m_strUserNotes.substring(0, m_strUserNotes.length() - 1);
        }
        m_strUserNotes = m_strUserNotes.replaceAll("\0", "");
      } else {
        m_strUserNotes = "";
      }
    } else {
      m_strUserNotes = "";
    }
    getLaunchParameters().setDeployNotes(m_strUserNotes);
    getOnsetSystem().writeLoggingMessage(Level.FINER,
        "----->Deployment Notes: " + m_strUserNotes);

    // Log battery
    if (isConfigurable()) {
      // The battery flag is read only for configurable loggers. Only a first byte of exactly 1
      // counts as true.
      if ((iIndex = getTagIndex(33077, m_byLoggerHeader, 4)) >= 0) {
        abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
        getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
        byte byVal = abyTaggedData[0];
  
        if (byVal == 1) {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: true");
          getLaunchParameters().setLogBattery(true);
        } else {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: false");
          getLaunchParameters().setLogBattery(false);
        }
      } else {
        getOnsetSystem().writeLoggingMessage("Log Battery not found, assuming false");
        getLaunchParameters().setLogBattery(false);
      }
    }
    
    // Launching user name
    if ((iIndex = getTagIndex(66, m_byLoggerHeader,
        413)) >= 0) {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      setLaunchingUserName(new java.lang.String(abyTaggedData));
    } else {
      setLaunchingUserName("Unknown username");
    }

    //Get DA Params
    if ((iIndex = getTagIndex(33146, m_byLoggerHeader,
        413)) >= 0) 
    {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "DA Params found in the logger header, size = "+iLength);
      getLaunchParameters().getDA_Params().clear();
      // Negative results are error positions, shown made positive. Non-negative results are the
      // number of entries parsed. The lists are cleared first, so a failed parse can leave them
      // partly filled.
      if ((iIndex = OLoggerUSB.parseDATagData(abyTaggedData, getLaunchParameters().getDA_Params())) < 0) {
        getOnsetSystem().writeLoggingMessage("Error processing the DA tagged data, at position "+(-iIndex));
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINEST, iIndex + " DA Params found in the logger header");
      }
    } 
    else 
    {
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "No DA Params found in the logger header");
    }

  // Get Filter Params
    if ((iIndex = getTagIndex(33147, m_byLoggerHeader,
        413)) >= 0) 
    {
      abyTaggedData = new byte[iLength = getTagSize(iIndex, m_byLoggerHeader)];
      getTagData(iIndex, m_byLoggerHeader, abyTaggedData);
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "Filter Params found in the logger header, size = "+iLength);
      getLaunchParameters().getFilter_Params().clear();
      if ((iIndex = 
    		    OLoggerUSB.parseFiltersTagData(abyTaggedData, getLaunchParameters().getFilter_Params())) < 0) {
        getOnsetSystem().writeLoggingMessage("Error processing the Filter tagged data, at position "+(-iIndex));
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINEST, iIndex + " Filter Params found in the logger header");
      }
    } 
    else 
    {
      getOnsetSystem().writeLoggingMessage(Level.FINEST, "No Filter Params found in the logger header");
    }

  }
}
