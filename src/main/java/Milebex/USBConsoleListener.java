package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the console's log area whenever the bound action fires.
 */
final class USBConsoleListener implements ActionListener
{
    private USBCommandConsole owner;

    USBConsoleListener(USBCommandConsole owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.clearLog();
    }
}
