package beltarix.hobonodemanager;

import Milebex.Milebex;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;

import BrinoRia.OnsetCEMBServer;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Thread class to handle removal of a node on a background thread. 
 */
final class RemoveNodeThread extends Thread {
	
	/** The element to change status on. */
	private Element element;

	/**
	 * This field is package visible because RemoveAlarmTask reaches the alarms panel through it.
	 */
	final BeltarixManagerDialog dialog;

	/** 
	 * Constructor for the thread that removes a node from the network and the table.
	 * @param argManagerDialog The manager working for.
	 * @param argElement The element to remove.
	 */
	RemoveNodeThread(BeltarixManagerDialog argManagerDialog, Element argElement) {
		dialog = argManagerDialog;
		element = argElement;
	}

	/**
	 * The actual work to be done in this thread.
	 * 
	 */
	@Override
	public final void run() {
		
		// The list and the set start with the node itself, and each active sensor is added to both
		// below.
		ArrayList<Element> mElementList = new ArrayList<Element>();
		HashSet<String> mChangedSerialNumbersSet = new HashSet<String>();
		
		mElementList.add(element);
		mChangedSerialNumbersSet.add(element.getSerialNumber());
		
				
		//Check to see whether node was already missing so we can send appropriate feedback.
		boolean missing = element.getStatusId().getStatus() == Status.STATUS.MISSING ? true : false;
		// The MISSING status has to be captured before it is overwritten with REMOVED, because the
		// missing alarm handling further down depends on it.
		BeltarixManagerDialog.logger.debug("Missing before: " + missing);
		
		List<DeploymentDeviceSensors> sensors;
		
		List<Alarms> alarmsList = new ArrayList<Alarms>();
		
		
		try {
			
			BeltarixManagerDialog.logger.debug("Setting node status to REMOVED for: " + element.getSerialNumber());
			
			//Set status id to removed.
			element.setStatusId(new Status(STATUS.REMOVED));
			
			//Set the removed status on the most recent device.
			Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), 
					dialog.getCurrentDep()).getDeviceId();
					
			// The status is set on the deployment's device object as well, because that object may
			// be a different instance from the element passed in.
			device.setStatusId(new Status(STATUS.REMOVED));
			
			//Reset the intervals to the preference values.
		    long mConnInt = dialog.prefs.getLong("beltarix_conn_int", 
		    		PreferencesDialog.lngBELTARIX_CONN_INT);
			
		    long mLogInt = dialog.prefs.getLong("beltarix_log_int", 
		    		PreferencesDialog.lngBELTARIX_LOG_INT);
			
		    // The intervals are stored as int values, so any preference above Integer.MAX_VALUE
		    // would be truncated.
		    device.setConnectionInterval((int)mConnInt);
			device.setLoggingInterval((int)mLogInt);
			
			BeltarixManagerDialog.logger.debug("Removing node from table.");
			//Remove from the table without notifying the user.
			dialog.removeDeviceFromTable(element, false);
			
			
			//Hide node from map if necessary.
			if (element.getShowOnMap() != null &&
				element.getShowOnMap().intValue() == 1) {		
				BeltarixManagerDialog.logger.debug("Removing node from map.");
				// Setting showOnMap to 0 in memory means the persisted deployment saves the node
				// as hidden from the map.
				element.setShowOnMap(0);
				dialog.mapViewer.deleteElement(element);
			}
			
			//Remove all of nodes sensors from table as well.
			if (!element.isReceiver()) {
				
				BeltarixManagerDialog.logger.debug("Removing all sensors on this node...");
				
				// The sensors come from the element's last deployment device entry, which is taken
				// to be the current one.
				sensors = (element.getDeploymentDevices().get(
						element.getDeploymentDevices().size() - 1)).getActiveDeploymentDeviceSensors();
				
				Iterator<DeploymentDeviceSensors> sensorItr = sensors.iterator();
				
				while (sensorItr.hasNext()) {
					DeploymentDeviceSensors sensor = sensorItr.next();
					
					Element currentSensor = sensor.getSensorId();
					
					//Add sensor to change set and list..
					mElementList.add(currentSensor);
				    // Sensors are tracked by their full sensor serial number, while the node is
				    // tracked by its plain serial number.
				    mChangedSerialNumbersSet.add(currentSensor.getFullSensorSerialNumber());

					
				    //Gather up the alarms.
					DeploymentDeviceSensors sen = currentSensor.getDeploymentDeviceSensors().
						get(currentSensor.getDeploymentDeviceSensors().size() - 1);
					
					List<AlarmConditions> sensorAlarmCond =  sen.getAlarmConditions();
					
					Iterator<AlarmConditions> condItr = sensorAlarmCond.iterator();
					
					while (condItr.hasNext()) {
						AlarmConditions cond = condItr.next();
						// These alarm conditions come from each sensor's last sensor entry, so
						// only alarms on the current configuration are collected.
						alarmsList.add(cond.getAlarmId());
						BeltarixManagerDialog.logger.debug("Adding alarm " + cond.getAlarmId() + 
								" to be disabled");
					}	
					
					BeltarixManagerDialog.logger.debug("Removing sensor from table.");
					//Remove sensor from the table.
					dialog.removeDeviceFromTable(currentSensor, false);
					
									//Hide sensor from plots.
					if (sensor.getShowOnPlot() != null &&
							sensor.getShowOnPlot().intValue() == 1) {
						BeltarixManagerDialog.logger.debug("Removing sensor from plots.");

						dialog.removeElementFromPlot(currentSensor, false, true);
						
						BeltarixManagerDialog.logger.debug("Repainting plots.");
						dialog.sensorPlotTable.repaint();
						dialog.measurementTable.repaint();
					}
				}
											
			}

			//paint the changes in the device table.
			dialog.refreshTable();
			
			
			//Persist changes to the database.
			ArrayList<DEPLOYMENT_CHANGE_EVENTS> changes = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
			changes.add(DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED);
			BeltarixManagerDialog.logger.debug("Saving deployment to database");
			
			//Send this to the database.
			while (true) {
				// A stale object error brings in the refreshed deployment. The REMOVED status and
				// the hidden plot flags are applied to it again, and the save is retried until it
				// succeeds.
				try {
					DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(),
							changes,
							mChangedSerialNumbersSet,
							BeltarixManagerDialog.logger);
					// This loop has no retry limit, so repeated stale object errors keep it
					// running indefinitely.
					break;
					
				} catch (HOBOStaleObjectStateException e) {
					BeltarixManagerDialog.logger.debug("Stale object exception, retrying");
					//We got a stale object state exception,
					//Set the deployment to the refreshed object and save again.
					dialog.setCurrentDep((Deployments)e.getRefreshedObject());
					
					//Get the device again from the new deployment.
					DeploymentDevices refreshedDevice = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), 
							dialog.getCurrentDep());
					
					refreshedDevice.getDeviceId().setStatusId(new Status(STATUS.REMOVED));
					
					//Get the sensors again too.
					Iterator<Element> itr = mElementList.iterator();
					
					while (itr.hasNext()) {
						Element elem = itr.next();
						if (elem.isSensor()) {
							DeploymentDeviceSensors sensor = 
								BeltarixUtilities.getActiveSensorFromDep(elem.getSerialNumber(), 
										elem.getFullSensorSerialNumber(), dialog.getCurrentDep());
							
							// In the refreshed deployment the sensors are only hidden from plots;
							// the earlier in-memory edits are not copied over to it.
							sensor.setShowOnPlot(Integer.valueOf(0));
						}
					}
				}
			}
			


			
			BeltarixManagerDialog.logger.debug("Disabling " + alarmsList.size() + " alarms");

			//Disable any alarms.
			dialog.alarmsPanel.toggleAlarms(alarmsList, false, false, false);
			
			//Loop through alarms, delete their logs where requested and move them to the log form.

			Iterator<Alarms> alarmItr = alarmsList.iterator();
			
			while (alarmItr.hasNext()) {
				Alarms alarm = alarmItr.next();
				try {
				
					// Clearing the logs in memory mirrors what deleteAlarmLogsOnAlarm reports, so
					// the moved alarm carries no logs.
					if (dialog.alarmsPanel.deleteAlarmLogsOnAlarm(alarm)) {
						BeltarixManagerDialog.logger.debug("Deleted alarm logs!");
						alarm.getAlarmLogs().clear();
					}
	
					
					//Move to the log form.
					SwingUtilities.invokeLater(new RemoveAlarmTask(this, alarm));
					
				}  catch (Exception e) {
					// A failure on one alarm is logged and the loop moves on to the remaining
					// alarms.
					BeltarixManagerDialog.logger.debug("Exception disabling alarms on REMOVED node - " + 
							e.getMessage());
				}
			}
			
			//Remove the battery alarm.
			Alarms settingsAlarm = AlarmsController.getBatteryAlarm(
										element.getDeploymentDevices().get(
												element.getDeploymentDevices().size() - 1));
			

			// The battery alarm is also taken out of the device's alarm list in the current
			// deployment, so a later save does not bring it back.
			if (settingsAlarm != null) {
				BeltarixManagerDialog.logger.info("Deleting battery alarm for removed node");
				dialog.alarmsPanel.deleteBatteryAlarm(settingsAlarm);
				
				DeploymentDevices currentDevice = BeltarixUtilities.getDeviceFromDep(
						element.getSerialNumber(), dialog.getCurrentDep()); 
				
				List<Alarms> alarms = currentDevice.getAlarms();
				alarmItr = alarms.iterator();
				
				while (alarmItr.hasNext()) {
					Alarms alarm = alarmItr.next();
					if (alarm.getAlarmTypeId().isBattery()) {
						BeltarixManagerDialog.logger.info("Found battery alarm on REMOVED device!");
						// The loop breaks right after the removal, which avoids a
						// ConcurrentModificationException from the iterator.
						alarms.remove(alarm);
						break;
					}
				}
			}


			
		} finally {
			//Stop the progress bar.
			ProgressPanel.getInstance().stop();
		}
		
		
		// This code runs after the finally block, so it is skipped if anything above threw an
		// exception.
		if (missing) {
			//A missing node was just removed.
			
			//Check to see if this node was the only MISSING node, and if so
			//reset the missing node alarm.
			boolean anyMissing = false;
			Iterator<DeploymentDevices> devItr = dialog.getCurrentDep().getDeploymentDevices().iterator();
			while (devItr.hasNext()) {
				DeploymentDevices dev =  devItr.next();
				// The removed node and all receivers are left out, so only the other missing nodes
				// keep the missing alarm tripped.
				if (dev.getDeviceId() != element &&
					!dev.getDeviceId().isReceiver() &&
					dev.getDeviceId().getStatusId().getStatus() == STATUS.MISSING) {

					anyMissing = true;

					break;
				}
			}

			if (!anyMissing) {
				BeltarixManagerDialog.logger.debug("Resetting Missing Node alarm " +
						"to UNTRIPPED on Remove since this was the only MISSING node");
				dialog.alarmsPanel.resetMissingAlarm();
			}

			JOptionPane.showMessageDialog(null, 
					OSwingUtilities.reformatUIString(
							BeltarixManagerDialog.hobonodedialogBundle.getString(
							"node.missing"), 60),
							BeltarixManagerDialog.hobonodedialogBundle.getString(
									"BeltarixManagerDialog.this.title"), JOptionPane.WARNING_MESSAGE);
		
		}
		
		
		//Send a leave network command for this serial number.
		boolean result = ((OnsetCEMBServer)Milebex.getServiceInterface().getManagementObject()).deviceLeaveNetwork(element.getSerialNumber(), false);
	
		// The leave network result is only logged; a false result does not change anything the
		// code does afterwards.
		BeltarixManagerDialog.logger.debug("Device removed OK: " + result);
	
		//The device may show up in the table again, so remove it again.
		if (dialog.doesElementExistInTable(element)) {
		
			// Sending the leave command can re-add the device to the table, so the node and its
			// sensors are removed a second time.
			BeltarixManagerDialog.logger.debug("Device showed up back in table, removing again.");
			
			dialog.removeDeviceFromTable(element, false);
			
			if (!element.isReceiver()) {
				
				//Remove all of the nodes sensors again.
				sensors = (element.getDeploymentDevices().get(
						element.getDeploymentDevices().size() - 1)).getActiveDeploymentDeviceSensors();
				
				Iterator<DeploymentDeviceSensors> sensorItr = sensors.iterator();
				
				while (sensorItr.hasNext()) {
					DeploymentDeviceSensors sensor = sensorItr.next();
					
					Element currentSensor = sensor.getSensorId();
					

					BeltarixManagerDialog.logger.debug("Removing sensor from table again.");
					//Remove sensor from the table.
					dialog.removeDeviceFromTable(currentSensor, false);
			
					
				}
			}
			
		}

	}
}
