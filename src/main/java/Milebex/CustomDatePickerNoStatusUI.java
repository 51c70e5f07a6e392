/*
 * Date-picker UI that builds the default month view and hides its status bar before returning it;
 * the owner argument is not kept.
 */
package Milebex;

final class CustomDatePickerNoStatusUI
		extends com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI
{
	CustomDatePickerNoStatusUI( CustomDatePicker owner ){}

	protected com.quasavik.component.date.swing.JMonthView createMonthView()
	{
		com.quasavik.component.date.swing.JMonthView Value =
			super.createMonthView();
		// The only change from the base month view; everything else is created by the superclass.
		Value.setStatusVisible( false );
		return Value;
	}
}
