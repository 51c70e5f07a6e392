package Graphing;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;

import org.junit.Test;

/**
 * The rounding that scaled sensor ranges go through before they are stored.
 */
public class ULGHelpTest
{
	/** A scaled range end below zero rounds to the nearest 0.0001 step, as one above zero does. */
	@Test
	public void aNegativeValueRoundsToTheNearestStep()
	{
		assertEquals(-1.0001, ULGHelp.roundToFloatSafe(-1.00007, 0.0001, new DecimalFormat("###0.0000")), 0.0);
	}
}
