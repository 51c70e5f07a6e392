/*
 * Describes one temperature logger model: fixed header offsets for the base class, a parser for
 * the byte-coded calculation program in the EEPROM parameters, and the setup of its single
 * temperature channel. readParserHeader steps through opcodes and follows subroutine calls with a
 * return stack. It stores minus, multiply and decimal-point operands plus a shift table in
 * instance fields until the procedure named "Temperature *C" is closed or the walk ends.
 * setupChannels passes those same fields to OMTemp_H05, so the parser must have filled them before
 * the channel is built.
 */
package RalreVan;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class OLoggerSF05 extends OLoggerSquareBox
{
  protected static ResourceBundle oLoggerSFBundle = ResourceBundle
      .getBundle("RalreVan/OLoggerSF");
  /**
   * Each operand kind keeps up to five values; further ones are read past but not stored, and each
   * index counts the stored entries.
   */
  protected int[] m_iMinusParams = new int[5];
  protected int m_iMinusParamsIndex = 0;
  protected int[] m_iMultParams = new int[5];
  protected int m_iMultParamsIndex = 0;
  protected int[] m_iDecimalPoints = new int[5];
  protected int m_iDecimalPointsIndex = 0;
  /**
   * Shift table filled by opcode 254; the arrays stay null until such an opcode is parsed.
   */
  protected int m_iTableSize;
  protected double[] m_xValues;
  protected double[] m_yValues;

  protected static final int SAMPLE_LENGTH_8BIT = 8;
  protected static final int H05_MAX_MEMORY_SIZE = 32768;

  protected static final int MEMORY_SIZE_MAP_OFFSET = 8;

  // temperature lite calculator parameters
  protected static final int LITE_LANGUAGE_READ_SIZE = 141;
  /**
   * The program region starts at byte 50 and is 141 bytes long, so it ends at 190, just before the
   * checksum at 191.
   */
  protected static final int LITE_LANGUAGE_OFFSET = 50;

  protected static final int CHECKSUM_OFFSET = 191;
  protected static final int CHECKSUM_BYTES = 2;

  /**
   * From here on the fields are packed back to back: start time 193..196, wrap count 197, logging
   * interval 198..199, sensor ID 200, alarm limits 201 and 202, launch delay 203..205 and
   * description 206..246.
   */
  protected static final int START_TIME_OFFSET = 193;
  protected static final int START_TIME_BYTES = 4;

  protected static final int WRAP_COUNT_OFFSET = 197;
  protected static final int WRAP_COUNT_BYTES = 1;

  protected static final int LOGGING_INTERVAL_OFFSET = 198;
  protected static final int LOGGING_INTERVAL_BYTES = 2;

  protected static final int PREFERRED_SENSOR_ID_OFFSET = 200;

  protected static final int ALARM_HIGH_LIMIT_OFFSET = 201;
  protected static final int ALARM_HIGH_LIMIT_BYTES = 1;

  protected static final int ALARM_LOW_LIMIT_OFFSET = 202;
  protected static final int ALARM_LOW_LIMIT_BYTES = 1;

  protected static final int LAUNCH_DELAY_OFFSET = 203;
  protected static final int LAUNCH_DELAY_BYTES = 3;

  protected static final int DESCRIPTION_OFFSET = 206;
  protected static final int DESCRIPTION_BYTES = 41;

  public OLoggerSF05()
  {
    super();
  }

  public String getProductIDString()
  {
    return oLoggerSFBundle.getString("ProductID.SF05");
  }

  public void setLoggerProductName()
  {
    setProductName(oLoggerSFBundle.getString("ProductName.SF05"));
  }
  
  public int getMaxMemorySize()
  {
    return H05_MAX_MEMORY_SIZE;
  }

  /**
   * -1 is what this class returns for a field its header lacks, as the launch-count getters below
   * also do.
   */
  protected int getSelectableSensorFlagOffset()
  {
    return -1;
  }

  protected int getChecksumOffset()
  {
    return CHECKSUM_OFFSET;
  }

  protected int getChecksumBytes()
  {
    return CHECKSUM_BYTES;
  }

  protected int getLaunchCountOffset()
  {
    return -1; // this logger does not have launch count
  }

  protected int getLaunchCountBytes()
  {
    return -1; // this logger does not have launch count
  }

  protected int getStartTimeOffset()
  {
    return START_TIME_OFFSET;
  }

  protected int getStartTimeBytes()
  {
    return START_TIME_BYTES;
  }

  protected int getLaunchDelayOffset()
  {
    return LAUNCH_DELAY_OFFSET;
  }

  protected int getLaunchDelayBytes()
  {
    return LAUNCH_DELAY_BYTES;
  }

  protected int getMemorySizeMapOffset()
  {
    return MEMORY_SIZE_MAP_OFFSET;
  }

  protected int getLoggingIntervalOffset()
  {
    return LOGGING_INTERVAL_OFFSET;
  }

  protected int getLoggingIntervalBytes()
  {
    return LOGGING_INTERVAL_BYTES;
  }

  protected int getPreferedSensorIDOffset()
  {
    return PREFERRED_SENSOR_ID_OFFSET;
  }

  protected int getDescriptionOffset()
  {
    return DESCRIPTION_OFFSET;
  }

  protected int getDescriptionBytes()
  {
    return DESCRIPTION_BYTES;
  }

  protected int getWrapCountOffset()
  {
    return WRAP_COUNT_OFFSET;
  }

  protected int getWrapCountBytes()
  {
    return WRAP_COUNT_BYTES;
  }

  protected int getAlarmHighLimitOffset()
  {
    return ALARM_HIGH_LIMIT_OFFSET;
  }

  protected int getAlarmHighLimitBytes()
  {
    return ALARM_HIGH_LIMIT_BYTES;
  }

  protected int getAlarmLowLimitOffset()
  {
    return ALARM_LOW_LIMIT_OFFSET;
  }

  protected int getAlarmLowLimitBytes()
  {
    return ALARM_LOW_LIMIT_BYTES;
  }

  protected int getParserSize()
  {
    return LITE_LANGUAGE_READ_SIZE;
  }

  protected int getParserOffset()
  {
    return LITE_LANGUAGE_OFFSET;
  }

  /**
   * Gives the logger empty collections and fresh launch parameters without a device; the testing
   * flag also keeps setupChannels from writing its log message.
   */
  public void initObjectForTesting()
  {
    setTestingFlag(true);
    m_objDataSetCollection = new ArrayList();
    m_objTagDataList = new OTagDataList(this);
    m_objChannelCollection = new ArrayList();
    m_objLaunchParams = new OLaunchParameters(this);
    m_bStatic = false;
    setHeaderWasRecovered(false);
  }

  protected void readParserHeader(byte[] abEEPROMParameters, byte[] abData2)
  {
  }

  /**
   * Reads one opcode per step from at most the first 256 bytes; an opcode with no case below
   * counts as a single byte and is skipped. The collected fields are not cleared on entry, so a
   * second call adds to what an earlier call left. A truncated operand, a full or empty return
   * stack, or opcode 255 ends the walk.
   */
  protected void readParserHeader(byte[] abEEPROMParameters)
  {
    int i;
    int j;
    int m;
    int sub_toffset;
    int k;
    boolean inMainTemp = false;
    j = 0;
    sub_toffset = 0;
    String calcName = "";
    // Holds the position to resume at after each 181 call, which allows at most 256 nested calls.
    int[] returnStack = new int[256];
    int returnStackPointer = 0;
    int length = abEEPROMParameters.length;
    // inMainTemp is the stop flag for every end condition, not only for finding the main
    // procedure.
    while (j < 256 && j < length && inMainTemp == false)
    {
      // k keeps the opcode position, so the operand cases can read from k + 1 and move j past
      // their operands.
      k = j;
      j++;
      i = OLoggerUtilities.convertToInteger(abEEPROMParameters, k, 1);
      switch (i)
      {
        case 136: // append to calcName
        {
          // grab bytes until one has the high bit set
          m = 0;
          // The loop stops on the first byte of 128 or more, leaving j on that byte and its value
          // in m.
          while (j < length && (m = OLoggerUtilities.convertToInteger(
            abEEPROMParameters, j, 1)) < 128)
          {
            calcName = calcName.concat(String
              .valueOf((char) abEEPROMParameters[j++]));
          }
          // Without a terminating byte the name is incomplete, so the walk ends. Otherwise the
          // terminating byte, e.g. 0xC3, adds character 0x43 once 0x80 is removed, and j then
          // steps past it.
          if (j >= length)
          {
            inMainTemp = true;
            break;
          }

          // grab last one, subtract x80
          calcName = calcName.concat(String.valueOf((char) (m - 0x80)));
          // the byte after the last character is ignored
          j++;
          break;
        }
        case 137: // check if this is the main temperature procedure
        {
          // The space joins the name gathered by earlier 136 opcodes to the part read here, and
          // only the combined string is compared.
          String tempCalcName = calcName.concat(" ");
          m = 0;
          while (j < length && (m = OLoggerUtilities.convertToInteger(
            abEEPROMParameters, j, 1)) < 128)
          {
            // the character with the high bit set is the last one
            tempCalcName = tempCalcName
              .concat(String.valueOf((char) abEEPROMParameters[j++]));
          }
          if (j >= length)
          {
            inMainTemp = true;
            break;
          }
          tempCalcName = tempCalcName
            .concat(String.valueOf((char) (m - 0x80)));
          // if calcName is exactly "Temperature *C" we can end the processing
          // of the header
          if (tempCalcName.equals("Temperature *C"))
          {
            calcName = tempCalcName;
            inMainTemp = true;
          }
          else
          {
            // this isn't main temp for the logger
            // so reset the collected parameters
            calcName = "";
            // Only the counts are reset, so later operands overwrite the old entries from slot 0;
            // a shift table read earlier stays in m_iTableSize, m_xValues and m_yValues.
            m_iMinusParamsIndex = 0;
            m_iMultParamsIndex = 0;
            m_iDecimalPointsIndex = 0;
          }
          // increment to next procedure
          j++;
          break;
        }
        case 181: // subroutine call
        {
          // calls can be nested, so the return position is pushed on a stack
          if (returnStackPointer >= returnStack.length || j >= length)
          {
            inMainTemp = true;
            break;
          }
          // The byte after the opcode is the target offset, so the return position j + 1 skips it;
          // a target of 256 or more ends the walk through the loop bound.
          returnStack[returnStackPointer] = j + 1;
          returnStackPointer++;
          // offset of the called procedure
          sub_toffset = OLoggerUtilities
            .convertToInteger(abEEPROMParameters, j, 1);
          // skip to new toffset
          j = sub_toffset;
          break;
        }
        case 182: // return
        {
          // return to the position stored by the last call
          if (returnStackPointer <= 0)
          {
            inMainTemp = true;
            break;
          }
          returnStackPointer--;
          // Resumes right after the operand byte of the matching call.
          j = returnStack[returnStackPointer];
          break;
        }
        case 142: // minus parameter
        {
          // The opcode plus a two-byte operand needs k + 3 bytes; e.g. an opcode at 140 needs a
          // length of at least 143.
          if (k + 3 > length)
          {
            inMainTemp = true;
            break;
          }
          if (m_iMinusParamsIndex < m_iMinusParams.length)
          {
            m_iMinusParams[m_iMinusParamsIndex] = OLoggerUtilities
              .convertToInteger(abEEPROMParameters, k + 1, 2);
            m_iMinusParamsIndex++;
          }
          // Jumping to k + 3 skips the operand whether or not it was stored.
          j = k + 3;
          break;
        }
        case 144: // these are both mult
        case 146:
        {
          if (k + 3 > length)
          {
            inMainTemp = true;
            break;
          }
          if (m_iMultParamsIndex < m_iMultParams.length)
          {
            m_iMultParams[m_iMultParamsIndex] = OLoggerUtilities
              .convertToInteger(abEEPROMParameters, k + 1, 2);
            m_iMultParamsIndex++;
          }
          j = k + 3;
          break;
        }
        case 154: // decimal point
        {
          // The operand is one byte, so the next opcode sits at k + 2.
          if (k + 2 > length)
          {
            inMainTemp = true;
            break;
          }
          if (m_iDecimalPointsIndex < m_iDecimalPoints.length)
          {
            m_iDecimalPoints[m_iDecimalPointsIndex] = OLoggerUtilities
              .convertToInteger(abEEPROMParameters, k + 1, 1);
            m_iDecimalPointsIndex++;
          }
          j = k + 2;
          break;
        }
        case 254: // shift table
        {
          // the table size is one byte, followed by a 16 bit signed
          // y value per entry
          if (j >= length || j + 1 + 2 * OLoggerUtilities.convertToInteger(
            abEEPROMParameters, j, 1) > length)
          {
            inMainTemp = true;
            break;
          }
          m_iTableSize = OLoggerUtilities.convertToInteger(abEEPROMParameters,
            j++, 1);
          // x values are spread evenly over the 0..32768 range
          m_xValues = new double[m_iTableSize];
          m_yValues = new double[m_iTableSize];
          for (int index = 0; index < m_iTableSize; index++)
          {
            // finds x position
            m_xValues[index] = index * 32768.0 / (m_iTableSize - 1);
            int temp = OLoggerUtilities.convertToInteger(abEEPROMParameters, j,
              2);
            // Reads the value as signed: 65000 becomes 65000 - 65536 = -536, while 32768 itself
            // stays positive.
            if (temp > 32768)
            {
              temp = temp - 65536;
            }
            m_yValues[index] = temp;
            j += 2;
          }
          // The table does not end the walk; parsing resumes at the opcode after the last entry.
          break;
        }
        case 255: // end of the procedures
        {
          inMainTemp = true;
          break;
        }
      }
    }
  }

  /**
   * Builds the one temperature channel from the parser fields, converts the two stored alarm
   * limits to temperatures and adds the channel to the collection.
   */
  public void setupChannels()
  {
    double firstAlarm;
    double secondAlarm;
    // Only buffer[0] is set; Xfer receives each raw alarm value in that slot.
    int[] buffer = new int[3];
    // the main temp channel
    OChannel ch = new OChannel(8, 0, 1, 1, true, this);
    OMeasurement theMeas = new OMTemp_H05(m_iMinusParams,
      m_iMultParams, m_iDecimalPoints, m_iTableSize, m_xValues, m_yValues);
    ch.setObjMeasurement(theMeas);
    // default long and short descriptions
    ch.setLongDescription(theMeas.getLongProp());
    ch.setShortDescription(theMeas.getProp());
    // set alarm limits
    buffer[0] = (int) getTempAlarmValues()[0];
    firstAlarm = theMeas.Xfer(buffer);
    buffer[0] = (int) getTempAlarmValues()[1];
    secondAlarm = theMeas.Xfer(buffer);
    // determine which one is the high one
    if (firstAlarm > secondAlarm)
    {
      ch.setAlarmHigh(firstAlarm);
      ch.setHighAlarmEnabled(true);
      ch.setAlarmLow(secondAlarm);
      ch.setLowAlarmEnabled(true);
    }
    else
    {
      ch.setAlarmHigh(secondAlarm);
      ch.setHighAlarmEnabled(true);
      ch.setAlarmLow(firstAlarm);
      ch.setLowAlarmEnabled(true);
    }
    // Testing mode skips this call, which needs the OnsetSystem.
    if (testingFlag == false)
    {
      getOnsetSystem().writeLoggingMessage(
        "Inside " + "setUpChannelsFromLogger" + " ---> adding chan " + ch.getLongDescription());
    }
    this.m_objChannelCollection.add(ch);
  }
}
