package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/* Window close listener for PrintPreviewDialog
 */

 final class PrintPreviewCloseListener extends WindowAdapter {

    private PrintPreviewDialog p;

    // Constructor associates this adapter with a particular dialog
    PrintPreviewCloseListener( PrintPreviewDialog panel ) {
        super();
        p = panel;
    }

    @Override
    public final void windowClosing( WindowEvent evt ) {
        // Window close requests go to the dialog's own closing routine.
        p.thisWindowClosing( evt );
    }
}
