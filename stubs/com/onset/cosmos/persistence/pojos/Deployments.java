// Stands in for the persistence library's Deployments pojo: a deployment with its devices and intervals.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class Deployments implements Serializable
{
	private Integer						id;

	private Integer						version;

	private String						description;

	private String						notes;

	private Long						activateAt;

	private Long						expireAt;

	private String						timezoneId				= TimeZone.getDefault().getID();

	private List<DeploymentDevices>		deploymentDevices		= new ArrayList<DeploymentDevices>();

	private List<DeploymentIntervals>	deploymentIntervals		= new ArrayList<DeploymentIntervals>();

	/** The deployed device with the given serial number, the last one when it stands twice, or null. */
	public DeploymentDevices findDeviceSerial(String serialNumber)
	{
		DeploymentDevices found = null;
		for (DeploymentDevices dd : deploymentDevices)
		{
			if ((dd.getDeviceId() != null) && serialNumber.equals(dd.getDeviceId().getSerialNumber()))
			{
				found = dd;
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

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public Long getActivateAt()
	{
		return activateAt;
	}

	public void setActivateAt(Long activateAt)
	{
		this.activateAt = activateAt;
	}

	public Long getExpireAt()
	{
		return expireAt;
	}

	public String getTimezoneId()
	{
		return timezoneId;
	}

	public List<DeploymentDevices> getDeploymentDevices()
	{
		return deploymentDevices;
	}

	public void setDeploymentDevices(List<DeploymentDevices> deploymentDevices)
	{
		this.deploymentDevices = deploymentDevices;
	}

	public List<DeploymentIntervals> getDeploymentIntervals()
	{
		return deploymentIntervals;
	}

	public void setDeploymentIntervals(List<DeploymentIntervals> deploymentIntervals)
	{
		this.deploymentIntervals = deploymentIntervals;
	}
}
