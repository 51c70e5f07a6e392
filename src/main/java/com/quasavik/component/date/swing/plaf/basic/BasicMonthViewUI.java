/*
 * Lays out a grid of JMonth children inside a month view and keeps every child in step with the
 * view's properties, models and displayed month. The months list holds the children in grid order,
 * and the child at index i shows the view's month plus i months. updateRowsColumns builds or
 * reuses one child per row-column cell, and configureMonth copies all view settings into it. Each
 * update method then pushes a single changed property to the children. The install and uninstall
 * methods add and remove the view-level and per-month listeners, and most update loops require the
 * months list to already hold at least rows times columns entries.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * A simple UI delegate for JMonthView.
 *
 */
public class BasicMonthViewUI
		extends AbstractMonthViewUI {
	/**
	 * Mouse listener for the today component; it is created and attached only when a today
	 * component exists.
	 */
	protected MouseListener todayMouseListener;
	protected MouseListener noneMouseListener;
	/**
	 * One listener instance shared by every month child; it is attached to each child as that
	 * child is created in updateRowsColumns.
	 */
	private ActionListener actionListener;
	private DateSelectionListener dateSelectionListener;
	private MonthModelListener monthModelListener;

	/**
	 * JMonth children in grid order; the index of a child is its month offset from the view's
	 * current month, and it may hold more children than the current grid uses.
	 */
	protected List months;
	/**
	 * Maps each JMonth to the offset listener registered on it, so that exact listener can be
	 * removed again in uninstallListeners.
	 */
	private Map monthModelListeners;

	/**
	 * Factory for this UI delegate.
	 * @param c monthView component.
	 * @return new BasicMonthViewUI
	 */
	public static ComponentUI createUI(JComponent c) {
		return new BasicMonthViewUI();
	}

	protected void installComponents() {
		// Both collections are created before the superclass installs components, so that any
		// month creation it triggers has somewhere to store children and their listeners.
		monthModelListeners = new HashMap();
		months = new ArrayList();
		super.installComponents();
	}

	/**
	 * This delegate builds no navigation buttons, today or none components, so the null checks on
	 * them elsewhere skip those parts unless a subclass supplies them.
	 */
	protected JButton createPreviousYearButton() {
		return null;
	}

	protected JButton createNextYearButton() {
		return null;
	}

	protected JButton createPreviousMonthButton() {
		return null;
	}

	protected JButton createNextMonthButton() {
		return null;
	}

	protected JComponent createTodayComponent() {
		return null;
	}

	protected JComponent createNoneComponent() {
		return null;
	}

	/**
	 * Each child is kept out of focus traversal, and focusing one shows the year label when its UI
	 * is a DefaultMonthUI.
	 */
	protected JMonth createMonth() {
		return new JMonth() {
			public boolean isFocusTraversable() {
				return false;
			}

			public void requestFocus() {
				if ((getUI() != null) && (getUI() instanceof DefaultMonthUI)) {
					DefaultMonthUI monthUI;
					(monthUI = (DefaultMonthUI) getUI()).showYearLabel();
				}
				super.requestFocus();
			}

			// Ignoring look-and-feel updates keeps the UI delegate that setMonthUIs installed from
			// being replaced.
			public void updateUI() {
				// no look and feel update
			}
		};
	}

	protected void updateMonthUI() {
		setMonthUIs((JMonth[]) months.toArray(new JMonth[0]));
	}

	/**
	 * The UI class name comes from the view's "JMonthView.monthUI" client property, or from the
	 * UIManager "MonthUI" key when that property is not set.
	 */
	private void setMonthUIs(JMonth[] months) {
		String clientProperty;
		if ((clientProperty = (String) monthView.getClientProperty("JMonthView.monthUI"))
				== null) {
			clientProperty = (String) UIManager.get("MonthUI");
		}

		try {
			// The class is loaded once, and every month then receives its own new instance,
			// because a UI delegate belongs to one component.
			Class monthUIClass = Class.forName(clientProperty);

			for (int index = 0; index < months.length; index++) {
				JMonth month;
				(month = months[index]).setUI((DateUI) monthUIClass.newInstance());
				month.invalidate();
			}

			// Any failure, such as a class that cannot be loaded or is not a DateUI, goes to the
			// catch block, so the view is invalidated only on success.
			monthView.invalidate();
			return;
		}
		catch (Exception e) {
			System.err.println(new StringBuffer("Failed to register internal MonthUI delegate for ")
					.append(monthView.getName()).toString());
			e.printStackTrace();
		}
	}

	protected void installListeners() {
		super.installListeners();
		// The null checks make repeated installs harmless, because a listener that already exists
		// is never registered a second time.
		if (dateSelectionListener == null) {
			dateSelectionListener = createDateSelectionListener();
			monthView.addDateSelectionListener(dateSelectionListener);
		}

		if (monthModelListener == null) {
			monthModelListener = createMonthModelListener();
			monthView.addMonthModelListener(monthModelListener);
		}

		if ((todayMouseListener == null) && (todayComponent != null)) {
			todayMouseListener = createTodayMouseListener();
			todayComponent.addMouseListener(todayMouseListener);
		}

		if ((noneMouseListener == null) && (noneComponent != null)) {
			noneMouseListener = createNoneMouseListener();
			noneComponent.addMouseListener(noneMouseListener);
		}

		// The action listener is only created here; updateRowsColumns registers it on each month.
		if (actionListener == null) {
			actionListener = createActionListener();
		}
	}

	protected DateSelectionListener createDateSelectionListener() {
		return new MonthViewSelectionAdapter(this, (byte) 0);
	}

	protected MonthModelListener createMonthModelListener() {
		return new MonthViewModelListener(this, (byte) 0);
	}

	protected MouseListener createTodayMouseListener() {
		return new SelectTodayMouseListener(this, (byte) 0);
	}

	protected MouseListener createNoneMouseListener() {
		return new ClearSelectionMouseAdapter(this, (byte) 0);
	}

	private ActionListener createActionListener() {
		return new ActionCommandForwarder(this, (byte) 0);
	}

	/**
	 * The months list is emptied through its iterator before the field is cleared, so no child is
	 * still referenced from it.
	 */
	protected void uninstallComponents() {
		super.uninstallComponents();
		monthModelListeners = null;
		Iterator iterator = months.iterator();

		while (iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}

		months = null;
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
		if (dateSelectionListener != null) {
			monthView.removeDateSelectionListener(dateSelectionListener);
			dateSelectionListener = null;
		}

		if (monthModelListener != null) {
			monthView.removeMonthModelListener(monthModelListener);
			monthModelListener = null;
		}

		if (todayMouseListener != null) {
			todayComponent.removeMouseListener(todayMouseListener);
			todayMouseListener = null;
		}

		if (noneMouseListener != null) {
			noneComponent.removeMouseListener(noneMouseListener);
			noneMouseListener = null;
		}
		// Removing each offset listener from the map as it is detached also empties the map.
		Iterator iterator = months.iterator();

		while (iterator.hasNext()) {
			JMonth month;
			(month = (JMonth) iterator.next())
					.removeMonthModelListener(
							(MonthModelListener) monthModelListeners.remove(month));
		}
		if (actionListener != null) {
			Iterator iterator1 = months.iterator();

			while (iterator1.hasNext()) {
				JMonth month;
				(month = (JMonth) iterator1.next()).removeActionListener(actionListener);
			}

			actionListener = null;
		}
	}

	public Dimension getPreferredSize(JComponent c) {
		// Each month cell takes 240 by 180 pixels; for example, 3 columns and 2 rows give a
		// preferred size of 720 by 360.
		return new Dimension(240 * monthView.getColumns(), 180 * monthView.getRows());
	}

	/**
	 * Recomputes the month and year shown by each grid child from the view's month and the child's
	 * index.
	 */
	private void updateMonthDates() {
		Calendar calendar = monthView.getCalendar();
		// Only the first rows times columns children are updated, so the months list must already
		// hold at least that many.
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			calendar.set(monthView.getYear(), monthView.getMonth(), 1);
			// The day is reset to 1 first,
			// so adding months never clamps a day-of-month, and the year rolls over. For example,
			// view month 10 (November) plus index 3 gives month 1 of the following year.
			calendar.add(Calendar.MONTH, index);
			JMonth month;
			(month = (JMonth) months.get(index)).getMonthModel().setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		}
	}

	protected void updateFont() {
		Font font;
		// A UIResource font is turned into a plain Font through deriveFont, so the children see it
		// as a font that was set explicitly.
		if ((font = monthView.getFont()) instanceof UIResource) {
			font = font.deriveFont(font.getStyle());
		}

		if (todayComponent != null) {
			todayComponent.setFont(font);
		}

		if (noneComponent != null) {
			noneComponent.setFont(font);
		}

		if (previousYearButton != null) {
			previousYearButton.setFont(font);
		}

		if (nextYearButton != null) {
			nextYearButton.setFont(font);
		}

		if (previousMonthButton != null) {
			previousMonthButton.setFont(font);
		}

		if (nextMonthButton != null) {
			nextMonthButton.setFont(font);
		}

		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setFont(font);
		}
	}

	protected void updateLocale() {
		Locale locale = monthView.getLocale();
		if (todayComponent != null) {
			todayComponent.setLocale(locale);
		}

		if (noneComponent != null) {
			noneComponent.setLocale(locale);
		}

		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setLocale(locale);
		}
	}

	/**
	 * Only the month children receive the time zone; the today and none components keep their own.
	 */
	protected void updateTimeZone() {
		TimeZone timeZone = monthView.getTimeZone();

		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setTimeZone(timeZone);
		}
	}

	protected void updateEnabled() {
		boolean enabled = monthView.isEnabled();
		if (previousYearButton != null) {
			previousYearButton.setEnabled(enabled);
		}

		if (nextYearButton != null) {
			nextYearButton.setEnabled(enabled);
		}

		if (previousMonthButton != null) {
			previousMonthButton.setEnabled(enabled);
		}

		if (nextMonthButton != null) {
			nextMonthButton.setEnabled(enabled);
		}

		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setEnabled(enabled);
		}
	}

	protected void updateRenderer() {
		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setDateRenderer(
					monthView.getDateRenderer());
		}
	}

	/**
	 * The view's own background follows the month background, so the space between month cells
	 * matches the cells.
	 */
	protected void updateMonthBackground() {
		Color monthBackground = monthView.getMonthBackground();

		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setMonthBackground(monthBackground);
		}

		if (todayComponent != null) {
			todayComponent.setBackground(monthBackground);
		}

		if (noneComponent != null) {
			noneComponent.setBackground(monthBackground);
		}

		monthView.setBackground(monthBackground);
	}

	protected void updateForeground() {
		Color foreground = monthView.getForeground();

		// The months receive the foreground as it is, while the today and none components get a
		// plain Color copy when it is a ColorUIResource.
		for (int index = 0; index < months.size(); index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setForeground(foreground);
		}
		if ((foreground != null) && (foreground instanceof ColorUIResource)) {
			foreground = new Color(foreground.getRGB());
		}

		if (todayComponent != null) {
			todayComponent.setForeground(foreground);
		}

		if (noneComponent != null) {
			noneComponent.setForeground(foreground);
		}
	}

	protected void updateTitleBackground() {
		// This loop and the similar ones below index the list up to rows times columns, so
		// updateRowsColumns must have created that many months first.
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setTitleBackground(
					monthView.getTitleBackground());
		}
	}

	protected void updateTitleForeground() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setTitleForeground(
					monthView.getTitleForeground());
		}
	}

	protected void updateTrailingForeground() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setTrailingForeground(
					monthView.getTrailingForeground());
		}
	}

	protected void updateGridColor() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setGridColor(monthView.getGridColor());
		}
	}

	protected void updateWeekNumbersVisible() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index))
					.setWeekNumbersVisible(monthView.isWeekNumbersVisible());
		}
	}

	protected void updateWeekNamesVisible() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setWeekNamesVisible(
					monthView.isWeekNamesVisible());
		}
	}

	protected void updateHorizontalLinesVisible() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setHorizontalLinesVisible(
					monthView.isHorizontalLinesVisible());
		}
	}

	protected void updateVerticalLinesVisible() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setVerticalLinesVisible(
					monthView.isVerticalLinesVisible());
		}
	}

	protected void updateDatesOrientation() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setDatesOrientation(monthView.getDatesOrientation());
		}
	}

	protected void updateDisplayToday() {
		if (todayComponent != null) {
			// The today component shows only when both the status area and the today button are
			// enabled on the view.
			todayComponent.setVisible(
					monthView.isStatusVisible() && monthView.isTodayButtonVisible());
		}
	}

	protected void updateNoneButtonVisible() {
		if (noneComponent != null) {
			// The none button also requires the view to allow an empty selection, since pressing
			// it clears the selection.
			noneComponent.setVisible(
					monthView.isStatusVisible()
					&& monthView.isNoneButtonVisible()
					&& monthView.isEmptySelectionAllowed());
		}
	}

	protected void updateDateSelectionModel() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setDateSelectionModel(
					monthView.getDateSelectionModel());
		}
		// Replacing the selection model can change whether an empty selection is allowed, so the
		// none button's visibility is recomputed.
		updateNoneButtonVisible();
	}

	protected void updateToggleDateSelectionEnabled() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setToggleDateSelectionEnabled(
					monthView.isToggleDateSelectionEnabled());
		}
	}

	/**
	 * Only the last month in the grid may show dates of the following month, which matches the
	 * flags set in updateRowsColumns.
	 */
	protected void updateTrailingNextEnabled() {
		if (months.size() > 0) {
			int count = monthView.getRows() * monthView.getColumns();
			JMonth month;
			(month = (JMonth) months.get(count - 1)).setTrailingNextEnabled(
					monthView.isTrailingNextEnabled());
		}
	}

	/**
	 * Only the first month may show dates of the preceding month.
	 */
	protected void updateTrailingPreviousEnabled() {
		if (months.size() > 0) {
			JMonth month;
			(month = (JMonth) months.get(0)).setTrailingPreviousEnabled(
					monthView.isTrailingPreviousEnabled());
		}
	}

	protected void updateWeekLabelsHighlight() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).putClientProperty(
					"JMonth.isWeekLabelsHighlighted",
					monthView.getClientProperty("JMonth.isWeekLabelsHighlighted"));
		}
	}

	protected void updateMonthModel() {
		int count = monthView.getRows() * monthView.getColumns();

		// Each month gets its own MonthNameModel around the view's month model, so every child can
		// hold a different month and year.
		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setMonthModel(
					new MonthNameModel(this, monthView.getMonthModel()));
		}
		// The new models do not yet carry the month offsets, so the month and year of each child
		// are set again afterwards.
		updateMonthDates();
	}

	protected void updateWeekModel() {
		int count = monthView.getRows() * monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) months.get(index)).setWeekModel(
					monthView.getWeekModel());
		}
	}

	/**
	 * Rebuilds the grid after a row or column change, first removing all children from the view
	 * and then adding back one per cell.
	 */
	protected void updateRowsColumns() {
		for (int index = 0; index < months.size(); index++) {
			monthView.remove((JMonth) months.get(index));
		}
		int count = monthView.getRows() * monthView.getColumns();
		for (int index = 0; index < count; index++) {
			int monthIndex = index;
			BasicMonthViewUI ui = this;
			JMonth month = null;

			// create missing months on demand, reuse existing ones otherwise
			if (ui.months.size() <= monthIndex) {
				// Slots are filled in ascending order, so this loop normally adds one month, whose
				// index equals monthIndex.
				while (ui.months.size() <= monthIndex) {
					(month = ui.createMonth()).setAutoUpdateToday(false);
					// The month is added to the list before configureMonth runs, because
					// configureMonth finds the month's offset with indexOf and would get -1
					// otherwise.
					ui.months.add(month);
					ui.configureMonth(month);
					// The offset listener knows the month's grid index and is kept in the map so
					// uninstallListeners can detach exactly this instance.
					MonthOffsetListener offsetListener = new MonthOffsetListener(ui, monthIndex);
					ui.monthModelListeners.put(month, offsetListener);
					month.addMonthModelListener(offsetListener);
					if (ui.actionListener == null) {
						ui.actionListener = ui.createActionListener();
					}

					month.addActionListener(ui.actionListener);
					// A new month gets its UI through setMonthUIs, since its own updateUI does
					// nothing.
					ui.setMonthUIs(new JMonth[]{month});
				}
			}
			else {
				month = (JMonth) ui.months.get(monthIndex);
				ui.configureMonth(month);
			}
			JMonth month1;
			monthView.add(month1 = month, "Month");
			// Trailing dates are switched off for every cell here, and only the outer cells switch
			// them back on below.
			month1.setTrailingNextEnabled(false);
			month1.setTrailingPreviousEnabled(false);
		}

		// After the loop the list holds at least count months, so count - 1 is a valid index here.
		if (months.size() > 0) {
			((JMonth) months.get(0)).setTrailingPreviousEnabled(true);
			((JMonth) months.get(count - 1)).setTrailingNextEnabled(true);
			// The layout's rows and columns are updated only when it is the CalendarLayout, since
			// other layout managers do not have these setters.
			if (monthView.getLayout() instanceof AbstractMonthViewUI.CalendarLayout) {
				AbstractMonthViewUI.CalendarLayout layout;
				(layout = (AbstractMonthViewUI.CalendarLayout) monthView.getLayout())
						.setColumns(monthView.getColumns());
				layout.setRows(monthView.getRows());
			}

			monthView.revalidate();
		}

	}

	/**
	 * Copies every view setting into one child, then sets the child's month and year from its
	 * position in the months list.
	 */
	private void configureMonth(JMonth month) {
		Font font;
		if (((font = monthView.getFont()) != null) && (font instanceof UIResource)) {
			font = font.deriveFont(font.getStyle());
		}

		month.setFont(font);
		Color monthBackground;
		// UIResource colors are copied into plain Color objects, so each child holds the value as
		// one set explicitly.
		if (((monthBackground = monthView.getMonthBackground()) != null)
				&& (monthBackground instanceof UIResource)) {
			monthBackground = new Color(monthBackground.getRGB());
		}

		month.setMonthBackground(monthBackground);
		Color foreground;
		if (((foreground = monthView.getForeground()) != null)
				&& (foreground instanceof UIResource)) {
			foreground = new Color(foreground.getRGB());
		}

		month.setForeground(foreground);
		Color titleBackground;
		if (((titleBackground = monthView.getTitleBackground()) != null)
				&& (titleBackground instanceof UIResource)) {
			titleBackground = new Color(titleBackground.getRGB());
		}

		month.setTitleBackground(titleBackground);
		Color titleForeground;
		if (((titleForeground = monthView.getTitleForeground()) != null)
				&& (titleForeground instanceof UIResource)) {
			titleForeground = new Color(titleForeground.getRGB());
		}

		month.setTitleForeground(titleForeground);
		Color trailingForeground;
		if (((trailingForeground = monthView.getTrailingForeground()) != null)
				&& (trailingForeground instanceof UIResource)) {
			trailingForeground = new Color(trailingForeground.getRGB());
		}

		month.setTrailingForeground(trailingForeground);
		Color gridColor;
		if (((gridColor = monthView.getGridColor()) != null)
				&& (gridColor instanceof UIResource)) {
			gridColor = new Color(gridColor.getRGB());
		}

		month.setGridColor(gridColor);
		DateRenderer dateRenderer;
		// A renderer wrapped in DateRendererUIResource is unwrapped, so the child gets the inner
		// renderer.
		if (((dateRenderer = monthView.getDateRenderer()) != null)
				&& (dateRenderer instanceof DateRendererUIResource)) {
			dateRenderer = ((DateRendererUIResource) dateRenderer).getDateRenderer();
		}

		month.setDateRenderer(dateRenderer);
		month.setLocale(monthView.getLocale());
		month.setEnabled(monthView.isEnabled());
		month.setWeekNumbersVisible(monthView.isWeekNumbersVisible());
		month.setWeekNamesVisible(monthView.isWeekNamesVisible());
		month.setHorizontalLinesVisible(monthView.isHorizontalLinesVisible());
		month.setVerticalLinesVisible(monthView.isVerticalLinesVisible());
		month.putClientProperty("JMonth.isWeekLabelsHighlighted",
				monthView.getClientProperty("JMonth.isWeekLabelsHighlighted"));
		month.setDateSelectionModel(monthView.getDateSelectionModel());
		month.setToggleDateSelectionEnabled(monthView.isToggleDateSelectionEnabled());
		month.setWeekModel(monthView.getWeekModel());
		month.setMonthModel(new MonthNameModel(this, monthView.getMonthModel()));
		month.setTimeZone(monthView.getTimeZone());
		month.setDatesOrientation(monthView.getDatesOrientation());
		Calendar calendar;
		(calendar = monthView.getCalendar()).set(monthView.getYear(), monthView.getMonth(), 1);
		calendar.add(Calendar.MONTH, months.indexOf(month));
		month.getMonthModel().setMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
	}

	/**
	 * Static access to updateMonthDates for code that holds a reference to this delegate.
	 */
	static void refreshMonthDates(BasicMonthViewUI ui) {
		ui.updateMonthDates();
	}

	/**
	 * Copies the view model's today into each grid month's model, because the months were created
	 * with automatic today updates turned off.
	 */
	static void updateTodayStatus(BasicMonthViewUI ui) {
		BasicMonthViewUI ui1 = ui;
		int count = ui.monthView.getRows() * ui1.monthView.getColumns();

		for (int index = 0; index < count; index++) {
			JMonth month;
			(month = (JMonth) ui1.months.get(index)).getMonthModel().setToday(
					ui1.monthView.getMonthModel().getToday());
		}
	}
}
