/*
 * Forwards each add-interval button action, with its event, to LaunchDialog's
 * jButtonAddNewIntvlActionPerformed. The dialog is set once at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialog's jButtonAddNewIntvl button
 */

 final class LaunchDialogAddIntervalListener implements ActionListener {

    private LaunchDialog ld;

    LaunchDialogAddIntervalListener( LaunchDialog launchDialog ){
        ld = launchDialog;
    }

    @Override
    public final void actionPerformed( ActionEvent evt ) {
        ld.jButtonAddNewIntvlActionPerformed( evt );
    }
}
