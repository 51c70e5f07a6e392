/*
 * Wraps one deployment sensor record for the network log query, keeping the element model taken
 * from it at construction so both can be fetched later; toString gives a short log label built
 * from the record's id and serial lookup id.
 */
package RalreVan;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Element;

public class ONetworkSensor {
    private Element elementModel;
    private DeploymentDeviceSensors lastDeploymentRecord;
    
    public ONetworkSensor(DeploymentDeviceSensors lastDeploymentRecord) {
        // The record is dereferenced here, so a null record fails at construction.
        elementModel = lastDeploymentRecord.getSensorId();
        this.lastDeploymentRecord = lastDeploymentRecord;
    }
    public Element getElementModel() {
        return elementModel;
    }
    public DeploymentDeviceSensors getLastDeploymentRecord() {
        return lastDeploymentRecord;
    }
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("ONetworkSensor(");
        if (lastDeploymentRecord != null) {
            buf.append(" DeplDevSensor id: ");
            buf.append(lastDeploymentRecord.getId());
            buf.append(" S/N: ");
            buf.append(lastDeploymentRecord.getSerialLookupId());
        }
        buf.append(" )");
        return buf.toString();
    }
}
