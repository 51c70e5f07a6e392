/*
 * Reacts to focus leaving a tag name field by starting a TagPanelFocusResetThread with this
 * listener and the field's parent TagPanel.
 */
package beltarix.hobonodemanager;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class TagFocusLostListener extends FocusAdapter {

    final TagManagerDialog tagManagerDialog;
    
    TagFocusLostListener(TagManagerDialog propDialog) {
        tagManagerDialog = propDialog;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        System.out.println("Focus is lost");
        TagManagerDialog.TagPanel tPanel;
        TagPanelFocusResetThread pfThread;
        
        JTextField tf = (JTextField) e.getComponent();
        // Read-only fields are ignored. Each focus loss from an editable field starts a separate
        // new thread.
        if (tf.isEditable()) {
            tPanel = (TagManagerDialog.TagPanel) ((JTextField) e.getSource()).getParent();
            pfThread = new TagPanelFocusResetThread(this,tPanel);
            pfThread.start();
        }
    }
}
