/*
 * Selects today when a left-button click lands on an enabled month view. It requests focus for the
 * view, then runs a SelectTodayAction with the month view as the event source. Clicks with other
 * buttons, or on a disabled view, do nothing.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDateComponent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

final class SelectTodayMouseListener extends MouseAdapter {
   private Action todayAction;

   private ActionEvent todayEvent;

   private final BasicMonthViewUI monthViewUI;

   private SelectTodayMouseListener(BasicMonthViewUI monthViewUI) {
      this.monthViewUI = monthViewUI;
      todayAction = new JDateComponent.SelectTodayAction();
   }

   public void mouseClicked(MouseEvent e) {
      if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0
            && monthViewUI.monthView.isEnabled()) {
         monthViewUI.monthView.requestFocus();

         // The event is built on first use and reused for every later click.
         if (todayEvent == null) {
            todayEvent = new ActionEvent(monthViewUI.monthView, 0,
                  "select-today");
         }

         todayAction.actionPerformed(todayEvent);
      }
   }

   SelectTodayMouseListener(BasicMonthViewUI monthViewUI, byte dummy) {
      this(monthViewUI);
   }
}
