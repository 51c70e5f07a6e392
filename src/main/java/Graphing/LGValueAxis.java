/*
 * Draws a numeric value axis: its tick marks, grid lines, tick labels and name. Tick labels use an
 * optional custom NumberFormat, or a default DecimalFormat when none is set. SetGraphics must run
 * before drawing, because it fixes the semi-static width and height that DrawTickLabels later uses
 * to decide whether a label must shrink. Each drawing method picks a tick interval: the user's
 * major or minor value when custom ticks are on, or one computed from the current range otherwise.
 * It then calls ULGMarker.CalcValueTicks once to count the ticks and again, through
 * BuildTickArray, to fill them. getCurrentProperties and restore save and reapply the axis
 * settings as a HashMap.
 */
package Graphing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

// LGValueAxis is a value (Y) axis with numeric tick labels.
public class LGValueAxis extends LGAxis {

    /** 
     * Custom NumberFormat to be used instead of the default formatter.
     */
    private NumberFormat customFormatter = null;
    
    /**
     * Leaves the formatter null, so tick labels use the default DecimalFormat.
     */
    public LGValueAxis ()//default constructor
    {
        super();
        customFormatter = null;        
    }
    /**
     * Takes over the source's formatter only when the source is itself an LGValueAxis; both axes
     * then share the same NumberFormat object.
     */
    public LGValueAxis (LGAxis src)//copy constructor
    {
        super(src);
        if (src instanceof LGValueAxis)
            customFormatter = ((LGValueAxis) src).getCustomValueFormatter();
        else
            customFormatter = null;
    }
    /**
     * customFormatter may be null, in which case the default format is used.
     */
    public LGValueAxis (int location, String name, double minReal, double maxReal, NumberFormat customFormatter)
    {
        super(location, name, minReal, maxReal);
        this.customFormatter = customFormatter;
    }
    public void SetGraphics(Graphics2D g2)
    {
        super.SetGraphics(g2);

        // The height holds two lines of name text plus the tick length. The width holds the
        // reference label MAX_TICK_LABEL_WIDTH, one name line (the name is drawn vertically at
        // locations 1 and 3) and the tick length. For example, a name 12 px high and a tick length
        // of 5 give a height of 12*2+5 = 29.
        mSemiStaticHeight = (LGStringHeight(mName) << 1) +  MAX_TICK_LENGTH;
        mSemiStaticWidth = LGStringWidth(MAX_TICK_LABEL_WIDTH)
                +  LGStringHeight(mName) + MAX_TICK_LENGTH;
        
        // Only the formatted zero is measured; if the custom format makes it wider than the
        // reference label, the difference is added. With a 40 px reference and a 55 px formatted
        // zero, the width grows by 15 px.
        if (customFormatter != null) {
            
            // examine how wide our custom formatter tries to make tick labels
            String testStringFromCustomFormatter = customFormatter.format(0L);
            
            if (LGStringWidth(testStringFromCustomFormatter)
                > LGStringWidth(MAX_TICK_LABEL_WIDTH)) {
                logger.debug("Custom formatter requires additional axis width: " + 
                        (LGStringWidth(testStringFromCustomFormatter) - LGStringWidth(MAX_TICK_LABEL_WIDTH)));
                mSemiStaticWidth += LGStringWidth(testStringFromCustomFormatter) - LGStringWidth(MAX_TICK_LABEL_WIDTH);
            }
        }
        
    }

    public boolean ValidBounds(double min, double max)
    {
        // Besides the inherited checks, the span must exceed 1e-08. Bounds of 1 and 1.000000001 (a
        // span of 1e-09) are therefore rejected.
        if(super.ValidBounds(min, max) && (max - min) > 1e-08) 
            return true;
        else
            return false;
    }
    
    /**
     * With custom ticks on, tickKind 0 selects the minor interval and 1 the major interval; any
     * other value leaves tar null, and nothing is drawn. Without custom ticks,
     * SmartCalcValueInterval supplies the interval for the current range and kind.
     */
    protected void DrawGridLines(int tickKind)
    {
        LGPixRect pixBounds = tempyView.GetSeriesBorderPixelBounds();
        short ticks;
        short a;
        double tar[] = null;

        ticks = 0;
        if(mCustomTicksFlag)
        {
            if(tickKind == 0)
            {
                ticks = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, mMinorTickValue, null);
                tar = BuildTickArray(mMinorTickValue, ticks);
            }
            if(tickKind == 1)
            {
                ticks = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, mMajorTickValue, null);
                tar = BuildTickArray(mMajorTickValue, ticks);
            }
        }
        else
        {
            double s = ULGMarker.SmartCalcValueInterval(mMinReal, mMaxReal, tickKind);
            ticks = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, s, null);
            tar = BuildTickArray(s, ticks);
        }
        // tar is null when no ticks fit, and then no line is drawn.
        if(tar != null)
        {
            for(a = 0; a < ticks; a ++)
            {
                // Each grid line spans the series area horizontally at the tick's pixel row.
                LGMoveTo(pixBounds.left, PixY(tar[a]));
                LGLineTo(pixBounds.right, PixY(tar[a]));
            }
        } 
    }

    protected void DrawLabel()
    {
        LGPixRect rect = new LGPixRect();
        
        // The name's text height sets the thickness of the strip the label occupies.
        int sl = LGStringHeight(mName);

        int loc = mLocation;
        switch(loc)
        {
            case 0:
                rect.top    =  LGPixTop();
                rect.bottom = LGPixBottom() + sl * HeightSign();
                rect.left   = LGPixLeft();
                rect.right  = LGPixRight();
                LGHorizString(mName,rect);
                break;
            // Locations 1 and 3 draw the name vertically, in a strip one text height wide at the
            // left or right edge; location 3 uses the backwards variant.
            case 1:
                rect.top = LGPixTop();
                rect.left = LGPixLeft() + 1;
                rect.bottom = LGPixBottom();
                rect.right = LGPixLeft() + sl * WidthSign();
                LGVertString(mName,rect);
                break;
            case 2:
                rect.top    = LGPixBottom() - sl * HeightSign();
                rect.bottom = LGPixBottom();
                rect.left   = LGPixLeft();
                rect.right  = LGPixRight();
                LGHorizString(mName,rect);
                break;
            case 3:
                rect.top    = LGPixTop();
                rect.left   = LGPixRight() - sl * WidthSign();
                rect.bottom = LGPixBottom();
                rect.right  = LGPixRight();
                LGVertStringBackwards(mName,rect);
                break;
        }
    }

    /**
     * With custom ticks on, labels follow the major interval. Otherwise
     * SmartCalcValueLabelInterval picks the label spacing for the range, separately from the tick
     * intervals.
     */
    protected void DrawTickLabels()
    {
        short ticks;
        short a;
        
        double tickArray[];
        if(mCustomTicksFlag)
        {
            ticks = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, mMajorTickValue, null);
            tickArray = BuildTickArray(mMajorTickValue, ticks);
        }
        else
        {
            double s = ULGMarker.SmartCalcValueLabelInterval(mMinReal, mMaxReal);
            ticks = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, s, null);
            tickArray = BuildTickArray(s, ticks);
        }
        // The default pattern prints up to eight fraction digits and no grouping. With a dot as
        // decimal separator, 2.5 shows as "2.5" and 3.0 as "3".
        NumberFormat formatter = new DecimalFormat("#####.########");
        if (customFormatter != null)
            formatter = customFormatter;
        
        for(a = 0; a < ticks; a ++)
        {
            String labelText = formatter.format(tickArray[a]);
            
            int tl = LGStringWidth(labelText);
            int th = LGStringHeight(labelText);
            LGPixRect rect = new LGPixRect();

            /* If the ticks are too long then shrink the text */
            int maxLabelWidth = GetSemiStaticWidth()
                    - LGStringHeight(mName) - MAX_TICK_LENGTH - 2;
            
            // The limit computed above is what remains of the reserved width after the name strip,
            // the tick and 2 px of padding. A width of 60, a name height of 12 and a tick length
            // of 5 leave 41 px. fontSize stays 0 unless the label is shrunk.
            int fontSize = 0;
            // A label wider than the limit is drawn two points smaller and remeasured. The shrink
            // happens only once, so the text can still exceed the limit.
            if(tl > maxLabelWidth)
            {
                fontSize = mFont.getSize();
                mFont = mFont.deriveFont((float)(fontSize - 2));  
                tl = LGStringWidth(labelText);
                logger.debug("Wide tick label, dropping down font size...");
            }
            // Cases 1 and 3 centre each label vertically on its tick row and place it beside the
            // tick: ending MAX_TICK_LENGTH in from the right edge, or starting that far in from
            // the left. Cases 0 and 2 centre the label horizontally on the tick column.
            switch(mLocation)
            {
            case 0:
                rect.top = LGPixBottom() - (MAX_TICK_LENGTH - th) * HeightSign();
                rect.bottom = LGPixBottom() - MAX_TICK_LENGTH * HeightSign();
                rect.left = PixX(tickArray[a]) - (tl / 2 ) * WidthSign();
                rect.right = PixX(tickArray[a]) + (tl / 2) * WidthSign();
                LGHorizString(labelText, rect);
                break;
            case 1:
                rect.top = PixY(tickArray[a]) - (th / 2) * HeightSign();
                rect.bottom = PixY(tickArray[a]) + (th / 2)  * HeightSign();
                rect.left = LGPixRight() - (MAX_TICK_LENGTH + tl) * WidthSign();
                rect.right = LGPixRight() - (MAX_TICK_LENGTH) * WidthSign();
                LGHorizString(labelText, rect);
                break;
            case 2:
                rect.top = LGPixTop() + MAX_TICK_LENGTH * HeightSign();
                rect.bottom = LGPixTop() + (MAX_TICK_LENGTH + th) * HeightSign();
                rect.left = PixX(tickArray[a]) - (tl / 2)  * WidthSign();
                rect.right = PixX(tickArray[a]) + (tl / 2) * WidthSign();
                LGHorizString(labelText, rect);
                break;
            case 3:
                rect.top = PixY(tickArray[a]) - (th / 2) * HeightSign();
                rect.bottom = PixY(tickArray[a]) + (th / 2) * HeightSign();
                rect.left = LGPixLeft() + MAX_TICK_LENGTH * WidthSign();
                rect.right = LGPixLeft() + (MAX_TICK_LENGTH + tl) * WidthSign();
                LGHorizString(labelText, rect);
                break;
            }
            
            // Restores the original size, so the shrink affects only this one label.
            if (fontSize > 0)
                mFont = mFont.deriveFont((float)(fontSize));
        }
    }

    /**
     * Chooses ticks exactly as DrawGridLines does, then passes the array to DrawTickArray with the
     * requested length. The array may be null, with a count of 0.
     */
    protected void DrawTicks(int tickKind, short tickLength)
    {
        double s;
        short t;
        double tar[] = null;

        t = 0;
        if(mCustomTicksFlag)
        {                     
            if(tickKind == 0)
            {
                t = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, mMinorTickValue, null);
                tar = BuildTickArray(mMinorTickValue, t);
            }
            if(tickKind == 1)
            {
                t = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, mMajorTickValue, null);
                tar = BuildTickArray(mMajorTickValue, t);
            }
        }
        else
        {
            s = ULGMarker.SmartCalcValueInterval(mMinReal, mMaxReal, tickKind);
            t = ULGMarker.CalcValueTicks(mMinReal, mMaxReal, s, null);
            tar = BuildTickArray(s, t);
        }
        DrawTickArray(tar, t, tickLength);
    }  
    
    /**
     * Returns null for zero ticks; otherwise CalcValueTicks fills an array of exactly ticks values
     * for the current range.
     */
    protected double [] BuildTickArray(double interval, short ticks)
    {
        double tar[] = null;
        if(ticks != 0)
        {
            tar = new double[ticks];
            ULGMarker.CalcValueTicks(mMinReal, mMaxReal, interval, tar);
        }
        return tar;
    }

    // returns a HashMap which contains the key-value pairs of all the Properties associated with this 
    // LGValueAxis.  This HashMap can be used to restore the LGValueAxis to the Current State.  See the 
    // Restore() method for more information.
    public HashMap getCurrentProperties()
    {
        // Stores fourteen entries, with the colors kept as Color objects. The custom formatter is
        // not among them, so restore leaves it unchanged.
        HashMap properties = new HashMap();
        
        properties.put("AXIS_PROPERTIES_NAME", this.getName());
        properties.put("AXIS_PROPERTIES_LOCATION", this.getLocation());
        properties.put("AXIS_PROPERTIES_BOUNDMIN", this.getBoundsMin());
        properties.put("AXIS_PROPERTIES_BOUNDMAX", this.getBoundsMax());
        properties.put("AXIS_PROPERTIES_MCUSTOMTICKSFLAG", this.getCustomTicks());
        properties.put("AXIS_PROPERTIES_MMAJORTICKVALUE", this.getMajorTick());
        properties.put("AXIS_PROPERTIES_MMINORTICKVALUE", this.getMinorTick());
        properties.put("AXIS_PROPERTIES_MGRIDFLAG", this.getGrid());
        properties.put("AXIS_PROPERTIES_MHIDDEN", this.getHidden());
        properties.put("AXIS_PROPERTIES_MCROSSHAIR", this.getCrosshair());
        properties.put("AXIS_PROPERTIES_MLOCKED", this.getLocked());
        properties.put("AXIS_PROPERTIES_LABELTEXTCOLOR", this.getLabelTextColor());
        properties.put("AXIS_PROPERTIES_PANECOLOR", this.getPaneColor());
        properties.put("AXIS_PROPERTIES_PENCOLOR", this.GetPenColor());
        
        return properties;
    }
    
    // restores the state of the LGValueAxis to the State stored in the HashMap
    public void restore(HashMap properties)
    {
        // Each key must be present, or toString() throws NullPointerException. Numbers are parsed
        // from their string form, and flags read false unless the text is "true". Parsing finishes
        // before the first setter runs.
        String name = properties.get("AXIS_PROPERTIES_NAME").toString();
        int location = Integer.parseInt(properties.get("AXIS_PROPERTIES_LOCATION").toString());
        double boundMin = Double.parseDouble(properties.get("AXIS_PROPERTIES_BOUNDMIN").toString());
        double boundMax = Double.parseDouble(properties.get("AXIS_PROPERTIES_BOUNDMAX").toString());
        boolean customTicks = Boolean.parseBoolean(properties.get("AXIS_PROPERTIES_MCUSTOMTICKSFLAG").toString());
        double mMajorTickValue = Double.parseDouble(properties.get("AXIS_PROPERTIES_MMAJORTICKVALUE").toString());
        double mMinorTickValue = Double.parseDouble(properties.get("AXIS_PROPERTIES_MMINORTICKVALUE").toString());
        boolean mGridFlag = Boolean.parseBoolean(properties.get("AXIS_PROPERTIES_MGRIDFLAG").toString());
        boolean mHidden = Boolean.parseBoolean(properties.get("AXIS_PROPERTIES_MHIDDEN").toString());
        boolean mCrosshair = Boolean.parseBoolean(properties.get("AXIS_PROPERTIES_MCROSSHAIR").toString());
        boolean mLocked = Boolean.parseBoolean(properties.get("AXIS_PROPERTIES_MLOCKED").toString());
        Color labelTextColor = (Color) properties.get("AXIS_PROPERTIES_LABELTEXTCOLOR");
        Color paneColor = (Color) properties.get("AXIS_PROPERTIES_PANECOLOR");
        Color axisColor = (Color) properties.get("AXIS_PROPERTIES_PENCOLOR");
               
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
        this.setLabelTextColor(labelTextColor);
        this.setPaneColor(paneColor);
        this.setPenColor(axisColor);
        // Bounds go through SetRealBounds after all other settings, and tempyView then brings the
        // series to the new bounds.
        this.SetRealBounds(boundMin, boundMax);
        this.tempyView.UpdateSeriesToAxisBounds(this);
    }
    
    // returns the custom NumberFormat used to give a nice numerical format for displaying tick labels
    public NumberFormat getCustomValueFormatter()
    {
        return customFormatter;
    }
    // sets the custom NumberFormat used to give a nice numerical format for displaying tick labels
    public void setCustomValueFormatter(NumberFormat customFormat)
    {
        // The new formatter is used on the next label draw, but the reserved axis width is
        // recomputed only in SetGraphics.
        customFormatter = customFormat;
    }
}
