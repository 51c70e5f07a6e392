package Milebex;

// This minor subclass of BasicDatePickerUI creates a JMonthView with
// the status bar hidden.
final class DatePickerNoStatusUI
		extends com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI
{
	/**
	 * The owner argument is not stored.
	 */
	DatePickerNoStatusUI( AxisFormatDatePicker owner ){}

	/**
	 * Builds the default month view with its status bar hidden.
	 */
	protected com.quasavik.component.date.swing.JMonthView createMonthView()
	{
		com.quasavik.component.date.swing.JMonthView Value =
			super.createMonthView();
		Value.setStatusVisible( false );
		return Value;
	}
}
