package Graphing;

import Milebex.HOBOViewX;
import Milebex.OAxisRule;
import Milebex.OLineRule;
import Milebex.OPlotManager;
import Milebex.utilities.DurationFormat;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;

import RalreVan.IChannelColumnView;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * A plotted data series: time values in x, sample values in y, plus the drawing, alarm, unit and
 * signature state that goes with them. Coordinates are mapped between data units and pixels using
 * the current real bounds and the pane border.
 */
public class LGSeries extends LGPane implements IChannelColumnView, Serializable, Cloneable
{

    //
    // CLASS VARIABLES
    //
	protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
	private static Logger logger = Logger.getLogger(LGSeries.class);

    public double mAlarmHigh;
    public double mAlarmLow;
    public boolean mLowAlarmsFlag;
    public boolean mHighAlarmsFlag;
    public int mPointType;
    public boolean mPointsFlag;
    public boolean mLinesFlag;
    public boolean mStepFlag;
    public int mSelectedPoint;
    public int mEventCode;
    public int mSubEventCode;
    public int mFullEventCode;
    public String mLocationString;

    public String[] 				m_ArrayUnitOptions;
	
    public int						m_iCurrentUnitIndex = -1;
	public String					mUnitName = null;
	
	// ID for data manager and connector
	public String					dataSetId;
	
	// Set to true when the value axis is built
	public transient boolean			valueAxisbuilt = false;
	// Set to true when the time axis is built
	public transient boolean			timeAxisbuilt = false;
	
	 // Unique identifier for series
    public 	transient UUID 					seriesUUID = UUID.randomUUID();
    
    // flag for removal
    public transient boolean removeFlag = false;

    public transient boolean mIntersect;
    public transient String mValueAxisName;
    public transient boolean mPointIndicator;
    public transient short mPointSpacing;
    public transient LGRealPoint mIntersectPt;
    
    public transient boolean isSigned = false;	// Set to true if the series is already signed
    public transient String strLaunchUser = null;	
    public transient String strReadoutUser = null;
    public transient Calendar	calSignTimestamp = null;	// Timestamp from the signature set
    public transient int iTimezoneOffset = 0;
    
	public transient HOBOViewX.HOBOSeriesX 		m_HOBOseries = null;
	public transient ArrayList 					mCollLabels = new ArrayList();
	public transient ArrayList 					mCollLabelsInd = new ArrayList();

    //
    // OBJECT VARIABLES
    //

    protected double xmin;
    protected double ymin;
    protected double xmax;
    protected double ymax;
    protected double baseXmin;
    protected double baseYmin;
    protected double baseXmax;
    protected double baseYmax;
    
    protected double mNoPointsTime;
    protected int mNumPoints;
    protected short mNumChannels;
    protected boolean mbXHair = false;
    
    // number that series are grouped on
    protected int mGroupIndex = 0;

	protected LGAxis[]				mAxis = new LGAxis[2];
	protected IDataFactory			dataFactory = IDataAbstractFactory.getFactory();
	
	/* Data arrays -------------------------------------------------------------------------------*/
	protected IData 							x;
	protected IData 							y;
	/* -------------------------------------------------------------------------------------------*/
	
	 /* Array of Start Times used for splitting series into plot tree nodes */
	private ArrayList startTimes = new ArrayList();
	
	// used to address floating points inaccuracy problems in data aggregation
	public static final double FILTER_ROUNDING_FACTOR = 1e-07;

    private transient boolean dataEvent;
    private transient ArrayList extraData;
//---------------------------------------CONSTRUCTORS------------------------------------------
    //
    // Construct a new SERIES
    //
	
	public LGSeries() { super(); }
    /**
     * Sizes the series and resets the special cases and drawing defaults. The data arrays are left
     * unset here; getTimeData and getValueData create them on first use.
     */
    public LGSeries(short numchan, int numpoints)
    {
        mNumChannels = numchan;
        mNumPoints = numpoints;

        InitSeriesChannelData( );
        DrawInit();
    }

    /**
     * Builds a series and copies display, alarm, unit, signature and start-time settings from
     * m_oldSeries. If the old series has no points, fresh arrays of numpoints are made; otherwise
     * the old data objects are taken as they are.
     */
    public LGSeries(short numchan, int numpoints, LGSeries m_oldSeries)
    {
        this(numchan, numpoints);
        if(m_oldSeries != null)
        {
        	// ID for data manager and connector
    		dataSetId = m_oldSeries.dataSetId;
    		// The factory id must be set before any getInstance call, so that new data objects
    		// belong to this data set.
    		dataFactory.setId(dataSetId);
    		
        	// Only the data objects are taken over here; mNumPoints keeps the value given to the
        	// constructor.
        	if(m_oldSeries.getSeriesLength() == 0)	// series without data
        	{
        		x = dataFactory.getInstance(numpoints);
            	y = dataFactory.getInstance(numpoints);
        	}
        	else
        	{
	        	x = m_oldSeries.getTimeData();
    			y = m_oldSeries.getValueData();
        	}
            mName = m_oldSeries.getName();
            mEventCode = m_oldSeries.getEventType();
            mSubEventCode = m_oldSeries.getSubEventType();
            mFullEventCode = m_oldSeries.getFullEventType();
            // Fall back to the event type when no full event code is set
            if(mFullEventCode == 0)
            	mFullEventCode = mEventCode;
            m_iCurrentUnitIndex = m_oldSeries.getCurrentUnitIndex();
            mUnitName = m_oldSeries.getUnitName();
            mValueAxisName = m_oldSeries.mValueAxisName;
            stateNames = m_oldSeries.getStateNames();

            mHighAlarmsFlag = m_oldSeries.getShowAlarmHigh();
            mLowAlarmsFlag = m_oldSeries.getShowAlarmLow();

            mAlarmHigh = m_oldSeries.getAlarmHigh();
            mAlarmLow = m_oldSeries.getAlarmLow();

            Color temp = m_oldSeries.getPaneColor();
            // A new Color is built from the components so this series does not hold the old
            // series' Color object.
            mPaneColor = new Color(temp.getRed(), temp.getGreen(), temp.getBlue(), temp.getAlpha());
            mLinesFlag = m_oldSeries.getShowLines();
            mLineStyle = m_oldSeries.getLineStyle();
            mLineWidth = m_oldSeries.getLineWidth();
            mStepFlag = m_oldSeries.getShowSteps();
            mPointsFlag = m_oldSeries.getShowPoints();
            mPtRadius = m_oldSeries.getPointSize();
            mPointType = m_oldSeries.getPointType();
            
            isSigned = m_oldSeries.isSigned;
            strLaunchUser = m_oldSeries.strLaunchUser;
            strReadoutUser = m_oldSeries.strReadoutUser;
            calSignTimestamp = m_oldSeries.calSignTimestamp;
            iTimezoneOffset = m_oldSeries.iTimezoneOffset;
            startTimes = m_oldSeries.getStartTimes();

            // SpecialCase always has six entries, so all six flags are copied.
            for(int i = 0; i < 6; i++)
                SpecialCase[i] = m_oldSeries.SpecialCase[i];

            // Special case 0 marks a two-state series; its two state names are copied only then.
            if(GetSpecialCase(0))
            {
                stateNames[0] = m_oldSeries.stateNames[0];
                stateNames[1] = m_oldSeries.stateNames[1];
            }

        }
    }

    /**
     * Replaces both data arrays with the given ones and marks the HOBO series as merged. The first
     * sample time is dataTime[0], so dataTime must not be empty, and m_HOBOseries must already be
     * set.
     */
    public void fillDataArrays(double[] dataTime, double[] data)
    {
			x = dataFactory.getInstance(dataTime);
			y = dataFactory.getInstance(data);
			m_HOBOseries.setSeries(this);
			m_HOBOseries.setFstSampleTime(dataTime[0]);
			m_HOBOseries.setMerged(true);
			SetNoPointsTime(m_HOBOseries.getFstSampleTime());
    }
    
    /**
     * Copies oldSeries through the copy constructor, then moves it to data set id. The data is
     * rebuilt from plain arrays so the new objects are created under the new id.
     */
    public LGSeries(LGSeries oldSeries, String id)
    {
    	this(oldSeries);
    	
    	dataSetId = id;
		dataFactory.setId(dataSetId);
    	
		IData y1 = oldSeries.getValueData();
		IData x1 = oldSeries.getTimeData();
		double[] temp = y1.getDataArray();
		double[] temp1 = x1.getDataArray();
		y = dataFactory.getInstance(temp);
		x = dataFactory.getInstance(temp1);
    }
    
    /**
     * Copy constructor. Time and value data are deep-cloned, and the HOBO series is copied and
     * pointed back at this series.
     */
    public LGSeries(LGSeries oldSeries)
    {
        mNumChannels = oldSeries.mNumChannels;
        mNumPoints = oldSeries.mNumPoints;
        // The copied HOBO series must refer to this series, not to oldSeries.
        m_HOBOseries = new HOBOViewX.HOBOSeriesX(oldSeries.m_HOBOseries);
        m_HOBOseries.setSeries(this);
        mEventCode = oldSeries.mEventCode;
        mSubEventCode = oldSeries.mSubEventCode;
        
        // ID for data manager and connector
    	dataSetId = oldSeries.dataSetId;
		dataFactory.setId(dataSetId);
        startTimes = oldSeries.getStartTimes();
        
        // deep copies so the new series does not share data with the old one
        x = oldSeries.getTimeData().deepClone();
		y = oldSeries.getValueData().deepClone();

        // InitSeriesChannelData clears all special cases, so the flags from oldSeries are copied
        // only after it runs.
        InitSeriesChannelData();

        DrawInit();

        SetNoPointsTime(oldSeries.GetNoPointsTime());

        for(int i = 0; i < 6; i++)
            SpecialCase[i] = oldSeries.SpecialCase[i];

        // Bounds are computed only after the data and special cases are in place, because
        // CalcBaseBounds reads both.
        CalcBaseBounds();

        SetName(oldSeries.getName());
        setUnitName(oldSeries.getUnitName());
        SetUnitOptions(oldSeries.GetUnitOptions());
        setCurrentUnitIndex(oldSeries.getCurrentUnitIndex());

        // Prefers the name of the old series' live value axis, and falls back to its stored name
        // when no axis is attached.
        LGAxis tempAxis = oldSeries.GetAxis(1);	// value axis
        if(tempAxis != null)
        	mValueAxisName = tempAxis.getName();
        else
        	mValueAxisName = oldSeries.mValueAxisName;
        if(GetSpecialCase(0))
        {
            stateNames[0] = oldSeries.stateNames[0];
            stateNames[1] = oldSeries.stateNames[1];
        }
        
        isSigned = oldSeries.isSigned;
        strLaunchUser = oldSeries.strLaunchUser;
        strReadoutUser = oldSeries.strReadoutUser;
        calSignTimestamp = oldSeries.calSignTimestamp;
        iTimezoneOffset = oldSeries.iTimezoneOffset;
    }

    /**
     * Builds a binned series from an existing one.
     * timeUnit: 0 = days, 1 = hours, 2 = minutes, 3 = seconds (bin size is binVal of these).
     * outputUnit selects the aggregate computed for each bin.
     */
    public LGSeries(LGSeries m_oldSeries,int timeUnit,int outputUnit,short binVal, String name)
    {
        // binSeconds stays 0 for an unknown timeUnit. That gives a zero binWidth, which the
        // counting loop below would never get past.
        double binSeconds = 0.0;
        mNumChannels = m_oldSeries.mNumChannels;
        
        // The graphics context and origin are shared with the old series, not copied.
        g2 = m_oldSeries.g2;
		mOrigin = m_oldSeries.mOrigin;
		// ID for data manager and connector
		dataSetId = m_oldSeries.dataSetId;
		dataFactory.setId(dataSetId);
        switch(timeUnit)
        {
            case 0:
                binSeconds = 86400.0 * binVal;
                break;
            case 1:
                binSeconds = 3600.0 * binVal;
                break;
            case 2:
                binSeconds = 60.0 * binVal;
                break;
            case 3:
                binSeconds = 1.0 * binVal;
                break;
            default:
                break;
        }

        // Bin width in milliseconds, the unit of the time data. Example: timeUnit 1 (hours) with
        // binVal 2 gives 7200 s, so a binWidth of 7,200,000.
        double binWidth = binSeconds * 1000.0;

        DrawInit();
        SetNoPointsTime(m_oldSeries.GetNoPointsTime());

        // The axis name depends on the aggregate: 3 and 4 are percentages, 5 and 6 are durations,
        // and 7, 8, 9 and 11 are counts. All other outputs keep the old value axis name, so the
        // old series must have a value axis.
        switch(outputUnit)
        {
            case 3:
            case 4:
                mValueAxisName = "%";
                break;
            case 5:
            case 6:
                mValueAxisName = graphingBundle.getString("time");
                break;
            case 7:
            case 8:
            case 9:
            case 11:
                mValueAxisName = "#";
                break;
            default:
                mValueAxisName = m_oldSeries.GetAxis(1).getName();
                break;
        }

        // For time-valued series the custom formatter text appears in the axis name as "(...)". It
        // is removed literally (\Q..\E) so that characters in it are not read as regex syntax.
        if(m_oldSeries.getCustomFormatter() != null)
            setUnitName(mValueAxisName.replaceAll("\\Q(" + m_oldSeries.getCustomFormatter().toString() + ")\\E", "").trim());
        else
            setUnitName(new String(mValueAxisName));
        SetUnitOptions(m_oldSeries.GetUnitOptions());
        setCurrentUnitIndex(m_oldSeries.getCurrentUnitIndex());
        SetName(name);

        // An empty source series produces a series with no data arrays and no bounds computed
        // here.
        if(m_oldSeries.GetNumPoints() != 0)
        {
            // Align the first bin on a multiple of the bin size
            double[] dateParts = ULGMarker.DateTimePartSec(m_oldSeries.GetTimeAtIndex(0));
            Calendar seriesStart = ULGHelp.DoubleToDateTime(dateParts[0], TimeZone.getDefault().getDisplayName());
            Calendar binStart = (Calendar)seriesStart.clone();
            // Day bins align to day-of-month 1 + k*binVal. Example: binVal 7 with a start on the
            // 10th gives 1 + (9/7)*7 = 8, so the first bin starts on the 8th at midnight.
            if(binSeconds >= 86400.0)
            {
                binStart.set(seriesStart.get(Calendar.YEAR), seriesStart.get(Calendar.MONTH),
                        1 + (seriesStart.get(Calendar.DAY_OF_MONTH) - 1) / binVal * binVal, 0, 0, 0);
            }
            else if(binSeconds >= 3600.0)
            {
                // Hour bins align down to a multiple of binVal within the day. Example: 13:xx with
                // binVal 6 starts at 12:00.
                binStart.set(seriesStart.get(Calendar.YEAR), seriesStart.get(Calendar.MONTH), seriesStart.get(Calendar.DAY_OF_MONTH),
                        seriesStart.get(Calendar.HOUR_OF_DAY) - seriesStart.get(Calendar.HOUR_OF_DAY) % binVal, 0, 0);
            }
            else if(binSeconds >= 60.0)
            {
                // Minute bins: 10:47 with binVal 15 starts at 10:45:00.
                binStart.set(seriesStart.get(Calendar.YEAR), seriesStart.get(Calendar.MONTH), seriesStart.get(Calendar.DAY_OF_MONTH),
                        seriesStart.get(Calendar.HOUR_OF_DAY), seriesStart.get(Calendar.MINUTE) - seriesStart.get(Calendar.MINUTE) % binVal, 0);
            }
            else
            {
                // Second bins keep the minute and floor the second. Example: second 23 with binVal
                // 10 gives 20.
                binStart.set(seriesStart.get(Calendar.YEAR), seriesStart.get(Calendar.MONTH), seriesStart.get(Calendar.DAY_OF_MONTH),
                        seriesStart.get(Calendar.HOUR_OF_DAY), seriesStart.get(Calendar.MINUTE),
                        seriesStart.get(Calendar.SECOND) - seriesStart.get(Calendar.SECOND) % binVal);
            }

            // Count the bins needed to cover the whole series
            double currX = ULGHelp.DateTimeToDoubleMillis(binStart, null);
            int currIndex = 0;
            int binCount = 0;
            while(currIndex < m_oldSeries.GetNumPoints())
            {
                // Samples are assumed to be in ascending time order. A sample exactly on a bin's
                // end edge belongs to the next bin.
                while((currIndex < m_oldSeries.GetNumPoints())&&(m_oldSeries.GetTimeAtIndex(currIndex) < (currX + binWidth)))
                    currIndex++;
                currX += binWidth;
                binCount++;
            }

            mNumPoints = binCount;
            x = dataFactory.getInstance(mNumPoints);
            y = dataFactory.getInstance(mNumPoints);

            InitSeriesChannelData();

            for(int i = 0; i < 6; i++)
                SpecialCase[i] = m_oldSeries.SpecialCase[i];

            // The binned result is neither a two-state series (0) nor special case 1, and it is
            // always drawn as steps.
            SetSpecialCase(1, false);
            SetSpecialCase(0, false);
            mStepFlag = true;

            // Second pass: currOutIndex counts the points actually written. This can be fewer than
            // binCount when bins are skipped as empty.
            int currOutIndex = 0;
            currIndex = 0;
            currX = ULGHelp.DateTimeToDoubleMillis(binStart, null);
            x.begin();
            y.begin();

            // Reset the start times used for the plot tree node breaks
            ArrayList startTimes = new ArrayList();
            this.setStartTimes(startTimes);
            // A single start time of 0 is stored. Gap handling only acts when there are at least
            // two start times.
            startTimes.add(Long.valueOf(0L));

            switch(outputUnit)
            {
                case 0:
                    // maximum of each bin
                    while(currIndex < m_oldSeries.GetNumPoints())
                    {
                        // The running maximum is seeded with the first sample of the bin, which is
                        // always read inside the bin.
                        double currValue = m_oldSeries.GetValueAtIndex(currIndex, 1);
                        boolean dataPresent = false;
                        while((currIndex < m_oldSeries.GetNumPoints())&&(m_oldSeries.GetTimeAtIndex(currIndex) < (currX + binWidth)))
                        {
                            if(currValue < m_oldSeries.GetValueAtIndex(currIndex, 1))
                                currValue = m_oldSeries.GetValueAtIndex(currIndex, 1);
                            currIndex++;
                            dataPresent = true;
                        }
                        // Bins with no samples are left out, so the output times are not evenly
                        // spaced.
                        if (dataPresent)
                        {
                            y.set(currOutIndex, currValue);
                            x.set(currOutIndex, currX);
                            currOutIndex++;
                        }
                        currX += binWidth;
                    }
                    break;
                case 1:
                    // minimum of each bin
                    while(currIndex < m_oldSeries.GetNumPoints())
                    {
                        double currValue = m_oldSeries.GetValueAtIndex(currIndex, 1);
                        boolean dataPresent = false;
                        while((currIndex < m_oldSeries.GetNumPoints())&&(m_oldSeries.GetTimeAtIndex(currIndex) < (currX + binWidth)))
                        {
                            if(currValue > m_oldSeries.GetValueAtIndex(currIndex, 1))
                                currValue = m_oldSeries.GetValueAtIndex(currIndex, 1);
                            currIndex++;
                            dataPresent = true;
                        }
                        if (dataPresent)
                        {
                            y.set(currOutIndex, currValue);
                            x.set(currOutIndex, currX);
                            currOutIndex++;
                        }
                        currX += binWidth;
                    }
                    break;
                case 2:
                    // average of each bin
                    while(currIndex < m_oldSeries.GetNumPoints())
                    {
                        double total = 0.0;
                        int totalInd = 0;
                        boolean bPointsIncluded = false;
                        // Averages: totalInd is at least 1 whenever bPointsIncluded is set.
                        while((currIndex < m_oldSeries.GetNumPoints())&&(m_oldSeries.GetTimeAtIndex(currIndex) < (currX + binWidth)))
                        {
                            total += m_oldSeries.GetValueAtIndex(currIndex, 1);
                            totalInd++;
                            currIndex++;
                            bPointsIncluded = true;
                        }
                        if (bPointsIncluded)
                        {
                            logger.debug("Points included for bin " + currX);
                            if(totalInd != 0)
                                y.set(currOutIndex, total / (double)totalInd);
                            else
                                y.set(currOutIndex, 0.0);
                            x.set(currOutIndex, currX);
                            currOutIndex++;
                        }
                        currX += binWidth;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                {
                    // time spent on/off in each bin, as percentage (3, 4) or seconds (5, 6)
                    double onTime = 0.0;
                    double offTime = 0.0;
                    while(currIndex < m_oldSeries.GetNumPoints())
                    {
                        // On/off time is the overlap of each sample interval [t(i-1), t(i)] with
                        // the current bin. The level is the one held from the previous sample:
                        // non-zero counts as on. Example: samples at 0 s (on) and 90 s with a bin
                        // of [0, 60 s) add 60 s to onTime.
                        if(currIndex > 0)
                        {
                            if (m_oldSeries.GetValueAtIndex(currIndex - 1, 1) != 0.0)
                                onTime += Math.min(m_oldSeries.GetTimeAtIndex(currIndex), (currX + binWidth)) - Math.max(m_oldSeries.GetTimeAtIndex(currIndex - 1), currX);
                            if (m_oldSeries.GetValueAtIndex(currIndex - 1, 1) == 0.0)
                                offTime += Math.min(m_oldSeries.GetTimeAtIndex(currIndex), (currX + binWidth)) - Math.max(m_oldSeries.GetTimeAtIndex(currIndex - 1), currX);
                        }
                        double binEnd = currX + binWidth;
                        // A bin is closed either at the last sample or when the current sample
                        // lies at or past the bin end. The same sample is then looked at again for
                        // the next bin; currIndex only advances while the sample is inside the
                        // bin.
                        if((currIndex == (m_oldSeries.GetNumPoints() - 1))||(m_oldSeries.GetTimeAtIndex(currIndex) >= (currX + binWidth)))
                        {
                            switch(outputUnit)
                            {
                                case 3:
                                    // When nothing was measured in the bin, 0 is written instead
                                    // of dividing by zero.
                                    if((onTime + offTime) != 0.0)
                                        y.set(currOutIndex, (onTime / (onTime+offTime) * 100.0));
                                    else
                                        y.set(currOutIndex, 0.0);
                                    break;
                                case 4:
                                    if((onTime + offTime) != 0.0)
                                        y.set(currOutIndex, (offTime / (onTime+offTime) * 100.0));
                                    else
                                        y.set(currOutIndex, 0.0);
                                    break;
                                case 5:
                                    // Seconds: the accumulated times are in milliseconds.
                                    y.set(currOutIndex, (onTime / 1000.0));
                                    break;
                                case 6:
                                    y.set(currOutIndex, (offTime / 1000.0));
                                    break;
                                default:
                                    break;
                            }
                            x.set(currOutIndex, currX);
                            currX += binWidth;
                            currOutIndex++;
                            onTime = 0.0;
                            offTime = 0.0;
                        }
                        // Only advance when the sample is inside the current bin. Otherwise the
                        // sample's interval continues into the next bin and is counted there.
                        if(m_oldSeries.GetTimeAtIndex(currIndex) < binEnd)
                            currIndex++;
                    }
                    break;
                }
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    // counts (7 to 9, 11) or sums (10) for each bin
                    while (currIndex < m_oldSeries.GetNumPoints())
                    {
                        double value = 0.0;
                        // Every bin, empty or not, gets an output point here, with value 0 when
                        // the bin has no samples.
                        for (; (currIndex < m_oldSeries.GetNumPoints()) && (m_oldSeries.GetTimeAtIndex(currIndex) < (currX + binWidth)); currIndex++)
                        {
                            switch (outputUnit)
                            {
                                case 7:
                                    // Mode 7 counts value changes, mode 8 counts non-zero to zero
                                    // transitions, and mode 9 counts zero to non-zero transitions.
                                    // The first sample of the series has no predecessor and is
                                    // never counted.
                                    if (currIndex != 0 && m_oldSeries.GetValueAtIndex(currIndex - 1, 1) != m_oldSeries.GetValueAtIndex(currIndex, 1))
                                        value++;
                                    break;
                                case 8:
                                    if ((currIndex != 0) && (m_oldSeries.GetValueAtIndex(currIndex - 1, 1) != 0.0) && (m_oldSeries.GetValueAtIndex(currIndex, 1) == 0.0))
                                        value++;
                                    break;
                                case 9:
                                    if ((currIndex != 0) && (m_oldSeries.GetValueAtIndex(currIndex - 1, 1) == 0.0) && (m_oldSeries.GetValueAtIndex(currIndex, 1) != 0.0))
                                        value++;
                                    break;
                                case 10:
                                    // Mode 10 sums: time-only series (special case 2) count
                                    // samples; series with special case 1 add the increment since
                                    // the previous sample; all others add the raw value.
                                    if(m_oldSeries.GetSpecialCase(2))
                                        value++;
                                    else if(m_oldSeries.GetSpecialCase(1) && currIndex != 0)
                                        value += (m_oldSeries.GetValueAtIndex(currIndex, 1) - m_oldSeries.GetValueAtIndex(currIndex - 1, 1));
                                    else
                                        value += m_oldSeries.GetValueAtIndex(currIndex, 1);
                                    break;
                                case 11:
                                    value++;
                                    break;
                                default:
                                    break;
                            }
                        }
                        y.set(currOutIndex, value);
                        x.set(currOutIndex, currX);
                        currX += binWidth;
                        currOutIndex++;
                    }
                    break;
                default:
                    break;
            }

            // Round the y values to compensate for floating point arithmetic inaccuracies...
            for (int q=0; q<currOutIndex; q++) {
                y.set(q, ULGHelp.roundTo(y.get(q), FILTER_ROUNDING_FACTOR));
            }

            mNumPoints = currOutIndex;

            // sets new arrays of exact size
            double[] temp = x.getDataArray();
            double[] temp1 = y.getDataArray();
            double[] newDouble1 = new double[currOutIndex];
            double[] newDouble2 = new double[currOutIndex];
            System.arraycopy(temp, 0, newDouble1, 0, currOutIndex);
            System.arraycopy(temp1, 0, newDouble2, 0, currOutIndex);
            x.setDataArray(newDouble1);
            y.setDataArray(newDouble2);
            x.complete();
            y.complete();

            CalcBaseBounds();
        }
    }

    /**
     * Crop constructor: keeps only samples whose time lies in [start, stop], both ends included.
     * The first kept sample becomes the new first sample time.
     */
    public LGSeries(LGSeries m_oldSeries, double start, double stop)
    {
    	// ID for data manager and connector
    	dataSetId = m_oldSeries.dataSetId;
		dataFactory.setId(dataSetId);
		
		IData xSeries = m_oldSeries.getTimeData();
		IData ySeries = m_oldSeries.getValueData();
		
		ArrayList overStartList=new ArrayList();
		ArrayList overYList=new ArrayList();

		// create a clone of the old series variables
		this.m_HOBOseries=new HOBOViewX.HOBOSeriesX(m_oldSeries.m_HOBOseries);
		m_HOBOseries.setSeries(this);
		mNumChannels = m_oldSeries.mNumChannels;
		boolean startSet = true;
			    
		// Create the set of new x and y values for the new series
		for(int i = 0; i < m_oldSeries.m_HOBOseries.getTotalSamples(); i++)
		{
			if(xSeries.get(i) >= start && xSeries.get(i) <= stop) {
				overStartList.add(Double.valueOf(xSeries.get(i)));
				overYList.add(Double.valueOf(ySeries.get(i)));
				// startSet stays true until the first sample in range is found, so only that
				// sample sets the start time.
				if(startSet)
				{
					startSet = false;
					// Set the merged start time to reflect the new start for the cropped series
					m_HOBOseries.setFstSampleTime(xSeries.get(i));
				}
			}
		}
		
		// Create the new series of the exact size
		mNumPoints = overYList.size();
		InitSeriesChannelData();
			
	    DrawInit();
	    
        // Save the actual sample size in the samplesN variable for post processing processes
        int[] iSampleVal = {mNumPoints};
        m_HOBOseries.setSamplesN(iSampleVal);
        
        // Indicate that this series is cropped
        m_HOBOseries.setCropped(true);
        

        mPointsFlag = m_oldSeries.getShowPoints();
        mEventCode = m_oldSeries.mEventCode;
        mSubEventCode = m_oldSeries.mSubEventCode;
			    
	    x = dataFactory.getInstance(mNumPoints);
		y = dataFactory.getInstance(mNumPoints);
		
		x.begin();
		y.begin();
			    
		for(int j = 0; j < overStartList.size(); j++)
		{
			x.set(j, ((Double)overStartList.get(j)).doubleValue());
			y.set(j, ((Double)overYList.get(j)).doubleValue());
	    }
		x.complete();
		y.complete();
		
		SetNoPointsTime(m_HOBOseries.getFstSampleTime());

	    for(int i = 0; i < 6; i++)
			SpecialCase[i] = m_oldSeries.SpecialCase[i];

	    CalcBaseBounds();
	
	    SetName(m_oldSeries.getName());
	    setUnitName(m_oldSeries.getUnitName());
	    SetUnitOptions(m_oldSeries.GetUnitOptions());
	    setCurrentUnitIndex(m_oldSeries.getCurrentUnitIndex());

	    LGAxis tempAxis = m_oldSeries.GetAxis(1);	// value axis
	    if(tempAxis != null)
	    	mValueAxisName = tempAxis.getName();
	    else
	    	mValueAxisName = m_oldSeries.mValueAxisName;
	    if(GetSpecialCase(0))
	    {
	        stateNames[0] = m_oldSeries.stateNames[0];
	        stateNames[1] = m_oldSeries.stateNames[1];
	    }
	    
	    isSigned = m_oldSeries.isSigned;
        strLaunchUser = m_oldSeries.strLaunchUser;
        strReadoutUser = m_oldSeries.strReadoutUser;
        calSignTimestamp = m_oldSeries.calSignTimestamp;
        iTimezoneOffset = m_oldSeries.iTimezoneOffset;
        
        // copy all the LGPane variables over
         this.mLineStyle=	m_oldSeries.mLineStyle;
         this.mFont=		m_oldSeries.mFont;
         this.mPaneColor=	m_oldSeries.mPaneColor;
         this.mPenColor=	m_oldSeries.mPenColor;
         this.mBrush=		m_oldSeries.mBrush;
         this.mLineWidth=	m_oldSeries.mLineWidth;
         this.mPen=			m_oldSeries.mPen;
    	 this.mSelected=	m_oldSeries.mSelected;
    	 this.g2=			m_oldSeries.g2;
         this.mOrigin=		m_oldSeries.mOrigin;
         this.mLinesFlag=m_oldSeries.getShowLines();
         this.mPointType=m_oldSeries.getPointType();
         this.mPtRadius=	m_oldSeries.mPtRadius;
         this.mStepFlag=	m_oldSeries.getShowSteps();
         this.setShowSteps(m_oldSeries.getShowSteps());
         this.setAlarmHigh(m_oldSeries.getAlarmHigh());
         this.setAlarmLow(m_oldSeries.getAlarmLow());
         this.mLowAlarmsFlag=m_oldSeries.getShowAlarmLow();
         this.mHighAlarmsFlag=m_oldSeries.getShowAlarmHigh();
         this.startTimes = m_oldSeries.getStartTimes();
    }
    
/*------------------------------------------------------------------------------------------*/	
    
    public void LGSeriesDestructor()
    {
        // Drops the data references; later accessors recreate empty data objects on demand.
        DestroySeriesChannelData();
    }
    
    /**
     * Applies the first line rule whose series type matches this channel's id, to both the value
     * axis and the series. Nothing happens unless line rules are enabled and both the HOBO series
     * and the value axis exist.
     */
    public void applyLineRules()
    {
		if(m_HOBOseries != null && mAxis[1] != null && USE_LINE_RULES)
    	{
			for (int i=0; i<LINE_RULES.size(); i++) {
				if(((OLineRule)(LINE_RULES.get(i))).getSeriesType() == m_HOBOseries.getID())
				{
					int w = ((OLineRule)(LINE_RULES.get(i))).getLineSize();
					int s = ((OLineRule)(LINE_RULES.get(i))).getLineStyle();
					Color c = ((OLineRule)(LINE_RULES.get(i))).getLineColor();
					
			        mAxis[1].setPaneColor(c);
			        mAxis[1].setLineStyle(s);
			        mAxis[1].setLineWidth(w);
			        
					this.setPaneColor(c);
					this.setLineStyle(s);
					this.setLineWidth(w);

					return;
				}
			}
    	}
	}// apply lines rules
	
	/**
	 * Applies axis rules to the value axis and to this series' value range, leaving the time range
	 * as it was. Custom-type rules (family -1) are matched by description and unit name; all other
	 * rules are matched by series id. The first match of each kind applies, so a type-id rule can
	 * overwrite a custom rule's bounds.
	 */
	public void applyAxisRules(OnsetSystem ol_system)
    {
    	if(m_HOBOseries != null && this.mAxis[1] != null && USE_AXIS_RULES)
    	{
    		// Current bounds; the time range is kept when the value range is changed
    		double[] savedBounds = new double[4];
    		this.GetRealBounds(savedBounds);
    		// ulb receives the rule minimum and llb the maximum. SetRealBounds orders them, so
    		// their order does not matter.
    		double ulb = 0.0, llb = 0.0;
    		
        	// check for rules based on custom series types first
			for (int i=0; i<AXIS_RULES.size(); i++) {
				OAxisRule r = (OAxisRule)AXIS_RULES.get(i);
				int type = r.getFamilyType();
				
				if(type == -1) {
					String s = r.getCustomSeriesType();
					String o = r.getCustomUnitType();
					
					if(this.m_HOBOseries.getSDesc().equalsIgnoreCase(s) &&
						this.getUnitName().equalsIgnoreCase(o))
					{
						double min = r.getBoundMin(), max = r.getBoundMax();
    					this.mAxis[1].SetRealBounds(min, max);
						this.SetRealBounds(savedBounds[0], savedBounds[1], min, max);
					
						break;
					}
				}
			} // end for loop that searches custom series AR's
			
			for(int i = 0; i<AXIS_RULES.size(); i++) 
			{
				OAxisRule r = (OAxisRule)AXIS_RULES.get(i);
				int type = r.getFamilyType();
				int seriesID = r.getSeriesType();
				// Unit index the rule bounds are given in
				int currUnit = r.getUnitIndex();
				
				if(type == -1)	// custom series types are handled above
					continue;
					
				if(seriesID == m_HOBOseries.getID()) 
				{
        			ulb = r.getBoundMin();
        			llb = r.getBoundMax();    			
        			
        			// If a unit index is specified, convert the bounds into the series' current unit
        			if(currUnit != -1)
        			{
        				try{
	        				OMeasurement tempObj = ol_system.createMeasurementInstance(m_HOBOseries.getOMName(), 
	        							m_HOBOseries.getLDesc(), m_HOBOseries.getSDesc(), this.getUnitName(), 
	        							m_HOBOseries.getValPatt(), this.getCurrentUnitIndex());
	        				ulb = tempObj.convertFrom(ulb, currUnit);
	        				llb = tempObj.convertFrom(llb, currUnit);
        				}
        				catch(Exception ex)
        				{
        					// Keep the unconverted bounds and log the error
        					ol_system.writeLoggingMessage("Error trying to create an OMeasurment Instance while applying Axis Rules on graph!");
        					ol_system.writeLoggingMessage("Error Message: " + ex.getMessage());
        				}
        			}
        			
					 LGAxis axis = mAxis[1];  	 // value axis
	        		 axis.SetRealBounds(ulb, llb);
	
	    			 this.SetRealBounds(savedBounds[0], savedBounds[1], ulb, llb);
	    			 
	    			 // Only the first matching type rule is applied.
	    			 return;
				}
			}
    	}
    
    }// apply axis rules
    
    /**
     * Sets the data id for this series, used by both the data manager and connector.
	 * @param id The identifier to set
	 */
	public void setDataSetId(String id) {
		dataSetId = id;
		dataFactory.setId(dataSetId);
	}

	/**
	 * Gets the current event type for the series.
	 * @return The current event type
	 */
	public int getEventType() {
		return mEventCode;
	}

	/**
	 * Sets the current event type.
	 * @param eventType the event type to set
	 */
	public void setEventType(int eventType) {
		this.mEventCode = eventType;
	}

	/**
	 * Gets the current sub event type for the series.
	 * @return The current sub event type
	 */
	public int getSubEventType() {
		return mSubEventCode;
	}

	/**
	 * Sets the current sub event type.
	 * @param subEventType the sub event type to set
	 */
	public void setSubEventType(int subEventType) {
		this.mSubEventCode = subEventType;
	}
	
	/**
	 * Gets the current full event type for the series.
	 * @return The current full event code
	 */
	public int getFullEventType() {
		return mFullEventCode;
	}	

	/**
	 * Sets the current full event type.
	 * @param fullEventType the full event type to set
	 */
	public void setFullEventType(int fullEventType) {
		this.mFullEventCode = fullEventType;
	}

	/**
	 * Gets the state names for the series.
	 * @return The state names, or an empty array of two if none are set
	 */
	public String[] getStateNames() {
		if(stateNames == null)
			return new String[2];
		return stateNames;
	}

	/**
	 * Sets the state names for the series.
	 * @param names The state names to set
	 */
	public void setStateNames(String[] names) {
		this.stateNames = names;
	}
	
    /**
	 * Gets the current unit name for the series.
	 * @return The unit name of the series, or an empty string if none is set
	 */
	@Override
	public String getUnitName() {
		if (mUnitName != null)
			return mUnitName;
		return "";
	}

	/**
	 * Sets the Unit Name for the series.
	 * @param mUnitName The unit name to set for the series
	 */
	public void setUnitName(String mUnitName) {
		this.mUnitName = mUnitName;
	}

	/**
	 * Gets the current unit index that the series is using.
	 * @return The unit index that is in use on the series
	 */
	public int getCurrentUnitIndex() {
		return m_iCurrentUnitIndex;
	}

	/**
	 * Sets the current unit index for the series.
	 * @param m_iCurrentUnitIndex The unit index that needs to be set
	 */
	public void setCurrentUnitIndex(int m_iCurrentUnitIndex) {
		this.m_iCurrentUnitIndex = m_iCurrentUnitIndex;
	}

	/**
	 * Gets the lines flag for the series to connect the series points.
	 * @return The flag for if the series points are to be connected
	 */
	public boolean getShowLines() {
		return mLinesFlag;
	}

	/**
	 * Sets the lines flag for the series.
	 * @param showLines sets the flag if the series points are to be connected
	 */
	public void setShowLines(boolean showLines) {
		this.mLinesFlag = showLines;
	}

	/**
	 * Gets the flag which indicates that the series is drawn
	 * with step lines, rather than with straight, slanted lines.
	 * @return the flag which indicated if the series is to use step lines
	 */
	public boolean getShowSteps() {
		return mStepFlag;
	}

	/**
	 * Sets the flag for the series to indicate that the series is to show step lines.
	 * @param showSteps sets the flag which indicates if the series is to show steps
	 */
	public void setShowSteps(boolean showSteps) {
		this.mStepFlag = showSteps;
	}

	/**
	 * Gets the flag which indicates that the individual points of the series are to be shown.
	 * @return the flag which indicates if the series is to show the points of the series
	 */
	public boolean getShowPoints() {
		return mPointsFlag;
	}

	/**
	 * Sets the flag which indicates if the series is to show the points of the series;
	 * @param showPoints the flag which sets if the series is to show the points
	 */
	public void setShowPoints(boolean showPoints) {
		this.mPointsFlag = showPoints;
	}

	/**
	 * Gets the pointType variable of the series.
	 * @return the integer which corresponds to the type of plot points that will be shown in the series.
	 */
	public int getPointType() {
		return this.mPointType;
	}

	/**
	 * Sets the point type of the series to show in the series.
	 * @param pointType the integer which indicates what type of plot points that will be shown in this series
	 */
	public void setPointType(int pointType) {
		this.mPointType = pointType;
	}

	/**
	 * Gets the flag which determines if the high alarm line of the series is to be shown.
	 * @return the flag which indicates if the high alarm line is to be shown
	 */
	public boolean getShowAlarmHigh() {
		return mHighAlarmsFlag;
	}

	/**
	 * Sets the flag which determines if the high alarm line of the series should be shown.
	 * @param showAlarmHigh the flag which stores if the high alarm line is to be shown
	 */
	public void setShowAlarmHigh(boolean showAlarmHigh) {
		this.mHighAlarmsFlag = showAlarmHigh;
	}

	/**
	 * Gets the flag for if the low alarm line is to be shown for this series.
	 * @return The flag for if the low alarm line is to be shown
	 */
	public boolean getShowAlarmLow() {
		return mLowAlarmsFlag;
	}

	/**
	 * Sets the flag for if the low alarm line is to be shown for this series.
	 * @param showAlarmLow The flag for if the low alarm line is to be shown 
	 */
	public void setShowAlarmLow(boolean showAlarmLow) {
		this.mLowAlarmsFlag = showAlarmLow;
	}

	/**
	 * Gets the upper threshold, which is used to keep track of the highest
	 * allowable value in the series.
	 * @return the value that will be recognized as the upper threshold.
	 */
	public double getAlarmHigh() {
		return mAlarmHigh;
	}

	/**
	 * Sets the value that will be recognized as the upper threshold.
	 * @param alarmHigh The value that will be recognized as the upper threshold
	 */
	public void setAlarmHigh(double alarmHigh) {
		this.mAlarmHigh = alarmHigh;
	}

	/**
	 * Gets the lower threshold, which is used to keep track of the lowest
	 * allowable value in the series.
	 * @return the value that will be recognized as the lowest threshold.
	 */
	public double getAlarmLow() {
		return mAlarmLow;
	}

	/**
	 * Sets the value that will be recognized as the lower threshold.
	 * @param alarmLow The value that will be recognized as the lower threshold
	 */
	public void setAlarmLow(double alarmLow) {
		this.mAlarmLow = alarmLow;
	}
	
	/**
	 *  Get the start times ArrayList used for the plot tree node breaks
	 */
	public ArrayList getStartTimes() {
		return startTimes;
	}

	/**
	 * Set the start times ArrayList used for the plot tree node breaks
	 * @param startTimes
	 */
	public void setStartTimes(ArrayList startTimes) {
		this.startTimes = startTimes;
	}

	//
    // OBJECT MEMBER FUNCTIONS
    //

    protected void InitSeriesChannelData( )
    {
        InitSpecialCases();
    }
	
    
    protected void DestroySeriesChannelData()
    {
    	x = null;
		y = null;
    }
        
    ///////////////////////////////////////////////
    //
    // NUMPCHAN FUNCTIONS
    //
    ///////////////////////////////////////////////

    public int GetNumPoints()
    {
        return mNumPoints;
    }
    @Override
    public int getSeriesLength() {
        return GetNumPoints();
    }
    
    public int SetNumPoints(int numPoints)
    {
        mNumPoints = numPoints;
        return mNumPoints;
    }
    
    /**
     * Wraps the time data (channel 0) or the value data (any other channel) in a channel view.
     */
    public SeriesChannel GetChannel(short iChan)
    {
    	IData tempData = getChannelData(iChan);
        return new LGSeriesChannel(this, tempData);
    }
    
    public short GetNumChannels()
    {
        return(mNumChannels);
    }
    
    public short SetNumChannels(short numChan)
    {
        mNumChannels = numChan;
        return(mNumChannels);
    }
    public void SetName(String name)
    {
        mName = name;
    }
    public String getLocationString()
    {
    	return mLocationString;
    }
    public void setLocationString(String loc)
    {
    	mLocationString = loc;
    }
  
	public void SetUnitOptions( String s[] )
	{
		m_ArrayUnitOptions = s;
	}
	public String[] GetUnitOptions()
	{
		return m_ArrayUnitOptions;
	}
	
	// Serial numbers of the devices of this series, joined with '_'
	@Override
	public String getDeviceSnListText() {
		StringBuilder results = new StringBuilder();
		for(int i = 0; i < m_HOBOseries.getSNArray().size() ; i++){
			if(i > 0)
				results.append('_');
			results.append( m_HOBOseries.getSN(i) );
		}
		return results.toString();
	}
	
	/**
	 * Returns the serial number of the sensor associated with this series.
	 */
	@Override
	public String getSensorSn() {
		return m_HOBOseries.getChanSerial();
	}

	public double[] GetValueData()
	{
		return getValueData().getDataArray();
	}

	public double[] GetTimeData()
	{
		return getTimeData().getDataArray();
	}

	/**
	 * Creates the value data lazily when it is missing, sized from the HOBO sample count if known,
	 * then from the series length, and otherwise empty.
	 */
	public IData getValueData()
	{
		// gets y data
		if (y == null) {
			if (m_HOBOseries != null && m_HOBOseries.getTotalSamples() > 0) {
				y = dataFactory.getInstance(m_HOBOseries.getTotalSamples());
			} else {
				if (getSeriesLength() > 0) {
					y = dataFactory.getInstance(getSeriesLength());
				} else {
					y = dataFactory.getInstance();
				}
			}
		}
		return y;
	}

	/**
	 * Same lazy creation as getValueData, applied to the time data.
	 */
	public IData getTimeData()
	{
		// gets x data
		if (x == null) {
			if (m_HOBOseries != null && m_HOBOseries.getTotalSamples() > 0) {
				x = dataFactory.getInstance(m_HOBOseries.getTotalSamples());
			} else {
				if (getSeriesLength() > 0) {
					x = dataFactory.getInstance(getSeriesLength());
				} else {
					x = dataFactory.getInstance();
				}
			}
		}
		return x;
	}
	
	public void SetValueData(IData YValues)
	{
		this.y = YValues;
	}
	
	public void SetTimeData(IData XValues)
	{
		this.x = XValues;
	}

	public double GetValueAtIndex(int index,int channel)
	{
		return getChannelData(channel).get(index);
	}
	
	// channel 0 is time, any other channel is the value data
	private IData getChannelData(int channel) {
		if (channel == 0)
			return getTimeData();
		else
			return getValueData();
	}
	
	@Override
	public double getDataAtIndex(int index) {
		return getValueData().get(index);
	}

	public double GetTimeAtIndex(int index)
	{
		return getTimeData().get(index);
	}
	
	@Override
	public double getGmtOffsetTimeAtIndex(int index) {
		return GetTimeAtIndex(index);
	}
	
	@Override
	public double getEpochTimeAtIndex(int index) {
		throw new UnsupportedOperationException();
	}

	// search for the value closest to or equal to the one requested
	// return -1 if out of range
    public int GetIndexAtTime(double timeval)
    {
    	int i = 0, bot, top;
    	double dTargetTime = Math.round(timeval);
    	
    	if (mNumPoints == 0)	// empty series
    		return -1;
    	
    	top = mNumPoints - 1;
    	bot = 0;
    	// binary search on the time data
    	while(top >= bot)
    	{
	    	i = (top + bot)/2;
	    	if (x.get(i) == dTargetTime) break;
	    	else if (x.get(i) < dTargetTime) bot = i+1;
   			else top = i-1;
    	}

    	// Clamping keeps i and its neighbours inside the array before they are compared.
    	if (i >= mNumPoints-1) i = mNumPoints-1;
    	else if (i <= 0) i = 0;
    	// move to the neighbour nearest to the target time
    	else if (Math.abs(x.get(i) - dTargetTime) > Math.abs(x.get(i+1) - dTargetTime))
    		i++;
    	else if (Math.abs(x.get(i) - dTargetTime) > Math.abs(x.get(i-1) - dTargetTime))
    		i--;
    	// Only an exact match (to the rounded time) is returned
    	if( Math.round(x.get(i)) == Math.round(dTargetTime) )
    		return i;
    
    	return -1;
    }



	    //  Series functions
	
    public void DrawInit()
    {
        mSelectedPoint = 0;
        mAxis[0] = null;
        mAxis[1] = null;

        mPointIndicator = false;

        mStepFlag = false;
        mLinesFlag = true;
        mLowAlarmsFlag = false;
        mHighAlarmsFlag = false;
        mPointsFlag = false;
        mPointType = 0;
        mPointSpacing = 0;

        mAlarmHigh = 100.0;
        mAlarmLow = 0.0;

        mValueAxisName = "#";
        mIntersect = false;
    }



    @Override
    public void Draw()
    {
        if (mNumPoints == 0)
            return;

        super.Draw();

        DrawAlarms(mLowAlarmsFlag, mHighAlarmsFlag);
        if (GetSpecialCase(0))
            DrawStateRange();

        if(IsPrinting())
        {
    		LGApplyPenWidth(mLineWidth);
    	}
    	else
    	{
    		LGApplyPenWidth(mLineWidth);
    	}
    		
        LGApplyColor(mPaneColor);
        LGApplyLineStyle(mLineStyle);

        Rectangle r_clip = mBorder.R();
        // The clip starts one pixel right of the border so the series does not draw over the axis
        // line on the left edge.
        Rectangle clip = new Rectangle(r_clip.x + 1,r_clip.y,r_clip.width - 1,r_clip.height);
        if(!IsPrinting())
        {
            //clipping is not done automatically for us
        	g2.setClip(clip);
        }

        if((!mStepFlag)&&(mLinesFlag)) {
        	DrawPolyLinesFAST();
        }
        if((mStepFlag)&&(mLinesFlag)) {
			DrawStepPolyLinesFAST(); 
        }
            
        LGRestorePenWidth();
        LGRestoreLineStyle();

        try {
	        // A single point is always drawn as a marker, since one point cannot form a line.
	        if((mPointsFlag)||(mNumPoints == 1)) {
	            if(IsPrinting()) {
	            	DrawPointsFAST();
	            } else {
	            	DrawPointsFAST();
	            }
	        }
		} catch(Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(),
        			graphingBundle.getString("drawing.exception"), JOptionPane.ERROR_MESSAGE);
            
		}
	        
        if(mIntersect)
            DrawIntersectMarker();

        LGRestoreColor();
        
        // The selection line is drawn three times: two wide, mostly transparent passes (alpha 5
        // and 15) form a halo, then a solid pass at the normal width. The halo is skipped for
        // opaque printing.
        if(mPointIndicator)
        {
	        Color temp = ColorTableToRGB((short)17);
	        if(IsOpaquePrint() == false)
	        {
	            LGApplyPenWidth(4.0F);
	            LGApplyColor(new Color(temp.getRed(),temp.getGreen(),temp.getBlue(),5));
	            DrawIntersectLine();
	            LGApplyPenWidth(2.0F);
	            LGApplyColor(new Color(temp.getRed(),temp.getGreen(),temp.getBlue(),15));
	            DrawIntersectLine();
	        }
	
	        LGRestorePenWidth();
	        LGApplyColor(temp);
	        DrawIntersectLine();
	        LGRestoreColor();

	        LGApplyColor(mPaneColor);
	        DrawPointLocationIndicators();
	        LGRestoreColor();
        }

        // The clip is cleared only when it was set above, which is when not printing.
        if(!IsPrinting())
            g2.setClip(null);
    }
    
    /*-----------------------------------------------------------------------------------
	Test drawing: a set of rays around the origin
	-----------------------------------------------------------------------------------*/
    public void DrawTest()
    {
        boolean[] alwaysFalse = {false,false};
        double[] x = new double[2];
        double[] y = new double[2];
        double length = 2.0;

        // One ray every degree (pi/180 rad) up to about 2*pi.
        for(double rad = 0.0; rad < 6.28318; rad += 0.017453277777777776)
        {
            x[0] = 0.0; y[0] = 0.0;
            x[1] = length * Math.cos(rad); y[1] = length * Math.sin(rad);

            if (Clip2D(x,y,alwaysFalse))
            {
                LGMoveTo(PixX(x[0]),PixY(y[0]));
                LGLineTo(PixX(x[1]),PixY(y[1]));
            }
        }
    }
    
    
    /*-----------------------------------------------------------------------------------
	Implemented Drawing Functions
	Rely on drawing from LGPane
	-----------------------------------------------------------------------------------*/
    public void DrawPointsSLOW()
    {
    boolean all_points;
	
    int point_spacing;
    int last_drawn_x = 0;
    double point_x;
    double point_y;
	
    if(mLinesFlag && (mPointSpacing != 0))
        all_points = false;
    else
        all_points = true;
	
    point_spacing = mPointSpacing;
	
    // Starting last_drawn_x at -spacing lets the first point pass the spacing test.
    last_drawn_x = -point_spacing; /* so first point always drawn */

    int[] seg = new int[2];
	seg[0] = 0; seg[1] = 0;
    
    FindVisibleLimits(seg);

    for(int index = seg[0]; index <= seg[1]; index++)
    {
       	point_x = x.get(index);
       	point_y = y.get(index);
       	
       	if(ClipPoint(point_x,point_y) == false)
        	continue;

       	// With point spacing in use, a point is drawn only if it is more than point_spacing pixels
       	// right of the last drawn point.
       	if(all_points || ((PixX(point_x) - point_spacing) > last_drawn_x))
        {
            DrawSinglePoint(PixX(point_x), PixY(point_y), mPointType, mPtRadius);
            last_drawn_x = PixX(point_x);
        }
    	}
	}
    
  /**
   * A version of the DrawPoints method which uses
   * the view window to cull data points that will not
   * be drawn, and draws at most one point per pixel.
   */
  public void DrawPointsFAST() {
	// For each pixel column, a point is drawn at most once per pixel row, so dense data costs at
	// most one marker per pixel.
	boolean all_points;
	
    int point_spacing;
    int last_drawn_x = 0;
    int last_column_x;
    double point_x;
    double point_y;
    int pix_x, pix_y;
	
	try{
	    // A border with negative height has no rows to track.
	    if(mBorder.bottom - mBorder.top + 1 < 0)
    	    return;
	    
	    if(mLinesFlag && (mPointSpacing != 0))
    	    all_points = false;
    	else
        	all_points = true;
	
    	point_spacing = mPointSpacing;
	
    	// pixel column whose drawn rows are tracked below
    	last_column_x = mBorder.left - 1;
    	
    	// one flag per pixel row of the pane, set when a point was drawn in that row
    	boolean[] cumulative_vert_pix_drawn =
    		new boolean[mBorder.bottom - mBorder.top + 1];
    	
    	last_drawn_x = -point_spacing; /* so first point always drawn */
		
		int[] seg = new int[2];
		seg[0] = 0; seg[1] = 0;
		
    	FindVisibleLimits(seg);

    	for(int index = seg[0]; index <= seg[1]; index++) { 
    		point_x = x.get(index);
        	point_y = y.get(index);
        	if(ClipPoint(point_x,point_y) == false)
        		continue;

        	pix_x = PixX(point_x);
        	pix_y = PixY(point_y);

        	// The row flags are cleared when the pixel column changes. This relies on the visible
        	// points arriving in ascending time order.
        	if(pix_x != last_column_x) {
        		// new pixel column: clear the row flags
        	 	 for(int loop = 0; loop < mBorder.bottom - mBorder.top + 1; loop++)
        	    	cumulative_vert_pix_drawn[loop] = false;
        	 	 last_column_x = pix_x;
        	}
        	
	    // A point that passed ClipPoint must map inside the border. Anything else is reported as
	    // an error rather than indexing outside the row flags.
	    if(pix_y > mBorder.bottom || pix_y < mBorder.top) 
            	throw new Exception("Internal Error Drawing Points");
        	
		if(!cumulative_vert_pix_drawn[pix_y - mBorder.top]) {
			cumulative_vert_pix_drawn[pix_y - mBorder.top] = true;
			if(all_points || (pix_x - point_spacing) > last_drawn_x) {
			  	DrawSinglePoint(pix_x, pix_y, mPointType, mPtRadius);
			  	last_drawn_x = pix_x;
			}
        }
    }
    
    } catch(Throwable e) {
            // Rethrows checked and unchecked throwables alike without declaring them, so callers
            // of Draw see the original exception.
            throw sneakyThrow(e);
	}

	}

    
    public void DrawLinesSLOW()
    {
    double[] x = new double[2];
    double[] y = new double[2];
	boolean[] clip_extremes = new boolean[2];
    
    int[] seg = new int[2];
	seg[0] = 0; seg[1] = 0;
    
    FindVisibleLimits(seg);
    
    for(int index = seg[0]; index < seg[1]; index++)
    {
        x[0] = this.x.get(index);
        y[0] = this.y.get(index);
        x[1] = this.x.get(index + 1);
        y[1] = this.y.get(index + 1);

        if (Clip2D(x,y,clip_extremes))
        {
            LGMoveTo(PixX(x[0]),PixY(y[0]));
            LGLineTo(PixX(x[1]),PixY(y[1]));
        }
    }
    }
    
     public void DrawPolyLinesSLOW()
    {
        double[] xv = new double[2];
        double[] yv = new double[2];
        boolean[] clip_extremes = new boolean[2];
       
        int[] seg = new int[2];
		seg[0] = 0; seg[1] = 0;
        FindVisibleLimits(seg);
        int maxpoints = seg[1];
        
        // Path points are in data units here, not pixels, because Clip2D output is added without
        // PixX/PixY.
        GeneralPath curvePolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, maxpoints);
        for (int index = seg[0]; index < seg[1]; index++) {
            xv[0] = x.get(index);
            yv[0] = y.get(index);
            xv[1] = x.get(index + 1);
            yv[1] = y.get(index + 1);
            
            if (Clip2D(xv,yv,clip_extremes)) {
            	if (index == seg[0]) {
            		curvePolygon.moveTo((float)xv[0], (float)yv[0]);
            	}
            	
            	curvePolygon.lineTo((float)xv[1], (float)yv[1]);
            }	
        }

        saveGraphicsState(g2);
        g2.draw(curvePolygon);
        restoreGraphicsState(g2);
    }

	public void DrawStepLinesSLOW()
	{
		    double x[] = new double[2];
    		double y[] = new double[2];
    		boolean clip_extremes[] = new boolean[2];

		    boolean have_draw_start = false;
    	
		    int[] seg = new int[2];
			seg[0] = 0; seg[1] = 0;
    		FindVisibleLimits(seg);
    	
    	for(int i = seg[0]; i < seg[1]; i++)
    	{
    		x[0] = this.x.get(i);
	        y[0] = this.y.get(i);
    	    x[1] = this.x.get(i + 1);
        	y[1] = this.y.get(i + 1);

	        if (Clip2D(x, y, clip_extremes))
    	    {
				// A new subpath starts at the first drawn segment, or wherever the segment's start
				// was moved onto the bounds.
				if (clip_extremes[0] || !have_draw_start) {
					have_draw_start = true;
					LGMoveTo(PixX(x[0]), PixY(y[0]));
				}
        	    LGLineTo(PixX(x[1]), PixY(y[1]));
        	}
        	if (!clip_extremes[1] && Clip2D(x, y, clip_extremes)) 
        	{
				if (clip_extremes[0] || !have_draw_start) 
				{
					have_draw_start = true;
					LGMoveTo(PixX(x[1]), PixY(y[0]));
				}
				LGLineTo(PixX(x[1]), PixY(y[1]));
			}
    	}
    	
	}
	
    public void DrawStepPolyLinesSLOW()
    {	
		 double x[] = new double[2];
		 double y[] = new double[2];
		 boolean have_draw_start=false;
		 boolean clip_extremes[]=new boolean[2];
		
		int[] seg = new int[2];
		seg[0] = 0; seg[1] = 0;
		
		FindVisibleLimits(seg);
		
		GeneralPath curvePolygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, seg[1]);
		
		for(int i=seg[0];i<seg[1];i++){
			
			x[0] = this.x.get(i);
			y[0] = this.y.get(i);
			x[1] = this.x.get(i+1);
			y[1] = this.y.get(i+1);
		
			if(Clip2D(x, y, clip_extremes))
			{
				if(clip_extremes[0]||!have_draw_start)
				{
					have_draw_start = true;
					curvePolygon.moveTo((float)x[0],(float)y[0]);
				}
				curvePolygon.lineTo((float)x[1], (float)y[1]);
			}
			if(!clip_extremes[1]&&Clip2D(x, y, clip_extremes))
	    	{
				if(clip_extremes[0]||!have_draw_start)
				{
					have_draw_start = true;
					curvePolygon.moveTo((float)x[0],(float)y[0]);
				}
				curvePolygon.lineTo((float)x[1], (float)y[1]);
			}
		}

		saveGraphicsState(g2);
		g2.setStroke(mPen);
		g2.setPaint(mPenColor);
		g2.draw(curvePolygon);
		restoreGraphicsState(g2);
    }
    
    /**
     * Collapses consecutive segments that end in the same pixel column into one vertical line from
     * the column's min to max y. This keeps the number of drawn lines near the pane width for
     * dense data.
     */
    public void DrawLinesFAST()
    {
        // pixel column being collapsed and its vertical extent
        int columnX = 0, columnMaxY = 0, columnMinY = 0;
        boolean started = false;
        boolean[] clip_extremes = {false, false};
        
        int[] seg = new int[2];
        FindVisibleLimits(seg);
        
        for(int index = seg[0]; index < seg[1]; index++) {
            double[] xv = {x.get(index), x.get(index + 1)};
            double[] yv = {y.get(index), y.get(index + 1)};
            	
            if (Clip2D(xv,yv,clip_extremes)) {
            	int x0 = PixX(xv[0]);
            	int x1 = PixX(xv[1]);
            	int y0 = PixY(yv[0]);
            	int y1 = PixY(yv[1]);

            	if (!started) {
            		started = true;
            		columnX = x0;
            		columnMaxY = y0;
            		columnMinY = y0;
            	}

                // A column is closed when the segment leaves the column, when its end was clipped,
                // or at the last segment, so the final extent is always drawn.
                if (x1 == columnX && !clip_extremes[1] && index != seg[1] - 1)
                {
                	// the segment stays in the same pixel column: only track the vertical extent
                	if (columnMaxY < y1) columnMaxY = y1;
                	if (columnMinY > y1) columnMinY = y1;
                }
                else {
                	if (columnMaxY != columnMinY) {
                		LGMoveTo(columnX, columnMaxY);
                		LGLineTo(columnX, columnMinY);
                	}
                	columnX = x1;
                	columnMaxY = y1;
                	columnMinY = y1;
                	LGMoveTo(x0, y0);
                	LGLineTo(x1, y1);
                }
            }
        }
    }
    
    /**
     * Same column-collapsing as DrawLinesFAST, but the pixel points are gathered and drawn as
     * polylines. The polyline is split at clipped ends and at hidden start-time gaps.
     */
    public void DrawPolyLinesFAST()
    {
		long current = System.currentTimeMillis();
    
        // pixel column being collapsed and its vertical extent
        int columnX = 0, columnMaxY = 0, columnMinY = 0;
        boolean started = false;
        boolean[] clip_extremes = {false, false};

        ArrayList pointList = new ArrayList(); 
        
        int[] seg = new int[2];
        FindVisibleLimits(seg);
		
		//Get startTimes array 
		ArrayList startTimes = this.getStartTimes();
		
        // Get the timezone offset for the series
		int seriesOffset=TimeZone.getTimeZone(getTimeZoneID()).getRawOffset();
        
        for(int index = seg[0]; index < seg[1]; index++) {
            double[] xv = {x.get(index), x.get(index + 1)};
            double[] yv = {y.get(index), y.get(index + 1)};
            	
        	// First check to see if this is the portion on the series where data 
            // has been deleted, in which case the two points should not be connected
            if(isTimeHidden(xv,yv,startTimes,seriesOffset)) {
	            logger.debug("Point " + index + " not visible, continuing to next point");
            	continue;
            }

            if (Clip2D(xv,yv,clip_extremes)) {
            	// A clipped end means the line leaves or re-enters the view, so the points
            	// gathered so far are drawn as their own polyline.
            	if(clip_extremes[0] || clip_extremes[1])// either the first or second points were clipped
            		flushPoints(pointList);
            	
            	int x0 = PixX(xv[0]);
            	int y0 = PixY(yv[0]);
            	int x1 = PixX(xv[1]);
            	int y1 = PixY(yv[1]);

            	if (!started) {
            		started = true;
            		columnX = x0;
            		columnMaxY = y0;
            		columnMinY = y0;
            	}

                if (x1 == columnX && !clip_extremes[1] && index != seg[1] - 1)
                {
                	// the segment stays in the same pixel column: only track the vertical extent
                	if (columnMaxY < y1) columnMaxY = y1;
                	if (columnMinY > y1) columnMinY = y1;
                }
                else
                {
                	if (columnMaxY != columnMinY) {
                		pointList.add(new Point(columnX, columnMaxY));
                		pointList.add(new Point(columnX, columnMinY));
                	}
                	columnX = x1;
                	columnMaxY = y1;
                	columnMinY = y1;
                	pointList.add(new Point(x0, y0));
                	pointList.add(new Point(x1, y1));
                }
            }
        }
        
        flushPoints(pointList);

	   	logger.debug("Drawing took: " + (System.currentTimeMillis() - current) + " msec");
    }

	/**
	 * Step version of DrawPolyLinesFAST: each segment adds a horizontal run at the first value and
	 * then a vertical move to the second value.
	 */
	public void DrawStepPolyLinesFAST()
	{
	    // pixel column being collapsed and its vertical extent
	    int columnX = 0, columnMaxY = 0, columnMinY = 0;
	    boolean started = false;
	    boolean[] clip_extremes = {false, false};

	    ArrayList pointList = new ArrayList(); 
	    
	    int[] seg = new int[2];
		
		//Get startTimes array 
		ArrayList startTimes = this.getStartTimes();
      
	    // Get the timezone offset for the series
		int seriesOffset=TimeZone.getTimeZone(getTimeZoneID()).getRawOffset();
        
	    FindVisibleLimits(seg);
	    logger.debug("Drawing from index " + seg[0] + " to " + seg[1]);
	    
	    for(int index = seg[0]; index < seg[1]; index++) {
			double[] xv = {x.get(index), x.get(index + 1)};
			double[] yv = {y.get(index), y.get(index + 1)};
			
			// First check to see if this is the portion on the series where data 
	        // has been deleted, in which case the two points should not be connected
	        if(isTimeHidden(xv,yv,startTimes,seriesOffset)) {
	            logger.debug("Point " + index + " not visible, continuing to next point");
            	continue;
	        }
			
	        // Unclipped data values are used, so the step corners stay at the real sample times.
	        double x0 = xv[0];
	        double x1 = xv[1];
	        double y0 = yv[0];
	        double y1 = yv[1];
            	
    	    if(clip_extremes[0] || clip_extremes[1])// either the first or second points were clipped
    	    	flushPointsDebug(pointList);

	        int pixX0 = PixX(xv[0]);
	        int pixX1 = PixX(xv[1]);
	        int pixY0 = PixY(yv[0]);
    	    int pixY1 = PixY(yv[1]);

			if(!started) {
				started = true;
				columnX = pixX0;
				columnMaxY = pixY0;
				columnMinY = pixY0;
			}

			if(pixX1 == columnX && !clip_extremes[1] && index != seg[1] - 1) {
				// the segment stays in the same pixel column: only track the vertical extent
				if(columnMaxY < pixY1) 
					columnMaxY = pixY1;
				if(columnMinY > pixY1) 
					columnMinY = pixY1;
			} else {
				if(columnMaxY != columnMinY) {
					pointList.add(new Point(columnX, columnMaxY));
					pointList.add(new Point(columnX, columnMinY));
				}
				columnX = pixX1;
				columnMaxY = pixY1;
				columnMinY = pixY1;
				// horizontal step at the first value, then vertical rise to the second
				pointList.add(new Point(PixX(x0), PixY(y0)));
	    		pointList.add(new Point(PixX(x1), PixY(y0)));
	   			pointList.add(new Point(PixX(x1), PixY(y0)));
	   			pointList.add(new Point(PixX(x1), PixY(y1)));
			}
	    }
	
	    flushPointsDebug(pointList);
	}
	
	/**
	 * Tests whether the second point of a segment is the first point after a series boundary
	 * (a start time) and is not visible; such points should not be connected to the previous point.
	 * 
	 * @param xv array of x values
	 * @return true if the second point is not visible due to hidden times
	 */
	private boolean isTimeHidden(double[] xv, double[] yv, ArrayList startTimes, int seriesOffset) {
	    boolean dontdrawme = false;
		// Make sure that there are startTimes to test
        if(startTimes != null && startTimes.size() >= 2){
			for(int i = 0; i < startTimes.size(); i++) {
				long startTime=(Long)startTimes.get(i);
				if(startTime+seriesOffset == xv[1]) {
					logger.debug("Found time, Testing for visibility");
					// check if the second point is in view or not
					dontdrawme = !ClipPoint(xv[1], yv[1]);
					break;
				}
			}
		}
		return dontdrawme;
	}
	
	/**
	 * Will flush currently gathered points for drawing.  This method will determine
	 * whether there are multiple segments that need to be flushed due to hidden time
	 * gaps.
	 * 
	 * @param pointList
	 */
	private void flushPoints(ArrayList pointList) {
		
		// Create new array lists to hold the drawing point set segments
		// that represent individual drawing separated by the startTimes
		// gaps that represent deleted values
		ArrayList xSegments = new ArrayList();
		ArrayList ySegments = new ArrayList();

		// Only try to draw if there are points to draw!!!
    	if (pointList.size() != 0){
			// Get point list size and create int arrays of correct size
		    int pointSize = pointList.size();
		    int[] xv;
	        int[] yv;
		    
		    // Check if there are any gaps due to missing data to plot
		    if(startTimes != null && startTimes.size() > 1)
		    	createGapPixelArrays(xSegments,ySegments,pointSize,startTimes,pointList);
		    else {
		    
		    	// Default to straight path if no gaps are present
			    xv = new int[pointSize];
		        yv = new int[pointSize];
		        for(int i = 0; i < pointSize; i++) {
			        Point p = (Point)pointList.get(i);
		        	xv[i] = p.x;
		        	yv[i] = p.y;
		        }
			    xSegments.add(xv);
			    ySegments.add(yv);
		    }
			
		    saveGraphicsState(g2);
			g2.setStroke(mPen);
			g2.setPaint(mPenColor);
			
			// Clamp all pixel values to no more than 100000 to avoid arithmetic overflow errors!
			clampPixels(ySegments);

			// Draw each array segment separately
			for(int i = 0; i < xSegments.size(); i++){
				xv = (int[])xSegments.get(i);
			    yv = (int[])ySegments.get(i);
				g2.drawPolyline(xv, yv, xv.length);
			}
		   
			xSegments.clear();
			ySegments.clear();
			restoreGraphicsState(g2);
		
			pointList.clear();	
    	}
	}

	/**
	 * Version of flush points that logs each drawn segment.
	 * 
	 * @param pointList
	 */
	private void flushPointsDebug(ArrayList pointList)
	{
		// Create new array lists to hold the drawing point set segments
		// that represent individual drawing separated by the startTimes
		// gaps that represent deleted values
		ArrayList xSegments = new ArrayList();
		ArrayList ySegments = new ArrayList();

		// Only try to draw if there are points to draw!!!
    	if(pointList.size() != 0)
    	{
			// Get point list size and create int arrays of correct size
    		int pointSize = pointList.size();
		    int[] xv;
	        int[] yv;
		    
		    // Check if there are any gaps due to missing data to plot
		    if(startTimes != null && startTimes.size() > 1)
		    {
		    	createGapPixelArrays(xSegments,ySegments,pointSize,startTimes,pointList);
		    }
		    else
		    {
		    	// Default to straight path if no gaps are present
			    xv = new int[pointSize];
		        yv = new int[pointSize];
		        for(int i = 0; i < pointSize; i++)
		        {
			        Point p = (Point)pointList.get(i);
		        	xv[i] = p.x;
		        	yv[i] = p.y;
		        }
			    xSegments.add(xv);
			    ySegments.add(yv);
		    }
			
		    saveGraphicsState(g2);
			g2.setStroke(mPen);
			g2.setPaint(mPenColor);

			// Clamp all pixel values to no more than 100000 to avoid arithmetic overflow errors!
			clampPixels(ySegments);
			
			// Draw each array segment separately
			for(int i = 0; i < xSegments.size(); i++)
			{
				xv = (int[])xSegments.get(i);
			    yv = (int[])ySegments.get(i);
			    
			    logger.debug("Drawing line segment: " + i + " of size " + xv.length);
			    
				g2.drawPolyline(xv, yv, xv.length);
			}
		   
			xSegments.clear();
			ySegments.clear();
			restoreGraphicsState(g2);
		
			pointList.clear();	
    	}
	}
	
	/**
	 * This method fills in the x and y lists in the parameters with separate arrays of x values and y values
	 * where a new array is created everytime there needs to be a new line segment starting due to missing
	 * data.
	 * @param xSegments
	 * @param startTimes
	 * @param pointSize
	 */
	private void createGapPixelArrays(ArrayList xSegments,ArrayList ySegments,int pointSize,
					ArrayList startTimes,ArrayList pointList)
	{
		if(startTimes!=null && startTimes.size()!=0)
		{
			logger.debug("There are gaps to plot");
			// Get timezone offset in milliseconds from the series
			ArrayList startTimeDates=new ArrayList();
			long seriesOffset=TimeZone.getTimeZone(getTimeZoneID()).getRawOffset();
			
			// Create a list of gap date values in pixel coordinates representing the start times for the series
			for(int i=1; i<startTimes.size(); i++)
			{
				long thisTime=(Long)startTimes.get(i);
				int thisDate=PixX(thisTime+seriesOffset);
				
				startTimeDates.add(Integer.valueOf(thisDate));
			}

			// Create the new integer array to hold values up to but not including the startTimeDates position
			int[] xv = new int[pointSize];
		    int[] yv = new int[pointSize];
		    
		    int pointIndex=0;
			// MAX_VALUE makes the "crossed a gap" test false for the first point.
			int lastPoint=Integer.MAX_VALUE;
			int itemReached=0;
			for(Iterator it=pointList.iterator(); it.hasNext();)
			{
				Point p=(Point)it.next();
				
				int newX=p.x;
				boolean newSegment=false;
				// Pixel column of the last gap. Points more than 20 px right of it stop the gap
				// search early.
				long end=(Integer)startTimeDates.get(startTimeDates.size()-1);
				// Loop over the gaps, starting at itemReached and find the first one that this point reaches
				for(int i=itemReached; i<startTimeDates.size(); i++)
				{
					long startDate=(Integer)startTimeDates.get(i);
					
					if(startDate == newX)
					{
						itemReached=i+1;
						newSegment=true;
						break;
					}
					// A gap can fall between two consecutive points without a point landing on its
					// column. Crossing it also starts a new segment.
					if(lastPoint < startDate && newX > startDate)
					{
						itemReached=i+1;
						newSegment=true;
						break;
					}
					if(newX > end + 20)
					{	// past the last gap, allowing for pixel roundoff
						break;
					}
				}
				
				lastPoint=newX;
			    
				//  If this is the point right after the gap, then start adding to a new arrays
				if(newSegment)
				{
					// Copy the current array segment before we continue with the new one
				    int[] xv2 = new int[pointIndex];
	    			int[] yv2 = new int[pointIndex];
					System.arraycopy(xv,0,xv2,0,pointIndex);
					System.arraycopy(yv,0,yv2,0,pointIndex);
					xSegments.add(xv2);
					ySegments.add(yv2);
					
				    xv = new int[pointSize];
				    yv = new int[pointSize];
					logger.debug("Zeroing segment index");
					pointIndex=0;
					logger.debug("Adding first entry to next segment");
					// Put the current point in the new segment array
					xv[0]=p.x;
					yv[0]=p.y;
					
					pointIndex++;
				}
				else
				{
					xv[pointIndex]=p.x;
					yv[pointIndex]=p.y;
					
					pointIndex++;
				}
			}

			logger.debug("Adding final line segment to the collection");
			// Add the final array segment to the collection of them
		    int[] xv2 = new int[pointIndex];
			int[] yv2 = new int[pointIndex];
			
			System.arraycopy(xv,0,xv2,0,pointIndex);
			System.arraycopy(yv,0,yv2,0,pointIndex);
			xSegments.add(xv2);
			ySegments.add(yv2);
		}
		else
			logger.error("Error, no startTimes in createGapPixelArrays");
	}
	
	/**
	 * Clamps all pixel values so they are no greater than 100000 in value
	 * in order to avoid arithmetic overflow errors!
	 * 
	 * @param ySegments
	 */
	private static void clampPixels(ArrayList ySegments)
	{
		for(Iterator it = ySegments.iterator(); it.hasNext();)
		{
			int[] yvals = (int[])it.next();
			for(int j = 0; j < yvals.length; j++)
			{
				if(yvals[j] > 100000)
				{
					logger.error("Point too big to draw: " + yvals[j]);
					yvals[j] = 100000;
				}
			}
		}
	}
	
	
    /**
	 * Merges two start times arrays and removes duplicate entries.
	 * @param currentTimes
	 * @param gaps
	 * @return the merged list, or null if both are null or appending fails
	 */
	public ArrayList mergeGaps(ArrayList currentTimes,ArrayList gaps)
	{
		// Return immediately if both are null
		if(currentTimes == null && gaps == null)
		{
			logger.debug("Null gaps, returning from mergeGaps");
			return null;
		}
		else if(currentTimes == null)
		{
			logger.debug("Gaps1 null, returning gaps2");
			return gaps;
		}
		else if(gaps == null)
		{
			logger.debug("Gaps2 null, returning gaps1");
			return currentTimes;
		}
		
		ArrayList merged = new ArrayList();
		
		// Both lists must hold Long values and have at least one entry.
		if((Long)currentTimes.get(0) < (Long)gaps.get(0))
		{
			// Append the list with the earlier first entry first
			if(!merged.addAll(currentTimes))
			{
				logger.error("Error appending first startTimes array");
				return null;
			}
			if(!merged.addAll(gaps))
			{
				logger.error("Error appending second startTimes array");
				return null;
			}
		} 
		else if((Long)currentTimes.get(0) > (Long)gaps.get(0))
		{
			// Append the list with the earlier first entry first
			if(!merged.addAll(gaps))
			{
				logger.error("Error appending second startTimes array");
				return null;
			}
			if(!merged.addAll(currentTimes))
			{
				logger.error("Error appending first startTimes array");
				return null;
			}
		}
		else if(((Long)currentTimes.get(0)).equals(gaps.get(0)))
		{
			logger.debug("First gap entry is the same");
			if(!merged.addAll(currentTimes))
			{
				logger.error("Error appending first startTimes array");
				return null;
			}
			if(!merged.addAll(gaps))
			{
				logger.error("Error appending second startTimes array");
				return null;
			}
		}
		
		int index=0;
		ArrayList duplicateLocations=new ArrayList();
		for(Iterator it=merged.iterator(); it.hasNext();)
		{
			Long ts=(Long)it.next();
			
			// The search uses the long value, so it matches the stored Long by equality.
			int lastSameTime=merged.lastIndexOf(ts.longValue());

			// Add this index for later deletion
			if(lastSameTime > index)
			{	
				logger.debug("Removing duplicate gap at index: " + lastSameTime);
				duplicateLocations.add(Integer.valueOf(lastSameTime));
			}
			index++;
		}
		
		// Remove duplicates from the list of merged entries
		for(int i=duplicateLocations.size()-1; i>=0; i--)
			merged.remove(((Integer)duplicateLocations.get(i)).intValue());
		
		return merged;
	}
	
	/**
	 * Column-collapsing line drawing like DrawLinesFAST, for the step line setting.
	 */
	public void DrawStepLinesFAST()
    {
        // pixel column being collapsed and its vertical extent
        int columnX = 0, columnMaxY = 0, columnMinY = 0;
        boolean started = false;
        boolean[] clip_extremes = {false, false};
        
        int[] seg = new int[2];
        FindVisibleLimits(seg);
        
		for(int index = seg[0]; index < seg[1]; index++)
		{
	        double[] xv = {x.get(index), x.get(index + 1)};
	        double[] yv = {y.get(index), y.get(index + 1)};
	            
	        if(Clip2D(xv,yv,clip_extremes))
	        {
	        	int x0 = PixX(xv[0]);
	        	int y0 = PixY(yv[0]);
	        	int x1 = PixX(xv[1]);
	        	int y1 = PixY(yv[1]);

	        	if (!started) {
	        		started = true;
	        		columnX = x0;
	        		columnMaxY = y0;
	        		columnMinY = y0;
	        	}
       	        	        
                if (x1 == columnX && !clip_extremes[1] && index != seg[1] - 1)
                {
                    // the segment stays in the same pixel column: only track the vertical extent
					if (columnMaxY < y1) columnMaxY = y1;
                    if (columnMinY > y1) columnMinY = y1;
                }
                else 
                {
                	if (columnMaxY != columnMinY) {
                		LGMoveTo(columnX, columnMaxY);
                		LGLineTo(columnX, columnMinY);
                	}
                	columnX = x1;
                	columnMaxY = y1;
                	columnMinY = y1;
                	if (Clip2D(xv, yv, clip_extremes)) {
                		LGMoveTo(PixX(xv[0]), PixY(yv[0]));
                		LGLineTo(PixX(xv[1]), PixY(yv[1]));
                	}
                	if (Clip2D(xv, yv, clip_extremes)) {
                		LGMoveTo(PixX(xv[0]), PixY(yv[0]));
                		LGLineTo(PixX(xv[1]), PixY(yv[1]));
                	}
                }
	        }
		}
    }

	/**
	 * Draws the marker at the selected point and the indicators of its position
	 * on the time and value axes.
	 */
	public void DrawPointLocationIndicators() {
		boolean[] clip_extremes = new boolean[2];
		double[] xv = new double[2];
		double[] yv = new double[2];

		xv[0] = x.get(mSelectedPoint);
		yv[0] = y.get(mSelectedPoint);

		if (ClipPoint(xv[0], yv[0])) {
			if (!mPointsFlag && mNumPoints != 1) {
				if (mLinesFlag && mLineWidth > 1.0F) 
					DrawSinglePoint(PixX(xv[0]), PixY(yv[0]), 16, (int) (mLineWidth / 2.0) + 4);
				else
					DrawSinglePoint(PixX(xv[0]), PixY(yv[0]), 16, 4);
			}
			else
				DrawSinglePoint(PixX(xv[0]), PixY(yv[0]), 16, (mPtRadius / 2 << 1) + 4);
		}

		xv[0] = x.get(mSelectedPoint);
		xv[1] = x.get(mSelectedPoint);
		yv[0] = ymin;
		yv[1] = ymax;

		//VERTICAL LINE
		if (Clip2D(xv, yv, clip_extremes)) {
			// When the value lies strictly inside the view, the time axis gets an arrow, drawn
			// with clipping off so it can go outside the plot area. The old clip is restored
			// afterwards.
			if ((ymin < y.get(mSelectedPoint)) && (y.get(mSelectedPoint) < ymax)) {
				LGAxis timeAxis = GetAxis(0);	// gets the time axis
				if(!timeAxis.mHidden) {
					Graphics2D currentGraphics = GetGraphics();
					Shape clip = currentGraphics.getClip();
					currentGraphics.setClip(null);
					LGApplyColor(timeAxis.mPaneColor);
					// mark the point's time on the axis, pointing towards the plot
					if(timeAxis.getLocation() == 0) 
						DrawSinglePoint(PixX(xv[0]), timeAxis.mBorder.bottom - 6 - 1, 14, 3);
					else if(timeAxis.getLocation() == 2) 
						DrawSinglePoint(PixX(xv[0]), timeAxis.mBorder.top + 6 + 1, 13, 3);
					LGApplyColor(this.mPaneColor);	// apply the color the series is to be drawn
					// reset the clip to what it was before the data point indicator arrows were drawn
					currentGraphics.setClip(clip);
				}
				
			}
			else if (ymin < y.get(mSelectedPoint)) 
				DrawSinglePoint(PixX(xv[1]), PixY(yv[1]), 13, 2); 
			else if (y.get(mSelectedPoint) < ymax) 
				DrawSinglePoint(PixX(xv[0]), PixY(yv[0]), 14, 2);
		}

		xv[0] = xmax;
		xv[1] = xmin;
		yv[0] = y.get(mSelectedPoint);
		yv[1] = y.get(mSelectedPoint);

		//HORIZONTAL LINE
		if (Clip2D(xv, yv, clip_extremes)) {
			if ((xmin < x.get(mSelectedPoint)) && (x.get(mSelectedPoint) < xmax)) {
				LGAxis valueAxis = GetAxis(1);	// gets the value axis
				if(!valueAxis.mHidden) {
					Graphics2D currentGraphics = GetGraphics();
					Shape clip = currentGraphics.getClip();
					currentGraphics.setClip(null);
					// mark the point's value on the axis, pointing towards the plot
					if(valueAxis.getLocation() == 1) 
						DrawSinglePoint(valueAxis.mBorder.right - 6 - 1, PixY(yv[0]), 12, 3); 
					else if(valueAxis.getLocation() == 3) 
						DrawSinglePoint(valueAxis.mBorder.left + 6 + 1, PixY(yv[0]), 15, 3); 
					// reset the clip to what it was before the data point indicator arrows were drawn
					currentGraphics.setClip(clip);
				}
				return;
			}
			if (xmin < x.get(mSelectedPoint)) {
				DrawSinglePoint(PixX(xv[0]), PixY(yv[0]), 12, 2);
				return;
			}
			if (x.get(mSelectedPoint) < xmax) {
				DrawSinglePoint(PixX(xv[1]), PixY(yv[1]), 15, 2);
			}
		}
	}

	/**
	 * Draws the alarm regions of the series: lines when printing opaque,
	 * otherwise gradient filled regions beyond the alarm levels.
	 * @param DrawLow if the low alarm region should be drawn
	 * @param DrawHigh if the high alarm region should be drawn
	 */
	public void DrawAlarms(boolean DrawLow, boolean DrawHigh)
	{
		boolean[] clip_extremes = new boolean[2];
		double[] xv = new double[2];
		double[] yv = new double[2];
		
		Color alarmFillColor = new Color(mPaneColor.getRed(), mPaneColor.getGreen(), mPaneColor.getBlue(), 50);
		
		if(DrawLow) {
			xv[0] = xmin;
			yv[0] = mAlarmLow;
			xv[1] = xmax;
			yv[1] = mAlarmLow;
		
	        if (IsOpaquePrint())
	        {
	            if (Clip2D(xv,yv,clip_extremes))
	            {
	                LGApplyColor(ColorTableToRGB((short)19));
	                LGApplyLineStyle(0);
	                LGMoveTo(PixX(xv[0]),PixY(yv[0]));
	                LGLineTo(PixX(xv[1]),PixY(yv[1]));
	                LGRestoreLineStyle();
	                LGRestoreColor();
	            }
	        }
	        else
	        {
				yv[1] = ymin;
				
				Color alarmLowTopColor = new Color(0,0,255,20);
				
				// The low band's top is held to the top of the pane so the gradient rectangle
				// stays inside it.
				if (yv[0] > RealY(mBorder.top))
					yv[0] = RealY(mBorder.top);
			
				if (Clip2D(xv,yv,clip_extremes)) {
				ColorTableToRGB((short)19);
				LGGradientRect(new LGPixRect(PixY(yv[0]),PixX(xv[0]),PixY(yv[1]),PixX(xv[1])),alarmFillColor,alarmLowTopColor, false);
				LGRestoreColor();
				}                  
			}
		}
		
		if(DrawHigh) {
			xv[0] = xmin;
			yv[0] = mAlarmHigh;
			xv[1] = xmax;
			yv[1] = mAlarmHigh;
		
	        if (IsOpaquePrint()) {
	            if (Clip2D(xv,yv,clip_extremes)) {
	                LGApplyColor(ColorTableToRGB((short)17));
	                LGApplyLineStyle(0);
	                LGMoveTo(PixX(xv[0]),PixY(yv[0]));
	                LGLineTo(PixX(xv[1]),PixY(yv[1]));
	                LGRestoreLineStyle();
	                LGRestoreColor();
	            }
	        }
	        else {
				yv[0] = ymax;	
				Color alarmHighBottomColor = new Color(255,0,0,20);
			
				if(yv[1] < RealY(mBorder.bottom))
					yv[1] =	RealY(mBorder.bottom);
			
				if(Clip2D(xv,yv,clip_extremes)) {
				ColorTableToRGB((short)17);
				LGGradientRect(new LGPixRect(PixY(yv[0]),PixX(xv[0]),PixY(yv[1]),PixX(xv[1])),alarmHighBottomColor,alarmFillColor,true);
				LGRestoreColor();
				}
			}
		}
	}

	/**
	 * Draws labels for data points in the series.
	 */
	public void DrawLabels() {
		LGPixRect labelText = new LGPixRect();
		LGPixRect labelRect = new LGPixRect();
		
		mCollLabels.add("My Label");
		mCollLabelsInd.add(new Integer(5));
			
		for(int i = 0; i < mCollLabels.size(); i++) {
			String labelStr = (String)mCollLabels.get(i);
			
			int labelIndex = ((Integer)mCollLabelsInd.get(i)).intValue();
			double x1 = x.get(labelIndex);
			double y1 = y.get(labelIndex);
		
			if(ClipPoint(x1,y1)) {
				int x2 = PixX(x1);
				int y2 = PixY(y1);
	
				int stringHeight = LGStringHeight(labelStr);
				int stringWidthPix = LGStringWidth(labelStr);
				int stringWidth = stringWidthPix + 4 + 7;
				int stringHeight2 = stringHeight + 4 + 7;
				int x3;
				int y3;
				
				// place the label box where it fits inside the border
				if(mBorder.right > x2 + stringWidth && mBorder.top < y2 - stringHeight2) {
					labelRect.top = y2 - stringHeight2;
					labelRect.bottom = y2 - 7;
					labelRect.left = x2 + 7;
					labelRect.right = x2 + stringWidthPix + 4 + 7;
					x3 = x2 + 7;
					y3 = y2 - 7;
				}
				else if(mBorder.left < x2 - stringWidth && mBorder.top < y2 - stringHeight2) {
					labelRect.top = y2 - stringHeight2;
					labelRect.bottom = y2 - 7;
					labelRect.left = x2 - stringWidth;
					labelRect.right = x2 - 7;
					x3 = x2 - 7;
					y3 = y2 - 7;
				}
				else if(mBorder.left < x2 - stringWidth && mBorder.bottom > y2 + stringHeight2) {
					labelRect.top = y2 + 7;
					labelRect.bottom = y2 + stringHeight2;
					labelRect.left = x2 - stringWidth;
					labelRect.right = x2 - 7;
					x3 = x2 - 7;
					y3 = y2 + 7;
				}
				else {
					labelRect.top = y2 + 7;
					labelRect.bottom = y2 + stringHeight2;
					labelRect.left = x2 + 7;
					labelRect.right = x2 + stringWidth;
					x3 = x2 + 7;
					y3 = y2 + 7;
				}
				labelText.top = labelRect.top + 2;
				labelText.bottom = labelRect.bottom - 2;
				labelText.left = labelRect.left + 2;
				labelText.right = labelRect.right - 2;
	
				LGApplyColor(Color.black);
				LGFrameRect(labelRect);
				LGMoveTo(x2,y2);
				LGLineTo(x3,y3);
				LGApplyColor(getPaneColor());
				LGHorizString(labelStr, labelText);
			}
		}
		LGRestoreColor();
	}

	/**
	 * Draws the range between the two states and the state names
	 * of the series.
	 */
	public void DrawStateRange() {
		boolean[] clip_extremes = new boolean[2];
		double[] xv = new double[2];
		double[] yv = new double[2];

		xv[0] = xmin;
		yv[0] = 1.0;
		xv[1] = xmax;
		yv[1] = 0.0;

		if (yv[0] > RealY(mBorder.top))
			yv[0] = RealY(mBorder.top);

		if (yv[1] < RealY(mBorder.bottom))
			yv[1] = RealY(mBorder.bottom);

		if (Clip2D(xv, yv, clip_extremes)) {
		        if(IsOpaquePrint()) {
		            LGApplyColor(ColorTableToRGB((short)7));
					LGHollowRect(new LGPixRect(PixY(yv[0]),PixX(xv[0]),PixY(yv[1]),PixX(xv[1])));
		        } else {
					Color c = ColorTableToRGB((short)15);
					LGApplyColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 16));
					LGSolidRect(new LGPixRect(PixY(yv[0]),PixX(xv[0]),PixY(yv[1]),PixX(xv[1])));
				}
				LGRestoreColor();
		}

		xv[0] = xmin;
		yv[0] = 0.0;
		xv[1] = xmax;
		yv[1] = - 0.5;

		if (Clip2D(xv,yv,clip_extremes)) {
			if((clip_extremes[0] == false)&&(clip_extremes[1] == false))
				LGHorizString(stateNames[0], new LGPixRect(PixY(yv[0]), PixX(xv[0]), PixY(yv[1]), PixX(xv[1])));
		}

		xv[0] = xmin;
		yv[0] = 1.5;
		xv[1] = xmax;
		yv[1] = 1.0;

		if( Clip2D(xv,yv,clip_extremes) ) {
			if(((clip_extremes[0] == false) && (clip_extremes[1] == false)))
				LGHorizString(stateNames[1], new LGPixRect(PixY(yv[0]), PixX(xv[0]), PixY(yv[1]), PixX(xv[1])));
		}
	}

	/**
	 * Shades the series' base time range over the full visible height. With special case 4 it
	 * snaps outwards to whole subInt intervals and starts at value 0.
	 */
	public void DrawStackedRangeBackground()
	{
		double xmin,ymin,xmax,ymax;
		
		xmin = baseXmin;
		ymax = baseYmax;
		xmax = baseXmax;
		ymin = baseYmin;

		if(GetSpecialCase(4))
		{
			xmin = ULGMarker.GetTimeFloor(baseXmin, subInt);
			xmax = ULGMarker.GetTimeFloor(baseXmax + subInt, subInt);
			ymin = 0.0;
		}
	
		if(xmin < RealX(mBorder.left) )
			xmin = RealX(mBorder.left);
		if(xmax > RealX(mBorder.right) )
			xmax = RealX(mBorder.right);
		ymax = RealY(mBorder.top);
		if(ymin < RealY(mBorder.bottom))
			ymin = RealY(mBorder.bottom);

		boolean[] clip_extremes = new boolean[2];
		double[] xv = new double[2];
		double[] yv = new double[2];

		xv[0] = xmin;
		yv[0] = ymax;
		xv[1] = xmax;
		yv[1] = ymin;

		if (Clip2D(xv,yv,clip_extremes))
		{
			Color c = ColorTableToRGB((short)15);
			LGApplyColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 10)); 
			LGSolidRect(new LGPixRect(PixY(yv[0]),PixX(xv[0]),PixY(yv[1]),PixX(xv[1])));
			LGRestoreColor();
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//
    //                    SELECTION METHODS
    //
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void DrawSelected()
    {
        if(IsOpaquePrint())	{
            return;
        }	
        if (mNumPoints == 0)
            return;

        LGApplyColor(new Color(0,0,0,64));
        LGApplyPenWidth(mLineWidth + 5.0F);


        Rectangle r_clip = mBorder.R();
        Rectangle clip = new Rectangle(r_clip.x + 1,r_clip.y,r_clip.width - 1,r_clip.height);
        g2.setClip(clip);
        
		if(mStepFlag&&mLinesFlag) {
			 DrawStepPolyLinesFAST();
		} else {	
       		 DrawPolyLinesFAST();
    	}
        
		try {
        	if(mNumPoints == 1) {
	            DrawPointsFAST();
	        }
        } catch(Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.getMessage(),
        			graphingBundle.getString("drawing.exception"), JOptionPane.ERROR_MESSAGE);
	        
		}

        LGRestorePenWidth();
        LGRestoreColor();
        
        g2.setClip(null);
    }

	public void DrawIntersectMarker()
    {
    }
    
 	public void DrawIntersectLine()
    {
        boolean[] alwaysFalse = {false,false};
        double[] x = new double[2];
        double[] y = new double[2];

        x[0] = this.x.get(mSelectedPoint);
        x[1] = this.x.get(mSelectedPoint);
        y[0] = ymax;
        y[1] = ymin;

        if (Clip2D(x,y,alwaysFalse))
        {
            LGMoveTo(PixX(x[0]),PixY(y[0]));
            LGLineTo(PixX(x[1]),PixY(y[1]));
        }
    }

    public void GetRealBounds(double[] rv)
    {
        rv[0] = xmin;         // xmin
        rv[1] = xmax;         // xmax
        rv[2] = ymin;         // ymin
        rv[3] = ymax;         // ymax
    }

    /**
     * Orders each pair ascending and widens an empty range so the pixel mapping never divides by
     * zero. Example: left = right = 5000 becomes 4000 to 6000 ms; bottom = top = 3 becomes 2 to 4.
     */
    public void SetRealBounds(double left, double right, double bottom, double top)
    {
        double dum;

        //
        // make sure they are in ascending order
        //
        if (left > right)
        {
            dum = left;
            left = right;
            right = dum;
        }
        if (bottom > top)
        {
            dum = bottom;
            bottom = top;
            top = dum;
        }
        //
        // check range
        //
        if (left == right)
        {
            left -= 1000.0;
            right += 1000.0;
        }
        if (bottom == top)
        {
            bottom -= 1.0;
            top += 1.0;
        }

        xmin = left;
        xmax = right;
        ymin = bottom;
        ymax = top;
    }

    public void GetRealBaseBounds(double[] rv)
    {
        rv[0] = baseXmin;         // xmin
        rv[1] = baseXmax;         // xmax
        rv[2] = baseYmin;         // ymin
        rv[3] = baseYmax;         // ymax
    }

    /**
     * The view bounds get the ordered and widened values, but the base bounds keep the arguments
     * as given.
     */
    public void SetRealBaseBounds(double left, double right, double bottom, double top)
    {
        SetRealBounds(left, right, bottom, top);
        baseXmin = left;
        baseXmax = right;
        baseYmin = bottom;
        baseYmax = top;
    }

    /**
     * Base bounds are the data extents, widened like SetRealBounds and extended to include enabled
     * alarm levels. An empty series uses NoPointsTime plus 1000 ms and values -1 to 1.
     */
    public void CalcBaseBounds()
    {
        double minx, maxx, miny, maxy;

        if (GetNumPoints() != 0)
        {
            minx = x.get(0);
            maxx = x.get(0);
            miny = y.get(0);
            maxy = y.get(0);

            for (int i = 0; i < GetNumPoints(); i++)
            {
                if (minx > x.get(i))
                    minx = x.get(i);
                if (maxx < x.get(i))
                    maxx = x.get(i);
                if (miny > y.get(i))
                    miny = y.get(i);
                if (maxy < y.get(i))
                    maxy = y.get(i);
            }
        }
        else
        {
            minx = GetNoPointsTime();
            maxx = GetNoPointsTime() + 1000.0;
            miny = -1.0;
            maxy = 1.0;
        }
        double left,right,bottom,top;

        left = minx;
        right = maxx;
        bottom = miny;
        top = maxy;

        //
        // check range
        //
        if (minx == maxx)
        {
            left -= 1000.0;
            right += 1000.0;
        }
        if (miny == maxy)
        {
            bottom -= 1.0;
            top += 1.0;
        }

        // With both alarms shown, the low and high levels are swapped when needed, so they are
        // stored in order.
        if(mLowAlarmsFlag && mHighAlarmsFlag)
        {
            if(mAlarmLow > mAlarmHigh)
            {
                double temp = mAlarmLow;
                mAlarmLow = mAlarmHigh;
                mAlarmHigh = temp;
            }
        }
        if(mLowAlarmsFlag)
        {
            // Alarm levels at or beyond about 1e7 in size are not used to extend the range.
            if((mAlarmLow > top) && (mAlarmLow > -1E07))
                top = mAlarmLow;
            else
                if((mAlarmLow < bottom) && (mAlarmLow > -1E07))
                    bottom = mAlarmLow;
        }
        if(mHighAlarmsFlag)
        {
            if((mAlarmHigh < bottom) && (mAlarmLow < 1E07))
                bottom = mAlarmHigh;
            else
                if((mAlarmHigh > top) && (mAlarmHigh < 1E07))
                    top = mAlarmHigh;
        }

        SetRealBaseBounds(left, right, bottom, top);
    }

	/**
	 * Returns false when the point is outside the view, unless crosshair mode is on. The point is
	 * then left at 0, 0.
	 */
	public boolean GetPointLocation(int dataindex, LGPixPoint point)
	{
		point.x = point.y = 0;

		LGRealPoint realPt = new LGRealPoint();
		
		GetLGPoint(dataindex, realPt);

		if (!mbXHair && !ClipPoint(realPt.x, realPt.y))
			return false;

		point.x = PixX(realPt.x);
		point.y = PixY(realPt.y);

		return true;
	}
    
    // search for the value closest to or equal to the one requested
    // return -1 if out of range
    public int FindNearestPoint(int dataX, int dataY)
    {
        int bot, top, i = 0;

		if (mNumPoints == 0)	// empty series
			return -1;
		
		double timeVal = RealX(dataX);
    
        top = mNumPoints - 1;
        bot = 0;

        while(top >= bot) {
            i = (top + bot)/2;
            if (x.get(i) == timeVal) break;
            else if (x.get(i) < timeVal) bot = i+1;
            else top = i-1;
        }

        if (i >= mNumPoints-1) i = mNumPoints-1;
        else if (i <= 0) i = 0;

        double distanceOne, distanceTwo, distanceThree;

        distanceTwo = Math.abs(x.get(i) - timeVal);
        distanceOne = (i == mNumPoints-1) ? distanceTwo : Math.abs(x.get(i+1) - timeVal);
        distanceThree = (i == 0) ? distanceTwo : Math.abs(x.get(i-1) - timeVal);

        // A neighbour replaces i only if it is strictly closer than both others, so ties keep the
        // search result.
        if ((distanceOne < distanceTwo) && (distanceOne < distanceThree)) i++;
        if ((distanceThree < distanceTwo) && (distanceThree < distanceOne)) i--;

        if( !mbXHair && !ClipPoint(x.get(i), y.get(i)) )
            return -1;
    
        return i;
	}
    
    public int FindNearestPoint(double timeVal)
    {
        int bot, top, i = 0;

		if (mNumPoints == 0)	// empty series
			return -1;
    
        top = mNumPoints - 1;
        bot = 0;

        while(top >= bot)
        {
            i = (top + bot)/2;
            if (x.get(i) == timeVal) break;
            else if (x.get(i) < timeVal) bot = i+1;
            else top = i-1;
        }

        if (i >= mNumPoints-1) i = mNumPoints-1;
        else if (i <= 0) i = 0;

        double distanceOne, distanceTwo, distanceThree;

        distanceTwo = Math.abs(x.get(i) - timeVal);
        distanceOne = (i == mNumPoints-1) ? distanceTwo : Math.abs(x.get(i+1) - timeVal);
        distanceThree = (i == 0) ? distanceTwo : Math.abs(x.get(i-1) - timeVal);

        if ((distanceOne < distanceTwo) && (distanceOne < distanceThree)) i++;
        if ((distanceThree < distanceTwo) && (distanceThree < distanceOne)) i--;

        if( !mbXHair && !ClipPoint(x.get(i), y.get(i)) )
            return -1;
    
        return i;
	}

    /**
     * Sets intersectPt to the series value at the time under pixel dataX. Step series hold the
     * earlier sample's value; other series interpolate linearly between the neighbours. Returns
     * false and snaps to the end point before the first or after the last sample.
     */
    public boolean NearestIntersect(LGRealPoint intersectPt, int dataX, int dataY)
    {
        intersectPt.x = RealX(dataX);
        intersectPt.y = RealY(dataY);

        double slope, dx0, dy0, dx1, dy1;
        int index = FindNearestPoint(dataX,dataY);

        if (index != -1)
        {
            if(x.get(index) == intersectPt.x)
            {
                intersectPt.y = y.get(index);
                return true;
            }
            if(x.get(index) > intersectPt.x)
            {
                if(index <= 0)
                {
                    intersectPt.y = y.get(index);
                    intersectPt.x = x.get(index);
                    return false;
                }
                else if(mStepFlag)
                    intersectPt.y = y.get(index - 1);
                else
                {
                    dx0 = x.get(index - 1);
                    dy0 = y.get(index - 1);
                    dx1 = x.get(index);
                    dy1 = y.get(index);

                    slope = (dy1 - dy0)/(dx1 - dx0);
                    // Line through the two neighbours. Example: (0,10) and (100,20) at x = 25 give
                    // slope 0.1 and y = 12.5.
                    intersectPt.y = slope*intersectPt.x + dy0 - slope*dx0;
                }
                return true;
            }
            if(x.get(index) < intersectPt.x)
            {
                if(index + 1 > mNumPoints - 1)
                {
                    intersectPt.y = y.get(index);
                    intersectPt.x = x.get(index);

                    return false;
                }
                else if(mStepFlag)
                    intersectPt.y = y.get(index);
                else
                {
                    dx0 = x.get(index);
                    dy0 = y.get(index);
                    dx1 = x.get(index+1);
                    dy1 = y.get(index+1);

                    slope = (dy1 - dy0)/(dx1 - dx0);
                    intersectPt.y = slope*intersectPt.x + dy0 - slope*dx0;
                }
                return true;
            }
            return false;
        }
        else
            return false;
    }

    /**
     * Same as the pixel version, but at the given time valDate instead of the time under dataX.
     */
    public boolean NearestIntersect(LGRealPoint intersectPt, int dataX, int dataY, double valDate)
    {
        intersectPt.x = valDate;
        intersectPt.y = RealY(dataY);

        double slope, dx0, dy0, dx1, dy1;
        int index = FindNearestPoint(valDate);

        if (index != -1)
        {
            if (x.get(index) == intersectPt.x)
            {
                intersectPt.y = y.get(index);
                return true;
            }
            if (x.get(index) > intersectPt.x)
            {
                if (index <= 0)
                {
                    intersectPt.y = y.get(index);
                    intersectPt.x = x.get(index);
                    return false;
                }
                else if (mStepFlag)
                    intersectPt.y = y.get(index - 1);
                else
                {
                    dx0 = x.get(index - 1);
                    dy0 = y.get(index - 1);
                    dx1 = x.get(index);
                    dy1 = y.get(index);

                    slope = (dy1 - dy0) / (dx1 - dx0);
                    intersectPt.y = slope * intersectPt.x + dy0 - slope * dx0;
                }
                return true;
            }
            if (x.get(index) < intersectPt.x)
            {
                if (index + 1 > mNumPoints - 1)
                {
                    intersectPt.y = y.get(index);
                    intersectPt.x = x.get(index);

                    return false;
                }
                else if (mStepFlag)
                    intersectPt.y = y.get(index);
                else
                {
                    dx0 = x.get(index);
                    dy0 = y.get(index);
                    dx1 = x.get(index + 1);
                    dy1 = y.get(index + 1);

                    slope = (dy1 - dy0) / (dx1 - dx0);
                    intersectPt.y = slope * intersectPt.x + dy0 - slope * dx0;
                }
                return true;
            }
            return false;
        }
        else
            return false;
    }

    public void SetSelectedPointIndex(int val)
    { mSelectedPoint = val; }

    public int GetSelectedPointIndex()
    {
        return(mSelectedPoint);
    }
    
    public void GetLGPoint(int dataindex, LGRealPoint pt)
    {
    	pt.x = x.get(dataindex);
    	pt.y = y.get(dataindex);
    }
    
    public LGAxis GetAxis(int axisDir)
    { return mAxis[axisDir]; }
    
    public void SetAxis(int axisDir, LGAxis axis)
    { mAxis[axisDir] = axis; }

    /**
     * Linear map from data to pixels. Example: xmin 0, xmax 1000, border 100 to 600: x = 500 maps
     * to 350. The cast truncates towards zero.
     */
    public int PixX(double rx)
    {
        return (int)((rx - xmin) * ((mBorder.right) - mBorder.left)/(xmax - xmin) + mBorder.left);
    }

    /**
     * The y axis is inverted: ymax maps to border.top and ymin to border.bottom.
     */
    public int PixY(double ry)
    {
        return (int)((ry - ymax) * ((mBorder.top) - mBorder.bottom)/(ymax - ymin) + mBorder.top);
    }

    public double RealX(int px)
    {
        return((px - mBorder.left) * (xmax - xmin) / (mBorder.right - mBorder.left) + xmin);
    }

    public double RealY(int py)
    {
        return((py - mBorder.top) * (ymax - ymin) / (mBorder.top - mBorder.bottom) + ymax);
    }
    
    @Override
    public void CommonRealBounds(double[] rv)
    {
        GetRealBounds(rv);
    }

    @Override
    public double CommonRealX(int dataX)
    {
        return RealX(dataX);
    }

    @Override
    public double CommonRealY(int dataY)
    {
        return RealY(dataY);
    }

    /**
     * Returns the index range that covers the view, widened by one sample on each side. This lets
     * lines into and out of the view be drawn. Series with fewer than 3 points are always drawn
     * whole.
     */
    public void FindVisibleLimits(int[] lVisibleRange)
    {
        int bot, top, i = 0;

        lVisibleRange[1] = mNumPoints - 1;
        lVisibleRange[0] = 0;

        if (mNumPoints < 3)
            return;

        top = mNumPoints - 1;
        bot = 0;

        while(top >= bot)
        {
            i = (top + bot)/2;
            if(x.get(i)== xmin) break;
            if (x.get(i) < xmin) bot = i+1;
            else top = i-1;
        }

        i--;
        if(i < 0)
            lVisibleRange[0] = 0;
        else
            lVisibleRange[0] = i;

        top = mNumPoints - 1;
        bot = 0;

        while(top >= bot)
        {
            i = (top + bot)/2;
            if (x.get(i) == xmax) break;
            if (x.get(i) < xmax) bot = i+1;
            else top = i-1;
        }

        i++;

        if(i > (mNumPoints - 1))
            lVisibleRange[1] = mNumPoints - 1;
        else
            lVisibleRange[1] = i;

    }

    public void SetNoPointsTime(double val) { mNoPointsTime = val; }
    public double GetNoPointsTime() { return(mNoPointsTime); }

    //
    // CLIPPING FUNCTIONS
    //

    protected boolean ClipPoint(double px, double py)
    {
        if (xmin <= px && px <= xmax && ymin <= py && py <= ymax)
            return true;
        return false;
    }

    /**
     * One edge test of parametric line clipping (the Liang–Barsky form). te[0] and te[1] are the
     * entry and exit parameters along the segment. Returns false when the segment is fully outside
     * that edge. denom 0 means parallel to the edge: outside only if num > 0.
     */
    protected boolean CLIPt(double denom, double num, double[] te)
    {
        double t;

        if (denom > 0)
        {
            t = num/denom;
            if  (t > te[1]) return false;
            if  (t > te[0]) te[0] = t;
        }
        else if (denom < 0)
        {
            t = num/denom;
            if  (t < te[0]) return  false;
            if  (t < te[1]) te[1] = t;
        }
        else if (num > 0)   return  false;

        return true;
    }


    //
    // Parametric line clipping against the real bounds.
    // Moves clipped end points onto the bounds and flags which ones were moved.
    //
    protected boolean Clip2D(double[] x, double[] y, boolean[] ClippedPoint)
    {
        ClippedPoint[0] = false;
        ClippedPoint[1] = false;

        // diagnose special cases
        double dx = x[1] - x[0];
        double dy = y[1] - y[0];

        // point
        if ((dx == 0)&&(dy == 0)&&ClipPoint(x[0], y[0]))
            return(true);

        double[] te = new double[2];
        te[0] = 0.0;
        te[1] = 1.0;

        if (CLIPt(dx,xmin-x[0],te))
            if (CLIPt(-dx,x[0]-xmax,te))
                if (CLIPt(dy,ymin-y[0],te))
                    if (CLIPt(-dy,y[0]-ymax,te))
                    {
                        // The far end is moved first because it is computed from the unchanged
                        // x[0] and y[0].
                        if (te[1] < 1.0)
                        {
                            x[1] = x[0] + te[1]*dx;
                            y[1] = y[0] + te[1]*dy;
                            ClippedPoint[1] = true;
                        }
                        if (te[0] > 0.0)
                        {
                            x[0] = x[0] + te[0]*dx;
                            y[0] = y[0] + te[0]*dy;
                            ClippedPoint[0] = true;
                        }

                        return true;
                    }

        return false;
    }

	protected String[] stateNames = new String[2];	// Used for saving the state names in an event channel

	public BasicStroke[] penTable;
	
	public Color[] brushTable;
	
	public double subInt = 86400.0;
	public double subIntUnits = 24.0;
	
	public boolean mFancyTable = false;
	
    /**
     * Six flags with meanings used elsewhere: 0 is a two-state series, 2 marks times without
     * dates, 1 and 4 change binning and background drawing.
     */
    public boolean[] SpecialCase = new boolean[6];
    
	public void InitSpecialCases()  {
    	for(int i=0; i<6; i++) {
    		SpecialCase[i] = false;
    	}
	}
	
	public boolean GetSpecialCase(int whichSpecialCase) { 
		return SpecialCase[whichSpecialCase];
	}
	
	public void SetSpecialCase(int whichSpecialCase, boolean value) {
		SpecialCase[whichSpecialCase] = value;
	}
	
	public void AddCrosshairTag(int axis) {
		LGAxis whichAxis = GetAxis(axis);
        
        whichAxis.setCrosshair(true);
    }
    
    public void RemoveCrosshairTag(int axis) {
		LGAxis whichAxis = GetAxis(axis);

        whichAxis.setCrosshair(false);
    }
   
    public boolean HasCrosshairTag(int axis) {
		LGAxis whichAxis = GetAxis(axis);

		return whichAxis.getCrosshair();
   }
   
   /**
    * Falls back to the default zone's display name, which TimeZone.getTimeZone may not recognise
    * as an id.
    */
   public String getTimeZoneID()
   {
   	   String timeZoneID;
   	   if(m_HOBOseries!=null)
   	   		timeZoneID=m_HOBOseries.getTimeZoneID();
   	   else
   	   		timeZoneID=TimeZone.getDefault().getDisplayName();	// Default to the system timezone
   	   
   	   return timeZoneID;
   }

	/**
	 * @return Returns the mGroupIndex.
	 */
	public int GetGroupIndex() {
		return mGroupIndex;
	}
	/**
	 * @param groupIndex The mGroupIndex to set.
	 */
	public void SetGroupIndex(int groupIndex) {
		mGroupIndex = groupIndex;
	}
	
	/**
	 * IChannelColumnView interface required function
	 * @return
	 */
	@Override
	public int getGroupIndex() {
		return GetGroupIndex();
	}

	/**
	 * IChannelColumnView interface required function
	 * @return String describing display format
	 */
	@Override
	public String getDisplayFormat() {
		return(m_HOBOseries.getValPatt());
	}
	
	/**
	 * gets a duration formatter for channel types whose values are times.
	 * @return  custom formatter, or null if none applies
	 */
	@Override
	public NumberFormat getCustomFormatter(){
		NumberFormat nf = null;
		if (getUnitName() == null)
			return null;
		
		if (getChannelTypeIdentifier() == 45
				&& getUnitName().indexOf("%") < 0 )
			nf = new DurationFormat("hh:mm:ss", ":", false);
		else if (getChannelTypeIdentifier() == 46
				&& graphingBundle.getString("time").equalsIgnoreCase(getUnitName()) )
			nf = new DurationFormat("hh:mm:ss", ":", false);
			
		return nf;
	}

	/**
	 * gets the channel's non formatted units.
	 * @return  the channel's non formatted units
	 */
	@Override
	public String getNonformattedUnits(){
		String nUnits = null;
		
		if (getChannelTypeIdentifier() == 45
				&& getUnitName().indexOf("%") < 0 )
			nUnits = "sec";
		else if (getChannelTypeIdentifier() == 46
				&& graphingBundle.getString("time").equalsIgnoreCase(getUnitName()) )
			nUnits = "sec";
			
		return nUnits;
	}

	/**
	 * IChannelColumnView interface required function
	 * @return flag which indicates that the series has times without dates
	 */
	@Override
	public boolean isTimeOnly() {
		return GetSpecialCase(2);
	}
	/**
	 * IChannelColumnView interface required function  
	 * @return series time zone id
	 */
	@Override
	public String getSeriesTimeZoneId() {
		return (m_HOBOseries.getTimeZoneID());
	}
	/**
	 * IChannelColumnView interface required function  
	 * @return series short descriptor
	 */
	@Override
	public String getShortDescription() {
		return (m_HOBOseries.getSDesc());	
	}
	/**
	 * IChannelColumnView interface required function   Returns location as the user label for the channel
	 * @return series label text
	 */
	@Override
	public String getUserLabel() {
		return (m_HOBOseries.getLocation());
	}
	/**
	 * IChannelColumnView interface required function
	 * @return channel type
	 */
	@Override
	public int getChannelTypeIdentifier() {
		return m_HOBOseries.getID(); 
	}
	
	public void setChannelTypeIdentifier(int oId) {
		m_HOBOseries.setID(oId);
	}
	
	@Override
	public HashMap getCurrentProperties() {
		HashMap map = new HashMap();
		map.put("LGSERIES_NAME", getName());
		map.put("LGSERIES_DESC", m_HOBOseries.getSDesc());
		map.put("LGSERIES_UNITNAME", getUnitName());
		map.put("LGSERIES_SHOWLINES", getShowLines());
		map.put("LGSERIES_LINESTYLE", getLineStyle());
		map.put("LGSERIES_LINEWIDTH", getLineWidth());
		map.put("LGSERIES_STEPFLAG", getShowSteps());
		map.put("LGSERIES_SHOWPOINTS", getShowPoints());
		map.put("LGSERIES_POINTTYPE", getPointType());
		map.put("LGSERIES_POINTSIZE", getPointSize());
		map.put("LGSERIES_SHOWALARMLOW", getShowAlarmLow());
		map.put("LGSERIES_ALARMLOW", getAlarmLow());
		map.put("LGSERIES_SHOWALARMHIGHT", getShowAlarmHigh());
		map.put("LGSERIES_ALARMHIGH", getAlarmHigh());
		map.put("LGSERIES_COLOR", getPaneColor());
		return map;
	}
	
	// useCurrentAxes: put the series' own axes in the map; otherwise put clones of them
	public HashMap getCurrentProperties(boolean useCurrentAxes) {
		HashMap map = getCurrentProperties();
		if(useCurrentAxes) {
			LGAxis axisX = GetAxis(0);
			LGAxis axisY = GetAxis(1);
			Color axisColor = GetAxis(1).getPaneColor();
			
			map.put("LGSERIES_SERIES_VALUEAXIS", axisY);
			map.put("LGSERIES_SERIES_TIMEAXIS", axisX);
			map.put("LGSERIES_SERIES_VALUEAXIS_PANECOLOR", axisColor); 
		}	
		else {
			LGAxis axisX = GetAxis(0).cloneAxis();
			LGAxis axisY = GetAxis(1).cloneAxis();
			Color axisColor = GetAxis(1).getPaneColor();
			
			map.put("LGSERIES_SERIES_VALUEAXIS", axisY);
			map.put("LGSERIES_SERIES_TIMEAXIS", axisX);
			map.put("LGSERIES_SERIES_VALUEAXIS_PANECOLOR", axisColor);
		}
		return map;
	}
	
	@Override
	public void restore(HashMap map) {}
	
	/**
	 * Applies a property map made by getCurrentProperties. Every key must be present, since each
	 * value is read with toString. The table column for this series' group is renamed to "name,
	 * unit".
	 */
	public void restore(HashMap map, boolean updateAxes, OPlotManager manager) {
		String label = map.get("LGSERIES_NAME").toString();
		String seriesDesc = map.get("LGSERIES_DESC").toString();
		String unitName = map.get("LGSERIES_UNITNAME").toString();
		boolean LGSERIES_SHOWLINES = Boolean.parseBoolean(map.get("LGSERIES_SHOWLINES").toString());
		int LGSERIES_LINESTYLE = Integer.parseInt(map.get("LGSERIES_LINESTYLE").toString());
		float LGSERIES_LINEWIDTH = Float.parseFloat(map.get("LGSERIES_LINEWIDTH").toString());
		boolean LGSERIES_STEPFLAG = Boolean.parseBoolean(map.get("LGSERIES_STEPFLAG").toString());
		boolean LGSERIES_SHOWPOINTS = Boolean.parseBoolean(map.get("LGSERIES_SHOWPOINTS").toString());
		int LGSERIES_POINTTYPE = Integer.parseInt(map.get("LGSERIES_POINTTYPE").toString());
		short LGSERIES_POINTSIZE = Short.parseShort(map.get("LGSERIES_POINTSIZE").toString());
		boolean LGSERIES_SHOWALARMLOW = Boolean.parseBoolean(map.get("LGSERIES_SHOWALARMLOW").toString());
		double LGSERIES_ALARMLOW = Double.parseDouble(map.get("LGSERIES_ALARMLOW").toString());
		boolean LGSERIES_SHOWALARMHIGHT = Boolean.parseBoolean(map.get("LGSERIES_SHOWALARMHIGHT").toString());
		double LGSERIES_ALARMHIGH = Double.parseDouble(map.get("LGSERIES_ALARMHIGH").toString());
		Color LGSERIES_COLOR = (Color)map.get("LGSERIES_COLOR");
			
		SetName(label);
		setUnitName(unitName);
		this.m_HOBOseries.setSDesc(seriesDesc);
		String groupID = label+", "+unitName;
		int groupIndex = GetGroupIndex();
		int[] grouplist = manager.getTopMostPlot().getColumnIds();
		for(int i = 0; i < grouplist.length; i++)
		{
			if(grouplist[i] == groupIndex) {
				JTable table = manager.getTopMostPlot().getTable();
				TableColumnModel columns =  table.getTableHeader().getColumnModel();
				// The first two table columns are not series columns, so group i is at column i +
				// 2.
				TableColumn column = columns.getColumn(i+2);
				column.setHeaderValue(groupID);
				manager.regenerateDetailsNodes(manager.getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries()); 
				manager.m_Parent.repaint();
				break;
			}
		}	
		
		setShowLines(LGSERIES_SHOWLINES);
		setLineStyle(LGSERIES_LINESTYLE);
		setLineWidth(LGSERIES_LINEWIDTH);
		setShowSteps(LGSERIES_STEPFLAG);
		setShowPoints(LGSERIES_SHOWPOINTS);
		setPointType(LGSERIES_POINTTYPE);
		setPointSize(LGSERIES_POINTSIZE);
		setShowAlarmLow(LGSERIES_SHOWALARMLOW);
		setAlarmLow(LGSERIES_ALARMLOW);
		setShowAlarmHigh(LGSERIES_SHOWALARMHIGHT);
		setAlarmHigh(LGSERIES_ALARMHIGH);
		setPaneColor(LGSERIES_COLOR);
	
		// Handle axis changes
		if(updateAxes) {
			HashMap seriesAxesMap = this.getCurrentProperties(true);
			restoreAxes(seriesAxesMap, map);
		}
	}
	
	@Override
	public void restore(HashMap map, OPlotManager manager) {
		restore(map, true, manager);
	}
	
	/**
	 * When the saved axes differ from the current ones by UUID, a view's existing axis with that
	 * UUID is reused, or the saved axis is added. The series is then moved onto it and the old
	 * axis removal is attempted. Both axes are looked up in the value axis' view.
	 */
	private void restoreAxes(HashMap currentProps, HashMap nodeProps) {
		LGAxis axisY = (LGAxis)nodeProps.get("LGSERIES_SERIES_VALUEAXIS");
        Color axisColor = (Color)nodeProps.get("LGSERIES_SERIES_VALUEAXIS_PANECOLOR");
        
        LGAxis currentAxisY = (LGAxis)currentProps.get("LGSERIES_SERIES_VALUEAXIS");
		LGView valueView = currentAxisY.tempyView;
		
		if (!currentAxisY.axisUUID.equals(axisY.axisUUID)) {	
			boolean missing = true;
			ArrayList panes = valueView.getPanes();
			for(int i = 0; i < panes.size(); i++) {
				LGPane pane = (LGPane)panes.get(i);
				if(pane instanceof LGValueAxis) {
					LGValueAxis paneAxis = (LGValueAxis)pane;
					if(paneAxis.axisUUID.equals(axisY.axisUUID)){
						axisY = paneAxis;
						missing = false;
						break;
					}
				}
			}
			
			if(missing)
				valueView.AddPane(axisY);

			SetAxis(1, axisY);
			valueView.UpdateSeriesToAxisBounds(GetAxis(1));
			valueView.TryRemovePane(currentAxisY);
		}
			
		GetAxis(1).setPaneColor(axisColor);
		
		LGAxis axisX = (LGAxis)nodeProps.get("LGSERIES_SERIES_TIMEAXIS");
		
        LGAxis currentAxisX = (LGAxis)currentProps.get("LGSERIES_SERIES_TIMEAXIS");
		
		if (!currentAxisX.axisUUID.equals(axisX.axisUUID)) {
			boolean missing = true;
			ArrayList panes = valueView.getPanes();
			for(int i = 0; i < panes.size(); i++) {
				LGPane pane = (LGPane)panes.get(i);
				if(pane instanceof LGTimeAxis) {
					LGTimeAxis paneAxis = (LGTimeAxis)pane;
					if(paneAxis.axisUUID.equals(axisX.axisUUID)){
						axisX = paneAxis;
						missing = false;
						break;
					}
				}
			}
			
			if(missing)
				valueView.AddPane(axisX);

			SetAxis(0, axisX);
			valueView.UpdateSeriesToAxisBounds(GetAxis(0));
			valueView.TryRemovePane(currentAxisX);
		}
	}
	
	/**
	 * Moves the series onto the time axis identified by restoreInd, reusing an existing pane with
	 * the same UUID when the view has one.
	 */
	public void tryRestoreTimeAxis(LGAxis axis, LGAxis restoreInd) {
		LGAxis axisX = restoreInd;
        LGAxis currentAxisX = axis;
        LGView timeView = currentAxisX.tempyView;
		
		if (!currentAxisX.axisUUID.equals(axisX.axisUUID)) {
			boolean missing = true;
			ArrayList panes = timeView.getPanes();
			for(int i = 0; i < panes.size(); i++) {
				LGPane pane = (LGPane)panes.get(i);
				if(pane instanceof LGTimeAxis) {
					LGTimeAxis paneAxis = (LGTimeAxis)pane;
					if(paneAxis.axisUUID.equals(restoreInd.axisUUID)){
						axisX = paneAxis;
						missing = false;
						break;
					}
				}
			}
			
			if(missing)
				timeView.AddPane(axisX);

			SetAxis(0, axisX);
			timeView.UpdateSeriesToAxisBounds(GetAxis(0));
			timeView.TryRemovePane(currentAxisX);
		}
	}
	
	/**
	 * Value axis counterpart of tryRestoreTimeAxis.
	 */
	public void tryRestoreValueAxis(LGAxis axis, LGAxis restoreInd) {
		LGAxis axisY = restoreInd;
        LGAxis currentAxisY = axis;
        LGView valueView = currentAxisY.tempyView;
		
		if (!currentAxisY.axisUUID.equals(axisY.axisUUID)) {
			boolean missing = true;
			ArrayList panes = valueView.getPanes();
			for(int i = 0; i < panes.size(); i++) {
				LGPane pane = (LGPane)panes.get(i);
				if(pane instanceof LGValueAxis) {
					LGValueAxis paneAxis = (LGValueAxis)pane;
					if(paneAxis.axisUUID.equals(restoreInd.axisUUID)){
						axisY = paneAxis;
						missing = false;
						break;
					}
				}
			}
			
			if(missing)
				valueView.AddPane(axisY);

			SetAxis(1, axisY);
			valueView.UpdateSeriesToAxisBounds(GetAxis(1));
			valueView.TryRemovePane(currentAxisY);
		}
	}
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Clones the series object, copying the data and the variables that
	 * must not be shared with the original.
	 * @return the clone, or null if cloning fails
	 */
	public LGSeries cloneSeries() {
		try {
			LGSeries cloneSeries = (LGSeries)super.clone();
			// to ensure that reference is the same and equality here still works
			cloneSeries.seriesUUID = this.seriesUUID;
			
			if(this.x != null)
				cloneSeries.SetTimeData(this.x.deepClone());
			if(this.y != null)
				cloneSeries.SetValueData(this.y.deepClone());
			if(this.mAxis != null){
				cloneSeries.mAxis = new LGAxis[this.mAxis.length];
				for (int i = 0; i < mAxis.length; i++) {
					cloneSeries.mAxis[i] = this.mAxis[i];
				}
			}
			if(this.mIntersectPt != null)
				cloneSeries.mIntersectPt = new LGRealPoint(mIntersectPt);
			if(this.m_HOBOseries != null)
				cloneSeries.m_HOBOseries = new HOBOViewX.HOBOSeriesX(m_HOBOseries);
			if(this.m_ArrayUnitOptions != null)
				cloneSeries.m_ArrayUnitOptions = Arrays.copyOf(m_ArrayUnitOptions, m_ArrayUnitOptions.length);
			if(this.mCollLabels != null)
				cloneSeries.mCollLabels = new ArrayList(mCollLabels);
			if(this.mCollLabelsInd != null)
				cloneSeries.mCollLabelsInd = new ArrayList(mCollLabelsInd);
			if(this.g2 != null)
				cloneSeries.g2 = g2;
			
			return cloneSeries;
		} catch (Exception e) {
			logger.debug("Error in cloneSeries: " + e.getMessage());
			return null;
		}
	}

	public void setDataEvent(boolean dataEvent) {
		this.dataEvent = dataEvent;
	}

	@Override
	public boolean isDataEvent() {
		// A series counts as a data event only when the flag is set and extra data is present.
		if (dataEvent && extraData != null)
			return true;
		else
			return false;
	}
	
	@Override
	public ArrayList getExtraData() {
		return extraData;
	}

	/**
	 * sets the extra data for the series
	 * @param extraData
	 */
	@Override
	public void setExtraData(ArrayList extraData) {
		this.extraData = extraData;
	}

	/**
	 * Gets the extra data at the index
	 * @param i
	 * @return the entry, or an empty string if the index is past the end
	 */
	@Override
	public String getExtraDataAtIndex(int i) {
		// Indexes past the end give "", but extraData must be set.
		if(i >= extraData.size())
			return "";
		else
			return (String)extraData.get(i);
	}

	@Override
	public double[] getTimeArray() {
		return x.getDataArray();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	

	/**
	 * This class is an ENUM class.  It does not allocate any memory itself,
	 * but allows an easily disinguished list of constants to specify the type
	 * of a particular channel.
	 */

	    public class ChanTypes {

	        /**
	         * These are the two channel indexes, within the range set by NUM_CHANNELS.
	         */
	        static public final int CHAN_TIME = 0;
	        static public final int CHAN_VALUE = 1;

	        public ChanTypes() {}
	}

	/**
	 * This class is an ENUM class.  It does not allocate any memory itself,
	 * but allows an easily disinguished list of constants to refer to various
	 * different time-value charts
	 */

	    public class Channels {

	        /**
	         * Matches the number of channel types, which are time and value.
	         */
	        static public final int NUM_CHANNELS = 2;

	        public Channels() {}

	}

	/**
	 * This class is an ENUM class.  It does not allocate any memory itself,
	 * but allows an easily disinguished list of constants to interpreted
	 * as filters if binary operations are needed.
	 */

	    public class Filters {
	        //...filter types:
	        static public final int ST_MAXIMUM = 0;
	        static public final int ST_MINIMUM = 1;
	        static public final int ST_AVERAGE = 2;
	        static public final int ST_PERCENT_ON = 3;
	        static public final int ST_PERCENT_OFF = 4;
	        static public final int ST_TIME_ON = 5;
	        static public final int ST_TIME_OFF = 6;
	        /**
	         * The change counts from 7 to 9 measure state changes in on/off data.
	         */
	        static public final int ST_STATE_CHANGES = 7;
	        static public final int ST_1TO0_CHANGES = 8;
	        static public final int ST_0TO1_CHANGES = 9;
	        static public final int ST_SUM = 10;
	        static public final int ST_EVENT_COUNT = 11;

	        public Filters() {}

	}

	/**
	 * This class is an ENUM class.  It does not allocate any memory itself,
	 * but allows an easily disinguished list of constants to specify the
	 * size of an interval on that is marked by solid lines
	 */

	    public class Intervals {

	        /**
	         * Codes run from day to second, going from the largest interval to the smallest.
	         */
	        static public final int INT_DAY = 0;
	        static public final int INT_HOUR = 1;
	        static public final int INT_MINUTE = 2;
	        static public final int INT_SECOND = 3;

	        public Intervals() {}
	}

	/**
	 * This class is an ENUM class.  It does not allocate any memory itself,
	 * but allows an easily disinguished list of constants to refer to
	 * particular properties
	 */

	    public class SpecialCases {

	        //...special cases
	        static public final int SC_IS_STATE = 0;
	        static public final int SC_IS_EVENT = 1;
	        static public final int SC_NAMED_EVENT = 2;
	        static public final int SC_IS_1D_CONTOUR = 3;
	        static public final int SC_IS_2D_CONTOUR = 4;
	        static public final int SC_IS_STACKED = 5;

	        /**
	         * Must stay one more than the highest code above.
	         */
	        static public final int NUM_CASES = 6;

	        public SpecialCases() {}
	}
}//end of class definition
