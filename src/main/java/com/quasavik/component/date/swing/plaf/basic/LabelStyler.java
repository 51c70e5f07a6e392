/*
 * Colors one JLabel for a JMonth's day-of-week header or week-number column. The selected day or
 * week gets the month's title colors only when the client property
 * "JMonth.isWeekLabelsHighlighted" is Boolean.TRUE; otherwise the label gets the month background,
 * with the title background as text color.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.WeekModel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

final class LabelStyler {
    private JLabel label;

    public LabelStyler(JLabel label) {
	this.label = label;
    }

    /**
     * index is the label's column and is compared with the position of the selected day in
     * getDows; the last match counts, and -1 when absent means nothing is highlighted.
     */
    public final void styleDowLabel(int index, JMonth curMonth) {
	/* find out which index is the selected dow */
	Boolean couldBeBoolean = (Boolean) curMonth.getClientProperty("JMonth.isWeekLabelsHighlighted");
	int shouldBeSelected = -1;
	int selectedDow = curMonth.getWeekModel().getSelectedDow();
	int dows[] = curMonth.getWeekModel().getDows();
	for (int i = 0; i < dows.length; ++i) {
	    if (selectedDow == dows[i]) {
		shouldBeSelected = i;
	    }
	}
	if (index == shouldBeSelected && couldBeBoolean != null && couldBeBoolean.booleanValue()) {
	    label.setBorder(BorderFactory.createLineBorder(curMonth.getMonthBackground(), 0));
	    label.setBackground(curMonth.getTitleBackground());
	    label.setForeground(curMonth.getTitleForeground());
	} else {
	    label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	    label.setBackground(curMonth.getMonthBackground());
	    label.setForeground(curMonth.getTitleBackground());
	}
    }

    public final void styleWeekLabel(Object value, JMonth curMonth) {
	/* highlight the label of the selected week */
	Boolean couldBeBoolean = (Boolean) curMonth.getClientProperty("JMonth.isWeekLabelsHighlighted");
	WeekModel wmodel = curMonth.getWeekModel();
	// value's string form must parse as an int, and the week matches only in the selected year.
	if (curMonth.getYear() == wmodel.getSelectedYear()
		&& wmodel.getSelectedWeek() == Integer.parseInt(value.toString())) {
	    if (couldBeBoolean != null && couldBeBoolean.booleanValue()) {
		label.setForeground(curMonth.getTitleForeground());
		label.setBackground(curMonth.getTitleBackground());
	    } else {
		label.setBackground(curMonth.getMonthBackground());
		label.setForeground(curMonth.getTitleBackground());
	    }
	} else {
	    label.setBackground(curMonth.getMonthBackground());
	    label.setForeground(curMonth.getTitleBackground());
	}
    }
}
