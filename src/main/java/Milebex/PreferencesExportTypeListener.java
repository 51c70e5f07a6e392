/*
 * Forwards each action event unchanged to the preferences dialog's jComboExportTypeActionPerformed
 * handler, which does all the work.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesExportTypeListener
implements ActionListener {
private PreferencesDialog parent;

PreferencesExportTypeListener(PreferencesDialog parent){
        this.parent = parent;
}

    public final void actionPerformed(ActionEvent action) {
        parent.jComboExportTypeActionPerformed(action);
    }
    
}
