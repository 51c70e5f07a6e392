package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables the tick spinners of {@link AxisFormatDialog} only while automatic
 * ticks are not selected.
 */
final class AxisFormatAutoTickListener implements ChangeListener {
  private AxisFormatDialog dialog;

  AxisFormatAutoTickListener(AxisFormatDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    // some of the spinners may be null, so NullPointerExceptions are ignored
    try {
      // A null spinner ends this block, so spinners after it here keep their previous enabled
      // state.
      dialog.majorDaysSpinner.setEnabled(!dialog.autoTickRadio.isSelected());
      dialog.minorDaysSpinner.setEnabled(!dialog.autoTickRadio.isSelected());
      dialog.majorTimeSpinner.setEnabled(!dialog.autoTickRadio.isSelected());
      dialog.minorTimeSpinner.setEnabled(!dialog.autoTickRadio.isSelected());
    } catch (NullPointerException exception) {
    }
    // A separate try, so a null date or time spinner does not keep the value spinners from being
    // updated.
    try {
      dialog.majorValueSpinner.setEnabled(!dialog.autoTickRadio.isSelected());
      dialog.minorValueSpinner.setEnabled(!dialog.autoTickRadio.isSelected());
    } catch (NullPointerException exception) {
    }
  }
}
