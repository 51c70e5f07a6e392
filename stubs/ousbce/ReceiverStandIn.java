// Stands in for the wireless receiver on USB, behind the native library "ousbce" (its stand-in, stubs/native/ousbce.c, hands every native of BrinoRia/USBDriver to the static method of the same name here).
package ousbce;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * One receiver (serial 2000001) with two temperature/RH end devices. Commands come in 64-byte
 * buffers through executeCommand4, answers and unsolicited messages go out through
 * receiveMessage, all made from the state kept here: the receiver's clock, its network, its data
 * and transmit pointers and the packets its launched nodes have logged at their own interval.
 */
public class ReceiverStandIn
{
	private static final Logger				m_logger			= Logger.getLogger(ReceiverStandIn.class);

	private static final long				SERIAL				= 2000001L;

	private static final int				PID					= 0x2000;

	private static final int				LOCATION			= 1;

	private static final long				SECONDS_1970_TO_2000	= 946684800L;

	/** receiveMessage result after terminateRead or on a closed device: an error, not a byte count */
	private static final int				READ_TERMINATED		= 1000;

	private static final int				NO_NETWORK			= 0xFFFE;

	private static final Random				m_random			= new Random();

	private static final LinkedBlockingQueue<byte[]>	m_messages	= new LinkedBlockingQueue<byte[]>();

	private static final ArrayDeque<byte[]>	m_packets			= new ArrayDeque<byte[]>();

	private static final Node[]				m_nodes				= { new Node(2100001L, 0), new Node(2100002L, 1) };

	private static boolean					m_open;

	private static boolean					m_terminate;

	private static boolean					m_runLoop;

	private static boolean					m_formed;

	private static boolean					m_joinsOpen;

	private static int						m_channel			= 11;

	private static int						m_power				= 3;

	private static long						m_clockOffset;

	private static int						m_dataPointer;

	private static int						m_transmitPointer;

	private static List<byte[]>				m_lastBatch			= new ArrayList<byte[]>();

	private static byte						m_firmware			= 40;

	private static int						m_radioFirmware		= 0x0304;

	private static int						m_batteryRaw		= 0x02B0;

	/** Firmware image being uploaded (0xB2 to 0xB4), and its target */
	private static byte[]					m_image;

	private static int						m_imageLength;

	private static int						m_imageTarget		= -1;

	/** A temperature/RH end device (model 13, sensors 1 and 2) */
	private static class Node
	{
		final long	serial;

		final int	index;

		int			shortId;

		boolean		launched;

		int			interval;

		long		nextSample;

		byte		firmware	= 12;

		int			battery		= 96;

		/** Bytes logged; a node hands each reading to the receiver at once, so it is also its transmit pointer */
		int			logged;

		Node(long serial, int index)
		{
			this.serial = serial;
			this.index = index;
		}
	}

	public static short init(int level, byte[] logPath)
	{
		return 0;
	}

	public static int getDeviceCount()
	{
		return 1;
	}

	public static String getSerialNumber(short index)
	{
		return Long.toString(SERIAL);
	}

	public static int getPID(short index)
	{
		return PID;
	}

	public static int getLocationID(short index)
	{
		return LOCATION;
	}

	public static short findDeviceWithLocationID(int location)
	{
		return (short) ((location == LOCATION) ? 0 : -1);
	}

	public static String displayDevice(short index)
	{
		return getDescription(index) + " " + SERIAL;
	}

	public static String getDescription(short index)
	{
		return "Wireless Receiver";
	}

	public static String getVendorNumber(short index)
	{
		return "0x0000";
	}

	public static String getVendorName(short index)
	{
		return "Receiver stand-in";
	}

	public static String getVendorID(short index)
	{
		return getVendorNumber(index);
	}

	public static String getModelNumber(short index)
	{
		return "RCVR";
	}

	public static int getVersionNumber(short index)
	{
		return m_firmware;
	}

	public static synchronized short open(int location)
	{
		m_open = (location == LOCATION);
		m_terminate = false;
		return (short) (m_open ? 0 : -1);
	}

	public static synchronized short close(int location)
	{
		m_open = false;
		return 0;
	}

	public static short release()
	{
		return 0;
	}

	public static void beginTransaction()
	{
	}

	public static void endTransaction()
	{
	}

	public static void resetLogLevel(int level)
	{
	}

	/** Blocks until killRunLoop */
	public static synchronized short runLoop()
	{
		m_runLoop = true;
		try
		{
			while (m_runLoop)
			{
				ReceiverStandIn.class.wait();
			}
		}
		catch (InterruptedException e)
		{
		}
		return 0;
	}

	public static synchronized short killRunLoop()
	{
		m_runLoop = false;
		ReceiverStandIn.class.notifyAll();
		return 0;
	}

	public static synchronized void terminateRead(int location)
	{
		m_terminate = true;
	}

	/** Blocks until a message is due; returns its length, or an error (at least 100) */
	public static int receiveMessage(int location, byte[] result, int timeout)
	{
		try
		{
			while (true)
			{
				synchronized (ReceiverStandIn.class)
				{
					if (m_terminate || !m_open)
					{
						m_terminate = false;
						return READ_TERMINATED;
					}
				}
				byte[] message = m_messages.poll(100, TimeUnit.MILLISECONDS);
				if (message != null)
				{
					System.arraycopy(message, 0, result, 0, Math.min(message.length, result.length));
					return message.length;
				}
			}
		}
		catch (InterruptedException e)
		{
			return READ_TERMINATED;
		}
	}

	public static int executeCommand4(int location, byte[] command, int size)
	{
		List<byte[]> answers = answer(location, command);
		if (answers == null)
		{
			return 1;
		}
		m_messages.addAll(answers);
		return 0;
	}

	/** The forms with a result buffer: the first answer is copied into it, the rest are read */
	public static int executeCommand(int location, byte[] command, byte[] result, short size)
	{
		return executeCommand3(location, command, result, size);
	}

	public static int executeCommand2(int location, byte[] command, byte[] result, short size)
	{
		return executeCommand3(location, command, result, size);
	}

	public static int executeCommand3(int location, byte[] command, byte[] result, int size)
	{
		List<byte[]> answers = answer(location, command);
		if (answers == null)
		{
			return 1;
		}
		if (!answers.isEmpty())
		{
			byte[] first = answers.remove(0);
			System.arraycopy(first, 0, result, 0, Math.min(Math.min(first.length, result.length), size));
		}
		m_messages.addAll(answers);
		return 0;
	}

	private static synchronized List<byte[]> answer(int location, byte[] c)
	{
		if (!m_open || (location != LOCATION))
		{
			return null;
		}
		collect();
		List<byte[]> out = new ArrayList<byte[]>();
		if (c[0] == 1)
		{
			network(c, out);
		}
		else
		{
			vendor(c, out);
		}
		return out;
	}

	/** Vendor commands: [0] command, [1] uni/multicast, [2] data length N, [3..] data, then the target's short ID */
	private static void vendor(byte[] c, List<byte[]> out)
	{
		int cmd = c[0] & 0xFF;
		int n = c[2] & 0xFF;
		int target = getShort(c, 3 + n);
		Node node = node(target);
		if ((target != 0) && (target != NO_NETWORK) && (node == null))
		{
			m_logger.info("no device answers command " + Integer.toHexString(cmd) + " to " + Integer.toHexString(target));
			return;
		}
		switch (cmd)
		{
			case 0x06:	// clock set
				m_clockOffset = getInt(c, 3) - realClock();
				out.add(reply(cmd, node, 0));
				break;
			case 0x07:	// clock get
				out.add(reply(cmd, node, 4, bytes(clock(), 4)));
				break;
			case 0x0B:	// battery
				out.add(reply(cmd, node, 2, bytes(m_batteryRaw, 2)));
				break;
			case 0xB0:	// system configuration
				out.add(reply(cmd, node, 5, new byte[] { 1, 1, (node == null) ? m_firmware : node.firmware, (byte) (m_radioFirmware >> 8), (byte) m_radioFirmware }));
				break;
			case 0x1B:	// EEPROM erase: the receiver forgets its network, its nodes and its data
				m_formed = false;
				leave(null);
				m_packets.clear();
				m_lastBatch.clear();
				m_dataPointer = 0;
				m_transmitPointer = 0;
				out.add(reply(cmd, node, 0));
				break;
			case 0x20:	// data pointer set
				if (node == null)
				{
					m_dataPointer = getInt(c, 3);
				}
				out.add(reply(cmd, node, 0));
				break;
			case 0x21:	// data pointer get
				out.add(reply(cmd, node, 4, bytes((node == null) ? m_dataPointer : node.logged, 4)));
				break;
			case 0x22:	// transmit pointer set
				if (node == null)
				{
					m_transmitPointer = getInt(c, 3);
				}
				out.add(reply(cmd, node, 0));
				break;
			case 0x23:	// transmit pointer get
				out.add(reply(cmd, node, 4, bytes((node == null) ? m_transmitPointer : node.logged, 4)));
				break;
			case 0x04:	// logging interval set (N=2, seconds): the node logs at it after its next sample
				if (node != null)
				{
					node.interval = Math.max(1, getShort(c, 3));
				}
				out.add(reply(cmd, node, 0));
				break;
			case 0x34:
				if (node != null)
				{
					launch(node, c);
					out.add(reply(cmd, node, 23, new byte[23]));		// [38] 0: launched
				}
				else
				{
					out.add(routingMap());
				}
				break;
			case 0xAF:
				dataRequest(c[3], c[4] != 0, out);
				break;
			case 0xB1:	// bootload: offload the logged data
				out.add(reply(cmd, node, 1, new byte[] { 0 }));
				break;
			case 0xB2:	// bootload: prepare
				m_image = new byte[0x20000];
				m_imageLength = 0;
				m_imageTarget = target;
				out.add(reply(cmd, node, 1, new byte[] { 0 }));
				break;
			case 0xB3:	// bootload: one packet of the image
				int ok = (m_imageTarget == target) && (m_imageLength + n <= m_image.length) ? 0 : 1;
				if (ok == 0)
				{
					System.arraycopy(c, 3, m_image, m_imageLength, n);
					m_imageLength += n;
				}
				out.add(reply(cmd, node, 1, new byte[] { (byte) ok }));
				break;
			case 0xB4:	// bootload: check the CRC of the image and burn it
				out.add(reply(cmd, node, 1, new byte[] { (byte) (burn(node, target, getShort(c, 3)) ? 0 : 1) }));
				break;
			default:	// reset and the rest: echo
				out.add(reply(cmd, node, 0));
				break;
		}
	}

	/** Network (radio) commands: [0] 1, [1] command, [2] uni/multicast, [3] data length N, [4..] data, then the target's short ID */
	private static void network(byte[] c, List<byte[]> out)
	{
		int cmd = c[1] & 0xFF;
		int n = c[3] & 0xFF;
		int target = getShort(c, 4 + n);
		Node node = node(target);
		if ((target != 0) && (target != NO_NETWORK) && (node == null))
		{
			m_logger.info("no device answers network command " + Integer.toHexString(cmd) + " to " + Integer.toHexString(target));
			return;
		}
		byte[] answer = reply(1, node, 1);
		answer[16] = (byte) cmd;
		switch (cmd)
		{
			case 0x4F:	// scan and form
				m_formed = true;
				m_channel = 11 + m_random.nextInt(16);
				answer = reply(1, null, 1);
				answer[16] = (byte) cmd;
				out.add(answer);
				break;
			case 0x22:	// permit joins (answered when unicast): the nodes not launched join and announce themselves
				boolean open = (c[4] != 0) && m_formed;
				if (c[2] != 0)
				{
					out.add(answer);
				}
				if (open && !m_joinsOpen)
				{
					for (Node each : m_nodes)
					{
						if (!each.launched)
						{
							join(each);
							out.add(launchPing(each));
						}
					}
				}
				m_joinsOpen = open;
				break;
			case 0x20:	// leave the network
				out.add(answer);
				if (node == null)
				{
					m_formed = false;
					m_joinsOpen = false;
				}
				leave(node);
				break;
			case 0x28:	// network parameters
				answer[15] = 16;
				answer[30] = (byte) m_power;
				answer[31] = (byte) m_channel;
				out.add(answer);
				break;
			default:
				out.add(answer);
				break;
		}
	}

	private static void join(Node node)
	{
		while (node.shortId == 0)
		{
			int id = 1 + m_random.nextInt(0xFFF0);
			if (node(id) == null)
			{
				node.shortId = id;
			}
		}
	}

	/** A node leaves (all of them for null) */
	private static void leave(Node node)
	{
		for (Node each : m_nodes)
		{
			if ((node == null) || (node == each))
			{
				each.shortId = 0;
				each.launched = false;
			}
		}
	}

	/** Launch with parameters: [3..6] clock, [7..10] start of logging, [11..12] logging interval in seconds */
	private static void launch(Node node, byte[] c)
	{
		node.launched = true;
		node.nextSample = getInt(c, 7) & 0xFFFFFFFFL;
		node.interval = Math.max(1, getShort(c, 11));
		m_logger.info("node " + node.serial + " launched, logging every " + node.interval + " s from " + node.nextSample);
	}

	/** The packets the launched nodes have logged up to the receiver's clock */
	private static void collect()
	{
		long now = clock();
		for (Node node : m_nodes)
		{
			while (node.launched && m_formed && (node.nextSample <= now))
			{
				m_packets.add(reading(node, node.nextSample));
				m_dataPointer += 32;
				node.logged += 32;
				node.nextSample += node.interval;
			}
		}
	}

	/** One measurement of a node: temperature and RH channels, raw values drifting with the time of day */
	private static byte[] reading(Node node, long time)
	{
		double phase = 2 * Math.PI * (time % 3600) / 3600.0 + node.index;
		int temperature = 2171 + (int) (60 * Math.sin(phase)) + m_random.nextInt(7) - 3;
		int rh = 1374 + (int) (40 * Math.cos(phase)) + m_random.nextInt(5) - 2;
		byte[] p = new byte[32];
		p[1] = 30;
		p[2] = 29;
		p[3] = 1;
		put(p, 4, node.serial, 4);
		put(p, 8, node.shortId, 2);
		put(p, 10, time, 4);
		p[14] = (byte) (-45 - m_random.nextInt(30));
		p[15] = (byte) 0xFF;
		p[16] = (byte) node.battery;
		p[18] = 0;
		p[19] = 13;
		p[20] = node.firmware;
		p[21] = 2;
		p[23] = 1;
		p[24] = 2;
		p[25] = 12;
		put(p, 26, temperature, 2);
		p[28] = 12;
		put(p, 29, rh, 2);
		return p;
	}

	/** Data request: [3] packets wanted, [4] repeat the last ones; answered in blocks of 60 bytes of the packet stream */
	private static void dataRequest(int wanted, boolean repeat, List<byte[]> out)
	{
		if (!repeat)
		{
			m_lastBatch = new ArrayList<byte[]>();
			while ((m_lastBatch.size() < wanted) && !m_packets.isEmpty())
			{
				byte[] packet = m_packets.poll();
				m_lastBatch.add(packet);
				m_transmitPointer += packet.length;
			}
		}
		byte[] stream = new byte[32 * m_lastBatch.size()];
		for (int i = 0; i < m_lastBatch.size(); i++)
		{
			System.arraycopy(m_lastBatch.get(i), 0, stream, 32 * i, 32);
		}
		int blocks = Math.max(1, (stream.length + 59) / 60);
		for (int b = 0; b < blocks; b++)
		{
			byte[] block = new byte[64];
			block[0] = (byte) 0xAF;
			block[2] = (byte) (b + 1);
			block[3] = (byte) blocks;
			System.arraycopy(stream, 60 * b, block, 4, Math.max(0, Math.min(60, stream.length - 60 * b)));
			out.add(block);
		}
	}

	/** The routing map: every joined node, with the receiver as its parent */
	private static byte[] routingMap()
	{
		byte[] block = new byte[64];
		block[0] = 0x34;
		block[2] = 1;
		block[3] = 1;
		int pos = 5;
		for (Node node : m_nodes)
		{
			if (node.shortId != 0)
			{
				put(block, pos, node.shortId, 2);
				block[pos + 2] = (byte) 0xFF;
				pos += 3;
				block[4]++;
			}
		}
		return block;
	}

	/** Launch ping: [16] end device, [17..18] model 13, [19..20] sensors 1 (temperature) and 2 (RH), then the firmware */
	private static byte[] launchPing(Node node)
	{
		byte[] ping = reply(2, node, 6, new byte[] { 4, 0, 13, 1, 2, node.firmware });
		ping[1] = (byte) 0xFE;
		return ping;
	}

	/**
	 * Burns the uploaded image when its CRC matches. The image is the firmware file's records as
	 * the server packs them (':' then count, address, type, data, checksum as bytes); the device
	 * then runs the version that the first data byte of its first data record gives.
	 */
	private static boolean burn(Node node, int target, int crc)
	{
		if ((m_image == null) || (m_imageTarget != target) || (crc16(m_image, m_imageLength) != crc))
		{
			return false;
		}
		int pos = 0;
		while ((pos + 5 < m_imageLength) && ((m_image[pos] != ':') || (m_image[pos + 4] != 0) || (m_image[pos + 1] == 0)))
		{
			pos += 6 + (m_image[pos + 1] & 0xFF);
		}
		if (pos + 5 >= m_imageLength)
		{
			return false;
		}
		if (node != null)
		{
			node.firmware = m_image[pos + 5];
		}
		else
		{
			m_firmware = m_image[pos + 5];
			new Thread(ReceiverStandIn::replug).start();
		}
		m_image = null;
		return true;
	}

	/** The receiver restarts after a burn: it leaves the USB bus and comes back */
	private static void replug()
	{
		try
		{
			Thread.sleep(500);
			close(LOCATION);
			notifyOfDeviceChange((int) SERIAL, 0);
			Thread.sleep(2000);
			notifyOfDeviceChange((int) SERIAL, 1);
		}
		catch (InterruptedException e)
		{
		}
	}

	/** The driver's device-change callback (0 departure, 1 arrival), raised through the native library */
	private static native int notifyOfDeviceChange(int serial, int event);

	private static int crc16(byte[] data, int length)
	{
		int crc = 0xFFFF;
		for (int i = 0; i < length; i++)
		{
			crc ^= (data[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++)
			{
				crc = ((crc & 0x8000) != 0) ? ((crc << 1) ^ 0x1021) : (crc << 1);
			}
		}
		return crc & 0xFFFF;
	}

	/** An answer: [4] command, [9..12] serial and [13..14] short ID of the answering device (null: the receiver), [15] length, [16..] data */
	private static byte[] reply(int cmd, Node node, int length, byte... data)
	{
		byte[] r = new byte[64];
		r[4] = (byte) cmd;
		put(r, 9, (node == null) ? SERIAL : node.serial, 4);
		put(r, 13, (node == null) ? (m_formed ? 0 : NO_NETWORK) : node.shortId, 2);
		r[15] = (byte) length;
		System.arraycopy(data, 0, r, 16, Math.min(data.length, 48));
		return r;
	}

	private static Node node(int shortId)
	{
		for (Node node : m_nodes)
		{
			if ((node.shortId != 0) && (node.shortId == shortId))
			{
				return node;
			}
		}
		return null;
	}

	/** Seconds since 2000-01-01 UTC */
	private static long realClock()
	{
		return System.currentTimeMillis() / 1000 - SECONDS_1970_TO_2000;
	}

	private static long clock()
	{
		return realClock() + m_clockOffset;
	}

	private static int getShort(byte[] b, int pos)
	{
		return ((b[pos] & 0xFF) << 8) | (b[pos + 1] & 0xFF);
	}

	private static int getInt(byte[] b, int pos)
	{
		return (getShort(b, pos) << 16) | getShort(b, pos + 2);
	}

	private static byte[] bytes(long value, int count)
	{
		byte[] b = new byte[count];
		put(b, 0, value, count);
		return b;
	}

	private static void put(byte[] b, int pos, long value, int count)
	{
		for (int i = 0; i < count; i++)
		{
			b[pos + i] = (byte) (value >> (8 * (count - 1 - i)));
		}
	}
}
