/*
 * Keeps the dialog, key, label and index from construction and never changes them, so repeated
 * events make identical addAction calls.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Same behaviour as AlarmEditorFirstDefaultActionListener: it calls addAction with the fixed key,
 * label and index.
 */
final class AlarmEditorSecondDefaultActionListener implements ActionListener {
    private AlarmEditorDialog dialog;
    private int index;
    private String label;
    private String key;

    /**
     * Parameters come in the order dialog, key, label, index; key and label are both Strings, so
     * swapping them at a call site still compiles.
     */
    AlarmEditorSecondDefaultActionListener(AlarmEditorDialog alarmEditorDialog, String key, String label, int index) {
        this.dialog = alarmEditorDialog;
        this.key = key;
        this.label = label;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.addAction(key, label, index);
    }
}
