package RalreVan;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * ChannelColumnView is the interface contract used to return an object that represents a column in the data set.
 */
public interface IChannelColumnView {

    public double getEpochTimeAtIndex(int index);

    public double getGmtOffsetTimeAtIndex(int index);

    public double getDataAtIndex(int index);

    public int getSeriesLength();

    /**
     * getSeriesLength gives the valid index bound for the index-based getters.
     */
    public String getDisplayFormat();

    public NumberFormat getCustomFormatter();

    public String getNonformattedUnits();

    public boolean isTimeOnly();
    
    /**
     * Returns the time zone identifier for the date when the logger
     * channel's data was recorded.
     */
    public String getSeriesTimeZoneId();

    public String getShortDescription();

    public String getUserLabel();

    public String getUnitName();

    public int getGroupIndex();
    
    public String getDeviceSnListText();
    
    public String getSensorSn();
    
    public int getChannelTypeIdentifier();
    
    public boolean isDataEvent();
    
    public void setExtraData(ArrayList extraData);
    
    public ArrayList getExtraData();
    
    /**
     * returns the extra data at the given index.
     *  
     * @param dataIndex index of the extra data entry desired
     * @return String version of the extra data
     */
    public String getExtraDataAtIndex(int dataIndex);

    /**
     * Returns the time array of the channel; implementations may return null.
     */
    public double[] getTimeArray();
    
}
