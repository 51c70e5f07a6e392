package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A listener that binds a {@code MonthPopupMenu} to a given {@code JMonth}.
 */
final class PopupTriggerListener extends MouseAdapter {
  private final DefaultMonthUI monthUI;

  private PopupTriggerListener(DefaultMonthUI monthUI) {
    this.monthUI = monthUI;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Focus is requested on every click, whatever the button or enabled state.
    monthUI.month.requestFocus();
    if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && monthUI.month.isEnabled()) {
      // The menu is created on the first left click on an enabled month and reused after that.
      if (monthUI.popupMenu == null) {
        monthUI.popupMenu = new MonthPopupMenu(monthUI.month);
      }
      monthUI.popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  // package-level access to the private constructor
  PopupTriggerListener(DefaultMonthUI monthUI, byte unused) {
    this(monthUI);
  }
}
