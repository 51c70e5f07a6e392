/*
 * Builds a frame and user preferences, opens the manager dialog with no preset function, and
 * switches it to the alarms tab so it can be exercised by hand. setUp must run before
 * testAlarmPanel because it creates the parent frame.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.MilebexFrame;
import Milebex.Milebex;
import Milebex.HOBOware;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.BeltarixManagerDialog.FUNCTIONS;

import java.util.prefs.Preferences;

import org.junit.Assert;

public class AlarmsPanelTest {
	
	private BeltarixManagerDialog beltarixManagerDialog;
	private Preferences prefs;
	private MilebexFrame dialog;

	public void setUp() {
		prefs = Preferences.userNodeForPackage(Milebex.class);
		HOBOware hoboware = new HOBOware(null, prefs);
		
		dialog = new MilebexFrame();
	}

	public void testAlarmPanel() {
		try {
			beltarixManagerDialog = new BeltarixManagerDialog(dialog, FUNCTIONS.NONE, true);
			Assert.assertNotNull("beltarixManagerDialog is null.", beltarixManagerDialog);
			// JTabbedPane indices are zero-based, so one is subtracted from the function number to
			// select the tab.
			beltarixManagerDialog.getTabbedPane1().setSelectedIndex(FUNCTIONS.ALARMS.getInt() - 1);
			beltarixManagerDialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or showing the dialog prints its trace and then fails
			// the test.
			Assert.fail();
		}
	}

	public void tearDown() {
	}
}
