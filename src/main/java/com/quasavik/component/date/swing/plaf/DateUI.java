package com.quasavik.component.date.swing.plaf;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Base class for UI classes defining generic things like color retrieval.
 *
 */
public class DateUI extends ComponentUI {

    /**
     * Retrieves color value from defaults of look and feel.
     * @param key specified color key.
     * @param defaultKey default color.
     * @return color value or default value if there is no value defined
     *          in look and feel for specified key.
     */
    public static final Color getInternalColor(final String key,
            final Color defaultKey) {
        // UIManager.getColor returns null when the key is absent or maps to something that is not
        // a Color. Only then is the fallback used.
        final Color ret = UIManager.getColor(key);
        if (ret == null) {
            return defaultKey;
        }
        return ret;
    }
}
