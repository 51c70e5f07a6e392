/*
 * Passes every action event it receives on to the static LargeDatafileGenerator.editChannelPressed
 * handler, together with the stored window.
 */
package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener {

    private LargeDatafileGenerator parent;

    ExportActionListener( LargeDatafileGenerator parent )
    {
        this.parent = parent;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        // The handler is static, so the target window has to be passed explicitly as the first
        // argument.
        LargeDatafileGenerator.editChannelPressed( parent, actionEvent );
    }

}
