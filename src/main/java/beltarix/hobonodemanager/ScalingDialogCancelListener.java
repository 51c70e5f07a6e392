package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>ScalingDialog</code>.
 */
final class ScalingDialogCancelListener implements ActionListener {
    private ScalingDialog dialog;

    /**
     * The dialog is fixed here. Every event calls into it, so it must not be null by then.
     */
    ScalingDialogCancelListener(final ScalingDialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // All events go to the dialog's cancelButtonActionPerformed.
        dialog.cancelButtonActionPerformed(evt);
    }
}
