package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.JScrollBar;
import javax.swing.plaf.ScrollBarUI;

// scroll bar whose setUI and updateUI do nothing, so no UI delegate is installed
class BlankScrollBar extends JScrollBar {
    /**
     * Ignoring the UI keeps these bars without a look-and-feel delegate.
     */
    public void setUI(ScrollBarUI ui) {
    }

    /**
     * Also ignored, so a look-and-feel switch installs none either.
     */
    public void updateUI() {
    }
}
