/*
 * Forwards every key press, event included, to the dialog's processor-list key handler; key
 * releases and typed keys are ignored.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OPsdaDialog2KeyListener extends KeyAdapter
{
    private OPsdaDialog2 dialog;

    OPsdaDialog2KeyListener(OPsdaDialog2 dialog)
    {
        this.dialog = dialog;
    }

    public final void keyPressed(KeyEvent e)
    {
        dialog.processorListKeyPressed(e);
    }
}
