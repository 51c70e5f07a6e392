/*
 * Arrow button with a fixed width of 16 pixels and a preferred height tied to the owning
 * YearHeaderPanel's year label, recomputed on each call.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicArrowButton;

class NarrowArrowButton extends BasicArrowButton {

    private final YearHeaderPanel owner;

    NarrowArrowButton(YearHeaderPanel owner, int direction) {
	super(BasicArrowButton.NORTH);
	this.owner = owner;
    }

    public Dimension getPreferredSize() {
	/* half the height of the owner's editor */
	return new Dimension(16, YearHeaderPanel.getYearLabel(this.owner)
		.getPreferredSize().height / 2);
    }
}
