/*
 * Treats a double click as the Edit command and calls the edit handler with no event; other click
 * counts do nothing.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OPsdaDialog2DoubleClickListener extends MouseAdapter
{
    private OPsdaDialog2 dialog;
    OPsdaDialog2DoubleClickListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void mouseClicked(MouseEvent e)
    {
        switch(e.getClickCount())
        {
        default:
            break;

        case 2: // '\002'
            dialog.editButtonActionPerformed(null);
            break;
        }
    }
}
