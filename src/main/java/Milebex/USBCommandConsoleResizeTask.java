/*
 * Runnable that applies a width and height captured at construction to the console when it runs,
 * so a resize can be queued for later.
 */
package Milebex;

import java.awt.Dimension;

final class USBCommandConsoleResizeTask implements Runnable 
{
    private int width;
    private int height;
    private USBCommandConsole console;

    USBCommandConsoleResizeTask( USBCommandConsole console, int width, int height )
    {
        this.console = console;
        this.width = width;
        this.height = height;
    }

    public final void run()
    {
        console.setSize(new Dimension(width, height));
    }
}
