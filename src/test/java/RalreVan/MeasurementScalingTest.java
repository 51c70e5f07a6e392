package RalreVan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Scaling and conversion of measured values on plain input, without a logger. Headless.
 */
public class MeasurementScalingTest
{
	@Test
	public void linearScaleKeepsAValueInsideItsRange()
	{
		// a rising line, 0..10 onto 0..100, taken as computeSlopeAndIntercept takes it (x1, x2, y1, y2)
		assertEquals(50.0, OLoggerUtilities.linearScale(0, 10, 0, 100, 5), 1e-9);
		// the backup battery's 2.5..3.0 V onto 0..100 %, as OLoggerUF512 asks it
		assertEquals(50.0, OLoggerUtilities.linearScale(3.0, 2.5, 100, 0, 2.75), 1e-9);
	}

	@Test(timeout = 10000)
	public void pulseRoundingWithAZeroSlopeReturns()
	{
		// pulse scaling of 0 units per 100 pulses
		OChannel channel = new OChannel("pulse");
		channel.setFirstRawScalingValue(100);
		channel.setFirstRealScalingValue(0);
		OMLinearScale scale = new OMLinearScale(new OMPower_VAh(), channel);
		scale.computePulseScalingFactor();
		scale.calculateRoundingPatternPulse();
		assertEquals(0.00001, scale.getNumDecPlaces(), 0.0);
	}

	@Test
	public void apparentEnergyOfLargeCounts()
	{
		// 60000 VARh and 80000 Wh give 100000 VAh
		assertEquals(100000.0, new OMPower_VAh().Xfer(new int[] { 60000, 80000 }), 1e-9);
	}
}
