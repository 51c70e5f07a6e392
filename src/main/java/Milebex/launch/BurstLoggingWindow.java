/*
 * Edits burst logging settings in a window whose constructor builds the form, copies the model's
 * non-null sensor entries into an AlarmsSettingsController, loads the starting values from the
 * model, and only then attaches the listeners. The radios call handleButtonAction, which enables
 * the interval panel and shows the limits panel only while "on" is selected. The OK, Cancel and
 * Help listener objects each call one of the package-private ...ActionPerformed methods. OK
 * validates the limits while burst logging is on, writes them through the controller, stores the
 * enabled flag and interval in the model, and sets okClicked. Cancel or closing the window leaves
 * okClicked false, so callers read isOkClicked once the window has closed.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.UIMessageLibrary;
import Milebex.alarms.AlarmsPanelSettings;
import Milebex.alarms.AlarmsSettingsController;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.LoggingIntervalPanel;

import RalreVan.OLogger;
import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Edits the event burst logging options of a launch: burst logging on or off, the burst interval
 * (below the logging interval), and the alarm limits of the burst-capable sensors that start a
 * burst. The model is written only on OK.
 */
public class BurstLoggingWindow extends ODialog
{
	/**
	 * Shared by every instance and loaded when the class initializes; a missing bundle or key
	 * fails with a MissingResourceException.
	 */
	static ResourceBundle launchStrings = ResourceBundle.getBundle("Milebex/Launch");

	static Logger logger = Logger.getLogger(LaunchPanel.class);

	/** Icon shown next to a sensor or interval while burst logging applies to it */
	public static final ImageIcon burstEnabledIcon = new ImageIcon(ClassLoader.getSystemResource("Milebex/Images/burst-enabled.png"));

	/** Icon shown next to a burst-capable sensor while burst logging is off */
	public static final ImageIcon burstDisabledIcon = new ImageIcon(ClassLoader.getSystemResource("Milebex/Images/burst-disabled.png"));

	/**
	 * Read in the constructor for the starting state, and written back only in
	 * okButtonActionPerformed.
	 */
	BurstLoggingWindowModel model;
	OLogger launchLogger;

	/**
	 * Set to true only after OK has passed validation and updated the model; Cancel and window
	 * closing set it to false.
	 */
	boolean okClicked = false;

	private JRadioButton burstOnRadio = new JRadioButton();
	private JRadioButton burstOffRadio = new JRadioButton();
	private LoggingIntervalPanel burstIntervalPanel = new LoggingIntervalPanel();
	private AlarmsPanelSettings settingsPanel = new AlarmsPanelSettings();
	/**
	 * Created in the constructor once the sensor list is known, then used by OK to validate and
	 * write the limits.
	 */
	private AlarmsSettingsController alarmsController;
	/**
	 * Nothing in this class sets its text; getDurationLabel hands out the label itself so other
	 * code can fill it.
	 */
	private JLabel durationValueLabel = new JLabel();
	private JButton helpButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();

	/**
	 * memoryModel is only passed on to the alarms controller.
	 */
	public BurstLoggingWindow(JDialog newOwner, OLogger oLogger, BurstLoggingWindowModel newModel, LoggerMemoryModel memoryModel)
	{
		super(newOwner, launchStrings.getString("burst.logging.title"), true);

		this.launchLogger = oLogger;
		this.model = newModel;

		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setBackground(Color.white);
		contentPanel.setBorder(LineBorder.createGrayLineBorder());

		//---- on/off ----
		burstOnRadio.setText(launchStrings.getString("burst.logging.on"));
		burstOnRadio.setOpaque(false);
		burstOffRadio.setText(launchStrings.getString("burst.logging.off"));
		burstOffRadio.setOpaque(false);
		// The group deselects one radio when the other is selected, and the constructor selects
		// one of them from the model, so exactly one is selected from the start.
		ButtonGroup group = new ButtonGroup();
		group.add(burstOnRadio);
		group.add(burstOffRadio);
		// Rows 0 to 2 pair a label in column 0 with its control in column 1; row 3 gives the
		// limits panel both columns.
		contentPanel.add(burstOnRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 14, 0, 8), 0, 0));
		contentPanel.add(burstOffRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 0, 0, 14), 0, 0));

		//---- burst interval ----
		contentPanel.add(new JLabel(launchStrings.getString("burst.logging.interval")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 14, 0, 8), 0, 0));
		burstIntervalPanel.setOpaque(false);
		contentPanel.add(burstIntervalPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 14), 0, 0));

		//---- duration ----
		contentPanel.add(new JLabel(launchStrings.getString("burst.logging.duration")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 14, 0, 8), 0, 0));
		contentPanel.add(durationValueLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 14), 0, 0));

		//---- alarm limits that start a burst ----
		settingsPanel.setBackground(Color.white);
		contentPanel.add(settingsPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 14, 14, 14), 0, 0));

		//---- buttons ----
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
		((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0 };
		buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 8, 13), 0, 0));
		cancelButton.setText(launchStrings.getString("cancel"));
		buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 8, 13), 0, 0));
		okButton.setText(launchStrings.getString("ok"));
		buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 8, 8), 0, 0));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// On macOS the help button shows only an icon, with a hover effect and no border;
		// elsewhere it shows a text label.
		if (OnsetSystem.isMacintosh()) {
			helpButton.setText("");
			helpButton.addMouseListener(new HoverMouseAdapter());
			helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			helpButton.setBorderPainted(false);
		} else {
			helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
		}

		// The limits are edited on the burst-capable sensors that are logging.
		ArrayList sensors = new ArrayList();
		// Model entries are null for sensors that are not logging, so they are skipped; for
		// example [a, null, c] gives the controller [a, c].
		for (Object details : model.getBurstLoggingSensors()) {
			if (details != null) {
				sensors.add(details);
			}
		}
		alarmsController = new AlarmsSettingsController(oLogger, sensors, memoryModel, model.getLoggingIntervalSeconds(), settingsPanel);
		alarmsController.setEnabledIcon(burstEnabledIcon);
		alarmsController.setDisabledIcon(burstDisabledIcon);
		alarmsController.addSensors();

		// The interval may range from 1 second to the maximum the model allows.
		burstIntervalPanel.setValue(model.getBurstLoggingIntervalSeconds(), 1d, model.getMaximumBurstIntervalSeconds());
		burstOnRadio.setSelected(model.isBurstLoggingEnabled());
		burstOffRadio.setSelected(!model.isBurstLoggingEnabled());
		// Applies the starting enabled and visible state and packs, because setting the radios
		// above fires no handler.
		handleButtonAction();

		// Listeners are attached last, so setting the initial state above fires no handlers.
		alarmsController.addListeners();
		burstOnRadio.addActionListener(new BurstLoggingOnRadioListener(this));
		burstOffRadio.addActionListener(new BurstLoggingOffRadioListener(this));
		helpButton.addActionListener(new BurstLoggingHelpListener(this));
		cancelButton.addActionListener(new BurstLoggingCancelListener(this));
		okButton.addActionListener(new BurstLoggingOkListener(this));
		// Covers closing from the title bar, which otherwise bypasses the Cancel handler.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				okClicked = false;
			}
		});
	}

	/**
	 * Returns the live label, so text a caller sets shows up in the window.
	 */
	public JLabel getDurationLabel() {
		return durationValueLabel;
	}

	public boolean isOkClicked() {
		return okClicked;
	}

	/** Packs, centres on the owner and shows the (modal) window. */
	public void showWindow(boolean resizable) {
		setResizable(resizable);
		pack();
		// Placed after pack so that centring uses the final size.
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public String getHelpWebPage() {
		// Uses the platform separator, e.g. HOBOware/CSH/csh-burst-logging.htm on Unix-like
		// systems and backslashes on Windows.
		String fs = System.getProperty("file.separator");

		return "HOBOware" + fs + "CSH" + fs + "csh-burst-logging.htm";
	}

	/**
	 * Sent together with getHelpWebPage to MilebexFrame.showWebHelp.
	 */
	public String getCshIdentifier() {
		return "Burst_Logging";
	}

	/** The interval can be edited, and the limits are shown, only while burst logging is on. */
	public void handleButtonAction() {
		boolean on = burstOnRadio.isSelected();
		burstIntervalPanel.setEnabled(on);
		settingsPanel.setVisible(on);
		// Repacks because hiding or showing the limits panel changes the size the window needs.
		pack();
	}

	void helpButtonActionPerformed(ActionEvent e) {
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	/**
	 * Leaves the model and the sensors' limits as they were.
	 */
	void cancelButtonActionPerformed(ActionEvent e) {
		this.okClicked = false;
		dispose();
	}

	void okButtonActionPerformed(ActionEvent e) {
		// The dialog stays open while a limit is invalid, and the model is left unchanged.
		if (burstOnRadio.isSelected() && !alarmsController.validateForm()) {
			return;
		}
		// With burst logging off, the limit fields are neither validated nor written.
		if (burstOnRadio.isSelected()) {
			alarmsController.formToDataChannel(null);
		}
		this.model.setBurstLoggingEnabled(burstOnRadio.isSelected());
		// The interval is stored even when burst logging is off; the disabled panel then still
		// holds the value it was given.
		this.model.setBurstLoggingIntervalSeconds(burstIntervalPanel.getValue());
		this.okClicked = true;
		dispose();
	}
}
