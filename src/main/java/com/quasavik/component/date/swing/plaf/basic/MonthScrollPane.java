/*
 * A scroll pane that hosts a month's day grid (MonthTable) as its view and a MonthList as its row
 * header, with empty borders and no usable scroll bars. Its methods copy month settings onto these
 * two children: header visibility, grid lines and color, colors, fonts and enabled state. The
 * month's dates orientation decides which header holds week numbers and which holds week names,
 * and which child is reloaded on a layout change. The constructor registers a "font" property
 * listener on the pane and a component listener on the table.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;
import javax.swing.plaf.UIResource;

class MonthScrollPane extends JScrollPane {
    private JMonth month;
    /**
     * table and rowHeader are assigned only after super() returns. Overridden methods such as
     * setForeground, setBackground and repaint can run earlier, so they check these fields for
     * null.
     */
    private MonthTable table;
    private MonthList rowHeader;

    public MonthScrollPane(JMonth month) {
        super();
        this.month = month;

        rowHeader = new MonthList(month);
        table = new MonthTable(month);

        setViewportView(table);
        setRowHeaderView(rowHeader);
        // setRowHeaderView may create a new header viewport, so its opacity is cleared after each
        // install, here and in both visibility methods.
        getRowHeader().setOpaque(false);
        setAutoscrolls(false);

        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder());
        setViewportBorder(BorderFactory.createEmptyBorder());
        // The NEVER policies together with the BlankScrollBar instances from the create methods
        // mean no scroll bar is shown or gets a UI delegate.
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        this.addPropertyChangeListener("font", new PropertyUpdateListener(this));

        table.addComponentListener(new RowHeightResizeAdapter(this));
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        rowHeader.setEnabled(enabled);
        table.setEnabled(enabled);
    }

    /**
     * JScrollPane's constructor calls this before the fields of this class are set, so
     * MonthViewport receives a pane whose month, table and rowHeader are still null.
     */
    protected JViewport createViewport() {
        return new MonthViewport(this);
    }

    public JScrollBar createVerticalScrollBar() {
        BlankScrollBar bsb = new BlankScrollBar();
        return bsb;
    }

    public JScrollBar createHorizontalScrollBar() {
        BlankScrollBar bsb = new BlankScrollBar();
        return bsb;
    }

    // with dates orientation 0 the week numbers are the row header
    // and the week names are the column header; otherwise swapped
    public final void setWeekNumbersHeaderVisible(boolean visible) {
        if (month.getDatesOrientation() == 0) {
            if (visible) {
                setRowHeaderView(rowHeader);
                getRowHeader().setOpaque(false);
            } else {
                setRowHeaderView(null);
            }
        } else {
            if (visible) {
                setColumnHeaderView(table.getTableHeader());
            } else {
                setColumnHeaderView(null);
            }
        }
    }

    /**
     * Mirrors setWeekNumbersHeaderVisible. At orientation 0 the week names use the column header
     * (the table's JTableHeader); at any other orientation they use the row header.
     */
    public final void setWeekNamesHeaderVisible(boolean visible) {
        if (month.getDatesOrientation() == 0) {
            if (visible) {
                setColumnHeaderView(table.getTableHeader());
            } else {
                setColumnHeaderView(null);
            }
        } else {
            if (visible) {
                setRowHeaderView(rowHeader);
                getRowHeader().setOpaque(false);
            } else {
                setRowHeaderView(null);
            }
        }
    }

    public final void updateHorizontalLines(boolean show) {
        table.setShowHorizontalLines(show);

        // updateGridBorder reads the month's line flags, not the show argument, so the border
        // follows the month's current properties.
        updateGridBorder();
    }

    public final void updateVerticalLines(boolean show) {
        table.setShowVerticalLines(show);

        updateGridBorder();
    }

    public void setForeground(Color foreground) {
        super.setForeground(foreground);

        if (rowHeader != null) {
            rowHeader.setForeground(foreground);
        }
        if (table != null) {
            table.getTableHeader().setForeground(foreground);
            table.setForeground(foreground);
            table.repaint();
        }
    }

    public void setBackground(Color background) {
        super.setBackground(background);

        getViewport().setBackground(background);

        if (rowHeader != null) {
            rowHeader.setBackground(background);
            rowHeader.repaint();
        }

        if (table != null) {
            table.setBackground(background);
            table.getTableHeader().setBackground(background);
        }
    }

    public final void updateGridColor(Color newColor) {
        table.setGridColor(newColor);
        updateGridBorder();
    }

    /**
     * The table gets a grid-colored LineBorder when either kind of line is visible, and none when
     * both are hidden; for example, horizontal on with vertical off still gives a LineBorder.
     */
    private void updateGridBorder() {
        if (!month.isHorizontalLinesVisible() && !month.isVerticalLinesVisible()) {
            table.setBorder(null);
        } else {
            table.setBorder(new LineBorder(month.getGridColor()));
        }
    }

    /**
     * Both header models are reloaded before visibility is reapplied from the month's
     * weekNamesVisible and weekNumbersVisible flags.
     */
    public final void refreshHeaders() {
        table.refreshModel();
        rowHeader.refreshModel();

        setWeekNamesHeaderVisible(month.isWeekNamesVisible());
        setWeekNumbersHeaderVisible(month.isWeekNumbersVisible());
    }

    /**
     * This and refreshRowLayout split the work by orientation. At 0, table layout reloads the
     * table model and row layout refreshes the row header; at any other orientation the two roles
     * swap.
     */
    public final void refreshTableLayout() {
        if (month.getDatesOrientation() == 0) {
            table.reloadModel();
        } else {
            rowHeader.refreshModel();
        }
    }

    public final void refreshRowLayout() {
        if (month.getDatesOrientation() == 0) {
            rowHeader.refreshModel();
        } else {
            table.reloadModel();
        }
    }

    public final void updateTableColumns() {
        table.resetModel();
    }

    public void repaint() {
        super.repaint();

        // The null checks cover repaints that arrive during construction, before the children
        // exist.
        if (table != null) {
            table.repaint();
            table.getTableHeader().repaint();
        }
        if (rowHeader != null) {
            rowHeader.repaint();
        }
    }

    /**
     * deriveFont with the same style returns a plain Font copy of a UIResource font, so the
     * children get a font that is not marked as a look-and-feel default.
     */
    static void updateFonts(MonthScrollPane pane) {
        Font font = pane.getFont();
        if (font instanceof UIResource) {
            font = font.deriveFont(font.getStyle());
        }
        pane.table.setFont(font);
        pane.table.getTableHeader().setFont(font);
        pane.rowHeader.setFont(font);
    }

    /**
     * Static accessors give the other classes in this package access to the pane's private
     * children and month.
     */
    static MonthTable getMonthTable(MonthScrollPane pane) {
        return pane.table;
    }

    static MonthList getRowHeaderPanel(MonthScrollPane pane) {
        return pane.rowHeader;
    }

    static JMonth getMonthComponent(MonthScrollPane pane) {
        return pane.month;
    }

}
