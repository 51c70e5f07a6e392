package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Window close listener for StatusDialog
 */

 final class StatusDialogCloseListener extends WindowAdapter {

    private StatusDialog sd;

    // Constructor associates the adapter with the dialog
    StatusDialogCloseListener(StatusDialog statusDialog){
        super();
        sd = statusDialog;
    }

    @Override
    public final void windowClosing( WindowEvent ev ) {
        // Window close requests go to the dialog's own closing routine.
        sd.thisWindowClosing( ev );
    }
}
