package Milebex;

import Graphing.LGLabel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.Deflater;


/**
 * Serializable view description holding series, axes and labels, each built up in a list and
 * frozen into an array by the matching finish or toArray call.
 */
public class HOBOView implements Serializable
{
    private int                     version;
    private String                  vendor;
    private double                  xHair;
    private HOBOView$HOBOSeries     series[];
    private ArrayList               seriesList;
    private HOBOView$HOBOAxis       axes[];
    private ArrayList               axisList;
    private LGLabel                 labelArray[];
    private ArrayList               labelList;
    private boolean                 showLegend;
    private boolean                 showTitle;
    private boolean                 showBorder;
    private String                  title;
    private int                     tLocn;
    private String                  tFont;
    private int                     tFontSz;
    private int                     tFontAttr;
    private String                  legend;
    private int                     lLocn;
    private boolean                 lBorder;

    public HOBOView() {
        seriesList = new ArrayList();
        axisList = new ArrayList();
        labelList = new ArrayList();
        xHair = 0.0;
    }

    /**
     * Copies the arrays by reference, so both views share the same series, axes and label objects;
     * the working lists start empty, so further creates or adds go only to this view.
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

    public HOBOView$HOBOAxis createAxis() {
        HOBOView$HOBOAxis axis = new HOBOView$HOBOAxis();
        // Appending at size() keeps creation order, which is the index that indexOfAxis and
        // finishAxes rely on.
        axisList.add(axisList.size(), axis);
        return axis;
    }

    /**
     * Replaces axes with a snapshot of axisList; axes created after this call are not in the array
     * until it runs again.
     */
    public void finishAxes() {
        int iter = axisList.size();
        axes = new HOBOView$HOBOAxis[iter];
        for (int i = 0; i < iter; i++)
            axes[i] = (HOBOView$HOBOAxis)axisList.get(i);
    }

    public String encode(double data[]) {
        return encodeValues(data);
    }

    /**
     * Stores a copy of the given series with its axis IDs and encoded data; the axis indexes are
     * only resolved later in finishSeries.
     */
    public HOBOView$HOBOSeries encodeSeries(double data[], 
        double m_XAxisUniqID, double m_YAxisUniqID, HOBOView$HOBOSeries series)
    {
        HOBOView$HOBOSeries newSeries = new HOBOView$HOBOSeries(series);
        newSeries.m_XAxisUniqID = m_XAxisUniqID;
        newSeries.m_YAxisUniqID = m_YAxisUniqID;
        newSeries.setData(encodeValues(data));
        seriesList.add(seriesList.size(), newSeries);
        return newSeries;
    }

    public String encodeValues(double data[]) {
        // Each double takes 8 bytes, so 3 values give 24 bytes; the compressed buffer is the same
        // size, because output larger than the input is not wanted.
        byte byteValues[] = new byte[data.length<<3];
        byte compressedBytes[] = new byte[byteValues.length];
        for (int i=0 ; i<data.length ; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            int offset = i << 3;
            // Writes the IEEE 754 bits low byte first (little-endian), e.g. 1.0
            // (0x3FF0000000000000) becomes 00 00 00 00 00 00 F0 3F.
            for (int j=offset ; j<offset+8 ; j++) {
                byteValues[j] = (byte)(0xFF & bits);
                bits >>= 8;
            }
        }
        // Only three or more values are deflated; with 0 to 2 values the raw bytes are
        // Base64-encoded directly, and an empty array gives an empty string.
        if (data.length > 2) {
            Deflater compressor = new Deflater();
            compressor.setInput(byteValues);
            compressor.finish();
            int len = compressor.deflate(compressedBytes);
            // If deflate filled the whole buffer the output may have been cut short or gained
            // nothing, so the raw bytes are sent instead.
            if (len >= byteValues.length)
                return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(byteValues);
            byte writeBytes[] = new byte[len];
            for (int i=0 ; i<len ; i++)
                writeBytes[i] = compressedBytes[i];
            return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(writeBytes);
        }
        else
            return java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(byteValues);
    }

    /**
     * Must run after all axes are created, because each series' axis IDs are resolved to indexes
     * in axisList here.
     */
    public void finishSeries() {
        int iter = seriesList.size();
        series = new HOBOView$HOBOSeries[iter];
        for (int i=0 ; i<iter ; i++) {
            HOBOView$HOBOSeries s = (HOBOView$HOBOSeries)seriesList.get(i);
            s.setXAxis(indexOfAxis(s.m_XAxisUniqID));
            s.setYAxis(indexOfAxis(s.m_YAxisUniqID));
            series[i] = (HOBOView$HOBOSeries)seriesList.get(i);
        }
    }

    /**
     * Linear search by exact double equality; if no axis matches it returns axisList.size(), one
     * past the last valid index, not -1.
     */
    public int indexOfAxis(double uniqID) {
        int i=0;
        while ((i<axisList.size()) &&
            (((HOBOView$HOBOAxis)axisList.get(i)).uniqID != uniqID))
            i++;
        return i;
    }

    public void addLabel(LGLabel label) {
        labelList.add(label);
    }

    public void addLabel(int index, LGLabel label) {
        labelList.add(index,label);
    }

    /**
     * Returns null rather than throwing when index is outside 0..size-1, including when the list
     * is empty.
     */
    public LGLabel getLabel(int index) {
        if ((index < 0) || (index > (labelList.size()-1)))
            return null;
        return (LGLabel)labelList.get(index);
    }

    public int getLabelCount() {
        return labelList.size();
    }

    /**
     * Snapshot of labelList into labelArray, the array form kept alongside the list.
     */
    public void labelListToArray() {
        Object [] tmpArray = labelList.toArray();
        labelArray = new LGLabel[tmpArray.length];
        for (int i=0 ; i<tmpArray.length ; i++)
            labelArray[i] = (LGLabel)tmpArray[i];
    }

    /**
     * Appends to the existing list without clearing it, so calling it twice duplicates every
     * label; a null array adds nothing.
     */
    public void labelArrayToList() {
        if (labelArray != null)
            for (int i=0 ; i<labelArray.length ; i++)
                labelList.add(labelArray[i]);
    }

    protected void setLabelList(ArrayList labelList)
    {
        this.labelList = labelList;
    }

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

    public void setSeries(HOBOView$HOBOSeries series[])
    {
        this.series = series;
    }

    public HOBOView$HOBOSeries[] getSeries()
    {
        return series;
    }

    public void setAxes(HOBOView$HOBOAxis axes[])
    {
        this.axes = axes;
    }

    public HOBOView$HOBOAxis[] getAxes()
    {
        return axes;
    }

    public LGLabel[] getLabelArray()
    {
        return labelArray;
    }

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
}
