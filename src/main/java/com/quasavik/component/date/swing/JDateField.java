package com.quasavik.component.date.swing;

import javax.swing.UIManager;

/** JDateField is a single line editor of dates. Registers
 * BasicDateFieldUI as the default UI when none is set.
 */
public class JDateField extends JDateEditComponent {

    private static Class basicDateFieldUiClass;

    /* UI Delegation Setup */

    static {
        // Registers the basic UI only when no look and feel supplied a "DateFieldUI" entry, so an
        // existing one is kept; runs once, at class load.
        if (UIManager.get("DateFieldUI") == null) {
            UIManager.put("DateFieldUI", (basicDateFieldUiClass == null ? basicDateFieldUiClass = loadClass("com.quasavik.component.date.swing.plaf.basic.BasicDateFieldUI") : basicDateFieldUiClass).getName());
        }
    }

    public String getUIClassID() {
        return "DateFieldUI";
    }

    static private  Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
        	throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
        }
    }
}
