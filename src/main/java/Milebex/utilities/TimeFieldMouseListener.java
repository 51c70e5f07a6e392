/*
 * Maps a mouse click to a time part and selects it through TimePicker.selectTimePart: caret
 * offsets 0 to 2 select hours, 3 to 5 minutes, 6 to 8 seconds, and anything later the meridiem.
 * The click is then consumed.
 */
package Milebex.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * Handles mouse click events.
 */
final class TimeFieldMouseListener extends MouseAdapter
{
	private TimePicker picker;

	TimeFieldMouseListener(final TimePicker picker)
	{
		super();
		this.picker = picker;
	}

	/**
	 * Selects the time part at the clicked
	 * caret position.
	 */
	public final void mouseClicked(final MouseEvent event)
	{
		JTextField textField = (JTextField)event.getSource();
		textField.getCaret().setMagicCaretPosition(event.getPoint());

		// For example, a click between the minute digits gives position 4, which falls in 3 to 5
		// and selects offsets 3 to 5.
		int caret_position = textField.getCaretPosition();

		if(caret_position<=2)
		{
			this.picker.selectTimePart("hours");
		}
		else if(caret_position>2 && caret_position<=5)
		{
			this.picker.selectTimePart("minutes");
		}
		else if(caret_position>5 && caret_position<=8)
		{
			this.picker.selectTimePart("seconds");
		}
		else
		{
			this.picker.selectTimePart("meridiem");
		}

		event.consume();
	}
}
