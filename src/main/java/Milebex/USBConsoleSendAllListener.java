package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every command of the scratchpad; the event itself is ignored.
 */
final class USBConsoleSendAllListener
    implements ActionListener
{
    private USBCommandConsole console;

    USBConsoleSendAllListener(USBCommandConsole console)
    {
        this.console = console;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // All commands go in one call; this listener tracks neither progress nor errors.
        console.sendAllScratchpad();
    }
}
