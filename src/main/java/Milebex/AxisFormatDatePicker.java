package Milebex;

import com.quasavik.component.date.swing.JDatePicker;

/**
 * Date picker used by {@link AxisFormatDialog}, installing a
 * {@link DatePickerNoStatusUI}.
 */
@SuppressWarnings("serial")
class AxisFormatDatePicker extends JDatePicker {
  AxisFormatDatePicker(AxisFormatDialog format, boolean timeFormatEnable) {
    // The dialog and time flag are not used; only the superclass flag is set.
    super(true);
  }

  @Override
  public void updateUI() {
      // Replaces the default UI every time the look and feel is updated, so the status-free UI
      // persists.
      setUI(new DatePickerNoStatusUI(this));
  }
}
