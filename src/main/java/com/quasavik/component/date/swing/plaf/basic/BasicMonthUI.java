package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.event.DateSelectionListener;
import com.quasavik.component.date.swing.JDateComponent;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.event.MonthModelListener;
import com.quasavik.component.date.swing.event.WeekModelListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Basic LAF capable of rendering a month view.
 */
public class BasicMonthUI extends AbstractMonthUI {

	/**
	 * Month name component.
	 */
	protected JComponent titleMonth;
	/**
	 * Year name component.
	 */
	protected JComponent titleYear;
	MonthScrollPane dayGrid;
	private DateSelectionListener dateSelectionListener;
	private MonthModelListener monthModelListener;
	private WeekModelListener weekModelListener;
	private MouseListener titleMouseListener;
	/**
	 * This single Calendar is shared by every instance. isMonthSelectable and getFirstOfMonth
	 * overwrite its zone and fields, so calls must not run concurrently.
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * Creates an instance of the BasicMonthUI delegate.
	 *
	 * @param c
	 *            the component being configured by this UI.
	 * @return the {@code BasicMonthUI} implementation.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new BasicMonthUI();
	}

	/**
	 * Creates a month title panel.
	 *
	 * @return title panel
	 */
	@Override
	protected JComponent createTitle() {
		JPanel title = new JPanel() {

			// The title reports itself opaque whatever setOpaque says, so its background is always
			// painted.
			@Override
			public boolean isOpaque() {
				return true;
			}
		};
		// Both factories return null here, so the title holds only the two glue fillers.
		// Subclasses add month and year components under the constraint names used below.
		titleMonth = createTitleMonth();
		titleYear = createTitleYear();
		title.setLayout(createTitleLayout());
		if(titleMonth != null) {
			title.add(titleMonth, "TitleMonth");
		}
		if(titleYear != null) {
			title.add(titleYear, "TitleYear");
		}
		// The constraint names must match those that TitleBarLayout places.
		title.add(Box.createHorizontalGlue(), "TitleLeft");
		title.add(Box.createHorizontalGlue(), "TitleRight");
		return title;
	}

	/**
	 * Creates a layout manager for the title bar.
	 *
	 * @return the {@link TitleBarLayout}.
	 */
	protected LayoutManager createTitleLayout() {
		return new TitleBarLayout(this, (byte) 0);
	}

	/**
	 * Creates the year title component, unused in this implementation.
	 *
	 * @return year name component or {@code null}
	 */
	protected JComponent createTitleYear() {
		return null;
	}

	/**
	 * Creates a putative month title component, unused in this implementation.
	 *
	 * @return month name component or {@code null}
	 */
	protected JComponent createTitleMonth() {
		return null;
	}

	/**
	 * Creates the panel displaying the days of the month.
	 *
	 * @return days grid panel.
	 */
	@Override
	protected JComponent createBody() {
		dayGrid = new MonthScrollPane(month);
		return dayGrid;
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		monthModelListener = new MonthModelHandler(this, (byte) 0);
		if(monthModelListener != null) {
			month.addMonthModelListener(monthModelListener);
		}
		weekModelListener = new WeekModelHandler(this, (byte) 0);
		if(weekModelListener != null) {
			month.addWeekModelListener(weekModelListener);
		}
		dateSelectionListener = new RepaintSelectionListener(this, (byte) 0);
		if(dateSelectionListener != null) {
			month.addDateSelectionListener(dateSelectionListener);
		}
		// The title may be null when a subclass creates none; then no mouse listener is added.
		if(title != null) {
			titleMouseListener = new MonthClickAdapter(this, (byte) 0);
			if(titleMouseListener != null) {
				title.addMouseListener(titleMouseListener);
			}
		}
	}

	@Override
	protected void uninstallComponents() {
		super.uninstallComponents();
		clearComponents(titleMonth);
		clearComponents(titleYear);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		if(monthModelListener != null) {
			month.removeMonthModelListener(monthModelListener);
			monthModelListener = null;
		}
		if(weekModelListener != null) {
			month.removeWeekModelListener(weekModelListener);
			weekModelListener = null;
		}
		if(dateSelectionListener != null) {
			month.removeDateSelectionListener(dateSelectionListener);
			dateSelectionListener = null;
		}
		// Both the listener and the title are checked, because either one may be missing.
		if(titleMouseListener != null && title != null) {
			title.removeMouseListener(titleMouseListener);
			titleMouseListener = null;
		}
	}

	/**
	 * Refreshes grid visibility.
	 */
	@Override
	protected void updateHorizontalLinesVisible() {
		dayGrid.updateHorizontalLines(month.isHorizontalLinesVisible());
	}

	/**
	 * Refreshes grid visibility.
	 */
	@Override
	protected void updateVerticalLinesVisible() {
		dayGrid.updateVerticalLines(month.isVerticalLinesVisible());
	}

	/**
	 * Refreshes grid color.
	 */
	@Override
	protected void updateGridColor() {
		Color grid = month.getGridColor();
		if(grid instanceof UIResource) {
			grid = new Color(grid.getRGB());
		}
		dayGrid.updateGridColor(grid);
	}

	@Override
	protected void updateWeekNumbersVisible() {
		dayGrid.setWeekNumbersHeaderVisible(month.isWeekNumbersVisible());
	}

	@Override
	protected void updateWeekNamesVisible() {
		dayGrid.setWeekNamesHeaderVisible(month.isWeekNamesVisible());
	}

	/**
	 * Refreshes title text; does nothing in this implementation.
	 */
	@Override
	protected void updateTitle() {
	}

	@Override
	protected void updateTitleForeground() {
		Color fg = month.getTitleForeground();
		if (fg instanceof UIResource) {
			fg = new Color(fg.getRGB());
		}
		if(title != null) {
			title.setForeground(fg);
		}
		if(titleMonth != null) {
			titleMonth.setForeground(fg);
		}
		if(titleYear != null) {
			titleYear.setForeground(fg);
		}
	}

	@Override
	protected void updateTitleBackground() {
		Color bg = month.getTitleBackground();
		if (bg instanceof UIResource) {
			bg = new Color(bg.getRGB());
		}
		if(title != null) {
			title.setBackground(bg);
		}
		dayGrid.repaint();
	}

	/**
	 * Refreshes title and layout after a locale change.
	 */
	@Override
	protected void updateLocale() {
		updateTitle();
		dayGrid.refreshTableLayout();
	}

	/**
	 * Adjusts month view font
	 */
	@Override
	protected void updateFont() {
		Font font = month.getFont();
		if (font instanceof UIResource) {
			font = font.deriveFont(font.getStyle());
		}
		// The body gets the plain font and the title parts get a bold copy. For example, a 12pt
		// plain month font gives a 12pt bold title.
		body.setFont(font);
		font = font.deriveFont(Font.BOLD);
		if(title != null) {
			title.setFont(font);
		}
		if(titleMonth != null) {
			titleMonth.setFont(font);
		}
		if(titleYear != null) {
			titleYear.setFont(font);
		}
	}

	/**
	 * Refreshes title and headers after a month model change.
	 */
	@Override
	protected void updateMonthModel() {
		updateTitle();
		dayGrid.refreshHeaders();
	}

	@Override
	protected void updateWeekModel() {
		dayGrid.refreshHeaders();
	}
	/**
	 * Refreshes headers after a time zone change.
	 */
	@Override
	protected void updateTimeZone() {
		dayGrid.refreshHeaders();
	}

	/**
	 * Applies month background color.
	 */
	@Override
	protected void updateMonthBackground() {
		Color bg = month.getMonthBackground();
		if (bg instanceof UIResource) {
			bg = new Color(bg.getRGB());
		}
		dayGrid.setBackground(bg);
		month.setBackground(bg);
	}

	/**
	 * Repaints after a trailing foreground color change.
	 */
	@Override
	protected void updateTrailingForeground() {
		dayGrid.repaint();
	}

	/**
	 * Applies foreground color.
	 */
	@Override
	protected void updateForeground() {
		Color fg = month.getForeground();
		if (fg instanceof UIResource) {
			fg = new Color(fg.getRGB());
		}
		dayGrid.setForeground(fg);
	}

	@Override
	protected void updateEnabled() {
		dayGrid.setEnabled(month.isEnabled());
	}

	/**
	 * Refreshes headers after a change of dates orientation.
	 */
	@Override
	protected void updateDatesOrientation() {
		dayGrid.refreshHeaders();
	}

	/**
	 * Checks whether calendar month is selectable.
	 *
	 * @param m
	 *            the month
	 * @param month
	 *            calendar month to check
	 * @param year
	 *            calendar year
	 * @return status
	 */
	static boolean isMonthSelectable(final JDateComponent m, final int month, final int year) {
		// A month is selectable when its first day lies between the first days of the minimum and
		// maximum allowed months. For example, with a minimum of 15 March, March is selectable but
		// February is not. A null bound is open. month is the zero-based Calendar month.
		DateSelectionModel fdm = m.getDateSelectionModel();
		Date minDate = getFirstOfMonth(fdm.getMinimumAllowed(), m.getTimeZone());
		Date maxDate = getFirstOfMonth(fdm.getMaximumAllowed(), m.getTimeZone());
		// Both bounds are computed above because they reuse this calendar. Clearing it drops
		// leftover time fields, so firstOfMonth is midnight on day 1 in the month's zone.
		calendar.clear();
		calendar.setTimeZone(m.getTimeZone());
		calendar.set(year, month, 1);
		Date firstOfMonth = calendar.getTime();
		if((minDate != null && firstOfMonth.before(minDate)) || (maxDate != null && firstOfMonth.after(maxDate))) {
			return false;
		}
		return true;
	}

	private static Date getFirstOfMonth(final Date date, final TimeZone tz) {
		if (date == null) {
			return null;
		}
		// The zone is set before the date is read, so month and year are taken in that zone. A
		// date just after midnight on the 1st elsewhere can fall in the previous month here.
		calendar.setTimeZone(tz);
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		// clear() keeps the zone just set, so the result is midnight of the 1st in tz.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getTime();
	}
}
