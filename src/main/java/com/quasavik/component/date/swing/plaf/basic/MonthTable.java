package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.DateSelectionModel;
import com.quasavik.component.date.swing.JMonth;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Day grid of a JMonth. Selection is kept in the month's DateSelectionModel, not in the table's
 * own row and column selection.
 */
class MonthTable extends JTable {

    /**
     * Reference to the parent <code>JMonth</code> component.
     */
    private JMonth month;

    /**
     * The main date table model responsible for all data operations.
     */
    private MonthTableModel model;

    /**
     * Registry of the wrappers of <code>MouseListener</code> and <code>MouseMotionListener</code>.
     */
    private Hashtable listenerMap;

    /**
     * Cached class of <code>Object</code> used for the default cell renderer.
     */
    private static Class objectClass;

    /**
     * Create new date table component.
     *
     * @param month the dependent parent <code>JMonth</code> component.
     */
    public MonthTable(JMonth month) {
        // create the table model
        model = new MonthTableModel(month);
        // The model is installed before the month field is set, so nothing reached from setModel
        // may use the month field yet.
        setModel(model);
        this.month = month;
        setOpaque(false);
        // set behavior of the table
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Every column starts with the same width of 1, and AUTO_RESIZE_ALL_COLUMNS then spreads
        // the table width evenly across them.
        setAutoCreateColumnsFromModel(true);
        setAutoscrolls(false);
        setCellSelectionEnabled(true);
        setShowGrid(false);
        // Focus is never taken by the table; requestFocus passes it on to the parent JMonth.
        setRequestFocusEnabled(false);
        setIntercellSpacing(new Dimension(0, 0));
        // install cell renderer on the table to render Date values
        setDefaultRenderer(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass, new DateCellRenderer(this));
        // disable resizing and reordering of the header columns
        getTableHeader().setResizingAllowed(false);
        getTableHeader().setReorderingAllowed(false);
        // install cell renderer for table header cells to render week days
        getTableHeader().setDefaultRenderer(new HeaderCellRenderer(this));
        TableColumnModel columnModel = getColumnModel();
        for(int column=0; column < columnModel.getColumnCount(); column++) {
            columnModel.getColumn(column).setMinWidth(1);
            columnModel.getColumn(column).setPreferredWidth(1);
        }
        // These two calls go through the overrides below, so both listeners are stored as
        // wrappers.
        addMouseListener(new TableDoubleClickAdapter(this));
        getTableHeader().addMouseListener(new HeaderClickAdapter(this));
    }

    /**
     * Request focus for the month table.
     */
    public void requestFocus() {
        // Only valid after construction, because month is null until line 51.
        month.requestFocus();
    }

    /**
     * Inform the table model that the month date may have changed
     * prompting the table model to reflect any changes to its appearance.
     */
    public final void refreshModel() {
        model.rebuild();
    }

    /**
     * Inform the table model that the week names may have
     * changed forcing the model to reflect any changes to its appearance.
     */
    public final void reloadModel() {
        model.refreshColumnNames();
    }

    /**
     * Inform the table model that the dates may have changed
     * prompting the model to recheck all decorations for current month date.
     */
    public final void resetModel() {
        model.refreshDates();
    }

    /**
     * Registers listeners handling motion-related events.
     *
     * @param listener the <code>MouseMotionListener</code> to add.
     */
    public void addMouseMotionListener(MouseMotionListener listener) {
        // The given listener is wrapped in a proxy, and only the proxy is registered with Swing.
        SelectionDragMotionListener proxy = new SelectionDragMotionListener(this, listener);
        // Created lazily because JTable's own constructor installs its UI listeners through this
        // method, before this class's fields are set.
        if(listenerMap == null) {
            listenerMap = new Hashtable();
        }
        // The key is the listener's string form plus a suffix, so it does not clash with a
        // MouseListener entry for the same object.
        listenerMap.put(listener + "MouseMotionListener", proxy);
        super.addMouseMotionListener(proxy);
    }

    /**
     * Removes the listener from the motion events registry.
     *
     * @param listener the <code>MouseMotionListener</code> to remove.
     */
    public void removeMouseMotionListener(MouseMotionListener listener) {
        // A listener that was never wrapped falls back to a plain removal.
        if(listenerMap != null && listenerMap.containsKey(listener + "MouseMotionListener") && listenerMap.get(listener + "MouseMotionListener") instanceof MouseMotionListener) {
            super.removeMouseMotionListener((MouseMotionListener) listenerMap.get(listener + "MouseMotionListener"));
        }
        else {
            super.removeMouseMotionListener(listener);
        }
    }

    /**
     * Registers <code>MouseListeners</code> and wraps them with <code>DelegatingMouseListeners</code>.
     *
     * @param listener the <code>MouseListener</code> to add.
     */
    public void addMouseListener(MouseListener listener) {
        DelegatingMouseListener proxy = new DelegatingMouseListener(this, listener);
        if(listenerMap == null) {
            listenerMap = new Hashtable();
        }
        // The listener object itself is the key, so adding the same listener again replaces its
        // stored proxy.
        listenerMap.put(listener, proxy);
        super.addMouseListener(proxy);
    }

    /**
     * Removes previously added listener.
     *
     * @param listener the <code>MouseListener</code> instance to remove.
     */
    public void removeMouseListener(MouseListener listener) {
        // Removes the proxy registered for this listener, or the listener itself if it was never
        // wrapped.
        if(listenerMap != null && listenerMap.containsKey(listener) && listenerMap.get(listener) instanceof MouseListener) {
            super.removeMouseListener((MouseListener) listenerMap.get(listener));
        }
        else {
            super.removeMouseListener(listener);
        }
    }

    /**
     * Attempts to find enclosing scroll pane and update its components.
     */
    protected void configureEnclosingScrollPane() {
        Container p = getParent();
        // Acts only when the table sits in a viewport whose parent is a MonthScrollPane. In any
        // other container the headers are left as they are.
        if(p instanceof JViewport) {
            Container gp = p.getParent();
            if(gp instanceof MonthScrollPane) {
                MonthScrollPane scrollPane = (MonthScrollPane) gp;
                // update visibility of week names header and week numbers header
                scrollPane.setWeekNamesHeaderVisible(month.isWeekNamesVisible());
                scrollPane.setWeekNumbersHeaderVisible(month.isWeekNumbersVisible());
            }
        }
    }

    public boolean isFocusTraversable() {
        return false;
    }

    /**
     * Installs week days header panel.
     *
     * @return the installed week day names header.
     */
    protected JTableHeader createDefaultTableHeader() {
        JTableHeader header = new CenteredTableHeader(this, columnModel);
        header.setBorder(new GridLineBorder(this));
        return header;
    }

    /**
     * Rows fill the viewport height, divided in integer arithmetic. For example, 100 px over 6
     * rows gives 16. At least one row is needed, or the division throws. Outside a viewport the
     * standard row height applies.
     */
    public int getRowHeight() {
        int rowHeight;
        Container parent = getParent();
        if(parent != null && parent instanceof JViewport) {
            JViewport viewport = (JViewport) parent;
            rowHeight = (int) Math.ceil(viewport.getSize().height / getRowCount());
        }
        else {
            rowHeight = super.getRowHeight();
        }
        return rowHeight;
    }

    /**
     * Check is given row currently selected.
     *
     * @param row the row to check whether it is selected.
     * @return <code>false</code> (always).
     */
    public boolean isRowSelected(int row) {
        // Rows never show as selected; highlighting comes from the date selection model.
        return false;
    }

    /**
     * Use <code>JMonth</code> {@link DateSelectionModel}
     * to keep track of the selected dates.
     *
     * @param row    the row of the selection/lead cell.
     * @param column the column of the selection/lead cell.
     * @param toggle whether the selection of the date is toggled.
     * @param extend whether the selection is extended up to the date.
     */
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        DateSelectionModel model = month.getDateSelectionModel();
        Date date = (Date) getModel().getValueAt(row, column);
        // Clicks on trailing dates of the next or previous month are ignored unless those trailing
        // dates are enabled.
        if(month.getMonthModel().isTrailingNext(date) && !month.isTrailingNextEnabled()) {
            // if we don't want selection to spill over then return
            return;
        }
        else if(month.getMonthModel().isTrailingPrevious(date) && !month.isTrailingPreviousEnabled()) {
            // do the same
            return;
        }
        Calendar c = month.getCalendar();
        c.setTime(date);
        int d = c.get(Calendar.DATE);
        int m = c.get(Calendar.MONTH);
        int y = c.get(Calendar.YEAR);
        // Copies the clicked day, month and year onto the anchor date, so the anchor's time of day
        // is kept.
        Date selDate = model.getAnchorSelectionDate();
        if(selDate != null) {
            c.setTime(selDate);
            c.set(y, m, d);
            date = c.getTime();
        }
        // Extending without toggle moves only the lead date. Extending with toggle leaves the date
        // model unchanged.
        if(extend) {
            if(!toggle) {
                model.setLeadSelectionDate(date);
            }
        }
        else {
            if(toggle || month.isToggleDateSelectionEnabled()) {
                // The check uses the raw cell date, while the add and remove calls use the date
                // carrying the anchor's time.
                if(model.isDateSelected((Date) getModel().getValueAt(row, column))) {
                    model.removeDateSelectionInterval(date, date);
                }
                else {
                    model.addDateSelectionInterval(date, date);
                }
            }
            else {
                model.setDateSelectionIterval(date, date);
            }
        }
        // Calls the superclass so the table's lead cell and autoscroll stay current, then repaints
        // from the date model.
        super.changeSelection(row, column, toggle, extend);
        repaint();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(200, 100);
    }

    /**
     * Loads the class with the given name.
     */
    private static Class loadClass(String name) {
        try {
            try {
                // A ClassNotFoundException is wrapped as the cause of a NoClassDefFoundError.
                return Class.forName(name);
            } catch(ClassNotFoundException e) {
                Throwable cause = new NoClassDefFoundError();
                throw (NoClassDefFoundError) cause.initCause(e);
            }
        } catch(Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    static JMonth getMonth(MonthTable monthTable) {
        return monthTable.month;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // Generics are erased, so this throws the given throwable unchanged and unchecked. The
        // return type lets callers write "throw".
        throw (T) throwable;
    }
}
