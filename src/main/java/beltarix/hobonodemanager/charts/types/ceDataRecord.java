/*
 * Pairs a raw list with a Deployments object, both reachable directly as public fields or through
 * matching getters and setters.
 */
package beltarix.hobonodemanager.charts.types;

import com.onset.cosmos.persistence.pojos.Deployments;

import java.util.List;

public class ceDataRecord
{


	/**
	 * A raw List, so callers must cast each element they read.
	 */
	public List obsList;
	public Deployments objDeployment;
	public List getObsList() {
		return obsList;
	}
	public void setObsList(List obsList) {
		this.obsList = obsList;
	}
	public Deployments getObjDeployment() {
		return objDeployment;
	}
	public void setObjDeployment(Deployments objDeployment) {
		this.objDeployment = objDeployment;
	}

}
