package Milebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Tools > Observations with "Save this information" ticked, extracting a device's text file from
 * a local stand-in of the web service: the preferences keep the password only encrypted, and the
 * dialog opened again fills it in. Needs a display (Xvfb).
 */
public class ObservationServiceDialogTest
{
	@Test(timeout = 60000)
	public void rememberedPasswordIsKeptEncrypted() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("observations").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			byte[] text = "Date Time,Energy (Wh)\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, text.length);
			exchange.getResponseBody().write(text);
			exchange.close();
		});
		server.start();
		System.setProperty("hoboware.webservices.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try
		{
			final MilebexFrame[] frames = new MilebexFrame[1];
			SwingUtilities.invokeAndWait(() -> frames[0] = new MilebexFrame());
			final MilebexFrame frame = frames[0];
			final ObservationServiceDialog[] dialogs = new ObservationServiceDialog[2];
			SwingUtilities.invokeAndWait(() -> dialogs[0] = new ObservationServiceDialog(frame, true));
			List<Component> fields = fields(dialogs[0].getContentPane(), new ArrayList<Component>());
			// serial number, user name, password, save this information
			((JTextField) fields.get(0)).setText("20000001");
			((JTextField) fields.get(1)).setText("alice");
			((JPasswordField) fields.get(2)).setText("s3cret");
			((JCheckBox) fields.get(3)).setSelected(true);
			// cancelled: the text is fetched but not opened
			dialogs[0].cancelled = true;
			dialogs[0].extractFile();

			assertFalse(frame.getPreferences().get("hobolink_password", "").contains("s3cret"));
			SwingUtilities.invokeAndWait(() -> dialogs[1] = new ObservationServiceDialog(frame, true));
			fields = fields(dialogs[1].getContentPane(), new ArrayList<Component>());
			assertEquals("s3cret", String.valueOf(((JPasswordField) fields.get(2)).getPassword()));
		}
		finally
		{
			server.stop(0);
		}
	}

	/** The text fields and check boxes of the container, in their order */
	private static List<Component> fields(Container container, List<Component> fields)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof JTextField || component instanceof JCheckBox)
			{
				fields.add(component);
			}
			else if (component instanceof Container)
			{
				fields((Container) component, fields);
			}
		}
		return fields;
	}
}
