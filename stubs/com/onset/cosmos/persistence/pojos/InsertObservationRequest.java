// Stands in for the persistence library's InsertObservationRequest: observations to store.
package com.onset.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

public class InsertObservationRequest
{
	private List<Observation>	observations	= new ArrayList<Observation>();

	public List<Observation> getObservations()
	{
		return observations;
	}

	public void setObservations(List<Observation> observations)
	{
		this.observations = observations;
	}
}
