package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionException;
import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.DefaultDateSelectionModel;
import com.quasavik.component.date.event.DateSelectionEvent;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Base Swing date component. Selection state lives in the DateSelectionModel. The component adds a
 * locale, a calendar and a time zone, and relays model events to its own DateSelectionListeners.
 */
public abstract class JDateComponent extends JComponent {
  /**
   * @see #getDateSelectionModel
   */
  protected DateSelectionModel dateSelectionModel;

  /**
   * Proxy DateSelectionListener which forwards notifications from the models.
   */
  protected DateSelectionListener dateSelectionModelListener;

  /**
   * The command string passed with the action events fired by this component.
   *
   * @see #getActionCommand
   */
  protected String actionCommand;

  /**
   * @see #getLocale
   */
  protected Locale locale;

  /**
   * @see #getCalendar
   */
  protected Calendar calendar;

  /**
   * @see #getTimeZone
   */
  protected TimeZone timeZone;

  /**
   * These are action name strings. Changing a value changes the key under which that action has to
   * be looked up.
   */
  public final static String selectNoneAction = "select-none";

  public final static String selectTodayAction = "select-today";

  public final static String selectFirstDayAction = "select-first-day";

  public final static String selectLastDayAction = "select-last-day";

  public final static String selectNextDayAction = "select-next-day";

  public final static String selectPreviousDayAction = "select-previous-day";

  public final static String selectSameDayNextWeekAction = "select-same-day-next-week";

  public final static String selectSameDayPreviousWeekAction = "select-same-day-previous-week";

  public final static String selectSameDayNextMonthAction = "select-same-day-next-month";

  public final static String selectSameDayPreviousMonthAction = "select-same-day-previous-month";

  public final static String selectSameDayNextYearAction = "select-same-day-next-year";

  public final static String selectSameDayPreviousYearAction = "select-same-day-previous-year";

  /**
   * Creates a DateComponent with a default data model.
   */
  public JDateComponent() {
    this(new DefaultDateSelectionModel());
  }

  /**
   * Creates a DateComponent with the specified data model for it.
   *
   * @param dateSelectionModel the data model for the component
   */
  public JDateComponent(DateSelectionModel dateSelectionModel) {
    this.dateSelectionModel = dateSelectionModel;
    locale = Locale.getDefault();
    // The calendar starts in the default time zone, matching timeZone. setTimeZone later moves the
    // model and the calendar together.
    calendar = Calendar.getInstance();
    timeZone = TimeZone.getDefault();
  }

  /**
   * Returns the calendar.
   *
   * @return The calendar
   */
  public Calendar getCalendar() {
    // This is the component's own instance, not a copy. The date actions call setTime and add on
    // it, so its time changes whenever one of them runs.
    return calendar;
  }

  /**
   * Returns the selected date.  Convenience method for applications which
   * do not support multi-select.  This simply returns the same thing as
   * calling <code>getDateSelectionModel().getLeadSelectionDate()</code>.
   *
   * @return the selected date, or <CODE>null</CODE> if nothing is selected
   */
  public Date getSelectedDate() {
    return dateSelectionModel.getLeadSelectionDate();
  }

  /**
   * Selects the specified <CODE>Date</CODE>.  Convenience method for
   * applications which do not support multi-select.  This simply
   * sets the selection interval with the same start and end - the passed in
   * date.  If the date is <code>null</code> and an empty selection is allowed,
   * then all dates are removed from the selection model.
   *
   * @param date The new selectedDate value
   */
  public void setSelectedDate(Date date) {
    // A null date clears the selection only when something is selected and an empty selection is
    // allowed. Otherwise the call does nothing.
    if (date == null) {
      if (getSelectedDate() != null) {
        if (isEmptySelectionAllowed()) {
          dateSelectionModel.removeAllDates();
        }
      }
    } else if (!date.equals(getSelectedDate())) {
      // This is reached only when the date differs from the lead selection, so passing the current
      // date fires no selection event.
      dateSelectionModel.setDateSelectionIterval(date, date);
    }
  }

  /**
   * Add an ActionListener to listen to action events.
   *
   * @param listener The feature to be added to the ActionListener attribute
   */
  public void addActionListener(ActionListener listener) {
    // Action listeners share listenerList with the DateSelectionListeners. Entries are kept apart
    // by their class key.
    listenerList.add(ActionListener.class, listener);
  }

  /**
   * Remove an ActionListener.
   *
   * @param listener the listener to remove
   */
  public void removeActionListener(ActionListener listener) {
    listenerList.remove(ActionListener.class, listener);
  }

  /**
   * Sets the actionCommand.
   *
   * @param actionCommand The new actionCommand value
   */
  public void setActionCommand(String actionCommand) {
    this.actionCommand = actionCommand;
  }

  /**
   * Gets the actionCommand.
   *
   * @return The actionCommand value
   */
  public String getActionCommand() {
    return actionCommand;
  }

  /**
   * Fire an ActionEvent at all registered listeners.
   */
  public void fireActionEvent() {
    Object[] listeners = listenerList.getListenerList();
    ActionEvent e = null;

    // The list holds class/listener pairs, so the index steps by two from the last pair. One event
    // is built lazily and shared, and none is built when no ActionListener is registered.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActionListener.class) {
        if (e == null) {
          e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
              getActionCommand(),
              0);
        }
        ((ActionListener) listeners[i + 1]).actionPerformed(e);
      }
    }
  }

  /**
   * Returns the look and feel (L&F) object that renders this component.
   *
   * @return the <code>DateUI</code> object that renders this component
   */
  public DateUI getUI() {
    return (DateUI) ui;
  }

  /**
   * Sets the look and feel (L&F) object that renders this component.
   *
   * @param ui The new UI delegate
   */
  public void setUI(DateUI ui) {
    super.setUI(ui);
  }

  /**
   * Resets the UI property with the value from the current look and feel.
   *
   * @see UIManager#getUI
   */
  public void updateUI() {
    try {
      // Exceptions from the look and feel lookup are ignored, so the reflective fallback below
      // still runs.
      ComponentUI ui = UIManager.getUI(this);
      if ((ui != null) && (ui instanceof DateUI)) {
        setUI((DateUI) ui);
        invalidate();
        return;
      }
    } catch (Exception e) {
    }

    // fall back to instantiating the UI class registered for this component's UI class ID
    String uiClassID = (String) UIManager.get(getUIClassID());

    try {
      // If nothing is registered under the UI class ID, the name is null and forName throws. The
      // catch only prints, and the current UI stays in place.
      Class cl = Class.forName(uiClassID);
      DateUI ui = (DateUI) cl.newInstance();

      setUI(ui);
      invalidate();
    } catch (Exception e) {
      System.err.println("Failed to register a UI delegate for " + getName());
      e.printStackTrace();
    }
  }

  /**
   * Adds a DateSelectionListener to the component.
   *
   * @param listener The feature to be added to the DateSelectionListener
   *      attribute
   */
  public void addDateSelectionListener(DateSelectionListener listener) {
    // install listener on model
    if (dateSelectionModelListener == null) {
      // The relay is created and registered on the model once, when the first listener is added.
      // Removing listeners leaves it registered.
      dateSelectionModelListener = new DateSelectionRelay(this);
      dateSelectionModel.addDateSelectionListener(dateSelectionModelListener);
    }
    listenerList.add(DateSelectionListener.class, listener);
  }

  /**
   * Removes a DateSelectionListener.
   *
   * @param listener The feature to be removed from the DateSelectionListener
   *      attribute
   */
  public void removeDateSelectionListener(DateSelectionListener listener) {
    listenerList.remove(DateSelectionListener.class, listener);
  }

  /**
   * Return the model object which contains the selected dates for this component
   * This is a bound property.
   *
   * @return The dateSelectionModel value
   */
  public DateSelectionModel getDateSelectionModel() {
    return dateSelectionModel;
  }

  /**
   * Set the model object which contains the selected dates for this component.
   * This is a bound property.
   *
   * @param dateSelectionModel The new dateSelectionModel value
   */
  public void setDateSelectionModel(DateSelectionModel dateSelectionModel) {
    if (dateSelectionModel == null) {
      throw new IllegalArgumentException("null model");
    }
    // Models are compared with equals, so a model equal to the current one is ignored and no
    // property change fires.
    if (!dateSelectionModel.equals(this.dateSelectionModel)) {
      DateSelectionModel old = this.dateSelectionModel;
      this.dateSelectionModel = dateSelectionModel;
      // The relay exists only after a listener has been added. Registering it on the new model
      // keeps those listeners receiving its events.
      if (dateSelectionModelListener != null) {
        this.dateSelectionModel.addDateSelectionListener(dateSelectionModelListener);
      }
      // This fires before repaint and revalidate, and only for a real change.
      firePropertyChange("dateSelectionModel", old, dateSelectionModel);
      repaint();
      revalidate();
    }
  }

  /**
   * True if selected date set may be empty
   *
   * @return true if selected date set may be empty
   */
  public boolean isEmptySelectionAllowed() {
    return dateSelectionModel.isEmptySelectionAllowed();
  }

  /**
   * Set if the selected date set may be empty or not
   *
   * @param allowed true if selected date set may be empty
   */
  public void setEmptySelectionAllowed(boolean allowed) throws DateSelectionException {
    // The model may reject the change by throwing DateSelectionException.
    dateSelectionModel.setEmptySelectionAllowed(allowed);
  }

  /**
   * Returns the locale of this component.
   *
   * @return the Locale of this component
   */
  public Locale getLocale() {
    return locale;
  }

  /**
   * Sets the locale of this component.  This is a bound property.
   *
   * @param locale the new Locale
   */
  public void setLocale(Locale locale) {
    // The locale is kept in this class's own field so that getLocale returns it.
    // firePropertyChange sends nothing when old and new are equal.
    Locale old = this.locale;
    this.locale = locale;
    firePropertyChange("locale", old, locale);
  }

  /*
   * The following methods notify interested listeners
   * of changes to the model.
   */
  protected void fireDisabledDatesChanged(DateSelectionEvent event) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DateSelectionListener.class) {
        ((DateSelectionListener) listeners[i + 1]).disabledDatesChanged(event);
      }
    }
  }

  protected void fireDateSelectionChanged(DateSelectionEvent event) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DateSelectionListener.class) {
        ((DateSelectionListener) listeners[i + 1]).dateSelectionChanged(event);
      }
    }
  }

  protected void fireSelectionModeChanged(DateSelectionEvent event) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DateSelectionListener.class) {
        ((DateSelectionListener) listeners[i + 1]).selectionModeChanged(event);
      }
    }
  }

  protected void fireEmptySelectionAllowedChanged(DateSelectionEvent event) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DateSelectionListener.class) {
        ((DateSelectionListener) listeners[i + 1]).emptySelectionAllowedChanged(event);
      }
    }
  }

  protected void fireDisabledDateSelectionAttempted(DateSelectionEvent event) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == DateSelectionListener.class) {
        ((DateSelectionListener) listeners[i + 1]).disabledDateSelectionAttempted(event);
      }
    }
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  /**
   * This is a bound property
   *
   * @param zone The new timeZone value
   */
  public void setTimeZone(TimeZone zone) {
    TimeZone old = this.timeZone;
    this.timeZone = zone;
    // Listeners are told before the model and calendar switch, so while handling the event they
    // still see the old zone.
    firePropertyChange("timeZone", old, zone);
    // This is an identity comparison, so a different but equal TimeZone instance is still pushed
    // to the model and the calendar.
    if (old != zone) {
      dateSelectionModel.setTimeZone(zone);
      calendar.setTimeZone(zone);
    }
  }

  public abstract static class DateAction extends AbstractAction {
    /**
     * Returns the date component (if any) which fired the current event.
     *
     * @param event the action event
     * @return The dateComponent value
     */
    protected final JDateComponent getDateComponent(ActionEvent event) {
      // This yields null for a null event or for a source that is not a JDateComponent. Every action
      // then returns without doing anything.
      if ((event != null) && (event.getSource() instanceof JDateComponent)) {
        return (JDateComponent) event.getSource();
      }
      return null;
    }
  }

  /**
   * Moves the anchor date one unit of calendarField forward or back, clamps it into the allowed
   * range, then selects the nearest selectable date.
   */
  public static class RollDateAction extends DateAction {
    private int calendarField;
    private boolean forward;

    public RollDateAction(int calendarField, boolean forward) {
      this.calendarField = calendarField;
      this.forward = forward;
    }

    public void actionPerformed(ActionEvent e) {
      JDateComponent dateComponent = getDateComponent(e);

      if (dateComponent == null) {
        return;
      }

      DateSelectionModel model = dateComponent.getDateSelectionModel();
      Date selectedDate = model.getAnchorSelectionDate();

      if (selectedDate != null) {
        Calendar calendar = dateComponent.getCalendar();
        calendar.setTime(selectedDate);
        // Calendar.add keeps the day within the new month. For example, one MONTH forward from
        // January 31 gives the last day of February.
        calendar.add(calendarField, forward ? 1 : -1);
        selectedDate = calendar.getTime();

        Date minimumAllowed = model.getMinimumAllowed();

        // Out-of-range results are clamped to the limit with a beep. The clamped date still has to
        // pass isDateSelectable.
        if (minimumAllowed != null && minimumAllowed.after(selectedDate)) {
          selectedDate = minimumAllowed;
          Toolkit.getDefaultToolkit().beep();
        }

        Date maximumAllowed = model.getMaximumAllowed();

        if (maximumAllowed != null && maximumAllowed.before(selectedDate)) {
          selectedDate = maximumAllowed;
          Toolkit.getDefaultToolkit().beep();
        }

        if (model.isDateSelectable(selectedDate)) {
          model.setDateSelectionIterval(selectedDate, selectedDate);
        } else {
          boolean validDateFound = false;
          // search week by week when rolling weeks, otherwise day by day
          int stepField = (calendarField == Calendar.WEEK_OF_YEAR) ? Calendar.WEEK_OF_YEAR : Calendar.DATE;

          if (forward) {
            // The search stops on reaching the maximum. With no maximum, it runs until a selectable
            // date is found.
            while ((maximumAllowed == null || (maximumAllowed != null && selectedDate.before(maximumAllowed))) && !validDateFound) {
              calendar.add(stepField, +1);
              selectedDate = calendar.getTime();

              if (model.isDateSelectable(selectedDate)) {
                validDateFound = true;
              }
            }
          } else {
            while ((minimumAllowed == null || (minimumAllowed != null && selectedDate.after(minimumAllowed))) && !validDateFound) {
              calendar.add(stepField, -1);
              selectedDate = calendar.getTime();

              if (model.isDateSelectable(selectedDate)) {
                validDateFound = true;
              }
            }
          }

          if (validDateFound) {
            model.setDateSelectionIterval(selectedDate, selectedDate);
          } else {
            Toolkit.getDefaultToolkit().beep();
          }
        }
      }
    }
  }

  /**
   * Selects the first selectable day of the anchor date's month, keeping the anchor's time of day.
   * Beeps when no day qualifies.
   */
  public static class SelectFirstDayAction extends DateAction {
    public void actionPerformed(ActionEvent e) {
      JDateComponent dateComponent = getDateComponent(e);

      if (dateComponent == null) {
        return;
      }

      DateSelectionModel model = dateComponent.getDateSelectionModel();
      Date selectedDate = model.getAnchorSelectionDate();

      if (selectedDate != null) {
        Calendar calendar = dateComponent.getCalendar();
        calendar.setTime(selectedDate);

        // These are the actual bounds of that month, for example 1 to 29 for February of a leap
        // year.
        int min = calendar.getActualMinimum(Calendar.DATE);
        int max = calendar.getActualMaximum(Calendar.DATE);
        boolean validDateFound = false;

        for (int day = min; day <= max && !validDateFound; day++) {
          calendar.set(Calendar.DATE, day);
          selectedDate = calendar.getTime();

          if (model.isDateSelectable(selectedDate)) {
            validDateFound = true;
          }
        }

        if (validDateFound) {
          model.setDateSelectionIterval(selectedDate, selectedDate);
        } else {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
  }

  /**
   * Selects the last selectable day of the anchor date's month, keeping its time of day. Beeps when
   * no day qualifies.
   */
  public static class SelectLastDayAction extends DateAction {
    public void actionPerformed(ActionEvent e) {
      JDateComponent dateComponent = getDateComponent(e);

      if (dateComponent == null) {
        return;
      }

      DateSelectionModel model = dateComponent.getDateSelectionModel();
      Date selectedDate = model.getAnchorSelectionDate();

      if (selectedDate != null) {
        Calendar calendar = dateComponent.getCalendar();
        calendar.setTime(selectedDate);

        int min = calendar.getActualMinimum(Calendar.DATE);
        int max = calendar.getActualMaximum(Calendar.DATE);
        boolean validDateFound = false;

        // The scan runs backwards from the actual month length, for example 30 for April, down to
        // the first day.
        for (int day = max; day >= min && !validDateFound; day--) {
          calendar.set(Calendar.DATE, day);
          selectedDate = calendar.getTime();

          if (model.isDateSelectable(selectedDate)) {
            validDateFound = true;
          }
        }

        if (validDateFound) {
          model.setDateSelectionIterval(selectedDate, selectedDate);
        } else {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
  }

  public static class SelectNoneAction extends DateAction {
    public void actionPerformed(ActionEvent e) {
      JDateComponent dateComponent = getDateComponent(e);

      if (dateComponent == null) {
        return;
      }

      DateSelectionModel model = dateComponent.getDateSelectionModel();
      // This calls the model directly, without the isEmptySelectionAllowed check that
      // setSelectedDate makes.
      model.removeAllDates();
    }
  }

  public static class SelectTodayAction extends DateAction {
    public void actionPerformed(ActionEvent e) {
      JDateComponent dateComponent = getDateComponent(e);

      if (dateComponent == null) {
        return;
      }

      Calendar calendar = dateComponent.getCalendar();
      // Today is read in the calendar's time zone.
      calendar.setTimeInMillis(System.currentTimeMillis());

      int todaysYear = calendar.get(Calendar.YEAR);
      int todaysMonth = calendar.get(Calendar.MONTH);
      int todaysDay = calendar.get(Calendar.DATE);

      DateSelectionModel model = dateComponent.getDateSelectionModel();

      if (model.getSelectedDates().length > 0) {
        // With a selection, the anchor's time-of-day fields are kept. With none, clear leaves them
        // at zero, which is midnight.
        calendar.setTime(model.getAnchorSelectionDate());
      } else {
        calendar.clear();
      }

      // Only year, month and day are replaced by today's values.
      calendar.set(todaysYear, todaysMonth, todaysDay);

      Date newTime = calendar.getTime();

      if (newTime != null) {
        // Beeps instead of selecting when today is not selectable.
        if (model.isDateSelectable(newTime)) {
          model.setDateSelectionIterval(newTime, newTime);
        } else {
          Toolkit.getDefaultToolkit().beep();
        }
      }
    }
  }
}
