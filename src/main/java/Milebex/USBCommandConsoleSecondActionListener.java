package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the console information as plain text inside the console's scratchpad area.
 */
final class USBCommandConsoleSecondActionListener
    implements ActionListener
{
    private USBCommandConsole console;

    USBCommandConsoleSecondActionListener(USBCommandConsole console)
    {
        this.console = console;
    }

    public final void actionPerformed(ActionEvent event)
    {
        console.saveTextArea(console.scratchpadArea);
    }
}
