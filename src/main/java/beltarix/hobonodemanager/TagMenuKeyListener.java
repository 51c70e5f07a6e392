/*
 * Hands every key-typed event to BeltarixManagerDialog.processTypedTagMenuKey; key-pressed and
 * key-released events keep KeyAdapter's empty defaults.
 */
package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TagMenuKeyListener extends KeyAdapter {

    private BeltarixManagerDialog dialog;
    
    TagMenuKeyListener(BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyTyped(final KeyEvent ke) {
        dialog.processTypedTagMenuKey(ke);
    }    
    
}
