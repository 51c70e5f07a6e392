package Graphing;

// * The class LSeriesMap holds the location of a number of series together
// * with a group location.

public class LSeriesMap
{
    /**
     * nSeries must not be negative or array creation throws; every series location and the group
     * location start at 0.
     */
    public LSeriesMap(int nSeries) 
    {
        this.nSeries = nSeries;
        locA = new int[this.nSeries];
        // * initialize the location array.
        for (int i=0; i < this.nSeries; i++) 
            locA[i] = 0;
        groupLoc = 0;  // initialize the group location. 
    }

    /**
     * Drops the location array; locA is null afterwards while nSeries keeps its old value.
     */
    public void LSeriesMapDestructor() 
    {
        locA = null;
    }
    
    public int nSeries; // number of series recorded in the array
    public int[] locA; // location of each series
    public int groupLoc; // group location
}
