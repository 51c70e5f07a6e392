/*
 * Action listener that calls showBGColorChooser on the owning label format dialog each time the
 * registered component fires an action.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelFormatBGColorListener implements ActionListener
{
    private LabelFormatDialog owner;

    LabelFormatBGColorListener(LabelFormatDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.showBGColorChooser();
    }
}
