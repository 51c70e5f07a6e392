package com.quasavik.component.date.swing.plaf.basic;

/**
 * How a field of the edited date is written: as a number, or for the month and the AM/PM marker
 * as a short or a long text.
 */
final class FieldStyle {
    /**
     * Styles are compared by identity; with these three as the only instances, == and equals
     * agree.
     */
    public static final FieldStyle NUMERIC = new FieldStyle();
    public static final FieldStyle SHORT_TEXT = new FieldStyle();
    public static final FieldStyle LONG_TEXT = new FieldStyle();

    /**
     * Private, so the three constants are the only instances.
     */
    private FieldStyle() {
    }
}
