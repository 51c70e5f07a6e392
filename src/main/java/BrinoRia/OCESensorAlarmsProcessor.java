/*
 * Checks incoming sensor readings against the active sensor-level alarms of the current
 * deployment, and trips or clears those alarms. A map from sensor lookup id to that sensor's
 * active alarms is built for all devices when an instance is created, and
 * refreshAlarmsFromDeployment rebuilds it later, either in full or for one sensor. alarmCheck
 * looks up each reading's sensor in that map and counts consecutive out-of-limit readings against
 * the condition's sample count. It saves each alarm it changes and puts the saved copy back into
 * the map. When an alarm trips or clears, it also writes an alarm log and notifies the server's
 * observable. alarmCheck and refreshAlarmsFromDeployment are both synchronized on this instance,
 * so a check and a rebuild never run at the same time.
 */
package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class OCESensorAlarmsProcessor implements OCEDataAlarmsProcessor {
	
	/**
	 * User preference node. Each alarmCheck call reads the us_units flag from it (default true)
	 * and passes that flag to the value converter when limits and readings are formatted into log
	 * text.
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
	/**
	 * Raw map from a sensor lookup id String to a List of Alarms, so every access casts. After
	 * each save the stored alarm is swapped for the saved copy, so the next reading sees the
	 * updated hysteresis count and trip state.
	 */
	private ConcurrentHashMap sensorAlarmsMap = new ConcurrentHashMap();
	private hoboCEServer ceServer;
	private static Logger log = Logger.getLogger(OCESensorAlarmsProcessor.class);
	/**
	 * Static, so all instances share it, and each constructor call reassigns it from the server.
	 */
	private static ResourceBundle ceBundle;
	
	public OCESensorAlarmsProcessor(hoboCEServer server){
		ceServer = server;
		ceBundle = hoboCEServer.getCEBundle();
		// A null id rebuilds the map for every device, so a new processor can check readings at
		// once. Errors raised while building are logged and not thrown.
		refreshAlarmsFromDeployment(null);
	}
		
	/**
	 * Hands out the live map, not a copy, so changes made by a caller change which alarms are
	 * checked.
	 */
	public ConcurrentHashMap getSensorAlarmsMap() {
		return sensorAlarmsMap;
	}
	
	/**
	 * Walks the readings in order and runs every mapped alarm of the reading's sensor through the
	 * hysteresis logic. A reading can raise the stored count, trip the alarm once the count
	 * reaches the sample count, or reset the count and clear the alarm. Each reading value must
	 * parse as a float, or the parse exception leaves this method.
	 */
	public synchronized void alarmCheck(Object o){
		//-- alarm checks
		boolean usUnits = prefs.getBoolean("us_units", true);
		// Unchecked cast, so the argument must be a List of Observation.
		List<Observation> cobol = (List<Observation>) o;
		for(Observation newo : cobol){
			// Map keys come from getSerialLookupId, so this works only when the reading's sensor
			// id uses the same lookup-id form.
			if(sensorAlarmsMap.containsKey(newo.getDeploymentDeviceSensorId())){
				// Iterates over a copy because the map's own list is edited further down, when the
				// saved alarm replaces the old one.
				List<Alarms> checkingAlarms = new ArrayList<Alarms>();
				for( Alarms alarm : (List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())){
					checkingAlarms.add(alarm);
				}
				log.debug("CHECKING " + checkingAlarms.size() + " ALARMS ON " + newo.getDeploymentDeviceSensorId());
				for( Alarms alarm : checkingAlarms ){
					boolean keepChecking = true;
					boolean clearOnly=false;
					// Both values are read once, before the retry loop. A retry after a stale or
					// busy error therefore starts again from these values and not from the
					// refreshed alarm's values.
					int alarmWasTripped = alarm.getIsTripped();
					int countOfAlarmsSinceTrip = alarm.getAlarmCondition().getHysteresisCount();
					// Counts retries after a DB-002 error for this alarm only. It starts at zero,
					// so at most one extra attempt is made.
					int retryCount = 0;	//used for database lock/busy exception
					// Runs once unless a catch block sets keepChecking back to true to retry the
					// save.
					while(keepChecking){
						keepChecking = false;
						if(alarm.getIsActive() > 0){
							// Both values are epoch milliseconds, so the Calendar objects below
							// only format them for the log.
							if(newo.getTimestamp() < alarm.getCreatedAt()){
								//reading older than when alarm was created, don't use
								log.info("Found reading that occurred before alarm " + alarm.getId() + " was live! Ignore it");
								Calendar rc = Calendar.getInstance();
								rc.setTimeInMillis(newo.getTimestamp());
								Calendar ac = Calendar.getInstance();
								ac.setTimeInMillis(alarm.getCreatedAt());
								log.info("Reading time: " + SimpleDateFormat.getDateTimeInstance().format(rc.getTime()) + " Alarm live at: " + SimpleDateFormat.getDateTimeInstance().format(ac.getTime()));
								// keepChecking is already false here, so this ends the retry loop
								// and moves on to the next alarm.
								continue;
							}
							log.info("Processing reading for alarm " + alarm.getId());
							AlarmConditions alarmCondition = alarm.getAlarmCondition();
							AlarmConditionModifiers alarmConditionModifier = alarmCondition.getAlarmConditionModifierId();
							//--get float for reading line
							boolean outside = false;
							// The comparisons are strict. With a high limit of 30.0, a reading of
							// 30.0 counts as inside and 30.1 as outside. An "outside" modifier
							// tests the high limit first and then the low one.
							if( ((alarmConditionModifier.isAbove()) || (alarmConditionModifier.isOutside())) && (Float.parseFloat(newo.getValue()) > alarm.getAlarmCondition().getHighLimit() ))
								outside = true;
							else if( ((alarmConditionModifier.isBelow()) || (alarmConditionModifier.isOutside())) && (Float.parseFloat(newo.getValue()) < alarm.getAlarmCondition().getLowLimit() ))
								outside = true;
							if(outside){
								//Reading is outside limits
								if(alarmWasTripped > 0){
									// An alarm that is already tripped stays tripped and nothing
									// is saved, so repeated high readings write nothing.
									keepChecking = false;	//Don't save hysteresis
								}else{
									//need to save HC
									alarmCondition.setHysteresisCount(countOfAlarmsSinceTrip+1);
									// Example: with a sample count of 3 and a stored count of 1,
									// one outside reading makes the count 2 and saves it
									// untripped. The next outside reading makes it 3 and trips the
									// alarm, using that reading's time and value.
									if(alarmCondition.getHysteresisCount().intValue() >= alarmCondition.getSampleCount().intValue() ){
										alarm.setIsTripped(1);
										alarm.setTrippedAt(newo.getTimestamp());
										alarm.getAlarmCondition().setTrippedValue(Float.parseFloat(newo.getValue()));
									}
									SqlAlarmsFacade alarms = new SqlAlarmsFacade();
									try {
										// The facade returns the stored copy, which replaces the
										// local alarm so that later steps and the map hold the
										// saved state.
										alarm = alarms.saveSensorAlarmForTripOnly(alarm);
										keepChecking = false;
										// The break right after the remove and add stops this loop
										// from iterating a list it has just changed.
										for(Alarms modifyMap : (List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())){
											if(modifyMap.getId().equals(alarm.getId())){
												log.debug("Updating alarm in sensor map! " + alarm.getId());
												((List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())).remove(modifyMap);
												((List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())).add(alarm);
												break;
											}
										}
										// True only when this save set the trip. A save that only
										// raised the count below the sample count writes no log.
										if(alarm.getIsTripped().intValue() > 0){
											//Tripped, need to create alarm_log and post Observable
											SqlAlarmLogsFacade alarmLogs = new SqlAlarmLogsFacade();
											AlarmLogs alarmLog = new AlarmLogs();
											alarmLog.setAlarmId(alarm);
											String templatedAlarmConditionModifier = alarm.getAlarmCondition().getAlarmConditionModifierId().getTranslatedAlarmConditionModifier();
											// Example: a translated modifier "ABOVE" becomes
											// "(Above". The branches below add the converted limit
											// and a closing ") ". The outside branch lists both
											// limits, low first, joined by " to ".
											templatedAlarmConditionModifier = "(" + templatedAlarmConditionModifier.substring(0,1).toUpperCase() + templatedAlarmConditionModifier.substring(1).toLowerCase();
											String reason;
											if(alarm.getAlarmCondition().getAlarmConditionModifierId().isAbove()){
												reason = templatedAlarmConditionModifier + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getHighLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true) + ") ";
											}else if(alarm.getAlarmCondition().getAlarmConditionModifierId().isBelow()){
												reason = templatedAlarmConditionModifier + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getLowLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true) + ") ";
											}else{
												reason = templatedAlarmConditionModifier + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getLowLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true);
												reason = reason + " to " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getHighLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true) + ") ";
											}
											String label=alarm.getAlarmCondition().getDeploymentDeviceSensorId().getLabel();
											// With a label, the bundle message gets the label and
											// the full sensor serial; without one, it gets only
											// the serial.
											if(label != null && !label.isEmpty()){
												Object[] params = { label, alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber() };
												reason = reason + MessageFormat.format(ceBundle.getString("sensor.alarm.tripped.has.label"), params);
											}else{
												Object[] params = { alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber() };
												reason = reason + MessageFormat.format(ceBundle.getString("sensor.alarm.tripped"), params);
											}
											// The reading itself, converted with the same unit
											// flag, is appended after the limits and the message.
											alarmLog.setAlarmReason(reason + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(Double.parseDouble(newo.getValue())), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true));
											alarmLog.setAlarmAt(newo.getTimestamp());
											alarmLog.setIsFalse(0);
											alarmLog.setIsActive(1);
											alarmLog.setCreatedAt(DateTimeHelper.getUnixTime());
											alarmLog.setUpdatedAt(DateTimeHelper.getUnixTime());
											try {
												// If this save fails, the error is only logged. The
												// alarm still moves on to the observable below
												// without the new log entry.
												alarmLog = alarmLogs.saveAlarmLog(alarmLog);
												alarm.getAlarmLogs().add(alarmLog);
											} catch (HOBOStaleObjectStateException ex) {
                                                log.error("Alarm Log create should not get stale object - " + ex.getMessage());
                                            } catch (HOBOSQLException ex) {
												log.error(ex.getCode() + "/" + ex.getMessage());
											}
											ceServer.getServiceInterface().getCEObservable().alarmTripped(alarm);
											log.info("SENSOR ALARM TRIPPED! " + Float.parseFloat(newo.getValue()) + " processed at: " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
										}
									} catch (HOBOStaleObjectStateException ex) {
										log.info("STALE OBJECT EXCEPTION IN CE ALARM TRIP");
										// On an optimistic-lock conflict, the save is retried
										// against the refreshed alarm. When no refreshed copy
										// comes back, keepChecking stays false and this alarm is
										// left for this reading.
										Alarms refreshedObject = (Alarms) ex.getRefreshedObject();
										if(refreshedObject != null){
											alarm = refreshedObject;
											keepChecking = true;
										}else{
											log.error("Refreshed object from stale exception is null, don't retry save");
										}
									} catch (HOBOSQLException ex) {
										log.error(ex.getCode() + "/" + ex.getMessage());
										// A DB-002 error is retried once. Any other code, or a
										// second DB-002, ends the retries for this alarm.
										if(ex.getCode().equals("DB-002") && retryCount <= 0){
											//DB-002: retry once only
											keepChecking = true;
											retryCount++;
											log.error("DB-002 Error. Retry...");
										}else{
											keepChecking = false;
											log.error("DB-002 Again or other error. No retry just continue");
										}
									}
								}
							}else{
								//Reading is inside
								if(countOfAlarmsSinceTrip > 0){
									// A reading back inside resets the consecutive count. This
									// branch only runs when the stored count was above zero, so
									// inside readings with a zero count save nothing.
									alarmCondition.setHysteresisCount(0);
									if(alarmWasTripped > 0){
										// Marks that the save below clears a trip. If the alarm
										// was not tripped, only the reset count is saved and no
										// log is written.
										clearOnly = true;
										alarm.setIsTripped(0);
										alarm.setClearedAt(newo.getTimestamp());
										alarm.getAlarmCondition().setTrippedValue(Float.parseFloat(newo.getValue()));
									}
									SqlAlarmsFacade alarms = new SqlAlarmsFacade();
									try {
										// Same swap-into-map, stale-retry and DB-002 handling as
										// the trip path, but saved through the clear-only facade
										// method.
										alarm = alarms.saveSensorAlarmForClearOnly(alarm);
										keepChecking = false;
										for(Alarms modifyMap : (List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())){
											if(modifyMap.getId().equals(alarm.getId())){
												log.debug("Updating alarm in sensor map! " + alarm.getId());
												((List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())).remove(modifyMap);
												((List<Alarms>) sensorAlarmsMap.get(newo.getDeploymentDeviceSensorId())).add(alarm);
												break;
											}
										}
										if(clearOnly){
											//Cleared, creating alarm_log and post Observable
											SqlAlarmLogsFacade alarmLogs = new SqlAlarmLogsFacade();
											AlarmLogs alarmLog = new AlarmLogs();
											alarmLog.setAlarmId(alarm);
											String templatedAlarmConditionModifier = alarm.getAlarmCondition().getAlarmConditionModifierId().getTranslatedAlarmConditionModifier();
											templatedAlarmConditionModifier = "(" + templatedAlarmConditionModifier.substring(0,1).toUpperCase() + templatedAlarmConditionModifier.substring(1).toLowerCase();
											String reason;
											if(alarm.getAlarmCondition().getAlarmConditionModifierId().isAbove()){
												reason = templatedAlarmConditionModifier + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getHighLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true) + ") ";
											}else if(alarm.getAlarmCondition().getAlarmConditionModifierId().isBelow()){
												reason = templatedAlarmConditionModifier + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getLowLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true) + ") ";
											}else{
												reason = templatedAlarmConditionModifier + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getLowLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true);
												reason = reason + " to " + BeltarixUtilities.convertValueForSensor(Double.valueOf(alarm.getAlarmCondition().getHighLimit()), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true) + ") ";
											}
											String label=alarm.getAlarmCondition().getDeploymentDeviceSensorId().getLabel();
											if(label != null && !label.isEmpty()){
												Object[] params = { label, alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber() };
												reason = reason + MessageFormat.format(ceBundle.getString("sensor.alarm.cleared.has.label"), params);
											}else{
												Object[] params = { alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber() };
												reason = reason + MessageFormat.format(ceBundle.getString("sensor.alarm.cleared"), params);
											}
											alarmLog.setAlarmReason(reason + " " + BeltarixUtilities.convertValueForSensor(Double.valueOf(Double.parseDouble(newo.getValue())), alarm.getAlarmCondition().getDeploymentDeviceSensorId(), null, false, usUnits, true, true));
											alarmLog.setAlarmAt(newo.getTimestamp());
											alarmLog.setIsFalse(0);
											alarmLog.setIsActive(1);
											alarmLog.setCreatedAt(DateTimeHelper.getUnixTime());
											alarmLog.setUpdatedAt(DateTimeHelper.getUnixTime());
											try {
												alarmLog = alarmLogs.saveAlarmLog(alarmLog);
												alarm.getAlarmLogs().add(alarmLog);
											} catch (HOBOStaleObjectStateException ex) {
                                                log.error("Alarm Log create should not get stale object - " + ex.getMessage());
                                            } catch (HOBOSQLException ex) {
												log.error(ex.getCode() + "/" + ex.getMessage());
											}
											// A clear is posted through the same observable call
											// as a trip; the alarm's tripped flag, now 0, tells
											// the two apart.
											ceServer.getServiceInterface().getCEObservable().alarmTripped(alarm);
											log.info("SENSOR ALARM CLEARED! " + Float.parseFloat(newo.getValue()) + " processed at: " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
										}
									} catch (HOBOStaleObjectStateException ex) {
										log.info("STALE OBJECT EXCEPTION IN CE ALARM CLEAR");
										Alarms refreshedObject = (Alarms) ex.getRefreshedObject();
										if(refreshedObject != null){
											alarm = refreshedObject;
											keepChecking = true;
										}else{
											log.error("Refreshed object from stale exception is null, don't retry save");
										}
									} catch (HOBOSQLException ex) {
										log.error(ex.getCode() + "/" + ex.getMessage());
										if(ex.getCode().equals("DB-002") && retryCount <= 0){
											//DB-002: retry once only
											keepChecking = true;
											retryCount++;
											log.error("DB-002 Error. Retry...");
										}else{
											keepChecking = false;
											log.error("DB-002 Again or other error. No retry just continue");
										}
									}
								}
							}
						} else {
							// An inactive alarm is skipped. keepChecking is already false, so its
							// loop ends here.
							log.debug(("Alarm is not active, continue"));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the data storage for the current deployment and returns false when that comes back
	 * null. The rebuild still runs either way, and any failure inside it is only logged.
	 */
	public boolean refreshAlarmsFromDatabase(String sensorLookupId) {
		boolean retValue = true;
		if(ceServer.getCEDataStorage().retrieveCurrentDeployment() == null){
			log.error("Error occurred in retrieving the deployment for refreshSensorAlarms");
			retValue = false;
		}

		refreshAlarmsFromDeployment(sensorLookupId);
		return retValue;
	}
	
	public synchronized void refreshAlarmsFromDeployment(String sensorLookupId){
		//This retrieves the list of alarms for the current devices/sensors associated to the deployment
		//and fills the sensorAlarmsMap with the sensor lookup id and the alarms list.
		try {
			// A null id means a full rebuild. Any other value is a sensor lookup id whose part
			// before the first ':' names the device.
			if(sensorLookupId == null){
				//set all sensors
				List<DeploymentDevices> devices = ceServer.getCEDataStorage().getCurrentDeployment().getDeploymentDevices();
				log.debug("Building alarms for all, device count  " + devices.size());
				// The map is cleared before it is refilled, so alarms that are no longer active or
				// whose devices were removed drop out.
				sensorAlarmsMap.clear();
				for(DeploymentDevices device : devices){
					// Removed devices and receivers add nothing. For other devices, an alarm is
					// added only when it is active and its alarm type has a sensor level above 0.
					if(device.getDeviceId().getStatusId().getStatus() != com.onset.cosmos.persistence.pojos.Status.STATUS.REMOVED){
						if(!device.getDeviceId().isReceiver()){
							List<Alarms> dAlarms = device.getAlarms();
							for(Alarms da : dAlarms){
								if(da.getIsActive() > 0){
									if(da.getAlarmTypeId().getSensorLevel() > 0){
										try {
											// The key is the sensor's lookup id, which alarmCheck
											// matches against each reading's sensor id.
											String fullSensorSerialNumber = da.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId();
											if(!sensorAlarmsMap.containsKey(fullSensorSerialNumber)){
												sensorAlarmsMap.put(fullSensorSerialNumber, new ArrayList<Alarms>());
											}
											((List<Alarms>) sensorAlarmsMap.get(fullSensorSerialNumber)).add(da);
											log.debug("ADDED ALARM " + da.getId() + " FOR " + fullSensorSerialNumber);
											log.debug("Alarm has " + da.getAlarmActions().size() + " actions.");
											for(AlarmActions aa : da.getAlarmActions()){
												log.debug("--> Action (ID:" + aa.getId() + " type - " + aa.getAlarmActionTypeId().getAlarmActionType());
											}
										} catch (Exception ex) {
											// Catching the error per alarm keeps one broken alarm
											// from stopping the rest of the rebuild.
											log.error("Exception adding alarm " + da.getId() + ", try to continue - " + ex.getMessage());
										}
									}
								}
							}
						}
					}
				}
			}else{
				// The old entry is removed before the lookup. If the code below throws, or finds
				// no active sensor, this sensor is left with no alarms.
				if(sensorAlarmsMap.containsKey(sensorLookupId)){
					sensorAlarmsMap.remove(sensorLookupId);
				}
				// Example: a lookup id "A:B" gives the device serial "A". An id with no ':' makes
				// substring throw, and the outer catch logs it.
				String deviceserial = sensorLookupId.substring(0, sensorLookupId.indexOf(':'));
				DeploymentDevices dd =  ceServer.getCEDataStorage().retrieveCurrentDevice(deviceserial);
				DeploymentDeviceSensors foundDDS = null;
				// Only the device's active sensors are searched, so a sensor that has been
				// deactivated counts as not found.
				for(DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors()){
					if(dds.getSerialLookupId().equals(sensorLookupId)){
						foundDDS = dds;
						break;
					}
				}
				if (foundDDS == null){
					log.info("Sensor to refresh alarms is no longer available: " + sensorLookupId);
					return;
				}
				// Here the alarms come from the sensor's own conditions and are filtered only by
				// the active flag; the alarm type's sensor level is not checked.
				for(AlarmConditions ac : foundDDS.getAlarmConditions()){
					Alarms alarm = ac.getAlarmId();
					if(alarm.getIsActive()>0){
						if(!sensorAlarmsMap.containsKey(sensorLookupId)){
							sensorAlarmsMap.put(sensorLookupId, new ArrayList<Alarms>());
						}
						((List<Alarms>) sensorAlarmsMap.get(sensorLookupId)).add(alarm);
						log.debug("ADDED ALARM " + alarm.getId() + " FOR " + sensorLookupId);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a missing deployment or device, is logged with its stack trace,
			// and the map is left as far as it had got.
			log.error("Exception while building active sensor alarms for " + sensorLookupId + " - " + ex.getMessage());
			OCEUtilities.printStackTrace(ex, log);
			return;
		}
	}
}
