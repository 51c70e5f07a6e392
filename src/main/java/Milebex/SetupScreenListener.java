package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens for actions performed to switch between setup steps. */
final class SetupScreenListener
implements ActionListener {
private SetupAssistant parent;

SetupScreenListener(SetupAssistant parent){
        this.parent = parent;    
}

    /**
     * The chosen step comes from the action event passed on.
     */
    public final void actionPerformed(ActionEvent action) {
		parent.showScreen(action);
    }
}
