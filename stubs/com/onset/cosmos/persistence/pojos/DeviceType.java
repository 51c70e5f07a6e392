// Stands in for the persistence library's DeviceType pojo: receiver, repeater or endpoint, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class DeviceType implements Serializable
{
	public enum DEVICE_TYPE
	{
		ENDPOINT, RECEIVER, REPEATER
	}

	private Integer		id;

	private DEVICE_TYPE	deviceType;

	private String		description;

	DeviceType()
	{
	}

	public DeviceType(DEVICE_TYPE deviceType)
	{
		this.deviceType = deviceType;
		this.description = deviceType.name().charAt(0) + deviceType.name().substring(1).toLowerCase();
	}

	public DEVICE_TYPE getDeviceType()
	{
		return deviceType;
	}

	public String getDescription()
	{
		return description;
	}
}
