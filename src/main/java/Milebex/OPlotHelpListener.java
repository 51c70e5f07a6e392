/*
 * Action listener that passes each action event to the plot dialog's jButtonHelpActionPerformed,
 * so the dialog does the work.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OPlotHelpListener implements ActionListener
{
    private OPlotDialog owner;

    OPlotHelpListener(OPlotDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.jButtonHelpActionPerformed(e);
    }
}
