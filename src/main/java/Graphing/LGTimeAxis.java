/*
 * Saves and restores the settings of an abstract time axis as a HashMap of string keys to values.
 * getCurrentProperties(PlotControl) reads each setting through its getter, plus the clip fields
 * and whether the PlotControl's stats pane is showing. restore(HashMap, PlotControl) reads the
 * same keys back, applies them through setters, reopens or clears the stats pane, and finally
 * resets the real bounds and refits the series. The overloads without a PlotControl collect and
 * apply nothing, and the constructors and equals pass straight through to LGAxis.
 */
package Graphing;

import java.awt.Color;
import java.util.HashMap;

public abstract class LGTimeAxis extends LGAxis {

    public LGTimeAxis ()
    {
        super();
    }
    public LGTimeAxis (int mLocation, String mName, double mMinReal, double mMaxReal)
    {
        super(mLocation, mName, mMinReal, mMaxReal);
    }
    /* copy ctor */
    public LGTimeAxis (LGAxis src)
    {
        super (src);
    }
    /**
     * Adds nothing to the comparison, so two time axes are equal exactly when LGAxis says they
     * are.
     */
    public boolean equals (Object obj)
    {
        return super.equals (obj);
    }
    // without a PlotControl no properties are collected; always returns null.
    // Use getCurrentProperties(PlotControl) instead.
    public HashMap getCurrentProperties()
    {
        HashMap properties = null;
        return properties;
    }
    
    // returns a HashMap which contains the key-value pairs of all the Properties associated with this 
    // LGTimeAxis, including whether the stats pane of the PlotControl is showing.  This HashMap can be
    // used to restore the LGTimeAxis to the Current State.  See the restore() method for more information.
    public HashMap getCurrentProperties(PlotControl plotControl)
    {
        // Numbers and flags are stored autoboxed (Integer, Double, Boolean), so restore can
        // rebuild them by parsing toString(). The color is stored as the Color object itself.
        HashMap properties = new HashMap();
        
        properties.put("TIMEAXIS_PROPERTIES_NAME", getName());
        properties.put("TIMEAXIS_PROPERTIES_LOCATION", getLocation());
        properties.put("TIMEAXIS_PROPERTIES_BOUNDMIN", getBoundsMin());
        properties.put("TIMEAXIS_PROPERTIES_BOUNDMAX", getBoundsMax());
        properties.put("TIMEAXIS_PROPERTIES_MCUSTOMTICKSFLAG", getCustomTicks());
        properties.put("TIMEAXIS_PROPERTIES_MMAJORTICKVALUE", getMajorTick());
        properties.put("TIMEAXIS_PROPERTIES_MMINORTICKVALUE", getMinorTick());
        properties.put("TIMEAXIS_PROPERTIES_MGRIDFLAG", getGrid());
        properties.put("TIMEAXIS_PROPERTIES_MHIDDEN", getHidden());
        properties.put("TIMEAXIS_PROPERTIES_MCROSSHAIR", getCrosshair());
        properties.put("TIMEAXIS_PROPERTIES_MLOCKED", getLocked());
        properties.put("TIMEAXIS_PROPERTIES_COLOR", getTimeAxisColor());
        properties.put("TIMEAXIS_PROPERTIES_STATSFLAG", getStatsFlag());
        properties.put("TIMEAXIS_PROPERTIES_STATSSHOWBARS", getStatsShowBars());
        // No getter is used for the clip flags; they are read straight from the inherited fields.
        properties.put("TIMEAXIS_PROPERTIES_MCLIPLEFT", mClipLeft);
        properties.put("TIMEAXIS_PROPERTIES_MCLIPRIGHT", mClipRight);
        properties.put("TIMEAXIS_PROPERTIES_MMINSTATS", getMinStats());
        properties.put("TIMEAXIS_PROPERTIES_MMAXSTATS", getMaxStats());
        properties.put("TIMEAXIS_PROPERTIES_MSTATSYPIX", getStatsYPix());
        // plotControl must not be null, because the stats-pane visibility is read from it and not
        // from the axis.
        properties.put("TIMEAXIS_PROPERTIES_STATS_SHOWING", plotControl.isStatsShowing());
        
        return properties;
    }
    
    // does nothing.
    public void restore(HashMap properties)
    {
        
    }
    
    // restores the state of the LGTimeAxis to the State stored in the HashMap
    public void restore(HashMap properties, PlotControl plotControl)
    {
        // Every key written by getCurrentProperties(PlotControl) must be present; a missing key
        // yields null, and toString() then throws NullPointerException. Each value is parsed from
        // its string form, so the map may hold boxed values or strings such as "12.5".
        // Boolean.parseBoolean turns anything other than "true" (in any case) into false, while a
        // malformed number throws NumberFormatException.
        String name = properties.get("TIMEAXIS_PROPERTIES_NAME").toString();
        int location = Integer.parseInt(properties.get("TIMEAXIS_PROPERTIES_LOCATION").toString());
        double boundMin = Double.parseDouble(properties.get("TIMEAXIS_PROPERTIES_BOUNDMIN").toString());
        double boundMax = Double.parseDouble(properties.get("TIMEAXIS_PROPERTIES_BOUNDMAX").toString());
        boolean customTicks = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MCUSTOMTICKSFLAG").toString());
        double mMajorTickValue = Double.parseDouble(properties.get("TIMEAXIS_PROPERTIES_MMAJORTICKVALUE").toString());
        double mMinorTickValue = Double.parseDouble(properties.get("TIMEAXIS_PROPERTIES_MMINORTICKVALUE").toString());
        boolean mGridFlag = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MGRIDFLAG").toString());
        boolean mHidden = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MHIDDEN").toString());
        boolean mCrosshair = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MCROSSHAIR").toString());
        boolean mLocked = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MLOCKED").toString());
        // This entry is cast rather than parsed, so it must be a Color or null.
        Color mColor = (Color) properties.get("TIMEAXIS_PROPERTIES_COLOR");
        boolean mStatsFlag = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_STATSFLAG").toString());
        boolean mStatsShowBars = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_STATSSHOWBARS").toString());
        boolean mClipLeft = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MCLIPLEFT").toString());
        boolean mClipRight = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_MCLIPRIGHT").toString());
        double mMinStats = Double.parseDouble(properties.get("TIMEAXIS_PROPERTIES_MMINSTATS").toString());
        double mMaxStats = Double.parseDouble(properties.get("TIMEAXIS_PROPERTIES_MMAXSTATS").toString());
        int mStatsYPix = Integer.parseInt(properties.get("TIMEAXIS_PROPERTIES_MSTATSYPIX").toString());
        boolean isStatsShowing = Boolean.parseBoolean(properties.get("TIMEAXIS_PROPERTIES_STATS_SHOWING").toString());
        
        // Parsing finishes before the first setter runs, so a bad entry throws before the axis is
        // changed at all.
        this.setName(name);
        this.setLocation(location);
        this.setBoundsMin(boundMin);
        this.setBoundsMax(boundMax);
        this.setCustomTicks(customTicks);
        this.setMajorTick(mMajorTickValue);
        this.setMinorTick(mMinorTickValue);
        this.setGrid(mGridFlag);
        this.setHidden(mHidden);
        this.setCrosshair(mCrosshair);
        this.setLocked(mLocked);
        this.setTimeAxisColor(mColor);
        this.setStatsFlag(mStatsFlag);
        this.setStatsShowBars(mStatsShowBars);
        // The clip flags are assigned directly, mirroring how getCurrentProperties reads them.
        this.mClipLeft = mClipLeft;
        this.mClipRight = mClipRight;
        this.setMaxStats(mMaxStats);
        this.setMinStats(mMinStats);
        this.setStatsYPix(mStatsYPix);
        
        // When the pane was showing, this axis is passed on as an LGAbsTimeAxis. In that case the
        // object must be one, or the cast throws ClassCastException.
        if (!isStatsShowing)
            plotControl.clearStatsFlags();
        else 
            plotControl.plotManager.showStatsPane((LGAbsTimeAxis) this);
        
        // SetRealBounds runs only after every other setting is applied, and the series are then
        // brought to these bounds through tempyView.
        this.SetRealBounds(boundMin, boundMax);
        this.tempyView.UpdateSeriesToAxisBounds(this);
    }
}
