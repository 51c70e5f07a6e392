/*
 * When a button-sourced item changes state, sets the first column of every row in the tags table
 * to match it: true on select, false on deselect.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;

final class TagsDialogSelectAllListener
    implements ItemListener
{
    private TagsDialog dialog;

    TagsDialogSelectAllListener(TagsDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        Object obj;
        if((obj = e.getSource()) instanceof AbstractButton)
        {
            ((AbstractButton)obj).getText();
            ((TagsDialog.CheckBoxHeader)e.getItem()).getColumn();
            // The model and its row count are fetched again on each pass.
            for(int j = 0; j < dialog.tagsTable.getModel().getRowCount(); j++)
                dialog.tagsTable.getModel().setValueAt(Boolean.valueOf(e.getStateChange() == ItemEvent.SELECTED), j, 0);

        }
    }
}
