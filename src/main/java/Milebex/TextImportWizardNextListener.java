/*
 * On every action, moves the text import wizard on through updateWizardStep; nothing from the
 * event is passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportWizardNextListener 
implements ActionListener {
private TextImportWizardDialog parent;

TextImportWizardNextListener(TextImportWizardDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action){
        parent.updateWizardStep();
    }
}
