/*
 * A GridBagLayout that places title components in one row by their string constraint: TitleLeft in
 * column 0, TitleMonth in 1, TitleYear in 2 and TitleRight in 3. The outer cells get weightx 2 and
 * the month and year cells get 1, so each outer cell takes twice the month's share of extra width.
 * Every cell fills horizontally with a 5-pixel top and 10-pixel bottom inset.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

// lays out the title components by their constraint names
class TitleBarLayout extends GridBagLayout {
    private TitleBarLayout(BasicMonthUI ui) {
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        // Constraints must not be null. Any other value registers nothing, so GridBagLayout uses
        // its default constraints for that component.
        if (constraints.equals("TitleMonth")) {
            super.addLayoutComponent(comp,
                    new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 1), 0, 0));
        } else if (constraints.equals("TitleYear")) {
            super.addLayoutComponent(comp,
                    new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 10, 5), 0, 0));
        } else if (constraints.equals("TitleLeft")) {
            super.addLayoutComponent(comp,
                    new GridBagConstraints(0, 0, 1, 1, 2, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
        } else if (constraints.equals("TitleRight")) {
            super.addLayoutComponent(comp,
                    new GridBagConstraints(3, 0, 1, 1, 2, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
        }
    }

    /**
     * The byte argument is ignored.
     */
    TitleBarLayout(BasicMonthUI ui, byte unused) {
        this(ui);
    }
}
