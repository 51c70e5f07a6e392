/*
 * Forwards window-closing events to the device selection dialog's thisWindowClosing; all other
 * window events keep WindowAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SelectDeviceWindowCloseListener extends WindowAdapter
{
    private SelectDeviceDialog2 owner;

    SelectDeviceWindowCloseListener(SelectDeviceDialog2 owner)
    {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent e)
    {
        owner.thisWindowClosing(e);
    }
}
