// Stands in for the persistence library's AlarmConditions pojo: the condition (limits, counts) under which an alarm trips.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AlarmConditions implements Serializable
{
	private Integer					id;

	private Float					highLimit;

	private Float					lowLimit;

	private Integer					hysteresisCount;

	private Integer					sampleCount;

	private Float					trippedValue;

	private Integer					isActive;

	private boolean					batteryAlarmNodesOnly;

	private Alarms					alarmId;

	private DeploymentDeviceSensors	deploymentDeviceSensorId;

	private AlarmConditionModifiers	alarmConditionModifierId;

	public Integer getId()
	{
		return id;
	}

	public Float getHighLimit()
	{
		return highLimit;
	}

	public void setHighLimit(Float highLimit)
	{
		this.highLimit = highLimit;
	}

	public Float getLowLimit()
	{
		return lowLimit;
	}

	public void setLowLimit(Float lowLimit)
	{
		this.lowLimit = lowLimit;
	}

	public Integer getHysteresisCount()
	{
		return hysteresisCount;
	}

	public void setHysteresisCount(Integer hysteresisCount)
	{
		this.hysteresisCount = hysteresisCount;
	}

	public Integer getSampleCount()
	{
		return sampleCount;
	}

	public void setSampleCount(Integer sampleCount)
	{
		this.sampleCount = sampleCount;
	}

	public Float getTrippedValue()
	{
		return trippedValue;
	}

	public void setTrippedValue(Float trippedValue)
	{
		this.trippedValue = trippedValue;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public boolean isBatteryAlarmNodesOnly()
	{
		return batteryAlarmNodesOnly;
	}

	public void setBatteryAlarmNodesOnly(boolean batteryAlarmNodesOnly)
	{
		this.batteryAlarmNodesOnly = batteryAlarmNodesOnly;
	}

	public Alarms getAlarmId()
	{
		return alarmId;
	}

	public DeploymentDeviceSensors getDeploymentDeviceSensorId()
	{
		return deploymentDeviceSensorId;
	}

	public void setDeploymentDeviceSensorId(DeploymentDeviceSensors deploymentDeviceSensorId)
	{
		this.deploymentDeviceSensorId = deploymentDeviceSensorId;
	}

	public AlarmConditionModifiers getAlarmConditionModifierId()
	{
		return alarmConditionModifierId;
	}

	public void setAlarmConditionModifierId(AlarmConditionModifiers alarmConditionModifierId)
	{
		this.alarmConditionModifierId = alarmConditionModifierId;
	}
}
