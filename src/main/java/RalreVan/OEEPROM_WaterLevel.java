package RalreVan;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Calibration holder for the water level logger: a crystal calibration, a calibration date and one
 * or more coefficient blocks, each a run of 4-byte big-endian floats. It is loaded from a header,
 * EEPROM tag data, a text file or built-in defaults, and written back out by serialize.
 */
public class OEEPROM_WaterLevel implements OEEPROM {
	
    // calibration coefficients
    public class OCoefficient {
        /**
         * Raw coefficient bytes, four per float. The reference is stored as passed in and handed
         * out as is by getCoefficientBytes.
         */
        byte[] data;
        
        private int channelNumber;
        
        /**
         * num is not used; every coefficient is stored with channel number 0.
         */
        OCoefficient(int num, byte[] newData) {
            storeChannelNumber(0);
            data = newData;
        }
        
        protected void storeChannelNumber(int ch) {
            channelNumber = ch;    
        }

        /**
         * Returns the number of the channel with which this object is associated.
         * @return  int  may be zero for all channels. If not zero, then the number of the associated channel
         */
        protected int getChannelNumber() {
            return channelNumber;    
        }

        /**
         * Returns the number of calibration coefficients represented by the data stored in this object
         * @return  int   number of coefficients
         */
        protected int getCount() {
            // Any trailing bytes short of a full four are ignored; for example 26 bytes gives 6
            // coefficients.
            return data.length/4;
        }
    }

	/**
	 * Not used by any code in this class.
	 */
	final public static int EEPROM_HEADER_SIZE = 45;	// size in bytes of the EEPROM data section in the header
	final public static int EEPROM_BYTE_SIZE = 256;
    // parent logger device
    private OLoggerUSB usbLogger;
    // calibrationData
    private short crystalCalibration;
    private Calendar calibrationDate;
    private ArrayList coefficients;
    // overall validity flag
    private boolean valid;

    /**
     * Create an OEEPROM object based on the data array provided. Should either be tag data from the data stream, or an array of bytes
     * that represents a text file for the EEPROM. This array is used to setup the EEPROM object so it can use its stored data to
     * apply a calibration for any sensors and/or channels within the instance of OLoggerUSB passed in. If no data is provided,
     * a calibration is still generated.
     * @param eepromData
     * @param loggerInstance
     */
    public OEEPROM_WaterLevel(byte[] eepromData, OLogger loggerInstance) {
        // Starts invalid, so if loading throws part way through the object stays marked invalid.
        setIsValid(false);
        // Any other OLogger type leaves usbLogger null. The null-data path in loadCalibrationData
        // then builds the default calibration without it.
        if(loggerInstance instanceof OLoggerUSB) {
            usbLogger = (OLoggerUSB) loggerInstance;
        }
        // create the arrayList
        coefficients = new ArrayList();
        try {
        	// calls the method below which sets up calibration
            setIsValid(loadCalibrationData(eepromData));
        }
        catch(Exception ee) {
            setIsValid(false);
        }
    }

    /**
     * Create an OEEPROM object and populate with an initial calibration based on intrinsic data in the OLogger provided
     * @param loggerInstance    OLoggerUSB Instance from which the data should be read to setup the initial calibration
     */
    public OEEPROM_WaterLevel(OLogger loggerInstance) {
        setIsValid(false);
        if(loggerInstance instanceof OLoggerUSB) {
            usbLogger = (OLoggerUSB) loggerInstance;
        }
        //create the ArrayList
        coefficients = new ArrayList();
        setIsValid(initCalibration());
    }
    
    /**
     * Will load coefficients for processing data under the current calibration included in OLoggerUSB.
     * @param data   byte array contining the data either representing an EEPROM data section, or Onset formatted text, or null
     */
    private boolean loadCalibrationData(byte[] data) {
        // Clears earlier coefficients first, so the recursive fallback calls below start empty and
        // never mix partial tag data with the defaults.
        coefficients.clear();
    	// Null data means build the default calibration. Every fallback path below comes back
    	// here, and usbLogger may be null at this point.
    	if(data == null) {
            // no data, so generate a default calibration
            // if not a static format, then store the current crystal calibration
            if(usbLogger != null && !usbLogger.isStatic()) {
                setCrystalCalibration(usbLogger.readCrystalCalValue());
            }
            else {
                setCrystalCalibration((short)0);
            }
            // set the calibration date to 0
            Calendar dateTime = Calendar.getInstance();
            // Epoch zero marks a generated, never-calibrated entry. serialize then writes it as a
            // real year 1970 date, adjusted to the local time zone.
            dateTime.setTimeInMillis(0);
            setCalibrationDate(dateTime);
            // default calibration constants 1.0, 2.0, 3.0, 4.0, 5.0 and 6.0 as big-endian floats
            byte[] calReadings = {0x3f, (byte)0x80, 0x00, 0x00, 0x40, 0x00, 0x00, 0x00, 0x40, 0x40, 0x00, 0x00, 0x40, (byte)0x80, 0x00, 0x00, 0x40, (byte)0xa0, 0x00, 0x00, 0x40, (byte)0xc0, 0x00, 0x00};
            coefficients.add(new OCoefficient(0, calReadings));
            if(usbLogger != null) {
                usbLogger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values (1.0, 2.0, 3.0, 4.0, 5.0 & 6.0) **generated** and stored in OEEPROM object");
            }
    		return true;
    	}
        // This check comes after the null test, so a missing logger with non-null data still falls
        // back to the defaults.
        if(usbLogger == null) {
            // no parent, assume the default calibrations
            return loadCalibrationData(null);
        }
        else if(data[0] == ((byte)0xff) || data[1] == ((byte)0xff)) {
            // erased EEPROM, assume the default calibrations
            return loadCalibrationData(null);
        }
        // .txt file format
        else if(data[0] != ((byte) 0x88)) {
            // this is a text file, tokenize it!
            String textStr = new String(data);
            // Both CR and LF are delimiters, so CRLF endings and blank lines produce no empty
            // tokens.
            StringTokenizer vals = new StringTokenizer(textStr,"\n\r");
            // Four bytes per token; for example 6 lines gives 24 bytes. A token that is not a
            // number throws NumberFormatException.
            byte[] floatString = new byte[vals.countTokens()<<2];
            int index = 0;
            int intBits = 0;
            while(vals.hasMoreTokens()) {
            	Float calFloat = new Float(vals.nextToken()); // Converts the string to Float number
                intBits = Float.floatToIntBits( calFloat.floatValue()); // Converts the Float to int bits value
            	
                // An unsigned shift is used for the top byte, although the cast to byte already
                // discards the extra bits. The stored order is the same big-endian layout as the
                // defaults.
                floatString[index++] = (byte) (intBits>>>24);	// store the float bits as big-endian bytes
                floatString[index++] = (byte) (intBits>>16);
                floatString[index++] = (byte) (intBits>>8);
                floatString[index++] = (byte) (intBits);
            }


            // read the current crystal calibration
            setCrystalCalibration(usbLogger.readCrystalCalValue());
            // Get the current date
            setCalibrationDate(Calendar.getInstance());
            // There will be no channel association
            coefficients.add(new OCoefficient(0, floatString));
            // The text path stamps the current time and reads a live crystal value, so it requires
            // a connected logger.
            usbLogger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values read from text file and stored in OEEPROM object");
            return true;
        }
        // TAGDATA file format

        // parse the ByteArray into a TagDataList, if valid, proceed to read the calibration values
        OTagDataList eepromData = null;
        eepromData = new OTagDataList(data, usbLogger);
        // Tag data that fails to parse falls back to the default calibration, not to a failure.
        if(!(eepromData.isOK())) {
            return loadCalibrationData(null);
        }
        usbLogger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values read from data stream and stored in OEEPROM object");


        OTagData tagCalCal = null;
        // obtain the crystal calibration
        if((tagCalCal = eepromData.getTag(0x8832, 0, 0)) == null) {
            // we will assume this has not been calibrated
            return loadCalibrationData(null);
        }

        // try reading the crystal calibration
        setCrystalCalibration( (short) OLoggerUtilities.convertToInteger(tagCalCal.getTagDataBytes(), 0, tagCalCal.getTagDataSize()));
        OTagData tagCalDate = null;
        // The date tag is optional. If it is missing, calibrationDate keeps whatever value it had,
        // which may be null.
        if((tagCalDate = eepromData.getTag(0x8833, 0, 0)) != null) {
            // set the calibration date
            setCalibrationDate(tagCalDate.getTagCalendar());
            // dump out the data to the log
            final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
            formatter.setTimeZone(getCalibrationDate().getTimeZone());
            usbLogger.getOnsetSystem().writeLoggingMessage("initData - EEPROM calibration timestamp = " + formatter.format(getCalibrationDate().getTime()));
        }
        // Now get the coefficients IDs
        int tdIndex = -1;
        // The coefficient groups are tag 0x8816. Their absence discards the crystal value and date
        // read above, because the fallback overwrites them.
        if((tdIndex = eepromData.findTag(0x8816, 0, 0)) < 0) {
            // No calibration data
            return loadCalibrationData(null);
        }
        int cnt = 0;
        // Walks every 0x8816 occurrence in order; findTag's third argument is the occurrence
        // index. Groups without a 0x8831 child are skipped, so the list indices may not match the
        // group indices.
        do {
            // The cast assumes every 0x8816 entry is a group; anything else throws
            // ClassCastException.
            OTagDataGroup calEntry = (OTagDataGroup) eepromData.getTag(tdIndex);
            // The coefficients themselves are in tag 0x8831
            OTagData    coeffs = null;
            if((coeffs = calEntry.getTagInGroup(0x8831, 0)) != null) {
                OCoefficient coDat = new OCoefficient(0, coeffs.getTagDataBytes());
                coefficients.add(coDat);
            }
            tdIndex = eepromData.findTag(0x8816, 0, ++cnt);
        } while(tdIndex >= 0);
        // Returns true even when no group held coefficients, which leaves the list empty.
        return true;
    }

    /**
     * Initialises the calibration from the logger header, or else from the EEPROM data or the defaults
     */
    private boolean initCalibration() {
        boolean eepromValid = false;

        if(usbLogger == null) {
            // no parent, assume a default setup
            try {
                return(loadCalibrationData(null));
            }
            catch(Exception ee) {
                return(false);
            }
        }
        else {
            // Order of preference: the header group 0x8830, then EEPROM data read from a
            // non-static logger, then the defaults.
            OTagDataGroup eepromGroup = (OTagDataGroup)usbLogger.getTag(0x8830);
            if(eepromGroup != null) {
                // the crystal calibration may be stored in the header
                OTagData calAdder = eepromGroup.getTagInGroup(0x8832, 0);
                if(calAdder != null) {
                    int crystalCal = calAdder.getTagShortValue();
                    // Integer.MIN_VALUE is the sentinel getTagShortValue uses for no value; only
                    // then is the header considered unusable.
                    if(crystalCal != Integer.MIN_VALUE) {
                        setCrystalCalibration((short) crystalCal );
                        eepromValid = true;
                        usbLogger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values extracted from header - storing into the OEEPROM object");

                        try {
                            // Extract the calibration date
                            OTagData calDat = null;
                            if((calDat = eepromGroup.getTagInGroup(0x8833, 0)) != null) {
                                // set the calibration date
                                setCalibrationDate(calDat.getTagCalendar());
                            }
                            else {                
                                // else assume it is now
                                setCalibrationDate(Calendar.getInstance());
                            }
                            // dump out the data to the log
                            final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
                            formatter.setTimeZone(getCalibrationDate().getTimeZone());
                            usbLogger.getOnsetSystem().writeLoggingMessage("initDataFromHeader - EEPROM calibration timestamp = " + formatter.format(getCalibrationDate().getTime()));

                            // Extract the calibration coefficients
                            OTagData calReadings = null;
                            OTagDataGroup calData = null;
                            // Assumes 0x8816 exists inside the header group. A null there throws,
                            // and the catch returns false instead of falling back to the defaults.
                            if((calReadings = (calData = (OTagDataGroup)eepromGroup.getTagInGroup(0x8816, 0)).getTagInGroup(0x8831, 0)) != null) {
                                OCoefficient calCoffs = new OCoefficient(0, calReadings.getTagDataBytes());
                                coefficients.add(calCoffs);
                            }
                            // Returns true even if no coefficients were found in the header.
                            return(true);
                        }
                        catch(Exception ee) {
                            usbLogger.getOnsetSystem().writeLoggingMessage("Exception thrown on processing header EEPROM data, = " + ee.getMessage());
                            return(false);
                        }
                    }
                }
            }
            if(!eepromValid) {
                if(!usbLogger.isStatic()) {
                    byte[] data = null;
                    try {
                        data = usbLogger.readEEPROMData();
                    }
                    catch(OException ee) {
                        usbLogger.getOnsetSystem().writeLoggingMessage(ee.getMessage());
                        return(false);
                    }
                    catch(Exception ee) {
                        usbLogger.getOnsetSystem().writeLoggingMessage("Exception thrown on reading EEPROM data, = " + ee.getMessage());
                        return(false);
                    }
                    if(data != null) {
                        // Only data that starts with the crystal tag 0x8832 is accepted as tag
                        // data here. Erased data and text both go to the defaults, so the text
                        // branch of loadCalibrationData is never reached from this method.
                        if(data[0] == ((byte) 0x88) && data[1] == ((byte) 0x32)) {   
                        	try {
                        	return(loadCalibrationData(data));
                        	}
                        	catch(Exception ee) {
                        		return(false);
                        	}
                        }
                        else {
                            // not TD format, assign a standard calibration
                            try {
                            return(loadCalibrationData(null));
                            }
                            catch(Exception ee) {
                                return(false);
                            }
                        }
                    }
                    else {
                        // No eeprom data, load the default calibration instead
                        try {
                            return(loadCalibrationData(null));
                        }
                        catch(Exception ee) {
                            return(false);
                        }
                    }
                }
                else {
                    // static loggers, load default calibrations
                    try {
                        return(loadCalibrationData(null));
                    }
                    catch(Exception ee) {
                        return(false);
                    }
                }
            }

            // Unreachable, because every branch above returns.
            return(false);

        }
    }

    /**
     * Creates a serialized binary stream of data representing the calibration found in this object
     * The serialization format follows the specified TAGDATA format
     * Note: The EEPROM needs to be serialized as part of the larger calibration table. The opTag
     * parameter contols this behavior.
     * @param outStream
     * @param opTag  Logical operation control, true causes the OEEPROM object to be surrounded
     *                                          by opening tags (0x8830, 0x8888) and a closing tag (0x8811).
     *                                          Otherwise data is sequentially placed into the stream.
     */
    @Override
    public void serialize(DataOutputStream outStream, boolean opTag) {
        // Any exception, such as a null calibration date or a null logger, is thrown on as an
        // IllegalStateException, since the stream then holds a partly written record.
        DataOutputStream dstr;
        try {
            dstr = outStream;
            // 883000 888800
            if(opTag) {
                dstr.writeShort(0x8830);
                dstr.writeByte(0);
                dstr.writeShort(0x8888);
                dstr.writeByte(0);
            }
            // 8832 - crystal calibration
            dstr.writeShort(0x8832);
            // Each tag is a 2-byte id followed by a 1-byte length, then the data.
            dstr.writeByte(2); // size of data
            // cal value
            dstr.writeShort(getCrystalCalibration());
            // 8833 - calibration date
            final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
            formatter.setTimeZone(getCalibrationDate().getTimeZone());
            usbLogger.getOnsetSystem().writeLoggingMessage("serialize - EEPROM calibration timestamp = " + formatter.format(getCalibrationDate().getTime()));
            dstr.writeShort(0x8833);
            dstr.writeByte(8);
            // The year is split into century and year-of-century bytes; for example 2015 is
            // written as 20 and 15.
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.YEAR)/100));
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.YEAR)%100));
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.MONTH) + 1)); // Calendar.MONTH starts at zero
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.DAY_OF_MONTH)));
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.HOUR_OF_DAY)));
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.MINUTE)));
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.SECOND)));
            // Milliseconds are written in hundredths of a second, so 999 ms is stored as 99.
            dstr.writeByte((byte)(getCalibrationDate().get(Calendar.MILLISECOND)/10));
            // 8816
            dstr.writeShort(0x8816);
            // calibration coefficient entries
            dstr.writeByte(0);
            for(int dd=0; dd<coefficients.size(); ++dd) {
                OCoefficient coFF = (OCoefficient) coefficients.get(dd);
                if(coFF != null) {
                    // 8888 - group start
                    dstr.writeShort(0x8888);
                    dstr.writeByte(0);
                    // 8817 - channel number
                    dstr.writeShort(0x8817);
                    // Number of bytes of data
                    dstr.writeByte(1);
                    // The channel number written is the list index; the OCoefficient channel
                    // number is not used.
                    dstr.writeByte((byte) dd);
                    // 8831 - coefficients; lengths above 0x7f are written as two bytes with the high bit set
                    dstr.writeShort(0x8831);
                    // The length is written in 15 bits; for example 200 bytes becomes 0x80C8.
                    // Casting to short limits the size to 32767 bytes.
                    short sz = (short)coFF.data.length;
                    if(sz > 0x7f) {
                        dstr.writeShort(0x8000 + sz);
                    }
                    else
                    {  
                        dstr.writeByte(sz);
                    }  
                    dstr.write(coFF.data, 0, coFF.data.length);
                    // 8811 00 - group end
                    dstr.writeShort(0x8811);
                    dstr.writeByte(0);
                }
            }
            // Only the 0x8830 opening gets this closing tag. The 0x8888 written with it and the
            // 0x8816 group are not closed here.
            if(opTag) {
                // 8811 00 - group end
                dstr.writeShort(0x8811);
                dstr.writeByte(0);
            }
        }
        catch(Exception ee) {
            throw new IllegalStateException("Exception caught in serialize()", ee);
        }
        		
    }    

    /**
     * Returns crystal calibration
     * @return short
     */
    public short getCrystalCalibration() {
        return crystalCalibration;
    }

    /**
     * Sets crystal calibration 
     * @param crysCal  calibration value to be written out in EEPROM format
     */
    public void setCrystalCalibration(short crysCal) {
        crystalCalibration = crysCal;
    }	

    /**
     * Returns the calibration date
     * @return Calendar object representing the date of calibration
     */
    @Override
    public Calendar getCalibrationDate() {
        return calibrationDate;    
    }

    /**
     * Sets calibration date
     * @param calDate   Calendar object representing the date of calibration
     */
    @Override
    public void setCalibrationDate(Calendar calDate) {
        calibrationDate = calDate;    
    }

    /**
     * Used to obtain the number of calibration coefficients associated with a specific
     * available channel
     * @param coNum
     * @return number of coefficients (four byte entities) for the channel as referenced by coNum
     */
    @Override
    public int getCoefficientCount(int coNum) {
        // Out-of-range and negative indices give 0 rather than throwing.
        if(coefficients.isEmpty() || coNum < 0 || coNum >= coefficients.size()) {
            return(0);
        }
        else {
           return(((OCoefficient)coefficients.get(coNum)).getCount());
        }
    }

    /**
     * Used to obtain the raw bytes of calibration data associated with a specific
     * available channel.
     * @param coNum  Coefficient number to be used. Should be a valid value based on
     *                         actual number of channels available
     * @return array of bytes containing coefficients for calibration in raw, EEPROM format 
     */
    @Override
    public byte[] getCoefficientBytes(int coNum) {
        if(coefficients.isEmpty() || coNum < 0 || coNum >= coefficients.size()) {
            return(null);
        }
        else {
            // Returns the internal array; changes made by the caller change this calibration.
            return(((OCoefficient)coefficients.get(coNum)).data);    
        }
    }

    /**
     * Used to obtain the numerical value of the calibration coefficients associated with a specific
     * available channel with a valid calibration. The coefficients are returned as "float"
     * values.
     * @param coNum Integer number of the channel that has a calibration. It must be valid based on
     *                  the actual number of channels.
     * @return array of calibration coefficients in "float" format. Note the number of values is equal to 
     *              getCoefficientCount()
     */
    @Override
    public float[] getCoefficientData(int coNum) {
        if(coefficients.isEmpty() || coNum < 0 || coNum >= coefficients.size()) {
            return(null);
        }
        else {
            float[] cal = new float[((OCoefficient)coefficients.get(coNum)).data.length/4];
            int i=0;
            int j=0;
            for(;i< cal.length; ++i, j+=4) {
                // Each coefficient is 4 bytes turned back into float bits; this relies on
                // convertToInteger reading them big-endian, the order they were stored in.
                cal[i] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(((OCoefficient)coefficients.get(coNum)).data, j, 4));
            }
            return(cal);
        }
    }

    /**
     * Returns the overall valid status of the EEPROM data
     * @return boolean True if the data in the EEPROM is valid based on
     *             this class's internal data
     */
    @Override
    public boolean isValid() {
        return valid;
    }

    /**
     * Sets overall validity of data in the calibration EEPROM.
     * @param validFlag  true if the object data is considered valid
     */
    @Override
    public void setIsValid(boolean validFlag) {
        valid = validFlag;
    }

}
