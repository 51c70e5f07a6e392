// Stands in for the persistence library's InsertObservationResponse: the outcome of storing observations.
package com.onset.cosmos.persistence.pojos;

public class InsertObservationResponse
{
	private ErrorMessage	errorMessage;

	public ErrorMessage getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(ErrorMessage errorMessage)
	{
		this.errorMessage = errorMessage;
	}
}
