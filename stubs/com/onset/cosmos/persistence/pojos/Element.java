// Stands in for the persistence library's Element pojo: a device or, with a sub serial number, one of its sensors.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Element implements Serializable, Cloneable
{
	private Integer							id;

	private Integer							version;

	private String							serialNumber;

	private String							subSerialNumber;

	private String							label;

	private Integer							shortId;

	private String							parentSerialNumber;

	private Float							batteryPercentage;

	private Integer							signalStrength;

	private String							firmwareVersion;

	private Integer							showOnMap;

	private Integer							connectionInterval;

	private Integer							loggingInterval;

	private Long							lastConnectionTime;

	private Integer							isActive;

	private Long							createdAt;

	private Long							updatedAt;

	private Products						productId;

	private Status							statusId;

	private List<DeviceIntervals>			deviceIntervals			= new ArrayList<DeviceIntervals>();

	/** Where this device is deployed, read back from the database */
	private List<DeploymentDevices>			deploymentDevices		= new ArrayList<DeploymentDevices>();

	/** Where this sensor is deployed, read back from the database */
	private List<DeploymentDeviceSensors>	deploymentDeviceSensors	= new ArrayList<DeploymentDeviceSensors>();

	/** Selection state of the user interface, not stored */
	private transient boolean				checked;

	private transient List					deviceModules;

	public boolean isSensor()
	{
		return subSerialNumber != null;
	}

	public boolean isReceiver()
	{
		return isDeviceType(DeviceType.DEVICE_TYPE.RECEIVER);
	}

	public boolean isRepeater()
	{
		return isDeviceType(DeviceType.DEVICE_TYPE.REPEATER);
	}

	public boolean isEndpoint()
	{
		return isDeviceType(DeviceType.DEVICE_TYPE.ENDPOINT);
	}

	private boolean isDeviceType(DeviceType.DEVICE_TYPE type)
	{
		return !isSensor() && (productId != null) && (productId.getDeviceTypeId() != null) && (productId.getDeviceTypeId().getDeviceType() == type);
	}

	public String getFullSensorSerialNumber()
	{
		return serialNumber + "-" + subSerialNumber;
	}

	public List<DeploymentDeviceSensors> getActiveDeploymentDeviceSensors()
	{
		List<DeploymentDeviceSensors> active = new ArrayList<DeploymentDeviceSensors>();
		for (DeploymentDeviceSensors dds : deploymentDeviceSensors)
		{
			if ((dds.getIsActive() != null) && (dds.getIsActive().intValue() != 0))
			{
				active.add(dds);
			}
		}
		return active;
	}

	/** The sensor's latest deployment record: the last active one, else the last one */
	public DeploymentDeviceSensors getSensor()
	{
		List<DeploymentDeviceSensors> list = getActiveDeploymentDeviceSensors();
		if (list.isEmpty())
		{
			list = deploymentDeviceSensors;
		}
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** For a sensor, the device it is plugged into */
	public Element getParentDevice()
	{
		DeploymentDeviceSensors dds = getSensor();
		return ((dds == null) || (dds.getDeploymentDeviceId() == null)) ? null : dds.getDeploymentDeviceId().getDeviceId();
	}

	/** The deployment of the latest deployment record of this device or sensor */
	public Deployments getDeployment()
	{
		DeploymentDevices dd;
		if (isSensor())
		{
			DeploymentDeviceSensors dds = getSensor();
			dd = (dds == null) ? null : dds.getDeploymentDeviceId();
		}
		else
		{
			dd = deploymentDevices.isEmpty() ? null : deploymentDevices.get(deploymentDevices.size() - 1);
		}
		return (dd == null) ? null : dd.getDeploymentId();
	}

	/** A field by field copy; its lists are the same lists as this element's */
	public Element shallowCopy()
	{
		try
		{
			return (Element) clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Integer getVersion()
	{
		return version;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getSubSerialNumber()
	{
		return subSerialNumber;
	}

	public void setSubSerialNumber(String subSerialNumber)
	{
		this.subSerialNumber = subSerialNumber;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public Integer getShortId()
	{
		return shortId;
	}

	public void setShortId(Integer shortId)
	{
		this.shortId = shortId;
	}

	public String getParentSerialNumber()
	{
		return parentSerialNumber;
	}

	public void setParentSerialNumber(String parentSerialNumber)
	{
		this.parentSerialNumber = parentSerialNumber;
	}

	public Float getBatteryPercentage()
	{
		return batteryPercentage;
	}

	public void setBatteryPercentage(Float batteryPercentage)
	{
		this.batteryPercentage = batteryPercentage;
	}

	public Integer getSignalStrength()
	{
		return signalStrength;
	}

	public void setSignalStrength(Integer signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public Integer getShowOnMap()
	{
		return showOnMap;
	}

	public void setShowOnMap(Integer showOnMap)
	{
		this.showOnMap = showOnMap;
	}

	/** A sensor's intervals are those of its device */
	public Integer getConnectionInterval()
	{
		return (isSensor() && (getParentDevice() != null)) ? getParentDevice().getConnectionInterval() : connectionInterval;
	}

	public void setConnectionInterval(Integer connectionInterval)
	{
		this.connectionInterval = connectionInterval;
	}

	/** A sensor's intervals are those of its device */
	public Integer getLoggingInterval()
	{
		return (isSensor() && (getParentDevice() != null)) ? getParentDevice().getLoggingInterval() : loggingInterval;
	}

	public void setLoggingInterval(Integer loggingInterval)
	{
		this.loggingInterval = loggingInterval;
	}

	public void setLastConnectionTime(Long lastConnectionTime)
	{
		this.lastConnectionTime = lastConnectionTime;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Long getCreatedAt()
	{
		return createdAt;
	}

	public Long getUpdatedAt()
	{
		return updatedAt;
	}

	public Products getProductId()
	{
		return productId;
	}

	public void setProductId(Products productId)
	{
		this.productId = productId;
	}

	public Status getStatusId()
	{
		return statusId;
	}

	public void setStatusId(Status statusId)
	{
		this.statusId = statusId;
	}

	public List<DeviceIntervals> getDeviceIntervals()
	{
		return deviceIntervals;
	}

	public void setDeviceIntervals(List<DeviceIntervals> deviceIntervals)
	{
		this.deviceIntervals = deviceIntervals;
	}

	public List<DeploymentDevices> getDeploymentDevices()
	{
		return deploymentDevices;
	}

	public List<DeploymentDeviceSensors> getDeploymentDeviceSensors()
	{
		return deploymentDeviceSensors;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public void setDeviceModules(List deviceModules)
	{
		this.deviceModules = deviceModules;
	}
}
