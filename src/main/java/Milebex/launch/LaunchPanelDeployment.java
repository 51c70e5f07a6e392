/*
 * Builds the deployment page of a logger launch dialog: when logging starts, how it stops (wrap,
 * stop button with optional resume, stop after a period or at a date/time) and a stealth option,
 * under an embedded LaunchPanelLogging. The constructor lays out the widgets, fills the start and
 * stop combos with ComboBoxEntry items holding codes or seconds, starts a one-second timer and
 * registers change observers. dataToForm loads the logger's launch parameters into the widgets,
 * validateForm checks the visible date and time editors, and formToData writes the widgets back.
 * Static handlers take the panel as an argument, and panelClosing stops the timer and detaches the
 * interval and sensor observers.
 */
package Milebex.launch;

import Milebex.OSwingUtilities;
import Milebex.utilities.TimePicker;

import RalreVan.OLogger;
import RalreVan.OLoggerUF297;
import RalreVan.OLoggerUSBPhoenix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;
import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;
import java.awt.Component;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import Milebex.utilities.LoggingIntervalPanel;

/**
 * Panel for setting logging mode options.
 */

public class LaunchPanelDeployment extends LaunchPanel {
	/**
	 * Embedded panel for the logging interval settings. Its getLoggingInterval value, in seconds,
	 * drives the stop date lower bound, the default stop time and computeNextLaunchTime.
	 * validateForm, dataToForm, formToData and panelClosing each call their counterpart on it
	 * first.
	 */
	LaunchPanelLogging loggingPanel;
	JLabel startTimeLabel; // time shown on launch panel
	private String triggeredStartText; // triggered start text depends on logger
	String startNoteText;
	/**
	 * Fires every 1000 ms while the panel is open; panelClosing stops it.
	 */
	private Timer clockTimer;
	/**
	 * Set only by computeNextLaunchTime and read by formToData for the at-interval launch type, so
	 * formToData calls computeNextLaunchTime right before using it.
	 */
	private Calendar newLaunchTime;
	/**
	 * Date/time format with time zone characters removed from its pattern. It formats the next
	 * launch time and the start label, and its pattern is copied into both time spinners.
	 */
	SimpleDateFormat dateTimeFormat;
	private LoggingIntervalChangeObserver loggingIntervalObserver;
	private SensorChangeObserver sensorChangeObserver;
	ComboBoxEntry previousEntry; // last enabled entry, restored when a disabled one is picked
	private boolean useDelayTime = false; // to use launch time instead of next
											// interval time
	final LoggerMemoryModel memoryModel;

	private Date stopDate = null; // selected stop date and time, if there is
									// one

	static String onDateTimeKey = launchBundle
			.getString("on.date.time");
	private JPanel loggingContainer;
	private JLabel sensorCapExpirationLabel;
	private JLabel sensorCapExpirationValue;
	private JLabel startLabel;
	private JPanel startPanel;
	/**
	 * Holds ComboBoxEntry items whose values are launch type codes: 0 now, 1 at interval, 2
	 * triggered start, 3 on date/time, 4 save settings in logger. Entries 2 and 4 are added only
	 * for loggers that support them.
	 */
	JComboBox launchOptionCombo;
	JPanel startDateTimePanel;
	JXDatePicker startDatePicker;
	TimePicker startTimePicker;
	private JSeparator topSeparator;
	private JLabel stopLoggingLabel;
	private JPanel wrapPanel;
	private JRadioButton noWrapRadio;
	private JRadioButton wrapRadio;
	private JPanel stopOptionsPanel;
	private JCheckBox stopButtonCheckBox;

	private JCheckBox resumeLoggingCheckBox;
	JCheckBox stopTimeCheckBox; // stop after the selected time
	JComboBox stopTimeCombo; // have options for fixed stop interval, else
								// specific date/time
	private JPanel stopTimePanel;
	/**
	 * Shown in place of the stop date/time fields when a relative stop period is selected.
	 */
	JLabel relativeLabel;
	JPanel stopDateTimePanel;
	JXDatePicker stopDatePicker;
	TimePicker stopTimePicker;
	private JSeparator bottomSeparator;
	private JLabel optionLabel;
	private JCheckBox stealthCheckBox;

	/**
	 * Builds every widget and its layout, fills both combos, and hooks up listeners and observers.
	 * The start and stop values are loaded later by dataToForm, so here the pickers only start at
	 * the current time.
	 */
	public LaunchPanelDeployment(final JDialog dialog, OLogger logger,
			LoggerMemoryModel memoryModel,
			final BurstLoggingWindowModel burstModel) {
		super(dialog, logger);
		this.memoryModel = memoryModel;
		loggingPanel = new LaunchPanelLogging(dialog, logger, memoryModel,
				burstModel);

		// A coupler takes precedence over a button. When the logger has neither,
		// triggeredStartText and startNoteText stay null, and the stop button checkbox later gets
		// that null text.
		if (logger.hasCoupler()) {
			triggeredStartText = launchBundle.getString("coupler.start");
			startNoteText = launchBundle.getString("coupler.start.note");
		} else if (logger.hasButton()) {
			triggeredStartText = launchBundle.getString("press.logger.button");
			startNoteText = "";
		}

		// Copies the shared date/time format and passes its pattern through removeTimeZoneChars
		// and trim, so the start label and spinners show wall time with no zone suffix. The zone
		// ID goes into tooltips instead.
		dateTimeFormat = OSwingUtilities.getDateFormat(103);
		String formatStr = dateTimeFormat.toPattern();
		dateTimeFormat.applyPattern(OSwingUtilities.removeTimeZoneChars(
				formatStr).trim());

		// These UIManager keys are global, so every JXMonthView and JXDatePicker created
		// afterwards in the application uses the basic UI delegates, including the two pickers
		// below.
		UIManager.put("MonthViewUI", BasicMonthViewUI.class.getName());
		UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());

		ResourceBundle bundle = ResourceBundle
				.getBundle("Milebex.Launch");

		loggingContainer = new JPanel();
		sensorCapExpirationLabel = new JLabel();
		sensorCapExpirationValue = new JLabel();
		startLabel = new JLabel();
		startPanel = new JPanel();
		launchOptionCombo = new JComboBox();
		startDateTimePanel = new JPanel();
		startDatePicker = new JXDatePicker();
		startTimePicker = new TimePicker();
		topSeparator = new JSeparator();
		stopLoggingLabel = new JLabel();
		wrapPanel = new JPanel();
		noWrapRadio = new JRadioButton();
		wrapRadio = new JRadioButton();
		stopOptionsPanel = new JPanel();
		stopButtonCheckBox = new JCheckBox();
		resumeLoggingCheckBox = new JCheckBox();
		stopTimeCheckBox = new JCheckBox();
		stopTimeCombo = new JComboBox();
		stopTimePanel = new JPanel();
		relativeLabel = new JLabel();
		stopDateTimePanel = new JPanel();
		stopDatePicker = new JXDatePicker();
		stopTimePicker = new TimePicker();
		bottomSeparator = new JSeparator();
		optionLabel = new JLabel();
		stealthCheckBox = new JCheckBox();

		// ======== this ========
		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] { 0, 0, 0, 0, 0 };
		((GridBagLayout) getLayout()).rowHeights = new int[] { 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0 };
		((GridBagLayout) getLayout()).columnWeights = new double[] { 0.0, 0.0,
				0.0, 0.0, 1.0E-4 };
		((GridBagLayout) getLayout()).rowWeights = new double[] { 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };

		// ======== loggingContainer ========
		{
			loggingContainer.setLayout(new GridBagLayout());
			((GridBagLayout) loggingContainer.getLayout()).columnWidths = new int[] {
					0, 0 };
			((GridBagLayout) loggingContainer.getLayout()).rowHeights = new int[] { 0 };
			((GridBagLayout) loggingContainer.getLayout()).columnWeights = new double[] {
					1.0, 1.0E-4 };
			((GridBagLayout) loggingContainer.getLayout()).rowWeights = new double[] { 1.0E-4 };
		}
		// The logging panel spans all four columns of row 0. The remaining rows pair a
		// right-aligned label in column 0 with controls across columns 1 to 3.
		add(
				loggingContainer,
				new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

		// ---- labelSensorCapExpiration ----
		sensorCapExpirationLabel.setText(bundle
				.getString("labelSensorCapExpiration.text"));
		add(
				sensorCapExpirationLabel,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 8, 5, 5), 0, 0));

		// ----- labelSensorCapExpirationValue ----
		sensorCapExpirationValue.setText(bundle
				.getString("labelSensorCapExpirationValue.text"));
		add(
				sensorCapExpirationValue,
				new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 3, 5, 8), 0, 0));

		// ---- labelStart ----
		startLabel.setText(bundle.getString("labelStart.text"));
		startLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(
				startLabel,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
						new Insets(5, 8, 5, 5), 0, 0));

		// ======== startPanel ========
		{
			startPanel.setLayout(new GridBagLayout());
			((GridBagLayout) startPanel.getLayout()).columnWidths = new int[] {
					0, 0, 0 };
			((GridBagLayout) startPanel.getLayout()).rowHeights = new int[] {
					0, 0 };
			((GridBagLayout) startPanel.getLayout()).columnWeights = new double[] {
					0.0, 0.0, 1.0E-4 };
			((GridBagLayout) startPanel.getLayout()).rowWeights = new double[] {
					0.0, 1.0E-4 };

			// ---- launchOptionCombo ----
			launchOptionCombo.setBackground(null);
			launchOptionCombo
					.addItemListener(new DeploymentOptionItemListener(this));
			startPanel.add(launchOptionCombo, new GridBagConstraints(0, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			// ======== startDateTimePanel ========
			{
				startDateTimePanel.setLayout(new GridBagLayout());
				((GridBagLayout) startDateTimePanel.getLayout()).columnWidths = new int[] {
						0, 0, 0 };
				((GridBagLayout) startDateTimePanel.getLayout()).rowHeights = new int[] {
						0, 0 };
				((GridBagLayout) startDateTimePanel.getLayout()).columnWeights = new double[] {
						0.0, 0.0, 1.0E-4 };
				((GridBagLayout) startDateTimePanel.getLayout()).rowWeights = new double[] {
						0.0, 1.0E-4 };

				// ---- startDatePicker ----

				startDateTimePanel.add(startDatePicker,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 2,
										0, 2), 0, 0));

				// ---- startTimePicker --
				startTimePicker.addChangeListener(new DeploymentStartTimeListener(
						this));
				startDateTimePanel.add(startTimePicker,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0, 0),
								0, 0));

			}
			startPanel.add(startDateTimePanel, new GridBagConstraints(1, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		add(
				startPanel,
				new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 3, 5, 8), 0, 0));
		add(
				topSeparator,
				new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
						GridBagConstraints.SOUTH,
						GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0),
						0, 0));

		// ---- labelStopLogging ----
		stopLoggingLabel.setText(bundle.getString("labelStopLogging.text"));
		stopLoggingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(
				stopLoggingLabel,
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
						new Insets(5, 8, 2, 5), 0, 0));

		// ======== wrapPanel ========
		{
			wrapPanel.setLayout(new GridBagLayout());
			((GridBagLayout) wrapPanel.getLayout()).columnWidths = new int[] {
					0, 0, 0 };
			((GridBagLayout) wrapPanel.getLayout()).rowHeights = new int[] { 0,
					0 };
			((GridBagLayout) wrapPanel.getLayout()).columnWeights = new double[] {
					0.0, 0.0, 1.0E-4 };
			((GridBagLayout) wrapPanel.getLayout()).rowWeights = new double[] {
					0.0, 1.0E-4 };

			// ---- noWrapRadio ----
			noWrapRadio.setText(bundle.getString("radioButtonNoWrap.text"));
			// The no-wrap and wrap handlers act only on SELECTED events. The ButtonGroup formed
			// below keeps at most one of the two radios selected.
			noWrapRadio.addItemListener(new DeploymentNoWrapListener(this));
			wrapPanel.add(noWrapRadio, new GridBagConstraints(0, 0, 1, 1, 0.0,
					0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 3, 1, 5), 0, 0));

			// ---- wrapRadio ----
			wrapRadio.setText(bundle.getString("radioButtonWrap.text"));
			wrapRadio.setToolTipText(bundle
					.getString("continuous.logging.details"));
			wrapRadio.addItemListener(new DeploymentWrapListener(this));
			wrapPanel.add(wrapRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 5, 1, 8), 0, 0));
		}
		add(
				wrapPanel,
				new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 8), 0, 0));

		// ======== stopOptionsPanel ========
		{
			stopOptionsPanel.setLayout(new GridBagLayout());
			((GridBagLayout) stopOptionsPanel.getLayout()).columnWidths = new int[] {
					0, 0, 0, 0, 0 };
			((GridBagLayout) stopOptionsPanel.getLayout()).rowHeights = new int[] {
					0, 0 };
			((GridBagLayout) stopOptionsPanel.getLayout()).columnWeights = new double[] {
					0.0, 0.0, 0.0, 0.0, 1.0E-4 };
			((GridBagLayout) stopOptionsPanel.getLayout()).rowWeights = new double[] {
					0.0, 1.0E-4 };

			// ---- stopButtonCheckBox ----
			stopButtonCheckBox.setText(bundle.getString("checkBox1.text"));
			// An action listener fires on user clicks, not on setSelected calls. For that reason
			// dataToForm calls updateResumeLoggingState itself after setting this box.
			stopButtonCheckBox
					.addActionListener(new DeploymentStopButtonListener(this));
			stopOptionsPanel.add(stopButtonCheckBox, new GridBagConstraints(0,
					0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(1, 3, 1, 8), 0, 0));

			// ---- resumeLoggingCheckBox ----
			resumeLoggingCheckBox.setText(bundle
					.getString("checkBoxResumeLogging.text"));
			stopOptionsPanel.add(resumeLoggingCheckBox, new GridBagConstraints(
					3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(1, 3, 1, 8), 0, 0));
		}
		add(
				stopOptionsPanel,
				new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
						0));

		// ---- stopTimeCheckBox ----

		stopTimeCheckBox.addActionListener(new DeploymentStopTimeCheckBoxListener(this));
		// dataToForm enables the combo and both stop pickers only when the stored stop time is
		// positive. stopTimeCheckBoxActionPerformed makes their enabled state follow this
		// checkbox.
		add(
				stopTimeCheckBox,
				new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(1, 3, 3, 0),
						0, 0));

		// ---- stopTimeCombo ----
		stopTimeCombo.setEnabled(false);
		stopTimeCombo.setBackground(null);
		stopTimeCombo.addItemListener(new DeploymentStopTimeComboListener(this));
		add(
				stopTimeCombo,
				new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(1, 0, 3, 2),
						0, 0));

		// ======== stopTimePanel ========
		{
			stopTimePanel.setLayout(new GridBagLayout());
			((GridBagLayout) stopTimePanel.getLayout()).columnWidths = new int[] {
					0, 0, 0 };
			((GridBagLayout) stopTimePanel.getLayout()).rowHeights = new int[] {
					0, 0 };
			((GridBagLayout) stopTimePanel.getLayout()).columnWeights = new double[] {
					0.0, 0.0, 1.0E-4 };
			((GridBagLayout) stopTimePanel.getLayout()).rowWeights = new double[] {
					1.0, 1.0E-4 };

			// ---- labelRelative ----
			relativeLabel.setText(bundle.getString("labelRelative.text"));
			stopTimePanel.add(relativeLabel, new GridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(1, 2, 3, 2), 0, 0));

			// ======== stopDateTimePanel ========
			{
				stopDateTimePanel.setLayout(new GridBagLayout());
				((GridBagLayout) stopDateTimePanel.getLayout()).columnWidths = new int[] {
						0, 0, 0 };
				((GridBagLayout) stopDateTimePanel.getLayout()).rowHeights = new int[] {
						0, 0 };
				((GridBagLayout) stopDateTimePanel.getLayout()).columnWeights = new double[] {
						0.0, 0.0, 1.0E-4 };
				((GridBagLayout) stopDateTimePanel.getLayout()).rowWeights = new double[] {
						0.0, 1.0E-4 };

				// ---- stopDatePicker ----
				stopDateTimePanel.add(stopDatePicker, new GridBagConstraints(0,
						0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.VERTICAL, new Insets(1, 2, 3, 2),
						0, 0));

				// ---- stopTimePicker ----

				stopTimePicker.addChangeListener(new DeploymentStopTimeListener(
						this));
				stopDateTimePanel.add(stopTimePicker, new GridBagConstraints(1,
						0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.VERTICAL, new Insets(1, 2, 3, 8),
						0, 0));
			}
			stopTimePanel.add(stopDateTimePanel, new GridBagConstraints(1, 0, 1,
					1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		// Column 3 of row 6 holds relativeLabel and stopDateTimePanel.
		// stopTimeComboItemStateChanged shows one or the other, depending on whether the selected
		// entry is the on-date/time one.
		add(
				stopTimePanel,
				new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0,
						0));
		add(
				bottomSeparator,
				new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0,
						GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0),
						0, 0));

		// ---- labelOption ----
		optionLabel.setText(bundle.getString("labelOption.text"));
		optionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		optionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		optionLabel.setBackground(null);
		add(
				optionLabel,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
						new Insets(5, 8, 8, 5), 0, 0));

		// ---- stealthCheckBox ----
		stealthCheckBox.setText("Placeholder for LED/LCD text");
		// The placeholder text is replaced in dataToForm by the logger's own stealth option text.
		add(
				stealthCheckBox,
				new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 3, 8, 8),
						0, 0));

		// Grouping makes the two radios exclusive, so selecting one deselects the other and each
		// fires its own item event.
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(noWrapRadio);
		buttonGroup1.add(wrapRadio); // put these in button group

		// The logging panel goes into its container only after all rows exist, with an internal
		// width padding of 1.
		loggingContainer.add(loggingPanel, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 1, 0));

		// Measured while both start pickers are still visible, before they are hidden below. It is
		// used to widen startPanel so the row keeps room for the date and time fields when only
		// the label is shown.
		int width = startDateTimePanel.getPreferredSize().width; // width of date/time fields
		startTimeLabel = new JLabel();
		startTimeLabel.setForeground(Color.blue.darker());
		// startTimeLabel shares grid cell (1,0) of startPanel with startDateTimePanel. After any
		// selection in the launch combo, launchOptionItemStateChanged leaves only one of them
		// visible.
		startPanel.add(
				startTimeLabel,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 8), 1,
						1));

		// The custom zone ID of the current calendar becomes the tooltip of the start label and
		// both time spinners, because the displayed times carry no zone text.
		String timeZoneID = OSwingUtilities.getCustomTimeZoneID(Calendar
				.getInstance());
		startTimeLabel.setToolTipText(timeZoneID);
		startTimePicker.setToolTipText(timeZoneID);
		stopTimePicker.setToolTipText(timeZoneID);

		launchOptionCombo.setRenderer(new ComboBoxEntryRenderer());
		DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) launchOptionCombo
				.getModel(); // options in combo

		// Captured once and used as the starting date of both pickers and as the base for the
		// start upper bound.
		Date noDate = new Date(System.currentTimeMillis());

		// Entries are added in the order now, at interval, on date/time, then the optional
		// triggered and save-settings entries, so a combo index and a launch code can differ.
		// dataToForm, enableStartAtInterval and enableFastStart match entries by value.
		defaultComboBoxModel.addElement(new ComboBoxEntry(launchBundle
				.getString("now"), 0));
		defaultComboBoxModel.addElement(new ComboBoxEntry(launchBundle
				.getString("at.interval"), 1));
		defaultComboBoxModel.addElement(new ComboBoxEntry(onDateTimeKey,
				3));

		if (this.logger.supportsTriggeredStart())
			defaultComboBoxModel.addElement(new ComboBoxEntry(triggeredStartText,
					2));

		if (this.logger.isHWS())
			defaultComboBoxModel.addElement(new ComboBoxEntry(launchBundle
					.getString("save.settings.in.logger"), 4));

		launchOptionCombo.addActionListener(new DeploymentComboBoxListener(this,
				launchOptionCombo));
		// Fixes the minimum width to what the added entries need, so GridBagLayout does not shrink
		// the combo.
		launchOptionCombo
				.setMinimumSize(launchOptionCombo.getPreferredSize());

		// startDateTimePanel
		startDatePicker.setVisible(false); // full date only if date/time
											// option

		startDatePicker.setFormats(OSwingUtilities
				.getDateFormat(100));

		// The verifier records whether the typed text is bad. validateForm reads isBadValue for
		// each visible editor and throws when it is set.
		startDatePicker.getEditor()
				.setInputVerifier(new LaunchInputVerifier(false));
		startDatePicker.addActionListener(new DeploymentDatePickerListener(this)); // date
																			// picker
																			// change

		JXMonthView monthView = startDatePicker.getMonthView();
		monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION); // can select only one in
														// mm/yyyy
		monthView.setLowerBound(new Date(System.currentTimeMillis())); // no dates
																		// before
																		// now

		int maxDelay = this.logger.getMaxDelay(); // seconds
		// The upper bound of the start calendar is now plus getMaxDelay seconds; for example, a
		// max delay of 86400 makes the last selectable start day one day ahead. The 1000L keeps
		// the multiplication in long, so a large delay does not overflow int.
		Date future = new Date(noDate.getTime() + (maxDelay * 1000L));
		log.info(new StringBuilder("Max Delay: ").append(maxDelay).append(" seconds").toString());
		log.info(new StringBuilder("Max Delay Date: ").append(
				OSwingUtilities.getDateFormat(100).format(future))
				.toString());
		monthView.setUpperBound(future);

		startDatePicker.setDate(noDate); // start off with now date

		startDatePicker.setMinimumSize(startDatePicker.getPreferredSize());
		startDatePicker.getEditor().setColumns(8); // size

		// startTimePicker
		startTimePicker.setVisible(false); // invisible if full time only
		// Spinner arrow steps change the hour field of the spinner's date.
		SpinnerDateModel sm = (SpinnerDateModel) startTimePicker.getModel();
		sm.setCalendarField(Calendar.HOUR);

		JSpinner.DateEditor de = (JSpinner.DateEditor) startTimePicker.getEditor();
		de.getFormat().applyPattern(dateTimeFormat.toPattern()); // time only

		de.getTextField().setInputVerifier(new LaunchInputVerifier(false));

		// The preferred width is the date/time fields plus the combo, so the row does not change
		// width when switching between the label and the pickers.
		startPanel.setPreferredSize(new Dimension(width
				+ launchOptionCombo.getPreferredSize().width, startPanel
				.getPreferredSize().height));

		// The listener is handed this panel and receives one tick per second until panelClosing
		// stops the timer.
		clockTimer = new Timer(1000, new DeploymentTimeActionListener(this)); // 1
																	// sec:
																	// update
																	// start
																	// time
		clockTimer.start();

		// stop button checkbox uses the logger's start trigger text
		stopButtonCheckBox.setText(triggeredStartText);

		// Only the resume checkbox text is tested, but both checkboxes switch to top-aligned text
		// so they line up when that text runs over several lines.
		if (resumeLoggingCheckBox.getText().toLowerCase()
				.indexOf("<br") >= 0) // HTML string?
		{
			resumeLoggingCheckBox.setVerticalTextPosition(SwingConstants.TOP);
			stopButtonCheckBox.setVerticalTextPosition(SwingConstants.TOP);
		}

		// stopTimePanel
		stopDatePicker.setVisible(false);
		// The stop date/time fields stay hidden until the on-date/time stop option is selected.
		stopTimePicker.setVisible(false);
		stopDateTimePanel.setVisible(false);

		stopDatePicker.setFormats(OSwingUtilities
				.getDateFormat(100));

		// Unlike the start picker, no bounds are set here. dataToForm sets the stop calendar's
		// lower and upper bounds each time it runs, because the lower bound depends on the current
		// logging interval.
		JXMonthView jxv = stopDatePicker.getMonthView();
		jxv.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION); // can select only one
															// in mm/yyyy

		stopDatePicker.setDate(noDate); // start off with now date
		stopDatePicker.addActionListener(new DeploymentDatePickerListener(this)); // date
																					// picker
																					// change

		stopDatePicker.setMinimumSize(stopDatePicker.getPreferredSize());
		stopDatePicker.getEditor().setColumns(8); // size

		SpinnerDateModel sm2 = (SpinnerDateModel) stopTimePicker.getModel();
		JSpinner.DateEditor de2 = (JSpinner.DateEditor) stopTimePicker.getEditor();
		de2.getFormat().applyPattern(dateTimeFormat.toPattern()); // time only

		sm2.setCalendarField(Calendar.HOUR);

		de2.getTextField().setInputVerifier(new LaunchInputVerifier(false));

		stopTimeCombo.setRenderer(new ComboBoxEntryRenderer());
		DefaultComboBoxModel defaultComboBoxModel2 = (DefaultComboBoxModel) stopTimeCombo
				.getModel(); // options in combo

		// Values are stop periods in seconds: 86400 is one day, 432000 five days, 604800 one week,
		// 1209600 two weeks and 2592000 thirty days. dataToForm picks an entry by matching these
		// against the stored stop time.
		defaultComboBoxModel2.addElement(new ComboBoxEntry(launchBundle
				.getString("1.day"), 86400)); // seconds
		defaultComboBoxModel2.addElement(new ComboBoxEntry(launchBundle
				.getString("5.days"), 432000));
		defaultComboBoxModel2.addElement(new ComboBoxEntry(launchBundle
				.getString("1.week"), 604800));
		defaultComboBoxModel2.addElement(new ComboBoxEntry(launchBundle
				.getString("2.weeks"), 1209600));
		defaultComboBoxModel2.addElement(new ComboBoxEntry(launchBundle
				.getString("1.month"), 2592000));
		// The -1 entry is added last. dataToForm relies on this when it selects the last index for
		// a stored stop time that matches no period.
		defaultComboBoxModel2.addElement(new ComboBoxEntry(onDateTimeKey, -1L)); // -1
																					// means
																					// specific
																					// option

		stopTimeCombo.addActionListener(new DeploymentComboBoxListener(this,
				stopTimeCombo));
		// The preferred size is fixed to the date/time panel size, so the cell keeps its size when
		// the relative label replaces the fields.
		stopTimePanel
				.setPreferredSize(new Dimension((int) stopDateTimePanel
						.getPreferredSize().getWidth(), (int) stopDateTimePanel
						.getPreferredSize().getHeight()));

		// align labels if logger supports only 1 interval
		if (this.logger.getMaxIntervals() == 1) {
			// Takes the widest of the logging panel's descriptor labels, the start label, and the
			// stop logging and sensor cap labels when those apply. It then gives that width to
			// every label so the label column lines up.
			int maxLabelWidth = Math.max(loggingPanel
					.getLabelDescriptorWidth(), (int) startLabel
					.getPreferredSize().getWidth());
			maxLabelWidth = Math.max(
					maxLabelWidth,
					hasStopLoggingOptions(this.logger) ? (int) stopLoggingLabel
							.getPreferredSize().getWidth() : 0);
			maxLabelWidth = Math.max(maxLabelWidth, this.logger.hasSensorCap() ? (int) sensorCapExpirationLabel
					.getPreferredSize().getWidth()
					: 0);

			loggingPanel.setLabelDescriptorWidth(maxLabelWidth);

			startLabel.setPreferredSize(new Dimension(maxLabelWidth,
					startLabel.getPreferredSize().height));
			stopLoggingLabel.setPreferredSize(new Dimension(maxLabelWidth,
					stopLoggingLabel.getPreferredSize().height));
			optionLabel.setPreferredSize(new Dimension(maxLabelWidth,
					optionLabel.getPreferredSize().height));
		}

		// The interval and sensor observers are kept in fields so that panelClosing can remove
		// them from their observables.
		loggingIntervalObserver = new LoggingIntervalChangeObserver(this);
		LoggingIntervalChangeObservable.getInstance().addObserver(
				loggingIntervalObserver);
		sensorChangeObserver = new SensorChangeObserver(this);
		SensorChangeObservable.getInstance()
				.addObserver(sensorChangeObserver);

		StartOptionChangeObservable.getInstance().addObserver(
				new DeploymentStartOptionObserver(this));
	}

	public void setDefaultFocus() {
	}

	/**
	 * Checks the logging panel first, then the verifier of each visible start and stop editor. A
	 * bad value throws IllegalArgumentException whose message is the bundle pattern filled with
	 * the current time in that editor's own format, as an example.
	 */
	public void validateForm() {
		try {
			loggingPanel.validateForm();

			if (startDatePicker.isVisible()
					&& ((LaunchInputVerifier) startDatePicker.getEditor()
							.getInputVerifier()).isBadValue()) // bad start date
																// format
				throw new IllegalArgumentException(MessageFormat.format(
						launchBundle.getString("invalid.start.date"),
						startDatePicker.getFormats()[0].format(
								Calendar.getInstance().getTime())));

			// Reaches the spinner's text field through its DateEditor, because that is where the
			// constructor installed the verifier.
			if (startTimePicker.isVisible()
					&& ((LaunchInputVerifier) ((JSpinner.DateEditor) startTimePicker
							.getEditor()).getTextField().getInputVerifier())
							.isBadValue()) // bad start time format
				throw new IllegalArgumentException(
						MessageFormat.format(launchBundle
								.getString("invalid.start.time"),
								((JSpinner.DateEditor) startTimePicker.getEditor())
										.getFormat().format(Calendar.getInstance()
										.getTime())));

			if (stopDatePicker.isVisible()
					&& ((LaunchInputVerifier) stopDatePicker.getEditor()
							.getInputVerifier()).isBadValue()) // bad stop date
																// format
				throw new IllegalArgumentException(MessageFormat.format(
						launchBundle.getString("invalid.stop.date"),
						stopDatePicker.getFormats()[0].format(
								Calendar.getInstance().getTime())));

			if (stopTimePicker.isVisible()
					&& ((LaunchInputVerifier) ((JSpinner.DateEditor) stopTimePicker
							.getEditor()).getTextField().getInputVerifier())
							.isBadValue()) // bad stop time format
				throw new IllegalArgumentException(MessageFormat.format(
						launchBundle.getString("invalid.stop.time"),
						((JSpinner.DateEditor) stopTimePicker.getEditor())
								.getFormat().format(Calendar.getInstance().getTime())));
		}

		catch (Exception e) {
			// Every failure is logged and rethrown unchanged. Stack traces are printed only for
			// exceptions other than the IllegalArgumentException validation failures.
			log.error("validateForm failed!");
			if (!(e instanceof IllegalArgumentException))
				OSwingUtilities.printStackTrace(e, log);
			throw e;
		}
	}

	/**
	 * Loads the logger's launch parameters into the widgets (sensor cap, launch type, proposed
	 * start, wrap, stop button, resume, stop time, stealth) and shows only what the logger
	 * supports. It calls loggingPanel.dataToForm first, so getLoggingInterval already reflects the
	 * logger when the stop bounds are computed.
	 */
	public void dataToForm() {
		loggingPanel.dataToForm();

		sensorCapExpirationLabel.setVisible(logger.hasSensorCap()); // labeled
																	// only if
																	// logger
																	// has
																	// sensor
																	// cap
		sensorCapExpirationValue.setVisible(logger.hasSensorCap());

		if (logger.hasSensorCap()) // get expiration date
		{
			log.info("This logger has a sensor cap. Read the expiration date... ");

			// Only OLoggerUF297 loggers have their cap read. For other loggers with a sensor cap,
			// the value label keeps its bundle text.
			if (logger instanceof OLoggerUF297)
				try {
					boolean doSensorCapMissing = ((OLoggerUF297) logger)
							.isDOSensorCapMissing();

					// A missing cap is checked before an expired one, and the expiration date is
					// read only when the cap is present and not expired.
					if (doSensorCapMissing)
						sensorCapExpirationValue.setText(new StringBuilder(
								"<HTML><b>").append(
								uimessageBundle.getString("do.cap.missing"))
								.append("</b></html>").toString());
					else if (((OLoggerUF297) logger).isDOSensorCapExpired()) {
						sensorCapExpirationValue
								.setText(new StringBuilder(
										"<HTML><b>")
										.append(uimessageBundle
												.getString("do.cap.expired"))
										.append("</span></b></html>")
										.toString());

						// The foreground turns dark red only here; the other branches of this
						// method do not reset it.
						sensorCapExpirationValue.setForeground(Color.red
								.darker()); // bold and dark red
					} else {
						Calendar exp = ((OLoggerUF297) logger)
								.readSensorCapExpirationTime();

						// A null expiration leaves the label's earlier text in place.
						if (exp != null)
							sensorCapExpirationValue.setText(OSwingUtilities
									.getDateFormat(100)
									.format(exp.getTime())); // normal local
																// date format
					}
				} catch (Exception e) {
					// Any read failure shows the unavailable text instead of failing the whole
					// form load.
					log.error("Exception reading sensor cap expiration", e);
					sensorCapExpirationValue
							.setText((launchBundle.getString("unavailable")));
				}
		}

		// Selects the entry whose code equals the stored launch type and seeds the sensor observer
		// with that code, so a refresh before any user change can restore it. When no entry
		// matches, the selection is left as it was.
		for (int i = 0; i < launchOptionCombo.getModel().getSize(); i++) // walk
																			// through
																			// all
																			// entries
		{
			ComboBoxEntry ent = (ComboBoxEntry) launchOptionCombo.getItemAt(i);

			if (((Number) ent.getValue()).intValue() == logger
					.getLaunchParameters().getLaunchType()) // look for match
			{
				launchOptionCombo.setSelectedIndex(i); // current option
				sensorChangeObserver.setStartLoggingBeforeRefresh(logger
						.getLaunchParameters().getLaunchType());
				break;
			}
		}

		Date now = new Date();
		Date delayTime = new Date();

		// getDelay times 1000 gives milliseconds, which are added to the last launch time in
		// milliseconds.
		long delayInSecs = logger.getDelay() * 1000L;
		long lastLaunchTime = logger.getLastLaunchTime()
				.getTimeInMillis();
		long nextLaunch;

		// While the logger is on a delay whose end is still in the future, the proposed start is
		// that end. Otherwise it is the next top of an hour.
		if (logger.isOnDelay() && ((lastLaunchTime + delayInSecs) > now.getTime())) // on
																					// delay?
			nextLaunch = lastLaunchTime + delayInSecs; // launch time
		else {
			// Epoch milliseconds modulo one hour give the milliseconds into the current hour, on
			// UTC hour boundaries. Example: 30 s before the hour gives 3570000 into the hour, so
			// tillNextHour is 30000. That is under 60000, so an extra hour is added and the
			// proposal becomes the following hour.
			int tillNextHour = (int) ((3600 * 1000)
					- (now.getTime() % (24 * 60 * 60 * 1000) % (3600 * 1000))); // millis

			nextLaunch = now.getTime() + tillNextHour; // start new time next
														// hour

			if (tillNextHour < 60000) // add hour to avoid immediate launch
				nextLaunch += 3600 * 1000;
		}

		// After setUseDelayTime(true), a future launch time already in the parameters wins, and
		// its date goes into the start date picker too. A past one leaves delayTime at the current
		// time, not at nextLaunch.
		if (useDelayTime) // use launch time relative to now for delay time
		{
			Calendar cal = logger.getLaunchParameters().getNewLaunchTime();

			if (cal.getTimeInMillis() > System.currentTimeMillis()) // must be in future
			{
				delayTime.setTime(cal.getTimeInMillis());
				startDatePicker.setDate(cal.getTime()); // date too
			}
		} else
			delayTime.setTime(nextLaunch);

		log.info("Delay time: " + OSwingUtilities.getDateFormat(100).format(delayTime) + " "
				+ OSwingUtilities.getDateFormat(103).format(delayTime));

		// Only the spinner's value is set here. The start date picker keeps its date unless the
		// stored launch time was used above.
		SpinnerDateModel sm = (SpinnerDateModel) startTimePicker.getModel();
		sm.setValue(delayTime);

		// Wrap and no-wrap are set as a pair from one stored flag, so exactly one radio ends up
		// selected.
		wrapPanel.setVisible(logger.isWrapSupported()); // wrap options
		wrapRadio.setSelected(logger.getLaunchParameters().getWrapEnabled());
		noWrapRadio.setSelected(!logger.getLaunchParameters().getWrapEnabled());

		stopButtonCheckBox.setVisible(logger.isStopButtonSupported()); // stop
																		// button
		Boolean state = logger.getLaunchParameters().getStopButtonOption();

		// A null stop button option counts as unselected.
		stopButtonCheckBox.setSelected(state == null ? false
				: state.booleanValue());

		// Must run after the stop button box is set, because the resume box's visibility depends
		// on that box's visibility and selection.
		updateResumeLoggingState(); // visible or hidden

		if (resumeLoggingCheckBox.isVisible())
			resumeLoggingCheckBox.setSelected(logger.getLaunchParameters()
					.getButtonRestartOption()); // set state of checkbox

		// The checkbox, combo and panel are shown or hidden together.
		stopTimeCheckBox.setVisible(logger.isStopTimeSupported());
		stopTimeCombo.setVisible(logger.isStopTimeSupported());
		stopTimePanel.setVisible(logger.isStopTimeSupported());

		JXMonthView monthView = stopDatePicker.getMonthView();
		// The lower bound is now plus one logging interval, so the stop calendar offers nothing
		// closer than one interval. For a 600-second interval, the earliest stop date is that of
		// ten minutes from now.
		Date earliestStopDate = new Date((long) (System.currentTimeMillis()
				+ loggingPanel.getLoggingInterval() * 1000.0));

		log.info("Min Stop Delay: " + loggingPanel.getLoggingInterval() + " seconds");
		log.info("Min Stop Delay Date: " + SimpleDateFormat.getDateTimeInstance().format(earliestStopDate));
		monthView.setLowerBound(earliestStopDate); // must be at least one
													// interval away

		int maxDelay2 = logger.getMaxStoptime(); // seconds
		// The upper bound is now plus getMaxStoptime seconds, multiplied in long to avoid int
		// overflow.
		Date future2 = new Date(now.getTime() + ((long) maxDelay2 * 1000));

		log.info("Max Stop Delay: " + maxDelay2 + " seconds");
		log.info("Max Stop Delay Date: " + OSwingUtilities.getDateFormat(100).format(future2));
		monthView.setUpperBound(future2);
		// A new verifier is installed on each call, and validateForm reads whichever one is
		// installed.
		stopDatePicker.getEditor()
				.setInputVerifier(new LaunchInputVerifier(false));

		int stopTime = logger.getLaunchParameters().getStopTime(); // seconds
																	// after
																	// start of
																	// logging

		stopTimeCheckBox.setSelected(stopTime > 0);
		// A stored stop time of 0 or below means no stop time: the box is cleared and the combo
		// and both stop pickers are disabled.
		stopTimeCombo.setEnabled(stopTime > 0);
		stopDatePicker.setEnabled(stopTime > 0);
		stopTimePicker.setEnabled(stopTime > 0);

		if (stopTime > 0) // Stop time is valid?
		{
			// select list option if it matches current stop time seconds
			boolean found = false;
			// Matches the stored seconds against the fixed periods. For example, 604800 selects
			// the one-week entry, while 7200 matches none and falls through to the last,
			// on-date/time entry.
			for (int i = 0; i < stopTimeCombo.getModel().getSize(); i++) {
				ComboBoxEntry existingEntry = ((ComboBoxEntry) stopTimeCombo
						.getItemAt(i));

				if (((Number) existingEntry.getValue()).intValue() == stopTime) // match
				{
					stopTimeCombo.setSelectedIndex(i);
					found = true;
					break;
				}
			}

			if (!found) // list doesn't have this value so set specific time
				stopTimeCombo.setSelectedIndex(stopTimeCombo.getModel()
						.getSize() - 1);

			// The date picker starts one logging interval from now; the next lines may move it to
			// the stored stop date.
			Calendar earliestStopCal = Calendar.getInstance();
			earliestStopCal
					.add(Calendar.SECOND, (int) loggingPanel
							.getLoggingInterval()); // at least interval
			stopDatePicker.setDate(earliestStopCal.getTime());

			stopDate = logger.getLaunchParameters().getStopDate();

			// A stored stop date in the future is shown directly. Otherwise the stop time is
			// rebuilt as the proposed start plus the stored seconds (a start of 11:00 and 7200 s
			// gives 13:00), and stopDate takes that value so formToData writes it back.
			if (stopDate != null && stopDate.after(now)) // future time?
			{
				stopTimePicker.getModel().setValue(stopDate);
				stopDatePicker.setDate(stopDate);
			} else // nope - add the stop time as configured
			{
				stopTimePicker.getModel().setValue(
						new Date((long) (delayTime.getTime() + (stopTime > 0 ? stopTime
								* 1000L
								: loggingPanel.getLoggingInterval() * 1000))));

				stopDate = (Date) stopTimePicker.getModel().getValue();
			}
		}

		stopLoggingLabel.setVisible(hasStopLoggingOptions(logger));

		// separators only when more than one stop option is shown
		int numSeparators = 0;

		if (logger.isWrapSupported())
			numSeparators++;

		if (logger.isStopButtonSupported())
			numSeparators++;

		if (logger.isStopTimeSupported())
			numSeparators++;

		topSeparator.setVisible(numSeparators > 1);
		bottomSeparator.setVisible(numSeparators > 1);

		// getConstraints returns a copy, so the changed insets take effect only through
		// setConstraints. The extra bottom padding makes up for the hidden separator.
		if (stopLoggingLabel.isVisible() && !bottomSeparator.isVisible()) // no
																			// separator?
		{
			try {
				GridBagConstraints gbc = ((GridBagLayout) this.getLayout())
						.getConstraints(stopLoggingLabel);

				gbc.insets.bottom = 8; // changed padding
				gbc.insets.bottom = 8;

				((GridBagLayout) this.getLayout()).setConstraints(
						stopLoggingLabel, gbc);

				log.debug("Modified bottom padding for stop logging since there is no bottom separator");
			} catch (Exception e) {
				log.debug("Exception while modifying bottom padding, continue...",
						e);
			}
		}

		// Stealth option.
		optionLabel.setVisible(logger.isStealthOptionSupported());
		System.out.println("Logger is: " + logger.getModel() + "  "
				+ logger.getProductName() + "  "
				+ logger.getDevice().getModelNumber());
		// The stealth text comes from the logger, replacing the constructor's placeholder, and a
		// null stored option counts as unselected.
		stealthCheckBox.setText(logger.getStealthOptionText());
		stealthCheckBox.setVisible(logger.isStealthOptionSupported());
		Boolean stealthState = logger.getLaunchParameters()
				.getStealthOption();
		stealthCheckBox.setSelected(stealthState == null ? false
				: stealthState.booleanValue());

	}

	/**
	 * Uses the non-short-circuit | operator, so all three support checks are called. The result is
	 * true when any of them is true.
	 */
	public static boolean hasStopLoggingOptions(OLogger logger) {
		return logger.isWrapSupported() | logger.isStopButtonSupported()
				| logger.isStopTimeSupported();
	}

	/**
	 * Launch time is now, in the custom time zone, for codes 0, 2 and 4; the computed next
	 * interval start for code 1; and the picked date with the spinner time for code 3. Stop time
	 * is -1 when unchecked, otherwise a period in seconds or the seconds from launch to the picked
	 * stop date/time.
	 */
	public void formToData() {
		loggingPanel.formToData();

		int launchType = ((Number) ((ComboBoxEntry) launchOptionCombo
				.getSelectedItem()).getValue()).intValue();
		Calendar launchTime = Calendar.getInstance();
		launchTime.setTimeZone(TimeZone.getTimeZone(OSwingUtilities
				.getCustomTimeZoneID(launchTime)));

		// computeNextLaunchTime stores its result in newLaunchTime; the string it returns is not
		// used here.
		if (launchType == 1) {
			computeNextLaunchTime(); // delay time for future start at interval
			launchTime = newLaunchTime;
		} else if (launchType == 3) // set date time
		{
			SpinnerDateModel sm = (SpinnerDateModel) startTimePicker.getModel();
			Date specificDate = startDatePicker.getDate(); // picked date
			Date specificTime = sm.getDate(); // time from spinner

			Calendar sDate = Calendar.getInstance();
			Calendar sTime = Calendar.getInstance();
			sDate.setTime(specificDate);
			sTime.setTime(specificTime);
			// Year, month and day come from the date picker, and hour, minute and second from the
			// spinner. They are read through default-zone calendars and set on the custom-zone
			// calendar, and the milliseconds keep the value from getInstance.
			launchTime.set(sDate.get(Calendar.YEAR), sDate.get(Calendar.MONTH),
					sDate.get(Calendar.DAY_OF_MONTH),
					sTime.get(Calendar.HOUR_OF_DAY), sTime.get(Calendar.MINUTE),
					sTime.get(Calendar.SECOND)); // combine date and time
		}

		logger.getLaunchParameters().setNewLaunchTime(launchTime);
		logger.getLaunchParameters().setLaunchType(launchType);

		logger.getLaunchParameters().setWrapEnabled(
				wrapRadio.isSelected());
		logger.getLaunchParameters().setStopButtonOption(
				stopButtonCheckBox.isSelected());
		// Resume is stored as true only when that box is both enabled and selected.
		logger
				.getLaunchParameters()
				.setButtonRestartOption(
						(resumeLoggingCheckBox.isEnabled() && resumeLoggingCheckBox
								.isSelected()));

		if (stopTimeCheckBox.isSelected()) // stop time option
		{
			int delaySecs = ((Number) ((ComboBoxEntry) stopTimeCombo
					.getSelectedItem()).getValue()).intValue(); // relative
																// seconds, or
																// -1 for a
																// specific
																// date/time

			if (delaySecs == -1) // set stop date/time
			{
				Calendar launchCal = Calendar.getInstance();
				launchCal.setTimeZone(TimeZone.getTimeZone(OSwingUtilities
						.getCustomTimeZoneID(launchCal)));

				SpinnerDateModel sm = (SpinnerDateModel) stopTimePicker
						.getModel();
				Date specificDate = stopDatePicker.getDate(); // picked date
				Date specificTime = sm.getDate(); // time from spinner

				Calendar sDate = Calendar.getInstance();
				Calendar sTime = Calendar.getInstance();
				sDate.setTime(specificDate);
				sTime.setTime(specificTime);
				launchCal.set(sDate.get(Calendar.YEAR), sDate
						.get(Calendar.MONTH),
						sDate.get(Calendar.DAY_OF_MONTH), sTime
								.get(Calendar.HOUR_OF_DAY), sTime
								.get(Calendar.MINUTE), sTime
								.get(Calendar.SECOND)); // combine date and time
				// Stop seconds are measured from the launch time computed above; a launch at
				// 10:00:00 and a picked stop at 12:30:00 gives 9000. Integer division drops any
				// fraction of a second.
				int intervalDelay = (int) ((launchCal.getTimeInMillis() - launchTime //stop time
						.getTimeInMillis()) / 1000);

				logger.getLaunchParameters().setStopTime(intervalDelay); // specific
																			// time
																			// relative
																			// to
																			// launch
																			// time
				stopDate = launchCal.getTime();
			} else
				logger.getLaunchParameters().setStopTime(delaySecs);
		} else
			logger.getLaunchParameters().setStopTime(-1);

		// Written in every case. For a fixed period or an unchecked box, this is whatever stopDate
		// already held from dataToForm, or null after an interval change.
		logger.getLaunchParameters().setStopDate(stopDate);

		// Stealth option.
		logger.getLaunchParameters().setStealthOption(
				stealthCheckBox.isSelected());
	}

	/**
	 * Stops the clock and detaches the interval and sensor observers registered in the
	 * constructor, after letting the logging panel close.
	 */
	public void panelClosing() {
		loggingPanel.panelClosing();

		if (clockTimer.isRunning()) // stop clock if panel goes away
			clockTimer.stop();

		SensorChangeObservable.getInstance().deleteObserver(
				sensorChangeObserver);
		LoggingIntervalChangeObservable.getInstance().deleteObserver(
				loggingIntervalObserver);
	}

	public String getTitle() {
		return launchBundle.getString("deployment.panel.title");
	}

	/**
	 * Set before dataToForm to make it propose the stored launch time instead of the end of the
	 * delay or the next hour.
	 */
	public void setUseDelayTime(boolean newValue) {
		useDelayTime = newValue;
	}

	/**
	 * Combines the date picker's day with the spinner's time. When that moment lies more than
	 * maxDelay seconds after now, both editors are moved to exactly now plus maxDelay, and a null
	 * maxDelay skips the check. Example: maxDelay 3600 at 10:00 with 12:00 picked gives 7200 >
	 * 3600, so both become 11:00.
	 */
	static void clampToMaxDelay(JXDatePicker editDatePicker,
			TimePicker editTimePicker, Integer maxDelay, Integer minDelay) {
		Calendar maxDelayCal = Calendar.getInstance();

		Date dateSelected = editDatePicker.getDate(); // picked date
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime(dateSelected);

		SpinnerDateModel sm = (SpinnerDateModel) editTimePicker.getModel();
		Date timeSelected = sm.getDate(); // time from spinner

		Calendar timeCal = Calendar.getInstance();
		timeCal.setTime(timeSelected);

		Calendar selCal = Calendar.getInstance();
		selCal.set(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH),
				dateCal.get(Calendar.DAY_OF_MONTH),
				timeCal.get(Calendar.HOUR_OF_DAY),
				timeCal.get(Calendar.MINUTE), timeCal.get(Calendar.SECOND)); // date
																				// and
																				// time
																				// portion

		int maxDelaySeconds = (int) (maxDelayCal.getTimeInMillis() / 1000);
		// Both instants are truncated to whole seconds since the epoch before they are subtracted.
		int selDelaySeconds = (int) (selCal.getTimeInMillis() / 1000);

		if (maxDelay != null && (selDelaySeconds - maxDelaySeconds) > maxDelay) // selected
																				// date/time
																				// exceeds
																				// max
																				// delay?
		{
			log.info("Exceeded max delay of " + maxDelay);

			maxDelayCal.add(Calendar.SECOND, maxDelay); // max allowed date
			editDatePicker.setDate(maxDelayCal.getTime()); // set date
			sm.setValue(maxDelayCal.getTime()); // and time spinner
		}
	}

	/**
	 * Finds the first launch time aligned to the logging interval within the enclosing minute
	 * (intervals under 60 s), hour (under 3600 s) or day (under one day), at least MIN_SYNC_TIME
	 * seconds ahead. It stores that time in newLaunchTime and returns it formatted. Longer
	 * intervals leave the time at now.
	 */
	final String computeNextLaunchTime() {
		double logInvl = loggingPanel.getLoggingInterval();

		// Positive sub-second intervals are raised to 1 s so the loops below advance.
		if (logInvl < 1.0 && logInvl > 0)
			logInvl = 1.0; // minimum 1-sec delay

		Calendar cal = Calendar.getInstance();

		// The start* values keep the current fields, and yr2 to se2 become the target. Their
		// difference is added to cal at the end.
		int yr2 = cal.get(Calendar.YEAR);
		int da2 = cal.get(Calendar.DAY_OF_YEAR);
		int hr2 = cal.get(Calendar.HOUR_OF_DAY);
		int mi2 = cal.get(Calendar.MINUTE);
		int se2 = cal.get(Calendar.SECOND);

		int startYear = yr2;
		int startDay = da2;
		int startHour = hr2;
		int startMinute = mi2;
		int startSecond = se2;

		// All deltas below keep at least MIN_SYNC_TIME seconds after the
		// current time

		int MIN_SYNC_TIME = 10; // seconds of margin before the first launch
		int deltaTime = 0; // in seconds

		// Steps deltaTime by the interval from the start of the minute until it reaches the
		// current second plus the margin. Example: at second 20 with a 15 s interval, 15 is short
		// of 30 and 30 meets it, so the launch is second 30 of this minute.
		if (logInvl < 60) // sub minute logging, starts each minute
		{
			boolean overflow = false;

			while (true) {
				// deltaTime is an int, so this compound assignment truncates after adding; an
				// interval of 1.5 advances it by 1 each step.
				deltaTime += logInvl; // increment by integer value

				// Passing the minute wraps to second 0 of the next minute. Example: at second 52
				// with a 15 s interval, 60 is still short of 62 and 75 passes 60. Since 52 + 10 is
				// at least 60, the inner loop adds 15 (60 - 52 + 0 = 8 is under 10), so the launch
				// is second 15 of the next minute, 23 s away.
				if (deltaTime > 60) // over max period?
				{
					overflow = true;
					deltaTime = 0; // start with 0

					if (se2 + MIN_SYNC_TIME >= 60) // near an upcoming minute mark?
					{
						while ((60 - se2 + deltaTime) < MIN_SYNC_TIME) // at least
																// MIN_SYNC_TIME
																// seconds
																// away
							deltaTime += logInvl; // next interval
					}

					break;
				}

				if (deltaTime >= (se2 + MIN_SYNC_TIME))
					break;
			}

			// se2 becomes the target second, and mi2 moves on only when the minute wrapped.
			se2 = deltaTime; // set next minute total number of seconds

			if (overflow)
				mi2++; // increment minute mark
		}

		else if (logInvl < 3600) // minute or more logging interval, starts each
									// hour
		{
			// The same search, counted in seconds into the hour. Example: at 10:42:07 with a 300 s
			// interval, the target must reach 2537; 2700 is the first multiple that does, giving
			// 10:45:00.
			boolean overflow = false;

			while (true) {
				deltaTime += logInvl; // increment by integer value

				if (deltaTime > 60 * 60) // over max period?
				{
					overflow = true;
					deltaTime = 0; // start with 0

					// When the hour wraps and the current time is within the margin of the hour
					// mark, one interval is added so the launch is not within 10 s. A 60 s
					// interval at 10:59:55 then gives 11:01:00 instead of 11:00:00.
					if (mi2 * 60 + se2 + MIN_SYNC_TIME >= 3600) // near an
																	// upcoming
																	// hour
																	// mark?
					{
						log.debug(se2 +":Within 10 sec of hour mark");
						deltaTime+= logInvl;
					}

					break;
				}

				if (deltaTime >= (mi2 * 60 + se2 + MIN_SYNC_TIME))
					break;
			}

			// deltaTime is number of seconds in hour

			mi2 = (int) (deltaTime / 60.0); // minute marks remaining
			// Splits the seconds into the hour back into minute and second. mi2 reaches 60 when
			// deltaTime is exactly 3600, which secondDelta turns into the next hour.
			se2 = deltaTime - mi2 * 60; // remaining seconds

			if (overflow)
				hr2++;
		}

		else if (logInvl < (24 * 3600)) // 1 hr to 23 hr interval - starts each
										// day
		{
			// The same search, counted in seconds into the day. Example: at 23:59:55 with a 7200 s
			// interval, 86400 falls short of 86405 and 93600 passes the day, so the day wraps.
			// Being within the margin adds one interval, giving 02:00:00 the next day.
			boolean overflow = false;

			while (true) {
				deltaTime += logInvl;

				if (deltaTime > 24 * 60 * 60) // over max period?
				{
					overflow = true;
					deltaTime = 0; // start with 0

					if (hr2 * 3600 + mi2 * 60 + se2 + MIN_SYNC_TIME >= (24 * 3600)) // near
																						// an
																						// upcoming
																						// day
																						// mark?
					{
						log.debug(se2 +":Within 10 sec of day mark");
						
						deltaTime+=logInvl;
					}

					break;
				}

				if (deltaTime >= (hr2 * 3600 + mi2 * 60 + se2 + MIN_SYNC_TIME))
					break;
			}

			// The target seconds into the day are split into hour, minute and second.
			hr2 = (int) (deltaTime / 3600.0); // number of hours overs
			mi2 = (int) ((deltaTime - (hr2 * 3600)) / 60.0); // minute marks
			se2 = deltaTime - (mi2 * 60) - (hr2 * 3600); // remaining seconds

			if (overflow)
				da2++;

			// A leap year is taken to be any year divisible by 4.
			int numInYear = (yr2 % 4 == 0) ? 365 + 1 : 365; // days in year

			if (da2 > numInYear) // year overflow?
			{
				// A year counts 365 days in secondDelta below, so 365 days move into the year;
				// a leap year's day 367 becomes day 2 of the next.
				da2 -= 365;
				yr2++;
			}
		}

		// Both times become second counts, with 86400 s per day and 365 days per year, and only
		// their difference is used, so cal.add applies just the offset. Example: second 15 of the
		// next minute, computed from second 52, gives 15 + 60 - 52 = 23.
		long secondDelta = se2 + mi2 * 60L + hr2 * 3600L + da2 * 86400L + yr2
				* 31536000L
				- ((startSecond + startMinute * 60L + startHour * 3600L
						+ startDay * 86400L + startYear * 31536000L)); // deltas
																		// of
																		// the
																		// two
																		// times

		if (secondDelta != 0L)
			cal.add(Calendar.SECOND, (int) secondDelta); // difference in seconds

		newLaunchTime = cal; // save that time as the next launch
		// The formatted string is for display; formToData ignores it and reads newLaunchTime.
		return dateTimeFormat.format(cal.getTime());
	}

	/*
	 * Shows the resume logging option only when the stop button option
	 * applies.
	 */
	final void updateResumeLoggingState() {
		System.out.println("Inside setresumeloggingboxstate");

		// The resume box stays hidden for loggers without button restart support.
		if (!logger.isButtonRestartSupported()) {
			resumeLoggingCheckBox.setVisible(false);
			return;
		}

		// An enabled, visible and checked stop button box shows the resume box.
		if (stopButtonCheckBox.isEnabled() && stopButtonCheckBox.isVisible()
				&& stopButtonCheckBox.isSelected()) {
			resumeLoggingCheckBox.setVisible(true);
			return;
		}

		// Because && binds tighter than ||, this hides the resume box when the stop button box is
		// usable but unchecked, or whenever the stored stop button option is false. The box is
		// shown below only when the stop button box is hidden or disabled and the stored option is
		// true.
		if (stopButtonCheckBox.isEnabled() && stopButtonCheckBox.isVisible()
				&& !stopButtonCheckBox.isSelected()
				|| !logger.getLaunchParameters().getStopButtonOption()) {
			resumeLoggingCheckBox.setVisible(false);
			return;
		}

		resumeLoggingCheckBox.setVisible(true);
	}

	/**
	 * Enables or disables Start Logging At Interval Option.
	 * 
	 */
	public void enableStartAtInterval(boolean state) {
		ComboBoxEntry entry;

		DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) launchOptionCombo
				.getModel();

		// Flags only the first entry with code 1. A disabled entry stays in the list; the renderer
		// greys it and launchOptionItemStateChanged rejects it.
		for (int i = 0; i < defaultComboBoxModel.getSize(); i++) {
			entry = (ComboBoxEntry) defaultComboBoxModel.getElementAt(i);

			if (((Number) entry.getValue()).intValue() == 1) {
				entry.setEnabled(state);
				log.debug("Setting state of At Interval to "
						+ (state ? "enabled" : "disabled"));
				break;
			}
		}

		// if the option to disable is selected, switch to NOW
		if (!state && ((Number) ((ComboBoxEntry) launchOptionCombo
				.getSelectedItem()).getValue()).intValue() == 1) {
			// setSelectedIndex fires the combo's item and action listeners, as a user selection
			// would.
			for (int i = 0; i < defaultComboBoxModel.getSize(); i++) {
				entry = (ComboBoxEntry) defaultComboBoxModel.getElementAt(i);

				if (((Number) entry.getValue()).intValue() == 0) {
					launchOptionCombo.setSelectedIndex(i);
					log.debug("Switching Launch option to Now since At Interval is disabled");
					break;
				}
			}
		}
	}

	/**
	 * Enables or disables Start using Fast Restart Logging option
	 */
	public void enableFastStart(boolean state) {

		ComboBoxEntry entry;
		DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel) launchOptionCombo
				.getModel();

		// With state true, every entry except code 2 is disabled. With state false, every entry is
		// enabled again, which also undoes a disable made by enableStartAtInterval.
		for (int i = 0; i < defaultComboBoxModel.getSize(); i++) {
			entry = (ComboBoxEntry) defaultComboBoxModel.getElementAt(i);
			if (((Number) entry.getValue()).intValue() == 2)
				entry.setEnabled(true);
			else
				entry.setEnabled(!state);
		}

		// if fast restart is to be enabled and any other option is selected,
		// then select fast restart
		if (state && ((Number) ((ComboBoxEntry) launchOptionCombo
				.getSelectedItem()).getValue()).intValue() != 2) {
			// When no code 2 entry exists, nothing is selected here, and the current, now
			// disabled, entry stays selected.
			for (int i = 0; i < defaultComboBoxModel.getSize(); i++) {
				entry = (ComboBoxEntry) defaultComboBoxModel.getElementAt(i);

				if (((Number) entry.getValue()).intValue() == 2) {
					launchOptionCombo.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	/**
	 * Runs for the combo's SELECTED events; DESELECTED ones are ignored. A disabled entry is
	 * rejected by reselecting previousEntry, which raises a new SELECTED event for that entry.
	 * previousEntry is null until the first enabled selection, so a disabled first pick stays
	 * selected.
	 */
	static void launchOptionItemStateChanged(LaunchPanelDeployment deployment,
			ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED) {
			ComboBoxEntry entry = (ComboBoxEntry) event.getItem();

			if (!entry.isEnabled()) // disabled option: go back to the last one
			{
				if (deployment.previousEntry != null)
					deployment.launchOptionCombo
							.setSelectedItem(deployment.previousEntry);
				return;
			}

			// previousEntry is updated only for enabled entries, so it names an entry that was
			// enabled when it was picked.
			deployment.previousEntry = entry;
			int launchType = ((Number) entry.getValue()).intValue();

			switch (launchType) {
			case 0: // now
			case 1: // at interval
				deployment.startTimeLabel.setVisible(true);
				deployment.startTimeLabel.setForeground(Color.blue.darker());
				deployment.startDateTimePanel.setVisible(false);
				deployment.startTimeLabel.setText(deployment.dateTimeFormat
						.format(new Date(System.currentTimeMillis())));
				break;
			case 2: // triggered start
				deployment.startTimeLabel.setVisible(true);
				deployment.startTimeLabel.setForeground(Color.darkGray);
				deployment.startDateTimePanel.setVisible(false);
				deployment.startTimeLabel.setText(deployment.startNoteText);
				break;
			case 3: // on date/time
				deployment.startTimeLabel.setVisible(false);
				deployment.startDateTimePanel.setVisible(true);
				deployment.startDatePicker.setVisible(true);
				deployment.startTimePicker.setVisible(true);
				break;
			case 4: // save settings in logger
				deployment.startTimeLabel.setVisible(true);
				deployment.startTimeLabel.setForeground(Color.blue.darker());
				deployment.startDateTimePanel.setVisible(false);
				deployment.startTimeLabel.setText(launchBundle
						.getString("save.settings.note"));
				break;
			default:
				break;
			}

			deployment.logger.hasSensorCap();
			// Broadcasts every accepted selection with its launch code, including the reselection
			// that follows a disabled pick.
			StartOptionChangeObservable.getInstance().startOptionChanged(
					new StartOptionChangeObject(
							StartOptionChangeObject.START_CHANGE_EVENTS.CHANGED,
							launchType));
		}
	}

	static void startTimeStateChanged(LaunchPanelDeployment deployment,
			ChangeEvent event) {
		// Only the maximum delay is enforced while the start time is edited; the calendar's lower
		// bound limits only the date.
		clampToMaxDelay(deployment.startDatePicker, deployment.startTimePicker,
				deployment.logger.getMaxDelay(), null);
	}

	static void noWrapItemStateChanged(LaunchPanelDeployment deployment,
			ItemEvent event) {
		// Only OLoggerUSBPhoenix loggers react. Selecting no wrap turns the block storage model
		// off and announces LOGGER_MEMORY_CHANGED with this panel as the event data.
		if (event.getStateChange() == ItemEvent.SELECTED
				&& deployment.logger instanceof OLoggerUSBPhoenix) {
			deployment.memoryModel.setBlockStorageModel(false);
			LoggingIntervalChangeObservable
					.getInstance()
					.loggingIntervalChanged(
							new LoggingIntervalChangeObject(
									LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.LOGGER_MEMORY_CHANGED,
									deployment));
		}
	}

	static void wrapItemStateChanged(LaunchPanelDeployment deployment,
			ItemEvent event) {
		// Selecting wrap turns the block storage model on for OLoggerUSBPhoenix loggers and
		// announces the same memory change event.
		if (event.getStateChange() == ItemEvent.SELECTED
				&& deployment.logger instanceof OLoggerUSBPhoenix) {
			deployment.memoryModel.setBlockStorageModel(true);
			LoggingIntervalChangeObservable
					.getInstance()
					.loggingIntervalChanged(
							new LoggingIntervalChangeObject(
									LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.LOGGER_MEMORY_CHANGED,
									deployment));
		}
	}

	static void stopButtonActionPerformed(LaunchPanelDeployment deployment,
			ActionEvent event) {
		// Re-evaluates the resume box's visibility after a user click on the stop button box.
		deployment.updateResumeLoggingState();
	}

	static void stopTimeCheckBoxActionPerformed(
			LaunchPanelDeployment deployment, ActionEvent event) {
		// All three stop editors follow the checkbox together.
		deployment.stopTimeCombo.setEnabled(deployment.stopTimeCheckBox
				.isSelected());
		deployment.stopDatePicker.setEnabled(deployment.stopTimeCheckBox
				.isSelected());
		deployment.stopTimePicker.setEnabled(deployment.stopTimeCheckBox
				.isSelected());
	}

	static void stopTimeComboItemStateChanged(
			LaunchPanelDeployment deployment, ItemEvent event) {
		// Tests the selected entry's key against onDateTimeKey rather than its -1 value, so it
		// depends on the label being the same string used when the entry was made. Example:
		// choosing the one-week entry shows the relative label and hides the date/time fields.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			// date/time fields only for the specific date/time option
			deployment.stopDateTimePanel.setVisible(((ComboBoxEntry) event
					.getItem()).getKey().equals(onDateTimeKey));
			deployment.stopDatePicker.setVisible(((ComboBoxEntry) event
					.getItem()).getKey().equals(onDateTimeKey));
			deployment.stopTimePicker.setVisible(((ComboBoxEntry) event
					.getItem()).getKey().equals(onDateTimeKey));
			deployment.relativeLabel.setVisible(!((ComboBoxEntry) event
					.getItem()).getKey().equals(onDateTimeKey));
		}
	}

	static void stopTimeStateChanged(LaunchPanelDeployment deployment,
			ChangeEvent event) {
		deployment.loggingPanel.getLoggingInterval();
		// Clamps the stop editors to now plus the logger's max stop time. The lower limit comes
		// only from the calendar bound set in dataToForm.
		clampToMaxDelay(deployment.stopDatePicker, deployment.stopTimePicker,
				deployment.logger.getMaxStoptime(), null);
	}

	/**
	 * Combo item pairing display text with a value: a launch code or a stop period in seconds, as
	 * a Number. JComboBox does not enforce the enabled flag; the renderer greys disabled entries
	 * and launchOptionItemStateChanged rejects them.
	 */
	public static class ComboBoxEntry {

	    private String key;

	    private Object value;

	    private boolean enabled;

	    public ComboBoxEntry(String key, Object value) {

	        this.key = key;
	        this.value = value;
	        // New entries start enabled.
	        this.enabled = true;
	    }

	    @Override
	    public String toString() {

	        // The key doubles as the text the combo displays.
	        return key;
	    }

	    public Object getValue() {

	        return value;
	    }

	    public String getKey() {

	        return key;
	    }

	    public void setKey(String key) {

	        this.key = key;
	    }

	    public boolean isEnabled() {

	        return enabled;
	    }

	    public void setEnabled(boolean enabled) {

	        this.enabled = enabled;
	    }
	}

	/**
	 * Draws each ComboBoxEntry by its key and greys disabled ones with the look-and-feel's
	 * disabled label colour.
	 */
	public static class ComboBoxEntryRenderer extends DefaultListCellRenderer {

	    public ComboBoxEntryRenderer() {
	    }

	    @Override
	    public Component getListCellRendererComponent(
	            JList list,
	            Object value,
	            int index,
	            boolean isSelected,
	            boolean cellHasFocus) {


	        // Every item is cast to ComboBoxEntry; both combos using this renderer hold only
	        // those.
	        LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry)value;

	        setText(entry.toString());

	        if (isSelected) {

	            // A selected but disabled entry keeps the plain list background, so it does not
	            // look highlighted.
	            setBackground(
	                    entry.isEnabled() ? 
	                list.getSelectionBackground() :
	                list.getBackground());

	            setForeground(
	                    entry.isEnabled() ? 
	                list.getSelectionForeground() :
	                UIManager.getColor("Label.disabledForeground"));
	        } else {

	            setBackground(list.getBackground());

	            setForeground(entry.isEnabled() ? 
	                list.getForeground() :
	                UIManager.getColor("Label.disabledForeground"));
	        }

	        // Returns itself, as DefaultListCellRenderer does, so one component paints every cell.
	        return this;
	    }
	}

	/**
	 * Observe the intervalPanel for changes in fast logging intervals
	 * so we can set the fast start check mark enabled/disabled as appropriate
	 */
	public static class LoggingIntervalChangeObserver implements Observer {

	    private LaunchPanelDeployment deployment;

	    public LoggingIntervalChangeObserver(LaunchPanelDeployment deployment) {

	        this.deployment = deployment;
	    }

	    /**
	     * Clears the stop date, so the next dataToForm recomputes it from the new interval. Fast start
	     * is toggled only when the logger supports fast logging, on TIME_CHANGED events.
	     */
	    @Override
	    public void update(Observable o, Object arg) {

	        // Cleared for every event received, whatever its type, so the next dataToForm rebuilds
	        // the stop date from the new interval.
	        deployment.stopDate = null; // will be computed based on new logging interval

	        if (deployment.logger.isFastLoggingSupported()) {

	            // Only TIME_CHANGED events are read for a LoggingIntervalPanel. Its fast state
	            // goes to enableFastStart, which selects and locks the code 2 entry when fast.
	            LoggingIntervalChangeObject changeObject = (LoggingIntervalChangeObject)arg;

	            if (changeObject.getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED)) {

	                LoggingIntervalPanel newValue = (LoggingIntervalPanel)changeObject.getEventData();

	                deployment.enableFastStart(newValue.isFast());
	            }
	        }
	    }
	}

	/**
	 * Observe the sensor panel for sensor list refreshes and synchronous sensor changes:<br>
	 * <br>
	 * <ul>
	 * <li>Before a refresh (event type BEFORE_REFRESH), record the value of the selected start logging<br>
	 *  choice; after the refresh (event type AFTER_REFRESH), restore that choice if it is still enabled</li>
	 * <li>On HAS_SYNCHRONOUS, enable or disable starting at an interval</li>
	 * </ul>
	 */
	public static class SensorChangeObserver implements Observer {

	    /**
	     * Save the selection of the start logging combo before it is rebuilt
	     * so it can be restored after the rebuild
	     */
	    private int startLoggingBeforeRefresh;;

	    private LaunchPanelDeployment deployment;

	    public SensorChangeObserver(LaunchPanelDeployment deployment) {

	        this.deployment = deployment;
	    }

	    @Override
	    public void update(Observable o, Object arg) {

	        // The argument is cast to SensorChangeObject, so every notification from that
	        // observable must carry one.
	        SensorChangeObject changeObject = (SensorChangeObject)arg;

	        if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH)) {

	            try {

	                // Saves the launch code of the selected entry. Any failure, such as having no
	                // selection, falls back to 0, the now code.
	                Number value = (Number)((LaunchPanelDeployment.ComboBoxEntry)deployment.launchOptionCombo.getSelectedItem()).getValue();

	                startLoggingBeforeRefresh = value.intValue();

	                LaunchPanel.log.info("Start logging choice before refresh is " + startLoggingBeforeRefresh);
	            } catch (Exception e) {

	                LaunchPanel.log.debug("Could not save Start Logging choice before Refresh - Exception: " + e.getMessage());

	                startLoggingBeforeRefresh = 0;
	            }
	        } else if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH)) {

	            LaunchPanel.log.info("Start logging choice after refresh is " + startLoggingBeforeRefresh);

	            // Looks up the entry whose code equals the saved value and reselects it only while
	            // it is still enabled; a disabled one leaves the current selection.
	            if (deployment.launchOptionCombo.getSelectedIndex() != startLoggingBeforeRefresh) {

	                DefaultComboBoxModel model = (DefaultComboBoxModel)deployment.launchOptionCombo.getModel();

	                for (int i = 0; i < model.getSize(); i++) {

	                    LaunchPanelDeployment.ComboBoxEntry entry = (LaunchPanelDeployment.ComboBoxEntry)model.getElementAt(i);

	                    int toCheck = ((Number)entry.getValue()).intValue();

	                    if (toCheck == startLoggingBeforeRefresh) {

	                        if (entry.isEnabled()) {

	                            LaunchPanel.log.debug("Previous selection is enabled...restoring selection " + startLoggingBeforeRefresh);

	                            deployment.launchOptionCombo.setSelectedItem(entry);
	                        } else {

	                            LaunchPanel.log.debug("Previous selection is disabled...cannot restore selection " + startLoggingBeforeRefresh);
	                        }

	                        break;
	                    }
	                }
	            }
	        } else if (changeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS)) {

	            // A sensor with synchronous data enables start at interval. Without it that entry
	            // is disabled, and a selected at-interval start switches to now.
	            boolean sensorHasSync = ((Boolean)changeObject.getChangeData()).booleanValue();

	            deployment.enableStartAtInterval(sensorHasSync);
	        }
	    }


	    public int getStartLoggingBeforeRefresh() {

	        return startLoggingBeforeRefresh;
	    }

	    /**
	     * dataToForm seeds this with the stored launch type, so an AFTER_REFRESH with no
	     * BEFORE_REFRESH before it restores that choice.
	     */
	    public void setStartLoggingBeforeRefresh(int startLoggingBeforeRefresh) {

	        this.startLoggingBeforeRefresh = startLoggingBeforeRefresh;
	    }
	}
}
