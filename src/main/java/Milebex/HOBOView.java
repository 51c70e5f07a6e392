/*
 * Holds a graph view that can be serialized: view-level display settings plus arrays of axes, data
 * series and labels. Each series carries its samples as a Base64 string alongside a large block of
 * logger, sensor and display metadata. Axes and series are first built in ArrayLists. createAxis
 * appends blank axes, and encodeSeries copies a template series, packs its doubles into
 * little-endian bytes, deflates them when that pays off, and appends the result. finishAxes and
 * finishSeries then freeze the lists into arrays, and finishSeries turns each series' axis unique
 * IDs into positions in the axis list, so axes must carry their IDs first. HOBOSeries.decode
 * reverses the packing using the stored per-interval sample counts.
 */
package Milebex;

import Graphing.LGLabel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.awt.Color;
import RalreVan.OChannel;
import RalreVan.OChannel.ERUNTIME_DESCRIPTION;
import RalreVan.OChannel.ERUNTIME_UNITS;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.Inflater;


/**
 * Keeps each collection twice: a growable list used while building and an array set by finishAxes,
 * finishSeries or labelListToArray. The getters for series, axes and labels return the arrays,
 * which stay null on a new instance until those finishing calls run or a setter fills them.
 */
public class HOBOView implements Serializable
{
    private int                     version;
    private String                  vendor;
    /**
     * Starts at 0.0 in the no-arg constructor; elsewhere in this class it is only stored, copied
     * and returned.
     */
    private double                  xHair;
    /**
     * Finished series, filled by finishSeries from seriesList in insertion order; it holds the
     * same objects as the list, not copies.
     */
    private HOBOView.HOBOSeries     series[];
    /**
     * Raw ArrayList of HOBOSeries appended by encodeSeries; every read casts its elements back to
     * HOBOSeries.
     */
    private ArrayList               seriesList;
    /**
     * Finished axes, set by finishAxes from axisList. indexOfAxis searches the list, not this
     * array, so the two differ if axes are created after finishing.
     */
    private HOBOView.HOBOAxis       axes[];
    private ArrayList               axisList;
    private LGLabel                 labelArray[];
    /**
     * Working label list that addLabel, getLabel and getLabelCount operate on; a new instance or a
     * copy starts with it empty.
     */
    private ArrayList               labelList;
    private boolean                 showLegend;
    private boolean                 showTitle;
    private boolean                 showBorder;
    private String                  title;
    /**
     * These title and legend settings are plain stored values; nothing in this class reads or
     * checks them beyond their getters, setters and the copy constructor.
     */
    private int                     tLocn;
    private String                  tFont;
    private int                     tFontSz;
    private int                     tFontAttr;
    private String                  legend;
    private int                     lLocn;
    private boolean                 lBorder;

    /**
     * Creates the three working lists empty. Version, flags and strings keep the Java defaults (0,
     * false, null), and the three arrays stay null.
     */
    public HOBOView() {
        seriesList = new ArrayList();
        axisList = new ArrayList();
        labelList = new ArrayList();
        xHair = 0.0;
    }

    /**
     * Copies every setting and shares the other view's series, axes and label arrays by reference,
     * so changing an element through one view shows in the other. The working lists are fresh and
     * empty: indexOfAxis on the copy finds nothing and returns 0, and calling finishAxes,
     * finishSeries or labelListToArray before refilling the lists replaces the shared arrays with
     * empty ones.
     */
    public HOBOView(HOBOView other) {
        version = other.version;
        axes = other.axes;
        axisList = new ArrayList();
        showBorder = other.showBorder;
        showLegend = other.showLegend;
        showTitle = other.showTitle;
        lBorder = other.lBorder;
        legend = other.legend;
        lLocn = other.lLocn;
        series = other.series;
        seriesList = new ArrayList();
        tFont = other.tFont;
        tFontAttr = other.tFontAttr;
        tFontSz = other.tFontSz;
        title = other.title;
        tLocn = other.tLocn;
        vendor = other.vendor;
        xHair = other.xHair;
        labelArray = other.labelArray;
        labelList = new ArrayList();
    }

    /**
     * Appends a blank axis to axisList and returns it so the caller can fill it, including
     * initUniqID, before finishSeries looks it up. The axes array is untouched until finishAxes.
     */
    public HOBOView.HOBOAxis createAxis() {
        HOBOView.HOBOAxis axis = new HOBOView.HOBOAxis();
        // Inserting at size() is the same as appending.
        axisList.add(axisList.size(), axis);
        return axis;
    }

    /**
     * Rebuilds axes from axisList in order, replacing any array set before. With no axes created
     * it yields an empty array, not null.
     */
    public void finishAxes() {
        int iter = axisList.size();
        axes = new HOBOView.HOBOAxis[iter];
        for (int i = 0; i < iter; i++)
            axes[i] = (HOBOView.HOBOAxis)axisList.get(i);
    }

    /**
     * Delegates straight to encodeValues; the result is not attached to any series.
     */
    public String encode(double data[]) {
        return encodeValues(data);
    }

    /**
     * Builds a new series from the template through the HOBOSeries copy constructor, so the
     * template is unchanged but shares arrays such as samplesN and interval with the copy. The
     * packed data string replaces whatever the template held. The new series is appended to
     * seriesList and returned, but it is absent from the series array until finishSeries runs.
     */
    public HOBOView.HOBOSeries encodeSeries(double data[], 
        double m_XAxisUniqID, double m_YAxisUniqID, HOBOView.HOBOSeries series)
    {
        HOBOView.HOBOSeries newSeries = new HOBOView.HOBOSeries(series);
        // The copy constructor does not carry the two axis IDs, so they are set here and resolved
        // into positions only later, by finishSeries.
        newSeries.m_XAxisUniqID = m_XAxisUniqID;
        newSeries.m_YAxisUniqID = m_YAxisUniqID;
        newSeries.setData(encodeValues(data));
        seriesList.add(seriesList.size(), newSeries);
        return newSeries;
    }

    /**
     * Packs each double as 8 little-endian bytes of its IEEE bit pattern, deflates them in some
     * cases, and returns MIME Base64 with 76-character lines split by the platform line separator.
     * Example: 1.0 has bits 0x3FF0000000000000 and becomes bytes 00 00 00 00 00 00 F0 3F, so one
     * value gives 8 bytes and 12 Base64 characters. An empty array gives an empty string.
     * HOBOSeries.decodeSamples reverses this and relies on the same size rule to tell compressed
     * from raw output.
     */
    public String encodeValues(double data[]) {
        // Raw buffer of 8 bytes per value. The output buffer has the same size, which caps the
        // deflate result at the raw length.
        byte byteValues[] = new byte[data.length<<3];
        byte compressedBytes[] = new byte[byteValues.length];
        for (int i=0 ; i<data.length ; i++) {
            // doubleToLongBits folds every NaN into one canonical pattern, so NaN payloads do not
            // survive the round trip.
            long bits = Double.doubleToLongBits(data[i]);
            int offset = i << 3;
            for (int j=offset ; j<offset+8 ; j++) {
                // The (byte) cast keeps only the low 8 bits, so the sign bits that the arithmetic
                // >>= pulls in never reach the output.
                byteValues[j] = (byte)(0xFF & bits);
                bits >>= 8;
            }
        }
        // Compression is tried only for three or more values. With two or fewer, the raw bytes are
        // always encoded, and the decoder mirrors this with its n > 2 test.
        if (data.length > 2) {
            Deflater compressor = new Deflater();
            compressor.setInput(byteValues);
            // Calling finish() before deflate lets the single deflate call emit the complete
            // stream, as far as the buffer allows.
            compressor.finish();
            int len = compressor.deflate(compressedBytes);
            // A result that fills the whole buffer either did not fit or is no shorter than the
            // raw bytes, so the raw bytes are sent instead. This keeps every compressed output
            // strictly shorter than 8 bytes per value, the exact test decodeSamples uses. Example:
            // 3 values make 24 raw bytes; a 20-byte deflate result is sent compressed, while a
            // result reaching 24 is not.
            if (len >= byteValues.length)
                return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(byteValues);
            // Trims the output to the deflated length before encoding.
            byte writeBytes[] = new byte[len];
            for (int i=0 ; i<len ; i++)
                writeBytes[i] = compressedBytes[i];
            return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(writeBytes);
        }
        else
            return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(byteValues);
    }

    /**
     * Rebuilds series from seriesList in order and resolves each series' two unique IDs into
     * positions in axisList via indexOfAxis, storing them with setXAxis and setYAxis. Axes must be
     * created and given their IDs first; an ID with no matching axis becomes axisList.size().
     * Running it again recomputes the positions for every listed series.
     */
    public void finishSeries() {
        int iter = seriesList.size();
        series = new HOBOView.HOBOSeries[iter];
        for (int i=0 ; i<iter ; i++) {
            // The cast throws ClassCastException if anything other than a HOBOSeries was put in
            // the list.
            HOBOView.HOBOSeries s = (HOBOView.HOBOSeries)seriesList.get(i);
            s.setXAxis(indexOfAxis(s.m_XAxisUniqID));
            s.setYAxis(indexOfAxis(s.m_YAxisUniqID));
            // Stores the same object s, which now carries the resolved positions.
            series[i] = (HOBOView.HOBOSeries)seriesList.get(i);
        }
    }

    /**
     * Linear scan of axisList comparing uniqID with !=, so when IDs repeat the first equal one
     * wins. No match returns axisList.size(), one past the last valid index. Example: with axes
     * holding IDs 5.0 and 7.0, looking up 7.0 gives 1 and 3.0 gives 2. A NaN ID never compares
     * equal, so it also yields the size.
     */
    public int indexOfAxis(double uniqID) {
        int i=0;
        while ((i<axisList.size()) &&
            (((HOBOView.HOBOAxis)axisList.get(i)).uniqID != uniqID))
            i++;
        return i;
    }

    /**
     * Appends to the working list only; labelArray stays as it was until labelListToArray.
     */
    public void addLabel(LGLabel label) {
        labelList.add(label);
    }

    /**
     * Inserts at index and shifts later labels up; ArrayList.add throws IndexOutOfBoundsException
     * when index is negative or greater than the current size.
     */
    public void addLabel(int index, LGLabel label) {
        labelList.add(index,label);
    }

    /**
     * Returns null for any index outside 0 to size-1, including every index on an empty list,
     * instead of throwing.
     */
    public LGLabel getLabel(int index) {
        if ((index < 0) || (index > (labelList.size()-1)))
            return null;
        return (LGLabel)labelList.get(index);
    }

    /**
     * Counts the working list, not labelArray, so it returns 0 on a copy until labelArrayToList
     * runs.
     */
    public int getLabelCount() {
        return labelList.size();
    }

    /**
     * Replaces labelArray with a new array holding the list's labels in order; the label objects
     * themselves are shared, not copied.
     */
    public void labelListToArray() {
        // toArray returns Object[], so each element is cast into the typed LGLabel array; a
        // non-LGLabel element inserted through setLabelList would throw ClassCastException here.
        Object [] tmpArray = labelList.toArray();
        labelArray = new LGLabel[tmpArray.length];
        for (int i=0 ; i<tmpArray.length ; i++)
            labelArray[i] = (LGLabel)tmpArray[i];
    }

    /**
     * Appends every element of labelArray to labelList without clearing it first, so calling it
     * twice, or after labels were added, leaves duplicates. A null array adds nothing.
     */
    public void labelArrayToList() {
        if (labelArray != null)
            for (int i=0 ; i<labelArray.length ; i++)
                labelList.add(labelArray[i]);
    }

    /**
     * Adopts the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    protected void setLabelList(ArrayList labelList)
    {
        this.labelList = labelList;
    }

    /**
     * Returns the live list, not a copy.
     */
    protected ArrayList getLabelList()
    {
        return labelList;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setXHair(double xHair)
    {
        this.xHair = xHair;
    }

    public double getXHair()
    {
        return xHair;
    }

    /**
     * Replaces the finished array directly and leaves seriesList as it was, so a later
     * finishSeries overwrites this array with the list contents.
     */
    public void setSeries(HOBOView.HOBOSeries series[])
    {
        this.series = series;
    }

    /**
     * Returns the array itself; it is null on a new view until finishSeries or setSeries runs.
     */
    public HOBOView.HOBOSeries[] getSeries()
    {
        return series;
    }

    /**
     * indexOfAxis and finishSeries keep using axisList, so axes set only here are never searched,
     * and a later finishAxes overwrites them.
     */
    public void setAxes(HOBOView.HOBOAxis axes[])
    {
        this.axes = axes;
    }

    public HOBOView.HOBOAxis[] getAxes()
    {
        return axes;
    }

    public LGLabel[] getLabelArray()
    {
        return labelArray;
    }

    /**
     * labelArrayToList can then append these labels to the working list.
     */
    public void setLabelArray(LGLabel labelArray[])
    {
        this.labelArray = labelArray;
    }

    public void setShowLegend(boolean showLegend)
    {
        this.showLegend = showLegend;
    }

    public boolean getShowLegend()
    {
        return showLegend;
    }

    public void setShowTitle(boolean showTitle)
    {
        this.showTitle = showTitle;
    }

    public boolean getShowTitle()
    {
        return showTitle;
    }

    public void setShowBorder(boolean showBorder)
    {
        this.showBorder = showBorder;
    }

    public boolean getShowBorder()
    {
        return showBorder;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTLocn(int tLocn)
    {
        this.tLocn = tLocn;
    }

    public int getTLocn()
    {
        return tLocn;
    }

    public void setTFont(String tFont)
    {
        this.tFont = tFont;
    }

    public String getTFont()
    {
        return tFont;
    }

    public void setTFontSz(int tFontSz)
    {
        this.tFontSz = tFontSz;
    }

    public int getTFontSz()
    {
        return tFontSz;
    }

    public void setTFontAttr(int tFontAttr)
    {
        this.tFontAttr = tFontAttr;
    }

    public int getTFontAttr()
    {
        return tFontAttr;
    }

    public void setLegend(String legend)
    {
        this.legend = legend;
    }

    public String getLegend()
    {
        return legend;
    }

    public void setLLocn(int lLocn)
    {
        this.lLocn = lLocn;
    }

    public int getLLocn()
    {
        return lLocn;
    }

    public void setLBorder(boolean lBorder)
    {
        this.lBorder = lBorder;
    }

    public boolean getLBorder()
    {
        return lBorder;
    }

	/**
	 * One axis's stored settings plus the uniqID that series refer to. uniqID is package-visible
	 * so that HOBOView.indexOfAxis can read it directly. Apart from that lookup, nothing here
	 * computes or checks values.
	 */
	public static class HOBOAxis implements Serializable
	{
	    private String      label;
	    private double      bndsMin;
	    private double      bndsMax;
	    private int         locn;
	    private boolean     tckType;
	    private long        tckMjr;
	    private long        tckMnr;
	    private double      dblTckMjr;
	    private double      dblTckMnr;
	    private Color       color;
	    private boolean     grid;
	    private boolean     hide;
	    private boolean     lock;
	    /**
	     * Defaults to 0.0, so axes never given an ID all match a series whose ID is 0.0, and the
	     * first such axis is chosen.
	     */
	    double              uniqID;
	    private boolean     xHairTag;

	    public HOBOAxis() {
	    }

	    /**
	     * Copies every field, uniqID included, so the copy answers the same series lookups as its
	     * source. color is shared, which is harmless since java.awt.Color is immutable.
	     */
	    public HOBOAxis (HOBOAxis otherAxis) {
	        label = otherAxis.label;
	        bndsMin = otherAxis.bndsMin;
	        bndsMax = otherAxis.bndsMax;
	        locn = otherAxis.locn;
	        tckType = otherAxis.tckType;
	        tckMjr = otherAxis.tckMjr;
	        tckMnr = otherAxis.tckMnr;
	        dblTckMjr = otherAxis.dblTckMjr;
	        dblTckMnr = otherAxis.dblTckMnr;
	        color = otherAxis.color;
	        grid = otherAxis.grid;
	        hide = otherAxis.hide;
	        lock = otherAxis.lock;
	        uniqID = otherAxis.uniqID;
	        xHairTag = otherAxis.xHairTag;
	    }

	    /**
	     * Must be called before finishSeries for series to find this axis; changing it later does
	     * not alter positions already resolved.
	     */
	    public void initUniqID(double uniqID) {
	        this.uniqID = uniqID;
	    }

	    public double UniqID() {
	        return uniqID;
	    }

	    public void setLabel(String label) {
	        this.label = label;
	    }

	    public String getLabel() {
	        return label;
	    }

	    /**
	     * Stored without checking it against bndsMax.
	     */
	    public void setBndsMin(double bndsMin) {
	        this.bndsMin = bndsMin;
	    }

	    public double getBndsMin() {
	        return bndsMin;
	    }

	    public void setBndsMax(double bndsMax) {
	        this.bndsMax = bndsMax;
	    }

	    public double getBndsMax() {
	        return bndsMax;
	    }

	    public void setLocn(int locn) {
	        this.locn = locn;
	    }

	    public int getLocn() {
	        return locn;
	    }

	    public void setTckType(boolean tckType) {
	        this.tckType = tckType;
	    }

	    public boolean getTckType() {
	        return tckType;
	    }

	    /**
	     * The long and double forms of each value are separate fields; setting one leaves the
	     * other unchanged.
	     */
	    public void setTckMjr(long tckMjr) {
	        this.tckMjr = tckMjr;
	    }

	    public long getTckMjr() {
	        return tckMjr;
	    }

	    public void setTckMnr(long tckMnr) {
	        this.tckMnr = tckMnr;
	    }

	    public long getTckMnr() {
	        return tckMnr;
	    }

	    public void setDblTckMjr(double dblTckMjr) {
	        this.dblTckMjr = dblTckMjr;
	    }

	    public double getDblTckMjr() {
	        return dblTckMjr;
	    }

	    public void setDblTckMnr(double dblTckMnr) {
	        this.dblTckMnr = dblTckMnr;
	    }

	    public double getDblTckMnr() {
	        return dblTckMnr;
	    }

	    public void setColor(Color color) {
	        this.color = color;
	    }

	    public Color getColor() {
	        return color;
	    }

	    public void setGrid(boolean grid) {
	        this.grid = grid;
	    }

	    public boolean getGrid() {
	        return grid;
	    }

	    public void setHide(boolean hide) {
	        this.hide = hide;
	    }

	    public boolean getHide() {
	        return hide;
	    }

	    public void setLock(boolean lock) {
	        this.lock = lock;
	    }

	    public boolean getLock() {
	        return lock;
	    }

	    public void setXHairTag(boolean xHairTag) {
	        this.xHairTag = xHairTag;
	    }

	    public boolean getXHairTag() {
	        return xHairTag;
	    }
	}

	/**
	 * One data series: the packed sample string from encodeValues, the per-interval sample counts
	 * that decode needs, and many stored settings and statistics that the copy constructor carries
	 * as a block. Only decode, decodeSamples and getTotalSamples compute anything; every other
	 * method stores or returns one field.
	 */
	public static class HOBOSeries implements Serializable {
	    private double alHi;
	    private boolean alHiEnable;
	    private double alHiLaunch;
	    private boolean alHiEnLaunch;
	    private int alHiSamples;
	    private double alLo;
	    private boolean alLoEnable;
	    private double alLoLaunch;
	    private boolean alLoEnLaunch;
	    private int alLoSamples;
	    private int alMode;
	    private boolean contactsNormallyClosed;
	    private boolean alarmOnLowBattery;
	    private boolean alarmUntilHostContact;
	    private boolean usUnits;
	    private boolean extraAlarmSupport;
	    private boolean alarmModeSupported;
	    private boolean ux100StyleAlarmsSupported;
	    private byte ux100AlarmHysteresisMode;
	    private byte ux100MaintainAlarmMode;
	    private float battLaunch;
	    private String battType;
	    private Color color;
	    /**
	     * Base64 sample text as produced by HOBOView.encodeValues. decode takes its string as an
	     * argument rather than reading this field.
	     */
	    private String data;
	    private String time;
	    private int deploymentNumber;
	    private int gmtMinsRaw;
	    private double startLoggingDelay;
	    private int gmtMinsOrig;
	    private int gmtMinsUser;
	    private String timeZoneID;
	    private String launchDesc;
	    private double headerDate;
	    private boolean wrap;
	    private boolean wrapEnable;
	    private int wrapCount;
	    /**
	     * Shared by reference with any series made from this one by the copy constructor.
	     */
	    private int[] interval;
	    private boolean multiIntvl;
	    private int samplIntvl;
	    private boolean sampling;
	    private double channelMax;
	    private double channelMin;
	    private double fstScaleRaw;
	    private boolean linScaleEnable;
	    private double scdScaleRaw;
	    private double fstScaleReal;
	    private double scdScaleReal;
	    private boolean event;
	    private int eventType;
	    private int subEventType;
	    private int fullEventType;
	    private String hiDesc;
	    private String loDesc;
	    private double calDate;
	    /**
	     * Protected, so subclasses and classes in this package can change it without the setter.
	     */
	    protected String[] customInfo;
	    private boolean uType;
	    private String uName;
	    private int uIndex;
	    private String omName;
	    private boolean reservedFlag;
	    private String name;
	    private boolean lnCnct;
	    private int lnWidth;
	    private int lnStyle;
	    private boolean lnCnctStep;
	    private boolean ptMark;
	    private int ptShape;
	    private int ptSize;
	    private String longDesc;
	    private String shortDesc;
	    private double launchTime;
	    private double firstSampleTime;
	    private double max;
	    private double min;
	    private double avg;
	    private double stdDev;
	    private double totalOnTime;
	    private double totalOffTime;
	    private double percentTimeOn;
	    private double percentTimeOff;
	    private long numberTransitionsToOn;
	    private long numberTransitionsToOff;
	    private String serialNumber;
	    /**
	     * Per-interval sample counts. decode needs it non-null and, when multiIntvl is false, with
	     * at least one element.
	     */
	    private int[] samplesN;
	    private String productID;
	    private String firmwareVersion;
	    private String manufacturer;
	    private String valPatt;
	    private String deplNotes;
	    private int deviceMemory;
	    /**
	     * Raw axis unique IDs, set by HOBOView.encodeSeries and resolved by finishSeries into
	     * xAxis and yAxis. These fields are public and not carried by the copy constructor.
	     */
	    public double m_XAxisUniqID;
	    public double m_YAxisUniqID;
	    /**
	     * Position in the owning view's axis list, or that list's size when no axis matched.
	     */
	    private int xAxis;
	    private int yAxis;
	    private int seriesID;
	    private boolean sensorInfoSupported;
	    private String chanSerial;
	    private int subSensorNumber;
	    private String partNumber;
	    private String location;
	    private int resolution;
	    private String warmUpTime;
	    private float userConfigurationMin;
	    private float userConfigurationMax;
	    private String sensorPartNumber;
	    private float nativeConfigurationLow;
	    private float nativeConfigurationHigh;
	    private String nativeUnits;
	    private String filterType;
	    private String filterInterval;
	    private String filterOriginalSeries;
	    private OChannel.ERUNTIME_UNITS runtimeUnits;
	    private OChannel.ERUNTIME_DESCRIPTION runtimeDescription;
	    private boolean doCalSupported;
	    private Date doCalDate;
	    private double doCalGain;
	    private double doCalOffset;
	    private boolean channelLoggerFilteredFlag;

	    /**
	     * Sets sentinel defaults: negative infinity for battLaunch and the four configuration
	     * bounds, Double.MIN_VALUE for stdDev (the smallest positive double, not a negative
	     * number), and -1 for uIndex. Fields not listed keep Java defaults.
	     */
	    public HOBOSeries() {
	        this.battLaunch = Float.NEGATIVE_INFINITY;
	        this.stdDev = Double.MIN_VALUE;
	        this.totalOnTime = 0.0;
	        this.totalOffTime = 0.0;
	        this.percentTimeOn = 0.0;
	        this.percentTimeOff = 0.0;
	        this.numberTransitionsToOn = 0L;
	        this.numberTransitionsToOff = 0L;
	        this.uIndex = -1;
	        this.userConfigurationMin = Float.NEGATIVE_INFINITY;
	        this.userConfigurationMax = Float.NEGATIVE_INFINITY;
	        this.nativeConfigurationLow = Float.NEGATIVE_INFINITY;
	        this.nativeConfigurationHigh = Float.NEGATIVE_INFINITY;
	        // Takes the display name of the JVM's default time zone at construction time, a long
	        // readable name rather than a zone ID.
	        this.timeZoneID = TimeZone.getDefault().getDisplayName();
	    }

	    /**
	     * Resets the same sentinels as the no-arg constructor, then overwrites them field by field
	     * with the source's values. timeZoneID comes from source, not from the default zone.
	     * nativeConfigurationLow and nativeConfigurationHigh are not taken from source and stay at
	     * negative infinity, and the two axis unique IDs stay 0.0. Array, Color and Date fields
	     * are shared with source, not duplicated.
	     */
	    public HOBOSeries(final HOBOSeries source) {
	        this.battLaunch = Float.NEGATIVE_INFINITY;
	        this.stdDev = Double.MIN_VALUE;
	        this.totalOnTime = 0.0;
	        this.totalOffTime = 0.0;
	        this.percentTimeOn = 0.0;
	        this.percentTimeOff = 0.0;
	        this.numberTransitionsToOn = 0L;
	        this.numberTransitionsToOff = 0L;
	        this.uIndex = -1;
	        this.userConfigurationMin = Float.NEGATIVE_INFINITY;
	        this.userConfigurationMax = Float.NEGATIVE_INFINITY;
	        this.nativeConfigurationLow = Float.NEGATIVE_INFINITY;
	        this.nativeConfigurationHigh = Float.NEGATIVE_INFINITY;
	        this.alHiEnable = source.alHiEnable;
	        this.alLoEnable = source.alLoEnable;
	        this.alHi = source.alHi;
	        this.alLo = source.alLo;
	        this.alHiEnLaunch = source.alHiEnLaunch;
	        this.alLoEnLaunch = source.alLoEnLaunch;
	        this.alHiLaunch = source.alHiLaunch;
	        this.alLoLaunch = source.alLoLaunch;
	        this.alHiSamples = source.alHiSamples;
	        this.alLoSamples = source.alLoSamples;
	        this.alMode = source.alMode;
	        this.contactsNormallyClosed = source.contactsNormallyClosed;
	        this.alarmUntilHostContact = source.alarmUntilHostContact;
	        this.alarmOnLowBattery = source.alarmOnLowBattery;
	        this.usUnits = source.usUnits;
	        this.extraAlarmSupport = source.extraAlarmSupport;
	        this.alarmModeSupported = source.alarmModeSupported;
	        this.avg = source.avg;
	        this.stdDev = source.stdDev;
	        this.totalOnTime = source.totalOnTime;
	        this.totalOffTime = source.totalOffTime;
	        this.percentTimeOn = source.percentTimeOn;
	        this.percentTimeOff = source.percentTimeOff;
	        this.numberTransitionsToOn = source.numberTransitionsToOn;
	        this.numberTransitionsToOff = source.numberTransitionsToOff;
	        this.battLaunch = source.battLaunch;
	        this.battType = source.battType;
	        this.color = source.color;
	        this.data = source.data;
	        this.time = source.time;
	        this.deploymentNumber = source.deploymentNumber;
	        this.deviceMemory = source.deviceMemory;
	        this.firstSampleTime = source.firstSampleTime;
	        this.firmwareVersion = source.firmwareVersion;
	        this.headerDate = source.headerDate;
	        this.reservedFlag = source.reservedFlag;
	        this.interval = source.interval;
	        this.multiIntvl = source.multiIntvl;
	        this.sampling = source.sampling;
	        this.samplIntvl = source.samplIntvl;
	        this.channelMax = source.channelMax;
	        this.channelMin = source.channelMin;
	        this.linScaleEnable = source.linScaleEnable;
	        this.fstScaleRaw = source.fstScaleRaw;
	        this.scdScaleRaw = source.scdScaleRaw;
	        this.fstScaleReal = source.fstScaleReal;
	        this.scdScaleReal = source.scdScaleReal;
	        this.event = source.event;
	        this.eventType = source.eventType;
	        this.subEventType = source.subEventType;
	        this.fullEventType = source.fullEventType;
	        this.hiDesc = source.hiDesc;
	        this.loDesc = source.loDesc;
	        this.calDate = source.calDate;
	        this.customInfo = source.customInfo;
	        this.launchDesc = source.launchDesc;
	        this.launchTime = source.launchTime;
	        this.gmtMinsRaw = source.gmtMinsRaw;
	        this.gmtMinsUser = source.gmtMinsUser;
	        this.gmtMinsOrig = source.gmtMinsOrig;
	        this.timeZoneID = source.timeZoneID;
	        this.lnCnct = source.lnCnct;
	        this.lnCnctStep = source.lnCnctStep;
	        this.lnStyle = source.lnStyle;
	        this.lnWidth = source.lnWidth;
	        this.longDesc = source.longDesc;
	        this.max = source.max;
	        this.min = source.min;
	        this.manufacturer = source.manufacturer;
	        this.name = source.name;
	        this.productID = source.productID;
	        this.ptMark = source.ptMark;
	        this.ptShape = source.ptShape;
	        this.ptSize = source.ptSize;
	        this.samplesN = source.samplesN;
	        this.shortDesc = source.shortDesc;
	        this.serialNumber = source.serialNumber;
	        this.startLoggingDelay = source.startLoggingDelay;
	        this.wrap = source.wrap;
	        this.wrapEnable = source.wrapEnable;
	        this.wrapCount = source.wrapCount;
	        this.uName = source.uName;
	        this.uIndex = source.uIndex;
	        this.omName = source.omName;
	        this.uType = source.uType;
	        this.valPatt = source.valPatt;
	        this.deplNotes = source.deplNotes;
	        this.xAxis = source.xAxis;
	        this.yAxis = source.yAxis;
	        this.seriesID = source.seriesID;
	        this.sensorInfoSupported = source.sensorInfoSupported;
	        this.chanSerial = source.chanSerial;
	        this.subSensorNumber = source.subSensorNumber;
	        this.partNumber = source.partNumber;
	        this.location = source.location;
	        this.resolution = source.resolution;
	        this.chanSerial = source.chanSerial;
	        this.subSensorNumber = source.subSensorNumber;
	        this.partNumber = source.partNumber;
	        this.location = source.location;
	        this.resolution = source.resolution;
	        this.warmUpTime = source.warmUpTime;
	        this.userConfigurationMin = source.userConfigurationMin;
	        this.userConfigurationMax = source.userConfigurationMax;
	        this.sensorPartNumber = source.sensorPartNumber;
	        this.nativeUnits = source.nativeUnits;
	        this.runtimeUnits = source.runtimeUnits;
	        this.runtimeDescription = source.runtimeDescription;
	        this.filterType = source.filterType;
	        this.filterInterval = source.filterInterval;
	        this.filterOriginalSeries = source.filterOriginalSeries;
	        this.doCalSupported = source.doCalSupported;
	        this.doCalDate = source.doCalDate;
	        this.doCalGain = source.doCalGain;
	        this.doCalOffset = source.doCalOffset;
	        // The last four values are read through source's getters, each of which returns its
	        // field unchanged.
	        this.channelLoggerFilteredFlag = source.isChannelLoggerFiltered();
	        this.ux100AlarmHysteresisMode = source.getUX100AlarmHysteresisMode();
	        this.ux100MaintainAlarmMode = source.getUX100MaintainAlarmMode();
	        this.ux100StyleAlarmsSupported = source.isUX100StyleAlarmsSupported();
	    }

	    /**
	     * Works out how many doubles to unpack and hands the string to decodeSamples. With
	     * multiIntvl set it sums all counts; otherwise it uses only samplesN[0]. Example: samplesN
	     * {100, 50} gives 150 with multiIntvl and 100 without. A null samplesN throws
	     * NullPointerException, and an empty one throws ArrayIndexOutOfBoundsException in
	     * single-interval mode.
	     */
	    public double[] decode(final String s) {
	        int n = 0;
	        if (this.multiIntvl) {
	            for (int i = 0; i < this.samplesN.length; ++i) {
	                n += this.samplesN[i];
	            }
	        }
	        else {
	            n = this.samplesN[0];
	        }
	        return decodeSamples(s, n);
	    }

	    // Base64 text, deflated when shorter than 8 bytes per sample, holding little-endian doubles.
	    private static double[] decodeSamples(final String input, final int n) {
	        // array starts zero-filled at 8 bytes per sample, so any sample bytes the input does
	        // not supply decode as 0.0.
	        byte[] bytes = new byte[n << 3];
	        final byte[] array = new byte[n << 3];
	        final double[] array2 = new double[n];
	        try {
	            // If Base64 decoding throws, bytes keeps its zero-filled preset of n*8 bytes,
	            // which takes the raw branch below, so every value decodes to 0.0.
	            bytes = java.util.Base64.getMimeDecoder().decode(input);
	        }
	        catch (Exception ex) {}
	        // Mirrors encodeValues: for more than two samples, a decoded length below 8 per sample
	        // can only be deflated data; otherwise the bytes are raw. Example: n = 3 with 20
	        // decoded bytes inflates to 24, while 24 decoded bytes are copied as they are.
	        if (n > 2 && bytes.length < (n << 3)) {
	            final Inflater object = new Inflater();
	            object.setInput(bytes);
	            try {
	                // inflate fills at most array.length bytes. A short or broken stream leaves
	                // the rest zero, and a DataFormatException is printed rather than thrown.
	                object.inflate(array);
	            }
	            catch (Exception ex2) {
	                ex2.printStackTrace();
	            }
	            // end() releases the inflater's native resources.
	            object.end();
	        }
	        else {
	            // Copies up to the shorter of the two lengths: extra input bytes are dropped and
	            // missing ones stay zero.
	            for (int i = 0; i < bytes.length && i < array.length; ++i) {
	                array[i] = bytes[i];
	            }
	        }
	        for (int j = 0; j < n; ++j) {
	            long n2 = 0L;
	            // Walks each 8-byte group from its last byte down to its first, shifting left by 8
	            // each time, so the byte at offset 7 ends up most significant; this is the
	            // little-endian inverse of encodeValues. Example: bytes 00 00 00 00 00 00 F0 3F
	            // rebuild 0x3FF0000000000000, which is 1.0.
	            for (int k = j * 8 + 7; k > j * 8 - 1; --k) {
	                long n3 = n2 << 8;
	                int value = array[k];
	                // Java bytes are signed. Without adding 256, a byte such as F0 would widen to
	                // a negative value whose sign bits would fill the upper bits of n2 when ORed
	                // in.
	                if (value < 0) {
	                    value += 256;
	                }
	                n2 = n3 | value;
	            }
	            array2[j] = Double.longBitsToDouble(n2);
	        }
	        return array2;
	    }

	    /**
	     * Sums every entry of samplesN regardless of multiIntvl and returns 0 when samplesN is
	     * null. In single-interval mode this can exceed the count decode uses: samplesN {100, 50}
	     * gives 150 here but 100 there.
	     */
	    public int getTotalSamples() {
	        int n = 0;
	        if (this.samplesN != null) {
	            for (int i = 0; i < this.samplesN.length; ++i) {
	                n += this.samplesN[i];
	            }
	        }
	        return n;
	    }

	    /**
	     * HOBOView.encodeSeries stores encodeValues output here.
	     */
	    public void setData(final String s) {
	        data = s;
	    }

	    public String getData() {
	        return data;
	    }

	    public void setTime(final String s) {
	        time = s;
	    }

	    public String getTime() {
	        return time;
	    }

	    public void setID(final int seriesID) {
	        this.seriesID = seriesID;
	    }

	    public int getID() {
	        return this.seriesID;
	    }

	    public void setLDesc(final String s) {
	        longDesc = s;
	    }

	    public String getLDesc() {
	        return longDesc;
	    }

	    public void setSDesc(final String s) {
	        shortDesc = s;
	    }

	    public String getSDesc() {
	        return shortDesc;
	    }

	    public void setSN(final String s) {
	        serialNumber = s;
	    }

	    public String getSN() {
	        return serialNumber;
	    }

	    public void setProdID(final String productID) {
	        this.productID = productID;
	    }

	    public String getProdID() {
	        return this.productID;
	    }

	    public void setFWVer(final String s) {
	        firmwareVersion = s;
	    }

	    public String getFWVer() {
	        return firmwareVersion;
	    }

	    public void setMnfc(final String s) {
	        manufacturer = s;
	    }

	    public String getMnfc() {
	        return manufacturer;
	    }

	    public void setDevMem(final int deviceMemory) {
	        this.deviceMemory = deviceMemory;
	    }

	    public int getDevMem() {
	        return deviceMemory;
	    }

	    public void setHdrDate(final double headerDate) {
	        this.headerDate = headerDate;
	    }

	    public double getHdrDate() {
	        return headerDate;
	    }

	    public void setLnchDesc(final String s) {
	        launchDesc = s;
	    }

	    public String getLnchDesc() {
	        return launchDesc;
	    }

	    public void setDepN(final int deploymentNumber) {
	        this.deploymentNumber = deploymentNumber;
	    }

	    public int getDepN() {
	        return deploymentNumber;
	    }

	    public void setGMTMinsUser(final int gmtMinsUser) {
	        this.gmtMinsUser = gmtMinsUser;
	    }

	    public int getGMTMinsUser() {
	        return this.gmtMinsUser;
	    }

	    public void setGMTMinsRaw(final int gmtMinsRaw) {
	        this.gmtMinsRaw = gmtMinsRaw;
	    }

	    public int getGMTMinsRaw() {
	        return this.gmtMinsRaw;
	    }

	    public void setGMTMinsOrig(final int gmtMinsOrig) {
	        this.gmtMinsOrig = gmtMinsOrig;
	    }

	    public int getGMTMinsOrig() {
	        return this.gmtMinsOrig;
	    }

	    public void setTimeZoneID(final String timeZoneID) {
	        this.timeZoneID = timeZoneID;
	    }

	    /**
	     * Unless set, returns the default zone's display name captured by the no-arg constructor,
	     * or the source's value for a copy.
	     */
	    public String getTimeZoneID() {
	        return this.timeZoneID;
	    }

	    public void setLnchTime(final double launchTime) {
	        this.launchTime = launchTime;
	    }

	    public double getLnchTime() {
	        return this.launchTime;
	    }

	    public void setFstSampleTime(final double firstSampleTime) {
	        this.firstSampleTime = firstSampleTime;
	    }

	    public double getFstSampleTime() {
	        return this.firstSampleTime;
	    }

	    public void setStartLoggingDelay(final double startLoggingDelay) {
	        this.startLoggingDelay = startLoggingDelay;
	    }

	    public double getStartLoggingDelay() {
	        return this.startLoggingDelay;
	    }

	    public void setWrap(final boolean wrap) {
	        this.wrap = wrap;
	    }

	    public boolean getWrap() {
	        return this.wrap;
	    }

	    public void setWrapEnable(final boolean wrapEnable) {
	        this.wrapEnable = wrapEnable;
	    }

	    public boolean getWrapEnable() {
	        return this.wrapEnable;
	    }

	    public void setWrapCount(final int wrapCount) {
	        this.wrapCount = wrapCount;
	    }

	    public int getWrapCount() {
	        return this.wrapCount;
	    }

	    public void setBattLnch(final float battLaunch) {
	        this.battLaunch = battLaunch;
	    }

	    /**
	     * Returns negative infinity unless set, or unless copied from a series that held another
	     * value.
	     */
	    public float getBattLnch() {
	        return this.battLaunch;
	    }

	    public void setBattType(final String battType) {
	        this.battType = battType;
	    }

	    public String getBattType() {
	        return battType;
	    }

	    /**
	     * The array is kept, not copied, so later changes to it alter what decode and
	     * getTotalSamples compute.
	     */
	    public void setSamplesN(final int[] samplesN) {
	        this.samplesN = samplesN;
	    }

	    public int[] getSamplesN() {
	        return this.samplesN;
	    }

	    public void setMax(final double max) {
	        this.max = max;
	    }

	    public double getMax() {
	        return this.max;
	    }

	    public void setMin(final double min) {
	        this.min = min;
	    }

	    public double getMin() {
	        return this.min;
	    }

	    public void setAvg(final double avg) {
	        this.avg = avg;
	    }

	    public double getAvg() {
	        return this.avg;
	    }

	    /**
	     * Defaults to Double.MIN_VALUE, not 0.0.
	     */
	    public double getStdDev() {
	        return this.stdDev;
	    }

	    public void setStdDev(final double stdDev) {
	        this.stdDev = stdDev;
	    }

	    public void setTotalOnTime(final double totalOnTime) {
	        this.totalOnTime = totalOnTime;
	    }

	    public double getTotalOnTime() {
	        return this.totalOnTime;
	    }

	    public void setTotalOffTime(final double totalOffTime) {
	        this.totalOffTime = totalOffTime;
	    }

	    public double getTotalOffTime() {
	        return this.totalOffTime;
	    }

	    public void setPercentTimeOn(final double percentTimeOn) {
	        this.percentTimeOn = percentTimeOn;
	    }

	    public double getPercentTimeOn() {
	        return this.percentTimeOn;
	    }

	    public void setPercentTimeOff(final double percentTimeOff) {
	        this.percentTimeOff = percentTimeOff;
	    }

	    public double getPercentTimeOff() {
	        return this.percentTimeOff;
	    }

	    public void setNumberTransitionsToOn(final long numberTransitionsToOn) {
	        this.numberTransitionsToOn = numberTransitionsToOn;
	    }

	    public long getNumberTransitionsToOn() {
	        return this.numberTransitionsToOn;
	    }

	    public void setNumberTransitionsToOff(final long numberTransitionsToOff) {
	        this.numberTransitionsToOff = numberTransitionsToOff;
	    }

	    public long getNumberTransitionsToOff() {
	        return this.numberTransitionsToOff;
	    }

	    /**
	     * Switches decode between summing all samplesN entries and using only the first.
	     */
	    public void setMultiIntvl(final boolean multiIntvl) {
	        this.multiIntvl = multiIntvl;
	    }

	    public boolean getMultiIntvl() {
	        return this.multiIntvl;
	    }

	    public void setInterval(final int[] interval) {
	        this.interval = interval;
	    }

	    public int[] getInterval() {
	        return interval;
	    }

	    public void setSampling(final boolean sampling) {
	        this.sampling = sampling;
	    }

	    public boolean getSampling() {
	        return sampling;
	    }

	    public void setSamplIntvl(final int samplIntvl) {
	        this.samplIntvl = samplIntvl;
	    }

	    public int getSamplIntvl() {
	        return samplIntvl;
	    }

	    public void setChannelMax(final double channelMax) {
	        this.channelMax = channelMax;
	    }

	    public double getChannelMax() {
	        return this.channelMax;
	    }

	    public void setChannelMin(final double channelMin) {
	        this.channelMin = channelMin;
	    }

	    public double getChannelMin() {
	        return this.channelMin;
	    }

	    public void setLinScaleEnable(final boolean linScaleEnable) {
	        this.linScaleEnable = linScaleEnable;
	    }

	    public boolean getLinScaleEnable() {
	        return this.linScaleEnable;
	    }

	    public void setFstScaleRaw(final double fstScaleRaw) {
	        this.fstScaleRaw = fstScaleRaw;
	    }

	    public double getFstScaleRaw() {
	        return this.fstScaleRaw;
	    }

	    public void setScdScaleRaw(final double scdScaleRaw) {
	        this.scdScaleRaw = scdScaleRaw;
	    }

	    public double getScdScaleRaw() {
	        return this.scdScaleRaw;
	    }

	    public void setFstScaleReal(final double fstScaleReal) {
	        this.fstScaleReal = fstScaleReal;
	    }

	    public double getFstScaleReal() {
	        return this.fstScaleReal;
	    }

	    public void setScdScaleReal(final double scdScaleReal) {
	        this.scdScaleReal = scdScaleReal;
	    }

	    public double getScdScaleReal() {
	        return this.scdScaleReal;
	    }

	    public void setEvent(final boolean event) {
	        this.event = event;
	    }

	    public boolean getEvent() {
	        return this.event;
	    }

	    public void setEventType(final int eventType) {
	        this.eventType = eventType;
	    }

	    public int getEventType() {
	        return this.eventType;
	    }

	    public void setSubEventType(final int subEventType) {
	        this.subEventType = subEventType;
	    }

	    public int getSubEventType() {
	        return this.subEventType;
	    }

	    public void setFullEventType(final int fullEventType) {
	        this.fullEventType = fullEventType;
	    }

	    public int getFullEventType() {
	        return this.fullEventType;
	    }

	    public void setHiDesc(final String hiDesc) {
	        this.hiDesc = hiDesc;
	    }

	    public String getHiDesc() {
	        return this.hiDesc;
	    }

	    public void setLoDesc(final String loDesc) {
	        this.loDesc = loDesc;
	    }

	    public String getLoDesc() {
	        return this.loDesc;
	    }

	    public void setCalDate(final double calDate) {
	        this.calDate = calDate;
	    }

	    public double getCalDate() {
	        return this.calDate;
	    }

	    /**
	     * Stores the caller's array itself; getCustomInfo returns that same array.
	     */
	    public void setCustomInfo(final String[] customInfo) {
	        this.customInfo = customInfo;
	    }

	    public String[] getCustomInfo() {
	        return this.customInfo;
	    }

	    public void setUType(final boolean uType) {
	        this.uType = uType;
	    }

	    public boolean getUType() {
	        return this.uType;
	    }

	    public void setUName(final String uName) {
	        this.uName = uName;
	    }

	    public String getUName() {
	        return this.uName;
	    }

	    public void setUIndex(final int uIndex) {
	        this.uIndex = uIndex;
	    }

	    /**
	     * Returns -1 unless set.
	     */
	    public int getUIndex() {
	        return this.uIndex;
	    }

	    public void setOMName(final String omName) {
	        this.omName = omName;
	    }

	    public String getOMName() {
	        return this.omName;
	    }

	    public void setName(final String name) {
	        this.name = name;
	    }

	    public String getName() {
	        return name;
	    }

	    public void setColor(final Color color) {
	        this.color = color;
	    }

	    public Color getColor() {
	        return this.color;
	    }

	    /**
	     * For series in a view's seriesList, HOBOView.finishSeries writes this from m_XAxisUniqID,
	     * so a later finishSeries overwrites a value set by hand.
	     */
	    public void setXAxis(final int xAxis) {
	        this.xAxis = xAxis;
	    }

	    public int getXAxis() {
	        return this.xAxis;
	    }

	    public void setYAxis(final int yAxis) {
	        this.yAxis = yAxis;
	    }

	    public int getYAxis() {
	        return this.yAxis;
	    }

	    public void setLnCnct(final boolean lnCnct) {
	        this.lnCnct = lnCnct;
	    }

	    public boolean getLnCnct() {
	        return this.lnCnct;
	    }

	    public void setLnStyle(final int lnStyle) {
	        this.lnStyle = lnStyle;
	    }

	    public int getLnStyle() {
	        return this.lnStyle;
	    }

	    public void setLnWidth(final int lnWidth) {
	        this.lnWidth = lnWidth;
	    }

	    public int getLnWidth() {
	        return this.lnWidth;
	    }

	    public void setLnCnctStep(final boolean lnCnctStep) {
	        this.lnCnctStep = lnCnctStep;
	    }

	    public boolean getLnCnctStep() {
	        return this.lnCnctStep;
	    }

	    public void setPtMark(final boolean ptMark) {
	        this.ptMark = ptMark;
	    }

	    public boolean getPtMark() {
	        return this.ptMark;
	    }

	    public void setPtShape(final int ptShape) {
	        this.ptShape = ptShape;
	    }

	    public int getPtShape() {
	        return this.ptShape;
	    }

	    public void setPtSize(final int ptSize) {
	        this.ptSize = ptSize;
	    }

	    public int getPtSize() {
	        return this.ptSize;
	    }

	    public void setAlHiEnable(final boolean alHiEnable) {
	        this.alHiEnable = alHiEnable;
	    }

	    public boolean getAlHiEnable() {
	        return this.alHiEnable;
	    }

	    public void setAlLoEnable(final boolean alLoEnable) {
	        this.alLoEnable = alLoEnable;
	    }

	    public boolean getAlLoEnable() {
	        return this.alLoEnable;
	    }

	    public void setAlHi(final double alHi) {
	        this.alHi = alHi;
	    }

	    public double getAlHi() {
	        return this.alHi;
	    }

	    public void setAlLo(final double alLo) {
	        this.alLo = alLo;
	    }

	    public double getAlLo() {
	        return this.alLo;
	    }

	    public void setAlHiEnLaunch(final boolean alHiEnLaunch) {
	        this.alHiEnLaunch = alHiEnLaunch;
	    }

	    public boolean getAlHiEnLaunch() {
	        return this.alHiEnLaunch;
	    }

	    public void setAlLoEnLaunch(final boolean alLoEnLaunch) {
	        this.alLoEnLaunch = alLoEnLaunch;
	    }

	    public boolean getAlLoEnLaunch() {
	        return this.alLoEnLaunch;
	    }

	    public void setAlHiLaunch(final double alHiLaunch) {
	        this.alHiLaunch = alHiLaunch;
	    }

	    public double getAlHiLaunch() {
	        return this.alHiLaunch;
	    }

	    public void setAlLoLaunch(final double alLoLaunch) {
	        this.alLoLaunch = alLoLaunch;
	    }

	    public double getAlLoLaunch() {
	        return this.alLoLaunch;
	    }

	    public void setAlHiSamples(final int alHiSamples) {
	        this.alHiSamples = alHiSamples;
	    }

	    public int getAlHiSamples() {
	        return this.alHiSamples;
	    }

	    public void setAlLoSamples(final int alLoSamples) {
	        this.alLoSamples = alLoSamples;
	    }

	    public int getAlLoSamples() {
	        return this.alLoSamples;
	    }

	    public void setAlMode(final int alMode) {
	        this.alMode = alMode;
	    }

	    public int getAlMode() {
	        return this.alMode;
	    }

	    public void setContactsNormallyClosed(final boolean contactsNormallyClosed) {
	        this.contactsNormallyClosed = contactsNormallyClosed;
	    }

	    public boolean getContactsNormallyClosed() {
	        return this.contactsNormallyClosed;
	    }

	    public void setAlarmUntilHostContact(final boolean alarmUntilHostContact) {
	        this.alarmUntilHostContact = alarmUntilHostContact;
	    }

	    public boolean getAlarmUntilHostContact() {
	        return this.alarmUntilHostContact;
	    }

	    public void setAlarmOnLowBattery(final boolean alarmOnLowBattery) {
	        this.alarmOnLowBattery = alarmOnLowBattery;
	    }

	    public boolean getAlarmOnLowBattery() {
	        return this.alarmOnLowBattery;
	    }

	    public void setUSUnits(final boolean usUnits) {
	        this.usUnits = usUnits;
	    }

	    public boolean getUSUnits() {
	        return this.usUnits;
	    }

	    public void setExtraAlarmSupport(final boolean extraAlarmSupport) {
	        this.extraAlarmSupport = extraAlarmSupport;
	    }

	    public boolean getExtraAlarmSupport() {
	        return this.extraAlarmSupport;
	    }

	    public void setAlarmModeSupported(final boolean alarmModeSupported) {
	        this.alarmModeSupported = alarmModeSupported;
	    }

	    public boolean getAlarmModeSupported() {
	        return this.alarmModeSupported;
	    }

	    public void setUX100StyleAlarmsSupported(final boolean ux100StyleAlarmsSupported) {
	        this.ux100StyleAlarmsSupported = ux100StyleAlarmsSupported;
	    }

	    public boolean isUX100StyleAlarmsSupported() {
	        return this.ux100StyleAlarmsSupported;
	    }

	    /**
	     * Writes ux100AlarmHysteresisMode, the value getUX100AlarmHysteresisMode returns and the
	     * copy constructor carries.
	     */
	    public void setUX1100AlarmHysteresisMode(final byte ux100AlarmHysteresisMode) {
	        this.ux100AlarmHysteresisMode = ux100AlarmHysteresisMode;
	    }

	    public byte getUX100AlarmHysteresisMode() {
	        return this.ux100AlarmHysteresisMode;
	    }

	    public void setUX100MaintainAlarmMode(final byte ux100MaintainAlarmMode) {
	        this.ux100MaintainAlarmMode = ux100MaintainAlarmMode;
	    }

	    public byte getUX100MaintainAlarmMode() {
	        return this.ux100MaintainAlarmMode;
	    }

	    public void setValPatt(final String valPatt) {
	        this.valPatt = valPatt;
	    }

	    public String getValPatt() {
	        return this.valPatt;
	    }

	    public void setDeplNotes(final String deplNotes) {
	        this.deplNotes = deplNotes;
	    }

	    public String getDeplNotes() {
	        return this.deplNotes;
	    }

	    public void setSensorInfoSupported(final boolean sensorInfoSupported) {
	        this.sensorInfoSupported = sensorInfoSupported;
	    }

	    public boolean isSensorInfoSupported() {
	        return this.sensorInfoSupported;
	    }

	    public void setChanSerial(final String chanSerial) {
	        this.chanSerial = chanSerial;
	    }

	    public String getChanSerial() {
	        return this.chanSerial;
	    }

	    public void setSubSensorNumber(final int subSensorNumber) {
	        this.subSensorNumber = subSensorNumber;
	    }

	    public int getSubSensorNumber() {
	        return this.subSensorNumber;
	    }

	    public void setPartNumber(final String partNumber) {
	        this.partNumber = partNumber;
	    }

	    public String getPartNumber() {
	        return this.partNumber;
	    }

	    public void setLocation(final String location) {
	        this.location = location;
	    }

	    public String getLocation() {
	        return this.location;
	    }

	    public void setResolution(final int resolution) {
	        this.resolution = resolution;
	    }

	    public int getResolution() {
	        return this.resolution;
	    }

	    public void setWarmUpTime(final String warmUpTime) {
	        this.warmUpTime = warmUpTime;
	    }

	    public String getWarmUpTime() {
	        return this.warmUpTime;
	    }

	    public void setSensorPartNumber(final String sensorPartNumber) {
	        this.sensorPartNumber = sensorPartNumber;
	    }

	    public String getSensorPartNumber() {
	        return this.sensorPartNumber;
	    }

	    public void setUserConfigurationMin(final float userConfigurationMin) {
	        this.userConfigurationMin = userConfigurationMin;
	    }

	    /**
	     * Returns negative infinity unless set; userConfigurationMax has the same default.
	     */
	    public float getUserConfigurationMin() {
	        return this.userConfigurationMin;
	    }

	    public void setUserConfigurationMax(final float userConfigurationMax) {
	        this.userConfigurationMax = userConfigurationMax;
	    }

	    public float getUserConfigurationMax() {
	        return this.userConfigurationMax;
	    }

	    public void setNativeConfigurationLow(final float nativeConfigurationLow) {
	        this.nativeConfigurationLow = nativeConfigurationLow;
	    }

	    /**
	     * A series made by the copy constructor starts with negative infinity here, whatever its
	     * source held, until this is set again.
	     */
	    public float getNativeConfigurationLow() {
	        return this.nativeConfigurationLow;
	    }

	    public void setNativeConfigurationHigh(final float nativeConfigurationHigh) {
	        this.nativeConfigurationHigh = nativeConfigurationHigh;
	    }

	    public float getNativeConfigurationHigh() {
	        return this.nativeConfigurationHigh;
	    }

	    public void setNativeUnits(final String nativeUnits) {
	        this.nativeUnits = nativeUnits;
	    }

	    public String getNativeUnits() {
	        return this.nativeUnits;
	    }

	    public String getFilterType() {
	        return this.filterType;
	    }

	    public void setFilterType(final String filterType) {
	        this.filterType = filterType;
	    }

	    public String getFilterInterval() {
	        return this.filterInterval;
	    }

	    public void setFilterInterval(final String filterInterval) {
	        this.filterInterval = filterInterval;
	    }

	    public String getFilterOriginalSeries() {
	        return this.filterOriginalSeries;
	    }

	    public void setFilterOriginalSeries(final String filterOriginalSeries) {
	        this.filterOriginalSeries = filterOriginalSeries;
	    }

	    public OChannel.ERUNTIME_UNITS getRuntimeUnits() {
	        return this.runtimeUnits;
	    }

	    public void setRuntimeUnits(final OChannel.ERUNTIME_UNITS runtimeUnits) {
	        this.runtimeUnits = runtimeUnits;
	    }

	    public OChannel.ERUNTIME_DESCRIPTION getRuntimeDescription() {
	        return this.runtimeDescription;
	    }

	    public void setRuntimeDescription(final OChannel.ERUNTIME_DESCRIPTION runtimeDescription) {
	        this.runtimeDescription = runtimeDescription;
	    }

	    public boolean isDOCalSupported() {
	        return this.doCalSupported;
	    }

	    /**
	     * Sets the flag that isDOCalSupported returns.
	     */
	    public void setDOCalSupport(final boolean doCalSupported) {
	        this.doCalSupported = doCalSupported;
	    }

	    public Date getDOCalDate() {
	        return this.doCalDate;
	    }

	    /**
	     * Keeps the caller's Date object. Date is mutable, so later changes to it show here and in
	     * any copy made from this series.
	     */
	    public void setDOCalDate(final Date doCalDate) {
	        this.doCalDate = doCalDate;
	    }

	    public double getDOCalGain() {
	        return this.doCalGain;
	    }

	    public void setDOCalGain(final double doCalGain) {
	        this.doCalGain = doCalGain;
	    }

	    public double getDOCalOffset() {
	        return this.doCalOffset;
	    }

	    public void setDOCalOffset(final double doCalOffset) {
	        this.doCalOffset = doCalOffset;
	    }

	    public boolean isChannelLoggerFiltered() {
	        return this.channelLoggerFilteredFlag;
	    }

	    /**
	     * Read back by isChannelLoggerFiltered, which the copy constructor also uses to carry the
	     * flag.
	     */
	    public void setChannelIsLoggerFiltered(final boolean channelLoggerFiltered) {
	        this.channelLoggerFilteredFlag = channelLoggerFiltered;
	    }
	}
}
