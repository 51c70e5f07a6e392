/*
 * On any action, asks the label format dialog to change its font; the triggering event is not
 * passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LabelFormatFontListener
        implements ActionListener {
    private LabelFormatDialog dialog;

    LabelFormatFontListener(LabelFormatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.changeFont();
    }
}
