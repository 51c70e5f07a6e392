package Milebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Date;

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

	/** The full date style gives a format, the one the long date style gives, as the full and long time styles share one. */
	@Test
	public void theFullDateStyleFormatsADate()
	{
		Date date = new Date(1767225600000L);
		assertEquals(OSwingUtilities.getDateFormat(OSwingUtilities.LONG_DATE).format(date),
				OSwingUtilities.getDateFormat(OSwingUtilities.FULL_DATE).format(date));
	}

	/** A sheet message wraps to the sheet's width; a file path has no space to break at. */
	@Test
	public void aSheetMessageWrapsAWordWiderThanTheSheet()
	{
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		String path = "/home/user/HOBOware/Export/points_Page1.csv";
		String wrapped = OSwingUtilities.reformatUIStringInPixels("<HTML>Saved to " + path + "</HTML>", fm, fm.stringWidth("Saved to /home"));
		assertTrue(wrapped, wrapped.split("<br>").length > 2);
		assertEquals("<HTML>Saved to" + path + "</HTML>", wrapped.replace("<br>", ""));
	}
}
