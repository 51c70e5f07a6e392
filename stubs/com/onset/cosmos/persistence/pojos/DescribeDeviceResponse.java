// Stands in for the persistence library's DescribeDeviceResponse: the deployments of a serial number, or the error.
package com.onset.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

public class DescribeDeviceResponse
{
	private List<Deployments>	deployments	= new ArrayList<Deployments>();

	private ErrorMessage		errorMessage;

	public List<Deployments> getDeployments()
	{
		return deployments;
	}

	public void setDeployments(List<Deployments> deployments)
	{
		this.deployments = deployments;
	}

	public ErrorMessage getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(ErrorMessage errorMessage)
	{
		this.errorMessage = errorMessage;
	}
}
