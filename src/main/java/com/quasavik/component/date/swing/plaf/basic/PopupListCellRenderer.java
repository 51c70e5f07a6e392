/*
 * Renders list cells for a MonthList as right-aligned opaque labels in the month component's font.
 * Styling is the reverse of the table header: with dates orientation 0 cells are styled as week
 * labels by value, otherwise as day-of-week labels by index.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

class PopupListCellRenderer extends DefaultListCellRenderer {
   private LabelStyler delegate = new LabelStyler(this);

   private final MonthList owner;

   public PopupListCellRenderer(MonthList owner) {
      this.owner = owner;
      setHorizontalAlignment(SwingConstants.RIGHT);
      setOpaque(true);
   }

   public Component getListCellRendererComponent(JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus) {
      // A null value throws here, so the list must hold only non-null entries.
      setText(value.toString());
      setFont(MonthList.getMonth(owner).getFont());

      if (MonthList.getMonth(owner).getDatesOrientation() == 0) {
         delegate.styleWeekLabel(value, MonthList.getMonth(owner));
      }
      else {
         delegate.styleDowLabel(index, MonthList.getMonth(owner));
      }

      return this;
   }
}
