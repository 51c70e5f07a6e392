/*
 * Runs the logging page of a launch dialog: the logging interval (one value, or several intervals
 * each tied to a memory segment), a sampling interval for HWS loggers, a logging mode of none,
 * statistics or burst, and the estimated duration. postInitComponents subscribes two observers to
 * singleton observables, and panelClosing removes them. dataToForm loads launch parameters and the
 * memory model into the controls. validateForm throws IllegalArgumentException for the first
 * invalid setting, and formToData writes the controls back. memoryModel segments and
 * intervalPanels stay in step by index, and interval, sensor or mode changes end in
 * updateDuration2. validateForm and the mode handlers rely on dataToForm having run, since it
 * creates samplingWindowModel and the spinner verifiers.
 */
package Milebex.launch;

import Milebex.LoggerUtilities;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.LoggingIntervalPanel;

import RalreVan.ILaunchSensorView;
import RalreVan.OChannel;
import RalreVan.OIntervalItem;
import RalreVan.OLogger;
import RalreVan.OLoggerUSBUX100;
import RalreVan.OMTemp_Thermocouple;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import java.util.Observable;
import java.util.Observer;
import RalreVan.OExternalSensor;
import RalreVan.OExternalSensor;

public class LaunchPanelLogging extends LaunchPanel {

	/**
	 * Static so that the static setDurationText and the observer classes can read the bundles
	 * without an instance; preferencesBundle supplies the minute and hour preset labels,
	 * uiMessageBundle the duration tooltips.
	 */
	private static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
	private static ResourceBundle uiMessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	/**
	 * Both observers are kept in fields so that panelClosing can deregister the same instances
	 * that postInitComponents registered on the singleton observables.
	 */
	private LoggingIntervalChangeObserver loggingIntervalObserver;
	private SensorChangeObserver sensorChangeObserver;
	/**
	 * Created in postInitComponents with only its minute and second spinners visible, and
	 * installed as the custom panel of presetsPanel; dataToForm replaces its spinner models.
	 */
	TimeSpinnerPanel samplingTimeSpinner;
	/**
	 * Twenty entries in ascending order with the custom entry last, built in postInitComponents;
	 * dataToForm reads the entry at length - 2 as the largest fixed preset.
	 */
	private PresetEntry[] presetEntries;
	/**
	 * In seconds; dataToForm sets it to 240 for HWS loggers, and minutesValueChanged splits it
	 * into 4 minutes and 0 seconds to bound the spinners.
	 */
	double maxSamplingInterval;
	/**
	 * One unit of the finest fast interval, 1 divided by the largest divisor; divisors {2, 4, 10}
	 * give 0.1 s. Stays 0 unless the logger supports fast logging.
	 */
	private double fastLoggingStep;
	LoggerMemoryModel memoryModel;
	/**
	 * Text of the item that was last deselected in loggingModeCombo, so the SELECTED handler knows
	 * which mode it left; null until the first mode change.
	 */
	String previousLoggingMode;
	/**
	 * Working copy of the statistics choices, created in dataToForm only when the logger supports
	 * statistics; it keeps its values after the statistics mode is deselected, which is how
	 * reselecting can restore them.
	 */
	private SamplingWindowModel samplingWindowModel = null;
	/**
	 * Maps each statistics type to the types it needs, null meaning none; only for OLoggerUSBUX100
	 * does standard deviation need average.
	 */
	private HashMap statisticsDependencies;
	/**
	 * Supplied by the constructor and may be null; updateDuration2 and the sensor observer check
	 * for null before using it.
	 */
	BurstLoggingWindowModel burstLoggingModel = null;
	/**
	 * One MultipleLoggingIntervalPanel per memory segment, at the same index as the segment in
	 * memoryModel; filled only when the logger allows more than one interval.
	 */
	ArrayList intervalPanels = new ArrayList();

	/**
	 * Static logger used by the mode listener and by both static observer classes.
	 */
	static Logger launchLogger = Logger.getLogger(LaunchPanelLogging.class);

	/**
	 * Listener for logging mode selection changes
	 */
	final class LoggingItemListener implements java.awt.event.ItemListener {
		/**
		 * Each listener below holds the panel it forwards to and adds no behaviour of its own.
		 */
		LaunchPanelLogging adaptee;

		LoggingItemListener(LaunchPanelLogging adaptee) {
			this.adaptee = adaptee;
		}

		/**
		 * JComboBox fires DESELECTED for the old item and then SELECTED for the new one, so each
		 * mode switch reaches loggingModeItemStateChanged twice.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			adaptee.loggingModeItemStateChanged(e);
		}
	}


	/**
	 * Listener for the edit logging options button
	 */
	final class LoggingActionListener implements java.awt.event.ActionListener {
		LaunchPanelLogging adaptee;

		LoggingActionListener(LaunchPanelLogging adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			adaptee.editOptionsButtonActionPerformed(e);
		}
	}


	/**
	 * Listener for changes of the sampling minutes field
	 */
	final class LoggingFieldValueListener implements java.beans.PropertyChangeListener {
		LaunchPanelLogging adaptee;

		LoggingFieldValueListener(LaunchPanelLogging adaptee) {
			this.adaptee = adaptee;
		}

		public void propertyChange(java.beans.PropertyChangeEvent e) {
			// Registered without a property name, so this runs on every property change of the
			// minutes text field, not only value commits; minutesValueChanged reads both spinners
			// itself instead of using the event.
			adaptee.minutesValueChanged();
		}
	}


	/**
	 * Listener for changes of the sampling seconds field
	 */
	final class LoggingSpinnerValueListener implements java.beans.PropertyChangeListener {
		LaunchPanelLogging adaptee;

		LoggingSpinnerValueListener(LaunchPanelLogging adaptee) {
			this.adaptee = adaptee;
		}

		public void propertyChange(java.beans.PropertyChangeEvent e) {
			// Also fires on any property change of the seconds text field; secondsValueChanged
			// rereads both spinner values each time.
			adaptee.secondsValueChanged();
		}
	}


	/**
	 * Listener for the enable/disable sampling button
	 */
	final class LoggingActionListener2 implements java.awt.event.ActionListener {
		LaunchPanelLogging adaptee;

		LoggingActionListener2(LaunchPanelLogging adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Toggles sampling on or off, using the enabled state of the presets combo as the
			// current state.
			adaptee.disableSamplingButtonActionPerformed(e);
		}
	}


	/**
	 * Listener for the add interval button
	 */
	final class LoggingSecondActionListener implements java.awt.event.ActionListener {
		LaunchPanelLogging adaptee;

		LoggingSecondActionListener(LaunchPanelLogging adaptee) {
			this.adaptee = adaptee;
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			// The add button is only placed on screen by dataToForm for multiple-interval loggers.
			adaptee.addIntervalButtonActionPerformed(e);
		}
	}

	/**
	 * Returns seconds. A multiple-interval logger reports the first interval panel, or 1 before
	 * any panel exists; otherwise the single interval panel's value is used. Any exception is
	 * logged and 0 is returned instead of being thrown.
	 */
	public double getLoggingInterval() {
		try {
			if (logger.getMaxIntervals() > 1) {
				// dataToForm creates the panels, so callers that run before it get the fallback
				// value of 1.
				if (intervalPanels.size() == 0) {
					log.warn("Multiple intervals not defined yet; returning logging interval of " + 1);
					return 1;
				} else {
					return ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getLoggingInterval();
				}
			} else {
				// The single-interval path reads loggingIntervalPanel even if it has been removed
				// from the layout.
				return loggingIntervalPanel.getValue();
			}
		} catch (Exception ex) {
			log.error("Exception in getLoggingInterval: " + ex.getMessage());
			OSwingUtilities.printStackTrace(ex, log);
			return (double) 0;
		}
	}

	private JLabel intervalLabel;
	JPanel intervalPanel;
	LoggingIntervalPanel loggingIntervalPanel;
	private JLabel samplingLabel;
	private JPanel samplingPanel;
	PresetsCustomPanel presetsPanel;
	private JButton disableSamplingButton;
	JLabel loggingOptionsLabel;
	private JPanel loggingOptionsPanel;
	JComboBox loggingModeCombo;
	JButton editOptionsButton;
	private JLabel durationLabel;
	private JPanel durationPanel;
	JLabel durationValueLabel;
	private JPanel burstDurationPanel;
	private JLabel burstDurationLabel;
	private JLabel burstFirstSeparatorLabel;
	private JLabel loggingDurationLabel;
	private JLabel burstTrailingLabel;
	private JButton addIntervalButton;
	JScrollPane intervalsScrollPane;
	JPanel intervalsPanel;

	/**
	 * Creates the form components and their layout.
	 */
	private void initComponents() {
		// Builds every control and lays out a two-column grid, labels on the left and controls on
		// the right: row 0 logging interval, row 1 sampling, row 2 logging mode, row 3 duration.
		// Listeners are attached here, and postInitComponents finishes the setup once every field
		// exists.
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.Launch"); // NOI18N
		intervalLabel = new JLabel();
		intervalPanel = new JPanel();
		loggingIntervalPanel = new LoggingIntervalPanel();
		samplingLabel = new JLabel();
		samplingPanel = new JPanel();
		presetsPanel = new PresetsCustomPanel(false);
		disableSamplingButton = new JButton();
		loggingOptionsLabel = new JLabel();
		loggingOptionsPanel = new JPanel();
		loggingModeCombo = new JComboBox<>();
		editOptionsButton = new JButton();
		durationLabel = new JLabel();
		durationPanel = new JPanel();
		durationValueLabel = new JLabel();
		burstDurationPanel = new JPanel();
		burstDurationLabel = new JLabel();
		burstFirstSeparatorLabel = new JLabel();
		loggingDurationLabel = new JLabel();
		burstTrailingLabel = new JLabel();
		addIntervalButton = new JButton();
		intervalsScrollPane = new JScrollPane();
		intervalsPanel = new JPanel();
		// The trailing 1.0E-4 weight on the extra column and row pushes leftover space to the
		// right and bottom, so the real cells keep their preferred sizes.
		setLayout(new GridBagLayout());
		
		((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
		((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
		intervalLabel.setText(bundle.getString("intervalLabel.text")); // NOI18N
		intervalLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		intervalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(intervalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(13, 8, 5, 5), 0, 0));
		
		// For single-interval loggers this panel holds only loggingIntervalPanel; dataToForm
		// empties it and refills it for multiple-interval loggers.
		intervalPanel.setLayout(new GridBagLayout());
		
		((GridBagLayout)intervalPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)intervalPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)intervalPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)intervalPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
		{
		
			intervalPanel.add(loggingIntervalPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
			add(intervalPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 0, 0, 8), 0, 0));
		
		samplingLabel.setText(bundle.getString("samplingLabel.text")); // NOI18N
		samplingLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		samplingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(samplingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));
		
		// Column 0 holds the presets combo, whose custom panel becomes samplingTimeSpinner in
		// postInitComponents, and column 1 the enable/disable button.
		samplingPanel.setLayout(new GridBagLayout());
		
		((GridBagLayout)samplingPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)samplingPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)samplingPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
		((GridBagLayout)samplingPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
		
			samplingPanel.add(presetsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 0, 0, 0), 0, 0));
		
		// The button text also stores the sampling state: setSamplingEnabled swaps it, and
		// enableLoggingInterval compares it with the "disable" string to learn whether sampling is
		// on.
		disableSamplingButton.setText(bundle.getString("disable")); // NOI18N
		disableSamplingButton.addActionListener(new LaunchPanelLogging.LoggingActionListener2(this));
		
			samplingPanel.add(disableSamplingButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 8), 0, 0));
		
			add(samplingPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		
		loggingOptionsLabel.setText(bundle.getString("loggingOptionsLabel.text")); // NOI18N
		
			add(loggingOptionsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));
		
		loggingOptionsPanel.setLayout(new GridBagLayout());
		
		((GridBagLayout)loggingOptionsPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
		((GridBagLayout)loggingOptionsPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)loggingOptionsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
		((GridBagLayout)loggingOptionsPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
		// From here on every selection change of the mode combo reaches
		// loggingModeItemStateChanged, which ignores events while the panel isn't visible yet.
		loggingModeCombo.addItemListener(new LaunchPanelLogging.LoggingItemListener(this));
		
			loggingOptionsPanel.add(loggingModeCombo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The edit button opens either the statistics or the burst editor, depending on the mode
		// currently selected.
		editOptionsButton.setText(bundle.getString("buttonEditLoggingOptions.text")); // NOI18N
		editOptionsButton.addActionListener(new LaunchPanelLogging.LoggingActionListener(this));
		
			loggingOptionsPanel.add(editOptionsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
		
			add(loggingOptionsPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 8), 0, 0));
		
		durationLabel.setText(bundle.getString("durationLabel.text")); // NOI18N
		durationLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		durationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		durationLabel.setVerticalAlignment(SwingConstants.TOP);
		
			add(durationLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 5), 0, 0));
		
		// Row 0 shows the plain duration; row 1 holds the burst duration row, and updateDuration2
		// shows exactly one of the two.
		durationPanel.setLayout(new GridBagLayout());
		
		((GridBagLayout)durationPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)durationPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
		((GridBagLayout)durationPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
		((GridBagLayout)durationPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};
		durationValueLabel.setText(bundle.getString("durationValue.text")); // NOI18N
		durationValueLabel.setToolTipText(bundle.getString("approx.duration.note")); // NOI18N
		
			durationPanel.add(durationValueLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		// Four labels in one row: the burst duration, a separator text, the duration at the normal
		// logging interval, and a trailing text.
		burstDurationPanel.setLayout(new GridBagLayout());
		
		((GridBagLayout)burstDurationPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout)burstDurationPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)burstDurationPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)burstDurationPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
		burstDurationLabel.setText(bundle.getString("loggingDurationBurst.text")); // NOI18N
		burstDurationLabel.setToolTipText(bundle.getString("loggingDurationBurst.toolTipText")); // NOI18N
		
			burstDurationPanel.add(burstDurationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
		burstFirstSeparatorLabel.setText(bundle.getString("label1.text")); // NOI18N
		burstFirstSeparatorLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12)); // NOI18N
		burstFirstSeparatorLabel.setForeground(Color.darkGray);
		
			burstDurationPanel.add(burstFirstSeparatorLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		loggingDurationLabel.setText(bundle.getString("loggingDuration.text")); // NOI18N
		loggingDurationLabel.setToolTipText(bundle.getString("loggingDuration.toolTipText")); // NOI18N
		
			burstDurationPanel.add(loggingDurationLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 0, 0), 0, 0));
		burstTrailingLabel.setText(bundle.getString("label2.text")); // NOI18N
		burstTrailingLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12)); // NOI18N
		burstTrailingLabel.setForeground(Color.darkGray);
		
			burstDurationPanel.add(burstTrailingLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
		
			durationPanel.add(burstDurationPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
			add(durationPanel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 8), 0, 0));
		// The add button and the scroll pane built here are not added to any container in this
		// method; dataToForm places them inside intervalPanel only for multiple-interval loggers.
		addIntervalButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png"))); // NOI18N
		addIntervalButton.setText(bundle.getString("buttonAddLoggingInterval.text")); // NOI18N
		addIntervalButton.setMargin(new Insets(2, 3, 2, 3));
		addIntervalButton.setToolTipText(bundle.getString("buttonAddLoggingInterval.toolTipText")); // NOI18N
		addIntervalButton.addActionListener(new LaunchPanelLogging.LoggingSecondActionListener(this));
		
		// The vertical scrollbar is shown even when all interval rows fit.
		intervalsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// Rows are filled with MultipleLoggingIntervalPanels by dataToForm and rebuilt by
		// refreshIntervalPanels.
		intervalsPanel.setLayout(new GridBagLayout());
		
		((GridBagLayout)intervalsPanel.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)intervalsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)intervalsPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)intervalsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
		intervalsScrollPane.setViewportView(intervalsPanel);
		
		// Runs last because it uses presetsPanel, durationValueLabel, loggingModeCombo and
		// editOptionsButton, all of which are created above.
		postInitComponents();
	}
	
	/**
	 * memoryModel and burstModel are stored before initComponents, because postInitComponents
	 * registers the observers whose handlers read both fields.
	 */
	public LaunchPanelLogging(JDialog parent, OLogger logger, LoggerMemoryModel memoryModel, BurstLoggingWindowModel burstModel) {
		super(parent, logger);
		this.memoryModel = memoryModel;
		this.burstLoggingModel = burstModel;
		this.initComponents();
	}


	public void setDefaultFocus() {
	}


	/**
	 * Checks run in a fixed order and the first failure throws IllegalArgumentException with a
	 * localized message, often after moving focus to the control at fault. The catch logs every
	 * failure, adds a stack trace only for other exception types, and rethrows the same exception.
	 */
	public void validateForm()  {
		try {
			// Errors from the interval panel itself take precedence over all the checks below.
			loggingIntervalPanel.validateForm();
			if (logger.isHWS()) {
				if (samplingTimeSpinner.isVisible()) {
					// check min and sec fields
					JSpinner.NumberEditor minEditor = (JSpinner.NumberEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor();
					// The verifiers are the LaunchInputVerifier instances that dataToForm
					// installs, so this cast depends on dataToForm having run for HWS loggers.
					LaunchInputVerifier minInputVerifier = (LaunchInputVerifier) minEditor.getTextField().getInputVerifier();
					if (minInputVerifier.isBadValue()) {
						throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.minutes"));
					}

					JSpinner.NumberEditor secEditor = (JSpinner.NumberEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor();
					LaunchInputVerifier secInputVerifier = (LaunchInputVerifier) secEditor.getTextField().getInputVerifier();
					if (secInputVerifier.isBadValue()) {
						throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.seconds"));
					}
				}
			}
			// A 1-second logging interval rules out both statistics and burst modes; the same rule
			// is enforced interactively in loggingModeItemStateChanged and
			// editOptionsButtonActionPerformed.
			if (loggingIntervalPanel.getValue() == 1) {
				if (isStatisticsSelected()) {
					log.info("Trying to launch with Statistics mode and a 1 second logging interval");
					loggingModeCombo.requestFocus();
					throw new IllegalArgumentException(launchBundle.getString("the.statistics.logging.mode.is.not.supported"));
				} else if (launchParams.isEventBurstLoggingSelected()) {
					log.info("Trying to launch with Burst mode and a 1 second logging interval");
					loggingModeCombo.requestFocus();
					throw new IllegalArgumentException(launchBundle.getString("the.burst.logging.mode.is.not.supported.1"));
				}
			}

			// The selected interval is divided by 1000 to compare seconds with seconds. With a 60
			// s logging interval a 15 s sampling interval passes, while 25 s (remainder 10) and 60
			// s (not smaller) fail.
			if (isStatisticsSelected()
					&& !isSamplingValid(loggingIntervalPanel.getSelectedInterval() / 1000L, launchParams.getSamplingInterval())) {
				editOptionsButton.requestFocus();
				throw new IllegalArgumentException(MessageFormat.format(launchBundle.getString("you.have.changed.the.logging.interval.html"), OSwingUtilities.intervalDisplayText(launchParams.getSamplingInterval(), false)));
			}

			// The burst interval must be strictly smaller than the logging interval, so equal
			// values fail too: 60 s with a 60 s burst interval is rejected.
			if ((launchParams.isEventBurstLoggingSelected())
					&& (launchParams.getBurstLoggingInterval() >= loggingIntervalPanel.getValue())) {
				log.info("Trying to launch with burst logging interval <= logging interval");
				editOptionsButton.requestFocus();
				throw new IllegalArgumentException(MessageFormat.format(launchBundle.getString("logging.interval.less.than.burst.html"), OSwingUtilities.intervalDisplayText(launchParams.getBurstLoggingInterval(), false)));
			}

			if (logger.isHWS() && presetsPanel.getComboBoxPresets().isEnabled()) {

				// for station loggers only: Sampling interval > Logging interval prevention
				long cmSamplingInterval = presetsPanel.getSelectedInterval();
				// The cast applies before the multiplication, so the fraction of the interval is
				// dropped: 90.5 s becomes 90000 ms, while the preset side is already in
				// milliseconds.
				long cmLoggingInterval = (long) (getLoggingInterval()) * 1000L;
				if (cmSamplingInterval > cmLoggingInterval) {
					throw new IllegalArgumentException(launchBundle.getString("sampling.interval.less.than.or.equal.logging.interval"));
				}
			}

			// check to see if we are changing a sensor from temp to event
			if (launchParams.isEventBurstLoggingSelected()) {
				// Null entries stand for sensors that updateBurstLoggingSensors removed from burst
				// logging and are skipped. For channels of type 25 in burst mode, every enabled
				// alarm limit must lie within the working range the thermocouple class reports for
				// that sensor ID.
				for (AlarmAndBurstSensorDetails details : (ArrayList<AlarmAndBurstSensorDetails>) burstLoggingModel.getBurstLoggingSensors()) {
					AlarmAndBurstSensorDetails aIntSensor = details;
					if (aIntSensor != null) {
						OChannel alarmChannel = aIntSensor.getAlarmChannel();
						int sensortype = alarmChannel.getChannelTypeIdentifier();
						if (sensortype == 25) {
							if (loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst"))) {
								double workingRange[] = OMTemp_Thermocouple.getSensorWorkingRange(aIntSensor.getSensorID());
								// workingRange[0] is the lower bound and workingRange[1] the upper
								// bound; only an enabled alarm is compared against them.
								if (((alarmChannel.isLowAlarmEnabled()) && (alarmChannel.getAlarmLow() < workingRange[0]))
										|| ((alarmChannel.isHighAlarmEnabled()) && (alarmChannel.getAlarmHigh() > workingRange[1]))) {
									throw new IllegalArgumentException(launchBundle.getString("changed.sensor.configured.for.burst"));
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			// Non-IllegalArgumentException failures are unexpected, so only they get a stack
			// trace; validation messages are logged as a single line.
			log.error("validateForm failed!");
			if (!(e instanceof IllegalArgumentException)) {
				OSwingUtilities.printStackTrace(e, log);
			}
			throw e;
		}
	}


	/**
	 * Method to validate if the sampling interval is a factor of the logging interval.
	 * 
	 * @return boolean
	 * @param loggingInterval
	 *            double
	 * @param samplingInterval
	 *            double
	 */
	public static boolean isSamplingValid(double loggingInterval, double samplingInterval) {
		// True only when the logging interval is larger and divides evenly: (60, 15) gives true,
		// (60, 60) false, (60, 25) false. With a sampling interval of 0, the double remainder is
		// NaN, which never equals 0, so the result is false.
		if (((loggingInterval > samplingInterval) && ((loggingInterval % samplingInterval) == 0))) {
			return true;
		}
		return false;
	}


	/**
	 * returns true if statistics mode is enabled.
	 */
	final boolean isStatisticsSelected() {
		// Reads the launch parameters, which the DESELECTED handler clears when statistics mode is
		// left, unlike hasStatisticsOptions, which reads the working model.
		if (launchParams.isLoggingOptionsMinimum()) {
			return true;
		}
		if (launchParams.isLoggingOptionsMaximum()) {
			return true;
		}
		if (launchParams.isLoggingOptionsAverage()) {
			return true;
		}
		if (launchParams.isLoggingOptionsStdDeviation()) {
			return true;
		}
		return false;
	}

	/**
	 * Reads samplingWindowModel, so it may only be called when dataToForm has created it; the
	 * statistics item only appears in the combo in that case.
	 */
	final boolean hasStatisticsOptions() {
		if (samplingWindowModel.isMaximum()) {
			return true;
		}
		if (samplingWindowModel.isMinimum()) {
			return true;
		}
		if (samplingWindowModel.isAverage()) {
			return true;
		}
		if (samplingWindowModel.isStdDev()) {
			return true;
		}
		return false;
	}


	/**
	 * Loads the launch parameters and memory model into the controls, sizes the panels, and ends
	 * by recomputing the duration. It builds either the multiple-interval list or the single
	 * interval control, then the HWS sampling controls and the logging mode combo.
	 */
	public void dataToForm() {

		// max starts at 1, so an empty divisor array gives a step of 1.0; divisors {2, 4, 8} give
		// 0.125.
		if (logger.isFastLoggingSupported()) {
			// We need to get the largest divisor and calculate what 1 unit is
			int[] divisors = logger.getPossibleIntervalDivisors();
			double max = 1;
			for (int i = 0; i < divisors.length; i++) {
				if (divisors[i] > max) {
					max = divisors[i];
				}
			}

			fastLoggingStep = 1d / max;

		}

		// Multiple-interval loggers replace the single interval control with an add button above a
		// scrolling list of interval panels.
		if (logger.getMaxIntervals() > 1) {

			// For a multiple interval configuration, we will hide the normal
			// logging interval display so we can get in our own panel

			intervalLabel.setVisible(false);

			// The panel is re-added spanning both columns, because its label in column 0 is
			// hidden.
			remove(intervalPanel);

			// We will modify the interval panel for this configuration
			add(intervalPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 5, 8), 0, 0));
			// removeAll takes loggingIntervalPanel off screen, but the object stays in its field
			// and is still read by validateForm, editStatistics and editBurstLogging.
			intervalPanel.removeAll();

			// We need to add a button to add an interval
			intervalPanel.add(addIntervalButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			intervalLabel.setVerticalAlignment(SwingConstants.TOP);

			// add the controls for the intervals below this
			intervalPanel.add(intervalsScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 1, 1));

			 
			List intervals = null;
			MemoryUsageSegment segment;
			OIntervalItem iitem = null;
			int hasCustom = 0;
			int index = 0;
			long memorysum = 0L;
			MultipleLoggingIntervalPanel panel;

			// Get a handle to our interval list - if it doesn't exist we will
			// do an inital setup

			intervals = logger.getLaunchParameters().getIntervals();
			// With no stored intervals, one interval item (1, 0) is added, and the memory model is
			// reset to a single segment holding all available memory, so the loop below has a
			// segment and an item to pair.
			if (intervals == null || intervals.isEmpty()) {
				// We need to create a default segment
				log.info("Creating initial interval and memory segment for multiple interval logger.");
				logger.getLaunchParameters().addIntervalItem(1, 0);

				memoryModel.removeAllSegments();
				memoryModel.addUsageSegment(memoryModel.getAvailableMemory(), 1.0);

				intervals = logger.getLaunchParameters().getIntervals();
			}

			// Segment i is paired with interval item i by position. memorysum adds up the bytes of
			// the counted segments; for example, with 1000 bytes available and a first item of 200
			// samples taking 400 bytes, a following open-ended item gets 600 bytes.
			for (Iterator il = memoryModel.getUsageSegments().iterator(); il.hasNext();) {
				segment = (MemoryUsageSegment) il.next();
				iitem = ((OIntervalItem) intervals.get(index));
				// A sample count of 0 or -1 marks the open-ended segment. It takes whatever memory the
				// earlier counted segments left over.
				if (iitem.getSamplesToTake() <= 0) {
					segment.setMemorySize(memoryModel.getAvailableMemory() - memorysum);
				} else {
					memorysum += segment.setMemoryBySamples(iitem.getSamplesToTake());
				}
				// The panel is inserted at the segment's own index, keeping intervalPanels aligned
				// with the memory model.
				panel = addIntervalPanel(segment.getIndex(), segment);
				
				panel.refresh();
				// A limit of 0 is set first; the true limit follows below, once the last segment's
				// sample count is known.
				panel.updateSamples(0);
				intervalsPanel.add(panel, new GridBagConstraints(0, index++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				// Records whether any interval is custom, so the width reservation below happens
				// only when every interval is a preset.
				if (!panel.isPreset()) {
					hasCustom = 1;
				}
			}

			// enable the add button only while more intervals are allowed
			addIntervalButton.setEnabled(intervalPanels.size() < logger.getMaxIntervals());

			// Each panel is given one less than the last segment's sample count, which matches
			// addIntervalButtonActionPerformed always leaving at least one sample in the last
			// segment.
			int currentAmount = 0;
			// The maximum sampleCount allowed for the last sample is the
			// current sample count
			if (memoryModel.getSegmentCount() > 0) {
				currentAmount = (int) memoryModel.getLastSegment().getFullSampleCount();

				// update the panels with the current amount
				for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
					((MultipleLoggingIntervalPanel) i.next()).updateSamples(currentAmount - 1);
				}
			}

			// Determine the scrollpane height
			intervalsScrollPane.setPreferredSize(new Dimension(intervalsScrollPane.getPreferredSize().width, calculateIntervalsHeight(2)));

			// Multiple-interval panels show their own durations, so the shared duration row is
			// hidden.
			durationLabel.setVisible(false);
			durationValueLabel.setVisible(false);
			durationPanel.setVisible(false);

			// size the windows to the intervalPanels
			if (hasCustom == 0) {
				// Every interval is a preset, so room for the custom-interval controls is added to
				// both preferred widths: the custom panel width plus 5 pixels.
				Dimension tdim = ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getCustomIntervalPreferredSize();
				intervalsPanel.setPreferredSize(new Dimension((int) (((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getPreferredSize().getWidth() + tdim.getWidth() + 5), (int) intervalsPanel.getPreferredSize().getHeight()));
				intervalsScrollPane.setPreferredSize(new Dimension((int) (intervalsScrollPane.getPreferredSize().getWidth() + tdim.getWidth() + 5), (int) intervalsScrollPane.getPreferredSize().getHeight()));
			}

			// With no memory in any counted segment and no samples in the last one, the interval
			// controls are disabled.
			if (memorysum == 0 && currentAmount == 0) {
				enableLoggingInterval(false);
			}

		} else {

			// A single-interval logger never uses the add button.
			addIntervalButton.setVisible(false);
			loggingIntervalPanel.setFastLoggingSupported(logger.isFastLoggingSupported());
			if (logger.isFastLoggingSupported()) {
				loggingIntervalPanel.setFastLoggingStep(fastLoggingStep);

			}

			double tdouble = logger.getLoggingInterval();
			// A stored interval of 0 is shown as 60 seconds.
			if (tdouble == 0.0) {
				tdouble = 60d;
			}
			log.debug("Setting logging interval to " + tdouble);
			// The interval is bounded by the logger's minimum logging interval and maximum
			// interval.
			loggingIntervalPanel.setValue(tdouble, logger.getMinimumLoggingInterval(), logger.getMaxInterval());
			// Presets and fast non-custom intervals widen intervalPanel by the custom panel's
			// width, so switching to custom does not resize the page.
			if (loggingIntervalPanel.isPreset()) {
				intervalPanel.setPreferredSize(new Dimension((int) loggingIntervalPanel.getPreferredSize().getWidth() + (int) loggingIntervalPanel.getCustomPanelPreferredSize().getWidth(), (int) loggingIntervalPanel.getCustomPanelPreferredSize().getHeight()));
			} else if (loggingIntervalPanel.isFast() && !loggingIntervalPanel.isFastCustom()) {
				intervalPanel.setPreferredSize(new Dimension((int) loggingIntervalPanel.getPreferredSize().getWidth() + (int) loggingIntervalPanel.getFastCustomPanelPreferredSize().getWidth(), (int) loggingIntervalPanel.getFastCustomPanelPreferredSize().getHeight()));

			}

			// A first segment with no samples means nothing can be logged, so the interval
			// controls are disabled.
			if (memoryModel.getUsageSegment(0).getFullSampleCount() == 0) {
				enableLoggingInterval(false);
			}
		}

		// Sampling controls are shown only for HWS loggers; for other loggers samplingInterval
		// below stays null and the spinner setup is skipped.
		samplingLabel.setVisible(logger.isHWS());
		presetsPanel.setVisible(logger.isHWS());
		disableSamplingButton.setVisible(logger.isHWS());
		if (logger.isHWS()) {
			// presetEntries[length - 2] is the 12-hour entry, above the 240000 ms limit, so for
			// HWS loggers the list is rebuilt with entries of at most 240000 ms, 4 minutes. This
			// also removes the recent custom entries and the separator that postInitComponents
			// inserted.
			if (240000l < presetEntries[(presetEntries.length - 2)].getValue()) {
				log.debug("We have to trim out some sampling presets due to the max sampling interval for station loggers");
				DefaultComboBoxModel model = (DefaultComboBoxModel) presetsPanel.getComboBoxPresets().getModel();
				model.removeAllElements();
				for (int i = 0; i < presetEntries.length; i++) {
					if (presetEntries[i].getValue() <= 240000l) {
						model.addElement(presetEntries[i]);
					}
				}
			}
		}
		// The label and mode panel appear only when the logger supports burst logging or a device
		// filter.
		loggingOptionsLabel.setVisible(hasLoggingModes(logger));
		loggingOptionsPanel.setVisible(hasLoggingModes(logger));
		if (hasLoggingModes(logger)) {
			// Reset the editOptions and loggingMode combo heights/widths for
			// consistency

			int buttonHeight = (int) editOptionsButton.getPreferredSize().getHeight();
			// Button and combo get the taller of their two heights, so they line up in one row.
			int comboHeight = (int) loggingModeCombo.getPreferredSize().getHeight();
			editOptionsButton.setPreferredSize(new Dimension((int) editOptionsButton.getPreferredSize().getWidth(),
					Math.max(buttonHeight, comboHeight)));
			loggingModeCombo.setPreferredSize(new Dimension((int) loggingModeCombo.getPreferredSize().getWidth(),
					Math.max(buttonHeight, comboHeight)));

			// "none" was inserted at index 0 in postInitComponents; burst and statistics are
			// appended after it in that order when supported.
			DefaultComboBoxModel model = (DefaultComboBoxModel) loggingModeCombo.getModel();
			if (logger.isEventBurstLoggingSupported()) {
				// add the event burst option
				model.insertElementAt(launchBundle.getString("burst"), model.getSize());
				// The burst model is seeded from the launch parameters, so the burst editor opens
				// with the stored selection and interval.
				burstLoggingModel.setBurstLoggingEnabled(launchParams.isEventBurstLoggingSelected());
				burstLoggingModel.setBurstLoggingIntervalSeconds(launchParams.getBurstLoggingInterval());
				if (logger.getLaunchParameters().isEventBurstLoggingSelected()) {
					// make sure that the alarms are disabled
					for (Iterator<OChannel> ichannels = logger.getLaunchParameters().getAlarmChannelList().iterator(); ichannels.hasNext(); ) {
						// When burst logging is already selected, the high and low alarms of every
						// alarm channel are switched off.
						OChannel achannel = ichannels.next();
						achannel.setHighAlarmEnabled(false);
						achannel.setLowAlarmEnabled(false);
					}
				}
			}

			if (isStatisticsSupported()) {
				model.insertElementAt(launchBundle.getString("statistics"), model.getSize());
				// The model starts from the stored statistics flags and sampling interval, and is
				// what hasStatisticsOptions and editStatistics work on.
				samplingWindowModel = new SamplingWindowModel();
				samplingWindowModel.setMinimum(launchParams.isLoggingOptionsMinimum());
				samplingWindowModel.setMaximum(launchParams.isLoggingOptionsMaximum());
				samplingWindowModel.setAverage(launchParams.isLoggingOptionsAverage());
				samplingWindowModel.setStdDev(launchParams.isLoggingOptionsStdDeviation());

				// A negative stored sampling interval, which formToData writes as -1 for burst
				// mode, is replaced by findNextFactor of the logging interval: 60 s gives 30 s.
				if (logger.getLaunchParameters().getSamplingInterval() < 0) {
					samplingWindowModel.setSamplingIntervalSeconds(findNextFactor(logger.getLoggingInterval()));
				} else {
					samplingWindowModel.setSamplingIntervalSeconds(logger.getLaunchParameters().getSamplingInterval());
				}
				// formToData copies this temporary value into the sampling interval when
				// statistics mode is saved.
				logger.getLaunchParameters().setTempSamplingIntervalSeconds(samplingWindowModel.getSamplingIntervalSeconds());
				// set the launchParameter value to keep track of sampling interval selection

				statisticsDependencies = new HashMap(SamplingWindow.STATISTICS_TYPES.values().length);
				// Every statistics type starts with no dependency.
				statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.MAXIMUM, null);
				statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.MINIMUM, null);
				statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.AVERAGE, null);
				statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.STD_DEVIATION, null);
				// For OLoggerUSBUX100 loggers, standard deviation depends on average.
				if (logger instanceof OLoggerUSBUX100) {
					ArrayList tempList = new ArrayList();
					tempList.add(SamplingWindow.STATISTICS_TYPES.AVERAGE);
					statisticsDependencies.put(SamplingWindow.STATISTICS_TYPES.STD_DEVIATION, tempList);
				}
				log.debug("Done setting up statistics dependencies");
			}

			// set selection
			loggingModeCombo.setSelectedItem(isStatisticsSelected() ? launchBundle.getString("statistics") :
					(launchParams.isEventBurstLoggingSelected() ? launchBundle.getString("burst") :
							launchBundle.getString("none")));
			// Statistics wins over burst when both flags are set, and "none" is chosen otherwise.
			// The edit button is shown only when a mode with options is active.
			editOptionsButton.setVisible(launchParams.isEventBurstLoggingSelected() || isStatisticsSelected());

			// Both combos get the wider of the two widths so they align in one column.
			int lipW = (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getWidth();
			int lmcW = (int) loggingModeCombo.getPreferredSize().getWidth();

			loggingIntervalPanel.getComboBoxPresets().setPreferredSize(new Dimension(Math.max(lipW, lmcW), (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getHeight()));
			loggingModeCombo.setPreferredSize(new Dimension(Math.max(lipW, lmcW), (int) Math.max(loggingModeCombo.getPreferredSize().getHeight(), editOptionsButton.getPreferredSize().getHeight())));

		}

		// samplingInterval stays null unless the logger is HWS; the stored sub-interval is in
		// seconds, as formToData writes it.
		Double samplingInterval = null;
		if (logger.isHWS()) {
			samplingInterval = (double) logger.getLaunchParameters().getSubInterval();
			maxSamplingInterval = 240d;
		}

		if (samplingInterval != null) {
			// The seconds are split into minutes and seconds: 150 gives 2 minutes 30 seconds. A
			// stored -1 gives 0 minutes and -1 seconds, which the next check turns into 1 second.
			int minutes = (int) (samplingInterval / 60d);
			int seconds = (int) (samplingInterval - (minutes * 60));
			if (seconds == -1) {
				seconds = 1;
			}

			// With 240 s the maximum is 4 minutes and 0 seconds.
			int maxSamplingMinutes = (int) maxSamplingInterval / 60;
			int maxSamplingSeconds = ((int) maxSamplingInterval) % 60;
			((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(minutes, 0, maxSamplingMinutes, 1));
			// A single-digit minute maximum lets the minutes field shrink to two columns.
			if (maxSamplingMinutes < 10) {
				((JSpinner.DefaultEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField().setColumns(2);
			}
			((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(seconds, 0, 59, 1));

			((JSpinner.DefaultEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField().addPropertyChangeListener(new LaunchPanelLogging.LoggingFieldValueListener(this));

			((JSpinner.DefaultEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor()).getTextField().addPropertyChangeListener(new LaunchPanelLogging.LoggingSpinnerValueListener(this));

			// A nonzero interval enables sampling and selects the preset whose millisecond value
			// equals it; without a match the custom entry is selected and the spinners show the
			// value. An interval of 0 disables sampling and sets the seconds spinner to 1, so
			// re-enabling does not start at 0:00.
			if (samplingInterval != 0) {
				setSamplingEnabled(true);
				boolean addCustom = true;
				// Only PresetEntry items are compared, which skips the "SEPARATOR" string added in
				// postInitComponents.
				for (int i = 0; i < presetsPanel.getComboBoxPresets().getModel().getSize(); i++) {
					if (presetsPanel.getComboBoxPresets().getModel().getElementAt(i) instanceof PresetEntry) {
						PresetEntry m = (PresetEntry) presetsPanel.getComboBoxPresets().getModel().getElementAt(i);
						if (m.getValue() == (samplingInterval * 1000)) {
							presetsPanel.getComboBoxPresets().setSelectedItem(m);
							addCustom = false;
							break;
						}
					}
				}

				if (addCustom) {
					presetsPanel.getComboBoxPresets().setSelectedItem(presetsPanel.getCustomPresetEntry());
				}
			} else {
				setSamplingEnabled(false);
				((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(1);
			}

			// The tooltip shows the limit in both fields, for example "4 min 0 sec" for 240 s.
			String toolTipText = launchBundle.getString("maximum.sampling.interval") + " " + maxSamplingMinutes + " " + UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC) + " " + maxSamplingSeconds + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC);
			((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setToolTipText(toolTipText);
			((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setToolTipText(toolTipText);
			// The logging-interval and sampling combos get the wider of their two widths, so both
			// columns line up.
			int dm = Math.max((int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getWidth(), (int) presetsPanel.getComboBoxPresets().getPreferredSize().getWidth());
			loggingIntervalPanel.getComboBoxPresets().setPreferredSize(new Dimension(dm, (int) loggingIntervalPanel.getComboBoxPresets().getPreferredSize().getHeight()));
			presetsPanel.getComboBoxPresets().setPreferredSize(new Dimension(dm, (int) presetsPanel.getComboBoxPresets().getPreferredSize().getHeight()));
			// With a preset selected the spinner is hidden, so the panel reserves its width now
			// and keeps the layout from jumping when custom is chosen.
			if (presetsPanel.isPreset()) {
				samplingPanel.setPreferredSize(new Dimension((int) (presetsPanel.getPreferredSize().getWidth() + samplingTimeSpinner.getPreferredSize().getWidth() + disableSamplingButton.getPreferredSize().getWidth() + 15), (int) (samplingTimeSpinner.getPreferredSize().getHeight()) + 5));
			}

			((JSpinner.NumberEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));

			((JSpinner.NumberEditor) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));

		}

		// The duration labels are refreshed last so they reflect every value loaded above.
		updateDuration2();
	}

	/**
	 * Tries the primes 2 to 19 in order and returns the interval divided by the first one that
	 * divides it, giving the largest proper divisor when the smallest prime factor is at most 19:
	 * 60 gives 30, 45 gives 15, 49 gives 7. Without such a factor it returns 1 (23, 0.5), and an
	 * interval of 0 gives 0.
	 */
	public static double findNextFactor(double samplingInterval) {
		double retVal = 1d;
		if ((samplingInterval % 2) == 0) {
			retVal = samplingInterval / 2d;
		} else if ((samplingInterval % 3) == 0) {
			retVal = samplingInterval / 3d;
		} else if ((samplingInterval % 5) == 0) {
			retVal = samplingInterval / 5d;
		} else if ((samplingInterval % 7) == 0) {
			retVal = samplingInterval / 7d;
		} else if ((samplingInterval % 11) == 0) {
			retVal = samplingInterval / 11d;
		} else if ((samplingInterval % 13) == 0) {
			retVal = samplingInterval / 13d;
		} else if ((samplingInterval % 17) == 0) {
			retVal = samplingInterval / 17d;
		} else if ((samplingInterval % 19) == 0) {
			retVal = samplingInterval / 19d;
		}

		return retVal;
	}


	/**
	 * The panel gets the logger's interval bounds and fast-logging settings before its own
	 * dataToForm runs. It is inserted at index, which must match the segment's position, and
	 * callers lay it out afterwards through intervalsPanel.
	 */
	final MultipleLoggingIntervalPanel addIntervalPanel(int index, MemoryUsageSegment segment) {
		MultipleLoggingIntervalPanel panel = new MultipleLoggingIntervalPanel(segment, logger.getMinimumLoggingInterval(), logger.getMaxInterval());

		panel.getLoggingIntervalPanel().setFastLoggingSupported(logger.isFastLoggingSupported());
		panel.getLoggingIntervalPanel().setFastLoggingStep(fastLoggingStep);

		log.debug("Adding MultipleLoggingIntervalPanel for segment " + segment);

		intervalPanels.add(index, panel);
		panel.dataToForm();
		return panel;
	}

	/**
	 * Writes the controls into the logger's launch parameters: the intervals or the single
	 * interval, the logging mode flags, and the sampling sub-interval. Custom values are also
	 * stored as recent entries.
	 */
	public void formToData() {

		// Interval items are cleared first for every logger except those LoggerUtilities.isTowTime
		// accepts, so re-adding below does not duplicate them.
		if (!LoggerUtilities.isTowTime(logger)) {
			logger.getLaunchParameters().clearIntervals();
		}
		if (logger.getMaxIntervals() > 1) {
			// When the interval controls are disabled, no interval items are written for the
			// multiple-interval case.
			if (intervalPanel.isEnabled()) {
				for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
					MultipleLoggingIntervalPanel panel = (MultipleLoggingIntervalPanel) i.next();
					MemoryUsageSegment memorySegment = panel.getMemorySegment();
					double seconds = memorySegment.getLoggingInterval();
					// The last segment is written with 0 samples, which dataToForm reads back as
					// the open-ended segment taking the leftover memory.
					int samplesToTake = (memorySegment.isLastSegment() ? 0 : (int) memorySegment.getFullSampleCount());
					logger.getLaunchParameters().addIntervalItem(seconds, samplesToTake);
					log.info("Interval index:" + memorySegment.getIndex() + " at Launch: " + memorySegment.getLoggingInterval());
					log.info("Samples index:" + memorySegment.getIndex() + " at Launch: " + memorySegment.getFullSampleCount());
					panel.formToData();
				}
			}
		} else {
			logger.getLaunchParameters().setLoggingInterval(loggingIntervalPanel.getValue());
			log.info("Launching with logging interval: " + loggingIntervalPanel.getValue() + " seconds");
			// Preset intervals and fast preset intervals are not recorded; fast custom intervals
			// go to the fast recent list, and ordinary custom intervals to the normal recent list.
			if ((loggingIntervalPanel.isPreset() || loggingIntervalPanel.isFast())) {
				if (loggingIntervalPanel.isFast() && loggingIntervalPanel.isFastCustom()) {
					loggingIntervalPanel.addRecentCustomInterval(loggingIntervalPanel.getValue(), "fast_logging_interval_customs", PreferencesDialog.strFAST_LOGGING_INTERVAL_CUSTOMS);
				}
			} else {
				loggingIntervalPanel.addRecentCustomInterval(loggingIntervalPanel.getValue(), "logging_interval_customs", PreferencesDialog.strLOGGING_INTERVAL_CUSTOMS);
			}
		}

		// The flags follow the visible selection: statistics sets filtered channels, burst sets
		// event burst logging and clears event alarming, and any other mode sets event alarming.
		if (loggingModeCombo.isVisible()) {
			logger.getLaunchParameters().setLoggerFilteredChannelsSelected(loggingModeCombo.getSelectedItem().equals(launchBundle.getString("statistics")));
			logger.getLaunchParameters().setEventBurstLoggingSelected(loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst")));
			logger.getLaunchParameters().setEventAlarmingSelected(!loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst")));

			// Statistics stores the temporary sampling interval kept by dataToForm and
			// editStatistics; burst stores -1, which dataToForm later replaces with
			// findNextFactor.
			if (loggingModeCombo.getSelectedItem() == launchBundle.getString("statistics")) {
				logger.getLaunchParameters().setSamplingInterval(logger.getLaunchParameters().getTempSamplingIntervalSeconds());
			} else {
				if (loggingModeCombo.getSelectedItem() == launchBundle.getString("burst")) {
					logger.getLaunchParameters().setSamplingInterval(-1d);
				}
			}
		}
		// The presets combo's enabled state is the sampling on/off switch; the value is converted
		// from milliseconds, so 30000 becomes 30.
		if (presetsPanel.getComboBoxPresets().isEnabled()) {
			if (logger.isHWS()) {
				logger.getLaunchParameters().setSubInterval((int) presetsPanel.getSelectedInterval() / 1000);
			}

			// add to recent entries
			if (!presetsPanel.isPreset()) {
				// Custom sampling intervals are saved as recent entries, which postInitComponents
				// lists at the top of the combo next time.
				presetsPanel.addRecentCustomInterval((int) presetsPanel.getSelectedInterval() / 1000, "sampling_interval_customs", PreferencesDialog.strSAMPLING_INTERVAL_CUSTOMS);
			}
		} else {
			// Disabled sampling is stored as 0 for both values, which dataToForm reads as sampling
			// switched off.
			logger.getLaunchParameters().setSubInterval(0);
			logger.getLaunchParameters().setSamplingInterval(0d);
		}
	}



	/**
	 * The observables are singletons that keep references to these observers, so without this call
	 * a closed panel would keep receiving events.
	 */
	public void panelClosing() {
		// remove this dialog from the observable
		SensorChangeObservable.getInstance().deleteObserver(sensorChangeObserver);

		// remove the logging interval observer from the observable
		LoggingIntervalChangeObservable.getInstance().deleteObserver(loggingIntervalObserver);

	}


	public String getTitle() {
		return "Logging";
	}

	/**
	 * Returns the widest descriptor label; the sampling label counts only for HWS loggers, the
	 * only ones that show it.
	 */
	public int getLabelDescriptorWidth() {
		int lw = (int) Math.max(intervalLabel.getPreferredSize().getWidth(), durationLabel.getPreferredSize().getWidth());
		if (logger.isHWS()) {
			lw = (int) Math.max(lw, samplingLabel.getPreferredSize().getWidth());
		}
		return lw;

	}

	/**
	 * Gives every shown descriptor label the same width, keeping each label's own height.
	 */
	public void setLabelDescriptorWidth(int value) {
		intervalLabel.setPreferredSize(new Dimension(value, intervalLabel.getPreferredSize().height));
		durationLabel.setPreferredSize(new Dimension(value, durationLabel.getPreferredSize().height));
		if (logger.isHWS()) {
			samplingLabel.setPreferredSize(new Dimension(value, samplingLabel.getPreferredSize().height));
		}
	}

	/**
	 * Post initialization code
	 */

	public void postInitComponents() {
		// init the timespinner
		this.samplingTimeSpinner = new TimeSpinnerPanel();
		// Only minutes and seconds are used, matching the 240-second sampling limit.
		this.samplingTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
		this.samplingTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
		this.samplingTimeSpinner.setLabelsMode(true);

		// init sampling presets
		presetsPanel.getComboBoxPresets().removeAllItems();
		// Fixed presets from 1 second to 12 hours in milliseconds, with the custom entry last;
		// dataToForm depends on this order when trimming for HWS loggers.
		presetEntries = new PresetsCustomPanel.PresetEntry[20];
		presetEntries[0] = presetsPanel.new PresetEntry(this.launchBundle.getString("1.second"), 1000l);
		presetEntries[1] = presetsPanel.new PresetEntry(this.launchBundle.getString("5.seconds"), 5000l);
		presetEntries[2] = presetsPanel.new PresetEntry(this.launchBundle.getString("10.seconds"), 10000l);
		presetEntries[3] = presetsPanel.new PresetEntry(this.launchBundle.getString("15.seconds"), 15000l);
		presetEntries[4] = presetsPanel.new PresetEntry(this.launchBundle.getString("20.seconds"), 20000l);
		presetEntries[5] = presetsPanel.new PresetEntry(this.launchBundle.getString("30.seconds"), 30000l);
		presetEntries[6] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("1.minute"), 60000l);
		presetEntries[7] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("2.minutes"), 120000l);
		presetEntries[8] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("3.minutes"), 180000l);
		presetEntries[9] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("4.minutes"), 240000l);
		presetEntries[10] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("5.minutes"), new Long(300000));
		presetEntries[11] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("10.minutes"), new Long(600000));
		presetEntries[12] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("15.minutes"), new Long(900000));
		presetEntries[13] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("30.minutes"), new Long(1800000));
		presetEntries[14] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("1.hour"), new Long(3600000));
		presetEntries[15] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("2.hours"), new Long(7200000));
		presetEntries[16] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("4.hours"), new Long(14400000));
		presetEntries[17] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("6.hours"), new Long(21600000));
		presetEntries[18] = presetsPanel.new PresetEntry(this.preferencesBundle.getString("12.hours"), new Long(43200000));
		presetEntries[19] = presetsPanel.getCustomPresetEntry();
		presetsPanel.setPresets(new DefaultComboBoxModel(presetEntries));

		// Recent custom intervals are inserted at the top in stored order, followed by a
		// "SEPARATOR" string element when there is at least one.
		ArrayList recentSamplings = presetsPanel.getRecentCustomIntervals("sampling_interval_customs", PreferencesDialog.strSAMPLING_INTERVAL_CUSTOMS);
		DefaultComboBoxModel combo = (DefaultComboBoxModel) presetsPanel.getComboBoxPresets().getModel();

		int startIndex = 0;
		// add recent sampling intervals at the top of the list
		for (Iterator irsl = recentSamplings.iterator(); irsl.hasNext() ; ) {
			combo.insertElementAt((PresetsCustomPanel.PresetEntry) irsl.next(), startIndex++);
		}

		// add a 'SEPARATOR' right after the recent entries
		if (startIndex > 0) {
			combo.insertElementAt("SEPARATOR", startIndex);
		}

		// Selecting the custom entry shows the time spinner as the editor.
		presetsPanel.setPanelCustom(samplingTimeSpinner);
		// Index 0 is the first recent interval if any, otherwise the 1-second preset.
		presetsPanel.getComboBoxPresets().setSelectedIndex(0);

		durationValueLabel.setToolTipText(uiMessageBundle.getString("value.based.on.logging.interval"));
		// add as an observer to the sensor change observable
		sensorChangeObserver = new SensorChangeObserver(this);
		// Registration here is undone in panelClosing.
		SensorChangeObservable.getInstance().addObserver(sensorChangeObserver);

		// add as an observer to the logging interval change observable
		loggingIntervalObserver = new LoggingIntervalChangeObserver(this);
		LoggingIntervalChangeObservable.getInstance().addObserver(loggingIntervalObserver);
		DefaultComboBoxModel combo2 = (DefaultComboBoxModel) loggingModeCombo.getModel();
		// "none" is the first mode; dataToForm appends burst and statistics after it.
		combo2.insertElementAt(launchBundle.getString("none"), 0);

		// The icon is scaled to 16 by 16 pixels with smooth scaling.
		editOptionsButton.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(16, 16, Image.SCALE_SMOOTH)));

	}

	/**
	 * The button text names the action the button will perform next, and the combo and spinner
	 * follow the same flag.
	 */
	private void setSamplingEnabled(boolean enable) {
		disableSamplingButton.setText(enable ? launchBundle.getString("disable") : launchBundle.getString("buttonEnableSampling.text"));
		presetsPanel.getComboBoxPresets().setEnabled(enable);

		samplingTimeSpinner.setEnabled(enable);
	}

	/**
	 * Method to update the duration label based on the current settings on the logging duration layout.
	 */
	final void updateDuration2() {
		// We will get the available memory from the model and determine what
		// the duration would be based on the logging interval passed in
		try {
			// In multiple-interval mode each panel receives the total duration of the panels
			// before it and returns the new running total; the shared labels are hidden in this
			// mode.
			if (logger.getMaxIntervals() > 1) {

				MultipleLoggingIntervalPanel panel = null;
				long totalDuration = 0;

				for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
					panel = (MultipleLoggingIntervalPanel) i.next();
					totalDuration = panel.updateDuration(totalDuration);
				}

				return;
			}
			double logginginterval;

			// The single-interval duration comes from segment 0 at the interval currently shown.
			logginginterval = loggingIntervalPanel.getValue();

			MemoryUsageSegment mus = memoryModel.getUsageSegment(0);
			long duration = mus.getDuration(logginginterval);

			log.debug("Memory model duration: " + duration + " for segment: " + mus);
			if (log.isDebugEnabled()) {
				// log bit widths for each sensor (debug)
				StringBuilder builder = new StringBuilder("Bitwidths for segment ");
				builder.append(mus.getIndex());
				builder.append(" [");
				for (Iterator imeit = memoryModel.getSampleTemplate().getMemberEntryIterator(); imeit.hasNext() ; ) {
					LoggerSampleTemplate.Entry templateentry = (LoggerSampleTemplate.Entry) imeit.next();
					builder.append(templateentry.getPosition());
					builder.append(":");
					builder.append(templateentry.getMember().getTotalBitWidth(mus));
					if (imeit.hasNext()) {
						builder.append(", ");
					}
				}
				builder.append("]");
				log.debug(builder.toString());

			}
			// Only for the debug message, which converts the duration to days: 172800 gives 2.0.
			double secondsPerDay = 60D * 60D * 24D;

			log.debug("Logging duration: " + (duration / secondsPerDay) + " days");
			// The burst row replaces the plain duration only when the logger supports burst
			// logging, a burst model exists, and burst mode is selected.
			boolean showBurstDuration = logger.isEventBurstLoggingSupported() && (burstLoggingModel != null) && launchParams.isEventBurstLoggingSelected();
			// handle the case of show either the logging duration or the extended burst logging duration
			durationValueLabel.setVisible(!showBurstDuration);
			burstDurationPanel.setVisible(showBurstDuration);

			if (showBurstDuration) {
				// show the duration with both the temp and event burst
				double saveSamplingInterval = memoryModel.getUsageSegment(0).getLoggingInterval();
				// set the burst length and get the duration
				long burstDuration = memoryModel.getUsageSegment(0).getDuration(burstLoggingModel.getBurstLoggingIntervalSeconds());
				// Segment 0's logging interval is read before getDuration is called with the burst
				// interval and written back afterwards, so the segment ends with the value it had.
				setDurationText(burstDurationLabel, burstDuration, false);
				// restore the value before drawing the logging interval duration
				memoryModel.getUsageSegment(0).setLoggingInterval(saveSamplingInterval);
				// The logging-interval duration computed before the burst call is shown next to
				// the burst duration.
				setDurationText(loggingDurationLabel, duration, true);
			} else {
				setDurationText(durationValueLabel, duration, true);
			}

		} catch (Exception ex) {
			// Any failure is logged at debug level and swallowed, leaving the labels with their
			// previous text.
			log.debug("Exception caught in LaunchDialog.updateDuration", ex);
		}

	}

	/**
	 * A duration of 0 shows the no-channels message in dark gray; any other value is formatted and
	 * shown in black. The tooltip is changed only when setToolTip is true.
	 */
	public static void setDurationText(JLabel label, long duration, boolean setToolTip) {
		if (duration == 0) {
			label.setText(UIMessageLibrary.getMessage(UIMessageLibrary.DURATION_NO_CHANNELS));
			label.setForeground(Color.darkGray);
			if (setToolTip) {
				label.setToolTipText(uiMessageBundle.getString("value.based.on.events"));
			}

		} else {
			label.setText(OSwingUtilities.durationDisplayText(duration));
			if (setToolTip) {
				label.setToolTipText(uiMessageBundle.getString("value.based.on.logging.interval"));
			}

			label.setForeground(Color.black);
		}
	}

	/**
	 * Rebuilds the visible interval rows from intervalPanels in list order and resizes the scroll
	 * area. It expects at least one panel and one memory segment, since it reads the last segment
	 * and the first panel.
	 */
	final void refreshIntervalPanels() {
		intervalsPanel.removeAll();

		MultipleLoggingIntervalPanel mlp;
		int index = 0;
		int currentAmount = (int) memoryModel.getLastSegment().getFullSampleCount();
		for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
			mlp = (MultipleLoggingIntervalPanel) i.next();
			mlp.refresh();

			// Each panel's limit is one less than the last segment's samples, as in dataToForm.
			mlp.updateSamples(currentAmount - 1);

			intervalsPanel.add(mlp, new GridBagConstraints(0, index++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		// adjust the height of the scrollpane
		intervalsScrollPane.setPreferredSize(new Dimension(intervalsScrollPane.getPreferredSize().width, calculateIntervalsHeight(2)));
		// The inner panel is sized for one row fewer than the logger's maximum interval count,
		// minus 5 pixels: with 4 intervals allowed it gets the height of
		// calculateIntervalsHeight(3).
		intervalsPanel.setPreferredSize(new Dimension(intervalsPanel.getPreferredSize().width, calculateIntervalsHeight(logger.getMaxIntervals() - 1) - 5));
		intervalsPanel.revalidate();

		// Adding is allowed only while there are fewer panels than the logger's maximum number of
		// intervals.
		addIntervalButton.setEnabled(intervalPanels.size() < logger.getMaxIntervals());
	}


	/**
	 * The first row counts at its own height, each further row at the second panel's height, and
	 * the number of extra rows is capped at rows; 5 pixels are added. A first row of 40, a second
	 * of 35, 4 panels and rows 2 give 40 + 35 × 2 + 5 = 115.
	 */
	private int calculateIntervalsHeight(int rows) {
		int firstHeight = ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getPreferredSize().height;
		int heightDiff = firstHeight - 5;
		if (intervalPanels.size() > 1) {
			// With a single panel the extra-row count is 0, so the first-height-minus-5 fallback
			// does not change the result.
			heightDiff = ((MultipleLoggingIntervalPanel) intervalPanels.get(1)).getPreferredSize().height;
		}

		int height = firstHeight + heightDiff * Math.min(intervalPanels.size() - 1, rows) + 5;

		return height;
	}

	/**
	 * A failing query is logged and treated as no statistics support.
	 */
	private boolean isStatisticsSupported() {
		try {
			return logger.isDeviceLoggerFilter();
		} catch (Exception ex) {
			log.error(ex);
			return false;
		}
	}


	/*
	 * Method to determine if a logger supports logging modes. We currently support the event burst logger or
	 * filter capability
	 */
	public static boolean hasLoggingModes(OLogger logger) {
		// Same failure handling as isStatisticsSupported; an exception counts as no logging modes.
		try {
			return logger.isEventBurstLoggingSupported() || logger.isDeviceLoggerFilter();
		} catch (Exception ex) {
			log.error(ex);
			return false;
		}
	}


	final void editStatistics() {


		// The model's current choices are saved so Cancel can write them back into the launch
		// parameters.
		boolean StatMin = samplingWindowModel.isMinimum();
		boolean StatMax = samplingWindowModel.isMaximum();
		boolean StatAvg = samplingWindowModel.isAverage();
		boolean StatStd = samplingWindowModel.isStdDev();
		double SamplingInterval = samplingWindowModel.getSamplingIntervalSeconds();
		// The launch parameters are brought in line with the model before the window opens.
		copyStatisticsToLaunchParameters();

		// The sampling interval may go up to findNextFactor of the logging interval: for 60 s, up
		// to 30 s.
		samplingWindowModel.setMaximumSamplingIntervalSeconds(findNextFactor(loggingIntervalPanel.getValue()));
		samplingWindowModel.setLoggingIntervalSeconds(loggingIntervalPanel.getValue());

		SamplingWindow csdw = new SamplingWindow(parentWindow, logger, samplingWindowModel, statisticsDependencies);
		csdw.showWindow(false);

		// OK copies the edited model into the launch parameters. Cancel writes back the saved
		// values only to the launch parameters and notifies the sensor panels with the duration
		// label attached.
		if (csdw.isOkClicked()) {
			copyStatisticsToLaunchParameters();
		} else {
			launchParams.setLoggingOptionsMinimum(StatMin);
			launchParams.setLoggingOptionsMaximum(StatMax);
			launchParams.setLoggingOptionsAverage(StatAvg);
			launchParams.setLoggingOptionsStdDeviation(StatStd);
			launchParams.setSamplingInterval(SamplingInterval);
			launchParams.setTempSamplingIntervalSeconds(SamplingInterval);
			//refresh sensor display
			SensorChangeObject sco = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
			SensorChangeObservable.getInstance().sensorChanged(sco);
		}

		// The edit button follows the result: it stays only while a statistic is selected.
		if (isStatisticsSelected()) {
			editOptionsButton.setVisible(true);
		} else {
			editOptionsButton.setVisible(false);
		}
	}

	final void copyStatisticsToLaunchParameters() {
		launchParams.setLoggingOptionsMaximum(samplingWindowModel.isMaximum());
		launchParams.setLoggingOptionsMinimum(samplingWindowModel.isMinimum());
		launchParams.setLoggingOptionsAverage(samplingWindowModel.isAverage());
		launchParams.setLoggingOptionsStdDeviation(samplingWindowModel.isStdDev());
		launchParams.setSamplingInterval(samplingWindowModel.getSamplingIntervalSeconds());
		launchParams.setTempSamplingIntervalSeconds(samplingWindowModel.getSamplingIntervalSeconds());
	}




	/**
	 * Opens the burst editor on a backup of the burst interval and of each burst sensor's alarm
	 * settings, and applies or rolls back the result. It always returns true.
	 */
	final boolean editBurstLogging() {


		// back up
		double SavedBurstLoggingInterval = burstLoggingModel.getBurstLoggingIntervalSeconds(); // saved
		// Arrays are sized by the list, which may contain null slots, while i counts only non-null
		// entries; the restore loop below walks the same list in the same order.
		boolean[] highAlarmEnabled = new boolean[burstLoggingModel.getBurstLoggingSensors().size()];
		boolean[] lowAlarmEnabled = new boolean[burstLoggingModel.getBurstLoggingSensors().size()];
		double[] highAlarm = new double[burstLoggingModel.getBurstLoggingSensors().size()];
		double[] lowAlarm = new double[burstLoggingModel.getBurstLoggingSensors().size()];
		// Burst logging counts as enabled only if at least one listed channel has burst logging
		// turned on.
		burstLoggingModel.setBurstLoggingEnabled(false);
		int i = 0;
		for (AlarmAndBurstSensorDetails details : (ArrayList<AlarmAndBurstSensorDetails>) burstLoggingModel.getBurstLoggingSensors()) {
			AlarmAndBurstSensorDetails aIntSensor = details;
			if (aIntSensor != null) {
				ILaunchSensorView alarmChannel = aIntSensor.getAlarmChannel();
				//save to restore on cancel
				highAlarmEnabled[i] = alarmChannel.isHighAlarmEnabled();
				lowAlarmEnabled[i] = alarmChannel.isLowAlarmEnabled();
				highAlarm[i] = alarmChannel.getAlarmHigh();
				lowAlarm[i] = alarmChannel.getAlarmLow();
				i++;
				if (alarmChannel.isEventBurstLoggingEnabled()) {
					log.info("We have at least one sensor with burst logging enabled - setting event burst logging to true");
					burstLoggingModel.setBurstLoggingEnabled(true);
				}
			}
		}

		// The burst interval is capped at one second below the logging interval, with a floor of
		// 1: 60 gives 59, while 1 and 0.5 both give 1.
		burstLoggingModel.setMaximumBurstIntervalSeconds((loggingIntervalPanel.getValue() > 1d) ? loggingIntervalPanel.getValue() - 1d : 1d);
		burstLoggingModel.setLoggingIntervalSeconds(loggingIntervalPanel.getValue());
		//just for display
		BurstLoggingWindow blDialog = new BurstLoggingWindow(parentWindow, logger, burstLoggingModel, memoryModel);
		// The window shows the duration currently on this page, taken from whichever duration
		// label is visible.
		blDialog.getDurationLabel().setText((burstDurationPanel.isVisible() ? loggingDurationLabel.getText() : durationValueLabel.getText()));
		blDialog.showWindow(false);

		// OK stores the enabled flag and burst interval in the launch parameters, refreshes the
		// duration, and broadcasts MODE_CHANGED with the current selection.
		if (blDialog.isOkClicked()) {
			launchParams.setEventBurstLoggingSelected(burstLoggingModel.isBurstLoggingEnabled());
			launchParams.setBurstLoggingInterval(burstLoggingModel.getBurstLoggingIntervalSeconds());
			updateDuration2();
			LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED, loggingModeCombo.getSelectedItem()));
		} else {
			log.debug("User clicked Cancel...rollback burst logging interval and limits");
			// revert burst logging interval
			launchParams.setBurstLoggingInterval(SavedBurstLoggingInterval);
			// restore alarms changes
			i = 0;
			// Cancel puts back each channel's alarm flags and limits from the backup arrays.
			for (Iterator<AlarmAndBurstSensorDetails> iburstSensors = burstLoggingModel.getBurstLoggingSensors().iterator(); iburstSensors.hasNext(); ) {
				AlarmAndBurstSensorDetails aIntSensor = iburstSensors.next();
				if (aIntSensor != null) {
					ILaunchSensorView alarmChannel = aIntSensor.getAlarmChannel();
					alarmChannel.setHighAlarmEnabled(highAlarmEnabled[i]);
					alarmChannel.setLowAlarmEnabled(lowAlarmEnabled[i]);
					alarmChannel.setAlarmHigh(highAlarm[i]);
					alarmChannel.setAlarmLow(lowAlarm[i]);
					i++;
				}
			}
		}

		// The edit button stays visible only while burst logging remains selected.
		if (launchParams.isEventBurstLoggingSelected()) {
			editOptionsButton.setVisible(true);
		} else {
			editOptionsButton.setVisible(false);
		}
		return true;
	}


	protected void enableLoggingInterval(boolean enabled) {

		intervalLabel.setEnabled(enabled);
		intervalPanel.setEnabled(enabled);
		OSwingUtilities.enableComponents(intervalPanel, enabled);
		samplingLabel.setEnabled(enabled);
		// Sampling controls are enabled only when enabled is true and the button still reads
		// "disable", meaning sampling is switched on; enabled false or sampling off gives false.
		boolean samplingEnable = (enabled ? !launchBundle.getString("disable").equals(disableSamplingButton.getText()) ? !enabled : enabled : enabled);
		presetsPanel.getComboBoxPresets().setEnabled(samplingEnable);

		samplingTimeSpinner.setEnabled(samplingEnable);

		disableSamplingButton.setEnabled(enabled);

		if (logger.getMaxIntervals() > 1) {
			// At the maximum panel count the add button stays disabled even when enabled is true.
			boolean maxAdded = intervalPanels.size() >= logger.getMaxIntervals();
			addIntervalButton.setEnabled(enabled && !maxAdded);
		}

	}

	/**
	 * Limits the sampling seconds spinner according to the selected minutes.
	 */
	private void minutesValueChanged() {
		// With the 240 s limit, choosing 4 minutes caps seconds at 0 and moves the value down to
		// 0; fewer minutes allow up to 59 seconds. At 0 minutes the seconds minimum becomes 1, so
		// 0:00 can't be entered.
		int minutes = (Integer) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getValue();
		int seconds = (Integer) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getValue();
		int maxSamplingMinutes = (int) maxSamplingInterval / 60;
		int maxSamplingSeconds = (int) maxSamplingInterval % 60;
		SpinnerNumberModel secModel = (SpinnerNumberModel) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();
		if (minutes >= maxSamplingMinutes) {
			secModel.setMaximum(maxSamplingSeconds);
			if (seconds >= maxSamplingSeconds) {
				((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(new Integer(maxSamplingSeconds));
			}
		} else {
			secModel.setMaximum(new Integer(59));
		}
		// a sampling interval of 0 seconds is not allowed
		if (minutes == 0) {
			secModel.setMinimum(new Integer(1));
			if (seconds == 0) {
				((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(new Integer(1));
			}
		} else {
			secModel.setMinimum(new Integer(0));
		}
	}

	/**
	 * Prevents a sampling interval of 0 minutes and 0 seconds.
	 */
	private void secondsValueChanged() {
		// 0 minutes and 0 seconds move the seconds to 1 and raise their minimum; any other pair
		// resets the minimum to 0.
		int minutes = (Integer) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getValue();
		int seconds = (Integer) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getValue();
		SpinnerNumberModel secModel = (SpinnerNumberModel) ((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();
		if (minutes == 0 && seconds == 0) {
			secModel.setMinimum(1);
			((JSpinner) samplingTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(1);
			return;
		}
		secModel.setMinimum(0);
	}

	private void disableSamplingButtonActionPerformed(ActionEvent e) {
		// The presets combo's enabled state stands for sampling being on.
		setSamplingEnabled(!presetsPanel.getComboBoxPresets().isEnabled());
	}

	private void loggingModeItemStateChanged(ItemEvent e) {
		// Events fired while the page is hidden, such as the selection set in dataToForm, are
		// ignored.
		if (!isVisible()) {
			launchLogger.debug("Window not visible yet - don't act on state changes in logging mode");
			return;
		}
		// The SELECTED event comes after the DESELECTED one, so previousLoggingMode already holds
		// the mode just left.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// At a 1-second interval, statistics and burst are refused with a warning and the
			// combo falls back to "none", which fires its own pair of events before this handler
			// returns.
			if (loggingIntervalPanel.getValue() == 1) {
				String message = "";
				if (e.getItem().equals(launchBundle.getString("statistics"))) {
					message = OSwingUtilities.reformatUIString(launchBundle.getString("the.statistics.logging.mode.is.not.available"), 80);
				} else if (e.getItem().equals(launchBundle.getString("burst"))) {
					message = OSwingUtilities.reformatUIString(launchBundle.getString("the.burst.logging.mode.is.not.supported"), 80);
				}
				if (!message.isEmpty()) {
					log.info("Trying to access Burst or Statistics with a 1 second logging interval");
					JOptionPane.showMessageDialog(this, message, launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
					loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
					return;
				}
			}
			// From "none", statistics reuses options still in the model; with none it opens the
			// editor, and if the editor leaves no statistic selected the combo returns to "none".
			// Burst works the same with the burst model's enabled flag.
			if (previousLoggingMode != null && previousLoggingMode.equals(launchBundle.getString("none"))) {
				if (e.getItem().equals(launchBundle.getString("statistics"))) {
					if (hasStatisticsOptions()) {
						editOptionsButton.setVisible(true);
						copyStatisticsToLaunchParameters();
						SensorChangeObject sco = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
						SensorChangeObservable.getInstance().sensorChanged(sco);
					} else {
						loggingModeCombo.hidePopup();
						editStatistics();
						if (!isStatisticsSelected()) {
							loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
						}
					}
				} else if (e.getItem().equals(launchBundle.getString("burst"))) {
					if (burstLoggingModel.isBurstLoggingEnabled()) {
						editOptionsButton.setVisible(true);
						launchParams.setEventBurstLoggingSelected(true);
					} else {
						loggingModeCombo.hidePopup();
						editBurstLogging();
						if (!launchParams.isEventBurstLoggingSelected()) {
							loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
						}
					}
				}
			}
			// From statistics to burst, a cancelled burst editor returns the combo to statistics;
			// that reselection finds the statistics options kept in the model and copies them
			// back.
			if (e.getItem().equals(launchBundle.getString("burst")) && previousLoggingMode != null
					&& previousLoggingMode.equals(launchBundle.getString("statistics"))) {
				if (burstLoggingModel.isBurstLoggingEnabled()) {
					editOptionsButton.setVisible(true);
					launchParams.setEventBurstLoggingSelected(true);
				} else {
					loggingModeCombo.hidePopup();
					editBurstLogging();
					if (!launchParams.isEventBurstLoggingSelected()) {
						loggingModeCombo.setSelectedItem(previousLoggingMode);
					}
				}
			}
			// From burst to statistics, a cancelled statistics editor returns the combo to burst,
			// which is accepted directly when the burst model is still enabled.
			if (e.getItem().equals(launchBundle.getString("statistics")) && previousLoggingMode != null
					&& previousLoggingMode.equals(launchBundle.getString("burst"))) {
				if (hasStatisticsOptions()) {
					editOptionsButton.setVisible(true);
					copyStatisticsToLaunchParameters();
					SensorChangeObject sco = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
					SensorChangeObservable.getInstance().sensorChanged(sco);
				} else {
					loggingModeCombo.hidePopup();
					editStatistics();
					if (!isStatisticsSelected()) {
						loggingModeCombo.setSelectedItem(previousLoggingMode);
					}
				}
			}
			// The edit button is hidden when returning to "none" from a mode with options.
			if (e.getItem().equals(launchBundle.getString("none")) && previousLoggingMode != null
					&& (previousLoggingMode.equals(launchBundle.getString("statistics"))
					|| previousLoggingMode.equals(launchBundle.getString("burst")))) {
				editOptionsButton.setVisible(false);
			}
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			// remember the mode that was left
			previousLoggingMode = e.getItem().toString();
			// Leaving statistics clears only the launch parameter flags; samplingWindowModel keeps
			// the choices so a later reselection can restore them.
			if (e.getItem().equals(launchBundle.getString("statistics"))) {
				launchParams.setLoggingOptionsMaximum(false);
				launchParams.setLoggingOptionsMinimum(false);
				launchParams.setLoggingOptionsAverage(false);
				launchParams.setLoggingOptionsStdDeviation(false);
				SensorChangeObject sco = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
				SensorChangeObservable.getInstance().sensorChanged(sco);
			}
			// Leaving burst clears only the launch parameter flag; burstLoggingModel keeps its
			// enabled state.
			if (e.getItem().equals(launchBundle.getString("burst"))) {
				launchParams.setEventBurstLoggingSelected(false);
			}
		}
		// Runs for both the DESELECTED and the SELECTED event of one switch.
		log.info("Updating duration for change in logging mode selection");
		updateDuration2();
		LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED, loggingModeCombo.getSelectedItem()));
	}

	/**
	 * Opens the editor of the selected mode. Afterwards it falls back to "none" when the editor
	 * left that mode switched off; at a 1-second interval it only warns.
	 */
	private void editOptionsButtonActionPerformed(ActionEvent e) {
		if (loggingModeCombo.getSelectedItem().equals(launchBundle.getString("statistics"))) {
			if (loggingIntervalPanel.getValue() == 1) {
				log.info("Trying to edit Statistics with a 1 second logging interval");
				JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(launchBundle.getString("the.statistics.logging.mode.is.not.supported.edit"), 80), launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			editStatistics();
			if (!isStatisticsSelected()) {
				loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
			}
		} else if (loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst"))) {
			if (loggingIntervalPanel.getValue() == 1) {
				log.info("Trying to edit Burst with a 1 second logging interval");
				JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(launchBundle.getString("the.burst.logging.mode.is.not.supported.edit"), 80), launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			editBurstLogging();
			if (!launchParams.isEventBurstLoggingSelected()) {
				loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
			}
		}
	}

	private void addIntervalButtonActionPerformed(ActionEvent e) {
		// The last segment needs at least two samples, one to keep and at least one to give away.
		if (memoryModel.getLastSegment().getFullSampleCount() <= 1L) {
			JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(UIMessageLibrary.INVALID_ADD_INTVL_EXPL), UIMessageLibrary.getMessage(UIMessageLibrary.INVALID_ADD_INTVL_TITLE), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (intervalPanels.size() < logger.getMaxIntervals()) {
			// move all but one sample of the last segment into a new segment
			MemoryUsageSegment lastSegment = memoryModel.getLastSegment();
			// All but one sample move to a new segment. For 1000 samples of 12 bits, 999 × 12 =
			// 11988 bits is 1498 whole bytes with 4 bits left over, so the new segment gets 1499
			// bytes.
			long freedSamples = lastSegment.getFullSampleCount() - 1L;
			lastSegment.setMemoryBySamples(1L);
			// round the freed bits up to whole bytes
			boolean partialByte = freedSamples * lastSegment.getSampleWidth() % 8L > 0L;
			long freedBytes = freedSamples * lastSegment.getSampleWidth() / 8L;
			// The new segment is appended after the current last segment, so it becomes the last
			// segment and the old one keeps a single counted sample.
			MemoryUsageSegment segment = memoryModel.insertSegment(memoryModel.getSegmentCount(), freedBytes + (partialByte ? 1 : 0), 60);
			// The panel goes to the new segment's index, so intervalPanels stays aligned before
			// the rows are rebuilt.
			addIntervalPanel(segment.getIndex(), segment);
			refreshIntervalPanels();
			// With four or more panels the newest row is scrolled into view. The row height is the
			// second panel's height plus 1: a first row of 40, a second of 35 and last index 3
			// give y = 40 + 36 × 2 = 112.
			if (intervalPanels.size() - 1 > 2) {
				// scroll the new interval into view
				int lastIndex = intervalPanels.size() - 1;
				int firstHeight = ((MultipleLoggingIntervalPanel) intervalPanels.get(0)).getPreferredSize().height;
				int rowHeight = intervalPanels.size() > 1
						? ((MultipleLoggingIntervalPanel) intervalPanels.get(1)).getPreferredSize().height + 1 : firstHeight - 5;
				intervalsPanel.scrollRectToVisible(new Rectangle(0, lastIndex == 0 ? 0 : firstHeight + rowHeight * (lastIndex - 1),
						((MultipleLoggingIntervalPanel) intervalPanels.get(lastIndex)).getPreferredSize().width,
						lastIndex == 0 ? firstHeight : rowHeight));
			}
			// The dialog is packed again so it adopts the new preferred sizes.
			parentWindow.pack();
			log.debug("scrollPaneMultipleIntervals size " + intervalsScrollPane.getPreferredSize());
			log.debug("     panelMultipleIntervals size " + intervalsPanel.getPreferredSize());
		}
	}

	private void removeIntervalPanel(MultipleLoggingIntervalPanel panel) {
		int index = intervalPanels.indexOf(panel);
		// Nothing is removed when the panel is not in the list or is the only one.
		if (index >= 0 && index < intervalPanels.size() && (index != 0 || intervalPanels.size() != 1)) {
			// give the samples of the removed segment back to the last segment
			long samples = panel.getMemorySegment().getFullSampleCount();
			// After the segment is removed its samples go to whatever segment is now last;
			// removing the last segment hands them to the one before it.
			memoryModel.removeUsageSegment(index);
			MemoryUsageSegment lastSegment = memoryModel.getLastSegment();
			lastSegment.setMemoryBySamples(lastSegment.getFullSampleCount() + samples);
			panel.setVisible(false);
			panel.setEnabled(false);
			// The panel is also hidden and disabled before leaving the list, and the rows are
			// rebuilt.
			intervalPanels.remove(panel);
			refreshIntervalPanels();
			return;
		}
		log.info("Multiple logging interval cannot be removed at index: " + index);
	}

	private void intervalSamplesChanged(MultipleLoggingIntervalPanel panel) {
		// Changes are ignored while the interval controls are disabled.
		if (intervalPanel.isEnabled()) {
			MemoryUsageSegment memorySegment = panel.getMemorySegment();
			MemoryUsageSegment lastSegment = memoryModel.getLastSegment();
			long samples = panel.getSamples();
			long fullSampleCount = memorySegment.getFullSampleCount();
			// The difference moves between the edited segment and the last segment: raising a
			// segment from 100 to 150 samples takes 50 from the last segment.
			int difference = (int) (samples - fullSampleCount);
			log.debug("Reallocating samples by " + difference + " for panel " + intervalPanels.indexOf(panel));
			// take the samples from the last segment
			lastSegment.setMemoryBySamples(lastSegment.getFullSampleCount() - difference);
			memorySegment.setMemoryBySamples(fullSampleCount + difference);
			// Every panel's limit is then reset to one less than the last segment's new count.
			int currentAmount = (int) lastSegment.getFullSampleCount();
			for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
				((MultipleLoggingIntervalPanel) i.next()).updateSamples(currentAmount - 1);
			}
		}
	}

	/**
	 * Keeps the burst sensor list in step with a sensor panel whose enable state or sensor
	 * changed. The list slot is the panel's display index minus 1, and a null slot means no burst
	 * details. Burst mode is dropped when no burst sensor has an alarm left.
	 */
	private void updateBurstLoggingSensors(BurstLoggingWindowModel model, SensorPanel panel) {
		if (model != null && !model.getBurstLoggingSensors().isEmpty()) {
			ILaunchSensorView sourceSensor = panel.getSourceSensor();
			// find the burst details of the changed sensor
			AlarmAndBurstSensorDetails sensorDetails = null;
			for (Iterator i = model.getBurstLoggingSensors().iterator(); i.hasNext();) {
				AlarmAndBurstSensorDetails details = (AlarmAndBurstSensorDetails) i.next();
				// The existing entry is found by comparing the alarm channel with the panel's
				// source sensor, while writes below go to the display-index slot.
				if (details != null && details.getAlarmChannel().equals(sourceSensor)) {
					sensorDetails = details;
					break;
				}
			}
			if (panel.getLoggingEnabled()) {
				if (sensorDetails == null) {
					log.info("Adding channel that was just enabled to the burst logging sensors");
					// An enabled sensor without details gets a new entry built from the selected
					// sensor type and the source channel.
					model.getBurstLoggingSensors().set(panel.getDisplayIndex() - 1,
							new AlarmAndBurstSensorDetails(panel.getSettingsPanel().getSelectedSensor().getSETSENSType(), (OChannel) panel.getSourceSensor()));
				} else {
					// An enabled sensor that already has details only gets its sensor ID updated;
					// an index outside the list is logged and ignored.
					log.info("Updating channel that was enabled to the burst logging sensors and had a sensor change");
					try {
						((AlarmAndBurstSensorDetails) model.getBurstLoggingSensors().get(panel.getDisplayIndex() - 1))
								.setSensorID(panel.getSettingsPanel().getSelectedSensor().getSETSENSType());
					} catch (IndexOutOfBoundsException ex) {
						log.debug("Error setting sensor ID, index is:" + (panel.getDisplayIndex() - 1));
					}
				}
			} else if (sensorDetails != null) {
				// A disabled sensor's slot is set to null instead of being removed, which keeps
				// the other slots at their display-index positions.
				log.info("Removing channel that was just disabled to the burst logging sensors");
				model.getBurstLoggingSensors().set(panel.getDisplayIndex() - 1, null);
			}
			// Looks for any remaining burst sensor with its high or low alarm enabled.
			boolean alarmEnabled = false;
			for (AlarmAndBurstSensorDetails details : (ArrayList<AlarmAndBurstSensorDetails>) model.getBurstLoggingSensors()) {
				if (details != null) {
					OChannel alarmChannel = details.getAlarmChannel();
					if (alarmChannel.isHighAlarmEnabled() || alarmChannel.isLowAlarmEnabled()) {
						log.info("We still have at least one alarm enabled - setting event burst logging to true");
						alarmEnabled = true;
						break;
					}
				}
			}
			// Burst mode with no enabled alarm left is switched back to "none" after a warning,
			// and the burst model is disabled.
			if (!alarmEnabled && loggingModeCombo.getSelectedItem().equals(launchBundle.getString("burst"))) {
				JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(launchBundle.getString("disabled.burst.logging.mode.sensor"), 80), launchBundle.getString("launch.warning"), JOptionPane.WARNING_MESSAGE);
				loggingModeCombo.setSelectedItem(launchBundle.getString("none"));
				burstLoggingModel.setBurstLoggingEnabled(false);
			}
		}
	}

	/**
	 * Fits the segments into the available memory again after the sample width changes. Segments
	 * are resized from their panels' sample counts in order; the first one that doesn't fit gets
	 * the rest of the memory, and later panels are dropped. With 1000 bytes and segments needing
	 * 400, 700 and 300, the second gets 600 and the third is removed.
	 */
	private void sampleWidthChanged() {
		if (intervalPanels.size() != 0) {
			long availableMemory = memoryModel.getAvailableMemory();
			long usedMemory = 0L;
			int fittingPanels = 0;
			long totalSamples = 0L;
			// reallocate the memory of each segment until the memory is used up
			for (Iterator i = intervalPanels.iterator(); i.hasNext();) {
				MultipleLoggingIntervalPanel panel = (MultipleLoggingIntervalPanel) i.next();
				long samples = panel.getSamples();
				MemoryUsageSegment memorySegment = panel.getMemorySegment();
				// The segment is resized to hold the panel's requested samples before checking
				// whether it still fits.
				long segmentMemory = memorySegment.setMemoryBySamples(samples);
				if (usedMemory + segmentMemory <= availableMemory) {
					usedMemory += segmentMemory;
					totalSamples += samples;
					log.debug("Sample width changed; Adjusted segment memory " + memorySegment);
					fittingPanels++;
				} else {
					memorySegment.setMemorySize(availableMemory - usedMemory);
					usedMemory += memorySegment.getMemorySize();
					totalSamples += memorySegment.getFullSampleCount();
					log.debug("Sample width changed; Reduced last segment memory " + memorySegment);
					break;
				}
			}
			// lastIndex is the last panel to keep: the first one that didn't fit, or the final
			// panel when all fit.
			int lastIndex = Math.min(fittingPanels, intervalPanels.size() - 1);
			// When all segments fit with memory to spare, the final panel's segment takes the
			// leftover, and the sample total is corrected by its change.
			if (usedMemory < availableMemory) {
				// give the remaining memory to the last segment
				MultipleLoggingIntervalPanel panel = (MultipleLoggingIntervalPanel) intervalPanels.get(intervalPanels.size() - 1);
				MemoryUsageSegment memorySegment = panel.getMemorySegment();
				panel.getMemorySegment().adjustMemorySize(availableMemory - usedMemory);
				totalSamples = totalSamples - panel.getSamples() + memorySegment.getFullSampleCount();
				log.debug("Sample width changed; Increased last segment memory " + panel.getMemorySegment());
			}
			boolean removed = false;
			// Walking backwards lets removals by index leave the lower indices unchanged; kept
			// panels get a limit of the sample total minus 1.
			for (int index = intervalPanels.size() - 1; index >= 0; index--) {
				if (index > lastIndex) {
					intervalPanels.remove(index);
					memoryModel.removeUsageSegment(index);
					removed = true;
				} else {
					MultipleLoggingIntervalPanel panel = (MultipleLoggingIntervalPanel) intervalPanels.get(index);
					if (index == lastIndex) {
						panel.refresh();
					}
					panel.updateSamples((int) totalSamples - 1);
				}
			}
			// Rows are rebuilt only when a panel was removed.
			if (removed) {
				refreshIntervalPanels();
			}
		}
	}

	/**
	 * Observes LoggingIntervalChange events and keeps the memory model and the
	 * duration display of a LaunchPanelLogging up to date.
	 */
	public static class LoggingIntervalChangeObserver implements Observer{
	    /**
	     * The panel whose memory model, interval panels and duration labels this observer updates.
	     */
	    private LaunchPanelLogging loggingPanel;

	    public LoggingIntervalChangeObserver(LaunchPanelLogging loggingPanelToUse) {
	        loggingPanel = loggingPanelToUse;
	    }

	    /**
	     * The event data is cast by event type: REMOVED and SAMPLES_CHANGED carry a
	     * MultipleLoggingIntervalPanel, TIME_CHANGED a LoggingIntervalPanel, and DURATION_CHANGED
	     * may carry a JLabel.
	     */
	    @Override
	    public void update(Observable obj, Object arg) {
	        // Interval panel events only matter when the logger supports more than one logging interval
	        if (loggingPanel.logger.getMaxIntervals() > 1) {
	            // A removed interval also changes the page size, so the dialog is packed again.
	            if (((LoggingIntervalChangeObject)arg).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.REMOVED)) {
	                MultipleLoggingIntervalPanel intervalPanel = 
	                        (MultipleLoggingIntervalPanel)((LoggingIntervalChangeObject)arg).getEventData();
	                loggingPanel.removeIntervalPanel(intervalPanel);
	                loggingPanel.parentWindow.pack();
	            } else if (((LoggingIntervalChangeObject)arg).getEventType().equals(
	                    LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.SAMPLES_CHANGED)) {
	                MultipleLoggingIntervalPanel intervalPanel = 
	                        (MultipleLoggingIntervalPanel)((LoggingIntervalChangeObject)arg).getEventData();
	                loggingPanel.intervalSamplesChanged(intervalPanel);
	            } else if (((LoggingIntervalChangeObject)arg).getEventType().equals(
	                    LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED)) {
	                // TIME_CHANGED carries the inner interval panel; the owning row's memory
	                // segment takes the new interval, and nothing happens when no row owns it.
	                LoggingIntervalPanel intervalPanel = (LoggingIntervalPanel)((LoggingIntervalChangeObject)arg).getEventData();

	                /* Find the multiple logging interval panel which owns the other panel */
	                for (MultipleLoggingIntervalPanel panel : (ArrayList<MultipleLoggingIntervalPanel>) loggingPanel.intervalPanels) {
	                    if (panel.containsLoggingIntervalPanel(intervalPanel)) {
	                        // Update the memory segment with the new interval value
	                        double value = intervalPanel.getValue();
	                        panel.getMemorySegment().setLoggingInterval(value);
	                        break;
	                    }
	                }
	            }
	        }
	        // Duration is updated for every event
	        loggingPanel.updateDuration2();
	        // If the event carries a duration label, its text is set here after the call
	        // to updateDuration2() has completed.
	        if (((LoggingIntervalChangeObject)arg).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.DURATION_CHANGED)) {
	            // The label gets segment 0's duration at the single interval panel's value,
	            // without a tooltip.
	            Object data = ((LoggingIntervalChangeObject)arg).getEventData();
	            if (data != null) {
	                if (data instanceof JLabel) {
	                    JLabel durationLabel = (JLabel)data;
	                    LaunchPanelLogging.setDurationText(durationLabel,
	                            loggingPanel.memoryModel.getUsageSegment(0).getDuration(loggingPanel.loggingIntervalPanel.getValue()),
	                            false);
	                }
	            }
	        }
	    }
	}

	/**
	 * Observes sensor change events which originate from the SensorLaunchPanel
	 * objects and updates the sample template, burst logging listeners, logging
	 * options and duration of a LaunchPanelLogging.
	 */
	public static class SensorChangeObserver implements Observer{
	    /**
	     * The panel whose sample template, burst sensors, logging controls and duration this
	     * observer updates.
	     */
	    private LaunchPanelLogging loggingPanel;

	    public SensorChangeObserver(LaunchPanelLogging loggingPanelToUse) {
	        loggingPanel = loggingPanelToUse;
	    }

	    /**
	     * Enable, mode and type changes rebuild the template member at the sensor panel's display
	     * index and refresh intervals and duration. The other event types handled switch controls
	     * on or off, or only refresh the duration.
	     */
	    @Override
	    public void update(Observable obj, Object arg) {
	        // Remove or add a member based on the enabled state of the sensor panel
	        if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) ||
	            ((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
	            ((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {
	            // A null sensor state skips the template and burst updates, but the interval
	            // refresh and duration update below still run.
	            SensorChangeObject.SensorState sensorState = 
	                    (SensorChangeObject.SensorState)((SensorChangeObject)arg).getChangeData();
	            if (sensorState != null) {
	                if (sensorState.isEnabled){
	                    SampleTemplateMember sensor;
	                    // Without a sensor type the member is created from the panel's source sensor
	                    if (sensorState.sensorType == null) {
	                        // Without a sensor type, the member comes from the panel's source
	                        // sensor; with neither, an IllegalArgumentException is thrown.
	                        if (sensorState.sensorPanel.getSourceSensor() != null) {
	                            sensor = loggingPanel.memoryModel.createMember(
	                                loggingPanel.logger,
	                                sensorState.sensorPanel.getSourceSensor());
	                        }
	                        else {
	                            throw new IllegalArgumentException("Both sensor mode and source sensor are undefined at display index: " + sensorState.sensorPanel.getDisplayIndex());
	                        }
	                    }
	                    else if (sensorState.sensorType.equals(OExternalSensor.SENSOR_TYPE.ANALOG_TYPE) ||
	                            sensorState.sensorType.equals(OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE)){
	                        // Analog and thermocouple members are built from the source sensor;
	                        // thermocouple changes also update the burst sensor list when both the
	                        // logger and the sensor support burst logging.
	                        sensor = loggingPanel.memoryModel.createMember(
	                                loggingPanel.logger,
	                                sensorState.sensorPanel.getSourceSensor());
	                            if (sensorState.sensorType.equals(OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE) &&
	                                loggingPanel.logger.isEventBurstLoggingSupported() && loggingPanel.burstLoggingModel != null &&
	                                sensorState.sensorPanel.getSourceSensor().isEventBurstLoggingSupported()) {
	                                loggingPanel.updateBurstLoggingSensors(loggingPanel.burstLoggingModel, sensorState.sensorPanel);
	                            }
	                        LaunchPanelLogging.launchLogger.debug("Created member " + sensor);
	                    }
	                    else {
	                        // Other types are built from the sensor type and the sensor itself.
	                        sensor = loggingPanel.memoryModel.createMember(
	                                loggingPanel.logger,
	                                sensorState.sensorType,
	                                sensorState.sensor);
	                        LaunchPanelLogging.launchLogger.debug("Created member " + sensor);
	                        // For a pulse sensor whose identifier is -88 and that has sensor
	                        // details, the member's maximum pulse rate comes from those details.
	                        if (sensorState.sensorType.equals(OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR) &&
	                            sensorState.sensorType != null && sensorState.sensor.getIdentifier() == -88 &&
	                            sensorState.sensorDetails != null) {
	                            if (sensor instanceof PulseCountMember) {
	                                PulseCountMember pulseSensor = (PulseCountMember)sensor;
	                                pulseSensor.setMaxPulseRate( sensorState.sensorDetails.getMaxPulseFrequency() );
	                            } else {
	                                LaunchPanelLogging.launchLogger.warn("Expected pulse member instead of " + sensor);
	                            }
	                        }
	                    }

	                    // The new member replaces whatever the template held at this display
	                    // index.
	                    loggingPanel.memoryModel.getSampleTemplate().setMember(sensorState.sensorPanel.getDisplayIndex(), sensor);
	                }
	                // If enable has been changed and is false, set the member to null
	                else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED)){
	                    // Disabling a sensor clears its template slot; mode or type changes on a
	                    // disabled sensor leave the template as it is.
	                    loggingPanel.memoryModel.getSampleTemplate().setMember(sensorState.sensorPanel.getDisplayIndex(), null);
	                }
	                // Enable state changed: update the burst logging listeners for this input
	                if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) &&
	                    loggingPanel.logger.isEventBurstLoggingSupported() && loggingPanel.burstLoggingModel != null &&
	                    sensorState.sensorPanel.getSourceSensor().isEventBurstLoggingSupported()) {
	                    // Enable changes also update the burst sensor list when the logger, the
	                    // model and the sensor all support burst logging.
	                    loggingPanel.updateBurstLoggingSensors(loggingPanel.burstLoggingModel, sensorState.sensorPanel);
	                }
	            }
	            // Update the interval info structures to account for this new member
	            if (loggingPanel.logger.getMaxIntervals() > 1)
	                loggingPanel.refreshIntervalPanels();
	            // A changed template changes the sample width, so the intervals and durations are
	            // recomputed.
	            loggingPanel.updateDuration2();
	        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS)) {
	            // The event data is a Boolean that switches the interval and sampling controls on
	            // or off.
	            loggingPanel.enableLoggingInterval((Boolean)(((SensorChangeObject)arg).getChangeData()));
	        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_NONBATTERY)) {
	            // The event data is a Boolean that switches the mode controls on or off.
	            loggingPanel.loggingOptionsLabel.setEnabled((Boolean)((SensorChangeObject)arg).getChangeData());
	            loggingPanel.loggingModeCombo.setEnabled((Boolean)((SensorChangeObject)arg).getChangeData());
	            loggingPanel.editOptionsButton.setEnabled((Boolean)((SensorChangeObject)arg).getChangeData());
	            // When the mode controls are switched off, the mode is reset to "none", which runs
	            // the mode change handling.
	            if ((Boolean)((SensorChangeObject)arg).getChangeData() == false) {
	                loggingPanel.loggingModeCombo.setSelectedItem(LaunchPanel.launchBundle.getString("none"));
	            }
	        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH)) {
	            // These events change only the expected duration, so only the labels are
	            // recomputed.
	            loggingPanel.updateDuration2();
	        } else if (((SensorChangeObject)arg).getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.GENERIC_PULSE_CONFIG)) {
	            loggingPanel.updateDuration2();
	        }
	    }
	}
}
