package beltarix.hobonodemanager;

import java.util.LinkedList;

public class ObservationQueue
{
	// slightly more complex queue implementation where we ensure that
	// only one thread at a time can get data from queue.
	private final LinkedList queue = new LinkedList();

	public void push(Object g)
	{
		synchronized (queue)
		{
			queue.add(g);
			// One waiter is woken per item pushed.
			queue.notify();
		}
	}

	public Object pop() throws InterruptedException
	{
		Object ret = null;
		synchronized (queue)
		{
			// Looping rather than a single check guards against spurious wakeups.
			while (queue.isEmpty())
				queue.wait();
			ret = queue.peekFirst();
			queue.removeFirst();
		}
		return ret;
	}

	/**
	 * Blocks like pop but leaves the head in place.
	 */
	public Object view() throws InterruptedException
	{
		Object ret = null;
		synchronized (queue)
		{
			while (queue.isEmpty())
				queue.wait();
			ret = queue.peekFirst();
		}
		return ret;
	}
	
	public void clear()
	{
		synchronized(queue)
		{
			queue.clear();
		}
	}

	/**
	 * Reads the size without the lock, so the value can be stale.
	 */
	public int size()
	{
		try
		{
			return this.queue.size();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
}
