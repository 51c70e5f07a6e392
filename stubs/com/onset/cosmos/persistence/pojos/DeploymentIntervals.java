// Stands in for the persistence library's DeploymentIntervals pojo: an interval (connection, logging) of a deployment.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class DeploymentIntervals implements Serializable
{
	private Integer			id;

	private Integer			amount;

	private Integer			isActive;

	private Deployments		deploymentId;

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

	public void setDeploymentId(Deployments deploymentId)
	{
		this.deploymentId = deploymentId;
	}

	public void setIntervalTypeId(IntervalType intervalTypeId)
	{
		this.intervalTypeId = intervalTypeId;
	}
}
