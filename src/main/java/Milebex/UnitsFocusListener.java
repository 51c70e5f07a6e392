/*
 * When the units field loses focus while empty, it is refilled with the localized units.lc text
 * from the launch bundle, so an emptied field is filled again on leaving it.
 */
package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class UnitsFocusListener extends FocusAdapter {

    private LaunchDialogEvtState.JEventChannelPanel panel;

    UnitsFocusListener(LaunchDialogEvtState.JEventChannelPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void focusLost(FocusEvent fe) {
        if (panel.unitsField.getText().equals("")) {
            panel.unitsField.setText(LaunchDialog.launchBundle.getString("units.lc"));
        }
    }
}
