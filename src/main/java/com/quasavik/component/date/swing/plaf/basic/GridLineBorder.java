/*
 * A border for a MonthTable that paints only when the month shows neither horizontal nor vertical
 * grid lines. In that case it draws one grid-colored line along the bottom. It reserves no insets.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

// draws a single line at the bottom when no grid lines are visible
final class GridLineBorder implements Border {
    private final MonthTable table;

    GridLineBorder(MonthTable table) {
        this.table = table;
    }

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        if (!MonthTable.getMonth(table).isHorizontalLinesVisible() && !MonthTable.getMonth(table).isVerticalLinesVisible()) {
            g.translate(x, y);
            g.setColor(MonthTable.getMonth(table).getGridColor());
            // The line sits at y = h - 1 and leaves 5 pixels at each end of the table width; for a
            // 200-pixel-wide table it runs from x 5 to x 195.
            g.drawLine(5, h - 1, table.getWidth() - 5, h - 1);
            g.translate(-x, -y);
        }
    }

    public final Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 0, 0);
    }

    public final boolean isBorderOpaque() {
        return true;
    }
}
