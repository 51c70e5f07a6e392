/*
 * Clicks the frame's mark-points button in code, so that button's own listeners run just as for a
 * user click.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilebexFrameDoClickListener
    implements ActionListener
{
    private MilebexFrame frame;

    MilebexFrameDoClickListener(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        frame.markPointsButton.doClick();
    }
}
