package Milebex;

import java.util.Date;

/**
 *  An object to special save query information
 *  to be brought up at a later date
 */
public class SaveQuery
{
    /**
     * Fields are left null, zero or false until set. The arrays and dates are stored and returned
     * as the same objects, so changes made by a caller show through.
     */
    private String savedName; //Name given by user to detail query
    private String[] selectedDeployments; //Deployments that the user has selected
    private String[] selectedDevices; //Devices that the user has selected

    private String[] selectedTags; //Tags that the user has selected
    private String[] selectedSensors; //Data types to be saved

    private String timeMode; //Preset or custom time mode
    private Date startTime; //Earliest time of data to be saved
    private Date endTime; //Latest time of data to be saved
    /**
     * Kept apart from startTime and endTime, so the preset range and the custom range can each be
     * stored on their own.
     */
    private Date customStartTime;
    private Date customEndTime;

    /**
     * A plain int with no range check, so any value is accepted.
     */
    private int tagMethod; //Inclusive or Exclusive tag search

    private boolean useTags; //If tags should be considered

    /**
     * The setters do not set this flag, so callers must set it themselves.
     */
    private boolean modified; //If the query has been edited or not

    /**
     * Constructor; sets everything to default values
     */
    public SaveQuery()
    {
    }

    /**
     * Set the saved name of this object
     * @param savedName : name to access object
     */
    public void setSavedName(String savedName)
    {
        // Null is accepted.
        this.savedName = savedName;
    }

    /**
     * Retrieve the name of this object
     * @return The saved name
     */
    public String getSavedName()
    {
        return savedName;
    }

    /**
     * Set the Deployments associated with this query
     * @param selectedDeployments An array of deployment names
     */
    public void setSelectedDeployments(String[] selectedDeployments)
    {
        // The array is stored as given.
        this.selectedDeployments = selectedDeployments;
    }

    /**
     * Get the deployments associated with this query
     * @return An array of deployment names
     */
    public String[] getSelectedDeployments()
    {
        // Returns the stored array itself, or null if none was set.
        return selectedDeployments;
    }

    /**
     * Set the devices associated with this query
     * @param selectedDevices An array of device serial numbers
     */
    public void setSelectedDevices(String[] selectedDevices)
    {
        // Stored as given, so later changes to the caller's array are seen here.
        this.selectedDevices = selectedDevices;
    }

    /**
     * Get the devices associated with this query
     * @return An array of device names
     */
    public String[] getSelectedDevices()
    {
        return selectedDevices;
    }

    /**
     * Set the tags associated with this query
     * @param selectedTags An array of tag names
     */
    public void setSelectedTags(String[] selectedTags)
    {
        // Stored as given, and it may be null.
        this.selectedTags = selectedTags;
    }

    /**
     * Retrieve the tags associated with this query
     * @return An array of tag names
     */
    public String[] getSelectedTags()
    {
        return selectedTags;
    }

    /**
     * Set the sensor types associated with this query
     * @param selectedSensors An array of sensor names
     */
    public void setSelectedSensors(String[] selectedSensors)
    {
        // Stored as given, and it may be null.
        this.selectedSensors = selectedSensors;
    }

    /**
     * Retrieve the sensor types associated with this query
     * @return An array of sensor names
     */
    public String[] getSelectedSensors()
    {
        return selectedSensors;
    }

    /**
     * Set the time mode to be either a preset value or custom value
     * @param timeMode The time mode
     */
    public void setTimeMode(String timeMode)
    {
        this.timeMode = timeMode;
    }

    /**
     * Retrieve the time mode for this query
     * @return TimeMode setting
     */
    public String getTimeMode()
    {
        return timeMode;
    }

    /**
     * Set the time mode start time to be the specified value
     * @param startTime Time to set start time to
     */
    public void setStartTime(Date startTime)
    {
        // The Date is stored as given, so changing it later changes this query.
        this.startTime = startTime;
    }

    /**
     * Retrieve the query start time
     * @return Start time of the query
     */
    public Date getStartTime()
    {
        // Returns the stored Date itself, not a copy.
        return startTime;
    }

    /**
     * Set the time mode end time to be specified value
     * @param endTime Time to set end time to
     */
    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    /**
     * Retrieve the query end time
     * @return End time of the query
     */
    public Date getEndTime()
    {
        return endTime;
    }

    /**
     * Set the custom start time to be custom value
     * @param customStartTime Time to set start time to
     */
    public void setCustomStartTime(Date customStartTime)
    {
        // Stored as given, and it may be null.
        this.customStartTime = customStartTime;
    }

    /**
     * Retrieve the custom start time
     * @return Start time of the query
     */
    public Date getCustomStartTime()
    {
        return customStartTime;
    }

    /**
     * Set the custom end time to be custom value
     * @param customEndTime Time to set end time to
     */
    public void setCustomEndTime(Date customEndTime)
    {
        this.customEndTime = customEndTime;
    }

    /**
     * Retrieve the custom end time
     * @return End time of the query
     */
    public Date getCustomEndTime()
    {
        return customEndTime;
    }

    /**
     * Set the tag method to one of key tag methods
     * @param tagMethod Value to set tag method to
     */
    public void setTagMethod(int tagMethod)
    {
        // Stored without any check.
        this.tagMethod = tagMethod;
    }

    /**
     * Make system use tags or not
     * @param useTags True to use tags, False to not
     */
    public void setUseTags(boolean useTags)
    {
        this.useTags = useTags;
    }

    /**
     * Retrieve the system tag use status
     * @return True if system uses tags, False if not
     */
    public boolean getUseTags()
    {
        return useTags;
    }

    /**
     * Retrieve the tag method for this query
     * @return Tag method setting
     */
    public int getTagMethod()
    {
        return tagMethod;
    }

    /**
     * Set the modified setting of this query
     * @param modified True for modified, False for not
     */
    public void setModified(boolean modified)
    {
        // Set only by callers, never by the other setters.
        this.modified = modified;
    }

    /**
     * Retrieve the modified state of this query
     * @return True if modified, False if not
     */
    public boolean getModified()
    {
        return modified;
    }
}
