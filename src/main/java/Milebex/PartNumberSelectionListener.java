/*
 * Keeps the channel's stored part number index in step with the combo box and refreshes the dialog
 * fields from the chosen part.
 */
package Milebex;

import RalreVan.PartNumberValue;

import java.awt.event.ActionEvent;

final class PartNumberSelectionListener implements java.awt.event.ActionListener
{
    private HWSConfiguratorDialog dialog;
    
    PartNumberSelectionListener(HWSConfiguratorDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) 
    {
        // Events that leave the index unchanged are ignored, so re-picking the same part does not
        // reset the fields. The index is stored before the fields are updated.
        if(dialog.channel.getPartNumberSelected() != dialog.partNumberCombo.getSelectedIndex())
        {
            dialog.channel.setPartNumberSelected(dialog.partNumberCombo.getSelectedIndex());
            PartNumberValue pnValue = (PartNumberValue)dialog.partNumberCombo.getSelectedItem();
            dialog.updateFieldsWithPart(pnValue);  // update to reflect selected part number
        }
    } //end actionPerformed
}
