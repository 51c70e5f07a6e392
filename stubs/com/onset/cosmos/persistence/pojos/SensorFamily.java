// Stands in for the persistence library's SensorFamily pojo: internal or external sensor, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class SensorFamily implements Serializable
{
	public enum SENSOR_FAMILY
	{
		EXTERNAL, INTERNAL
	}

	private Integer			id;

	private SENSOR_FAMILY	sensorFamily;

	private String			description;

	public SENSOR_FAMILY getSensorFamily()
	{
		return sensorFamily;
	}
}
