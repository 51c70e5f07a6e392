// Stands in for the persistence library's GetObservationResponse: the observations found (oldest first) or their count, or the error.
package com.onset.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

public class GetObservationResponse
{
	private List<Observation>	observations	= new ArrayList<Observation>();

	private Integer				observationCount;

	private ErrorMessage		errorMessage;

	public List<Observation> getObservations()
	{
		return observations;
	}

	public void setObservations(List<Observation> observations)
	{
		this.observations = observations;
	}

	public Integer getObservationCount()
	{
		return observationCount;
	}

	public void setObservationCount(Integer observationCount)
	{
		this.observationCount = observationCount;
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
