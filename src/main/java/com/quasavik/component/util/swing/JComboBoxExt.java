package com.quasavik.component.util.swing;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A combo box whose popup can be any ComboPopup, for instance a calendar. Its UI delegate is the
 * class registered for the current look and feel ID with addComboBoxUI; without one it is a
 * basic combo box UI that shows the popup set with setPopup.
 */
public class JComboBoxExt extends JComboBox {

    /**
     * Look and feel ID to ComboBoxUI class.
     */
    private static Map comboBoxUIs = new HashMap();

    /**
     * Read by PopupComboBoxUI.createPopup when the UI is installed, so a new popup needs a new UI,
     * as setPopup does.
     */
    protected ComboPopup popup;

    public JComboBoxExt() {
        super();
    }

    /**
     * Registers the UI class used under the look and feel of the given ID. The class needs a
     * public constructor without arguments and should show the combo box's getPopup().
     */
    public static void addComboBoxUI(String id, Class uiClass) {
        // The registry is shared by every JComboBoxExt and takes effect at each combo box's next
        // updateUI.
        comboBoxUIs.put(id, uiClass);
    }

    public static void removeComboBoxUI(String id) {
        comboBoxUIs.remove(id);
    }

    public ComboPopup getPopup() {
        return popup;
    }

    /**
     * Sets the popup and reinstalls the UI, which takes the popup when it is installed.
     */
    public void setPopup(ComboPopup popup) {
        ComboPopup old = this.popup;
        this.popup = popup;
        // Must run after the field is set, or createPopup would still return the old popup.
        updateUI();
        firePropertyChange("popup", old, popup);
    }

    public void updateUI() {
        ComboBoxUI ui = null;
        // Keyed by LookAndFeel.getID, so each look-and-feel switch that calls updateUI picks the
        // matching class.
        Class uiClass = (Class) comboBoxUIs.get(UIManager.getLookAndFeel().getID());
        if (uiClass != null) {
            try {
                // Needs a public no-argument constructor. Any failure is printed, and the basic UI
                // is used instead.
                ui = (ComboBoxUI) uiClass.newInstance();
            } catch (Exception e) {
                System.err.println("Failed to create the combo box UI " + uiClass.getName());
                e.printStackTrace();
            }
        }
        // Covers both cases: no class registered, and a class that could not be created.
        if (ui == null) {
            ui = new PopupComboBoxUI();
        }
        setUI(ui);

        // as JComboBox does, the renderer follows the look and feel too
        ListCellRenderer renderer = getRenderer();
        if (renderer instanceof Component) {
            SwingUtilities.updateComponentTreeUI((Component) renderer);
        }
    }

    /**
     * Basic combo box UI showing the popup of its JComboBoxExt, or a list popup while none is set.
     */
    public static class PopupComboBoxUI extends BasicComboBoxUI {
        protected ComboPopup createPopup() {
            // comboBox is the combo box this UI was installed on. The cast throws
            // ClassCastException on a plain JComboBox.
            ComboPopup popup = ((JComboBoxExt) comboBox).getPopup();
            if (popup != null) {
                return popup;
            }
            // While no popup is set, the standard list popup is used.
            return super.createPopup();
        }
    }
}
