package com.quasavik.component.date.swing;

import java.awt.Component;
import java.util.Date;

/**
 * Supplies the component that paints one day of a JMonth.
 */
public interface DateRenderer {
	/**
	 * Returns the component configured to paint the given date of the month.
	 */
	public Component getDateRendererComponent(JMonth month, Date date);
}
