/*
 * When the menu is selected, writes the JVM's total heap size in megabytes into MilebexFrame's
 * devItemC text through a localized message pattern. Deselect and cancel do nothing.
 */
package Milebex;

import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/* Menu listener that shows the memory in use on MilebexFrame's devItemC
 */

final class MemoryUsageMenuListener implements MenuListener {

    private MilebexFrame p;

    MemoryUsageMenuListener(MilebexFrame panel) {
        p = panel;
    }

    @Override
    public final void menuSelected(MenuEvent evt) {
        double megabytes;
        // totalMemory is the heap currently reserved, not only the used part; for example,
        // 268435456 bytes / 1048576 gives 256.0.
        megabytes = (Runtime.getRuntime().totalMemory() / (1024.0 * 1024.0));
        // The ".00" suffix always keeps two decimals, so 256.0 prints as 256.00.
        DecimalFormat df = new DecimalFormat("####.00");
        p.devItemC.setText(MessageFormat.format(MilebexFrame.uimessageBundle.getString("run.garbage.coll.mem.used.0.mb"), df.format(megabytes)));
    }

    @Override
    public final void menuDeselected(MenuEvent evt) {
    }

    @Override
    public final void menuCanceled(MenuEvent evt) {
    }
}
