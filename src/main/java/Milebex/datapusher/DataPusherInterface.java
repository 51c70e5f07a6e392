package Milebex.datapusher;

/** Interface for all data pushers
 */

public interface DataPusherInterface {
	/** tell us whether we should attempt a push, based on crontab rules **/

	public abstract boolean shouldRun();

	/**
	 * Implementations should accept the cron-style string shouldRun relies on.
	 */
	public abstract void setSchedule(String schedule);

	public abstract String getSchedule();

	/**
	 * Called by the timer; exceptions thrown here stop the timer and prompt the user.
	 */
	public abstract void push();
}
