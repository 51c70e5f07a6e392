// Stands in for the persistence library's Positions pojo: a named map position of a deployed device or sensor.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class Positions implements Serializable
{
	private Integer					id;

	private String					name;

	private Float					x;

	private Float					y;

	private Float					z;

	/** Owner when the position is a device's */
	private DeploymentDevices		deploymentDeviceId;

	/** Owner when the position is a sensor's */
	private DeploymentDeviceSensors	deploymentDeviceSensorId;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Float getX()
	{
		return x;
	}

	public void setX(Float x)
	{
		this.x = x;
	}

	public Float getY()
	{
		return y;
	}

	public void setY(Float y)
	{
		this.y = y;
	}

	public Float getZ()
	{
		return z;
	}

	public void setZ(Float z)
	{
		this.z = z;
	}
}
