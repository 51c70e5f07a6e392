package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.JMonthView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JWindow;
import javax.swing.event.EventListenerList;

/**
 * Class that handles drop-down calendar popups. It emulates the auto-hiding
 * behavior that is usual for {@code JPopupMenu}
 */
class DatePopupController {
  /* the popup window, null while hidden */
  JWindow popupWindow;
  /* the presentation component */
  private JMonthView monthView;
  /* the picker whose selection is edited */
  private JDatePicker datePicker;
  /* components the listeners were installed on */
  private List components = new ArrayList();
  /* listeners */
  private WindowListener windowListener; 
  private ComponentListener componentListener;
  private MouseListener mouseListener;
  private FocusListener focusListener;
  /* the component that gets the focus back when the popup hides */
  private Component focusedComponent;
  
  /**
   * Creates a controller that shows {@code monthView} for {@code datePicker}.
   * @param monthView
   * @param datePicker 
   */
  public DatePopupController(JMonthView monthView, JDatePicker datePicker) {
    new EventListenerList();
    this.monthView = monthView;
    this.datePicker = datePicker;
    // The listeners are created once and reused. hide() removes these same instances, so they must
    // not be replaced while the popup is showing.
    componentListener = new PopupResizeAdapter(this);
    windowListener = new PopupWindowCloseAdapter(this);
    mouseListener = new MousePressAdapter(this);
    focusListener = new PopupFocusListener(this);
  }

  /**
   * Shows the month view in a popup window at the given offset from the combo
   * box and installs the auto-hiding listeners.
   */
  public final void show(JComboBox box, int x, int y) {
    // The popup is owned by the box's window ancestor. If the topmost ancestor is not a Window,
    // show returns without creating a popup or changing any state.
    Container w = findWindowAncestor(box);
    if (w == null || !(w instanceof Window)) {
      popupWindow = null;
    } else {
      popupWindow = new JWindow((java.awt.Window) w);
      // The glass pane catches all mouse input in the popup and forwards it to the month view. It
      // only receives events while it is visible.
      DragSurface surface = new DragSurface(this, popupWindow);
      popupWindow.setGlassPane(surface);
      surface.setVisible(true);
    }
    if (popupWindow == null) {
      return;
    }
    // For an editable box the editor component, not the box, holds the keyboard focus. That
    // component is what hide() gives the focus back to.
    if (box.isEditable()) {
      focusedComponent = box.getEditor().getEditorComponent();
    } else {
      focusedComponent = box;
    }

    // show the year label
    for (int i = 0; i < monthView.getComponentCount(); i++) {
      Component component = monthView.getComponent(i);
      if (component instanceof JMonth) {
        JMonth month = (JMonth)component;
        if (month.getUI() != null && month.getUI() instanceof DefaultMonthUI) {
          DefaultMonthUI monthUI = (DefaultMonthUI)month.getUI();
          monthUI.showYearLabel();
        }
      }
    }
    
    // copy the picker's selection into the month view
    DateSelectionModel.SelectionMode mode = datePicker.getDateSelectionModel().getSelectionMode();
    // SINGLE copies one date. SINGLE_INTERVAL copies anchor and lead, so the direction of the
    // interval is kept. Every other mode copies the full set of selected dates.
    if (mode == DateSelectionModel.SelectionMode.SINGLE) {
      monthView.setSelectedDate(datePicker.getSelectedDate());
    } else if (mode == DateSelectionModel.SelectionMode.SINGLE_INTERVAL) {
      DateSelectionModel model = datePicker.getDateSelectionModel();
      monthView.getDateSelectionModel().setDateSelectionIterval(model.getAnchorSelectionDate(), model.getLeadSelectionDate());
    } else {
      monthView.setSelectedDates(datePicker.getDateSelectionModel().getSelectedDates());
    }

    // x and y are offsets from the box's top-left corner on screen. For example, y equal to the
    // box height places the popup directly under the box.
    Point location = box.getLocationOnScreen();

    popupWindow.getContentPane().add(monthView);
    popupWindow.setLocation(location.x + x, location.y + y);
    // pack() runs after the month view is added, so the window takes the view's preferred size.
    // pack() does not move the window.
    popupWindow.pack();
    popupWindow.setVisible(true);
    // Listeners are installed only once the window is visible. They cover the whole window tree of
    // the box, so activity elsewhere in that window can hide the popup.
    installListeners(findWindowAncestor(box), box);
    datePicker.getPopup().setVisible(true);
  }

  /**
   * Hides the popup and clears the state
   */
  public final void hide() {
    // Hiding an already hidden popup does nothing, so hide() may be called several times for the
    // same user action.
    if (popupWindow == null) {
      return;
    }
    // copy the month view's selection back into the picker
    
    DateSelectionModel.SelectionMode mode = datePicker.getDateSelectionModel().getSelectionMode();
    // The month view's selection is written back to the picker before any listener is removed or
    // the window is disposed.
    if (mode == DateSelectionModel.SelectionMode.SINGLE) {
      datePicker.setSelectedDate(monthView.getSelectedDate());
    } else if (mode == DateSelectionModel.SelectionMode.SINGLE_INTERVAL) {
      DateSelectionModel model = monthView.getDateSelectionModel();
      datePicker.getDateSelectionModel().setDateSelectionIterval(model.getAnchorSelectionDate(), model.getLeadSelectionDate());
    } else if (mode == DateSelectionModel.SelectionMode.MULTIPLE_INTERVAL) {
      datePicker.getDateSelectionModel().setSelectedDates(monthView.getSelectedDates());
    }
    
    // Every component recorded by installListeners has all listeners removed. Removing a listener
    // that was never added to a component has no effect.
    for (Iterator i = components.iterator(); i.hasNext();) {
      Component component = (Component)i.next();
      if (component instanceof Window) {
        Window window = (Window)component;
        window.removeWindowListener(windowListener);
      }
      component.removeComponentListener(componentListener);
      component.removeMouseListener(mouseListener);
      component.removeFocusListener(focusListener);
    }
    components.clear();

    // Once popupWindow is null, the check at the top of hide() treats the popup as hidden. That
    // covers a hide() call triggered by the focus change below.
    popupWindow.dispose();
    popupWindow = null;
    if (focusedComponent != null) {
      // Focus is requested only when it is missing, which avoids an extra focus event.
      if (!focusedComponent.hasFocus()) {
        focusedComponent.requestFocus();
      }
      focusedComponent = null;
    }
    datePicker.getPopup().setVisible(false);
  }

  /**
   * Returns the window ancestor to the argument {@code Component}
   * @param comp
   * @return the component ancestor as a {@code Container}
   */
  private static Container findWindowAncestor(Component comp) {
    // Walks up the parents until it reaches a Window or the topmost container. The topmost
    // container is returned even when it is not a Window, and show() checks for that case.
    final Container parent = comp.getParent();
    if (parent instanceof Window || parent.getParent() == null) {
      return parent;
    } else {
      return findWindowAncestor(parent);
    }
  }

  /**
   * Recursively installs the listeners that drive the auto-hiding behavior and
   * remembers every component they were added to.
   * @param comp the {@code Container} whose components have to be iterated
   * @param box the combo box the popup belongs to
   */
  private void installListeners(final Container comp, final Container box) {
    // Only Window instances get the window and component listeners.
    if (comp instanceof Window) {
      ((Window)comp).addWindowListener(windowListener);
      comp.addComponentListener(componentListener);
      components.add(comp);
    }
    // A container that holds the box gets the mouse listener on itself. Its children are handled
    // in the loop below.
    if (comp.isAncestorOf(box)) {
      comp.addMouseListener(mouseListener);
    }
    // Holding the tree lock keeps the child array and the count consistent while the hierarchy is
    // walked.
    synchronized (comp.getTreeLock()) {
      final int count = comp.getComponentCount();
      final Component[] list = comp.getComponents();
      for (int i = 0; i < count; i++) {
        Component c = list[i];
        // Hidden components and their whole subtrees are skipped and get no listeners.
        if (!c.isVisible()) {
          continue;
        }
        // The box's parent and everything inside it get no focus or mouse listener, so interacting
        // with the picker itself does not hide the popup.
        if (!box.getParent().isAncestorOf(c) && !box.getParent().equals(c)) {
          // components outside the picker get the auto-hide listeners
          c.addFocusListener(focusListener);
          c.addMouseListener(mouseListener);
        }
        // Every visible child is recorded, with or without listeners, so hide() cleans up exactly
        // these components.
        components.add(c);
        if (c instanceof Container) {
          installListeners((Container)c, box);
        }
      }
    }
  }

  /**
   * Clears the remembered component, so the next hide() does not move the focus back to it.
   */
  static Component clearFocusedComponent(DatePopupController controller, Component component) {
    controller.focusedComponent = null;
    return null;
  }

  static JMonthView getMonthView(DatePopupController controller) {
    return controller.monthView;
  }
}
