package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a console action through its accessor; the event itself is ignored.
 */
final class USBCommandConsoleThirdActionListener
    implements ActionListener
{
    private USBCommandConsole console;

    USBCommandConsoleThirdActionListener(USBCommandConsole console)
    {
        this.console = console;
    }

    public final void actionPerformed(ActionEvent event)
    {
        console.sendAllScratchpad();
    }
}
