package beltarix.hobonodemanager;

import static org.junit.Assert.assertFalse;

import BrinoRia.OnsetCEMBServerMBean;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.sql.util.Db;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

/**
 * A sensor type change that the node does not answer: the worker's error message is shown from
 * the event thread, not from the worker's own thread. Needs a display (Xvfb).
 */
public class SensorChangeWorkerTest
{
	@AfterClass
	public static void closeDatabase()
	{
		Db.shutdown();
	}

	@Test(timeout = 60000)
	public void timeoutMessageIsShownOnTheEventThread() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("sensor-change").toFile();
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());

		// a node with a logging interval of 60 s and one sensor on it
		Element node = new Element();
		node.setSerialNumber("20001");
		node.setLoggingInterval(60);
		DeploymentDevices dd = new DeploymentDevices();
		dd.setDeviceId(node);
		Element sensor = new Element();
		sensor.setSerialNumber("20001-1");
		sensor.setSubSerialNumber("1");
		DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
		dds.setDeploymentDeviceId(dd);
		dds.setSensorId(sensor);
		sensor.getDeploymentDeviceSensors().add(dds);
		// the server answers the sensor type change with a timeout
		OnsetCEMBServerMBean ceServer = (OnsetCEMBServerMBean) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { OnsetCEMBServerMBean.class },
				(proxy, method, args) -> OnsetCEMBServerMBean.CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT);
		final SensorChangeWorker worker = new SensorChangeWorker(null, true, false, false, false, 0, 0, sensor, ceServer);
		Thread thread = new Thread(() -> worker.doInBackground());
		thread.start();

		JDialog message = null;
		while (message == null)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				if (window.isVisible() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					message = (JDialog) window;
			}
		}
		// while the message is open, the worker's thread is not the one showing it
		boolean shownByWorker = false;
		for (StackTraceElement frame : thread.getStackTrace())
			shownByWorker |= frame.getClassName().equals(JOptionPane.class.getName());
		final JDialog shown = message;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		thread.join();

		assertFalse(shownByWorker);
	}
}
