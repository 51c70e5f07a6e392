/*
 * Puts the preferences dialog's date, time, number and export controls back to fixed defaults when
 * Reset is pressed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An ActionListener for the [Reset] button.
 */
final class PreferencesResetListener implements ActionListener
{
  private PreferencesDialog dialog; // Enclosing-this reference
  
  PreferencesResetListener(PreferencesDialog dialog)
  {
    this.dialog = dialog;
  }
  public final void actionPerformed(ActionEvent e)
  {
    // Reset the controls to their default values.
    dialog.dateFormatCombo.setSelectedIndex(0);
    dialog.dateSeparatorCombo.setSelectedIndex(0);
    // Four-digit year, quote-free export, units, separate date/time and label default off, while
    // line numbers and both serial numbers default on.
    dialog.fourDigitYearCheck.setSelected(false);
    dialog.exportWithoutQuotesCheck.setSelected(false);
    dialog.exportLineNumbersCheck.setSelected(true);
    dialog.exportLoggerSnCheck.setSelected(true);
    dialog.decimalSeparatorCombo.setSelectedIndex(0);
    dialog.groupSeparatorCombo.setSelectedIndex(0);
    // Unlike the other combos, time format and number format reset to indices 1 and 2, not the
    // first entry.
    dialog.timeFormatCombo.setSelectedIndex(1);
    dialog.separateDateTimeCheck.setSelected(false);
    dialog.exportUnitsCheck.setSelected(false);
    dialog.exportSensorSnCheck.setSelected(true);
    dialog.useLabelCheck.setSelected(false);
    dialog.negativeNumberFormatCombo.setSelectedIndex(0);
    dialog.numberFormatCombo.setSelectedIndex(2);
    // Enabled explicitly, so the number format combo is usable after a reset whatever its earlier
    // state.
    dialog.numberFormatCombo.setEnabled(true);
  } // end of actionPerformed method
} // end of PreferencesResetListener
