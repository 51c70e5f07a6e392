/*
 * Three constants compared by identity; the private constructor allows no other instances.
 */
package com.quasavik.component.date.swing.plaf.basic;

// side enumeration
final class Side {
    public static final Side LEADING = new Side();
    public static final Side TRAILING = new Side();
    public static final Side NONE = new Side();

    private Side() {
    }
}
