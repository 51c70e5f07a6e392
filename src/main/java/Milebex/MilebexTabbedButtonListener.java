/*
 * Keeps no state of its own beyond the frame reference, and sends every action event to the
 * frame's jButtonTabbedActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Listener for the tabbed button
final class MilebexTabbedButtonListener implements ActionListener
{
    private MilebexFrame owner;

    MilebexTabbedButtonListener(MilebexFrame owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jButtonTabbedActionPerformed(e);
    }
}
