/*
 * Writes deployment trees through the persistence layer, and reads back devices and alarm lookup
 * lists. persistToDBUsingReflection calls the single-event persistDeploymentToDB, which wraps its
 * arguments and delegates to the list-based version. That version calls registerDeployment and
 * retries once on DB-002. It throws the stale-object exception on DB-044 and shows a dialog for
 * other errors. On success it remaps transient fields and notifies DeploymentChangeObservable. On
 * a stale object, persistToDBUsingReflection replays the caller's setter calls onto the refreshed
 * element and persists again, and the factory and registerDeployment facade are created lazily and
 * kept in static fields.
 */
package beltarix.utilities;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.DescribeDeviceFacade;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DescribeDeviceRequest;
import com.onset.cosmos.persistence.pojos.DescribeDeviceResponse;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.ErrorMessage;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.sql.SqlAlarmActionTypesFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmConditionModifiersFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmTypesFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.DeploymentChangeObservable;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DatabaseUtilities {
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    
	// Persistence
	private static PersistenceFactory persistenceFactory;
	/**
	 * Created on the first persist and reused afterwards; getCurrentDeviceFromDB may replace
	 * persistenceFactory but never touches this facade.
	 */
	private static RegisterDeploymentFacade setDeploymentFacade;

	
	/**
	 * methodNameArr and newValueList are parallel, so method i is called with value i. Each setter
	 * is looked up on ed's class by the exact runtime class of its value. A setter whose parameter
	 * is a primitive or a supertype is therefore not found by getMethod, and the call then ends
	 * without persisting.
	 */
	public static void persistToDBUsingReflection(Element ed,
													Deployments dep,
													Object[] newValueList,
													String[] methodNameArr,
													DEPLOYMENT_CHANGE_EVENTS changedEvent, 
													boolean alreadyPoppedUpPanel, Logger logger) {
		// Retry the persist with the refreshed deployment until it succeeds
		while (true) {
			try {
				try {
					// A sensor is identified by its full sensor serial number and a device by its
					// plain serial number. A normal return from the persist ends the loop.
					persistDeploymentToDB(dep, changedEvent, ed.isSensor() ? ed.getFullSensorSerialNumber() : ed.getSerialNumber(), logger);
					return;
				} catch (HOBOStaleObjectStateException staleObjectException) {
					logger.debug("Stale object exception, retrying");
		
					// The exception carries the database's current deployment; every later pass
					// persists that deployment instead of the caller's.
					dep = (Deployments)staleObjectException.getRefreshedObject();
					
					// Get refresh item
					Element deviceNode = ed.isSensor() ?
								BeltarixUtilities.getActiveSensorFromDep(ed.getSerialNumber(), ed.getFullSensorSerialNumber(), dep).getSensorId() :
								BeltarixUtilities.getDeviceFromDep(ed.getSerialNumber(), dep).getDeviceId();
								
					// Now reapply values				
					// Work through each pair of metods and objects
					int ct = 0;
					// The setters are applied to the matching element in the refreshed deployment,
					// either the active sensor or the device, so the caller's edits carry into the
					// next persist attempt.
					try {
						logger.debug("Values being reapplied after stale object exception");

						for (String methodName : methodNameArr) {

							Object setObject = newValueList[ct++];

							logger.debug("Invoking method: " + methodName + " with arg: " + setObject + " : " + setObject.getClass().getName());			
							try {
								Method persitMethod = ed.getClass().getMethod(methodName, new Class[] { setObject.getClass() });
						
								// Set value in refreshed object
								persitMethod.invoke(deviceNode, new Object[] { setObject });
							} catch (Exception e) {
								OSwingUtilities.printStackTrace(e, logger);
								// Any reflection failure returns without another persist attempt.
								return;
							}
						}	
					} catch (Exception e) {			
						OSwingUtilities.printStackTrace(e, logger);
					} 

				} 
			} finally {
				// This finally runs on every pass, including each stale-object retry, so
				// ProgressPanel.stop is called once per pass.
				if (alreadyPoppedUpPanel) {
					logger.debug("Popped up panel, now dismissing.");
					ProgressPanel.getInstance().stop();
				}
			}
		}
	}
	
	public static Deployments persistDeploymentToDB(Deployments dep, DEPLOYMENT_CHANGE_EVENTS changedEvent, String sn, Logger logger) throws HOBOStaleObjectStateException {
		ArrayList<DEPLOYMENT_CHANGE_EVENTS> changedEventArr = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
		changedEventArr.add(changedEvent );
		
		HashSet<String> changedSerialNumberSet = new HashSet<String>();
		// A null serial number leaves the changed set empty instead of adding null.
		if (sn != null) {
			changedSerialNumberSet.add(sn);
		}
		
		try {
			return persistDeploymentToDB(dep, changedEventArr, changedSerialNumberSet, logger);
		} catch (HOBOStaleObjectStateException e) {
			throw e;
		}
	}
	
	
	/**
	 * Call registerDeployment to persist current deployment tree to the database.
	 * 
	 * Throws a HOBOStaleObjectStateException if this is a stale object failure, else returns null
	 * for any other failure.
	 * 
	 * @return the deployment returned by the database
	 * @throws HOBOStaleObjectStateException
	 */
	public static Deployments persistDeploymentToDB(	Deployments dep, 
														ArrayList<DEPLOYMENT_CHANGE_EVENTS> changedEventArr,
														HashSet<String> changedSerialNumberSet,
														Logger logger) throws HOBOStaleObjectStateException {
		// Only the call that set the blocked flag clears it in the finally, so a nested persist
		// leaves an outer caller's block in place.
		boolean alreadyBlocked = BeltarixUtilities.isBlocked();
		
		if (!alreadyBlocked) {
			BeltarixUtilities.setBlocked(true);
		}
		
		int retryCtForDB002Error  = 0;
		Deployments newDep = null;
		
		try {
			long time1 = System.currentTimeMillis();
			logger.debug("Persist start, using deployment:");
			BeltarixUtilities.dumpDeploymentInfo(dep, logger, changedSerialNumberSet);
			
			// Set up a request
			RegisterDeploymentRequest setDeploymentRequest = new RegisterDeploymentRequest();
			setDeploymentRequest.setDeployment(dep);
			setDeploymentRequest.setCurrentOnly(false);
			// A null set is replaced with an empty one for the request only; the original
			// reference still goes to the dump and the notification.
			setDeploymentRequest.setChangedSerialNumbers(changedSerialNumberSet != null ? changedSerialNumberSet : new HashSet<String>());
			
			// Get facade
			if (persistenceFactory == null || setDeploymentFacade == null) {
				persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
				setDeploymentFacade = persistenceFactory.registerDeployment();
			}
			RegisterDeploymentResponse setDeploymentResponse = null;
			boolean doRepeat;
			do {
				doRepeat = false;
				
				// Now persist the deployment
				setDeploymentResponse = setDeploymentFacade.registerDeployment(setDeploymentRequest);
				// A null response ends the loop without showing an error dialog.
				if (setDeploymentResponse == null) {
					break;
				}
				newDep = setDeploymentResponse.getDeployment();
				
				if (setDeploymentResponse.getErrorMessage() != null) {
					ErrorMessage errorMessage = setDeploymentResponse.getErrorMessage();
					logger.debug("Persist error, code: " + errorMessage.getCode());
					
					if ("DB-044".equals(errorMessage.getCode())) {
						// Stale object exception: reset deployment from refresh data and throw it
						Deployments refreshedDeployment = (Deployments)((HOBOStaleObjectStateException)errorMessage.getException()).getRefreshedObject();
						BeltarixUtilities.remapTransientFieldsInDeployment(dep, refreshedDeployment, logger);
						
						throw (HOBOStaleObjectStateException)errorMessage.getException();
					} else if ("DB-002".equals(errorMessage.getCode())) {
						// DB-002 is retried once. The first time bumps the counter and repeats; a
						// second DB-002 falls through to the dialog and returns null.
						if (retryCtForDB002Error > 0) {
							logger.debug("Second DB-002 error, popping up error.");
						} else {
							retryCtForDB002Error++;

							logger.debug("DB-002 error, retrying registerDeployment.");
							doRepeat = true;
							// In a do-while, continue jumps to the loop condition, which doRepeat
							// has just set true, so registerDeployment runs again with the same
							// request.
							continue;
						}

					} 
					logger.debug("Popping up database error.");
					JOptionPane.showMessageDialog(null, 
							OSwingUtilities.reformatUIString(MessageFormat.format(hobonodedialogBundle.getString("error.saving.deployment.to.the.database.0"), 
									" (" + errorMessage.getCode() + ") \"" + errorMessage.getMessage() + ".\"  Please try the operation again."), 80),
									hobonodedialogBundle.getString("database.error"), 
									JOptionPane.WARNING_MESSAGE);

					// Every error code other than DB-044 and a first DB-002 ends here with null.
					return null;
				}

			} while (doRepeat);

			try {
				logger.debug("Persist complete; response deployment:");
				Deployments responseDep = setDeploymentResponse.getDeployment();
				
				// Remap new transient fields
				BeltarixUtilities.remapTransientFieldsInDeployment(dep, responseDep, logger);
				
				// Dump out changes
				BeltarixUtilities.dumpDeploymentInfo(responseDep, logger, changedSerialNumberSet);
				
				// Send off notification that the deployment has changed
				if (changedEventArr != null) {
					// Observers receive the event list, the changed serial numbers and the
					// deployment returned by the database; a null event list skips the
					// notification.
					logger.debug("Sending deployment changed notification");
					DeploymentChangeObject deploymentChangedNotificationObject = new DeploymentChangeObject(changedEventArr, changedSerialNumberSet, responseDep);
					DeploymentChangeObservable.getInstance().deploymentChanged(deploymentChangedNotificationObject);
				}
				
			} catch (Exception e) {
				logger.debug("Exception in deployment changed notification: " + e.toString());
				OSwingUtilities.printStackTrace(e, logger);
				// Failures after a successful save are only reported, and newDep is still returned
				// below.
				JOptionPane.showMessageDialog(null, 
						MessageFormat.format(hobonodedialogBundle.getString("error.saving.deployment.to.the.database.0"), 
								" (" + e.getMessage() + ".\"  Please try the operation again."),
								hobonodedialogBundle.getString("database.error"), 
								JOptionPane.WARNING_MESSAGE);
			}			
			
			long time2 = System.currentTimeMillis();
			logger.debug("Persist to DB took " +   (time2 - time1) + " msec.");
		} finally {
			if (!alreadyBlocked) {
				BeltarixUtilities.setBlocked(false);
			}
		}	
		
		
		// Holds the deployment from the last response, or null when the response itself was null.
		return newDep;
	}

	
	/**
	 * Get current version of a deployed device
	 * @param deviceSerialNumber
	 * @param sensorFacade
	 * @param logger
	 * @return the deployed device, or null if it could not be found
	 */
	public static DeploymentDevices getCurrentDeviceFromDB(	String 					deviceSerialNumber, 
															DescribeDeviceFacade 	sensorFacade, 
															Logger 					logger) {
		DeploymentDevices ret = null;
		
		DescribeDeviceRequest sensorRequest = new DescribeDeviceRequest();

		// A null sensorFacade is replaced with one from a freshly created factory, which also
		// overwrites the shared static factory field.
		if (persistenceFactory == null || sensorFacade == null) {
			persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
			sensorFacade = persistenceFactory.describeDevice();
		}

		// Create searchfilter to extract only new device back
		sensorRequest.setCurrentOnly(true);
		sensorRequest.setSerialNumber(deviceSerialNumber);
		DescribeDeviceResponse sensorResponse = null;

		// Extract response
		sensorResponse = sensorFacade.describeDevice(sensorRequest);
		if (sensorResponse == null) {
			logger.error("Error, response is null"); 							
			return null;
		} else {
			if (sensorResponse.getErrorMessage() != null) {
				logger.error("Error calling describeDevice: " + sensorResponse.getErrorMessage().getMessage()); 
				JOptionPane.showMessageDialog(null, 
						MessageFormat.format(hobonodedialogBundle.getString("error.extracting.new.device.with.sn.0.from.the.database"), deviceSerialNumber),
						hobonodedialogBundle.getString("database.error"), 
						JOptionPane.WARNING_MESSAGE);
				return null;
			}
		}

		// Now get saved back deployment
		int depIndex = sensorResponse.getDeployments().size() - 1;
		// The last deployment in the response is used; for example, with three deployments
		// returned, index 2 is read.
		logger.debug("Getting deployment at index: " + depIndex);
		Deployments newDep = sensorResponse.getDeployments().get(depIndex);

		if (newDep == null) {
			JOptionPane.showMessageDialog(null, 
					hobonodedialogBundle.getString("error.getting.deployment.information.from.database"),
					hobonodedialogBundle.getString("database.error"), 
					JOptionPane.WARNING_MESSAGE);
			return null;
		}


		// Now find device with new id
		List<DeploymentDevices> newDevList = newDep.getDeploymentDevices();
		// Compares each device's serial number with the requested one; the first match wins.
		for (DeploymentDevices deviceFromDB : newDevList) {
			Element toDB = deviceFromDB.getDeviceId();

			if (toDB.getSerialNumber().equals(deviceSerialNumber)) {
				ret = deviceFromDB;

				logger.debug("Found node in database with SN: " + deviceSerialNumber);
				break;
			}
		}

		// Fatal error, can't persist newly added device
		if (ret == null) {
			logger.error("Didn't find device in database.");
			JOptionPane.showMessageDialog(null, 
					MessageFormat.format(hobonodedialogBundle.getString("error.extracting.new.device.with.sn.0.from.the.database"), deviceSerialNumber),
					hobonodedialogBundle.getString("database.error"), 
					JOptionPane.WARNING_MESSAGE);
			return null;
		}		
	
		return ret;
	}


	
	/**
	 * Get a list of alarm condition modifiers from the database
	 * @return A list of type AlarmConditionModifier
	 */
	public static List getAlarmConditionModifiers() {
		// On a database error, the code and message are printed and the empty list is returned.
		SqlAlarmConditionModifiersFacade alarmConditionModifierFacadeSQL = new SqlAlarmConditionModifiersFacade();
		List alarmConditionModifiers = new ArrayList();

		try {
			alarmConditionModifiers = alarmConditionModifierFacadeSQL.getAlarmConditionModifiersOrderSort();
		} catch (HOBOSQLException e) {
			System.out.println(e.getCode() + "/" + e.getMessage());
		}    		
		return alarmConditionModifiers;
	}


	/**
	 * Get a list of alarm action types from the database
	 * @return A list of type AlarmActionType
	 */
	public static List getAlarmActionTypes() {
		// On a database error, only the message is printed and the empty list is returned.
		SqlAlarmActionTypesFacade alarmActionTypesFacadeSQL = new SqlAlarmActionTypesFacade();
		List alarmActionTypes = new ArrayList();

		try {
			alarmActionTypes = alarmActionTypesFacadeSQL.getAlarmActionTypesOrderSort();
		} catch (HOBOSQLException e) {
			System.out.println("Get alarm action types failed:" + e.getMessage());
		}   		
		return alarmActionTypes;
	}


	/**
	 * Get a list of the alarm types from the database
	 * @return A list of type AlarmType
	 */
	public static List getAlarmTypes() {
		// Unlike the two methods above, a failure here leaves the result null rather than an empty
		// list.
		SqlAlarmTypesFacade alarmTypesFacadeSQL = new SqlAlarmTypesFacade();
		List alarmTypes = null;

		try {
			alarmTypes = alarmTypesFacadeSQL.getAlarmTypesOrderSort();
		} catch (HOBOSQLException e) {
			System.out.println(e.getCode() + "/" + e.getMessage());
		}
		return alarmTypes;
	}
}
