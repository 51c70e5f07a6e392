/*
 * Forwards a button's action event to the owning plot format dialog's jButtDoneActionPerformed.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DoneButtonListener implements ActionListener
{
    private OPlotFormatDialog dialog ;

    DoneButtonListener(OPlotFormatDialog dialog)
    {
        this.dialog = dialog ;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.jButtDoneActionPerformed(event);
    }
}
