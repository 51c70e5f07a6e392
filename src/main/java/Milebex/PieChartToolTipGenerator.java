package Milebex;

import Milebex.utilities.DurationFormat;

import java.text.NumberFormat;
import java.util.Locale;

import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;

/**
 * A pie chart tool tip generator.
 */
public class PieChartToolTipGenerator extends StandardPieToolTipGenerator {
  /**
   * Creates a new instance with the default format
   */
  public PieChartToolTipGenerator(Locale locale) {
    super("{0}: {1}, {2}", locale);

  } // end method constructor


  /**
   * Creates a new instance with the given format.
   */
  public PieChartToolTipGenerator(String labelFormat) {
    this(labelFormat, Locale.getDefault());
  } // end method constructor


  // create slice text when popup is used
  @Override
  protected Object[] createItemArray(PieDataset dataset, Comparable key) {

    // Indexes match the format slots: {0} key, {1} duration, {2} percent, {3} total.
    Object[] result = new Object[4];
    final double total = DatasetUtilities.calculatePieDatasetTotal(dataset);

    result[0] = key.toString();
    Number amount = dataset.getValue(key); // amount of time spent in this state
    double value;
    if (amount != null) {
      System.out.println("value is: " + amount);
      DurationFormat d = new DurationFormat();
      // The value is truncated to a long before it is formatted as a duration.
      result[1] = d.formatDurationWithLabels(amount.longValue(), true, true);
    } else {
      result[1] = "null";
    }

    if (amount != null) {
      value = amount.doubleValue();
      // Zero or negative values give 0%. This also avoids dividing by a zero total. Example: 30
      // out of a total of 120 gives 0.25, shown as 25%.
      if (value > 0) {

        value = value / total;
      } else {
        value = 0.0;
      }
    } else {
      value = 0.0;
    }
    result[2] = this.getPercentFormat().format(value);
    result[3] = this.getNumberFormat().format(total);

    return result;
  }


  /**
   * Creates a new instance with the given format and locale.
   */
  public PieChartToolTipGenerator(String labelFormat, Locale locale) {
    this(labelFormat, NumberFormat.getNumberInstance(locale), NumberFormat
        .getPercentInstance(locale));
  } // end method constructor


  /**
   * Creates a new instance with the given format and number formatters.
   */
  public PieChartToolTipGenerator(String labelFormat, NumberFormat numberFormat,
      NumberFormat percentFormat) {
    super(labelFormat, numberFormat, percentFormat);
  } // end method constructor


  @Override
  public String generateToolTip(PieDataset data, Comparable key) {
    // Tooltips use the section-label path, which reaches createItemArray through the label format.
    return generateSectionLabel(data, key);
  }
}
