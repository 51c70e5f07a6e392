package RalreVan;

/**
 * <p>Title: OIntervalItem</p>
 * <p>Description: Support class to define sampling intervals</p>
 */

public class OIntervalItem implements  Cloneable
{
    /**
     * The logging interval seconds
     */
    private double logIntervalSeconds;
    /**
     * Sample interval seconds
     */
    private double sampleIntervalSeconds;
    /**
     * Samples to take
     */
    private int samplesToTake; //A value of LOGGING_TO_INFINITY (-1) means
    //logging to infinity.
    /**
     * Free-text description of this interval
     */
    private String intervalDescription;


    //Empty Constructor
    public OIntervalItem()
    {
        // Defaults are a 15 second log and sample interval with no sample limit.
        this.setLogIntervalSeconds(15);
        this.setSampleIntervalSeconds(15);
        this.setSamplesToTake(LOGGING_TO_INFINITY);
        this.setIntervalDescription("");
    }

    //Shorthand
    public OIntervalItem(double dLogSeconds, int iSamplesToTake)
    {
        this.setLogIntervalSeconds(dLogSeconds);
        // The shorthand uses one value for both log and sample intervals.
        this.setSampleIntervalSeconds(dLogSeconds);
        this.setSamplesToTake(iSamplesToTake);
        this.setIntervalDescription("");
    }

    //Semi Full Constructor
    public OIntervalItem(double dLogSeconds, double dSampleSeconds,
                         int iSamplesToTake)
    {
        this.setLogIntervalSeconds(dLogSeconds);
        this.setSampleIntervalSeconds(dSampleSeconds);
        this.setSamplesToTake(iSamplesToTake);
        this.setIntervalDescription("");
    }

    //Full Constructor
    public OIntervalItem(double dSeconds, int iSamplesToTake, String strFromUser)
    {
        this.setLogIntervalSeconds(dSeconds);
        this.setSampleIntervalSeconds(dSeconds);
        this.setSamplesToTake(iSamplesToTake);
        this.setIntervalDescription(strFromUser);
    }

    //Framework
    public Object clone()
    {
        try
        {
            // A shallow copy; the description string is shared, which is harmless as strings are
            // immutable.
            return super.clone();
        }
        catch (Exception e)
        {
            // Null is returned on failure, so callers must check the result.
            return null;
        }
    }

    /**
     * The logging interval
     * @return Interval in seconds
     */
    public double getLogIntervalSeconds()
    {
        return this.logIntervalSeconds;
    }

    /**
     * Set the logging interval
     * @param logIntervalSeconds double
     */
    public void setLogIntervalSeconds(double logIntervalSeconds)
    {
        this.logIntervalSeconds = logIntervalSeconds;
    }

    /**
     * The total number of samples to take (or logging to infinity)
     * @return int
     */
    public int getSamplesToTake()
    {
        return this.samplesToTake;
    }

    /**
     * Set the total number of samples for this interval item
     * @param samplesToTake int
     */
    public void setSamplesToTake(int samplesToTake)
    {
        this.samplesToTake = samplesToTake;
    }

    public double getSampleIntervalSeconds()
    {
        return sampleIntervalSeconds;
    }

    public void setSampleIntervalSeconds(double sampleIntervalSeconds)
    {
        this.sampleIntervalSeconds = sampleIntervalSeconds;
    }

    public String getIntervalDescription()
    {
        return intervalDescription;
    }

    public void setIntervalDescription(String intervalDescription)
    {
        this.intervalDescription = intervalDescription;
    }

    /**
     * Samples-to-take value meaning that logging does not stop.
     */
    public static final int LOGGING_TO_INFINITY = -1;
}
