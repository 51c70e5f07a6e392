package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class USBConsoleClearListener
implements ActionListener {
private USBCommandConsole parent;

USBConsoleClearListener(USBCommandConsole parent){
        this.parent = parent;    
}

    /**
     * Hands a new device selection to the USB console.
     */
    public final void actionPerformed(ActionEvent action) {
            parent.deviceSelectionChanged();
    }
}
