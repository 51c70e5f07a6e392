/*
 * Forwards every selection change in ScaleRawDialog's channel list, with its event, to the
 * dialog's jListChannelsValueChanged. The dialog is fixed at construction.
 */
package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/* List selection listener for ScaleRawDialog's channel list
 */

final class ScaleRawChannelSelectionListener implements ListSelectionListener {

    private ScaleRawDialog d;

    ScaleRawChannelSelectionListener(ScaleRawDialog scaleRawDialog) {
        d = scaleRawDialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent evt) {
        d.jListChannelsValueChanged(evt);
    }
}
