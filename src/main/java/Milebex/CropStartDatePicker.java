/*
 * A JDatePicker whose UI is always a CropDatePickerUI; both constructor arguments are ignored, and
 * true goes to the superclass.
 */
package Milebex;

import com.quasavik.component.date.swing.JDatePicker;

class CropStartDatePicker extends JDatePicker
{
   CropStartDatePicker(SeriesCropDialog seriesdialog, boolean x)
   {
      super(true);
   }

   @Override
   public void updateUI()
   {
      setUI(new CropDatePickerUI(this));
   }
}
