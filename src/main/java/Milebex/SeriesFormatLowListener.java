/*
 * Forwards each action event unchanged to the series format dialog's jCheckBoxLowActionPerformed
 * handler; the only state it keeps is the dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Listens for actions on the "Low" checkbox */
final class SeriesFormatLowListener
implements ActionListener {
private SeriesFormatDialog parent;

SeriesFormatLowListener(SeriesFormatDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jCheckBoxLowActionPerformed(action);
    }
}
