/*
 * Checks a formatted text field before focus leaves it. An empty field, or text its formatter
 * cannot parse, turns the field to the error colour and returns false. Parsable text is committed
 * and the field turns white. isBadValue reports the result of the most recent check.
 */
package Milebex.launch;

import Milebex.Milebex;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class LaunchInputVerifier extends InputVerifier {

    private boolean badValue = false;

    /**
     * The boolean argument is ignored.
     */
    public LaunchInputVerifier(boolean b) {
    }

    @Override
    public boolean verify(JComponent input) {

        // The verifier must only be attached to JFormattedTextField components; any other
        // component causes a ClassCastException here.
        JFormattedTextField formattedTextField = ((JFormattedTextField) input);

        if (formattedTextField.getText() == null || formattedTextField.getText().isEmpty()) {

            formattedTextField.setBackground(Milebex.getErrorColor());

            badValue = true;

        } else {

            try {

                // commitEdit parses the text through the field's formatter and stores the result
                // as the field's value, or throws ParseException.
                formattedTextField.commitEdit();

                formattedTextField.setBackground(Color.white);

                badValue = false;

                return true;
            } catch (ParseException pe) {

                formattedTextField.setBackground(Milebex.getErrorColor());

                badValue = true;

            }
        }

        return false;
    }

    public boolean isBadValue() {

        return badValue;
    }
}
