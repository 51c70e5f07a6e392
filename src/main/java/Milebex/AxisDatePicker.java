/*
 * Date picker whose constructor ignores both arguments and installs DatePickerStatusHiddenUI each
 * time Swing refreshes its UI.
 */
package Milebex;

class AxisDatePicker extends com.quasavik.component.date.swing.JDatePicker
{
	AxisDatePicker( AxisFormatDialog owner, boolean Value ) { super( true ); }

	public void updateUI() { setUI( new DatePickerStatusHiddenUI(this) ); }
}
