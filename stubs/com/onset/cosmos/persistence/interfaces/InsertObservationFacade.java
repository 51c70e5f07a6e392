// Stands in for the persistence library's InsertObservationFacade: stores observations.
package com.onset.cosmos.persistence.interfaces;

import com.onset.cosmos.persistence.pojos.InsertObservationRequest;
import com.onset.cosmos.persistence.pojos.InsertObservationResponse;

public interface InsertObservationFacade
{
	InsertObservationResponse insertObservation(InsertObservationRequest request);
}
