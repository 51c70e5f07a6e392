/*
 * Holds the one DeploymentDevices record given at construction and returns it from
 * getLastDeploymentRecord; a null record throws at the getDeviceId call.
 */
package RalreVan;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;

public class ONetworkDevice{

    private DeploymentDevices deploymentRecord;
    public ONetworkDevice(DeploymentDevices record){
        record.getDeviceId();
        deploymentRecord = record;
    }
    
    public DeploymentDevices getLastDeploymentRecord(){
        return this.deploymentRecord;
    }
}
