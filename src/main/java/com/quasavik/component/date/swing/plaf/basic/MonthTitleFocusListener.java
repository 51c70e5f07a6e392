/*
 * On a permanent focus loss, switches the month UI's title back to its year label, but only when
 * the year part is a JPanel laid out by CardLayout. Temporary losses, such as switching windows,
 * leave the shown card alone.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.CardLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;

final class MonthTitleFocusListener extends FocusAdapter {
   private final DefaultMonthUI ui;

   private MonthTitleFocusListener(DefaultMonthUI ui){
      this.ui = ui;
   }

   public void focusLost(FocusEvent e) {
      if (ui.titleYear instanceof JPanel) {
         JPanel panel = (JPanel) ui.titleYear;
         if (panel.getLayout() instanceof CardLayout && !e.isTemporary()) {
            ui.showYearLabel();
         }
      }
   }

   MonthTitleFocusListener(DefaultMonthUI ui, byte dummy) {
      this(ui);
   }
}
