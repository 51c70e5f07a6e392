/*
 * Viewport for a MonthScrollPane; after normal painting it saves the graphics colour and font,
 * works with the month component's foreground and a bold version of its font, then restores both
 * so later painting sees them unchanged.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JViewport;

class MonthViewport extends JViewport {

    private final MonthScrollPane scrollPane;

    MonthViewport(MonthScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Color oldColor = g.getColor();
        Font oldFont = g.getFont();

        g.setColor(MonthScrollPane.getMonthComponent(scrollPane).getForeground());
        g.setFont(MonthScrollPane.getMonthComponent(scrollPane).getFont().deriveFont(Font.BOLD));
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

}
