/*
 * On each action, reads optionCheckBox's current selection and hands it to the dialog's setOption;
 * the event itself is never consulted.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesOptionListener
implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesOptionListener(PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        dialog.setOption(dialog.optionCheckBox.isSelected());
    }
}
