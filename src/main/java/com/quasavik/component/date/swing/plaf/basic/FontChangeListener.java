package com.quasavik.component.date.swing.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Listens for month panel changes and
 * applies its font to the year components.
 */
final class FontChangeListener implements PropertyChangeListener {

    /**
     * Reference to the UI delegate of the containing month panel.
     */
    private final DefaultMonthUI ui;

    /**
     * Reference to the containing month panel which fires
     * font changes.
     */
    private final JPanel panel;

    /**
     * Create listener with specified UI delegate.
     *
     * @param defaultMonthUI the UI delegate of the month panel.
     */
    FontChangeListener(DefaultMonthUI defaultMonthUI, JPanel panel) {
        this.ui = defaultMonthUI;
        this.panel = panel;
    }

    /**
     * Sets the panel font on the year components.
     *
     * @param evt the property change event.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        // This runs for any property change of the panel, not only font changes. Either year
        // component may be absent, so each is checked for null.
        if(ui.yearLabel != null) {
            ui.yearLabel.setFont(panel.getFont());
        }
        if(ui.yearSpinner != null) {
            ui.yearSpinner.setFont(panel.getFont());
        }
    }
}
