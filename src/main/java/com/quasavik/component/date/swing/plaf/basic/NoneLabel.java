package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Font;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;

// label that displays the localized "none" text
class NoneLabel extends JLabel {
    /**
     * Base name of the resource bundle that holds the "Calendar.noneLabel" text.
     */
    private static String bundleBaseName = "com.quasavik.component.date.swing.monthview";
    private String text;
    private ResourceBundle bundle;

    public NoneLabel() {
        setOpaque(false);
        text = loadNoneLabel(Locale.getDefault());
    }

    public String getText() {
        return text;
    }

    public void setLocale(Locale l) {
        text = loadNoneLabel(l);
    }

    /**
     * Reads the bundle for the given locale and returns its "Calendar.noneLabel" text.
     */
    private String loadNoneLabel(Locale l) {
        bundle = ResourceBundle.getBundle(bundleBaseName, l);
        return bundle.getString("Calendar.noneLabel");
    }

    public void setFont(Font f) {
        // Every font set on this label is turned bold.
        super.setFont(f.deriveFont(Font.BOLD));
    }
}
