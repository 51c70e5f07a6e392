/*
 * Toggles a tag panel from its button: in edit state it makes the panel read-only and saves the
 * name, otherwise it makes the panel editable. The button's direct parent must be the TagPanel.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class TagEditButtonListener implements ActionListener {

    private TagManagerDialog tagManagerDialog;
    
    TagEditButtonListener(TagManagerDialog propDialog) {
        tagManagerDialog = propDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TagManagerDialog.TagPanel tPanel;
        JButton jb = (JButton) e.getSource();
        tPanel = (TagManagerDialog.TagPanel) jb.getParent();
        if (tPanel.isEditState()) {
            // already in edit state, set not editable
            tagManagerDialog.setTagPanelEditable(tPanel, false);
            System.out.println("Calling from button action with false");
            // Saved only after editing is switched off, the same order TagKeyListener uses when
            // Enter ends editing.
            tagManagerDialog.saveTagName(tPanel);
        } else {
            // not in edit state, make it editable
            System.out.println("Calling from button action with true");
            tagManagerDialog.setTagPanelEditable(tPanel, true);
        }
    }
    
}
