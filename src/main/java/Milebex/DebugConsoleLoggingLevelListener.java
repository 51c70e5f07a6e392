package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Invoked when a level in the logging level combo box of
 * {@link DebugConsole} is selected. Sets the logging level through
 * {@link DebugConsole#setLoggingLevel}.
 */
final class DebugConsoleLoggingLevelListener implements ActionListener {
    private DebugConsole console;

    DebugConsoleLoggingLevelListener(DebugConsole console) {
        this.console = console;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Static call: the combo box index is taken as the level number, applied together with the
        // console's onsetSystem.
        DebugConsole.setLoggingLevel(console.levelComboBox.getSelectedIndex(), console.onsetSystem);
    }
}
