/*
 * Forwards each action event to the frame's jMenuWindowTabbedActionPerformed, using the frame
 * given at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowTabbedActionListener implements ActionListener
{
    private MilebexFrame frame;
   
    WindowTabbedActionListener(MilebexFrame frame)
    {
        this.frame = frame;
    }
    @Override
    public final void actionPerformed(ActionEvent e) 
    { 
        frame.jMenuWindowTabbedActionPerformed(e);
    }
}
