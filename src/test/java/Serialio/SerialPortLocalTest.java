/*
 * Runs socat to make a linked pair of pseudo-terminals. One end is opened through SerialConfig,
 * SerialPortLocal and its stream wrappers, and the other end is driven with plain file streams.
 * startSocat reads socat's output for the two PTY paths before each test, and stopSocat kills the
 * process afterwards. The test checks that rxFlush drops stale input, that a block goes each way
 * through the streams, and that putData and getByte work one byte at a time. The test is skipped
 * where socat is not installed.
 */
package Serialio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Exchanges bytes with the other end of a pseudo-terminal pair made by socat, through the serial
 * port and its streams as OConnectPCOSER opens and uses them.
 */
public class SerialPortLocalTest
{
	private Process m_socat;
	private String m_strPortPath;
	private String m_strOtherEndPath;

	@Before
	public void startSocat() throws Exception
	{
		Assume.assumeTrue("socat is not installed", new File("/usr/bin/socat").canExecute() || new File("/bin/socat").canExecute());
		// With -d -d, socat prints the "PTY is <path>" lines parsed below, and redirectErrorStream
		// puts its stderr into the same stream; echo=0 keeps each end from seeing its own bytes
		// echoed back.
		m_socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(m_socat.getInputStream()));
		Pattern ptyLine = Pattern.compile("PTY is (\\S+)");
		List<String> paths = new ArrayList<String>();
		String strLine;
		// The loop stops once two paths are found, so it does not block on socat's later output. A
		// null line means socat ended early, and the assertion below then fails.
		while (paths.size() < 2 && (strLine = reader.readLine()) != null)
		{
			Matcher m = ptyLine.matcher(strLine);
			if (m.find())
			{
				paths.add(m.group(1));
			}
		}
		assertEquals("socat printed two pseudo-terminals", 2, paths.size());
		m_strPortPath = paths.get(0);
		m_strOtherEndPath = paths.get(1);
	}

	@After
	public void stopSocat()
	{
		if (m_socat != null)
		{
			m_socat.destroy();
		}
	}

	@Test(timeout = 20000)
	public void exchangesBytesWithTheOtherEnd() throws Exception
	{
		SerialConfig sc = new SerialConfig(m_strPortPath);
		sc.setDataBits(3);
		sc.setStopBits(0);
		sc.setParity(0);
		sc.setBitRate(38400);
		sc.setRxLen(512);
		SerialPortLocal serPort = new SerialPortLocal(sc);
		serPort.setBitRate(9);
		serPort.setTimeoutRx(100);
		SerInputStream inputPort = new SerInputStream(serPort);
		SerOutputStream outputPort = new SerOutputStream(serPort);
		BufferedInputStream buffInput = new BufferedInputStream(inputPort);
		assertEquals(m_strPortPath, serPort.getDevName());

		FileInputStream otherIn = new FileInputStream(m_strOtherEndPath);
		FileOutputStream otherOut = new FileOutputStream(m_strOtherEndPath);
		try
		{
			// Stale input is dropped before a command goes out.
			otherOut.write(new byte[] { 0x55, 0x66 });
			// Waiting until both bytes have arrived means the zero count after rxFlush shows that
			// the flush dropped them, not that they had not yet come in.
			waitForAvailable(buffInput, 2);
			serPort.rxFlush();
			assertEquals(0, buffInput.available());

			byte[] abyCommand = { 0x01, 0x02, (byte) 0x80, (byte) 0xFD };
			outputPort.write(abyCommand, 0, abyCommand.length);
			// readFully loops because a read on a terminal may return fewer bytes than were asked
			// for.
			assertArrayEquals(abyCommand, readFully(otherIn, abyCommand.length));

			byte[] abyReply = { 0x10, 0x20, 0x30, (byte) 0xFF, (byte) 0xFD };
			otherOut.write(abyReply);
			waitForAvailable(buffInput, abyReply.length);
			byte[] abyBuffer = new byte[512];
			assertEquals(abyReply.length, buffInput.read(abyBuffer, 0, abyReply.length));
			for (int i = 0; i < abyReply.length; i++)
			{
				assertEquals(abyReply[i], abyBuffer[i]);
			}

			// Byte at a time, as OConnectPCRemote reads and writes.
			serPort.putData(abyCommand, 1, 2);
			serPort.txDrain();
			assertArrayEquals(new byte[] { 0x02, (byte) 0x80 }, readFully(otherIn, 2));
			otherOut.write(0xC3);
			// getByte gives 0xC3 as 195 rather than a negative byte value. The next call, with
			// nothing waiting, gives -1, so end of data cannot be confused with the byte 0xFF.
			assertEquals(0xC3, serPort.getByte());
			assertEquals(-1, serPort.getByte());
		}
		finally
		{
			serPort.close();
			otherIn.close();
			otherOut.close();
		}
	}

	private static void waitForAvailable(BufferedInputStream in, int iCount) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 5000;
		while (in.available() < iCount && System.currentTimeMillis() < lEnd)
		{
			Thread.sleep(5);
		}
		assertTrue("bytes arrived", in.available() >= iCount);
	}

	private static byte[] readFully(FileInputStream in, int iCount) throws Exception
	{
		byte[] aby = new byte[iCount];
		int iGot = 0;
		while (iGot < iCount)
		{
			int n = in.read(aby, iGot, iCount - iGot);
			// A read that asks for at least one byte returns 0 or less only at end of stream, so
			// the assertion stops the loop from spinning.
			assertTrue("other end still open", n > 0);
			iGot += n;
		}
		return aby;
	}
}
