/*
 * Key listener that makes pressing Enter in SetLabelDialog act like OK by calling
 * jButtonOKActionPerformed; any other key press is ignored.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LaunchSetLabelKeyListener extends KeyAdapter
{
    private LaunchDialogHWS.SetLabelDialog owner;

    LaunchSetLabelKeyListener(LaunchDialogHWS.SetLabelDialog owner)
    {
        this.owner = owner;
    }

    public final void keyPressed(KeyEvent e)
    {
        if (e.getKeyChar() == '\n')
            owner.jButtonOKActionPerformed();
    }
}
