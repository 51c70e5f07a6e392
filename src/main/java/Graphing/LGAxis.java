package Graphing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * LGAxis is the base class for the axis classes such as LGAbsTimeAxis.
 * It provides a superclass for all other classes to interact with
 * axes like setting their grid line options or
 * drawing the axis box, tick marks and statistics pane. LGAxis inherits from
 * LGBorderPane for box drawing.
 */
public abstract class LGAxis extends LGBorderPane implements Serializable, Cloneable
{

    protected static ResourceBundle graphingBundle = ResourceBundle
            .getBundle("Graphing/Graphing");
    protected static Logger logger = Logger.getLogger(LGAxis.class);

    public double mMinReal;      // The minimum value seen on this axis in the real world

    public double mMaxReal;      // The maximum value seen on this axis in the real world

    public boolean mLocked;      // If the axis range is locked

    public boolean mGridFlag;    // If the axis should display gridlines

    public boolean mCustomTicksFlag;      // If the axis should use custom ticks

    public double mMinorTickValue;        // value in real units between custom minor ticks if mCustomTicksFlag is true.

    public double mMajorTickValue;        // value in real units between custom major ticks if mCustomTicksFlag is true.

    protected boolean mCrosshair;         // If crosshairs are shown

    protected boolean isTimeAxis;         // If this axis is a time axis

    public boolean mStatsFlag;            // If the statistics pane should be used on this axis

    public boolean mStatsShowBars;        // If the statistics pane should enclose the whole series height on the graph

    public double mMinStats;              // The minimum value seen on the statistics pane in the real world

    public double mMaxStats;              // The maximum value seen on the statistics pane in the real world

    public int mStatsYPix;                // The current y position of the statistics bars

    public transient boolean mClipLeft = false;          // True if the statistics pane left side goes off the plotting rectangle

    public transient boolean mClipRight = false;         // True if the statistics pane right side goes off the plotting rectangle

    public transient UUID axisUUID = UUID.randomUUID();

    public transient double mUniqID;      // a random number

    public transient LGView tempyView;    // view used to reach the series for the statistics bars

    // Stores the statistics pane rectangle so that the pane can be moved
    // without losing its size or information.
    public transient LGPixRect mTempStatsRect = null;

    public static final int TOP = 5;

    public static final int BOTTOM = 10;

    public static int MAX_TICK_LENGTH = 6;// the longest a tick mark can be.

    public static String MAX_TICK_LABEL_WIDTH = "-0.0000"; // the longest tick label that you can draw to a axis.

    // Constructors and initializers:
    // -----------------------------------------------------------------------------
    // Cannonial Form constructor -- loads a new axis with location, name, and
    // initial min and max value.
    // -----------------------------------------------------------------------------
    public LGAxis(int WhichAxis, String Name, double Min, double Max)
    {
        Init();
        setLocation(WhichAxis);
        setName(Name);
        SetRealBounds(Min, Max);
    } // Cannonical

    public LGAxis()
    {
        Init();
    }

    public LGAxis(LGAxis inAxis)
    {
        Init();
        this.setLocation(inAxis.getLocation());
        this.setName(inAxis.getName());
        this.SetRealBounds(inAxis.getBoundsMin(), inAxis.getBoundsMax());
        this.mCustomTicksFlag = inAxis.getCustomTicks();
        this.mMajorTickValue = inAxis.getMajorTick();
        this.mMinorTickValue = inAxis.getMinorTick();
        this.mPaneColor = inAxis.getPaneColor();
        this.mAxisColor = inAxis.getTimeAxisColor();
        this.mLabelColor = inAxis.getLabelTextColor();
        this.mGridFlag = inAxis.getGrid();
        this.mHidden = inAxis.getHidden();
        this.mCrosshair = inAxis.getCrosshair();
        this.mLocked = inAxis.getLocked();
    }

    // -----------------------------------------------------------------------------
    // Init -- initialize axis flags to false values.
    // -----------------------------------------------------------------------------
    public void Init()
    {
        mCustomTicksFlag = false;          // Default to automatic ruler control

        mGridFlag = false;                 // Default to gridlines OFF

        mCrosshair = false;                // Default to not have crosshairs active

        mLocked = false;                   // Default to not locked.

        mHidden = false;                  // Default to shown axis

        mTempHidden = false;

        mStatsFlag = false;                // Default to statistics pane OFF

        mStatsShowBars = false;            // Default to show one stat bar

        mUniqID = Math.random();           // Get an unique ID for this axis

    } // Init

    public void SetGraphics(Graphics2D grpx2D)
    {
        super.SetGraphics(grpx2D);
        // Reserves room for two label lines (name height doubled by the shift) plus the longest
        // tick, so a name 12 pixels high gives 12*2+6 = 30 pixels.
        mSemiStaticHeight = (LGStringHeight(mName) << 1) + MAX_TICK_LENGTH;
        // Width is sized from the sample string "-0.0000" rather than real labels, so a wider tick
        // label can run past the reserved width.
        mSemiStaticWidth = LGStringWidth(MAX_TICK_LABEL_WIDTH) + LGStringHeight(mName) + MAX_TICK_LENGTH;
    }

    // -----------------------------------------------------------------------------
    // Draw -- draw the axis in the current port.
    // Overrides LGBorderPane:Draw to add ticks, labels and the statistics pane.
    // -----------------------------------------------------------------------------
    public void Draw()
    {
        if (!mHidden && !mTempHidden)
        {
            super.Draw();                                        // draw lines and background
            // Time axes draw their ticks and labels in the time-axis colour, and other axes in the
            // pane colour. LGRestoreColor below undoes this apply.
            if (this instanceof LGTimeAxis)
            {
                this.LGApplyColor(this.getTimeAxisColor());
            } else
            {
                this.LGApplyColor(this.getPaneColor());
            }
            drawStatsBox();                                      // draw statictics range indicator
            DrawLabel();                                         // draws from abstract direction specific function
            // Draw minor and major tick marks
            DrawTicks(0, (short) (MAX_TICK_LENGTH / 2));
            DrawTicks(1, (short) MAX_TICK_LENGTH);
            DrawTickLabels();
            LGRestoreColor();
        }
    } // Draw

    // -----------------------------------------------------------------------------
    // getStatsRect -- compute the statistics pane rectangle, clipped to mBorder.
    // Sets mClipLeft and mClipRight when the pane goes off the border.
    // -----------------------------------------------------------------------------
    public LGPixRect getStatsRect()
    {
        LGPixRect statsRect = new LGPixRect();
        statsRect.top = mBorder.top + TOP;
        statsRect.bottom = mBorder.bottom - BOTTOM;
        int minPix = PixXInt(mMinStats);
        int maxPix = PixXInt(mMaxStats);
        // The clip flags are set from the unclamped pixels, before the rectangle is clamped, so
        // they show whether either edge of the pane was cut off.
        mClipLeft = minPix < mBorder.left;
        mClipRight = maxPix > mBorder.right;
        // Clamps the pane to the border horizontally. The top and bottom are inset by TOP and
        // BOTTOM pixels.
        statsRect.left = minPix > mBorder.left ? minPix : mBorder.left;
        statsRect.right = maxPix < mBorder.right ? maxPix : mBorder.right;
        return statsRect;
    }

    protected void drawStatsBox()
    {
        if (GraphLinker.isLiteVersion())
            return;                             // removed in Lite version

        if (mStatsFlag)
        {
            LGPixRect Temp = getStatsRect();
            // Draws the rounded pane only when it fits inside the border; a pane whose top or
            // bottom inset falls outside mBorder is skipped but still gets bars if requested.
            if (mBorder.R().contains(Temp.R()))
            {
                // Only draw if fully contained in mBorder
                LGRoundedRect(g2, getPaneColor(), Temp, true, mClipLeft, mClipRight, false);
            }
            if (mStatsShowBars)
            {
                g2.setPaint(GetPenColor());
                // Needs tempyView set and a series at index 0 when bars are shown; the bars span
                // that series' border height at mStatsYPix.
                LGPane.drawStatsBars(g2, getMinStats(), getMaxStats(), tempyView.GetSeriesGroup().GetSeriesAtIndex(0).mBorder, this, mStatsYPix, false);
            }
        }
    }

    // shallow copy, see cloneAxis for the deep copy
    protected Object clone() throws CloneNotSupportedException
    {
        Object temp = super.clone();

        return temp;
    }

    public LGAxis cloneAxis()
    {
        LGAxis temp = null;
        try
        {
            // Calls super.clone directly and not this class's clone(), so a subclass override of
            // clone() is not used here.
            temp = (LGAxis) super.clone();
            if (this.mTempStatsRect != null)
            {
                LGPixRect myTempStatsRect = new LGPixRect();
                myTempStatsRect.left = this.mTempStatsRect.left;
                myTempStatsRect.right = this.mTempStatsRect.right;
                myTempStatsRect.top = this.mTempStatsRect.top;
                myTempStatsRect.bottom = this.mTempStatsRect.bottom;
                temp.mTempStatsRect = myTempStatsRect;
            }
            // Copies the border rectangle so moving the clone does not move the original. The
            // statistics rectangle above is copied the same way.
            if (this.mBorder != null)
            {
                LGPixRect myTempStatsRect = new LGPixRect();
                myTempStatsRect.left = this.mBorder.left;
                myTempStatsRect.right = this.mBorder.right;
                myTempStatsRect.top = this.mBorder.top;
                myTempStatsRect.bottom = this.mBorder.bottom;
                temp.mBorder = myTempStatsRect;
            }
            // Assumes polyPoints holds at least eight points; any error is caught below and the
            // method returns null.
            LGPixPoint[] tempPoly = new LGPixPoint[8];
            tempPoly[0] = new LGPixPoint(polyPoints[0].getPoint());
            tempPoly[1] = new LGPixPoint(polyPoints[1].getPoint());
            tempPoly[2] = new LGPixPoint(polyPoints[2].getPoint());
            tempPoly[3] = new LGPixPoint(polyPoints[3].getPoint());
            tempPoly[4] = new LGPixPoint(polyPoints[4].getPoint());
            tempPoly[5] = new LGPixPoint(polyPoints[5].getPoint());
            tempPoly[6] = new LGPixPoint(polyPoints[6].getPoint());
            tempPoly[7] = new LGPixPoint(polyPoints[7].getPoint());
            temp.polyPoints = tempPoly;
            return temp;
        }
        catch (Exception e)
        {
            logger.debug("Error in cloneAxis: " + e.getMessage());
            return null;
        }
    }

    public boolean equals(Object o)
    {
        boolean dataEqual;                     // holds result of and of all boolean

        // if the Objects are the same, equals
        if (o == this)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        // Needs exact class equality, so an axis never equals an instance of a subclass.
        if (this.getClass() != o.getClass())
        {
            return false;
        }

        LGAxis otherAxis = (LGAxis) o;

        // Compare two objects for equality
        dataEqual = super.equals(o)
                && this.mMinReal == otherAxis.mMinReal
                && this.mMaxReal == otherAxis.mMaxReal
                && this.mLocked == otherAxis.mLocked
                && this.mGridFlag == otherAxis.mGridFlag
                && this.mCrosshair == otherAxis.mCrosshair
                && this.mCustomTicksFlag == otherAxis.mCustomTicksFlag
                && this.mMinorTickValue == otherAxis.mMinorTickValue
                && this.mMajorTickValue == otherAxis.mMajorTickValue
                && this.mUniqID == otherAxis.mUniqID
                && this.isTimeAxis == otherAxis.isTimeAxis
                && this.mStatsFlag == otherAxis.mStatsFlag
                && this.mStatsShowBars == otherAxis.mStatsShowBars
                && this.mClipLeft == otherAxis.mClipLeft
                && this.mClipRight == otherAxis.mClipRight
                && this.mMaxStats == otherAxis.mMaxStats
                && this.mStatsYPix == otherAxis.mStatsYPix
                && this.mMinReal == otherAxis.mMinReal
                && ((this.mTempStatsRect == null && otherAxis.mTempStatsRect == null) || (this.mTempStatsRect != null && otherAxis.mTempStatsRect != null && this.mTempStatsRect.left == otherAxis.mTempStatsRect.left))
                && ((this.mTempStatsRect == null && otherAxis.mTempStatsRect == null) || (this.mTempStatsRect != null && otherAxis.mTempStatsRect != null && this.mTempStatsRect.right == otherAxis.mTempStatsRect.right))
                && ((this.mTempStatsRect == null && otherAxis.mTempStatsRect == null) || (this.mTempStatsRect != null && otherAxis.mTempStatsRect != null && this.mTempStatsRect.top == otherAxis.mTempStatsRect.top))
                && ((this.mTempStatsRect == null && otherAxis.mTempStatsRect == null) || (this.mTempStatsRect != null && otherAxis.mTempStatsRect != null && this.mTempStatsRect.bottom == otherAxis.mTempStatsRect.bottom));
        return dataEqual;
    }

// -----------------------------------------------------------------------------
    // Real -- return the real world values for an axis at a specific pixel.
    // Requires: pixel
    // Returns: the real value for position pixel, 0.0 for an unknown location
    // -----------------------------------------------------------------------------

    public double Real(int Pixel)
    {
        double MyAnswer = 0.0;

        switch (mLocation)
        {
            case 0:                 // horizontal axes so x values
            case 2:
                // Linear map from the border's left..right onto mMinReal..mMaxReal; with left 0,
                // right 100 and range 0..50, pixel 40 gives 20. A zero-width border divides by
                // zero.
                MyAnswer = (Pixel - mBorder.left) * (mMaxReal - mMinReal) / (mBorder.right - mBorder.left) + mMinReal;
                break;
            case 1:                 // vertical axes so y values
            case 3:
                // Pixel rows grow downward, so the top row maps to mMaxReal and the bottom row to
                // mMinReal; dividing by top-bottom, which is negative, flips the direction.
                MyAnswer = (Pixel - mBorder.top) * (mMaxReal - mMinReal) / (mBorder.top - mBorder.bottom) + mMaxReal;
                break;
        }
        // Locations other than 0 to 3 fall through the switch and return 0.0.
        return MyAnswer;
    } // Real

    // -----------------------------------------------------------------------------
    // SetRealBounds -- set the real bounds in the data units.
    // Requires: newbounds: the wiched the pane should accept data, -INF to +INF
    // Returns: Nothing, pane range reset.
    // -----------------------------------------------------------------------------
    public void SetRealBounds(double newMin, double newMax)
    {
        double temp = 0;
        // Reversed bounds are swapped first, so SetRealBounds(10, 2) stores 2..10.
        if (newMin > newMax)
        {
            temp = newMax;
            newMax = newMin;
            newMin = temp;
        }
        // An empty range would divide by zero in Real and the Pix methods, so it is widened by one
        // unit each side: 5..5 becomes 4..6.
        if (newMin == newMax)
        {
            newMin--;
            newMax++;
        }

        // A locked axis or invalid bounds leave the old range unchanged with no error. In this
        // class ValidBounds always accepts, so only the lock can refuse.
        if (!getLocked() && ValidBounds(newMin, newMax))
        {
            mMinReal = newMin;
            mMaxReal = newMax;
        }
    } // SetRealBounds

    public void GetRealBounds(double[] inoutArray)
    {
        inoutArray[0] = mMinReal;
        inoutArray[1] = mMaxReal;
    }

    // -----------------------------------------------------------------------------
    // ValidBounds -- determine of the proposed bounds are valid without actually
    //                changing the axis.
    // Requires: minbounds, maxbounds
    // Returns: true if bounds are valid, else false.
    // -----------------------------------------------------------------------------
    public boolean ValidBounds(double minBounds, double maxBounds)
    {
        return true;
    }

    // -----------------------------------------------------------------------------
    // GetUniqID -- return a double that is unique to this axis.
    // Requires: nothing
    // Return: mUniqID
    // -----------------------------------------------------------------------------
    public double GetUniqID()
    {
        return mUniqID;
    }

    // -----------------------------------------------------------------------------
    // setGrid -- turn the grid on or off
    // Requires: newstate - true of grid should be turned on, false loff
    // Returns: Nothing, object in memory is changed.
    // -----------------------------------------------------------------------------
    public void setGrid(boolean newState)
    {
        mGridFlag = newState;
    } // setGrid

    // -----------------------------------------------------------------------------
    // getGrid -- return the state of the grid flag.
    // Requires nothing
    //Returns the state of mGridFlag.
    // -----------------------------------------------------------------------------
    public boolean getGrid()
    {
        return mGridFlag;
    } // getGrid

    // -----------------------------------------------------------------------------
    // setMinStats -- set the minimum statisics bar value
    // Requires: newmin: the new value.
    // Returns: nothing - values set.
    // -----------------------------------------------------------------------------
    public void setMinStats(double newMin)
    {
        // Keeps mMinStats at or below mMaxStats; a minimum at or above the maximum is clamped to
        // it. This means setting the maximum before the minimum gives a different result than the
        // reverse order.
        if (newMin < mMaxStats)
        {
            mMinStats = newMin;
        } else
        {
            mMinStats = mMaxStats;
        }
    }

    public double getMinStats()
    {
        return mMinStats;
    }


// ------------------------------------------------------------------------------
// setMaxStats -- set the value or the top of the statistics bar
// Requires: newmax: the new pane value
// Returns: Nothing, actual pane object changed
// ------------------------------------------------------------------------------

    public void setMaxStats(double newMax)
    {
        // Mirror of setMinStats: a maximum at or below the current minimum collapses to the
        // minimum, giving a zero-width statistics range.
        if (newMax > mMinStats)
        {
            mMaxStats = newMax;
        } else
        {
            mMaxStats = mMinStats;
        }
    }

    public double getMaxStats()
    {
        return mMaxStats;
    }

// ------------------------------------------------------------------------------
// setStatsYPix -- set the y pixel that the statistics pane should be moved to
// Requires: yaxispixel: the new y pixel location for the pane
// Returns: Nothing, actual pane object changed
// ------------------------------------------------------------------------------

    public void setStatsYPix(int yAxisPixel)
    {
        mStatsYPix = yAxisPixel;
    }

    public int getStatsYPix()
    {
        return mStatsYPix;
    }

// ------------------------------------------------------------------------------
// setStatsFlag -- turns the statistics on or off on this axis.
// Requires: newstate: true to turn on statistics, false to turn it off.
// Returns: nothing, dialog in memory object flag set.
// ------------------------------------------------------------------------------

    public void setStatsFlag(boolean newState)
    {
        mStatsFlag = newState;
    }

    public boolean getStatsFlag()
    {
        return mStatsFlag;
    }

    public void setStatsShowBars(boolean newShowBars)
    {
        mStatsShowBars = newShowBars;
    }

    public boolean getStatsShowBars()
    {
        return mStatsShowBars;
    }

// ------------------------------------------------------------------------------
// setCrosshair -- turn the crosshair drawing on or off.
// Requires: newstate: true to show crosshair, false to hide it
// Returns: nothing.  In memory object only.
// ------------------------------------------------------------------------------

    public void setCrosshair(boolean newState)
    {
        mCrosshair = newState;
    }

    public boolean getCrosshair()
    {
        return mCrosshair;
    }

// ------------------------------------------------------------------------------
// setCustomTicks -- turn custom ticks on, or off on this axis.
// requires: newstate: true is custom ticks turned on, false not.
// Returns: nothing, in memory object only.
// ------------------------------------------------------------------------------

    public void setCustomTicks(boolean newState)
    {
        mCustomTicksFlag = newState;
    }

    public boolean getCustomTicks()
    {
        return mCustomTicksFlag;
    }

// ------------------------------------------------------------------------------
// setLocked -- set a flag so that the axis range can not be changed by
//              SetRealBounds.
// Requires: newstate: true to lock the axis range, false otherwise
// Returns; nothing, in memory only.
// ------------------------------------------------------------------------------

    public void setLocked(boolean newState)
    {
        mLocked = newState;
    }

    public boolean getLocked()
    {
        return mLocked;
    }

// ------------------------------------------------------------------------------
// setMinorTick -- set the real world amount between minor ruler ticks.
// Requires: newvalue: the number of real world units between minor ruler ticks.
// Returns: nothing, in memory only
// ------------------------------------------------------------------------------

    public void setMinorTick(double newValue)
    {
        mMinorTickValue = newValue;
    }

    public double getMinorTick()
    {
        return mMinorTickValue;
    }

// ------------------------------------------------------------------------------
// setMajorTick -- set the number of real world units between major ruler ticks.
// Requires: newvalue: the number of real world units that are between each major
//              ruler tick.
// Returns: nothing, in memory only
// ------------------------------------------------------------------------------
    public void setMajorTick(double newValue)
    {
        mMajorTickValue = newValue;
    }

    public double getMajorTick()
    {
        return mMajorTickValue;
    }

    // -----------------------------------------------------------------------------
    // GetGridColor -- return a color that uses the current mPenColor with an
    //			alpha of 40, or opaque when printing opaque.  This lets any
    //			changing of pen color change the color of the grids.
    // Requires: Nothing
    // Returns:  The grid color.
    // -----------------------------------------------------------------------------
    public Color GetGridColor()
    {
        if (IsOpaquePrint())
        {
            return new Color(this.mPenColor.getRed(), this.mPenColor
                    .getGreen(), this.mPenColor.getBlue());
        } else
        {
            // An alpha of 40 out of 255 draws grid lines faint, about 16% opaque, in the current
            // pen colour. Opaque printing drops the alpha.
            return new Color(this.mPenColor.getRed(), this.mPenColor.getGreen(), this.mPenColor.getBlue(), 40);
        }
    } // GetGridColor

    public void CommonRealBounds(double[] inoutArray)
    {
        // The result holds x bounds in slots 0 and 1 and y bounds in slots 2 and 3. The pair that
        // does not match this axis's orientation stays 0.
        inoutArray[0] = 0;
        inoutArray[1] = 0;
        inoutArray[2] = 0;
        inoutArray[3] = 0;
        double[] tempxarray = {inoutArray[0], inoutArray[1]};
        double[] tempyarray = {inoutArray[2], inoutArray[3]};
        if (mLocation == 0 || mLocation == 2)
        {
            GetRealBounds(tempxarray);
            inoutArray[0] = tempxarray[0];
            inoutArray[1] = tempxarray[1];
        }
        if (mLocation == 1 || mLocation == 3)
        {
            GetRealBounds(tempyarray);
            inoutArray[2] = tempyarray[0];
            inoutArray[3] = tempyarray[1];
        }
    }

    public double CommonRealX(int myPoint)
    {
        if (mLocation == 0 || mLocation == 2)
        {
            return Real(myPoint);
        } else
            return 0.0;
    }

    public double CommonRealY(int myPoint)
    {
        if (mLocation == 1 || mLocation == 3)
        {
            return Real(myPoint);
        } else
            return 0.0;
    }

// -----------------------------------------------------------------------------
    // PixX -- return a short that can be put in the DrawTickArray to get
    // 			 routines.  Axis range, instead of pane range.
    // Requires: Value, the real value in the real world to be converted to the screen
    // Returns, a short pixel position.
    // -----------------------------------------------------------------------------
	protected short PixX(double inValue)
	{
		// Inverse of Real for horizontal axes; the result is cast to short, so pixels beyond 32767
		// wrap around.
		return (short) (((inValue - mMinReal) * (mBorder.right - mBorder.left)) / (mMaxReal - mMinReal) + mBorder.left);
	}

    // -----------------------------------------------------------------------------
    // PixY -- return a short that can be put in the DrawTickArray to get
    // 			 routines.  Axis range, instead of pane range.
    // Requires, Value, the real value in the real world to be converted to the screen
    // Returns, a short pixel position.
    // -----------------------------------------------------------------------------
	protected short PixY(double inValue)
	{
		// Inverse of Real for vertical axes: mMaxReal maps to the top row.
		return (short) ((inValue - mMaxReal) * (mBorder.top - mBorder.bottom) / (mMaxReal - mMinReal) + mBorder.top);
	}

    // -----------------------------------------------------------------------------
    // PixXInt -- return an int pixel position for a real value.
    //			 Axis range, instead of pane range.
    // Requires: Value, the real value in the real world to be converted to the screen
    // Returns, an int pixel position.
    // -----------------------------------------------------------------------------
	public	int PixXInt(double inValue)
	{
		// Same as PixX but returns int, so wide borders do not wrap.
		return (int) (((inValue - mMinReal) * (mBorder.right - mBorder.left)) / (mMaxReal - mMinReal) + mBorder.left);
	}


// -----------------------------------------------------------------------------
// PixYInt-- return an int pixel position for a real value.


    protected int PixYInt(double Value)
    {
        return (int) ((Value - mMaxReal) * (mBorder.top - mBorder.bottom) / (mMaxReal - mMinReal) + mBorder.top);
    }

    // -----------------------------------------------------------------------------
    // DrawLabel -- draw the label to the correct location for the class type
    // 			and position.  Abstract method.
    // Requires: Nothing
    // Returns: Nothing
    // -----------------------------------------------------------------------------
    protected abstract void DrawLabel();

    // -----------------------------------------------------------------------------
    // DrawTickLabels -- Draw the tick labels for the ticks marks, for Major
    //         ticks only.  Minor ticks aren't backed by TickValue arrays and
    //         thus have no labels.  This function is different for
    //         time and data axes.
    // Requires: Nothing -- location flag.
    // Returns;  Nothing, QD Draw commands.
    // -----------------------------------------------------------------------------
    protected abstract void DrawTickLabels();

    // -----------------------------------------------------------------------------
    // DrawGridLines -- draw the gridlines at the correct location.  This function
    // 			differs depending on if it is a time or data axis.
    // Requires: ticktype -- either major or minor
    // Returns: Nothing, QD draw commands.
    // -----------------------------------------------------------------------------
    protected abstract void DrawGridLines(int type);

    // -----------------------------------------------------------------------------
    // DrawTicks -- Draw the ticks for the given ticktype, either major or
    //             minor.  This function is different for
    //             time and data axes.
    // Requires: ticktype -- either major or minor
    //           length -- pixels wide the ticks should be
    // Returns: Nothing, QD draw commands.
    // -----------------------------------------------------------------------------
    protected abstract void DrawTicks(int type, short length);

    // -----------------------------------------------------------------------------
    // DrawTickArray -- draw the axis line, then draw the tick marks.
    // Requires: ticks -- array of tick value or null for no tick marks, i.e., axis only
    // 		Draw initial axis line for array.
    //			Draw ticks if array non-null.
    // Returns, Nothing, QD calls.
    // -----------------------------------------------------------------------------
    protected void DrawTickArray(double[] ticks, short tickCount, short length)
    {
        switch (mLocation)
        {
            case 0:                 // bottom line
                LGMoveTo(LGPixLeft(), LGPixBottom());
                LGLineTo(LGPixRight(), LGPixBottom());
                break;
            case 1:                 // right line
                LGMoveTo(LGPixRight(), LGPixTop());
                LGLineTo(LGPixRight(), LGPixBottom());
                break;
            case 2:                 // top line
                LGMoveTo(LGPixLeft(), LGPixTop());
                LGLineTo(LGPixRight(), LGPixTop());
                break;
            case 3:                 // left line
                LGMoveTo(LGPixLeft(), LGPixTop());
                LGLineTo(LGPixLeft(), LGPixBottom());
                break;
        } // Switch

        if (ticks != null)
        {
            // Needs tickCount to be no larger than ticks.length.
            for (short i = 0; i < tickCount; i++)
            {
                switch (mLocation)
                {
                    case 0:
                        LGMoveTo(PixX(ticks[i]), LGPixBottom());
                        // HeightSign and WidthSign turn the tick inward from each edge: upward
                        // from the bottom, downward from the top, and left or right from the side
                        // lines.
                        LGLineTo(PixX(ticks[i]), (LGPixBottom() - length * HeightSign()));
                        break;
                    case 1:
                        LGMoveTo(LGPixRight(), PixY(ticks[i]));
                        LGLineTo(LGPixRight() - length * WidthSign(), PixY(ticks[i]));
                        break;
                    case 2:
                        LGMoveTo(PixX(ticks[i]), LGPixTop());
                        LGLineTo(PixX(ticks[i]), (LGPixTop() + length * HeightSign()));
                        break;
                    case 3:
                        LGMoveTo(LGPixLeft(), PixY(ticks[i]));
                        LGLineTo(LGPixLeft() + length * WidthSign(), PixY(ticks[i]));
                        break;
                } // switch
            } // for
        }
    } // DrawTickArray

    // -----------------------------------------------------------------------------
    // DrawAllGridlines -- Draw the necessary gridlines on this pane for the current
    //			pane.  Can be either major, minor or both.  Gridlines should match
    // 			mathing tick mark, that is minor to minor, and major to major.
    // Requires:  Nothing -- mGridFlag, location flag.
    // Returns: Nothing, Qd Draw calls
    // -----------------------------------------------------------------------------
	public void DrawAllGridlines()
	{
		if (mGridFlag){
			// Monochrome printing switches to line style 1 with a 0-width pen. Each apply is
			// paired with a restore so later drawing keeps the caller's style.
			if (IsPrinting() && !IsColorPrint())
			{
				LGApplyLineStyle(1);
				LGApplyPenWidth(0.0F);
			}
            else if (IsPrinting())
			{
			}

			LGApplyColor(GetGridColor());
			DrawGridLines(0);
			if (IsPrinting() && !IsColorPrint())
			{
				LGRestoreLineStyle();
				LGRestorePenWidth();
			}
			LGRestoreColor();

			if (IsPrinting() && !IsColorPrint())
			{
				LGApplyLineStyle(1);
				LGApplyPenWidth(0.0F);
			}
            else if (IsPrinting())
			{
			}

			LGApplyColor(GetGridColor());
			DrawGridLines(1);
			if (IsPrinting() && !IsColorPrint())
			{
				LGRestoreLineStyle();
				LGRestorePenWidth();
			}
			LGRestoreColor();

			// This last apply and restore block draws nothing between the two calls.
			if (IsPrinting() && !IsColorPrint())
			{
				LGApplyLineStyle(1);
				LGApplyPenWidth(1.0F);
			}

			LGApplyColor(GetGridColor());
			if (IsPrinting() && !IsColorPrint())
			{
				LGRestoreLineStyle();
				LGRestorePenWidth();
			}
			LGRestoreColor();
		} // if
	} // DrawAllGridlines

    public void setBoundsMin(double value)
    {
        mMinReal = value;
    }

    public double getBoundsMin()
    {
        return mMinReal;
    }

    public void setBoundsMax(double value)
    {
        mMaxReal = value;
    }

    public double getBoundsMax()
    {
        return mMaxReal;
    }

} //LGAxis
