package RalreVan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/*
 * Utility class so that parameter and link tag data from a logger header can be stored.  
 * The data is broken down into tag ID, tag length, tag data where tag length is either 
 * 1 or 2 bytes (see below).
 * 
 * Tag Format is: Tag ID: 1 or 2 bytes. There are two special values, 0X00 and 0XFF. 0X00 is used as padding 
 * between tags and is skipped over when searching for a tag. The other special tag value is 0XFF which 
 * indicates that there are no more valid tags.  
 * 
 * Tag Length: if the tag length is short, it can be encoded in one byte, up to a maximum of 0X7F.  If the tag is longer then this can be encoded 
 * using 2 bytes where 0X8000 is added to the value to flag that the tag length is 2 bytes. 
 * 
 * Tag data: the tag data follows the tag length and is put into a byte array that is tag length bytes in length. 
 */
public class OTagDataList {

	/**
	 * Holds OTagData entries in parse order; an entry may be an OTagDataGroup whose nested tags
	 * are held inside it rather than here.
	 */
	ArrayList tags;  // holds all tag data.
	private int position = 0;   // current read position within data
	private byte[] data;  // the header bytes being parsed
	private boolean parsed = false;
	private OLogger logger = null;

	/**
	 * Constructor simply creates enough storage for valid tags
	 *
	 */
	OTagDataList(OLogger l) {
		tags = new ArrayList();
		this.logger = l;
		return;
	}
	
	/**
	 * Parses the passed byte array into tag data sets
	 * @param in - array of bytes that is part of the logger header data
	 */
	OTagDataList(byte in[],OLogger l) {
		tags = new ArrayList();
		this.data = in;
		this.logger = l;
		parseTags();
	}
	
	OTagDataList(byte in[],int offset, OLogger l)
	{
		tags = new ArrayList();
		// Parsing starts at index 4 whatever offset is passed; the offset argument is not used.
		this.position = 4; // start index = 4
		this.data = in;
		this.logger = l;
		parseTags();
	}
	OTagDataList(byte in[],int offset)
	{
		// This constructor leaves tags and logger null, so only the raw byte methods and
		// seekTag/readTag work on an instance built this way.
		this.position = 4;
		this.data = in;
	}
	
	
	/**
	 * Reads tags until readTag throws at the 0xFFFF end marker or at the end of data; any
	 * exception just ends the loop, keeping the tags read so far.
	 */
	private void parseTags()
	{
		try 
		{
			OTagData temp = null;
			int tagID = 0;
			
			while(position < this.data.length)
			{
				temp = readTag();
				tagID = temp.getTagID();
				// A group heading pulls in its following tags, so the group is added as one entry.
				if(this.logger.isAGroupHeading(tagID))
				{
					temp = this.readGroup(temp);
				}
				if(temp != null)
				{
					tags.add(temp);
				}
				else
				{
					break;
				}	
			}
		}
		catch(Exception ex)
		{}
		// check there are valid tags
		if(this.tags.size() > 0)
		{
			this.parsed = true;
		}
	}
	
	/** 
	 * Reads tags from the current position until one with the passed ID is found.
	 * @return the found tag or null if it is not found
	 */
	public OTagData seekTag(int tagID)
	{
		OTagData temp = null;;
		try
		{
			while(position < this.data.length)
			{
				temp = readTag();
				if(temp.getTagID() == tagID )
				{

					return temp;
				}	
			}
		}
		catch(Exception ex)
		{}
		return null;
	}

	/**
	 * Collects the tags that follow a group heading into one OTagDataGroup; nested group headings
	 * recurse.
	 */
	private OTagDataGroup readGroup(OTagData in )
	{
		
		OTagDataGroup temp = new OTagDataGroup(in);

		int offset = 0;
		int tagStart = 0;
		try
		{
	        OTagData tData = this.readTag();
	        do
	        {
	          switch (tData.getTagID())
	          {
	          // Tag 34952 raises the nesting count and 34833 lowers it; the group ends once the
	          // count is back to zero and the next tag is not another 34952.
	          case 34952: 
	            offset++;
	            break;
	          case 34833: 
	            offset--;
	          }
	          if(this.logger.isAGroupHeading(tData.getTagID()))
				{
					tData = this.readGroup(tData);
				}
	          if (tData != null)
	          {
	            temp.addTagToGroup(tData);
	          }
	          tagStart = position;
	          tData = this.readTag();
	        } while ((offset != 0) || (tData.getTagID() == 34952));
	        // Steps back over the tag that ended the group so the caller reads it again.
	        position = tagStart;
		}
		catch(Exception ex)
		{
			
		}
		return temp;
	}
	
	public void deleteCollection()
	{
		this.parsed = false;
		this.data = null;
		position = 0;
		for(int i = 0;i < tags.size();i++)
		{
			((OTagData)tags.get(i)).deleteCollections();
		}
		tags.clear();
	}
	
	
	/**
	 * Reads one tag at position and advances past it. It throws at the 0xFFFF end marker or when
	 * fewer than 2 bytes remain.
	 */
	public OTagData readTag()
	{
		try 
		{
			int tempStart = position;
			OTagData temp = null;
			int tagID = 0;
			int tagLength = 0;
			int tagLenLen = 1;  // the size of the tag length field in bytes either 1 or 2
			byte buff[];
			// check there is enough  data and that the current tag is not 0XFFFF 
			// ie there are no more tags.  
			if(position+1 < data.length )
			{    
				// The tag ID is always read as 2 bytes here, unlike getTagIndex, which accepts
				// 1-byte IDs.
				if((tagID = OLoggerUtilities.convertToInteger(data,position,2)) != 0XFFFF)
				{
					position+=2;
					
					if( (data[position] & 0X80)> 0) // if there is a 1 in first bit need to cancel the 1
					{
						tagLenLen = 2;
					}
					else
					{
						tagLenLen = 1;
					}
					
					tagLength = OLoggerUtilities.convertToInteger(data,position,tagLenLen);
					if(tagLenLen == 2)
					{
						// Clears the 0x8000 flag, so for example bytes 0x81 0x2C give a length of
						// 0x012C = 300.
						tagLength = tagLength&0X7FFF;
					}
					position+= tagLenLen;
					buff = new byte[tagLength];
					// Throws when the length runs past the end of data, and readTag passes that
					// failure on.
					System.arraycopy(data,position,buff,0,tagLength);
					temp = new OTagData(tagID,tagLength,buff);
					temp.setTagLengthLength(tagLenLen);
					temp.setTagAddress(tempStart);
					temp.setTagDataAddress(position);
					position += tagLength; 
					return temp;
				}
				else
				{
					throw new Exception();
				}
			}
			else
			{
				throw new Exception();
			}
		}
		catch(Exception ex)
		{
			// pass the failure on to the caller without declaring it
			throw OTagDataList.<RuntimeException>rethrow(ex);
		}
	}
	
	public boolean checkForGroup(int n)
	{
		if(n >=0 && n < tags.size())
		{
			if(tags.get(n) instanceof OTagDataGroup)
			{
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}	
	}
	

	public boolean isOK()
	{
		return parsed;
	}
	
	/**
	 * Returns the OTagData at a specific position
	 * @param tagPosition tag position or INDEX of tag data
	 * @return OTagData for the tag value at the position or null if no valid position
	 */
	public OTagData getTag(int tagPosition)
	{
		if(tagPosition >= 0 && tagPosition < tags.size())
		{
			return (OTagData) tags.get(tagPosition);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Finds the tag in the tag list and then returns its position
	 * relative to the start of the list.
	 */
	public int findTag(int tag,int startingPosition,int instance)
	{
		// A startingPosition equal to size() is kept and simply finds nothing; instance counts
		// from 0 among matching tags.
		int count = 0;
		// make sure the position is valid or zero from start
		if(startingPosition < 0 || startingPosition > tags.size())
		{
			startingPosition = 0;
		}
		// make sure the instance is valid if not then set to get first instance
		if(instance < 0)
		{
			instance = 0;
		}
		for(int i = startingPosition;i<tags.size();i++)
		{
			// if the tag is found 
			if(((OTagData)tags.get(i)).getTagID() == tag)
			{
				if(count == instance)
				{
					return i;
				}
				count += 1;
			}
		}
		return -1;
	}
	
	/**
	 * Gets the specific tag data from a list 
	 * where the list is a series of tags grouped.
	 * 
	 * @param group
	 * @param tag
	 * @param instance
	 * @return the OTagData if found else will return null
	 */
	public OTagData getTagInGroup(int tag, int group, int instance)
	{
		
		
		// A group of size() is not reset and makes get() throw; the entry must be an OTagDataGroup
		// or the cast fails.
		if(group < 0 || group > this.tags.size())
		{
			// the group was not present.
			group = 0;
		}
		OTagDataGroup tempGroup = (OTagDataGroup) this.tags.get(group);
		return tempGroup.getTagInGroup(tag, instance);
		
	}

	
	/**
	 * Finds the given instance of the tag in the tag list and returns it,
	 * or null if it is not found.
	 */
	public OTagData getTag(int tag, int startingPosition, int instance)
	{
		int count = 0;
		
		// make sure the position is valid or zero from start
		if(startingPosition < 0 || startingPosition > tags.size())
		{
			startingPosition = 0;
		}
		// make sure the instance is valid if not then set to get first instance
		if(instance < 0)
		{
			instance = 0;
		}
		for(int i = startingPosition;i<tags.size();i++)
		{
			// if the tag is found 
			if(((OTagData)tags.get(i)).getTagID() == tag)
			{
				if(count == instance)
				{
					return (OTagData) tags.get(i);
				}
				count += 1;
			}
		}
		return null;
	}
	
	public int size()
	{
		return tags.size();
	}
	
	/**
	 * gets an Int value of the tag passed into this method,  will return -1 if 
	 * the tag is not found. 
	 * @param search tag ID
	 * @return Interger value of tag data  ie if the tag is a Unit8 then the int value is returned
	 */
	public  int getTagIntValue(int tag)
	{
		OTagData temp = getTag(tag,0,0);
		if(temp != null )
		{
			// Reads the whole data field as one integer, so the tag data length decides the width.
			// A value of 0xFFFFFFFF is indistinguishable from -1.
			return OLoggerUtilities.convertToInteger(temp.getTagDataBytes(),0,temp.getTagDataSize());
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * gets a short value of the tag passed into this method,  will return -1 if 
	 * the tag is not found. 
	 * 
	 * @param Search tag ID
	 * @return a short value of the found tag value 
	 */
	public  short getTagShortValue(int tag)
	{
		// Truncates to the low 16 bits of the int value.
		return (short) getTagIntValue(tag);
	}
	
	 
	public  boolean getTagBooleanValue(int tag)
	{
		// A missing tag gives -1 and so reads as false.
		if(getTagIntValue(tag) > 0)
		{
			return true;
		}
		else
		{
			return false;
		}	
	}
	
	public  byte getTagByteValue(int tag)
	{
		OTagData temp = getTag(tag,0,0);
		if(temp != null )
		{
			return  (byte) OLoggerUtilities.convertToInteger(temp.getTagDataBytes(),0,temp.getTagDataSize());
		}
		else
		{
			return -1;
		}
	}
	
	
	public  String getTagStringValue(int tag)
	{
		OTagData temp = getTag(tag,0,0);
		if(temp != null )
		{
			// Decodes with the platform default charset.
			return new String(temp.getTagDataBytes());
		}
		else
		{
			return new String("");
		}	
	}
	
	public  byte[] getTagByteStreamValue(int tag)
	{
		OTagData temp = getTag(tag,0,0);
		if(temp != null )
		{
			return temp.getTagDataBytes();
		}
		else
		{
			return new byte[0];
		}
	}
	
	
	/**
	 * Returns null and writes a log message when the tag is missing, which needs a logger.
	 */
	public  Calendar getTagDateValue(int tag,TimeZone td)
	{
		OTagData temp = getTag(tag,0,0);
		if(temp != null )
		{
			// get the calendar object, and set the time zone
			Calendar cal;
			if(td != null){
				 cal = Calendar.getInstance(td);
			}
			else
			{
				cal = Calendar.getInstance();
			}
		        
			// don't need to worry about day of week, will be set correctly automatically
			cal.set(temp.getTagDataBytes()[0]*100 + temp.getTagDataBytes()[1], temp.getTagDataBytes()[2] - 1,
					temp.getTagDataBytes()[3], temp.getTagDataBytes()[4],
					temp.getTagDataBytes()[5], temp.getTagDataBytes()[6]);
			return cal;
		}
		else
		{
			this.logger.getOnsetSystem().writeLoggingMessage("Tag ID " + Integer.toHexString(tag)+" not found in header");	
			return null;
		}	
	}
	
	
	public  float getTagFloatValue(int tag)
	{
		int temp = getTagIntValue(tag);
		// Treats the tag bytes as the raw IEEE 754 bit pattern; a missing tag gives -1, whose bits
		// are a NaN.
		return Float.intBitsToFloat(temp);	
	}
	
	/**
	 * Copies the data of the tag starting at pos in key into out, truncated to out.length, and
	 * returns the number of bytes copied, or -1 for a bad pos.
	 */
	public int getTagData(int pos, byte key[], byte out[])
	{
		int len = 0;
		if(pos >= 0){
			if(pos+2<=key.length){
				if((key[pos] & 0x80) > 0)
				{
					pos+=2;
				}
				else
				{
					pos+=1;
				}
				// should now be pointing to the tag length if its bigger than 80 then there are two bytes
				if((key[pos] & 0x80)> 0)
				{
					// The 2-byte length here keeps its 0x8000 flag, unlike getTagSize.
					len = OLoggerUtilities.convertToInteger(key,pos,2);                                  
					pos+=2;
				}
				else
				{ 
					// A single length byte is at most 0x7F, so it is never negative here.
					len = key[pos];
					pos+=1;
				}
				// copy the bytes of the tag data into the out byte array
				if(len > out.length)
				{
					len = out.length;  // this handles the situation where the output is shorted than the tag data length
				}
				for(int i=0;i<len;i++)
				{
					out[i] = key[pos++];  
				}
				return len;
			}
			else{
				return -1;
			}
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Finds the tag within the passed bytes and returns it as an OTagData
	 * @param tag tag ID 
	 * @return OTagData of the ID or null if not found
	 */
    public OTagData getOTagData(int Tag, byte[] key)
	{
		// getTagIndex compares the 1-byte ID against tag before it tries 2-byte IDs, and 0 and
		// 0xFF are treated as padding and end marker.
		int pos = getTagIndex(Tag, key, 0);
		if(pos >= 0)
		{
			int len = getTagSize(pos, key);
			byte buffer[] = new byte[len];
			getTagData(pos, key,buffer);
			OTagData rval = new OTagData(Tag, len, buffer);
			return rval;
		}
		else
		{
			return null;
		}
	}

	/**
	 * gets the tag size indicated at pos within key
	 */
    public int getTagSize(int pos, byte[] key)
    {
		if (key == null || pos < 0 || pos > key.length)
		    return -1;
		if ((key[pos] & 0x80) > 0)

		    pos+=2;
		else
		    pos+=1;
		
		if ((key[pos] & 0x80) > 0){
		    return OLoggerUtilities.convertToInteger(key, pos, 2) & 0x7FFF;
		}
		else{
 		    return key[pos];
		}
    }

	  
	/**
	 * returns the index (ie start position)  of the argument ID.
	 */
	public int getTagIndex(int tag, byte[] key, int start)
    {

		if(key == null){
	            return -1;
	        }
		// Walks padded tag records: 0 bytes are skipped, 0xFF ends the search, an ID with its top
		// bit set is 2 bytes, and a length with its top bit set is 2 bytes.
		int pos = start;
	        int val;
		int lst = key.length;
	        while(pos < lst)
	        {
        	    // key[pos] is a signed byte, so a 1-byte match only works for tag values from 0 to
        	    // 0x7F.
        	    if((val = key[pos]) == tag)
		    {
	        	return pos;
	            }
		    else if(val == (byte) (255))
	            {
	        	    return -1;
	            }
		    // skip padding bytes
		    else if(val == 0 && pos <= key.length)
	            {
        		pos+=1;
	            }
			else
			{
    	        if((val&0x80)>0){
			        if(tag == OLoggerUtilities.convertToInteger(key,pos,2)){
				        return pos;
	                }
	                else
	                {
    		            pos+=2;
    		        }
	            }
    	    else
        	    {
                    pos+=1;
                }

            if((key[pos]&0x80)>0){
            	val = OLoggerUtilities.convertToInteger(key, pos, 2) & 0x7FFF;
		    pos +=2;
    	    }
	        else
    	    {
        	val = (int) key[pos];
	        pos +=1;
    	    }

            // The 2-byte length has its 0x8000 flag cleared before it is used.
            if(val < 0)
            	return -1;
            pos +=val;

		}
	    }
    	return -1;
    }

    //  Convert bytes to long by adding bytes together 
    static public long convertToLong(byte[] data, int offset, int count)
    {
		int pos = 0;
	        long rval = 0;
    	    char val;
	    if(count > 0 && data.length >= offset+count && count <= data.length - offset)
        	{
	            for(pos = 0; pos < count; pos++)
    	            {
    	        	// shift over
    	        	rval = rval << 8;
    	        
    	        	val = (char) data[offset+pos];
    	        	// now clean val so only the low byte is left
    	        	val = (char) (val << 8);
    	        	val = (char) (val >>> 8);
    	        	rval += val;
    	            }
	        }
    	    else
        	{
	            rval = -1;
            }
		return rval; 
	}
	
	// throws any exception without it having to be declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
    
}
