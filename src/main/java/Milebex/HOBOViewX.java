package Milebex;

import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Holds one graph view's settings, series, axes and labels; each collection exists both as an
 * ArrayList for building and as an array that the finish and convert methods rebuild from it.
 */
public class HOBOViewX implements Serializable
{
	final public String id = UUID.randomUUID().toString();

	public HOBOViewX()
	{
		seriesList = new ArrayList();
		axisList = new ArrayList();
		labelList = new ArrayList();

		xHair = 0.0d;
	}

	/**
	 * Builds from a HOBOView; the crosshair value is scaled by 1000 here, so 1.5 becomes 1500.0.
	 * Series and axis lists start empty and must be filled and finished separately.
	 */
	public HOBOViewX(HOBOView inView)
	{
		version = inView.getVersion();
		axisList = new ArrayList();
		showBorder = inView.getShowBorder();

		legend = new LGLegend();
		legend.setHidden(!inView.getShowLegend());
		legend.setDrawBorder(inView.getLBorder());
		legend.setName(inView.getLegend());
		legend.setLocation(inView.getLLocn());

		seriesList = new ArrayList();
		title = new LGTitle();
		title.setHidden(!inView.getShowTitle());
		title.SetName(inView.getTitle());
		title.setLocation(inView.getTLocn());

		tFont = inView.getTFont();
		tFontAttr = inView.getTFontAttr();
		tFontSz = inView.getTFontSz();

		vendor = inView.getVendor();
		xHair = inView.getXHair() * 1000.0d;

		labelArray = inView.getLabelArray();
		labelList = new ArrayList();
	}

	/**
	 * Assigning fields copies references, so the axes, series and label arrays, the legend and the
	 * title are shared with the source view. Only the three ArrayLists are new, and they start
	 * empty.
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
	private double xHair;
	private HOBOSeriesX series[];
	private ArrayList seriesList;
	private LGAxis axes[];
	private ArrayList axisList;
	private LGLabel labelArray[];
	private ArrayList labelList;
	private boolean showBorder;
	private LGTitle title;
	private String tFont;
	private int tFontSz;
	private int tFontAttr;
	private LGLegend legend;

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
		// The array is rebuilt from the list on every call, so axes added after this call are
		// missing from it until this is called again.
		int aListSz = axisList.size();
		axes = new LGAxis[aListSz];
		for(int loop = 0; loop < aListSz; loop++)
			axes[loop] = (LGAxis) axisList.get(loop);
	}

	public void addSeries(HOBOSeriesX inSerie)
	{
		// Adding at index size() appends, so series keep the order in which they were added.
		seriesList.add(seriesList.size(), inSerie);
	}

	/**
	 * Copies the given series with the given axis unique ids, stores the
	 * encoded measurements in the copy and adds it to this view
	 */
	public HOBOSeriesX encodeSeries(double[] measList, double m_XAxisUniqID,
		double m_YAxisUniqID, HOBOSeriesX serie)
	{
		// The copy gets the axis ids before encoding and is added to the list, so finishSeries can
		// resolve its axes later.
		HOBOSeriesX hsX = new HOBOSeriesX(serie);
		hsX.m_XAxisUniqID = m_XAxisUniqID;
		hsX.m_YAxisUniqID = m_YAxisUniqID;

		short[] encodedData;
		encodedData = hsX.encodeData(measList);
		hsX.setData(encodedData);

		addSeries(hsX);
		return hsX;
	}

	/**
	 * Now that all the Series objects have been added to the ArrayList,
	 * convert the ArrayList to an array
	 */
	public void finishSeries()
	{
		// Axes must already be in axisList; each series' axis ids are turned into indexes into
		// that list.
		int sListSz = seriesList.size();
		series = new HOBOSeriesX[sListSz];

		for(int loop = 0; loop < sListSz; loop++)
		{
			HOBOSeriesX hs = (HOBOSeriesX) seriesList.get(loop);
			hs.setXAxis(findAxis(hs.m_XAxisUniqID));
			hs.setYAxis(findAxis(hs.m_YAxisUniqID));
			series[loop] = (HOBOSeriesX) seriesList.get(loop);			
		}
	}

	/**
	 * Returns the index of the first axis whose id matches exactly (==). With no match it returns
	 * axisList.size(), one past the last valid index; with no axes it returns 0.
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
		// An index outside 0..size-1 gives null instead of an exception.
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
		// Replaces labelArray with a new array in list order; an empty list gives a zero-length
		// array.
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
		// Appends to the current list without clearing it, so calling this twice duplicates the
		// labels. A null array adds nothing.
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
		labelList = list;
	}

	protected ArrayList getLabelList()
	{
		return labelList;
	}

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

	public void SetSeriesList(ArrayList x)
	{
		this.seriesList = x;
	}

	public ArrayList GetSeriesList()
	{
		return seriesList;
	}

	public ArrayList GetAxisList()
	{
		return axisList;
	}

	public void setSeries(HOBOSeriesX series[])
	{
		this.series = series;
	}

	public HOBOSeriesX[] getSeries()
	{
		return this.series;
	}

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
}
