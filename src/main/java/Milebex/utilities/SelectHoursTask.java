/*
 * Selects the hours part (characters 0 to 2) of the time field and hides the caret. It also resets
 * the picker's digit-entry state so that the next typed digit starts a new hours value.
 * TimeFieldFocusListener schedules it through invokeLater.
 */
package Milebex.utilities;

import javax.swing.JTextField;

final class SelectHoursTask implements Runnable
{
	private JTextField textField;
	private TimeFieldFocusListener focusListener;

	SelectHoursTask(TimeFieldFocusListener listener, JTextField field)
	{
		this.focusListener = listener;
		this.textField = field;
	}

	public final void run()
	{
		this.textField.setSelectionStart(0);
		this.textField.setSelectionEnd(2);
		this.textField.getCaret().setVisible(false);
		TimePicker picker = this.focusListener.picker;
		picker.lastSelectionStart = 0;
		picker.firstDigitPending = false;
	}
}
