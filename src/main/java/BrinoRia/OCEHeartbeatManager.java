package BrinoRia;

import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.onset.cosmos.persistence.sql.SqlAlarmsFacade;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.DateTimeHelper;

import beltarix.utilities.BeltarixUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Runs the heartbeat alarm on its own thread: sleeps until the next scheduled time, then trips the
 * alarm and writes an alarm log while the receiver connection is open.
 */
public class OCEHeartbeatManager implements Runnable {
	
	/**
	 * The heartbeat alarm
	 */
	private Alarms alarm;
	/**
	 * A reference to the CE Server
	 */
	private hoboCEServer ceServer;
	/**
	 * Log4j Logging
	 */
	private static Logger logger = Logger.getLogger(OCEHeartbeatManager.class);

	/**
	 * The thread that this manager runs on
	 */
	private Thread thread;
	/**
	 * Tracks if the thread has already woken up since it was restarted. 
	 */
	private boolean hasWokenBefore;
	/**
	 * The resource bundle holding the heartbeat alarm reason
	 */
	private static ResourceBundle resourceBundle;
	
	/**
	 * Values used to check for changes in Heartbeat values during the refreshHeartbeatAlarm method
	 */
	private Long previousHighLimit = null;
	/**
	 * A null low limit means no start time; run treats that as midnight.
	 */
	private Long previousLowLimit = null;
	private Integer previousIsActive = null;
	
	/**
	 * Constructor
	 * @param ceServer - The current CE Server object to hold a reference to
	 */
	public OCEHeartbeatManager(hoboCEServer ceServer) {
		this.ceServer = ceServer;
		resourceBundle = hoboCEServer.getCEBundle();
		hasWokenBefore = false;
		// Loads the alarm and starts the thread at once if it is active.
		refreshHeartbeatAlarm();
	}
	
	/**
	 * Gets the thread for this heartbeat manager
	 * @return Thread - the thread this heartbeat manager is running on. 
	 */
	public Thread getThread() {
		return this.thread;
	}

	/**
	 * Refreshes the settings for the heartbeat alarm and restarts the heartbeat alarm if it
	 * changed. 
	 * @return boolean - indicates if the alarm successfully refreshed or not. 
	 */
	public boolean refreshHeartbeatAlarm() {
		
		logger.debug("REFRESH HEARTBEAT..............");
		
		List<Alarms> alarms = new ArrayList<Alarms>();
		Alarms alarm = null;
		Iterator<Alarms> alarmsIterator = null;
		
		
		// construct the facade
		SqlAlarmsFacade sqlAlarms = new SqlAlarmsFacade();
		
	    try {
	    	
	    	alarms = sqlAlarms.getSystemAlarms();
			
			alarmsIterator = alarms.iterator();	    	
	    	
			while(alarmsIterator.hasNext()) {
				
				alarm = alarmsIterator.next();
				if (alarm.getAlarmTypeId().isHeartbeat()) {
					// Only the first heartbeat alarm in the system list is used; any others are
					// ignored.
					this.alarm = alarm;
					logger.info("Refreshed the heartbeat alarm");
					if (this.alarm.getIsActive() > 0) {
						// A change from inactive to active starts or restarts the thread; while it
						// stays active, only a change in interval (high limit) or start (low
						// limit) interrupts the sleeping thread so it reschedules.
						if (this.previousIsActive == null || this.previousIsActive <= 0) {
							this.start();	// start the thread if it is not running
						} else if (
								(this.previousHighLimit != null && 
										this.previousHighLimit.longValue() != this.alarm.getAlarmCondition().getHighLimit().longValue()) ||
								(this.previousLowLimit == null && 
										this.alarm.getAlarmCondition().getLowLimit() != null	) ||
								(this.previousLowLimit != null && 
										(this.alarm.getAlarmCondition().getLowLimit() == null ||
										this.previousLowLimit.longValue() != this.alarm.getAlarmCondition().getLowLimit().longValue()))) {
							logger.info("Interrupting the heartbeat thread for interval or start change");
							this.thread.interrupt();
						}
					}
					else if (this.previousIsActive != null && this.previousIsActive > 0) {
						logger.info("Interrupting the heartbeat thread for disabling");
						this.thread.interrupt();	// kill the thread
					}
					break;
				}
			}
			
			if (this.alarm != null) {
				logger.debug("Updating the previous state variables for detecting changes");
				this.previousHighLimit = this.alarm.getAlarmCondition().getHighLimit().longValue();
				// A low limit that becomes null clears previousLowLimit.
				if (this.alarm.getAlarmCondition().getLowLimit() != null) {
					this.previousLowLimit = this.alarm.getAlarmCondition().getLowLimit().longValue();
				} else {
					this.previousLowLimit = null;
				}
				this.previousIsActive = this.alarm.getIsActive();
			}

			return true;
		} catch (HOBOSQLException hse) {
			// Log the error
			logger.error(hse.getCode() + "/" + hse.getMessage());
			return false;
		}
	}
	
	/**
	 * This method is called to start or restart a heartbeat. A new thread is created
	 * if none exists or the previous one has finished; a running thread is interrupted.
	 */
	public void start() {
		logger.info("Starting the heartbeat thread");

		if (thread == null) {
			// A fresh thread always wakes first at the start time rather than on the interval
			// grid, so hasWokenBefore is reset.
			this.thread = new Thread(this);
			logger.debug("Creating thread " + thread.toString());
			this.hasWokenBefore = false;
			this.thread.start();	// this will trigger run()
		} else {
			if (thread.isAlive()) {
				logger.debug("Interrupting existing thread " + thread.toString());
				// Interrupting a live thread resets hasWokenBefore in run, which makes it
				// reschedule with the settings already loaded by refreshHeartbeatAlarm.
				thread.interrupt();	// interrupted existing heartbeat.. equivalent of a start
				// note: the heartbeat variable alarm has already been updated in the refresh method
			} else {
				logger.debug("Recreate thread " + thread.toString());
				this.thread = new Thread(this);
				this.hasWokenBefore = false;
				this.thread.start();	// this will trigger run()
			}
		}
	}
	
	@Override
	public void run() {
		// set to false when no further save attempt should be made
		boolean doSalveAttempt;		
		// errorCount is used to track the number of Error when trying to save a Heartbeat alarm
		int errorCount;
		
		// The loop reads the shared alarm field on each pass, so a refresh or disable takes effect
		// after the next wake or interrupt.
		while (!ceServer.isCEShuttingDown() && alarm.getIsActive() > 0) {
		
			try {
				// Get the heartbeat interval/start time
				long interval = this.alarm.getAlarmCondition().getHighLimit().longValue();
				long start = 0;
				if (this.alarm.getAlarmCondition().getLowLimit() != null) {
					start = this.alarm.getAlarmCondition().getLowLimit().longValue();
				}
				// start is milliseconds after midnight; for example 9000000 gives startHour 2 and
				// startMin 30 (02:30).
				long startHour = start / (60L*60L*1000L);
				long startMin = (start - startHour * 60L * 60L * 1000L) / (60 * 1000L);
				long sleepTime = 0;
				
				Calendar now = Calendar.getInstance();
				Calendar startCal = Calendar.getInstance();
				startCal.setTimeInMillis(now.getTimeInMillis());
				startCal.set(Calendar.HOUR_OF_DAY, (int) startHour);
				startCal.set(Calendar.MINUTE, (int) startMin);
				
				// True when now is strictly after today's hour:minute start; a time within the
				// start minute counts as not after.
				if (now.get(Calendar.HOUR_OF_DAY) >= startHour && 
						(now.get(Calendar.HOUR_OF_DAY) != startHour || now.get(Calendar.MINUTE) > startMin)) {
					// after today's start time
					int intervals = (int) Math.ceil(((double) Math.abs(startCal.getTimeInMillis() - now.getTimeInMillis())) / ((double) interval));
					long startTime = startCal.getTimeInMillis() + ((long)intervals * interval);
					sleepTime = startTime - now.getTimeInMillis();
				} else {
					if (!this.hasWokenBefore) {
						// if it has never woken then just wake up at the start time
						sleepTime = startCal.getTimeInMillis() - now.getTimeInMillis();
					} else {
						// Before today's start on a later wake, goes back by whole intervals from
						// the start to the nearest boundary at or after now. Start 02:30, interval
						// 1 hour, now 00:50: floor of 1.67 = 1, so it wakes at 01:30.
						int intervals = (int) Math.floor(((double) Math.abs(startCal.getTimeInMillis() - now.getTimeInMillis())) / ((double) interval));
						long startTime = startCal.getTimeInMillis() - ((long)intervals * interval);
						sleepTime = startTime - now.getTimeInMillis();
					}
				}

				// test for negative, wake immediately if you have a negative
				if (sleepTime < 0) {
					logger.debug("Negative initial sleep time! " + sleepTime + " Wake up now");
					sleepTime = 0;
				}

				// After the first wake, a computed sleep of 0 means we are exactly on a boundary,
				// so a full interval is slept instead of tripping twice.
				if (this.hasWokenBefore) {
					if (sleepTime == 0) {
						logger.debug("No drift in heartbeat - sleep for the full interval");
						sleepTime = this.alarm.getAlarmCondition().getHighLimit().longValue();
					} else {
						logger.debug("Heartbeat is drifting - get back on schedule");
					}
				}

				logger.info("Sleeping for " + sleepTime);
				Calendar wakeUpCal = Calendar.getInstance();
				wakeUpCal.setTimeInMillis(wakeUpCal.getTimeInMillis() + sleepTime);
				logger.debug("Heartbeat will wake up at " + SimpleDateFormat.getDateTimeInstance().format(wakeUpCal.getTime()));

				Thread.sleep(sleepTime);
				// for future sleeps this is true
				if (!hasWokenBefore) {
					// Set only after the sleep finishes normally; an interrupt clears it again so
					// the next pass counts as a first start.
					hasWokenBefore = true;
				}

				errorCount = 0;
				doSalveAttempt = true;
				// Check to make sure there is a connection
				while (doSalveAttempt) {
					logger.debug("Heartbeat check - Receiver connection open: " + ceServer.getOCEReceiver().isConnectionOpen());

					// A trip is skipped entirely when the receiver connection is closed or the
					// alarm has been disabled.
					if (alarm.getIsActive() > 0 && ceServer.getOCEReceiver().isConnectionOpen()) {
						SqlAlarmLogsFacade sqlAlarmLog = null;
						alarm.setTrippedAt(Calendar.getInstance().getTimeInMillis());
						alarm.setDeploymentDeviceId(
								BeltarixUtilities.getReceiverFromDep(
										Long.toString(ceServer.getOCEReceiver().getSerialNumber()), ceServer.getCEDataStorage().getCurrentDeployment()));

						// construct the facade
						SqlAlarmsFacade sqlAlarms = new SqlAlarmsFacade();

						try {
							this.alarm = sqlAlarms.saveHeartbeatAlarmForTripOnly(this.alarm);
							// Once the alarm save succeeds there is no retry, even if the log save
							// or the notification after it fails.
							doSalveAttempt = false;
							sqlAlarmLog = new SqlAlarmLogsFacade();
							AlarmLogs alarmLog;
							alarmLog = new AlarmLogs();
							alarmLog.setAlarmId(this.alarm);
							alarmLog.setAlarmReason(resourceBundle.getString("heartbeat"));
							alarmLog.setAlarmAt(this.alarm.getTrippedAt());
							alarmLog.setIsFalse(0);
							alarmLog.setIsActive(1);
							alarmLog.setCreatedAt(DateTimeHelper.getUnixTime());
							alarmLog.setUpdatedAt(DateTimeHelper.getUnixTime());

							try {
								AlarmLogs logEntry = sqlAlarmLog.saveAlarmLog(alarmLog);
								this.alarm.getAlarmLogs().add(logEntry);
							} catch (HOBOStaleObjectStateException e) {
								logger.error("Alarm Log create should not get stale object - " + e.getMessage());
							} catch (HOBOSQLException e) {
								logger.error(e.getCode() + "/" + e.getMessage());
							}
							ceServer.getServiceInterface().getCEObservable().alarmTripped(this.alarm);

							logger.info("HEARTBEAT TRIPPED! " + SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
						} catch (HOBOStaleObjectStateException e) {
							logger.info("STALE OBJECT EXCEPTION IN CE HEARTBEAT");
							// On a stale object the save is retried with the refreshed alarm; a
							// null refresh stops the retries.
							Alarms refreshedAlarm = (Alarms)e.getRefreshedObject();
							if (refreshedAlarm == null) {
								logger.error("Refreshed object from stale exception is null, don't retry save");
								doSalveAttempt = false;
							} else {
								this.alarm = refreshedAlarm;
							}
						}  catch (HOBOSQLException e) {
							logger.error(e.getCode() + "/" + e.getMessage());
							if (e.getCode().equals("DB-002")) {
								// DB-002 is retried once; a second DB-002 or any other code gives
								// up until the next interval.
								if(errorCount <= 0) {
									doSalveAttempt = true;
									errorCount++;
									logger.error("DB-002 Error. Retry...");
								} else {
									doSalveAttempt = false;
									logger.error("DB-002 Again or other error. No retry just continue");	
								}
							} else {
								doSalveAttempt = false;
								logger.error("DB-002 Again or other error. No retry just continue");
							}					
						}					
					} else {
						doSalveAttempt = false;
					}
				}

			} catch (InterruptedException e) {
				logger.info("Heartbeat sleep has been INTERRUPTED: " + e.getMessage());
				this.hasWokenBefore = false;
			}			
		}

		// Exit the loop
		logger.info("Heartbeat alarm loop exited");
	}
	
	/**
	 * This will find the sleep time for the initial startup of the heartbeat manager
	 * @param start - The heartbeat start time
	 * @param interval - The heartbeat interval
	 * @param now - The current time as a calendar object
	 * @param initialStart - If true and today's start time has not passed, wake up exactly at the start time
	 * @return sleepTime - The time to sleep for
	 */
	public static long initialStartLogic(long start, long interval, Calendar now, boolean initialStart) {
		long startHour = start / (60L*60L*1000L);
		long startMin = (start - startHour * 60L * 60L * 1000L) / (60 * 1000L);
		long sleepTime = 0;
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(now.getTimeInMillis());
		startCal.set(Calendar.HOUR_OF_DAY, (int) startHour);
		startCal.set(Calendar.MINUTE, (int) startMin);

		if (now.get(Calendar.HOUR_OF_DAY) >= startHour && 
				(now.get(Calendar.HOUR_OF_DAY) != startHour || now.get(Calendar.MINUTE) > startMin)) {
			// after today's start time
			int intervals = (int) Math.ceil(((double) Math.abs(startCal.getTimeInMillis() - now.getTimeInMillis())) / ((double) interval));
			long startTime = startCal.getTimeInMillis() + ((long)intervals * interval);
			sleepTime = startTime - now.getTimeInMillis();
		} else {
			if (initialStart) {
				// just wake up at the start time
				sleepTime = startCal.getTimeInMillis() - now.getTimeInMillis();
			} else {
				int intervals = (int) Math.floor(((double) Math.abs(startCal.getTimeInMillis() - now.getTimeInMillis())) / ((double) interval));
				long startTime = startCal.getTimeInMillis() - ((long)intervals * interval);
				sleepTime = startTime - now.getTimeInMillis();
			}
		}

		return sleepTime;
	}
}
