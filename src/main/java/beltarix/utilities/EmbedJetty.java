/*
 * Serves a status page of the current deployment's devices over HTTP with an embedded Jetty
 * server, one shared instance per program. startServer reads the port from the user preferences
 * and builds a server whose context answers every request with statusPage; stopServer stops it and
 * forgets it. statusPage reads the current deployment from the persistence layer on each request
 * and renders one table row per device, escaping all text from the database or the resource
 * bundle. The synchronized methods on the single instance keep start, stop and isRunning from
 * overlapping.
 */
package beltarix.utilities;

import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.Callback;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.SharingPanel;

/**
 * The web server of the network viewer: while it runs, a browser on the network sees the status of
 * the devices of the current deployment at http://host:port/BeltaRixViewer, the port being the
 * preference hnv.port (see BeltarixUtilities.getViewerURL).
 */
public class EmbedJetty
{
	private static final Logger			logger		= Logger.getLogger(EmbedJetty.class);

	private static final ResourceBundle	bundle		= ResourceBundle.getBundle("Milebex/BeltarixManager");

	private static EmbedJetty			instance;

	/**
	 * Null while stopped; it holds a server only after that server's start succeeded.
	 */
	private Server						m_server;

	private EmbedJetty()
	{
	}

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
		return (m_server != null) && m_server.isRunning();
	}

	/**
	 * Starts serving the viewer on the port of the preferences.
	 */
	public synchronized void startServer() throws Exception
	{
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		// A preference that is not a number after trimming throws NumberFormatException here,
		// before any server is built.
		int port = Integer.parseInt(prefs.get(SharingPanel.HNV_PORT, SharingPanel.HNV_PORT_DEFAULT).trim());
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setPort(port);
		server.addConnector(connector);
		// The handler sees only requests whose path lies under /BeltaRixViewer.
		server.setHandler(new ContextHandler(new ViewerHandler(), "/BeltaRixViewer"));
		server.start();
		// Assigned only after start returns, so a start that throws leaves m_server as it was and
		// isRunning unchanged.
		m_server = server;
		logger.info("Network viewer started on port " + port);
	}

	public synchronized void stopServer() throws Exception
	{
		if (m_server != null)
		{
			m_server.stop();
			// Cleared after stopping, so isRunning turns false and a later startServer builds a
			// fresh server.
			m_server = null;
			logger.info("Network viewer stopped");
		}
	}

	/** Answers every request with the status page */
	private static class ViewerHandler extends Handler.Abstract
	{
		@Override
		public boolean handle(Request request, Response response, Callback callback) throws Exception
		{
			response.getHeaders().put(HttpHeader.CONTENT_TYPE, "text/html; charset=UTF-8");
			// Writing with last set to true ends the response and completes the callback;
			// returning true tells Jetty this handler took the request.
			Content.Sink.write(response, true, statusPage(), callback);
			return true;
		}
	}

	/** The devices of the current deployment as the database holds them: label, type, serial number, status, signal, battery, tripped alarms */
	static String statusPage()
	{
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setCurrentOnly(true);
		// Asks for the current deployment only; when there is none, the page shows just the title
		// and the table's header row.
		Deployments deployment = PersistenceFactory.getPersistenceFactory(1).registerDeployment().registerDeployment(request).getDeployment();
		String title = escape(bundle.getString("BeltarixManagerDialog.this.title"));
		// The refresh header makes the browser reload every 60 seconds, and each reload queries
		// the database again.
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"><meta http-equiv=\"refresh\" content=\"60\"><title>").append(title).append("</title></head><body><h2>").append(title);
		if (deployment != null)
		{
			page.append(" - ").append(escape(deployment.getDescription()));
		}
		page.append("</h2><table border=\"1\" cellpadding=\"4\" cellspacing=\"0\"><tr>");
		for (String key : new String[] { "label", "type", "s.n", "status", "signal1", "battery1", "alarm" })
		{
			page.append("<th>").append(escape(bundle.getString(key))).append("</th>");
		}
		page.append("</tr>");
		DecimalFormat percent = new DecimalFormat("0");
		if (deployment != null)
		{
			for (DeploymentDevices device : deployment.getDeploymentDevices())
			{
				Element e = device.getDeviceId();
				// Counts only alarms in state TRIPPED; a device with no alarms shows 0.
				int tripped = 0;
				for (Alarms alarm : device.getAlarms())
				{
					if (alarm.getAlarmState() == Alarms.ALARM_STATE.TRIPPED)
					{
						tripped++;
					}
				}
				page.append("<tr><td>").append(escape(BeltarixUtilities.getLabelForDevice(device)));
				page.append("</td><td>").append(escape(e.getProductId().getProduct()));
				page.append("</td><td>").append(escape(e.getSerialNumber()));
				page.append("</td><td>").append(escape(e.getStatusId().getDescription()));
				// A missing signal strength leaves the cell empty rather than printing "null".
				page.append("</td><td>").append((e.getSignalStrength() != null) ? e.getSignalStrength().toString() : "");
				// Receivers and devices with no battery reading get an empty cell; otherwise the
				// pattern "0" rounds to a whole number, for example 87.6 gives "88%".
				page.append("</td><td>").append((e.isReceiver() || (e.getBatteryPercentage() == null)) ? "" : percent.format(e.getBatteryPercentage()) + "%");
				page.append("</td><td>").append(tripped);
				page.append("</td></tr>");
			}
		}
		return page.append("</table></body></html>").toString();
	}

	private static String escape(String text)
	{
		// Ampersands are replaced first so the entities added afterwards are not escaped twice,
		// for example "a<b & c" becomes "a&lt;b &amp; c"; null becomes an empty string.
		return (text == null) ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
