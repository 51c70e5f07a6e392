/*
 * Starts the timer that YearHeaderPanel.getPreviousTimer returns for the handler when the left
 * button is pressed on an enabled component, and stops it again on release.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Runs the repeat timer while the left mouse button is held down.
 */
final class AutoRepeatMouseListener extends MouseAdapter {
  private final YearHeaderPanel handler;

  AutoRepeatMouseListener(YearHeaderPanel handler) {
    this.handler = handler;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e) && e.getComponent().isEnabled()) {
      YearHeaderPanel.getPreviousTimer(handler).start();
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    // Stops on the release of any button, with no enabled check, so the timer does not keep
    // running if the component is disabled while the button is held.
    YearHeaderPanel.getPreviousTimer(handler).stop();
  }
}
