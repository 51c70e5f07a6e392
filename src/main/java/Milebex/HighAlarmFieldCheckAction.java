/*
 * Action fired from the series format dialog's high alarm field: text that fails to parse beeps
 * and is selected, and valid text is committed as the field's value.
 */
package Milebex;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;

class HighAlarmFieldCheckAction extends AbstractAction {
    private SeriesFormatDialog dialog;
    
    HighAlarmFieldCheckAction(SeriesFormatDialog dialog) {
       super();
       this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
       if (!dialog.highAlarmField.isEditValid()) {         //The text is invalid.
         Toolkit.getDefaultToolkit().beep();
         // Selecting all the rejected text lets the user type a replacement over it at once.
         dialog.highAlarmField.selectAll();
       } else try {                                    //The text is valid,
          dialog.highAlarmField.commitEdit();     //so use it.
       } catch (ParseException exc) { }
    }
}
