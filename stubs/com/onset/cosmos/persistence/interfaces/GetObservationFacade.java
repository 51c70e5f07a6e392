// Stands in for the persistence library's GetObservationFacade: queries stored observations.
package com.onset.cosmos.persistence.interfaces;

import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;

public interface GetObservationFacade
{
	GetObservationResponse getObservation(GetObservationRequest request);
}
