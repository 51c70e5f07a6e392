/*
 * Checks that the alarm editor's Add button stops at its action limit, skipping when there is no
 * display. The test points the database, preferences and home at a fresh temporary directory,
 * fills the alarms panel's static action types, and builds a battery alarm with one low-limit
 * condition. It opens the editor on the event thread and clicks Add up to the limit, then once
 * more. It then finds and closes the warning and checks that the action count has not grown.
 */
package beltarix.hobonodemanager.alarms;

import static org.junit.Assert.assertEquals;

import beltarix.utilities.DatabaseUtilities;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmTypes;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.util.Db;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

/**
 * The alarm editor's Add button at the limit of fifteen action panels: the warning is shown and
 * the alarm gets no action that has no panel. Needs a display (Xvfb).
 */
public class AlarmEditorDialogTest
{
	@AfterClass
	public static void closeDatabase()
	{
		// Runs once after the test so the database the editor opened is closed.
		Db.shutdown();
	}

	/**
	 * The timeout also ends the polling loop below if no warning ever appears.
	 */
	@Test(timeout = 60000)
	public void addAtTheLimitAddsNoAction() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File dir = Files.createTempDirectory("alarm-editor").toFile();
		// Set before the first database call, so nothing is read from or written to the real
		// user's files.
		System.setProperty("db.location", new File(dir, "db").getPath());
		System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
		System.setProperty("user.home", dir.getPath());

		// the action types, as the alarms panel loads them before any editor opens
		Field actionTypes = AlarmsPanel.class.getDeclaredField("alarmActionTypes");
		actionTypes.setAccessible(true);
		actionTypes.set(null, DatabaseUtilities.getAlarmActionTypes());
		final Alarms alarm = new Alarms();
		for (Iterator it = DatabaseUtilities.getAlarmTypes().iterator(); it.hasNext();)
		{
			AlarmTypes type = (AlarmTypes) it.next();
			// If several types are battery types, the last one found wins; if none is, the alarm
			// keeps no type.
			if (type.isBattery())
				alarm.setAlarmTypeId(type);
		}
		alarm.setIsActive(1);
		AlarmConditions condition = new AlarmConditions();
		condition.setLowLimit(20f);
		alarm.getAlarmConditions().add(condition);
		final AlarmEditorDialog[] dialogs = new AlarmEditorDialog[1];
		// The editor is built on the event thread, and the array carries it back out of the
		// lambda.
		SwingUtilities.invokeAndWait(() -> dialogs[0] = new AlarmEditorDialog(null, alarm, null, new AlarmsController(null), "", new Object()));
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < AlarmEditorDialog.MAXIMUM_ALARM_ACTIONS; i++)
				AlarmEditorDialog.addActionButtonActionPerformed(dialogs[0], null);
		});
		assertEquals(AlarmEditorDialog.MAXIMUM_ALARM_ACTIONS, alarm.getAlarmActions().size());

		// The extra click uses invokeLater, so this thread can go on to find and close the warning
		// while the click is still running.
		SwingUtilities.invokeLater(() -> AlarmEditorDialog.addActionButtonActionPerformed(dialogs[0], null));
		// the limit's warning, closed as its own OK does
		JDialog message = null;
		while (message == null)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				// The warning is recognised as a visible dialog whose content pane starts with an
				// option pane.
				if (window.isVisible() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponentCount() > 0
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					message = (JDialog) window;
			}
		}
		final JDialog shown = message;
		SwingUtilities.invokeAndWait(() -> shown.dispose());
		SwingUtilities.invokeAndWait(() -> dialogs[0].dispose());

		// The count after the extra click must still equal the limit.
		assertEquals(AlarmEditorDialog.MAXIMUM_ALARM_ACTIONS, alarm.getAlarmActions().size());
	}
}
