package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * OCEBatteryAlarmsProcessor - 
 *   handles processing of battery observations against battery alarm conditions
 */
public class OCEBatteryAlarmsProcessor  implements OCEDataAlarmsProcessor {

	/**
	 *  handle to the User Prefs
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);	

    /**
     * Maps a device serial number to a raw List of its active battery Alarms; rebuilt by
     * refreshAlarmsFromDeployment and updated in place after a save.
     */
    private ConcurrentHashMap batteryAlarmsMap = new ConcurrentHashMap();
    private hoboCEServer ceServer;
	
    /**
     * The logger is registered under OCESensorAlarmsProcessor, so battery messages appear under
     * that logger's name and level settings.
     */
    static Logger logger = Logger.getLogger(OCESensorAlarmsProcessor.class);
    private static ResourceBundle bundle;
	 
	/**
	 * Observations being queued until sufficient time has passed
	 * for an alarm check
	 */
	private final ArrayList observationsList = new ArrayList();
	
	/**
	 * The time of the last alarm check.
	 */
	private Calendar observationUpdateTime;
	
	/**
	 * The number of milliseconds between updates.  Default is 60 seconds.
	 */
	private int millisBetweenUpdates;
	
	/**
	 *  Timer to execute DB update tasks
	 */
	private Timer timer = null;	
	
	/**
	 * Order matters: the bundle and update time are set before the timer starts, and the timer's
	 * first run comes 1 second after it is scheduled.
	 */
	public OCEBatteryAlarmsProcessor(hoboCEServer ce) {
		Object lock = new Object();
        this.ceServer = ce;
        
        bundle = hoboCEServer.getCEBundle();
		
		setObservationUpdateTime(Calendar.getInstance());

		int defaultOBSUpdateFreq = 60;
		// ce.batteryobs.flushtime is read in seconds and multiplied by 1000; the default 60 gives
		// 60000 ms. A non-numeric value makes parseInt throw here, so construction fails.
		setMillisBetweenUpdates(Integer.parseInt(System.getProperty("ce.batteryobs.flushtime", 
	              Integer.toString(defaultOBSUpdateFreq))) * 1000);	
  		
		// timer is always null at this point in a new instance, so the else branch always runs.
		if (timer != null) {
	         logger.info("DB update timer was already created, no need to create it.");					
		}
		else {
			//set up the timer that will start timertasks
			timer = new Timer();

			logger.info("Starting DB update timer");
			timer.schedule(new BatteryAlarmCheckTask(this), 1000, getMillisBetweenUpdates());		
		}
		
		// The null argument means the map is built for every device in the current deployment.
		refreshAlarmsFromDeployment(null);	

	}

	public ConcurrentHashMap getBatteryAlarmsMap() {
		return batteryAlarmsMap;
	}

	@Override
	public boolean refreshAlarmsFromDatabase(String deviceSerialNumber) {
		boolean success = true;

        // A failed retrieval only changes the return value; the refresh below still runs either
        // way.
        if( ceServer.getCEDataStorage().retrieveCurrentDeployment() == null) {
            logger.error("Error occurred in retrieving the deployment for refresh battery alarms");
            success = false;
        }
		refreshAlarmsFromDeployment(deviceSerialNumber);

		return success;
	}

	/**
	 * Read battery related alarms from deployment
	 * If deviceSerialNumber is null, do all.  If not null, do that device only.
	 */
	@Override
	public synchronized void refreshAlarmsFromDeployment(String deviceSerialNumber) {

    	// Full rebuild: the map is cleared first, so on an exception the map may be left partly
    	// built or empty.
    	if (deviceSerialNumber == null) {

            try {
                List<DeploymentDevices> devices = ceServer.getCEDataStorage().getCurrentDeployment().getDeploymentDevices();
                logger.debug("Building battery alarms for all, device count  " + devices.size());

                batteryAlarmsMap.clear();

                for (DeploymentDevices dd: devices) {

                    Element device = dd.getDeviceId();
                    // Removed devices and receivers never get battery alarms in the map.
                    if (device.getStatusId().getStatus() == Status.STATUS.REMOVED || device.isReceiver()) 
                        continue;

                    List<Alarms> alarmsList = dd.getAlarms();
                    for (Alarms a: alarmsList) {
                        Alarms alarm = a;
                        // Only active battery alarms are loaded here. The single-device branch
                        // below takes the first battery alarm whether or not it is active.
                        if (alarm.getIsActive() > 0 && alarm.getAlarmTypeId().isBattery()) {
                        	
                        	try {		                         	
                        		String serialNumber = device.getSerialNumber();
		
			            		if (!batteryAlarmsMap.containsKey(serialNumber)) {
			            			batteryAlarmsMap.put(serialNumber, new ArrayList());
			            		}
		
			                    ((List)batteryAlarmsMap.get(serialNumber)).add(alarm);
		
			                    logger.debug("ADDED ALARM " + alarm.getId() + " FOR " + serialNumber);
		
			                    List<AlarmActions> alarmActions = alarm.getAlarmActions();
			                    logger.debug("Alarm has " + alarmActions.size() + " actions.");
			                    for (AlarmActions action : alarmActions) {
			                        logger.debug("--> Action (ID:" + action.getId() + " type - " + action.getAlarmActionTypeId().getAlarmActionType());
			                    }
                        	}
	                    	catch (Exception aex) {
	                    		logger.error("Exception adding alarm " + alarm.getId() + ", try to continue - " + aex.getMessage());
	                    	}
                        }
                    }
                }

            }
            catch (Exception ex) {
                logger.error("Exception while building active battery alarms - " + ex.getMessage());
                OCEUtilities.printStackTrace(ex, logger);
            }
    	}
    	else {

			// Single-device refresh replaces that device's list with at most one alarm, the first
			// battery alarm found.
			if (batteryAlarmsMap.containsKey(deviceSerialNumber)) {
				batteryAlarmsMap.remove(deviceSerialNumber);
			}

            DeploymentDevices current_dd = ceServer.getCEDataStorage().retrieveCurrentDevice(deviceSerialNumber);
            Alarms alarm = null;
		    for (Alarms nextAlarm : current_dd.getAlarms()) {
		    	if(nextAlarm.getAlarmTypeId().isBattery()){		    		
		    		alarm = nextAlarm;
		    		
		    		break;
		    	}
		    }
		    
			if (!batteryAlarmsMap.containsKey(deviceSerialNumber)) {
				batteryAlarmsMap.put(deviceSerialNumber, new ArrayList());

			}

			((List)batteryAlarmsMap.get(deviceSerialNumber)).add(alarm);

			// If the device has no battery alarm, alarm is still null here, and this line throws a
			// NullPointerException after the list has already been given a null entry.
			logger.debug("ADDED ALARM " + alarm.getId() + " FOR " + deviceSerialNumber);

    	}
	}
	
	/**
	 * alarmCheck - check each battery observation against the alarm set
	 * 
	 * handles re-tries if database fails for any reason (network issue,
	 * stale object problem, etc).
	 * 
     * @param obj list holding the battery observation to check
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void alarmCheck(Object obj) {
		
		// Any exception is caught at the bottom and logged with obj.toString(), so callers never
		// see a failure.
		try {
			
			ArrayList theList = (ArrayList)obj;
			SqlAlarmsFacade alarmsFacade;
			Alarms alarm;
			logger.debug(  "Battery observations list has "  + theList.size() + " entries");
			// Right now assumes list has a single observation
			BatteryAlarm obs = (BatteryAlarm)(theList.get(0));
			
			logger.debug("Processing battery observation on " + obs.getSerialNumber());
			
			// An observation from a device with no entry or an empty list is skipped silently.
			if (batteryAlarmsMap.get(obs.getSerialNumber()) == null || ((List)batteryAlarmsMap.get(obs.getSerialNumber())).size() <= 0 )
                return;

			
			// Get the first battery alarm for the device from the map
			alarm = (Alarms) ((List)batteryAlarmsMap.get(obs.getSerialNumber())).get(0);

			logger.debug("Battery alarm applies to " + (alarm.getAlarmCondition().isBatteryAlarmNodesOnly() ? "nodes only" : "nodes and routers"));
			// For nodes-only alarms, the check applies only when the node type is 4; otherwise it
			// applies to every node type.
			if ( 
					(alarm.getIsActive() > 0) && 
					( 
						( 
							(alarm.getAlarmCondition().isBatteryAlarmNodesOnly()) ? (obs.getNodeType() == 4) : true) )
				) {
				
				boolean doneProcessing = false;
						
				// attempt to process tripping / clearing twice on failure (once more)
				int retries = 0;
				// The loop runs again only after a stale-object refresh or the first DB-002 error.
				// Every other path sets doneProcessing, so there is at most one DB-002 retry.
				while (!doneProcessing) {
				
					// check for trip condition
					if (alarm.getAlarmCondition().getLowLimit() > obs.getValue()) {
						
						// The battery alarm is tripped, if this battery alarm is not already tripped, 
						// then trip the alarm.			
						if (alarm.getIsTripped() > 0){
							doneProcessing = true;
							logger.info("Battery alarm is already tripped for " + 
									alarm.getDeploymentDeviceId().getDeviceId().getFullSensorSerialNumber());
							// With doneProcessing set, continue leaves the loop at once.
							continue;
						}
						else {
							alarm.setIsTripped(1);
							alarm.setTrippedAt(System.currentTimeMillis());
		
							alarm.getAlarmCondition().setTrippedValue(obs.getValue());
							
							alarmsFacade = new SqlAlarmsFacade();
							try {

								// The saved alarm returned here replaces the local copy, and the
								// map entry with the same id is swapped for it so later checks see
								// the tripped state.
								alarm = alarmsFacade.saveLowBatteryAlarmForTripOnly(alarm);
								doneProcessing = true;

								
								// Update battery alarm map
			        			for (Alarms tempAlarm: (List<Alarms>)batteryAlarmsMap.get(obs.getSerialNumber())) {
			        				if (tempAlarm.getId().equals(alarm.getId())) {
			        					logger.debug("Updating alarm in battery map! " + alarm.getId());
			        					((List)batteryAlarmsMap.get(obs.getSerialNumber())).remove(tempAlarm);
			        					((List)batteryAlarmsMap.get(obs.getSerialNumber())).add(alarm);
			        					break;
			        				}
			        			}
			
								SqlAlarmLogsFacade alarmFacade = new SqlAlarmLogsFacade();
								
								AlarmLogs alarmLog = new AlarmLogs();
								alarmLog.setAlarmId(alarm);
								String alarmReason = "";
								String label = alarm.getDeploymentDeviceId().getLabel();
		
								// "###" shows whole numbers with no grouping, so 19.6 becomes
								// "20".
								DecimalFormat formatter = new DecimalFormat("###");
		
								String alarmConditionModifier = alarm.getAlarmCondition().getAlarmConditionModifierId().getTranslatedAlarmConditionModifier();
		
								alarmReason += "(";
								// The modifier gets its first letter capitalised and the rest
								// lowercased; an empty modifier would make substring throw.
								alarmReason += alarmConditionModifier.substring(0, 1).toUpperCase();
								alarmReason += alarmConditionModifier.substring(1).toLowerCase();
								alarmReason += " " + formatter.format(alarm.getAlarmCondition().getLowLimit()) + "%) ";
								
								if (label != null && !label.isEmpty()) {
		                            alarmReason +=  " " + MessageFormat.format( bundle.getString( "battery.alarm.tripped.has.label") , label, obs.getSerialNumber()) + " " + formatter.format(obs.getValue()) + "%";
		                        }
		                        else {
		                            alarmReason += " " +  MessageFormat.format(bundle.getString("battery.alarm.tripped"), obs.getSerialNumber()) + " " + formatter.format(obs.getValue()) + "%";
		                        }
		
		
								alarmLog.setAlarmReason(alarmReason);
								alarmLog.setAlarmAt(System.currentTimeMillis());
								alarmLog.setIsFalse(0);
								alarmLog.setIsActive(1);
								alarmLog.setCreatedAt(DateTimeHelper.getUnixTime());
								alarmLog.setUpdatedAt(DateTimeHelper.getUnixTime());
								// A failure to save the log is only logged; the trip event below
								// is still raised.
								try {
									AlarmLogs savedLog = alarmFacade.saveAlarmLog(alarmLog);
									alarm.getAlarmLogs().add(savedLog);
								}
								catch (HOBOStaleObjectStateException lsoex) {
									logger.error("Alarm Log create should not get stale object - " + lsoex.getMessage());
								}
								catch (HOBOSQLException lhsex) {
									logger.error(lhsex.getCode() + "/" + lhsex.getMessage());
								}
		
								// create the alarm trip event !!
								ceServer.getServiceInterface().getCEObservable().alarmTripped(alarm);
									
								logger.info("BATTERY ALARM TRIPPED! " + obs.getValue() + " processed at: " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
							}
							catch (HOBOStaleObjectStateException souex) {
								logger.info("STALE OBJECT EXCEPTION IN CE ALARM TRIP");
								
								// set alarm object to cloned one refreshed from stale exception and retry, continue if no clone returned
								alarm = (Alarms)souex.getRefreshedObject();
								if (alarm == null) {
									logger.error("Refreshed object from stale exception is null, don't retry save");
									doneProcessing = true;
								}
							}
							catch (HOBOSQLException hsex) {
									logger.error(hsex.getCode() + "/" + hsex.getMessage());
									// Only the first DB-002 error gives a retry; a second one, or
									// any other code, ends processing.
									if (hsex.getCode().equals("DB-002") && retries <= 0) {
										doneProcessing = false;
										retries++;
										logger.error("DB-002 Error. Retry...");
									}
									else {
										doneProcessing = true;
										logger.error("DB-002 Again or other error. No retry just continue");
									}
							}
				
						} //trip condition pass	
					}
					// if not in warning zone but tripped, clear the alarm
					else if (alarm.getIsTripped() > 0) {

						logger.info("Clear the battery alarm for " + obs.getSerialNumber());
						
						alarm.setIsTripped(0);
						alarm.setClearedAt(System.currentTimeMillis());
		
						// On clear, the clearing reading is stored as trippedValue.
						alarm.getAlarmCondition().setTrippedValue(obs.getValue());
						SqlAlarmsFacade alarmFacadeLogs = new SqlAlarmsFacade();
		
						try {
							alarm = alarmFacadeLogs.saveLowBatteryAlarmForClearOnly(alarm);
							doneProcessing = true;
		
							//Update battery alarm map
		        			for (Alarms tempAlarm: (List<Alarms>)batteryAlarmsMap.get(obs.getSerialNumber())) {
		        				if (tempAlarm.getId().equals(alarm.getId())) {
		        					logger.debug("Updating alarm in battery map! " + alarm.getId());
		        					((List)batteryAlarmsMap.get(obs.getSerialNumber())).remove(tempAlarm);
		        					((List)batteryAlarmsMap.get(obs.getSerialNumber())).add(alarm);
		        					break;
		        				}
		        			}
		
							SqlAlarmLogsFacade alarmFacade = new SqlAlarmLogsFacade();
						
							AlarmLogs alarmLog = new AlarmLogs();
							alarmLog.setAlarmId(alarm);
							String alarmReason = "";
							String label = alarm.getDeploymentDeviceId().getLabel();

							DecimalFormat formatter = new DecimalFormat("###");

							String alarmConditionModifier = alarm.getAlarmCondition().getAlarmConditionModifierId().getTranslatedAlarmConditionModifier();

							alarmReason += "(";
							alarmReason += alarmConditionModifier.substring(0, 1).toUpperCase();
							alarmReason += alarmConditionModifier.substring(1).toLowerCase();
							alarmReason += " " + formatter.format(alarm.getAlarmCondition().getLowLimit()) + "%) ";
							
							if (label != null && !label.isEmpty()) {
	                            alarmReason +=  " " + MessageFormat.format( bundle.getString( "battery.alarm.cleared.has.label"), label, obs.getSerialNumber() ) + " " + formatter.format(obs.getValue()) + "%";
	                        }
	                        else {
	                            alarmReason += " " + MessageFormat.format( bundle.getString( "battery.alarm.cleared" ), obs.getSerialNumber()) + " " + formatter.format(obs.getValue()) + "%";
	                        }

							alarmLog.setAlarmReason(alarmReason);
							alarmLog.setAlarmAt(System.currentTimeMillis());
							alarmLog.setIsFalse(0);
							alarmLog.setIsActive(1);
							alarmLog.setCreatedAt(DateTimeHelper.getUnixTime());
							alarmLog.setUpdatedAt(DateTimeHelper.getUnixTime());
							try {
								AlarmLogs savedLog = alarmFacade.saveAlarmLog(alarmLog);
								alarm.getAlarmLogs().add(savedLog);
							}
							catch (HOBOStaleObjectStateException lsoex) {
								logger.error("Alarm Log create should not get stale object - " + lsoex.getMessage());
							}
							catch (HOBOSQLException lhsex) {
								logger.error(lhsex.getCode() + "/" + lhsex.getMessage());
							}


							// create the alarm cleared/trip event !!
							ceServer.getServiceInterface().getCEObservable().alarmTripped(alarm);
		
							logger.info("BATTERY ALARM CLEARED! " + obs.getValue() + " processed at: " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
		
						}
						catch (HOBOStaleObjectStateException souex) {
							logger.info("STALE OBJECT EXCEPTION IN CE ALARM TRIP");
							
							// set alarm object to cloned one refreshed from stale exception and retry, continue if no clone returned
							alarm = (Alarms)souex.getRefreshedObject();
							if (alarm == null) {
								logger.error("Refreshed object from stale exception is null, don't retry save");
								doneProcessing = true;
							}
							
							}
							catch (HOBOSQLException hsex) {
									logger.error(hsex.getCode() + "/" + hsex.getMessage());
									if (hsex.getCode().equals("DB-002") && retries <= 0) {
										doneProcessing = false;
										retries++;
										logger.error("DB-002 Error. Retry...");
									}
									else {
										doneProcessing = true;
										logger.error("DB-002 Again or other error. No retry just continue");
									}
							}			
						} //if previously tripped, clear
					else {
						doneProcessing = true;
		
					} // was not tripped, do not trip nor clear
		
				}
			
			}
			else if (alarm.getIsActive() > 0) {
				logger.info("The battery alarm does not apply to this node type " + obs.getNodeType());
				return;
			}
			else {
				logger.info("The battery alarm is disabled");
				return;					
			}
			
			
	    
			return;
			
		} catch (Exception ex) {
	    	logger.error("Exception for alarmCheck with observation: " + obj.toString());
	    	OCEUtilities.printStackTrace(ex, logger);
	    	return;
	    }

	}
	
	public void shutdown() {
		if (timer != null)
			timer.cancel();
		
		// The force flag skips the timing check, so queued observations are processed even though
		// the timer has been cancelled.
		checkObservations(0, true);  // Force an alarm check by this
	}
	
	/**
	 * Check how long it's been since the last observation batch to see if enough time has
	 * passed to check these observations against the battery alarms.
	 * If force is true then check them regardless of time waited.
	 * 
	 * If elapsed time is short, just return - we'll be back anyway to just keep adding
	 * them to the list for processing once enough time has passed.
	 * 
	 * @param secondsOffset - secondsOffset to add to the difference since the last 
	 *                        observation update
	 *                        
	 * @param force - enable to force update even if not enough time passed                     
	 */
	@SuppressWarnings("unchecked")
	synchronized public void checkObservations(int secondsOffset, boolean force)
	{
		try {
			boolean goAhead = force;  // Start by checking force flag
			
			// Has it been too soon since the last update?
			if (!force) {
				// Next check time is last check + interval + secondsOffset*1000. With a 60000 ms
				// interval and an offset of 5, a check at t=0 allows the next one at t=65000.
				long updateTime = this.getObservationUpdateTime().getTimeInMillis() + getMillisBetweenUpdates() + 1000*secondsOffset;
				long  currentTime = Calendar.getInstance().getTimeInMillis();
				logger.info("OCEBatteryAlarmsProcessor.alarmCheck: Update time millis = " + updateTime + ", current time millis = " + currentTime);
				goAhead = (updateTime <= currentTime) ;
				if (!goAhead)
					logger.info("OCEBatteryAlarmsProcessor.alarmCheck: Not yet time to check for battery alarms");
			}
			if (!goAhead)
				return;  // not enough time has passed yet
		} catch (Exception ex) {
			logger.info("OCEBatteryAlarmsProcessor.alarmCheck: Caught exception checking for update time, ex = " + ex.getMessage());
			return;  // trouble with checking whether it's time
		}
			
		// No need to continue if there are no entries in the list
		if (!(this.getObservationsList().size() > 0)) {  
			logger.info("OCEBatteryAlarmsProcessor.alarmCheck: No data to check for alarms");
			return;
		}
	    
		logger.info("OCEBatteryAlarmsProcessor.alarmCheck: Time to check for alarms");
		
		// This is the same lock that addObservation takes. The method itself is also synchronized
		// on this, which is a different lock.
		synchronized (observationsList) {
			logger.debug("LOCK ON OBSERVATIONS LIST!");
			// Take note of how many entries there are at the start.  After processing, check to see
			// if there are any renegade entries.  If so, add them back in and keep them to be
			// processed during the next run.
			
			int listCount = this.getObservationsList().size();
			logger.debug("Updates list is length " + listCount);
			
			// Loop through the list, check each entry and flag it as processed.
			try {
				for (BatteryAlarm update : (ArrayList<BatteryAlarm>) this.getObservationsList()) {
					ArrayList tempObs = new ArrayList();
					tempObs.add(update);
					// Each observation is wrapped in a one-element list because alarmCheck reads
					// only index 0.
					this.alarmCheck(tempObs);
					update.setFlagged(true);
				}
			} catch (Exception ex) {
				logger.info("OCEBatteryAlarmsProcessor.alarmCheck: Caught exception processing the battery observations, ex = " + ex.getMessage());
				// On an exception the list is not cleared and the update time is not advanced, so
				// every entry is checked again next time.
				return;
			}

			
			ArrayList newEntries = new ArrayList();
			// Entries are added only under the observationsList lock, so growth is detected here
			// only if an entry is added on this same thread during the loop.
			if (listCount < this.getObservationsList().size())
			{
				logger.error("MAY DAY! The updates list was allowed to grow by " + (this.getObservationsList().size()-listCount) + " while in the updateDatabase method");
				
	        	// Look for new entries and move them over
				for (BatteryAlarm update : (ArrayList<BatteryAlarm>) this.getObservationsList()) {
					if (!update.isFlagged()) {
						logger.debug("Found a renegade new entry - hold onto this one");
						newEntries.add(update);
						
					}
				}
			}
			logger.debug("Clearing observations list");
			this.getObservationsList().clear();
			logger.debug("Observations list is length " + this.getObservationsList().size());
			
			// Add on any entries that are still in the new entry list
			if (newEntries.size() > 0) {
				logger.debug("Add back on the " + newEntries.size()
						+ " new items that were not processed");        	
				for (BatteryAlarm update : (ArrayList<BatteryAlarm>) newEntries) {
					this.getObservationsList().add(update);
				}		
			}
			
		}
		logger.debug("UNLOCK ON OBSERVATIONS LIST!");
		// Store most recent update time
		this.setObservationUpdateTime(Calendar.getInstance());

		
	}
	
	/**
	 * Adds a battery observation to the queue of observations
	 * @param obs - battery observation
	 */
	public void addObservation(BatteryAlarm obs) {
		
		logger.debug("Waiting for lock on OBSERVATIONS LIST...");
        synchronized(observationsList) {
            logger.debug("LOCK ON OBSERVATIONS LIST!");

			logger.info("Adding observation for " + obs.getSerialNumber() + " to the observations list");
			getObservationsList().add(obs);
			logger.debug("UNLOCK ON OBSERVATIONS LIST!");	
		}
	
	}		


	/**
	 * Get the time of the last battery alarm check
	 */
	public Calendar getObservationUpdateTime() {
		return observationUpdateTime;
	}
	
	/**
	 * Set the time of the last battery alarm check
	 */
	public void setObservationUpdateTime(Calendar update) {
		observationUpdateTime = update;
	}

	
	/**
	 * Get the list of observations
	 */
	public ArrayList getObservationsList() {
		return observationsList;
	}

	
	/**
	 * Get the number of milliseconds between battery alarm checks
	 */
	public int getMillisBetweenUpdates() {
		return millisBetweenUpdates;
	}
	
	/**
	 * Set the number of milliseconds between battery alarm checks
	 */
	public void setMillisBetweenUpdates(int updateFreq) {
		millisBetweenUpdates = updateFreq;
	}

	/**
	 * Builds an observation tied to this processor; it is not queued until addObservation is
	 * called.
	 */
	public BatteryAlarm createBatteryObservation( String serialNumber, float value, int nodeType ) {
        return new BatteryAlarm( this, serialNumber, value, nodeType );
    }
}
