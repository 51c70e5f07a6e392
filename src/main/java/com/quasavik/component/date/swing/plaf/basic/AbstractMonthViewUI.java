/*
 * Provides the shared install, uninstall and layout logic for a month-view look. installUI writes
 * MonthView defaults into UIManager and copies them onto the view wherever it holds no value set
 * by application code. It then asks subclasses for navigation buttons and status components,
 * places them with CalendarLayout, and binds keys and buttons to date-moving actions. Subclasses
 * supply those components and the update methods that copy each view property onto them. installUI
 * must run before anything else, because it sets the monthView field that every later step reads.
 * uninstallUI removes listeners and key bindings before clearing that field.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DateRenderer;
import com.quasavik.component.date.swing.DefaultDateRenderer;
import com.quasavik.component.date.swing.JDateComponent.RollDateAction;
import com.quasavik.component.date.swing.JDateComponent.SelectFirstDayAction;
import com.quasavik.component.date.swing.JDateComponent.SelectLastDayAction;
import com.quasavik.component.date.swing.JDateComponent.SelectNoneAction;
import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

public abstract class AbstractMonthViewUI extends DateUI {

    /**
     * Set by installUI and cleared by uninstallComponents, so the methods here that read it work
     * only while the UI is installed.
     */
    protected JMonthView monthView;
    /**
     * Any of these components may be null when the subclass factory returns null, and every use in
     * this class checks for that first.
     */
    protected JButton previousYearButton;
    protected JButton nextYearButton;
    protected JButton previousMonthButton;
    protected JButton nextMonthButton;
    protected JComponent todayComponent;
    protected JComponent noneComponent;

    /**
     * installListeners adds this listener only while the field is null, and uninstallListeners
     * clears it, so a later install registers it again.
     */
    private PropertyChangeListener propertyListener;

    /**
     * Exist only when the matching year button does; installKeyboardActions creates them without
     * starting them.
     */
    private Timer nextYearTimer;
    private Timer previousYearTimer;

    /** Creates the key/value pairs of the month view UI defaults. */
    protected Object[] createDefaults() {
        // Alternating key and value entries that initializeDefaults reads in pairs. The colours
        // are wrapped in ColorUIResource and the font in FontUIResource, so installDefaults later
        // treats them as replaceable defaults.
        Object[] defaults = new Object[] {
                "MonthView.font", new FontUIResource("Dialog", Font.PLAIN, 12),
                "MonthView.gridColor", new ColorUIResource(Color.BLACK),
                "MonthView.titleBackground", new ColorUIResource(getInternalColor("activeCaption", Color.DARK_GRAY)),
                "MonthView.titleForeground", new ColorUIResource(getInternalColor("activeCaptionText", Color.WHITE)),
                "MonthView.foreground", new ColorUIResource(getInternalColor("controlText", Color.BLACK)),
                "MonthView.trailingForeground", new ColorUIResource(getInternalColor("controlShadow", Color.LIGHT_GRAY)),
                "MonthView.monthBackground", new ColorUIResource(getInternalColor("window", Color.WHITE)),
                "MonthView.dateRenderer", new DateRendererUIResource(new DefaultDateRenderer())
        };
        return defaults;
    }

    /**
     * Writes into the global UIManager table, so the values reach every component that reads these
     * keys, and each call overwrites earlier MonthView entries.
     */
    protected void initializeDefaults() {
        Object[] defaults = createDefaults();
        int defaultsLength = defaults.length;

        // i is always a key index and i + 1 its value, so an odd-length array would throw
        // ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < defaultsLength; i += 2) {
            UIManager.put(defaults[i], defaults[i + 1]);
        }

        // keep the title readable when it would blend into the month background
        if (UIManager.getColor("MonthView.titleBackground").equals(UIManager.getColor("MonthView.monthBackground"))) {
            UIManager.put("MonthView.titleBackground", new ColorUIResource(Color.DARK_GRAY));
            UIManager.put("MonthView.titleForeground", new ColorUIResource(Color.WHITE));
        }
    }

    /**
     * installKeyboardActions attaches actions to the buttons that installComponents creates, so
     * installComponents has to run first or the buttons would get no actions.
     */
    public void installUI(JComponent c) {
        monthView = (JMonthView) c;

        installDefaults();
        installComponents();
        installListeners();
        installKeyboardActions();
    }

    /**
     * Initialize UI properties for this monthview.
     */
    protected void installDefaults() {
        initializeDefaults();

        Font font;
        // The font is replaced only when the view has none or holds a UIResource one; a font set
        // by application code is not a UIResource and survives a reinstall. The colour and
        // renderer checks below follow the same rule.
        if ((font = monthView.getFont()) == null || font instanceof UIResource) {
            monthView.setFont(UIManager.getFont("MonthView.font"));
        }

        Color color;
        if ((color = monthView.getGridColor()) == null || color instanceof UIResource) {
            monthView.setGridColor(UIManager.getColor("MonthView.gridColor"));
        }
        if ((color = monthView.getTitleBackground()) == null || color instanceof UIResource) {
            monthView.setTitleBackground(UIManager.getColor("MonthView.titleBackground"));
        }
        if ((color = monthView.getTitleForeground()) == null || color instanceof UIResource) {
            monthView.setTitleForeground(UIManager.getColor("MonthView.titleForeground"));
        }
        if ((color = monthView.getForeground()) == null || color instanceof UIResource) {
            monthView.setForeground(UIManager.getColor("MonthView.foreground"));
        }
        if ((color = monthView.getTrailingForeground()) == null || color instanceof UIResource) {
            monthView.setTrailingForeground(UIManager.getColor("MonthView.trailingForeground"));
        }
        if ((color = monthView.getMonthBackground()) == null || color instanceof UIResource) {
            monthView.setMonthBackground(UIManager.getColor("MonthView.monthBackground"));
        }

        DateRenderer dateRenderer;
        if ((dateRenderer = monthView.getDateRenderer()) == null || dateRenderer instanceof UIResource) {
            monthView.setDateRenderer((DateRenderer) UIManager.get("MonthView.dateRenderer"));
        }
    }

    protected void installComponents() {
        // The layout is set before any child is added, so Container.add hands each string
        // constraint to CalendarLayout.addLayoutComponent; children added earlier would never be
        // registered with this layout.
        monthView.setLayout(createLayout());
        monthView.setBorder(BorderFactory.createLineBorder(Color.black));
        monthView.setOpaque(true);

        previousYearButton = createPreviousYearButton();
        nextYearButton = createNextYearButton();
        previousMonthButton = createPreviousMonthButton();
        nextMonthButton = createNextMonthButton();
        todayComponent = createTodayComponent();
        noneComponent = createNoneComponent();

        // A factory that returns null leaves that layout slot empty, and CalendarLayout skips
        // empty slots.
        if (previousYearButton != null) {
            monthView.add(previousYearButton, CalendarLayout.PREVIOUS_YEAR);
        }
        if (nextYearButton != null) {
            monthView.add(nextYearButton, CalendarLayout.NEXT_YEAR);
        }
        if (previousMonthButton != null) {
            monthView.add(previousMonthButton, CalendarLayout.PREVIOUS);
        }
        if (nextMonthButton != null) {
            monthView.add(nextMonthButton, CalendarLayout.NEXT);
        }
        if (todayComponent != null) {
            monthView.add(todayComponent, CalendarLayout.TODAY);
        }
        if (noneComponent != null) {
            monthView.add(noneComponent, CalendarLayout.NONE);
        }

        // Runs after every component is created and added, so each update method can reach them
        // while copying the view's current state.
        updateRowsColumns();
        updateFont();
        updateWeekLabelsHighlight();
        updateMonthUI();
        updateEnabled();
        updateLocale();
        updateTimeZone();
        updateRenderer();
        updateForeground();
        updateMonthBackground();
        updateTitleBackground();
        updateTitleForeground();
        updateTrailingForeground();
        updateGridColor();
        updateTrailingNextEnabled();
        updateTrailingPreviousEnabled();
        updateDateSelectionModel();
        updateMonthModel();
        updateWeekModel();
        updateWeekNumbersVisible();
        updateWeekNamesVisible();
        updateDisplayToday();
        updateNoneButtonVisible();
        updateHorizontalLinesVisible();
        updateVerticalLinesVisible();
        updateToggleDateSelectionEnabled();
        updateDatesOrientation();
    }

    /**
     * Override point for subclasses that need a different arrangement; installComponents adds
     * children with CalendarLayout's constraint strings.
     */
    protected LayoutManager createLayout() {
        return new CalendarLayout();
    }

    protected abstract JButton createPreviousMonthButton();

    protected abstract JButton createNextMonthButton();

    protected abstract JButton createPreviousYearButton();

    protected abstract JButton createNextYearButton();

    protected abstract JComponent createTodayComponent();

    protected abstract JComponent createNoneComponent();

    protected abstract JMonth createMonth();

    protected void installListeners() {
        if (propertyListener == null) {
            propertyListener = new MonthViewPropertyListener(this, (byte) 0);
            monthView.addPropertyChangeListener(propertyListener);
        }
    }

    protected void installKeyboardActions() {
        // The action names here must match the values in the input map below; a keystroke bound to
        // a name absent from this map does nothing.
        ActionMapUIResource actionMap = new ActionMapUIResource();

        // Each Calendar field is registered twice: true under the next-named key and false under
        // the previous-named one.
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

        // Alternating keystroke strings and action names; HOME and ctrl HOME share one action, as
        // do END and ctrl END.
        InputMap inputMap = LookAndFeel.makeInputMap(new Object[] {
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
        });

        // Installed as the UI-level maps for WHEN_FOCUSED, so these keys act only while the month
        // view itself has focus, and bindings the application adds to the view's own maps take
        // precedence.
        SwingUtilities.replaceUIActionMap(monthView, actionMap);
        SwingUtilities.replaceUIInputMap(monthView, JComponent.WHEN_FOCUSED, inputMap);

        // Read once and handed to all four button actions.
        Calendar referenceCalendar = monthView.getCalendar();

        if (previousYearButton != null) {
            // The first repeat comes 300 ms after the timer starts, and further repeats follow
            // every 60 ms.
            final int AUTO_CLICK_DELAY_TIME_MILLIS = 300;
            final int AUTO_CLICK_INTERVAL_TIME_MILLIS = 60;

            // the timer repeats the button's action while it is running
            previousYearTimer = new Timer(AUTO_CLICK_INTERVAL_TIME_MILLIS, null);
            previousYearTimer.setInitialDelay(AUTO_CLICK_DELAY_TIME_MILLIS);

            previousYearButton.addMouseListener(new MonthViewArrowRepeatHandler(this));

            // One action instance serves both the button click and every timer tick, so a held
            // press repeats exactly the step that a single click performs.
            PreviousMonthAction previousMonthAction = new PreviousMonthAction(this, referenceCalendar);
            previousYearButton.addActionListener(previousMonthAction);
            previousYearTimer.addActionListener(previousMonthAction);
            // The buttons start with the view's enabled state at install time.
            previousYearButton.setEnabled(monthView.isEnabled());
        }

        if (nextYearButton != null) {
            final int AUTO_CLICK_DELAY_TIME_MILLIS = 300;
            final int AUTO_CLICK_INTERVAL_TIME_MILLIS = 60;

            // the timer repeats the button's action while it is running
            nextYearTimer = new Timer(AUTO_CLICK_INTERVAL_TIME_MILLIS, null);
            nextYearTimer.setInitialDelay(AUTO_CLICK_DELAY_TIME_MILLIS);

            nextYearButton.addMouseListener(new AutoRepeatMouseHandler(this));

            NextYearAction nextYearAction = new NextYearAction(this, referenceCalendar);
            nextYearButton.addActionListener(nextYearAction);
            nextYearTimer.addActionListener(nextYearAction);
            nextYearButton.setEnabled(monthView.isEnabled());
        }

        if (previousMonthButton != null) {
            // The month buttons get no timer or mouse handler, so each click fires its action
            // once.
            previousMonthButton.addActionListener(new ScrollMonthBackAction(this, referenceCalendar));
            previousMonthButton.setEnabled(monthView.isEnabled());
        }

        if (nextMonthButton != null) {
            nextMonthButton.addActionListener(new ScrollMonthAction(this, referenceCalendar));
            nextMonthButton.setEnabled(monthView.isEnabled());
        }
    }

    /**
     * uninstallComponents runs last because it clears monthView, which the two earlier steps need.
     */
    public void uninstallUI(JComponent c) {
        uninstallListeners();
        uninstallKeyboardActions();
        uninstallComponents();
    }

    protected void uninstallListeners() {
        if (propertyListener != null) {
            monthView.removePropertyChangeListener(propertyListener);
            propertyListener = null;
        }
    }

    protected void uninstallComponents() {
        // removeAll makes the container call removeLayoutComponent for each child, emptying
        // CalendarLayout's slots before the layout itself is dropped.
        monthView.removeAll();
        monthView.setLayout(null);

        // After these references are cleared, the UI needs installUI again before it can be used.
        monthView = null;
        previousYearButton = null;
        previousMonthButton = null;
        nextYearButton = null;
        nextMonthButton = null;
        todayComponent = null;
        noneComponent = null;
    }


    protected void uninstallKeyboardActions() {
        SwingUtilities.replaceUIInputMap(monthView, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
        SwingUtilities.replaceUIActionMap(monthView, null);
    }


    //
    // Property changes updates
    //

    protected abstract void updateFont();

    protected abstract void updateLocale();

    protected abstract void updateEnabled();

    protected abstract void updateRenderer();

    protected abstract void updateMonthBackground();

    protected abstract void updateForeground();

    protected abstract void updateTitleBackground();

    protected abstract void updateTitleForeground();

    protected abstract void updateTrailingForeground();

    protected abstract void updateTrailingNextEnabled();

    protected abstract void updateTrailingPreviousEnabled();

    protected abstract void updateGridColor();

    protected abstract void updateWeekNumbersVisible();

    protected abstract void updateWeekNamesVisible();

    protected abstract void updateHorizontalLinesVisible();

    protected abstract void updateVerticalLinesVisible();

    protected abstract void updateDisplayToday();

    protected abstract void updateNoneButtonVisible();

    protected abstract void updateDateSelectionModel();

    protected abstract void updateToggleDateSelectionEnabled();

    protected abstract void updateMonthModel();

    protected abstract void updateWeekModel();

    protected abstract void updateRowsColumns();

    protected abstract void updateTimeZone();

    protected abstract void updateWeekLabelsHighlight();

    protected abstract void updateMonthUI();

    protected abstract void updateDatesOrientation();

    // accessors for the year button repeat timers
    static Timer getPreviousYearTimer(AbstractMonthViewUI u) {
        return u.previousYearTimer;
    }
    static Timer getNextYearTimer(AbstractMonthViewUI u) {
        return u.nextYearTimer;
    }

    /**
     * A basic layout manager that places navigation buttons, allows n x m arrangements of months
     * and also displays a today component and none component for the current date and no date.
     *
     */
    public static class CalendarLayout implements LayoutManager {

        /**
         * Constraint strings for Container.add. addLayoutComponent compares them with equals, so
         * each child has to be added with exactly one of these values.
         */
        public static final String PREVIOUS_YEAR = "Previous_Year";
        public static final String NEXT_YEAR = "Next_Year";
        public static final String PREVIOUS = "Previous";
        public static final String NEXT = "Next";
        public static final String TODAY = "Today";
        public static final String NONE = "None";
        public static final String MONTH = "Month";

        /**
         * Each slot holds the last component added under its name. Adding another component with
         * the same name replaces the reference, and the earlier one is no longer positioned.
         */
        protected Component nextButton = null;
        protected Component previousButton = null;
        protected Component todayLabel = null;
        protected Component noneLabel = null;

        protected Component nextYearButton = null;
        protected Component previousYearButton = null;

        /**
         * Filled in the order months are added; layoutMonthsInContainer puts list index k at row k
         * / columns and column k % columns.
         */
        protected List months;//month components

        /** The rows. */
        protected int rows = 1;

        /** The columns. */
        protected int columns = 1;

        /**
         * Pixels between neighbouring months within a row and between rows.
         */
        private int horizontalGap;
        private int verticalGap;
        //buttons width and height
        private int buttonWidth;
        private int buttonHeight;
        /**
         * Top 5, left 5 and bottom 0 pixels. margin.left is also used as the gap from the right
         * edge for the right-hand buttons and the none component.
         */
        private Insets margin = new Insets(5, 5, 0, 5);

        /**
         * Initializes this layout manager with 10 pixels horizontal and vertical gap between
         * months and 20 by 15 pixels for navigation buttons.
         */
        public CalendarLayout() {
            this(10, 10, 20, 15);
        }

        /**
         * Initializes this layout manager with the given parameters.
         *
         * @param horizontalGap the pixels between 2 months in an arrangement
         * @param verticalGap the pixels between 2 months in an arrangement
         * @param buttonWidth the navigation buttons' width
         * @param buttonHeight the navigation buttons' height
         */
        public CalendarLayout(int horizontalGap, int verticalGap, int buttonWidth, int buttonHeight) {
            months = new ArrayList();
            this.horizontalGap = horizontalGap;
            this.verticalGap = verticalGap;
            this.buttonWidth = buttonWidth;
            this.buttonHeight = buttonHeight;
        }

        /**
         * Sets the number of month rows.
         *
         * @param rows the new row count
         */
        public void setRows(int rows) {
            // Must be at least 1, because layoutMonthsInContainer divides by rows and by columns;
            // 0 makes the next layout pass throw ArithmeticException. The setters only store the
            // value, so the new grid appears at the next layout pass.
            this.rows = rows;
        }

        /**
         * Sets the number of month columns.
         *
         * @param columns the new column count
         */
        public void setColumns(int columns) {
            this.columns = columns;
        }

        public void addLayoutComponent(String name, Component component) {
            // name must not be null, since equals is called on it. Names other than the constants
            // are ignored, so such a child is never positioned.
            if (name.equals(PREVIOUS_YEAR))
                previousYearButton = component;
            else if (name.equals(NEXT_YEAR))
                nextYearButton = component;
            else if (name.equals(PREVIOUS))
                previousButton = component;
            else if (name.equals(NEXT))
                nextButton = component;
            else if (name.equals(TODAY))
                todayLabel = component;
            else if (name.equals(NONE))
                noneLabel = component;
            else if (name.equals(MONTH))
                months.add(component);
        }

        public void removeLayoutComponent(Component component) {
            // Checks the slots in a fixed order and clears only the first match. A removed month
            // leaves the list, so every later month moves up one grid cell.
            if (component.equals(nextYearButton))
                nextYearButton = null;
            else if (component.equals(previousYearButton))
                previousYearButton = null;
            else if (component.equals(nextButton))
                nextButton = null;
            else if (component.equals(previousButton))
                previousButton = null;
            else if (component.equals(todayLabel))
                todayLabel = null;
            else if (component.equals(noneLabel))
                noneLabel = null;
            else if (months.contains(component))
                months.remove(component);
        }

        public Dimension preferredLayoutSize(Container parent) {
            return parent.getPreferredSize();
        }

        /**
         * The minimum equals the preferred size, so this layout never reports needing less room
         * than the view's preferred size.
         */
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        /**
         * The three passes are independent, and each reads the container's current size and
         * insets.
         */
        public void layoutContainer(Container parent) {
            layoutNavigationButtonsInContainer(parent);
            layoutMonthsInContainer(parent);
            layoutNoneAndTodayComponentsInContainer(parent);
        }

        protected void layoutNavigationButtonsInContainer(Container parent) {
            Insets insets = parent.getInsets();
            // Any year button pushes the month buttons inward by margin.left + buttonWidth. With
            // default values, zero insets and a view 200 pixels wide, the year buttons sit at x 5
            // and 175 and the month buttons at x 30 and 150. All four are at y 5 and measure 20 by
            // 15 pixels; without year buttons the month buttons take x 5 and 175.
            boolean showYearButtons = previousYearButton != null || nextYearButton != null;
            int monthsOffset = 0;
            if (showYearButtons)
                monthsOffset = margin.left + buttonWidth;
            if (previousYearButton != null)
                previousYearButton.setBounds(insets.left + margin.left, insets.top + margin.top, buttonWidth, buttonHeight);
            if (nextYearButton != null)
                nextYearButton.setBounds(parent.getSize().width - insets.left - insets.right - margin.left - buttonWidth, insets.top + margin.top, buttonWidth, buttonHeight);

            if (previousButton != null)
                previousButton.setBounds(insets.left + margin.left + monthsOffset, insets.top + margin.top, buttonWidth, buttonHeight);
            if (nextButton != null)
                nextButton.setBounds(parent.getSize().width - insets.left - insets.right - margin.left - buttonWidth - monthsOffset, insets.top + margin.top, buttonWidth, buttonHeight);
        }

        protected void layoutMonthsInContainer(Container parent) {
            Insets insets = parent.getInsets();
            // b is the area inside the container's insets.
            Dimension b = new Dimension(parent.getSize().width - insets.left - insets.right, parent.getSize().height - insets.bottom - insets.top);
            int gridHeight = b.height;
            // the status row takes a tenth of the height when visible
            if (((JMonthView) parent).isStatusVisible()) {
                gridHeight = (int) (b.getHeight() * 0.9);
            } else {
                gridHeight = (int) b.getHeight();
            }

            // After the gaps are removed, each month gets an equal share by integer division.
            // Example: inner area 301 by 200, 2 rows, 2 columns, default gaps, status visible:
            // gridHeight is 180, width is (301 - 10) / 2 = 145, height is (180 - 10) / 2 = 85.
            Dimension monthDimension = new Dimension(
                    (int) (b.getWidth() - horizontalGap * (columns - 1)) / columns,
                    (gridHeight - verticalGap * (rows - 1)) / rows
            );
            int currentLeft;
            int currentTop = insets.top;
            int monthIndex;
            // Pixels lost to integer division. Column i is shifted right by the smaller of i and
            // extraXOffset, and widths stay equal. In the example above extraXOffset = 301 - (290
            // + 10) = 1, so column 0 starts at x 0 and column 1 at 155 + 1 = 156.
            int extraXOffset = b.width - (monthDimension.width * columns + horizontalGap * (columns - 1));
            // iterate on rows and columns
            for (int j = 0; j < rows; j++) {
                currentLeft = insets.left;
                for (int i = 0; i < columns; i++) {
                    // Row-major index. Cells without a month stay empty, and months beyond rows *
                    // columns are not positioned.
                    monthIndex = i + columns * j;
                    if (monthIndex < months.size()) {
                        ((Component) months.get(monthIndex)).setBounds(
                                currentLeft + (i * (monthDimension.width + horizontalGap)) + (i <= extraXOffset ? i : extraXOffset),
                                currentTop + j * (monthDimension.height + verticalGap),
                                monthDimension.width,
                                monthDimension.height
                        );
                    }
                }
            }
        }

        protected void layoutNoneAndTodayComponentsInContainer(Container parent) {
            Insets insets = parent.getInsets();
            Dimension b = new Dimension(parent.getSize().width - insets.left - insets.right, parent.getSize().height - insets.bottom - insets.top);

            // The status strip takes a tenth of the inner height, matching the 0.9 share left to
            // the month grid when the status is visible.
            Dimension statusDimension = new Dimension(parent.getWidth(), (int) (b.getHeight() * 0.1));
            // two status labels
            if (todayLabel != null) {
                // The today component gets the width not used by the none component and three left
                // margins. Example: inner area 300 by 200 with a none width of 40 gives a status
                // height of 20 and y 180 for both. Today is then at x 5 and 245 wide, and none at
                // x 255 and 40 wide.
                int noneWidth = 0;
                if (noneLabel != null)
                    noneWidth = noneLabel.getPreferredSize().width;
                todayLabel.setBounds(
                        insets.left + margin.left,
                        b.height - statusDimension.height + margin.bottom,
                        b.width - margin.left * 3 - noneWidth,
                        statusDimension.height
                );
            }
            // Right-aligned at its preferred width, margin.left pixels from the right inner edge.
            if (noneLabel != null)
                noneLabel.setBounds(
                        insets.left + b.width - noneLabel.getPreferredSize().width - margin.left,
                        b.height - statusDimension.height + margin.bottom,
                        noneLabel.getPreferredSize().width,
                        statusDimension.height
                );
        }

    }
}
