// Stands in for the persistence library's SensorType pojo: analog or pulse sensor, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class SensorType implements Serializable
{
	public enum SENSOR_TYPE
	{
		ANALOG, PULSE
	}

	private Integer		id;

	private SENSOR_TYPE	sensorType;

	private String		description;

	public SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}

	public String getDescription()
	{
		return description;
	}
}
