package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for the "Enter" key being typed in {@link StaticTempDialog}.
 * Calls <code>jButtonOKActionPerformed(null)</code>.
 */
final class StaticTempKeyListener extends KeyAdapter {
    private StaticTempDialog dialog;

    StaticTempKeyListener(StaticTempDialog dialog) {
      super();
      this.dialog = dialog;
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        // Matched on the typed character, so Enter is detected in keyTyped rather than through a
        // key code.
        if (event.getKeyChar() == KeyEvent.VK_ENTER) {
            // Called with a null event, so the OK handler must not use its argument.
            dialog.jButtonOKActionPerformed(null);
        }
    }
}
