package Milebex;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Helpers of OSwingUtilities that the readout and the message sheets rely on. Runs headless.
 */
public class OSwingUtilitiesTest
{
	/** A readout appends each block to the image read so far, growing it when the block does not fit. */
	@Test
	public void growingTheReadoutImageKeepsWhatWasReadBefore()
	{
		byte[] image = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		byte[] block = {50, 51, 52};
		byte[] grown = OSwingUtilities.arrayCopyAndGrow(block, 0, image, 9, block.length);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 50, 51, 52}, grown);
	}
}
