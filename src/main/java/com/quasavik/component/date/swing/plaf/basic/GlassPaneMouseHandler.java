package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.swing.JMonthView;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * MouseListener/MouseMotionListener that dispatches the events to the view
 * below the DragSurface
 */
final class GlassPaneMouseHandler extends MouseInputAdapter {
  /**
   * Events arrive in glass pane coordinates and are re-targeted to the deepest month view
   * component under the pointer.
   */
  private final DragSurface glassPane;

  private GlassPaneMouseHandler(DragSurface glassPane) {
    this.glassPane = glassPane;
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    handleMouseEvent(e);
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
    // drags are ignored while the month view is in single selection mode
    if (DatePopupController.getMonthView(glassPane.owner) instanceof JMonthView) {
      final JMonthView monthView = DatePopupController.getMonthView(glassPane.owner);
      if (!monthView.getDateSelectionModel().getSelectionMode().equals(DateSelectionModel.SelectionMode.SINGLE)) {
        handleMouseEvent(e);
      }
    } else {
      handleMouseEvent(e);
    }
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // A left click sets the flag that lets finishEvent hide the popup. finishEvent clears the flag
    // again after each event it handles.
    if (e.getButton() == MouseEvent.BUTTON1) {
      glassPane.setDragging(true);
    }
    handleMouseEvent(e);
  }

  @Override
  public final void mouseEntered(MouseEvent e) {
    handleMouseEvent(e);
  }

  @Override
  public final void mouseExited(MouseEvent e) {
    handleMouseEvent(e);
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    handleMouseEvent(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    handleMouseEvent(e);
  }

  private void handleMouseEvent(MouseEvent e) {
    Point glassPanePoint = e.getPoint();
    // The point is converted from the glass pane into month view coordinates before the deepest
    // component is looked up.
    Point containerPoint = SwingUtilities.convertPoint(
        glassPane,
        glassPanePoint,
        DatePopupController.getMonthView(glassPane.owner));
    Component component =
        SwingUtilities.getDeepestComponentAt(
            DatePopupController.getMonthView(glassPane.owner),
            containerPoint.x, containerPoint.y);
    // When no child lies under the point, the month view itself becomes the target. The second
    // check covers a null month view.
    if (component == null) {
      component = DatePopupController.getMonthView(glassPane.owner);
    }
    if (component == null) {
      return;
    }

    glassPanePoint = e.getPoint();

    Point componentPoint = SwingUtilities.convertPoint(
        glassPane,
        glassPanePoint,
        component);
    // A left press remembers the component and the point within it, so the matching release can go
    // back to where the press began even after the pointer has moved.
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
      glassPane.setTargetComponent(component);
      glassPane.setOrigin(componentPoint);
      component.requestFocus();
    }
    if (e.getID() == MouseEvent.MOUSE_RELEASED && glassPane.getTargetComponent() != null && e.getButton() == MouseEvent.BUTTON1) {
      Date targetDate = dateAt(glassPane.getTargetComponent(), glassPane.getOrigin());
      Date currentDate = dateAt(component, componentPoint);

      // Re-dispatch the release to the component where the press happened
      MouseEvent mouseEvent = new MouseEvent(glassPane.getTargetComponent(),
                                             e.getID(), e.getWhen(),
                                             e.getModifiers(), componentPoint.x,
                                             componentPoint.y,
                                             e.getClickCount(),
                                             e.isPopupTrigger());

      Component targetComponent = glassPane.getTargetComponent();
      targetComponent.dispatchEvent(mouseEvent);
      glassPane.setTargetComponent(null);

      finishEvent(component, e);

      // Press and release over the same date count as a pick and close the popup. Different dates,
      // or points outside a day grid, leave closing to finishEvent. The close is queued behind the
      // press, which is queued below and picks the day: a quick click's press is still pending.
      if (targetDate != null && currentDate != null && targetDate.equals(currentDate)) {
        SwingUtilities.invokeLater(glassPane.owner::hide);
        return;
      }
    } else {
      MouseEvent mouseEvent = new MouseEvent(component,
                                             e.getID(), e.getWhen(),
                                             e.getModifiers(), componentPoint.x,
                                             componentPoint.y,
                                             e.getClickCount(),
                                             e.isPopupTrigger());
      // Events other than the matching left release are queued on the event dispatch thread
      // instead of being delivered inline.
      SwingUtilities.invokeLater(new EventRedispatcher(this, component, mouseEvent));
    }
  }

  /**
   * Returns the date present at a point in a component. The point is component-centric.
   * Only a {@link MonthTable} can determine the date value at a point it
   * contains; for other components {@code null} is returned.
   *
   * @param targetComponent
   * @param target
   * @return the date at the point, or {@code null}
   */
  private static Date dateAt(Component targetComponent, Point target) {
    Date targetDate = null;
    if (targetComponent instanceof MonthTable) {
      MonthTable table = (MonthTable)targetComponent;
      int row = table.rowAtPoint(target);
      int column = table.columnAtPoint(target);
      // A row or column of -1 means no cell is under the point, and null is returned.
      if (column != -1 && row != -1) {
        targetDate = (Date)table.getValueAt(row, column);
      }
    }
    return targetDate;
  }

  /**
   * Runs the hide check for an event that is delivered outside handleMouseEvent.
   */
  static void dispatch(GlassPaneMouseHandler self, Component target, MouseEvent mouseEvent) {
    self.finishEvent(target, mouseEvent);
  }

  /**
   * The popup closes only if a left click set the dragging flag. Because && binds tighter than ||,
   * Ctrl only matters for a MonthTable, while the today and none labels close the popup
   * regardless.
   */
  private void finishEvent(Component component, MouseEvent e) {
    // hide the popup after a click on a date (without Ctrl) or on one of the labels
    if (component instanceof MonthTable && (e.getModifiers() & MouseEvent.CTRL_MASK) == 0 ||
         component instanceof TodayLabel || component instanceof NoneLabel) {
      if (glassPane.isDragging()) {
        glassPane.owner.hide();
      }
    }
    // The flag is cleared after every handled event, so each click must set it again.
    glassPane.setDragging(false);
  }

  // package-level access to the private constructor
  GlassPaneMouseHandler(DragSurface glassPane, byte unused) {
    // The byte argument is ignored. It only separates this signature from the private constructor.
    this(glassPane);
  }
}
