package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the <code>SensorConfigDialog</code>.
 */
final class SensorConfigScalingListener implements ActionListener {
    private SensorConfigDialog dialog;

    /**
     * The dialog is fixed here without a check. Every event calls into it, so it must not be null
     * by then.
     */
    SensorConfigScalingListener(final SensorConfigDialog dialog) {
        this.dialog = dialog;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(final ActionEvent evt) {
        // All events go to the dialog's scalingButtonActionPerformed.
        dialog.scalingButtonActionPerformed(evt);
    }
}
