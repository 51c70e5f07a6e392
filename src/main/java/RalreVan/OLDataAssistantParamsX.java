/*
 * Holds a set of identifying strings and several lists as a serializable bean, plus an object id
 * and a unique id. An instance is built in one of two ways. The first creates empty lists, a new
 * ObjectId and a System.nanoTime() unique id, then optionally assigns the strings. The second
 * copies every field from an OLDataAssistantParams, leaving the object id null. getFixedSize and
 * getVariableTagSize compute byte counts from the current contents, so the strings and the first
 * parameter must be set before sizing.
 */
package RalreVan;

import java.io.Serializable;
import java.util.ArrayList;

public class OLDataAssistantParamsX
implements Serializable
{
	/**
	 * A fixed serialVersionUID lets Java serialization read instances written by earlier builds,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 11L;
	/**
	 * Constant 33, written as eleven times the same per-unit size 3 used by
	 * DA_TAG_SIZE_FOR_VARIABLES.
	 */
	public static final int  DA_FIXED_TAG_OVERHEAD	= (3 * 11);
	/**
	 * Bytes charged in getVariableTagSize for each list entry beyond the first.
	 */
	public static final int  DA_TAG_SIZE_FOR_VARIABLES = 3;
	
	private String	daId;
	private String	daRawSeries;
	private String	serialNumber;
	private String	subSerialNumber;
	private String	daVersion;
	private String	newSeriesNotes;
	
	
	/**
	 * Only element 0 enters getFixedSize; the rest count only through getVariableTagSize.
	 */
	private ArrayList<String> daParams;					//	ArrayList<String>
	
	/**
	 * Every element's bytes enter getFixedSize, and all but one also count in getVariableTagSize.
	 */
	private ArrayList<String> newSeriesName;			//	ArrayList<String>
	/**
	 * Neither size method reads generatedValue, newUnits or generatedSeriesName, and these three
	 * lists hold raw, untyped elements.
	 */
	private ArrayList generatedValue;
	private ArrayList newUnits;
	private ArrayList generatedSeriesName;
	
	/**
	 * The value comes from System.nanoTime(), whose values are only comparable within one running
	 * JVM.
	 */
	private long	uniqueId;
	/**
	 * Null after the copy constructor; getFixedSize then counts zero for it.
	 */
	private ObjectId objectId;

	public OLDataAssistantParamsX()
	{
		// Only the lists and ids are created; the six strings stay null, so getFixedSize throws
		// NullPointerException until all of them are set.
		initialize();
	}
	
	public OLDataAssistantParamsX(String daId, String daRawSeries, String serialNumber, String subSerialNumber, String daVersion, String newSeriesNotes)
	{
		// initialize runs first, so the lists and both ids exist before the strings are assigned.
		initialize();

		this.daId = daId;
		this.daRawSeries = daRawSeries;
		this.serialNumber = serialNumber;
		this.subSerialNumber = subSerialNumber;
		this.daVersion = daVersion;
		this.newSeriesNotes = newSeriesNotes;
	}
	
	/**
	 * Skips initialize: the lists come from the source's getters, a new unique id is drawn rather
	 * than copied, and the object id is set to null.
	 */
	public OLDataAssistantParamsX(OLDataAssistantParams daParameters)
	{
		daParams = daParameters.getDA_Params();
		newSeriesName = daParameters.getNewSeriesName();
		generatedValue = daParameters.getGeneratedValue();
		newUnits = daParameters.getNewUnits();
		generatedSeriesName = daParameters.getGeneratedSeriesName();
		setUniqueID(System.nanoTime());
		daId = daParameters.getDA_ID();
		daRawSeries = daParameters.getDARawSeries();
		serialNumber = daParameters.getSerialNumber();
		subSerialNumber = daParameters.getSubSerialNumber();
		setObjectId(null);
		daVersion = daParameters.getDA_Version();
		newSeriesNotes = daParameters.getNewSeriesNotes();
	}

	/**
	 * Each list starts with capacity 3 and empty contents.
	 */
	private void initialize()
	{
		daParams = new ArrayList(3);					//	ArrayList<String>

		newSeriesName = new ArrayList(3);			//	ArrayList<String>
		generatedValue = new ArrayList(3);
		newUnits = new ArrayList(3);
		generatedSeriesName = new ArrayList(3);
		
		setObjectId(new ObjectId());
		setUniqueID(System.nanoTime());
	}
	
	/**
	 * Sums the default-charset byte lengths of the six strings, daParams element 0 and every
	 * newSeriesName entry, plus the object id length. Example: six 2-byte strings, param "abcd",
	 * names "x" and "yz" and no object id give 12 + 4 + 3 = 19. A null string or an empty daParams
	 * throws.
	 */
	public int getFixedSize()
	{
		int nSize = 0;
		int nLen = ((getObjectId() != null) ? getObjectId().get().length() : 0);
		nSize = 	daId.getBytes().length + 
					daRawSeries.getBytes().length+ 
					serialNumber.getBytes().length+ 
					subSerialNumber.getBytes().length+ 
					daVersion.getBytes().length+
			 		newSeriesNotes.getBytes().length +
			 		
			 		getDA_Params().get(0).getBytes().length +
			 		
			 		nLen;
		
		int nSizeOfNewSeriesArr = getNewSeriesName().size();

		for(int x = 0; x < nSizeOfNewSeriesArr; x ++)
			nSize += getNewSeriesName().get(x).getBytes().length;
				
		return nSize;
	}
	
	/**
	 * Example: 3 params and 2 names give (2 + 1) * 3 = 9. Each empty list contributes -3, so the
	 * result can be negative.
	 */
	public int getVariableTagSize()
	{
		return (((getDA_Params().size() - 1) + (getNewSeriesName().size() - 1)) * DA_TAG_SIZE_FOR_VARIABLES);
	}

	public String getDA_ID() {
		return daId;
	}

	public void setDA_ID(String daId) {
		this.daId = daId;
	}

	public String getDA_Version()
	{
		return daVersion;
	}

	public void setDA_Version(String daVersion)
	{
		this.daVersion = daVersion;
	}
	
	/**
	 * Returns the stored list itself, so a caller's edits change later size results.
	 */
	public ArrayList<String> getDA_Params()
	{
		return daParams;
	}

	/**
	 * Takes a raw list; a non-String element 0 makes getFixedSize throw ClassCastException.
	 */
	public void setDA_Params(ArrayList daParameters)
	{
		daParams = daParameters;
	}

	public String getDARawSeries()
	{
		return daRawSeries;
	}

	public void setDARawSeries(String rawSeries)
	{
		daRawSeries = rawSeries;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getSubSerialNumber()
	{
		return subSerialNumber;
	}

	public void setSubSerialNumber(String subSerialNumber)
	{
		this.subSerialNumber = subSerialNumber;
	}

	public ArrayList<String> getNewSeriesName()
	{
		return newSeriesName;
	}

	/**
	 * Takes a raw list; getFixedSize casts every element to String.
	 */
	public void setNewSeriesName(ArrayList newSeriesName)
	{
		this.newSeriesName = newSeriesName;
	}

	public String getNewSeriesNotes()
	{
		return newSeriesNotes;
	}

	public void setNewSeriesNotes(String newSeriesNotes)
	{
		this.newSeriesNotes = newSeriesNotes;
	}

	public ArrayList getGeneratedValue()
	{
		return generatedValue;
	}

	public void setGeneratedValue(ArrayList generatedValue)
	{
		this.generatedValue = generatedValue;
	}

	public ArrayList getNewUnits()
	{
		return newUnits;
	}

	public void setNewUnits(ArrayList newUnits)
	{
		this.newUnits = newUnits;
	}

	public long getUniqueID()
	{
		return uniqueId;
	}

	public void setUniqueID(long uniqueID)
	{
		this.uniqueId = uniqueID;
	}
	
	public ArrayList getGeneratedSeriesName()
	{
		return generatedSeriesName;
	}

	public void setGeneratedSeriesName(ArrayList generatedSeriesName)
	{
		this.generatedSeriesName = generatedSeriesName;
	}

	public ObjectId getObjectId()
	{
		return objectId;
	}

	public void setObjectId(ObjectId objectId)
	{
		this.objectId = objectId;
	}
}
