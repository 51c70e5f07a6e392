/*
 * Displays the missed-connection alarm with no editable fields: a description label and a button
 * that opens a preferences dialog at its Beltarix general pane. The interval itself is stored in
 * user preferences under the key beltarix_missing_int. The button handler reads that value before
 * the dialog and again afterwards. Only when it differs does it rewrite the interval text in the
 * owning editor dialog and in the alarms panel of that dialog's parent. initGUI replaces the
 * button text with an icon and clears the requires-notify flag.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import interfaces.ApplicationInterface;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class AlarmConditionPanelMissedConnection extends AlarmConditionPanel {

	static Logger log = Logger.getLogger(AlarmConditionPanelMissedConnection.class);

	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle(
			"Milebex/BeltarixManager" );
	/**
	 * When beltarix_missing_int is absent from this preferences node, every read below yields
	 * lngBELTARIX_MISSING_INT.
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );

	//begin generated code ...
	
	private JLabel descriptionLabel;
	private JButton prefsButton;
	

	//end generated code ...

	AlarmEditorDialog editorDialog;
	
	
	/*
	 * Constructor
	 */
	public AlarmConditionPanelMissedConnection(Alarms missedConnectionAlarm, AlarmEditorDialog dialog) {
		super();
		
		// The dialog is both the owner of the preferences dialog and the target of the description
		// update, so it must be non-null before the button is pressed.
		editorDialog = dialog;
		initComponents();
		initGUI();
	}
	
	/*
	 * Opens the preferences dialog and refreshes the shown missed connection interval if it was changed
	 */
	void prefsButtonActionPerformed(ActionEvent e) {
		// Read first, so that a change can be detected once showWindow returns.
		long oldInterval = prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT);
		try {
			PreferencesDialog prefsDialog = new PreferencesDialog(editorDialog,
					ApplicationInterface.useInstance().getMainApplication().getFrame());
			prefsDialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX, PreferencesDialog.BELTARIX_PANE_GENERAL);
			prefsDialog.showWindow(false);
		} catch (Exception ex) {
			// Any failure opening the dialog is logged at debug level. The comparison below still
			// runs and normally finds no change.
			log.debug("Testing without an MilebexFrame, doing nothing.");
			OSwingUtilities.printStackTrace(ex, log);
		}
		if (oldInterval != prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT)) {
			// The same trimmed interval text goes to both labels. The cast requires the editor
			// dialog's parent to be a BeltarixManagerDialog.
			editorDialog.getLabelAlarmDescription()
					.setText(MessageFormat.format(resourceBundle.getString("SystemAlarmEditorDialog.jLabelAlarmDescriptionMissedConnection.text"),
					AlarmsPanel.formatInterval(prefs.getLong("beltarix_missing_int",
					PreferencesDialog.lngBELTARIX_MISSING_INT), true, true, true, false, true).trim()));
			((BeltarixManagerDialog) editorDialog.getParent()).getAlarmsPanel1().getLabelMissingValue()
					.setText(AlarmsPanel.formatInterval(prefs.getLong("beltarix_missing_int",
					PreferencesDialog.lngBELTARIX_MISSING_INT), true, true, true, false, true).trim());
		}
	}

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		descriptionLabel = new JLabel();
		prefsButton = new JButton();

		setBackground(null);
		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout) getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout) getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
		((GridBagLayout) getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

		descriptionLabel.setText(bundle.getString("missing.node.text"));
		descriptionLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));

		// This placeholder text is cleared in initGUI once the icon is set.
		prefsButton.setText("prefs");
		prefsButton.setToolTipText(bundle.getString("buttonPrefs.toolTipText"));
		prefsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prefsButtonActionPerformed(e);
			}
		});
		add(prefsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/*
	 * initGUI called from constructor after components GUI init code has been run
	 */
	private void initGUI() {
		setRequiresNotify( false );
		
		// Clearing the text leaves only the icon, which is the preferences image scaled smoothly
		// to 20 by 20 pixels.
		prefsButton.setText("");
		prefsButton.setIcon(new ImageIcon(this.getToolkit().getImage(
				this.getClass().getResource( "/Milebex/Images/newschenkcons/pref-general.png" ) )
				.getScaledInstance( 20, 20, Image.SCALE_SMOOTH )));
	}

}
