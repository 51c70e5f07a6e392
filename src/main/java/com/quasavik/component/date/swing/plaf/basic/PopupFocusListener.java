package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Hides the popup when a component it listens to gains the focus.
 */
final class PopupFocusListener extends FocusAdapter {
  private final DatePopupController popup;

  PopupFocusListener(DatePopupController popup) {
    this.popup = popup;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    // The focus target is cleared first, so hide() does not take the focus away from the component
    // that just gained it.
    DatePopupController.clearFocusedComponent(popup, null);
    popup.hide();
  }

  @Override
  public final void focusLost(FocusEvent e) {
    // do nothing
  }
}
