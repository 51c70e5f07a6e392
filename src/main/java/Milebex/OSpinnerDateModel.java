package Milebex;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;

/**
 * SpinnerDateModel that steps by one minute and stays within start and end
 * 
 *
 */

public class OSpinnerDateModel extends SpinnerDateModel
{

	/**
	 * @see javax.swing.SpinnerDateModel#SpinnerDateModel(Date, Comparable, Comparable, int)
	 */
	public OSpinnerDateModel(Date Date, Comparable StartE, Comparable EndE, int Calender)
	{
		// The calendar field is passed to the superclass, but the overrides below always step by
		// one minute whatever field is given.
		super(Date, StartE, EndE, Calender);
	} // end of constructor
	
	@Override
	public Object getNextValue()
	{
	    Date Controled_value = getDate();
	    
        Calendar cal = Calendar.getInstance();
        cal.setTime(Controled_value);
        // Calendar carries the rollover, so 23:59 becomes 00:00 on the next day. It uses the
        // default time zone.
        cal.add(Calendar.MINUTE, 1);   // control minutes, not seconds
        
        Date New_Value = new Date(cal.getTimeInMillis());

        if (New_Value.after((Date) getEnd()))
        {
            // At the end bound the current value is returned rather than null, so the spinner
            // stays where it is.
            return Controled_value;
        }
        else
        {
            return New_Value;
        }
        
    } // end of getNextValue
	
	
	@Override
	public Object getPreviousValue()
	{
        Date Controled_value = getDate();
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(Controled_value);
        cal.add(Calendar.MINUTE, -1);   // control minutes, not seconds
        
        Date New_Value = new Date(cal.getTimeInMillis());

        if (New_Value.before((Date) getStart()))
        {
            // Same clamp at the start bound: the value stays put instead of moving past the start.
            return Controled_value;
        }
        else
        {
            return New_Value;
        }
	    
	} // end of getPreviousValue
	
	public void setCursorPosition(int idx, String s)
	{

	}
}
