package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Draws a vertical separator on the right of a month list, but only when the month shows no grid
 * lines.
 */
final class MonthListGridLineBorder implements Border {

    private final MonthList table;

    MonthListGridLineBorder(MonthList table) {
        this.table = table;
    }

    /**
     * Paints the border for the specified component with the specified
     * position and size.
     *
     * @param c      the component for which this border is being painted
     * @param g      the paint graphics
     * @param x      the x position of the painted border
     * @param y      the y position of the painted border
     * @param width  the width of the painted border
     * @param height the height of the painted border
     */
    public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The separator is drawn only when neither horizontal nor vertical grid lines are visible.
        if(MonthList.getMonth(table).isHorizontalLinesVisible() || MonthList.getMonth(table).isVerticalLinesVisible()) {
            return;
        }
        g.translate(x, y);
        // Uses the month's grid color, so the separator matches the grid lines when they are
        // shown.
        g.setColor(MonthList.getMonth(table).getGridColor());
        // Draws a vertical line in the last pixel column, inset 5 px from top and bottom. For a
        // height of 30 it runs from y=5 to y=25.
        g.drawLine(width - 1, 5, width - 1, height - 5);
        g.translate(-x, -y);
    }

    /**
     * Returns the insets of this border.
     *
     * @param c the component for which this border insets value applies
     */
    public final Insets getBorderInsets(Component c) {
        // Reserves 2 px on the right for the separator line.
        return new Insets(0, 0, 0, 2);
    }

    /**
     * Returns whether or not the border is opaque.  If the border
     * is opaque, it is responsible for filling in it's own
     * background when painting.
     */
    public final boolean isBorderOpaque() {
        return true;
    }
}
