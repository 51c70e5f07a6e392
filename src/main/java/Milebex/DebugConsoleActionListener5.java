package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that dumps the console contents to a file.
 */
final class DebugConsoleActionListener5
implements ActionListener {
private DebugConsole parent;
      
DebugConsoleActionListener5(DebugConsole parent) {
      this.parent = parent;
}
        
    public final void actionPerformed(ActionEvent action) {
            DebugConsole.dumpConsoleToFile(parent);
    }
}
