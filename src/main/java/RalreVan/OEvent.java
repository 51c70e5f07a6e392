package RalreVan;

import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * One logger event decoded from a bit-packed stream: type, optional subcode, temporal offset and
 * extended data, with Phoenix-specific flags for data events.
 */
public class OEvent {

      private byte eventType;
      private byte eventSubcode;
      private Calendar dateTime;
      private String description;
      private long temporalOffset;
      private long extEventData;
      private int dataLength;
      private boolean signed;
      private boolean digitalSignatureValid;
      private OSignParameters signParameters;
      private ObjectId dataEventChannel;
      private int firstChannelBitSize;
      private int eventFlagMask;
      private int finalBitOffset;
      private boolean dataEvent;
      private boolean phoenixEvent = false;
      private boolean valid = true;
      /**
       * Not read in this class.
       */
      public static final int EVENT_ADDER = 2;

      public OEvent() {
          this.init();
      }

      public OEvent(int dataLength) {
          this.init();
          this.setDataLength(dataLength);
      }

      /**
       * Initialise the instance of OEvent
       */
      public void init() {
          // -1 marks a data length that has not been parsed yet.
          this.setDataLength(-1);
          dateTime = Calendar.getInstance();
          // 0xFF for both type and subcode means unset; isCustom depends on the subcode staying
          // 0xFF.
          this.setEventType((byte)0xFF);
          this.setEventSubcode((byte)0xFF);
          this.setIsDataEvent(false);
      }

      /**
       * Get the event type of this object
       * @return  byte    event type
       */
      public byte getEventType() {
          return eventType;
      }

      /**
       * Get the full event type. Calculate the full event type which includes the subcode if
       * an extended event.
       * @return byte         Full event type incuding the event subcode if event type is 0x0E
       */
      public byte getFullEventType() {

          // Both branches are identical, so the Phoenix flag has no effect. Byte arithmetic wraps:
          // with subcode 0x19, 14+2+50 is 66.
          byte et = this.eventType;
          
          if(this.isPhoenixEvent()){
            if(this.eventType == 0x0e ) {
                  // For extended events the result is type 0x0E + 2 + 2 × subcode.
                  et += 2 + 2 * this.getEventSubcode();
            }
          }
          else {
            if(this.eventType == 0x0e ) {
                  et += 2 + 2 * this.getEventSubcode();
            }
          }
          return et;
      }

      /**
       * Set the event type for this object
       * @param evtType   event type
       */
      public void setEventType(byte evtType) {
          eventType = evtType;
      }

      /**
       * Get the event subcode for this object
       * @return event subcode
       */
      public byte getEventSubcode() {
          return eventSubcode;
      }

      /**
       * Set the event subcode for this object
       * @param evtSub    event subcode
       */
      public void setEventSubcode(byte evtSub) {
          eventSubcode = evtSub;
      }

      /**
       * Get the temporal data length
       * @return  int     Length of extra temporal data
       */
      public int getDataLength() {
          return dataLength;    
      }

      /**
       * Get the temporal offset for this object
       * @return  long        Temporal offset
       */
      public long getTemporalOffset() {
          return temporalOffset;
      }

       /**
       * Set the Date/Time for this object based on a Date/Time provided
       * @param dateTimeObj   Calendar object to be used as a source for setting the value
       */
      public void setDateTime(Calendar dateTimeObj) {
          // Copies the fields rather than keeping the caller's Calendar, so later changes to the
          // source do not affect this event.
          dateTime.setTimeZone(dateTimeObj.getTimeZone());
          dateTime.setTime(dateTimeObj.getTime());
          dateTime.set(Calendar.MILLISECOND, dateTimeObj.get(Calendar.MILLISECOND));
          // Forces Calendar to recompute its fields after the set calls.
          dateTime.getTime();
      }

      /**
       * Get the Date/Time for this object
       * @return Calendar Date/Time
       */
      public Calendar getDateTime() {
          return dateTime;
      }

      /**
       * Get the Date/Time for this object
       * @return  Calendar    Date/Time
       */
      public Calendar getTimeStamp() {
          return this.getDateTime();
      }

      /**
       * Set the data length for this object
       * @param dataLength    data length
       */
      public void setDataLength(int dataLength) {
          this.dataLength = dataLength;
      }

      /**
       * Set the temporal offset for this object
       * @param temporalOffset    temporal offset
       */
      public void setTemporalOffset(long temporalOffset) {
          this.temporalOffset = temporalOffset;
      }


    /**
     * Set the Date/Time for this object from an array of bytes
     * @param data          Array of bytes with the date and time fields
     */
    public void setDateTime(byte[] data) {
        // Each byte holds one field as given, and MONTH is one-based so 1 is subtracted; the year
        // uses the century-plus-remainder split that serialize writes.
        dateTime.set(100*(int)data[0] + data[1], (int)data[2] - 1, (int)data[3], (int)data[4], (int)data[5], (int)data[6]);    
        dateTime.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Get a description for the event 
     * @return  String  Description of the event
     */
    public String getDescription() {
      return description;
    }

    /**
     * Set the description for this object
     * @param descr String    Description for this object
     */
    public void setDescription(String descr) {
      description = descr;
    }

    /**
     * Check to see if this is a custom event
     * @return  boolean     True if this is a custom event, false if it is not
     */
    public boolean isCustom() {
        if(this.getEventSubcode() != (byte)0xFF)
            return true;
        else
                return false;
    }

    /**
     * Check if this is a signed event
     * @return  boolean     True of this is a signed event, false if it is not
     */
    public boolean isSigned() {
            return signed;
    }

    /**
     * Set the signed flag for this object
     * @param signed    true if this is signed event, false if not
     */
    public void setSigned(boolean signed) {
            this.signed = signed;
    }

    /**
     * Get the status of the digital signature 
     * @return  boolean     true if the digital signature is valid, false
     *                                  if it is not valid or if it is unavailable
     */
    public boolean isDigitalSignatureValid() {
            return digitalSignatureValid;
    }

    /**
     * Set the digital signature valid flag for this object
     * @param digitalSignatureValid true if digital signature is valid, false
     *                                                              if it is not valid or unavailable
     */
    public void setDigitalSignatureValid(boolean digitalSignatureValid) {
            this.digitalSignatureValid = digitalSignatureValid;
    }

    /**
     * Get the signature paramaters 
     * @return  SignParameters  Signature paramaters
     */
    public OSignParameters getSignParameters() {
            return signParameters;
    }

    /**
     * Set the sign parameters for this object
     * @param signParameters    SignParaments object
     */
    public void setSignParameters(OSignParameters signParameters) {
            this.signParameters = signParameters;
    }


    /**
     * Returns the working event type: the event type itself, or 16 plus the event subcode
     * for extended events (0x0E).
     * @return working event type
     */
    public byte getWorkingEventType() {
        byte workingEventType;
        if(this.getEventType() != ((byte)0x0e)) {
            workingEventType = this.getEventType(); 
        }
        else {
            // Wraps for subcodes of 112 and above, because the result is cast to byte.
            workingEventType = (byte) (16 + this.getEventSubcode());
        }
        return workingEventType;
    }

    /**
     * Get the external event data for this object 
     * @return External event data
     */
    public long getExtEventData() {
            return extEventData;
    }

    /**
     * Set the external event data for this object
     * @param extEventData  External event data
     */
    public void setExtEventData(long extEventData) {
            this.extEventData = extEventData;
    }

    /**
     * Get the object ID for the channel data that should follow this event
     * @return ObjectId of DataEvent channel
     */
    public ObjectId getDataEventChannelObj() {
        return dataEventChannel;
    }

    /**
     * Set the object ID for the channel data that should follow this event
     * @param dataEventChannelObj ObjectId of DataEvent channel
     */
    public void setDataEventObject(ObjectId dataEventChannelObj) {
            this.dataEventChannel = dataEventChannelObj;
    }

    /**
     * Get PhoenixHighSpeed event flag mask
     * @return event flag mask
     */
    public int getEventFlagMask() {
            return eventFlagMask;
    }

    /**
     * Set PhoenixHighSpeed event flag mask
     * @param eventFlagMask event flag mask
     */
    public void setEventFlagMask(int eventFlagMask) {
            this.eventFlagMask = eventFlagMask;
    }

    /**
     * Get the first channel bit size for this event
     * @return first channel bit size
     */
    public int getFirstChannelBitSize() {
            return firstChannelBitSize;
    }

    /**
     * Set the first channel bit size for this event
     * @param firstChannelBitSize first channel bit size
     */
    public void setFirstChannelBitSize(int firstChannelBitSize) {
            this.firstChannelBitSize = firstChannelBitSize;
    }

    /**
     * Check if event is "data event"
     * @return data event flag
     */
    public boolean isDataEvent() {
            return dataEvent;
    }

    /**
     * Set the data event flag for this object
     * @param dataEvent data event flag
     */
    public void setIsDataEvent(boolean dataEvent) {
            this.dataEvent = dataEvent;
    }

    /**
     * Get the final bit offset for this object
     * @return final bit offset
     */
    public int getFinalBitOffset() {
            return finalBitOffset;
    }

    /**
     * Set the final bit offset for this object
     * @param finalBitOffset final bit offset
     */
    public void setFinalBitOffset(int finalBitOffset) {
            this.finalBitOffset = finalBitOffset;
    }

    /**
     * Check if this event is from a Phoenix device
     * @return true if the event is from a Phoenix device
     */
    public boolean isPhoenixEvent() {
            return phoenixEvent;
    }

    /**
     * Atribute if this event is from a Phoenix device
     * @param phoenixEvent  true if the event is from a Phoenix device
     */
    public void setIsPhoenixEvent(boolean phoenixEvent) {
            this.phoenixEvent = phoenixEvent;
    }

      /**
       * Parse an event from an array of bytes and store event information in object
       * @param rawData       Array of bytes with event information.
       * @param currentOffset Bit offset into data array where the event starts.
       * @return              Bit offset just after the parsed event.
       */
      public int parseEventIntoObject(byte[] rawData, int currentOffset, OLoggerUSB eventLogger) {
    	  // currentOffset and every offset below count bits, not bytes. Each field is read first
    	  // and then the offset is advanced by its width.
    	  Logger log = Logger.getLogger(OEvent.class);
          int  gridOffset = currentOffset;
          byte dataChanCount = 0;

          this.setIsPhoenixEvent(eventLogger.getDevice().isPhoenixDevice());

          try {
            // The event type is a 4-bit nibble; 0x0E means extended and 0x0F has no length nibble.
            this.setEventType((byte)OSample.intGetXBits(rawData, gridOffset, 4));
            gridOffset += 4;
            // Looked up before the extended check; extended events overwrite this description once
            // the subcode is known.
            this.setDescription(eventLogger.getEventEntry(this.getEventType()).getDescription());
            if(this.getEventType() != ((byte)0x0e)) {
              if(this.getEventType() == ((byte)0x0f) ) {
                  this.setDataLength(0);
              }
              else {
                   this.setDataLength(OSample.intGetXBits(rawData, gridOffset, 4));
                   gridOffset += 4;
              }

              if(this.getDataLength() > 0) {
                 try {
                    // The length counts nibbles, so length 3 means 12 bits. A byte can hold at
                    // most 15<<2, which is 60.
                    dataChanCount = (byte)(this.getDataLength()<<2);
                    this.temporalOffset = OSample.longGetXBits(rawData, gridOffset, dataChanCount);
                    gridOffset += dataChanCount;
                 }
                 catch(Exception ee) {
                    log.info("OEvent.parseEventIntoObject - Error when extracting event interval, message = " + ee.getLocalizedMessage());
                    // Wrapped in OException and thrown unchecked, so the caller sees an OException
                    // without it being declared.
                    throw rethrow(new OException(ee));
                 }
              }
            }
          }
          catch(Exception ee) {
            log.error("OEvent.parseEventIntoObject - Error when extracting event code, message = " + ee.getLocalizedMessage());
            throw rethrow(new OException(ee));
          }

          if(this.getEventType() == ((byte)0x0e)) {

            // The numbers of nibbles of data extends to include the sub event code for 14xx events.
            this.setTemporalOffset(0);

            if(eventLogger.getDevice().isPhoenixDevice()){
               try {
                  this.setEventSubcode((byte)OSample.intGetXBits(rawData, gridOffset, 8));
                  gridOffset += 8;
                  this.setDescription(eventLogger.getEventEntryCustom(this.getEventSubcode()).getDescription());
                  // The Phoenix layout after the 8-bit subcode: a nibble count of temporal
                  // nibbles, that data, then a nibble count of extended-data nibbles and that
                  // data.
                  dataChanCount = (byte)OSample.intGetXBits(rawData, gridOffset, 4);
                  gridOffset += 4;
                  if(dataChanCount > 0) {
                     try {
                        dataChanCount = (byte)(dataChanCount<<2);
                        this.setTemporalOffset(OSample.longGetXBits(rawData, gridOffset, dataChanCount));
                        gridOffset += dataChanCount;
                     }
                     catch(Exception ee) {
                        log.error("OEvent.parseEventIntoObject - Error when extracting temporal data from extended event, message = " + ee.getLocalizedMessage());
                        throw rethrow(new OException(ee));
                     }
                  }

                  dataChanCount = (byte)OSample.intGetXBits(rawData, gridOffset, 4);
                  gridOffset += 4;
                  if(dataChanCount > 0) {
                     try {
                        byte dataBitCount = (byte)(dataChanCount<<2);
                        this.setExtEventData(OSample.longGetXBits(rawData, gridOffset, dataBitCount));
                        gridOffset += dataBitCount;
                     }
                     catch(Exception ee) {
                        log.error("OEvent.parseEventIntoObject - Error when extracting temporal data, message = " + ee.getMessage());
                        throw rethrow(new OException(ee));
                     }
                     // For Phoenix events the data length holds the extended-data nibble count,
                     // not the temporal count.
                     this.setDataLength(dataChanCount);
                  }

                  // Test the next bits to see if it is a data event. Alarm and clear events always have
                  // a data event that follows.
                  if(this.getEventSubcode() == 0x19 || this.getEventSubcode() == 0x1b ||
                     this.getEventSubcode() == 0x1d || this.getEventSubcode() == 0x1f) {
                     try {
                        // Expects firstChannelBitSize and eventFlagMask to have been set before
                        // parsing. With the defaults of zero, a zero-width read is compared
                        // against mask zero.
                        if(OSample.intGetXBits(rawData, gridOffset, (byte)this.getFirstChannelBitSize()) == this.getEventFlagMask()) {
                           // Data event follows. Create a new event object and reuse this object to hold
                           // all sub event information.
                           OEvent dataEvent = new OEvent();
                           // Parses the nested event recursively, starting just past the flag
                           // bits.
                           int dataEventOffset = dataEvent.parseEventIntoObject(rawData, gridOffset + this.getFirstChannelBitSize(), eventLogger);
                           // The offset only advances when the nested event is the 0x0E/0x23 data
                           // event. Otherwise those bits are treated as not consumed.
                           if(dataEvent.getEventType() == ((byte)0x0e) && dataEvent.getEventSubcode() == 0x23) {
                              gridOffset = dataEventOffset;
                              // Replace the extended event data and data length with the ones found
                              // in the data event packet
                              this.setExtEventData(dataEvent.getExtEventData());
                              this.setDataLength(dataEvent.getDataLength());
                              this.setIsDataEvent(true);
                           }
                        }
                     }
                     catch(Exception ee) {
                        log.error("OEvent.parseEventIntoObject - Alarm Clear event not followed by Data Event, message = " + ee.getLocalizedMessage());
                        throw rethrow(new OException(ee));
                     }
                  }
               }
               catch(Exception ee) {
                  log.error("OEvent.parseEventIntoObject - Error when extracting Phoenix sub-event code, message = " + ee.getLocalizedMessage());
                  throw rethrow(new OException(ee));
               }
            }
            else {
               try {
                  // On U-Series devices the length nibble comes before the 8-bit subcode and
                  // includes the 2 subcode nibbles.
                  this.setDataLength(OSample.intGetXBits(rawData, gridOffset, 4));
                  gridOffset += 4;
                  this.setEventSubcode((byte)OSample.intGetXBits(rawData, gridOffset, 8));
                  gridOffset += 8;
                  this.setDescription(eventLogger.getEventEntryCustom(this.getEventSubcode()).getDescription());
                  if(this.getDataLength() > 0) {
                     // The precedence is (length-2)<<2. For example, length 6 gives 16 bits of
                     // extended data; a length of 1 gives a negative width.
                     byte dataBytes = (byte)(this.getDataLength()-2<<2);
                     this.setExtEventData(OSample.longGetXBits(rawData, gridOffset, dataBytes));
                     gridOffset += dataBytes;
                  }
               }
               catch(Exception ee) {
                  log.error("OEvent.parseEventIntoObject - Error when extracting U-Series sub-event code, message = " + ee.getLocalizedMessage());
                  throw rethrow(new OException(ee));
               }
            }
          }
          // Kept so the caller can resume parsing at the next event.
          this.setFinalBitOffset(gridOffset);
          return gridOffset;
      }

      /**
   * Is this object valid?
   @return valid
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Set object valid flag
   @param validVal true/false validVal flag
   */
  public void setIsValid(boolean validVal) {
    this.valid = validVal;
  }

  // Throws the given exception without it having to be declared
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
