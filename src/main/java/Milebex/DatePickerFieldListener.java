/*
 * Checks an ODatePicker again after any of three date events: the field was edited, the date
 * changed, or the field was cleared. Each handler runs the same steps. It prints the edit
 * validity, colours the text field white or with the application's error colour, stores the
 * inverse of validity as the picker's bad-date flag, and calls fireVerified.
 */
package Milebex;

import com.quasavik.component.date.event.DateAdapter;
import com.quasavik.component.date.event.DateEvent;

import java.awt.Color;

import javax.swing.JTextField;

/** Listens for DateEvents on the text field of an ODatePicker and marks
 * invalid edits with the error color.
 */
final class DatePickerFieldListener
extends DateAdapter {
    private JTextField textField;
    private ODatePicker parent;

    /**
     * The text field comes in separately from the picker, and only its background is changed here.
     */
    DatePickerFieldListener(ODatePicker parent, JTextField textField){
        this.parent = parent;
        this.textField = textField;
    }

    public final void dateFieldChanged(DateEvent e){
        System.out.println("dateFieldChanged: valid edit = "+parent.isEditValid());
        if (parent.isEditValid())
            textField.setBackground(Color.white);
        else
            textField.setBackground(Milebex.getErrorColor());
        // The bad-date flag is set before fireVerified, so anything that reacts to verification
        // reads the updated state.
        parent.setBadDateValue(!parent.isEditValid());
        parent.fireVerified();
    }

    public final void dateChanged(DateEvent e){
        System.out.println("dateChanged: valid edit = "+parent.isEditValid());
        if (parent.isEditValid())
            textField.setBackground(Color.white);
        else
            textField.setBackground(Milebex.getErrorColor());
        parent.setBadDateValue(!parent.isEditValid());
        parent.fireVerified();
    }

    public final void dateFieldCleared(DateEvent e){
        System.out.println("dateFieldCleared: valid edit = "+parent.isEditValid());
        if (parent.isEditValid())
            textField.setBackground(Color.white);
        else
            textField.setBackground(Milebex.getErrorColor());
        parent.setBadDateValue(!parent.isEditValid());
        parent.fireVerified();
    }
}
