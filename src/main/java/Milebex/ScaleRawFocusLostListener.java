package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/* Focus listener for ScaleRawDialog's ScaledChannelNameField field;
 * restores the default name when the field is left empty.
 */

final class ScaleRawFocusLostListener extends FocusAdapter {

    private ScaleRawDialog d;

    ScaleRawFocusLostListener(ScaleRawDialog scaleRawDialog) {
        super();
        d = scaleRawDialog;
    }

    /**
     * Runs only when focus leaves the field, so typing is never interrupted.
     */
    @Override
    public final void focusLost(FocusEvent evt) {
        // Only an empty string triggers the reset; whitespace-only text is kept.
        if (d.scaledChannelNameField.getText().equals("")) {
            d.scaledChannelNameField.setText(ScaleRawDialog.defaultScaledName);
        }
    }
}
