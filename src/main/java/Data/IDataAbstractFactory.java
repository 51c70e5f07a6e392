/*
 * Chooses an IDataFactory implementation by name or by enum.
 */
package Data;

public class IDataAbstractFactory
{
	public enum FactoryType
	{
		IN_MEMORY,
		IMP_IN_MEMORY,
		DISK_CACHE,
		IMP_DISK_CACHE;
	}

	public static IDataFactory getFactory()
	{
		// Uses the "hoboware.data.factory" system property, which may be unset.
		String strFactoryType = System.getProperty("hoboware.data.factory");
		return getFactory(strFactoryType);
	}
	
	/**
	 * Names must match the constant names exactly, including case. For example, "disk_cache", null
	 * or an unknown name all select IN_MEMORY.
	 */
	public static IDataFactory getFactory(String strFactoryType)
	{
		FactoryType eType;
		if (strFactoryType != null)
		{
			if (strFactoryType.equals(FactoryType.DISK_CACHE.toString()))
			{
				eType = FactoryType.DISK_CACHE;
			}
			else if (strFactoryType.equals(FactoryType.IMP_DISK_CACHE.toString()))
			{
				eType = FactoryType.IMP_DISK_CACHE;
			}
			else if (strFactoryType.equals(FactoryType.IMP_IN_MEMORY.toString()))
			{
				eType = FactoryType.IMP_IN_MEMORY;
			}
			else
			{
				eType = FactoryType.IN_MEMORY;
			}
		}
		else
		{
			eType = FactoryType.IN_MEMORY;
		}
		
		return getFactory(eType);
	}

	/**
	 * Each call creates a new factory. A null type matches no branch and returns null.
	 */
	public static IDataFactory getFactory(FactoryType type)
	{
		IDataFactory factory = null;

		if (type == FactoryType.IN_MEMORY)
		{
			factory = new InMemoryDataFactory();
		}
		else if (type == FactoryType.IMP_IN_MEMORY)
		{
			factory = new ImpInMemoryDataFactory();
		}
		else if (type == FactoryType.DISK_CACHE)
		{
			factory = new DiskCacheDataFactory();
		}
		else if (type == FactoryType.IMP_DISK_CACHE)
		{
			factory = new ImpDiskCacheFactory();
		}
		
		return factory;
	}
}
