package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDateField;
import com.quasavik.component.date.swing.plaf.DateUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * Abstract date field class.
 *
 */
public abstract class AbstractDateFieldUI extends DateUI {

    /** the field UI delegates to. */
    protected JDateField dateField;

    /** used within date field. */
    protected JTextField textField;

    /** property holder. */
    private PropertyChangeListener propertyChangeListener;

    /**
     * Get defaults for look and feel.
     * @return UI defaults to insert.
     */
    protected Object[] createDefaults() {
        // Flat key/value pairs, with keys at even indices and values at odd ones. Values are
        // wrapped as UI resources so installDefaults can tell them apart from values the
        // application set. Colors come from the look and feel's "controlText" and "window",
        // falling back to black and white.
        return new Object[]{
                "DateField.font",
                new FontUIResource(
                        "Dialog", Font.PLAIN,
                        12),
                "DateField.foreground",
                new ColorUIResource(getInternalColor(
                "controlText", Color.BLACK)),
                "DateField.background",
                new ColorUIResource(getInternalColor(
                "window", Color.WHITE))
        };
    }

    /**
     * Initialize defaults from createdefaults().
     */
    protected void initializeDefaults() {
        Object[] uiDefaults = createDefaults();
        int length = uiDefaults.length;

        // Steps over pairs. An odd-length array would throw ArrayIndexOutOfBoundsException on its
        // last key.
        for (int i = 0; i < length; i += 2) {
            // Writes into the global UIManager defaults on every install, so all date fields share
            // these values.
            UIManager.put(uiDefaults[i], uiDefaults[i + 1]);
        }
    }

    /**
     * install UI delegate on component.
     * @param component dateField component.
     * @see java.awt.Component
     */
    public void installUI(final JComponent component) {
        // Any component other than a JDateField throws ClassCastException here. Defaults are
        // installed before components so the update calls in installComponents see the final font
        // and colors.
        dateField = (JDateField) component;
        installDefaults();
        installComponents();
        installListeners();
        installKeyboardActions();
    }

    /**
     * install UI defaults on component.
     */
    protected void installDefaults() {
        initializeDefaults();
        Font font = dateField.getFont();

        // Only a null or UI-resource font is replaced. A font the application set survives
        // reinstalls and look-and-feel changes; the colors below follow the same rule.
        if (font == null || font instanceof UIResource) {
            font = UIManager.getFont("DateField.font");
            dateField.setFont(font);
        }

        Color color = dateField.getForeground();

        if ((color == null) || (color instanceof UIResource)) {
            color = UIManager.getColor("DateField.foreground");
            dateField.setForeground(color);
        }

        color = dateField.getBackground();

        if ((color == null) || (color instanceof UIResource)) {
            color = UIManager.getColor("DateField.background");
            dateField.setBackground(color);
        }
    }

    /**
     * install look and feel component.
     */
    protected void installComponents() {
        dateField.setLayout(createLayout());
        textField = createTextField();
        // The text field is added with an empty constraint, so the layout from createLayout
        // decides its placement.
        dateField.add(textField, "");
        updateFont();
        updateForeground();
        updateBackground();
        updateEnabled();
        updateToolTipText();
    }

    /**
     * create and install layout.
     * @return layout manager
     * @see javax.swing.LayoutManager
     */
    protected abstract LayoutManager createLayout();

    /** create text field to install.
     * @return text field for date editor.
     */
    protected abstract JTextField createTextField();

    /**
     * install listeners to dateField component.
     */
    protected void installListeners() {
        propertyChangeListener = new EditorPropertyListener(this, (byte) 0);

        if (propertyChangeListener != null) {
            dateField.addPropertyChangeListener(propertyChangeListener);
        }
    }

    /**
     * install keyboard actions.
     */
    protected void installKeyboardActions() {
    }

    /**
     * uninstall UI delegate from component.
     * @param component dateField component.
     * @see java.awt.Component
     */
    public void uninstallUI(final JComponent component) {
        // Listeners go first so no property event reaches a half-removed field.
        // uninstallComponents runs last because it nulls dateField, which the earlier steps still
        // use.
        uninstallKeyboardActions();
        uninstallListeners();
        uninstallDefaults();
        uninstallComponents();
    }

    /**
     * uninstall keyboard actions.
     */
    protected void uninstallKeyboardActions() {
    }

    /**
     * uninstall listeners from dateField component.
     */
    protected void uninstallListeners() {
        if (propertyChangeListener != null) {
            dateField.removePropertyChangeListener(propertyChangeListener);
            propertyChangeListener = null;
        }
    }

    /**
     * uninstall UI defaults from component.
     */
    protected void uninstallDefaults() {
        LookAndFeel.uninstallBorder(dateField);
    }

    /**
     * uninstall look and feel component.
     */
    protected void uninstallComponents() {
        dateField.removeAll();
        dateField.setLayout(null);
        // From here until the next installUI, dateField and textField are null, so the update
        // methods must not run.
        dateField = null;
        textField = null;
    }

    /**
     * update field with enabled change.
     */
    protected abstract void updateEnabled();

    /**
     * update field with font change.
     */
    protected abstract void updateFont();

    /**
     * update field with foreground change.
     */
    protected abstract void updateForeground();

    /**
     * update field with background change.
     */
    protected abstract void updateBackground();

    /**
     * update field with tooltiptext change.
     */
    protected abstract void updateToolTipText();
}
