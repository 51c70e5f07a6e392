/*
 * Runs a dialog where the user picks which statistics (maximum, minimum, average, standard
 * deviation) to log and a sampling interval that must divide the logging interval and not exceed a
 * maximum. The constructor builds the widgets, builds a fixed list of interval presets, then
 * populateSamplingPresets filters them against the SamplingWindowModel, adds recent custom
 * intervals, sets up the hour/minute/second spinners and selects the current value. Each checkbox
 * handler writes its choice into the launch logger's parameters at once, applies linked-statistic
 * rules from statisticsTypeMap and publishes a change event. OK validates, copies the choices into
 * the model and sets okClicked. Cancel and closing only dispose.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OHyperLabel;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.OTitledPanel;

import RalreVan.OLogger;
import RalreVan.OnsetSystem;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * The dialog is made application modal in initComponents. Callers read isOkClicked and getModel
 * once it is closed.
 */
public class SamplingWindow extends ODialog
{
	/**
	 * Supplies the dialog title and the divisor validation message.
	 */
	static ResourceBundle localStrings = ResourceBundle.getBundle("Milebex/launch/SamplingWindow");

	/**
	 * Preset labels of one minute and longer come from this bundle. The second-based labels come
	 * from launchStrings.
	 */
	private static ResourceBundle preferencesStrings = ResourceBundle.getBundle("Milebex/Preferences");
	static ResourceBundle launchStrings = ResourceBundle.getBundle("Milebex/Launch");
	/**
	 * Only used for the tooltip on the duration value label.
	 */
	private static ResourceBundle uiMessageStrings = ResourceBundle.getBundle("Milebex/UIMessage");

	/**
	 * Used for debug tracing in populateSamplingPresets and for error logging in validateForm.
	 */
	static Logger logger = Logger.getLogger(LaunchPanel.class);


	/**
	 * Hour/minute/second editor that presetsPanel uses as its custom-interval panel. Its ranges
	 * are set in populateSamplingPresets and kept within the maximum by the three property-change
	 * handlers.
	 */
	TimeSpinnerPanel timeSpinner;
	/**
	 * Nineteen fixed presets in ascending milliseconds, followed by the custom entry as the last
	 * element. populateSamplingPresets depends on the custom entry being last.
	 */
	private PresetEntry[] presetEntries;

	/**
	 * Holds the logging interval, the maximum and current sampling interval, and the four
	 * statistic flags. The flags are written only by okButton_actionPerformed. The sampling
	 * interval can also be clamped in populateSamplingPresets.
	 */
	SamplingWindowModel model;
	/**
	 * Checkbox handlers and syncStatisticSelection write logging options here straight away, so
	 * these writes are not undone by Cancel.
	 */
	OLogger launchLogger;
	/**
	 * Maps a statistic type to an ArrayList of types that are forced on and locked while that type
	 * is selected. updateStatisticsOptions reads the STD_DEVIATION entry without a null check, so
	 * that key must be present.
	 */
	private HashMap statisticsTypeMap;

	/**
	 * Set to true only after validateForm passes in the OK handler.
	 */
	boolean okClicked = false;

	/**
	 * initComponents must run before anything else here, because it creates presetsPanel, the
	 * labels and the buttons. populateSamplingPresets runs last, because it needs presetEntries
	 * and timeSpinner.
	 */
	public SamplingWindow(JDialog newOwner, OLogger oLogger, SamplingWindowModel newModel, HashMap statisticsTypes)
	{
		// The false modality passed here is overridden by setModalityType in initComponents.
		super(newOwner, localStrings.getString("statistics"), false);

		this.launchLogger = oLogger;

		// A null model is replaced by a default SamplingWindowModel, so later code can use
		// this.model without a null check.
		if(newModel != null)
			this.model = newModel;
		else
			this.model = new SamplingWindowModel();

		this.statisticsTypeMap = statisticsTypes;

		initComponents();

        this.timeSpinner = new TimeSpinnerPanel();
        // Days are hidden because the largest fixed preset is 12 hours.
        this.timeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        this.timeSpinner.setLabelsMode(true);

		// Clears whatever items the panel starts with before the preset model is installed below.
		this.presetsPanel.getComboBoxPresets().removeAllItems();
        // 20 slots: indexes 0 to 18 hold fixed presets in milliseconds, for example 5 minutes =
        // 5*60*1000 = 300000, and index 19 holds the custom entry.
        PresetEntry[] pe = new PresetEntry[20];

        // The l suffix makes each product a long, so the hour values, for example 720*60*1000 =
        // 43200000 ms, are computed in long arithmetic.
        pe[0] = presetsPanel.new PresetEntry(launchStrings.getString("1.second"), 1 * 1000l);
        pe[1] = presetsPanel.new PresetEntry(launchStrings.getString("5.seconds"), 5 * 1000l);
        pe[2] = presetsPanel.new PresetEntry(launchStrings.getString("10.seconds"), 10 * 1000l);
        pe[3] = presetsPanel.new PresetEntry(launchStrings.getString("15.seconds"), 15 * 1000l);
        pe[4] = presetsPanel.new PresetEntry(launchStrings.getString("20.seconds"), 20 * 1000l);
        pe[5] = presetsPanel.new PresetEntry(launchStrings.getString("30.seconds"), 30 * 1000l);
        pe[6] = presetsPanel.new PresetEntry(preferencesStrings.getString("1.minute"), 1 * 60 * 1000l);
        pe[7] = presetsPanel.new PresetEntry(preferencesStrings.getString("2.minutes"), 2 * 60 * 1000l);
        pe[8] = presetsPanel.new PresetEntry(preferencesStrings.getString("3.minutes"), 3 * 60 * 1000l);
        pe[9] = presetsPanel.new PresetEntry(preferencesStrings.getString("4.minutes"), 4 * 60 * 1000l);
        pe[10] = presetsPanel.new PresetEntry(preferencesStrings.getString("5.minutes"), new Long((long)5 * 60 * 1000l));
        pe[11] = presetsPanel.new PresetEntry(preferencesStrings.getString("10.minutes"), new Long((long)10 * 60 * 1000l));
        pe[12] = presetsPanel.new PresetEntry(preferencesStrings.getString("15.minutes"), new Long((long)15 * 60 * 1000l));
        pe[13] = presetsPanel.new PresetEntry(preferencesStrings.getString("30.minutes"), new Long((long)30 * 60 * 1000l));
        pe[14] = presetsPanel.new PresetEntry(preferencesStrings.getString("1.hour"), new Long((long)60 * 60 * 1000l));
        pe[15] = presetsPanel.new PresetEntry(preferencesStrings.getString("2.hours"), new Long((long)120 * 60 * 1000l));
        pe[16] = presetsPanel.new PresetEntry(preferencesStrings.getString("4.hours"), new Long((long)240 * 60 * 1000l));
        pe[17] = presetsPanel.new PresetEntry(preferencesStrings.getString("6.hours"), new Long((long)360 * 60 * 1000l));
        pe[18] = presetsPanel.new PresetEntry(preferencesStrings.getString("12.hours"), new Long((long)720 * 60 * 1000l));
        // Must stay last: the filter loop in populateSamplingPresets stops before the last index
        // and appends this entry unconditionally.
        pe[19] = this.presetsPanel.getCustomPresetEntry();
        this.presetEntries = pe;

        // This DefaultComboBoxModel is the one populateSamplingPresets later empties and refills.
        // The full list here is only a starting state.
        this.presetsPanel.setPresets(new DefaultComboBoxModel<PresetEntry>(presetEntries));
        this.presetsPanel.setPanelCustom(timeSpinner);
        // A temporary selection. populateSamplingPresets replaces it with the entry that matches
        // the model's sampling interval.
        this.presetsPanel.getComboBoxPresets().setSelectedIndex(0);



		this.durationValueLabel.setToolTipText(uiMessageStrings.getString("value.based.on.series.selected"));

		// On the Mac the help button is icon-only, borderless and gets a hover listener. Elsewhere
		// it shows localized text.
		if (OnsetSystem.isMacintosh()) {
			helpButton.setText("");
			helpButton.addMouseListener(new HoverMouseAdapter());
			helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
			helpButton.setBorderPainted(false);
		} else {
			helpButton.setText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
		}

		// The help path is joined with the platform's file separator, matching getHelpWebPage.
		String fs = System.getProperty("file.separator");

		String os = "HOBOware" + fs + "CSH" + fs + "csh-dif-filters-stats.htm";

		// The comparison link points at the filters-and-statistics help page rather than the
		// sampling page that the Help button opens.
		comparisonLabel.setUrl(os);
	    comparisonLabel.setHelpCSHIdentifier("Filter_Stats");

		// Fills the combo and spinners from the model and syncs the checkboxes. It is called only
		// here.
		populateSamplingPresets();
	}

	/**
	 * The values are updated by OK only when isOkClicked returns true.
	 */
	public SamplingWindowModel getModel() {
		return model;
	}

	/**
	 * Only swaps the reference. The widgets are not refreshed, because populateSamplingPresets
	 * runs only from the constructor.
	 */
	public void setModel(SamplingWindowModel model) {
		this.model = model;
	}

	public boolean isOkClicked() {
		return okClicked;
	}

	/**
	 * The same label is the payload of every statistics change event, so listeners can see the
	 * text set here.
	 */
	public void setDurationText(String t) {
		this.durationValueLabel.setText(t);
	}

	/**
	 * Applies the linked-type rules for all four checkboxes in turn, then shows the standard
	 * deviation note only when STD_DEVIATION has linked types.
	 */
	private void updateStatisticsOptions() {
		syncStatisticSelection(this.maxCheckBox, STATISTICS_TYPES.MAXIMUM);
		syncStatisticSelection(this.minCheckBox, STATISTICS_TYPES.MINIMUM);
		syncStatisticSelection(this.avgCheckBox, STATISTICS_TYPES.AVERAGE);
		syncStatisticSelection(this.stdDevCheckBox, STATISTICS_TYPES.STD_DEVIATION);

		this.stdDevNoteLabel.setVisible(!((ArrayList)this.statisticsTypeMap.get(STATISTICS_TYPES.STD_DEVIATION)).isEmpty());
	}

	/**
	 * For each type linked to cb's type, finds that type's checkbox. While cb is selected, the
	 * linked box is ticked, disabled, given cb's tooltip, and its launch option is set to true.
	 * While cb is clear, the linked box is re-enabled and its tooltip cleared, but it stays
	 * ticked. For example, if the map linked STD_DEVIATION to AVERAGE, ticking standard deviation
	 * would tick and lock average.
	 */
	final void syncStatisticSelection(JCheckBox cb, STATISTICS_TYPES type)
	{
		// A missing or empty list means no other box depends on this type, so there is nothing to
		// sync.
		if (this.statisticsTypeMap.get(type) == null || ((ArrayList)this.statisticsTypeMap.get(type)).isEmpty())
			return;

		for (STATISTICS_TYPES actType :(ArrayList<STATISTICS_TYPES>)this.statisticsTypeMap.get(type))
		{
			JCheckBox actCB = null;
			// Translates each linked type into the checkbox that represents it.
			switch (actType)
			{
			case MAXIMUM:
				actCB = this.maxCheckBox;
				break;
			case MINIMUM:
				actCB = this.minCheckBox;
				break;
			case AVERAGE:
				actCB = this.avgCheckBox;
				break;
			case STD_DEVIATION:
				actCB = this.stdDevCheckBox;
				break;
			default:
				break;
			}
			actCB.setEnabled(!cb.isSelected());
			actCB.setToolTipText(cb.isSelected() ? cb.getToolTipText() : "");
			// Unticking the driving box never unticks the linked box. It only unlocks it for the
			// user.
			if (cb.isSelected())
			{
				// setSelected does not fire an ActionEvent, so the linked box's own handler does
				// not run. That is why its launch option is written explicitly below.
				actCB.setSelected(true);
				// This writes the launch parameters option that matches the linked type just forced
				// on.
				switch (actType)
				{
				case MAXIMUM:
					this.launchLogger.getLaunchParameters().setLoggingOptionsMaximum(actCB.isSelected());
					break;
				case MINIMUM:
					this.launchLogger.getLaunchParameters().setLoggingOptionsMinimum(actCB.isSelected());
					break;
				case AVERAGE:
					this.launchLogger.getLaunchParameters().setLoggingOptionsAverage(actCB.isSelected());
					break;
				case STD_DEVIATION:
					this.launchLogger.getLaunchParameters().setLoggingOptionsStdDeviation(actCB.isSelected());
					break;
				default:
					break;
				}
			}
		}
	}


	/**
	 * A sampling interval only matters when at least one statistic is logged. With all four boxes
	 * clear, both the preset combo and the custom spinner are disabled.
	 */
	final void updatePresetsEnabled()
	{
		boolean isStatisticsOn = minCheckBox.isSelected() || maxCheckBox.isSelected()
				|| avgCheckBox.isSelected() || stdDevCheckBox.isSelected();
		presetsPanel.getComboBoxPresets().setEnabled(isStatisticsOn);
		timeSpinner.setEnabled(isStatisticsOn);
	}

	/**
	 * Publishes a LOGGED_STATISTICS_CONFIG event through the shared observable, with
	 * durationValueLabel as the payload. It is sent after every checkbox change and once when the
	 * presets are populated.
	 */
	final void notifyStatisticsConfigChanged()
	{
		SensorChangeObject sco = new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValueLabel);
		SensorChangeObservable.getInstance().sensorChanged(sco);
	}


	/**
	 * Rebuilds the combo list, derives the spinner ranges from the maximum sampling interval,
	 * selects the entry matching the current interval, then syncs the checkboxes from the model.
	 * Later steps read the combo contents built in the first steps, so the order matters.
	 */
	private void populateSamplingPresets() {
			// The cast holds because the constructor installed a DefaultComboBoxModel.
			DefaultComboBoxModel cbModel = (DefaultComboBoxModel)this.presetsPanel.getComboBoxPresets().getModel();

			cbModel.removeAllElements();

			int i = 0;

			logger.debug("We have to find all sampling presets that are less than and a divisor of the logging interval");

			// A preset is kept only if it divides the logging interval in milliseconds and does
			// not exceed the maximum. With a 90 s logging interval, 15 s stays (90000 % 15000 =
			// 0), 20 s is dropped (remainder 10000), and 1 minute is dropped (remainder 30000).
			for (i = 0; i < this.presetEntries.length - 1; i++)
			{
				if (this.model.getLoggingIntervalSeconds() * 1000 % presetEntries[i].getValue().longValue() == 0
						&& presetEntries[i].getValue() <= (this.model.getMaximumSamplingIntervalSeconds() * 1000))
				{
					cbModel.addElement(presetEntries[i]);
				}
			}
			// The custom entry is always offered, even when no preset passes the filter.
			cbModel.addElement(presetEntries[presetEntries.length - 1]);

			// Add most recent values as custom values
			logger.debug("Adding most recent custom statistics intervals...");

			// Loads recently used custom intervals, stored as PresetEntry objects, from the
			// preferences under the sampling key.
			ArrayList values = this.presetsPanel.getRecentCustomIntervals("sampling_interval_customs", PreferencesDialog.strSTATISTICS_INTERVAL_CUSTOMS);

			int index = 0;

			// Recent values pass the same divisor and maximum test. They are inserted at the top
			// in their stored order, and index counts how many were added.
			for (PresetEntry pe : (ArrayList<PresetEntry>)values) {
				if (this.model.getLoggingIntervalSeconds() * 1000 % pe.getValue().longValue() == 0
						&& pe.getValue() <= (this.model.getMaximumSamplingIntervalSeconds() * 1000)) {

					cbModel.insertElementAt(pe, index++);
				}
			}

			// A plain string marks the boundary between recent values and presets. The selection
			// loop below skips it with an instanceof check.
			if (index > 0)
				cbModel.insertElementAt("SEPARATOR", index);

			// Clamps the model's interval to the maximum before it is split. This writes the model
			// even if the dialog is later cancelled.
			if (this.model.getSamplingIntervalSeconds() >= this.model.getMaximumSamplingIntervalSeconds())
				this.model.setSamplingIntervalSeconds(this.model.getMaximumSamplingIntervalSeconds());

			// Splits the interval into spinner fields. For example, 3725 s gives 1 hour, 2 minutes
			// and 5 seconds.
			int hours = (int)(this.model.getSamplingIntervalSeconds() / 3600);
			int minutes = (int)((this.model.getSamplingIntervalSeconds() - (hours * 3600)) / 60);
			int seconds = (int)(this.model.getSamplingIntervalSeconds() - (hours * 3600) - (minutes * 60));
			if (seconds == -1)
				seconds = 1;


			// The int cast binds before the division. For a 5400 s maximum: maxHours 1, maxMinutes
			// (5400-3600)/60 = 30, maxSeconds 1800 % 60 = 0.
			int maxHours = (int)this.model.getMaximumSamplingIntervalSeconds() / 3600;
			int maxMinutes = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) / 60;
			int maxSeconds = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) % 60;

			// Under one hour of maximum, the hours spinner is hidden, and the other handlers then
			// treat hours as 0.
			timeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, maxHours > 0);

			// The hours spinner is bounded to 0..maxHours. Its limit listener is attached only
			// when the spinner is shown.
			if (maxHours > 0) {
				((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setModel(new SpinnerNumberModel(hours, 0, maxHours, 1));
				// Single-digit limits get a two-column field so the spinner stays narrow.
				if (maxHours < 10)
					((JSpinner.DefaultEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getEditor()).getTextField().setColumns(2);
				JFormattedTextField tf = ((JSpinner.DefaultEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getEditor()).getTextField();

				// Any property change on the editor's field, including value commits, reruns the
				// hours limit logic.
				tf.addPropertyChangeListener(evt -> hoursTextField_propertyChange());
			}

			((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(minutes, 0, maxHours > 0 ? 59 : maxMinutes, 1));
			// Above, minutes were capped at 59 when hours exist, otherwise at maxMinutes. Seconds
			// were capped at maxSeconds only when the maximum is under one minute, otherwise at
			// 59.
			if (maxMinutes < 10)
				((JSpinner.DefaultEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField().setColumns(2);
			((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(seconds, 0, (maxHours <= 0 && maxMinutes <=0) ? maxSeconds : 59, 1));
			// Minute edits re-check the seconds limits against the maximum.
			JFormattedTextField tf = ((JSpinner.DefaultEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField();

			tf.addPropertyChangeListener(evt -> minutesTextField_propertyChange());

			// Second edits keep the total from becoming zero.
			JFormattedTextField tf2 = ((JSpinner.DefaultEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor()).getTextField();

			tf2.addPropertyChangeListener(evt -> secondsTextField_propertyChange());
			((JSpinner.DefaultEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor()).getTextField().setColumns(2);


			// A stored interval of zero is shown as one second, and the combo keeps its current
			// selection.
			if (this.model.getSamplingIntervalSeconds() == 0)
				((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(1);
			else {
				// Looks for a combo entry whose milliseconds equal the interval. Recent values sit
				// at the top, so a recent value equal to a preset is matched first. For example,
				// 30 s matches the entry with value 30000.
				boolean preset = false;
				for (i = 0; i < this.presetsPanel.getComboBoxPresets().getModel().getSize(); i++) {
					if (this.presetsPanel.getComboBoxPresets().getModel().getElementAt(i) instanceof PresetEntry
							&& ((PresetEntry)this.presetsPanel.getComboBoxPresets().getModel().getElementAt(i)).getValue().longValue() == this.model.getSamplingIntervalSeconds() * 1000) {
							this.presetsPanel.getComboBoxPresets().setSelectedItem((PresetEntry)this.presetsPanel.getComboBoxPresets().getModel().getElementAt(i));
							preset = true;
							break;
					}
				}
				// With no match, the custom entry is selected. The spinners already hold the h/m/s
				// split computed above.
				if (!preset)
					this.presetsPanel.getComboBoxPresets().setSelectedItem(this.presetsPanel.getCustomPresetEntry());
			}
			// Tooltip showing the maximum as hours, minutes and seconds. A 5400 s maximum reads as
			// 1 h, 30 min, 0 s with the localized abbreviations.
			String tip = launchStrings.getString("maximum.sampling.interval") + " " + maxHours + " " + UIMessageLibrary.getMessage(UIMessageLibrary.HOURS_ABBR_UC) + " " + maxMinutes + " " + UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC) + " " + maxSeconds + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC);

			((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).setToolTipText(tip);
			((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setToolTipText(tip);
			((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setToolTipText(tip);
			// When a preset is selected, presetsPanel is widened to fit the combo plus the
			// spinner, or the divisor hint if that is wider, with 15 extra pixels.
			if (this.presetsPanel.isPreset())
			{
				int w = (int)Math.max(this.divisorLabel.getPreferredSize().getWidth(), this.presetsPanel.getPreferredSize().getWidth() + this.timeSpinner.getPreferredSize().getWidth());

    			if (this.presetsPanel.getPreferredSize().getWidth() < w)
    				this.presetsPanel.setPreferredSize(new Dimension(w + 15 , (int)this.timeSpinner.getPreferredSize().getHeight()));

			}
    		((JSpinner.NumberEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));
    		((JSpinner.NumberEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));
    		((JSpinner.NumberEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));

    		// setSelected fires no ActionEvent, so loading the flags here does not write launch
    		// parameters. Only user clicks do.
    		this.minCheckBox.setSelected(this.model.isMinimum());
    		this.maxCheckBox.setSelected(this.model.isMaximum());
    		this.avgCheckBox.setSelected(this.model.isAverage());
    		this.stdDevCheckBox.setSelected(this.model.isStdDev());

			// Shows the logging interval as readable text next to its label.
			loggingIntervalValueLabel.setText(OSwingUtilities.intervalDisplayText(this.model.getLoggingIntervalSeconds(), false));

    		// Sends the initial configuration so listeners start in step with the dialog.
    		notifyStatisticsConfigChanged();

    		// Runs after the checkboxes are loaded, so the enabled state and the linked-type locks
    		// reflect the model's flags.
    		updatePresetsEnabled();
    		updateStatisticsOptions();
    		this.comparisonPanel.setVisible(true);


	}

	/**
	 * Page opened by the Help button, built with the platform's file separator.
	 */
	public String getHelpWebPage() {
		String fs = System.getProperty("file.separator");

		return "HOBOware" + fs + "CSH" + fs + "csh-sampling.htm";
	}

	/**
	 * Context identifier passed with the help page.
	 */
	public String getCshIdentifier() {
		return "Sampling";
	}

	// Keeps the minutes and seconds limits within the maximum sampling interval when the hours change
	void hoursTextField_propertyChange() {
		// The hours value is read without a visibility check, because this handler is only
		// attached when the hours spinner exists.
		int hours = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getValue();
		int minutes = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getValue();
		int seconds = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getValue();
		SpinnerNumberModel minutesModel = (SpinnerNumberModel)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getModel();
		SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();

		// The same maximum split as in populateSamplingPresets, recomputed on each call.
		int maxHours = (int)this.model.getMaximumSamplingIntervalSeconds() / 3600;
		int maxMinutes = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) / 60;
		int maxSeconds = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) % 60;

		// Only at the top hour are minutes capped, and only at the top minute are seconds capped.
		// With a 1:30:00 maximum, hours 1 and minutes 45 become 30 minutes, and seconds are capped
		// and reset to 0.
		if (hours >= maxHours) {
			minutesModel.setMaximum(maxMinutes);
			if (minutes >= maxMinutes) {
				((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setValue(maxMinutes);
				secondsModel.setMaximum(maxSeconds);
				if (seconds >= maxSeconds)
					((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(maxSeconds);
			}
		} else {
			// Below the top hour, both minutes and seconds can use their full 0..59 range.
			minutesModel.setMaximum(59);
			secondsModel.setMaximum(59);
		}

		// With 0 hours and 0 minutes, seconds must be at least 1, so a total of zero cannot be
		// entered.
		if (hours == 0 && minutes == 0) {
			secondsModel.setMinimum(1);
			if (seconds == 0)
				((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(1);
		} else {
			secondsModel.setMinimum(0);
		}
	}

	// Keeps the seconds limits within the maximum sampling interval when the minutes change
	void minutesTextField_propertyChange() {
		// A hidden hours spinner counts as 0 hours.
		int hours = 0;
		if (this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).isVisible())
			hours = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getValue();
		int minutes = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getValue();
		int seconds = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getValue();

		int maxHours = (int)this.model.getMaximumSamplingIntervalSeconds() / 3600;
		int maxMinutes = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) / 60;
		int maxSeconds = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) % 60;

		SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();

		// Seconds are capped only when both higher fields are at their maximum. With a 90 s
		// maximum (0 h, 1 min, 30 s), 1 minute caps seconds at 30 and lowers 45 to 30.
		if (hours >= maxHours && minutes >= maxMinutes) {
			secondsModel.setMaximum(maxSeconds);
			if (seconds >= maxSeconds)
				((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(maxSeconds);
		} else {
			secondsModel.setMaximum(59);
		}

		// The same zero-total guard as the hours handler, so changing minutes to 0 cannot leave a
		// total of zero.
		if (hours == 0 && minutes == 0) {
			secondsModel.setMinimum(1);
			if (seconds == 0)
				((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(1);
		} else {
			secondsModel.setMinimum(0);
		}
	}

	// A sampling interval of zero is not allowed, so the seconds fall back to one
	void secondsTextField_propertyChange() {
		int hours = 0;
		if (this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).isVisible())
			hours = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getValue();
		int minutes = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getValue();
		int seconds = (Integer)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getValue();
		SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getModel();

		// An all-zero time forces one second and returns early, so the minimum stays at 1.
		if (hours == 0 && minutes == 0 && seconds == 0) {
			secondsModel.setMinimum(1);
			((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setValue(1);
			return;
		}
		// Once a higher field is non-zero, 0 seconds is allowed again, for example exactly 1:00.
		secondsModel.setMinimum(0);
	}

	/**
	 * Closing the window leaves okClicked as it is, false unless OK succeeded.
	 */
	void this_windowClosing(WindowEvent e) {
		dispose();
	}

	/**
	 * Each checkbox handler does the same four steps in order: write the option to the launch
	 * parameters, apply the linked-type locks, update whether interval editing is enabled, and
	 * publish the change.
	 */
	void maxCheckBox_actionPerformed(ActionEvent e) {
		this.launchLogger.getLaunchParameters().setLoggingOptionsMaximum(this.maxCheckBox.isSelected());
		syncStatisticSelection(this.maxCheckBox, STATISTICS_TYPES.MAXIMUM);
		updatePresetsEnabled();
		notifyStatisticsConfigChanged();
	}

	/**
	 * The minimum counterpart of the maximum handler, touching only the minimum option and its
	 * linked types.
	 */
	void minCheckBox_actionPerformed(ActionEvent e) {
		this.launchLogger.getLaunchParameters().setLoggingOptionsMinimum(this.minCheckBox.isSelected());
		syncStatisticSelection(this.minCheckBox, STATISTICS_TYPES.MINIMUM);
		updatePresetsEnabled();
		notifyStatisticsConfigChanged();
	}

	/**
	 * The average counterpart. It writes only the average option before syncing its linked types.
	 */
	void avgCheckBox_actionPerformed(ActionEvent e) {
		this.launchLogger.getLaunchParameters().setLoggingOptionsAverage(this.avgCheckBox.isSelected());
		syncStatisticSelection(this.avgCheckBox, STATISTICS_TYPES.AVERAGE);
		updatePresetsEnabled();
		notifyStatisticsConfigChanged();
	}

	/**
	 * The standard deviation counterpart. Its linked types also control whether the note label is
	 * visible.
	 */
	void stdDevCheckBox_actionPerformed(ActionEvent e) {
		this.launchLogger.getLaunchParameters().setLoggingOptionsStdDeviation(this.stdDevCheckBox.isSelected());
		syncStatisticSelection(this.stdDevCheckBox, STATISTICS_TYPES.STD_DEVIATION);
		updatePresetsEnabled();
		notifyStatisticsConfigChanged();
	}

	/**
	 * Opens the sampling help page with its context identifier.
	 */
	void helpButton_actionPerformed(ActionEvent e) {
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

	/**
	 * Leaves the model untouched, but launch options already written by the checkbox handlers are
	 * kept.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		this.okClicked = false;
		dispose();
	}

	/**
	 * Rejects a bad spinner entry in the custom editor, then a custom interval that does not
	 * divide the logging interval. Any failure is logged and rethrown, with a localized message
	 * for the caller to show.
	 */
	private void validateForm() throws Exception {
		try {
			// The per-field verifiers set in populateSamplingPresets record bad text. These checks
			// apply only while the custom editor is showing.
			if (this.presetsPanel.getPanelCustom().isVisible()
					&& ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.HOURS)).getEditor()).getTextField().getInputVerifier()).isBadValue())
				throw new IllegalArgumentException(launchStrings.getString("invalid.sampling.hours"));
			if (this.presetsPanel.getPanelCustom().isVisible()
					&& ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).getEditor()).getTextField().getInputVerifier()).isBadValue())
				throw new IllegalArgumentException(launchStrings.getString("invalid.sampling.minutes"));
			if (this.presetsPanel.getPanelCustom().isVisible()
					&& ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.timeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).getEditor()).getTextField().getInputVerifier()).isBadValue())
				throw new IllegalArgumentException(launchStrings.getString("invalid.sampling.seconds"));
			// Only custom values need the divisor check, because presets were filtered when the
			// list was built. A 20 s custom value against a 90 s logging interval would fail here.
			if (this.presetsPanel.isCustom()
					&& !LaunchPanelLogging.isSamplingValid(this.model.getLoggingIntervalSeconds(), this.presetsPanel.getSelectedInterval() / 1000L))
				throw new IllegalArgumentException(MessageFormat.format(localStrings.getString("the.sampling.interval.must.be.a.divisor"),
						OSwingUtilities.intervalDisplayText(this.presetsPanel.getSelectedInterval() / 1000L, false)));
		} catch (Exception ex) {
			// Logs the message and rethrows, so okButton_actionPerformed can show it.
			logger.error("validateForm failed! " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Applies the dialog only when validation passes. A failure shows the message wrapped at 80
	 * characters and leaves the dialog open for correction.
	 */
	void okButton_actionPerformed(ActionEvent e) {
		try {
			validateForm();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(ex.getMessage(), 80));
			return;
		}

		this.model.setMinimum(this.minCheckBox.isSelected());
		this.model.setMaximum(this.maxCheckBox.isSelected());
		this.model.setAverage(this.avgCheckBox.isSelected());
		this.model.setStdDev(this.stdDevCheckBox.isSelected());
		// The selected interval is in milliseconds. Integer division stores whole seconds.
		this.model.setSamplingIntervalSeconds(this.presetsPanel.getSelectedInterval() / 1000L);

		// A custom value is saved to the recent list under the same keys that
		// populateSamplingPresets reads, so it is offered the next time. The int cast applies to
		// the milliseconds before dividing.
		if (!this.presetsPanel.isPreset())
			this.presetsPanel.addRecentCustomInterval((int)this.presetsPanel.getSelectedInterval() / 1000, "sampling_interval_customs", PreferencesDialog.strSTATISTICS_INTERVAL_CUSTOMS);

		this.okClicked = true;
		dispose();
	}

	/**
	 * Builds the widget tree with GridBagLayout, attaches the listeners, then packs and centers
	 * the dialog. The constructor finishes configuring these widgets afterward.
	 */
	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.launch.SamplingWindow");
		mainPanel = new JPanel();
		comparisonPanel = new JPanel();
		comparisonLabel = new OHyperLabel();
		optionsPanel = new OTitledPanel();
		captionLabel = new JLabel();
		statisticsPanel = new JPanel();
		maxCheckBox = new JCheckBox();
		minCheckBox = new JCheckBox();
		avgCheckBox = new JCheckBox();
		stdDevCheckBox = new JCheckBox();
		stdDevNoteLabel = new JLabel();
		samplingPanel = new JPanel();
		samplingLabel = new JLabel();
		presetsPanel = new PresetsCustomPanel(false);
		divisorLabel = new JLabel();
		separator = new JSeparator();
		loggingIntervalLabel = new JLabel();
		loggingIntervalValueLabel = new JLabel();
		durationLabel = new JLabel();
		durationValueLabel = new JLabel();
		buttonPanel = new JPanel();
		helpButton = new JButton();
		cancelButton = new JButton();
		okButton = new JButton();

		//======== this ========
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		// Routes the window close button to this_windowClosing.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		// Two rows: the white main panel, which takes the extra height, and the button row below
		// it.
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 0.0, 1.0E-4};

		//======== mainPanel ========
		{
			mainPanel.setBackground(Color.white);
			mainPanel.setBorder(LineBorder.createGrayLineBorder());
			mainPanel.setLayout(new GridBagLayout());
			((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
			((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
			((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 1.0E-4};

			//======== comparisonPanel ========
			{
				comparisonPanel.setBackground(Color.white);
				comparisonPanel.setLayout(new GridBagLayout());
				((GridBagLayout)comparisonPanel.getLayout()).columnWidths = new int[] {0, 0};
				((GridBagLayout)comparisonPanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)comparisonPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
				((GridBagLayout)comparisonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//---- comparisonLabel ----
				comparisonLabel.setText(bundle.getString("view.comparison"));
				comparisonLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
				comparisonPanel.add(comparisonLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
			}
			// The comparison link sits in the top row, above the options.
			mainPanel.add(comparisonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(6, 14, 0, 14), 0, 0));

			//======== optionsPanel ========
			{
				// Rows of the options grid: caption, statistics checkboxes, sampling chooser,
				// separator, logging interval, and duration, with the last row taking spare
				// height.
				optionsPanel.setTitleText(null);
				Container optionsPanelContentPane = optionsPanel.getContentPane();
				optionsPanelContentPane.setLayout(new GridBagLayout());
				((GridBagLayout)optionsPanelContentPane.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
				((GridBagLayout)optionsPanelContentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
				((GridBagLayout)optionsPanelContentPane.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};
				((GridBagLayout)optionsPanelContentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};

				//---- captionLabel ----
				captionLabel.setText(bundle.getString("labelCaption.text"));
				optionsPanelContentPane.add(captionLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(8, 8, 5, 8), 0, 0));

				//======== statisticsPanel ========
				{
					// Four checkbox rows in column 0, with the standard deviation note in column 1
					// of the last row.
					statisticsPanel.setLayout(new GridBagLayout());
					((GridBagLayout)statisticsPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
					((GridBagLayout)statisticsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
					((GridBagLayout)statisticsPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
					((GridBagLayout)statisticsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

					//---- maxCheckBox ----
					maxCheckBox.setText(bundle.getString("checkBoxMax.text"));
					// Each checkbox's action runs its handler, which writes launch parameters
					// before anything else.
					maxCheckBox.addActionListener(e -> maxCheckBox_actionPerformed(e));
					statisticsPanel.add(maxCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 12, 3, 3), 0, 0));

					//---- minCheckBox ----
					minCheckBox.setText(bundle.getString("checkBoxMin.text"));
					minCheckBox.addActionListener(e -> minCheckBox_actionPerformed(e));
					statisticsPanel.add(minCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 12, 3, 3), 0, 0));

					//---- avgCheckBox ----
					avgCheckBox.setText(bundle.getString("checkBoxAvg.text"));
					avgCheckBox.addActionListener(e -> avgCheckBox_actionPerformed(e));
					statisticsPanel.add(avgCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 12, 3, 3), 0, 0));

					//---- stdDevCheckBox ----
					stdDevCheckBox.setText(bundle.getString("checkBoxStdDev.text"));
					stdDevCheckBox.setToolTipText(bundle.getString("checkBoxStdDev.toolTipText"));
					stdDevCheckBox.addActionListener(e -> stdDevCheckBox_actionPerformed(e));
					statisticsPanel.add(stdDevCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 12, 3, 3), 0, 0));

					//---- stdDevNoteLabel ----
					stdDevNoteLabel.setText(bundle.getString("labelStdDevNote.text"));
					stdDevNoteLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
					stdDevNoteLabel.setForeground(Color.darkGray);
					// Placed beside the standard deviation checkbox. updateStatisticsOptions
					// decides whether it is visible.
					statisticsPanel.add(stdDevNoteLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(0, 0, 0, 0), 0, 0));
				}
				optionsPanelContentPane.add(statisticsPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 4, 0), 0, 0));

				//======== samplingPanel ========
				{
					// Grid with the sampling label, presetsPanel beside it, and the divisor hint
					// underneath spanning two columns.
					samplingPanel.setLayout(new GridBagLayout());
					((GridBagLayout)samplingPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
					((GridBagLayout)samplingPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
					((GridBagLayout)samplingPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};
					((GridBagLayout)samplingPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

					//---- samplingLabel ----
					samplingLabel.setText(bundle.getString("labelSampling.text"));
					samplingPanel.add(samplingLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
							new Insets(0, 8, 3, 3), 0, 0));
					samplingPanel.add(presetsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(1, 3, 3, 8), 0, 0));

					//---- divisorLabel ----
					divisorLabel.setText(bundle.getString("labelDivisor.text"));
					divisorLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
					divisorLabel.setForeground(Color.darkGray);
					// Its preferred width is also used in populateSamplingPresets to size
					// presetsPanel.
					samplingPanel.add(divisorLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets(3, 0, 5, 8), 0, 0));
				}
				optionsPanelContentPane.add(samplingPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

				//---- separator ----
				optionsPanelContentPane.add(separator, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));

				//---- loggingIntervalLabel ----
				loggingIntervalLabel.setText(bundle.getString("labelLoggingInterval.text"));
				optionsPanelContentPane.add(loggingIntervalLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
						new Insets(5, 8, 5, 3), 0, 0));

				//---- loggingIntervalValueLabel ----
				loggingIntervalValueLabel.setText(bundle.getString("labelLoggingIntervalValue.text"));
				// The placeholder text is replaced with the model's logging interval in
				// populateSamplingPresets.
				optionsPanelContentPane.add(loggingIntervalValueLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 3, 5, 8), 0, 0));

				//---- durationLabel ----
				durationLabel.setText(bundle.getString("labelDuration.text"));
				optionsPanelContentPane.add(durationLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(3, 8, 8, 3), 0, 0));

				//---- durationValueLabel ----
				durationValueLabel.setText(bundle.getString("labelDurationValue.text"));
				// Text comes from setDurationText. The same label is the payload of change events.
				optionsPanelContentPane.add(durationValueLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(3, 3, 8, 8), 0, 0));
			}
			mainPanel.add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 14, 14, 14), 0, 0));
		}
		contentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		//======== buttonPanel ========
		{
			// Help sits at the left. Column 1 has weight 1 and stays empty, pushing Cancel and OK
			// to the right.
			buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
			buttonPanel.setLayout(new GridBagLayout());
			((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 85, 85, 80};
			((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0};

			//---- helpButton ----
			helpButton.setText(bundle.getString("helpButton.text"));
			helpButton.addActionListener(e -> helpButton_actionPerformed(e));
			buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 5), 0, 0));

			//---- cancelButton ----
			cancelButton.setText(bundle.getString("cancelButton.text"));
			cancelButton.addActionListener(e -> cancelButton_actionPerformed(e));
			buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 5), 0, 0));

			//---- okButton ----
			okButton.setText(bundle.getString("okButton.text"));
			okButton.addActionListener(e -> okButton_actionPerformed(e));
			buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 8, 14, 8), 0, 0));
		// Sizes the dialog to its contents, then centers it over the owner.
		pack();
		setLocationRelativeTo(getOwner());
	}



	/**
	 * These widgets are all created in initComponents. The package-private ones are also used by
	 * the constructor and the handlers.
	 */
	private JPanel mainPanel;
	private JPanel comparisonPanel;
	private OHyperLabel comparisonLabel;
	private OTitledPanel optionsPanel;
	private JLabel captionLabel;
	private JPanel statisticsPanel;
	/**
	 * The four checkboxes are the live selection state. The model receives their values only on
	 * OK.
	 */
	JCheckBox maxCheckBox;
	JCheckBox minCheckBox;
	JCheckBox avgCheckBox;
	JCheckBox stdDevCheckBox;
	private JLabel stdDevNoteLabel;
	private JPanel samplingPanel;
	private JLabel samplingLabel;
	/**
	 * Owns the preset combo and swaps in timeSpinner when the custom entry is selected.
	 * getSelectedInterval returns milliseconds.
	 */
	PresetsCustomPanel presetsPanel;
	private JLabel divisorLabel;
	private JSeparator separator;
	private JLabel loggingIntervalLabel;
	private JLabel loggingIntervalValueLabel;
	private JLabel durationLabel;
	private JLabel durationValueLabel;
	private JPanel buttonPanel;
	private JButton helpButton;
	private JButton cancelButton;
	private JButton okButton;

	  /**
	   * Serves as both keys and list values of statisticsTypeMap. syncStatisticSelection maps each
	   * constant to its checkbox and launch option.
	   */
	  public enum STATISTICS_TYPES {
	    MAXIMUM,
	    MINIMUM,
	    AVERAGE,
	    STD_DEVIATION}
}
