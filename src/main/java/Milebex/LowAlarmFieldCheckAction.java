/*
 * Action fired from the series format dialog's low alarm field: text that fails to parse beeps and
 * is selected, and valid text is committed as the field's value.
 */
package Milebex;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;

class LowAlarmFieldCheckAction extends AbstractAction {
    private SeriesFormatDialog dialog;
    
    LowAlarmFieldCheckAction(SeriesFormatDialog dialog) {
       super();
       this.dialog = dialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
       if (!dialog.lowAlarmField.isEditValid()) {         //The text is invalid.
         Toolkit.getDefaultToolkit().beep();
         // Selecting all the rejected text lets the user type a replacement over it at once.
         dialog.lowAlarmField.selectAll();
       } else try {                                    //The text is valid,
          dialog.lowAlarmField.commitEdit();     //so use it.
       } catch (ParseException exc) { }
    }
}
