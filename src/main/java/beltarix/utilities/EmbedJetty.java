package beltarix.utilities;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;

import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.BufferUtil;
import org.eclipse.jetty.util.Callback;

/**
 * The embedded web server of the network viewer: on the port of the "hnv.port" preference it
 * shows, at /BeltaRixViewer, the devices of the current deployment with their sensors' latest
 * readings.
 */
public class EmbedJetty
{
	static Logger				logger		= Logger.getLogger(EmbedJetty.class);

	private static final String	CONTEXT		= "/BeltaRixViewer";

	private static EmbedJetty	instance	= null;

	private static ResourceBundle	bundle	= ResourceBundle.getBundle("Milebex/BeltarixManager");

	private Server				server		= null;

	public static synchronized EmbedJetty getInstance()
	{
		if (instance == null)
		{
			instance = new EmbedJetty();
		}
		return instance;
	}

	public synchronized boolean isRunning()
	{
		return server != null && server.isRunning();
	}

	public synchronized void startServer() throws Exception
	{
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		int port = Integer.parseInt(prefs.get("hnv.port", "8080"));
		server = new Server(port);
		server.setHandler(new Handler.Abstract()
		{
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception
			{
				if (!Request.getPathInContext(request).startsWith(CONTEXT))
				{
					return false;
				}
				response.getHeaders().put(HttpHeader.CONTENT_TYPE, "text/html; charset=utf-8");
				response.write(true, BufferUtil.toBuffer(getPage(), StandardCharsets.UTF_8), callback);
				return true;
			}
		});
		server.start();
		logger.info("Network viewer started on port " + port);
	}

	public synchronized void stopServer() throws Exception
	{
		if (server != null)
		{
			server.stop();
			server = null;
			logger.info("Network viewer stopped");
		}
	}

	/** The page: one row for each device of the current deployment and each of its sensors */
	static String getPage()
	{
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		StringBuilder page = new StringBuilder("<html><head><meta http-equiv=\"refresh\" content=\"60\"><title>")
				.append(escape(bundle.getString("BeltarixManagerDialog.this.title"))).append("</title></head><body><h2>")
				.append(escape(bundle.getString("BeltarixManagerDialog.this.title"))).append("</h2><table border=\"1\" cellpadding=\"4\"><tr><th>")
				.append(escape(bundle.getString("label"))).append("</th><th>").append(escape(bundle.getString("s.n"))).append("</th><th>")
				.append(escape(bundle.getString("reading"))).append("</th></tr>");
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setCurrentOnly(true);
		Deployments deployment = PersistenceFactory.getPersistenceFactory(1).registerDeployment().registerDeployment(request).getDeployment();
		if (deployment != null)
		{
			for (DeploymentDevices device : deployment.getDeploymentDevices())
			{
				page.append("<tr><td><b>").append(escape(BeltarixUtilities.getLabelForDevice(device))).append("</b></td><td>")
						.append(escape(device.getDeviceId().getSerialNumber())).append("</td><td></td></tr>");
				for (DeploymentDeviceSensors sensor : device.getActiveDeploymentDeviceSensors())
				{
					String reading;
					try
					{
						reading = BeltarixUtilities.getReadingString(sensor.getSensorId(), prefs);
					}
					catch (Exception e)
					{
						reading = "-";
					}
					page.append("<tr><td>").append(escape(sensor.getLabel() == null ? "" : sensor.getLabel())).append("</td><td>")
							.append(escape(sensor.getSensorId().getFullSensorSerialNumber())).append("</td><td>").append(escape(reading))
							.append("</td></tr>");
				}
			}
		}
		return page.append("</table></body></html>").toString();
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
