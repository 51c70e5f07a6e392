/*
 * A date picker UI delegate that builds the month view through the basic UI, then hides that
 * view's status area before returning it.
 */
package Milebex;

import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.basic.BasicDatePickerUI;

final class DatePickerStatusHiddenUI 
extends BasicDatePickerUI {

    DatePickerStatusHiddenUI(AxisDatePicker datePicker){
    }

   protected final JMonthView createMonthView(){
       JMonthView monthView = super.createMonthView();
       monthView.setStatusVisible(false);
       return monthView;
   }
}
