/*
 * Draws one day cell of a JMonth as a centred label showing the day-of-month number.
 * getDateRendererComponent stores the month and date and picks the text colour: the trailing
 * colour for days of a neighbouring month, the month background when those days are disabled, or
 * the normal foreground. paint then draws, in order, a filled selection oval, a red ring for
 * today, the number, and a red cross for a date that cannot be selected. paint reads the stored
 * month and date, so it needs an earlier call with a non-null date.
 */
package com.quasavik.component.date.swing;

import com.quasavik.component.date.DateSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

/**
 *
 * A default implementation of the DateRenderer interface. 
 *
 */
public class DefaultDateRenderer extends JLabel implements DateRenderer {

	protected Date date;
	
	protected JMonth month;
	
	public DefaultDateRenderer() {
		super();
		setOpaque(false);
	}
	
	/* (non-Javadoc)
	 * @see com.quasavik.component.date.swing.DateRenderer#getDateRendererComponent(com.quasavik.component.date.swing.JMonth, java.util.Date)
	 */
	public Component getDateRendererComponent(JMonth month, Date date) {
		
		if (date == null) {
			// A null date only sets placeholder text; the month and date fields keep the values
			// from the previous cell.
			setText("XX");
			return this;
		}
		
		this.month = month;
		
		setFont(month.getFont());
		setHorizontalAlignment(JLabel.CENTER);		
		Calendar calendar = month.getCalendar();
		// The day number comes from the JMonth's calendar, so that calendar's time zone decides
		// which day an instant falls on.
		calendar.setTime(date);
		this.date = date;	
		setText(Integer.toString(calendar.get(Calendar.DATE)));
		
		if (month.getMonthModel().isTrailingNext(date)) {
			if (month.isTrailingNextEnabled()) {
				setForeground(month.getTrailingForeground());
			} else {
				// Painting the number in the month background hides a disabled trailing day while
				// keeping its cell.
				setForeground(month.getMonthBackground());	
			}
		} else if (month.getMonthModel().isTrailingPrevious(date)) {
			if (month.isTrailingPreviousEnabled()) {
				setForeground(month.getTrailingForeground());
			} else {
				setForeground(month.getMonthBackground());	
			}
		} else {
			setForeground(month.getForeground());	
		}
		
		return this;
	}
	
	public void paint(Graphics g) {
		Color prev = g.getColor();
		// Trailing days whose display is disabled skip all drawing; only the graphics colour is
		// restored.
		if ((month.getMonthModel().isTrailingNext(date) && month.isTrailingNextEnabled()) ||
			(month.getMonthModel().isTrailingPrevious(date) && month.isTrailingPreviousEnabled()) ||
			(!month.getMonthModel().isTrailingPrevious(date) && !month.getMonthModel().isTrailingNext(date))) {

			DateSelectionModel dsm = month.getDateSelectionModel();
			
			if (dsm.isDateSelected(date)) {
				// The selected day's number switches to the title foreground so that it contrasts
				// with the oval filled in the title background. The change persists until the next
				// getDateRendererComponent call.
				setForeground(month.getTitleForeground());
				paintSelected(g);
			}
			if (month.getMonthModel().isToday(date)) {
				paintToday(g);
			}
			
			g.setColor(getForeground());
		
			FontMetrics fm = g.getFontMetrics(getFont());
			int w = fm.stringWidth(getText());
			// The baseline is the top of a vertically centred text box plus the ascent. For
			// example, with a height of 20, a font height of 14 and an ascent of 11, y = 3 + 11 =
			// 14.
			g.drawString(getText(), (getWidth() - w) / 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			
			if (!dsm.isDateSelectable(date)) {
				// The cross is drawn after the text so that it lies over the number.
				paintDisabled(g);
			}
		}
		g.setColor(prev);
	}
	
	protected void paintSelected(Graphics g) {
		g.setColor(month.getTitleBackground());
		g.fillOval(1, 1, getWidth() - 1, getHeight() - 1);
		
	}
	
	protected void paintToday(Graphics g) {
		g.setColor(Color.red);
		g.drawOval(1, 1, getWidth() - 2, getHeight() - 2);
	}
	
	protected void paintDisabled(Graphics g) {
		g.setColor(Color.red);
		g.drawLine(3, 3, getWidth() - 3, getHeight() - 3);
		g.drawLine(getWidth() - 3, 3, 3, getHeight() - 3);
	}
}
