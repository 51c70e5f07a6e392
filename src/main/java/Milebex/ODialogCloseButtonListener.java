/*
 * Action listener that closes the owning ODialog by calling thisWindowClosing with a null event
 * and leaves showResult unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ODialogCloseButtonListener implements ActionListener
{
    private ODialog owner;

    ODialogCloseButtonListener(ODialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.thisWindowClosing(null);
    }
}
