/*
 * Hands the scratchpad text area to the console's general saveTextArea method on each action
 * without using the event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the console's scratchpad area to a file.
 */
final class USBConsoleSaveScratchpadListener
    implements ActionListener
{
    private USBCommandConsole console;

    USBConsoleSaveScratchpadListener(USBCommandConsole console)
    {
        this.console = console;
    }

    public final void actionPerformed(ActionEvent event)
    {
        console.saveTextArea(console.scratchpadArea);
    }
}
