package RalreVan;

import Milebex.MilebexFrame;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class OMeasurement
{
	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
	protected static ResourceBundle beansBundle = ResourceBundle.getBundle("Milebex/beans/BeansBundle");

	private static Logger log = Logger.getLogger(OMeasurement.class);
	
	/**
	 * Default full-scale raw count.
	 */
	protected final double FULL_RAW = 4096.0D;

	protected static final boolean UNITS_US = true;

    protected double[] m_dblParams;	
    private double fullRaw;
    protected String m_strLongProp;
    protected String m_strProp;
    protected int m_iSensorType;
    protected int m_iMinWorkingRaw;
    protected int m_iMaxWorkingRaw;
    protected double m_dblMinWorkingReal;
    protected double m_dblMaxWorkingReal;
	private boolean scalable;

	protected String[] m_strAllPossibleUnits;
	protected int m_iCurrentUnitIndex;
	protected int m_iDefaultUSIndex;
	protected int m_iDefaultSIIndex;
	protected String[] m_strAllValuePatterns;
	protected double[] m_dblRoundingValues;
	
	protected int m_iWorkingRangeIndex;
	protected boolean m_bDisplayRaw;
	
	protected byte m_byTagSampleBits;
	private String addonProp;
	
	protected OSelectableRange selectableRange;
	private OSelectableRange displaySelectableRange;
	
	protected OLogger logger;
	
	public OMeasurement(){
		initialize(null, null);
	}
	
	public OMeasurement(double[] dblParams){
		initialize(dblParams, null);
	}
	
	public OMeasurement(double[] dblParams, OSelectableRange selRange){
		initialize(dblParams, selRange);
	}
	
	public OMeasurement(String strLongProp, String strProp, String strUnit){
		initialize(null, null);
		m_strLongProp = strLongProp;
		m_strProp = strProp;
		m_strAllPossibleUnits[0] = strUnit;
	}
	public OMeasurement(String strLongProp, String strProp, String strUnit, boolean isScalable){
		initialize(null, null);
		m_strLongProp = strLongProp;
		m_strProp = strProp;
		m_strAllPossibleUnits[0] = strUnit;
		setScalable(isScalable);
	}
	
	private void initialize(double[] dblParams, OSelectableRange selRange) {				
		m_strLongProp = "";
		m_strProp = "";
		addonProp = "";
		
		setSelectableRange(selRange);		
		// Raw mode fixes a single raw unit, integer formatting and rounding of 1, and turns
		// scaling off.
		m_bDisplayRaw = MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		if (m_bDisplayRaw){
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			
			setFullRaw(FULL_RAW);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			setScalable(false);
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0;-#,##0";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 1;
		}else{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "";
			m_iCurrentUnitIndex = 0;
			m_iDefaultUSIndex = 0;
			m_iDefaultSIIndex = 0;
			
			setFullRaw(FULL_RAW);
			setMinWorkingRaw(0);
			setMaxWorkingRaw((int)getFullRaw());
			
			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;
		}
		
		m_iWorkingRangeIndex = -1;

		// fullRaw must already be set, because the range is read at raw 0 and at fullRaw-1. Xfer
		// runs here during construction, so an overriding Xfer sees a subclass whose own fields
		// are not yet initialized.
		double[] dblRange = this.getSensorFullRange();
		if (dblParams == null){			
			m_dblMinWorkingReal = dblRange[0];
			m_dblMaxWorkingReal = dblRange[1];
		}else{
			m_dblParams = dblParams;
			m_dblMinWorkingReal = getParams()[0];
			m_dblMaxWorkingReal = getParams()[1];
		}
	}
	
	/**
	 * Clones this OMeasurement object, copying the arrays and selectable ranges.
	 */
	public Object clone(){
		OMeasurement theClone;
    	try{
    		// newInstance needs a public no-argument constructor; if it fails, a plain
    		// OMeasurement is returned instead of the subclass.
    		theClone = (OMeasurement)getClass().newInstance();
    	}catch (Exception e){
    	    theClone = new OMeasurement();
    	}
    		    	
    	if (this.getParams() != null){
    		// setParams also overwrites the working reals, and they are copied again further down.
    		theClone.setParams(new double[this.getParams().length]);
        	System.arraycopy(this.getParams(), 0, theClone.getParams(), 0, this.getParams().length);
        }
    	theClone.fullRaw = this.fullRaw;
    	theClone.m_strLongProp = this.m_strLongProp;
    	theClone.m_strProp = this.m_strProp;
    	theClone.m_iSensorType = this.m_iSensorType;
    	theClone.m_byTagSampleBits = this.m_byTagSampleBits;
    	theClone.addonProp = this.addonProp;
    	
    	theClone.m_iMinWorkingRaw = this.m_iMinWorkingRaw;
    	theClone.m_iMaxWorkingRaw = this.m_iMaxWorkingRaw;
    	
    	theClone.scalable = this.scalable;  	
    	
    	if (this.m_strAllPossibleUnits != null){
    		theClone.m_strAllPossibleUnits = new String[this.m_strAllPossibleUnits.length];
    		System.arraycopy(this.m_strAllPossibleUnits, 0, theClone.m_strAllPossibleUnits, 0, this.m_strAllPossibleUnits.length);
    	}
    	theClone.m_iCurrentUnitIndex = this.m_iCurrentUnitIndex;
    	theClone.m_iDefaultUSIndex = this.m_iDefaultUSIndex;
    	theClone.m_iDefaultSIIndex = this.m_iDefaultSIIndex;
    	
    	if (this.m_strAllValuePatterns != null){
    		theClone.m_strAllValuePatterns = new String[this.m_strAllValuePatterns.length];
    		System.arraycopy(this.m_strAllValuePatterns, 0, theClone.m_strAllValuePatterns, 0, this.m_strAllValuePatterns.length);
    	}
    	
    	if (this.m_dblRoundingValues != null){
    		theClone.m_dblRoundingValues = new double[this.m_dblRoundingValues.length];
    		System.arraycopy(this.m_dblRoundingValues, 0, theClone.m_dblRoundingValues, 0, this.m_dblRoundingValues.length);
    	}
    	
    	theClone.m_iWorkingRangeIndex = this.m_iWorkingRangeIndex;
    	
    	theClone.m_bDisplayRaw = this.m_bDisplayRaw;    	
    	
    	theClone.m_dblMinWorkingReal = this.m_dblMinWorkingReal;
    	theClone.m_dblMaxWorkingReal = this.m_dblMaxWorkingReal;
    	    
    	if (selectableRange != null){
    		theClone.selectableRange = (OSelectableRange)selectableRange.clone();
    	}	
    	if (displaySelectableRange != null){
    		theClone.displaySelectableRange = (OSelectableRange)displaySelectableRange.clone();
    	}	
    	
    	// The logger is shared with the clone, not copied.
    	theClone.logger = this.logger;
    	    	
    	return theClone;	
	}
	
	public void initObject(boolean tagSupportsFullPrecision, String mtype, 
			String desiredUnits){
	}
	
	/**
	 * This method returns whether this OMeasurement object has a double Xfer method.  
	 * This method should be overridden in OMeasurement subclasses where a double Xfer method exists. 
	 */
	protected boolean isXferDouble(){
		return false;
	}

	/**
	 * Finds the raw value whose Xfer result is closest to value_units[0].
	 * First searches +-10% around the estimated position, then scans the whole raw range.
	 */
    public int  revXfer(double[] value_units)
    {
		double[] tempMinMax = getSensorFullRange();
		// Fraction of the full range where the target lies, for example 25 in a 0..100 range gives
		// 0.25, used to guess the starting raw count.
		double criterion = (value_units[0] - tempMinMax[0])/(tempMinMax[1] - tempMinMax[0]);    // normalize it between 0 and 1
			
		// Search space is 2^sampleBits raw counts, so 12 bits gives 4096 probes at most and a
		// window of 409 on each side of the estimate.
		int number_of_possible_values = (int) Math.pow(2, getSampleBits());
		
		int ten_percent = (int)(0.1 * number_of_possible_values);			
		
		//For performance sake, instead of looping through then checking then looping again, convert
		//the values from a double to an int array here.
		int[] value_bits = new int[value_units.length];
		// Element 0 is left out because every probe below overwrites it; the other elements are
		// truncated to int and passed to Xfer unchanged.
		for (int i = 1; i < value_units.length; i ++){
			value_bits[i] = (int)value_units[i];
		}
		
		boolean isXferPositive = isXferPositive(value_bits);
		System.out.println("Xfer is positive: " + isXferPositive);
		if (isXferPositive){
			int i_percent = ((int)(criterion * number_of_possible_values))-ten_percent;
			int i_end = i_percent + (2 * ten_percent);
			for(int i = i_percent; i < i_end; i++)
			{
				value_bits[0] = i;
				double val1 = Xfer(value_bits);
				value_bits[0] = i+1; 
				double val2 = Xfer(value_bits);
				
				// A match is a raw pair whose Xfer results bracket the target; the returned count
				// is whichever of the two lies closer, with a tie going to the second.
				if ((value_units[0] >= val1 && value_units[0] < val2)){
					if (Math.abs(value_units[0] - val1) < Math.abs(value_units[0] - val2))
						return i;
					else
						return i+1;
				}
			}
		}
		else{
			// For a falling Xfer the estimate is mirrored from the top of the raw range, and the
			// window is scanned downward.
			int i_percent = number_of_possible_values - ((int)(criterion * number_of_possible_values))+(ten_percent);
			int i_end = i_percent - (2 * ten_percent);
			for(int i = i_percent; i > i_end; i--)
			{
				value_bits[0] = i;
				double val1 = Xfer(value_bits);
				value_bits[0] = i-1; 
				double val2 = Xfer(value_bits);
				
				if ((value_units[0] >= val1 && value_units[0] < val2)){
					if (Math.abs(value_units[0] - val1) < Math.abs(value_units[0] - val2))
						return i;
					else
						return i-1;
				}
			}
		}
		
		// Full scan used only when the window missed, for example when the estimate was near an
		// end of the range or the curve is not linear.
		for(int i = 0; i < number_of_possible_values; i++)
		{
			value_bits[0] = i;
			double val1 = Xfer(value_bits);
			value_bits[0] = i+1; 
			double val2 = Xfer(value_bits);
			
			if (isXferPositive){
				if ((value_units[0] >= val1 && value_units[0] < val2)){							
					if (Math.abs(value_units[0] - val1) < Math.abs(value_units[0] - val2))
						return i;
					else
						return i+1;
				}
			}else{
				if ((value_units[0] >= val2 && value_units[0] < val1)){
					if (Math.abs(value_units[0] - val1) < Math.abs(value_units[0] - val2))
						return i;
					else
						return i+1;
				}						
			}
		}
    	
        // Integer.MIN_VALUE means no raw pair bracketed the target; callers must check for it.
        return Integer.MIN_VALUE;
    }

    // Base transfer function: returns the raw value in the first element unchanged.
    // Further elements hold parameters that subclasses may use.
	public double Xfer(int[] arrValue) {
		return (double)arrValue[0];
	}

	public double Xfer(double[] arrValue) {
		return arrValue[0];
	}	

	/**
	 * This determines whether the Xfer calculation will return increasing values
	 * as the bit values raw value increases.  Some xfer functions return 
	 * smaller values as the numbers get bigger.
	 * 
	 * @param arrValue
	 */
	public boolean isXferPositive(int[] arrValue){
		//The bit values for the 2nd and 3rd fields are arbitrary, but must be
		//in the correct range.	
		int[] int1 = new int[arrValue.length];
		int[] int2 = new int[arrValue.length];

		//Set the number to be in the ballpark of the range
		int maxVal = (int)(Math.pow(2.0D, this.getSampleBits()));
		// Compares two probes five counts apart near mid-scale, 2048 and 2053 for 12 bits. Only
		// element 1 is copied from arrValue and the rest stay zero. Equal results count as not
		// positive.
		int1[0] = maxVal/2;
		int2[0] = (maxVal+10)/2;
		if (arrValue.length > 1)
		{
			int1[1] = arrValue[1];
			int2[1] = arrValue[1];
		}
		double lower = Xfer(int1);
		double higher = Xfer(int2);
		if (higher > lower){
			return true;
		}else{
			return false;
		}
	}
	
	public static double Linear(double N, double rawSpan, double low, double high)
	{
		// The 0.5 places the value at the middle of raw bin N. For example, N=0, span 4096 and
		// 0..100 give about 0.0122 instead of the 0.0 from LinearX.
		return ((N + 0.5) * (high - low)/rawSpan)+ low;
	}
	public static double LinearX(double N, double rawSpan, double low, double high)
	{
		return ((N) * (high - low)/rawSpan)+ low;
	}
	
	public double[] getParams(){
		return m_dblParams;
	}
	public String getLongProp(){
		return m_strLongProp;
	}
	public String getProp(){
		return m_strProp;
	}
	
	public String getAddonProp(){
		return addonProp;
	}
	
	public String getCurrentUnit(){
		return m_strAllPossibleUnits[m_iCurrentUnitIndex];
	}	
	
	public int getUnitIndex(){
		return m_iCurrentUnitIndex;
	}	
	public void setUnitIndex(int uIndex){
		m_iCurrentUnitIndex = uIndex;
	}


	public String[] getUnitOptions(){
		return m_strAllPossibleUnits;
	}
	
	
	public int getPrefUSUnitIndex()
	{
		return m_iDefaultUSIndex;
	}
	public int getPrefSIUnitIndex()
	{
		return m_iDefaultSIIndex;
	}
	
	public void setParams(double[] dblParams){
		m_dblParams = dblParams;
		
		// Params must hold at least two elements, min then max, and they replace the working
		// reals.
		m_dblMinWorkingReal = getParams()[0];
		m_dblMaxWorkingReal = getParams()[1];
	}
	public void setLongProp(String Prop){
		m_strLongProp = Prop;
	}
	public void setProp(String Prop){
		m_strProp = Prop;
	}
	public void setUnit(String Unit){
		// Unit indexes go back to 0 because the unit array now has one element.
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = Unit;
		
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
	}
	
	public int getSensorType()
	{
		return m_iSensorType;
	}
	
	public boolean setSensorType(int iSensorType)
	{
		// Only these sensor type codes are accepted; any other code leaves the current type and
		// returns false.
		if( iSensorType == 0 	|| 
			iSensorType == 1 	||
			iSensorType == 2 	||
			iSensorType == 3 	||
			iSensorType == 9	||
			iSensorType == 10 	||
			iSensorType == 11	||
			iSensorType == 12)
		{
			m_iSensorType = iSensorType;
			return true;
		}		
		
		return false;
	}
	
	/** 
	 * 	Gives the display format for the Raw value so it can be converted into its associated physical units     
	 */
	public String getDisplayFormat(int Index){
		return m_strAllValuePatterns[Index];
	}
	
	/**
	 * Returns the formatting pattern that matches the value of m_iCurrentUnitIndex.
	 */
	public String getCurrentDisplayFormat(){
		return m_strAllValuePatterns[m_iCurrentUnitIndex];
	}
	
	public void setDisplayFormat(String sFormat){
		// Shrinks the patterns to one element, so a current unit index above 0 would then be out
		// of bounds.
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = sFormat;
	}	
	
	//convertTo and convertFrom need to be overridden in its child classes in order to be effective
	public double convertTo(double value, int indexA){
		return value;
	}
	
	public double convertFrom(double value, int indexA){
		return value;
	}
	
	public int getMinWorkingRaw(){
		return m_iMinWorkingRaw;
	}
	public void setMinWorkingRaw(int x){
		m_iMinWorkingRaw = x;
	}
	public int getMaxWorkingRaw(){
		return m_iMaxWorkingRaw;
	}
	public void setMaxWorkingRaw(int x){
		m_iMaxWorkingRaw = x;
	}
	
	/**
	 * This method calculates the range of possible values that a sensor
	 * could report over its full raw range.
	 */
	public double[] getSensorFullRange()
	{
		double[] ret = new double[2];
		
		int[] value = new int[2];
		try
		{
			value[0] = 0;
			ret[0] = Xfer(value);
			
			// Top of the range is fullRaw-1, for example 4095 for the default 4096 counts. Any
			// exception from Xfer yields NaN for both ends.
			value[0] = (int)(getFullRaw()-1);
			ret[1] = Xfer(value);
		}
		catch (Exception e)
		{
			ret[0] = Double.NaN;
			ret[1] = Double.NaN;
		}
		
		return ret;
	}
	
	/**
	 * Returns the min/max working real values passed through convertFrom().
	 */
	public double[] getSensorWorkingRange(){
		double[] ret = new double[2];

		ret[0] = convertFrom(m_dblMinWorkingReal, 0);	
		ret[1] = convertFrom(m_dblMaxWorkingReal, 0);	
		
		return ret;
	}
	
	
	public boolean isScalable(){
		return scalable;
	}
	
	public void setScalable(boolean scalable){
		this.scalable = scalable;
	}

    public double getFullRaw(){
    	return fullRaw;
    }
    public void setFullRaw(double fullRaw){
    	this.fullRaw = fullRaw;
		// Setting full raw also resets the max working raw, so a max set earlier is lost.
		setMaxWorkingRaw((int)this.fullRaw);
    }

	
	/**
	 * Resets the min/max working reals to the sensor's full range.
	 * Note:  It does not recalculate the working raws.
	 */
	public void resetFullWorkingReal(){
		double[] range = getSensorFullRange();
		m_dblMinWorkingReal = range[0];
		m_dblMaxWorkingReal = range[1];
	}
		
	/**
	 * Returns the rounding value for the current unit index
	 */
	public double getNumDecPlaces(){		
		return m_dblRoundingValues[m_iCurrentUnitIndex];
	}	
	
	public void setNumDecPlaces(double numDecPlaces){
		// Shrinks the rounding values to one element, with the same index limit as
		// setDisplayFormat.
		m_dblRoundingValues = new double[1]; 
		m_dblRoundingValues[0] = numDecPlaces;
	}	
	
    public void setWorkingRangeIndex(int workingRngIdx){    	   	
    	m_iWorkingRangeIndex = workingRngIdx;    	   
    }	    
    public int getWorkingRangeIndex(){return m_iWorkingRangeIndex;}
    
    public byte getSampleBits(){
		return m_byTagSampleBits;
	}
	
	public void setSampleBits(byte bits){
		m_byTagSampleBits = bits;
	}
	
	public void setAddonProp(String addonProp){
		this.addonProp = addonProp;
	}
	
	public OSelectableRange getSelectableRange() {
		return selectableRange;
	}

	public void setSelectableRange(OSelectableRange selectableRange) {
		this.selectableRange = selectableRange;
	}	
	
	public OSelectableRange getDisplaySelectableRange() {
		return displaySelectableRange;
	}

	public void setDisplaySelectableRange(OSelectableRange displaySelectableRange) {
		this.displaySelectableRange = displaySelectableRange;
	}
	
	public String getSelectableRangeText(){
		String selText = null;
		OSelectableRange sr = null;
		// A display range, when present, takes precedence over the working selectable range.
		if (getDisplaySelectableRange()!=null){
			sr = getDisplaySelectableRange();
		}else{
			sr = getSelectableRange();
		}
		if (sr != null){
			double range = sr.getRange()[sr.getRangeSelection()];
			// Whole numbers print without decimals, for example 10 gives "10" and 2.5 gives "2.5".
			// The unit is always element 0, and null is returned when no range is set.
			String pattern = (range % 1 == 0) ? "####" : "0.0###";
			DecimalFormat df = new DecimalFormat(pattern);
			
			if (sr.getRangeType() == OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL){
				double lowRange = sr.getLowRange()[sr.getRangeSelection()];				
				String lowPattern = (lowRange % 1 == 0) ? "####" : "0.0###";
				DecimalFormat lowDF = new DecimalFormat(lowPattern);				
				selText = lowDF.format(lowRange) + " " + beansBundle.getString("to") + " " +
					df.format(range) + " " + getUnitOptions()[0];
			}else{
				selText = df.format(range) + " " + getUnitOptions()[0] + " " + beansBundle.getString("per.pulse");
			}
		}
		return selText;
	}	

	/**
	 * This method supposes that the entire input for the Xfer method is described
	 * by the single value passed.  All other values are set to 0.
	 * 
	 * @param value
	 */
	public double Xfer(int value){
		// Unused inputs are zeroed; an Xfer that reads parameters from elements 1 and 2 will see
		// 0.
		int[] input = new int[3];
		input[0] = value;
		input[1] = 0;
		input[2] = 0;
		return Xfer(input);
	}
	
	/**
	 * This method supposes that the entire input for the Xfer method is described
	 * by the single value passed.  All other values are set to 0.
	 * 
	 * @param value
	 */
	public double Xfer(double value){
		double[] input = new double[3];
		input[0] = value;
		input[1] = 0.0;
		input[2] = 0.0;
		return Xfer(input);
	}
	
	
	/**
	 * This method is used to determine the precision of the display values
	 * based on the raw values passed in.  The method first determines
	 * the value of val1 and val2, which are values for the Xfer method
	 * when two of the inputs are arbitrarily set to 1.  Then, the
	 * difference between val1 and val2 indicates how precise the data
	 * is likely to need to be.  Consequently, the Roding Value and 
	 * Measurement Value Pattern values are set.
	 * 
	 * @param rawValues
	 */
	public void establishVerisDisplayPrecision(double[] rawValues){
		double val1 = 0, val2 = 0;
		double classVal = rawValues[0];
		
		//If there's a selectable range:
		int precision = 0;
		
		if (getSelectableRange() != null){
			double range = getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];
			precision = calculateBasePrecision(range);
		}else{	
			// At 1 or more the class value is truncated to int; below 1 the double Xfer is used so
			// the fraction is not lost.
			if (classVal >= 1){
				val1 = Xfer(new int[] {(1*(int)classVal), 1, 1 });
				val2 = Xfer(new int[] {(2*(int)classVal), 1, 1 });
			}else{
				val1 = Xfer(new double[] {(classVal*1.0D), 1, 1 });
				val2 = Xfer(new double[] {(classVal*2.0D), 1, 1 });
			}
			
			log.debug("In establishDisplayPrecision, val1 = " + val1 + ", val2 = " + val2);
			precision = calculateBasePrecision(val1, val2);
			log.debug("precision = " + precision);
		} 
		
		int[] numDecPlaces = null;
		// With several patterns, a two-element adjustment array is built with both offsets 0, so
		// US and SI keep the same precision.
		if (m_strAllValuePatterns.length>1){
			numDecPlaces = new int[m_strAllValuePatterns.length];
			numDecPlaces[0] = 0;
		}

		
		log.debug("Val Patt before adjusting: " + m_strAllValuePatterns[0]);		
		createValuePattAndRoundingVal(precision, numDecPlaces);
		log.debug("Val Patt after adjusting: " + m_strAllValuePatterns[0]);
	}
	
	/**
	 * This method establishes the displayed number of digits to round an event count
	 * to base on the resolution of that conters pulse scaling.
	 * @param sampleBits
	 * @param minWorkingReal
	 * @param maxWorkingReal
	 */
	public void establishDisplayPrecision(int sampleBits, double minWorkingReal, double maxWorkingReal){
		// Size of one raw step, for example 0..100 over 8 bits gives about 0.39, which yields a
		// precision of 1.
		double pulseScale = Math.abs(maxWorkingReal-minWorkingReal)/Math.pow(2.0D, sampleBits);
		
		//If there's a selectable range:
		int precision = 0;		
		if (getSelectableRange() != null){
			double range = getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];
			precision = calculateBasePrecision(range);
		}else{			
			precision = calculateBasePrecision(pulseScale);
		}
		
		createValuePattAndRoundingVal(precision, null);
		
		log.debug("Created value pattern of: " + m_strAllValuePatterns);
	}
	
	/**
	 * This method establishes the number of digits to display based on the 
	 * number of digits that the original float number had, after removing
	 * trailing zeros.
	 */
	public void establishEventDisplayPrecision(float eventCountPerUnit){
		String eventCountStr = Float.toString(eventCountPerUnit);
		int lastIndex = eventCountStr.length()-1;
		// Float.toString gives forms such as "3.0" or "2.5"; stripping trailing zeros turns "3.0"
		// into "3.", which gives a precision of 0.
		while (lastIndex>0 && eventCountStr.charAt(lastIndex) == '0'){
			lastIndex--;
		}
		
		establishPrecisionFromString(eventCountStr.substring(0,lastIndex+1),false);
	} 
	
	
	public void establishPulseScalingDisplayPrecision(double pulseScaling){
		// DecimalFormat output follows the default locale, so the string is parsed with the locale
		// separators (bEventsDisp true).
		DecimalFormat decFormat = new DecimalFormat("###0.##########");
		String eventCountStr = decFormat.format(pulseScaling);
		
		establishPrecisionFromString(eventCountStr, true);
	}
	
	
	private void establishPrecisionFromString(String eventCountStr, boolean bEventsDisp){
		log.debug("Number: "+ eventCountStr);
		
		int iPrecision = 0;
		DecimalFormatSymbols formatterSymbols = new DecimalFormat().getDecimalFormatSymbols();
		char decimalSeparator = bEventsDisp ? formatterSymbols.getDecimalSeparator() : '.';
		String eSep = bEventsDisp ? formatterSymbols.getExponentSeparator() : "E";
		char minusSign = bEventsDisp ? formatterSymbols.getMinusSign() : '-';
		
		if (eventCountStr.toUpperCase().indexOf("E") != -1){
			log.debug("Exponent value, using exponent at end of string");
			try{
				// Only the last character is taken, so only single-digit exponents are read. For
				// example, "1.5E-5" gives 5 + 1 = 6 places, and "1.0E-3" gives 3.
				String exponent = eventCountStr.substring(eventCountStr.length()-1, eventCountStr.length()); //take the last character
				if (eventCountStr.toUpperCase().indexOf(eSep+minusSign) != -1){
					int iExponent = Integer.parseInt(exponent);
					
					String sDecDigits = eventCountStr.substring(eventCountStr.indexOf(decimalSeparator)+1, eventCountStr.indexOf("E"));
					iPrecision = iExponent + sDecDigits.length();
					if (sDecDigits.length() == 1 && (sDecDigits.equals("0"))){
						//A single "0" after the separator adds no precision
						iPrecision--;
						log.info("#.0E-# case, remove added 1");
					}					
				}
				else if (eventCountStr.toUpperCase().indexOf(eSep) != -1)
				{
					//The exponent is positive, so no decimal places are needed
					iPrecision = -1;
				}
				else{
					// Otherwise (no separator-and-minus pair and no exponent separator) the
					// fallback is 4 places.
					iPrecision = 4;
				}
			} catch(Exception e){
				log.error("Exception in setDisplayPrecision", e);
				iPrecision = 4;
			}
		}else{
			//There is no "E", so this is just a normal number for the most part.  No exponent to worry about
			int indexOfDec = eventCountStr.indexOf(decimalSeparator);
			if (indexOfDec == -1){
				//If no decimal is found, set the precision as zero so you can subtract the '.00' part of the string if there
				iPrecision=0;
			}else{
				String decimal = eventCountStr.substring(indexOfDec, eventCountStr.length()); //.345 for example
				iPrecision = decimal.length()-1;
			}
		}
		
		log.debug("For scale factor of " + eventCountStr + ", iPrecision = " + iPrecision);

		createValuePattAndRoundingVal(iPrecision, null);
		
		log.debug("After: " + m_strAllValuePatterns[0] + ", " +  m_dblRoundingValues[0]);
	}
	
	
	/**
	 * This method does most of the work for the above establishDisplayPrecision() methods.
	 * It takes a precision number and optional adjustment values, which help create
	 * the value pattern and rounding values.  Note:  this method sets
	 * the value pattern and rounding arrays to sizes of 2.
	 * 
	 * @param iPrecision
	 * @param iAdjustmentVal
	 */
	public void createValuePattAndRoundingVal(int iPrecision, int[] iAdjustmentVal){
		
		int iUSPrecision, iSIPrecision;
		//Then define the US and SI precision values to be used with the rest of the method.
		if (iAdjustmentVal == null || iAdjustmentVal.length == 0){
			//If there was no iAdjustmentVal passed in, both US and SI use the same.
			iUSPrecision = iPrecision;
			iSIPrecision = iPrecision;
		}else{
			// An adjustment array must hold at least two elements: US offset, then SI offset.
			iUSPrecision = iPrecision + iAdjustmentVal[0];
			iSIPrecision = iPrecision + iAdjustmentVal[1];
		}
		
		String sUSValuePatt = "#,##0.";
		String sSIValuePatt = "#,##0.";
		//Now create the actual value pattern based on the right precision.
		for (int i = 0; i < iUSPrecision; i++){
			sUSValuePatt += "0";
		}
		for (int i = 0; i < iSIPrecision; i++){
			sSIValuePatt += "0";
		}
		
		//In case you only needed to subtract the '.' from the end, make sure you do that now.
		if (sUSValuePatt.lastIndexOf(".") == (sUSValuePatt.length()-1)){
			sUSValuePatt = sUSValuePatt.substring(0, sUSValuePatt.length()-1);
		}
		if (sSIValuePatt.lastIndexOf(".") == (sSIValuePatt.length()-1)){
			sSIValuePatt = sSIValuePatt.substring(0, sSIValuePatt.length()-1);
		}

		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = sUSValuePatt + ";-" + sUSValuePatt;
		m_strAllValuePatterns[1] = sSIValuePatt + ";-" + sSIValuePatt;
		
		m_dblRoundingValues = new double[2];
		// Rounding is 10^-precision, for example 2 gives 0.01 along with "#,##0.00;-#,##0.00".
		m_dblRoundingValues[0] = 1.0D/Math.pow(10, iUSPrecision);
		m_dblRoundingValues[1] = 1.0D/Math.pow(10, iSIPrecision);			
	}	
	
	
	public int calculateBasePrecision(double v1, double v2){
		return calculateBasePrecision(Math.abs(v2-v1));
	}
	
	/**
	 * This method is used to determine the number of places that should be shown
	 * for a range of values.  Note: it assumes that the user doesn't care about
	 * a level of precision beyond which the specified range can determine.
	 * E.g. a range between 7.49 and 7.51 would have a precision of 2 because we
	 * wouldn't care about the level of precision after that.
	 * Note: this method doesn't take into account values over 1.  For those,
	 * you'd still want 2 places for a range of 7.49 - 7.51, even though it
	 * wouldn't be 'precise' to spec.
	 * 
	 * @param range
	 */
	public int calculateBasePrecision(double range){
		int precision = 0;
		
		// Ranges of 0, of 1 or more, or negative all give 0. For example, 0.05 fails the 0.1 check
		// and passes 0.01, so it gives 2. The loop stops after 1000 steps.
		if (range != 0 && range < 1){
			int ceiling = -1;
			for (int i = 0; i < 1000; i++){
				//First compare it with the ceiling, so starting with -1, compare with .1
				if (range >= Math.pow(10, ceiling)){
					//Then, since you already have the ceiling as an exponent, all you have to do is
					//take the negative of that as the precision.
					precision = -ceiling;
					break;
				}
				ceiling--;
			}			
		}
		
		return precision;
	}
	

	public void adjustSelectableRange(byte index){
		if (getSelectableRange() != null){
			getSelectableRange().setRangeSelection(index);
			// Working params become 0 up to the selected range, so the working reals follow the
			// new selection.
			setParams(new double[] {0.0, selectableRange.getRange()[selectableRange.getRangeSelection()]});
		}
	}

	public OLogger getLogger(){
		return logger;
	}

	public void setLogger(OLogger olog){
		logger = olog;		
	}
}
