/*
 * On any action, asks the preferences dialog to show its font colour chooser; nothing from the
 * event itself is used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontColorChooserListener
        implements ActionListener {
    private PreferencesDialog dialog;

    FontColorChooserListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.showFontColorChooser();
    }
}
