package Graphing;

import java.io.Serializable;

/**
 * LGBorderPane is a pane laid out along an edge of an LGView (axes, title, legend).
 * mLocation is 0 top, 1 left, 2 bottom, 3 right. The view stacks the border panes of each
 * edge by their semi-static height (top/bottom) or width (left/right), which the subclasses
 * set when they get their graphics.
 */
public abstract class LGBorderPane extends LGPane implements Serializable
{
	public int mLocation;
	public boolean mHidden;
	public boolean mTempHidden;
	protected int mSemiStaticHeight;
	protected int mSemiStaticWidth;

	protected LGBorderPane()
	{
		super();
		// Starts at the top edge with no size, until a subclass sets one.
		mLocation = 0;
		mHidden = false;
		mTempHidden = false;
		mSemiStaticHeight = 0;
		mSemiStaticWidth = 0;
	}

	/**
	 * A hidden pane takes no room in the view's layout.
	 */
	public int GetSemiStaticHeight()
	{
		// Either flag alone hides the pane; the two are set independently, and only mHidden has an
		// accessor.
		if (mHidden || mTempHidden)
			return 0;
		return mSemiStaticHeight;
	}

	public int GetSemiStaticWidth()
	{
		if (mHidden || mTempHidden)
			return 0;
		return mSemiStaticWidth;
	}

	public int getLocation()
	{
		return mLocation;
	}

	public void setLocation(int inLocation)
	{
		// No range check is made, so values outside 0-3 are stored as given.
		mLocation = inLocation;
	}

	public boolean getHidden()
	{
		return mHidden;
	}

	public void setHidden(boolean inHidden)
	{
		mHidden = inHidden;
	}
}
