// Stands in for the persistence library's DeploymentDeviceSensors pojo: a sensor of a deployed device.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeploymentDeviceSensors implements Serializable
{
	private Integer					id;

	private Integer					version;

	private String					label;

	private Integer					bitSize;

	private Integer					isActive;

	private Integer					showOnPlot;

	private Long					lastMeasurementTime;

	private String					lastMeasurementValue;

	private Long					createdAt;

	private Long					updatedAt;

	private DeploymentDevices		deploymentDeviceId;

	private Element					sensorId;

	private ScaledSeries			scaledSeriesId;

	private List<Positions>			positions		= new ArrayList<Positions>();

	private List<GroupTags>			groupTags		= new ArrayList<GroupTags>();

	/** The alarm conditions on this sensor, read back from the database; the alarms hold and save them */
	private List<AlarmConditions>	alarmConditions	= new ArrayList<AlarmConditions>();

	public Products getProductId()
	{
		return (sensorId == null) ? null : sensorId.getProductId();
	}

	public MeasurementTypes getDefaultMeasurementTypeId()
	{
		return (getProductId() == null) ? null : getProductId().getDefaultMeasurementTypeId();
	}

	/** The id that observations of this sensor carry: device serial:sensor serial-sub serial */
	public String getSerialLookupId()
	{
		return deploymentDeviceId.getDeviceId().getSerialNumber() + ":" + sensorId.getSerialNumber() + "-" + sensorId.getSubSerialNumber();
	}

	/** A copy for a new record: the same values and references, no id, version or lists */
	public DeploymentDeviceSensors shallowCopy()
	{
		DeploymentDeviceSensors copy = new DeploymentDeviceSensors();
		copy.label = label;
		copy.bitSize = bitSize;
		copy.isActive = isActive;
		copy.showOnPlot = showOnPlot;
		copy.lastMeasurementTime = lastMeasurementTime;
		copy.lastMeasurementValue = lastMeasurementValue;
		copy.deploymentDeviceId = deploymentDeviceId;
		copy.sensorId = sensorId;
		copy.scaledSeriesId = scaledSeriesId;
		return copy;
	}

	public Integer getId()
	{
		return id;
	}

	public Integer getVersion()
	{
		return version;
	}

	public String getLabel()
	{
		return label;
	}

	public Integer getBitSize()
	{
		return bitSize;
	}

	public void setBitSize(Integer bitSize)
	{
		this.bitSize = bitSize;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Integer getShowOnPlot()
	{
		return showOnPlot;
	}

	public void setShowOnPlot(Integer showOnPlot)
	{
		this.showOnPlot = showOnPlot;
	}

	public Long getLastMeasurementTime()
	{
		return lastMeasurementTime;
	}

	public void setLastMeasurementTime(Long lastMeasurementTime)
	{
		this.lastMeasurementTime = lastMeasurementTime;
	}

	public String getLastMeasurementValue()
	{
		return lastMeasurementValue;
	}

	public void setLastMeasurementValue(String lastMeasurementValue)
	{
		this.lastMeasurementValue = lastMeasurementValue;
	}

	public Long getCreatedAt()
	{
		return createdAt;
	}

	public Long getUpdatedAt()
	{
		return updatedAt;
	}

	public DeploymentDevices getDeploymentDeviceId()
	{
		return deploymentDeviceId;
	}

	public void setDeploymentDeviceId(DeploymentDevices deploymentDeviceId)
	{
		this.deploymentDeviceId = deploymentDeviceId;
	}

	public Element getSensorId()
	{
		return sensorId;
	}

	public void setSensorId(Element sensorId)
	{
		this.sensorId = sensorId;
	}

	public ScaledSeries getScaledSeriesId()
	{
		return scaledSeriesId;
	}

	public void setScaledSeriesId(ScaledSeries scaledSeriesId)
	{
		this.scaledSeriesId = scaledSeriesId;
	}

	public void setPositions(List<Positions> positions)
	{
		this.positions = positions;
	}

	public List<GroupTags> getGroupTags()
	{
		return groupTags;
	}

	public void setGroupTags(List<GroupTags> groupTags)
	{
		this.groupTags = groupTags;
	}

	public List<AlarmConditions> getAlarmConditions()
	{
		return alarmConditions;
	}

	public void setAlarmConditions(List<AlarmConditions> alarmConditions)
	{
		this.alarmConditions = alarmConditions;
	}
}
