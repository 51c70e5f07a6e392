package Milebex;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.ScaledSeries;

import java.util.Arrays;
import java.util.Date;

/**
 * A condensed form of the sensor information for one row displayed in the
 * Sensors table. 
 */
final class SensorRow
{
    String measurementType;//"Temperature", "RH", etc.
    
	String deviceLabel;
	
    //for making the checkboxes work
    boolean selected;
    
    DeploymentDeviceSensors sensorRecord;
    Deployments deployment;

    private QueryBuilder owner;
    private DeploymentDevices deploymentDevice;
    
    //Deployment information
    Long startTime;
    Long endTime;
    
    String label;
    private String serialNumber;	
    
    String sensorKey;	
    
    boolean active;
    
    //Group tags
    String[] groupTags;
    
    private String note;

    SensorRow(QueryBuilder qb_, DeploymentDeviceSensors sensor_) {

		owner=qb_;

		this.groupTags = new String[0];
		deploymentDevice = sensor_.getDeploymentDeviceId();
		selected=false;
		label = deploymentDevice.getLabel();

		//Device
		serialNumber = deploymentDevice.getDeviceId().getSerialNumber();
		deviceLabel=(new QueryBuilder.DeviceSelector(qb_,deploymentDevice)).toString();

		//Sensor information
		label = sensor_.getLabel();
		
		// The key is the sensor's serial number and sub-serial number joined by a hyphen, the
		// format DashedKeyComparator sorts.
		sensorKey = sensor_.getSensorId().getSerialNumber() + "-" +sensor_.getSensorId().getSubSerialNumber();

		ScaledSeries scaledSeries = sensor_.getScaledSeriesId();
		
		Integer isScalableInt = sensor_.getProductId().getIsScalable();
		// The scaled measurement type is used only when a scaled series exists and the product is
		// marked scalable above zero.
		if (scaledSeries!=null&&isScalableInt!=null)//both are neccessary
		{
	    	if (isScalableInt.intValue() > 0)
	    	{//example "Lux x0.1"
	    		measurementType = scaledSeries.getScaledMeasurementType();
	    		// These unit getters are called for effect only; their results are not kept.
	    		scaledSeries.getScaledUnits();	    		
	    	} 
	    	else
	    	{//example "µmol/m2/s"
	    		measurementType = sensor_.getSensorId().getProductId().getDefaultMeasurementTypeId().getMeasurementType();
	    		sensor_.getSensorId().getProductId().getDefaultMeasurementTypeId().getSiUnits();
	    	}
		}
		else
		{
    		measurementType = sensor_.getSensorId().getProductId().getDefaultMeasurementTypeId().getMeasurementType();
    		sensor_.getSensorId().getProductId().getDefaultMeasurementTypeId().getSiUnits();
		}
		
		//Group tags
		for (Object o : sensor_.getGroupTags()) 
		{
		    GroupTags g = (GroupTags)o;
		    // Only tags whose active flag is exactly 1 are kept.
		    if (g.getIsActive().intValue() == 1) 
		    {
		    	this.addGroupTag(g.getTaggingId().getName());
		    }
		}
		// Tags are sorted so that rows list them in the same order.
		Arrays.sort(groupTags);

		note = "";
						
		//Start Time
		active = (sensor_.getIsActive().intValue() != 0);
    	startTime = sensor_.getCreatedAt();
    
    	if(active) 
    		endTime = qb_.maxEndTime.getTime();
    	else 
    		endTime = sensor_.getUpdatedAt();
    	
		this.sensorRecord = sensor_;
		this.deploymentDevice = sensorRecord.getDeploymentDeviceId();
		this.deployment = deploymentDevice.getDeploymentId();
    }

    private void addGroupTag(String toAdd) {
		// groupTags starts as an empty array, so in practice only the copying branch runs.
		if(this.groupTags == null) {
		    this.groupTags = new String[1];
		    this.groupTags[0] = toAdd;
		} else {
		    String[] newGroupTags = new String[this.groupTags.length+1];
	
		    for(int i = 0, len = this.groupTags.length;i < len;++i) {
		    	newGroupTags[i] = this.groupTags[i];
		    }
	
		    newGroupTags[newGroupTags.length-1] = toAdd;
	
		    this.groupTags = newGroupTags;
		}
    }

    public final boolean isPresentInTable()
    {
		// Reads model columns 2 and 7 straight from the table model, so the match still works after
		// columns are reordered or rows are sorted or filtered.
		for (int i = 0; i < owner.sensorsTable.getModel().getRowCount(); i++) {
		    //If they serial and sensor numbers are equal, and the start times are equal, then we can consider the sensor 'identical'.
		    String rowSensorKey = (String) owner.sensorsTable.getModel().getValueAt(i, 2);
		    Long rowStartTime = (Long) (owner.sensorsTable.getModel().getValueAt(i, 7));

		    if (this.sensorKey.equals(rowSensorKey) && this.startTime.equals(rowStartTime)) {
		    	return true;
		    }
		}

		return false;
    }

    public final synchronized void setNote(String noteToSet) {
		this.note = noteToSet;
    }
    
    public final synchronized String getNote() {
    	return this.note;
    }
    
    /**
     * Counts records within the overlap of the range, the sensor's lifetime and the deployment
     * window, and stores the count as the note. For example, a range of 0 to 100, a sensor from 20
     * to 80 and a deployment from 30 gives a window of 30 to 80.
     */
    public final synchronized int countOverlap( Date startRange , Date endRange)
    {
		//First, see whether the sensor's date range overlaps with the range at all.
		if((endTime.longValue() < startRange.getTime() || startTime.longValue() > endRange.getTime()))
		{
		    note = "0";
		    return 0;
		}

		Date effectiveStartRange = (startTime>startRange.getTime()) ? new Date(startTime) : startRange;
		Date effectiveEndRange = (endTime<endRange.getTime()) ? new Date(endTime) : endRange;
		
		//Compute the count
		String sensor = serialNumber+":"+sensorKey;
		
		//Clip the range to the deployment's activate and expire times
		Date deployedSensorActivateAt = new Date(this.deployment.getActivateAt().longValue());
		if (effectiveStartRange.before(deployedSensorActivateAt))
		{//the earlier one truncated
			effectiveStartRange = deployedSensorActivateAt;
		}
		
		Date deployedSensorExpireAt;
		if (this.deployment.getExpireAt()==null)
		{
			// A deployment with no expiry is treated as open until the query's maximum end time.
			deployedSensorExpireAt = owner.maxEndTime;
		}
		else
		{
			deployedSensorExpireAt = new Date(this.deployment.getExpireAt().longValue());
		}
		if (effectiveEndRange.after(deployedSensorExpireAt))
		{//the later one truncated
			effectiveEndRange = deployedSensorExpireAt;
		}
		
		int count = 0;
		count = QueryBuilder.countSensorRecords(owner, sensor, effectiveStartRange, 
				effectiveEndRange);
 
		
		//Return the 'count'.
		note = ""+count;
    	return count;
    }
}
