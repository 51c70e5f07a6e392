/*
 * Background thread that saves the alarm editor's alarms and then stops the progress panel. Only
 * when saving reports success does it call clearCancelled with false and close the window.
 */
package beltarix.hobonodemanager.alarms;

final class AlarmSaveThread extends Thread {

    @Override
    public final void run() {
        try {
            if (alarmEditorDialog.saveAlarms()) {
                AlarmEditorDialog.clearCancelled(alarmEditorDialog, false);
                AlarmEditorDialog.thisWindowClosing(alarmEditorDialog, null);
            }
        } catch (Exception ex) {
            // The failure is logged and its stack trace printed, and the dialog stays open.
            alarmEditorDialog.log5.error("Error while saving " + ex.getMessage());
            ex.printStackTrace();
        }
        Milebex.ProgressPanel.getInstance().stop();
    }

    AlarmSaveThread(AlarmEditorDialog dialog) {
        alarmEditorDialog = dialog;
    }

    private AlarmEditorDialog alarmEditorDialog;
}
