package Milebex;

final class DatePickerNoStatusUI2
		extends com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI
{
	/**
	 * The owner argument is not stored.
	 */
	DatePickerNoStatusUI2( CustomDatePicker owner ){}

	/**
	 * Same as DatePickerNoStatusUI, with the month view's status bar hidden.
	 */
	protected com.quasavik.component.date.swing.JMonthView createMonthView()
	{
		com.quasavik.component.date.swing.JMonthView Value =
			super.createMonthView();
		Value.setStatusVisible( false );
		return Value;
	}
}
