package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** ItemListener that passes item events on to the advanced launch dialog. */
final class AdvancedLaunchDialogItemListener implements ItemListener {
    private AdvancedLaunchDialog dialog;

    /**
     * Constructor needs the dialog to call back to.
     *
     * @param dialog
     *            the <code>AdvancedLaunchDialog</code> to be notified of item events
     */
    AdvancedLaunchDialogItemListener(AdvancedLaunchDialog dialog) {
        // The listener keeps this dialog for its whole life and forwards every item event to it.
        this.dialog = dialog;
    }

    /** The method that gets called when the specified item is changed. */
    @Override
    public final void itemStateChanged(ItemEvent itemEvent) {
        // The event is passed on unchanged; any filtering, such as SELECTED versus DESELECTED, is
        // done by the dialog.
        dialog.itemStateChanged(itemEvent);
    }
}
