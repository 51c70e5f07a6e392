/*
 * Holds everything needed to redraw a saved graph: axes, series, labels, title, legend, border and
 * title-font settings, and a crosshair position. A view is built empty, copied from another
 * HOBOViewX, or converted from a HOBOView. Callers then fill the working ArrayLists with addAxis,
 * addSeries or encodeSeries, and addLabel, and freeze them into the arrays with finishAxes,
 * finishSeries and labelListToArray. finishSeries looks axes up in axisList, so every axis must be
 * added first. The nested HOBOSeriesX stores each channel's metadata, plus its measurements and
 * times as Base64 text of little-endian doubles, deflated when that is smaller.
 */
package Milebex;

import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;
import Graphing.LGPane;
import Graphing.LGSeries;
import RalreVan.OChannel;
import RalreVan.OChannel.ERUNTIME_DESCRIPTION;
import RalreVan.OChannel.ERUNTIME_UNITS;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Each collection is kept twice: an ArrayList used while the view is being assembled, and an array
 * that the finish and labelListToArray methods fill from it. The getters for axes, series and
 * labelArray return whatever the last conversion or setter stored.
 */
public class HOBOViewX implements Serializable
{
	/**
	 * Set from a new random UUID whenever an instance is constructed, including by either copy
	 * constructor, so a copy never carries the id of the view it came from.
	 */
	final public String id = UUID.randomUUID().toString();

	/**
	 * Starts an empty view: the three working lists are empty and the crosshair is at 0.0, while
	 * the legend, title, vendor, arrays and version keep their Java defaults (null or 0) until
	 * setters fill them.
	 */
	public HOBOViewX()
	{
		seriesList = new ArrayList();
		axisList = new ArrayList();
		labelList = new ArrayList();

		xHair = 0.0d;
	}

	/**
	 * Converts an older HOBOView into this form by wrapping its legend and title flags and text in
	 * new LGLegend and LGTitle objects and copying the font, vendor and label settings; the view's
	 * series and axes are not carried over, so both lists start empty.
	 */
	public HOBOViewX(HOBOView inView)
	{
		version = inView.getVersion();
		axisList = new ArrayList();
		showBorder = inView.getShowBorder();

		legend = new LGLegend();
		// The source stores a "show" flag while LGLegend stores a "hidden" flag, so the value is
		// inverted; a legend shown in the HOBOView ends up with hidden set to false.
		legend.setHidden(!inView.getShowLegend());
		legend.setDrawBorder(inView.getLBorder());
		legend.setName(inView.getLegend());
		legend.setLocation(inView.getLLocn());

		seriesList = new ArrayList();
		title = new LGTitle();
		// Inverted in the same way as the legend: a title shown in the HOBOView gets hidden set to
		// false.
		title.setHidden(!inView.getShowTitle());
		title.SetName(inView.getTitle());
		title.setLocation(inView.getTLocn());

		tFont = inView.getTFont();
		tFontAttr = inView.getTFontAttr();
		tFontSz = inView.getTFontSz();

		vendor = inView.getVendor();
		// Scaled by 1000, the same factor HOBOSeriesX applies to the HOBOView launch, first-sample
		// and header times; a crosshair of 2.5 becomes 2500.0.
		xHair = inView.getXHair() * 1000.0d;

		// The label array is taken by reference and labelList starts empty; labelArrayToList must
		// be called before getLabel, getLabelCount or the list getters will see these labels.
		labelArray = inView.getLabelArray();
		labelList = new ArrayList();
	}

	/**
	 * Shallow copy: the axes, series and label arrays, the legend and the title are shared with
	 * the source, so changing one of those objects changes both views. All three working lists
	 * start empty, so until axes are added again findAxis on the copy finds nothing and returns 0.
	 */
	public HOBOViewX(HOBOViewX inView)
	{
		version = inView.version;
		axes = inView.axes;
		axisList = new ArrayList();
		showBorder = inView.showBorder;
		legend = inView.legend;
		series = inView.series;
		seriesList = new ArrayList();
		title = inView.title;
		tFont = inView.tFont;
		tFontAttr = inView.tFontAttr;
		tFontSz = inView.tFontSz;
		vendor = inView.vendor;
		xHair = inView.xHair;
		labelArray = inView.labelArray;
		labelList = new ArrayList();
	}

	private int version;
	private String vendor;
	/**
	 * Crosshair position; the HOBOView constructor stores it scaled by 1000.
	 */
	private double xHair;
	/**
	 * Finished series array, filled by finishSeries from seriesList in insertion order.
	 */
	private HOBOSeriesX series[];
	private ArrayList seriesList;
	private LGAxis axes[];
	/**
	 * Working axis list; its order sets the index that findAxis returns and that each series
	 * stores as its x or y axis.
	 */
	private ArrayList axisList;
	private LGLabel labelArray[];
	/**
	 * Working label list; addLabel, getLabel and getLabelCount operate on this list, not on
	 * labelArray.
	 */
	private ArrayList labelList;
	private boolean showBorder;
	private LGTitle title;
	private String tFont;
	private int tFontSz;
	private int tFontAttr;
	private LGLegend legend;

	/**
	 * Appends at the end, so the axis's position in the list, and therefore the index series will
	 * later refer to, is the number of axes added before it.
	 */
	public void addAxis(LGAxis inAxis)
	{
		axisList.add(inAxis);
	}

	/**
	 * Now that all the Axes have been added to the ArrayList, convert the
	 * ArrayList to an Array
	 */
	public void finishAxes()
	{
		// Rebuilds the array from scratch on each call, so axes added after a call need another
		// call to appear; with no axes added the result is an empty array, not null.
		int aListSz = axisList.size();
		axes = new LGAxis[aListSz];
		for(int loop = 0; loop < aListSz; loop++)
			axes[loop] = (LGAxis) axisList.get(loop);
	}

	public void addSeries(HOBOSeriesX inSerie)
	{
		// Inserting at index size() appends, so series keep the order in which they were added,
		// and that order is the order of the finished array.
		seriesList.add(seriesList.size(), inSerie);
	}

	/**
	 * Copies the given series with the given axis unique ids, stores the
	 * encoded measurements in the copy and adds it to this view
	 */
	public HOBOSeriesX encodeSeries(double[] measList, double m_XAxisUniqID,
		double m_YAxisUniqID, HOBOSeriesX serie)
	{
		// The copy constructor shares the source's LGSeries and copies its metadata lists, so
		// display settings stay linked to the source series while the data string is replaced
		// below.
		HOBOSeriesX hsX = new HOBOSeriesX(serie);
		// The axis unique ids are transient and are not copied by the copy constructor, so they
		// must be set here for finishSeries to resolve them.
		hsX.m_XAxisUniqID = m_XAxisUniqID;
		hsX.m_YAxisUniqID = m_YAxisUniqID;

		String encodedData;
		// The value count is not stored in the string; decoding relies on samplesN summing to
		// measList.length, and samplesN is inherited from the source series here.
		encodedData = hsX.encodeData(measList);
		hsX.setData(encodedData);

		// The new series is only queued in seriesList; it reaches the series array when
		// finishSeries runs.
		addSeries(hsX);
		return hsX;
	}

	/**
	 * Now that all the Series objects have been added to the ArrayList,
	 * convert the ArrayList to an array
	 */
	public void finishSeries()
	{
		// Turns each queued series' transient axis unique ids into positions in axisList, then
		// freezes the list into the series array. All axes must be added before this runs, and it
		// must run before the view is serialized, since the unique ids are not written out and
		// would read back as 0.0.
		int sListSz = seriesList.size();
		series = new HOBOSeriesX[sListSz];

		for(int loop = 0; loop < sListSz; loop++)
		{
			HOBOSeriesX hs = (HOBOSeriesX) seriesList.get(loop);
			// With axes whose unique ids are 4.0 and 9.0 added in that order, a series with x id
			// 9.0 gets x axis index 1.
			hs.setXAxis(findAxis(hs.m_XAxisUniqID));
			hs.setYAxis(findAxis(hs.m_YAxisUniqID));
			series[loop] = (HOBOSeriesX) seriesList.get(loop);			
		}
	}

	/**
	 * Linear scan comparing unique ids with ==, so only exact matches count. When nothing matches
	 * the loop runs to the end and the list size comes back: with axes 4.0 and 9.0, findAxis(9.0)
	 * returns 1 and findAxis(5.0) returns 2.
	 */
	public int findAxis(double uniqID)
	{
		int index;
		LGAxis axis;

		for(index = 0; index < axisList.size(); index++)
		{
			axis = (LGAxis) axisList.get(index);			
			if(axis.mUniqID == uniqID)
				break;
		}
		return index;
	}

	public void addLabel(LGLabel inLabel)
	{
		labelList.add(inLabel);
	}

	/**
	 * Adds an LGLabel object to this viewX object at the appropriate location
	 * within the label ArrayList
	 * 
	 * @param loc
	 *            the location within the label ArrayList (0-based)
	 */
	public void addLabel(int loc, LGLabel inLabel)
	{
		// ArrayList.add(int, E) needs 0 <= loc <= size and shifts later labels up by one; loc
		// equal to the size appends.
		labelList.add(loc, inLabel);
	}

	/**
	 * Gets an LGLabel object at the specified index from the labels ArrayList
	 * 
	 * @param loc
	 *            the location of the label in the labels ArrayList (0-based)
	 * @return the LGLabel object at the specified index of the ArrayList
	 */
	public LGLabel getLabel(int loc)
	{
		// Bounds are checked here, so an empty list or any index outside 0..size-1 gives null
		// instead of an exception; with three labels, getLabel(3) returns null.
		if(loc < 0 || loc > labelList.size() - 1)
			return null;

		return (LGLabel) labelList.get(loc);
	}

	/**
	 * Gets the number of labels in the ArrayList
	 * @return the number of LGLabel objects in the ArrayList
	 */
	public int getLabelCount()
	{
		return labelList.size();
	}

	/**
	 * Converts an ArrayList of Label objects into an Array of Label objects.
	 * The resulting Array is set to save w/the View.
	 */
	public void labelListToArray()
	{
		// The array is a snapshot; labels added to labelList afterwards do not appear in
		// labelArray until this runs again, and an empty list gives an empty array.
		Object[] tempLabelArray = labelList.toArray();

		labelArray = new LGLabel[tempLabelArray.length];
		for(int i = 0; i < tempLabelArray.length; i++)
		{
			labelArray[i] = (LGLabel) tempLabelArray[i];
		}
	}

	/**
	 * Converts an Array of Label objects into an ArrayList of Label objects.
	 * The resulting ArrayList is set to save w/the View.
	 */
	public void labelArrayToList()
	{
		// A null array leaves the list unchanged. The labels are appended to whatever labelList
		// already holds, so running this on a list that already contains them adds each label a
		// second time.
		if(labelArray != null)
		{
			for(int i = 0; i < labelArray.length; i++)
			{
				labelList.add(labelArray[i]);
			}
		}
	}

	protected void setLabelList(ArrayList list)
	{
		// Replaces the working list with the caller's list object itself, so later changes by
		// either side are seen by both.
		labelList = list;
	}

	protected ArrayList getLabelList()
	{
		return labelList;
	}

	/**
	 * Returns the live label list, the same object getLabelList returns, but with public access.
	 */
	public ArrayList labelListGetterForApplet()
	{
		return labelList;
	}


	// setters and getters

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getVersion()
	{
		return this.version;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVendor()
	{
		return this.vendor;
	}

	public void setXHair(double xHair)
	{
		this.xHair = xHair;
	}

	public double getXHair()
	{
		return this.xHair;
	}

	/**
	 * The given list becomes the working list that finishSeries reads; entries must be HOBOSeriesX
	 * or the cast in finishSeries throws ClassCastException.
	 */
	public void SetSeriesList(ArrayList x)
	{
		this.seriesList = x;
	}

	/**
	 * Returns the live working list, so additions made through it are picked up by finishSeries.
	 */
	public ArrayList GetSeriesList()
	{
		return seriesList;
	}

	/**
	 * Returns the live axis list that findAxis searches; changing its order changes the indexes
	 * findAxis returns.
	 */
	public ArrayList GetAxisList()
	{
		return axisList;
	}

	/**
	 * Replaces the finished array directly, without going through seriesList or resolving axis
	 * ids.
	 */
	public void setSeries(HOBOSeriesX series[])
	{
		this.series = series;
	}

	public HOBOSeriesX[] getSeries()
	{
		return this.series;
	}

	/**
	 * Replaces the finished axis array only; findAxis keeps searching axisList, not this array.
	 */
	public void setAxes(LGAxis[] axes)
	{
		this.axes = axes;
	}

	public LGAxis[] getAxes()
	{
		return this.axes;
	}

	public LGLabel[] getLabelArray()
	{
		return this.labelArray;
	}

	/**
	 * Stores the array as given; labelArrayToList copies its labels into the working list.
	 */
	public void setLabelArray(LGLabel[] labelArray)
	{
		this.labelArray = labelArray;
	}

	public void setShowBorder(boolean showBorder)
	{
		this.showBorder = showBorder;
	}

	public boolean getShowBorder()
	{
		return this.showBorder;
	}

	public void setTitle(LGTitle title)
	{
		this.title = title;
	}

	public LGTitle getTitle()
	{
		return this.title;
	}

	public void setTFont(String tFont)
	{
		this.tFont = tFont;
	}

	public String getTFont()
	{
		return this.tFont;
	}

	public void setTFontSz(int tFontSz)
	{
		this.tFontSz = tFontSz;
	}

	public int getTFontSz()
	{
		return this.tFontSz;
	}

	public void setTFontAttr(int tFontAttr)
	{
		this.tFontAttr = tFontAttr;
	}

	public int getTFontAttr()
	{
		return this.tFontAttr;
	}

	public void setLegend(LGLegend legend)
	{
		this.legend = legend;
	}

	public LGLegend getLegend()
	{
		return this.legend;
	}

	/**
	 * Holds one channel's display series (LGSeries), its recorded data and time values as encoded
	 * strings, and its device, sensor, alarm, statistics and calibration metadata. Many device
	 * properties are lists so one series can carry values from several sources, with the entry at
	 * index 0 returned by the no-argument getters.
	 */
	public static class HOBOSeriesX implements Serializable {
		/**
		 * Axis unique ids used only until HOBOViewX.finishSeries turns them into axis indexes;
		 * being transient they are not written by Java serialization.
		 */
		public transient double m_XAxisUniqID;
		public transient double m_YAxisUniqID;
		/**
		 * Base64 text of the encoded values produced by encodeData; decode restores it using the
		 * value count from samplesN.
		 */
		private String data;
		/**
		 * Base64 text of the sample times in the same encoding as data; stays null or empty when
		 * no separate times exist.
		 */
		private String time;
		/**
		 * Axis indexes into the owning view's axis list, set by finishSeries from the unique ids.
		 */
		private int xAxis;
		private int yAxis;
		private double channelMax;
		private double channelMin;
		private int id;
		private String lDesc, sDesc;
		/**
		 * These six lists start non-null, so the add and set methods can append to them right
		 * away; the lists declared further down start null and are created on their first add or
		 * single-value set.
		 */
		private ArrayList snList = new ArrayList();
		private ArrayList prodIDList = new ArrayList();
		private ArrayList fwVerList = new ArrayList();
		private ArrayList mnfcList = new ArrayList();
		private ArrayList devMemList = new ArrayList();
		private ArrayList hdrDateList = new ArrayList();
		private String lnchDesc;
		private int depN;
		private int gmtMinsRaw;
		private int gmtMinsOrig;
		private int gmtMinsUser;
		private String timeZoneID;
		private double lnchTime, fstSampleTime;
		private double startLoggingDelay;
		private boolean wrap, wrapEnable;
		private int wrapCount;
		/**
		 * Negative infinity is the starting value until a launch battery reading is stored.
		 */
		private float battLnch = Float.NEGATIVE_INFINITY;
		private String battType;
		/**
		 * Starts as an empty array so decode sums to 0 values rather than failing on null before
		 * samplesN is set.
		 */
		private int[] samplesN = new int[0];
		private double max, min, avg;
		/**
		 * Starts at Double.MIN_VALUE, the smallest positive double, not a negative number.
		 */
		private double stdDev = Double.MIN_VALUE;
		private double totalOnTime = 0.0D;
		private double totalOffTime = 0.0D;
		private double percentTimeOn = 0.0D;
		private double percentTimeOff = 0.0D;
		private long numberTransitionsToOn = 0L;
		private long numberTransitionsToOff = 0L;
		private boolean multiIntvl;
		/**
		 * Copied element by element from a HOBOView series, but shared by reference by the copy
		 * constructor and setInterval.
		 */
		private double[] interval;
		private boolean sampling;
		private double samplIntvl;
		private boolean burstLoggingSupported;
		private boolean burstLoggingEnabled;
		private double burstLoggingInterval;
		private boolean linScaleEnable;
		private double fstScaleRaw, scdScaleRaw, fstScaleReal, scdScaleReal;
		private boolean event;
		private ArrayList calDateList = new ArrayList();
		protected String[] customInfo;
		private boolean uType;
		private String omName;
		private boolean alHiEnLaunch, alLoEnLaunch;
		private double alHiLaunch, alLoLaunch;
		private int alHiSamples, alLoSamples, alMode;
		private boolean contactsNormallyClosed, alarmUntilHostContact, alarmOnLowBattery,
				usUnits;
		private boolean extraAlarmSupport;
		private boolean alarmModeSupported;
		private boolean ux100StyleAlarmsSupported;
		private byte ux100AlarmHysteresisMode;
		private byte ux100MaintainAlarmMode;
		private String valPatt;
		private String deplNotes;
		private boolean timeAlsoRequiredInArchive;
		/**
		 * These lists start null; each one's add and single-value set methods create it on first
		 * use, and the index getters return their default for a null list.
		 */
		private ArrayList sensorInfoSupportedList, chanSerialList,
				subSensorNumberList, partNumberList, labelList,
				resolutionList, warmUpTimeList;
		private ArrayList userConfigurationMinList, userConfigurationMaxList,
				nativeConfigurationLowList, nativeConfigurationHighList,
				sensorPartNumberList, nativeUnitsList;
		private String filterType;
		private String filterInterval;
		private String filterOriginalSeries;
		/**
		 * Editing flags, copied by the copy constructor but not set by the HOBOView conversion,
		 * which leaves them false.
		 */
		private boolean cropped = false;
		private boolean merged = false;
		private boolean pasted = false;

		private OPlotManager.ChannelDisplayModes channelDisplayMode;
		private String deviceLabel;
		private String tagText;
		private String formattedRangeText = null;

		private OChannel.ERUNTIME_UNITS runtimeUnits;
		private OChannel.ERUNTIME_DESCRIPTION runtimeDescription;

		// DO Calibrations
		private boolean doCalSupported;
		private Date doCalDate;
		private double doCalGain;
		private double doCalOffset;

		private boolean channelIsLoggerFiltered;

		/**
		 * Three-state flags: null means not set. useDerivedAndReal() reads a null
		 * useDerivedAndReal as false.
		 */
		private Boolean derived = null;
		private Boolean real = null;
		private Boolean useDerivedAndReal = null;

		/**
		 * Public flag; getDataEvent only reports true when DataEventData is also non-null.
		 */
		public boolean dataEvent;
		public ArrayList DataEventData;

		public HOBOSeriesX() {
			// Starts as the display name of the JVM's default time zone; the HOBOView constructor
			// replaces it with the source series' value.
			this.timeZoneID = TimeZone.getDefault().getDisplayName();
		}

		/**
		 * Display settings for this series; null after the no-argument constructor until setSeries
		 * is called.
		 */
		private LGSeries series = null;

		/**
		 * Builds the extended series from a HOBOView.HOBOSeries: display settings go into a new
		 * LGSeries, and launch, header, calibration and sample times are converted from seconds to
		 * milliseconds.
		 */
		public HOBOSeriesX(HOBOView.HOBOSeries other) {
			// A new LGSeries is created here, so display changes on this series do not reach the
			// HOBOView series.
			this.series = new LGSeries();
			this.series.setAlarmHigh(other.getAlHi());
			this.series.setAlarmLow(other.getAlLo());
			this.series.setShowAlarmHigh(other.getAlHiEnable());
			this.series.setShowAlarmLow(other.getAlLoEnable());
			this.series.setPaneColor(other.getColor());
			this.series.setEventType(other.getEventType());
			this.series.setSubEventType(other.getSubEventType());
			this.series.setFullEventType(other.getFullEventType());
			// The low-state description goes at index 0 and the high-state description at index 1
			// of the state names.
			this.series.setStateNames(new String[] { other.getLoDesc(),
					other.getHiDesc() });
			this.series.setShowLines(other.getLnCnct());
			this.series.setShowSteps(other.getLnCnctStep());
			this.series.setLineStyle(other.getLnStyle());
			this.series.setLineWidth(other.getLnWidth());
			this.series.SetName(other.getName());
			this.series.setShowPoints(other.getPtMark());
			this.series.setPointType(other.getPtShape());
			// The point size is narrowed to short; a stored size of 0 is replaced by the pane's
			// default point size so points still draw.
			this.series.setPointSize((short) other.getPtSize());
			if (this.series.getPointSize() == 0)
				this.series.setPointSize(LGPane.DEF_POINT_SIZE);
			this.series.setUnitName(other.getUName());
			this.series.setCurrentUnitIndex(other.getUIndex());
			this.alHiEnLaunch = other.getAlHiEnLaunch();
			this.alLoEnLaunch = other.getAlLoEnLaunch();
			this.alHiLaunch = other.getAlHiLaunch();
			this.alLoLaunch = other.getAlLoLaunch();
			this.alHiSamples = other.getAlHiSamples();
			this.alLoSamples = other.getAlLoSamples();
			this.alMode = other.getAlMode();
			this.contactsNormallyClosed = other.getContactsNormallyClosed();
			this.alarmUntilHostContact = other.getAlarmUntilHostContact();
			this.alarmOnLowBattery = other.getAlarmOnLowBattery();
			this.usUnits = other.getUSUnits();
			this.extraAlarmSupport = other.getExtraAlarmSupport();
			this.alarmModeSupported = other.getAlarmModeSupported();
			this.ux100AlarmHysteresisMode = other.getUX100AlarmHysteresisMode();
			this.ux100MaintainAlarmMode = other.getUX100MaintainAlarmMode();
			this.ux100StyleAlarmsSupported = other
					.isUX100StyleAlarmsSupported();
			this.avg = other.getAvg();
			this.stdDev = other.getStdDev();
			this.totalOnTime = other.getTotalOnTime();
			this.totalOffTime = other.getTotalOffTime();
			this.percentTimeOn = other.getPercentTimeOn();
			this.percentTimeOff = other.getPercentTimeOff();
			this.numberTransitionsToOn = other.getNumberTransitionsToOn();
			this.numberTransitionsToOff = other.getNumberTransitionsToOff();
			this.battLnch = other.getBattLnch();
			this.battType = other.getBattType();
			this.depN = other.getDepN();
			// The HOBOView holds single device values; each is appended to its list, which starts
			// empty, so it becomes entry 0 and is what the no-argument getter returns.
			addDevMem(other.getDevMem());
			this.fstSampleTime = other.getFstSampleTime() * 1000.0D;
			addFWVer(other.getFWVer());
			addHdrDate(other.getHdrDate() * 1000.0D);
			// A null source interval leaves this interval null; otherwise a new array is filled so
			// later changes to either array stay separate.
			if (other.getInterval() != null) {
				this.interval = new double[other.getInterval().length];
				for (int i = 0; i < this.interval.length; ++i)
					this.interval[i] = other.getInterval()[i];
			}
			this.multiIntvl = other.getMultiIntvl();
			this.sampling = other.getSampling();
			this.samplIntvl = other.getSamplIntvl();
			this.channelMax = other.getChannelMax();
			this.channelMin = other.getChannelMin();
			this.linScaleEnable = other.getLinScaleEnable();
			this.fstScaleRaw = other.getFstScaleRaw();
			this.scdScaleRaw = other.getScdScaleRaw();
			this.fstScaleReal = other.getFstScaleReal();
			this.scdScaleReal = other.getScdScaleReal();
			this.event = other.getEvent();
			addCalDate(other.getCalDate() * 1000.0D);
			this.customInfo = other.getCustomInfo();
			this.lnchDesc = other.getLnchDesc();
			this.lnchTime = other.getLnchTime() * 1000.0D;
			this.gmtMinsRaw = other.getGMTMinsRaw();
			this.gmtMinsUser = other.getGMTMinsUser();
			this.gmtMinsOrig = other.getGMTMinsOrig();
			this.timeZoneID = other.getTimeZoneID();
			setLDesc(other.getLDesc());
			this.max = other.getMax();
			this.min = other.getMin();
			addMnfc(other.getMnfc());
			addProdID(other.getProdID());
			// samplesN must be set before the data and time strings are decoded further down,
			// since decode takes its value count from it; moving this after the decoding would
			// decode zero values.
			this.samplesN = other.getSamplesN();
			this.sDesc = other.getSDesc();
			addSN(other.getSN());
			this.startLoggingDelay = other.getStartLoggingDelay();
			this.wrap = other.getWrap();
			this.wrapEnable = other.getWrapEnable();
			this.wrapCount = other.getWrapCount();
			this.omName = other.getOMName();
			this.uType = other.getUType();
			this.valPatt = other.getValPatt();
			this.deplNotes = other.getDeplNotes();
			this.xAxis = other.getXAxis();
			this.yAxis = other.getYAxis();
			this.id = other.getID();
			setSensorInfoSupported(other.isSensorInfoSupported());
			setChanSerial(other.getChanSerial());
			setSubSensorNumber(other.getSubSensorNumber());
			setPartNumber(other.getPartNumber());
			// The HOBOView location is stored as the first label; setLocation and the label
			// methods share the same list.
			setLabel(other.getLocation());
			setResolution(other.getResolution());
			setWarmUpTime(other.getWarmUpTime());
			setUserConfigurationMin(other.getUserConfigurationMin());
			setUserConfigurationMax(other.getUserConfigurationMax());
			setNativeConfigurationLow(other.getNativeConfigurationLow());
			setNativeConfigurationHigh(other.getNativeConfigurationHigh());
			setSensorPartNumber(other.getSensorPartNumber());
			setNativeUnits(other.getNativeUnits());

			// A converted series starts in LOGGER display mode with an empty device label and tag
			// text.
			channelDisplayMode = OPlotManager.ChannelDisplayModes.LOGGER;
			deviceLabel = OPlotManager.NULL_STR;
			tagText = OPlotManager.NULL_STR;
			// Data is kept as encoded text; only event series have their values rescaled,
			// non-event data is stored unchanged.
			data = other.getData();
			// Event data values are times in seconds; store them in milliseconds
			if ((other.getEvent())
					&& (data != null && !(data.equals("")))) {
				// Decodes getTotalSamples-worth of values: with samplesN {2, 3}, five doubles are
				// read, multiplied by 1000 and re-encoded, so an event at 1.5 is stored as 1500.0.
				double[] dataArray = decode(data);
				double[] dataArrayEx = new double[dataArray.length];
				for (int i = 0; i < dataArray.length; ++i)
					dataArrayEx[i] = dataArray[i] * 1000.0D;
				data = encode(dataArrayEx);
			}
			time = other.getTime();
			// Times are rescaled whenever a non-empty time string exists, for event and non-event
			// series alike.
			if ((time != null) && (!(time.equals("")))) {
				double[] timeArray = decode(time);
				double[] timeArrayEx = new double[timeArray.length];
				for (int i = 0; i < timeArray.length; ++i)
					timeArrayEx[i] = (timeArray[i] * 1000.0D);
				time = encode(timeArrayEx);
				// Records whether a separate time string exists, so callers can tell whether it
				// must be kept alongside the data.
				timeAlsoRequiredInArchive = true;
			} else
				timeAlsoRequiredInArchive = false;

			setRuntimeUnits(other.getRuntimeUnits());
			setRuntimeDescription(other.getRuntimeDescription());

			setDOCalSupported(other.isDOCalSupported());
			setDOCalDate(other.getDOCalDate());
			setDOCalGain(other.getDOCalGain());
			setDOCalOffset(other.getDOCalOffset());

			setChannelIsLoggerFiltered(other.isChannelLoggerFiltered());

		}

		// Copies the lists; the LGSeries, strings, arrays and other references are shared
		public HOBOSeriesX(HOBOSeriesX original) {
			// The LGSeries is shared, so a display change through one series shows in the other;
			// encodeSeries depends on this to keep display settings when it swaps in new data.
			series = original.series;
			alHiEnLaunch = original.alHiEnLaunch;
			alLoEnLaunch = original.alLoEnLaunch;
			alHiLaunch = original.alHiLaunch;
			alLoLaunch = original.alLoLaunch;
			alHiSamples = original.alHiSamples;
			alLoSamples = original.alLoSamples;
			alMode = original.alMode;
			contactsNormallyClosed = original.contactsNormallyClosed;
			alarmUntilHostContact = original.alarmUntilHostContact;
			alarmOnLowBattery = original.alarmOnLowBattery;
			usUnits = original.usUnits;
			extraAlarmSupport = original.extraAlarmSupport;
			alarmModeSupported = original.alarmModeSupported;
			// These three are read through the getters, which return the same fields as direct
			// access.
			ux100AlarmHysteresisMode = original.getUX100AlarmHysteresisMode();
			ux100MaintainAlarmMode = original.getUX100MaintainAlarmMode();
			ux100StyleAlarmsSupported = original.isUX100StyleAlarmsSupported();
			avg = original.avg;
			stdDev = original.stdDev;
			totalOnTime = original.totalOnTime;
			totalOffTime = original.totalOffTime;
			percentTimeOn = original.percentTimeOn;
			percentTimeOff = original.percentTimeOff;
			numberTransitionsToOn = original.numberTransitionsToOn;
			numberTransitionsToOff = original.numberTransitionsToOff;
			battLnch = original.battLnch;

			cropped = original.cropped;
			merged = original.merged;
			pasted = original.pasted;

			battType = original.battType;
			// The encoded strings are shared; they are immutable, so a later setData on either
			// series does not affect the other.
			data = original.data;
			time = original.time;

			depN = original.depN;
			devMemList = new ArrayList();
			// A null source list becomes an empty list here rather than null, so the copy's add
			// methods never need to create it.
			if (original.getDevMemArray() != null)
				devMemList.addAll(original.getDevMemArray());

			fstSampleTime = original.fstSampleTime;

			fwVerList = new ArrayList();
			if (original.getFWVerArray() != null)
				fwVerList.addAll(original.getFWVerArray());

			hdrDateList = new ArrayList();
			if (original.getHdrDateArray() != null)
				hdrDateList.addAll(original.getHdrDateArray());

			// The interval array is shared, unlike the HOBOView conversion, so writing into the
			// array through one series changes both.
			interval = original.interval;
			multiIntvl = original.multiIntvl;
			sampling = original.sampling;
			samplIntvl = original.samplIntvl;
			burstLoggingSupported = original.burstLoggingSupported;
			burstLoggingEnabled = original.burstLoggingEnabled;
			burstLoggingInterval = original.burstLoggingInterval;

			channelMax = original.channelMax;
			channelMin = original.channelMin;

			linScaleEnable = original.linScaleEnable;
			fstScaleRaw = original.fstScaleRaw;
			scdScaleRaw = original.scdScaleRaw;
			fstScaleReal = original.fstScaleReal;
			scdScaleReal = original.scdScaleReal;

			event = original.event;

			calDateList = new ArrayList();
			if (original.getCalDateArray() != null)
				calDateList.addAll(original.getCalDateArray());

			customInfo = original.customInfo;

			lnchDesc = original.lnchDesc;
			lnchTime = original.lnchTime;
			gmtMinsRaw = original.gmtMinsRaw;
			gmtMinsUser = original.gmtMinsUser;
			gmtMinsOrig = original.gmtMinsOrig;
			timeZoneID = original.timeZoneID;
			lDesc = original.lDesc;
			max = original.max;
			min = original.min;

			// Read through the getters, so a null flag stays null in the copy.
			derived = original.getDerived();
			real = original.getReal();
			useDerivedAndReal = original.getUseDerivedAndReal();

			mnfcList = new ArrayList();
			if (original.getMnfcArray() != null)
				mnfcList.addAll(original.getMnfcArray());

			prodIDList = new ArrayList();
			if (original.getProdIDArray() != null)
				prodIDList.addAll(original.getProdIDArray());


			// samplesN is shared by reference; changing its elements through one series changes
			// the value count that decode uses in both.
			samplesN = original.samplesN;
			sDesc = original.sDesc;

			snList = new ArrayList();

			if (original.getSNArray() != null)
				snList.addAll(original.getSNArray());

			startLoggingDelay = original.startLoggingDelay;
			wrap = original.wrap;
			wrapEnable = original.wrapEnable;
			wrapCount = original.wrapCount;
			omName = original.omName;
			uType = original.uType;
			valPatt = original.valPatt;
			deplNotes = original.deplNotes;
			xAxis = original.xAxis;
			yAxis = original.yAxis;
			id = original.id;

			sensorInfoSupportedList = new ArrayList();
			if (original.getSensorInfoSupportedArray() != null)
				sensorInfoSupportedList
						.addAll(original.getSensorInfoSupportedArray());

			chanSerialList = new ArrayList();
			if (original.getChanSerialArray() != null)
				chanSerialList.addAll(original.getChanSerialArray());

			subSensorNumberList = new ArrayList();
			if (original.getSubSensorNumberArray() != null)
				subSensorNumberList.addAll(original.getSubSensorNumberArray());

			partNumberList = new ArrayList();
			if (original.getPartNumberArray() != null)
				partNumberList.addAll(original.getPartNumberArray());

			labelList = new ArrayList();
			if (original.getLabelArray() != null)
				labelList.addAll(original.getLabelArray());

			resolutionList = new ArrayList();
			if (original.getResolutionArray() != null )
				resolutionList.addAll(original.getResolutionArray());

			warmUpTimeList = new ArrayList();
			if (original.getWarmUpTimeArray() != null)
				warmUpTimeList.addAll(original.getWarmUpTimeArray());

			userConfigurationMinList = new ArrayList();
			if (original.getUserConfigurationMinArray() != null)
				userConfigurationMinList.addAll(original.getUserConfigurationMinArray());

			userConfigurationMaxList = new ArrayList();
			if (original.getUserConfigurationMaxArray() != null)
				userConfigurationMaxList.addAll(original.getUserConfigurationMaxArray());

			nativeConfigurationLowList = new ArrayList();
			if (original.getNativeConfigurationLowArray() != null)
				nativeConfigurationLowList.addAll(original.getNativeConfigurationLowArray());

			nativeConfigurationHighList = new ArrayList();
			if (original.getNativeConfigurationHighArray() != null)
				nativeConfigurationHighList.addAll(original.getNativeConfigurationHighArray());

			sensorPartNumberList = new ArrayList();
			if (original.getSensorPartNumberArray() != null)
				sensorPartNumberList.addAll(original.getSensorPartNumberArray());

			nativeUnitsList = new ArrayList();
			if (original.getNativeUnitsArray() != null)
				nativeUnitsList.addAll(original.getNativeUnitsArray());

			// Carries over whether the source had a separate time string, so the copy keeps the
			// same flag even though the time string is shared.
			timeAlsoRequiredInArchive = original.timeAlsoRequiredInArchive;

			channelDisplayMode = original.channelDisplayMode;
			deviceLabel = original.deviceLabel;
			tagText = original.tagText;

			formattedRangeText = original.getFormattedRangeText();
			filterType = original.getFilterType();
			filterInterval = original.getFilterInterval();
			filterOriginalSeries = original.getFilterOriginalSeries();

			runtimeUnits = original.runtimeUnits;
			runtimeDescription = original.runtimeDescription;

			doCalSupported = original.doCalSupported;
			doCalDate = original.doCalDate;
			doCalGain = original.doCalGain;
			doCalOffset = original.doCalOffset;

			// Copied through the setter, which stores the value unchanged.
			setChannelIsLoggerFiltered(original.getChannelIsLoggerFiltered());

			// Taken from getDataEvent, so the copy's flag is true only if the source's flag is
			// true and its event list is non-null.
			dataEvent = original.getDataEvent();
			// The event list is shared by reference, not passed through setDataEventData, so no
			// copy of it is made here.
			DataEventData = original.getDataEventData();
		}

		/**
		 * Same result as encodeData; kept as a shorter name used by the HOBOView constructor.
		 */
		public String encode(double[] values) {
			return encodeData(values);
		}

		// Packs each double as 8 little-endian bytes, deflates them when that is
		// smaller (more than two values only) and returns the Base64 text
		public String encodeData(double[] values) {
			// Eight bytes per double, written with the least significant byte first. For example
			// 1.0 has the bit pattern 0x3FF0000000000000 and is written as 00 00 00 00 00 00 F0
			// 3F. An empty input gives an empty buffer and an empty string.
			byte[] raw = new byte[values.length << 3];
			// The deflate output buffer is the same size as the raw buffer, so output that would
			// not be smaller cannot be used.
			byte[] deflated = new byte[raw.length];
			for (int i = 0; i < values.length; ++i) {
				long l2 = Double.doubleToLongBits(values[i]);
				int j = i << 3;
				// Writes the eight bytes for value i at offsets i*8 to i*8+7, shifting the bits
				// right by 8 after each byte.
				while (j < (i << 3) + 8) {
					raw[(j++)] = (byte) (int) (l2 & 0xFF);
					l2 >>= 8;
				}
			}
			// One or two values, 8 or 16 bytes, are never deflated; decodeDoubles relies on this
			// and does not try to inflate them.
			if (values.length > 2) {
				Deflater deflater = new Deflater();
				deflater.setInput(raw);
				deflater.finish();
				// When the compressed form does not fit in the buffer, deflate fills it and
				// returns its full length, so the check below falls back to the raw bytes.
				int k = deflater.deflate(deflated);
				// Compressed output is used only when strictly shorter than the raw bytes;
				// decodeDoubles detects compression by the same length test. With 3 values, 24 raw
				// bytes compressing to 15 gives 15 bytes of output.
				if (k < raw.length) {
					byte[] trimmed = new byte[k];
					for (int l = 0; l < k; ++l)
						trimmed[l] = deflated[l];
					// MIME encoding breaks the text into lines of 76 characters separated by the
					// platform line separator; the MIME decoder ignores those separators, so
					// strings written on one platform decode on another.
					return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(trimmed);
				}
				return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(raw);
			}
			return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(raw);
		}

		// The number of values to decode is the sum of samplesN
		public double[] decode(String encoded) {
			// Sums samplesN, so with samplesN {10, 5} the string must hold 15 values. The count is
			// not stored in the string, and samplesN must match the data before decoding.
			int i = 0;
			for (int j = 0; j < this.samplesN.length; ++j)
				i += this.samplesN[j];
			return decodeDoubles(encoded, i);
		}

		// Reverses encodeData: a buffer shorter than count * 8 bytes was deflated
		private static double[] decodeDoubles(String encoded, int count) {
			// Both buffers are sized for count values; decoded is replaced by the Base64 result
			// below, and raw receives the inflated or copied bytes.
			byte[] decoded = new byte[count << 3];
			byte[] raw = new byte[count << 3];
			double[] values = new double[count];
			try {
				// If decoding throws, decoded keeps the preallocated buffer of count*8 bytes and
				// decoding continues with it.
				decoded = java.util.Base64.getMimeDecoder().decode(encoded);
			} catch (Exception e) {
			}
			// A buffer shorter than count*8 bytes for more than two values can only come from the
			// deflate branch of encodeData, so it is inflated; otherwise the bytes are already
			// raw.
			if ((count > 2) && (decoded.length < count << 3)) {
				Inflater inflater = new Inflater();
				inflater.setInput(decoded);
				try {
					// Inflates into raw, which is exactly count*8 bytes long, so the inflated
					// output is capped at count values.
					inflater.inflate(raw);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Releases the inflater's native resources, reached whether or not inflate threw.
				inflater.end();
			} else {
				for (int i = 0; i < decoded.length; ++i)
					raw[i] = decoded[i];
			}
			int i = 0;
			while (i < count) {
				long l2 = 0L;
				// Reads the eight bytes of value i from highest offset to lowest, shifting left by
				// 8 before each byte, so the byte at offset i*8+7 ends up most significant,
				// reversing the order encodeData wrote.
				for (int j = i * 8 + 7; j > i * 8 - 1; --j) {
					l2 <<= 8;
					int k = raw[j];
					// Java bytes are signed, so F0 reads as -16; adding 256 gives 240. Without it,
					// the OR would sign-extend and set every higher bit of the long, wiping the
					// bytes read before.
					if (k < 0)
						k += 256;
					l2 |= k;
				}
				values[i] = Double.longBitsToDouble(l2);
				++i;
			}
			return values;
		}

		public String getFormattedRangeText() {
			return formattedRangeText;
		}

		public void setFormattedRangeText(String formattedRangeText) {
			this.formattedRangeText = formattedRangeText;
		}

		/**
		 * Same sum as decode, but returns 0 when samplesN is null.
		 */
		public int getTotalSamples() {
			int totalSamples = 0;
			if (samplesN != null)
				for (int i = 0; i < samplesN.length; ++i)
					totalSamples += samplesN[i];

			return totalSamples;
		}

		public void setSeries(LGSeries series) {
			this.series = series;
		}

		public LGSeries getSeries() {
			return this.series;
		}

		/**
		 * Stores the encoded text as given; it must have been encoded for the current samplesN
		 * count to decode correctly.
		 */
		public void setData(String data) {
			this.data = data;

		}

		public String getData() {
			return this.data;

		}

		public void setTime(String time) {
			this.time = time;

		}

		public String getTime() {
			return this.time;

		}

		public void setID(int id)
		{
			this.id = id;
		}

		public int getID()
		{
			return this.id;
		}

		public void setLDesc(String lDesc) {
			this.lDesc = lDesc;

		}

		public String getLDesc() {
			return this.lDesc;

		}

		public void setSDesc(String sDesc) {
			this.sDesc = sDesc;

		}

		public String getSDesc() {
			return this.sDesc;

		}

		/**
		 * Replaces the serial-number list with the caller's list object itself, so later changes
		 * to it are shared.
		 */
		public void setSN(ArrayList SNArray) {
			this.snList = SNArray;

		}

		/**
		 * Appends, creating the list first when it is null; the no-argument getSN returns entry 0,
		 * so an append only changes that result on an empty list.
		 */
		public void addSN(String sn) {
			if (snList == null) {
				snList = new ArrayList();
			}
			snList.add(sn);
		}

		/**
		 * Inserts at index 0 rather than replacing: with list [A], setSN(B) gives [B, A], so
		 * getSN() returns B and the old value moves to index 1.
		 */
		public void setSN(String sN) {
			if (snList == null) {
				snList = new ArrayList();
			}
			snList.add(0, sN);
		}

		public ArrayList getSNArray() {
			return this.snList;
		}

		/**
		 * Returns null when the list is null or index is not below the list size; with two
		 * serials, getSN(2) is null.
		 */
		public String getSN(int index) {
			if (snList != null && snList.size() > index) {
				return ((String) snList.get(index));
			}
			return null;
		}

		/**
		 * Returns the first entry, or null for a null or empty list.
		 */
		public String getSN() {
			if (snList != null && !snList.isEmpty()) {
				return ((String) snList.get(0));
			}
			return null;
		}

		/**
		 * The product id, firmware version, manufacturer and device memory lists below follow the
		 * serial-number pattern: the list setter shares the caller's list, add appends, the
		 * single-value setter inserts at index 0, and the getters return entry index or 0.
		 */
		public void setProdID(ArrayList prodIDArray) {
			this.prodIDList = prodIDArray;
		}

		public void addProdID(String prodID) {
			if (prodIDList == null) {
				prodIDList = new ArrayList();
			}
			prodIDList.add(prodID);
		}

		public void setProdID(String prodID) {
			if (prodIDList == null) {
				prodIDList = new ArrayList();
			}
			prodIDList.add(0, prodID);
		}

		public ArrayList getProdIDArray() {
			return this.prodIDList;
		}

		public String getProdID(int index) {
			if (prodIDList != null && prodIDList.size() > index) {
				return ((String) prodIDList.get(index));
			}
			return null;
		}

		public String getProdID() {
			if (prodIDList != null && !prodIDList.isEmpty()) {
				return ((String) prodIDList.get(0));
			}
			return null;
		}

		public void setFWVer(ArrayList fwVerArray) {
			this.fwVerList = fwVerArray;
		}

		public void addFWVer(String fwVer) {
			if (fwVerList == null) {
				fwVerList = new ArrayList();
			}
			fwVerList.add(fwVer);
		}

		public void setFWVer(String fwVer) {
			if (fwVerList == null) {
				fwVerList = new ArrayList();
			}
			fwVerList.add(0, fwVer);
		}

		public ArrayList getFWVerArray() {
			return this.fwVerList;
		}

		public String getFWVer(int index) {
			if (fwVerList != null && fwVerList.size() > index) {
				return ((String) fwVerList.get(index));
			}
			return null;
		}

		public String getFWVer() {
			if (fwVerList != null && !fwVerList.isEmpty()) {
				return ((String) fwVerList.get(0));
			}
			return null;
		}

		public void setMnfc(ArrayList mnfcArray) {
			this.mnfcList = mnfcArray;
		}

		public void addMnfc(String mnfc) {
			if (mnfcList == null) {
				mnfcList = new ArrayList();
			}
			mnfcList.add(mnfc);
		}

		public void setMnfc(String mnfc) {
			if (mnfcList == null) {
				mnfcList = new ArrayList();
			}
			mnfcList.add(0, mnfc);
		}

		public ArrayList getMnfcArray() {
			return this.mnfcList;
		}

		public String getMnfc(int index) {
			if (mnfcList != null && mnfcList.size() > index) {
				return ((String) mnfcList.get(index));
			}
			return null;
		}

		public String getMnfc() {
			if (mnfcList != null && !mnfcList.isEmpty()) {
				return ((String) mnfcList.get(0));
			}
			return null;
		}

		public void setDevMem(ArrayList devMemArray) {
			this.devMemList = devMemArray;
		}

		/**
		 * The int is boxed to Integer on add; the int getters unbox it, so any other element type
		 * placed through setDevMem(ArrayList) throws ClassCastException on read.
		 */
		public void addDevMem(int devMem) {
			if (devMemList == null) {
				devMemList = new ArrayList();
			}
			devMemList.add(devMem);
		}

		public void setDevMem(int devMem) {
			if (devMemList == null) {
				devMemList = new ArrayList();
			}
			devMemList.add(0, devMem);
		}

		public ArrayList getDevMemArray() {
			return this.devMemList;
		}

		/**
		 * Returns -2147483648, which is Integer.MIN_VALUE, when the list is null or too short, so
		 * callers must test for that value rather than for null.
		 */
		public int getDevMem(int index) {
			if (devMemList != null && devMemList.size() > index) {
				return (int) devMemList.get(index);
			}
			return -2147483648;
		}

		public int getDevMem() {
			if (devMemList != null && !devMemList.isEmpty()) {
				return (int) devMemList.get(0);
			}
			return -2147483648;
		}

		public void setHdrDate(ArrayList hdrDateArray) {
			this.hdrDateList = hdrDateArray;
		}

		/**
		 * Header dates are stored as boxed Double; the HOBOView constructor passes the source
		 * value multiplied by 1000.
		 */
		public void addHdrDate(double hdrDate) {
			if (hdrDateList == null) {
				hdrDateList = new ArrayList();
			}
			hdrDateList.add(hdrDate);
		}

		public void setHdrDate(double hdrDate) {
			if (hdrDateList == null) {
				hdrDateList = new ArrayList();
			}
			hdrDateList.add(0, hdrDate);
		}

		public ArrayList getHdrDateArray() {
			return this.hdrDateList;
		}

		/**
		 * Returns 0.0 when the list is null or too short, so a missing date cannot be told apart
		 * from a stored 0.0.
		 */
		public double getHdrDate(int index) {
			if (hdrDateList != null && hdrDateList.size() > index) {
				return (double) hdrDateList.get(index);
			}
			return 0.0D;
		}

		public double getHdrDate() {
			if (hdrDateList != null && !hdrDateList.isEmpty()) {
				return (double) hdrDateList.get(0);
			}
			return 0.0D;
		}

		public void setLnchDesc(String lnchDesc) {
			this.lnchDesc = lnchDesc;

		}

		public String getLnchDesc() {
			return this.lnchDesc;

		}

		public void setDepN(int depN) {
			this.depN = depN;

		}

		public int getDepN() {
			return this.depN;

		}

		public void setGMTMinsUser(int gmtMinsUser) {
			this.gmtMinsUser = gmtMinsUser;
		}

		public int getGMTMinsUser() {
			return this.gmtMinsUser;

		}

		public void setGMTMinsRaw(int gmtMinsRaw) {
			this.gmtMinsRaw = gmtMinsRaw;
		}

		public int getGMTMinsRaw() {
			return this.gmtMinsRaw;

		}

		public void setGMTMinsOrig(int gmtMinsOrig) {
			this.gmtMinsOrig = gmtMinsOrig;
		}

		public int getGMTMinsOrig() {
			return this.gmtMinsOrig;

		}

		public void setTimeZoneID(String timeZoneID) {
			this.timeZoneID = timeZoneID;

		}

		public String getTimeZoneID() {
			return this.timeZoneID;

		}

		public void setLnchTime(double lnchTime) {
			this.lnchTime = lnchTime;

		}

		public double getLnchTime() {
			return this.lnchTime;

		}

		public void setFstSampleTime(double fstSampleTime) {
			this.fstSampleTime = fstSampleTime;

		}

		public double getFstSampleTime() {
			return this.fstSampleTime;

		}

		public void setStartLoggingDelay(double startLoggingDelay) {
			this.startLoggingDelay = startLoggingDelay;

		}

		public double getStartLoggingDelay() {
			return this.startLoggingDelay;

		}

		public void setWrap(boolean wrap) {
			this.wrap = wrap;

		}

		public boolean getWrap() {
			return this.wrap;

		}

		public void setWrapEnable(boolean wrapEnable) {
			this.wrapEnable = wrapEnable;

		}

		public boolean getWrapEnable() {
			return this.wrapEnable;

		}

		public void setWrapCount(int wrapCount) {
			this.wrapCount = wrapCount;

		}

		public int getWrapCount() {
			return this.wrapCount;

		}

		public void setBattLnch(float battLnch) {
			this.battLnch = battLnch;

		}

		public float getBattLnch() {
			return this.battLnch;

		}

		public void setBattType(String battType) {
			this.battType = battType;

		}

		public String getBattType() {
			return this.battType;

		}

		/**
		 * Changing samplesN changes how many values decode reads from data and time, and what
		 * getTotalSamples returns; the array is stored by reference.
		 */
		public void setSamplesN(int[] samplesN) {
			this.samplesN = samplesN;

		}

		public int[] getSamplesN() {
			return this.samplesN;

		}

		public void setMax(double max) {
			this.max = max;

		}

		public double getMax() {
			return this.max;

		}

		public void setMin(double min) {
			this.min = min;

		}

		public double getMin() {
			return this.min;

		}

		public void setAvg(double avg) {
			this.avg = avg;

		}

		public double getAvg() {
			return this.avg;

		}

		public double getStdDev() {
			return this.stdDev;
		}

		public void setStdDev(double stdDev) {
			this.stdDev = stdDev;
		}

		public void setTotalOnTime(double totalOnTime) {
			this.totalOnTime = totalOnTime;

		}

		public double getTotalOnTime() {
			return this.totalOnTime;

		}

		public void setTotalOffTime(double totalOffTime) {
			this.totalOffTime = totalOffTime;

		}

		public double getTotalOffTime() {
			return this.totalOffTime;

		}

		public void setPercentTimeOn(double percentTimeOn) {
			this.percentTimeOn = percentTimeOn;

		}

		public double getPercentTimeOn() {
			return this.percentTimeOn;

		}

		public void setPercentTimeOff(double percentTimeOff) {
			this.percentTimeOff = percentTimeOff;

		}

		public double getPercentTimeOff() {
			return this.percentTimeOff;

		}

		public void setNumberTransitionsToOn(long numberTransitionsToOn) {
			this.numberTransitionsToOn = numberTransitionsToOn;

		}

		public long getNumberTransitionsToOn() {
			return this.numberTransitionsToOn;

		}

		public void setNumberTransitionsToOff(long numberTransitionsToOff) {
			this.numberTransitionsToOff = numberTransitionsToOff;

		}

		public long getNumberTransitionsToOff() {
			return this.numberTransitionsToOff;

		}

		public void setMultiIntvl(boolean multiIntvl) {
			this.multiIntvl = multiIntvl;

		}

		public boolean getMultiIntvl() {
			return this.multiIntvl;

		}

		/**
		 * Stored by reference; the array the caller passes is the one this series keeps.
		 */
		public void setInterval(double[] interval) {
			this.interval = interval;

		}

		public double[] getInterval() {
			return this.interval;

		}

		public void setSampling(boolean sampling) {
			this.sampling = sampling;

		}

		public boolean getSampling() {
			return this.sampling;

		}

		public void setSamplIntvl(double samplIntvl) {
			this.samplIntvl = samplIntvl;

		}

		public double getSamplIntvl() {
			return this.samplIntvl;

		}

		public boolean isBurstLoggingSupported() {
			return burstLoggingSupported;
		}

		public void setBurstLoggingSupported(boolean burstLoggingSupported) {
			this.burstLoggingSupported = burstLoggingSupported;
		}

		public boolean isBurstLoggingEnabled() {
			return burstLoggingEnabled;
		}

		public void setBurstLoggingEnabled(boolean burstLoggingEnabled) {
			this.burstLoggingEnabled = burstLoggingEnabled;
		}

		public double getBurstLoggingInterval() {
			return burstLoggingInterval;
		}

		public void setBurstLoggingInterval(double burstLoggingInterval) {
			this.burstLoggingInterval = burstLoggingInterval;
		}

		public void setChannelMax(double channelMax) {
			this.channelMax = channelMax;

		}

		public double getChannelMax() {
			return this.channelMax;

		}

		public void setChannelMin(double channelMin) {
			this.channelMin = channelMin;

		}

		public double getChannelMin() {
			return this.channelMin;

		}

		public void setLinScaleEnable(boolean linScaleEnable) {
			this.linScaleEnable = linScaleEnable;

		}

		public boolean getLinScaleEnable() {
			return this.linScaleEnable;

		}

		public void setFstScaleRaw(double fstScaleRaw) {
			this.fstScaleRaw = fstScaleRaw;

		}

		public double getFstScaleRaw() {
			return this.fstScaleRaw;

		}

		public void setScdScaleRaw(double scdScaleRaw) {
			this.scdScaleRaw = scdScaleRaw;

		}

		public double getScdScaleRaw() {
			return this.scdScaleRaw;

		}

		public void setFstScaleReal(double fstScaleReal) {
			this.fstScaleReal = fstScaleReal;

		}

		public double getFstScaleReal() {
			return this.fstScaleReal;

		}

		public void setScdScaleReal(double scdScaleReal) {
			this.scdScaleReal = scdScaleReal;

		}

		public double getScdScaleReal() {
			return this.scdScaleReal;

		}

		public void setEvent(boolean event) {
			this.event = event;

		}

		public boolean getEvent() {
			return this.event;

		}

		/**
		 * Calibration dates follow the header-date pattern: boxed Double values, insertion at
		 * index 0 for the single-value setter, and 0.0 for a missing entry.
		 */
		public void setCalDate(ArrayList calDateArray) {
			this.calDateList = calDateArray;

		}

		public void addCalDate(double calDate) {
			if (calDateList == null) {
				calDateList = new ArrayList();
			}
			calDateList.add(calDate);
		}

		public void setCalDate(double calDate) {
			if (calDateList == null) {
				calDateList = new ArrayList();
			}
			calDateList.add(0, calDate);
		}

		public ArrayList getCalDateArray() {
			return this.calDateList;
		}

		public double getCalDate(int index) {
			if (calDateList != null && calDateList.size() > index) {
				return (double) calDateList.get(index);
			}
			return 0.0D;
		}

		public double getCalDate() {
			if (calDateList != null && !calDateList.isEmpty()) {
				return (double) calDateList.get(0);
			}
			return 0.0D;
		}

		/**
		 * Stored by reference and shared by both copy constructors.
		 */
		public void setCustomInfo(String[] customInfo) {
			this.customInfo = customInfo;

		}

		public String[] getCustomInfo() {
			return this.customInfo;

		}

		public void setUType(boolean uType) {
			this.uType = uType;

		}

		public boolean getUType() {
			return this.uType;

		}

		public void setOMName(String omName) {
			this.omName = omName;

		}

		public String getOMName() {
			return this.omName;

		}

		/**
		 * Set by HOBOViewX.finishSeries to the index that findAxis returns for the x unique id.
		 */
		public void setXAxis(int xAxis) {
			this.xAxis = xAxis;
		}

		public int getXAxis() {
			return this.xAxis;

		}

		public void setYAxis(int yAxis) {
			this.yAxis = yAxis;

		}

		public int getYAxis() {
			return this.yAxis;

		}

		public void setAlHiEnLaunch(boolean alHiEnLaunch) {
			this.alHiEnLaunch = alHiEnLaunch;

		}

		public boolean getAlHiEnLaunch() {
			return this.alHiEnLaunch;

		}

		public void setAlLoEnLaunch(boolean alLoEnLaunch) {
			this.alLoEnLaunch = alLoEnLaunch;

		}

		public boolean getAlLoEnLaunch() {
			return this.alLoEnLaunch;

		}

		public void setAlHiLaunch(double alHiLaunch) {
			this.alHiLaunch = alHiLaunch;

		}

		public double getAlHiLaunch() {
			return this.alHiLaunch;

		}

		public void setAlLoLaunch(double alLoLaunch) {
			this.alLoLaunch = alLoLaunch;

		}

		public double getAlLoLaunch() {
			return this.alLoLaunch;

		}

		public void setAlHiSamples(int alHiSamples) {
			this.alHiSamples = alHiSamples;

		}

		public int getAlHiSamples() {
			return this.alHiSamples;

		}

		public void setAlLoSamples(int alLoSamples) {
			this.alLoSamples = alLoSamples;

		}

		public int getAlLoSamples() {
			return this.alLoSamples;

		}

		public void setAlMode(int alMode) {
			this.alMode = alMode;

		}

		public int getAlMode() {
			return this.alMode;

		}

		public void setContactsNormallyClosed(boolean contactsNormallyClosed) {

			this.contactsNormallyClosed = contactsNormallyClosed;

		}

		public boolean getContactsNormallyClosed() {

			return this.contactsNormallyClosed;

		}

		public void setAlarmUntilHostContact(boolean alarmUntilHostContact) {
			this.alarmUntilHostContact = alarmUntilHostContact;
		}

		public boolean getAlarmUntilHostContact() {
			return this.alarmUntilHostContact;
		}

		public void setAlarmOnLowBattery(boolean alarmOnLowBattery) {
			this.alarmOnLowBattery = alarmOnLowBattery;
		}

		public boolean getAlarmOnLowBattery() {
			return this.alarmOnLowBattery;
		}

		public void setUSUnits(boolean usUnits) {

			this.usUnits = usUnits;

		}

		public boolean getUSUnits() {
			return this.usUnits;

		}

		public void setExtraAlarmSupport(boolean extraAlarmSupport) {
			this.extraAlarmSupport = extraAlarmSupport;
		}

		public boolean getExtraAlarmSupport() {
			return this.extraAlarmSupport;
		}

		public void setAlarmModeSupported(boolean alarmModeSupported) {
			this.alarmModeSupported = alarmModeSupported;
		}

		public boolean getAlarmModeSupported() {
			return this.alarmModeSupported;
		}

		public void setUX100StyleAlarmsSupported(boolean supported) {
			this.ux100StyleAlarmsSupported = supported;
		}

		public boolean isUX100StyleAlarmsSupported() {
			return this.ux100StyleAlarmsSupported;
		}

		public void setUX100AlarmHysteresisMode(byte mode) {
			this.ux100AlarmHysteresisMode = mode;
		}

		public byte getUX100AlarmHysteresisMode() {
			return this.ux100AlarmHysteresisMode;
		}

		public void setUX100MaintainAlarmMode(byte mode) {
			this.ux100MaintainAlarmMode = mode;
		}

		public byte getUX100MaintainAlarmMode() {
			return this.ux100MaintainAlarmMode;
		}

		public void setValPatt(String valPatt) {
			this.valPatt = valPatt;

		}

		public String getValPatt() {
			return this.valPatt;

		}

		public void setDeplNotes(String deplNotes) {
			this.deplNotes = deplNotes;

		}

		public String getDeplNotes() {
			return this.deplNotes;

		}

		/**
		 * The sensor-support flags are boxed Boolean values; the getters return false when the
		 * list is null or too short.
		 */
		public void setSensorInfoSupported(ArrayList sensorInfoSupportedArray) {

			this.sensorInfoSupportedList = sensorInfoSupportedArray;

		}

		public void addSensorInfoSupported(boolean sensorInfoSupported) {
			if (sensorInfoSupportedList == null) {
				sensorInfoSupportedList = new ArrayList();
			}
			sensorInfoSupportedList.add(sensorInfoSupported);
		}

		public void setSensorInfoSupported(boolean sensorInfoSupported) {
			if (sensorInfoSupportedList == null) {
				sensorInfoSupportedList = new ArrayList();
			}
			sensorInfoSupportedList.add(0, sensorInfoSupported);
		}

		public ArrayList getSensorInfoSupportedArray() {
			return this.sensorInfoSupportedList;
		}

		public boolean isSensorInfoSupported(int index) {
			if (sensorInfoSupportedList != null
					&& sensorInfoSupportedList.size() > index) {
				return (boolean) sensorInfoSupportedList.get(index);
			}
			return false;
		}

		public boolean isSensorInfoSupported() {
			if (sensorInfoSupportedList != null && !sensorInfoSupportedList.isEmpty()) {
				return (boolean) sensorInfoSupportedList.get(0);
			}
			return false;
		}

		public Boolean getDerived() {
			return this.derived;
		}

		public void setDerived(Boolean derived) {
			this.derived = derived;
		}

		public Boolean getReal() {
			return this.real;
		}

		public void setReal(Boolean real) {
			this.real = real;
		}

		public Boolean getUseDerivedAndReal() {
			return this.useDerivedAndReal;
		}

		/**
		 * Treats an unset (null) flag as false, unlike getUseDerivedAndReal, which returns the
		 * null.
		 */
		public Boolean useDerivedAndReal() {
			return (this.useDerivedAndReal == null) ? false : this.useDerivedAndReal;
		}

		public void setUseDerivedAndReal( Boolean useDerivedAndReal ) {
			this.useDerivedAndReal = useDerivedAndReal;
		}

		public void setChanSerial(ArrayList chanSerialArray) {

			this.chanSerialList = chanSerialArray;

		}

		public void addChanSerial(String chanSerial) {
			if (chanSerialList == null) {
				chanSerialList = new ArrayList();
			}
			chanSerialList.add(chanSerial);
		}

		public void setChanSerial(String chanSerial) {
			if (chanSerialList == null) {
				chanSerialList = new ArrayList();
			}
			chanSerialList.add(0, chanSerial);
		}

		public ArrayList getChanSerialArray() {
			return this.chanSerialList;
		}

		public String getChanSerial(int index) {
			if (chanSerialList != null && chanSerialList.size() > index) {
				return (String) chanSerialList.get(index);
			}
			return null;
		}

		public String getChanSerial() {
			if (chanSerialList != null && !chanSerialList.isEmpty()) {
				return (String) chanSerialList.get(0);
			}
			return null;
		}

		public void setSubSensorNumber(ArrayList subSensorNumberArray) {

			this.subSensorNumberList = subSensorNumberArray;

		}

		/**
		 * Sub-sensor numbers are boxed Integer values; a missing entry reads as -2147483648.
		 */
		public void addSubSensorNumber(int subSensorNumber) {
			if (subSensorNumberList == null) {
				subSensorNumberList = new ArrayList();
			}
			subSensorNumberList.add(subSensorNumber);
		}

		public void setSubSensorNumber(int subSensorNumber) {
			if (subSensorNumberList == null) {
				subSensorNumberList = new ArrayList();
			}
			subSensorNumberList.add(0, subSensorNumber);
		}

		public ArrayList getSubSensorNumberArray() {
			return this.subSensorNumberList;

		}

		public int getSubSensorNumber(int index) {
			if (subSensorNumberList != null && subSensorNumberList.size() > index) {
				return (int) subSensorNumberList.get(index);
			}
			return -2147483648;
		}

		public int getSubSensorNumber() {
			if (subSensorNumberList != null && !subSensorNumberList.isEmpty()) {
				return (int) subSensorNumberList.get(0);
			}
			return -2147483648;
		}

		public void setPartNumber(ArrayList partNumberArray) {

			this.partNumberList = partNumberArray;

		}

		public void addPartNumber(String partNumber) {
			if (partNumberList == null) {
				partNumberList = new ArrayList();
			}
			partNumberList.add(partNumber);
		}

		public void setPartNumber(String partNumber) {
			if (partNumberList == null) {
				partNumberList = new ArrayList();
			}
			partNumberList.add(0, partNumber);
		}

		public ArrayList getPartNumberArray() {
			return this.partNumberList;
		}

		public String getPartNumber(int index) {
			if (partNumberList != null && partNumberList.size() > index) {
				return (String) partNumberList.get(index);
			}
			return null;
		}

		public String getPartNumber() {
			if (partNumberList != null && !partNumberList.isEmpty()) {
				return (String) partNumberList.get(0);
			}
			return null;
		}

		/**
		 * Shares labelList with the label methods, so setLocation and setLabel(String) both insert
		 * at index 0 of the same list, and getLocation and getLabel() return the same entry.
		 */
		public void setLocation(String location) {

			if (labelList == null) {
				labelList = new ArrayList();
			}
			labelList.add(0, location);

		}

		public String getLocation() {
			if (labelList != null && !labelList.isEmpty()) {
				return (String) labelList.get(0);
			}
			return null;

		}


		/**
		 * Replaces the list that both the location and label methods use.
		 */
		public void setLabel(ArrayList labelArray) {

			this.labelList = labelArray;

		}

		public void addLabel(String label) {
			if (labelList == null) {
				labelList = new ArrayList();
			}
			labelList.add(label);
		}

		public void setLabel(String label) {
			if (labelList == null) {
				labelList = new ArrayList();
			}
			labelList.add(0, label);
		}

		public ArrayList getLabelArray() {
			return this.labelList;
		}

		public String getLabel(int index) {
			if (labelList != null && labelList.size() > index) {
				return (String) labelList.get(index);
			}
			return null;
		}

		public String getLabel() {
			if (labelList != null && !labelList.isEmpty()) {
				return (String) labelList.get(0);
			}
			return null;
		}

		public void setResolution(ArrayList resolutionArray) {

			this.resolutionList = resolutionArray;

		}

		public void addResolution(int resolution) {
			if (resolutionList == null) {
				resolutionList = new ArrayList();
			}
			resolutionList.add(resolution);
		}

		public void setResolution(int resolution) {
			if (resolutionList == null) {
				resolutionList = new ArrayList();
			}
			resolutionList.add(0, resolution);
		}

		public ArrayList getResolutionArray() {
			return this.resolutionList;
		}

		/**
		 * Returns -2147483648 when the list is null or too short.
		 */
		public int getResolution(int index) {
			if (resolutionList != null && resolutionList.size() > index) {
				return (int) resolutionList.get(index);
			}
			return -2147483648;
		}

		public int getResolution() {
			if (resolutionList != null && !resolutionList.isEmpty()) {
				return (int) resolutionList.get(0);
			}
			return -2147483648;
		}

		public void setWarmUpTime(ArrayList warmUpTimeArray) {

			this.warmUpTimeList = warmUpTimeArray;

		}

		public void addWarmUpTime(String warmUpTime) {
			if (warmUpTimeList == null) {
				warmUpTimeList = new ArrayList();
			}
			warmUpTimeList.add(warmUpTime);
		}

		public void setWarmUpTime(String warmUpTime) {
			if (warmUpTimeList == null) {
				warmUpTimeList = new ArrayList();
			}
			warmUpTimeList.add(0, warmUpTime);
		}

		public ArrayList getWarmUpTimeArray() {
			return this.warmUpTimeList;
		}

		public String getWarmUpTime(int index) {
			if (warmUpTimeList != null && warmUpTimeList.size() > index) {
				return (String) warmUpTimeList.get(index);
			}
			return null;
		}

		public String getWarmUpTime() {
			if (warmUpTimeList != null && !warmUpTimeList.isEmpty()) {
				return (String) warmUpTimeList.get(0);
			}
			return null;
		}

		public void setSensorPartNumber(ArrayList sensorPartNumberArray) {

			this.sensorPartNumberList = sensorPartNumberArray;

		}

		public void addSensorPartNumber(String sensorPartNumber) {
			if (sensorPartNumberList == null) {
				sensorPartNumberList = new ArrayList();
			}
			sensorPartNumberList.add(sensorPartNumber);
		}

		public void setSensorPartNumber(String sensorPartNumber) {
			if (sensorPartNumberList == null) {
				sensorPartNumberList = new ArrayList();
			}
			sensorPartNumberList.add(0, sensorPartNumber);
		}

		public ArrayList getSensorPartNumberArray() {
			return this.sensorPartNumberList;
		}

		public String getSensorPartNumber(int index) {
			if (sensorPartNumberList != null && sensorPartNumberList.size() > index) {
				return (String) sensorPartNumberList.get(index);
			}
			return null;
		}

		public String getSensorPartNumber() {
			if (sensorPartNumberList != null && !sensorPartNumberList.isEmpty()) {
				return (String) sensorPartNumberList.get(0);
			}
			return null;
		}

		public void setUserConfigurationMin(ArrayList userConfigurationMinArray) {

			this.userConfigurationMinList = userConfigurationMinArray;

		}

		/**
		 * The configuration limits are boxed Float values; their getters return negative infinity
		 * when the list is null or too short.
		 */
		public void addUserConfigurationMin(float userConfigurationMin) {
			if (userConfigurationMinList == null) {
				userConfigurationMinList = new ArrayList();
			}
			userConfigurationMinList.add(userConfigurationMin);
		}

		public void setUserConfigurationMin(float userConfigurationMin) {
			if (userConfigurationMinList == null) {
				userConfigurationMinList = new ArrayList();
			}
			userConfigurationMinList.add(0, userConfigurationMin);
		}

		public ArrayList getUserConfigurationMinArray() {
			return this.userConfigurationMinList;
		}

		/**
		 * With list [0.5, 2.0], getUserConfigurationMin(1) returns 2.0 and
		 * getUserConfigurationMin(2) returns negative infinity.
		 */
		public float getUserConfigurationMin(int index) {
			if (userConfigurationMinList != null && userConfigurationMinList.size() > index) {
				return (float) userConfigurationMinList.get(index);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public float getUserConfigurationMin() {
			if (userConfigurationMinList != null && !userConfigurationMinList.isEmpty()) {
				return (float) userConfigurationMinList.get(0);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public void setUserConfigurationMax(ArrayList userConfigurationMaxArray) {

			this.userConfigurationMaxList = userConfigurationMaxArray;

		}

		public void addUserConfigurationMax(float userConfigurationMax) {
			if (userConfigurationMaxList == null) {
				userConfigurationMaxList = new ArrayList();
			}
			userConfigurationMaxList.add(userConfigurationMax);
		}

		public void setUserConfigurationMax(float userConfigurationMax) {
			if (userConfigurationMaxList == null) {
				userConfigurationMaxList = new ArrayList();
			}
			userConfigurationMaxList.add(0, userConfigurationMax);
		}

		public ArrayList getUserConfigurationMaxArray() {
			return this.userConfigurationMaxList;
		}

		public float getUserConfigurationMax(int index) {
			if (userConfigurationMaxList != null && userConfigurationMaxList.size() > index) {
				return (float) userConfigurationMaxList.get(index);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public float getUserConfigurationMax() {
			if (userConfigurationMaxList != null && !userConfigurationMaxList.isEmpty()) {
				return (float) userConfigurationMaxList.get(0);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public void setNativeConfigurationLow(ArrayList nativeConfigurationLowArray) {

			this.nativeConfigurationLowList = nativeConfigurationLowArray;

		}

		public void addNativeConfigurationLow(float nativeConfigurationLow) {
			if (nativeConfigurationLowList == null) {
				nativeConfigurationLowList = new ArrayList();
			}
			nativeConfigurationLowList.add(nativeConfigurationLow);
		}

		public void setNativeConfigurationLow(float nativeConfigurationLow) {
			if (nativeConfigurationLowList == null) {
				nativeConfigurationLowList = new ArrayList();
			}
			nativeConfigurationLowList.add(0, nativeConfigurationLow);
		}

		public ArrayList getNativeConfigurationLowArray() {
			return this.nativeConfigurationLowList;
		}

		public float getNativeConfigurationLow(int index) {
			if (nativeConfigurationLowList != null && nativeConfigurationLowList.size() > index) {
				return (float) nativeConfigurationLowList.get(index);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public float getNativeConfigurationLow() {
			if (nativeConfigurationLowList != null && !nativeConfigurationLowList.isEmpty()) {
				return (float) nativeConfigurationLowList.get(0);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public void setNativeConfigurationHigh(ArrayList nativeConfigurationHighArray) {

			this.nativeConfigurationHighList = nativeConfigurationHighArray;

		}

		public void addNativeConfigurationHigh(float nativeConfigurationHigh) {
			if (nativeConfigurationHighList == null) {
				nativeConfigurationHighList = new ArrayList();
			}
			nativeConfigurationHighList.add(nativeConfigurationHigh);
		}

		public void setNativeConfigurationHigh(float nativeConfigurationHigh) {
			if (nativeConfigurationHighList == null) {
				nativeConfigurationHighList = new ArrayList();
			}
			nativeConfigurationHighList.add(0, nativeConfigurationHigh);
		}

		public ArrayList getNativeConfigurationHighArray() {
			return this.nativeConfigurationHighList;
		}

		public float getNativeConfigurationHigh(int index) {
			if (nativeConfigurationHighList != null && nativeConfigurationHighList.size() > index) {
				return (float) nativeConfigurationHighList.get(index);
			}
			return Float.NEGATIVE_INFINITY;
		}

		public float getNativeConfigurationHigh() {
			if (nativeConfigurationHighList != null && !nativeConfigurationHighList.isEmpty()) {
				return (float) nativeConfigurationHighList.get(0);
			}
			return Float.NEGATIVE_INFINITY;
		}

		/**
		 * Native units follow the String-list pattern: null for a null list or a missing index,
		 * entry 0 for the no-argument getter.
		 */
		public void setNativeUnits(ArrayList nativeUnitsArray) {

			this.nativeUnitsList = nativeUnitsArray;

		}

		public void addNativeUnits(String nativeUnits) {
			if (nativeUnitsList == null) {
				nativeUnitsList = new ArrayList();
			}
			nativeUnitsList.add(nativeUnits);
		}

		public void setNativeUnits(String nativeUnits) {
			if (nativeUnitsList == null) {
				nativeUnitsList = new ArrayList();
			}
			nativeUnitsList.add(0, nativeUnits);
		}

		public ArrayList getNativeUnitsArray() {
			return this.nativeUnitsList;
		}

		public String getNativeUnits(int index) {
			if (nativeUnitsList != null && nativeUnitsList.size() > index) {
				return (String) nativeUnitsList.get(index);
			}
			return null;
		}

		public String getNativeUnits() {
			if (nativeUnitsList != null && !nativeUnitsList.isEmpty()) {
				return (String) nativeUnitsList.get(0);
			}
			return null;
		}

		public String getFilterType() {
			return filterType;
		}

		public void setFilterType(String filterType) {
			this.filterType = filterType;
		}

		public String getFilterInterval() {
			return filterInterval;
		}

		public void setFilterInterval(String filterInterval) {
			this.filterInterval = filterInterval;
		}

		public String getFilterOriginalSeries() {
			return filterOriginalSeries;
		}

		public void setFilterOriginalSeries(String filterOriginalSeries) {
			this.filterOriginalSeries = filterOriginalSeries;
		}

		public boolean getCropped() {
			return cropped;
		}

		public void setCropped(boolean cropped) {
			this.cropped = cropped;
		}

		public boolean getMerged() {
			return merged;
		}

		public void setMerged(boolean merged) {
			this.merged = merged;
		}

		public boolean getPasted() {
			return pasted;
		}

		public void setPasted(boolean pasted) {
			this.pasted = pasted;
		}

		public boolean getChannelIsLoggerFiltered() {
			return channelIsLoggerFiltered;
		}

		public void setChannelIsLoggerFiltered(boolean channelIsLoggerFiltered) {
			this.channelIsLoggerFiltered = channelIsLoggerFiltered;
		}

		public boolean isTimeAlsoRequiredInArchive() {
			return timeAlsoRequiredInArchive;
		}

		/**
		 * Set by the HOBOView constructor according to whether a non-empty time string was
		 * present, and carried over by the copy constructor.
		 */
		public void setTimeAlsoRequiredInArchive(boolean timeAlsoRequiredInArchive) {
			this.timeAlsoRequiredInArchive = timeAlsoRequiredInArchive;
		}

		public boolean isDOCalSupported() {
			return this.doCalSupported;
		}

		public void setDOCalSupported(boolean sup) {
			this.doCalSupported = sup;
		}

		public Date getDOCalDate() {
			return this.doCalDate;
		}

		public void setDOCalDate(Date date) {
			this.doCalDate = date;
		}

		public double getDOCalGain() {
			return this.doCalGain;
		}

		public void setDOCalGain(double gain) {
			this.doCalGain = gain;
		}

		public double getDOCalOffset() {
			return this.doCalOffset;
		}

		public void setDOCalOffset(double offset) {
			this.doCalOffset = offset;
		}

		/**
		 * Set to LOGGER by the HOBOView constructor and shared by reference in the copy
		 * constructor.
		 */
		public OPlotManager.ChannelDisplayModes getChannelDisplayMode() {
			return channelDisplayMode;
		}

		public void setChannelDisplayMode(OPlotManager.ChannelDisplayModes channelDisplayMode) {
			this.channelDisplayMode = channelDisplayMode;
		}

		public String getDeviceLabel() {
			return deviceLabel;
		}

		public void setDeviceLabel(String deviceLabel) {
			this.deviceLabel = deviceLabel;
		}

		public String getTagText() {
			return tagText;
		}

		public void setTagText(String tag) {
			tagText = tag;
		}

		public OChannel.ERUNTIME_UNITS getRuntimeUnits() {
			return runtimeUnits;
		}

		public void setRuntimeUnits(OChannel.ERUNTIME_UNITS runtimeUnits) {
			this.runtimeUnits = runtimeUnits;
		}

		public OChannel.ERUNTIME_DESCRIPTION getRuntimeDescription() {
			return runtimeDescription;
		}

		public void setRuntimeDescription(OChannel.ERUNTIME_DESCRIPTION runtimeDescription) {
			this.runtimeDescription = runtimeDescription;
		}

		// True only when the flag is set and event data is present
		public boolean getDataEvent()
		{
			// Both conditions are needed: with the flag true but no event list, this still returns
			// false.
			if(dataEvent==true && DataEventData != null)
			{
				return true;

			}
			else
			{
				return false;
			}
		}

		public void setDataEvent(boolean dE)
		{
			// Prints which value is being set before storing it.
			if(dE)
			{
				System.out.println("In HOBOSeriesX.setDataEvent set true");
			}
			else
			{
				System.out.println("In HOBOSeriesX.setDataEvent set false");
			}
			this.dataEvent = dE;
		}

		public ArrayList getDataEventData()
		{
			return this.DataEventData;
		}

		/**
		 * When dEd is non-null its strings are copied into a new list, so later changes to the
		 * caller's list do not reach this series. A null list is stored as null, which makes
		 * getDataEvent return false whatever the flag.
		 */
		public void setDataEventData(ArrayList dEd)
		{
			this.DataEventData = dEd;
			System.out.println("In HOBOSeriesX.setExtraData()");
			if(this.DataEventData!=null)
			{
				System.out.println("Found Extra Data, length="+Integer.toString(DataEventData.size()));
				// The new list has the same capacity as the caller's list and replaces the
				// reference stored just above.
				this.DataEventData = new ArrayList(DataEventData.size());
				// Every element is cast to String as it is copied, so a list holding any other
				// type throws ClassCastException here.
				for(String s : (ArrayList<String>) dEd)
				{
					this.DataEventData.add(s);
				}
			}
			else
			{
				System.out.println("Extra Data is null");
				this.DataEventData = dEd;
			}
		}

	}
}
