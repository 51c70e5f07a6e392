/*
 * Checks that several IData implementations store a series of doubles and give it back. One shared
 * helper runs the same write, change and read steps against the in-memory and delta-coded
 * factories. Other tests cover an empty delta-coded series and a disk-cached series filled between
 * begin and complete. The last test builds cached series while a system property asks for a
 * non-singleton cache manager, then restores that property and removes its entries from the
 * "datacache" cache.
 */
package Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import net.sf.ehcache.CacheManager;

import org.junit.Test;

/**
 * A series stored through the in-memory and the delta-coded factories reads back as written, and a
 * changed value, the first one included, reads back changed while the others stay.
 */
public class SeriesStorageTest
{
	private static final double[] SERIES = { 21.5, 22.25, 19.0, -3.5, 1000.125 };

	private void storeChangeAndRead(IDataFactory factory)
	{
		// The array is cloned so the implementation works on its own copy, and SERIES stays as
		// written for the later assertions and the other tests.
		IData data = factory.getInstance(SERIES.clone());
		assertEquals(SERIES.length, data.length());
		assertArrayEquals(SERIES, data.getDataArray(), 1e-4);

		data.set(2, 18.5);
		// Index 0 is changed after index 2 to check that changing the first value leaves the rest
		// alone; the expected array below still holds 22.25, -3.5 and 1000.125.
		data.set(0, 30.0);
		assertEquals(18.5, data.get(2), 1e-4);
		assertArrayEquals(new double[] { 30.0, 22.25, 18.5, -3.5, 1000.125 }, data.getDataArray(), 1e-4);
		// A deep clone must hold exactly the same values, hence a tolerance of 0.0 instead of
		// 1e-4.
		assertArrayEquals(data.getDataArray(), data.deepClone().getDataArray(), 0.0);
	}

	@Test
	public void inMemorySeriesReadsBackWhatWasStored()
	{
		storeChangeAndRead(new InMemoryDataFactory());
	}

	@Test
	public void deltaCodedSeriesReadsBackWhatWasStored()
	{
		storeChangeAndRead(new ImpInMemoryDataFactory());
	}

	@Test
	public void emptyDeltaCodedSeriesReadsBackEmpty()
	{
		IData data = new ImpInMemoryDataFactory().getInstance();
		assertEquals(0, data.getDataArray().length);
		assertEquals(0, data.deepClone().getDataArray().length);
	}

	@Test
	public void diskCachedSeriesWrittenInABatchReadsBack()
	{
		// 1005 values in blocks of 10: the last block holds 5
		double[] expected = new double[1005];
		IData data = new DiskCacheDataFactory().getInstance(expected.length);
		data.begin();
		for (int i = 0; i < expected.length; i++)
		{
			expected[i] = i * 0.5;
			data.set(i, expected[i]);
		}
		data.complete();
		assertArrayEquals(expected, data.getDataArray(), 0.0);
	}

	@Test
	public void cachedSeriesOfANonSingletonManagerTypeAllStore()
	{
		String type = System.getProperty("hoboware.data.cachemanager");
		// In finally, the value saved just above is put back, or the property is cleared if it was
		// unset, so later tests see it as before.
		System.setProperty("hoboware.data.cachemanager", "INSTANCE");
		try
		{
			// two pieces of one file and two blocked series, each asking for a manager of its own
			IData first = new PerFileEhCache(SERIES.clone(), "SeriesStorageTest");
			IData second = new PerFileEhCache(new double[] { 5.0 }, "SeriesStorageTest");
			IData third = new DiskCacheDataFactory().getInstance(SERIES.clone());
			IData fourth = new DiskCacheDataFactory().getInstance(new double[] { 6.0 });
			first.release();
			second.release();
			assertArrayEquals(SERIES, first.getDataArray(), 0.0);
			assertArrayEquals(new double[] { 5.0 }, second.getDataArray(), 0.0);
			assertArrayEquals(SERIES, third.getDataArray(), 0.0);
			assertArrayEquals(new double[] { 6.0 }, fourth.getDataArray(), 0.0);
		}
		finally
		{
			if (type == null)
			{
				System.clearProperty("hoboware.data.cachemanager");
			}
			else
			{
				System.setProperty("hoboware.data.cachemanager", type);
			}
			// Removes the two entries keyed under this test's name from the singleton manager's
			// datacache cache, so a later run does not find them there.
			CacheManager.getInstance().getCache("datacache").remove("SeriesStorageTest:0");
			CacheManager.getInstance().getCache("datacache").remove("SeriesStorageTest:1");
		}
	}
}
