// Stands in for the persistence library's AbstractSensorSuite pojo: one sensor (jack) of a device product, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AbstractSensorSuite implements Serializable
{
	private Integer		id;

	/** The device product the sensor belongs to; declared first, it is the back reference of Products.abstractSensors. */
	private Products	productId;

	private Products	sensorProductId;

	private String		jackName;

	public Products getSensorProductId()
	{
		return sensorProductId;
	}

	public String getJackName()
	{
		return jackName;
	}
}
