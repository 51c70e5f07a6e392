package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/* Listens for keys being typed on a text field and keeps its text
 * within the maximum length.
 */
final class MaxLengthKeyListener
implements KeyListener {
    /**
     * Length limit; with maxLength 10, typing into 10 or more characters cuts the text to 9.
     */
    private int maxLength;

    MaxLengthKeyListener(OTextField parent, int maxLength){
        this.maxLength = maxLength;
    }

    /** Handle the key pressed event from the text field. */
    public final void keyPressed(KeyEvent e) {
    }

    /** Handle the key released event from the text field. */
    public final  void keyReleased(KeyEvent e) {
    }

    /** Handle the key typed event from the text field. */
    public final  void keyTyped(KeyEvent e){
       JTextField source;
       String typed;
	// Casts the event source, so this listener must be attached only to a JTextField.
	source = (JTextField)e.getSource();
   	typed = source.getText();
       // Runs before the typed character is inserted, so trimming to maxLength-1 leaves room for
       // it.
       if (typed.length() >= maxLength){
           source.setText(typed.substring(0, maxLength-1));
       }
    }
}
