package beltarix.hobonodemanager.alarms;

import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import RalreVan.OMLinearScale;
import RalreVan.OMeasurement;

import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Status.STATUS;
import com.onset.cosmos.persistence.pojos.Status;

import beltarix.hobonodemanager.DeploymentChangeObservable;
import beltarix.hobonodemanager.alarms.renderers.DisableListCellRenderer;
import beltarix.hobonodemanager.exceptions.SensorTypeNotSelectedException;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Subclass of AlarmConditionPanel whose overrides work on the first AlarmConditions entry of the
 * alarm passed in; many components are left package-visible rather than private.
 */
public class AlarmConditionPanelSensor extends AlarmConditionPanel {
   /**
    * Set in the static block from AlarmsPanel's class, so messages from this panel appear under
    * that logger name.
    */
   protected static Logger logger;
   /**
    * Loaded once in the static block; used for placeholders, tooltips and validation messages
    * after construction, while the constructor reads its initial texts from a separate local
    * bundle.
    */
   static ResourceBundle resources;
   /**
    * The spinner model built in the constructor uses the literal 500 rather than this constant, so
    * the two must be changed together.
    */
   public static final int MAX_SAMPLE_COUNT = 500;
   private JPanel headerPanel;
   private JPanel headerLabelsPanel;
   private JLabel titleLabel;
   /**
    * Shows "low to high units" for the selected sensor, or "-" after clearSensorDisplay; its text
    * is also inserted into the limit validation messages.
    */
   JLabel workingRangeLabel;
   private JLabel minLabel;
   /**
    * Shows the sensor's last measured value converted to display units, or "-" when the sensor has
    * none.
    */
   JLabel valueLabel;
   private JPanel inputPanel;
   /**
    * Holds DeviceComboBoxItem entries, plus a leading placeholder string when the alarm has no
    * device yet.
    */
   JComboBox deviceCombo;
   /**
    * Rebuilt from the chosen device's active sensors on each device selection; holds a single
    * placeholder string while no device is chosen.
    */
   JComboBox sensorCombo;
   /**
    * Its model is replaced in populateForm with the modifiers from
    * AlarmsPanel.getAlarmConditionModifiers.
    */
   private JComboBox modifierCombo;
   private JPanel limitPanel;
   /**
    * First limit field, visible for above, below and outside; formToData stores it as the high
    * limit for above and as the low limit for below and outside.
    */
   JFormattedTextField aboveLimitField;
   private JLabel rangeLabel;
   /**
    * Second limit field, shown only for outside, where formToData stores it as the high limit.
    */
   JFormattedTextField belowLimitField;
   JLabel unitsLabel;
   private JLabel samplesLabel;
   /**
    * Sample count from 1 to 500; together with the device logging interval it determines the alarm
    * duration text.
    */
   private JSpinner sampleCountSpinner;
   private JLabel samplesSuffixLabel;
   private JPanel notePanel;
   JLabel notePrefixLabel;
   /**
    * Shows the device connection interval through the "every.0" message pattern, or "-" when it
    * can't be read.
    */
   JLabel connectingValueLabel;
   JLabel noteSuffixLabel;
   private JPanel durationPanel;
   private JLabel durationLabel;
   JLabel loggingLabel;
   /**
    * Shows the formatted logging interval of the selected sensor's device, or "---" and "-" when
    * cleared or missing.
    */
   JLabel loggingValueLabel;
   private Alarms alarm;
   private Deployments deployment;
   private JPopupMenu deviceMenu;
   /**
    * Starts true; validateInputs and formToData throw while it is set, and
    * sensorComboItemStateChanged clears it.
    */
   boolean noSensorSelected;
   /**
    * Item most recently deselected in the device combo, used to put the selection back when a
    * disabled device is picked.
    */
   DeviceComboBoxItem lastDeviceSelection;
   /**
    * Sensor item most recently deselected, used to undo a pick of a disabled sensor; formToData
    * may also overwrite it with the item of the sensor the saved condition pointed to.
    */
   SensorComboBoxItem previousSensorSelection;
   /**
    * Kept so getObserverValue can hand out the exact instance registered with
    * DeploymentChangeObservable.
    */
   private AlarmConditionPanelSensor.DeploymentChangeObserverValue deploymentChangeObserver;

   /**
    * After formToData on a saved alarm whose sensor was changed, this is the item of the formerly
    * stored sensor, or null if that sensor isn't in the current sensor list.
    */
   public SensorComboBoxItem getPreviousSensorSelection() {
      return this.previousSensorSelection;
   }

   /**
    * The popup menu is created empty in the constructor and nothing in this class adds entries to
    * it.
    */
   public JPopupMenu getMenuDevices() {
      return this.deviceMenu;
   }

   /**
    * Returns the observer this panel added to DeploymentChangeObservable, which is the handle
    * needed to remove it from that observable.
    */
   public AlarmConditionPanelSensor.DeploymentChangeObserverValue getObserverValue() {
      return this.deploymentChangeObserver;
   }

   /**
    * Requires an alarm with at least one condition and a non-null deployment, since populateForm
    * reads both straight away.
    */
   public AlarmConditionPanelSensor(Alarms alarm, Deployments deployment, ODialog dialog) {
      this.alarm = alarm;
      this.deployment = deployment;
      ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
      this.headerPanel = new JPanel();
      this.headerLabelsPanel = new JPanel();
      this.titleLabel = new JLabel();
      this.workingRangeLabel = new JLabel();
      this.minLabel = new JLabel();
      this.valueLabel = new JLabel();
      this.inputPanel = new JPanel();
      this.deviceCombo = new JComboBox();
      this.sensorCombo = new JComboBox();
      this.modifierCombo = new JComboBox();
      this.limitPanel = new JPanel();
      this.aboveLimitField = new JFormattedTextField(new NumberFormatter());
      this.rangeLabel = new JLabel();
      this.belowLimitField = new JFormattedTextField(new NumberFormatter());
      this.unitsLabel = new JLabel();
      this.samplesLabel = new JLabel();
      this.sampleCountSpinner = new JSpinner();
      this.samplesSuffixLabel = new JLabel();
      this.notePanel = new JPanel();
      this.notePrefixLabel = new JLabel();
      this.connectingValueLabel = new JLabel();
      this.noteSuffixLabel = new JLabel();
      this.durationPanel = new JPanel();
      this.durationLabel = new JLabel();
      this.loggingLabel = new JLabel();
      this.loggingValueLabel = new JLabel();
      // A null background makes the panel take its parent's background colour.
      this.setBackground((Color)null);
      // Two rows, the header and the input area; the column weight of 1.0 lets both stretch across
      // the panel's width.
      this.setLayout(new GridBagLayout());
      ((GridBagLayout)this.getLayout()).columnWidths = new int[]{0, 0};
      ((GridBagLayout)this.getLayout()).rowHeights = new int[]{0, 0, 0};
      ((GridBagLayout)this.getLayout()).columnWeights = new double[]{1.0D, 1.0E-4D};
      ((GridBagLayout)this.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
      this.headerPanel.setLayout(new GridBagLayout());
      ((GridBagLayout)this.headerPanel.getLayout()).columnWidths = new int[]{0, 0};
      ((GridBagLayout)this.headerPanel.getLayout()).rowHeights = new int[]{0, 0};
      ((GridBagLayout)this.headerPanel.getLayout()).columnWeights = new double[]{0.0D, 1.0E-4D};
      ((GridBagLayout)this.headerPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
      this.headerLabelsPanel.setBackground((Color)null);
      this.headerLabelsPanel.setLayout(new GridBagLayout());
      ((GridBagLayout)this.headerLabelsPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
      ((GridBagLayout)this.headerLabelsPanel.getLayout()).rowHeights = new int[]{0, 0};
      ((GridBagLayout)this.headerLabelsPanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D};
      ((GridBagLayout)this.headerLabelsPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
      this.titleLabel.setText(bundle.getString("AlarmConditionPanelSensor.label3.text"));
      this.titleLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.titleLabel.setForeground(Color.darkGray);
      this.titleLabel.setBackground((Color)null);
      // Header row: title, working range, a separator label and the last value, in columns 0 to 3.
      this.headerLabelsPanel.add(this.titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
      this.workingRangeLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelWorkingRange.text"));
      this.workingRangeLabel.setFont(new Font("Lucida Grande", Font.BOLD, 11));
      this.workingRangeLabel.setForeground(Color.darkGray);
      this.workingRangeLabel.setBackground((Color)null);
      this.headerLabelsPanel.add(this.workingRangeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
      this.minLabel.setText(bundle.getString("AlarmConditionPanelSensor.label4.text"));
      this.minLabel.setForeground(Color.darkGray);
      this.minLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.minLabel.setBackground((Color)null);
      this.headerLabelsPanel.add(this.minLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
      this.valueLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelValue.text"));
      this.valueLabel.setForeground(Color.darkGray);
      this.valueLabel.setFont(new Font("Lucida Grande", Font.BOLD, 11));
      this.valueLabel.setBackground((Color)null);
      this.headerLabelsPanel.add(this.valueLabel, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.headerPanel.add(this.headerLabelsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.add(this.headerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
      // Row 0 holds device, sensor and modifier combos, the limit panel (column 3, the only one
      // with weight), units, samples label, spinner and suffix; row 1 holds the note and duration
      // panels.
      this.inputPanel.setLayout(new GridBagLayout());
      ((GridBagLayout)this.inputPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
      ((GridBagLayout)this.inputPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
      ((GridBagLayout)this.inputPanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0E-4D};
      ((GridBagLayout)this.inputPanel.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
      // Each combo and the spinner gets its own listener helper constructed with this panel.
      this.deviceCombo.addItemListener(new AlarmConditionSensorUnitItemListener(this));
      this.inputPanel.add(this.deviceCombo, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 2), 0, 0));
      this.sensorCombo.addItemListener(new AlarmConditionSensorItemListener(this));
      this.inputPanel.add(this.sensorCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 2), 0, 0));
      this.modifierCombo.addItemListener(new AlarmConditionSensorTypeItemListener(this));
      this.inputPanel.add(this.modifierCombo, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 2), 0, 0));
      this.limitPanel.setLayout(new GridBagLayout());
      ((GridBagLayout)this.limitPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
      ((GridBagLayout)this.limitPanel.getLayout()).rowHeights = new int[]{0, 0};
      ((GridBagLayout)this.limitPanel.getLayout()).columnWeights = new double[]{1.0D, 0.0D, 0.0D, 1.0E-4D};
      ((GridBagLayout)this.limitPanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
      // Five columns only until updateLimitVisibility resets the width to 4 or 11 for the current
      // modifier.
      this.aboveLimitField.setColumns(5);
      this.aboveLimitField.setToolTipText(bundle.getString("AlarmConditionPanelSensor.formattedTextFieldValue1.toolTipText"));
      this.aboveLimitField.setHorizontalAlignment(JFormattedTextField.RIGHT);
      // Both limit fields carry the same weight of 50, so they split the limit panel's spare width
      // equally.
      this.limitPanel.add(this.aboveLimitField, new GridBagConstraints(0, 0, 1, 1, 50.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
      this.rangeLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelRange.text"));
      this.limitPanel.add(this.rangeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 0, 0));
      this.belowLimitField.setColumns(5);
      this.belowLimitField.setToolTipText(bundle.getString("AlarmConditionPanelSensor.formattedTextFieldValue2.toolTipText"));
      this.belowLimitField.setHorizontalAlignment(JFormattedTextField.RIGHT);
      this.limitPanel.add(this.belowLimitField, new GridBagConstraints(2, 0, 1, 1, 50.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.inputPanel.add(this.limitPanel, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
      // Placeholder units text; sensorComboItemStateChanged replaces it with the selected sensor's
      // units.
      this.unitsLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelUnits.text"));
      this.unitsLabel.setToolTipText(bundle.getString("AlarmConditionPanelSensor.labelUnits.text"));
      this.inputPanel.add(this.unitsLabel, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 5, 4), 0, 0));
      this.samplesLabel.setText(bundle.getString("AlarmConditionPanelSensor.label1.text"));
      this.samplesLabel.setBackground((Color)null);
      this.inputPanel.add(this.samplesLabel, new GridBagConstraints(5, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 4), 0, 0));
      this.sampleCountSpinner.setToolTipText(bundle.getString("AlarmConditionPanelSensor.spinnerSamples.toolTipText"));
      this.sampleCountSpinner.addChangeListener(new AlarmConditionSensorChangeListener(this));
      this.inputPanel.add(this.sampleCountSpinner, new GridBagConstraints(6, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
      this.samplesSuffixLabel.setText(bundle.getString("AlarmConditionPanelSensor.label2.text"));
      this.samplesSuffixLabel.setBackground((Color)null);
      this.inputPanel.add(this.samplesSuffixLabel, new GridBagConstraints(7, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 4, 5, 0), 0, 0));
      this.notePanel.setLayout(new GridBagLayout());
      ((GridBagLayout)this.notePanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
      ((GridBagLayout)this.notePanel.getLayout()).rowHeights = new int[]{0, 0};
      ((GridBagLayout)this.notePanel.getLayout()).columnWeights = new double[]{0.0D, 0.0D, 1.0D, 1.0E-4D};
      ((GridBagLayout)this.notePanel.getLayout()).rowWeights = new double[]{0.0D, 1.0E-4D};
      this.notePrefixLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelNotePrefix.text"));
      this.notePrefixLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.notePanel.add(this.notePrefixLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
      this.connectingValueLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelConnectingValue.text"));
      this.connectingValueLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.notePanel.add(this.connectingValueLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
      this.noteSuffixLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelNoteSuffix.text"));
      this.noteSuffixLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.notePanel.add(this.noteSuffixLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // The note row spans the first six columns, leaving columns 6 and 7 for the duration panel.
      this.inputPanel.add(this.notePanel, new GridBagConstraints(0, 1, 6, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 15), 0, 0));
      this.durationPanel.setLayout(new GridBagLayout());
      ((GridBagLayout)this.durationPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
      ((GridBagLayout)this.durationPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
      ((GridBagLayout)this.durationPanel.getLayout()).columnWeights = new double[]{0.0D, 1.0D, 1.0E-4D};
      ((GridBagLayout)this.durationPanel.getLayout()).rowWeights = new double[]{0.0D, 0.0D, 1.0E-4D};
      this.durationLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelDurationValue.text"));
      this.durationLabel.setToolTipText(bundle.getString("AlarmConditionPanelSensor.labelDurationValue.toolTipText"));
      this.durationLabel.setBackground(new Color(238, 238, 238));
      this.durationPanel.add(this.durationLabel, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.loggingLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelLogging.text"));
      this.loggingLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.loggingLabel.setForeground(Color.darkGray);
      this.durationPanel.add(this.loggingLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 0, 4), 0, 0));
      this.loggingValueLabel.setText(bundle.getString("AlarmConditionPanelSensor.labelLoggingValue.text"));
      this.loggingValueLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      this.loggingValueLabel.setForeground(Color.darkGray);
      this.durationPanel.add(this.loggingValueLabel, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 0, 0, 0), 0, 0));
      // Duration label on the first row, logging label and value on the second.
      this.inputPanel.add(this.durationPanel, new GridBagConstraints(6, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
      this.add(this.inputPanel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.deviceMenu = new JPopupMenu();
      // No sensor counts as chosen until a typed sensor is selected in the sensor combo.
      this.noSensorSelected = true;
      this.previousSensorSelection = null;
      // Starts false; formToData turns it on whenever an alarm that already has an id is saved.
      this.setRequiresNotify(false);
      // Both combos use the same renderer class for items whose enabled flag is set or cleared
      // during population.
      this.deviceCombo.setRenderer(new DisableListCellRenderer());
      this.sensorCombo.setRenderer(new DisableListCellRenderer());
      // Initial value 1, minimum 1, maximum 500, step 1, so the value is always an Integer, which
      // updateAlarmDuration relies on when it casts.
      SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 500, 1);
      this.sampleCountSpinner.setModel(model);
      // These labels stay hidden until a sensor is selected or a duration is computed.
      this.loggingLabel.setVisible(false);
      this.loggingValueLabel.setVisible(false);
      this.durationLabel.setVisible(false);
      this.notePrefixLabel.setVisible(false);
      this.connectingValueLabel.setVisible(false);
      this.noteSuffixLabel.setVisible(false);
      // Registered before populateForm, so the observer exists before any selection events fire.
      this.deploymentChangeObserver = new AlarmConditionPanelSensor.DeploymentChangeObserverValue(this);
      DeploymentChangeObservable.getInstance().addObserver(this.deploymentChangeObserver);
      // Runs last because the selections it makes trigger the listeners attached above, which need
      // every component to exist.
      this.populateForm();
   }

   /**
    * Replaces only the alarm reference; the form isn't refilled, so a later formToData writes the
    * current form values into the new alarm's first condition.
    */
   public void setSensorAlarm(Alarms alarm) {
      this.alarm = alarm;
   }

   /**
    * Fills the device combo with the deployment's non-receiver devices that aren't removed, sizes
    * combos and units label to their widest texts, selects the alarm's device and sensor, then
    * loads the modifier, limits and sample count from the first condition.
    */
   private void populateForm() {
      // The alarm's first condition supplies the modifier, limits and sample count to show.
      List devices = this.deployment.getDeploymentDevices();
      AlarmConditions condition = this.alarm.getAlarmConditions().get(0);
      // The combo was created with its default model, so the cast holds; clearing it lets
      // populateForm be rerun.
      DefaultComboBoxModel deviceModel = (DefaultComboBoxModel)this.deviceCombo.getModel();
      deviceModel.removeAllElements();
      // Counts only devices actually added, so it equals each device's index in the combo while
      // the placeholder is not yet inserted.
      int deviceIndex = 0;
      int maxDeviceWidth = 0;
      int maxSensorWidth = 0;
      // The units label is at least as wide as its placeholder text and grows to fit the widest
      // units string found below.
      int unitsWidth = this.sensorCombo.getFontMetrics(this.sensorCombo.getFont()).stringWidth(this.unitsLabel.getText());
      // Unit preference read from the user preferences, defaulting to US units when the key is
      // absent.
      boolean usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);

      for (DeploymentDevices device : (List<DeploymentDevices>)devices) {
         // Receivers and devices whose status is REMOVED are never listed.
         if (!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
            DeviceComboBoxItem deviceItem = new DeviceComboBoxItem(device);
            // Device and sensor widths are measured in the combo's own font so the later size
            // limits match what is drawn.
            int deviceWidth = this.deviceCombo.getFontMetrics(this.deviceCombo.getFont()).stringWidth(deviceItem.toString());
            if (deviceWidth > maxDeviceWidth) {
               maxDeviceWidth = deviceWidth;
            }

            // Counts active sensors that have no sensor type; it decides whether the device can be
            // chosen.
            int unselectedCount = 0;

            for (DeploymentDeviceSensors sensor : (List<DeploymentDeviceSensors>)(List)device.getActiveDeploymentDeviceSensors()) {
               SensorComboBoxItem sensorItem = new SensorComboBoxItem(sensor);
               int width = this.sensorCombo.getFontMetrics(this.sensorCombo.getFont()).stringWidth(sensorItem.toString());
               if (width > maxSensorWidth) {
                  maxSensorWidth = width;
               }

               if (!sensor.getProductId().isSensorTypeSelected()) {
                  unselectedCount++;
               } else {
                  OMeasurement measurement = null;

                  try {
                     // If a typed sensor's measurement cannot be built, its units are left out of
                     // the width and population goes on with the next sensor.
                     measurement = BeltarixUtilities.getSmokeSignalsMeasurementObject(sensor);
                  } catch (Exception e) {
                     // Only the stack trace is printed; a typed sensor whose measurement fails
                     // still counts as selectable.
                     e.printStackTrace();
                     continue;
                  }

                  // Units text depends on the US-units preference, so the widest string can differ
                  // between preference settings.
                  String units = BeltarixUtilities.getUnitsForSensor(sensor, usUnits, measurement);
                  width = this.sensorCombo.getFontMetrics(this.sensorCombo.getFont()).stringWidth(units);
                  if (width > unitsWidth) {
                     unitsWidth = width;
                  }
               }
            }

            // a device whose sensors all lack a sensor type cannot be chosen
            if (unselectedCount >= device.getActiveDeploymentDeviceSensors().size()) {
               // A device with no active sensors also ends up disabled, because 0 >= 0 holds.
               deviceItem.setEnabled(false);
            }

            // Adding to an empty DefaultComboBoxModel selects that first item, so the first
            // device's sensors are loaded through deviceComboItemStateChanged right away.
            deviceModel.addElement(deviceItem);
            // The alarm's device is matched by full sensor serial number, not by object identity.
            if (this.alarm.getDeploymentDeviceId() != null && this.alarm.getDeploymentDeviceId().getDeviceId().getFullSensorSerialNumber().equals(device.getDeviceId().getFullSensorSerialNumber())) {
               // Selecting the device rebuilds the sensor combo in the listener from the same
               // active-sensor list, so the index counted below lines up with the combo entries.
               this.deviceCombo.setSelectedIndex(deviceIndex);
               logger.debug("Setting device combo box selection to " + device.getDeviceId().getFullSensorSerialNumber());

               try {
                  int sensorIndex = 0;

                  for (DeploymentDeviceSensors sensor : (List<DeploymentDeviceSensors>)(List)device.getActiveDeploymentDeviceSensors()) {
                     // The stored sensor is matched by full serial number; if none matches, the
                     // sensor the listener chose stays selected.
                     if (this.alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber().equals(sensor.getSensorId().getFullSensorSerialNumber())) {
                        this.sensorCombo.setSelectedIndex(sensorIndex);
                        logger.debug("Setting sensor combo box selection to " + sensor.getSensorId().getFullSensorSerialNumber());
                        break;
                     }

                     sensorIndex++;
                  }
               } catch (Exception e) {
                  // Any failure here, such as a condition with no sensor, is only logged and
                  // population continues.
                  logger.error("Exception trying to initialize sensor combo box selection - " + e.getMessage());
               }
            }

            deviceIndex++;
         }
      }

      // Combo widths are capped at a quarter of the screen width, or a sixth below 1100 pixels:
      // 1920 gives 480, 1024 gives 170.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      int maxComboWidth = (int)(screenSize.getWidth() / 4.0D);
      if (screenSize.getWidth() < 1100.0D) {
         logger.info("Low resolution (below 1100) shrink device/sensor comboboxes a bit more");
         maxComboWidth = (int)(screenSize.getWidth() / 6.0D);
      }

      // Example: a longest device text of 600 px on a 1920 px screen is capped to 480, and the
      // combo becomes 540 px wide.
      int deviceComboWidth = Math.min(maxDeviceWidth, maxComboWidth);
      int sensorComboWidth = Math.min(maxSensorWidth, maxComboWidth);
      // extra room for the combo box arrow and borders
      logger.debug("Size devices combo box to " + (deviceComboWidth + 60));
      // Setting the minimum as well as the preferred size keeps GridBagLayout from squeezing the
      // combo below the computed width.
      this.deviceCombo.setPreferredSize(new Dimension(deviceComboWidth + 60, this.deviceCombo.getPreferredSize().height));
      this.deviceCombo.setMinimumSize(new Dimension(deviceComboWidth + 60, this.deviceCombo.getPreferredSize().height));
      logger.debug("Size sensor combo box to " + (sensorComboWidth + 60));
      this.sensorCombo.setPreferredSize(new Dimension(sensorComboWidth + 60, this.sensorCombo.getPreferredSize().height));
      this.sensorCombo.setMinimumSize(new Dimension(sensorComboWidth + 60, this.sensorCombo.getPreferredSize().height));
      logger.debug("Size units label " + unitsWidth);
      // Sized to the widest units text found, so switching sensors doesn't shift the controls to
      // its right.
      this.unitsLabel.setPreferredSize(new Dimension(unitsWidth, this.unitsLabel.getPreferredSize().height));
      this.unitsLabel.setMinimumSize(new Dimension(unitsWidth, this.unitsLabel.getPreferredSize().height));

      // For an alarm with no device yet, a placeholder string goes in front and is selected;
      // deviceComboItemStateChanged treats any non-device item by clearing the sensor display.
      if (this.alarm.getDeploymentDeviceId() == null) {
         // The placeholder is removed from the model by deviceComboItemStateChanged once an
         // enabled device is chosen.
         deviceModel.insertElementAt(resources.getString("select.device"), 0);
         this.deviceCombo.setSelectedIndex(0);
         DefaultComboBoxModel sensorModel = (DefaultComboBoxModel)this.sensorCombo.getModel();
         sensorModel.removeAllElements();
         sensorModel.addElement(resources.getString("select.sensor1"));
         this.sensorCombo.setSelectedIndex(0);
         // The sensor combo stays disabled until an enabled device is selected.
         this.sensorCombo.setEnabled(false);
      }

      // The matching modifier is found by comparing modifier keys with the condition's; if none
      // matches, selectedModifier stays null.
      DefaultComboBoxModel modifierModel = new DefaultComboBoxModel();
      List modifiers = AlarmsPanel.getAlarmConditionModifiers();
      AlarmConditionModifiers selectedModifier = null;

      for (AlarmConditionModifiers modifier : (List<AlarmConditionModifiers>)modifiers) {
         modifierModel.addElement(modifier);
         if (modifier.getAlarmConditionModifier().equals(condition.getAlarmConditionModifierId().getAlarmConditionModifier())) {
            selectedModifier = modifier;
         }
      }

      this.modifierCombo.setModel(modifierModel);
      this.modifierCombo.setSelectedItem(selectedModifier);
      // Visibility follows the condition's stored modifier object, which decides which limit
      // fields are shown.
      this.updateLimitVisibility(condition.getAlarmConditionModifierId());
      // Limits and sample count are loaded only when the condition already refers to a sensor;
      // otherwise both fields start at 0.
      if (condition.getDeploymentDeviceSensorId() != null) {
         OMeasurement measurement = null;
         // Uses the default locale, as a fallback for text such as "1,234.5" that
         // Double.parseDouble rejects but DecimalFormat reads as 1234.5.
         DecimalFormat format = new DecimalFormat();

         try {
            measurement = BeltarixUtilities.getSmokeSignalsMeasurementObject(condition.getDeploymentDeviceSensorId());
         } catch (SensorTypeNotSelectedException e) {
            e.printStackTrace();
         }

         double limit;
         if (condition.getLowLimit() != null) {
            limit = 0.0D;
            // Converts the stored low limit to display units and formats it, then parses the text
            // back so the field holds the value as displayed.
            String lowText = String.valueOf(BeltarixUtilities.convertValueForSensor(condition.getLowLimit().doubleValue(), condition.getDeploymentDeviceSensorId(), measurement, false, usUnits, true, false));

            try {
               // If both parses fail, the limit remains 0.
               limit = Double.parseDouble(lowText);
            } catch (NumberFormatException e) {
               try {
                  limit = format.parse(lowText).doubleValue();
               } catch (ParseException parseException) {
                  logger.error("Parse Exception in formatting alarm limit - " + e.getMessage());
               }
            }

            // A stored low limit always goes into the first field, whatever the modifier.
            this.aboveLimitField.setValue(limit);
         } else {
            try {
               // With no low limit, the first field gets the larger of 0 and the formatter
               // minimum: a working range of -40 to 70 gives 0, one of 10 to 100 gives 10.
               this.aboveLimitField.setValue(Math.max(0.0D, ((Double)((NumberFormatter)this.aboveLimitField.getFormatter()).getMinimum()).doubleValue()));
            } catch (Exception e) {
               // Reached when no minimum has been set yet, since the null minimum can't be
               // unboxed, and the field then starts at 0.
               this.aboveLimitField.setValue(new Double(0.0D));
            }
         }

         if (condition.getHighLimit() != null) {
            limit = 0.0D;
            String highText = String.valueOf(BeltarixUtilities.convertValueForSensor(condition.getHighLimit().doubleValue(), condition.getDeploymentDeviceSensorId(), measurement, false, usUnits, true, false));

            try {
               limit = Double.parseDouble(highText);
            } catch (NumberFormatException e) {
               try {
                  limit = format.parse(highText).doubleValue();
               } catch (ParseException parseException) {
                  logger.error("Parse Exception in formatting alarm limit - " + e.getMessage());
               }
            }

            // For outside the high limit fills the second field; for above it fills the first,
            // since above stores only a high limit.
            if (selectedModifier.isOutside()) {
               this.belowLimitField.setValue(limit);
            } else {
               this.aboveLimitField.setValue(limit);
            }
         } else {
            try {
               this.belowLimitField.setValue(Math.max(0.0D, ((Double)((NumberFormatter)this.belowLimitField.getFormatter()).getMinimum()).doubleValue()));
            } catch (Exception e) {
               this.belowLimitField.setValue(new Double(0.0D));
            }
         }

         if (condition.getSampleCount() != null) {
            // The spinner is set before the duration is computed, because updateAlarmDuration
            // reads the spinner value.
            this.sampleCountSpinner.setValue(condition.getSampleCount());
            this.updateAlarmDuration(condition.getDeploymentDeviceSensorId());
         }
      } else {
         // Without a stored sensor both limit fields start at 0.
         this.aboveLimitField.setValue(new Double(0.0D));
         this.belowLimitField.setValue(new Double(0.0D));
      }
   }

   /**
    * Checks, in order, that a sensor is chosen, that each visible limit field holds a value and
    * that the sample count is set, throwing IllegalArgumentException with a localized message at
    * the first failure; nothing is written to the alarm.
    */
   @Override
   public void validateInputs() {
      if (this.noSensorSelected) {
         throw new IllegalArgumentException(AlarmsPanel.resourceBundle.getString("no.sensor.selected.warning"));
      } else if (this.aboveLimitField.isVisible() && this.aboveLimitField.getValue() == null) {
         // The message is filled with the working range text and the measurement type of the
         // selected sensor.
         throw new IllegalArgumentException(MessageFormat.format(resources.getString("invalid.above.limit"), this.workingRangeLabel.getText(), BeltarixUtilities.getMeasurementTypeForSensor(((DeploymentDeviceSensors)((SensorComboBoxItem)this.sensorCombo.getSelectedItem()).getObject()))));
      } else if (this.belowLimitField.isVisible() && this.belowLimitField.getValue() == null) {
         throw new IllegalArgumentException(MessageFormat.format(resources.getString("invalid.below.limit"), this.workingRangeLabel.getText(), BeltarixUtilities.getMeasurementTypeForSensor(((DeploymentDeviceSensors)((SensorComboBoxItem)this.sensorCombo.getSelectedItem()).getObject()))));
      } else if (this.sampleCountSpinner.getValue() == null) {
         throw new IllegalArgumentException(resources.getString("invalid.sample.count"));
      }
   }

   /**
    * Writes the selected sensor, its device, the modifier, the limits converted back to stored
    * units, and the sample count into the alarm and its first condition, returning true; it throws
    * IllegalArgumentException for the same cases validateInputs rejects.
    */
   protected boolean formToData() {
      if (this.noSensorSelected) {
         throw new IllegalArgumentException(AlarmsPanel.resourceBundle.getString("no.sensor.selected.warning"));
      } else {
         boolean usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
         // Like populateForm, this works only on the first condition of the alarm.
         AlarmConditions condition = this.alarm.getAlarmConditions().get(0);
         Float firstLimit = null;
         Float secondLimit = null;
         // The selected item is cast to SensorComboBoxItem, which holds only while the sensor
         // combo contains real sensor items.
         DeploymentDeviceSensors sensor = (DeploymentDeviceSensors)((SensorComboBoxItem)this.sensorCombo.getSelectedItem()).getObject();
         OMeasurement measurement = null;

         try {
            // If the measurement can't be built, it stays null and is passed to the conversions as
            // is.
            measurement = BeltarixUtilities.getSmokeSignalsMeasurementObject(sensor);
            if (usUnits) {
               measurement.setNumDecPlaces(1.0E-9D);
            }
         } catch (SensorTypeNotSelectedException e) {
            e.printStackTrace();
         }

         if (this.aboveLimitField.isVisible()) {
            if (this.aboveLimitField.getValue() == null) {
               throw new IllegalArgumentException(MessageFormat.format(resources.getString("invalid.above.limit"), this.workingRangeLabel.getText(), BeltarixUtilities.getMeasurementTypeForSensor(((DeploymentDeviceSensors)((SensorComboBoxItem)this.sensorCombo.getSelectedItem()).getObject()))));
            }

            // Converts the displayed value back with usUnits in the flag position where the
            // display-side calls pass false, then narrows to Float, so 21.123456789 is stored as
            // about 21.123457.
            firstLimit = ((Double)BeltarixUtilities.convertValueForSensor(((Number)this.aboveLimitField.getValue()).doubleValue(), sensor, measurement, usUnits, false, false, false)).floatValue();
         }

         if (this.belowLimitField.isVisible()) {
            if (this.belowLimitField.getValue() == null) {
               throw new IllegalArgumentException(MessageFormat.format(resources.getString("invalid.below.limit"), this.workingRangeLabel.getText(), BeltarixUtilities.getMeasurementTypeForSensor(((DeploymentDeviceSensors)((SensorComboBoxItem)this.sensorCombo.getSelectedItem()).getObject()))));
            }

            // Only filled for outside, the one modifier that shows the second field.
            secondLimit = ((Double)BeltarixUtilities.convertValueForSensor(((Number)this.belowLimitField.getValue()).doubleValue(), sensor, measurement, usUnits, false, false, false)).floatValue();
         }

         DefaultComboBoxModel sensorModel;
         int index;
         // An alarm with an id is treated as already saved; only those mark the change for
         // notification.
         if (this.alarm.getId() != null) {
            // Sensors are compared by serial lookup id; when the chosen sensor differs from the
            // stored one, the stored one's item is searched in the current sensor list.
            if (!sensor.getSerialLookupId().equals(condition.getDeploymentDeviceSensorId().getSerialLookupId())) {
               SensorComboBoxItem previousItem = null;
               sensorModel = (DefaultComboBoxModel)this.sensorCombo.getModel();

               for(index = 0; index < sensorModel.getSize(); ++index) {
                  SensorComboBoxItem item = (SensorComboBoxItem)sensorModel.getElementAt(index);
                  DeploymentDeviceSensors itemSensor = (DeploymentDeviceSensors)item.getObject();
                  if (itemSensor.getSerialLookupId().equals(condition.getDeploymentDeviceSensorId().getSerialLookupId())) {
                     logger.debug("Found previous sensor selection in model!");
                     previousItem = item;
                     break;
                  }
               }

               // Null when the former sensor belongs to another device, since the list holds only
               // the current device's sensors.
               this.previousSensorSelection = previousItem;
            }

            // Set for every saved alarm passing through here, whether or not anything changed.
            this.setRequiresNotify(true);
         }

         // The alarm's device is taken from the sensor, so the alarm device and the condition
         // sensor always belong together.
         this.alarm.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
         condition.setDeploymentDeviceSensorId(sensor);
         AlarmConditionModifiers modifier = (AlarmConditionModifiers)this.modifierCombo.getSelectedItem();
         condition.setAlarmConditionModifierId(modifier);
         // Above stores only the high limit and below only the low one, and the other stored limit
         // is cleared. Outside stores the first field as low and the second as high.
         if (modifier.isAbove()) {
            // Example: above with 30 in the first field stores high 30 and clears the low limit.
            condition.setHighLimit(firstLimit);
            condition.setLowLimit(null);
         } else if (modifier.isBelow()) {
            condition.setLowLimit(firstLimit);
            condition.setHighLimit(null);
         } else if (modifier.isOutside()) {
            condition.setLowLimit(firstLimit);
            condition.setHighLimit(secondLimit);
         }

         if (this.sampleCountSpinner.getValue() == null) {
            throw new IllegalArgumentException(resources.getString("invalid.sample.count"));
         } else {
            // The spinner value is read as a Number, so any numeric model type is accepted here.
            condition.setSampleCount(((Number)this.sampleCountSpinner.getValue()).intValue());
            return true;
         }
      }
   }

   /**
    * Resets units, value, working range, logging, connection and duration texts to placeholders;
    * it leaves limits, visibility and noSensorSelected alone.
    */
   final void clearSensorDisplay() {
      this.unitsLabel.setText(resources.getString("AlarmConditionPanelSensor.labelUnits.text"));
      this.unitsLabel.setToolTipText(resources.getString("AlarmConditionPanelSensor.labelUnits.text"));
      this.valueLabel.setText("-");
      this.workingRangeLabel.setText("-");
      this.loggingValueLabel.setText("---");
      this.loggingValueLabel.setToolTipText((String)null);
      this.loggingLabel.setToolTipText((String)null);
      this.connectingValueLabel.setText("-");
      this.durationLabel.setText("---");
   }

   /**
    * Computes the duration text from the device logging interval and the spinner's sample count
    * through BeltarixUtilities.getAlarmDuration.
    */
   final void updateAlarmDuration(DeploymentDeviceSensors sensor) {
      if (this.sampleCountSpinner.getValue() != null) {
         // The label becomes visible before the computation, so a failure still shows "-" in
         // place.
         this.durationLabel.setVisible(true);

         try {
            // Any failure, such as a missing logging interval, falls to the catch and shows "-".
            String duration = BeltarixUtilities.getAlarmDuration(sensor.getDeploymentDeviceId().getDeviceId().getLoggingInterval().floatValue(), (Integer)this.sampleCountSpinner.getValue());
            this.durationLabel.setText(duration);
            this.durationLabel.setToolTipText(duration + " " + resources.getString("AlarmConditionPanelSensor.labelDurationValue.toolTipText"));
            // Invalidating lets the layout adapt to the new text width.
            this.durationPanel.invalidate();
         } catch (Exception e) {
            this.durationLabel.setText("-");
         }

      }
   }

   /**
    * Above shows only the first field, 11 columns wide, with the Value2 tooltip; below the same
    * with the Value1 tooltip; outside shows both fields and the range label at 4 columns each; any
    * other modifier hides them all.
    */
   final void updateLimitVisibility(AlarmConditionModifiers modifier) {
      this.aboveLimitField.setVisible(modifier.isAbove() || modifier.isBelow() || modifier.isOutside());
      this.belowLimitField.setVisible(modifier.isOutside());
      this.rangeLabel.setVisible(modifier.isOutside());
      // This branch also runs for modifiers that are none of the three, narrowing the hidden
      // fields.
      if (!modifier.isAbove() && !modifier.isBelow()) {
         this.aboveLimitField.setColumns(4);
         this.belowLimitField.setColumns(4);
         this.aboveLimitField.setToolTipText(resources.getString("AlarmConditionPanelSensor.formattedTextFieldValue1.toolTipText"));
         this.belowLimitField.setToolTipText(resources.getString("AlarmConditionPanelSensor.formattedTextFieldValue2.toolTipText"));
      } else {
         this.aboveLimitField.setColumns(11);
         this.aboveLimitField.setToolTipText(modifier.isBelow() ? resources.getString("AlarmConditionPanelSensor.formattedTextFieldValue1.toolTipText") : resources.getString("AlarmConditionPanelSensor.formattedTextFieldValue2.toolTipText"));
      }

   }

   /**
    * Runs for both SELECTED and DESELECTED events; a DESELECTED always comes first, so
    * lastDeviceSelection holds the item being left when the new selection arrives.
    */
   void deviceComboItemStateChanged(ItemEvent event) {
      if (event.getItem() instanceof DeviceComboBoxItem) {
         if (event.getStateChange() == ItemEvent.SELECTED) {
            // If the very first selection seen is a disabled device, it is remembered as the last
            // selection itself, so the revert below leaves the combo where it is.
            if (this.lastDeviceSelection == null) {
               this.lastDeviceSelection = (DeviceComboBoxItem)event.getItem();
            }

            if (((DeviceComboBoxItem)event.getItem()).isEnabled()) {
               DeploymentDevices device = (DeploymentDevices)((DeviceComboBoxItem)event.getItem()).getObject();
               List activeSensors = device.getActiveDeploymentDeviceSensors();
               ((DefaultComboBoxModel)this.deviceCombo.getModel()).removeElement(resources.getString("select.device"));
               // Choosing any enabled device re-enables the sensor combo disabled while the
               // placeholder was shown.
               this.sensorCombo.setEnabled(true);
               DefaultComboBoxModel sensorModel = (DefaultComboBoxModel)this.sensorCombo.getModel();
               // Clearing and refilling the model auto-selects its first entry, which fires
               // sensorComboItemStateChanged even before the loop below picks an enabled sensor.
               sensorModel.removeAllElements();

               for (DeploymentDeviceSensors sensor : (List<DeploymentDeviceSensors>)activeSensors) {
                  SensorComboBoxItem item = new SensorComboBoxItem(sensor);
                  sensorModel.addElement(item);
                  // Untyped sensors stay listed but disabled, so the list order matches
                  // getActiveDeploymentDeviceSensors, as populateForm's index search assumes.
                  if (!sensor.getProductId().isSensorTypeSelected()) {
                     item.setEnabled(false);
                  }
               }

               // select the first sensor that can be chosen
               for (int i = 0; i < ((DefaultComboBoxModel)this.sensorCombo.getModel()).getSize(); i++) {
                  // Example: sensors [untyped, typed, typed] select index 1; if none is enabled,
                  // the auto-selected first entry remains.
                  if (((SensorComboBoxItem)((DefaultComboBoxModel)this.sensorCombo.getModel()).getElementAt(i)).isEnabled()) {
                     this.sensorCombo.setSelectedIndex(i);
                     return;
                  }
               }

               return;
            }

            // disabled devices cannot be chosen, go back to the last one
            this.deviceCombo.setSelectedItem(this.lastDeviceSelection);
            return;
         }

         if (event.getStateChange() == ItemEvent.DESELECTED) {
            // Records the item being left so a later disabled pick can return to it.
            this.lastDeviceSelection = (DeviceComboBoxItem)event.getItem();
         }
      } else {
         // Non-device items, such as the placeholder string, select the first sensor entry and
         // blank the sensor display.
         if (this.sensorCombo.getModel().getSize() > 0) {
            this.sensorCombo.setSelectedIndex(0);
         }

         this.clearSensorDisplay();
      }
   }

   /**
    * Mirrors deviceComboItemStateChanged: an enabled typed sensor fills the units, last value,
    * limit formats and bounds, working range and interval labels, while a disabled one sends the
    * combo back to the remembered sensor.
    */
   void sensorComboItemStateChanged(ItemEvent event) {
      if (event.getItem() instanceof SensorComboBoxItem) {
         if (event.getStateChange() == ItemEvent.SELECTED) {
            // As with devices, a first selection that is disabled is remembered as itself, so the
            // revert keeps it.
            if (this.previousSensorSelection == null) {
               this.previousSensorSelection = (SensorComboBoxItem)event.getItem();
            }

            if (((SensorComboBoxItem)event.getItem()).isEnabled()) {
               DeploymentDeviceSensors sensor = (DeploymentDeviceSensors)((SensorComboBoxItem)event.getItem()).getObject();
               // Also guards against an item holding no sensor; an untyped sensor only clears the
               // display.
               if (sensor != null && sensor.getProductId().isSensorTypeSelected()) {
                  boolean usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
                  this.noSensorSelected = false;
                  OMeasurement measurement;

                  try {
                     // On failure the method returns before any label is updated, keeping the
                     // previous display.
                     measurement = BeltarixUtilities.getSmokeSignalsMeasurementObject(sensor);
                  } catch (Exception e) {
                     e.printStackTrace();
                     this.noSensorSelected = false;
                     return;
                  }

                  String units = BeltarixUtilities.getUnitsForSensor(sensor, usUnits, measurement);
                  this.unitsLabel.setText(units);
                  this.unitsLabel.setToolTipText(units);
                  String lastValue;
                  if (sensor.getLastMeasurementValue() == null) {
                     lastValue = "-";
                  } else {
                     // The stored last value is a string parsed as a double before conversion to
                     // display units and text.
                     lastValue = (String)BeltarixUtilities.convertValueForSensor(Double.parseDouble(sensor.getLastMeasurementValue()), sensor, measurement, false, usUnits, true, true);
                  }

                  this.valueLabel.setText(lastValue);
                  NumberFormatter aboveFormatter = (NumberFormatter)this.aboveLimitField.getFormatter();
                  NumberFormatter belowFormatter = (NumberFormatter)this.belowLimitField.getFormatter();

                  try {
                     // Chooses display format index 1 for US units, except that a measurement
                     // whose preferred US unit index is 0 always uses 0.
                     int unitIndex = usUnits ? 1 : 0;
                     if (measurement.getPrefUSUnitIndex() == 0) {
                        unitIndex = 0;
                     }

                     // Both limit fields share the measurement's display format, so typed values
                     // parse and show consistently.
                     DecimalFormat displayFormat = new DecimalFormat(measurement.getDisplayFormat(unitIndex));
                     aboveFormatter.setFormat(displayFormat);
                     belowFormatter.setFormat(displayFormat);
                     // The working range comes from the measurement; for linear-scale sensors it
                     // is mapped below through the sensor's scaled series as slope times value
                     // plus intercept.
                     double[] workingRange = measurement.getSensorWorkingRange();
                     if (measurement instanceof OMLinearScale) {
                        // The raw and scaled bounds are stored as strings, so a non-numeric bound
                        // throws and lands in the catch at the end of this block.
                        double rawLo = Double.parseDouble(sensor.getScaledSeriesId().getRawLo());
                        double rawHi = Double.parseDouble(sensor.getScaledSeriesId().getRawHi());
                        double scaledLo = Double.parseDouble(sensor.getScaledSeriesId().getScaledLo());
                        double scaledHi = Double.parseDouble(sensor.getScaledSeriesId().getScaledHi());
                        double[] slopeAndIntercept = new double[2];
                        if (Double.isInfinite(rawHi) && Double.isInfinite(scaledHi)) {
                           // pulse sensors only have a single scaling point
                           System.out.println("Pulse scaling case");
                           // Pulse example: rawLo 1 and scaledLo 0.5 give slope 0.5 and intercept
                           // 0, so a range of 0 to 1000 maps to 0 to 500.
                           slopeAndIntercept[0] = scaledLo / rawLo;
                           slopeAndIntercept[1] = 0.0D;
                        } else {
                           slopeAndIntercept = ULGHelp.computeSlopeAndIntercept(rawLo, rawHi, scaledLo, scaledHi);
                        }

                        // Both ends are mapped with the same line, in place in the returned array.
                        workingRange[0] = slopeAndIntercept[0] * workingRange[0] + slopeAndIntercept[1];
                        workingRange[1] = slopeAndIntercept[0] * workingRange[1] + slopeAndIntercept[1];
                     }

                     // A negative slope can reverse the ends, e.g. 100 to 0 becomes 0 to 100 after
                     // the swap.
                     if (workingRange[1] < workingRange[0]) {
                        double swap = workingRange[1];
                        workingRange[1] = workingRange[0];
                        workingRange[0] = swap;
                     }

                     // Bounds are converted to display text first and then parsed back, so the
                     // formatter limits equal the numbers shown in the header.
                     String lowText = (String)BeltarixUtilities.convertValueForSensor(workingRange[0], sensor, measurement, false, usUnits, true, false);
                     String highText = (String)BeltarixUtilities.convertValueForSensor(workingRange[1], sensor, measurement, false, usUnits, true, false);
                     // If a bound can't be parsed either way, it stays 0.
                     double low = 0.0D;
                     double high = 0.0D;
                     DecimalFormat format = new DecimalFormat();

                     try {
                        low = Double.parseDouble(lowText);
                     } catch (NumberFormatException e) {
                        try {
                           low = format.parse(lowText).doubleValue();
                        } catch (ParseException parseException) {
                           logger.error("Parse exception on lower working range " + lowText + " - " + parseException.getMessage());
                        }
                     }

                     try {
                        high = Double.parseDouble(highText);
                     } catch (NumberFormatException e) {
                        try {
                           high = format.parse(highText).doubleValue();
                        } catch (ParseException parseException) {
                           logger.error("Parse exception on upper working range " + highText + " - " + parseException.getMessage());
                        }
                     }

                     // NumberFormatter rejects values outside these bounds when a field's edit is
                     // committed.
                     aboveFormatter.setMinimum(low);
                     aboveFormatter.setMaximum(high);
                     belowFormatter.setMinimum(low);
                     belowFormatter.setMaximum(high);
                     this.workingRangeLabel.setText(lowText + " to " + highText + " " + units);
                     // Existing values are clamped into the new range: with -40 to 70, 100 becomes
                     // 70 and -50 becomes -40; an empty field takes the low bound.
                     if (this.aboveLimitField.getValue() != null) {
                        if (((Number)this.aboveLimitField.getValue()).doubleValue() > high) {
                           this.aboveLimitField.setValue(high);
                        } else if (((Number)this.aboveLimitField.getValue()).doubleValue() < low) {
                           this.aboveLimitField.setValue(low);
                        }
                     } else {
                        this.aboveLimitField.setValue(low);
                     }

                     if (this.belowLimitField.getValue() != null) {
                        if (((Number)this.belowLimitField.getValue()).doubleValue() > high) {
                           this.belowLimitField.setValue(high);
                        } else if (((Number)this.belowLimitField.getValue()).doubleValue() < low) {
                           this.belowLimitField.setValue(low);
                        }
                     } else {
                        this.belowLimitField.setValue(low);
                     }
                  } catch (Exception e) {
                     // A failure anywhere in the formatting and range work is printed, and the
                     // interval labels below are still filled.
                     e.printStackTrace();
                  }

                  this.loggingLabel.setVisible(true);
                  this.loggingValueLabel.setVisible(true);

                  try {
                     // The logging interval comes from the sensor's device; a missing device or
                     // interval shows "-".
                     this.loggingValueLabel.setText(AlarmsPanel.formatInterval(sensor.getDeploymentDeviceId().getDeviceId().getLoggingInterval().floatValue(), true, true, true, false, true).trim());
                  } catch (NullPointerException e) {
                     this.loggingValueLabel.setText("-");
                  }

                  // Tooltips repeat the visible texts so clipped labels can still be read.
                  this.loggingLabel.setToolTipText(this.loggingLabel.getText() + " " + this.loggingValueLabel.getText());
                  this.loggingValueLabel.setToolTipText(this.loggingValueLabel.getText());
                  this.connectingValueLabel.setVisible(true);
                  this.notePrefixLabel.setVisible(true);
                  this.noteSuffixLabel.setVisible(true);

                  try {
                     // The connection interval is formatted like the logging interval and placed
                     // in the "every.0" message.
                     this.connectingValueLabel.setText(MessageFormat.format(resources.getString("every.0"), AlarmsPanel.formatInterval(sensor.getDeploymentDeviceId().getDeviceId().getConnectionInterval().floatValue(), true, true, true, false, true).trim()));
                  } catch (NullPointerException e) {
                     this.connectingValueLabel.setText("-");
                  }

                  // Recomputed here because the duration depends on the new device's logging
                  // interval.
                  this.updateAlarmDuration(sensor);
               } else {
                  logger.debug("No sensor type selected for this sensor! Exit updateForSensorSelection");
                  this.clearSensorDisplay();
               }

               // Reached for every enabled sensor item, including one whose type is not selected.
               this.noSensorSelected = false;
               return;
            }

            // disabled sensors cannot be chosen, go back to the previous one
            this.sensorCombo.setSelectedItem(this.previousSensorSelection);
            return;
         }

         if (event.getStateChange() == ItemEvent.DESELECTED) {
            // Records the sensor being left so a disabled pick can revert to it.
            this.previousSensorSelection = (SensorComboBoxItem)event.getItem();
         }
      }
   }

   void modifierComboItemStateChanged(ItemEvent event) {
      // Only visibility and widths change; the values already in the limit fields are kept.
      this.updateLimitVisibility((AlarmConditionModifiers)event.getItem());
   }

   void sampleCountStateChanged(ChangeEvent event) {
      Object selected = this.sensorCombo.getSelectedItem();
      // Skipped while the sensor combo shows only its placeholder string.
      if (selected instanceof SensorComboBoxItem) {
         this.updateAlarmDuration((DeploymentDeviceSensors)((SensorComboBoxItem)selected).getObject());
      }
   }

   static {
      // Runs once when the class loads, before any instance uses the logger or bundle.
      logger = Logger.getLogger(AlarmsPanel.class);
      resources = ResourceBundle.getBundle("Milebex/BeltarixManager");
   }

   /**
    * Shows the new alarm duration when the logging interval of the deployment changes.
    */
   public class DeploymentChangeObserverValue implements java.util.Observer {
      /**
       * The panel whose duration label is refreshed on interval changes.
       */
      private AlarmConditionPanelSensor panel;

      DeploymentChangeObserverValue(AlarmConditionPanelSensor panel) {
         this.panel = panel;
      }

      @Override
      public void update(java.util.Observable observable, Object arg) {
         // Assumes every notification carries a DeploymentChangeObject as its argument.
         beltarix.hobonodemanager.DeploymentChangeObject change = (beltarix.hobonodemanager.DeploymentChangeObject)arg;
         // Read when the notification arrives, so the later update uses the sensor selected at
         // that moment.
         final Object selected = panel.sensorCombo.getSelectedItem();
         // Only interval changes with a real sensor selected matter, since the duration depends on
         // the logging interval.
         if (change.contains(beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED) && selected instanceof SensorComboBoxItem) {
            // The label update is posted to the Swing event thread, because notifications may come
            // from any thread.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  panel.updateAlarmDuration((DeploymentDeviceSensors)((SensorComboBoxItem)selected).getObject());
               }
            });
         }
      }
   }
}
