package beltarix.hobonodemanager.charts;

/**
 * A thread that does nothing.
 * 
 */
final class IdleThread extends Thread {

	/**
	 * The charts argument is ignored; the thread ends as soon as it starts.
	 */
	IdleThread(RealTimeCharts charts) {
		super();
	}

	@Override
	public final void run() {
		// code that will be invoked by the thread when started
	}
}
