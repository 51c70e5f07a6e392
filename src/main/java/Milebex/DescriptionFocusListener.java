/*
 * When the description field loses focus while empty, it is refilled with the text the parent
 * dialog's logger returns from getEventDescription(7), so an emptied field is filled again on
 * leaving it.
 */
package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DescriptionFocusListener extends FocusAdapter {

    private LaunchDialogEvtState.JEventChannelPanel panel;

    DescriptionFocusListener(LaunchDialogEvtState.JEventChannelPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void focusLost(FocusEvent fe) {

        if (panel.descriptionField.getText().equals("")) {
            panel.descriptionField.setText(panel.parentDialog.logger.getEventDescription(7));
        }
    }
}
