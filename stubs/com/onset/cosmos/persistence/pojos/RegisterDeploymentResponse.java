// Stands in for the persistence library's RegisterDeploymentResponse: the deployment as saved, or the error.
package com.onset.cosmos.persistence.pojos;

public class RegisterDeploymentResponse
{
	private Deployments		deployment;

	private ErrorMessage	errorMessage;

	public Deployments getDeployment()
	{
		return deployment;
	}

	public void setDeployment(Deployments deployment)
	{
		this.deployment = deployment;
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
