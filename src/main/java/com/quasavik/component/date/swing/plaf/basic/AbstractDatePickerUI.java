package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.JDatePicker;
import com.quasavik.component.date.swing.JMonthView;
import com.quasavik.component.date.swing.plaf.DateUI;
import com.quasavik.component.util.swing.JComboBoxExt;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * Abstract base UI helper for date picker.
 *
 */
public abstract class AbstractDatePickerUI extends DateUI {

    /** Component this ui delegate is used for. */
    protected JDatePicker datePicker;

    /** Combo box that is used within picker's component. */
    protected JComboBoxExt comboBox;

    /** Month view showed in combo box's popup. */
    protected JMonthView monthView;

    /** property holder. */
    private PropertyChangeListener propertyChangeListener;

    /**
     * Get defaults for look and feel.
     * @return UI defaults to insert.
     */
    protected Object[] createDefaults() {
        // Same flat key/value layout as the field UI, but the colors are taken from the combo box
        // keys, falling back to black and white.
        return new Object[]{
                "DatePicker.font",
                new FontUIResource(
                        "Dialog", Font.PLAIN,
                        12),
                "DatePicker.foreground",
                new ColorUIResource(getInternalColor(
                        "ComboBox.foreground", Color.BLACK)),
                "DatePicker.background",
                new ColorUIResource(getInternalColor(
                        "ComboBox.background", Color.WHITE))
        };
    }

    /**
     * Initialize defaults from createdefaults().
     */
    protected void initializeDefaults() {
        Object[] uiDefaults = createDefaults();
        int length = uiDefaults.length;

        // Steps over pairs; an odd-length array would fail on its last key.
        for (int i = 0; i < length; i += 2) {
            UIManager.put(uiDefaults[i], uiDefaults[i + 1]);
        }
    }

    /**
     * Install UI delegate on component.
     * @param component dateField component.
     * @see java.awt.Component
     */
    public void installUI(final JComponent component) {
        // Any component other than a JDatePicker throws ClassCastException. Defaults come first so
        // the update calls in installComponents see the installed font and colors.
        datePicker = (JDatePicker) component;
        installDefaults();
        installComponents();
        installListeners();
    }

    /**
     * Install UI defaults on component.
     */
    protected void installDefaults() {
        initializeDefaults();
        Font font = datePicker.getFont();

        // Only null or UI-resource values are replaced; values the application set are kept.
        if (font == null || font instanceof UIResource) {
            font = UIManager.getFont("DatePicker.font");
            datePicker.setFont(font);
        }

        Color color = datePicker.getForeground();

        if ((color == null) || (color instanceof UIResource)) {
            color = UIManager.getColor("DatePicker.foreground");
            datePicker.setForeground(color);
        }

        color = datePicker.getBackground();

        if ((color == null) || (color instanceof UIResource)) {
            color = UIManager.getColor("DatePicker.background");
            datePicker.setBackground(color);
        }
    }

    /**
     * Install look and feel component.
     */
    protected void installComponents() {
        // monthView is assigned before createComboBox runs, so a subclass's createComboBox can
        // already use it.
        monthView = createMonthView();
        comboBox = createComboBox();
        datePicker.setLayout(createLayout());
        datePicker.add("", comboBox);
        // Not opaque, so the picker paints no background of its own behind the combo box.
        datePicker.setOpaque(false);
        
        // These updates run only after comboBox and monthView exist, since subclasses apply state
        // to them.
        updateFont();
        updateDateSelectionModel();
        updateEnabled();
        updateLocale();
        updateEditable();
        updateDateFormat();
        updateToolTipText();
        updateBackground();
        updateForeground();
    }

    /**
     * Create layout for date picker component.
     * @return default layout.
     */
    protected abstract LayoutManager createLayout();

    /**
     * Create month view for popup holder.
     * @return month view that will be used in apopup.
     */
    protected abstract JMonthView createMonthView();

    /**
     * Create combo box for component.
     * @return comboBox for component.
     */
    protected abstract JComboBoxExt createComboBox();

    /**
     * Install listeners to dateField component.
     */
    protected void installListeners() {
        // A subclass may return null from createPropertyChangeListener to install no listener; the
        // null check covers that case.
        propertyChangeListener = createPropertyChangeListener();

        if (propertyChangeListener != null) {
            datePicker.addPropertyChangeListener(propertyChangeListener);
        }
    }

    /**
     * Create property change listener.
     * @return property change listener for component.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
        return new DatePickerPropertyListener(this, (byte) 0);
    }

    /**
     * Install keyboard actions: copies the combo box's key bindings
     * and actions to the month view.
     */
    protected void installKeyboardActions() {
        // If the month view has no UI yet, nothing is copied.
        if (monthView.getUI() == null) {
            return;
        }

        InputMap parentInputMap = comboBox.getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke[] keys8parent = parentInputMap.allKeys();

        if (keys8parent != null) {
            for (int i = 0; i < keys8parent.length; i++) {
                // Only keys the month view has not bound are copied, so its own WHEN_FOCUSED
                // bindings take precedence.
                if (monthView.getInputMap(JComponent.WHEN_FOCUSED)
                        .get(keys8parent[i]) == null) {
                    monthView.getInputMap(JComponent.WHEN_FOCUSED)
                            .put(keys8parent[i],
                                    parentInputMap.get(keys8parent[i]));
                }
            }
        }

        ActionMap parentActionMap = comboBox.getActionMap();
        Object[] actions8parent = parentActionMap.allKeys();

        if (actions8parent != null) {
            for (int i = 0; i < actions8parent.length; i++) {
                // Each combo action is wrapped rather than copied, so it still runs against the
                // combo box. ActionMap.put replaces any month-view action with the same key.
                monthView.getActionMap().put(actions8parent[i],
                        new PickerActionProxy(this, comboBox, actions8parent[i]));
            }
        }
    }

    /**
     * Uninstall UI delegate from component.
     * @param component dateField component.
     * @see java.awt.Component
     */
    public void uninstallUI(final JComponent component) {
        // Listeners are removed first, and uninstallComponents runs last because it nulls
        // datePicker, which the earlier steps still use.
        uninstallListeners();
        uninstallDefaults();
        uninstallKeyboardActions();
        uninstallComponents();
    }

    /**
     * Uninstall UI defaults from component: component's border.
     */
    protected void uninstallDefaults() {
        LookAndFeel.uninstallBorder(datePicker);
    }

    /**
     * Uninstall look and feel components.
     */
    protected void uninstallComponents() {
        datePicker.removeAll();
        datePicker.setLayout(null);
        datePicker = null;
        comboBox = null;
        monthView = null;
    }

    /**
     * Uninstall keyboard actions. Removes the picker's UI input map
     * and action map.
     */
    protected void uninstallKeyboardActions() {
        // Passing null drops only the UI-installed maps; input and action maps set by the
        // application stay in place.
        SwingUtilities.replaceUIInputMap(datePicker,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
        SwingUtilities.replaceUIActionMap(datePicker, null);
    }

    /**
     * Uninstall listeners from component.
     */
    protected void uninstallListeners() {
        if (propertyChangeListener != null) {
            datePicker.removePropertyChangeListener(propertyChangeListener);
        }
    }

    /**
     * Convenience method to set visiblity of popup without using
     * com.quasavik.component.date.swing.JDatePicker.setPopupVisible(
     * boolean).
     * @param component component, usually JDatePicker.
     * @param v visibility status.
     */
    public void setPopupVisible(final JDatePicker component, final boolean v) {
        // The component argument is ignored, and this UI's comboBox is always used. installUI must
        // have run first.
        comboBox.setPopupVisible(v);
    }

    /**
     * Convenience method to get visiblity of popup without using
     * com.quasavik.component.date.swing.JDatePicker.isPopupVisible().
     * @param component which popup visibility we are checking.
     * @return true if popup is visible.
     */
    public boolean isPopupVisible(final JDatePicker component) {
        return comboBox.isPopupVisible();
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
     * register date model.
     */
    protected abstract void updateDateSelectionModel();

    /**
     * update locale change.
     */
    protected abstract void updateLocale();

    /**
     * update field with editable change.
     */
    protected abstract void updateEditable();

    /**
     * update time zone.
     */
    protected abstract void updateTimeZone();

    /**
     * update field with tooltiptext change.
     */
    protected abstract void updateToolTipText();

    /**
     * update field with foreground change.
     */
    protected abstract void updateForeground();

    /**
     * update field with background change.
     */
    protected abstract void updateBackground();

    /**
     * update picker with date format change.
     */
    protected abstract void updateDateFormat();

    /**
     * register combo box UI class.
     * @param id unique identifier.
     * @param compulbularyClass class for creating UI.
     */
    public static void registerDateComboBoxUI(final String id,
            final Class compulbularyClass) {
        // Registration is passed straight to JComboBoxExt under the given id.
        JComboBoxExt.addComboBoxUI(id, compulbularyClass);
    }

    /**
     * unregister combo box UI class.
     * @param id unique identifier.
     */
    public static void unregisterDateComboBoxUI(final String id) {
        JComboBoxExt.removeComboBoxUI(id);
    }
}
