/*
 * Reads the most recent observation per sensor group from the database and copies each one's time
 * and value onto the matching active sensors of the dialog's current deployment, then rebuilds the
 * device table from that deployment. An error message in the response, or an empty result, ends
 * the run with only a log entry and leaves the table unchanged. Observations are first indexed in
 * a map so that each sensor needs one lookup.
 */
package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.interfaces.GetObservationFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Status;

import beltarix.utilities.BeltarixUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Retrieves the latest readings from the database and shows them in the device table. */
final class LatestReadingsThread extends Thread {
    private BeltarixManagerDialog dialog;

    LatestReadingsThread(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    public final void run() {
        GetObservationFacade getObsFacade;
        GetObservationRequest request;
        GetObservationResponse response;
        List observations;
        List devices;
        Observation obs;
        long timestamp;
        String value;
        String fullSerialNumber;

        BeltarixManagerDialog.logger.debug("Using GetObservationFacade to retrieve latest readings only");
        // The persistence factory is shared through the dialog class; a facade is fetched for each
        // run.
        getObsFacade = BeltarixManagerDialog.persistenceFactory.getObservation();
        request = new GetObservationRequest();

        request.getDeploymentDeviceSensorIds();
        // Request only the latest record per group
        request.setLastRecordOnlyGroup(new Boolean(true));

        response = getObsFacade.getObservation(request);
        BeltarixManagerDialog.logger.debug("Done getting observations from database.");
        // A null response is not treated as an error here; it falls through, becomes a null
        // observation list below, and ends the run there.
        if (response != null) {
            if (response.getErrorMessage() != null) {
                String strError = "Error getting latest observations: " + response.getErrorMessage();
                BeltarixManagerDialog.logger.debug(strError);
                return;
            }
        }
        observations = (response == null) ? null : response.getObservations();
        // No observations, most likely the first deployment and no
        // readings yet
        if ((observations == null) || (observations.size() == 0)) {
            BeltarixManagerDialog.logger.debug("No observations yet, exiting from updateLatestReadingsFromDB.");
            return;
        }
        // Put observations into an ID to observation map
        Map idToObsMap = new HashMap(observations.size());
        for (Iterator obsIterator = observations.iterator(); obsIterator.hasNext();) {
            obs = (Observation) obsIterator.next();
            if (idToObsMap.containsKey(obs.getDeploymentDeviceSensorId())) {
                String strDevSensorId = "Latest reading entry already exists for - ";
                strDevSensorId += obs.getDeploymentDeviceSensorId();
                strDevSensorId += ", skipping...";
                BeltarixManagerDialog.logger.info(strDevSensorId);
            } else {
                idToObsMap.put(obs.getDeploymentDeviceSensorId(), obs);
            }
        }
        // The count covers every observation received, including duplicates skipped above, so for
        // ids A, B, A it reports 3.
        String strNumObservations = "Number of latest readings retrieved: " + observations.size();
        BeltarixManagerDialog.logger.debug(strNumObservations);

        devices = (List) dialog.getCurrentDep().getDeploymentDevices();
        for (Iterator dddsIterator = devices.iterator(); dddsIterator.hasNext();) {
            DeploymentDevices dev = (DeploymentDevices) dddsIterator.next();

            // Devices with REMOVED status are skipped entirely, so their sensors keep their
            // previous last reading.
            if (dev.getDeviceId().getStatusId().getStatus() == Status.STATUS.REMOVED) {
                continue;
            }
            // Only active sensors are updated; inactive ones keep their stored values.
            List activeDeploymentDeviceSensors = dev.getActiveDeploymentDeviceSensors();
            for (Iterator dddsIterator2 = activeDeploymentDeviceSensors.iterator(); dddsIterator2.hasNext();) {
                DeploymentDeviceSensors sensor = (DeploymentDeviceSensors) dddsIterator2.next();
                // The full serial number built from the device serial, sensor serial and
                // sub-serial is the key looked up in the map built above, so it must take the same
                // form as the observation ids.
                fullSerialNumber =
                    BeltarixUtilities.formatFullSN(dev.getDeviceId().getSerialNumber(),
                            sensor.getSensorId().getSerialNumber(),
                            sensor.getSensorId().getSubSerialNumber());

                obs = (Observation) idToObsMap.get(fullSerialNumber);
                if (obs != null) {
                    timestamp = obs.getTimestamp();
                    value = obs.getValue();
                    final String strError = "Found matching sensor at id: " 
                        + sensor.getId() 
                        + ", value = " 
                        + value 
                        + ", time = "
                        + timestamp;
                    BeltarixManagerDialog.logger.debug(strError);
                    // Writes onto the sensor objects inside the current deployment itself, which
                    // is what the table rebuild at the end reads.
                    sensor.setLastMeasurementTime(timestamp);
                    sensor.setLastMeasurementValue(value);
                } else {
                    // A sensor with no matching reading is only logged; it keeps whatever last
                    // measurement it already had.
                    String lastStrError = "Error, no Observation found for SN: " + fullSerialNumber;
                    BeltarixManagerDialog.logger.debug(lastStrError);
                }
            }
        }
        // Reached only when at least one observation arrived; rebuilding the model from the
        // updated deployment is what makes the new readings visible.
        dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
    }
}
