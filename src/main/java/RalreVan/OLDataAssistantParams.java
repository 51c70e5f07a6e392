/*
 * Collects the identifiers, version, notes, parameter list and series name lists for one generated
 * series, and computes the sizes used when writing its tag. getFixedSize sums the byte lengths of
 * the string fields, the first parameter and every new series name, while getVariableTagSize
 * charges three bytes for each parameter and series name beyond the first of each list. Both read
 * the lists through their getters, so lists replaced by the setters are the ones measured. Each
 * constructor creates empty lists and stamps the object with System.nanoTime.
 */
package RalreVan;

import java.io.Serializable;
import java.util.ArrayList;

public class OLDataAssistantParams implements  Serializable
{

    public static final int    DA_FIXED_TAG_OVERHEAD = 33;
    public static final int    DA_TAG_SIZE_FOR_VARIABLES = 3;

    private String    daId;
    private String    daRawSeries;
    private String    serialNumber;
    private String    subSerialNumber;
    private String    daVersion;
    private String    newSeriesNotes;

    private ArrayList<String> daParams;          //String
    private ArrayList<String> newSeriesName;     //String
    private ArrayList   generatedValue;
    private ArrayList   newUnits;

    private ArrayList   generatedSeriesName;
    /**
     * System.nanoTime has an arbitrary origin, so this value only compares meaningfully with
     * others taken in the same JVM run and is not a clock time.
     */
    private long        uniqueId;           //nanoTimeCreation

    /**
     * Leaves all six strings null, so they must be set before getFixedSize is called.
     */
    public OLDataAssistantParams()
    {
        initLists();
    }

    public OLDataAssistantParams(String DA_ID,
                                 String DA_RawSeries,
                                 String SerialNo,
                                 String SubSerialNo,
                                 String DA_Version,
                                 String newSeriesNotes)
    {
        initLists();
        this.daId = DA_ID;
        this.daRawSeries = DA_RawSeries;
        this.serialNumber = SerialNo;
        this.subSerialNumber = SubSerialNo;
        this.daVersion = DA_Version;
        this.newSeriesNotes = newSeriesNotes;
    }

    private void initLists()
    {
        this.daParams = new ArrayList(3);
        this.newSeriesName = new ArrayList(3);
        this.generatedValue = new ArrayList(3);
        this.newUnits = new ArrayList(3);
        this.generatedSeriesName = new ArrayList(3);
        this.setUniqueID(System.nanoTime());
    }
    /**
     * A function to compute the fixed size for DA tag writes.
     * @return int the sum of the byte lengths of the fixed string fields,
     * the first DA parameter and all new series names
     */
    public int getFixedSize()
    {
        int retVal = 0;

        // getBytes uses the platform default charset, so counts are bytes in that encoding; e.g. a
        // five-character ASCII ID adds 5.
        retVal+=this.daId.getBytes().length;
        retVal+=this.daRawSeries.getBytes().length;
        retVal+=this.serialNumber.getBytes().length;
        retVal+=this.subSerialNumber.getBytes().length;
        retVal+=this.daVersion.getBytes().length;
        retVal+=this.newSeriesNotes.getBytes().length;
        // Needs at least one parameter, as an empty list throws IndexOutOfBoundsException; only
        // the first parameter counts here, the rest are charged in getVariableTagSize.
        retVal+=this.getDA_Params().get(0).getBytes().length;

        int size = this.getNewSeriesName().size();
        // Every series name adds its full byte length here, even though the names beyond the first
        // are also charged in getVariableTagSize; a non-String element put in through the raw
        // setter fails with ClassCastException.
        for (int inx = 0; inx < size; inx++)
            retVal+=this.getNewSeriesName().get(inx).getBytes().length;

        return retVal;
    }

    public int getVariableTagSize()
    {
        // Example: 3 parameters and 2 series names give (2 + 1) * 3 = 9; with both lists empty the
        // result is -6.
        return (this.getDA_Params().size()-1+this.getNewSeriesName().size()-1)*
                OLDataAssistantParams.DA_TAG_SIZE_FOR_VARIABLES;
    }

    public String getDA_ID()
    {
        return daId;
    }

    public void setDA_ID(String daId)
    {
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

    public ArrayList<String> getDA_Params()
    {
        return daParams;
    }

    /**
     * Raw type, so any element type is accepted, while getDA_Params and getFixedSize treat the
     * elements as Strings.
     */
    public void setDA_Params(ArrayList daParams)
    {
        this.daParams = daParams;
    }

    public String getDARawSeries()
    {
        return daRawSeries;
    }

    public void setDARawSeries(String daRawSeries)
    {
        this.daRawSeries = daRawSeries;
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

    public void setUniqueID(long nanoCreationTime)
    {
        this.uniqueId = nanoCreationTime;
    }

    public ArrayList getGeneratedSeriesName()
    {
        return generatedSeriesName;
    }

    public void setGeneratedSeriesName(ArrayList generatedSeriesName)
    {
        this.generatedSeriesName = generatedSeriesName;
    }
}
