// Stands in for the persistence library's GetCapabilitiesFacade: lists all deployments.
package com.onset.cosmos.persistence.interfaces;

import com.onset.cosmos.persistence.pojos.GetCapabilitiesResponse;

public interface GetCapabilitiesFacade
{
	GetCapabilitiesResponse getCapabilities();
}
