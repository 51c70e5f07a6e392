/*
 * List model for a JMonth's side labels. With dates orientation 0 it holds six week numbers,
 * sampled every seven days from the first of the month; otherwise it holds the day-of-week names.
 * reload rebuilds the list and notifies listeners.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JMonth;
import com.quasavik.component.date.swing.WeekModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractListModel;

class WeekListModel extends AbstractListModel {
    private List items;

    private JMonth month;

    public WeekListModel(JMonth mv) {
	this.month = mv;
	this.items = new ArrayList();
	reload();
    }

    public final void reload() {
	items.clear();
	if (month.getDatesOrientation() == 0) {
	    WeekModel wmodel = month.getWeekModel();
	    Calendar cal = month.getCalendar();
	    // clear() drops earlier fields and time, so the first sample is midnight on day 1 of the
	    // shown month.
	    cal.clear();
	    cal.set(month.getYear(), month.getMonth(), 1);
	    for (int i = 0; i < 6; ++i) {
		items.add(new StringBuffer().append(
			wmodel.getWeekNumber(cal.getTime(), month.getTimeZone())).toString());
		cal.add(Calendar.DATE, 7);
	    }
	    this.fireContentsChanged(this, 0, 5);
	} else {
	    String dows[] = month.getWeekModel().getDowNames();
	    for (int i = 0; i < dows.length; ++i) {
		items.add(dows[i]);
	    }
	    this.fireContentsChanged(this, 0, 6);
	}
    }

    public int getSize() {
	if (month.getDatesOrientation() == 0) {
	    return 6;
	} else {
	    return 7;
	}
    }

    public Object getElementAt(int index) {
	return items.get(index);
    }

}
