/*
 * Handles the Data Assistants button. It shows a wait cursor on the launch panel, builds and
 * initializes an OPsdaDialog2 titled from the "data.assistants" bundle key, restores the default
 * cursor, and shows the dialog only if it reports ready.
 */
package Milebex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for LaunchDialogHWS's Data Assistants button
 */

final class DataAssistantsListener implements ActionListener {

    private LaunchDialogHWS olchws;

    DataAssistantsListener(LaunchDialogHWS panel) {
        olchws = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        try {
            OPsdaDialog2 opcd;
            olchws.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            opcd = new OPsdaDialog2(olchws.parentFrame, LaunchDialogHWS.uimessageBundle.getString("data.assistants"), true);
            opcd.initComponents();
            // The cursor is restored before the dialog is shown, so it is already back to default
            // while the dialog is up.
            olchws.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (opcd.isDialogReady()) {
                opcd.showWindow(false);
            }
        } catch (Exception e) {
            // Exceptions are printed with their message and not rethrown.
            System.out.println("Caught exception in data assistants button action, = " + e.getMessage());
        }
    }
}
