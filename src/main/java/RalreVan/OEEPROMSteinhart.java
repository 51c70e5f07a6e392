package RalreVan;

import java.io.DataOutputStream;
import java.util.Calendar;

// this class encapsulates the operations for manipulating the EEPROM
// functions for a logger using Steinhart coefficients
//
public class OEEPROMSteinhart implements OEEPROM
{

   private OLoggerUSB usbLogger;

   private float[] steinhartCoefficients;

   private int startOfDataPtr;

   private boolean valid;

   // constructor
   // if you pass in valid data then you have checked it's data and have set
   // isValid accordingly
   // if you pass not valid data then set it to false
public OEEPROMSteinhart(byte[] data, OLogger logger)
   {
      // Default start of data pointer, kept unless tag 0x887f is found.
      startOfDataPtr = 64;

      setIsValid(false);

      if (logger instanceof OLoggerUSB)
      {
         this.usbLogger = (OLoggerUSB) logger;
      }

      steinhartCoefficients = new float[5];

      try
      {
         // Any exception while parsing leaves the object marked invalid rather than propagating.
         setIsValid(this.readCoefficients(data));
      } catch (Exception e)
      {
         setIsValid(false);
      }

   } // end constructor

   public OEEPROMSteinhart(OLogger device)
   {
      startOfDataPtr = 64;

      setIsValid(false);

      if (device instanceof OLoggerUSB)
      {
         this.usbLogger = (OLoggerUSB) device;
      }
      steinhartCoefficients = new float[5];

      setIsValid(this.loadCoefficientsFromHeader());

   } // end constructor

   // this method reads the EEPROM coefficients from the EEPROM
   // image
   private boolean readCoefficients(byte[] data)
   {
      float[] coefficient;

      // coefficient array has to be at least the number required
      // this is always 5 coefficients for all steinhart types

      coefficient = new float[5];

      // check to see if the data == null, this implies the
      // loading is not from the data stream, more likely from
      // the program header

      if (data == null)
      {

         // data is not present so assume defaults
         coefficient[0] = 0.0010261807F;
         coefficient[1] = 0.00023966625F;
         coefficient[2] = 0F;
         coefficient[3] = 1.5455845E-7F;
         coefficient[4] = 10000F;
         this.setSteinhartCoefficients(coefficient);
         if (usbLogger != null)
         {
            usbLogger.getOnsetSystem().writeLoggingMessage(
                  "EEPROM Coefficients **generated** and stored in OEEPROM object");
         }
         return true;
      } else
      {
         // without a USB logger the data stream is not parsed, so
         // assume defaults
         if (usbLogger == null)
         {
            // Without a USB logger no tag parsing is possible, so the defaults are used.
            return this.readCoefficients(null);
         }

         // if the data does not start with an FF aka it is a valid
         // data stream then parse out the calibration values
         // else assume the logger is blank and assign the default values

         if ((data[0] != (byte) 0xff) && (data[1] != (byte) 0xff))
         {
            // the data is there so get the values from the stored data stream
            // note: returning the tagbyte key either means the stream is
            // corrupt
            // or there was not enough data in the Y96xxx to read
            OTagDataList tagList = null;
            tagList = new OTagDataList(data, usbLogger);

            // A tag list that fails to parse falls back to the defaults and still returns true.
            if (!tagList.isOK())
            {
               // the data is corrupted so assume defaults
               return this.readCoefficients(null);
            }

            usbLogger.getOnsetSystem().writeLoggingMessage(
                  "EEPROM coefficient values read from data stream and stored in OEEPROM object");

            // at this point the data was read in properly so let's get
            // the available coefficient values

            OTagData tData = tagList.getTag(0x88a7, 0, 0); // coefficient A
            if (tData != null)
            {
               // Each coefficient is four stored bytes reinterpreted as IEEE float bits.
               coefficient[0] = Float.intBitsToFloat(OLoggerUtilities
                     .convertToInteger(tData.getTagDataBytes(), 0, 4));
            } else
            {
               // no coefficient A so assume defaults
               return this.readCoefficients(null);
            }

            tData = tagList.getTag(0x88a8, 0, 0); // coefficient B
            if (tData != null)
            {
               coefficient[1] = Float.intBitsToFloat(OLoggerUtilities
                     .convertToInteger(tData.getTagDataBytes(), 0, 4));
            }

            tData = tagList.getTag(0x88a9, 0, 0); // coefficient C (unused - but keey
                                                  // value)
            if (tData != null)
            {
               coefficient[2] = Float.intBitsToFloat(OLoggerUtilities
                     .convertToInteger(tData.getTagDataBytes(), 0, 4));
            }

            tData = tagList.getTag(0x88aa, 0, 0); // coefficient D
            if (tData != null)
            {
               coefficient[3] = Float.intBitsToFloat(OLoggerUtilities
                     .convertToInteger(tData.getTagDataBytes(), 0, 4));
            }

            tData = tagList.getTag(0x88ab, 0, 0); // coefficient R0
            if (tData != null)
            {
               coefficient[4] = Float.intBitsToFloat(OLoggerUtilities
                     .convertToInteger(tData.getTagDataBytes(), 0, 4));
            }

            tData = tagList.getTag(0x887f, 0, 0);
            if (tData != null)
            {
               // Start of data is a two-byte integer from tag 0x887f.
               startOfDataPtr = OLoggerUtilities.convertToInteger(
                     tData.getTagDataBytes(), 0, 2);
            }

            this.setSteinhartCoefficients(coefficient);
            return true;

         } else
         {
            // the logger has no data present so assume it is blank
            // and return with the default coefficient values
            coefficient[0] = 0.0010261807F;
            coefficient[1] = 0.00023966625F;
            coefficient[2] = 0F;
            coefficient[3] = 1.5455845E-7F;
            coefficient[4] = 10000F;
            this.setSteinhartCoefficients(coefficient);
            usbLogger.getOnsetSystem().writeLoggingMessage(
                  "EEPROM Coefficients **generated** and stored in OEEPROM object");
            return true;
         }
      }
   }

   // this method loads the EEPROM coefficients from the program
   // header
   // a note about the structure of the header as it relates to this method
   // group 0x8830 holds coefficients A, B, C, D and R0
   // member 0x88a7 thru 0x88ab are coefficient A, B, C, D and R0 respectively

   private boolean loadCoefficientsFromHeader()
   {
      // variables

      float tagValue;
      OTagData tData;
      OTagDataGroup tDataGroup;
      boolean coefficientsLoaded;
      float[] coefficient;
      byte[] data;

      // initialize
      coefficient = new float[5];
      coefficientsLoaded = false;

      // check to see if we have a usbLogger
      if (usbLogger == null)
      {
         // there is none so return with defaults
         try
         {
            return (this.readCoefficients(null));
         } catch (Exception e)
         {
            return false;
         }
      }

      // Group 0x8830 in the logger header holds the coefficient tags.
      tDataGroup = (OTagDataGroup) usbLogger.getTag(0x8830);
      if (tDataGroup != null)
      {
         // see if valid data is present
         tData = tDataGroup
               .getTagInGroup(0x88a7, 0);
         if (tData != null)
         {
            tagValue = tData.getTagFloatValue();
            // The float is compared with Float.MIN_VALUE, the marker for a coefficient A
            // that holds no stored value.
            if (tagValue != Float.MIN_VALUE)
            {
               // data is there so get it
               data = tData.getTagDataBytes();
               coefficient[0] = Float.intBitsToFloat(OLoggerUtilities
                     .convertToInteger(data, 0, 4));
               coefficientsLoaded = true;
            } else
            {
               // no value stored for this coefficient, so this either a new
               // logger,
               // a corrupted logger, or other
               coefficientsLoaded = false;
            }
         }
      }
      if (!coefficientsLoaded)
      {
         // this is a new Steinhart logger, corrupted or
         // this logger is a static header

         if (usbLogger.isStatic())
         {
            // this is a static logger so return the defaults
            try
            {
               return (this.readCoefficients(null));
            } catch (Exception e)
            {
               return false;
            }
         } else
         {
            // this is not a static logger

            // now lets try and see if this is a tagged eeprom obj
            // if it is then private bool readCoefficients(byte[] data) call
            // using the resulting byte[] buffer read form the os driver
            // else it is blank, corrupt, new
            // call readCoefficients with null for this case passing back
            // defaults from that method

            // immedietely try and put the data
            try
            {
               // A failed EEPROM read marks the object invalid instead of using the defaults.
               data = usbLogger.readEEPROMData();
            } catch (OException oe)
            {
               // we caught a failure to read so return false with a message
               usbLogger.getOnsetSystem()
                     .writeLoggingMessage(oe.getMessage());
               return false;
            } catch (Exception e)
            {
               // we caught and exception
               usbLogger.getOnsetSystem().writeLoggingMessage(
                     "Exception thrown on reading EEPROM data, = "
                           + e.getMessage());
               return false;
            }

            // we have it don't exit yet

            if (data != null)
            {
               // An image starting 0x88 0x7A is taken as tagged and parsed; anything else gets the
               // defaults.
               if ((data[0] == (byte) 0x88) && (data[1] == (byte) 0x7a))
               {
                  // this means that the eeprom is *probably* tagged
                  // try and read the coefficients, if it is corrupt
                  // then it will be caught in readcoefficients()
                  try
                  {
                     return (this.readCoefficients(data));
                  } catch (Exception e)
                  {
                     return false;
                  }
               } else
               {
                  // data is not present so assume defaults
                  try
                  {
                     return (this.readCoefficients(null));
                  } catch (Exception e)
                  {
                     return false;
                  }
               }
            } else
            {
               // there is no data here but there should be because the logger
               // is not a static header so insert defaults
               try
               {
                  return (this.readCoefficients(null));
               } catch (Exception e)
               {
                  return false;
               }
            }
         }
      }

      // at this point the data was read in properly so let's get
      // the available coefficient values then return the status of
      // this operation to the parent

      usbLogger
            .getOnsetSystem()
            .writeLoggingMessage(
                  "EEPROM calibration values extracted from header - storing into the OEEPROM object");

      try
      {
         // coefficient A was already read above

         tData = tDataGroup
               .getTagInGroup(0x88a8, 0);
         if (tData != null)
         {
            // data is there so get it
            data = tData.getTagDataBytes();
            coefficient[1] = Float.intBitsToFloat(OLoggerUtilities
                  .convertToInteger(data, 0, 4));
         }

         tData = tDataGroup
               .getTagInGroup(0x88a9, 0);
         if (tData != null)
         {
            // data is there so get it
            data = tData.getTagDataBytes();
            coefficient[2] = Float.intBitsToFloat(OLoggerUtilities
                  .convertToInteger(data, 0, 4));
         }

         tData = tDataGroup
               .getTagInGroup(0x88aa, 0);
         if (tData != null)
         {
            // data is there so get it
            data = tData.getTagDataBytes();
            coefficient[3] = Float.intBitsToFloat(OLoggerUtilities
                  .convertToInteger(data, 0, 4));
         }

         tData = tDataGroup
               .getTagInGroup(0x88ab, 0);
         if (tData != null)
         {
            // data is there so get it
            data = tData.getTagDataBytes();
            coefficient[4] = Float.intBitsToFloat(OLoggerUtilities
                  .convertToInteger(data, 0, 4));
         }

         tData = tDataGroup
               .getTagInGroup(0x887f, 0);
         if (tData != null)
         {
            // get the start of data values
            data = tData.getTagDataBytes();
            startOfDataPtr = OLoggerUtilities.convertToInteger(data, 0, 2);
         }

         // at this point if we got this far the data was read in
         // properly so let's get the available coefficient values

         this.setSteinhartCoefficients(coefficient);
         return true;

      } catch (Exception e)
      {
         usbLogger
               .getOnsetSystem()
               .writeLoggingMessage(
                     "Exception thrown on processing header EEPROM data, = "
                           + e.getMessage());
         return false;
      }
   } // end method

   @Override
   public void serialize(DataOutputStream dos, boolean isNTagEEDataValue)
   {
      try
      {
         // The tagged form wraps the coefficients in a 0x8830 group header and a 0x8811 trailer;
         // the plain form writes only the five tags.
         if (isNTagEEDataValue)
         {
            dos.writeShort(0x8830);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
         }

         // Each coefficient is a two-byte tag, a length byte of 4 and a four-byte float, seven
         // bytes per coefficient.
         dos.writeShort(0x88a7);
         dos.writeByte(4);
         dos.writeFloat(this.steinhartCoefficients[0]);
         dos.writeShort(0x88a8);
         dos.writeByte(4);
         dos.writeFloat(this.steinhartCoefficients[1]);
         dos.writeShort(0x88a9);
         dos.writeByte(4);
         dos.writeFloat(this.steinhartCoefficients[2]);
         dos.writeShort(0x88aa);
         dos.writeByte(4);
         dos.writeFloat(this.steinhartCoefficients[3]);
         dos.writeShort(0x88ab);
         dos.writeByte(4);
         dos.writeFloat(this.steinhartCoefficients[4]);

         if (isNTagEEDataValue)
         {
            dos.writeShort(0x8811);
            dos.writeByte(0);
         }

      } catch (Exception e)
      {
         // When no USB logger was supplied this logging call throws NullPointerException.
         usbLogger.getOnsetSystem().writeLoggingMessage(
               "Exception caught in serialize()");
      }
   }

   /**
    * not used for this type
    */
   @Override
   public Calendar getCalibrationDate()
   {
      return null;
   }

   /**
    * not used for this type
    */
   @Override
   public void setCalibrationDate(Calendar date)
   {

   } // end method

   /**
    * not used for this type
    */
   @Override
   public int getCoefficientCount(int index)
   {
      return 0;
   } // end method

   /**
    * not used for this type
    */
   @Override
   public byte[] getCoefficientBytes(int index)
   {
      byte[] tmpByte = new byte[0];
      return tmpByte;
   } // end method

   /**
    * not used for this type
    */
   @Override
   public float[] getCoefficientData(int index)
   {
      float[] tmpFlt = new float[0];
      return tmpFlt;
   } // end method

   // returns the state of the flag determined in load coefficients
   // from header time
   @Override
   public boolean isValid()
   {
      return this.valid;
   }

   // sets the state of the coefficient valid - only set to true after
   // the internal call setSteinhartCoefficients is set
   @Override
   public void setIsValid(boolean value)
   {
      this.valid = value;
   }

   // set the coefficients for this logger
   public void setSteinhartCoefficients(float[] value)
   {
      // The array is stored as given, so later changes by the caller show through.
      this.steinhartCoefficients = value;
   }

   public float[] getSteinhartCoefficients()
   {
      // A copy is returned so callers cannot change the stored coefficients.
      return steinhartCoefficients.clone();
   }

   public int getStartOfDataPtr()
   {
      return startOfDataPtr;
   }

}
