// Stands in for the persistence library's DeviceIntervals pojo: an interval (connection, logging) of a device.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class DeviceIntervals implements Serializable
{
	private Integer			id;

	private Integer			amount;

	private Integer			isActive;

	private Element			deviceId;

	private IntervalType	intervalTypeId;

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setAmount(Integer amount)
	{
		this.amount = amount;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public void setDeviceId(Element deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setIntervalTypeId(IntervalType intervalTypeId)
	{
		this.intervalTypeId = intervalTypeId;
	}
}
