/*
 * Shows a modal warning that an alarm could not be sent by email or text message, then clears the
 * manager's popupShowing flag. All inputs arrive through the constructor, and run() reads its
 * texts from the manager's shared resource bundle.
 */
package beltarix.hobonodemanager;

import beltarix.utilities.BeltarixUtilities;

import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class AlarmFailureDialogTask implements Runnable {

    private JFrame parentFrame;
    private Exception error;
    private BeltarixAlarmsManager manager;
    private boolean useEmail;

    AlarmFailureDialogTask(BeltarixAlarmsManager manager, boolean useEmail, JFrame parentFrame, Exception error) {
        super();
        this.manager = manager;
        this.useEmail = useEmail;
        this.parentFrame = parentFrame;
        this.error = error;
    }

    public void run() {
        String channel = useEmail ? BeltarixAlarmsManager.hobonodedialogBundle.getString("email") : BeltarixAlarmsManager.hobonodedialogBundle.getString("text_message");
        // The bundle pattern gets the channel as argument {0} and the HTML-escaped error text as
        // {1}.
        String message = MessageFormat.format(BeltarixAlarmsManager.hobonodedialogBundle.getString("alarm.message.failed"), channel, BeltarixUtilities.escapeHTML(error.getMessage()));
        String alarmsError = BeltarixAlarmsManager.hobonodedialogBundle.getString("beltarix.alarms.error");
        JOptionPane.showOptionDialog(parentFrame, message, alarmsError, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[]{"OK"}, "OK");
        // showOptionDialog is modal and blocks until the user dismisses it, so the flag is cleared
        // only after the dialog has closed.
        manager.popupShowing = false;
    }
}
