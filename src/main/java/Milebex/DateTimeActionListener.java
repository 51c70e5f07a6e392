/*
 * Listener that, on any action, has the date-time import dialog refresh its sample from its
 * current patterns.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateTimeActionListener implements ActionListener
{
   private TextImportDateTimeDialog dialog;
   DateTimeActionListener (TextImportDateTimeDialog adaptee)
   {
      this.dialog = adaptee;
   }
   
   @Override
   public final void actionPerformed (ActionEvent event)
   {
      // Example: date pattern "yyyy-MM-dd" and time pattern "HH:mm" give "yyyy-MM-dd HH:mm".
      TextImportDateTimeDialog.updateSample (dialog,
            dialog.getDatePattern() + " " + dialog.getTimePattern());
   }

}
