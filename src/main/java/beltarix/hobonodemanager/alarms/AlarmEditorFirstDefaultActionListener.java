/*
 * Adds an action to the alarm editor dialog on each event, using a key, label and index fixed at
 * construction, so every click repeats addAction with the same three values.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmEditorFirstDefaultActionListener implements ActionListener {
    private AlarmEditorDialog dialog;
    private int index;
    private String label;
    private String key;

    AlarmEditorFirstDefaultActionListener(AlarmEditorDialog alarmEditorDialog, String key, String label, int n) {
        this.dialog = alarmEditorDialog;
        this.key = key;
        this.label = label;
        index = n;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.addAction(key, label, index);
    }
}
