/*
 * Stores the result that ODialog.getOptionResult derives from the fixed first argument 1, this
 * listener's suffix and the event. It then closes the dialog through thisWindowClosing with a null
 * event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ODialogOptionListener
implements ActionListener {
private ODialog parent;
private int suffix;

ODialogOptionListener(ODialog parent, int suffix){
        this.parent = parent;    
        this.suffix = suffix;
}

    public final void actionPerformed(ActionEvent action) {
            parent.showResult = ODialog.getOptionResult(1, suffix, action);
            parent.thisWindowClosing(null);
    }
}
