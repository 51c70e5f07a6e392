// Stands in for the persistence library's RegisterDeploymentFacade: saves a deployment graph or reads the current one.
package com.onset.cosmos.persistence.interfaces;

import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;

public interface RegisterDeploymentFacade
{
	RegisterDeploymentResponse registerDeployment(RegisterDeploymentRequest request);
}
