package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to generate, so a refresh behaves exactly like a generate.
 */
final class RefreshActionListener implements ActionListener {

    private LargeDatafileGenerator parent;

    RefreshActionListener( LargeDatafileGenerator parent )
    {
        this.parent = parent;
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        LargeDatafileGenerator.channelTypeChanged( parent, actionEvent );
    }

}
