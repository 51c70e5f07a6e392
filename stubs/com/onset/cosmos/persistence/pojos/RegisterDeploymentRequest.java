// Stands in for the persistence library's RegisterDeploymentRequest: saves a deployment, or with currentOnly reads the current one.
package com.onset.cosmos.persistence.pojos;

import java.util.HashSet;

public class RegisterDeploymentRequest
{
	private Deployments		deployment;

	private boolean			currentOnly;

	/** Serial numbers of the devices and sensors that changed; when given, only their devices are written */
	private HashSet<String>	changedSerialNumbers;

	public Deployments getDeployment()
	{
		return deployment;
	}

	public void setDeployment(Deployments deployment)
	{
		this.deployment = deployment;
	}

	public boolean isCurrentOnly()
	{
		return currentOnly;
	}

	public void setCurrentOnly(boolean currentOnly)
	{
		this.currentOnly = currentOnly;
	}

	public HashSet<String> getChangedSerialNumbers()
	{
		return changedSerialNumbers;
	}

	public void setChangedSerialNumbers(HashSet<String> changedSerialNumbers)
	{
		this.changedSerialNumbers = changedSerialNumbers;
	}
}
