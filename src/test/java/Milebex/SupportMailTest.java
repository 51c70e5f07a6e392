/*
 * Points the program's SMTP preferences at a listener on a free local port before each test. The
 * listener runs on its own thread, answers exactly one SMTP session and completes a future with
 * everything the client sent. Each test drives a dialog on the event thread, then blocks up to 30
 * s on that future and checks the envelope and body. JUnit makes a new instance per test, so each
 * test gets its own server and future.
 */
package Milebex;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The mail the program sends, caught by a one-message SMTP listener on this machine that the
 * preferences point at: the support request of Help > Technical support with the zipped log, and the
 * test e-mail of the preferences with the addresses the user typed. Needs a display (Xvfb).
 */
public class SupportMailTest
{
	/**
	 * The server is closed by receive once its single session ends.
	 */
	private ServerSocket m_Server;
	/**
	 * The future is completed exactly once, with the transcript, which may end with an exception's
	 * text.
	 */
	private CompletableFuture<String> m_Mail = new CompletableFuture<String>();

	@Before
	public void listen() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("mail").toFile();
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());
		// Port 0 lets the system pick a free port, which is then stored in the preferences.
		m_Server = new ServerSocket(0);
		Preferences general = HOBOware.getGeneralPrefsNode();
		general.put("beltarix_smtp", "localhost");
		general.putInt("beltarix_smtp_port", m_Server.getLocalPort());
		// accept blocks, so the session runs off the test thread.
		new Thread(this::receive).start();
	}

	/** Answers one SMTP session and keeps what the client said. */
	private void receive()
	{
		StringBuilder said = new StringBuilder();
		// The server sits in the try-with-resources as well, so no second connection is accepted
		// after this session.
		try (Socket s = m_Server.accept(); ServerSocket server = m_Server)
		{
			// ISO-8859-1 maps every byte to one char, so attachment bytes never fail to decode.
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			// SMTP has the server speak first, and the client waits for this greeting.
			out.print("220 here\r\n");
			out.flush();
			boolean data = false;
			for (String line; (line = in.readLine()) != null;)
			{
				said.append(line).append('\n');
				// Inside DATA only a lone "." is answered (250); outside DATA, DATA gets 354, QUIT
				// gets 221 and anything else 250. For example: EHLO→250, MAIL FROM→250, RCPT
				// TO→250, DATA→354, body lines get nothing, "."→250 queued, QUIT→221.
				String reply = data ? (line.equals(".") ? "250 queued" : null)
						: line.startsWith("DATA") ? "354 go on" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
				// DATA opens body mode and a lone "." closes it.
				data = data ? !line.equals(".") : line.startsWith("DATA");
				if (reply != null)
				{
					out.print(reply + "\r\n");
					out.flush();
				}
			}
		}
		catch (Exception e)
		{
			said.append(e);
		}
		// This is reached once the client closes the connection (readLine returns null) or an
		// exception ends the session.
		m_Mail.complete(said.toString());
	}

	@Test(timeout = 60000)
	public void supportRequestGoesOutWithTheZippedLog() throws Exception
	{
		// The log is put under the temporary home before the dialog is built, and it should arrive
		// zipped as hobowarelogs.zip.
		File logs = new File(System.getProperty("user.home"), ".acme_devices_inc/log");
		logs.mkdirs();
		Files.write(new File(logs, "HOBOware30_log.txt").toPath(), "a logged line".getBytes());
		List<Component> parts = new ArrayList<Component>();
		SwingUtilities.invokeAndWait(() ->
		{
			LogSenderDialog dialog = new LogSenderDialog(null, false);
			collect(dialog.getContentPane(), parts);
			((JTextComponent) parts.get(0)).setText("Ann User");
			((JTextComponent) parts.get(1)).setText("ann@example.org");
			((JTextComponent) parts.get(2)).setText("The plot stays empty.");
			((JButton) parts.get(4)).doClick();
		});
		// get throws a TimeoutException if no session ends within 30 s.
		String mail = m_Mail.get(30, TimeUnit.SECONDS);
		assertTrue(mail, mail.contains("MAIL FROM:<ann@example.org>"));
		assertTrue(mail, mail.contains("RCPT TO:<" + LogSenderDialog.uimessageBundle.getString("tsr.support.address") + ">"));
		assertTrue(mail, mail.contains("Ann User") && mail.contains("The plot stays empty."));
		assertTrue(mail, mail.contains("filename=hobowarelogs.zip"));
	}

	/** An empty e-mail address fails with a message; after it Send is on and the corrected request goes out. */
	@Test(timeout = 60000)
	public void requestFailedForAnEmptyAddressIsSentAgainFromTheSameDialog() throws Exception
	{
		List<Component> parts = new ArrayList<Component>();
		SwingUtilities.invokeAndWait(() ->
		{
			LogSenderDialog dialog = new LogSenderDialog(null, false);
			collect(dialog.getContentPane(), parts);
			((JTextComponent) parts.get(1)).setText("");
			((JButton) parts.get(4)).doClick();
		});
		String title = LogSenderDialog.uimessageBundle.getString("technical.support.request.failed");
		// Polls every 100 ms until the failure message appears, then closes it on the event
		// thread; the test's timeout bounds the wait.
		for (boolean shown = false; !shown; Thread.sleep(100))
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
				{
					SwingUtilities.invokeAndWait(w::dispose);
					shown = true;
				}
			}
		}
		SwingUtilities.invokeAndWait(() ->
		{
			((JTextComponent) parts.get(1)).setText("ann@example.org");
			// Send must be enabled again after the failure.
			assertTrue(parts.get(4).isEnabled());
			((JButton) parts.get(4)).doClick();
		});
		String mail = m_Mail.get(30, TimeUnit.SECONDS);
		assertTrue(mail, mail.contains("MAIL FROM:<ann@example.org>"));
	}

	@Test(timeout = 60000)
	public void testEmailGoesFromAndToTheTypedAddresses() throws Exception
	{
		PreferencesDialog[] dialog = new PreferencesDialog[1];
		SwingUtilities.invokeAndWait(() ->
		{
			dialog[0] = new PreferencesDialog((javax.swing.JFrame) null, null);
			dialog[0].initComponents();
			dialog[0].emailFromField.setText("from@example.org");
			dialog[0].emailToField.setText("to@example.net");
			dialog[0].sendEmail("E-mail", "", 0, false);
		});
		String mail = m_Mail.get(30, TimeUnit.SECONDS);
		assertTrue(mail, mail.contains("MAIL FROM:<from@example.org>"));
		assertTrue(mail, mail.contains("RCPT TO:<to@example.net>"));
	}

	/** The dialog's fields and buttons in the order it lays them out: name, e-mail, description, Cancel, Send. */
	private static void collect(Container c, List<Component> parts)
	{
		for (Component child : c.getComponents())
		{
			// Buttons without text are left out. A text component is taken whole and not searched
			// further, and any other container is searched.
			if (child instanceof JTextComponent || (child instanceof JButton && !((JButton) child).getText().isEmpty()))
			{
				parts.add(child);
			}
			else if (child instanceof Container)
			{
				collect((Container) child, parts);
			}
		}
	}
}
