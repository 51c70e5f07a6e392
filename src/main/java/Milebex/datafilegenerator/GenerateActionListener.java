/*
 * Passes every action event it receives on to the static LargeDatafileGenerator.channelTypeChanged
 * handler, together with the stored window.
 */
package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenerateActionListener implements ActionListener {

    private LargeDatafileGenerator parent;

    GenerateActionListener( LargeDatafileGenerator parent )
    {
        this.parent = parent;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        // RefreshActionListener calls this same handler, so both listeners lead to identical
        // handling.
        LargeDatafileGenerator.channelTypeChanged( parent, actionEvent );
    }

}
