// Stands in for the persistence library's DescribeDeviceRequest: asks for the deployments of a serial number.
package com.onset.cosmos.persistence.pojos;

public class DescribeDeviceRequest
{
	private String	serialNumber;

	private boolean	currentOnly;

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public boolean isCurrentOnly()
	{
		return currentOnly;
	}

	public void setCurrentOnly(boolean currentOnly)
	{
		this.currentOnly = currentOnly;
	}
}
