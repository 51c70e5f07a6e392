package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicArrowButton;

class HalfHeightArrowButton extends BasicArrowButton {
    private final YearHeaderPanel panel;

    HalfHeightArrowButton(YearHeaderPanel panel, int direction) {
        super(direction);
        this.panel = panel;
    }
    // half the year label's height, so two arrows stack beside it
    public Dimension getPreferredSize() {
        // The width is fixed at 16 px. A 31 px label gives each arrow 15 px, since odd heights
        // round down.
        return new Dimension(16, YearHeaderPanel.getYearLabel(panel).getPreferredSize().height / 2);
    }
}
