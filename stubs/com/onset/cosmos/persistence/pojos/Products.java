// Stands in for the persistence library's Products pojo: a device or sensor product, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Products implements Serializable
{
	private Integer						id;

	private String						productCode;

	private String						product;

	private String						modelNumber;

	private String						manufacturer;

	private Integer						channelType;

	private Integer						isScalable;

	private String						workingRangeHi;

	private String						workingRangeLo;

	private boolean						sensorTypeSelected;

	private MeasurementTypes			defaultMeasurementTypeId;

	private DeviceFamily				deviceFamilyId;

	private DeviceType					deviceTypeId;

	private SensorFamily				sensorFamilyId;

	private SensorType					sensorTypeId;

	private List<AbstractSensorSuite>	abstractSensors	= new ArrayList<AbstractSensorSuite>();

	public Integer getId()
	{
		return id;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public String getProduct()
	{
		return product;
	}

	public String getModelNumber()
	{
		return modelNumber;
	}

	public String getManufacturer()
	{
		return manufacturer;
	}

	public Integer getChannelType()
	{
		return channelType;
	}

	public Integer getIsScalable()
	{
		return isScalable;
	}

	public String getWorkingRangeHi()
	{
		return workingRangeHi;
	}

	public String getWorkingRangeLo()
	{
		return workingRangeLo;
	}

	public boolean isSensorTypeSelected()
	{
		return sensorTypeSelected;
	}

	public MeasurementTypes getDefaultMeasurementTypeId()
	{
		return defaultMeasurementTypeId;
	}

	public DeviceFamily getDeviceFamilyId()
	{
		return deviceFamilyId;
	}

	public DeviceType getDeviceTypeId()
	{
		return deviceTypeId;
	}

	public SensorFamily getSensorFamilyId()
	{
		return sensorFamilyId;
	}

	public SensorType getSensorTypeId()
	{
		return sensorTypeId;
	}

	public List<AbstractSensorSuite> getAbstractSensors()
	{
		return abstractSensors;
	}
}
