package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a command file into the scratchpad; the event itself is ignored.
 */
final class USBCommandConsoleFirstActionListener
    implements ActionListener
{
    private USBCommandConsole console;

    USBCommandConsoleFirstActionListener(USBCommandConsole console)
    {
        this.console = console;
    }

    public final void actionPerformed(ActionEvent event)
    {
        console.openCommandFile();
    }

}
