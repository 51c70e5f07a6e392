package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the generator's modeSelected method.
 */
final class ModeActionListener implements ActionListener {

    private LargeDatafileGenerator parent;

    ModeActionListener( LargeDatafileGenerator parent )
    {
        this.parent = parent;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        LargeDatafileGenerator.loggerTypeChanged( parent, actionEvent );
    }

}
