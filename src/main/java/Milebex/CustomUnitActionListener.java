/*
 * Handles a change of selection in the configurator dialog's units combo box. Picking the entry
 * that matches the bundle's "custom" string opens a text prompt. A non-empty answer is selected in
 * the combo, added to the module definition if the prompt's checkbox is ticked, and shown in the
 * units label. An empty answer restores the entry at unitsIndex. Any other entry is shown in the
 * label directly.
 */
package Milebex;

final class CustomUnitActionListener implements java.awt.event.ActionListener
{
    private HWSConfiguratorDialog dialog;
    
    CustomUnitActionListener(HWSConfiguratorDialog dialog)
    {
        super();
        this.dialog = dialog;
    }
    public final void actionPerformed(java.awt.event.ActionEvent evt)
    {
        if(((String)dialog.unitsCombo.getSelectedItem()).equals(dialog.hwsConfigBundle.getString("custom")))
        {
            HWSConfiguratorDialog.StringInputDialog sid = new HWSConfiguratorDialog.StringInputDialog(dialog, dialog.frame, dialog.dialogSelf, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INSERT_UNITS_TITLE), UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INSERT_UNITS), 8, true);
            sid.initComponents();
            sid.showWindow();
            if (!sid.value.equals(""))
            {
                dialog.findAndSelectInComboBox(dialog.unitsCombo, sid.value);
                if(sid.checkBox.isSelected())// if add to module definition is checked
                    dialog.addUnitToModuleDef(sid.value);
                dialog.measurementUnitsLabel.setText(sid.value);
            }
            else // user canceled, revert back to previous units selection
            {
                dialog.unitsCombo.setSelectedIndex(dialog.unitsIndex);
                dialog.measurementUnitsLabel.setText((String)dialog.unitsCombo.getSelectedItem());
            }
        }
        else
        {
            // This is the only assignment of unitsIndex in this listener, so a cancelled custom
            // prompt falls back to the last non-custom selection.
            dialog.unitsIndex = dialog.unitsCombo.getSelectedIndex();
            dialog.measurementUnitsLabel.setText((String)dialog.unitsCombo.getSelectedItem());
        }
    } //end actionPerformed
   
} //end CustomUnitActionListener
