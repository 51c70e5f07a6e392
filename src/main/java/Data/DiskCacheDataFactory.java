package Data;

/**
 * Factory for disk-cache-backed data; each instance is a BlockedEhCacheData.
 */
public class DiskCacheDataFactory implements IDataFactory
{
	private String id;

	public DiskCacheDataFactory()
	{
		//set a system property to enable automatic shutting-down
		System.setProperty("net.sf.ehcache.enableShutdownHook", "true");
	}
	
	public IData getInstance(final int length)
	{
		IData instance = new BlockedEhCacheData(length);
		return instance;
	}

	public IData getInstance(final double[] dataArray)
	{
		IData instance = new BlockedEhCacheData(dataArray);
		return instance;
	}

	public IData getInstance()
	{
		IData instance = new BlockedEhCacheData();
		return instance;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(final String id)
	{
		this.id = id;
	}
}
