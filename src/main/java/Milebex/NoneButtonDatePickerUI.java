package Milebex;

import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI;

/**
 * This creates a date picker ui with the none button removed.
 * 
 *
 */
final class NoneButtonDatePickerUI extends BasicDatePickerUI
{
	/**
	 * The picker argument is not used; the base UI is built as usual.
	 */
	NoneButtonDatePickerUI(ODatePicker dp)
	{
		super();
	}
	
	/**
	 * Hides the month view's None button so that a date must always be picked.
	 */
	protected JMonthView createMonthView() 
  {
  	JMonthView returnView = super.createMonthView();
    returnView.setNoneButtonVisible(false);    
    return returnView;
  } // end of createMonthView method 
} // end of NoneButtonDatePickerUI
