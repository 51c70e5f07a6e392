/*
 * Watches the server's device cache for nodes that miss their expected connection time by more
 * than a grace interval. It marks them MISSING, trips the shared system "missing device" alarm,
 * and later clears that alarm when setMissingNodeToActive reports the node back. The background
 * thread in run() scans ACTIVE cache entries, queues status changes through recordStatusUpdate,
 * and then sleeps until the earliest expected connection plus the interval. Queued changes sit in
 * updatesList until updateDatabase writes them: run() calls it unforced, shutdown() calls it
 * forced, and the constructor schedules a Timer task with the same interval. The thread field
 * stays null until start() runs, and setByPass(false) and notifyOfActiveDevice call methods on it,
 * so start() must come first.
 */
package BrinoRia;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * The instance is its own thread body: start() wraps this object in a Thread, so run() executes
 * off the caller's thread while the public notify and set methods are called from others.
 */
public class OCEMissingDeviceManager implements Runnable {

    /**
     * Preferences node read on every scan pass for the missing-node grace interval, so a changed
     * preference takes effect on the next pass.
     */
    protected Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );
	
    private hoboCEServer ceServer;
	private Thread thread;
	/**
	 * Shared alarm object, read and replaced by both the scanning thread and
	 * setMissingNodeToActive. It is swapped for the object returned by each save or by a
	 * stale-object refresh, so holders of an older reference can see outdated values.
	 */
	private Alarms missingDeviceAlarm;
	/**
	 * Pending status changes keyed by device id, one MissingDeviceRecord per device. Readers and
	 * writers synchronize on this map itself; updatesLock is not used for it.
	 */
	private final Map updatesList = new HashMap(); 
	/**
	 * Time of the last completed flush in updateDatabase; an unforced flush waits until this plus
	 * millisBetweenUpdates has passed.
	 */
	private Calendar dbUpdateTime;    
    /**
     * Flush interval in milliseconds, taken from the ce.missingnode.flushtime system property
     * given in seconds, for example 60 becomes 60000.
     */
    private int millisBetweenUpdates;
    /**
     * Periodic flush timer; shutdown cancels it before the final forced flush.
     */
    private Timer updateTimer = null;    
	/**
	 * Static, so each new manager overwrites the bundle that every instance uses for alarm log
	 * messages.
	 */
	private static ResourceBundle ceBundle; 
	static Logger logger = Logger.getLogger(OCEMissingDeviceManager.class);
	/**
	 * While true, run() waits in a polling loop before scanning; setByPass(false) interrupts the
	 * thread to end that wait at once.
	 */
	private Boolean byPass = false;
	/**
	 * Serializes the trip sequence in run() and the clear sequence in setMissingNodeToActive,
	 * since both mutate and save missingDeviceAlarm.
	 */
	private final Object updatesLock = new Object();
	
	/**
	 * Setting the update time to now means the first unforced flush happens no sooner than one
	 * full interval after construction.
	 */
	public OCEMissingDeviceManager(hoboCEServer inServer){
		ceServer = inServer;
		ceBundle = hoboCEServer.getCEBundle();
		
		setDBUpdateTime(Calendar.getInstance());
		
	    // A non-numeric property value throws NumberFormatException here and the manager is not
	    // created; the default "60" gives a 60-second flush interval.
	    final int CEDBFlushTimeInSecs  = Integer.parseInt(System.getProperty("ce.missingnode.flushtime", "60"));
	    
		setMillisBetweenUpdates(CEDBFlushTimeInSecs * 1000);

		// updateTimer is a field initialized to null and this is the only place that assigns it,
		// so for a new instance the else branch runs.
		if(updateTimer!=null) 
			logger.info("DB update timer was already created, no need to create it." );
		else
		{
		    //start timer
		    updateTimer = new Timer();		
			logger.info("Starting DB update timer");
		    // The first timer run comes 1000 ms after construction, then repeats every
		    // millisBetweenUpdates milliseconds on the Timer's own thread.
		    updateTimer.schedule(new MissingDeviceUpdateTimerTask(this), 1000, this.getMillisBetweenUpdates());
		}
	    
		// Loads the alarm before any scan so run() can check whether it exists and is active; a
		// failure here leaves the field null, and then tripping and clearing are skipped.
		refreshMissingDeviceAlarm();
	}
	
	public hoboCEServer getCEServer() {
		return ceServer;
	}
		
	public Thread getThread() {
		return thread;
	}

	public Alarms getMissingDeviceAlarm() {
		return missingDeviceAlarm;
	}		
	
	public Calendar getDBUpdateTime() {
		return dbUpdateTime;
	}

	public void setDBUpdateTime(Calendar inTime) {
		this.dbUpdateTime = inTime;
	}

	public Map getUpdatesList() {
		return updatesList;
	}
	
	public int getMillisBetweenUpdates()
	{
		return millisBetweenUpdates;
	}
	
	public void setMillisBetweenUpdates(int inIntervalInMillis)
	{
		millisBetweenUpdates = inIntervalInMillis;
	}	
	
    public boolean getByPass() {
        return byPass;
    }
    /**
     * Only a change to false interrupts the thread, which makes the bypass wait in run() catch
     * InterruptedException and resume scanning; setting it to true takes effect at the top of the
     * next loop pass.
     */
    public void setByPass(boolean byPass) {
		this.byPass = byPass;
		logger.info("OCEMissingDeviceManager.setByPass: bypass set to " + this.byPass);
		if( this.byPass == false ) getThread().interrupt();		
    }
    
	/**
	 * Takes the first system alarm whose type reports isMissing and stops searching there. If none
	 * matches, the field keeps its previous value, which may be null. Returns false only when the
	 * SQL query throws, and true even when no missing alarm was found.
	 */
	public boolean refreshMissingDeviceAlarm() {

		logger.debug("REFRESH MISSING DEVICE ALARM..............");

		SqlAlarmsFacade alarmFacade = new SqlAlarmsFacade();

		try {
			for(Alarms oal : alarmFacade.getSystemAlarms()){
				if(oal.getAlarmTypeId().isMissing()){
					missingDeviceAlarm = oal;
					logger.info("Refreshed the missing device alarm");
					break;
				}
			}
		} catch (HOBOSQLException e) {
			logger.error(e.getCode() + "/" + e.getMessage());
			return false;
		}

		return true;
	}
	
	/**
	 * First call creates and starts the thread. If the thread is alive it is interrupted, which
	 * cuts short its sleep so it rescans. If it has already ended, a fresh thread replaces it,
	 * since a finished Thread cannot be restarted.
	 */
	public void start(){
	    
		logger.info("Starting the missing device thread");

		if( getThread() == null ){
			thread = new Thread(this);
			logger.debug("Creating thread "+thread.toString());
			thread.start();
		}
		else if( thread.isAlive() == true ){
			logger.debug("Interrupting existing thread "+thread.toString());
			thread.interrupt();
		}
		else{
            logger.debug("Recreate thread "+thread.toString());
            thread = new Thread(this);
            thread.start();		    
		}
	}
	
	/**
	 * Stops the scan thread and the timer, then forces a flush so queued status changes are
	 * written without waiting for the interval; the flush still returns false if nothing is
	 * queued.
	 */
	public void shutdown(){
		if(thread != null){
			thread.interrupt();
		}
		if(updateTimer != null)
			updateTimer.cancel();
		
		updateDatabase(0, true);
	}
	
	@Override
	public void run() {
		
		// Logs the cache size up front because the loop below only runs while the cache holds more
		// than one entry.
		logger.info("Device Cache has " + getCEServer().getDeviceCache().size() + " items");
		logger.debug("CE shutdown status: " + getCEServer().isCEShuttingDown());

		// Each pass scans, flushes, then sleeps. The loop ends when the server is shutting down,
		// when the cache holds one entry or none, or when no ACTIVE node is left to wait for.
		while (!getCEServer().isCEShuttingDown() && getCEServer().getDeviceCache().size() > 1 ) {		
			
	        // Grace period in milliseconds added to each node's expected connection time before it
	        // counts as missing.
	        long missingNodeInterval = prefs.getLong( "beltarix_missing_int",PreferencesDialog.lngBELTARIX_MISSING_INT);

	        try {
                // Bypass wait: each wakeup checks the bulk firmware flag and keeps waiting while
                // an update is running. It stops when the update has finished or when
                // setByPass(false) interrupts the sleep. The byPass flag itself is not reset here.
                while (getByPass() == true) {
                    try {
                        hoboCEServer.sleep(600);
                        if (getCEServer().isBulkFWUpdateInProcess() == true)
                            continue;
                        logger.error("MissingDeviceManager: bypass flag is true, woke up, not interrupted - FW update no longer running");            
                        break;
                    }catch (InterruptedException ie) {
                        logger.error("MissingDeviceManager: bypass flag is true, sleep interrupted - off and running again");            
                        break;
                    }
                }

                // loop through all devices
                for (OCEDeviceCacheEntry deviceCacheEntry : (Collection<OCEDeviceCacheEntry>) getCEServer().getDeviceCache().values()) {
                    // Per-entry try so one failing device is logged and the scan continues with
                    // the next cache entry.
                    try {
                    OCEDeviceCacheEntry.CE_STATE nodeState = deviceCacheEntry.getState();

                    // A null state is handled as ACTIVE, so a new entry without a state is still
                    // checked.
                    if (nodeState == null)
                        nodeState = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;

                    // only concentrate on ACTIVE nodes, skipping node type 1
                    if ((deviceCacheEntry.getNodeType() == 1) || (nodeState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE)) {
                        logger.debug("Skipping over " + deviceCacheEntry.getSerialNumber() + "  - status " + nodeState);

                        continue;
                    }

                    logger.debug("Checking for missing node at " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
                    logger.debug("Comparing  " + (deviceCacheEntry.getTimeConnExpected().getTimeInMillis() + missingNodeInterval) + " to " + Calendar.getInstance().getTimeInMillis());
                    logger.debug("Difference  " + ((deviceCacheEntry.getTimeConnExpected().getTimeInMillis() + missingNodeInterval) - Calendar.getInstance().getTimeInMillis()));
                    logger.debug("Device " + deviceCacheEntry.getSerialNumber() + " was expected to connect at "
                            + SimpleDateFormat.getDateTimeInstance().format(deviceCacheEntry.getTimeConnExpected().getTime()));

                    // Example: expected at 10:00:00 with a 300000 ms interval, the node becomes
                    // missing once the clock passes 10:05:00.
                    if ((deviceCacheEntry.getTimeConnExpected().getTimeInMillis() + missingNodeInterval) < System.currentTimeMillis()) {
                        logger.debug("Device is MISSING! " + deviceCacheEntry.getSerialNumber());

                        // Changing the cache state to MISSING keeps this node out of later scans
                        // and out of the next-wakeup calculation until setMissingNodeToActive
                        // restores it. The queued MISSING status is written at the next flush.
                        deviceCacheEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING);

                        recordStatusUpdate(deviceCacheEntry.getSerialNumber(), new Status(STATUS.MISSING));

                        // check to see if it was already missing, if so, don't recreate the alarm
                        Element objDevice = null;
                        if (nodeState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING) {

                            // Looks the device up by its short ID to get its deployment records
                            // for the alarm log text.
                            objDevice = getCEServer().getCEDataStorage().lookUpDevice(deviceCacheEntry.getShortID());

                            if (objDevice == null) {
                                logger.error("Lookup of node in database by SN " + deviceCacheEntry.getSerialNumber() + " failed!");
                                // A failed lookup ends the whole cache scan for this pass, not
                                // just this device; the flush and sleep below still run.
                                break;
                            } else {

                                // check to see if the missing device alarm is active
                                if (getMissingDeviceAlarm() != null && getMissingDeviceAlarm().getIsActive() > 0) {

                                    boolean bRetry = false;
                                    int nTries = 0;
                                    
                                    logger.debug("Tripped alarm on " + deviceCacheEntry.getSerialNumber() + " waiting for lock to process");
                                    // Holding updatesLock for the whole retry loop keeps a
                                    // concurrent clear from interleaving its changes to
                                    // missingDeviceAlarm with this trip.
                                    synchronized(updatesLock) {
                                        logger.debug("Tripped alarm on " + deviceCacheEntry.getSerialNumber() + " obtained lock!");
                                        
                                        do 
                                        {
                                            // The deployment device is nulled before saving and
                                            // set to the device's latest deployment only after the
                                            // save, so the saved row carries none and only the
                                            // notified object identifies the device.
                                            missingDeviceAlarm.setDeploymentDeviceId(null);
                                            
                                            //just save it as true
                                            getMissingDeviceAlarm().setIsTripped(1);
                                            
                                            // Trip time in epoch milliseconds; the alarm log entry
                                            // below reuses this value as its alarm time.
                                            getMissingDeviceAlarm().setTrippedAt(Calendar.getInstance().getTimeInMillis());
                                            
                                            //set tripped value to 0 for the missing node trip
                                            getMissingDeviceAlarm().getAlarmCondition().setTrippedValue(0.0f);
                                            
                                            SqlAlarmsFacade alarmsFacade = new SqlAlarmsFacade();
                                            
                                            try
                                            {
                                                logger.debug("Tripped alarm on " + deviceCacheEntry.getSerialNumber() + " saving to database");
                                                // The save returns the persisted alarm, which
                                                // replaces the field so later saves work on the
                                                // current object.
                                                missingDeviceAlarm = alarmsFacade.saveMissingAlarmForTripOnly(missingDeviceAlarm);
                                                
                                                //successful save
                                                bRetry = false;
                                                
                                                SqlAlarmLogsFacade facade = new SqlAlarmLogsFacade();
                                                
                                                //create alarm log entry
                                                AlarmLogs alarmLogs = new AlarmLogs();
                                                alarmLogs.setAlarmId(missingDeviceAlarm);
                                                
                                                String tripText = "";
                                                
                                                // The device's last deployment record supplies the
                                                // label. A non-empty label selects the message that
                                                // takes both the label and the serial number;
                                                // otherwise the message takes the serial number
                                                // alone.
                                                String deploymentLabel = (objDevice.getDeploymentDevices()
                                                        .get(objDevice.getDeploymentDevices().size()-1)).getLabel(); 
                                                
                                                if( deploymentLabel != null && !deploymentLabel.isEmpty() ) {
                                                    tripText = MessageFormat.format(ceBundle.getString("missing.node.alarm.tripped.has.label"), 
                                                            deploymentLabel, Long.toString(deviceCacheEntry.getSerialNumber()));
                                                }
                                                else
                                                    tripText = MessageFormat.format(ceBundle.getString("missing.node.alarm.tripped"), 
                                                            Long.toString(deviceCacheEntry.getSerialNumber()));                                                
                                                
                                                alarmLogs.setAlarmReason( tripText );
                                                alarmLogs.setAlarmAt(getMissingDeviceAlarm().getTrippedAt());
                                                alarmLogs.setIsFalse(0);
                                                alarmLogs.setIsActive(1);
                                                alarmLogs.setCreatedAt(DateTimeHelper.getUnixTime());
                                                alarmLogs.setUpdatedAt(DateTimeHelper.getUnixTime());
                        
                                                // Failures saving the log entry are only logged; the
                                                // alarm stays tripped and the notification still
                                                // fires.
                                                try {
                                                    logger.debug("Tripped alarm on " + deviceCacheEntry.getSerialNumber() + " saving alarm log to database");
                                                    AlarmLogs ret = facade.saveAlarmLog(alarmLogs);
                                                    missingDeviceAlarm.getAlarmLogs().add(ret);                                                    
                                                    
                                                } catch (HOBOStaleObjectStateException e1) {
                                                    logger.error("Alarm Log create should not get stale object - " + e1.getMessage());                                                    
                                                } catch (HOBOSQLException e) {
                                                    logger.error(e.getCode() + "/" + e.getMessage());
                                                }
                                                
                                                // Attaches the device's latest deployment so
                                                // observers of the tripped alarm can tell which node
                                                // caused it.
                                                missingDeviceAlarm.setDeploymentDeviceId(objDevice.getDeploymentDevices().get(objDevice.getDeploymentDevices().size()-1));
                                                
                                                // fire the notification of tripped alarm
                                                logger.info("Notify that Missing Node alarm is tripped for " + 
                                                    objDevice.getSerialNumber() + " processed at: " + 
                                                    SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
                                                // Observers are told after the alarm and its log
                                                // entry have been saved.
                                                getCEServer().getServiceInterface().getCEObservable().alarmTripped(missingDeviceAlarm);                                                
                                            }
                                            catch(HOBOStaleObjectStateException so)
                                            {
                                                // On a stale object the refreshed copy replaces the
                                                // field and the loop runs again with the trip values
                                                // reapplied. No counter limits these retries, so the
                                                // loop repeats as long as each failure supplies a
                                                // refreshed copy.
                                                logger.info("STALE OBJECT EXCEPTION IN CE MISSING NODE ALARM TRIP");
                                                
                                                //grab refresh object
                                                Alarms refreshedAlarm = (Alarms) so.getRefreshedObject();
                                                
                                                if (refreshedAlarm == null)
                                                {
                                                    logger.error("Refreshed object from stale exception is null, don't retry save");
                                                    bRetry = false; // don't attempt again
                                                }
                                                else
                                                {
                                                    missingDeviceAlarm = refreshedAlarm;
                                                    bRetry = true; //retry one more time
                                                }
                                            }
                                            catch (HOBOSQLException e) {
                                                logger.error(e.getCode() + "/" + e.getMessage());
                                                // DB-002 is retried once. On the first failure
                                                // nTries is 0, so the save is retried and nTries
                                                // becomes 1; a second DB-002 or any other code ends
                                                // the loop without saving.
                                                if(e.getCode().equals("DB-002") && (nTries <= 0) )                                    
                                                {
                                                    bRetry = true; //retry one more time
                                                    nTries++;
                                                    logger.error("DB-002 Error. Retry...");                                                    
                                                }
                                                else
                                                {
                                                    bRetry = false;
                                                    logger.error("DB-002 Again or other error. No retry just continue");
                                                }
                                            }                                            
                                            
                                        } while( bRetry );
                                        logger.debug("Tripped alarm on " + deviceCacheEntry.getSerialNumber() + " is done, releasing lock");
                                        
                                    } // end of lock
                                } else
                                    logger.info("Missing Node alarm is not active");
                            }
                        }

                        // drop any pending firmware update for the missing device
                        try {
                            // Runs for every node that just went missing, whether or not the alarm
                            // fired, so no pending firmware update stays queued for a node that is
                            // gone.
                            logger.info("OCEMissingDeviceManager.run: Processing not ACTIVE");
                            if (deviceCacheEntry != null) {
                                // check if a firmware update is waiting
                                if (deviceCacheEntry.isFirmwareAvailable() == true) {
                                    // clear the list based on serial number
                                    getCEServer().getOCEFirmwareUpdates().getFWUpdateList().remove(Long.toString(deviceCacheEntry.getSerialNumber()));

                                    // only fire the event if not for a receiver
                                    if (!deviceCacheEntry.isEntryForReceiver())
                                        getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
                                }
                            } 
                            else
                                logger.error("OCEMissingDeviceManager.run: deviceCache is null");
                        } catch (Exception ex) {
                            // Firmware cleanup errors are logged and do not stop the scan of the
                            // remaining devices.
                            logger.error("OCEMissingDeviceManager.run: caught exception " + ex.getLocalizedMessage());
                        }

                    } // if(isDeviceMissing)
                    else
                        logger.info("Entry found in the cache is ACTIVE");
                    } // try...
                    catch (Exception e) {
                        // Catches anything thrown while handling this entry, including runtime
                        // errors from the alarm sequence, so the scan moves on to the next entry.
                        logger.error("Error checking MISSING status on device " + deviceCacheEntry.getSerialNumber() + " try to continue through cache - " + e.getMessage());
                        OCEUtilities.printStackTrace(e, logger);
                    }
                } // for objects in the cache

                // persist any changes to the database
                updateDatabase(0, false);

                // Earliest expected connection time among nodes still ACTIVE; 0 means no such node
                // was found.
                long nextConnDB = 0;

                //find nearest next connection
                for (OCEDeviceCacheEntry deviceCacheEntry : (Collection<OCEDeviceCacheEntry>) getCEServer().getDeviceCache().values()) {
                    OCEDeviceCacheEntry.CE_STATE nodeState;
                    try {
                    nodeState = deviceCacheEntry.getState();

                    if (nodeState == null)
                        nodeState = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;

                    // only concentrate on ACTIVE nodes, skipping node type 1
                    if ((deviceCacheEntry.getNodeType() == 1) || (nodeState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE))
                        continue;

                    // The first qualifying node seeds the minimum, and each later node replaces it
                    // only if its expected time is earlier.
                    if (nextConnDB == 0) {
                        // start out with the first entry
                        nextConnDB = deviceCacheEntry.getTimeConnExpected().getTimeInMillis();
                    } else if (deviceCacheEntry.getTimeConnExpected().getTimeInMillis() < nextConnDB) {
                        // found an earlier next connection time
                        nextConnDB = deviceCacheEntry.getTimeConnExpected().getTimeInMillis();
                    }
                    }catch (Exception e) {
                        // A node that throws here is left out of the minimum, so the sleep is
                        // based on the remaining nodes.
                        logger.error("Error determining next wakeup time on device " + deviceCacheEntry.getSerialNumber() + " try to continue through cache");
                        }                    
                }

                // If any ACTIVE node remains, the thread sleeps until the earliest expected time
                // plus the grace interval. Example: it is 10:00:00, the earliest node is due at
                // 10:02:00 and the interval is 300000 ms, so it sleeps 420000 ms. With no ACTIVE
                // node the loop breaks and the thread ends until notifyOfActiveDevice starts it
                // again.
                if (nextConnDB > 0) {                    
                    try 
                    {
                        long sleepTime = (nextConnDB + missingNodeInterval) - Calendar.getInstance().getTimeInMillis();

                        // if this would result in a negative sleep time, just wake up soon to check
                        if (sleepTime < 0) {
                            logger.debug("Sleep time was going to be negative! Wake up again in 25 ms and check");
                            sleepTime = 25;
                        }

                        logger.debug("Missing Device sleeping for " + sleepTime + " milliseconds");

                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(nextConnDB + missingNodeInterval);

                        logger.debug("Missing Device sleeping until " + SimpleDateFormat.getDateTimeInstance().format(cal.getTime()));
                        
                        // An interrupt from start, notifyOfActiveDevice or notifyOfNextConnChange
                        // ends the sleep early, and the loop rescans with fresh expected times.
                        Thread.sleep(sleepTime);
                                                
                        logger.debug("Waking up to check for MISSING devices "
                                + SimpleDateFormat.getDateTimeInstance().format(
                                        Calendar.getInstance().getTime()));
                    } catch (InterruptedException e) {
                        logger.info("Missing Device Manager thread interrupted " + e.getMessage());
                    }    
                }
                else
                    // no ACTIVE device to wait for, stop the thread
                    break;
            }
            catch( Exception e ){
                // Errors anywhere in a pass are logged and the outer loop continues with the next
                // pass.
                logger.error("Error occurred in MissingDeviceManager thread - " + e.getMessage());
            }
        } // while not shutting down
		
		logger.info("Exiting Missing Device Manager thread");
	} 
	
    /**
     * Called when a node reports in again. It restores the node to ACTIVE and queues that status.
     * If the shared alarm is tripped and enabled, it clears the alarm or keeps it tripped
     * depending on whether other nodes are still missing. It then queues any newer firmware for
     * the node.
     */
    public void setMissingNodeToActive(OCEDeviceCacheEntry deviceCacheEntry) {
		
        //cache current alarm state
        int alarmState = getMissingDeviceAlarm() == null ? 0 : getMissingDeviceAlarm().getIsTripped();
        
        logger.debug("Alarm is " + (alarmState > 0 ? "tripped" : "not tripped") + " when set back to ACTIVE");
                
        
        deviceCacheEntry.setState(OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);		          
        recordStatusUpdate(deviceCacheEntry.getSerialNumber(), new Status(STATUS.ACTIVE));
        
        // Starts a separate thread that runs MissingDeviceDatabaseUpdater with this manager, so
        // the caller does not block on it.
        Thread myThread = new Thread(new MissingDeviceDatabaseUpdater(this));
        logger.debug("Kicking off thread to call updateDatabase");
        myThread.start();
        
		// The clear sequence runs only when the alarm was tripped before this call and is enabled.
		Element objDevice;
		
		//missing node alarm is active and tripped
		if( alarmState > 0 && getMissingDeviceAlarm().getIsActive() > 0 )
		{
			objDevice = getCEServer().getCEDataStorage().lookUpDevice(deviceCacheEntry.getShortID());

			if (objDevice == null) {               
				logger.error("Lookup of node by SN " + deviceCacheEntry.getSerialNumber() + " failed!");
				return;
			}
			else {								
	                boolean bRetry = false;
	                int nTries = 0;
	                
	                logger.debug("Cleared alarm on " + deviceCacheEntry.getSerialNumber() + " waiting for lock to process");
	                // The same lock as the trip sequence in run(), so the trip and clear saves on
	                // the shared alarm happen one after the other.
	                synchronized(updatesLock) {
	                    logger.debug("Cleared alarm on " + deviceCacheEntry.getSerialNumber() + " obtained lock!");
	                 
	                    do 
	                    {
		                    // As in the trip path, the deployment device is null while saving and
		                    // set to the latest deployment only before notifying.
		                    missingDeviceAlarm.setDeploymentDeviceId(null);
		                    
					        // The alarm is cleared only if no other non-type-1 cache entry is
					        // still MISSING. This node was set ACTIVE above, so it does not count.
					        // Example: two nodes missing, one returns, and the alarm stays tripped
					        // with tripped value -1.
					        boolean bClear = true;
					        
					        //if any still missing, don't clear
					        for(Object o : getCEServer().getDeviceCache().values()){
					            OCEDeviceCacheEntry cacheEntry = (OCEDeviceCacheEntry)o;
					            OCEDeviceCacheEntry.CE_STATE nodeState;
					        
					            nodeState = cacheEntry.getState();
					            
					            if( nodeState == null )
					            {
					                nodeState = OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE;
					                logger.error("CEState is null! Use ACTIVE State instead - " + OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE);
					            }
					         
					            //only look for MISSING nodes, skipping node type 1
					            if( cacheEntry.getNodeType() == 1 ||                       		
					                    nodeState != OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING )
					                continue;
					            
					            //has missing node			            
					            bClear = false;
					            
					            break;
					        }
					        
					        // Tripped is 0 when no node is missing and 1 otherwise; the cleared
					        // time is recorded either way.
					        missingDeviceAlarm.setIsTripped(bClear ? 0 : 1);
	   
					        //set to cleared time
				        	getMissingDeviceAlarm().setClearedAt(Calendar.getInstance().getTimeInMillis());
				        	
					        //set collected value to -1 or 0 if cleared.
				       	 	if( bClear == false )
				          	  getMissingDeviceAlarm().getAlarmCondition().setTrippedValue(-1.0f);
				        	else
				        	  getMissingDeviceAlarm().getAlarmCondition().setTrippedValue(0.0f);
				       
	                        SqlAlarmsFacade alarmsFacade = new SqlAlarmsFacade();
	                        
	                        try
	                        {
	                            logger.debug("Cleared alarm on " + deviceCacheEntry.getSerialNumber() + " saving to database");
	                            // The clear-specific save; the returned object replaces the field
	                            // just as in the trip path.
	                            missingDeviceAlarm = alarmsFacade.saveMissingAlarmForClearOnly(missingDeviceAlarm);
	                            
	                            //successful save
	                            bRetry = false;
	                            
	                            SqlAlarmLogsFacade facade = new SqlAlarmLogsFacade();
			                        
		                        //create alarm log entry
		                        AlarmLogs alarmLogs = new AlarmLogs();
		                        alarmLogs.setAlarmId(missingDeviceAlarm);            
		                        
		                        String tripText = "";
		                        
		                        // Same label choice as the trip path, but with the cleared message
		                        // keys.
		                        String deploymentLabel = (objDevice.getDeploymentDevices()
		                                .get(objDevice.getDeploymentDevices().size()-1)).getLabel(); 
		                        
		                        if( deploymentLabel != null && !deploymentLabel.isEmpty() ) {
		                            tripText = MessageFormat.format(ceBundle.getString("missing.node.alarm.cleared.has.label"), 
		                                    deploymentLabel, Long.toString(deviceCacheEntry.getSerialNumber()));
		                        }
		                        else 		                        
		                            tripText = MessageFormat.format(ceBundle.getString("missing.node.alarm.cleared"), 
		                                    Long.toString(deviceCacheEntry.getSerialNumber()));		                        
		                        
		                        alarmLogs.setAlarmReason( tripText );
		                        // The log entry's alarm time is the cleared time set just before
		                        // the save.
		                        alarmLogs.setAlarmAt(getMissingDeviceAlarm().getClearedAt());            
		                        alarmLogs.setIsFalse(0);
		                        alarmLogs.setIsActive(1);
		                        alarmLogs.setCreatedAt(DateTimeHelper.getUnixTime());
		                        alarmLogs.setUpdatedAt(DateTimeHelper.getUnixTime());
		        
		                        try {
		                            logger.debug("Cleared alarm on " + deviceCacheEntry.getSerialNumber() + " alarm log saving to database");
		                            AlarmLogs ret = facade.saveAlarmLog(alarmLogs);
		                            missingDeviceAlarm.getAlarmLogs().add(ret);
		                            
		                        } catch (HOBOStaleObjectStateException e1) {
		                            logger.error("Alarm Log create should not get stale object - " + e1.getMessage());
		                        } catch (HOBOSQLException e) {
		                            logger.error(e.getCode() + "/" + e.getMessage());
		                        }
	                        
		                        // fire the notification of tripped alarm
		                        logger.info("Notify that Missing Node alarm is cleared for " + 
		                            objDevice.getSerialNumber() + " processed at: " + 
		                            SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
		                        
		                        missingDeviceAlarm.setDeploymentDeviceId(objDevice.getDeploymentDevices().get(objDevice.getDeploymentDevices().size()-1));
		                        
		                        // The cleared state is also reported through alarmTripped, with
		                        // the alarm's tripped flag telling observers whether it is now 0
		                        // or 1.
		                        getCEServer().getServiceInterface().getCEObservable().alarmTripped(missingDeviceAlarm);	                            
	                        }
	                        catch(HOBOStaleObjectStateException so)
	                        {
	                            // Same retry rules as the trip path: a stale object with a
	                            // refreshed copy retries, a null copy stops, and DB-002 is retried
	                            // once.
	                            logger.info("STALE OBJECT EXCEPTION IN CE MISSING NODE ALARM TRIP");
	                            
	                            //grab refresh object
	                            Alarms refreshedAlarm = (Alarms) so.getRefreshedObject();
	                            
	                            if (refreshedAlarm == null)
	                            {
	                                logger.error("Refreshed object from stale exception is null, don't retry save");
	                                bRetry = false; // don't attempt again
	                            }
	                            else
	                            {
	                                missingDeviceAlarm = refreshedAlarm;
	                                bRetry = true; //retry one more time
	                            }
	                        }
	                        catch (HOBOSQLException e) {
	                            logger.error(e.getCode() + "/" + e.getMessage());
	                            if(e.getCode().equals("DB-002") && (nTries <= 0) )                                    
	                            {
	                                bRetry = true; //retry one more time
	                                nTries++;
	                                logger.error("DB-002 Error. Retry...");                                                    
	                            }
	                            else
	                            {
	                                bRetry = false;
	                                logger.error("DB-002 Again or other error. No retry just continue");
	                            }
	                        }
	                        
	                    } while( bRetry );
	                    logger.debug("Cleared alarm on " + deviceCacheEntry.getSerialNumber() + " is done, releasing lock");
	                        
	                } // obtained lock
                }
            }
				
		// now check to see if any firmware updates are required on this device
        objDevice = getCEServer().getCEDataStorage().lookUpDevice(deviceCacheEntry.getShortID());

        // This lookup runs whether or not the alarm block ran. If it fails, the method returns
        // before the firmware check, but the status change is already queued.
        if (objDevice == null) {
            logger.error("Lookup of node by SN " + deviceCacheEntry.getSerialNumber() + " failed!");
            return;
        }

        try {
            logger.info("OCEMissingDeviceManager.setMissingNodeToActive: Processing ACTIVE");
            if (objDevice != null) {
                // check if a firmware update is waiting
                OCEFWUpdateTarget deviceFW = getCEServer().getCEDataStorage().findFirmwareUpdate(objDevice);
                // Versions are parsed with Integer.decode, which accepts decimal, 0x hex and
                // leading-zero octal. Example: target "0x12" (18) against installed "17" queues
                // the update. A version that cannot be parsed throws NumberFormatException, which
                // the catch below logs.
                if (deviceFW != null
                        && Integer.decode(deviceFW.getFWVersion()).intValue()
                                   > Integer.decode(objDevice.getFirmwareVersion()).intValue()) {
                    // add the serial number and target firmware object to the list
                    getCEServer().getOCEFirmwareUpdates().getFWUpdateList().put(objDevice.getSerialNumber(), deviceFW);

                    // only fire the event if not for a receiver
                    if (!deviceCacheEntry.isEntryForReceiver())
                        getCEServer().getServiceInterface().getCEObservable().firmwareActionReady();
                }
            } 
            else
                logger.error("OCEMissingDeviceManager.setMissingNodeToActive: objDevice is null");
        } catch (Exception ex) {
            // A failure in the firmware check is logged only; the node stays ACTIVE and its status
            // remains queued.
            logger.error("OCEMissingDeviceManager.setMissingNodeToActive: caught exception " + ex.getLocalizedMessage());
        }
	}
	
	
	/**
	 * A live thread is interrupted so its wakeup time is recomputed with the returned node. A
	 * finished thread is restarted, which matters because run() exits when no ACTIVE node is left.
	 */
	public void notifyOfActiveDevice() {
		logger.info("Notify of device becoming ACTIVE");
		
		if(getThread().isAlive()){			
			getThread().interrupt();
		}else{
			start();
		}
	}
	
	/**
	 * Interrupting makes the scan thread recompute its sleep from the changed expected times. A
	 * thread that has already finished is not restarted here.
	 */
	public void notifyOfNextConnChange(){
		logger.info("Notify of interval changing");
		
		if(getThread() != null ){			
			getThread().interrupt();
		}else{
			logger.info("Interval changed but Missing Node thread isn't running, no action reqiured.");
		}
	}	
	
    /**
     * Synchronized on the manager, so the timer task, the scan thread and shutdown never flush at
     * the same time. Returns false when it is not yet time, when nothing is queued, or on failure,
     * and true after a successful write.
     */
    public synchronized boolean updateDatabase( int inSecondsEarly, boolean inForced )
    {
        boolean isOkay = true; 
        
        try
        {
            if( inForced == false )
            {                          
                // Unforced flushes wait until the last flush time plus the interval plus
                // inSecondsEarly seconds. Example: last flush 10:00:00 with a 60000 ms interval
                // and 0 gives 10:01:00. A positive inSecondsEarly pushes the time later.
                long updateTime = getDBUpdateTime().getTimeInMillis() + getMillisBetweenUpdates() + (inSecondsEarly * 1000);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                logger.info("OCEMissingDeviceManager.updateDatabase: Update time millis = " + updateTime + ", current time millis = " + currentTime);
                if( updateTime > currentTime )
                {
                    logger.info("OCEMissingDeviceManager.updateDatabase: Not yet time to update the database");                
                    return false;
                }
            }
        }
        catch( Exception e )
        {
            logger.error("OCEMissingDeviceManager.updateDatabase: Caught exception checking for update time, ex = " + e.getMessage() ); 
            return false;
        }
        
        //process with updates...
        if( getUpdatesList().size() <= 0  )
        {
            logger.info("OCEMissingDeviceManager.updateDatabase: No data to persist to the database");
            return false;
        }
        
        logger.info("OCEMissingDeviceManager.updateDatabase: Time to update the database");
                
        //create unique set of id's
        HashSet<String> ids = new HashSet<String>();
        
        // Locks the same map monitor that recordStatusUpdate uses, so new records wait until this
        // flush has finished.
        synchronized(updatesList) {
        	
            logger.debug("LOCK ON UPDATES LIST!");        	
            // Size at the start of the flush, compared afterwards to find records that arrived
            // after the snapshot.
            int nUpdatesLength = getUpdatesList().size();
            logger.debug("Updates list is length " + nUpdatesLength);
            
            // The loop repeats only through the DB-044 continue below; each pass rebuilds the id
            // set and reapplies statuses from the records.
            while (true) {
            try 
            {       
                ids.clear();
                
	            for( Object upd : getUpdatesList().values() )
	            {
	                MissingDeviceRecord missing = null;
	                Element deviceInfo = null;
	                
	                missing = ((MissingDeviceRecord)upd);
	                
	                if( missing != null )
	                {	                    
	                    
	                    // Looks up the device by its numeric id as a decimal string and applies
	                    // the record's latest status to that object; updateDevice below persists
	                    // only the ids collected here.
	                    deviceInfo = getCEServer().getCEDataStorage().lookUpDevice(Long.toString(missing.getDeviceId()));
	                    if( deviceInfo != null )
	                    {
	                    	deviceInfo.setStatusId(missing.getStatus());
	                    	
	                        //put into ids
	                        ids.add(Long.toString(missing.getDeviceId())); 
	                        
	                        logger.info("OCEMissingDeviceManager.updateDatabase: Status values: old = " +
	                            (missing.getLastStatus()==null ? "null" : missing.getLastStatus().getDescription())+ " new = " + missing.getStatus().getDescription());
	                    }
	                    else
	                        logger.info("OCEMissingDeviceManager.updateDatabase: The object for serial numner " + missing.getDeviceId() + " not found in the database");                    
	                    
	                    // mark as okay to clear
						logger.info("Marking update entry as ok to clear");
						// Every record seen is marked notified, including those whose device was
						// not found, so the clear below drops them rather than retrying.
						missing.setNotified(true);
	                }
	            }
	            
            }
            catch( Exception e )
            {
                logger.error("OCEMissingDeviceManager.updateDatabase: Caught exception processing the deployment updates, ex = " + e.getMessage() );
                isOkay = false; 
                return isOkay; //return false
            }
            
            try 
            {       
                // updateDevice returns true on success. On failure, response code DB-044 repeats
                // the whole pass. Any other code is logged and makes the method return false, but
                // the queue is still cleared and the flush time reset.
                boolean bUpdateToFalse = !getCEServer().getCEDataStorage().updateDevice(ids);
                
                //attempt retry
                if( bUpdateToFalse == true )
                {
                    String responseString = getCEServer().getCEDataStorage().getLastResponseCode();
                    
                    if( responseString.equals("DB-044") )
                    {
                    	//retry
                        logger.error("OCEMissingDeviceManager.updateDatabase: Going to retry persisting the set of objects to the database");
                        continue;
                    }
                }
                
                
                if( bUpdateToFalse == true )
                {
                    logger.error("OCEMissingDeviceManager.updateDatabase: Could not persist the set of objects to the database");
                    isOkay = false;                 
                } else
                {
                    logger.info("OCEMissingDeviceManager.updateDatabase: Persisted the set of objects to the database");
                    logger.info("OCEMissingDeviceManager.updateDatabase: Notifying HNM of changes to " + ids.size() + " entries");
                    // Observers get the current deployment and the set of device id strings whose
                    // status was written.
                    getCEServer().getServiceInterface().getCEObservable().devicesUpdated(getCEServer().getCEDataStorage().getCurrentDeployment(), ids);
                }
                                    
            }
            catch( Exception e )
            {
                logger.error("OCEMissingDeviceManager.updateDatabase: Caught exception processing the database updates, ex = " + e.getMessage() );
                isOkay = false; 
                return isOkay; //return false
            }
            
            //if the updatelist has grown since the start, sync it up...
            List<MissingDeviceRecord> toKeep = new ArrayList<MissingDeviceRecord>();
           
            // If the map grew since the snapshot, only records not yet marked notified are kept,
            // so they are written at the next flush.
            if( nUpdatesLength < getUpdatesList().size() )
            {
            	logger.error("MAY DAY! The updates list was allowed to grow by " + (getUpdatesList().size() - nUpdatesLength) + " while in the updateDatabase method");
            	for( Object upd : getUpdatesList().values() )
	            {
            		MissingDeviceRecord missing = (MissingDeviceRecord)upd;
            		
            		if( missing.isNotified() == false )
            		{
            			//need to hold onto it
            			logger.debug("Found a renegade new entry - hold onto this one");            			
            			toKeep.add(missing);
            		}
	            }
            }
            
            logger.debug("Clearing updates list");
            // Clearing drops everything processed in this pass, whether or not the write
            // succeeded.
            getUpdatesList().clear();
            logger.debug("Updates list is length " + getUpdatesList().size());            
            
            if( toKeep.size() > 0 )
            {
            	logger.debug("Add back on the " + toKeep.size() + " new items that were not processed");
	            for( MissingDeviceRecord o : toKeep)
	            {
	            	// Kept records go back under their own device id, so the next flush picks them
	            	// up.
	            	getUpdatesList().put(o.getDeviceId(), o);
	            }
            }
            
            logger.debug("UNLOCK ON UPDATES LIST!");
            break;
            }
        } //lock
        
        // Reached after any completed pass, including a failed write, so the next unforced flush
        // waits a full interval from now.
        setDBUpdateTime(Calendar.getInstance());
        
        return isOkay;
    }	
    
	/**
	 * Merges changes per device: an existing record moves its current status to lastStatus and
	 * takes the new one. Example: a node goes MISSING and returns before a flush; the single
	 * record then holds ACTIVE with MISSING as its last status, and only ACTIVE is written.
	 */
	private void recordStatusUpdate( long deviceId, Status currStatus ) 
    {	    
        MissingDeviceRecord record;
        
        logger.debug("Waiting for lock on UPDATES LIST...");
        //lock since block on updatedatabase could be running in a diff thread
        synchronized(updatesList) {
            logger.debug("LOCK ON UPDATES LIST!");
            
            if( getUpdatesList().containsKey(deviceId) )
            {
                logger.info("Modifying entry for " + deviceId + " in the UpdateEntry list");
                
                record = (MissingDeviceRecord)getUpdatesList().get(deviceId);
                
                //update to last
                record.setLastStatus(record.getStatus());
                record.setStatus(currStatus);
            }
            else
            {
                logger.info("Adding entry for " + deviceId + " to the UpdateEntry list");
                // The first change for a device creates a record, which updateDatabase later reads
                // for the device id and status.
                record = new MissingDeviceRecord( this, deviceId, currStatus );
                getUpdatesList().put(deviceId, record);
            }
            
            logger.debug("UNLOCK ON UPDATES LIST!");
        }
             
    }    		
}
