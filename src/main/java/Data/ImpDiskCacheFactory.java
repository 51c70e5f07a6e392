/*
 * Creates per-file cached series tagged with this factory's id and registers each one in the
 * shared OPlotManager listeners list.
 */
package Data;

import Milebex.OPlotManager;

import java.util.List;

public class ImpDiskCacheFactory implements IDataFactory
{
	/**
	 * Holds the same list object as OPlotManager.listeners, so additions here appear there.
	 */
	private static List listeners = OPlotManager.listeners;
	private String id;

	/**
	 * Runs once, when the class is first initialized, before any instance is built.
	 */
	static
	{
		//set a system property to enable automatic shutting-down
		System.setProperty("net.sf.ehcache.enableShutdownHook", "true");
	}
	
	public IData getInstance(final int length)
	{
		// Starts from a zero-filled array of the requested length.
		return getInstance(new double[length]);
	}

	public IData getInstance(final double[] dataArray)
	{
		return createInstance(dataArray);
	}

	public IData getInstance()
	{
		double[] dataArray = new double[0];
		return getInstance(dataArray);
	}
	
	protected IData createInstance(final double[] dataArray)
	{
		PerFileEhCache instance;
		// The null branch is reached only when a caller passes null directly.
		if (dataArray == null)
		{
			instance = new PerFileEhCache(this.id);
		}
		else
		{
			instance = new PerFileEhCache(dataArray, this.id);
		}
		
		listeners.add(instance);
		return instance;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return this.id;
	}
}
