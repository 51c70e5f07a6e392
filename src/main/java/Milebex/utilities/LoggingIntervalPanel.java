/*
 * Lets the user pick a logging interval, either from a combo box of presets or as a custom
 * hours/minutes/seconds value, with an optional "fast" choice that opens a second preset panel for
 * intervals under one second. postInitComponents must run first: it builds both combo boxes,
 * placing recently used custom intervals and a separator ahead of the fixed presets, and creates
 * the two time spinner panels. setFastLoggingSupported and setFastLoggingStep then set up the fast
 * part, and setValue loads a value in seconds, applies the min/max bounds, trims out-of-range
 * presets and installs the input verifiers that validateForm reads. getValue and
 * getSelectedInterval read the choice back. The static handlers keep the spinner bounds consistent
 * with the min/max fields that setValue stores, and publish a TIME_CHANGED event to the
 * LoggingIntervalChangeObservable singleton.
 */
package Milebex.utilities;

import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.launch.LaunchInputVerifier;
import Milebex.launch.LoggingIntervalChangeObject;
import Milebex.launch.LoggingIntervalChangeObservable;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;
import beltarix.hobonodemanager.TimeSpinnerPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel.TimeElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class LoggingIntervalPanel extends PresetsCustomPanel {
   private static ResourceBundle launchMessages = ResourceBundle.getBundle("Milebex/Launch");
   private static ResourceBundle preferencesMessages = ResourceBundle.getBundle("Milebex/Preferences");
   private static ResourceBundle uiMessages = ResourceBundle.getBundle("Milebex/UIMessage");
   /**
    * Custom hours/minutes/seconds editor for intervals of one second or more; setValue replaces
    * its spinner models.
    */
   TimeSpinnerPanel timePanel;
   private PresetEntry[] presets;
   private boolean fastLoggingSupported = false;
   /**
    * Inner preset panel for sub-second intervals, reached by selecting the fast entry in the outer
    * combo box.
    */
   PresetsCustomPanel fastPanel;
   private PresetEntry[] fastPresets;
   /**
    * Index just after the recent custom entries and their separator, where setFastLoggingSupported
    * inserts the fast entry; it is set by postInitComponents.
    */
   private int customStartIndex;
   TimeSpinnerPanel fastTimePanel;
   protected static Logger log = Logger.getLogger(LoggingIntervalPanel.class);
   /**
    * A second logger for the same class as log, used only by initComponents.
    */
   private static Logger logger2 = Logger.getLogger(LoggingIntervalPanel.class);
   private static String fastLabel = launchMessages.getString("fast");
   /**
    * Shared by every instance and created lazily by getFastPresetEntry, so isFast can compare
    * selections against this one object.
    */
   private static PresetEntry fastPresetEntry = null;
   /**
    * Bounds split into hours, minutes and seconds by setValue, then read by initComponents and the
    * static change handlers.
    */
   int maxHours;
   int maxMinutes;
   int maxSeconds;
   int minHours;
   int minMinutes;
   int minSeconds;

   public LoggingIntervalPanel() {
      super(false);
   }

   /**
    * Needs postInitComponents to have run, because customStartIndex and the combo model come from
    * it. With two recent entries, for example, the fast entry goes in at index 3, after the
    * separator and before the first fixed preset.
    */
   public void setFastLoggingSupported(boolean supported) {
      this.fastLoggingSupported = supported;
      if (supported) {
         ((DefaultComboBoxModel)this.getComboBoxPresets().getModel()).insertElementAt(this.getFastPresetEntry(), this.customStartIndex);
      } else {
         ((DefaultComboBoxModel)this.getComboBoxPresets().getModel()).removeElement(this.getFastPresetEntry());
      }

   }

   /**
    * Puts a Double model on the fast seconds spinner, stepping by the given fraction. A step of
    * 0.1 gives a range of 0.1 to 0.9 that starts at 0.1, so the spinner never reaches a whole
    * second.
    */
   public void setFastLoggingStep(double step) {
      SpinnerNumberModel model = new SpinnerNumberModel();
      model.setMinimum(new Double(step));
      model.setStepSize(step);
      model.setMaximum(new Double(1.0D - step));
      model.setValue(new Double(step));
      ((JSpinner)this.fastTimePanel.getSpinner(TimeElement.SECONDS)).setModel(model);
      JFormattedTextField textField = ((JSpinner.DefaultEditor)((JSpinner)this.fastTimePanel.getSpinner(TimeElement.SECONDS)).getEditor()).getTextField();
      textField.addPropertyChangeListener(new PanelValueListener(this));
   }

   /**
    * True only when the outer combo box's current selection equals the shared fast entry.
    */
   public boolean isFast() {
      return this.getComboBoxPresets().getSelectedItem().equals(this.getFastPresetEntry());
   }

   @Override
   public boolean isCustom() {
      // A fast selection counts as custom, so getSelectedInterval reads timePanel while fast is
      // selected; the sub-second value is read through getValue instead.
      return this.isFast() ? true : super.isCustom();
   }

   public boolean isFastCustom() {
      try {
         // If fastPanel does not exist yet because postInitComponents has not run, the exception
         // is logged and the result is false.
         return this.isFast() && this.fastPanel.isCustom();
      } catch (Exception e) {
         log.error("Exception in isFastCustom: " + e.getMessage());
         return false;
      }
   }

   @Override
   public boolean isPreset() {
      // Mirrors isCustom: a fast selection is never a preset of the outer box, even though it sits
      // in that box's model.
      return this.isFast() ? false : super.isPreset();
   }

   public boolean isFastPreset() {
      try {
         return this.isFast() && this.fastPanel.isPreset();
      } catch (Exception e) {
         log.error("Exception in isFastPreset: " + e.getMessage());
         return false;
      }
   }

   /**
    * Its value is -2L rather than a time in milliseconds.
    */
   public PresetEntry getFastPresetEntry() {
      if (fastPresetEntry == null) {
         fastPresetEntry = new PresetEntry(fastLabel, -2L);
      }

      return fastPresetEntry;
   }

   @Override
   public void postInitComponents() {
      super.postInitComponents();
      this.timePanel = new TimeSpinnerPanel();
      this.timePanel.setElementVisible(TimeElement.DAYS, false);
      this.timePanel.setLabelsMode(true);
      this.getComboBoxPresets().removeAllItems();
      // Preset values are in milliseconds, for example 300000 for five minutes; the custom entry
      // comes last.
      this.presets = new PresetEntry[]{new PresetEntry(launchMessages.getString("1.second"), new Long(1000L)), new PresetEntry(launchMessages.getString("10.seconds"), new Long(10000L)), new PresetEntry(launchMessages.getString("30.seconds"), new Long(30000L)), new PresetEntry(preferencesMessages.getString("1.minute"), new Long(60000L)), new PresetEntry(preferencesMessages.getString("5.minutes"), new Long(300000L)), new PresetEntry(preferencesMessages.getString("10.minutes"), new Long(600000L)), new PresetEntry(preferencesMessages.getString("15.minutes"), new Long(900000L)), new PresetEntry(preferencesMessages.getString("30.minutes"), new Long(1800000L)), new PresetEntry(preferencesMessages.getString("1.hour"), new Long(3600000L)), new PresetEntry(preferencesMessages.getString("2.hours"), new Long(7200000L)), new PresetEntry(preferencesMessages.getString("4.hours"), new Long(14400000L)), new PresetEntry(preferencesMessages.getString("6.hours"), new Long(21600000L)), new PresetEntry(preferencesMessages.getString("12.hours"), new Long(43200000L)), this.getCustomPresetEntry()};
      this.setPresets(new DefaultComboBoxModel(this.presets));
      ArrayList recentIntervals = this.getRecentCustomIntervals("logging_interval_customs", PreferencesDialog.strLOGGING_INTERVAL_CUSTOMS);
      DefaultComboBoxModel model = (DefaultComboBoxModel)this.getComboBoxPresets().getModel();
      int index = 0;

      PresetEntry entry;
      // Recent custom intervals go in at the top in their stored order, with index counting how
      // many were added.
      for(Iterator iterator = recentIntervals.iterator(); iterator.hasNext(); model.insertElementAt(entry, index++)) {
         entry = (PresetEntry)iterator.next();
      }

      if (index > 0) {
         // The separator follows the recent entries only when there is at least one, and index is
         // moved past it so customStartIndex lands after it.
         model.insertElementAt("SEPARATOR", index++);
      }

      this.customStartIndex = index;
      // Selects the first recent entry, or the one-second preset when there are none; this happens
      // before the item listener is added, so the listener is not called for it.
      this.getComboBoxPresets().setSelectedIndex(0);
      this.getComboBoxPresets().addItemListener(new PresetItemListener(this));
      // The fast editor shows only seconds, because every fast value is below one second.
      this.fastTimePanel = new TimeSpinnerPanel();
      this.fastTimePanel.setElementVisible(TimeElement.DAYS, false);
      this.fastTimePanel.setElementVisible(TimeElement.HOURS, false);
      this.fastTimePanel.setElementVisible(TimeElement.MINUTES, false);
      this.fastTimePanel.setLabelsMode(true);
      this.fastPanel = new PresetsCustomPanel(false);
      this.fastPanel.setPanelCustom(this.fastTimePanel);
      this.fastPanel.getComboBoxPresets().removeAllItems();
      // Fast presets are given as frequencies and stored as periods in milliseconds: 2 Hz is 500
      // and 100 Hz is 10.
      this.fastPresets = new PresetEntry[]{new PresetEntry(launchMessages.getString("2.hertz"), new Long(500L)), new PresetEntry(launchMessages.getString("4.hertz"), new Long(250L)), new PresetEntry(launchMessages.getString("5.hertz"), new Long(200L)), new PresetEntry(launchMessages.getString("10.hertz"), new Long(100L)), new PresetEntry(launchMessages.getString("20.hertz"), new Long(50L)), new PresetEntry(launchMessages.getString("25.hertz"), new Long(40L)), new PresetEntry(launchMessages.getString("50.hertz"), new Long(20L)), new PresetEntry(launchMessages.getString("100.hertz"), new Long(10L)), this.getCustomPresetEntry()};
      this.fastPanel.setPresets(new DefaultComboBoxModel(this.fastPresets));
      ArrayList fastRecentIntervals = this.getRecentCustomIntervals("fast_logging_interval_customs", PreferencesDialog.strFAST_LOGGING_INTERVAL_CUSTOMS);
      DefaultComboBoxModel fastModel = (DefaultComboBoxModel)this.fastPanel.getComboBoxPresets().getModel();
      int fastIndex = 0;

      PresetEntry fastEntry;
      for(Iterator fastIterator = fastRecentIntervals.iterator(); fastIterator.hasNext(); fastModel.insertElementAt(fastEntry, fastIndex++)) {
         fastEntry = (PresetEntry)fastIterator.next();
      }

      if (fastIndex > 0) {
         // fastIndex is not moved past the separator because nothing uses it afterwards.
         fastModel.insertElementAt("SEPARATOR", fastIndex);
      }

      this.fastPanel.getComboBoxPresets().addItemListener(new PresetSecondsListener(this));
      JPanel customPanel = new JPanel();
      customPanel.setLayout(new GridBagLayout());
      customPanel.setOpaque(true);
      customPanel.setBackground((Color)null);
      // timePanel and fastPanel share grid cell (0,0), which is why getCustomPanelPreferredSize
      // takes the larger of each of their dimensions.
      customPanel.add(this.timePanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      customPanel.add(this.fastPanel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      this.setPanelCustom(customPanel);
      // Keeps the current width and takes the height of the custom area, so the panel is tall
      // enough for either editor.
      this.setPreferredSize(new Dimension((int)this.getPreferredSize().getWidth(), (int)this.getCustomPanelPreferredSize().getHeight()));
   }

   /**
    * Checks, in order, the hours, minutes and seconds verifiers and then the fast seconds
    * verifier, and throws a localized IllegalArgumentException for the first bad field. Because
    * isCustom is also true for fast, the timePanel fields are checked in fast mode as well. It
    * relies on setValue having installed LaunchInputVerifier on these fields.
    */
   public void validateForm() {
      if (this.isCustom() && ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.HOURS)).getEditor()).getTextField().getInputVerifier()).isBadValue()) {
         throw new IllegalArgumentException(launchMessages.getString("invalid.logging.hours"));
      } else if (this.isCustom() && ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.MINUTES)).getEditor()).getTextField().getInputVerifier()).isBadValue()) {
         throw new IllegalArgumentException(launchMessages.getString("invalid.logging.minutes"));
      } else if (this.isCustom() && ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.SECONDS)).getEditor()).getTextField().getInputVerifier()).isBadValue()) {
         throw new IllegalArgumentException(launchMessages.getString("invalid.logging.seconds"));
      } else if (this.isFastCustom() && ((LaunchInputVerifier)((JSpinner.NumberEditor)((JSpinner)this.fastTimePanel.getSpinner(TimeElement.SECONDS)).getEditor()).getTextField().getInputVerifier()).isBadValue()) {
         throw new IllegalArgumentException(launchMessages.getString("invalid.logging.seconds"));
      }
   }

   /**
    * Splits whole days, hours and minutes off the value and leaves the rest as seconds. With
    * 3725.5, useCommas true and showAll false, this gives 0 days, 1 hour, 2 minutes and 5.5
    * seconds, and the result is the hour and minute parts followed by "6" seconds. With showAll
    * false, a zero input returns an empty string.
    */
   public static String secondsToString(double seconds, boolean useCommas, boolean showAll) {
      String result = "";
      long days = (long)(seconds / 86400.0D);
      seconds -= (double)(days * 86400L);
      long hours = (long)(seconds / 3600.0D);
      seconds -= (double)(hours * 3600L);
      long minutes = (long)(seconds / 60.0D);
      seconds -= (double)(minutes * 60L);
      DecimalFormat format = new DecimalFormat("0");
      String separator = useCommas ? ", " : " ";
      // A single day takes the singular label; zero days appear only when showAll is set.
      if (days == 1L) {
         result = result + days + " " + UIMessageLibrary.getMessage(UIMessageLibrary.DAY) + separator;
      } else if (days > 1L || showAll) {
         result = result + days + " " + UIMessageLibrary.getMessage(UIMessageLibrary.DAYS) + separator;
      }

      if (hours > 0L || showAll) {
         result = result + hours + " " + UIMessageLibrary.getMessage(UIMessageLibrary.HOURS_ABBR_UC).toLowerCase() + separator;
      }

      if (minutes > 0L || showAll) {
         result = result + minutes + " " + UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC).toLowerCase() + separator;
      }

      if (seconds > 0.0D || showAll) {
         // A remainder below one second is printed as the raw double, for example 0.25, while
         // larger ones are rounded to a whole number by the "0" pattern.
         result = result + (seconds < 1.0D ? seconds + "" : format.format(seconds)) + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC).toLowerCase();
      }

      return result;
   }

   /**
    * The interval and bounds are in seconds. A value strictly between 0 and 1 selects the fast
    * entry; any other value, including zero or a negative number, goes through the whole-second
    * path and is clamped into [minInterval, maxInterval].
    */
   public void setValue(double interval, double minInterval, double maxInterval) {
      if (interval < 1.0D && interval > 0.0D) {
         this.getComboBoxPresets().setSelectedItem(this.getFastPresetEntry());
         boolean found = false;

         for(int index = 0; index < this.fastPanel.getComboBoxPresets().getModel().getSize(); ++index) {
            if (this.fastPanel.getComboBoxPresets().getModel().getElementAt(index) instanceof PresetEntry) {
               PresetEntry entry = (PresetEntry)this.fastPanel.getComboBoxPresets().getModel().getElementAt(index);
               // The match is an exact double comparison against milliseconds: 0.25 s becomes 250
               // and selects the 4 Hz preset, while 0.3 s matches none and falls back to the
               // custom entry.
               if (entry.getValue() == interval * 1000.0D) {
                  this.fastPanel.getComboBoxPresets().setSelectedIndex(index);
                  found = true;
                  break;
               }
            }
         }

         if (!found) {
            this.fastPanel.getComboBoxPresets().setSelectedItem(this.getCustomPresetEntry());
         }

         // Assumes setFastLoggingStep has already put a SpinnerNumberModel holding Doubles on this
         // spinner.
         SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)this.fastTimePanel.getSpinner(TimeElement.SECONDS)).getModel();
         secondsModel.setValue(new Double(interval));
      } else {
         if (interval < minInterval) {
            interval = minInterval;
            log.debug("Setting logging interval " + interval + " to minimum " + interval);
         }

         if (interval > maxInterval) {
            interval = maxInterval;
            log.debug("Setting logging interval " + interval + " to maximum " + interval);
         }

         // For a maximum of 86399 s this gives 23 hours, 59 minutes and 59 seconds. The minutes
         // expression works on the remainder within the hour, truncated to whole seconds.
         this.maxHours = (int)(maxInterval / 3600.0D);
         this.maxMinutes = (int)((double)((int)(maxInterval % 3600.0D)) / 60.0D);
         this.maxSeconds = (int)maxInterval % 60;
         this.minHours = (int)(minInterval / 3600.0D);
         this.minMinutes = (int)((double)((int)(minInterval % 3600.0D)) / 60.0D);
         this.minSeconds = (int)minInterval % 60;
         // The interval is split the same way, so 3725 s becomes 1 hour, 2 minutes and 5 seconds.
         int hours = (int)(interval / 3600.0D);
         int minutes = (int)((interval - hours * 3600) / 60.0D);
         int seconds = (int)(interval % 60.0D);
         String toolTip = "";
         String minText = toolTip + uiMessages.getString("min.logging.interval") + " " + this.minHours + " " + UIMessageLibrary.getMessage(UIMessageLibrary.HOURS_ABBR_UC) + " " + this.minMinutes + " " + UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC) + " " + this.minSeconds + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC);
         String maxText = toolTip + UIMessageLibrary.getMessage(UIMessageLibrary.MAX_LOGGING_INTVL_LABEL) + " " + this.maxHours + " " + UIMessageLibrary.getMessage(UIMessageLibrary.HOURS_ABBR_UC) + " " + this.maxMinutes + " " + UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC) + " " + this.maxSeconds + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC);
         toolTip = maxText;
         // The maximum line is always shown; the minimum line is added below it, through an HTML
         // line break, only when the minimum is above one second.
         if (minInterval > 1.0D) {
            toolTip = maxText + "<br>" + minText;
         }

         ((JSpinner)this.timePanel.getSpinner(TimeElement.HOURS)).setToolTipText(toolTip);
         ((JSpinner)this.timePanel.getSpinner(TimeElement.MINUTES)).setToolTipText(toolTip);
         ((JSpinner)this.timePanel.getSpinner(TimeElement.SECONDS)).setToolTipText(toolTip);
         ((JSpinner)this.timePanel.getSpinner(TimeElement.HOURS)).setModel(new SpinnerNumberModel(hours, this.minHours, this.maxHours, 1));
         ((JSpinner)this.timePanel.getSpinner(TimeElement.MINUTES)).setModel(new SpinnerNumberModel(minutes, hours > this.minHours ? 0 : this.minMinutes, hours < this.maxHours ? 59 : this.maxMinutes, 1));
         ((JSpinner)this.timePanel.getSpinner(TimeElement.SECONDS)).setModel(new SpinnerNumberModel(seconds, hours > this.minHours || minutes > this.minMinutes ? 0 : this.minSeconds, hours < this.maxHours || minutes < this.maxMinutes ? 59 : this.maxSeconds, 1));
         if (this.maxMinutes > 100) {
            JSpinner.DefaultEditor minutesEditor = (JSpinner.DefaultEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.MINUTES)).getEditor();
            minutesEditor.getTextField().setColumns(2);
         }

         // With a single-digit hour maximum, the hours field is narrowed to two columns.
         if (this.maxHours < 10) {
            JSpinner.DefaultEditor hoursEditor = (JSpinner.DefaultEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.HOURS)).getEditor();
            hoursEditor.getTextField().setColumns(2);
         }

         // Listeners go onto the editor text fields that belong to the models just installed, one
         // listener class per field.
         JSpinner.DefaultEditor hoursEditor = (JSpinner.DefaultEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.HOURS)).getEditor();
         JFormattedTextField textField = hoursEditor.getTextField();
         textField.addPropertyChangeListener(new PanelSpinnerListener(this));
         JSpinner.DefaultEditor minutesEditor = (JSpinner.DefaultEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.MINUTES)).getEditor();
         textField = minutesEditor.getTextField();
         textField.addPropertyChangeListener(new PanelRefreshListener(this));
         JSpinner.DefaultEditor secondsEditor = (JSpinner.DefaultEditor)((JSpinner)this.timePanel.getSpinner(TimeElement.SECONDS)).getEditor();
         textField = secondsEditor.getTextField();
         textField.addPropertyChangeListener(new PanelUpdateListener(this));
         // Must follow the model setup, because it works out the allowed millisecond range from
         // the min/max fields stored above.
         this.initComponents();
         boolean matched = false;

         // The match runs over the already trimmed list, so a value equal to a preset removed as
         // out of range ends up on the custom entry instead. For example, 600 s matches 600000 and
         // selects the ten-minute preset.
         for(int index = 0; index < this.getComboBoxPresets().getModel().getSize(); ++index) {
            if (this.getComboBoxPresets().getModel().getElementAt(index) instanceof PresetEntry) {
               PresetEntry entry = (PresetEntry)this.getComboBoxPresets().getModel().getElementAt(index);
               if (entry.getValue() == interval * 1000.0D) {
                  this.getComboBoxPresets().setSelectedItem(entry);
                  matched = true;
                  break;
               }
            }
         }

         if (!matched) {
            this.getComboBoxPresets().setSelectedItem(this.getCustomPresetEntry());
         }
      }

      // Verifiers are installed again on every call and in both branches, since the hours, minutes
      // and seconds models may have been replaced; validateForm reads them through isBadValue.
      JSpinner spinner = (JSpinner)this.timePanel.getSpinner(TimeElement.HOURS);
      JFormattedTextField field = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
      field.setInputVerifier(new LaunchInputVerifier(false));
      spinner = (JSpinner)this.timePanel.getSpinner(TimeElement.MINUTES);
      field = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
      field.setInputVerifier(new LaunchInputVerifier(false));
      spinner = (JSpinner)this.timePanel.getSpinner(TimeElement.SECONDS);
      field = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
      field.setInputVerifier(new LaunchInputVerifier(false));
      // The fast seconds field gets a verifier only when fast logging has been enabled.
      if (this.fastLoggingSupported) {
         spinner = (JSpinner)this.fastTimePanel.getSpinner(TimeElement.SECONDS);
         field = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
         field.setInputVerifier(new LaunchInputVerifier(false));
      }

   }

   // Drops presets outside the allowed min/max interval and restores the previous selection
   private void initComponents() {
      // The selection is saved first so it can be restored once the list changes.
      PresetEntry selectedItem = (PresetEntry)this.getComboBoxPresets().getSelectedItem();
      // The bounds are rebuilt in seconds and compared in milliseconds. A minimum of 0 h 0 m 10 s,
      // for example, gives 10000 ms and removes the one-second preset.
      long maxInterval = (long)(this.maxHours * 3600 + this.maxMinutes * 60 + this.maxSeconds);
      long minInterval = (long)(this.minHours * 3600 + this.minMinutes * 60 + this.minSeconds);
      log.debug("We have to check for trimming out some presets due to the max and min logging intervals");
      DefaultComboBoxModel model = (DefaultComboBoxModel)this.getComboBoxPresets().getModel();
      ArrayList outOfRange = new ArrayList();

      for(int index = 0; index < model.getSize(); ++index) {
         if (model.getElementAt(index) instanceof PresetEntry) {
            PresetEntry entry = (PresetEntry)model.getElementAt(index);
            long value = entry.getValue();
            // The custom entry is always kept, so the model is never empty when element 0 is read
            // below.
            if ((value < minInterval * 1000L || value > maxInterval * 1000L) && !entry.equals(this.getCustomPresetEntry())) {
               outOfRange.add(model.getElementAt(index));
            }
         }
      }

      log.info("Removing " + outOfRange.size() + " presets from dropdown since out of allowed range");
      // Out-of-range entries were collected during the scan and are removed only now, so that
      // removing them does not shift indices while the loop is still running.
      Iterator iterator = outOfRange.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         model.removeElement(item);
      }

      // When every recent entry was trimmed, the separator is left at the top; it is removed so
      // that the list does not begin with it.
      if (model.getElementAt(0).equals("SEPARATOR")) {
         logger2.info("Remove separator since there are no recent items");
         model.removeElementAt(0);
      }

      try {
         // If the saved entry was removed, the catch falls back to the first remaining item.
         this.getComboBoxPresets().setSelectedItem(selectedItem);
      } catch (Exception e) {
         logger2.error("updatedPresets: Couldn't restore selection");
         this.getComboBoxPresets().setSelectedIndex(0);
      }

   }

   public double getValue() {
      // Returns seconds. The fast path keeps fractions, so 250 ms gives 0.25; the other path uses
      // long division, so 1500 ms gives 1.0.
      return this.isFast() ? (double)this.fastPanel.getSelectedInterval() / 1000.0D : (double)(this.getSelectedInterval() / 1000L);
   }

   /**
    * Returns milliseconds: for custom (and therefore fast) selections, the timePanel's seconds
    * times 1000, truncated; for presets, the entry's value; and 0 when neither applies, such as
    * when the separator is selected.
    */
   @Override
   public long getSelectedInterval() {
      long interval = 0L;
      if (this.isCustom()) {
         try {
            interval = (long)(this.timePanel.getValueInSeconds() * 1000.0D);
         } catch (ClassCastException e) {
            // The cast failure is printed to standard output and then thrown again to the caller.
            System.out.println("PresetsCustomPanel: Couldn't find TimeSpinnerPanel? " + e.getMessage());
            throw e;
         }
      } else if (this.isPreset() && this.getComboBoxPresets().getSelectedItem() instanceof PresetEntry) {
         interval = ((PresetEntry)this.getComboBoxPresets().getSelectedItem()).getValue();
      }

      return interval;
   }

   public Dimension getCustomPanelPreferredSize() {
      int width = (int)Math.max(this.timePanel.getPreferredSize().getWidth(), this.fastPanel.getPreferredSize().getWidth());
      int height = (int)Math.max(this.timePanel.getPreferredSize().getHeight(), this.fastPanel.getPreferredSize().getHeight());
      return new Dimension(width, height);
   }

   /**
    * Only the fast seconds editor is measured, not the fast preset box.
    */
   public Dimension getFastCustomPanelPreferredSize() {
      return this.fastPanel.getPanelCustom().getPreferredSize();
   }

   /**
    * Only publishes the change; the fast seconds spinner has no dependent bounds to adjust.
    */
   static void onFastSecondsChanged(LoggingIntervalPanel panel) {
      log.debug("Sub seconds changed event!");
      LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, panel));
   }

   // Keeps the minute and second bounds inside the allowed range when the hours change
   static void onHoursChanged(LoggingIntervalPanel panel) {
      int hours = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.HOURS)).getValue();
      int minutes = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.MINUTES)).getValue();
      int seconds = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).getValue();
      log.debug("Hours changed event; hour " + hours + " min " + minutes + " sec " + seconds);
      SpinnerNumberModel minutesModel = (SpinnerNumberModel)((JSpinner)panel.timePanel.getSpinner(TimeElement.MINUTES)).getModel();
      SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).getModel();
      // At or above the maximum hour, minutes are capped. With a maximum of 2 h 30 m 15 s, moving
      // to 2 hours with 45 minutes and 50 seconds sets minutes to 30, caps seconds at 15 and
      // lowers seconds to 15. Below the maximum hour, both caps go back to 59.
      if (hours >= panel.maxHours) {
         minutesModel.setMaximum(panel.maxMinutes);
         if (minutes >= panel.maxMinutes) {
            ((JSpinner)panel.timePanel.getSpinner(TimeElement.MINUTES)).setValue(new Integer(panel.maxMinutes));
            secondsModel.setMaximum(new Integer(panel.maxSeconds));
            if (seconds >= panel.maxSeconds) {
               ((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).setValue(new Integer(panel.maxSeconds));
            }
         }
      } else {
         minutesModel.setMaximum(new Integer(59));
         secondsModel.setMaximum(new Integer(59));
      }

      // The minimum side is applied after the maximum side in the same way, raising minutes and
      // then seconds to the stored minimum when they are at or below it; above the minimum hour,
      // both floors go back to 0.
      if (hours <= panel.minHours) {
         minutesModel.setMinimum(panel.minMinutes);
         if (minutes <= panel.minMinutes) {
            ((JSpinner)panel.timePanel.getSpinner(TimeElement.MINUTES)).setValue(new Integer(panel.minMinutes));
            secondsModel.setMinimum(new Integer(panel.minSeconds));
            if (seconds <= panel.minSeconds) {
               ((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).setValue(new Integer(panel.minSeconds));
            }
         }
      } else {
         minutesModel.setMinimum(new Integer(0));
         secondsModel.setMinimum(new Integer(0));
      }

      // Observers are told of the change only after all bounds and values have been adjusted.
      LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, panel));
   }

   // Keeps the second bounds inside the allowed range when the minutes change
   static void onMinutesChanged(LoggingIntervalPanel panel) {
      int hours = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.HOURS)).getValue();
      int minutes = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.MINUTES)).getValue();
      int seconds = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).getValue();
      log.debug("Minutes changed event; hour " + hours + " min " + minutes + " sec " + seconds);
      SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).getModel();
      // Seconds are capped only when both hours and minutes are at or above their maximums;
      // otherwise the cap goes back to 59.
      if (hours >= panel.maxHours && minutes >= panel.maxMinutes) {
         secondsModel.setMaximum(panel.maxSeconds);
         if (seconds >= panel.maxSeconds) {
            ((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).setValue(panel.maxSeconds);
         }
      } else {
         secondsModel.setMaximum(59);
      }

      // The minimum seconds are applied only at exactly the minimum hour and minute, and the value
      // is raised only when it is below them.
      if (hours == panel.minHours && minutes == panel.minMinutes) {
         secondsModel.setMinimum(panel.minSeconds);
         if (seconds < panel.minSeconds) {
            ((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).setValue(panel.minSeconds);
         }
      } else {
         secondsModel.setMinimum(0);
      }

      LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, panel));
   }

   // Prevents a zero interval by forcing at least one second when hours and minutes are zero
   static void onSecondsChanged(LoggingIntervalPanel panel) {
      int hours = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.HOURS)).getValue();
      int minutes = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.MINUTES)).getValue();
      int seconds = (Integer)((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).getValue();
      log.debug("Seconds changed event; hour " + hours + " min " + minutes + " sec " + seconds);
      SpinnerNumberModel secondsModel = (SpinnerNumberModel)((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).getModel();
      // At 0 h 0 m 0 s, the floor is raised to 1 and the value is set to 1.
      if (hours == 0 && minutes == 0 && seconds == 0) {
         secondsModel.setMinimum(1);
         ((JSpinner)panel.timePanel.getSpinner(TimeElement.SECONDS)).setValue(1);
      } else {
         // Otherwise the floor is minSeconds only at exactly the minimum hour and minute, and 0
         // everywhere else.
         secondsModel.setMinimum(hours == panel.minHours && minutes == panel.minMinutes ? panel.minSeconds : 0);
      }

      LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.TIME_CHANGED, panel));
   }
}
