/*
 * Action listener that calls handleButtonAction on the owning text import wizard and leaves the
 * event unused, so the wizard does all of the handling.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportWizardEscapeListener
    implements ActionListener
{

    private TextImportWizardDialog owner;

    TextImportWizardEscapeListener(TextImportWizardDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        owner.handleButtonAction();
    }
}
