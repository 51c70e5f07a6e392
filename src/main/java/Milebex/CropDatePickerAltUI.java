/*
 * Supplies a date picker look whose popup month view is built by the base UI and then has its
 * status area hidden.
 */
package Milebex;

import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI;

final class CropDatePickerAltUI extends BasicDatePickerUI {

	CropDatePickerAltUI(CropEndDatePicker listener) {
		super();
	}

	@Override
	protected final JMonthView createMonthView() {
		JMonthView monthView = super.createMonthView();
		monthView.setStatusVisible(false);
		return monthView;
	}
}
