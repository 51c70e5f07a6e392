/*
 * Handles a tag delete button by taking the button's direct parent as the
 * TagManagerDialog.TagPanel and passing it to deleteTag. The cast throws ClassCastException if the
 * button sits in any other container.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class TagDeleteButtonListener implements ActionListener {

    private TagManagerDialog tagManagerDialog;
    
    TagDeleteButtonListener(TagManagerDialog propDialog) {
        tagManagerDialog = propDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TagManagerDialog.TagPanel tPanel;
        JButton jb = (JButton) e.getSource();
        tPanel = (TagManagerDialog.TagPanel) jb.getParent();
        tagManagerDialog.deleteTag(tPanel);
    }
    
}
