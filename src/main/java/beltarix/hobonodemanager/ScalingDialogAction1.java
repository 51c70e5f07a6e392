package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>ScalingDialog</code>.
 */
final class ScalingDialogAction1 implements ActionListener {
    private ScalingDialog dialog;

    ScalingDialogAction1(final ScalingDialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // All events go to the dialog's handleAction1.
        dialog.pulseRadioActionPerformed(evt);
    }
}
