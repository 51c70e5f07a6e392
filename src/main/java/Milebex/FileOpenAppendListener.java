/*
 * Forwards each action event to the main frame's open-and-append file menu handler, passing the
 * event unchanged to that frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileOpenAppendListener
        implements ActionListener {
    private MilebexFrame frame;

    FileOpenAppendListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.frame.jMenuFileOpenAndAppendActionPerformed(evt);
    }
}
