/*
 * Drives the DA list from the mouse: every press logs a message and reruns the selection handler,
 * and a double click runs the create handler with no event.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OPsdaDialog2MouseListener extends MouseAdapter
{
    private OPsdaDialog2 dialog;
    OPsdaDialog2MouseListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    /**
     * A single click does nothing here; a double click creates a parameter set.
     */
    public final void mouseClicked(MouseEvent e)
    {
        switch(e.getClickCount())
        {
        default:
            break;

        case 1: // '\001'
            break;

        case 2: // '\002'
            dialog.createButtonActionPerformed(null);
            break;
        }
    }

    /**
     * This runs on every press, so a double click runs the selection handler twice before the
     * create handler runs.
     */
    public final void mousePressed(MouseEvent e)
    {
        dialog.onsetSystem3.writeLoggingMessage("jDAList mouse pressed - running DAListSelectionChanged");
        dialog.daListSelectionChanged(e);
    }
}
