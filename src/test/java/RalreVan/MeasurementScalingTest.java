package RalreVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Scaling, conversion and working ranges of measured values on plain input, without a logger. Headless.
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

	@Test
	public void kilowattHoursComeIntoWattHours()
	{
		// 2.5 kWh (unit index 1) into the starting unit, Wh
		assertEquals(2500.0, new OMPower_WattHours().convertFrom(2.5, 1), 1e-9);
	}

	@Test
	public void chosenRangeGivesTheAmpHoursPerCount()
	{
		// 250 counts at the range's fourth step, 1 Ah a count, and at its third, 0.1 Ah a count
		OSelectableRange range = new OSelectableRange(new double[] { 0.001, 0.01, 0.1, 1.0, 10.0 }, (byte) 3,
				OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL);
		assertEquals(250.0, new OMPower_AmpHours(range).Xfer(new int[] { 250 }), 1e-9);
		assertEquals(25.0, new OMPower_AmpHours((byte) 2).Xfer(new int[] { 250 }), 1e-9);
	}

	@Test
	public void paramsGiveTheWorkingRange()
	{
		OMeasurement measurement = new OMeasurement(new double[] { -20.0, 70.0 });
		assertArrayEquals(new double[] { -20.0, 70.0 }, measurement.getParams(), 0.0);
		assertArrayEquals(new double[] { -20.0, 70.0 }, measurement.getSensorWorkingRange(), 0.0);
	}

	@Test
	public void rawDisplayKeepsTheFullRawWorkingRange()
	{
		boolean displayRaw = Milebex.MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE;
		Milebex.MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE = true;
		try
		{
			assertArrayEquals(new double[] { 0.0, 4095.0 }, new OMCurrentMilliAmpsVerisDC().getSensorWorkingRange(), 0.0);
		}
		finally
		{
			Milebex.MilebexFrame.ENABLE_RAW_MEASUREMENT_MODE = displayRaw;
		}
	}

	@Test
	public void voltageWorkingRangeRunsFromLowToHigh()
	{
		double[] range = new OMVoltage_H08().getSensorWorkingRange();
		assertEquals(0.005, range[0], 0.001);
		assertEquals(2.485, range[1], 0.001);
	}

	@Test
	public void startingEdgeOfAnUpperHalfRawIsPositive()
	{
		assertEquals(0.5, new OMeasurementH21().PC03_StartingEdge(2048, 12), 0.0);
	}

	@Test
	public void acVoltageWithoutParamsConverts()
	{
		// full scale, 4095 counts, of the default 0..150 V range
		assertEquals(150.0, new OMVoltageAC().Xfer(new int[] { 4095 }), 1e-9);
	}

	@Test
	public void linearTemperatureWithoutParamsHasAFiniteRange()
	{
		// the default line, 125 at raw 0 down to -40 at full raw
		assertArrayEquals(new double[] { -39.03, 124.68 }, new OMTemp_H12().getSensorWorkingRange(), 0.005);
	}

	@Test
	public void dcMilliampsWithoutParamsFollowTheCounts()
	{
		// 4 mA at no counts up to 20.16 mA at full scale, 4095 counts
		OMCurrentMilliAmpsVerisDC current = new OMCurrentMilliAmpsVerisDC();
		assertEquals(4.002, current.Xfer(new int[] { 0 }), 0.0005);
		assertEquals(20.163, current.Xfer(new int[] { 4095 }), 0.0005);
	}

	@Test
	public void typeRThermocoupleAt250C() throws Exception
	{
		// 1.923 mV is 250 degrees C in the type R reference table
		assertEquals(250.0, OMTemp_Thermocouple.TC_R_MV_to_Temp(1.923), 0.1);
	}
}
