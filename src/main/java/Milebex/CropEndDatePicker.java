/*
 * A JDatePicker whose UI is always a CropDatePickerAltUI; both constructor arguments are ignored,
 * and true goes to the superclass.
 */
package Milebex;

import com.quasavik.component.date.swing.JDatePicker;

class CropEndDatePicker extends JDatePicker
{
   CropEndDatePicker(SeriesCropDialog seriesdialog, boolean x)
   {
      super(true);
   }

   @Override
   public void updateUI()
   {
      setUI(new CropDatePickerAltUI(this));
   }
}
