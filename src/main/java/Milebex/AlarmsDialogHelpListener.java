/*
 * Opens the alarms dialog's context help by passing the dialog's help page path and identifier to
 * its owning frame's showWebHelp.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsDialogHelpListener implements ActionListener
{
    private AlarmsDialog dialog ;

    AlarmsDialogHelpListener(AlarmsDialog dialog)
    {
        this.dialog = dialog ;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.frame.showWebHelp(dialog.getHelpWebPage(),
                                 dialog.getCshIdentifier());
    }
}
