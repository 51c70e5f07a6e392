/*
 * Calls Milebex's private static loadHoboWareProperties through reflection and checks that it
 * reads hoboware.properties from the folder named by user.dir into system properties. The file has
 * values written with spaces around the equals sign, followed by a line without them. The test
 * saves user.dir and the three properties it touches, then restores or clears each in finally and
 * deletes the temporary file and folder.
 */
package Milebex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The start's reading of hoboware.properties, which it finds in the working folder.
 */
public class MilebexTest
{
	private static final String[] SET = { "USBReadTimeout", "DataRate", "hoboware.use.english.help" };

	@Test
	public void numbersWrittenWithSpacesAroundTheEqualsSignAreRead() throws Exception
	{
		File folder = Files.createTempDirectory("props").toFile();
		File file = new File(folder, "hoboware.properties");
		Files.write(file.toPath(), Arrays.asList("USBReadTimeout = 500", "DataRate = 9600", "hoboware.use.english.help=true"));
		String dir = System.getProperty("user.dir");
		String[] before = new String[SET.length];
		for (int i = 0; i < SET.length; i++)
		{
			before[i] = System.getProperty(SET[i]);
		}
		System.setProperty("user.dir", folder.getPath());
		try
		{
			Method load = Milebex.class.getDeclaredMethod("loadHoboWareProperties");
			load.setAccessible(true);
			load.invoke(null);
			assertEquals("500", System.getProperty("USBReadTimeout"));
			assertEquals(9600, Integer.parseInt(System.getProperty("DataRate")));
			// the line after them is read too
			assertEquals("true", System.getProperty("hoboware.use.english.help"));
		}
		finally
		{
			System.setProperty("user.dir", dir);
			for (int i = 0; i < SET.length; i++)
			{
				// A property that was unset before is cleared, because System.setProperty throws
				// NullPointerException for a null value.
				if (before[i] == null)
				{
					System.clearProperty(SET[i]);
				}
				else
				{
					System.setProperty(SET[i], before[i]);
				}
			}
			file.delete();
			folder.delete();
		}
	}
}
