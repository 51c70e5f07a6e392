/*
 * Base look-and-feel delegate for a JMonth. On install it registers default fonts, colors and a
 * date renderer with UIManager and copies them onto the month wherever the application left a null
 * or UIResource value. It then builds a title and a body through subclass factories, places them
 * with MonthLayout, adds a property listener and binds keys to date-moving actions. Subclasses
 * supply the two components and the update methods that each push one month property into them.
 * The month field is shared by every helper and is valid only between installUI and uninstallUI.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.DefaultDateRenderer;
import com.quasavik.component.date.swing.JDateComponent.RollDateAction;
import com.quasavik.component.date.swing.JDateComponent.SelectFirstDayAction;
import com.quasavik.component.date.swing.JDateComponent.SelectLastDayAction;
import com.quasavik.component.date.swing.JDateComponent.SelectNoneAction;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

public abstract class AbstractMonthUI extends DateUI {
	
	/**
	 * Set by installUI and set to null by uninstallComponents, so the other install and uninstall
	 * helpers only work between those two points.
	 */
	protected JMonth month;
	
	/**
	 * Built by createTitle; may be null, in which case it is not added to the month.
	 */
	protected JComponent title;
	
	/**
	 * Built by createBody; may be null, in which case it is neither added nor given an input map.
	 */
	protected JComponent body;
	
	/**
	 * Kept so that uninstallListeners removes the same instance that installListeners added.
	 */
	private PropertyChangeListener propertyChangeListener;

	/**
	 * Returns alternating key and value entries; wrapping each value in a UIResource type lets
	 * installDefaults tell look-and-feel values apart from values the application set.
	 */
	protected Object[] createDefaults() {
		Object[] defaults;
		
		defaults = new Object[] {
			//font
			"Month.font", new FontUIResource("Dialog", Font.PLAIN, 12),
			//grid
			"Month.gridColor", new ColorUIResource(Color.BLACK),
			//title
			"Month.titleBackground", new ColorUIResource(getInternalColor("activeCaption", Color.DARK_GRAY)),
			"Month.titleForeground", new ColorUIResource(getInternalColor("activeCaptionText", Color.WHITE)),
			//month
			"Month.foreground", new ColorUIResource(getInternalColor("controlText", Color.BLACK)),
			"Month.trailingForeground", new ColorUIResource(getInternalColor("controlShadow", Color.LIGHT_GRAY)),
			"Month.monthBackground", new ColorUIResource(getInternalColor("window", Color.WHITE)),
			//renderers
			"Month.dateRenderer", new DateRendererUIResource(new DefaultDateRenderer())
		};

		return defaults;		
	}
	
	protected void initializeDefaults() {
		Object[] defaults;
		int size;
		
		defaults = createDefaults();
		size = defaults.length;
		
		// Steps by two over the key/value pairs, so the array length must be even or
		// defaults[index+1] runs past the end.
		for (int index=0; index<size; index+=2) {
			// These writes go to the shared UIManager defaults, so each install rewrites these
			// keys for every month.
			UIManager.put(defaults[index], defaults[index+1]);
		}
		
		// keep the title distinguishable when it would blend into the month background
		if (UIManager.getColor("Month.titleBackground").equals(UIManager.getColor("Month.monthBackground"))) {
			// For example, if both colors resolve to white, the title becomes dark gray with white
			// text.
			UIManager.put("Month.titleBackground", new ColorUIResource(Color.DARK_GRAY));
			UIManager.put("Month.titleForeground", new ColorUIResource(Color.WHITE));
		}
	}
	
	/**
	 * Defaults come first so the components built next can read the month's final properties.
	 */
	public void installUI(JComponent c) {
		this.month = (JMonth)c;
		this.month.setOpaque(true);
	
		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();
	}
	
	protected void installDefaults() {
		Font font;
		Color foreground;
		Color trailingForeground;
		
		initializeDefaults();
		
		font = this.month.getFont();
		// A null or UIResource value means the application never set the property, so the
		// look-and-feel value replaces it; a plain Font set by the application is kept. Each
		// property below uses the same test.
		if (font == null || font instanceof UIResource) {
			this.month.setFont(UIManager.getFont("Month.font"));
		}

		foreground = this.month.getGridColor();
		if (foreground == null || foreground instanceof UIResource) {
			this.month.setGridColor(UIManager.getColor("Month.gridColor"));
		}

		foreground = this.month.getTitleBackground();
		if (foreground == null || foreground instanceof UIResource) {
			this.month.setTitleBackground(UIManager.getColor("Month.titleBackground"));
		}

		foreground = this.month.getTitleForeground();
		if (foreground == null || foreground instanceof UIResource) {
			this.month.setTitleForeground(UIManager.getColor("Month.titleForeground"));
		}
		
		foreground = this.month.getForeground();
		if (foreground == null || foreground instanceof UIResource) {
			this.month.setForeground(UIManager.getColor("Month.foreground"));
		}
		
		trailingForeground = this.month.getTrailingForeground();
		if (trailingForeground == null || trailingForeground instanceof UIResource) {
			this.month.setTrailingForeground(UIManager.getColor("Month.trailingForeground"));
		}
		
		foreground = this.month.getMonthBackground();
		if (foreground == null || foreground instanceof UIResource) {
			this.month.setMonthBackground(UIManager.getColor("Month.monthBackground"));
		}

		DateRenderer renderer;
		renderer = this.month.getDateRenderer();
		if (renderer == null || renderer instanceof UIResource) {
			this.month.setDateRenderer((DateRenderer)UIManager.get("Month.dateRenderer"));
		}
	}
	
	protected void installComponents() {
		this.title = createTitle();
		this.body = createBody();
		
		// The layout must be set before add, because add passes "Title" or "Month" to the layout's
		// addLayoutComponent to choose the row.
		this.month.setLayout(createLayout());
		if (this.title != null) {
			this.month.add(this.title, "Title");
		}
		if (this.body != null) {
			this.month.add(this.body, "Month");
		}
		
		// Pushes the month's current properties into the new children; updateTitle,
		// updateMonthModel, updateWeekModel and updateTimeZone are not called here.
		updateDatesOrientation();
		updateWeekNumbersVisible();
		updateWeekNamesVisible();
		updateLocale();
		updateFont();
		updateForeground();
		updateMonthBackground();
		updateTitleBackground();
		updateTitleForeground();
		updateTrailingForeground();
		updateGridColor();
		updateVerticalLinesVisible();
		updateHorizontalLinesVisible();
		updateEnabled();
	}
	
	protected LayoutManager createLayout() {
		return new MonthLayout();
	}
	
	protected abstract JComponent createTitle();
	
	protected abstract JComponent createBody();
	
	protected void installListeners() {
		this.propertyChangeListener = new MonthPropertyListener(this, (byte) 0);

		if (this.propertyChangeListener != null) {
			this.month.addPropertyChangeListener(this.propertyChangeListener);
		}
	}
	
	protected void installKeyboardActions() {
		ActionMap actionMap;
		ActionMapUIResource uiActionMap;
		InputMap inputMap;
		InputMap uiInputMap;
		
		// RollDateAction takes a Calendar field and a direction; for example, WEEK_OF_YEAR with
		// false moves to the same day of the previous week.
		actionMap = new ActionMapUIResource();
		actionMap.put("select-next-day", new RollDateAction(Calendar.DATE, true));
		actionMap.put("select-previous-day", new RollDateAction(Calendar.DATE, false));
		actionMap.put("select-first-day", new SelectFirstDayAction());
		actionMap.put("select-last-day", new SelectLastDayAction());
		actionMap.put("select-same-day-next-week", new RollDateAction(Calendar.WEEK_OF_YEAR, true));
		actionMap.put("select-same-day-previous-week", new RollDateAction(Calendar.WEEK_OF_YEAR, false));
		actionMap.put("select-same-day-next-month", new RollDateAction(Calendar.MONTH, true));
		actionMap.put("select-same-day-previous-month", new RollDateAction(Calendar.MONTH, false));
		actionMap.put("select-same-day-next-year", new RollDateAction(Calendar.YEAR, true));
		actionMap.put("select-same-day-previous-year", new RollDateAction(Calendar.YEAR, false));
		actionMap.put("select-none", new SelectNoneAction());
		
		uiActionMap = (ActionMapUIResource)actionMap;
		
		// Arrows move by day or week, PAGE keys by month, ctrl PAGE by year, HOME and END to the
		// first or last day, and the delete keys select nothing; keypad arrows repeat the plain
		// ones.
		inputMap = LookAndFeel.makeInputMap(
			new Object[] {
				"RIGHT", "select-next-day",
				"KP_RIGHT", "select-next-day",
				"LEFT", "select-previous-day",
				"KP_LEFT", "select-previous-day",
				"UP", "select-same-day-previous-week",
				"KP_UP", "select-same-day-previous-week",
				"DOWN", "select-same-day-next-week",
				"KP_DOWN", "select-same-day-next-week",
				"PAGE_UP", "select-same-day-previous-month",
				"PAGE_DOWN", "select-same-day-next-month",
				"ctrl PAGE_UP", "select-same-day-previous-year",
				"ctrl PAGE_DOWN", "select-same-day-next-year",
				"HOME", "select-first-day",
				"ctrl HOME", "select-first-day",
				"END", "select-last-day",
				"ctrl END", "select-last-day",
				"DELETE", "select-none",
				"KP_DELETE", "select-none",
				"BACK_SPACE", "select-none"
			}
		);
		uiInputMap = null;
		
		SwingUtilities.replaceUIActionMap(this.month, uiActionMap);
		// The bindings apply while the month itself has focus.
		SwingUtilities.replaceUIInputMap(this.month, JComponent.WHEN_FOCUSED, inputMap);
		if (this.body != null) {
			// Replaces the body's focused UI input map with null, removing any UI bindings the
			// body had for that condition.
			SwingUtilities.replaceUIInputMap(this.body, JComponent.WHEN_FOCUSED, uiInputMap);
		}
	}
	
	public void uninstallUI(JComponent c) {
		// The keyboard and listener steps use this.month, which uninstallComponents sets to null,
		// so that step must run last.
		uninstallKeyboardActions();
		uninstallListeners();
		uninstallComponents();
	}
	
	protected void uninstallComponents() {
		this.month.removeAll();
		this.month.setLayout(null);
		
		this.month = null;
		this.body = null;
		
		// Only the title's children are removed; the title field still refers to the component.
		clearComponents(this.title);
	}
	
	/**
	 * Removes every child of c; a null argument does nothing.
	 */
	static final void clearComponents(JComponent c) {
		if (c != null) {
			c.removeAll();
		}
	}
	
	protected void uninstallListeners() {
		if (this.propertyChangeListener != null) {
			this.month.removePropertyChangeListener(this.propertyChangeListener);
			// Clearing the field makes a second call do nothing.
			this.propertyChangeListener = null;
		}
	}
	
	protected void uninstallKeyboardActions() {
		SwingUtilities.replaceUIInputMap(this.month, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		SwingUtilities.replaceUIActionMap(this.month, null);		
	}
	
	/**
	 * Each update method applies one JMonth property to the title or body built by the subclass.
	 */
	protected abstract void updateFont();
	
	protected abstract void updateLocale();
	
	protected abstract void updateEnabled();
	
	protected abstract void updateGridColor();
	
	protected abstract void updateHorizontalLinesVisible();
	
	protected abstract void updateVerticalLinesVisible();
	
	protected abstract void updateWeekNumbersVisible();
	
	protected abstract void updateWeekNamesVisible();
	
	protected abstract void updateTitle();
	
	protected abstract void updateTitleForeground();
	
	protected abstract void updateTitleBackground();
	
	protected abstract void updateForeground();
	
	protected abstract void updateMonthBackground();
	
	protected abstract void updateTrailingForeground();
	
	protected abstract void updateMonthModel();
	
	protected abstract void updateWeekModel();
	
	protected abstract void updateDatesOrientation();
	
	protected abstract void updateTimeZone();

}
