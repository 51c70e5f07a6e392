/*
 * Passes every action event it receives on to the static
 * LargeDatafileGenerator.channel2EnableChanged handler, together with the stored window.
 */
package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener {

    private LargeDatafileGenerator parent;

    ClearActionListener( LargeDatafileGenerator parent )
    {
        this.parent = parent;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        // The handler is static, so the target window has to be passed explicitly as the first
        // argument.
        LargeDatafileGenerator.channel2EnableChanged( parent, actionEvent );
    }

}
