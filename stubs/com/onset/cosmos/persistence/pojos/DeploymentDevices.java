// Stands in for the persistence library's DeploymentDevices pojo: a device in a deployment, with its sensors, alarms and positions.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeploymentDevices implements Serializable
{
	private Integer							id;

	private Integer							version;

	private String							label;

	private Integer							isActive;

	private Long							createdAt;

	private Long							updatedAt;

	private Deployments						deploymentId;

	private Element							deviceId;

	private List<DeploymentDeviceSensors>	deploymentDeviceSensors	= new ArrayList<DeploymentDeviceSensors>();

	private List<Alarms>					alarms					= new ArrayList<Alarms>();

	private List<Positions>					positions				= new ArrayList<Positions>();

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

	/** The sensor of this device with the given serial and sub serial number, the active one if any, or null */
	public DeploymentDeviceSensors findSensorSerial(String serialNumber, String subSerialNumber)
	{
		DeploymentDeviceSensors found = null;
		for (DeploymentDeviceSensors dds : deploymentDeviceSensors)
		{
			Element sensor = dds.getSensorId();
			if ((sensor != null) && serialNumber.equals(sensor.getSerialNumber()) && subSerialNumber.equals(sensor.getSubSerialNumber())
					&& ((found == null) || (dds.getIsActive() != null && dds.getIsActive().intValue() != 0)))
			{
				found = dds;
			}
		}
		return found;
	}

	public Integer getId()
	{
		return id;
	}

	public Integer getVersion()
	{
		return version;
	}

	public String getLabel()
	{
		return label;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Long getUpdatedAt()
	{
		return updatedAt;
	}

	public Deployments getDeploymentId()
	{
		return deploymentId;
	}

	public void setDeploymentId(Deployments deploymentId)
	{
		this.deploymentId = deploymentId;
	}

	public Element getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(Element deviceId)
	{
		this.deviceId = deviceId;
	}

	public List<DeploymentDeviceSensors> getDeploymentDeviceSensors()
	{
		return deploymentDeviceSensors;
	}

	public void setDeploymentDeviceSensors(List<DeploymentDeviceSensors> deploymentDeviceSensors)
	{
		this.deploymentDeviceSensors = deploymentDeviceSensors;
	}

	public List<Alarms> getAlarms()
	{
		return alarms;
	}

	public void setAlarms(List<Alarms> alarms)
	{
		this.alarms = alarms;
	}

	public List<Positions> getPositions()
	{
		return positions;
	}

	public void setPositions(List<Positions> positions)
	{
		this.positions = positions;
	}
}
