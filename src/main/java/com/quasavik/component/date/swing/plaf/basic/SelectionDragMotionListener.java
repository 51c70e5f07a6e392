/*
 * Wraps another MouseMotionListener for a MonthTable. Every move is passed through, but drags are
 * dropped while the table's month is in single selection mode, so dragging cannot extend a
 * selection there.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Forwards mouse motion to a delegate listener, ignoring drags while the
 * selection mode is single.
 */
final class SelectionDragMotionListener implements MouseMotionListener {
  private MouseMotionListener delegate;
  private final MonthTable monthView;

  public SelectionDragMotionListener(MonthTable monthView, MouseMotionListener delegate) {
    this.monthView = monthView;
    this.delegate = delegate;
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
    // The mode is read again on each drag, so a change of selection mode takes effect at once.
    if (!MonthTable.getMonth(monthView).getSelectionMode().equals(DateSelectionModel.SelectionMode.SINGLE)) {
      delegate.mouseDragged(e);
    }
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    delegate.mouseMoved(e);
  }
}
