package Milebex;

import com.quasavik.component.date.swing.JDatePicker;

/**
 * This creates a date picker with no status bar.
 * 
 *
 */
class CustomDatePicker extends JDatePicker 
{
	
	/**
	 * afd and allowNone are not used; super(true) sets the base picker up.
	 */
	CustomDatePicker(AxisFormatDialog afd, boolean allowNone)
	{
		super(true);
	}
	
	/**
	 * Installs a UI without a status bar whenever the look and feel is updated.
	 */
	public void updateUI()
  {
    setUI(new CustomDatePickerNoStatusUI(this));
  } // end of updateUI method
		  
} // end of CustomDatePicker
