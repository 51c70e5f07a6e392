/*
 * Action listener that passes each action event to the plot dialog's jButtonCancelActionPerformed,
 * so the dialog does the work.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPlotCancelListener implements ActionListener
{
    private OPlotDialog owner;

    OPlotCancelListener(OPlotDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jButtonCancelActionPerformed(e);
    }
}
