package RalreVan;
import Milebex.OSwingUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class OLoggerUSB extends OLogger {
    private int currentTagIndex;
    private boolean debugEnabled;
    private boolean statusFlag;

    public void getTagData(OTagData td, DefaultMutableTreeNode node) {
        DefaultMutableTreeNode dataNode;

        switch(findTagType(td.getTagID())) {

            case 1:
            case 2:
            case 3:
                dataNode = new DefaultMutableTreeNode(Integer.toString(
                        OLoggerUtilities.convertToInteger(td.getTagDataBytes(),
                                                          0,
                                                          td.getTagDataSize())));
                node.add(dataNode);
                return;
            case 4:
                dataNode = new DefaultMutableTreeNode(new String(td.getTagDataBytes()));
                node.add(dataNode);
                return;
            case 5:
                Calendar tagCalendar = td.getTagCalendar();
                DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
                dateTimeFormat.setTimeZone(tagCalendar.getTimeZone());
                dataNode = new DefaultMutableTreeNode(dateTimeFormat.format(tagCalendar.getTime()));
                node.add(dataNode);
                return;
            case 6:
                byte[] b = td.getTagDataBytes();
                if(b[0] == 0) {
                    dataNode = new DefaultMutableTreeNode("false");
                } else {
                    dataNode = new DefaultMutableTreeNode("true");
                }
                node.add(dataNode);
                return;
            case 10:
                byte[] tdBytes;
                if (td.getTagID() == 0x8835) {
                    String commandText = null;
                    tdBytes = td.getTagDataBytes();
                    // then the first byte is the version
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("relaunch.commands.version"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tdBytes, 0, 1))));
                    node.add(dataNode);

                    // then the second byte is the number of commands
                    int numberOfCommands = OLoggerUtilities.convertToInteger(tdBytes, 1, 1);
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("number.of.commands"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(numberOfCommands)));
                    node.add(dataNode);

                    // now the actual commands.  read eight bytes
                    int offset = 2;
                    DefaultMutableTreeNode commandNodes = new DefaultMutableTreeNode(olmessageBundle.getString("commands"));
                    for (int i = 0; i < numberOfCommands && offset + 8 <= tdBytes.length; i++) {
                        commandText = "";
                        for (int j = offset; j < offset + 8; j++) {
                            String str = Integer.toHexString(tdBytes[j] & 0xFF).toUpperCase();
                            if (str.length() < 2) {
                                str = '0' + str;
                            }
                            commandText += str + ' ';
                        }
                        commandNodes.add(new DefaultMutableTreeNode(commandText));
                        offset += 8;
                    }
                    node.add(commandNodes);
                    return;

                } else if (td.getTagID() == 0x8822) {
                    // Shuttle Info Tag decoding
                    tdBytes = td.getTagDataBytes();
                    // first byte is the version
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("shuttle.info.tag.version1"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tdBytes, 0, 1))));
                    node.add(dataNode);

                    // second byte is the relauncher id
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("relauncher.id1"));
                    int relauncherID = OLoggerUtilities.convertToInteger(tdBytes, 1, 1);
                    String relauncherName;
                    switch (relauncherID) {
                        case 1:
                            relauncherName = olmessageBundle.getString("super.shuttle");
                            break;
                        case 2:
                            relauncherName = olmessageBundle.getString("waterproof.shuttle");
                            break;
                        default:
                            relauncherName = olmessageBundle.getString("pc.software");
                            break;

                    }
                    dataNode.add(new DefaultMutableTreeNode(relauncherName));
                    node.add(dataNode);

                    // next two bytes is the launch count small
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.count.small1"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(tdBytes, 2, 2))));
                    node.add(dataNode);

                    // next 4 bytes is the start time
                    SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
                    Calendar thisCal = convertHWSTimeToCalendar(OLoggerUtilities.convertToInteger(tdBytes, 4, 4));
                    Date thisDate = new Date(thisCal.getTimeInMillis());
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("start.time1"));
                    dataNode.add(new DefaultMutableTreeNode(dateFormat.format(thisDate)));
                    node.add(dataNode);

                    // next 3 bytes the delay
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("delay"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 8, 3))));
                    node.add(dataNode);

                    // next 2 bytes the interval
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("interval"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 11, 2))));
                    node.add(dataNode);

                    // next 2 bytes  launch start address
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("launch.start.address"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 13, 2))));
                    node.add(dataNode);

                    // next 4 bytes TZ offset
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.offset"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 15, 4))));
                    node.add(dataNode);

                    // next byte TZ flags
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("tz.flags"));
                    DefaultMutableTreeNode tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("is.dst"));
                    tzNode.add(new DefaultMutableTreeNode((tdBytes[19] & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("use.shuttle.info.tz"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[19] >> 1) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    node.add(dataNode);

                    // next 4 bytes device size
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("device.size"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 20, 4))));
                    node.add(dataNode);

                    // next byte feature flags
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("feature.flags"));
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.supported"));
                    tzNode.add(new DefaultMutableTreeNode((tdBytes[24] & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("batt.field.replaceable"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[24] >> 1) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("force.immediate.logging"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[24] >> 2) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    tzNode = new DefaultMutableTreeNode(olmessageBundle.getString("asciird.shows.metric.units"));
                    tzNode.add(new DefaultMutableTreeNode(((tdBytes[24] >> 3) & 0x01) > 0 ?
                            olmessageBundle.getString("true") : olmessageBundle.getString("false")));
                    dataNode.add(tzNode);
                    node.add(dataNode);

                    // next byte events
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("event.bits"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 25, 1))));
                    node.add(dataNode);

                    // next byte a2d
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("a2d.bits"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 26, 1))));
                    node.add(dataNode);

                    // next byte batt bit offset
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.bit.offset"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 27, 1))));
                    node.add(dataNode);

                    // next byte batt xfer type
                    dataNode = new DefaultMutableTreeNode(olmessageBundle.getString("battery.xfer.type"));
                    dataNode.add(new DefaultMutableTreeNode(Integer.toString(
                            OLoggerUtilities.convertToInteger(tdBytes, 28, 1))));
                    node.add(dataNode);
                    return;
                }
                break;
            case 9:
                int intVal = OLoggerUtilities.convertToInteger(td.getTagDataBytes(),0,
                        td.getTagDataSize());
                dataNode = new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat((int)intVal)));
                node.add(dataNode);
                return;
            default:
                break;
        }
        // anything else is shown as a hex dump of its bytes
        byte[] tdBytes = td.getTagDataBytes();
        String str = "";
        for (int i = 0; i < tdBytes.length; i++) {
            String s = Integer.toHexString(tdBytes[i] & 0xFF).toUpperCase();
            if (s.length() < 2) {
                s = '0' + s;
            }
            str += s + ' ';
        }
        dataNode = new DefaultMutableTreeNode(str);
        node.add(dataNode);
    }

    // does depth first recursive tag processing and creates tree nodes.

    public void processTagGroupToNode(OTagDataGroup tg, DefaultMutableTreeNode node) {

        OTagData tagData;
        DefaultMutableTreeNode tagNode;

        for (int i = 0; i < tg.tagsInGroup.size(); i++) {
            tagData = (OTagData) tg.tagsInGroup.get(i);
            tagNode = new DefaultMutableTreeNode(getTagName(tagData));
            if (tagData instanceof OTagDataGroup) {
                // recurse
                processTagGroupToNode((OTagDataGroup)tagData, tagNode);
            } else {
                tagNode.add(new DefaultMutableTreeNode(MessageFormat.format(olmessageBundle.getString("size.0"), new Object[]{new Integer(tagData.
                        getTagDataSize())})));
                if (tagData.getTagDataSize() > 0) {
                    getTagData(tagData, tagNode);
                }
            }
            node.add(tagNode);
        }
    }

    public int findTagType(int tag) {
        int i;
        for(i = 0; i < getTagTable().length; i++) {
            if( getTagTable()[i].tagValue == tag ) {
                return(getTagTable()[i].classType);
            }
        }
        for(i = 0; i < getNonHeaderTagTable().length; i++) {
            if( getNonHeaderTagTable()[i].tagValue == tag ) {
                return(getNonHeaderTagTable()[i].classType);
            }
        }
        return(-1);
    }

 /**
     * Method parseDATagData
     *
     * Parse the data for the Data Assistant parameters from a data block.
     *
     * For each Data Assistant configuration that is parsed from the data block
     * an OLDataAssistantParamsX object is created.  These objects are added to
     * the dataAssistantConfigs ArrayList which is passed into this method.
     *
     * @param dataBlock             data block containing Data Assistant
     *                              configuration tags
     * @param dataAssistantConfigs   ArrayList to hold the parsed configurations
     *
     * @return                      number of configurations parsed, or if
     *                              parsing stopped before the end of dataBlock,
     *                              the negative of the index where it stopped.
     *
     */
     public static int parseDATagData(byte [] dataBlock, ArrayList dataAssistantConfigs) {
         int pIndex = 0;
         int tagCount = 0;
         int stringLen;

         while (pIndex < dataBlock.length) {
            if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34916) {
                pIndex += 3;
                OLDataAssistantParamsX config = new OLDataAssistantParamsX();
                if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34952) {
                    pIndex += 3;
                    if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34917) {
                        pIndex += 2;
                             // get the string length and inc pIndex
                        stringLen = (int) dataBlock[pIndex++];
                        config.setDA_ID(new String(dataBlock, pIndex, stringLen));
                        pIndex += stringLen;
                        if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34918) {
                            pIndex += 2;
                             // get the string length and inc pIndex
                            stringLen = (int) dataBlock[pIndex++];
                            config.setDARawSeries(new String(dataBlock, pIndex, stringLen));
                            pIndex += stringLen;
                            if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34919) {
                                pIndex += 2;
                                    // get the string length and inc pIndex
                                stringLen = (int) dataBlock[pIndex++];
                                config.setSerialNumber(new String(dataBlock, pIndex, stringLen));
                                pIndex += stringLen;
                                if (OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34920){
                                    pIndex += 2;
                                    // get the string length and inc pIndex
                                    stringLen = (int) dataBlock[pIndex++];
                                    config.setSubSerialNumber(new String(dataBlock, pIndex, stringLen));
                                    pIndex += stringLen;
                                    if(OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2) == 34921) {
                                        pIndex += 2;
                                        stringLen = (int) dataBlock[pIndex++];
                                        config.setDA_Version(new String(dataBlock, pIndex, stringLen));
                                        pIndex += stringLen;
                                        String param;
                                        int paramTag = OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2);
                                        if( paramTag == 34923) {
                                            pIndex += 2;
                                             // get the string length and inc pIndex
                                            stringLen = (int) dataBlock[pIndex++];
                                            try {
                                                param = new String(dataBlock, pIndex, stringLen, "UTF8");
                                            } catch (UnsupportedEncodingException uee) {
                                                param = new String(dataBlock, pIndex, stringLen);
                                            }
                                            pIndex += stringLen;
                                            config.getDA_Params().add(param);
                                            // now to read the rest of the possible 3 paramter option string that could take up to 3 tags after this tag
                                            for (int j=0; j < 3; j++) {
                                                paramTag = OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2);
                                                if( paramTag == 34923) {
                                                    pIndex += 2;
                                                     // get the string length and inc pIndex
                                                    stringLen = (int) dataBlock[pIndex++];
                                                    param = new String(dataBlock, pIndex, stringLen);
                                                    pIndex += stringLen;
                                                    config.getDA_Params().add(param);
                                                } else break;
                                            }
                                            String seriesName;
                                            // the last tag read decides what follows the parameters
                                            int seriesNameTag = paramTag;
                                            if (seriesNameTag == 34922) {
                                                pIndex += 2;
                                                 // get the string length and inc pIndex
                                                stringLen = (int) dataBlock[pIndex++];
                                                seriesName = new String(dataBlock, pIndex, stringLen);
                                                pIndex += stringLen;
                                                config.getNewSeriesName().add(seriesName);

                                                // now to read the rest of the possible 3 series name strings that could take up to 3 tags after this tag
                                                for (int j=0; j < 3; j++) {
                                                    seriesNameTag = OLoggerUtilities.convertToInteger(dataBlock, pIndex, 2);
                                                    if( seriesNameTag == 34922) {
                                                        pIndex += 2;
                                                         // get the string length and inc pIndex
                                                        stringLen = (int) dataBlock[pIndex++];
                                                        seriesName = new String(dataBlock, pIndex, stringLen);
                                                        pIndex += stringLen;
                                                        config.getNewSeriesName().add(seriesName);
                                                    } else break;
                                                }
                                                if (seriesNameTag != 34924) {
                                                    config.setNewSeriesNotes("");
                                                } else {
                                                    pIndex += 2;
                                                    stringLen = (int) dataBlock[pIndex++];
                                                    seriesName = new String(dataBlock, pIndex, stringLen);
                                                    pIndex += stringLen;
                                                    config.setNewSeriesNotes(seriesName);
                                                }
                                                pIndex += 3;
                                                dataAssistantConfigs.add(config);
                                                tagCount++;
                                            } else break;
                                        } else break;
                                    } else break;
                                } else break;
                            } else break;
                        } else break;
                    } else break;
                } else break;
            } else break;
        }
        return (pIndex < dataBlock.length ? -pIndex : tagCount);
    }

    /**
     * Method writeDATagData
     *
     * Write the tags for the Data Assistant parameters.  If no stream is passed,
     * the tags are written into a byte array.  If a large enough buffer is
     * passed, this array is copied into the passed buffer.
     *
     * @param dataBuffer            buffer to copy the written bytes into
     * @param daDOS                 stream to write to, or null to write into a byte array
     * @param daData                ArrayList containing the Data Assistant parameters
     *
     * @return                      number of bytes written, or -1 if the supplied
     *                              buffer is too small or writing failed early
     *
     */
    public static int writeDATagData(byte [] dataBuffer, DataOutputStream daDOS, ArrayList daData) {
        int i, retSize = -1;
        ByteArrayOutputStream bAOS = null;
        DataOutputStream dos;

        if (daDOS == null) {
            bAOS = new ByteArrayOutputStream();
            dos = new DataOutputStream(bAOS);
        } else {
            dos = daDOS;
        }

        try {
            OLDataAssistantParamsX test;
            for (i = 0; i < daData.size(); i++) {
                test = (OLDataAssistantParamsX) daData.get(i);

                dos.writeChar(34916);
                dos.writeByte(0);

                dos.writeChar(34952);
                dos.writeByte(0);

                dos.writeChar(34917);
                byte[] byteArray = test.getDA_ID().getBytes();
                dos.writeByte(byteArray.length);
                dos.write(byteArray);

                dos.writeChar(34918);
                byteArray = test.getDARawSeries().getBytes();
                dos.writeByte(byteArray.length);
                dos.write(byteArray);
                // if the test has a serial number then write it
                if (test.getSerialNumber() != null) {
                    dos.writeChar(34919);
                    byteArray = test.getSerialNumber().getBytes();
                    dos.writeByte(byteArray.length);
                    dos.write(byteArray);

                    if (test.getSubSerialNumber() != null) {
                        dos.writeChar(34920);
                        byteArray = test.getSubSerialNumber().getBytes();
                        dos.writeByte(byteArray.length);
                        dos.write(byteArray);
                    }
                    if (test.getObjectId() != null && test.getObjectId().isValid()) {
                        dos.writeChar(34858);
                        byteArray = test.getObjectId().get().getBytes();
                        dos.writeByte(byteArray.length);
                        dos.write(byteArray);
                    }
                }

                dos.writeChar(34921);
                byteArray = test.getDA_Version().getBytes();
                dos.writeByte(byteArray.length);
                dos.write(byteArray);

                for (String daParam : (ArrayList<String>) test.getDA_Params()) {
                    if (daParam.length() > 0) {
                        byteArray = daParam.getBytes("UTF8");
                        dos.writeChar(34923);
                        OLoggerUtilities.writeTagLength(dos, byteArray.length);
                        dos.write(byteArray);
                    }
                }

                for (String seriesName : (ArrayList<String>) test.getNewSeriesName()) {
                    if (seriesName.length() > 0) {
                        OTagData.writeStringToDataOutputStream(dos, 34922, seriesName);
                    }
                }

                OTagData.writeStringToDataOutputStream(dos, 34924, test.getNewSeriesNotes());

                dos.writeChar(34833);
                dos.writeByte(0);

            }
            retSize = dos.size();

            if (dataBuffer != null) {
                try {
                    if (retSize <= dataBuffer.length) {
                        System.arraycopy(bAOS.toByteArray(), 0, dataBuffer, 0, dos.size());
                    } else {
                        retSize = -1;
                    }
                } catch (Exception e) {
                    System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeDATagData while copying byte array");
                }
            }

            if (daDOS == null) {
                dos.close();
                bAOS.close();
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.writeDATagData");
        }
        return(retSize);
    }

    /**
     * Method extractDATagData
     *
     * Extract the Data Assistant parameters from the tag tree.
     * The daConfigs list will be cleared. For each Data Assistant section found in the tree,
     * create an OLDataAssistantParamsX object and set the data from the tree.
     *
     * @param rootNodes             Reference to the root of the tag tree
     * @param daConfigs             Reference to the ArrayList that will contain
     *                              the Data Assistant OLDataAssistantParamsX objects
     *
     * @return                      true
     *
     */
    public static boolean extractDATagData(ArrayList rootNodes, ArrayList daConfigs) {
        boolean retVal = true;
        int count, slot;
        daConfigs.clear();
        try {
            for(count = 0; count < rootNodes.size(); count++) {
                OTagData tagData = (OTagData)rootNodes.get(count);
                if(tagData.getTagID() == 34916) {
                    OLDataAssistantParamsX test = new OLDataAssistantParamsX();
                    OTagDataGroup daGroup = (OTagDataGroup)tagData;

                    OTagData daTag;

                    daTag = daGroup.getTagInGroup(34917, 0);
                    if (daTag != null) {
                        test.setDA_ID(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34918, 0);
                    if (daTag != null) {
                        test.setDARawSeries(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34919, 0);
                    if (daTag != null) {
                        test.setSerialNumber(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34920, 0);
                    if (daTag != null) {
                        test.setSubSerialNumber(new String(daTag.getTagDataBytes()));
                    }
                    daTag = daGroup.getTagInGroup(34858, 0);
                    if (daTag != null) {
                        test.setObjectId(new ObjectId(new String(daTag.getTagDataBytes())));
                    }
                    daTag = daGroup.getTagInGroup(34921,0);
                    if (daTag != null) {
                        test.setDA_Version(new String(daTag.getTagDataBytes()));
                    }
                    for (slot = 0; (daTag = daGroup.getTagInGroup(34923,slot++)) != null;) {
                        test.getDA_Params().add(new String(daTag.getTagDataBytes()));
                    }

                    for (slot = 0; (daTag = daGroup.getTagInGroup(34922,slot++)) != null;) {
                        test.getNewSeriesName().add(new String(daTag.getTagDataBytes()));
                    }

                    daTag = daGroup.getTagInGroup(34924, 0);
                    if (daTag != null) {
                        test.setNewSeriesNotes (new String(daTag.getTagDataBytes()));
                    }

                    daConfigs.add(test);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception " + e.getMessage() + " caught in OLoggerUSB.extractDATagData");
        }
        return(retVal);
    }
}
