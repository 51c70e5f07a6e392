package com.quasavik.component.date.swing;

import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;

import org.junit.Test;

/**
 * A month's timer for today's date runs only while the month is on screen.
 */
public class JMonthTest
{
	@Test
	public void aMonthThatIsNeverShownIsLetGo() throws Exception
	{
		// made with its update of today on, as a caller that leaves the default gets it
		WeakReference<JMonth> month = new WeakReference<JMonth>(new JMonth());
		for (int i = 0; i < 50 && month.get() != null; i++)
		{
			System.gc();
			Thread.sleep(20);
		}
		assertNull(month.get());
	}
}
