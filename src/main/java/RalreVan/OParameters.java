package RalreVan;

import java.util.Vector;

/*
 * Holds a collection of parameter values in a Vector, along with the return
 * status of the request that produced them.
 *
 * WARNING: Use the int values (and NOT the String values of the parameters) in
 * the comparisons!
 */

public class OParameters {

   /**
    * Per-entry record for one parameter; every string field starts empty rather than null, and
    * channel type and hash start at -1 until set.
    */
   public class OParamValues {

      public int m_iTag;        // Tag ID
      public String m_strValue;
      public String m_strValueName;
      public String m_strLocation;
      public String m_strValueUnits;
      public String m_strSerialNumber;
      public boolean m_bEnabled = true;
      /*
       * Channel type identifier
       */
      private int channelType = -1;

      /*
       * Hash used to tag the channel
       */
      private int channelHash = -1;
      /**
       * Only stored and returned here; nothing in this class sets it other than setCopied.
       */
      private boolean copied = false;

      public OParamValues() {
         m_strValue = "";
         m_strValueName = "";
         m_strValueUnits = "";
         m_strSerialNumber = "";
         m_bEnabled = true;
         m_strLocation = "";
         setChannelType(-1);
         setChannelHash(-1);
      }

      // Accessor methods

      public int getITag() {
         return m_iTag;
      }

      public String getSerialNumber() {
         return m_strSerialNumber;
      }

      public String getInstrumentValue() {
         return m_strValue;
      }

      public String getValueName() {
         return m_strValueName;
      }

      public String getValueUnits() {
         return m_strValueUnits;
      }

      /**
       * Returns the flag as the text "true" or "false" so getParamMember can hand it back like the
       * other string fields.
       */
      public String getChannelEnabled() {
         if (m_bEnabled) {
            return "true";
         } else {
            return "false";
         }
      }

      public String getLocation() {
         return m_strLocation;
      }

      public int getChannelType() {
    	  return channelType;
      }

      public int getChannelHash() {
    	  return channelHash;
      }

      // Methods that set private data members.

      public void setITag(int tag) {
         m_iTag = tag;
      }

      public void setSerialNumber(String serialNumber) {
         m_strSerialNumber = serialNumber;
      }

      public void setInstrumentValue(String instrumentValue) {
         m_strValue = instrumentValue;
      }

      public void setValueName(String valueName) {
         m_strValueName = valueName;
      }

      public void setValueUnits(String valueUnits) {
         m_strValueUnits = valueUnits;
      }

      public void setLocation(String location) {
         m_strLocation = location;
      }

      public void setChannelEnabled(boolean enabled) {
         m_bEnabled = enabled;
      }

      /*
       * Correlates to a <code>Channel<code> type.
       * @param iType<BR> the channel type identifier
       */
      public void setChannelType(int iType) {
    	  channelType = iType;
      }

      public void setChannelHash(int ch) {
    	  channelHash = ch;
      }

	public boolean isCopied() {
		return copied;
	}

	public void setCopied(boolean copied) {
		this.copied = copied;
	}
   }    // END OParamValues

   /**
    * Overwritten by every addParam, getParam and getParamMember call, so it holds whichever entry
    * was touched last, not a fixed one.
    */
   public OParamValues m_OParamValues; 		// Structure for individual param data
   /**
    * Offsets used by getParamMember run from 1 to 9; 0 is not a valid offset and yields an empty
    * string.
    */
   public static final int ENTRY_REF_MIN = 1; 			// 1st element
   public static final int ENTRY_REF_TAG = 1; 			// Tag ID
   public static final int ENTRY_REF_VALUE = 2; 		// Instrument value
   public static final int ENTRY_REF_VALUE_NAME = 3; 	// Value name
   public static final int ENTRY_REF_VALUE_UNITS = 4; 	// Descriptive text - units
   public static final int ENTRY_REF_SERIAL_NUMBER = 5; // Instrument serial #
   public static final int ENTRY_REF_ENABLED = 6;
   public static final int ENTRY_REF_CHAN_TYPE = 7;
   public static final int ENTRY_REF_LOCATION = 8;
   public static final int ENTRY_REF_HASH = 9;
   /**
    * Must equal the highest ENTRY_REF value; getParamMember rejects any offset above it before the
    * switch.
    */
   public static final int ENTRY_REF_MAX = 9; 			// Last element
   public boolean m_bReturnValue; 							// Return value
   public int m_iReturnStatusCode; 							// Status code
   public String m_strReturnMessage; 						// Short status message
   public String m_strBatteryState; 						// Optional
   public String m_strLoggerSerialNumber; 					// Optional
   public String m_strLoggerDescription;
   /**
    * Raw Vector of OParamValues; getParam and getParamMember cast each element, so anything else
    * added through setValueCollection fails with ClassCastException.
    */
   public Vector m_vValueCollection; 						// Where the values go

   /**
    * m_strLoggerSerialNumber and m_strLoggerDescription are not preset and stay null until set.
    */
   public OParameters() {
      // Create an empty vector
      m_vValueCollection = new Vector(1);
      // Preset the values:
      m_bReturnValue = false;
      m_iReturnStatusCode = 0;
      m_strReturnMessage = "";
      m_strBatteryState = "";

   }

   public OParameters(int initialPoints) {
      // Create an empty vector
      if (initialPoints <= 0) {
         initialPoints = 1;
      }
      m_vValueCollection = new Vector(initialPoints);
      // Preset the values:
      m_bReturnValue = false;
      m_iReturnStatusCode = 0;
      m_strReturnMessage = "";
      m_strBatteryState = "";   
   }

   /*
    * Add in a new param value to the param collection.
    * @param newTag <BR>Tag ID
    * @param newValue <BR>Self explanatory
	* @param newValueName <BR>Self explanatory
    * @param newLocationUnits <BR>Study location name
    * @param newValueUnits <BR>Self explanatory
    * @param newSerialNumber <BR>Self explanatory
    * @param bEnabled <BR>Is this enabled or not
    * @param chhash <BR>Hash value stored with the channel
    * @return<BR> True if the item was added to the collection, false otherwise.
    */
   public boolean addParam(int newTag,
		   String newValue,
		   String newValueName,
		   String newLocationUnits,
		   String newValueUnits,
		   String newSerialNumber,
		   boolean bEnabled,
		   int chhash) {
	   // Only fails if setValueCollection was given null; the constructors always create a Vector.
	   if (this.m_vValueCollection != null) {
		   // A new object per call, so entries already in the collection are never shared or
		   // overwritten; channel type keeps its default of -1 in this overload.
		   m_OParamValues = new OParamValues();
		   m_OParamValues.m_iTag = newTag;
		   m_OParamValues.m_strValue = newValue;
		   m_OParamValues.m_strValueName = newValueName;
		   m_OParamValues.m_strLocation = newLocationUnits;
		   m_OParamValues.m_strValueUnits = newValueUnits;
		   m_OParamValues.m_strSerialNumber = newSerialNumber;
		   m_OParamValues.setChannelEnabled(bEnabled);
		   m_OParamValues.setChannelHash(chhash);
           // Add this param to the param collection:
           m_vValueCollection.add(m_OParamValues);
      } else {
    	  return false;
      }
      return true;
   }

   /*
    * Same as the method above, but without location info and with an
    * explicit channel type.
    */
   public boolean addParam(int newTag,
		   String newValue, String newValueName, String newValueUnits,
		   String newSerialNumber, boolean bEnabled, int channelType, int hash) {
	   if (this.m_vValueCollection != null) {
		   // Location keeps its default of "" in this overload.
		   m_OParamValues = new OParamValues();
		   m_OParamValues.m_iTag = newTag;
		   m_OParamValues.m_strValue = newValue;
		   m_OParamValues.m_strValueName = newValueName;
		   m_OParamValues.m_strValueUnits = newValueUnits;
		   m_OParamValues.m_strSerialNumber = newSerialNumber;
		   m_OParamValues.setChannelEnabled(bEnabled);
		   m_OParamValues.setChannelType(channelType);
		   m_OParamValues.setChannelHash(hash);
           // Add this param to the param collection:
           m_vValueCollection.add(m_OParamValues);
      } else {
    	  return false;
      }
      return true;
   }

   // Accessor methods

   public OParamValues getParam(int i) {
      if (m_vValueCollection != null) {
         // Only the last get's result is returned; an index out of range throws from Vector.get
         // rather than returning null.
         m_OParamValues = (OParamValues) m_vValueCollection.get(i);
         m_OParamValues = new OParamValues();
         m_OParamValues = (OParamValues) m_vValueCollection.get(i);
         return m_OParamValues;
      } else {
         return null;
      }
   }

   public String getParamMember(int index, int offset) {
      String tmp = new String("");
      // Range check index and offset values:
      if (m_vValueCollection != null) {
         // Index equal to size passes this check; the get below then throws
         // ArrayIndexOutOfBoundsException, which is caught and returns "".
         if ((index >= 0) && (index <= m_vValueCollection.size())) {
            if ((offset > 0) && (offset <= OParameters.ENTRY_REF_MAX)) {
               // Get item out of collection
               try {
                  m_OParamValues = (OParamValues) m_vValueCollection.get(index);
               } catch (ArrayIndexOutOfBoundsException e) {
                  return tmp;
               }
               // Switch statement necessary to select by reference variable:
               switch (offset) {
                  case OParameters.ENTRY_REF_TAG:
                     // Tagged values are (of course) ints, convert
                     tmp = new String(m_OParamValues.m_iTag + "");
                     break;
                  case OParameters.ENTRY_REF_VALUE:
                     tmp = new String(m_OParamValues.m_strValue);
                     break;
                  case OParameters.ENTRY_REF_VALUE_NAME:
                     tmp = new String(m_OParamValues.m_strValueName);
                     break;
                  case OParameters.ENTRY_REF_VALUE_UNITS:
                     tmp = new String(m_OParamValues.m_strValueUnits);
                     break;
                  case OParameters.ENTRY_REF_SERIAL_NUMBER:
                     tmp = new String(m_OParamValues.m_strSerialNumber);
                     break;
                  case OParameters.ENTRY_REF_ENABLED:
                     tmp = new String(m_OParamValues.getChannelEnabled());
                     break;
                  case OParameters.ENTRY_REF_CHAN_TYPE:
                     tmp = Integer.toString(m_OParamValues.getChannelType());
                     break;
                  case OParameters.ENTRY_REF_LOCATION:
                     // Returned directly, so a null location set via setLocation comes back as
                     // null, unlike the other branches that copy.
                     tmp = m_OParamValues.getLocation();
                     break;
                  case OParameters.ENTRY_REF_HASH:
                     tmp = Integer.toString(m_OParamValues.getChannelHash());
                     break;
               }
            }
         }
      }
      // Empty string for a null collection, bad index or bad offset; callers cannot tell these
      // apart from an empty field.
      return tmp;
   }    // End of getParamMember()

   public OParamValues getOParamValues() {
      return m_OParamValues;
   }

   public String getBatteryState() {
      return m_strBatteryState;
   }

   public String getLoggerDescription() {
      return m_strLoggerDescription;
   }

   public String getLoggerSerialNumber() {
      return m_strLoggerSerialNumber;
   }

   public String getReturnMessage() {
      return m_strReturnMessage;
   }

   public Vector getValueCollection() {
      return m_vValueCollection;
   }

   // Methods that set private data members.
   public void setOParamValues(OParamValues m_OParamValues) {
      this.m_OParamValues = m_OParamValues;
   }

   public void setBatteryState(String m_strBatteryState) {
      this.m_strBatteryState = m_strBatteryState;
   }

   public void setLoggerDescription(String m_strLoggerDescription) {
      this.m_strLoggerDescription = m_strLoggerDescription;
   }

   public void setLoggerSerialNumber(String m_strLoggerSerialNumber) {
      this.m_strLoggerSerialNumber = m_strLoggerSerialNumber;
   }

   public void setReturnMessage(String m_strReturnMessage) {
      this.m_strReturnMessage = m_strReturnMessage;
   }

   public void setValueCollection(Vector m_vValueCollection) {
      this.m_vValueCollection = m_vValueCollection;
   }
}    // END OParameters
