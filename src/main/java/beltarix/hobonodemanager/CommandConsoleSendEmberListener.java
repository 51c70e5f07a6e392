package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener for the Command console's Send Ember button.
 * Simply runs the sendEmberButtonActionPerformed action.
 */
final class CommandConsoleSendEmberListener implements ActionListener {

    //The beltarix command console.
    private BeltarixCommandConsole mConsole = null;

    /** 
     * Constructor for the CommandConsoleSendEmberListener.
     * @param argConsole The command console that called this action
     */
    CommandConsoleSendEmberListener(BeltarixCommandConsole argConsole) {
    	// The console handles every command console action itself, using the event to tell its
    	// sources apart.
    	mConsole = argConsole;
    }
 
    /**
     * Runs the actual action.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// This calls an instance method directly, so a null console throws when the button fires,
    	// not when the listener is built.
    	mConsole.sendEmberButtonActionPerformed(e);
    }
}
