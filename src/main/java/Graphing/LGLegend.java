/*
 * Draws a graph view's legend as a framed box with one entry per series of the view's series
 * group. Each entry shows a line or point sample and the series label. When the view's point
 * indicator is on and there is room, a second line under each entry shows the selected or
 * intersection value. A timestamp is centred on the bottom border. Selected series are underlined,
 * and signed series get lock icons plus a "verified" line. SetView must supply the view before
 * Draw, CalculateSemiStaticBorders or the size getters are called, because each of them reads
 * mView.
 */
package Graphing;

import Milebex.OSwingUtilities;

import RalreVan.OChannel;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;

/**
 * Draws the legend of a graph view, one entry per series.
 */
public class LGLegend extends LGBorderPane implements Serializable{
    /**
     * Supplies the "logged" text for value lines and the "verified" text under the frame.
     */
    static protected ResourceBundle graphingBundle =
            ResourceBundle.getBundle( "Graphing/Graphing" );
    
    /**
     * When false, Draw skips framing the border rectangle. The title, entries and timestamp are
     * still drawn.
     */
    public boolean mDrawBorderFlag;
    /**
     * Chooses per-entry colour: the series' pane colour when true, the default font colour when
     * false. The copy constructor does not copy it, so a copy starts at true.
     */
    public boolean mUseSeriesColors;
    /**
     * Source of the series group, pixel bounds, point indicator flag and indicator time; stays
     * null until SetView.
     */
    protected LGView mView;
    
    /**
     * Added to each label width when sizing the legend, to leave room for the line or point sample
     * in front of the text.
     */
    public static final int INDICATOR_WIDTH = 12;
    /**
     * Horizontal margin: half of it insets the frame from mBorder, the full value insets the
     * content area.
     */
    public static final int DMZ_WIDTH = 12;
    /**
     * Vertical margin, used the same way as DMZ_WIDTH and also as the first row's offset below the
     * content top.
     */
    public static final int DMZ_HEIGHT = 12;
    
    
    /**
     * Starts at 150 by 40 pixels at location 3; SetView must be called before Draw or size
     * queries.
     */
    public LGLegend() {
        super();
        
        mSemiStaticHeight = 40;
        mSemiStaticWidth = 150;
        mLocation = 3;
        mView = null;
        
        mDrawBorderFlag = true;
        mUseSeriesColors = true;
        mPaneColor = new Color(0,0,0);
    }
    
    /**
     * Copies location, name, border flag, pane colour and hidden flag. The view is not copied, so
     * SetView is still required.
     */
    public LGLegend( LGLegend other ) {
        this();
        
        mLocation = other.getLocation();
        mName = other.getName();
        mDrawBorderFlag = other.getDrawBorder();
        mPaneColor = other.getPaneColor();
        mHidden=other.getHidden();
    }
    
    
    /**
     *  Draws the legend border, the series entries, the point indicator
     *  values and the lock icons of signed series.
     */
    @Override
    public void Draw() {
        LGPixRect labelRect = new LGPixRect();
        LGPixRect borderRect = new LGPixRect();
        LGPixRect contentRect = new LGPixRect();
        LGSeries position;
        
        //Drawing borders
        SeriesGroup sg = mView.GetSeriesGroup();
        String anLGString;
        int space;
        int mult;
        int tmpHeight;
        boolean almostFull;
        LGPixRect r = new LGPixRect();
        boolean signed = false;
        Image lockSmallIcon=null;
        
        // A hidden legend returns before the base pane draws anything.
        if (mHidden || mTempHidden) return;
        
        // The base pane is drawn before the empty-group check, so an empty legend still shows its
        // pane.
        super.Draw();
        
        if (sg.GetNumSeries() == 0) return; //...dont try to draw anything if there is no data...
        
        // One text line's height in the current font; after mult is applied it is the row pitch
        // used for the frame height.
        space = LGStringHeight("filler");
        
        // A pitch of two lines per entry leaves a second line for the indicator value.
        if (mView.GetPointIndicatorFlag()) mult = 2;
        else mult = 1;
        
        tmpHeight = mult*sg.GetNumSeries()*space;
        mView.GetPixelBounds(r);
        
        // True when the view's pixel height minus 90 exceeds the rows' total height. For example,
        // a height of 300 with 5 series, space 14 and mult 2 gives 210 > 140, so it is true. When
        // false, mult falls back to 1 and no value lines are drawn.
        almostFull = (Math.abs(r.bottom-r.top)-90) > tmpHeight;
        
        if (!almostFull) mult = 1;
        
        //does anybody here have a signed image?
        for (short countSig=0;countSig<sg.GetNumSeries();countSig++) {
            position = sg.GetSeriesAtIndex(countSig);
            if (position.isSigned) {
                signed=true;
                break;
            }
        }
        
        int fontHeight=0;
        int widthAdj=0;
        // widthAdj (font height + 6) widens the frame and content area and shifts entries right to
        // make room for the lock icon column.
        if (signed) {
            //set the width adjustor
            fontHeight= g2.getFontMetrics(mFont).getHeight();
            
            BufferedImage temp=null;
            
            try {
                // Loads the icon through the system class loader. An IOException is swallowed,
                // leaving temp null, so no scaled icon is made.
                temp =  ImageIO.read(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png"));
            } catch (IOException e) {}
            
            // The icon is scaled to 2 pixels under the font height so it fits inside one text
            // line; it stays unset if the image did not load.
            if (temp != null)
                lockSmallIcon = temp.getScaledInstance(fontHeight-2, fontHeight-2, Image.SCALE_SMOOTH);
            
            widthAdj = fontHeight + 6;
            
        }
        
        
        // The frame's bottom comes from the row count, not from mBorder.bottom. For example, 3
        // series with space 14 and mult 1 give 6 + 42 + 24 = 72 pixels below mBorder.top, scaled
        // by HeightSign().
        borderRect.left = mBorder.left + DMZ_WIDTH/2*WidthSign();
        borderRect.right = mBorder.right - DMZ_WIDTH/2 + widthAdj*WidthSign();
        borderRect.top = mBorder.top + DMZ_WIDTH/2*HeightSign();
        borderRect.bottom = mBorder.top + (DMZ_HEIGHT/2 + sg.GetNumSeries()*space*mult + 24)*HeightSign();
        
        // mBorder.right is widened here, after borderRect is computed but before contentRect is
        // taken from it.
        mBorder.right += widthAdj;
        
        contentRect.left = mBorder.left + DMZ_WIDTH*WidthSign();
        contentRect.right = mBorder.right -DMZ_WIDTH + widthAdj*WidthSign();
        contentRect.top = mBorder.top + DMZ_HEIGHT*HeightSign();
        contentRect.bottom = mBorder.bottom;
        
        
        // left edge of the series entries, shifted right by the lock icon width
        int itemLeft = contentRect.left + widthAdj;
        
        
        
        // The frame uses the default font colour whatever mUseSeriesColors says.
        if (mDrawBorderFlag) {
            LGApplyColor(DEF_FONT_COLOR);
            LGFrameRect(borderRect);
            LGRestoreColor();
        }
        
        // The title straddles the top frame line over a white box, so the line is hidden behind
        // the text. It is centred by width: a frame from 10 to 160 with a 40-pixel title gives 85
        // - 20 = 65 to 105 (with a sign of 1).
        if (mName.length() != 0) {
            int dw = LGStringWidth(mName);
            int dh = LGStringHeight(mName);
            labelRect.left = borderRect.left;
            labelRect.right = borderRect.right;
            labelRect.top = borderRect.top - dh/2*HeightSign();
            labelRect.bottom = borderRect.top + dh/2*HeightSign();
            
            labelRect.left = borderRect.left+(borderRect.right-borderRect.left)/2 - dw/2*WidthSign();
            labelRect.right = borderRect.left+(borderRect.right-borderRect.left)/2 + dw/2*WidthSign();
            
            LGApplyColor(java.awt.Color.white);
            LGSolidRect(labelRect);
            LGRestoreColor();
            LGApplyColor(DEF_FONT_COLOR);
            LGHorizString(mName,labelRect);
            LGRestoreColor();
        }
        
        
        
        // Entry pos is centred on contentRect.top + DMZ_HEIGHT + pos*space; for example, space 14,
        // mult 2 and pos 2 give top + 12 + 56 = 68.
        for (short pos=0; pos< sg.GetNumSeries(); pos++) {
            position = sg.GetSeriesAtIndex(pos);
            
            anLGString = getLegendLabel(position);
            
            int width = LGStringWidth(anLGString);
            // Recomputed per label, so the row pitch follows each label's own height.
            space = LGStringHeight(anLGString);
            space *= mult;
            
            // Entries are laid out one a line at every location, top and bottom as left and right.
            switch (mLocation) {
                // Locations 0 to 3 all stack entries one per row; any other location draws no
                // entries, values or underlines.
                case 0 :
                case 1 :
                case 2 :
                case 3 :
                    if (mUseSeriesColors) LGApplyColor( position.getPaneColor() );
                    else LGApplyColor( DEF_FONT_COLOR );
                    // The line sample is two 10-pixel strokes one pixel apart. It is drawn only
                    // for line series that do not show points and do not have exactly one point.
                    if (position.mLinesFlag && !position.getShowPoints() && position.GetNumPoints() != 1)
                    {
                        LGApplyLineStyle( position.mLineStyle );
                        LGMoveTo(itemLeft*WidthSign(), contentRect.top +
                                (DMZ_HEIGHT+pos*space)*HeightSign());
                        LGLineTo(itemLeft + 10*WidthSign(), contentRect.top +
                                (DMZ_HEIGHT+pos*space)*HeightSign());
                        LGMoveTo(itemLeft*WidthSign(), contentRect.top +
                                (DMZ_HEIGHT+pos*space+1)*HeightSign());
                        LGLineTo(itemLeft + 10*WidthSign(), contentRect.top +
                                (DMZ_HEIGHT+pos*space+1)*HeightSign());
                        LGRestoreLineStyle();
                    }
                    // A single-point series gets a marker even when points are off, since it has
                    // no line to show.
                    if (position.getShowPoints() || position.GetNumPoints() == 1)
                        DrawSinglePoint(itemLeft + 5*WidthSign(),
                                contentRect.top + (DMZ_HEIGHT+pos*space)*HeightSign(),
                                position.mPointType, 3);
                    
                    // The label box starts DMZ_WIDTH right of the sample, spans the text width and
                    // is centred on the row.
                    labelRect.left = itemLeft + DMZ_WIDTH*WidthSign();
                    labelRect.top = contentRect.top + (DMZ_HEIGHT+(pos*space-space/2))*HeightSign();
                    labelRect.right = itemLeft + (width + DMZ_WIDTH)*WidthSign();
                    labelRect.bottom= contentRect.top + (DMZ_HEIGHT+(pos*space+space/2))*HeightSign();
                    
                    String valueString = anLGString;
                    
                    LGHorizString(valueString, labelRect);
                    
                    // draw point indicator values
                    DecimalFormat pa=null;
                    // Uses the channel's value pattern when it has one, otherwise "#####.###",
                    // which prints at most three fraction digits; for example, 21.5 prints as
                    // "21.5".
                    if (position.m_HOBOseries != null &&
                            position.m_HOBOseries.getValPatt() != null) {
                        pa = new DecimalFormat(position.m_HOBOseries.getValPatt());
                    } else {
                        pa = new DecimalFormat("#####.###");
                    }
                    
                    // Value lines need both the indicator flag and almostFull; otherwise mult is 1
                    // and there is no second line to hold them.
                    if (mView.GetPointIndicatorFlag() && almostFull) {
                        String valueStr;
                        if (position.mPointIndicator) {
                            // Special case 2 shows the "logged" text. Case 0 maps values 0 and 1
                            // to stateNames and formats any other value. Channel ID 45 with time
                            // runtime units is shown as hours, minutes and seconds. Anything else
                            // uses the formatted selected value.
                            if(position.GetSpecialCase(2)) {
                                valueStr=graphingBundle.getString("logged");
                            } else if (position.GetSpecialCase(0)) {
                                if (position.GetValueAtIndex(position.mSelectedPoint, 1) == 0)
                                    valueStr=position.stateNames[0];
                                else if (position.GetValueAtIndex(position.mSelectedPoint, 1) == 1)
                                    valueStr=position.stateNames[1];
                                else
                                    valueStr=pa.format
                                            (position.GetValueAtIndex(position.mSelectedPoint, 1));
                            } else if (position.m_HOBOseries.getID() == 45
                                    && position.m_HOBOseries.getRuntimeUnits() ==
                                    OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME) {
                                valueStr=OSwingUtilities.secondsToHMS(
                                        position.GetValueAtIndex(position.mSelectedPoint, 1),false);
                            } else {
                                valueStr=pa.format(position.GetValueAtIndex(position.mSelectedPoint,
                                        1));
                            }
                        } else if (position.mIntersect && !position.GetSpecialCase(2)) {
                            if (position.GetSpecialCase(0)) {
                                if (position.GetValueAtIndex(position.mSelectedPoint, 1) == 0)
                                    valueStr="("+position.stateNames[0]+")";
                                else if (position.GetValueAtIndex(position.mSelectedPoint, 1) == 1)
                                    valueStr="("+position.stateNames[1]+")";
                                else
                                    valueStr="("+pa.format(
                                            position.GetValueAtIndex(position.mSelectedPoint, 1))+")";
                            } else if (position.m_HOBOseries.getID() == 45
                                    && position.m_HOBOseries.getRuntimeUnits() ==
                                    OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME) {
                                valueStr="("+OSwingUtilities.secondsToHMS(position.mIntersectPt.y,
                                        false)+")";
                            } else {
                                valueStr="("+pa.format(position.mIntersectPt.y)+")";
                            }
                        }
                        else {
                            valueStr="...";
                        }
                        
                        int strWidth = LGStringWidth(valueStr);
                        
                        // The value box starts from contentRect.left rather than itemLeft, so it
                        // is not shifted by the lock column. It moves half a row down; with space
                        // 28 that is 14 pixels, onto the entry's second line.
                        labelRect.right = contentRect.left + (strWidth + DMZ_WIDTH)*WidthSign();
                        
                        labelRect.left = contentRect.left + DMZ_WIDTH*WidthSign();
                        labelRect.top= labelRect.top+space/2*HeightSign();
                        labelRect.bottom=labelRect.bottom+space/2*HeightSign();
                        
                        LGHorizString(valueStr, labelRect);
                    }
                    
                    // Restores the colour applied at the start of this entry.
                    LGRestoreColor();
                    break;
                default:
                    break;
            }
            
        }//for
        
        // If no series has mPointIndicator set, pos ends as the last series; it is never null
        // because an empty group returned earlier.
        if (mView.GetPointIndicatorFlag()) {
            SeriesGroup series = mView.GetSeriesGroup();
            LGSeries pos = null;
            for (int num=0; num < series.GetNumSeries(); num++ ) {
                pos = series.GetSeriesAtIndex(num);
                if (pos.mPointIndicator)
                    break;
            }
            Preferences prefs = GraphLinker.m_UserPrefs.node(GraphLinker.GENERAL);
            
            // The separator preference is stored as a character code: '/' maps to 0, '-' to 1, and
            // any other code to 0.
            int dateSeparator = prefs.getInt( "date_separator", '/' );
            int dateSeparatorIntVal;
            
            switch( dateSeparator ) {
                case '/': dateSeparatorIntVal = 0; break;
                case '-': dateSeparatorIntVal = 1; break;
                default: dateSeparatorIntVal = 0; break;
                
            }
            // Formats the view's indicator time with the year, time and date format preferences,
            // in the chosen series' time zone.
            String timeStamp = ULGMarker.DateTimePartSecStr(prefs.getInt(GraphLinker.YEAR_FORMAT,
                    GraphLinker.iYEAR_FORMAT),prefs.getInt(GraphLinker.TIME_FORMAT,
                    GraphLinker.iTIME_FORMAT),prefs.getInt("date_format", 0),
                    dateSeparatorIntVal, 
                    mView.GetPointIndicatorTime(), pos.getTimeZoneID());
            
            int strWidth = LGStringWidth(timeStamp);
            space = LGStringHeight(timeStamp);
            
            // Like the title, the timestamp straddles the frame line, here the bottom one, centred
            // over a white box.
            labelRect.left = borderRect.left;
            labelRect.top = borderRect.bottom-space/2*HeightSign();
            labelRect.right = borderRect.right;
            labelRect.bottom = borderRect.bottom+space/2*HeightSign();
            
            labelRect.left = borderRect.left+(borderRect.right-borderRect.left)/2 -
                    strWidth/2*WidthSign();
            labelRect.right = borderRect.left+(borderRect.right-borderRect.left)/2 +
                    strWidth/2*WidthSign();
            
            LGApplyColor(java.awt.Color.white);
            LGSolidRect(labelRect);
            LGRestoreColor();
            LGApplyColor(DEF_FONT_COLOR);
            LGHorizString(timeStamp,labelRect);
            LGRestoreColor();
        }
        
        //...highlight line below selected series...
        for (short counter=0; counter< sg.GetNumSeries(); counter++) {
            position = sg.GetSeriesAtIndex(counter);
            
            if (position.IsSelected()) {
                position = sg.GetSeriesAtIndex(counter);
                
                anLGString = getLegendLabel(position);
                
                int width = LGStringWidth(anLGString);
                space = LGStringHeight(anLGString);
                space *= mult;
                
                switch (mLocation) {
                    case 0 :
                    case 1 :
                    case 2 :
                    case 3 :
                        if (mUseSeriesColors) LGApplyColor( position.getPaneColor() );
                        else LGApplyColor( DEF_FONT_COLOR );
                        
                        LGMoveTo(contentRect.left + DMZ_WIDTH+widthAdj*WidthSign(),
                                contentRect.top + (DMZ_HEIGHT+(counter*space+space/(2*mult)))
                                *HeightSign());
                        LGLineTo(contentRect.left + DMZ_WIDTH+width + widthAdj*WidthSign(),
                                contentRect.top + (DMZ_HEIGHT+(counter*space+space/(2*mult)))
                                *HeightSign());
                        
                        LGRestoreColor();
                        break;
                    default:
                        break;
                }
            }//if (position.IsSelected())
        }
        
        // draw lock icon(s)
        int lockStart = contentRect.left+3*WidthSign();
        int lockPadding=0;
        
        // Each signed series' icon is placed 3 pixels inside the content area, raised half the
        // font height from its row centre. lockSmallIcon is passed even if it failed to load.
        for (short counter=0; counter<sg.GetNumSeries(); counter++) {
            position = sg.GetSeriesAtIndex(counter);
            anLGString = getLegendLabel(position);
            
            int width = LGStringWidth(anLGString);
            space = LGStringHeight(anLGString);
            
            if (position.isSigned) {
                LGLockIcon(lockSmallIcon,lockStart,
                        contentRect.top + (DMZ_HEIGHT+counter*space*mult)-fontHeight/2*HeightSign());
            }
            
            
        } //for each series
        
        
        //draw the "verified" data label, if applicable
        if (signed) {
            // The "verified" line sits DMZ_HEIGHT below the frame, with its text starting widthAdj
            // minus 6 pixels right of the icon's left edge.
            int lockTop=borderRect.bottom+DMZ_HEIGHT;
            LGLockIcon(lockSmallIcon,lockStart,lockTop);
            
            String verMsg = graphingBundle.getString("verified");
            LGPixRect r2 = new LGPixRect();
            r2.left=lockStart + widthAdj-LGLegend.DMZ_HEIGHT/2;
            r2.top=lockTop-2;
            r2.right=r2.left+LGStringWidth(verMsg);
            r2.bottom=r2.top+LGStringHeight(verMsg);
            LGHorizString(verMsg,r2);
        }
        
        
        
        
    } //Draw
    
    /**
     * Gets the legend label for the specified member
     */
    protected String getLegendLabel( LGSeries inSeries ) {
        // Returns the bare name when the unit is null or empty, and otherwise "name, unit". The
        // channel's label is appended in parentheses only when it is non-empty and the
        // LABELS_IN_LEGEND preference (default false) is set; for example, name Temp, unit C and
        // label A give "Temp, C (A)".
        String retStr = null;
        String seriesName = null;
        String unitName = null;
        String labelName = null;
        
        unitName = inSeries.getUnitName();
        if( unitName == null ) return( inSeries.getName() );
        
        if( unitName.length() == 0 ) return( inSeries.getName() );
        
        // Reached only with a non-empty unit, so series without units never touch m_HOBOseries
        // here.
        labelName = inSeries.m_HOBOseries.getLabel();
        retStr = inSeries.getName() + ", " + inSeries.getUnitName();
        
        Preferences retPref = GraphLinker.getPreferences();
        Preferences generalPrefs = retPref.node(GraphLinker.GENERAL);
        
        if( labelName != null && labelName.length() != 0 ) {
            if( generalPrefs.getBoolean("LABELS_IN_LEGEND", false) == true ) {
                retStr = inSeries.getName() + ", " + inSeries.getUnitName() + " (" + labelName + ")";
            }
        }
        
        return( retStr );
    }
    
    /**
     * This is the main legend, which is a part of the View, so a View needs to be passed in
     * @param inView The outer view that contains the data
     */
    public void SetView( LGView inView ) {
        // Stores the view without checking it. Draw and the size methods dereference it, so this
        // must come first.
        mView = inView;
    }
    
    
    /**
     * Finds the widest and tallest of the title, a sample timestamp, each label plus
     * INDICATOR_WIDTH, and each indicator series' formatted selected value. It then turns them
     * into the legend's fixed width and height.
     */
    public void CalculateSemiStaticBorders() {
        //...assume all calculations in pixel, no MM
        
        int strHeight;
        int strWidth;
        SeriesGroup sg = mView.GetSeriesGroup();
        LGSeries position;
        strHeight = LGStringHeight(mName);
        strWidth = LGStringWidth(mName);
        
        if (mView.GetPointIndicatorFlag() && sg.GetNumSeries() > 0) {
            //...find height and width of timestamp
            Calendar cal = Calendar.getInstance();
            // The timestamp's width is measured on this fixed date-time rather than the view's
            // indicator time.
            cal.set(Calendar.YEAR, 2000);
            cal.set(Calendar.MONTH, 12);
            cal.set(Calendar.DAY_OF_MONTH, 30);
            cal.set(Calendar.HOUR_OF_DAY, 12);
            cal.set(Calendar.MINUTE, 55);
            cal.set(Calendar.SECOND, 55);
            cal.set(Calendar.MILLISECOND, 1234);
            
            Preferences prefs = GraphLinker.m_UserPrefs.node(GraphLinker.GENERAL);
            
            // Same search as in Draw: the first indicator series, else the last one. The group is
            // non-empty here, so pos is set.
            SeriesGroup series = mView.GetSeriesGroup();
            LGSeries pos = null;
            for (int num=0; num < series.GetNumSeries(); num++ ) {
                pos = series.GetSeriesAtIndex(num);
                if (pos.mPointIndicator)
                    break;
            }
            
            
            int dateSeparator = prefs.getInt( "date_separator", '/' );
            int dateSeparatorIntVal;
            
            switch( dateSeparator ) {
                case '/': dateSeparatorIntVal = 0; break;
                case '-': dateSeparatorIntVal = 1; break;
                default: dateSeparatorIntVal = 0; break;
                
            }
            String timeStamp =
                    ULGMarker.DateTimePartSecStr(prefs.getInt(GraphLinker.YEAR_FORMAT,
                    GraphLinker.iYEAR_FORMAT),
                    prefs.getInt(GraphLinker.TIME_FORMAT, GraphLinker.iTIME_FORMAT),
                    prefs.getInt("date_format", 0),
                    dateSeparatorIntVal,
                    ULGHelp.DateTimeToDoubleMillis(cal, null),pos.getTimeZoneID());
            
            int h,w;
            h = LGStringHeight(timeStamp);
            w = LGStringWidth(timeStamp);
            
            if (w > strWidth)
                strWidth = w;
            if (h > strHeight)
                strHeight = h;
            
        }
        
        for (int pos1 = 0; pos1 < sg.GetNumSeries(); pos1++) {
            position = sg.GetSeriesAtIndex(pos1);
            String anLGString = getLegendLabel(position);
            
            int height = LGStringHeight(anLGString);
            int width = LGStringWidth(anLGString) + INDICATOR_WIDTH;
            if (width > strWidth) strWidth = width;
            if (height > strHeight) strHeight = height;
            
            // Only the selected value is measured, not the state names, HMS times or parentheses
            // that Draw may show instead.
            if (position.mPointIndicator) {
                String valueStr = new String();
                DecimalFormat pa=null;
                if (position.m_HOBOseries.getValPatt() != null) {
                    pa = new DecimalFormat(position.m_HOBOseries.getValPatt());
                } else {
                    pa = new DecimalFormat("#####.###");
                }
                
                valueStr = pa.format(position.GetValueAtIndex(position.mSelectedPoint, 1));
                height = LGStringHeight(valueStr);
                width = LGStringWidth(valueStr);
                if (width > strWidth) strWidth = width;
                if (height > strHeight) strHeight = height;
            }
        }
        
        // Adds two margins; for example a widest string of 100 pixels gives 124. The height, used
        // at the top or bottom, holds Draw's frame: one line per entry (two with point values).
        mSemiStaticWidth = strWidth + 2*DMZ_WIDTH*WidthSign();
        // With the indicator on, 3 series and a 14-pixel line give 3*14*2 + 36 = 120.
        mSemiStaticHeight = sg.GetNumSeries()*strHeight*(mView.GetPointIndicatorFlag() ? 2 : 1) + 3*DMZ_HEIGHT*HeightSign();
        
        
    }
    
    @Override
    public int GetSemiStaticHeight() {
        // A hidden legend reports 0 so layout gives it no room. Otherwise the borders are
        // recomputed on every call, so the size tracks the current labels.
        if (mHidden || mTempHidden)
            return(0);
        CalculateSemiStaticBorders();
        return(mSemiStaticHeight);
    }
    
    @Override
    public int GetSemiStaticWidth() {
        if (mHidden || mTempHidden)
            return(0);
        CalculateSemiStaticBorders();
        return(mSemiStaticWidth);
    }
    
    public boolean getDrawBorder() {
        return mDrawBorderFlag;
    }
    
    public void setDrawBorder(boolean inFlg) {
        mDrawBorderFlag = inFlg;
    }
    /**
     * Saves only the title, location and border flag under these three keys; restore reads the
     * same keys.
     */
    @Override
    public HashMap getCurrentProperties(){
        HashMap ret = new HashMap();
        ret.put("LGLegend_TITLE_NAME", getName());
        ret.put("LGLegend_LOCATION",getLocation());
        ret.put("LGLegend_BORDER",getDrawBorder());
        return ret;
    }
    
    @Override
    public void restore(HashMap map) {
        // All three keys must be present, since a missing one yields null and toString throws a
        // NullPointerException. The location must print as an integer, and the border flag is
        // false unless it reads "true".
        String tName = map.get("LGLegend_TITLE_NAME").toString();
        boolean b = Boolean.parseBoolean(map.get("LGLegend_BORDER").toString());
        int type = Integer.parseInt(map.get("LGLegend_LOCATION").toString());
        setName(tName);
        setDrawBorder(b);
        setLocation(type);
    }
    
}
