package Milebex.utilities;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Handles focus on the time text field.
 */
final class TimeFieldFocusListener extends FocusAdapter
{
	final TimePicker picker;

	TimeFieldFocusListener(final TimePicker picker)
	{
		super();
		this.picker = picker;
	}

	/**
	 * Selects the hours part once the field
	 * has gained focus.
	 */
	public final void focusGained(final FocusEvent event)
	{
		final JTextField textField = (JTextField)event.getSource();
		// Delayed so the selection is set after the text field's own focus handling, which would
		// otherwise replace it.
		SwingUtilities.invokeLater(new SelectHoursTask(this, textField));
	}
}
