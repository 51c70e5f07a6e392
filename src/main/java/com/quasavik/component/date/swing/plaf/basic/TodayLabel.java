/*
 * Non-opaque bold label showing the current date through a locale's MessageFormat pattern from a
 * resource bundle. getText returns a cached string that changes only in updateText, which
 * setLocale also runs.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Font;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;

class TodayLabel extends JLabel {

    private MessageFormat format;

    private String text;

    private ResourceBundle bundle;

    public TodayLabel() {
	this.setOpaque(false);
	// Must exist before setLocale, which applies the pattern to it.
	this.format = new MessageFormat("");
	setLocale(Locale.getDefault());
    }

    public String getText() {
	return text;
    }

    public void setLocale(Locale locale) {
	bundle = ResourceBundle.getBundle("com.quasavik.component.date.swing.monthview", locale);
	format.setLocale(locale);
	format.applyPattern(bundle.getString("Calendar.todayLabel"));
	updateText();
    }

    public final void updateText() {
	text = format.format(new Object[]{new Date()});
	this.repaint();
    }

    public void setFont(Font font) {
	super.setFont(font.deriveFont(Font.BOLD));
    }
}
