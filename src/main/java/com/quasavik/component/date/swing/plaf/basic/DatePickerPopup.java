/*
 * Drop-down for a date picker's combo box that shows a month view instead of a list. Each show,
 * hide or toggle request is queued with SwingUtilities.invokeLater and applied later by
 * applyVisibility. That method changes the visible flag, notifies popup listeners, commits the
 * picker's text and places the month view under the combo box through computeBounds. The actual
 * showing and hiding is done by DatePopupController. The one-row empty JList only satisfies
 * ComboPopup.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.event.PopupEvent;
import com.quasavik.component.date.swing.event.PopupListener;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.ComboPopup;

final class DatePickerPopup implements JDatePicker.Popup, ComboPopup {
   private JComboBox                 comboBox;

   private JMonthView                monthView;

   private JDatePicker               datePicker;

   private JList                     list;

   private DatePopupController       helper;

   private EventListenerList         listeners;

   /**
    * Changed only in applyVisibility, so it lags a setVisible call until the queued update runs.
    */
   private boolean                   visible;

   public DatePickerPopup(JComboBox comboBox, JDatePicker datePicker, JMonthView monthView) {
      this.comboBox = comboBox;
      this.datePicker = datePicker;
      this.monthView = monthView;
      helper = new DatePopupController(monthView, datePicker);
      list = new JList(new AbstractListModel() {

         public Object getElementAt(int index) {
            return "";
         }

         public int getSize() {
            return 1;
         }
      });
      listeners = new EventListenerList();
      visible = false;
   }

   public void addPopupListener(PopupListener l) {
      listeners.add(PopupListener.class, l);
   }

   public void removePopupListener(PopupListener l) {
      listeners.remove(PopupListener.class, l);
   }

   public JMonthView getMonthView() {
      return monthView;
   }

   public void setVisible(boolean visible) {
      // Repeated requests are harmless, because applyVisibility ignores a value equal to the
      // current flag.
      SwingUtilities.invokeLater(new DeferredFlagUpdate(this, visible));
   }

   /**
    * Carries the requested value onto the event queue, so the flag and the listeners change there.
    */
   private class DeferredFlagUpdate implements Runnable {
      private DatePickerPopup target;

      private boolean value;

      public DeferredFlagUpdate(DatePickerPopup target, boolean value) {
         this.target = target;
         this.value = value;
      }

      public void run() {
         DatePickerPopup.applyVisibility(target, value);
      }
   }

   public boolean isVisible() {
      return visible;
   }

   protected void toggle() {
      // Reads the flag before queued updates run: two quick toggles from hidden both request true,
      // and the second is dropped.
      setVisible(!visible);
   }

   public void show() {
      setVisible(true);
   }

   public void hide() {
      setVisible(false);
   }

   /**
    * Returns the popup rectangle in the combo box's coordinates, moved to stay on the screen that
    * holds the combo box.
    */
   private Rectangle computeBounds(int popupX, int popupY, int popupWidth, int popupHeight) {
      GraphicsConfiguration graphicsConfiguration = null;

      // Find the screen that contains the combo box
      Point location = comboBox.getLocationOnScreen();
      GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice[] devices = environment.getScreenDevices();

      // Picks the first raster screen whose bounds contain the combo box's top-left corner on
      // screen.
      for (int i = 0; i < devices.length; i++) {
         if (devices[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
            GraphicsConfiguration config = devices[i].getDefaultConfiguration();
            if (config.getBounds().contains(location)) {
               graphicsConfiguration = config;
               break;
            }
         }
      }

      // Couldn't detect a suitable screen
      if (graphicsConfiguration == null) {
         graphicsConfiguration = comboBox.getGraphicsConfiguration();
      }

      // Translate the point to the location of the combo box
      Point point = new Point();
      // Converting the screen origin gives the combo box's screen position negated; for example, a
      // combo box at screen (100, 200) yields (-100, -200), which shifts the screen bounds into
      // combo coordinates.
      SwingUtilities.convertPointFromScreen(point, comboBox);

      // Compute the effective screen bounds
      Rectangle screenBounds;
      Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);

      if (graphicsConfiguration != null) {
         screenBounds = graphicsConfiguration.getBounds();
         // Insets are removed from the usable area. A 1920x1080 screen at the origin with no
         // insets and the combo box above becomes (-100, -200, 1920, 1080).
         screenBounds.width -= (screenInsets.left + screenInsets.right);
         screenBounds.height -= (screenInsets.top + screenInsets.bottom);
         screenBounds.x += (point.x + screenInsets.left);
         screenBounds.y += (point.y + screenInsets.top);
      }
      else {
         screenBounds = new Rectangle(point, Toolkit.getDefaultToolkit().getScreenSize());
      }

      Rectangle rect = new Rectangle(popupX, popupY, popupWidth, popupHeight);

      // A rectangle that already fits is returned unchanged.
      if (SwingUtilities.isRectangleContainingRectangle(screenBounds, rect)) {
         return rect;
      }

      Rectangle finalRect = new Rectangle(rect);

      // Overflow on the right moves the popup left until its right edge meets the screen edge. For
      // example, a right edge at 1820 with x 1700 and width 200 gives x 1620. Otherwise, overflow
      // on the left pins the popup to the left edge.
      if (rect.x + rect.width > screenBounds.x + screenBounds.width) {
         finalRect.x = screenBounds.x + screenBounds.width - rect.width;
      }
      else if (rect.x < screenBounds.x) {
         finalRect.x = screenBounds.x;
      }

      if (rect.y + rect.height > screenBounds.y + screenBounds.height) {
         finalRect.y = 0 - rect.height;
      }

      return finalRect;
   }

   public JList getList() {
      return list;
   }

   public MouseListener getMouseListener() {
      // A new handler bound to this popup is created on each call.
      return new EditorFocusHandler(this);
   }

   public MouseMotionListener getMouseMotionListener() {
      // Null here and in getKeyListener supplies no listener of that kind.
      return null;
   }

   public KeyListener getKeyListener() {
      return null;
   }

   public void uninstallingUI() {
   }

   private void fireWillBecomeInvisible(PopupEvent e) {
      Object[] listeners = this.listeners.getListenerList();

      // The listener list stores class and listener in pairs, so the loop steps by two from the
      // last pair, and listeners added last are told first.
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == PopupListener.class) {
            ((PopupListener) listeners[i + 1]).popupWillBecomeInvisible(e);
         }
      }
   }

   private void fireVisibleChanged(PopupEvent e) {
      Object[] listeners = this.listeners.getListenerList();

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == PopupListener.class) {
            ((PopupListener) listeners[i + 1]).visibleChanged(e);
         }
      }
   }

   /**
    * Runs on the event thread through DeferredFlagUpdate and does nothing when the flag already
    * matches, so each transition notifies listeners once.
    */
   static void applyVisibility(DatePickerPopup target, boolean visible) {
      if (target.visible != visible) {
         target.visible = visible;

         if (visible) {
            PopupEvent e = new PopupEvent(target);

            Object[] listeners = target.listeners.getListenerList();

            for (int i = listeners.length - 2; i >= 0; i -= 2) {
               if (listeners[i] == PopupListener.class) {
                  ((PopupListener) (listeners[i + 1])).popupWillBecomeVisible(e);
               }
            }

            target.datePicker.commitEdit();
            // Today is recomputed from the current clock on every opening.
            target.monthView.getMonthModel().setToday(new Date(System.currentTimeMillis()));
            target.monthView.scrollDateToVisible(target.monthView.getSelectedDate());

            // x aligns the popup's right edge with the combo box's: a 120-pixel combo box and a
            // 200-pixel month view give x = -80, and y puts the popup just below.
            Rectangle bounds = target.computeBounds(
                  target.comboBox.getWidth() - target.monthView.getPreferredSize().width,
                  target.comboBox.getHeight(),
                  target.monthView.getPreferredSize().width,
                  target.monthView.getPreferredSize().height);

            target.helper.show(target.comboBox, bounds.x, bounds.y);

            target.fireVisibleChanged(new PopupEvent(target));

         }
         else {
            // Hiding mirrors showing: listeners hear before the popup goes, and the combo box is
            // repainted afterwards.
            target.fireWillBecomeInvisible(new PopupEvent(target));

            target.helper.hide();
            target.comboBox.repaint();

            target.fireVisibleChanged(new PopupEvent(target));
         }
      }
   }

   static JComboBox getComboBox(DatePickerPopup instance){
      return instance.comboBox;
   }
}
