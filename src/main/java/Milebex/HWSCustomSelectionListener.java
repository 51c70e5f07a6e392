/*
 * Handles selections in the property combo. Choosing the entry that equals the bundle's "custom"
 * string opens a string input dialog. propertyIndex keeps the last non-custom selection, so the
 * combo can go back to it if the input is empty.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HWSCustomSelectionListener
implements ActionListener {
private HWSConfiguratorDialog parent;

HWSCustomSelectionListener(HWSConfiguratorDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
        if (((String)(parent.propertyCombo.getSelectedItem())).equals(parent.
                      hwsConfigBundle.getString("custom"))){
            HWSConfiguratorDialog.StringInputDialog in =
                new HWSConfiguratorDialog.StringInputDialog(parent, parent.frame,
                    parent.dialogSelf, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INSERT_PROPERTY_TITLE), UIMessageLibrary.
                    getMessage(UIMessageLibrary.CONFIG_INSERT_PROPERTY),
                    16, true);
            in.initComponents();
            in.showWindow();
            // in.value is read once showWindow returns. A non-empty value is selected in the combo
            // and is added to the module definition only when the input dialog's check box is
            // ticked.
            if (!in.value.equals("")){
                    parent.findAndSelectInComboBox(parent.propertyCombo, in.value);
                    if (in.checkBox.isSelected()){
                        parent.addPropertyToModuleDef(in.value);
                    }
            }
            else {
                    // An empty entry puts the combo back on the last remembered non-custom index.
                    parent.propertyCombo.setSelectedIndex(parent.propertyIndex);
            }
     }
     else {
        // Any other selection is remembered here for that revert.
        parent.propertyIndex = parent.propertyCombo.getSelectedIndex();        
     }
   }
}
