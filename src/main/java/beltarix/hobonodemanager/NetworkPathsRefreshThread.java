/*
 * Runs a delayed network path refresh on its own thread: it waits two seconds, then calls the
 * observer's refresh once.
 */
package beltarix.hobonodemanager;

/**
 * Waits two seconds and then refreshes the network paths.
 */
final class NetworkPathsRefreshThread
extends Thread
{
    private NetworkPathsObserver observer;

    NetworkPathsRefreshThread(final NetworkPathsObserver observer)
    {
        super();
        this.observer = observer;
    }
    public final void run()
    {
        try
        {
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
        }
        // The refresh runs even if the sleep was interrupted.
        this.observer.refreshNetworkPaths();
    }
}
