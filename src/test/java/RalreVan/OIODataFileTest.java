package RalreVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;

import interfaces.SensorListInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes the memory image of a HOBO U10-001 Temp logger (PID 260) as a data file through OIO, opens
 * it through OIO as the program's file-open path does and checks the data set it gives: the
 * logger, its temperature and battery channels, their sample times and values. The image holds
 * the header the launch writes (tags in the order of OLoggerUSB.OLaunch, start of data and header
 * size filled in, 0xFFFF end tag, padding) and the bit-packed samples the logger records after it,
 * ended by the erased (0xFF) memory the launch leaves at the start of data.
 */
public class OIODataFileTest
{
	/**
	 * The counts rise while the temperatures they give fall, which assertReadings checks.
	 */
	private static final int[] TEMPERATURE_COUNTS = { 500, 510, 520, 530, 540 };	// 10 bits each
	private static final int[] BATTERY_COUNTS = { 200, 199, 198, 197, 196 };		// 8 bits each
	/**
	 * Matches the start time tag below and the first sample time each channel must report.
	 */
	private static final long LAUNCH = Instant.parse("2024-03-01T12:00:00Z").toEpochMilli();
	/**
	 * Seconds between samples, written in the sample time tag and expected back as the data set's
	 * interval.
	 */
	private static final int INTERVAL = 60;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTheChannelsAndValuesOfADataFile() throws Exception
	{
		OnsetSystem system = new OnsetSystem(true);
		// the logger classes take their sensors from the sensor list, which the program writes with
		// saveList into the working directory: written into the temporary folder here
		String workingDirectory = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.getRoot().getPath());
		try
		{
			SensorListInterface.useInstance().saveList();
		}
		finally
		{
			System.setProperty("user.dir", workingDirectory);
		}

		byte[] image = loggerImage();
		File file = new File(folder.getRoot(), "U10 test.hobo");
		// write returns the number of bytes written: the whole image.
		assertEquals(image.length, new OIO(system).write(file, image, image.length));

		OLogger logger = new OIO(system).read(file, false);
		assertTrue(logger instanceof OLoggerUF260);
		assertEquals("1234567", logger.getSerialNumber());
		assertReadings(logger.getDataSet());

		// saved again from the opened logger, the file holds the same image and the same data
		File saved = new File(folder.getRoot(), "U10 test copy.hobo");
		// The round trip must reproduce the image byte for byte, including the padding and the
		// erased memory after the samples.
		assertEquals(image.length, new OIO(system).write(saved, logger, false));
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		assertReadings(new OIO(system).read(saved, false).getDataSet());
	}

	@Test
	public void readsEveryRowOfATextFileWithItsHeadersZone() throws Exception
	{
		OnsetSystem system = new OnsetSystem(true);
		// a text file with a YAML header, a blank line after the separator as exports have it, and
		// a zone of GMT-3:30
		String text = "Data Format:\n"
				+ "  dataDelimiter: \",\"\n"
				+ "  dateTimeDelimiter: \" \"\n"
				+ "  decimalSeparator: \".\"\n"
				+ "  dateFormat: MM/dd/yy\n"
				+ "  timeFormat: HH:mm:ss\n"
				+ "  gmtOffset: \"-3.5\"\n"
				+ "  daylightSavings: false\n"
				+ "Logger Info:\n"
				+ "  - launchDescription: Test launch\n"
				+ "    model: HOBO U10-001 Temp\n"
				+ "    serialNumber: \"1234567\"\n"
				+ "    memorySize: 65536\n"
				+ "    firmwareVersionRaw: 1\n"
				+ "    deploymentNumber: 1\n"
				+ "    vendor: Example Instruments\n"
				+ "Series Info:\n"
				+ "  - type: value\n"
				+ "    name: Level\n"
				+ "    unitName: m\n"
				+ "    OMChannelType: 4\n"
				+ "    OMClassName: OMeasurementH21\n"
				+ "    OMValuePattern: \"0.00;-0.00\"\n"
				+ "    OMUnitIndex: 0\n"
				+ "    logger:\n"
				+ "      serialNumber: \"1234567\"\n"
				+ "      deploymentNumber: 1\n"
				+ "------------\n"
				+ "\n"
				+ "1,03/01/24 12:00:00,1.25\n"
				+ "2,03/01/24 12:01:00,1.50\n"
				+ "3,03/01/24 12:02:00,1.75\n";
		File file = new File(folder.getRoot(), "levels.txt");
		Files.write(file.toPath(), text.getBytes("UTF-8"));

		ODataSet dataSet = new OIO(system).readTextFile(file, null);
		OChannel level = (OChannel) dataSet.getChannels().get(0);
		// All three rows are read, including the first one after the blank line.
		assertEquals(3, level.getDataSampleCount());
		assertEquals(1.25, level.getSensorData().get(0), 1e-9);
		// 12:00 at GMT-3:30 is 15:30 UTC, so the header's zone is applied rather than the
		// machine's.
		assertEquals(Instant.parse("2024-03-01T15:30:00Z").toEpochMilli(), level.getFirstSampleTime().getTimeInMillis());
	}

	private static void assertReadings(ODataSet dataSet)
	{
		assertEquals(2, dataSet.getChannels().size());
		assertEquals(INTERVAL, dataSet.getInterval(), 0.0);
		OChannel temperature = (OChannel) dataSet.getChannels().get(0);
		OChannel battery = (OChannel) dataSet.getChannels().get(1);
		assertTrue(temperature.getMeasurementObj() instanceof OMTemp_Thermistor);
		assertTrue(battery.isLoggersBatteryChannel());
		assertChannel(temperature, TEMPERATURE_COUNTS);
		assertChannel(battery, BATTERY_COUNTS);
		for (int i = 0; i < TEMPERATURE_COUNTS.length; i++)
		{
			double celsius = temperature.getSensorData().get(i);
			assertTrue(celsius + " °C", 20.0 < celsius && celsius < 30.0);
			// a higher thermistor count is a lower temperature
			assertTrue(i == 0 || celsius < temperature.getSensorData().get(i - 1));
			double volts = battery.getSensorData().get(i);
			assertTrue(volts + " V", 1.0 < volts && volts < 4.0);
		}
	}

	private static void assertChannel(OChannel channel, int[] counts)
	{
		assertTrue(channel.isEnabled());
		assertEquals(counts.length, channel.getDataSampleCount());
		assertEquals(LAUNCH, channel.getFirstSampleTime().getTimeInMillis());
		for (int i = 0; i < counts.length; i++)
		{
			// The expected value goes through the channel's own Xfer, with the count first and the
			// other two zero.
			double expected = channel.getMeasurementObj().Xfer(new int[] { counts[i], 0, 0 });
			assertEquals("sample " + i, expected, channel.getSensorData().get(i), 1e-9);
		}
	}

	private static byte[] loggerImage() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(bytes);
		header.writeBytes("HOBO");
		// A placeholder. Its offset, size() - 4, points at the four value bytes just written, and
		// these are patched once the value is known.
		tag(header, 34829, intBytes(0));			// start of data, filled in below
		int startOfDataAddress = header.size() - 4;
		tag(header, 34845, intBytes(0));			// header size, filled in below
		int headerSizeAddress = header.size() - 4;
		tag(header, 34843, shortBytes(0x2002));	// DTF behavior
		tag(header, 34844, shortBytes(1));		// DTF version
		tag(header, 34817, shortBytes(3867));		// vendor
		tag(header, 34818, shortBytes(260));		// product
		tag(header, 34819, shortBytes(1));		// version
		tag(header, 34820, "Example Instruments".getBytes());
		tag(header, 34821, "HOBO U10-001 Temp".getBytes());
		tag(header, 34822, "1234567".getBytes());	// serial number
		tag(header, 34823, new byte[] { 20, 24, 3, 1, 12, 0, 0, 0 });	// start time 2024-03-01 12:00:00
		tag(header, 34824, intBytes(INTERVAL));	// sample time
		tag(header, 34825, intBytes(0));			// delay
		tag(header, 34826, "Test launch".getBytes());
		tag(header, 34830, intBytes(1));			// deployment count
		tag(header, 34831, new byte[] { 20, 24, 3, 1, 11, 0, 0, 0 });	// file creation time
		tag(header, 34834, intBytes(0));			// time zone offset (UTC)
		tag(header, 34835, new byte[] { 0 });		// no daylight saving time
		tag(header, 34836, "Coordinated Universal Time".getBytes());
		tag(header, 34846, intBytes(Float.floatToIntBits(3.0f)));	// battery voltage
		tag(header, 34847, intBytes(65536));		// memory size
		// One group per channel, for the two channels the data set must report.
		for (int channel = 0; channel < 2; channel++)
		{
			tag(header, 34838, new byte[0]);		// channel group
			tag(header, 34952, new byte[0]);		// flags
			tag(header, 34827, new byte[] { 1 });	// channel active
			tag(header, 34828, new byte[] { 0 });	// internal sensor
			tag(header, 34833, new byte[0]);		// group end
		}
		header.writeShort(65535);					// end-of-header tag
		// The header size runs to the end tag, before the padding. Start of data comes after the
		// padding.
		int headerSize = header.size();
		// Pads with 0xFF to a multiple of 4 bytes.
		while (header.size() % 4 != 0)
		{
			header.writeByte(0xFF);
		}
		int startOfData = header.size();

		// one 18-bit sample per interval: temperature in the upper 10 bits, battery in the lower 8,
		// most significant bit first; memory not written stays erased (0xFF), which reads as EOF
		byte[] data = new byte[(TEMPERATURE_COUNTS.length * 18 + 7) / 8 + 4];
		Arrays.fill(data, (byte) 0xFF);
		int bit = 0;
		for (int i = 0; i < TEMPERATURE_COUNTS.length; i++)
		{
			// For example, 500 << 8 | 200 = 128200, which fits in 18 bits because 500 < 1024.
			int sample = (TEMPERATURE_COUNTS[i] << 8) | BATTERY_COUNTS[i];
			for (int b = 17; b >= 0; b--, bit++)
			{
				if (((sample >> b) & 1) == 0)
				{
					// Only zero bits are cleared, since the erased 0xFF already holds the ones.
					// Stream bit 0 is the 0x80 bit of byte 0.
					data[bit / 8] &= (byte) ~(0x80 >> (bit % 8));
				}
			}
		}
		header.write(data);

		byte[] image = bytes.toByteArray();
		// Patched in the array, not the stream, because these values were unknown when their tags
		// were written.
		System.arraycopy(intBytes(startOfData), 0, image, startOfDataAddress, 4);
		System.arraycopy(intBytes(headerSize), 0, image, headerSizeAddress, 4);
		return image;
	}

	private static void tag(DataOutputStream out, int id, byte[] value) throws IOException
	{
		out.writeShort(id);
		out.writeByte(value.length);
		out.write(value);
	}

	private static byte[] intBytes(int value)
	{
		// Big-endian, the order DataOutputStream uses for its own ints.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	private static byte[] shortBytes(int value)
	{
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}
}
