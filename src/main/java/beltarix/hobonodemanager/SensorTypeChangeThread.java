/*
 * Worker thread that moves a list of sensor elements to a new product, or sensor type, and then
 * saves the deployment. For each element it applies the product change to the dialog's current
 * deployment, then compares selection flags and takes the sensor off the plots when needed. The
 * save retries on every stale-object conflict, reapplying the change to the refreshed deployment
 * each time. The saved deployment is then used to look up fresh element references. These drive a
 * map refresh, one SensorChangeWorker per element, and a notice to the dialog for each sensor type
 * that is not selected.
 */
package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

final class SensorTypeChangeThread extends Thread {

	private Products product;
	private ArrayList elements;
	private BeltarixManagerDialog dialog;

	SensorTypeChangeThread(final BeltarixManagerDialog dialog, final Products product, final ArrayList elements) {
		this.dialog = dialog;
		this.product = product;
		this.elements = elements;
	}

	@Override
	public final void run() {
		dialog.logger.debug("Selecting sensor type, changing to: " + product.getProductCode());

		// Set the sensorsSetForUpdate as a set of just full serial numbers
		HashSet sensorsSetForUpdate = new HashSet();
		Element element;
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			element = (Element) iterator.next();
			sensorsSetForUpdate.add(element.getFullSensorSerialNumber());
		}
		ArrayList changeEvents = new ArrayList();
		changeEvents.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED);
		try {
			// The map viewer may not exist yet, so its balloon is closed only when it does.
			if (dialog.mapViewer != null) {
				dialog.mapViewer.closeBalloon();
			}

			Deployments deployment;
			DeploymentDeviceSensors sensor;
			for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				element = (Element) iterator.next();
				dialog.logger.debug("Element's product before implementProductChange: " + element.getProductId().getProductCode());
				dialog.changeElementProduct(product, element);
				// check sensor type
				sensor = BeltarixUtilities.getActiveSensorFromDep(element.getSerialNumber(),
						element.getFullSensorSerialNumber(), dialog.getCurrentDep());
				dialog.logger.debug("Element's product (in current Dep) after implementProductChange: " + sensor.getSensorId().getProductId().getProductCode());
				// If we changed the sensor, but the old one was selected and new one is deselected, remove from plot
				if (element.getProductId().isSensorTypeSelected() && !sensor.getSensorId().getProductId().isSensorTypeSelected()) {
					sensor.setShowOnPlot(0);
					dialog.logger.debug("Removing sensor from plots.");
					dialog.removeElementFromPlot(element, true, true);
				}
			}
			// persist the changes
			deployment = dialog.getCurrentDep();
			while (true) {
				try {

					// The returned deployment replaces the local one so later lookups use the
					// saved copy.
					deployment = DatabaseUtilities.persistDeploymentToDB(deployment,
							changeEvents, sensorsSetForUpdate, BeltarixManagerDialog.logger);

					break;
				} catch (HOBOStaleObjectStateException e) {
					dialog.logger.debug("Stale object exception while persist sensor type change; retrying");
					// The refreshed deployment holds new sensor objects, so each one is found
					// again, the product change is reapplied and its plot flag is cleared before
					// the loop tries again.
					deployment = (Deployments) e.getRefreshedObject();
					dialog.setCurrentDep(deployment);
					// In the new deployment, find the elements that we changed and re-set them.
					Element passedInSensor;
					for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
						passedInSensor = (Element) iterator.next();
						sensor = BeltarixUtilities.getActiveSensorFromDep(passedInSensor.getSerialNumber(),
								passedInSensor.getFullSensorSerialNumber(), deployment);
						element = sensor.getSensorId();
						dialog.changeElementProduct(product, element);
						sensor.setShowOnPlot(0);
					}
				}
			}
			// Built in the same order as elements, so mapRefresh receives the old and new
			// references index by index.
			ArrayList newElementReferences = new ArrayList();
			Element passedInSensor;
			for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				passedInSensor = (Element) iterator.next();
				sensor = BeltarixUtilities.getActiveSensorFromDep(passedInSensor.getSerialNumber(),
						passedInSensor.getFullSensorSerialNumber(), deployment);
				element = sensor.getSensorId();
				newElementReferences.add(element);
			}
			try {
				// A failed map refresh is only logged, so the worker launches below still run.
				dialog.mapRefresh(elements, newElementReferences);
			} catch (Exception e) {
				OSwingUtilities.printStackTrace(e, dialog.logger);
			}
			SensorChangeWorker updateNetworkPaths;
			for (Iterator iterator = newElementReferences.iterator(); iterator.hasNext();) {
				element = (Element) iterator.next();
				// One SensorChangeWorker is launched for each changed element, using the server
				// taken from the management object.
				updateNetworkPaths = new SensorChangeWorker(dialog, true, false, false, false, 0, 0, element,
						(OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject());
				updateNetworkPaths.execute();
				// Also, if the sensor type is not selected, tell the dialog
				if (!element.getProductId().isSensorTypeSelected()) {
					dialog.sensorTypeDeselected(element);
				}

			}
		} catch (Exception e) {
			dialog.logger.debug("Exception while persist sensor type change: " + e.toString());
			OSwingUtilities.printStackTrace(e, dialog.logger);
		} finally {
			ProgressPanel.getInstance().stop();
		}
	}
}
