package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a command file into the scratchpad; the event itself is ignored.
 */
final class USBConsoleOpenFileListener
    implements ActionListener
{
    private USBCommandConsole console;

    USBConsoleOpenFileListener(USBCommandConsole console)
    {
        this.console = console;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // The file is chosen inside the console; this listener passes only the trigger.
        console.openCommandFile();
    }

}
