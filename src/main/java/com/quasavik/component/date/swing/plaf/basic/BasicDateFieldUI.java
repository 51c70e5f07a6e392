/*
 * Supplies the plain date-field look: a single JTextField child placed by SingleChildLayout and
 * tied to the date field through a DateEditorBinding. A focus listener is added to the date field
 * on install and removed on uninstall. The update methods copy the date field's enabled state,
 * font, colours and tool tip onto its inner components.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;

/**
 * Basic date field UI.
 *
 */
public class BasicDateFieldUI extends AbstractDateFieldUI {

    public static ComponentUI createUI(JComponent c) {
        return new BasicDateFieldUI();
    }

    protected LayoutManager createLayout() {
        return new SingleChildLayout((byte) 0);
    }

    protected JTextField createTextField() {
        return new JTextField();
    }

    protected void installComponents() {
        super.installComponents();
        // created for its side effects only
        new DateEditorBinding(textField, dateField);
    }

    protected void uninstallComponents() {
        super.uninstallComponents();
    }

    private FocusListener focusListener;

    protected void installListeners() {
        super.installListeners();
        focusListener = new FieldFocusGainHandler(this, (byte) 0);
        if (focusListener != null)
            dateField.addFocusListener(focusListener);
    }

    protected void uninstallListeners() {
        super.uninstallListeners();
        if (focusListener != null)
            dateField.removeFocusListener(focusListener);
    }

    /**
     * Takes the date field's own enabled state and pushes it to every descendant, not just the
     * text field.
     */
    protected void updateEnabled() {
        setEnabledRecursively(dateField, dateField.isEnabled());
    }

    /**
     * Depth-first, last child to first, and each child is set before its own children. A panel
     * holding a text field and a button therefore ends with all three set to newValue.
     */
    private void setEnabledRecursively(Container container, boolean newValue) {
        Component component;
        for (int i = container.getComponentCount() - 1; i >= 0; i--) {
            component = container.getComponent(i);
            component.setEnabled(newValue);
            if (component instanceof Container)
                setEnabledRecursively((Container) component, newValue);
        }
    }

    /**
     * The update methods below copy one property of the outer date field onto the inner text
     * field, which is what actually shows it.
     */
    protected void updateFont() {
        textField.setFont(dateField.getFont());
    }

    protected void updateForeground() {
        textField.setForeground(dateField.getForeground());
    }

    protected void updateBackground() {
        textField.setBackground(dateField.getBackground());
    }

    protected void updateToolTipText() {
        textField.setToolTipText(dateField.getToolTipText());
    }

}
