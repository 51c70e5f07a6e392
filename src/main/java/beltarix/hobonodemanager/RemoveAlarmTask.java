package beltarix.hobonodemanager;

import com.onset.cosmos.persistence.pojos.Alarms;

/**
 * Task that removes an alarm from the alarm table and moves it to the logs.
 */
final class RemoveAlarmTask implements Runnable {
	/** the alarm to remove. */
	private Alarms alarm;
	/** The thread to work on. */
	private RemoveNodeThread mNodeThread = null;
	/**
	 * Constructor.
	 * @param argRemoveNodeThread The working thread.
	 * @param argAlarm The alarm to remove.
	 */
	RemoveAlarmTask(RemoveNodeThread argRemoveNodeThread,
			Alarms argAlarm) {
		mNodeThread = argRemoveNodeThread;
		alarm =  argAlarm;
	}
	/**
	 * Work to perform
	 */
	@Override
	public final void run() {
		// This task touches table components, so it is posted with SwingUtilities.invokeLater
		// rather than run on the removal thread.
		BeltarixManagerDialog.logger.debug("Removing alarms from table");
		//Remove from the alarm table.
		mNodeThread.dialog.alarmsPanel.removeAlarmFromTable(alarm);
	
		//Move to logs.
		mNodeThread.dialog.alarmsPanel.alarmLogsToForm(alarm);
	}
		
	}
