package RalreVan;

import Milebex.OSwingUtilities;
import Milebex.OTree;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class OLoggerUSB
  extends OLogger
{
  private boolean slowReadFlag;
  private boolean debugEnabled;
  
  public OEvent buildEvent(byte[] byData, int iStartPos, int bitPos)
  {
    // The event field starts bitPos bits past iStartPos, so the two offsets are added once here
    // and all later reads are relative to the sum.
    iStartPos += bitPos;
    byte byEventCode = 0;
    byte eventDataLength = 0;
    try
    {
      // The header is two 4-bit fields read in order, code then length. The length counts nibbles,
      // not bytes, so a value of 3 means 12 bits of payload follow.
      byEventCode = (byte)OSample.intGetXBits(byData, iStartPos, 4);
      iStartPos += 4;
      eventDataLength = (byte)OSample.intGetXBits(byData, iStartPos, 4);
      iStartPos += 4;
    }
    catch (Exception objEx)
    {
      getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + objEx.getMessage());
      return null;
    }
    OEvent event = new OEvent(eventDataLength);
    OLoggerUSB.EventTable eventTableDetails = getEventEntry(byEventCode);
    event.setDescription(eventTableDetails.getDescription());
    event.setEventType(byEventCode);
    // A zero length means the event carries only a code and no value, so the event keeps the
    // description from the main table.
    if (eventDataLength > 0)
    {
      long eventInterval = 0l;
      long eventValue;
      try
      {
        // Nibble count times four gives the payload width in bits: a length of 4 reads 16 bits,
        // and the maximum of 15 reads 60 bits, which fits in a long.
        eventValue = OSample.longGetXBits(byData, iStartPos,(byte) (eventDataLength << 2));
      }
      catch (Exception objEx)
      {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + objEx.getMessage());
        return null;
      }
      // Type 14 is the only code whose payload is looked up again in a second table keyed by the
      // subcode.
      if (event.getEventType() == 14)
      {
        // Custom event: the subcode sits in the top byte of the event value
        byte subCode = (byte)(int)(eventValue >> (eventDataLength << 2) - 8 & 255L);
        event.setEventSubcode(subCode);
        eventTableDetails = getEventEntryCustom(subCode);
        event.setDescription(eventTableDetails.getDescription());
        // Custom events carry no time offset of their own, so it is set to zero whatever the
        // payload holds.
        event.setTemporalOffset(0l);
        // Every listed case repeats the lookup already done just above with the same subcode, so
        // the final description is the same as before the switch. Subcode 3 and unlisted subcodes
        // keep that first lookup.
        switch (subCode)
        {
        case 7: 
          eventTableDetails = getEventEntryCustom((byte)7);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 6: 
          eventTableDetails = getEventEntryCustom((byte)6);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 4: 
          eventTableDetails = getEventEntryCustom((byte)4);
          event.setDescription(eventTableDetails.getDescription());
          
          break;
        case 9: 
          eventTableDetails = getEventEntryCustom((byte)9);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 11: 
          eventTableDetails = getEventEntryCustom((byte)11);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 2: 
          eventTableDetails = getEventEntryCustom((byte)2);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 12: 
          eventTableDetails = getEventEntryCustom((byte)12);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 5: 
          eventTableDetails = getEventEntryCustom((byte)5);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 10: 
          eventTableDetails = getEventEntryCustom((byte)10);
          event.setDescription(eventTableDetails.getDescription());
          break;
        case 8: 
          eventTableDetails = getEventEntryCustom((byte)8);
          event.setDescription(eventTableDetails.getDescription());
          break;
        
        case 3: 
          break;
        }
      }
    }
    return event;
  }
  
  public int buildTagDataCollection()
  {
    // The tag list is only built when the response buffer's current index is 0. Otherwise nothing
    // is parsed and 0 is returned, and any previously built list is kept.
    if (m_objResponseData.getCurrentIndex() == 0)
    {
      // Tag data begins at byte 4 of the logger data; the first four bytes are not part of the tag
      // stream, as generateHeaderTree also shows.
      m_objTagDataList = new OTagDataList(m_objResponseData.m_byLoggerData, 4, this);
      return m_objTagDataList.tags.size();
    }
    return 0;
  }
  
  public void buildRuntimeChannelCollection(ODataSet dataSet, OChannel masterChannel)
  {
    getOnsetSystem().writeLoggingMessage("OLoggerUSB.buildRuntimeChannelCollection: Entered");
  }
  
  @Override
  public void dumpHeaderToConsole()
  {
    getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("start.of.logger.header"));
    for (int i = 0; i < m_objTagDataList.tags.size(); i++)
    {
      OTagData curTag = m_objTagDataList.getTag(i);
      getOnsetSystem().getMilebexFrame().writeToConsole(tagDataToString(curTag));
      if ((curTag instanceof OTagDataGroup)) {
        processTagGroupToConsole((OTagDataGroup)curTag, 1);
      }
    }
    getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("end.of.logger.header"));
  }
  
  /**
   * Nested groups are printed recursively with one more tab per level, so the depth of the output
   * follows the depth of the tag tree.
   */
  public void processTagGroupToConsole(OTagDataGroup group, int indent)
  {
    String tabStr = "";
    for (int i = 0; i < indent; i++) {
      tabStr = tabStr + "\t";
    }
    for (int i = 0; i < group.tagsInGroup.size(); i++)
    {
      OTagData curTag = (OTagData)group.tagsInGroup.get(i);
      getOnsetSystem().getMilebexFrame().writeToConsole(tabStr + tagDataToString(curTag));
      if ((curTag instanceof OTagDataGroup)) {
        processTagGroupToConsole((OTagDataGroup)curTag, indent + 1);
      }
    }
  }
  
  public String tagDataToString(OTagData tag)
  {
    String resultString = "";
    int hwsTag = tag.getTagID();
    resultString = resultString + getTagName(tag, Boolean.valueOf(false));
    

    // Types 1 to 3 are integers and 9 is a float stored as raw int bits. Type 4 is text in the
    // platform charset, 6 is a boolean taken from the first byte only, and 5 is a date. Anything
    // else is dumped as hex bytes.
    int tagType = findTagType(tag.getTagID());
    switch (tagType)
    {
    case 1: 
    case 2: 
    case 3: 
      int resultInt = OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
      resultString = resultString + resultInt;
      break;
    case 9: 
      int resultFloat = OLoggerUtilities.convertToInteger(tag.getTagDataBytes(), 0, tag.getTagDataSize());
      resultString = resultString + Float.intBitsToFloat(resultFloat);
      break;
    case 4: 
      resultString = resultString + new String(tag.getTagDataBytes());
      break;
    case 6: 
      byte[] tagData = tag.getTagDataBytes();
      // An empty data array for a boolean tag would throw here, because byte 0 is read without a
      // length check.
      if (tagData[0] == 0) {
        resultString = resultString + "false";
      } else {
        resultString = resultString + "true";
      }
      break;
    case 5: 
      Calendar cal = tag.getTagCalendar();
      DateFormat format = DateFormat.getDateTimeInstance(3, 0);
      format.setTimeZone(cal.getTimeZone());
      resultString = resultString + format.format(cal.getTime());
      break;
    case 10: 
      // The layout is one version byte, one count byte, then count records of 8 bytes each. A
      // count of 3 therefore needs 2 + 24 = 26 bytes, and the loop reads no further.
      if (tag.getTagID() == 34869)
      {
        byte[] tagDataBytes = tag.getTagDataBytes();
        resultString = resultString + MessageFormat.format(olmessageBundle.getString("relaunch.cmds.version"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 0, 1)) });
        

        int numCommandWords = OLoggerUtilities.convertToInteger(tagDataBytes, 1, 1);
        resultString = resultString + MessageFormat.format(olmessageBundle.getString("number.of.command"), new Object[] { new Integer(numCommandWords) });
        

        int offset = 2;
        for (int i = 0; i < numCommandWords; i++)
        {
          resultString = resultString + olmessageBundle.getString("command");
          for (int j = offset; j < offset + 8; j++)
          {
            String byteHexStr = Integer.toHexString(tagDataBytes[j] & 0xFF).toUpperCase();
            if (byteHexStr.length() < 2) {
              byteHexStr = "0" + byteHexStr;
            }
            resultString = resultString + byteHexStr + " ";
          }
          offset += 8;
        }
        resultString = resultString + "\n";
      }
      else
      {
        // This tag uses a fixed layout of at least 29 bytes, with field offsets running from 0 to
        // 28. The offsets used below are the record format, so the order and widths of the reads
        // must match it exactly.
        if (tag.getTagID() == 34850)
        {
          byte[] tagDataBytes = tag.getTagDataBytes();
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("shuttle.info.tag.version"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 0, 1)) });
          

          resultString = resultString + olmessageBundle.getString("relauncher.id");
          int shuttleID = OLoggerUtilities.convertToInteger(tagDataBytes, 1, 1);
          switch (shuttleID)
          {
          case 1: 
            resultString = resultString + olmessageBundle.getString("super.shuttle");
            
            break;
          case 2: 
            resultString = resultString + olmessageBundle.getString("waterproof.shuttle");
            
            break;
          default: 
            resultString = resultString + olmessageBundle.getString("pc.software");
          }
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("launch.count.small"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 2, 2)) });
          
          SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(2);
          // The 4 bytes at offset 4 are in the logger's own time base and are converted to a
          // Calendar before formatting.
          Date startDate = new Date(convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(tagDataBytes, 4, 4)).getTimeInMillis());
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("start.time"), new Object[] { dateFormat.format(startDate) });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("delay.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 8, 3)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("interval.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 11, 2)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("launch.start.address.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 13, 2)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("tz.offset.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 15, 4)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("tz.flags.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 19, 1)) });
          
          // Byte 19 holds flag bits: bit 0 marks daylight saving and bit 1 marks whether the time
          // zone comes from this record. The byte is also printed whole on the line above.
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("is.dst.0"), new Object[] { (tagDataBytes[19] & 0x1) > 0 ? "true" : "false" });
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("use.shuttle.info.tz.0"), new Object[] { (tagDataBytes[19] >> 1 & 0x1) > 0 ? "true" : "false" });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("device.size.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 20, 4)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("feature.flags.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 24, 1)) });
          
          // Byte 24 holds feature flags in bits 0 to 3. Each bit is shown separately after the
          // whole byte is printed.
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("asciird.supported.0"), new Object[] { (tagDataBytes[24] & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("batt.field.replaceable.0"), new Object[] { (tagDataBytes[24] >> 1 & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("force.immediate.logging.0"), new Object[] { (tagDataBytes[24] >> 2 & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("asciird.metric.units.0"), new Object[] { (tagDataBytes[24] >> 3 & 0x1) > 0 ? olmessageBundle.getString("true") : olmessageBundle.getString("false") });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("event.bits.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 25, 1)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("a2d.bits.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 26, 1)) });
          
          resultString = resultString + MessageFormat.format(olmessageBundle.getString("battery.bit.offset.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 27, 1)) });
          

          resultString = resultString + MessageFormat.format(olmessageBundle.getString("battery.xfer.type.0"), new Object[] { new Integer(OLoggerUtilities.convertToInteger(tagDataBytes, 28, 1)) });
          

          // This break leaves the switch, so the hex dump below only runs for type-10 tags that
          // are neither of the two recognised IDs.
          break;
        }
        byte[] tagDataBytes = tag.getTagDataBytes();
        for (int i = 0; i < tagDataBytes.length; i++)
        {
          String byteHexStr = Integer.toHexString(tagDataBytes[i] & 0xFF).toUpperCase();
          if (byteHexStr.length() < 2) {
            byteHexStr = "0" + byteHexStr;
          }
          resultString = resultString + byteHexStr + " ";
        }
        break;
      }
      
      break;
    default: 
      byte[] tagDataBytes = tag.getTagDataBytes();
      for (int i = 0; i < tagDataBytes.length; i++)
      {
        String byteHexStr = Integer.toHexString(tagDataBytes[i] & 0xFF).toUpperCase();
        if (byteHexStr.length() < 2) {
          byteHexStr = "0" + byteHexStr;
        }
        resultString = resultString + byteHexStr + " ";
      }
      break;
    }
    return resultString;
  }
  
  @Override
  public OTree generateHeaderTree(byte[] responseData)
  {
    byte[] data;
    // A null argument means the tree is built from this logger's last response data instead of the
    // caller's buffer.
    if (responseData == null) {
      data = getResponseData().m_byLoggerData;
    } else {
      data = responseData;
    }
    // The first four bytes become the root label as text, and the tag stream is parsed from offset
    // 4 onward.
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(new String(data, 0, 4));
    OTagDataList tagDataList = new OTagDataList(data, 4, this);
    for (int i = 0; i < tagDataList.tags.size(); i++)
    {
      OTagData curTagData = tagDataList.getTag(i);
      DefaultMutableTreeNode tagDataNode = new DefaultMutableTreeNode(getTagName(curTagData));
      if ((curTagData instanceof OTagDataGroup))
      {
        OTagDataGroup curTagDataGroup = (OTagDataGroup)curTagData;
        processTagGroupToNode(curTagDataGroup, tagDataNode);
      }
      else
      {
        DefaultMutableTreeNode sizeNode = new DefaultMutableTreeNode("Size: " + curTagData.getTagDataSize());
        tagDataNode.add(sizeNode);
        // Data nodes are added only for non-empty tags, so a zero-size tag shows just its size.
        if (curTagData.getTagDataSize() > 0) {
          getTagData(curTagData, tagDataNode);
        }
      }
      rootNode.add(tagDataNode);
    }
    OTree headerTree = new OTree(rootNode);
    return headerTree;
  }
  
  public String getTagName(OTagData tag)
  {
    // The single-argument form always passes true, whereas tagDataToString passes false for
    // console output.
    return getTagName(tag, Boolean.valueOf(true));
  }
}
