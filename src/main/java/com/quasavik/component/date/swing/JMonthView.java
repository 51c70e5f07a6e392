package com.quasavik.component.date.swing;

import com.quasavik.component.date.swing.event.MonthModelListener;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A calendar of one or more months (JMonth components laid out in rows and columns) with
 * navigation buttons and a status area showing today and a "none" button. All months share this
 * view's DateSelectionModel and WeekModel; the first month shows the month of this view's
 * MonthModel.
 */
public class JMonthView extends JDateComponent {

	/* UI Delegation Setup */

	static {
		// Registers the default UI only when no look and feel supplied a "MonthViewUI" entry.
		if (UIManager.get("MonthViewUI") == null) {
			UIManager.put("MonthViewUI", "com.quasavik.component.date.swing.plaf.basic.DefaultMonthViewUI");
		}
	}

	protected MonthModel monthModel;
	protected WeekModel weekModel;
	protected DateRenderer dateRenderer;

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
	protected boolean statusVisible;
	protected boolean todayButtonVisible;
	protected boolean noneButtonVisible;

	/**
	 * SwingConstants.HORIZONTAL shows the weeks as rows, SwingConstants.VERTICAL as columns.
	 */
	protected int datesOrientation;

	/**
	 * Months are laid out in rows x columns.
	 */
	protected int rows;
	protected int columns;

	/**
	 * Number of months a click on a month arrow scrolls.
	 */
	protected int scrollingDelta;

	/**
	 * Every field is set before updateUI, so each one already holds its default when the UI
	 * delegate is installed. One row and one column show a single month, and each arrow click
	 * scrolls one month.
	 */
	public JMonthView() {
		super();
		monthModel = new DefaultMonthModel();
		weekModel = new DefaultWeekModel();
		weekNumbersVisible = true;
		weekNamesVisible = true;
		horizontalLinesVisible = false;
		verticalLinesVisible = false;
		trailingNextEnabled = true;
		trailingPreviousEnabled = true;
		toggleDateSelectionEnabled = false;
		statusVisible = true;
		todayButtonVisible = true;
		noneButtonVisible = true;
		datesOrientation = SwingConstants.HORIZONTAL;
		rows = 1;
		columns = 1;
		scrollingDelta = 1;
		updateUI();
	}

	/**
	 * This must match the key registered in the static block, because UIManager looks up the
	 * delegate class under this ID.
	 */
	public String getUIClassID() {
		return "MonthViewUI";
	}

	/* Models */

	public MonthModel getMonthModel() {
		return monthModel;
	}

	public WeekModel getWeekModel() {
		return weekModel;
	}

	/**
	 * Listeners are registered on the month model itself.
	 */
	public void addMonthModelListener(MonthModelListener listener) {
		monthModel.addMonthModelListener(listener);
	}

	public void removeMonthModelListener(MonthModelListener listener) {
		monthModel.removeMonthModelListener(listener);
	}

	public int getMonth() {
		return monthModel.getMonth();
	}

	public void setMonth(int month) {
		monthModel.setMonth(month);
	}

	public int getYear() {
		return monthModel.getYear();
	}

	public void setYear(int year) {
		monthModel.setYear(year);
	}

	public Date[] getSelectedDates() {
		// The selection lives in the date selection model inherited from the superclass, not in
		// the month model.
		return dateSelectionModel.getSelectedDates();
	}

	public void setSelectedDates(Date[] dates) {
		dateSelectionModel.setSelectedDates(dates);
	}

	/**
	 * Moves the view to the month of the date if no month shown holds it. A null date changes
	 * nothing.
	 */
	public void scrollDateToVisible(Date date) {
		if (date == null) {
			return;
		}
		Calendar calendar = getCalendar();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		// months from the first month shown to the month of the date
		int offset = (year - getYear()) * 12 + month - getMonth();
		// Example: the first month shown is March 2024 (month 2) in a 2 x 2 grid, so four months
		// are shown. A June date gives offset 3 and is visible, but a July date gives 4 and
		// scrolls. Across a year, November 2023 to January 2024 gives 12 + 0 - 10 = 2.
		if (offset < 0 || offset >= rows * columns) {
			// The date's month becomes the first month shown, not a middle one.
			monthModel.setMonth(month, year);
		}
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

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public int getScrollingDelta() {
		return scrollingDelta;
	}

	/* Appearance */

	public DateRenderer getDateRenderer() {
		return dateRenderer;
	}

	public void setDateRenderer(DateRenderer dateRenderer) {
		DateRenderer old = this.dateRenderer;
		this.dateRenderer = dateRenderer;
		// JComponent sends no event when the old and new values are equal, so setting the same
		// renderer again is silent.
		firePropertyChange("dateRenderer", old, dateRenderer);
	}

	public Color getGridColor() {
		return gridColor;
	}

	public void setGridColor(Color gridColor) {
		Color old = this.gridColor;
		this.gridColor = gridColor;
		// Color compares by value, so an equal Color object sets the field but fires no change.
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
		// The boolean overload also fires nothing when the value does not change.
		firePropertyChange("weekNumbersVisible", old, weekNumbersVisible);
	}

	public boolean isWeekNamesVisible() {
		return weekNamesVisible;
	}

	public boolean isHorizontalLinesVisible() {
		return horizontalLinesVisible;
	}

	public boolean isVerticalLinesVisible() {
		return verticalLinesVisible;
	}

	public boolean isTrailingNextEnabled() {
		return trailingNextEnabled;
	}

	public boolean isTrailingPreviousEnabled() {
		return trailingPreviousEnabled;
	}

	public boolean isToggleDateSelectionEnabled() {
		return toggleDateSelectionEnabled;
	}

	public int getDatesOrientation() {
		return datesOrientation;
	}

	/**
	 * The status area holds the today and none components.
	 */
	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void setStatusVisible(boolean statusVisible) {
		boolean old = this.statusVisible;
		this.statusVisible = statusVisible;
		firePropertyChange("statusVisible", old, statusVisible);
	}

	public boolean isTodayButtonVisible() {
		return todayButtonVisible;
	}

	public void setTodayButtonVisible(boolean todayButtonVisible) {
		boolean old = this.todayButtonVisible;
		this.todayButtonVisible = todayButtonVisible;
		firePropertyChange("todayButtonVisible", old, todayButtonVisible);
	}

	public boolean isNoneButtonVisible() {
		return noneButtonVisible;
	}

	public void setNoneButtonVisible(boolean noneButtonVisible) {
		boolean old = this.noneButtonVisible;
		this.noneButtonVisible = noneButtonVisible;
		firePropertyChange("noneButtonVisible", old, noneButtonVisible);
	}
}
