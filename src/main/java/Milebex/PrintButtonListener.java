/*
 * Forwards each action event unchanged to the print preview dialog's jButtonPrintActionPerformed
 * handler and keeps no other state.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintButtonListener 
implements ActionListener {
private PrintPreviewDialog parent;

PrintButtonListener(PrintPreviewDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.jButtonPrintActionPerformed(action);
    }
}
