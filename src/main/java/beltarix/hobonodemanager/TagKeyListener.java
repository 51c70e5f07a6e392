/*
 * Ends editing of a tag name when Enter is typed in an editable field. The field's parent TagPanel
 * is made read-only through TagManagerDialog and its name is saved.
 */
package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class TagKeyListener extends KeyAdapter {

    private TagManagerDialog tagManagerDialog;
    
    TagKeyListener(TagManagerDialog propDialog) {
        tagManagerDialog = propDialog;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        char keyTyped = e.getKeyChar();
        JTextField jtf;
        TagManagerDialog.TagPanel tp;
        jtf = (JTextField) e.getComponent();
        String tagName;
        tagName = jtf.getText();
        tagName = tagName + keyTyped;
        tagName = tagName.trim();
        // keyTyped reports Enter as the char '\n', whose value 10 equals VK_ENTER, so the
        // comparison matches. A read-only field ignores Enter.
        if (keyTyped == KeyEvent.VK_ENTER && jtf.isEditable()) {
            tp = (TagManagerDialog.TagPanel) jtf.getParent();
            tagManagerDialog.setTagPanelEditable(tp,false);
            System.out.println("Calling from textfield key listener with false");
            tagManagerDialog.saveTagName(tp);
        }
    }
    
}
