package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button listener that dumps the console contents to a file.
 */
final class DebugConsoleDumpListener
implements ActionListener {
private DebugConsole parent;
      
DebugConsoleDumpListener(DebugConsole parent) {
      this.parent = parent;
}
        
    public final void actionPerformed(ActionEvent action) {
            // A static handler gets the console; the event is dropped.
            DebugConsole.dumpConsoleToFile(parent);
    }
}
