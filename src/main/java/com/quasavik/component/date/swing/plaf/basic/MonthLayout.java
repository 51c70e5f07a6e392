/*
 * Grid-bag layout that chooses a component's row from its string constraint: "Title" goes to row 0
 * and "Month" to row 1.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Places the title in the first row and the month body below it.
 */
class MonthLayout extends GridBagLayout {
	
	/**
	 * Any other constraint adds nothing, and a null constraint throws from equals.
	 */
	public void addLayoutComponent(Component c, Object attr) {
		if (attr.equals("Title")) {
			// With zero weight the title keeps its preferred height and stretches only
			// horizontally.
			super.addLayoutComponent(c, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		if (attr.equals("Month")) {
			// The body takes all extra space in both directions, inside a 2-pixel margin.
			super.addLayoutComponent(c, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		}
	}

}
