/*
 * Loads, holds and writes back calibration values for a logger whose model starts with "U24":
 * serial number bytes, crystal and phase calibration, temperature trim, calibration date and three
 * coefficient blocks. Both constructors end in parseCalibrationData, either directly on supplied
 * bytes or through loadCalibration, which tries tags already in the logger header, then a raw
 * EEPROM read, then generated defaults. Coefficients are kept twice: as OCoefficient entries in
 * three lists, read by the coefficient getters, and as copied byte arrays, read by serialize and
 * the count getters. Generating defaults ends in an OException, so the object then holds usable
 * values while isValid reports false.
 */
package RalreVan;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class OEEPROM_U24 implements OEEPROM
{
	private byte[] serialNumber;
	private short  crystalCalibration;
	private long   phaseCalibration;
	private int    temperatureTrim;
	private Calendar calibrationDate;
	private boolean valid;
	/**
	 * OCoefficient entries for channel 0, channel 1 and temperature; parseCalibrationData clears
	 * all three before refilling, so repeated parses do not accumulate entries.
	 */
	private ArrayList chan0Coefficients,chan1Coefficients,temperatureCoefficients;
	/**
	 * Copies of the raw coefficient bytes, set only from header or tagged binary data; serialize
	 * reads their lengths, so they must be set before it is called.
	 */
	private byte[] conductivityDataChan0;
	private byte[] conductivityDataChan1;
	private byte[] temperatureData;
    public static final int EEPROM_BYTE_SIZE = 256;
    public static final int EEPROM_HEADER_SIZE = 184;
	/**
	 * Left null when the model does not start with "U24"; loadCalibration and parseCalibrationData
	 * branch on that.
	 */
	private OLoggerUF294 logger;
	
	/**
	 * Reads calibration through the logger; getModel is called first, so the logger argument
	 * itself must not be null.
	 */
	public OEEPROM_U24(OLoggerUF294 logger)
	{
		// Starts invalid so that any path ending without a successful load leaves the flag false.
		this.setIsValid(false);
		if (logger.getModel().startsWith("U24"))
			this.logger = logger;
		// The lists must exist before loadCalibration runs, because parseCalibrationData calls
		// clear on them.
		chan0Coefficients = new ArrayList();
		chan1Coefficients = new ArrayList();
		temperatureCoefficients = new ArrayList();
		this.setIsValid(this.loadCalibration());
	}
	
	/**
	 * Parses caller-supplied bytes, text or tagged binary, without reading the device.
	 */
	public OEEPROM_U24(byte[] data,OLoggerUF294 logger)
	{
		this.setIsValid(false);
		
		if (logger.getModel().startsWith("U24"))
			this.logger = logger;
		
		chan0Coefficients = new ArrayList();
		chan1Coefficients = new ArrayList();
		temperatureCoefficients = new ArrayList();
		
		try
		{
			// The OException thrown after defaults are generated, and any runtime error from
			// malformed data, both end here as invalid.
			this.setIsValid(this.parseCalibrationData(data));
		}
		catch(Exception ex)
		{
			this.setIsValid(false);
		}
	}
	
	/**
	 * Chooses the source in a fixed order: the header's EEPROM tag group when it carries the trim
	 * tag, otherwise an EEPROM read on a logger that is not static, otherwise generated defaults.
	 * Returns whether a real source was parsed; any default path returns false.
	 */
	private boolean loadCalibration()
	{
		boolean		  eepromDataRead = false;
		OTagDataGroup eepromTagGroup;
		OTagData      headerTagData;

		// Without a logger only the default path is possible; any exception from it becomes false.
		if (logger == null)
		{
			try
			{
				return(this.parseCalibrationData(null));
			}
			catch(Exception ex)
			{
				return(false);
			}
		}

		// -----------------------------------------------------------		
		// check for calibration data in the eeprom data group of the
		// header. If the temperature trim tag is found there, the
		// header holds what we need and the eeprom block is not read.
		// -----------------------------------------------------------
		if ((eepromTagGroup = (OTagDataGroup) this.logger.getTag(34864)) != null)
		{
			// Serial number and crystal calibration are copied whenever their tags exist, even if
			// the trim tag is missing and the EEPROM is read next, where a binary parse replaces
			// them.
			if ((headerTagData = eepromTagGroup.getTagInGroup(34912,0)) != null)
				this.setSerialNumber(headerTagData.getTagDataBytes());
			if ((headerTagData = eepromTagGroup.getTagInGroup(34866,0)) != null)
			{
				short value = headerTagData.getTagShortValue();
				if (value != Integer.MIN_VALUE)
					this.setCrystalCalibration(value);
			}
			if ((headerTagData = eepromTagGroup.getTagInGroup(34927,0)) != null)
			{
				// Presence of the trim tag alone decides that the header is used and no EEPROM
				// read happens.
				this.setTemperatureTrim(OLoggerUtilities.convertToInteger(headerTagData.getTagDataBytes(),0,headerTagData.getTagDataSize()));
				eepromDataRead = true;
			}
		}
		
		if (eepromDataRead == false)
		{
	    	// A static logger is never asked for EEPROM bytes and goes straight to defaults.
	    	if (!this.logger.isStatic()) 
	    	{
	    		byte[] data;
	    		try
	    		{
	    			data = this.logger.readEEPROMData();
	    		}
	    		catch(OException oex)
	    		{
	    			// An OException's own message is logged as is; other exceptions get a prefix.
	    			this.logger.getOnsetSystem().writeLoggingMessage(oex.getMessage());
	    			return(false);
	    		}
	    		catch(Exception ex)
	    		{
	    			this.logger.getOnsetSystem().writeLoggingMessage("Exception thrown on reading EEPROM data, = "+ex.getMessage());
	    			return(false);
	    		}
	    		if (data != null)
	    		{
	    			// (byte)-120 is the same byte as 0x88, the marker parseCalibrationData uses to
	    			// pick binary parsing, and the second byte must be 0x60 or 0x06. Any other
	    			// start falls to defaults here, so device bytes are never parsed as text.
	    			if (data[0] == (byte)-120 && (data[1] == (byte)0x60 || data[1] == (byte)0x06))
	    			{
	    				try
	    				{
	    					return(this.parseCalibrationData(data));
	    				}
	    				catch(Exception ex)
	    				{
	    					return(false);
	    				}
	    			}
	    			else
	    			{
	    				try
	    				{
	    					return(this.parseCalibrationData(null));
	    				}
	    				catch(Exception ex)
	    				{
	    					return(false);
	    				}
	    			}
	    		}
	    		else
	    		{
	    			try
	    			{
	    				return(this.parseCalibrationData(null));
	    			}
	    			catch(Exception ex)
	    			{
	    				return(false);
	    			}
	    		}
	    	}
	    	else
	    	{
	    		try
	    		{
	    			return(this.parseCalibrationData(null));
	    		}
	    		catch(Exception ex)
	    		{
	    			return(false);
	    		}
	    	}
		}
		else
		{
			// Header path: the values come from tags in the group fetched above.
			this.logger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values extracted from header - storing into the OEEPROM_U24 object");
			
			try {
				// Phase is optional here; the trim is read again, and a missing date tag means the
				// current time, not the epoch used by the default path.
				if ((headerTagData = eepromTagGroup.getTagInGroup(34907,0)) != null)
					this.setPhaseCalibration(OLoggerUtilities.convertToLong(headerTagData.getTagDataBytes(),0,headerTagData.getTagDataSize()));
				if ((headerTagData = eepromTagGroup.getTagInGroup(34927,0)) != null)
					this.setTemperatureTrim(OLoggerUtilities.convertToInteger(headerTagData.getTagDataBytes(),0,headerTagData.getTagDataSize()));
				else
					this.setTemperatureTrim(0);
				if ((headerTagData = eepromTagGroup.getTagInGroup(34867,0)) != null)
					this.setCalibrationDate(headerTagData.getTagCalendar());
				else
					this.setCalibrationDate(Calendar.getInstance());
				// Short date with full time, printed in the calibration calendar's own time zone.
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
				df.setTimeZone(this.getCalibrationDate().getTimeZone());
				this.logger.getOnsetSystem().writeLoggingMessage("EEPROM calibration timestamp = "+df.format(this.getCalibrationDate().getTime()));
				// handle any calibration data...
				OTagDataGroup calibrationGroup = (OTagDataGroup) eepromTagGroup.getTagInGroup(34838,0);
				// Groups 0, 1 and 2 map to channel 0, channel 1 and temperature by position alone,
				// unlike the binary path, which uses each group's sensor id tag. A missing group
				// throws here and the catch below returns false.
				if ((headerTagData = calibrationGroup.getTagInGroup(34865,0)) != null)
				{
					// The OCoefficient keeps the tag's byte array, while the setter stores its own
					// copy.
					OEEPROM_U24.OCoefficient coefficient = new OEEPROM_U24.OCoefficient(this,0,headerTagData.getTagDataBytes());
					this.chan0Coefficients.add(coefficient);
					this.setConductivityCalibrationDataChan0(headerTagData.getTagDataBytes());
				}
				
				calibrationGroup = (OTagDataGroup) eepromTagGroup.getTagInGroup(34838,1);
				if ((headerTagData = calibrationGroup.getTagInGroup(34865,0)) != null)
				{
					OEEPROM_U24.OCoefficient coefficient = new OEEPROM_U24.OCoefficient(this,0,headerTagData.getTagDataBytes());
					this.chan1Coefficients.add(coefficient);
					this.setConductivityCalibrationDataChan1(headerTagData.getTagDataBytes());
				}
				calibrationGroup = (OTagDataGroup) eepromTagGroup.getTagInGroup(34838,2);
				if ((headerTagData = calibrationGroup.getTagInGroup(34865,0)) != null)
				{
					OEEPROM_U24.OCoefficient coefficient = new OEEPROM_U24.OCoefficient(this,0,headerTagData.getTagDataBytes());
					this.temperatureCoefficients.add(coefficient);
					this.setTemperatureCalibrationData(headerTagData.getTagDataBytes());
				}
				return(true);
			}
			catch(Exception ex)
			{
				this.logger.getOnsetSystem().writeLoggingMessage("Exception thrown on processing header EEPROM data, = "+ex.getMessage());
				return(false);
			}
		}
	}

	/**
	 * The recursive call with null at the end sends every unusable input through the default
	 * branch, so a failed parse always ends in that branch's OException.
	 */
	private boolean parseCalibrationData(byte[] data)
    throws OException
    {
		// -------------------------------------------------------------
		// if (data != null) the data is either text (one value per line)
		// or binary eeprom data.
		// if (data == null), or the data can't be used, default values
		// are generated and an OException is thrown.
		// -------------------------------------------------------------
		this.chan0Coefficients.clear();
		this.chan1Coefficients.clear();
		this.temperatureCoefficients.clear();
		
		if (data == null)
		{
			// Crystal calibration comes from the logger unless it is static, in which case it is
			// zero.
			if (!this.logger.isStatic()) 
			{
				this.setCrystalCalibration(this.logger.readCrystalCalValue());
			}
			else
			{
				this.setCrystalCalibration((short)0);
			}
			
			Calendar c = Calendar.getInstance();
			// The epoch instant, unlike the current time the header path uses when no date tag
			// exists.
			c.setTimeInMillis(0);
			this.setCalibrationDate(c);
			
			// default coefficients 1.0 .. 10.0 as big-endian floats
			OEEPROM_U24.OCoefficient coefficient = new OEEPROM_U24.OCoefficient(this,0,new byte[] {63, -128, 0, 0, 64, 0, 0, 0, 64, 64, 0, 0, 64, -128, 0, 0, 64, -96, 0, 0, 64, -64, 0, 0,
					64, -32, 0, 0, 65, 0, 0, 0, 65, 16, 0, 0, 65, 32, 0, 0});
			// The same OCoefficient object is shared by both channel lists. The byte-array fields
			// are not set here.
			this.chan0Coefficients.add(coefficient);
			this.chan1Coefficients.add(coefficient);
			
			// default temperature coefficients 1.0 .. 3.0
			coefficient = new OEEPROM_U24.OCoefficient(this,0,new byte[] {63, -128, 0, 0, 64, 0, 0, 0, 64, 64, 0, 0});
			this.temperatureCoefficients.add(coefficient);

    		this.logger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values (1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0 & 10.0) **generated** and stored in OEEPROM_U24 object");
					
			// Thrown after the defaults are stored, so callers get usable values but report
			// failure.
			throw new OException(OMessageLibrary.SEVERITY_WARNING,OMessageLibrary.EEPROM_DATA_INVALID,OMessageLibrary.getMessage(OMessageLibrary.EEPROM_DATA_INVALID));
		}
		else
		{
			if (this.logger == null)
			{
				// Without a logger the data is discarded and the defaults are generated at the
				// end.
				data = null;
        	}
			else
			{
				// 0xff in either of the first two bytes is treated as blank memory. Data shorter
				// than two bytes throws here.
				if (data[0] == (byte)0xff || data[1] == (byte)0xff)
				{
					data = null;
				}
				else
				{
					// Any first byte other than 0x88 is read as text.
					if (data[0] != (byte)0x88)
					{
						// data from a text file...
						StringTokenizer st = new StringTokenizer(new String(data),"\n\r");
						// Four bytes per line: three lines give 12 bytes. The tokenizer skips
						// empty lines, so "1.5\r\n2\r\n" yields two tokens and 8 bytes.
						int dataBytes = st.countTokens() << 2,index = 0;
						byte[] csvData = new byte[dataBytes];
						
						while(st.hasMoreTokens())
						{
							// A line that is not a number throws NumberFormatException, which the
							// callers turn into invalid.
							Float value = new Float(st.nextToken());
							dataBytes = Float.floatToIntBits(value.floatValue());
							// Packs the float bits high byte first: 1.5f has bits 0x3FC00000 and
							// gives 0x3F, 0xC0, 0x00, 0x00.
							csvData[index++] = (byte)(dataBytes >>> 24);
				            csvData[index++] = (byte)(dataBytes >> 16);
				            csvData[index++] = (byte)(dataBytes >> 8);
				            csvData[index++] = (byte)dataBytes;
						}
						// In text mode the serial number comes from the logger, and only channel 0
						// gets coefficients.
						this.setSerialNumber(this.logger.readSerialNumberString());
						OEEPROM_U24.OCoefficient coefficient = new OEEPROM_U24.OCoefficient(this,0,csvData);
		                this.chan0Coefficients.add(coefficient);
		        		this.logger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values read from text file and stored in OEEPROM_U24 object");
		        		return(true);
					}
					else
					{
						// ----------------------------------------------
						// balance of the method for 'real' eeprom data...
						OTagData tagData;
						OTagDataList tagList = new OTagDataList(data,this.logger);
						// A tag list that does not parse sends the data to the defaults.
						if (!tagList.isOK())
							data = null;
						else
						{
        					this.logger.getOnsetSystem().writeLoggingMessage("EEPROM calibration values read from data stream and stored in OEEPROM_U24 object");
		        			// The serial number tag 34912 is tried first, then 34822; with
		        			// neither, everything falls to defaults.
		        			if ((tagData = tagList.getTag(34912,0,0)) != null)
		        				this.setSerialNumber(tagData.getTagDataBytes());
		        			else
		        			{
		        				if ((tagData = tagList.getTag(34822,0,0)) != null)
		        					this.setSerialNumber(tagData.getTagDataBytes());
		        				else
		        					data = null;
		        			}
			    			// Each later step runs only while data is still non-null: crystal and
			    			// phase are required, a missing trim becomes 0 and a missing date
			    			// keeps the current date.
			    			if (data != null)
			    			{
			    				if ((tagData = tagList.getTag(34866,0,0)) != null)
			    					this.setCrystalCalibration((short)OLoggerUtilities.convertToInteger(tagData.getTagDataBytes(),0,tagData.getTagDataSize()));
			    				else
		        					data = null;
			    			}
			    			if (data != null)
			    			{
			    				if ((tagData = tagList.getTag(34907,0,0)) != null)
			    					this.setPhaseCalibration(OLoggerUtilities.convertToLong(tagData.getTagDataBytes(),0,tagData.getTagDataSize()));
			    				else
		        					data = null;
			    			}
			    			if (data != null)
			    			{
			    				if ((tagData = tagList.getTag(34927,0,0)) != null)
			    					this.setTemperatureTrim(OLoggerUtilities.convertToInteger(tagData.getTagDataBytes(),0,tagData.getTagDataSize()));
			    				else
			    					this.setTemperatureTrim(0);
			    			}
			    			if (data != null)
			    			{
			    				if ((tagData = tagList.getTag(34867,0,0)) != null)
			    				{
			    					this.setCalibrationDate(tagData.getTagCalendar());
									DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
									df.setTimeZone(this.getCalibrationDate().getTimeZone());
			    					this.logger.getOnsetSystem().writeLoggingMessage("EEPROM calibration timestamp = "+df.format(this.getCalibrationDate().getTime()));
			    				}
			    			}
			    		}
			    		// Values set above stay in place if no group is found; the default branch
			    		// then overwrites crystal calibration and date but not the serial number.
			    		if (data != null)
	        			{
			    			int tagIndex;
			    			int groupNumber = 0;
			    			// the sensor id carries over to a group without its own id tag
			    			int sensor = -1;
			    			OTagData sensorId;
			    			// Groups are found by occurrence number 0, 1, 2 and so on until
			    			// findTag returns a negative index; with no group at all the defaults
			    			// are used.
			    			if ((tagIndex = tagList.findTag(34838,0,0)) >= 0)
			    			{
			    				do
			    				{
		    						OTagDataGroup tagDataGroup = (OTagDataGroup)tagList.getTag(tagIndex);
		    						if ((sensorId = tagDataGroup.getTagInGroup(34839,0)) != null)
		    							sensor = OLoggerUtilities.convertToInteger(sensorId.getTagDataBytes(), 0, sensorId.getTagDataSize());
		    						sensorId = tagDataGroup.getTagInGroup(34865,0);
		    						if (sensorId != null)
		    						{
		    							OEEPROM_U24.OCoefficient coefficient = new OEEPROM_U24.OCoefficient(this,0,sensorId.getTagDataBytes());
		    							if (sensor == 0)
			    						{
			    		                    this.chan0Coefficients.add(coefficient);
			    		                    this.setConductivityCalibrationDataChan0(sensorId.getTagDataBytes());
			    						}
			    						else if (sensor == 1)
			    						{
			    		                    this.chan1Coefficients.add(coefficient);
			    		                    this.setConductivityCalibrationDataChan1(sensorId.getTagDataBytes());
			    						}
			    						else if (sensor == 2)
			    						{
			    		                    this.temperatureCoefficients.add(coefficient);
			    		                    this.setTemperatureCalibrationData(sensorId.getTagDataBytes());
			    						}
		    						}
			    				}
			    				while((tagIndex = tagList.findTag(34838,0,++groupNumber)) >= 0);
			    			}
		    				else
		    					data = null;
	        			}
			    	}
				}
			}
			// unusable data falls back to the generated defaults
			if (data == null)
				return(this.parseCalibrationData(null));
			return(true);
		}
	}

	/**
	 * Writes tag, length byte, value records. When includeCalibrationData is set, the records are
	 * wrapped in a 34864 group closed by 34833; otherwise the stream ends with 0xff 0xff. Any
	 * exception is thrown on as an IllegalStateException, since buffer then holds a partial stream.
	 */
	@Override
	public void serialize(DataOutputStream buffer,boolean includeCalibrationData)
	{
		try
		{
			// Opens the header group, followed by the 34952 tag with zero length.
			if (includeCalibrationData)
			{
				// ----------------------------------------------
				// write calibration header...
				// ----------------------------------------------
				buffer.writeShort(34864);
				// Each record is a 2-byte tag, a length byte and the value. Tag 34912 is 0x8860,
				// so a stream written without the header starts with bytes 0x88 0x60, the pattern
				// loadCalibration accepts.
				buffer.writeByte(0x00);
				buffer.writeShort(34952);
				buffer.writeByte(0x00);
			}
			buffer.writeShort(34912);
			buffer.writeByte(9);
			// Exactly 9 bytes are written; a shorter serial number throws, which ends as the
			// IllegalStateException below.
			buffer.write(this.getSerialNumber(),0,9);
	
			buffer.writeShort(34866);
			buffer.writeByte(2);
			buffer.writeShort(this.getCrystalCalibration());
		
			buffer.writeShort(34907);
			buffer.writeByte(8);
			buffer.writeLong(this.getPhaseCalibration());
			
			buffer.writeShort(34927);
			buffer.writeByte(1);
			// writeByte keeps only the low 8 bits of the trim.
			buffer.writeByte(this.getTemperatureTrim());
	
			buffer.writeShort(34867);
			buffer.writeByte(8);
			// Eight date bytes: century, year within the century, month from 1, day, hour, minute,
			// second and hundredths, so 456 ms is written as 45.
			buffer.writeByte(this.getCalibrationDate().get(Calendar.YEAR) / 100);
			buffer.writeByte(this.getCalibrationDate().get(Calendar.YEAR) % 100);
			buffer.writeByte(this.getCalibrationDate().get(Calendar.MONTH) + 1);
			buffer.writeByte(this.getCalibrationDate().get(Calendar.DAY_OF_MONTH));
			buffer.writeByte(this.getCalibrationDate().get(Calendar.HOUR_OF_DAY));
			buffer.writeByte(this.getCalibrationDate().get(Calendar.MINUTE));
			buffer.writeByte(this.getCalibrationDate().get(Calendar.SECOND));
			buffer.writeByte(this.getCalibrationDate().get(Calendar.MILLISECOND) / 10);
			
			// ----------------------------------------------
	    	// calibration data for channel #1
	    	// ----------------------------------------------
	        buffer.writeShort(34838);
	        buffer.writeByte(0x00);
	        buffer.writeShort(34952);
        	buffer.writeByte(0x00);
	        // Sensor id tag of length 1 with value 0, which parseCalibrationData maps to channel
	        // 0.
	        buffer.writeShort(34839);
	        buffer.writeByte(1);
	        buffer.writeByte(0);
	        buffer.writeShort(34865);
	        // Lengths up to 0x7f take one byte; longer ones take two with the top bit set, so 40
	        // bytes write 0x28 and 200 bytes write 0x80C8.
	        short inLen1 = (short)this.conductivityDataChan0.length;
	        if (inLen1 > 0x7f)
	        	buffer.writeShort((short)(inLen1 + 0x8000));
	        else
	        	buffer.writeByte(inLen1);
	        buffer.write(this.conductivityDataChan0,0,this.conductivityDataChan0.length);
        	// Closes the sensor group with a zero-length 34833 tag.
        	buffer.writeShort(34833);
        	buffer.writeByte(0x00);

        	// ----------------------------------------------
	    	// calibration data for channel #2
	    	// ----------------------------------------------
	        buffer.writeShort(34838);
	        buffer.writeByte(0x00);
	        buffer.writeShort(34952);
        	buffer.writeByte(0x00);
	        buffer.writeShort(34839);
	        buffer.writeByte(1);
	        // Sensor id 1, which parseCalibrationData maps to channel 1.
	        buffer.writeByte(1);
	        buffer.writeShort(34865);
	        short inLen2 = (short)this.conductivityDataChan1.length;
	        if (inLen2 > 0x7f)
	        	buffer.writeShort((short)(inLen2 + 0x8000));
	        else
	        	buffer.writeByte(inLen2);
	        buffer.write(this.conductivityDataChan1,0,this.conductivityDataChan1.length);
	    	buffer.writeShort(34833);
        	buffer.writeByte(0x00);

        	// ----------------------------------------------
	    	// calibration data for temperature
	    	// ----------------------------------------------
	        buffer.writeShort(34838);
	        buffer.writeByte(0x00);
	        buffer.writeShort(34952);
        	buffer.writeByte(0x00);
	        buffer.writeShort(34839);
	        buffer.writeByte(1);
	        // Sensor id 2, which parseCalibrationData maps to temperature.
	        buffer.writeByte(2);
	        buffer.writeShort(34865);
	        short inLen3 = (short)this.temperatureData.length;
	        if (inLen3 > 0x7f)
	        	buffer.writeShort((short)(inLen3 + 0x8000));
	        else
	        	buffer.writeByte(inLen3);
	        buffer.write(this.temperatureData,0,this.temperatureData.length);
	    	buffer.writeShort(34833);
        	buffer.writeByte(0x00);

				        	
			// Closes the header group, or ends the bare stream with 0xff 0xff.
			if (includeCalibrationData)
			{
				// --------------------------
				// end of data group
				// --------------------------
				buffer.writeShort(34833);
				buffer.writeByte(0x00);
			}
			else
			{
				buffer.writeByte(0xff);
				buffer.writeByte(0xff);
			}
		}
		catch(Exception ex)
		{
			throw new IllegalStateException("Exception caught in serialize()", ex);
		}
	}
	
	/**
	 * Returns the stored array itself; changes made by the caller affect this object.
	 */
	public byte[] getSerialNumber()
	{
		return(serialNumber);
	}
	
	public void setSerialNumber(byte[] serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	
	public short getCrystalCalibration()
	{
		return(this.crystalCalibration);
	}
	
	public void setCrystalCalibration(short value)
	{
		this.crystalCalibration = value;
	}
	
	public long getPhaseCalibration()
	{
		return(this.phaseCalibration);
	}
	
	public void setPhaseCalibration(long value)
	{
		this.phaseCalibration = value;
	}
	
	public int getTemperatureTrim()
	{
		return(temperatureTrim);
	}

	public void setTemperatureTrim(int temperatureTrim)
	{
		this.temperatureTrim = temperatureTrim;
	}
	
	public int getConductivityCoefficientCountChan0()
	{
		// One coefficient per 4 bytes: 40 bytes give 10. A null array gives 0.
		return(this.conductivityDataChan0 == null ? 0 : this.conductivityDataChan0.length / 4);
	}
	
	public void setConductivityCalibrationDataChan0(byte[] data)
	{
		// Copies the input so later changes to the caller's array do not reach serialize.
		this.conductivityDataChan0 = new byte[data.length];
		System.arraycopy(data, 0, this.conductivityDataChan0,0, data.length);
	}
	
	public byte[] getConductivityCalibrationDataChan0()
	{
		return(this.conductivityDataChan0);
	}
	
	public int getConductivityCoefficientCountChan1()
	{
		return(this.conductivityDataChan1 == null ? 0 : this.conductivityDataChan1.length / 4);
	}
	
	public void setConductivityCalibrationDataChan1(byte[] data)
	{
		this.conductivityDataChan1 = new byte[data.length];
		System.arraycopy(data, 0, this.conductivityDataChan1,0, data.length);
	}
	
	public byte[] getConductivityCalibrationDataChan1()
	{
		return(this.conductivityDataChan1);
	}
	
	public int getTemperatureCoefficientCount()
	{
		return(this.temperatureData == null ? 0 : this.temperatureData.length / 4);
	}
	
	public void setTemperatureCalibrationData(byte[] data)
	{
		this.temperatureData = new byte[data.length];
		System.arraycopy(data, 0, this.temperatureData,0, data.length);
	}
	
	public byte[] getTemperatureCalibrationData()
	{
		return(this.temperatureData);
	}

    @Override
    public Calendar getCalibrationDate()
    {
		// Returns the stored Calendar itself, not a copy.
		return(calibrationDate);
	}

    @Override
    public void setCalibrationDate(Calendar date)
    {
		this.calibrationDate = date;
	}
    
	@Override
	public int getCoefficientCount(int sensor)
	{
		// Uses sensor as a position in the channel 0 list and returns that entry's number of
		// 4-byte values. With the defaults the list has one 40-byte entry, so sensor 0 gives 10
		// and sensor 1 gives 0.
		if (this.chan0Coefficients.isEmpty() || sensor < 0 || sensor >= this.chan0Coefficients.size())
			return(0);
		else
			return(((OEEPROM_U24.OCoefficient)this.chan0Coefficients.get(sensor)).getCount());
	}
	
	@Override
	public byte[] getCoefficientBytes(int sensor)
	{
		// Sensor 0 returns the first channel 0 entry's bytes and any other value returns the first
		// channel 1 entry's; null when that list is empty.
		if (sensor == 0)
		{
			if (this.chan0Coefficients.isEmpty() || sensor < 0 || sensor > this.chan0Coefficients.size())
				return(null);
			else
				return(((OEEPROM_U24.OCoefficient)this.chan0Coefficients.get(0)).data);
		}
		else
		{
			if (this.chan1Coefficients.isEmpty())
				return(null);
			else
				return(((OEEPROM_U24.OCoefficient)this.chan1Coefficients.get(0)).data);
		}
	}

	@Override
	public float[] getCoefficientData(int sensor)
	{
		float[] coefffientData = null;
		
		if (sensor == 0)
		{
			if (this.chan0Coefficients.isEmpty() || sensor < 0 || sensor > this.chan0Coefficients.size())
				return(null);
			coefffientData = new float[((OEEPROM_U24.OCoefficient)this.chan0Coefficients.get(sensor)).data.length / 4];
			// Each 4-byte slot goes through convertToInteger and is reinterpreted as float bits;
			// trailing bytes beyond a multiple of 4 are dropped by the division above.
			for (int i=0,index=0;i<coefffientData.length;i++,index += 4)
				coefffientData[i] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(((OEEPROM_U24.OCoefficient)this.chan0Coefficients.get(0)).data,index,4));
		}
		else
		{
			// Any sensor other than 0 reads the first entry of channel 1, as getCoefficientBytes does.
			if (this.chan1Coefficients.isEmpty())
				return(null);
			coefffientData = new float[((OEEPROM_U24.OCoefficient)this.chan1Coefficients.get(0)).data.length / 4];
			for (int i=0,index=0;i<coefffientData.length;i++,index += 4)
				coefffientData[i] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(((OEEPROM_U24.OCoefficient)this.chan1Coefficients.get(0)).data,index,4));
		}
		
		return(coefffientData);
	}
	
	@Override
	public boolean isValid()
	{
		return(this.valid);
	}
	
	@Override
	public void setIsValid(boolean valid)
	{
		this.valid = valid;
	}
	//end class OEEPROM_U24

	public static class OCoefficient
	{
			/**
			 * Held by reference, not copied, and package-visible so the outer class reads it
			 * directly.
			 */
			byte[] data;
			private int channel;
		
			OCoefficient(OEEPROM_U24 owner,int channel,byte[] data)
			{
				this.storeChannelNumber(0);
				this.data = data;
			}
		
		    protected void storeChannelNumber(int data)
		    {
		    	this.channel = data;
		    }
	    
		    protected int getChannelNumber()
		    {
		    	return(this.channel);
		    }
	    
			/**
			 * Whole 4-byte values only: 12 bytes give 3 and 14 bytes also give 3.
			 */
			protected int getCount()
			{
				return(this.data.length/4);
			}
	}
}
