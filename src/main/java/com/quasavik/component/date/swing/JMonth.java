/*
 * Shows one month as a Swing component whose state lives in models: the MonthModel takes month,
 * year, locale, zone and today's date, and the WeekModel takes the week and weekday settings. The
 * plain fields hold colors and display flags, and each setter announces its change through a
 * property change. The constructor creates the two forwarding listeners, installs default models,
 * sets the flags and a one-minute timer, then calls updateUI, and each step uses what the earlier
 * ones created. A model swap moves the forwarder from the old model to the new one, and the fire
 * methods hand model events to listeners added on this component. The today timer runs only while
 * auto-update is on and the component is displayable.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.swing.event.MonthModelEvent;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.event.WeekModelEvent;
import com.quasavik.component.date.swing.event.WeekModelListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A single month as a grid of days, with a title. The month shown comes from a MonthModel, the
 * days of the week from a WeekModel, and the selected days from the DateSelectionModel. The model
 * events are relayed to this component's own listeners with the month as their source.
 */
public class JMonth extends JDateComponent {

	/* UI Delegation Setup */

	static {
		// Registers the default UI only when no look and feel supplied a "MonthUI" entry.
		if (UIManager.get("MonthUI") == null) {
			// Storing the class name as a string lets UIManager load the delegate by reflection
			// when the UI is first looked up.
			UIManager.put("MonthUI", "com.quasavik.component.date.swing.plaf.basic.DefaultMonthUI");
		}
	}

	/**
	 * How often today's date is refreshed while autoUpdateToday is on.
	 */
	private static final int TODAY_UPDATE_MILLIS = 60000;

	/**
	 * Never null once the constructor has run, because setMonthModel rejects null; the same holds
	 * for weekModel.
	 */
	protected MonthModel monthModel;
	protected WeekModel weekModel;
	/**
	 * Made once in the constructor and moved between models by the two model setters, which
	 * register whatever these fields hold when they run.
	 */
	protected MonthModelListener monthModelListener;
	protected WeekModelListener weekModelListener;
	protected DateRenderer dateRenderer;

	/**
	 * The constructor sets none of the colors, so each stays null until its setter is called.
	 */
	protected Color gridColor;
	protected Color titleBackground;
	protected Color titleForeground;
	protected Color trailingForeground;
	protected Color monthBackground;

	protected boolean weekNumbersVisible;
	protected boolean weekNamesVisible;
	protected boolean horizontalLinesVisible;
	protected boolean verticalLinesVisible;
	protected boolean trailingNextEnabled;
	protected boolean trailingPreviousEnabled;
	protected boolean toggleDateSelectionEnabled;
	protected boolean autoUpdateToday;

	/**
	 * SwingConstants.HORIZONTAL shows the weeks as rows, SwingConstants.VERTICAL as columns.
	 */
	protected int datesOrientation;

	/**
	 * A repeating Swing timer, so each tick runs on the event dispatch thread; it is created once
	 * and afterwards only started or stopped.
	 */
	private Timer todayTimer;

	public JMonth() {
		super();
		// The forwarders are built before the models are installed; if this order were swapped,
		// the model setters below would register null listeners.
		monthModelListener = new MonthModelForwarder(this);
		weekModelListener = new MonthWeekForwarder(this);
		// The field is still null here, so setMonthModel skips the removal step and fires its
		// property change with null as the old value.
		setMonthModel(new DefaultMonthModel());
		setWeekModel(new DefaultWeekModel());
		weekNumbersVisible = true;
		weekNamesVisible = true;
		horizontalLinesVisible = false;
		verticalLinesVisible = false;
		trailingNextEnabled = true;
		trailingPreviousEnabled = true;
		toggleDateSelectionEnabled = false;
		datesOrientation = SwingConstants.HORIZONTAL;
		// The timer must exist before setAutoUpdateToday below, which starts or stops it and would
		// otherwise throw a NullPointerException.
		todayTimer = new Timer(TODAY_UPDATE_MILLIS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setToday fires only when the day has changed
				getMonthModel().setToday(new Date());
			}
		});
		// No peer exists yet, so isDisplayable is false, and this call only records the flag and
		// stops the timer; addNotify starts the timer once the month is shown.
		setAutoUpdateToday(true);
		// Called last, so the delegate registered under "MonthUI" is set up against models and
		// flags that are already in place.
		updateUI();
	}

	public String getUIClassID() {
		return "MonthUI";
	}

	/* Models */

	public MonthModel getMonthModel() {
		return monthModel;
	}

	public void setMonthModel(MonthModel monthModel) {
		if (monthModel == null) {
			throw new IllegalArgumentException("null model");
		}
		MonthModel old = this.monthModel;
		// Detaching first keeps a replaced model from sending its later events to this month's
		// forwarder.
		if (old != null) {
			old.removeMonthModelListener(monthModelListener);
		}
		this.monthModel = monthModel;
		this.monthModel.addMonthModelListener(monthModelListener);
		// Setting the model that is already installed removes and re-adds the forwarder, and no
		// property change fires, because the old and new values are equal.
		firePropertyChange("monthModel", old, monthModel);
	}

	public WeekModel getWeekModel() {
		return weekModel;
	}

	public void setWeekModel(WeekModel weekModel) {
		if (weekModel == null) {
			throw new IllegalArgumentException("null model");
		}
		WeekModel old = this.weekModel;
		if (old != null) {
			old.removeWeekModelListener(weekModelListener);
		}
		this.weekModel = weekModel;
		this.weekModel.addWeekModelListener(weekModelListener);
		firePropertyChange("weekModel", old, weekModel);
	}

	public int getMonth() {
		return monthModel.getMonth();
	}

	public void setMonth(int month) {
		// No property change is fired here; any notice of the new month comes from the model's own
		// listeners.
		monthModel.setMonth(month);
	}

	public int getYear() {
		return monthModel.getYear();
	}

	public void setYear(int year) {
		monthModel.setYear(year);
	}

	public DateSelectionModel.SelectionMode getSelectionMode() {
		// Reads the selection model that JDateComponent provides, not the month or week model.
		return dateSelectionModel.getSelectionMode();
	}

	public boolean isDowSelectionAllowed() {
		return weekModel.isDowSelectionAllowed();
	}

	public boolean isWeekSelectionAllowed() {
		return weekModel.isWeekSelectionAllowed();
	}

	/**
	 * The month and week models take the locale first, so the names are current when the
	 * "locale" property change reaches the UI.
	 */
	public void setLocale(Locale locale) {
		monthModel.setLocale(locale);
		weekModel.setLocale(locale);
		super.setLocale(locale);
	}

	public void setTimeZone(TimeZone zone) {
		// Only the month model gets the zone, and it gets it before super fires its change, as in
		// setLocale; the week model is not told.
		monthModel.setTimeZone(zone);
		super.setTimeZone(zone);
	}

	/**
	 * While on, a timer keeps the month model's date of today current as long as the month is
	 * displayable.
	 */
	public void setAutoUpdateToday(boolean autoUpdateToday) {
		boolean old = this.autoUpdateToday;
		this.autoUpdateToday = autoUpdateToday;
		// For example, setAutoUpdateToday(true) on a month not yet in a window leaves the timer
		// stopped, and the later addNotify starts it.
		if (autoUpdateToday && isDisplayable()) {
			todayTimer.start();
		} else {
			todayTimer.stop();
		}
		// Fires only when the flag actually changed, because equal boolean values are skipped.
		firePropertyChange("autoUpdateToday", old, autoUpdateToday);
	}

	public void addNotify() {
		super.addNotify();
		// Runs after super.addNotify, so the component is displayable; with auto-update off, the
		// timer stays stopped.
		if (autoUpdateToday) {
			todayTimer.start();
		}
	}

	public void removeNotify() {
		// Stopping is harmless when the timer is not running, and it keeps ticks from updating
		// today while the month is not displayable.
		todayTimer.stop();
		super.removeNotify();
	}

	/* Appearance */

	public DateRenderer getDateRenderer() {
		return dateRenderer;
	}

	public void setDateRenderer(DateRenderer dateRenderer) {
		DateRenderer old = this.dateRenderer;
		this.dateRenderer = dateRenderer;
		firePropertyChange("dateRenderer", old, dateRenderer);
	}

	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Passing null when the color is already null still fires a property change, because the
	 * change is skipped only when both values are non-null and equal.
	 */
	public void setGridColor(Color gridColor) {
		Color old = this.gridColor;
		this.gridColor = gridColor;
		firePropertyChange("gridColor", old, gridColor);
	}

	public Color getTitleBackground() {
		return titleBackground;
	}

	public void setTitleBackground(Color titleBackground) {
		Color old = this.titleBackground;
		this.titleBackground = titleBackground;
		firePropertyChange("titleBackground", old, titleBackground);
	}

	public Color getTitleForeground() {
		return titleForeground;
	}

	public void setTitleForeground(Color titleForeground) {
		Color old = this.titleForeground;
		this.titleForeground = titleForeground;
		firePropertyChange("titleForeground", old, titleForeground);
	}

	public Color getTrailingForeground() {
		return trailingForeground;
	}

	public void setTrailingForeground(Color trailingForeground) {
		Color old = this.trailingForeground;
		this.trailingForeground = trailingForeground;
		firePropertyChange("trailingForeground", old, trailingForeground);
	}

	public Color getMonthBackground() {
		return monthBackground;
	}

	public void setMonthBackground(Color monthBackground) {
		Color old = this.monthBackground;
		this.monthBackground = monthBackground;
		firePropertyChange("monthBackground", old, monthBackground);
	}

	public boolean isWeekNumbersVisible() {
		return weekNumbersVisible;
	}

	public void setWeekNumbersVisible(boolean weekNumbersVisible) {
		boolean old = this.weekNumbersVisible;
		this.weekNumbersVisible = weekNumbersVisible;
		firePropertyChange("weekNumbersVisible", old, weekNumbersVisible);
	}

	public boolean isWeekNamesVisible() {
		return weekNamesVisible;
	}

	public void setWeekNamesVisible(boolean weekNamesVisible) {
		boolean old = this.weekNamesVisible;
		this.weekNamesVisible = weekNamesVisible;
		firePropertyChange("weekNamesVisible", old, weekNamesVisible);
	}

	public boolean isHorizontalLinesVisible() {
		return horizontalLinesVisible;
	}

	public void setHorizontalLinesVisible(boolean horizontalLinesVisible) {
		boolean old = this.horizontalLinesVisible;
		this.horizontalLinesVisible = horizontalLinesVisible;
		firePropertyChange("horizontalLinesVisible", old, horizontalLinesVisible);
	}

	public boolean isVerticalLinesVisible() {
		return verticalLinesVisible;
	}

	public void setVerticalLinesVisible(boolean verticalLinesVisible) {
		boolean old = this.verticalLinesVisible;
		this.verticalLinesVisible = verticalLinesVisible;
		firePropertyChange("verticalLinesVisible", old, verticalLinesVisible);
	}

	public boolean isTrailingNextEnabled() {
		return trailingNextEnabled;
	}

	public void setTrailingNextEnabled(boolean trailingNextEnabled) {
		boolean old = this.trailingNextEnabled;
		this.trailingNextEnabled = trailingNextEnabled;
		firePropertyChange("trailingNextEnabled", old, trailingNextEnabled);
	}

	public boolean isTrailingPreviousEnabled() {
		return trailingPreviousEnabled;
	}

	public void setTrailingPreviousEnabled(boolean trailingPreviousEnabled) {
		boolean old = this.trailingPreviousEnabled;
		this.trailingPreviousEnabled = trailingPreviousEnabled;
		firePropertyChange("trailingPreviousEnabled", old, trailingPreviousEnabled);
	}

	/**
	 * When enabled, a click selects an unselected day and deselects a selected one.
	 */
	public boolean isToggleDateSelectionEnabled() {
		return toggleDateSelectionEnabled;
	}

	public void setToggleDateSelectionEnabled(boolean toggleDateSelectionEnabled) {
		boolean old = this.toggleDateSelectionEnabled;
		this.toggleDateSelectionEnabled = toggleDateSelectionEnabled;
		firePropertyChange("toggleDateSelectionEnabled", old, toggleDateSelectionEnabled);
	}

	public int getDatesOrientation() {
		return datesOrientation;
	}

	public void setDatesOrientation(int datesOrientation) {
		int old = this.datesOrientation;
		// The value is stored as given; nothing checks it against HORIZONTAL or VERTICAL.
		this.datesOrientation = datesOrientation;
		firePropertyChange("datesOrientation", old, datesOrientation);
	}

	/* Listeners of the models, relayed with this month as the source */

	public void addMonthModelListener(MonthModelListener listener) {
		// Month and week listeners share the inherited listenerList, keyed by listener class. A
		// listener added twice is called twice for each event.
		listenerList.add(MonthModelListener.class, listener);
	}

	public void removeMonthModelListener(MonthModelListener listener) {
		listenerList.remove(MonthModelListener.class, listener);
	}

	public void addWeekModelListener(WeekModelListener listener) {
		listenerList.add(WeekModelListener.class, listener);
	}

	public void removeWeekModelListener(WeekModelListener listener) {
		listenerList.remove(WeekModelListener.class, listener);
	}

	protected void fireMonthChanged(MonthModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		// The array holds class and listener pairs, so the loop steps by two from the last pair
		// and calls the most recently added listener first. For three pairs, i takes 4, 2 and 0,
		// and only pairs keyed by MonthModelListener are called.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MonthModelListener.class) {
				((MonthModelListener) listeners[i + 1]).monthChanged(event);
			}
		}
	}

	protected void fireMonthNamesChanged(MonthModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MonthModelListener.class) {
				((MonthModelListener) listeners[i + 1]).monthNamesChanged(event);
			}
		}
	}

	protected void fireTodayChanged(MonthModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MonthModelListener.class) {
				((MonthModelListener) listeners[i + 1]).todayChanged(event);
			}
		}
	}

	protected void fireWeekChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// Same walk as fireMonthChanged but filtered on WeekModelListener, so a week event
			// never reaches a month listener.
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener) listeners[i + 1]).selectedWeekChanged(event);
			}
		}
	}

	protected void fireDowNamesChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener) listeners[i + 1]).dowNamesChanged(event);
			}
		}
	}

	protected void fireDowFirstChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener) listeners[i + 1]).dowFirstChanged(event);
			}
		}
	}

	protected void fireDowChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener) listeners[i + 1]).selectedDowChanged(event);
			}
		}
	}

	protected void fireWeekNumbersChanged(WeekModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The event is handed on as received, so the source that listeners see is whatever the
			// caller put in it.
			if (listeners[i] == WeekModelListener.class) {
				((WeekModelListener) listeners[i + 1]).weekNumbersChanged(event);
			}
		}
	}
}
