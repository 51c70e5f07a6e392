package RalreVan;

import Milebex.OSwingUtilities;
import Milebex.OTree;

import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class OLoggerOSER extends OLogger {


	protected byte[] m_byLoggerHeader;	//Used to hold a local copy of the logger header.
	protected int m_iUserAreaStart;

	/**
	 * Base implementation: fills in nothing and returns false.
	 */
	protected boolean fillInLocationsCollection(ArrayList locations)
	{
		return false;
	}

	/**
	 * Returns the data length of the tag starting at iStart, or -1 when iStart or the size byte
	 * lies outside byData. The id is one byte, or two when its first byte has the top bit set.
	 */
	public int getTagSize(int iStart, byte[] byData){
		if(byData == null || iStart < 0 || iStart >= byData.length)
		{
			return -1;
		}
		//The size follows the tag id, which is one or two bytes long
		int iOff1 = 1;
		if((byData[iStart] & 0x80) > 0)
		{
			iOff1 = 2;
		}


			if((iStart + iOff1) >= byData.length)
				return -1;
		//If this is an extended size tag
		if((byData[iStart + iOff1] & 0x80) > 0)
		{
			//Get the size bits
			return (OLoggerUtilities.convertToInteger(byData, iStart + iOff1, 2) & 0x7FFF );
		}
		else
			return (int)byData[iStart + iOff1];


	}

	/**
	 * Returns how many bytes the size field takes, 1 or 2. This looks only at iStart + 1, so it
	 * assumes a one-byte tag id.
	 */
	public int getTagSizeSize(int iStart, byte[] byData){
		if(byData == null || iStart < 0 || iStart > byData.length)
		{
			return -1;
		}
		else if((byData[iStart + 1] & 0x80) > 0)
			return 2;
		else
			return 1;

    }

	@Override
	public void dumpHeaderToConsole(){
    	int iSize = 0;
    	getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("beginning.hws.header"));
    	int iOffset = 4;
		int tagID = 0;
		String cEnd = "";
		byte[] tagData;
		// The first four bytes hold the logger name and are not tags, so parsing starts at offset
		// 4. The loop also stops on the end tag id 65535.
		while(iOffset < 411 && tagID != 65535)
		{
    		// The size is read from iOffset before any id adjustment, because getTagSize handles a
    		// two-byte id itself.
    		iSize = getTagSize(iOffset, m_byLoggerHeader);
    		tagData = new byte[iSize];
    		getTagData(iOffset, m_byLoggerHeader, tagData);
    		//Get the tag id
    		if(((tagID = (m_byLoggerHeader[iOffset] & 0xFF)) > 128) )//Check if this is a two byte tag
    		{
    			tagID = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iOffset, 2);
    			// A two-byte tag id is read from the first id byte, so stepping one byte forward
    			// leaves iOffset on the id's last byte; the size is then found at iOffset + 1 just
    			// as for a one-byte id.
    			iOffset += 1;
    		}

    		cEnd += tagDataToString(tagID, iSize, tagData);
    		getOnsetSystem().getMilebexFrame().writeToConsole(cEnd);
    		cEnd = "";
    		// Total advance is id byte + size field + data: 2 + iSize for a one-byte size, 3 +
    		// iSize when the size byte has its top bit set. For example a one-byte id with size 5
    		// moves iOffset from 4 to 11.
    		if((m_byLoggerHeader[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}//End While
		getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("sensors"));
		//Now process the user area if there is one.
		tagID = 0;
		// The user area is walked with the same tag layout and stops on the end tag or at the end
		// of the header.
		iOffset = m_iUserAreaStart;
		while(tagID != 65535 && iOffset < m_byLoggerHeader.length)
		{
    		//Get the tag id
    		if(((tagID = (m_byLoggerHeader[iOffset] & 0xFF)) > 128) )
    		{
    			tagID = OLoggerUtilities.convertToInteger(m_byLoggerHeader, iOffset, 2);
    			iOffset += 1;
    		}

			//Get the tag size
			iSize = getTagSize(iOffset, m_byLoggerHeader);

			//Fill in the tag item.
    		tagData = new byte[iSize];
    		getTagData(iOffset, m_byLoggerHeader, tagData);

    		cEnd += tagDataToString(tagID, iSize, tagData);
    		getOnsetSystem().getMilebexFrame().writeToConsole(cEnd);
    		cEnd = "";
    		if((m_byLoggerHeader[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}
    }

    /**
     * Formats one tag as "NAME(0xID): value" for the console. Multi-field tags add tab-indented
     * lines, and unknown ids are printed as hex bytes.
     */
    public String tagDataToString(int tagID, int iSize, byte[] tagData){
    	String cReturn = "";
    	// Ids below 0x10 are padded to two hex digits, so 5 is shown as 0x05.
    	String cHex =  Integer.toHexString(tagID).toUpperCase();
    	if(cHex.length() < 2){
    		cHex = "0" + cHex;
    	}
    	cHex = "0x" + cHex;
    	
    	int iOffset = 0;
    	switch(tagID)
    	{
	    	case 1:
	    		cReturn = "TAG_SERIAL" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 4);
	    	    break;
    		case 2:
    			cReturn = "TAG_FIRMVERS" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 3:
    			cReturn = "TAG_BEHAVIOR" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 4:
    			cReturn = "TAG_PROGRAM" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 31:
    			cReturn = "TAG_PROGRAM" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 5:
    	        cReturn = "TAG_SEQ_COMMAND_LIST" + "(" + cHex + "): " + "USELESS DATA";
    			break;
    		case 29:
    	        cReturn = "TAG_LAUNCH_TEMPLATE" + "(" + cHex + "):" + "USELESS DATA";
    			break;
    		case 33033:
    	        cReturn = "TAG_USER_AREA_TEMPLATE" + "(" + cHex + "):" + "USELESS DATA";
    			break;
    		case 6:
    			cReturn = "TAG_MEMORY_SIZE_K" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 2);
    			break;
    		case 10:
    			cReturn = "TAG_LAUNCH_COUNT" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 2);
    			break;
    		case 11:
    			cReturn = "TAG_USER_AREA_START" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 3);
    			break;
    		case 12:
    			cReturn = "TAG_DATA_START" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 3);
    			break;
    		case 30:
    			cReturn = "TAG_LAUNCH_PARAMS_DATA" + "(" + cHex + "): ";
    			// Times are stored as seconds since 2000-01-01 UTC. Adding 946684800 moves them to
    			// the Unix epoch used by Java.
    			double dNow = OLoggerUtilities.convertToInteger(tagData, 0, 4);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			SimpleDateFormat dfDateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
    			// The zone field is a signed count of minutes from GMT. Casting to short keeps the
    			// sign of the low 16 bits, so -300 becomes a -5 hour raw offset.
    			short iAdjustment = (short)OLoggerUtilities.convertToInteger(tagData, 29, 4);
    			TimeZone tzZone = TimeZone.getDefault();
    			// This changes the TimeZone object that getDefault returned before the load,
    			// launch and logging times are formatted.
    			tzZone.setRawOffset((int)(iAdjustment * 60000));
    			tzZone.setID(OSwingUtilities.getCustomTimeZoneID(tzZone, (long)dNow));
    			
    			Calendar cNow = ULGHelp.DoubleToDateTime(dNow, tzZone.getDisplayName());
    			cReturn += "\n\tLP_LOAD_TIME: " + dfDateFormat.format(cNow.getTime());
    			dNow = OLoggerUtilities.convertToInteger(tagData, 4, 4);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			cNow = ULGHelp.DoubleToDateTime(dNow, tzZone.getDisplayName());
    			cReturn += "\n\tLP_LAUNCH_TIME: " + dfDateFormat.format(cNow.getTime());
    			dNow = OLoggerUtilities.convertToInteger(tagData, 8, 4);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			cNow = ULGHelp.DoubleToDateTime(dNow, tzZone.getDisplayName());
    			cReturn += "\n\tLP_LOGGING_TIME: " + dfDateFormat.format(cNow.getTime());
    			cReturn += "\n\tLP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 12, 2);
    			cReturn += "\n\tLP_SUB_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 14, 1);
    			cReturn += "\n\tLP_TRIGGERED_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 15, 1);
    			cReturn += "\n\tLP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 16, 1);
    			cReturn += "\n\tLP_BATTERY_TYPE: " + OLoggerUtilities.convertToInteger(tagData, 17, 1);
    			cReturn += "\n\tTAG_LP_SENSOR_START: " + OLoggerUtilities.convertToInteger(tagData, 18, 3);
    			cReturn += "\n\tTAG_DATA_END: " + OLoggerUtilities.convertToInteger(tagData, 22, 3);
    			cReturn += "\n\tWRAP_COUNT: " + OLoggerUtilities.convertToInteger(tagData, 26, 2);
    			cReturn += "\n\tTAG_LP_UNIT_DEG_DISPLAY: " + OLoggerUtilities.convertToInteger(tagData, 28, 1);
    			cReturn += "\n\tLP_ZONE_INFO: " + (short)OLoggerUtilities.convertToInteger(tagData, 29, 4) + " minutes from GMT";
    			//Now do the info string, but lets keep it null terminated.
    			String cLgInfo = new String(tagData, 33, 41);
				int iNull = cLgInfo.indexOf(0x0);
				if(iNull >= 0)
				{
					cLgInfo = cLgInfo.substring(0, iNull);
				}
				cReturn += "\n\tLP_LAUNCH_INFO: " + cLgInfo;

    			break;
    		case 35://TAG_CREATION_DATE
    			cReturn = "TAG_CREATION_DATE" + "(" + cHex + "): ";
    			//Convert days to seconds:
    			dNow = (OLoggerUtilities.convertToInteger(tagData, 0, 2) * 86400);
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java

    			dfDateFormat =  OSwingUtilities.getDateFormat(DateFormat.SHORT);
    			// The creation date is shown in GMT, while the modification date below is shown in
    			// the default zone.
    			cNow = ULGHelp.DoubleToDateTime(dNow, TimeZone.getTimeZone("GMT").getDisplayName());
    			cReturn += dfDateFormat.format(cNow.getTime());
    			break;
    		case 36://TAG_MODIFICATION_DATE
    			cReturn = "TAG_MODIFICATION_DATE" + "(" + cHex + "): ";
    			//Convert days to seconds:
    			dNow = (OLoggerUtilities.convertToInteger(tagData, 0, 2) * 86400)  ;
    			dNow += 946684800;//Number of seconds from the LGR epoch to Java
    			dfDateFormat = OSwingUtilities.getDateFormat(DateFormat.SHORT);
    			cNow = ULGHelp.DoubleToDateTime(dNow, TimeZone.getDefault().getDisplayName());
    			cReturn += dfDateFormat.format(cNow.getTime());
    			break;
    		case 28:
    			cReturn = "TAG_LXLITE_STREAM" + "(" + cHex + "): ";
    			//A null terminated property string is followed by a null terminated unit string
    			boolean bProp = true;
    			int iStart = 0;
    			// Two null-terminated strings are scanned. After the second null iOffset points
    			// past it, where the fixed fields begin: linear flag, parameter byte count, then
    			// two 4-byte floats.
    			for(iOffset = 0; iOffset < iSize; iOffset++)
    			{
    				if(tagData[iOffset] == 0)
    				{
    					if(bProp)
    					{
    						cReturn += "\n\t PROPERTY_STRING: " + new String(tagData, 0, iOffset);
    						bProp = false;
    						iStart = iOffset + 1;
    					}
    					else
    					{
    						cReturn += "\n\t UNIT_STRING: " + new String(tagData, iStart, iOffset - iStart);
    	    				iOffset += 1;
    						break;
    					}
    				}//End if
    			}//End for

				cReturn += "\n\t Lx01_LINEAR: " + OLoggerUtilities.convertToInteger(tagData, iOffset, 1);
				iOffset++;
				cReturn += "\n\t PARAM_BYTES: " + OLoggerUtilities.convertToInteger(tagData, iOffset, 1);
				iOffset++;
				// These 4-byte fields hold raw IEEE float bits and are shown as floats.
				cReturn += "\n\t PARAM_O_MAP: " + Float.toString(
					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
						);
				iOffset += 4;
				cReturn += "\n\t PARAM_1_MAP: " + Float.toString(
					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
						);
    			break;
    		case 32:
    			cReturn = "TAG_SAMPLE_BITS" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			//TODO: Add string values
    			break;
    		case 37:
    			cReturn = "TAG_DESIGN_LIMITS" + "(" + cHex + "): ";
    			iOffset = 0;
    			cReturn += "\n\t LOW: " + Float.toString(
    					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
    					);
				iOffset += 4;
				cReturn += "\n\t HIGH: " + Float.toString(
					Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, iOffset, 4))
						);
    			break;
    		case 38:
    			cReturn = "TAG_PRECONVERTER" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			//TODO: Add string values
    			break;
    		case 39:
    			cReturn = "TAG_SENSOR" + "(" + cHex + "): ";
    			//Handle the sensor tag here.
    			iOffset = 0;
    			int iInc = 0;
    			int tag_ID = 0;
    			// The sensor tag holds nested sub-tags in the same id/size/data layout, and each
    			// one is formatted by a recursive call.
    			while(iOffset < tagData.length)
    			{
    				//Get the size of the subtag
    				iInc = getTagSize(iOffset, tagData);
    				byte[] subData = new byte[iInc];
    				getTagData(iOffset, tagData, subData);

    	    		//Get the tag id
    	    		if(((tag_ID = (tagData[iOffset] & 0xFF)) > 128) )//Check if this is a two byte tag
    	    		{
    	    			tag_ID = OLoggerUtilities.convertToInteger(tagData, iOffset, 2);
    	    			iOffset += 1;
    	    		}
    	    		cReturn += "\n\t" + tagDataToString(tag_ID, iInc, subData);
    	    	       if((tagData[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
    	              	 iOffset += 3 + iInc;
    	               	else
    						iOffset += 2 + iInc;
    			}
    			break;
    		case 33075:
    			cReturn = "TAG_INTERFACE" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			//TODO: Add string values
    			break;
    		case 33076:
    			cReturn = "TAG_SUBSENSOR_NUMBER" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 33030:
    			cReturn = "TAG_LP_LOCATION" + "(" + cHex + "): ";
    			//Each entry: 4 byte serial, 1 byte channel, null terminated location
        		iOffset = 0;
    			// Each entry is a 4-byte serial, a 1-byte channel and a null-terminated location.
    			// The inner scan needs a null inside the tag data to stop.
    			while (iOffset < tagData.length)
    		    {
    				int iSerial = OLoggerUtilities.convertToInteger(tagData, iOffset, 4);
    				iOffset += 4;
    				int iChan = OLoggerUtilities.convertToInteger(tagData, iOffset, 1);
    				iOffset += 1;

    				int iLocStart = iOffset;
    				int iLocEnd = iLocStart;
    				while(tagData[iLocEnd] != 0)
    					iLocEnd++;

    				iOffset = iLocEnd + 1;
    				String cLoc = new String(Arrays.copyOfRange(tagData, iLocStart, iLocEnd));
    				cReturn += "\n\t" + "Serial: " + iSerial + " Chan: " + iChan + " Loc: " + cLoc;
    		    }
    			break;
    		case 33077:
    			cReturn = "TAG_LOG_BATTERY" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    		case 24:
    			// Fixed-width text fields are trimmed for display. User notes are printed as
    			// stored.
    			cReturn = "TAG_DESCRIPTION" + "(" + cHex + "): " +  new String(tagData).trim();
    			break;
    		case 50:
    			cReturn = "TAG_PRODUCT_PART" + "(" + cHex + "): " +  new String(tagData).trim();
    			break;
    		case 51:
    			cReturn = "TAG_PRODUCT_NAME" + "(" + cHex + "): " +  new String(tagData).trim();
    			break;
    		case 52:
    			cReturn = "TAG_LP_USER_NOTES" + "(" + cHex + "): " +  new String(tagData);
    			break;
    		case 65535:
    			cReturn = "TAG_END" + "(" + cHex + ")";
    			break;
    		case 40:
    			cReturn = "TAG_OBUS_BEHAVIOR" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
     			break;
    		case 41:
    			cReturn = "TAG_OBUS_REVISION" + "(" + cHex + "): " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			break;
    			
    		case 80:
    			cReturn = "TAG_CONFIGURATION" + "(" + cHex + "): ";
    			cReturn += "\n\t\t NATIVE MEASUREMENT: " +  OLoggerUtilities.convertToInteger(tagData, 0, 1);
    			cReturn += "\n\t\t TRANSFER SELECT: " +  OLoggerUtilities.convertToInteger(tagData, 1, 1);
    			cReturn += "\n\t\t MAX VALUE: " +  OLoggerUtilities.convertToInteger(tagData, 2, 2);
    			cReturn += "\n\t\t MIN VALUE: " +  OLoggerUtilities.convertToInteger(tagData, 4, 2);
				cReturn += "\n\t\t USER MAX: " + Float.toString(
						Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 6, 4))
							);
				cReturn += "\n\t\t USER MIN: " + Float.toString(
						Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 10, 4))
							);
				cReturn += "\n\t\t ONSET PART INDEX: " +  OLoggerUtilities.convertToInteger(tagData, 14, 1);
				cReturn += "\n\t\t OFFSET: " +  OLoggerUtilities.convertToInteger(tagData, 15, 1);
				// Byte 16 is not printed.
				cReturn += "\n\t\t GAIN: " +  OLoggerUtilities.convertToInteger(tagData, 17, 1);
				cReturn += "\n\t\t DECIMAL: " +  OLoggerUtilities.convertToInteger(tagData, 18, 1);
				cReturn += "\n\t\t LOCKOUT: " +  OLoggerUtilities.convertToInteger(tagData, 19, 1);
				cReturn += "\n\t\t SUB WARMUP: " +  OLoggerUtilities.convertToInteger(tagData, 20, 1);
				cReturn += "\n\t\t WARMUP: " +  OLoggerUtilities.convertToInteger(tagData, 21, 1);
				cReturn += "\n\t\t CAL FACTORS: ";
				// Bytes 22 to 41 are printed as two-digit hex, so 0x0A appears as "0A ".
				for(int iIndex = 22; iIndex < 42; iIndex++)
				{
					String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
					if(cBuff_3.length() < 3)
					{
						cBuff_3 = "0" + 	cBuff_3;
					}
					cReturn += cBuff_3;
				}
				cReturn += "\n\t\t DISPLAYABLE: ";
				for(int iIndex = 42; iIndex < 45; iIndex++)
				{
					String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
					if(cBuff_3.length() < 3)
					{
						cBuff_3 = "0" + 	cBuff_3;
					}
					cReturn += cBuff_3;
				}
				cReturn += "\n\t\t MODIFIABLE: ";
				for(int iIndex = 45; iIndex < 48; iIndex++)
				{
					String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
					if(cBuff_3.length() < 3)
					{
						cBuff_3 = "0" + 	cBuff_3;
					}
					cReturn += cBuff_3;
				}

				break;


    		default:
    			cReturn = "UNKNOWN_TAG(" + cHex + "): ";
    			// Each byte is printed as two uppercase hex digits with a space after it.
    			for(int iIndex = 0; iIndex < tagData.length; iIndex++)
    			{
    				String cBuff_3 = Integer.toHexString(tagData[iIndex] & 0xFF).toUpperCase() + " ";
    				if(cBuff_3.length() < 3)
    				{
    					cBuff_3 = "0" + 	cBuff_3;
    				}
    				cReturn += cBuff_3;
    			}
    			break;
    	}
    	return cReturn;

    }

	/**
	 * Builds a tree of the header tags and the user area tags.
	 *
	 * @param bByHeader The header bytes, or null to use the stored logger header.
	 * @return The tree of header tags.
	 */
	@Override
	public OTree generateHeaderTree(byte[] bByHeader)
	{
		byte[] bByHeaderX;
		if(bByHeader == null)
			bByHeaderX = m_byLoggerHeader;
		else
			bByHeaderX = bByHeader;

		getOnsetSystem().writeLoggingMessage(
				"generateHeaderTreee: processing " + bByHeaderX.length + " bytes"
					);
		//Get the logger name
    	String cLoggerName = new String(bByHeaderX, 0, 4);

    	//Make the top level node
		DefaultMutableTreeNode top = new DefaultMutableTreeNode(cLoggerName);

    	int iSize = 0;
    	int iOffset = 4;
		int tagID = 0;
		byte[] tagData;
		// The fixed header uses the same limit as dumpHeaderToConsole: it stops at offset 411 or
		// on the end tag.
		while(iOffset < 411 && tagID != 65535)
		{
    		iSize = getTagSize(iOffset, bByHeaderX);
    		tagData = new byte[iSize];
    		getTagData(iOffset, bByHeaderX, tagData);
    		//Get the tag id
    		if(((tagID = (bByHeaderX[iOffset] & 0xFF)) > 128) )//Check if this is a two byte tag
    		{
    			tagID = OLoggerUtilities.convertToInteger(bByHeaderX, iOffset, 2);
    			iOffset += 1;
    		}

    		top.add(tagDataToNode(tagID, iSize, tagData));
    		if((bByHeaderX[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}//End While

		//Now process the user area if there is one.
		tagID = 0;
		// Here the user area always starts at offset 413; m_iUserAreaStart is not used.
		iOffset = 413;
		while(tagID != 65535 && iOffset < bByHeaderX.length
	    && iOffset < bByHeaderX.length)
		{
    		//Get the tag id
    		if(((tagID = (bByHeaderX[iOffset] & 0xFF)) > 128) )
    		{
    			tagID = OLoggerUtilities.convertToInteger(bByHeaderX, iOffset, 2);
				// A two-byte end tag stops the loop before any size is read, so no node is added
				// for it.
				if(tagID == 65535)
						break;
    			iOffset += 1;
    		}


			//Get the tag size
			iSize = getTagSize(iOffset, bByHeaderX);

			//Fill in the tag item.
    		tagData = new byte[iSize];
    		getTagData(iOffset, bByHeaderX, tagData);

    		top.add(tagDataToNode(tagID, iSize, tagData));
    		if((bByHeaderX[iOffset + 1] & 0x80) > 0 )//Check if this is an extended length tag
       			iOffset += 3 + iSize;
       		else
    			iOffset += 2 + iSize;
		}
		return new OTree(top);
	}
}
