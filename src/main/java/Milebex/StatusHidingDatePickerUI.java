/*
 * Date picker UI that lets the base class build the month view as usual and then hides its status
 * area.
 */
package Milebex;

import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI;

final class StatusHidingDatePickerUI extends BasicDatePickerUI
{
    /**
     * The picker argument is unused.
     */
    StatusHidingDatePickerUI( AxisFormatStartDatePicker picker )
    {
    }

    protected final JMonthView createMonthView()
    {
        JMonthView monthView = super.createMonthView();
        monthView.setStatusVisible( false );
        return monthView;
    }
}
