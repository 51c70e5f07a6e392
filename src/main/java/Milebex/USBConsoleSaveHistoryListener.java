/*
 * Passes historyArea to the console's saveTextArea, which takes the text area to save as its
 * argument, so this listener itself holds no save logic.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the console's history area to a file.
 */
final class USBConsoleSaveHistoryListener implements ActionListener
{
    private USBCommandConsole owner;

    USBConsoleSaveHistoryListener(USBCommandConsole owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.saveTextArea(owner.historyArea);
    }
}
