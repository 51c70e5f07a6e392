/*
 * Builds a panel for choosing a low and a high value inside a channel's working range, using two
 * formatted text fields and a two-thumb OSlider whose thumb 0 carries the high value and thumb 1
 * the low value. The constructor only stores settings. initComponents must run next: it reads the
 * range and number pattern from the channel, sets the field bounds, slider scale and labels, lays
 * out the parts and registers listeners. Doubles become slider ints by multiplying by scale and
 * turn back by dividing. jftfPropertyChange copies field values onto the thumbs, and
 * oSliderStateChanged copies thumb positions into the enabled fields.
 */
package Milebex;

import RalreVan.OChannel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.text.NumberFormatter;


public class OSliderPanel extends JPanel {

  /**
   * Supplies the "max.0" and "min.0" MessageFormat patterns used for the range end labels.
   */
  protected static ResourceBundle osliderPanelBundle = ResourceBundle.getBundle("Milebex/OSliderPanel");

  /**
   * Holds the high value, which is kept in step with slider thumb 0.
   */
  JFormattedTextField highValueField = new JFormattedTextField(new NumberFormatter());

  private JLabel highValueLabel = new JLabel();

  /**
   * Holds the low value, which is kept in step with slider thumb 1.
   */
  JFormattedTextField lowValueField = new JFormattedTextField(new NumberFormatter());

  private JLabel lowValueLabel = new JLabel();

  private OSlider slider = null;

  private JLabel maxLabel = new JLabel();

  private JLabel minLabel = new JLabel();

  private OChannel channel = null;

  // 1 selects the vertical layout, anything else the horizontal one
  private int layoutMode = 1;

  /**
   * Multiplier between a double value and a slider position. It stays 0 until initComponents runs,
   * so the value conversions need that call first.
   */
  private int scale = 0;

  private double maxValue = 0.0;

  private double minValue = 0.0;

  /**
   * Replaced in initComponents by the range read from the channel.
   */
  private double[] workingRange;

  /**
   * Inset in pixels around the laid-out components.
   */
  private static int gap = 3;


  /**
   * Creates the OSlider in the given layout mode; no child component is configured or added until
   * initComponents.
   */
  public OSliderPanel(int layoutMode, OChannel channel, double[] workingRange, boolean reverseValues) {
    this.layoutMode = layoutMode;
    slider = new OSlider(layoutMode);
    this.channel = channel;
    this.workingRange = workingRange;
  }


  public void initComponents() {

    highValueField.setColumns(5);
    lowValueField.setColumns(5);

    // Binds Enter to a "check" action. Text the formatter rejects makes a beep and is selected for
    // retyping; valid text is committed, which sets the field value and fires its "value" property
    // change.
    highValueField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
    highValueField.getActionMap().put("check", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (!highValueField.isEditValid()) {
          // The text is invalid.
          Toolkit.getDefaultToolkit().beep();
          highValueField.selectAll();
        } else {
          // The text is OK.
          try {
            highValueField.commitEdit();
          } catch (ParseException pe) {
            // A failed commit leaves the previous value in place.
            return;
          }
        }
      }
    });

    // Same Enter handling as the high field, for the low field.
    lowValueField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
    lowValueField.getActionMap().put("check", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (!lowValueField.isEditValid()) {
          // The text is invalid.
          Toolkit.getDefaultToolkit().beep();
          lowValueField.selectAll();
        } else {
          // The text is OK.
          try {
            lowValueField.commitEdit();
          } catch (ParseException pe) {
            return;
          }
        }
      }
    });

    slider.setVisible(true);
    slider.setPaintTicks(true);
    slider.setPaintTrack(true);

    // Sets the shading of the range between min & max
    // values.
    slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);

    // Read the working range of the channel
    double[] range = channel.getChannelWorkingRange();
    workingRange = range;
    double min = range[0];
    double max = range[1];

    // A NaN end is treated as 0, so a channel with no known range gets a zero-width selection at
    // 0.
    if (Double.isNaN(min)) {
      min = 0;
    }
    if (Double.isNaN(max)) {
      max = 0;
    }

    // make sure range is not screwed up
    if (min > max) {
      // Swaps the ends so that min <= max, e.g. range {5, 2} becomes min 2, max 5.
      double tmp = min;
      min = max;
      max = tmp;
    }

    // if channel doesn't know range then
    // default range to 0 selection
    if (Double.isNaN(min)) {
      min = 0;
    }

    if (Double.isNaN(max)) {
      max = min;
    }

    minValue = min;
    maxValue = max;

    String pattern = channel.getValuePattern();

    // Formatting and then parsing each bound through the channel pattern rounds it to the digits
    // shown, e.g. pattern 0.0 turns 9.87 into 9.9, so field bounds, slider ends and labels agree.
    // If parsing fails, the unrounded bound remains.
    DecimalFormat format = new DecimalFormat(pattern);
    try {
      maxValue = format.parse(format.format(maxValue)).doubleValue();
      minValue = format.parse(format.format(minValue)).doubleValue();
    } catch (ParseException e) {}
    // With pattern 0.00 the maximum fraction digits is 2, so scale is 100 and the value 3.14 maps
    // to slider position 314.
    scale = (int) Math.pow(10.0, (double) format.getMaximumFractionDigits());

    // The minimum and maximum make the formatter refuse numbers outside the rounded working range.
    NumberFormatter formatter = (NumberFormatter) highValueField.getFormatter();
    formatter.setFormat(format);
    formatter.setMinimum(new Double(minValue));
    formatter.setMaximum(new Double(maxValue));

    // The low field gets its own DecimalFormat instance rather than sharing the high field's.
    DecimalFormat lowFormat = new DecimalFormat(pattern);
    formatter = (NumberFormatter) lowValueField.getFormatter();
    formatter.setFormat(lowFormat);
    formatter.setMinimum(new Double(minValue));
    formatter.setMaximum(new Double(maxValue));

    // Slider ends are the scaled bounds, e.g. 0.0 to 10.0 with scale 100 gives 0 to 1000.
    slider.setMaximum(doubleToInt(maxValue));
    slider.setMinimum(doubleToInt(minValue));

    // Major ticks split the range into five parts and minor ticks into ten. For diff 10 and scale
    // 100 the spacings are 200 and 100; a zero-width range gives spacing 0.
    double diff = maxValue - minValue;
    slider.setMajorTickSpacing(doubleToInt(diff / 5.0));
    slider.setMinorTickSpacing(doubleToInt(diff / 10.0));

    MessageFormat messageForm;
    // Each label fills {0} of its bundle pattern with the bound, formatted by the channel pattern.
    messageForm = new MessageFormat(osliderPanelBundle.getString("max.0"));
    maxLabel.setText(messageForm.format(new Object[]{format.format(maxValue)}));
    messageForm = new MessageFormat(osliderPanelBundle.getString("min.0"));
    minLabel.setText(messageForm.format(new Object[]{format.format(minValue)}));
    maxLabel.setVisible(true);
    maxLabel.setForeground(Color.RED);
    minLabel.setVisible(true);
    minLabel.setForeground(Color.BLUE);

    setLayout(new GridBagLayout());

    // Vertical mode places the max and min labels beside a slider that spans several rows, with
    // the input fields stacked between the labels. The weighted empty panels take up spare width.
    if (layoutMode == 1) {

      JPanel inputPanel = new JPanel();
      inputPanel.setLayout(new GridBagLayout());

      inputPanel.add(highValueLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
      inputPanel.add(highValueField, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 0, gap, gap), 0, 0));

      inputPanel.add(lowValueLabel, ODialog.makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
      inputPanel.add(lowValueField, ODialog.makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 0, gap, gap), 0, 0));

      add(new JPanel(), ODialog.makeGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      add(maxLabel, ODialog.makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                                   new Insets(gap, gap, gap, 0), 0, 0));

      add(slider, ODialog.makeGridBagConstraints(2, 1, 1, 4, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(gap, gap, gap, gap), 0, 0));

      add(inputPanel, ODialog.makeGridBagConstraints(0, 2, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
                                                     new Insets(gap, gap, gap, gap), 0, 0));

      add(new JPanel(), ODialog.makeGridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      add(minLabel, ODialog.makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                                   new Insets(gap, gap, gap, 0), 0, 0));

    } else {
      // Horizontal mode puts the labels on row 0 and the fields on row 1, with low at the left and
      // high at the right and a weighted empty panel between them. Row 2 holds the min label, the
      // slider and the max label.
      add(lowValueLabel, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(gap, 0, 0, 0), 0, 0));
      add(new JPanel(), ODialog.makeGridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(highValueLabel, ODialog.makeGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(gap, 0, 0, 0), 0, 0));
      add(lowValueField, ODialog.makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, 0, gap, gap), 0, 0));
      add(new JPanel(), ODialog.makeGridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(highValueField, ODialog.makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, 0, gap, gap), 0, 0));
      add(minLabel, ODialog.makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                   new Insets(gap, gap, gap, gap), 0, 0));
      add(slider, ODialog.makeGridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                                                 new Insets(gap, gap, gap, gap), 0, 0));
      add(maxLabel, ODialog.makeGridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                                                   new Insets(gap, gap, gap, gap), 0, 0));
    }

    // Each listener is given this panel; the high and low fields use different listener classes.
    highValueField.addPropertyChangeListener(new SliderFormattedFieldListener(this));
    lowValueField.addPropertyChangeListener(new OSliderPropertyListener(this));
    slider.addChangeListener(new OSliderChangeListener(this));

  }


  public void setSliderUnits(String units) {

    // Appends to the current label text, so each call adds the units again.
    maxLabel.setText(maxLabel.getText() + " " + units);
    minLabel.setText(minLabel.getText() + " " + units);
  }


  public void setHighValueDesc(String desc) {

    highValueLabel.setText(desc);
  }


  public void setLowValueDesc(String desc) {

    lowValueLabel.setText(desc);
  }


  public boolean isHighValueEnabled() {
    return highValueField.isEnabled();
  }


  public boolean isLowValueEnabled() {
    return lowValueField.isEnabled();
  }


  public void setHighValueEnabled(boolean isEnabled) {

    // The whole slider is disabled only when both fields end up disabled; thumb 0 is then switched
    // on its own.
    if ((!lowValueField.isEnabled()) && !isEnabled) {
      slider.setEnabled(false);
    } else {
      slider.setEnabled(true);
    }

    highValueField.setEnabled(isEnabled);
    slider.setEnabled(0, isEnabled);
    if (!isEnabled) {
      // A disabled field shows empty text, and oSliderStateChanged leaves it empty.
      highValueField.setText("");
    }
  }


  public void setLowValueEnabled(boolean isEnabled) {

    // Mirror of setHighValueEnabled, using the low field and thumb 1.
    if ((!highValueField.isEnabled()) && !isEnabled) {
      slider.setEnabled(false);
    } else {
      slider.setEnabled(true);
    }

    lowValueField.setEnabled(isEnabled);
    slider.setEnabled(1, isEnabled);
    if (!isEnabled) {
      lowValueField.setText("");
    }
  }


  public double getHighValue() {
    // Throws NullPointerException when the field has no value yet, and ClassCastException if its
    // value is not a Number.
    Number value = (Number) highValueField.getValue();
    return value.doubleValue();
  }


  public void setHighValue(double value) {
    // Setting the field fires its "value" property change; thumb 0 is also moved directly to the
    // scaled value.
    highValueField.setValue(new Double(value));
    slider.setValue(0, doubleToInt(value));
  }


  public double getLowValue() {
    Number value = (Number) lowValueField.getValue();
    return value.doubleValue();
  }


  public void setLowValue(double value) {
    // Sets the low field and moves thumb 1 directly to the scaled value.
    lowValueField.setValue(new Double(value));
    slider.setValue(1, doubleToInt(value));
  }


  protected int doubleToInt(double value) {
    // Rounds to the nearest slider step, e.g. 1.237 with scale 100 gives round(123.7) = 124.
    return (int) Math.round(value * (double) scale);
  }


  public double intToDouble(int value) {
    // Reverse of doubleToInt, e.g. 124 with scale 100 gives 1.24.
    double result = (double) value / (double) scale;
    return result;
  }


  public OSlider getOSlider() {
    return slider;
  }


  /**
   * Handles only "value" changes. It matches the source by identity to choose thumb 0 for the high
   * field or thumb 1 for the low field. A null new value is ignored, and a source or value of the
   * wrong type is dropped by the caught ClassCastException.
   */
  public void jftfPropertyChange(PropertyChangeEvent event) {
    if ("value".equals(event.getPropertyName())) {
      try {
        JFormattedTextField feild = (JFormattedTextField) event.getSource();
        Number newValue;

        if (((newValue = (Number) event.getNewValue()) != null) && (slider != null)) {
          if (feild == highValueField) {
            slider.setValue(0, doubleToInt(newValue.doubleValue()));
          } else if (feild == lowValueField) {
            slider.setValue(1, doubleToInt(newValue.doubleValue()));
          }
        }
      } catch (ClassCastException ce) {}
    }
  }


  public void oSliderStateChanged(ChangeEvent event) {
    // This local variable shadows the slider field and holds the slider that fired the event.
    OSlider slider = (OSlider) event.getSource();

    // Thumb 1 is low and thumb 0 is high, e.g. positions 150 and 800 with scale 100 give 1.5 and
    // 8.0.
    double low = intToDouble(slider.getValue(1));
    double high = intToDouble(slider.getValue(0));

    // Only enabled fields are updated, so disabled fields keep their empty text.
    if (lowValueField.isEnabled()) {
      lowValueField.setValue(new Double(low));
    }
    if (highValueField.isEnabled()) {
      highValueField.setValue(new Double(high));
    }
  }
}
