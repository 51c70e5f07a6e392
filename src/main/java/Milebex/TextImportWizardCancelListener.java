/*
 * Calls TextImportWizardDialog's handleButtonAction on each action. The event is not passed, and
 * the wizard is set once at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for a TextImportWizardDialog button
 */

final class TextImportWizardCancelListener implements ActionListener {

    private TextImportWizardDialog w;

    TextImportWizardCancelListener(TextImportWizardDialog wizardDialog) {
        w = wizardDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        w.handleButtonAction();
    }
}
