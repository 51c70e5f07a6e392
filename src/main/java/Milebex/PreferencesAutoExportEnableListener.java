/*
 * Ties two choice buttons to an enable checkbox: checking it enables both, and unchecking disables
 * both while leaving their selection as it was.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesAutoExportEnableListener
    implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesAutoExportEnableListener(PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        if(dialog.enableOptionCheckBox.isSelected())
        {
            dialog.firstChoiceButton.setEnabled(true);
            dialog.secondChoiceButton.setEnabled(true);
            // When the buttons are enabled with neither one selected, the first becomes the
            // default.
            if(!dialog.firstChoiceButton.isSelected() && !dialog.secondChoiceButton.isSelected())
            {
                dialog.firstChoiceButton.setSelected(true);
            }
        } else
        {
            dialog.firstChoiceButton.setEnabled(false);
            dialog.secondChoiceButton.setEnabled(false);
        }
    }
}
