// Stands in for the persistence library's Observation pojo: one stored sensor reading.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class Observation implements Serializable
{
	private Integer	id;

	/** The sensor's serial lookup id (device serial:sensor serial-sub serial) */
	private String	deploymentDeviceSensorId;

	private Long	timestamp;

	private String	value;

	private String	rawValue;

	private String	measurementType;

	private String	unitOfMeasurement;

	public String getDeploymentDeviceSensorId()
	{
		return deploymentDeviceSensorId;
	}

	public void setDeploymentDeviceSensorId(String deploymentDeviceSensorId)
	{
		this.deploymentDeviceSensorId = deploymentDeviceSensorId;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getRawValue()
	{
		return rawValue;
	}

	public void setRawValue(String rawValue)
	{
		this.rawValue = rawValue;
	}

	public String getMeasurementType()
	{
		return measurementType;
	}

	public void setMeasurementType(String measurementType)
	{
		this.measurementType = measurementType;
	}

	public String getUnitOfMeasurement()
	{
		return unitOfMeasurement;
	}

	public void setUnitOfMeasurement(String unitOfMeasurement)
	{
		this.unitOfMeasurement = unitOfMeasurement;
	}
}
