package Milebex;

final class IndexChangedNotifier implements Runnable
{
	private String message;
	private OPlotManager manager;
	
	IndexChangedNotifier(OPlotManager manager, String message)
	{
		this.manager = manager;
		this.message = message;
	}
	
	/**
	 * Sends the same event, with the message as its new value, to each listener in list order.
	 * Then it asks for garbage collection, as an index change may have left old data unreferenced.
	 */
	public final void run()
	{
		// tell everyone who's listening that we changed index sets
		java.beans.PropertyChangeEvent event =
			new java.beans.PropertyChangeEvent(this, "indexchanged",
	                                               null, this.message);
		java.beans.PropertyChangeListener listener = null;
		
		// The size is read again on every pass, so a listener added during the loop is also
		// notified.
		for(int i = 0; i < manager.listeners.size(); i++)
		{
			listener = (java.beans.PropertyChangeListener)manager.listeners.get(i);

			listener.propertyChange(event);
		}
		
		// run garbage collection
		manager.m_OSystem.writeLoggingMessage("Performing GC");
		System.gc();

	} //end run
} //end IndexChangedNotifier
