/*
 * Timer task that calls push on the given DataPusher each time the timer fires.
 */
package Milebex.datapusher;

import java.util.TimerTask;

final class PushTask extends TimerTask {

	private DataPusher task = null;

	PushTask(DataPusher task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.push();
	}

}
