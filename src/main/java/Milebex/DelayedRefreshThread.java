/*
 * Waits one second on a background thread, then saves the query builder's query with the message
 * and stops the progress panel.
 */
package Milebex;

final class DelayedRefreshThread extends Thread {

	private QueryBuilder builder;

	private String message;

	DelayedRefreshThread(QueryBuilder builder, String message) {
		this.builder = builder;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			sleep(1000L);
		} catch (Exception e) {
		}
		QueryBuilder.saveQuery(builder, message);
		ProgressPanel.getInstance().stop();
	}
}
