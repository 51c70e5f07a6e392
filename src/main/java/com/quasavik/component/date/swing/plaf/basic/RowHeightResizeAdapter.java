package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens for resizes and sets the fixed cell height
 * of the row header to the row height of the month table.
 */
final class RowHeightResizeAdapter extends ComponentAdapter {

    /**
     * Reference to the scrollpane of the
     * month.
     */
    private final MonthScrollPane scrollPane;

    /**
     * Create component adapter dependent on
     * <code>MonthScrollPane</code> of the month.
     *
     * @param monthScrollPane the parent <code>MonthScrollPane</code>.
     */
    RowHeightResizeAdapter(MonthScrollPane monthScrollPane) {
        this.scrollPane = monthScrollPane;
    }

    /**
     * Updates the fixed cell height of the row header
     * to the row height of the month table.
     *
     * @param e the resize event.
     */
    public final void componentResized(ComponentEvent e) {
        // The row height follows the viewport height, so each resize re-syncs the row header cells
        // with the table rows.
        MonthScrollPane.getRowHeaderPanel(scrollPane).setFixedCellHeight(MonthScrollPane.getMonthTable(scrollPane).getRowHeight());
    }
}
