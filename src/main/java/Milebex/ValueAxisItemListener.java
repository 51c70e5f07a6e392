/*
 * Forwards item state changes from the value axis combo box to the series format dialog's handler,
 * passing the event unchanged.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ValueAxisItemListener
      implements ItemListener
{
   private SeriesFormatDialog dialog;


   ValueAxisItemListener(SeriesFormatDialog seriesFormatDialog)
   {
      dialog = seriesFormatDialog;
   }


   public final void itemStateChanged(ItemEvent e)
   {
      dialog.jComboValueAxisItemStateChanged(e);
   }


}
