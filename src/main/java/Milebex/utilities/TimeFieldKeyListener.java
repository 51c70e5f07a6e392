/*
 * Handles keys in the picker's formatted text field, which it treats as two-character parts at
 * offsets 0, 3, 6 and 9. Delete and backspace are swallowed, and the arrow keys jump between parts
 * through the picker. A typed digit overwrites the selected part, shifting in from the right. The
 * picker's lastSelectionStart and firstDigitPending tell a first digit from a second. Tab moves
 * between parts or out of the field, and an AM/PM initial swaps the meridiem text; every typed key
 * is consumed.
 */
package Milebex.utilities;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

/**
 * Listens for key events when the user is in any of
 * the time fields.
 */
final class TimeFieldKeyListener extends KeyAdapter
{
	private TimePicker picker;

	TimeFieldKeyListener(final TimePicker picker)
	{
		super();
		this.picker = picker;
	}

	public final void keyPressed(final KeyEvent event)
	{
		int code = event.getKeyCode();

		// Consuming these keys keeps the fixed-width part layout from losing characters.
		if(code == KeyEvent.VK_DELETE || code == KeyEvent.VK_BACK_SPACE)
		{
			event.consume();
		}
		// Handle left arrow key
		else if(code == KeyEvent.VK_LEFT)
		{
			// The arrow key is consumed after the jump so default caret movement does not undo the
			// part selection.
			this.picker.jumpNextTimePart("left");
			event.consume();
		}
		// Handle right arrow key
		else if(code == KeyEvent.VK_RIGHT)
		{
			this.picker.jumpNextTimePart("right");
			event.consume();
		}
	}

	/**
	 * Handles the typing of numbers and AM/PM Strings.
	 */
	public final void keyTyped(final KeyEvent event)
	{
		JFormattedTextField textField = (JFormattedTextField)event.getComponent();

		int selectionStart = textField.getSelectionStart();
		int selectionEnd = textField.getSelectionEnd();
		String text = textField.getText();

		if(selectionStart < selectionEnd)
		{
			// Move the selection to the start of the next field
			boolean updateSelection = true;
			// A selection that starts off a part boundary moves to the next boundary; for example,
			// a start of 4 becomes the selection 6 to 8. A start past 9 matches no boundary and
			// keeps its value.
			if(selectionStart % 3 != 0)
			{
				for(int i = 0; i <= 9; i+=3)
				{
					if(i > selectionStart)
					{
						selectionStart = i;
						break;
					}
				}
				selectionEnd = selectionStart + 2;
			}
			// Limit the selection to two characters
			else if((selectionEnd - selectionStart) > 2)
			{
				selectionEnd = selectionStart + 2;
			}
			else
			{
				updateSelection = false;
			}

			if(updateSelection)
			{
				TimePicker.log.debug("Adjusting selection to: " + selectionStart + ", " + selectionEnd);
				textField.setSelectionStart(selectionStart);
				textField.setSelectionEnd(selectionEnd);
			}
		}

		/* Digit keypress */
		String pattern = ((JSpinner.DateEditor)this.picker.getEditor()).getFormat().toPattern();
		// For the pattern "hh:mm:ss a" this is 9. That matches the meridiem offset in the text
		// because each earlier field is as wide as its pattern letters.
		int aIndex = pattern.indexOf('a');

		if(Character.isDigit(event.getKeyChar()) && selectionStart!=aIndex)
		{
			// On a first digit the part becomes '0' plus the digit; typing 7 over "11" gives "07".
			String oldText = text.substring(0,selectionStart) + '0' + event.getKeyChar() + text.substring(selectionEnd,text.length());
			TimePicker.log.debug("Current selection is: " + selectionStart + " Last selection was: " + this.picker.lastSelectionStart);
			// A digit counts as the second only when it lands on the same part as the previous one
			// and a first digit is pending. Typing 1 then 2 on the hours gives "01" and then "12".
			if(selectionStart == this.picker.lastSelectionStart && this.picker.firstDigitPending)
			{
				TimePicker.log.debug("Second digit for this field ------");
				this.picker.firstDigitPending = false;
				oldText = text.substring(0, selectionStart) + text.charAt(selectionStart+1) + event.getKeyChar() + text.substring(selectionEnd,text.length());
			}
			else
			{
				TimePicker.log.debug("First digit for this field ------");
				this.picker.firstDigitPending = true;
			}
			this.picker.lastSelectionStart = selectionStart;
			// setText moves the caret, so the selection is restored to keep the same part selected
			// for the next digit.
			textField.setText(oldText);
			textField.setSelectionStart(selectionStart);
			textField.setSelectionEnd(selectionEnd);
		}
		// Handle TAB movement to the next component.
		else if(event.getKeyChar() == KeyEvent.VK_TAB)
		{
			KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			// Select previous component
			if(selectionStart == 0 && event.isShiftDown())
			{
				manager.focusPreviousComponent();
			}
			// Select next component
			else if(selectionEnd >= (textField.getText().length() - 1) && !event.isShiftDown())
			{
				manager.focusNextComponent();
			}
			else
			{
				// Moves to the adjacent part, for example from minutes (3 to 5) to seconds (6 to
				// 8), or back to hours with Shift.
				int change = (event.isShiftDown() ? -3 : 3);
				textField.setSelectionStart(selectionStart+change);
				textField.setSelectionEnd(selectionEnd+change);
			}
		}
		// Handle AM/PM changes
		else if(aIndex >= 0)
		{
			int index = 0;
			for (char c : TimePicker.amPmInitials)
			{
				// The initials are stored lower-cased, so only a lowercase key matches. The
				// selection must be in the meridiem part. The text from aIndex onward is replaced
				// by the full localized AM or PM string.
				if(c == event.getKeyChar() && selectionStart >= aIndex)
				{
					text = text.substring(0,aIndex);
					textField.setText(text+TimePicker.amPmStrings[index]);
					textField.setSelectionStart(selectionStart);
					textField.setSelectionEnd(selectionEnd);
				}
				++index;
			}
		}
		/* Disregard all other keypresses */
		event.consume();
	}
}
