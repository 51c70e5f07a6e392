/*
 * Lays out one month as a grid of dates for a JTable, padding it with days of the previous and
 * next months. In horizontal orientation there are 6 rows of weeks and 7 columns of weekdays,
 * headed by the week model's day names; otherwise the grid is transposed to 7 rows by 6 columns,
 * headed by week numbers. rebuild reallocates the arrays for the current orientation, while
 * refreshDates and refreshColumnNames recompute the contents and notify table listeners.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.MonthModel;
import com.quasavik.component.date.swing.WeekModel;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

class MonthTableModel extends AbstractTableModel {

    private JMonth month;
    private Date[][] dates;
    private String[] columnNames;
    private int orientation;

    public MonthTableModel(JMonth month) {
        this.month = month;
        rebuild();
    }

    public final void rebuild() {
        // Orientation is cached here; the counts and compute methods use the cached value, so a
        // change takes effect only after rebuild runs again.
        orientation = month.getDatesOrientation();

        if (orientation == SwingConstants.HORIZONTAL) {
            dates = new Date[6][];
            columnNames = new String[7];
            for (int i = 0; i < 6; i++) {
                dates[i] = new Date[7];
            }
        } else {
            dates = new Date[7][];
            columnNames = new String[6];
            for (int i = 0; i < 7; i++) {
                dates[i] = new Date[6];
            }
        }

        computeColumnNames();
        computeDates();

        // A structure change, because row and column counts may both differ.
        fireTableStructureChanged();
    }

    public final void refreshColumnNames() {
        computeColumnNames();
        fireTableStructureChanged();
    }

    private void computeColumnNames() {
        if (orientation == SwingConstants.HORIZONTAL) {
            String[] dowNames = month.getWeekModel().getDowNames();

            // Copies the day names into the 7-slot array, so there must be at most seven of them.
            System.arraycopy(dowNames, 0, columnNames, 0, dowNames.length);
        } else {
            WeekModel weekModel = month.getWeekModel();

            // Each header is the week number of the first of the month plus 7 days per column;
            // column 2 uses the 15th.
            Calendar calendar = Calendar.getInstance();
            calendar.set(month.getYear(), month.getMonth(), 1);

            columnNames = new String[6];
            for (int i = 0; i < 6; i++) {
                columnNames[i] =
                        String.valueOf(weekModel.getWeekNumber(calendar.getTime(), month.getTimeZone()));
                calendar.add(Calendar.DAY_OF_MONTH, 7);
            }
        }
    }

    public final void refreshDates() {
        computeDates();
        fireTableDataChanged();
    }

    private void computeDates() {
        MonthModel monthModel = month.getMonthModel();
        int m = monthModel.getMonth();
        int y = monthModel.getYear();

        Calendar calendar = month.getCalendar();
        calendar.clear();
        calendar.set(y, m, 1);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);

        // The column of the first day is its position in the week model's order, with the last
        // match winning and column 0 used if none matches. Example: a Monday-first week and a
        // month starting on Wednesday gives column 2.
        int[] dows = month.getWeekModel().getDows();
        int startColumn = 0;
        for (int i = 0; i < dows.length; i++) {
            if (dows[i] == dow) {
                startColumn = i;
            }
        }

        int dateNumber = 1;
        int daysInMonth = getDaysInMonth(y, m);

        if (orientation == SwingConstants.HORIZONTAL) {
            int i = 0;
            // j starts one before startColumn because it is incremented before each write; after 6
            // it wraps to 0 and the row advances.
            int j = startColumn - 1;
            for (int k = 0; k < daysInMonth; k++) {
                if (++j == 7) {
                    i++;
                    j = 0;
                }
                dates[i][j] = getDate(y, m, dateNumber++);
            }

            // fill the remaining cells with the days of the next month
            dateNumber = 1;
            // Continues from the cell after the last day until the bottom-right cell at row 5,
            // column 6 is filled; m + 1 may be 12, which the calendar's default lenient mode rolls
            // into January of the next year.
            for (int k = 0; i != 5 || j != 6; k++) {
                if (++j == 7) {
                    i++;
                    j = 0;
                }
                dates[i][j] = getDate(y, m + 1, dateNumber++);
            }

            // fill the leading cells with the last days of the previous month
            int prevMonthDays = getDaysInMonth(y, m - 1);
            // Fills the first startColumn cells backwards from the previous month's end; with
            // startColumn 2 and a 30-day month they get days 29 and 30. m - 1 may be -1 and relies
            // on the same leniency.
            for (int k = 0; k < startColumn; k++) {
                dates[0][k] = getDate(y, m - 1, (prevMonthDays + k - startColumn + 1));
            }
        } else {
            // Same walk as above with the indices swapped, so i is the week column and j the
            // weekday row.
            int i = 0;
            int j = startColumn - 1;
            for (int k = 0; k < daysInMonth; k++) {
                if (++j == 7) {
                    i++;
                    j = 0;
                }
                dates[j][i] = getDate(y, m, dateNumber++);
            }

            dateNumber = 1;
            for (int k = 0; i != 5 || j != 6; k++) {
                if (++j == 7) {
                    i++;
                    j = 0;
                }
                dates[j][i] = getDate(y, m + 1, dateNumber++);
            }

            int prevMonthDays = getDaysInMonth(y, m - 1);
            for (int k = 0; k < startColumn; k++) {
                dates[k][0] = getDate(y, m - 1, (prevMonthDays + k - startColumn + 1));
            }
        }
    }

    private int getDaysInMonth(int year, int month) {
        // Both helpers clear and reuse the month component's calendar, overwriting whatever state
        // it held.
        Calendar calendar = this.month.getCalendar();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private Date getDate(int year, int month, int dayOfMonth) {
        Calendar calendar = this.month.getCalendar();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return calendar.getTime();
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    public int getRowCount() {
        return orientation == SwingConstants.HORIZONTAL ? 6 : 7;
    }

    public int getColumnCount() {
        return orientation == SwingConstants.HORIZONTAL ? 7 : 6;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // Indices follow the cached orientation; each cell holds a Date.
        return dates[rowIndex][columnIndex];
    }

}
