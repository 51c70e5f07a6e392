package RalreVan;

import Milebex.OSwingUtilities;

import Graphing.ULGHelp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Decodes one logger tag and its payload into a display tree: a node named after the tag with the
 * hex id, then a "Size" child, then the decoded fields. Each case reads fixed byte offsets from
 * data, so data must hold at least as many bytes as the last offset read, or an index error is
 * thrown.
 */
public abstract class OLoggerOSER extends OLogger {
    public DefaultMutableTreeNode tagDataToNode(int tag, int tagDataSize, byte[] data) {

        // Seconds from 1970-01-01 to 2000-01-01 (10957 days * 86400). Logger timestamps count from
        // 2000, so adding this gives Unix seconds; a raw value of 0 shows as the start of 2000.
        final long TIMEREF = 946684800;            //Computer starts time on January 1, 1970, Logger starts on January 1, 2000

        int offset = 0;
        int tagPropertyPtr = 0;
        int tagUnitPtr = 0;
        int lastPrintedIndex = 0;
        String propString = "";
        String tagString;
        DefaultMutableTreeNode curNode, tempNode;

        // The tag is shown as at least two upper-case hex digits, so 5 becomes "0x05" and 33075
        // becomes "0x8133".
        tagString = Integer.toHexString(tag).toUpperCase();
        if (tagString.length() < 2) {
            tagString = "0" + tagString;
        }
        tagString = "0x" + tagString;

        switch (tag) {
            case 1:
                curNode = new DefaultMutableTreeNode("TAG_SERIAL" +
                        "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                // The serial is read as a 4-byte integer from the start of the payload.
                String tempString = Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 4));
                curNode.add(new DefaultMutableTreeNode(tempString));
                return curNode;

            case 2:
                curNode = new DefaultMutableTreeNode("TAG_FIRMVERS" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString((int) OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 3:
                curNode = new DefaultMutableTreeNode("TAG_BEHAVIOR" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 4:
                curNode = new DefaultMutableTreeNode("TAG_PROGRAM" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 5:
                curNode = new DefaultMutableTreeNode("TAG_SEQ_COMMAND_LIST" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("USELESS DATA");
                curNode.add(tempNode);
                return curNode;

            case 6:
                curNode = new DefaultMutableTreeNode("TAG_MEMORY_SIZE_K" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                curNode.add(tempNode);
                return curNode;

            case 10:
                curNode = new DefaultMutableTreeNode("TAG_LAUNCH_COUNT" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                curNode.add(tempNode);
                return curNode;

            case 11:
                curNode = new DefaultMutableTreeNode("TAG_USER_AREA_START" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 3)));
                curNode.add(tempNode);
                return curNode;

            case 12:
                curNode = new DefaultMutableTreeNode("TAG_DATA_START" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 3)));
                curNode.add(tempNode);
                return curNode;

            case 24:
                curNode = new DefaultMutableTreeNode("TAG_DESCRIPTION" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                // The whole payload becomes a string in the platform charset, and trim() strips
                // leading and trailing spaces and control bytes such as NUL padding.
                String description = new String(data);
                description = description.trim();
                tempNode = new DefaultMutableTreeNode(description);
                curNode.add(tempNode);
                return curNode;

            // The payload is a NUL-terminated property name, then a NUL-terminated unit string,
            // then two single bytes and two 4-byte floats.
            case 28: {
                curNode = new DefaultMutableTreeNode("TAG_LXLITE_STREAM" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                boolean parsingPrimaryNames = true;
                lastPrintedIndex = 0;

                // The loop stops at the first NUL when no unit has been taken yet. After the
                // unit's NUL it breaks with offset one past it, so the fixed fields below start
                // there. If the payload holds fewer than two NULs, offset ends at tagDataSize and
                // the reads below go past the strings.
                for (offset = 0; offset < tagDataSize; offset++) {
                    // Only NUL bytes end a string, and every other byte is skipped.
                    if (data[offset] != 0) {
                        continue;
                    }

                    // By the second NUL the property name is done, so this text between the two
                    // NULs is the unit.
                    if (!parsingPrimaryNames) { /* got last string -- the units */
                        tempNode = new DefaultMutableTreeNode("UNIT_STRING");
                        String unit_ptr;
                        try {
                            // ISO-8859-1 maps each byte to one char, so the string length matches
                            // the byte count. The fallback uses the platform charset if that
                            // charset name is not accepted.
                            unit_ptr = new String(data, lastPrintedIndex, offset - lastPrintedIndex, "ISO-8859-1");
                        } catch (Exception e) {
                            unit_ptr = new String(data, lastPrintedIndex, offset - lastPrintedIndex);
                        }
                        tempNode.add(new DefaultMutableTreeNode(unit_ptr));
                        curNode.add(tempNode);
                        // Steps past the unit's NUL before breaking, because the loop's own
                        // increment is skipped by break.
                        offset++;
                        break;
                    }

                    tempNode = new DefaultMutableTreeNode("PROPERTY_STRING");
                    try {
                        // The property name always starts at byte 0 and runs up to but not
                        // including the first NUL.
                        propString = new String(data, 0, offset, "ISO-8859-1");
                    } catch (Exception e) {
                        propString = new String(data, 0, offset);
                    }
                    String s = translateSensorName(propString);
                    tempNode.add(new DefaultMutableTreeNode(s));
                    curNode.add(tempNode);

                    // After this, the next NUL found ends the unit string.
                    parsingPrimaryNames = false;
                    lastPrintedIndex = offset + 1;
                }

                tempNode = new DefaultMutableTreeNode("Lx01_LINEAR");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                offset++;

                tempNode = new DefaultMutableTreeNode("PARAM_BYTES");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                offset++;

                tempNode = new DefaultMutableTreeNode("PARAM_O_MAP");
                // The 4 bytes are read as an int and then reinterpreted as IEEE-754 float bits,
                // not converted numerically.
                tempNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4)))));
                curNode.add(tempNode);
                // PARAM_1_MAP follows directly, so the payload after the unit is 1 + 1 + 4 + 4 =
                // 10 bytes.
                offset += 4;

                tempNode = new DefaultMutableTreeNode("PARAM_1_MAP");
                tempNode.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4)))));
                curNode.add(tempNode);

                return curNode;
            }

            case 29:
                curNode = new DefaultMutableTreeNode("TAG_LAUNCH_TEMPLATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("USELESS DATA");
                curNode.add(tempNode);
                return curNode;

            // Fixed layout: three 4-byte times at 0, 4 and 8, then the interval, flags and
            // pointers, the zone offset at 29, and 41 bytes of launch info at 33, so data needs at
            // least 74 bytes.
            case 30:

                curNode = new DefaultMutableTreeNode("TAG_LAUNCH_PARAMS_DATA" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                double timeseconds;
                SimpleDateFormat formatter;

                // Logger seconds are turned into Unix seconds. For example, raw 86400 gives
                // 946771200, which is 2000-01-02 00:00 UTC.
                timeseconds = TIMEREF + (double) OLoggerUtilities.convertToInteger(data, 0, 4);
                formatter = OSwingUtilities.getDateFormat(2);
                // The zone offset is stored in minutes at byte 29. Casting to short keeps the low
                // 16 bits as a signed value, so west-of-GMT offsets come out negative, for example
                // -300.
                int timeOffset = (short) OLoggerUtilities.convertToInteger(data, 29, 4);

                // This changes the raw offset and ID of the default TimeZone object that was
                // returned. All three times below are then formatted in the logger's zone, minutes
                // * 60000 ms. For example, -300 gives -18000000 ms (UTC-5).
                TimeZone timeZone = TimeZone.getDefault();
                timeZone.setRawOffset(timeOffset * 60000);
                timeZone.setID(OSwingUtilities.getCustomTimeZoneID(timeZone, (long) timeseconds));
                Calendar calendar = ULGHelp.DoubleToDateTime(timeseconds, timeZone.getDisplayName());
                tempNode = new DefaultMutableTreeNode("LP_LOAD_TIME");
                tempNode.add(new DefaultMutableTreeNode(formatter.format(calendar.getTime())));
                curNode.add(tempNode);

                // The launch and logging times reuse the same zone and formatter as the load time.
                timeseconds = TIMEREF + OLoggerUtilities.convertToInteger(data, 4, 4);
                calendar = ULGHelp.DoubleToDateTime(timeseconds, timeZone.getDisplayName());
                tempNode = new DefaultMutableTreeNode("LP_LAUNCH_TIME");
                tempNode.add(new DefaultMutableTreeNode(formatter.format(calendar.getTime())));
                curNode.add(tempNode);


                timeseconds = TIMEREF + OLoggerUtilities.convertToInteger(data, 8, 4);
                calendar = ULGHelp.DoubleToDateTime(timeseconds, timeZone.getDisplayName());
                tempNode = new DefaultMutableTreeNode("LP_LOGGING_TIME");
                tempNode.add(new DefaultMutableTreeNode(formatter.format(calendar.getTime())));
                curNode.add(tempNode);

                int interval = OLoggerUtilities.convertToInteger(data, 12, 2);
                tempNode = new DefaultMutableTreeNode("LP_SAMPLE_INTERVAL");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(interval)));
                curNode.add(tempNode);

                interval = OLoggerUtilities.convertToInteger(data, 14, 1);
                tempNode = new DefaultMutableTreeNode("LP_SUB_INTERVAL");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(interval)));
                curNode.add(tempNode);

                int trigger = OLoggerUtilities.convertToInteger(data, 15, 1);
                tempNode = new DefaultMutableTreeNode("LP_TRIGGERED_ENABLE");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(trigger)));
                curNode.add(tempNode);

                int onWrap = OLoggerUtilities.convertToInteger(data, 16, 1);
                tempNode = new DefaultMutableTreeNode("LP_WRAP_ENABLE");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(onWrap)));
                curNode.add(tempNode);

                int batteryType = OLoggerUtilities.convertToInteger(data, 17, 1);
                tempNode = new DefaultMutableTreeNode("LP_BATTERY_TYPE");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(batteryType)));
                curNode.add(tempNode);

                // TAG_LP_SENSOR_START and TAG_DATA_END are 3-byte values at 18 and 22. Bytes 21
                // and 25 are not read.
                int tagSensorStart = OLoggerUtilities.convertToInteger(data, 18, 3);
                tempNode = new DefaultMutableTreeNode("TAG_LP_SENSOR_START");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(tagSensorStart)));
                curNode.add(tempNode);

                int tagDataEnd = OLoggerUtilities.convertToInteger(data, 22, 3);
                tempNode = new DefaultMutableTreeNode("TAG_DATA_END");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(tagDataEnd)));
                curNode.add(tempNode);

                int wrapCount = OLoggerUtilities.convertToInteger(data, 26, 2);
                tempNode = new DefaultMutableTreeNode("WRAP_COUNT");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(wrapCount)));
                curNode.add(tempNode);

                int tempDegree = OLoggerUtilities.convertToInteger(data, 28, 1);
                tempNode = new DefaultMutableTreeNode("TAG_LP_UNIT_DEG_DISPLAY");
                tempNode.add(new DefaultMutableTreeNode(Integer.toString(tempDegree)));
                curNode.add(tempNode);

                // The offset is read again for display, with the same short cast as above so the
                // sign is shown correctly.
                timeOffset = OLoggerUtilities.convertToInteger(data, 29, 4);
                tempNode = new DefaultMutableTreeNode("LP_ZONE_INFO");
                String strg = (short) timeOffset + " minutes from GMT";
                tempNode.add(new DefaultMutableTreeNode(strg));
                curNode.add(tempNode);

                // launch info
                String launchInfo = new String(data, 33, 41);
                int firstNull = launchInfo.indexOf(0);
                if (firstNull >= 0) {
                    launchInfo = launchInfo.substring(0, firstNull);
                }
                tempNode = new DefaultMutableTreeNode("LP_LAUNCH_INFO");
                tempNode.add(new DefaultMutableTreeNode(launchInfo));
                curNode.add(tempNode);
                return curNode;

            case 31:
                curNode = new DefaultMutableTreeNode("TAG_PROGRAM" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 32:
                curNode = new DefaultMutableTreeNode("TAG_SAMPLE_BITS" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString((int) OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 35:

                curNode = new DefaultMutableTreeNode("TAG_CREATION_DATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                int days_since_1970;
                // The 2-byte value counts days since 2000 (the variable name says 1970, but
                // TIMEREF is added). For example, 1 gives 946771200 + 0, which is 2000-01-02. Days
                // * 86400 stays within int for any 2-byte count.
                days_since_1970 = (OLoggerUtilities.convertToInteger(data, 0, 2)) * 86400;
                long creation_date = TIMEREF + days_since_1970;
                formatter = OSwingUtilities.getDateFormat(3);
                // The creation date is shown in GMT. The modification date below uses the local
                // default zone, so the same day count can display differently.
                TimeZone zone = TimeZone.getTimeZone("GMT");

                calendar = ULGHelp.DoubleToDateTime(creation_date, zone.getDisplayName());
                String date_string = formatter.format(calendar.getTime());
                tempNode = new DefaultMutableTreeNode(date_string);
                curNode.add(tempNode);
                return curNode;

            case 36:
                curNode = new DefaultMutableTreeNode("TAG_MODIFICATION_DATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                days_since_1970 = (OLoggerUtilities.convertToInteger(data, 0, 2)) * 86400;

                long modification_date = TIMEREF + days_since_1970;
                formatter = OSwingUtilities.getDateFormat(3);
                zone = TimeZone.getDefault();

                calendar = ULGHelp.DoubleToDateTime(modification_date, zone.getDisplayName());
                date_string = formatter.format(calendar.getTime());
                tempNode = new DefaultMutableTreeNode(date_string);
                curNode.add(tempNode);
                return curNode;

            case 37:
                curNode = new DefaultMutableTreeNode("TAG_DESIGN_LIMITS" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("LOW: " + Float.toString(Float.intBitsToFloat(
                        OLoggerUtilities.convertToInteger(data, 0, 4))));
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("HIGH: " + Float.toString(Float.intBitsToFloat(
                        OLoggerUtilities.convertToInteger(data, 4, 4))));
                curNode.add(tempNode);
                return curNode;

            case 38:
                curNode = new DefaultMutableTreeNode("TAG_PRECONVERTER" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString((int) OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            // The payload is itself a list of tags, each decoded by a recursive call. The tag id
            // is one byte, or two bytes when the first byte is above 128. The size field is one
            // byte, or two bytes when its high bit is set; getTagSize and getTagData read these.
            case 39:

                curNode = new DefaultMutableTreeNode("TAG_SENSOR" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                offset = 0;

                while (offset < data.length) {
                    int dataSize = getTagSize(offset, data);
                    byte[] tag_data = new byte[dataSize];
                    getTagData(offset, data, tag_data);
                    int unsignedTag = (data[offset] & 0xff);
                    // A first byte above 128 means a 2-byte id such as 0x8133. offset is advanced
                    // one byte so that data[offset + 1] below points at the size field.
                    if (unsignedTag > 128) {
                        unsignedTag = OLoggerUtilities.convertToInteger(data, offset, 2);
                        offset++;
                    }
                    tempNode = tagDataToNode(unsignedTag, dataSize, tag_data);
                    curNode.add(tempNode);
                    // The header is 2 bytes (id, size) or 3 bytes when the size byte's high bit is
                    // set, so this moves offset to the next tag. With a 2-byte id, the extra id
                    // byte was already counted above.
                    if ((data[offset + 1] & 0x80) > 0) {
                        offset += dataSize + 3;
                    } else {
                        offset += dataSize + 2;
                    }
                }
                return curNode;

            case 40:
                curNode = new DefaultMutableTreeNode("TAG_OBUS_BEHAVIOR" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode((Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                return curNode;

            case 41:

                curNode = new DefaultMutableTreeNode("TAG_OBUS_REVISION" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode( (Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1))));
                curNode.add(tempNode);
                return curNode;

            case 50:
                curNode = new DefaultMutableTreeNode("TAG_PRODUCT_PART" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                String part_string = new String(data);
                part_string = part_string.trim();
                tempNode = new DefaultMutableTreeNode(part_string);
                curNode.add(tempNode);
                return curNode;

            case 51:
                curNode = new DefaultMutableTreeNode("TAG_PRODUCT_NAME" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                String name_string = new String(data);
                name_string = name_string.trim();
                tempNode = new DefaultMutableTreeNode(name_string);
                curNode.add(tempNode);
                return curNode;

            case 33075:
                curNode = new DefaultMutableTreeNode("TAG_INTERFACE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 33076:
                curNode = new DefaultMutableTreeNode("TAG_SUBSENSOR_NUMBER" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 33077:
                curNode = new DefaultMutableTreeNode("TAG_LOG_BATTERY" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                curNode.add(tempNode);
                return curNode;

            case 52:
                curNode = new DefaultMutableTreeNode("TAG_LP_USER_NOTES" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                // Unlike the description and name tags, user notes and launching user are not
                // trimmed, so NUL padding stays in the displayed string.
                String user_notes_string = new String(data);


                tempNode = new DefaultMutableTreeNode(user_notes_string);
                curNode.add(tempNode);

                return curNode;

            case 66:

                curNode = new DefaultMutableTreeNode("TAG_LP_LAUNCHING_USER" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                String launching_user_string = new String(data);

                tempNode = new DefaultMutableTreeNode(launching_user_string);
                curNode.add(tempNode);
                return curNode;

            // The layout is fixed: 22 bytes of fields, then 20 calibration bytes (22-41), 3
            // displayable bytes (42-44) and 3 modifiable bytes (45-47), so data needs at least 48
            // bytes.
            case 80: {
                curNode = new DefaultMutableTreeNode("TAG_CONFIGURATION" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("NATIVE MEASUREMENT: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;

                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("TRANSFER SELECT: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;

                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("MAX VALUE: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                offset += 2;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("MIN VALUE: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 2)));
                offset += 2;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("USER MAX: " +
                        Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4))));
                offset += 4;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("USER MIN: " +
                        Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, offset, 4))));
                offset += 4;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("ONSET PART INDEX: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("OFFSET: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                // byte 16 is not shown
                offset += 2;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("GAIN: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("DECIMAL: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("LOCKOUT: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("SUB WARMUP: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                tempNode = new DefaultMutableTreeNode("WARMUP: " +
                        Integer.toString(OLoggerUtilities.convertToInteger(data, offset, 1)));
                offset += 1;
                curNode.add(tempNode);
                String temp_string = "CAL FACTORS: ";
                // Each byte is shown as two upper-case hex digits and a space; the length check
                // pads single digits, so 0x0A becomes "0A ".
                for (int i = 22; i < 42; i++) {
                    String s = Integer.toHexString(data[i] & 0xff) + " ";
                    s = s.toUpperCase();
                    if (s.length() < 3) {
                        s = "0" + s;
                    }
                    temp_string += s;
                }
                tempNode = new DefaultMutableTreeNode(temp_string);
                curNode.add(tempNode);
                temp_string = "DISPLAYABLE: ";
                for (int i = 42; i < 45; i++) {
                    String s = Integer.toHexString(data[i] & 0xff) + " ";
                    s = s.toUpperCase();
                    if (s.length() < 3) {
                        s = "0" + s;
                    }
                    temp_string += s;
                }
                tempNode = new DefaultMutableTreeNode(temp_string);
                curNode.add(tempNode);
                temp_string = "MODIFIABLE: ";
                for (int i = 45; i < 48; i++) {
                    String s = Integer.toHexString(data[i] & 0xff) + " ";
                    s = s.toUpperCase();
                    if (s.length() < 3) {
                        s = "0" + s;
                    }
                    temp_string += s;
                }
                tempNode = new DefaultMutableTreeNode(temp_string);
                curNode.add(tempNode);
                return curNode;
            }

            // TAG_END carries no payload, so no Size child is added.
            case 65535:
                curNode = new DefaultMutableTreeNode("TAG_END" + "(" + tagString + ")");
                return curNode;

            // Each record is a 4-byte serial, a 1-byte channel, and a NUL-terminated location
            // string. Records repeat until data is used up, so a final string with no NUL runs
            // past the end of the array.
            case 33030:
                curNode = new DefaultMutableTreeNode("TAG_LP_LOCATION(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                offset = 0;


                while (offset < data.length) {

                    int SerialNum = OLoggerUtilities.convertToInteger(data, offset, 4);
                    offset = offset + 4;
                    int ChannelNum = OLoggerUtilities.convertToInteger(data, offset, 1);
                    offset++;
                    int stringIdx = offset;
                    while (data[offset] != 0) {
                        offset++;
                    }
                    String Idx_string = new String(Arrays.copyOfRange(data, stringIdx, offset));
                    // Skips the NUL so the next record starts right after it.
                    offset++;
                    curNode.add(new DefaultMutableTreeNode("Serial: " + SerialNum + " Chan: " + ChannelNum + " Loc: " + Idx_string));
                }
                return curNode;


            case 33033:
                curNode = new DefaultMutableTreeNode("TAG_USER_AREA_TEMPLATE" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                tempNode = new DefaultMutableTreeNode("USELESS DATA");
                curNode.add(tempNode);
                return curNode;

            case 33146:
                curNode = new DefaultMutableTreeNode("TAG_LP_DA_DATA" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                ArrayList<OLDataAssistantParamsX> daTagDataOSList = new ArrayList<OLDataAssistantParamsX>();
                DefaultMutableTreeNode tempNode2;
                OLDataAssistantParamsX daTagDataOnset;
                // OLoggerUSB fills the list from the raw payload. Null entries are skipped below.
                OLoggerUSB.parseDATagData(data, daTagDataOSList);

                for(OLDataAssistantParamsX it : daTagDataOSList) {
                    daTagDataOnset = it;
                    if(daTagDataOnset != null) {
                        // This tagString value is not used again. The sub-tag ids below are
                        // printed without the "0x" prefix, unlike the parent node.
                        tagString = Integer.toHexString(tag).toUpperCase();
                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_ID" +
                                "(" + Integer.toHexString(34917).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDA_ID().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDA_ID()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_RAW_SERIES" +
                                "(" + Integer.toHexString(34918).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDARawSeries().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDARawSeries()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_VERSION" +
                                "(" + Integer.toHexString(34921).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDA_Version().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDA_Version()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_SERIAL" +
                                "(" + Integer.toHexString(34919).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getSerialNumber().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getSerialNumber()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_SUB_SERIAL" +
                                "(" + Integer.toHexString(34920).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getSubSerialNumber().length()));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getSubSerialNumber()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_DA_SERIES_NOTES" +
                                "(" + Integer.toHexString(34924).toUpperCase() + ")");
                        // Notes and series names report their size in bytes in the platform
                        // charset, while the other fields report their character count.
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getNewSeriesNotes().getBytes().length));
                        tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getNewSeriesNotes()));
                        curNode.add(tempNode2);

                        // There is one TAG_DA_SERIES_NAME child per name and one TAG_DA_PARAMS
                        // child per parameter string, in list order.
                        for(int i = 0; i < daTagDataOnset.getNewSeriesName().size(); i++) {
                            tempNode2 = new DefaultMutableTreeNode("TAG_DA_SERIES_NAME" +
                                    "(" + Integer.toHexString(34922).toUpperCase() + ")");
                            tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getNewSeriesName().get(i).getBytes().length));
                            tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getNewSeriesName().get(i)));
                            curNode.add(tempNode2);
                        }

                        for(int i = 0; i < daTagDataOnset.getDA_Params().size(); i++) {
                            tempNode2 = new DefaultMutableTreeNode("TAG_DA_PARAMS" +
                                    "(" + Integer.toHexString(34923).toUpperCase() + ")");
                            tempNode2.add(new DefaultMutableTreeNode("Size: " + daTagDataOnset.getDA_Params().get(i).length()));
                            tempNode2.add(new DefaultMutableTreeNode(daTagDataOnset.getDA_Params().get(i)));
                            curNode.add(tempNode2);
                        }
                    }
                }
                return curNode;

            case 33147:
                curNode = new DefaultMutableTreeNode("TAG_LP_FILTERS_DATA" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));

                ArrayList<OLFilterParamsX> filtersTagDataOSList = new ArrayList<OLFilterParamsX>();
                OLFilterParamsX filterTagDataOnset;
                // The filter entries are parsed the same way. Serial, sub serial, type and
                // interval are shown with a fixed size of 4, and the multiplier with a fixed size
                // of 2, not a measured one.
                OLoggerUSB.parseFiltersTagData(data, filtersTagDataOSList);

                for(OLFilterParamsX it : filtersTagDataOSList) {
                    filterTagDataOnset = it;
                    if(filterTagDataOnset != null) {
                        tagString = Integer.toHexString(tag).toUpperCase();
                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_RAW_SERIES" +
                                "(" + Integer.toHexString(34929).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getRawSeries().length()));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getRawSeries()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SERIAL" +
                                "(" + Integer.toHexString(34930).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getSerialNumber())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SUB_SERIAL" +
                                "(" + Integer.toHexString(34931).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getSubSerialNumber())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SOURCE" +
                                "(" + Integer.toHexString(34932).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getChannelSource().length()));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getChannelSource()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_PROPERTY" +
                                "(" + Integer.toHexString(34933).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getPropertyName().length()));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getPropertyName()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_SERIES_NAME" +
                                "(" + Integer.toHexString(34934).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + filterTagDataOnset.getResultantSeries().getBytes().length));
                        tempNode2.add(new DefaultMutableTreeNode(filterTagDataOnset.getResultantSeries()));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_TYPE" +
                                "(" + Integer.toHexString(34935).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getFilterType())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_MULTIPLIER" +
                                "(" + Integer.toHexString(34936).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 2));
                        tempNode2.add(new DefaultMutableTreeNode(Short.toString(filterTagDataOnset.getMultiplier())));
                        curNode.add(tempNode2);

                        tempNode2 = new DefaultMutableTreeNode("TAG_FILTER_BASE_INTERVAL" +
                                "(" + Integer.toHexString(34937).toUpperCase() + ")");
                        tempNode2.add(new DefaultMutableTreeNode("Size: " + 4));
                        tempNode2.add(new DefaultMutableTreeNode(Integer.toString(filterTagDataOnset.getEnumeratedInterval())));
                        curNode.add(tempNode2);
                    }
                }
                return curNode;

            default:

                // For an unknown tag, the whole payload is dumped as hex bytes, using data.length
                // rather than tagDataSize. No dump child is added when tagDataSize is 0 or less.
                curNode = new DefaultMutableTreeNode("UNKNOWN_TAG" + "(" + tagString + ")");
                curNode.add(new DefaultMutableTreeNode("Size: " + tagDataSize));
                String temp_string = "";
                if (tagDataSize > 0) {
                    for (int i = 0; i < data.length; i++) {
                        String s = Integer.toHexString(data[i] & 0xff) + " ";
                        s = s.toUpperCase();
                        if (s.length() < 3) {
                            s = "0" + s;
                        }
                        temp_string += s;
                    }
                    tempNode = new DefaultMutableTreeNode(temp_string);
                    curNode.add(tempNode);
                }

                return curNode;
        }
    }

    /**
     * The map is built by OLoggerOSERClosure.
     */
    private static final HashMap lookupTable = new OLoggerOSERClosure();
}
