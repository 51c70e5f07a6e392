/*
 * Runs configureSensor on Close only when neither the native low spinner nor the native high
 * spinner reports a bad value; otherwise it writes a log message through the owner's onset system
 * instead.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for actions on the "Close" button
 */
final class HWSConfigCloseListener
implements ActionListener {
private HWSConfiguratorDialog parent;

HWSConfigCloseListener(HWSConfiguratorDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            if (!parent.nativeLowSpinner.getBadSpinnerValue() &&
                !parent.nativeHighSpinner.getBadSpinnerValue()){
                parent.configureSensor();
            }
            else {
                parent.owner.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
            }
    }
}
