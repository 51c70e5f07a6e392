/*
 * Models one channel of a sensor module as a serializable ILaunchSensorView, holding its identity,
 * enabled and valid flags, label and the scaling between native electrical units, measurement
 * range and the user-entered range. Per-gain voltage and current limit lists are filled from
 * outside this class. calculateUserEnteredRaw maps the user range onto native values through the
 * selected gain's limits. calculateAdjustedMeasuredValues picks a gain from nativeHigh, rebuilds
 * the measurement and display ranges, and derives a decimal shift plus whole-number bounds. Many
 * interface methods for alarms, lockout, events and LCD return fixed values or ignore their
 * argument.
 */
package RalreVan;

import Graphing.ULGHelp;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

public class OSensorChannel implements ILaunchSensorView, Serializable
{
    /**
     * Loaded once when the class initializes; the option methods read the keys "voltage" and
     * "current1" from it, and a missing key makes getString throw MissingResourceException.
     */
    protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

    public static final int OBUS_INDEX = -1;
    public static final int FSA_FS_INDEX = 1;
    public static final int TRMSA_FS_INDEX = 2;
    public static final int FSA_U30_INDEX = 3;
    public static final int TRMSA_U30_INDEX = 4;

    /**
     * The constructor, isConfigurable, isEditable and getPartNumber all dereference this, so a
     * channel made with the no-arg constructor needs setParentSensor before any of them is called.
     */
    private OSensor parentSensor;
    private int slotNum;
	private int channelNum;
    private boolean valid = true;
    private String serialNumber;
    private String property;
    private String measurementUnits;
    private double measurementLow;
    private double measurementHigh;

    /**
     * The user range is read by both calculation methods: one maps it to native values, the other
     * extrapolates it out to the gain limits.
     */
    private double userLow;//user entered
    private double userHigh;

    /**
     * Set by calculateAdjustedMeasuredValues to a copy of the measurement range, or directly
     * through the setters.
     */
    private double displayLow; //value of high low displayed
    private double displayHigh;

    /**
     * calculateAdjustedMeasuredValues sets this to the number of times the bounds were multiplied
     * by ten to give roundedLow and roundedHigh.
     */
    private int decimal; //position of the decimal point, the number of digit after .

    // for user value scale, auto adjust according to the native raw value
    int roundedLow;
    /**
     * Measurement bounds scaled by ten to the power decimal and rounded; they are updated only
     * when the measurement range lies within -32768 to 32767.
     */
    int roundedHigh;

    /**
     * Index into the gain limit lists: calculateUserEnteredRaw reads it and
     * calculateAdjustedMeasuredValues overwrites it.
     */
    private int gain; //determine the setting of lower and higher value of real high low
    /** The raw (ASCII) high and low of the configuration block, as signed 16-bit values. */
    int asciiHigh, asciiLow;

    /**
     * True selects the m_GainVol lists and false the m_GainCur lists in every calculation below.
     */
    private boolean nativeUnits = true; //whether it's native voltage or current, value determine user entered raw
    private double nativeLow;
    private double nativeHigh;

    //actual raw value of this channel
    private double rawLow;
    /**
     * Filled by calculateUserEnteredRaw from the low and high limits of the current gain entry.
     */
    private double rawHigh;

    private int warmUp;
    private int subWarmUp;

    private boolean enabled = true;
    private int sampleSize;//bits
    private String location;
    private float firmware;

    private int moduleType = -1;

    /**
     * A null unit means the channel does not offer that mode; the two option methods decide
     * between one and two choices from these nulls.
     */
    public String nativeCurrentUnit;
    public String nativeVoltageUnit;

    private int subsensorNumber;
    private int partNumberSelected = 0;

    /**
     * The gain lists are raw ArrayLists whose entries are cast to Float, so anything else stored
     * in them fails with ClassCastException when read. Index i of a Low list pairs with index i of
     * the matching High list.
     */
    public java.util.ArrayList m_OnsetPartValues;
    public java.util.ArrayList m_GainCurLow;
    public java.util.ArrayList m_GainCurHigh;
    public java.util.ArrayList m_GainVolLow;
    public java.util.ArrayList m_GainVolHigh;
    public int m_iSizeOfBlock;

    public OSensorChannel()
    {
    }

    /**
     * Reads the serial number from the parent once here, so parentSensor must be non-null.
     */
    public OSensorChannel(OSensor parentSensor, String property, String measurementUnits, boolean enabled, int slotNum, int channelNum, boolean valid)
    {
        this.parentSensor = parentSensor;
        serialNumber = parentSensor.getSerialNumber();
        this.property = property;
        this.measurementUnits = measurementUnits;
        this.enabled = enabled;
        this.slotNum = slotNum;
        this.channelNum = channelNum;
        this.valid = valid;
    }

    /**
     * Configurability belongs to the parent sensor, so every channel of one sensor answers the
     * same.
     */
    public boolean isConfigurable()
    {
        return parentSensor.isConfigurable();
    }

    public int getChannelNum()
    {
        return channelNum;
    }

    public void setChannelNum(int channelNum)
    {
        this.channelNum = channelNum;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public int getSlotNum()
    {
        return slotNum;
    }

    public void setSlotNum(int slotNum)
    {
        this.slotNum = slotNum;
    }

    public void setSubsensorNumber(int subsensorNumber)
    {
        this.subsensorNumber = subsensorNumber;
    }
    public int getSubsensorNumber()
    {
        return subsensorNumber;
    }

    /**
     * Voltage always comes first when both units exist, matching nativeUnits true for voltage.
     * When both units are null the else branch still runs and returns a two-element array of
     * nulls.
     */
    public String[] getNativeUnitOptions()
    {
        if ((nativeCurrentUnit == null) && (nativeVoltageUnit != null))
        {
            String[] op = new String[1];
            op[0] = nativeVoltageUnit;
            return op;
        }
        else if ((nativeCurrentUnit != null) && (nativeVoltageUnit == null))
        {
            String[] op = new String[1];
            op[0] = nativeCurrentUnit;
            return op;
        }
        else //both
        {
            String[] op = new String[2];
            op[0] = nativeVoltageUnit;
            op[1] = nativeCurrentUnit;
            return op;
        }
    }

    /**
     * Returns the native mode options: voltage, current or both.
     */
    public String[] getNativeModeOptions()
    {
        // Keeps the same order and length as getNativeUnitOptions, so an index chosen in one array
        // lines up with the other.
        if ((nativeCurrentUnit == null) && (nativeVoltageUnit != null))
        {
            String[] op = new String[1];
            op[0] = olmessageBundle.getString("voltage");
            return op;
        }
        else if ((nativeCurrentUnit != null) && (nativeVoltageUnit == null))
        {
            String[] op = new String[1];
            op[0] = olmessageBundle.getString("current1");
            return op;
        }
        else //both
        {
            String[] op = new String[2];
            op[0] = olmessageBundle.getString("voltage");
            op[1] = olmessageBundle.getString("current1");
            return op;
        }
    }
    /**
     * Returns the stored list itself, so changes by the caller change this channel's part values.
     */
    public java.util.ArrayList getPartNumberValues()
    {
        return m_OnsetPartValues;
    }
    public int getSampleSize()
    {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize)
    {
        this.sampleSize = sampleSize;
    }

    public OSensor getParentSensor()
    {
        return parentSensor;
    }

    public void setParentSensor(OSensor parentSensor)
    {
        this.parentSensor = parentSensor;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getProperty()
    {
        return property;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public String getMeasurementUnits()
    {
        return measurementUnits;
    }

    public void setMeasurementUnits(String measurementUnits)
    {
        this.measurementUnits = measurementUnits;
    }

    public double getMeasurementLow()
    {
        return measurementLow;
    }

    public void setMeasurementLow(double measurementLow)
    {
        this.measurementLow = measurementLow;
    }

    public double getMeasurementHigh()
    {
        return measurementHigh;
    }

    public void setMeasurementHigh(double measurementHigh)
    {
        this.measurementHigh = measurementHigh;
    }

    public double getUserLow()
    {
        return userLow;
    }

    public void setUserLow(double userLow)
    {
        this.userLow = userLow;
    }

    public double getUserHigh()
    {
        return userHigh;
    }

    public void setUserHigh(double userHigh)
    {
        this.userHigh = userHigh;
    }

    public double getDisplayLow()
    {
        return displayLow;
    }

    public void setDisplayLow(double displayLow)
    {
        this.displayLow = displayLow;
    }

    public double getDisplayHigh()
    {
        return displayHigh;
    }

    public void setDisplayHigh(double displayHigh)
    {
        this.displayHigh = displayHigh;
    }

    public boolean getNativeUnits()
    {
        return nativeUnits;
    }

    public void setNativeUnits(boolean nativeUnits)
    {
        this.nativeUnits = nativeUnits;
    }

    public double getNativeLow()
    {
        return nativeLow;
    }

    public void setNativeLow(double nativeLow)
    {
        this.nativeLow = nativeLow;
    }

    public double getNativeHigh()
    {
        return nativeHigh;
    }

    public void setNativeHigh(double nativeHigh)
    {
        this.nativeHigh = nativeHigh;
    }

    public int getDecimal()
    {
        return decimal;
    }

    public void setDecimal(int decimal)
    {
        this.decimal = decimal;
    }

    public int getWarmUp()
    {
        return warmUp;
    }

    public void setWarmUp(int warmUp)
    {
        this.warmUp = warmUp;
    }

    public int getSubWarmUp()
    {
        return subWarmUp;
    }

    public void setSubWarmUp(int subWarmUp)
    {
        this.subWarmUp = subWarmUp;
    }

    @Override
    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public void setFirmware(float firmware)
    {
        this.firmware = firmware;
    }

    public float getFirmware()
    {
        return firmware;
    }

    public int getGain()
    {
        return gain;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public int getPartNumberSelected()
    {
        return partNumberSelected;
    }

    public void setPartNumberSelected(int partNumberSelected)
    {
        this.partNumberSelected = partNumberSelected;
    }

    public String getNativeCurrentUnit()
    {
        return nativeCurrentUnit;
    }

    public void setNativeCurrentUnit(String nativeCurrentUnit)
    {
        this.nativeCurrentUnit = nativeCurrentUnit;
    }

    public String getNativeVoltageUnit()
    {
        return nativeVoltageUnit;
    }

    public void setNativeVoltageUnit(String nativeVoltageUnit)
    {
        this.nativeVoltageUnit = nativeVoltageUnit;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    @Override
    public void setLabel(String label)
    {
        this.location = label;
    }

    @Override
    public String getLabel()
    {
        return location;
    }

    public void setSizeOfBlock(int iSize)
    {
        m_iSizeOfBlock = iSize;
    }

    public int getSizeOfBlock()
    {
        return m_iSizeOfBlock;
    }

    public void setModuleType(int type)
    {
        moduleType = type;
    }

    public int getModuleType()
    {
        return moduleType;
    }

    @Override
    public String toString()
    {
        // Builds the list text shown for the channel. A valid channel with subsensor 2, property
        // "Temp" and label "Tank" gives "2.  Temp (Label: Tank)". If it is disabled, the same text
        // is wrapped in grey HTML font with " --DISABLED-- " appended. An invalid channel with
        // channelNum 0 gives "1.  CORRUPT CHANNEL", using the one-based channel number instead of
        // the subsensor number. A null or empty label is left out.
        String channelName = "";

        if (isValid())
        {
            if (!isEnabled())
            {
                channelName = "<html><font color=#9A9A9B>" + channelName + getSubsensorNumber() + ".  " + getProperty();
                if((getLabel() != null) && (!getLabel().equals("")))
                    channelName += " (Label: " + getLabel() +")";
                channelName += " --DISABLED-- </font></html>";
            }
            else
            {
                channelName += getSubsensorNumber() + ".  " + getProperty();
                if((getLabel() != null) && (!getLabel().equals("")))
                    channelName += " (Label: " + getLabel() +")";
            }
        }
        else
            channelName += (getChannelNum() + 1) + ".  CORRUPT CHANNEL";

        return channelName;
    }

    /**
     * Returns the largest high limit in the voltage list when bNative is true, else in the current
     * list. Because max starts at 0, an empty or all-negative list returns 0.
     */
    public double getGainMax(boolean bNative)
    {
        double max = 0;
        double tmp;
        
        if(bNative)
        {
            for(int i=0; i<m_GainVolHigh.size(); i++)
            {
                // Going through the Float's decimal text gives 0.1f as 0.1; widening it directly
                // would give 0.10000000149011612.
                tmp = Double.parseDouble(((Float)m_GainVolHigh.get(i)).toString());
                if (tmp > max)
                    max = tmp;
            }
        }
        else
        {
            for(int i=0; i<m_GainCurHigh.size(); i++)
            {
                tmp = Double.parseDouble(((Float)m_GainCurHigh.get(i)).toString());
                if (tmp > max)
                    max = tmp;
            }
        }
        return max;
    }

    /**
     * Runs only for configurable channels and needs the gain lists, gain index, measurement range
     * and user range set first. A gain outside the list size throws IndexOutOfBoundsException,
     * which is not caught here.
     */
    public void calculateUserEnteredRaw()
    {
        if (isConfigurable())
        {
           OSensorChannel ch = this;
            if (ch.isConfigurable())
            {
                if (ch.nativeUnits)
                {
                    ch.rawLow = Double.parseDouble(((Float)ch.m_GainVolLow.get(ch.gain)).toString());
                    ch.rawHigh = Double.parseDouble(((Float)ch.m_GainVolHigh.get(ch.gain)).toString());
                }
                else
                {
                    ch.rawLow = Double.parseDouble(((Float)ch.m_GainCurLow.get(ch.gain)).toString());
                    ch.rawHigh = Double.parseDouble(((Float)ch.m_GainCurHigh.get(ch.gain)).toString());
                }
            }
            // Linear map from measurement units to native units through the gain's raw span. With
            // raw 0..5, measurement 0..100 and user 20..80, the ratio is 0.05, so nativeLow =
            // 0-(0-20)*0.05 = 1.0 and nativeHigh = 5-(100-80)*0.05 = 4.0. Equal measurement bounds
            // divide by zero and yield infinite or NaN values.
            this.nativeLow = rawLow-((measurementLow-userLow) * (rawHigh-rawLow)/(measurementHigh-measurementLow));
            this.nativeHigh = rawHigh-((measurementHigh-userHigh) * (rawHigh-rawLow)/(measurementHigh-measurementLow));

            new DecimalFormat("###.00000");
            try
            {
            	// Rounds to four decimals through ULGHelp. An exception keeps the unrounded result
            	// for any value not yet reassigned, and the catch hides it from the caller.
            	this.nativeHigh = ULGHelp.roundToFloatSafe(nativeHigh, 1.0e-4, new DecimalFormat("###0.0000"));
            	this.nativeLow = ULGHelp.roundToFloatSafe(nativeLow, 1.0e-4, new DecimalFormat("###0.0000"));
            }
            catch (Exception e)
            {
                ;
            }
        }
    }
    
    /**
     * Reverse of calculateUserEnteredRaw: it needs nativeLow, nativeHigh and the user range. It
     * picks a gain, extrapolates the user scale out to that gain's limits, then derives the
     * decimal shift and integer bounds.
     */
    public void calculateAdjustedMeasuredValues()
    {
        double lower = 0;
        double high = 0;
        double dval;

        if (nativeUnits)//voltage
        {
        	// Scans from the last entry down and stops at the first whose high limit is at least
        	// nativeHigh, so the highest qualifying index wins. If none qualifies, gain stays as
        	// it was and lower and high stay 0.
        	for (int i=m_GainVolHigh.size()-1;i>=0;i--)//start to compare from the last entry
            {
            	dval = Double.parseDouble(((Float)m_GainVolHigh.get(i)).toString());
                if (dval == Double.MIN_VALUE) continue;
                if (nativeHigh <= dval)
                {
                	setGain(i);
                    lower = Double.parseDouble(((Float)m_GainVolLow.get(i)).toString());
                    high = dval;
                    break;
                }
            }
        }
        else
        {
        	for (int i=m_GainCurHigh.size()-1;i>=0;i--)
            {
            	dval = Double.parseDouble(((Float)m_GainCurHigh.get(i)).toString());
                if (dval == Double.MIN_VALUE) continue;
                if (nativeHigh <= dval)
                {
                	setGain(i);
                    lower = Double.parseDouble(((Float)m_GainCurLow.get(i)).toString());
                    high = dval;
                    break;
                }
            }
        }

        //map the selected gain range through the native/user linear scale
        this.measurementHigh = ((high-nativeHigh) /(nativeHigh-nativeLow))*(userHigh-userLow)+userHigh;
        // With native 1..4, user 20..80 and gain limits 0..5, the slope is 60/3 = 20. That gives
        // measurementHigh = (5-4)/3*60+80 = 100 and measurementLow = 20-20*(1-0) = 0, which
        // reverses the earlier example.
        this.measurementLow = userLow - (((userHigh-userLow)/(nativeHigh-nativeLow))*(nativeLow-lower));
        displayHigh  = this.measurementHigh;
        displayLow = this.measurementLow;

        // The shift is computed only when both bounds fit the signed 16-bit range. Otherwise
        // decimal, roundedLow and roundedHigh keep their previous values.
        if ((this.measurementHigh <= 32767) && (this.measurementLow >= -32768))
        {
            double tMaxV = this.measurementHigh;
            double tMinV = this.measurementLow;
            double tempMax, tempMin;
            tempMax = tMaxV;
            tempMin = tMinV;
            // The ROOT locale fixes the separator as '.', which the indexOf calls depend on. The
            // pattern drops a zero integer part, so 0 formats as ".0" and gives position 0.
            DecimalFormat fDBDecimal = new DecimalFormat("#.0####", new DecimalFormatSymbols(Locale.ROOT));
            String sLow = fDBDecimal.format(tMinV);
            String sHigh = fDBDecimal.format(tMaxV);
            int pHigh = sHigh.indexOf(".");
            int pLow = sLow.indexOf(".");
            if (pHigh == -1)//if it is integer
              pHigh = sHigh.length();
            if (pLow == -1)//if it is integer
              pLow = sLow.length();
            // pHigh and pLow count the characters before the point, a minus sign included. Five
            // minus that count is how many more times the value may be multiplied by ten.
            int posHigh = 5 - pHigh;//max digit number 5
            int posLow = 5 - pLow;

            //shift both values by powers of ten while the larger one stays in the 16-bit signed range
            int iOffset = 0;
            // The bound with more integer characters, or the larger magnitude on a tie, drives the
            // loop; the other bound is scaled by the same power of ten.
            if (pHigh > pLow || (pHigh == pLow && Math.abs(tempMax)>Math.abs(tempMin)))
            {
                // posHigh is tested first, so tempMax is not multiplied once the budget is spent.
                // High 100 (budget 2) gives 1000 then 10000, so decimal is 2. High 4.5 (budget 4)
                // gives 45, 450 and 4500, then stops because 45000 exceeds 32767; tMaxV keeps 4500
                // and decimal is 3.
                while ((posHigh > 0) && ((tempMax *= 10.0) < 32767.0) && tempMax > -32768.0)
                {
                  posHigh--;
                  iOffset++;
                  tempMin *= 10.0;
                  tMaxV = tempMax;
                  tMinV = tempMin;
                }
            }
            else
            {
                while ((posLow > 0) && ((tempMin *= 10.0) < 32767.0) && tempMin > -32768.0)
                {
                  posLow--;
                  iOffset++;
                  tempMax *= 10.0;
                  tMaxV = tempMax;
                  tMinV = tempMin;
                }
            }

            // Rounds to whole numbers through ULGHelp before the casts below store the integer
            // bounds.
            tMaxV=ULGHelp.roundTo(tMaxV, 1.0);
            tMinV=ULGHelp.roundTo(tMinV, 1.0);
            this.setDecimal(iOffset);
            roundedLow = (int) tMinV;
            roundedHigh = (int) tMaxV;
        }
    }

    /**
     * Returns the part number of the parent sensor
     *
     * @return The parent's part number
     */
    @Override
    public String getPartNumber()
    {
    	// Resolves through getParent, so it fails with NullPointerException when no parent sensor
    	// is set.
    	return getParent().getPartNumber();
    }

    /**
     * Returns the sensor description: subsensor number and property
     *
     * @return String representation of the sensor's description
     */
    @Override
    public String getSensorDescription()
    {
        // Same text as the enabled toString form, but without the label.
        return getSubsensorNumber() + ".  " + getProperty();
    }

	@Override
	public byte getSensorDeviceID() {
		// Channels have no device ID of their own: this returns -1 and the setter below discards
		// its argument.
		return -1;
	}

	@Override
	public void setSensorDeviceID(byte deviceId) {
	}

	@Override
	public int getBitSize() {
		// Bit size and sampleSize are one value under two names.
		return getSampleSize();
	}

	@Override
	public int getChannelNumber() {
		// Returns -1 and not channelNum; the channel index is available through getChannelNum.
		return -1;
	}

	@Override
	public int getChannelTypeIdentifier() {
		return -1;
	}

	@Override
	public int getUnitIndex() {
		return 0;
	}

	@Override
	public Boolean isAlarmSupported() {
		// Returns null rather than a Boolean, so callers must check for null before unboxing or
		// they get NullPointerException.
		return null;
	}

	@Override
	public boolean isChild() {
		// Always a child of its OSensor, never a parent, which getParent reflects.
		return true;
	}

	@Override
	public boolean isDisplayed() {
		return true;
	}

	@Override
	public boolean isParent() {
		return false;
	}

	@Override
	public ILaunchSensorView getParent() {
		return getParentSensor();
	}

	@Override
	public void setBitSize(int bitSize) {
		setSampleSize(bitSize);
	}

	@Override
	public void setChannelTypeIdentifier(int id) {
	}
    
    /**
     * Indicates whether a user can edit the channel.
     */
    @Override
    public boolean isEditable()
    {
        // Editable exactly when the parent sensor is configurable.
        return isConfigurable();
    }

	@Override
	public ObjectId getObjectId() {
		return null;
	}

	@Override
	public int getStateType() {
		return -1;
	}

	@Override
	public int getSensorTableIndex() {
		return -1;
	}

	@Override
	public boolean isHighAlarmEnabled() {
		// Alarms are never enabled here, and the alarm setters below ignore their arguments.
		return false;
	}

	@Override
	public boolean isLowAlarmEnabled() {
		return false;
	}

	@Override
	public boolean isEventBurstLoggingSupported() {
		return false;
	}

	@Override
	public void setEventBurstLoggingEnabled(boolean bEnabled) {
	}

	@Override
	public boolean isEventBurstLoggingEnabled() {
		return false;
	}

	@Override
	public double getAlarmLow() {
		// NaN thresholds fail every numeric comparison, so no reading can cross them.
		return Double.NaN;
	}

	@Override
	public void setAlarmLow(double alarmLow) {
	}

	@Override
	public double getAlarmHigh() {
		return Double.NaN;
	}

	@Override
	public void setAlarmHigh(double alarmHigh) {
	}

	@Override
	public short getNumSamplesHighAlarm() {
		return -1;
	}

	@Override
	public void setNumSamplesHighAlarm(short numSampleHigh) {
	}

	@Override
	public short getNumSamplesLowAlarm() {
		return -1;
	}

	@Override
	public void setNumSamplesLowAlarm(short numSampleLow) {
	}

	@Override
	public byte getAlarmMode() {
		return -1;
	}

	@Override
	public void setAlarmMode(byte alarmMode) {
	}

	@Override
	public int getPhysicalChannelNumber() {
		return -1;
	}

	@Override
	public void setHighAlarmEnabled(boolean b) {
	}

	@Override
	public void setLowAlarmEnabled(boolean b) {
	}

	@Override
	public String getChannelLowDescription() {
		// No channel low or high descriptions are kept; both getters return null and both setters
		// discard their input.
		return null;
	}

	@Override
	public void setChannelLowDescription(String m_sLblLow) {
	}

	@Override
	public String getChannelHighDescription() {
		return null;
	}

	@Override
	public void setChannelHighDescription(String m_sLblHigh) {
	}

	@Override
	public double getEventStepValue() {
		return 0;
	}

	@Override
	public void setEventStepValue(double m_dEventStepValue) {
	}

	@Override
	public String getEventUnits() {
		return null;
	}

	@Override
	public void setEventUnits(String m_cEventUnits) {
	}

	@Override
	public int getPrefSIUnitIndex() {
		return 0;
	}

	@Override
	public int getPrefUSUnitIndex() {
		return 0;
	}

	@Override
	public byte getRangeSelection() {
		return -1;
	}

	@Override
	public void setRangeSelection(byte rangeSelection) {
	}

	@Override
	public OChannel.STATE_CALIBRATION getStateCalibration() {
		return null;
	}

	@Override
	public boolean supportsManualCalibration()
	{
		return false;
	}

	@Override
	public String[] getUnitOptions() {
		// Returns null; the unit choices for this channel come from getNativeUnitOptions.
		return null;
	}

	@Override
	public boolean isChannelLoggerFiltered() {
		return false;
	}

	@Override
	public OExternalSensor.SENSOR_TYPE[] getChannelSensorTypes() {
		return null;
	}

	@Override
	public OExternalSensor.CHANNEL_MODE getChannelMode() {
		return null;
	}

	@Override
	public ArrayList getSensorList(
			OSensorChoices.SENSOR_CHOICE_OPTIONS sensorType) {
		return null;
	}

	@Override
	public boolean isLockoutEnabled() {
		return false;
	}

	@Override
	public void setLockoutEnabled(boolean b) {
	}

	@Override
	public int getLockoutMilliseconds() {
		return 0;
	}

	@Override
	public void setLockoutMilliseconds(int iNumberOfMilliSeconds) {
	}

	@Override
	public float getMaxPulseFrequency() {
		return 0;
	}

	@Override
	public String getLCDUnits()
    {
        return null;
    }

    @Override
	public float getLCDScale()
    {
        // A scale of 1 leaves LCD values unchanged when they are multiplied by it.
        return 1;
    }

    @Override
	public byte getLCDTimeOfUseMode()
    {
        return 0;
    }
}
