// Stands in for the persistence library's DescribeDeviceFacade: finds the deployments of a serial number.
package com.onset.cosmos.persistence.interfaces;

import com.onset.cosmos.persistence.pojos.DescribeDeviceRequest;
import com.onset.cosmos.persistence.pojos.DescribeDeviceResponse;

public interface DescribeDeviceFacade
{
	DescribeDeviceResponse describeDevice(DescribeDeviceRequest request);
}
