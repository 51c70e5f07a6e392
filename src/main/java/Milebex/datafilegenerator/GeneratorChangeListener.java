/*
 * Passes every Swing change event on to the static LargeDatafileGenerator.timePickerChanged
 * handler, together with the stored window.
 */
package Milebex.datafilegenerator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class GeneratorChangeListener implements ChangeListener {

    private LargeDatafileGenerator parent;

    GeneratorChangeListener( LargeDatafileGenerator parent )
    {
        this.parent = parent;
    }

    @Override
    public final void stateChanged( ChangeEvent changeEvent )
    {
        // Change events can fire many times in a row, and each one reaches the handler.
        LargeDatafileGenerator.timePickerChanged( parent, changeEvent );
    }

}
