/*
 * Runs a scheduled data push for descendants, which supply push(). A cron string is turned into a
 * Crontab, and shouldRun answers from it whether a push may happen now. startPushTimer reads the
 * cron string from the preferences, so setPreferences must be called first; it then schedules a
 * PushTask for this pusher on a java.util.Timer. runPush uses the pushing flag to skip a call
 * while another push is marked as running. If push throws, runPush stops the timer and lets the
 * user leave it stopped or resume it.
 */
package Milebex.datapusher;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/** Base class for any data pushers. 
 Descendants from this class must implement push().
 */

public abstract class DataPusher implements DataPusherInterface {
	/** for log4j messages **/
	protected static Logger logger = Logger.getLogger(DataPusher.class);

	/** Preferences bundle **/
	protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");

	/** holds reference to data push timer **/
	private Timer pushTimer = null;

	/** Holds reference to preferences **/
	protected Preferences prefs = null;

	/** Tells us whether we are pushing files currently **/
	boolean pushing = false;

	/** the cron string used to schedule pushes **/
	private String schedule = null;

	/** our schedule **/
	private Crontab crontab = null;

	/** tells us whether email enabled or not **/
	private boolean emailEnabled = false;

	/** tells us whether ftp data pusher is enabled or not **/
	private boolean ftpEnabled = false;

	/** tells us whether local storage is enabled or not **/
	private boolean localStorageEnabled = false;

	/***********************************************************************************
	 *  CONSTRUCTOR
	 ***********************************************************************************/ 
	public DataPusher() {
		
	}
	/***********************************************************************************
	 *  CONSTRUCTOR 
	 ***********************************************************************************/   
	public DataPusher(String schedule) {
		// The Crontab is built at once, so a schedule given here is checked by shouldRun without
		// any further call.
		setSchedule(schedule);
	}

	/***********************************************************************************
	 *  setPreferences
	 ***********************************************************************************/   
	public void setPreferences(Preferences prefs) {
		// Must be non-null before startPushTimer is called, because that method reads the cron
		// string from these preferences.
		this.prefs = prefs;
	}

	/***********************************************************************************
	 *  isEmailEnabled() 
	 ***********************************************************************************/   
	public boolean isEmailEnabled() {
		return emailEnabled;
	}

	/***********************************************************************************
	 *  setEmailEnabled() 
	 ***********************************************************************************/   
	public void setEmailEnabled(boolean emailEnabled) {
		this.emailEnabled = emailEnabled;
	}

	/***********************************************************************************
	 *  isFtpEnabled() 
	 ***********************************************************************************/   
	public boolean isFtpEnabled() {
		return ftpEnabled;
	}

	/***********************************************************************************
	 *  setFtpEnabled(boolean ftpEnabled)   
	 ***********************************************************************************/   
	public void setFtpEnabled(boolean ftpEnabled) {
		this.ftpEnabled = ftpEnabled;
	}

	/***********************************************************************************
	 *  isLocalStorageEnabled() 
	 ***********************************************************************************/   
	public boolean isLocalStorageEnabled() {
		return localStorageEnabled;
	}

	/***********************************************************************************
	 *  setLocalStorageEnabled() 
	 ***********************************************************************************/   
	public void setLocalStorageEnabled(boolean localStorageEnabled) {
		this.localStorageEnabled = localStorageEnabled;
	}

	/***********************************************************************************
	 *  shouldRun 
	 ***********************************************************************************/   
	@Override
	public boolean shouldRun() 
	{
		// The crontab is null when no schedule was ever set or when every attempt to parse one
		// threw; in that case no push is allowed.
		if (crontab == null) {
			logger.error("Crontab is null, not running.");
			return false;
		} else {
			return crontab.mayRunNow();
		}
	}

	/***********************************************************************************
	 *  setSchedule 
	 ***********************************************************************************/   
	@Override
	public void setSchedule(String schedule) {
		// The string is stored before it is parsed. If the Crontab constructor throws, getSchedule
		// returns the new string while shouldRun still uses the previous crontab, or null.
		this.schedule = schedule;
		logger.debug("Setting schedule, creating new cronTab with: " + schedule);
		try {
			crontab = new Crontab(schedule);
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	/***********************************************************************************
	 *  getSchedule 
	 ***********************************************************************************/   
	@Override
	public String getSchedule() {
		return schedule;
	}

	/***********************************************************************************
	 *  getScheduler 
	 ***********************************************************************************/   
	public Crontab getScheduler() {
		return crontab;
	}

	/***********************************************************************************
	 *  startPushTimer  
	 ***********************************************************************************/   
	public void startPushTimer() {
		// Only one timer exists at a time, so a second start while running only logs. Each start
		// reloads the schedule from the add_cron_string preference, falling back to
		// PreferencesDialog.strADD_CRON_STRING when the key is absent.
		if (pushTimer == null) {
			logger.debug("Starting push timer");
			pushTimer = new Timer("DATA_PUSH_TIMER");
			setSchedule(prefs.get("add_cron_string",PreferencesDialog.strADD_CRON_STRING));
			PushTask pushTask = new PushTask(this);

			// A delay of 0 and a period of 60000 ms make the task fire at once and then once a
			// minute.
			pushTimer.schedule(pushTask, 0, 60000);
		} else {
			logger.debug("Push timer non-null, no need to start it");
		}
	}

	/***********************************************************************************
	 *  stopPushTimer 
	 ***********************************************************************************/   
	public void stopPushTimer() {
		if (pushTimer != null) {
			logger.debug("Stopping push timer");
			// A cancelled java.util.Timer cannot schedule tasks again, so the field is cleared and
			// the next startPushTimer builds a new one.
			pushTimer.cancel();
			pushTimer = null;
		} else {
			logger.debug("Push timer null, no need to stop it");
		}
	}

	/***********************************************************************************
	 *  isPushTimerRunning
	 ***********************************************************************************/   
	public boolean isPushTimerRunning() {
		// True from startPushTimer until stopPushTimer, including after a failure's dialog chose
		// resume.
		if (pushTimer != null) {
			return true;
		} else {
			return false;
		}
	}

	/***********************************************************************************
	 *  runPush
	 *  Called by the push timer. On failure the timer is stopped and the user
	 *  may choose to resume it.
	 ***********************************************************************************/   
	void runPush() {
		try {
			if (!pushing) {
				pushing = true;
				// The flag is set before push(), so a call that arrives while push() is still
				// running takes the else branch and is only logged.
				push();
			} else {
				logger.error("Push is still running, not running it this time.");
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
			// The timer is cancelled before the dialog is shown, so no new ticks are scheduled
			// while the user decides.
			stopPushTimer();
			String title = preferencesBundle.getString("error.running.query");
			// Bundle strings are joined with <p> separators, and the problem and check texts are
			// reformatted with a width of 80.
			String problem = OSwingUtilities.reformatUIString(preferencesBundle.getString("problem.running.the.saved.query"), 80);
			String details = preferencesBundle.getString("error.details");
			String message = problem + "<p><p>" + details + "<p>" + e.getMessage();
			String check = OSwingUtilities.reformatUIString(preferencesBundle.getString("check.that.data.delivery.is.properly.configured"), 80);
			message = message + "<p><p>" + check;
			logger.error(message);
			Object[] options = {preferencesBundle.getString("leave.stopped"), preferencesBundle.getString("resume")};
			// Option 0 is leave stopped and is the default, and option 1 is resume. Closing the
			// dialog returns CLOSED_OPTION (-1), which also leaves delivery stopped. The icon is
			// scaled to 108 by 90 pixels.
			int choice = JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(Toolkit.getDefaultToolkit()
					.getImage(getClass().getResource("/beltarix/hobonodemanager/icons/zw-rcvr.png"))
					.getScaledInstance(108, 90, Image.SCALE_SMOOTH)), options, options[0]);
			if (choice == 1) {
				// Resuming goes through startPushTimer, which works because stopPushTimer has just
				// set pushTimer to null. The schedule is therefore re-read from preferences before
				// the new timer fires at once.
				startPushTimer();
			} else {
				logger.debug("Leaving data delivery stopped.");
			}
		} finally {
			// Runs after both success and failure, so the next tick can push again.
			pushing = false;
		}
	}
}
