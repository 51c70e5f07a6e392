package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/*
 * Listens for characters being typed on a text field. If the character is illegal
 * according to OSwingUtilities.getIllegalChars() then prevent the character from
 * being displayed.
 */
final class IllegalCharKeyListener
implements KeyListener {

    IllegalCharKeyListener(LaunchDialog parent){
    }

    /**
     * Handle the key pressed event from the text field.
     */
    public final void keyPressed(KeyEvent e) {
    }

    /**
     * Handle the key released event from the text field.
     */
    public final  void keyReleased(KeyEvent e) {
     // Do nothing
    }

    /**
     * Handle the key typed event from the text field.
     */
    public final  void keyTyped(KeyEvent e){
       char[] illegalChars;
       // toCharArray never returns null, so the null check below never returns.
       illegalChars = OSwingUtilities.getIllegalChars().toCharArray();
       if (illegalChars == null)
           return;
       // keyTyped is used because its event carries the character and consuming it stops
       // insertion.
       char typed = e.getKeyChar();
       for (int i = 0; i < (illegalChars.length); i++){
            // Consuming the event keeps an illegal character out of the field.
            if (typed == illegalChars[i])
                e.consume();
       }
    }
}
