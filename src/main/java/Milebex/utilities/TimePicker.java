package Milebex.utilities;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import org.apache.log4j.Logger;

/**
 * Spinner for time of day whose text field is edited one two-character part at a time, with arrow
 * keys, typed digits and AM/PM initials.
 */
public class TimePicker extends JSpinner
{
    /**
     * Start of the part that last took a digit; with firstDigitPending it decides whether the next
     * digit is the second digit of the same part.
     */
    int lastSelectionStart;
    boolean firstDigitPending;

    private JSpinner.DateEditor dateEditor;

    /**
     * Shared by every picker and rewritten by each constructor from the default locale's AM/PM
     * strings.
     */
    static char[] amPmInitials;
    static String[] amPmStrings;
    protected static Logger log = Logger.getLogger(TimePicker.class);


    public TimePicker()
    {
    	super();
    	final TimePicker picker = this;

    	// Use the localized AM and PM strings
    	SimpleDateFormat format = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();
    	DateFormatSymbols symbols = format.getDateFormatSymbols();
    	TimePicker.amPmStrings = symbols.getAmPmStrings();
    	TimePicker.amPmInitials = new char[TimePicker.amPmStrings.length];

    	int i = 0;
    	for(String ampm : TimePicker.amPmStrings)
    	{
    		// Lower-cased first letters, matched against typed characters; two strings that start
    		// with the same letter match on the same key.
    		TimePicker.amPmInitials[i++] = Character.toLowerCase(ampm.charAt(0));
    	}


    	picker.setModel(new SpinnerDateModel());
    	picker.dateEditor = new JSpinner.DateEditor(picker, "hh:mm:ss a");
    	picker.setEditor(picker.dateEditor);
    	// Tab reaches the key listener only with traversal keys off; TimeFieldKeyListener then
    	// moves between parts or leaves the field itself.
    	picker.dateEditor.getTextField().setFocusTraversalKeysEnabled(false);
    	picker.dateEditor.getTextField().addFocusListener(new TimeFieldFocusListener(picker));
    	picker.dateEditor.getTextField().addKeyListener(new TimeFieldKeyListener(picker));
    	picker.dateEditor.getTextField().addMouseListener(new TimeFieldMouseListener(picker));



    } // end constructor

    /**
     * Moves the caret position to the next time part to the left or right. Parts are
     * hours, minutes, seconds and AM/PM.
     * @param direction the direction of the next time part (either left or right)
     */
    protected void jumpNextTimePart(String direction)
    {
    	// Part borders are fixed at "hh:mm:ss a" offsets, not read from the format pattern.
    	String current_part = this.positionToTimePart(this.dateEditor.getTextField().getCaretPosition());
    	String next_part;

    	// Any direction other than "left" moves right, and both directions wrap between hours and
    	// meridiem.
    	if(direction.equals("left"))
		{
			if(current_part.equals("hours"))
			{
				next_part = "meridiem";
			}
			else if(current_part.equals("minutes"))
			{
				next_part = "hours";
			}
			else if(current_part.equals("seconds"))
			{
				next_part = "minutes";
			}
			else
			{
				next_part = "seconds";
			}
		}
		else
		{
			if(current_part.equals("hours"))
			{
				next_part = "minutes";
			}
			else if(current_part.equals("minutes"))
			{
				next_part = "seconds";
			}
			else if(current_part.equals("seconds"))
			{
				next_part = "meridiem";
			}
			else
			{
				next_part = "hours";
			}
		}
    	this.selectTimePart(next_part);
    }

    /**
     * Maps a caret position to a time part string "hours", "minutes", "seconds" or "meridiem"
     */
    protected String positionToTimePart(int caret_position)
   	{
    	String part;
   		// Caret positions 0–2 are hours, 3–5 minutes, 6–8 seconds and 9 or more the AM/PM part.
   		if(caret_position <= 2)
   		{
    			part =  "hours";
    		}
    		else if(caret_position > 2 && caret_position <= 5)
    		{
    			part =  "minutes";
    		}
    		else if (caret_position > 5 && caret_position <= 8)
    		{
    			part =  "seconds";
    		}
    		else
    		{
    			part = "meridiem";
    		}
    	return part;
   	}

    /**
     * Selects the given time part in the text field.
     * @param next_part the time part to select
     */
    protected void selectTimePart(String next_part)
    {
    	JTextField field = this.dateEditor.getTextField();

    	if(next_part.equals("hours"))
    	{
    		field.setSelectionStart(0);
            field.setSelectionEnd(2);
    	}
    	else if(next_part.equals("minutes"))
    	{
    		field.setSelectionStart(3);
            field.setSelectionEnd(5);
    	}
    	else if(next_part.equals("seconds"))
    	{
    		field.setSelectionStart(6);
            field.setSelectionEnd(8);
    	}
    	else
    	{
    		// The AM/PM part runs to the end of the text, since its length depends on the locale.
    		field.setSelectionStart(9);
            field.setSelectionEnd(field.getText().length());
    	}
    }


}
