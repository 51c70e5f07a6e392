// Stands in for the persistence library's GetObservationRequest: a query for observations: sensors (all when none), time period, count only, last record only (overall or per sensor).
package com.onset.cosmos.persistence.pojos;

import java.util.List;

public class GetObservationRequest
{
	private List<String>	deploymentDeviceSensorIds;

	private TemporalFilter	timePeriod;

	private boolean			countOnly;

	private boolean			lastRecordOnly;

	private Boolean			lastRecordOnlyGroup;

	public List<String> getDeploymentDeviceSensorIds()
	{
		return deploymentDeviceSensorIds;
	}

	public void setDeploymentDeviceSensorIds(List<String> deploymentDeviceSensorIds)
	{
		this.deploymentDeviceSensorIds = deploymentDeviceSensorIds;
	}

	public TemporalFilter getTimePeriod()
	{
		return timePeriod;
	}

	public void setTimePeriod(TemporalFilter timePeriod)
	{
		this.timePeriod = timePeriod;
	}

	public boolean isCountOnly()
	{
		return countOnly;
	}

	public void setCountOnly(boolean countOnly)
	{
		this.countOnly = countOnly;
	}

	public boolean isLastRecordOnly()
	{
		return lastRecordOnly;
	}

	public void setLastRecordOnly(boolean lastRecordOnly)
	{
		this.lastRecordOnly = lastRecordOnly;
	}

	public Boolean getLastRecordOnlyGroup()
	{
		return lastRecordOnlyGroup;
	}

	public void setLastRecordOnlyGroup(Boolean lastRecordOnlyGroup)
	{
		this.lastRecordOnlyGroup = lastRecordOnlyGroup;
	}
}
